/*
 * Binds archive categories to list rows, each showing a category name and an icon. getView reuses
 * a recycled row when the list passes one, and caches its two child views in a ViewHolder tag so
 * findViewById runs only when a row is inflated. The icon comes from the constructor's array,
 * indexed by row position rather than read from the row item.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The Archive Image and Text Listview
 */
public class CustomArchive extends ArrayAdapter<RowItemArchiveCategory> {

    Context context;

    public CustomArchive(Context context, int resourceId,
                         ArrayList<RowItemArchiveCategory> categories, Integer[] _categoryIcon) {
        super(context, resourceId, categories);
        this.context = context;
        // getView indexes this array by list position, so it needs at least as many entries as
        // there are categories; otherwise setImageResource's argument lookup throws
        // ArrayIndexOutOfBoundsException.
        this.categoryIcons = _categoryIcon;
    }


    /* private view holder class */
    private class ViewHolder {
        TextView textView_category;
        ImageView categoryIcons;
    }

    private Integer[] categoryIcons;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RowItemArchiveCategory rowItem = getItem(position);
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_archive, null);
            holder = new ViewHolder();
            holder.textView_category = (TextView) convertView.findViewById(R.id.archive_category);
            holder.categoryIcons = (ImageView) convertView.findViewById(R.id.categoryIconView);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Rows for category ids 23 and 24 hide the name text, though the text is still assigned on
        // the next line.
        if (rowItem.getCategoryId() == 23 || rowItem.getCategoryId() == 24) {
             holder.textView_category.setVisibility(View.GONE);
        }
        holder.textView_category.setText(rowItem.getCategory());
        holder.categoryIcons.setImageResource(categoryIcons[position]);
        return convertView;


    }

}
