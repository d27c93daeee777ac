/*
 * Turns a list of ResultClass entries into result rows for an adapter view. Each row shows the
 * option label in parentheses, its vote count, and its whole-number share of the total passed to
 * the constructor. The gender string, fixed at construction, selects which count views appear:
 * male only, female only, or both. Rows are recycled when the view supplies a convertView. Only
 * the views for the chosen gender get new text.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ResultListAdapter extends BaseAdapter {

    /**
     * Static, so every constructor call replaces the one inflater that all instances share.
     */
    private static LayoutInflater inflater = null;

    Context mcontext;
    ImageView[] attachment;
    private ArrayList<ResultClass> Listoption;
    private AppCompatActivity activity;
    LinearLayout la;
    String gender;
    ResultClass res;
    Integer totalvotes;
    /**
     * totalvotes is the divisor for every row's percentage. gender is matched exactly against
     * "Male" and "Female", and any other value shows both counts.
     */
    public ResultListAdapter(Context mcontext,ArrayList<ResultClass> pollOption,Integer totalvotes,String gender ) {
this.Listoption = pollOption;
        this.totalvotes = totalvotes;
        this.gender = gender;

        this.mcontext = mcontext;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return Listoption.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ResultClass at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A non-null convertView is a recycled row that already holds these child views, so it is
        // reused rather than inflated again.
        if (convertView == null)




            vi = inflater.inflate(R.layout.listitem_result, null);

        TextView result_up_val1 = (TextView)vi.findViewById(R.id.result_up_val1);
TextView result_up_val3 = (TextView)vi.findViewById(R.id.result_up_val3);
        TextView result_option = (TextView)vi.findViewById(R.id.result_option);
        TextView result_dwn_val1 = (TextView)vi.findViewById(R.id.result_dwn_val1);
        TextView result_dwn_val2 = (TextView)vi.findViewById(R.id.result_dwn_val2);
        TextView result_dwn_val3 = (TextView)vi.findViewById(R.id.result_dwn_val3);
        TextView result_dwn_val4 = (TextView)vi.findViewById(R.id.result_dwn_val4);

        // Overwritten on every getView call, so this field only holds the row most recently bound.
        res = Listoption.get(position);
        result_option.setText("(" + res.mindex.toString() + ")");

        if (gender.equals("Male"))
        {
            result_dwn_val1.setVisibility(View.VISIBLE);
            result_dwn_val2.setVisibility(View.VISIBLE);
            result_dwn_val3.setVisibility(View.GONE);
            result_dwn_val4.setVisibility(View.GONE);

            result_dwn_val2.setText(res.mmale.toString());

        }else if(gender.equals ( "Female" ))
        {
            result_dwn_val1.setVisibility(View.GONE);
            result_dwn_val2.setVisibility(View.GONE);
            result_dwn_val3.setVisibility(View.VISIBLE);
            result_dwn_val4.setVisibility(View.VISIBLE);



            result_dwn_val4.setText(res.mfemale.toString());
        }else{
            //male
            result_dwn_val1.setVisibility(View.VISIBLE);
            result_dwn_val2.setVisibility(View.VISIBLE);
            //female
            result_dwn_val3.setVisibility(View.VISIBLE);
            result_dwn_val4.setVisibility(View.VISIBLE);

            result_dwn_val2.setText(res.mmale.toString());

            result_dwn_val4.setText(res.mfemale.toString());

        }

        result_up_val1.setText(res.mvote.toString());

        Integer votes = res.mvote;
        Integer total = totalvotes;
        // Float division keeps the fraction before truncation. For example, 3 votes of 8 gives
        // 0.375 × 100 = 37.5, which the int cast truncates to 37. With a total of 0, the division
        // gives infinity, which the int cast turns into Integer.MAX_VALUE. For 0 votes of 0 it
        // gives NaN, which the cast turns into 0.
        int perc = (int)(((float) votes / total)*100);
        System.out.println("votes " + votes + " total " + total + "   perc  " + perc);

        // Shows the percentage in parentheses, for example "(37%)".
        result_up_val3.setText("("+String.valueOf(perc) + "%)");

        return  vi;
    }

}
