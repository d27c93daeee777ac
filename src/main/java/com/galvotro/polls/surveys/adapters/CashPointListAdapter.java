/*
 * Binds a list of RowItem_myPoll entries to rows of cash_summary_listitem, filling each row with
 * the item's title and description. The adapter stores the caller's list itself rather than a copy
 * and reads it on every call.
 */
package com.galvotro.polls.surveys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvotro.polls.surveys.R;
import com.galvotro.polls.surveys.RowItem_myPoll;

import java.util.ArrayList;

public class CashPointListAdapter extends BaseAdapter {


    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<RowItem_myPoll> Listoption;
    ImageView arr[];



    /**
     * The activity argument is accepted but not stored.
     */
    public CashPointListAdapter(Context context, AppCompatActivity activity,ArrayList<RowItem_myPoll> Listop) {
        this.Listoption = Listop;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {

        return Listoption.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position rather than the row item; callers that need the item must index the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Recycled rows are reused, and only the two text views are rebound.
        if (vi == null)
            vi = inflater.inflate(R.layout.cash_summary_listitem, null);

        TextView title = (TextView) vi.findViewById(R.id.summary_description); // title
        TextView desc = (TextView) vi.findViewById(R.id.summary_date); // desc
        LinearLayout poll_item = (LinearLayout) vi.findViewById(R.id.mypolls_list_rl2);

        RowItem_myPoll rowItem_myPoll = Listoption.get(position);

        title.setText(rowItem_myPoll.getPolltitle());
        desc.setText(rowItem_myPoll.getPollDesc());
        return vi;
    }
}
