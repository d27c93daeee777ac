/*
 * Shows a list of settings items, each as a text label beside an icon taken from the matching
 * SettingModelClass. getView inflates a fresh row on every call and ignores convertView, so it
 * involves no ViewHolder caching.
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

public class CustomInviteFriend extends ArrayAdapter<SettingModelClass> {
    private final Context context;

    private final List<SettingModelClass> values;

    CustomInviteFriend(Context context, int resourceId,
                    List<SettingModelClass> items) {
        super(context, resourceId, items);

        this.context = context;
        this.values = items;

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
          // Passing parent with attachToRoot false gives the row the list's layout params without
          // attaching it; the list adds the returned view itself.
          rowView = inflater.inflate(R.layout.invite_listitem, parent, false);


        TextView textView = (TextView) rowView.findViewById(R.id.textView);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.smallicon);

        // values is the same list given to the superclass, so position indexes it directly.
        textView.setText(values.get(position).getVal());
        imageView.setImageResource(values.get(position).getImageIcon());
        return rowView;
    }
}
