/*
 * Merges several child adapters into one sectioned list: each section is a header row followed by
 * its child's rows, in the order the sections were added. Every position-based method walks the
 * sections the same way. Position 0 of a section is its header and positions 1 to count map to
 * child position minus one; otherwise count+1 is subtracted and the walk moves to the next
 * section. getView also restyles rows of the first section from text their child views carry, and
 * wires the "Cash Points" header to the listener set through setInfoPuupupListner.
 */
package com.galvotro.polls.surveys.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvotro.polls.surveys.R;
import com.galvotro.polls.surveys.SelectedRowNSections;
import com.galvotro.polls.surveys.SessionManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class CashPointListAdapter1 extends BaseAdapter implements View.OnClickListener{
    public interface  OnInfoPopupListner{
        void showPopup();
    }

    /**
     * Keyed by section title; LinkedHashMap keeps insertion order, which fixes the order sections
     * appear in, and headers uses the same keys.
     */
    private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    private final Map<String, Adapter> headers = new LinkedHashMap<String, Adapter>();
    /**
     * Type 0 is reserved for headers, so child view types are shifted to start at 1.
     */
    private final static int TYPE_SECTION_HEADER = 0;
    private final Context context;
    private Button attach,voteButton;
    private TextView infoPuupup;
    private OnInfoPopupListner mListener;
    private SelectedRowNSections sectionList;
    SessionManager session;

    public void setInfoPuupupListner(OnInfoPopupListner listener){
        this.mListener  = listener;
    }

    public CashPointListAdapter1(Context context) {
        this.context = context;
        sectionList = new SelectedRowNSections();
         session = new SessionManager(context);
    }

    /**
     * Re-adding an existing title replaces both adapters but keeps the section's original place in
     * the order.
     */
    public void addSection(String section, Adapter header, Adapter adapter) {
        this.headers.put(section, header);
        this.sections.put(section, adapter);
    }

    /**
     * Example with section A of 2 rows and B of 3: position 0 returns the title "A", 1 and 2
     * return A's items 0 and 1, 3 returns "B", and 4 returns B's item 0; positions past the end
     * return null.
     */
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        return null;
    }

    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        // For the A and B example this gives (2+1)+(3+1)=7.
        for (Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Each section's child types get their own range: the first section uses 1 to n1 and the
        // next starts at 1+n1; -1 means past the end.
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) {
                View view = headers.get(section).getView(position, convertView, parent);
                TextView title = (TextView) view.findViewById(R.id.txt_header_title);
                // Only the header titled "Cash Points" (any case) gets the info icon and click
                // handler; infoPuupup keeps the last such view so onClick can recognise it.
                if(String.valueOf(section).equalsIgnoreCase("Cash Points")){

                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_popup,0,0,0);
                    infoPuupup = (TextView)  view.findViewById(R.id.txt_header_title);
                    infoPuupup.setOnClickListener(this);
                }
                                return view;
            }
            if (position < size) {
                position = position - 1;
                View view = adapter.getView(position, convertView, parent);
                // Only rows of the first section are restyled; rows of later sections are returned
                // as their child built them.
                if(sectionnum==0) {
                    voteButton =(Button) view.findViewById(R.id.btn_vote);
                    attach = (Button) view.findViewById(R.id.imageView_attachment);

                    if (attach != null) {
                        // The row index within the section goes into the tag so click handlers can
                        // find the row.
                        attach.setTag(position);
                        // The child puts the attachment kind into the button text, which is
                        // swapped for a matching icon and then cleared; "none" hides the button,
                        // and any other text leaves it as it is.
                        String str = attach.getText().toString();

                        if (str.equals("image")) {
                            attach.setVisibility(View.VISIBLE);
                            attach.setBackgroundResource(R.drawable.acamera);
                            attach.setText("");
                        } else if (str.equals("video")) {
                            attach.setVisibility(View.VISIBLE);
                            attach.setBackgroundResource(R.drawable.avideo);
                            attach.setText("");
                        } else if (str.equals("link")) {
                            attach.setVisibility(View.VISIBLE);
                            attach.setBackgroundResource(R.drawable.answerlink);
                            attach.setText("");
                        } else if (str.equals("audio")) {
                            attach.setVisibility(View.VISIBLE);
                            attach.setBackgroundResource(R.drawable.audio);
                            attach.setText("");
                        } else if (str.equals("pdf")) {
                            attach.setVisibility(View.VISIBLE);
                            attach.setBackgroundResource(R.drawable.apdf);
                            attach.setText("");
                        } else if (str.equals("none")) {
                            attach.setVisibility(View.GONE);
                        }
                    }

                    // In a business-category session the vote button is always hidden.
                    if(session.getCategory().equalsIgnoreCase("business")){

                        // The catch also covers rows with no vote button, where voteButton is null.
                        try {
                            voteButton.setVisibility(View.GONE);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        if(voteButton != null) {
                            voteButton.setTag(position);
                            // The child supplies the flag as button text; parseBoolean treats
                            // anything other than "true" (any case) as false, which hides the
                            // button.
                            Boolean btnVal = Boolean.parseBoolean(voteButton.getText().toString());
                            voteButton.setText("");

                            if (btnVal == false) {
                                voteButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                return view;
            }
                // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Converts a flat position into a section index and a row within it; in the A and B example,
     * position 4 gives section 1, row 0. A header or an out-of-range position returns a fresh
     * object with nothing set.
     */
    public SelectedRowNSections getItemIndex(int position) {
        SelectedRowNSections result = new SelectedRowNSections();
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            // check if position inside this section
            if (position == 0) {
                return result; //this is returning header value
            }
            if (position < size) {
                System.out.println("index in section: " + sectionnum);
                position = position-1;
                result.setrowID(position);
                result.setsectionid(sectionnum);
                return result;
            }
            position -= size;
            sectionnum++;
        }
        return result;
    }

    @Override
    public void onClick(View v) {


        // Only taps on the stored header view reach the listener, and they are ignored when no
        // listener has been set.
        if(v == infoPuupup){

            if(mListener !=null){
                mListener.showPopup();
            }
        }
    }

    private RelativeLayout findViewById(int id) {
        return null;
    }
}
