/*
 * Adapter that draws settings rows from SettingModelClass items: a label, a line of text and an
 * icon, all taken from the item. Whether the arrow image shows depends only on the row position,
 * not on the item.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotro.polls.surveys.model.SettingModelClass;

import java.util.List;

public class CustomSettingsAdapter  extends ArrayAdapter<SettingModelClass>{
	Context context;
	private class ViewHolder {
		TextView category;
		TextView text;
		ImageView imageView;
		ImageView linkImage;
	}

	CustomSettingsAdapter(Context context, int resourceId,
			List<SettingModelClass> items) {
		super(context, resourceId, items); 
		this.context = context;
	}
	
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

		 ViewHolder holder = null;
		 SettingModelClass rowItem = getItem(position);

		 LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		 if (convertView == null) {
			 convertView = mInflater.inflate(R.layout.nameid_listitem, null);
				holder = new ViewHolder();
				 holder.imageView = (ImageView) convertView.findViewById(R.id.smallicon);
				 holder.category = (TextView) convertView.findViewById(R.id.nameid_name);
			 holder.text = (TextView) convertView.findViewById(R.id.email_text);
				 holder.linkImage=(ImageView) convertView.findViewById(R.id.nameid_link);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			
			// A null item leaves the recycled row's previous text and icon in place.
			if (rowItem != null) {
			
				holder.category.setText( rowItem.getVal());
			 holder.text.setText(rowItem.getTextvalue());
				 holder.imageView.setImageResource( rowItem.getImageIcon());

			}
			// Only positions 3, 4 and 9 show the arrow; every other row keeps its space with
			// INVISIBLE, so reordering the items would move arrows onto other rows.
			if (position == 3 || position == 4 || position == 9) {
				holder.linkImage.setImageResource(R.drawable.arrow_ic);
				holder.linkImage.setVisibility(View.VISIBLE);
			} else
				holder.linkImage.setVisibility(View.INVISIBLE);

			return convertView;
	 	
	 }

}
