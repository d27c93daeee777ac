/*
 * Joins several list adapters into one ListView, putting each one under a header row whose title
 * comes from the headers ArrayAdapter. Sections keep insertion order in a LinkedHashMap, and every
 * position-based method walks them in that order. Each section counts as one header followed by
 * its adapter's rows, and that size is subtracted before moving to the next section. For example,
 * with sections of 2 and 3 rows, position 0 is the first header, 1 and 2 are its rows, 3 is the
 * second header, and 4 to 6 are its rows.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;

//Methods return the row position, and adapter you can move with different sections
public class SeparatedListAdapter extends BaseAdapter {


    /**
     * Section title to adapter, in insertion order. Adding the same title twice replaces the map
     * entry, but headers.add appends a second header, so the two fall out of step.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    /**
     * One title per section; getView draws a header by asking it for the view at the section's
     * index.
     */
    public final ArrayAdapter<String> headers;
    public final static int TYPE_SECTION_HEADER = 0;

    SelectedRowNSections sectionList;
    private final Context context;
    Button btnObj, attach;

    public SeparatedListAdapter(Context con) {
        headers = new ArrayAdapter<String>(con, R.layout.list_header);

        context = con;
        sectionList = new SelectedRowNSections();
    }


    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);

    }


    @Override
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // A header position returns the section title, a row returns the inner adapter's item,
            // and a position past the end gives null.
            if (position == 0) return section;
            if (position < size) return adapter.getItem(position - 1);

            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        //total together all section, plus one for each section header
        int total = 0;
        for (Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        //assume that headers count as one, then total all sections
        int total = 1;
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);


            position -= size;
            type += adapter.getViewTypeCount();

        }
        // Reached only for positions past the last row.
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled and cannot be clicked. A position past the end yields -1, so it
        // counts as enabled.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);


    }

    @Override
    public long getItemId(int position) {
        // The id is simply the flat position, headers included.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {


            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return headers.getView(sectionnum, convertView, parent);

            if (position < size) {

                View rowview = adapter.getView(position - 1, convertView, parent);
                // In the first section only, the button text works as a flag. An attachment text
                // of "image" shows the button and blanks its text, and "none" hides it. The vote
                // button text is parsed as a boolean, ignoring case: "true" shows the button and
                // anything else hides it. Each tag is set to the row's index within the section.
                if (sectionnum == 0) {
                    btnObj = (Button) rowview.findViewById(R.id.btn_vote);
                    attach = (Button) rowview.findViewById(R.id.imageView_attachment);
                    if (attach != null) {
                        attach.setTag(position - 1);
                        String strtag = attach.getText().toString();
                        if (strtag.equals("image")) {
                            attach.setVisibility(View.VISIBLE);
                            attach.setText("");
                        } else if (strtag.equals("none")) {
                            attach.setVisibility(View.GONE);
                        }
                    }
                    if (btnObj != null) {
                        btnObj.setTag(position - 1);
                        String strtag = btnObj.getText().toString();
                        Boolean value = Boolean.parseBoolean(strtag);
                        btnObj.setText("");
                        if (!value)
                            btnObj.setVisibility(View.GONE);
                        else
                            btnObj.setVisibility(View.VISIBLE);
                    }
                }
                return rowview;

            }
            //otherwise jump into next section.
            position -= size;
            sectionnum++;
        }
        return null;

    }

    /**
     * Maps a flat position to its row and section. Header positions and positions past the end
     * return the default (0, 0), the same as the first row of the first section.
     */
    public SelectedRowNSections getItemIndex(
            int position) {
        SelectedRowNSections sectionList = new SelectedRowNSections();
        int sectionnum = 0;

        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return sectionList;
            }

            if (position < size) {
                System.out.println("index in section: " + sectionnum);
                sectionList.setrowID(position - 1);
                sectionList.setsectionid(sectionnum);
                return sectionList;
            }

            //otherwise jump into next section.
            position -= size;
            sectionnum++;
        }
        return sectionList;
    }

    private RelativeLayout findViewById(int id) {
        return null;
    }
}
