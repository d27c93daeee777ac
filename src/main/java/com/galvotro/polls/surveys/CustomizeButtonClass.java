/*
 * Highlights one button out of a group at a time. The constructor styles the first selected
 * button, and each changeColor call unstyles the previously remembered button, styles the new one
 * and remembers it. The public constructor and changeColor use solid colours. The package-private
 * ones use a transparent background with a border drawable, so a tracker should be driven by one
 * style consistently.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Button;

public class CustomizeButtonClass {
	
	private Button prevbtn;
	private Button newbtn;
	
	public CustomizeButtonClass(Button button){
		
		prevbtn = button;
		prevbtn.setBackgroundColor(Color.parseColor("#394166"));
		prevbtn.setTextColor(Color.parseColor("#FFFFFF"));
	}
	
	public void changeColor(Button nxtbtn){
		
		newbtn = nxtbtn;
		Log.d("button", "prev "+prevbtn+" new btn "+newbtn);
		prevbtn.setBackgroundColor(Color.parseColor("#5F698D"));
		newbtn.setBackgroundColor(Color.parseColor("#394166"));
		newbtn.setTextColor(Color.parseColor("#FFFFFF"));
		
		// Remembering the new button lets the next call unstyle it; without this only the
		// constructor's button would ever be reset.
		prevbtn = newbtn;
		
	}
	
	CustomizeButtonClass(Button button, Context context){
		
		prevbtn = button;
		// Starts transparent with no border drawable, so the initial button shows no underline
		// until a changeColor call selects it.
		prevbtn.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		prevbtn.setTextColor(Color.parseColor("#FFFFFF"));
	}
	
	void changeColor(Button nxtbtn, Context context){
		
		newbtn = nxtbtn;
		prevbtn.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		newbtn.setBackground(context.getResources().getDrawable(R.drawable.border_buttom));
		newbtn.setTextColor(Color.parseColor("#FFFFFF"));

		prevbtn = newbtn;
	}

	void changeColorOpiniun(Button nxtbtn, Context context){

		newbtn = nxtbtn;
		prevbtn.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		// Same as the previous method except for the drawable applied to the newly selected
		// button.
		newbtn.setBackground(context.getResources().getDrawable(R.drawable.border_button_opiniun));
		newbtn.setTextColor(Color.parseColor("#FFFFFF"));

		prevbtn = newbtn;
	}

}
