/*
 * Shows friends as rows with a profile picture, a name and a check mark, backed by a list of
 * RowItems. The check mark's visibility follows each item's status on every bind. setChecked swaps
 * in a SparseBooleanArray of positions and redraws the list.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomAddfriendToGroup extends ArrayAdapter<RowItems> {

    Context context;


    private SparseBooleanArray checked = new SparseBooleanArray();

    public CustomAddfriendToGroup(Context context, int resourceId, List<RowItems> items) {
        super(context, resourceId, items);
        this.context = context;

    }


    /**
     * The array is kept by reference, so later changes made by the caller show up on the next
     * redraw.
     */
    public void setChecked(SparseBooleanArray sp)
    {

        checked = sp;

        notifyDataSetChanged();

    }
    private class ViewHolder {
        ImageView profilepic;
        TextView name ;
        ImageView check_image;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        RowItems rowItems = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.addfriend_listitem, null);

            holder = new ViewHolder();


            holder.profilepic = (ImageView) convertView.findViewById(R.id.profile_pic);
            holder.name = (TextView) convertView.findViewById(R.id.name_textview);

            holder.check_image = (ImageView) convertView.findViewById(R.id.check_image);
            // The checked array is consulted only when a row view is first inflated, to set the
            // check image; whether the mark is visible is decided below on every bind.
            if(checked.get(position, false)) {
                holder.check_image.setImageResource(R.drawable.check_ic);

            }

            convertView.setTag(holder);


        } else

            holder = (ViewHolder) convertView.getTag();


        // The picture is requested again each time a row is bound, including for recycled views.
        WebServices.setImageFromURL(rowItems.getProfilePic(), holder.profilepic);

        holder.name.setText(rowItems.getUserName());



        rowItems= getItem(position);



        // INVISIBLE keeps the check mark's space in the layout, so names stay aligned whether or
        // not a row is selected.
        if (rowItems.status.equals(true)) {
            // Is select
            holder.check_image.setVisibility(View.VISIBLE);
        } else {
            holder.check_image.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
