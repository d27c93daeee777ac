package com.galvotro.polls.surveys;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filterable list of names (countries, cities). The list passed in is the caller's own list and
 * filter changes it in place, so the caller can index it by the clicked position.
 */
public class NameIdListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<NameIdClass> namelist;
    // Full copy taken at construction; every filter starts from it.
    private ArrayList<NameIdClass> Listoption;

    public NameIdListAdapter(Activity activity, ArrayList<NameIdClass> items) {
        this.namelist = items;
        Listoption = new ArrayList<NameIdClass>();
        Listoption.addAll(items);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return namelist.size();
    }

    @Override
    public NameIdClass getItem(int position) {
        return namelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView oname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.option_listitem, null);
            holder.oname = (TextView) convertView.findViewById(R.id.option);
            // The row layout is shared with the poll option editor; its edit views would take
            // the row's taps, so they are hidden here.
            convertView.findViewById(R.id.createpoll_optiontitle).setVisibility(View.GONE);
            convertView.findViewById(R.id.createpoll_optionattach).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.oname.setText(namelist.get(position).getName());
        return convertView;
    }

    /**
     * Keeps the names containing charText, ignoring case; an empty text restores every entry.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        namelist.clear();
        if (charText.length() == 0) {
            namelist.addAll(Listoption);
        } else {
            for (NameIdClass nic : Listoption) {
                if (nic.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    namelist.add(nic);
                }
            }
        }
        notifyDataSetChanged();
    }
}
