/*
 * Lists groups by name, with an arrow image and a check image whose visibility depends on which
 * screen opened the host activity. getView reads the "CallingActivity" int extra from the
 * activity's intent on every bind, so the context passed in must be an Activity. Recycled rows are
 * reused through a ViewHolder tag.
 */
package com.galvotro.polls.surveys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomGroupList extends ArrayAdapter<RowItems> {
    Context context;
    Intent intent;
    Integer calledBy = 0;

    CustomGroupList(Context context, int resourceId,
                    List<RowItems> items) {
        super(context, resourceId, items);

        this.context = context;
    }

    /* private view holder class */
    private class ViewHolder {
        ImageView arrowpic, check_image;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowItems rowItem = getItem(position);
        intent = ((Activity) context).getIntent();
        // A missing extra defaults to 0, the arrow mode.
        calledBy = ((Activity) context).getIntent().
                getIntExtra("CallingActivity", 0);
        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.group_listitems, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.group_text);
            holder.arrowpic = (ImageView) convertView.findViewById(R.id.arrow_image);
            holder.check_image = (ImageView) convertView.findViewById(R.id.check_image);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Mode 0 shows only the arrow and mode 2 hides both images. Any other value, such as 1,
        // leaves whatever visibility a recycled row already had.
        if (calledBy == 0) {
            holder.arrowpic.setVisibility(View.VISIBLE);
            holder.check_image.setVisibility(View.INVISIBLE);
        } else if (calledBy == 2) {
            holder.arrowpic.setVisibility(View.INVISIBLE);
            holder.check_image.setVisibility(View.INVISIBLE);
        }
        // The group name is read from the item's getUserName.
        holder.name.setText(rowItem.getUserName());
        return convertView;
    }
}
