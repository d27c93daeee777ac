/*
 * Shows a filterable list of LocationClass entries by name. The constructor copies every given
 * entry into Listoption, while countrylist, the caller's own list, holds the rows on display.
 * filter rebuilds the displayed list from that copy and notifies the view.
 */
package com.galvotro.polls.surveys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvotro.polls.surveys.LocationClass;
import com.galvotro.polls.surveys.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryListAdapter extends BaseAdapter {

    LocationClass lockv;
    private static LayoutInflater inflater = null;
    /**
     * Snapshot taken in the constructor and only read afterwards; anything added to the caller's
     * list later is dropped by the next filter.
     */
    private ArrayList<LocationClass> Listoption;
    /**
     * The same list object the caller passed in, so filter's clear and refill change the caller's
     * list too.
     */
    private List<LocationClass> countrylist = null;
    Context mContext;
    private AppCompatActivity activity;

    public CountryListAdapter(Context mContext, List<LocationClass> countries) {

        this.mContext = mContext;

        this.countrylist = countries;
        Listoption = new ArrayList<LocationClass>();
        Listoption.addAll(this.countrylist);
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        return countrylist.size();
    }

    @Override
    public LocationClass getItem(int position) {

        return countrylist.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Caches the row's text view in the row tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView oname;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryListAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new CountryListAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.option_listitem, null);
            holder.oname = (TextView) convertView.findViewById(R.id.option);
            convertView.setTag(holder);
        } else {
            holder = (CountryListAdapter.ViewHolder) convertView.getTag();
        }

        holder.oname.setText(countrylist.get(position).getName());
        return convertView;
    }

    /**
     * Matches any part of the name, ignoring case under the default locale: "ind" keeps "India"
     * and "Indonesia". Empty text restores the full snapshot, and a null argument throws
     * NullPointerException.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        countrylist.clear();
        if (charText.length() == 0) {
            countrylist.addAll(Listoption);
            System.out.println("blank" + "\n" + Listoption.size() + "    " + countrylist.size());

        } else {
            for (LocationClass lc : Listoption) {

                if (lc.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    countrylist.add(lc);
                    System.out.println("" + charText);
                }
            }
        }
        // Makes the list view reread getCount and getView after the list has changed.
        notifyDataSetChanged();
    }
}
