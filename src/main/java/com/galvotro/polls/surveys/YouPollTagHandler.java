/*
 * Formats HTML lists for Html.fromHtml: ul or ol sets the list kind, and each li gets a marker or
 * running number. The first flag toggles because li calls arrive opening and closing, writing once
 * per item.
 */
package com.galvotro.polls.surveys;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class YouPollTagHandler implements Html.TagHandler{

	boolean first = true;
	String parent = null;
	int index = 1;
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if(tag.equals("ul"))
		{
			parent = "ul";
		}
		else if(tag.equals("ol"))
		{
			parent="ol";
		}
		if(tag.equals("li"))
		{
			if(parent.equals("ul")){
				if(first){
					output.append("\n\t?");
					first= false;
				} else {
					first = true;
				}
			}
			else{
				if(first){
					output.append("\n\t" + index + ". ");
					first = false;
					index++;
				}
				else{
					first =true;
				}

			}
		}
	}
}
