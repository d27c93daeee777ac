/*
 * Adapter that draws sponsor rows from RowItems, inflating the layout once per recycled view and
 * caching its views in a ViewHolder. Each render sets two texts from the item's text value and
 * on-click text.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomSponsorPoll extends ArrayAdapter<RowItems>{

	Context context;
	private class ViewHolder {
		TextView category;
		TextView text;
		ImageView imageView;
	}
	
	public CustomSponsorPoll(Context context, int resourceId, List<RowItems> items) {
		super(context, resourceId, items); 
		this.context = context;
	}
	
	@Override
	    public View getView(int position, View convertView, ViewGroup parent) {

		 ViewHolder holder = null;
			RowItems rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.invite_listitem, null);
				holder = new ViewHolder();
				// The arrow image is looked up and cached, but getView never changes it.
				holder.imageView = (ImageView) convertView.findViewById(R.id.arrow_image);
				holder.category = (TextView) convertView.findViewById(R.id.textView);
				holder.text = (TextView) convertView.findViewById(R.id.text_View1);
			
			convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();	
				
			// The first line shows the item's text value and the second its on-click text.
			holder.category.setText( rowItem.getTextValue());
			holder.text.setText(rowItem.getOnClickText());
		
			return convertView;
	 	
	 }
}
