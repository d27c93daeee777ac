/*
 * Shows news rows as a title and four image buttons, where each row is a map holding a name and
 * four link values in the form url#drawableName. getView sets the title and takes the text after
 * the first '#' of each link as a drawable name, which it looks up in the app's resources. It then
 * gives each button a click handler. A handler takes the text before the '#' and starts
 * ShowAttachment1 with it as the "link" extra, using the context passed to the constructor.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LazyAdapter_News extends BaseAdapter {

    Context mcontext;

    private AppCompatActivity activity;
    /**
     * Static and shared by all instances; the constructor reassigns it from the given activity.
     */
    private static LayoutInflater inflater = null;


    private List<HashMap<String, String>> data;


    /**
     * The activity supplies resources, the package name and the inflater, while the separate
     * context is used only to start ShowAttachment1.
     */
    LazyAdapter_News(Context mcontext, AppCompatActivity a, ArrayList<HashMap<String, String>> items) {
        activity = a;
        this.mcontext = mcontext;
        data = items;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled view keeps its old images and listeners until they are replaced below.
        if (vi == null)
            vi = inflater.inflate(R.layout.newstab, null);


        TextView polltitle = (TextView) vi.findViewById(R.id.textView1);

        ImageView linkb1 = (ImageView) vi.findViewById(R.id.button1);
        ImageView linkb2 = (ImageView) vi.findViewById(R.id.button2);
        ImageView linkb3 = (ImageView) vi.findViewById(R.id.button3);
        ImageView linkb4 = (ImageView) vi.findViewById(R.id.button4);

        polltitle.setText(data.get(pos).get("newsname"));

        // Each link is stored as "url#drawableName"
        HashMap<String, String> news_links = data.get(pos);
        String l1 = news_links.get("newslink1");
        String l2 = news_links.get("newslink2");
        String l3 = news_links.get("newslink3");
        String l4 = news_links.get("newslink4");

        // With no '#', indexOf gives -1 and substring(0) keeps the whole value as the drawable
        // name, while a null value throws NullPointerException. For "page.html#icon_a" the name is
        // "icon_a".
        int loc = l1.indexOf("#");
        l1 = l1.substring(loc + 1);

        loc = l2.indexOf("#");
        l2 = l2.substring(loc + 1);

        loc = l3.indexOf("#");
        l3 = l3.substring(loc + 1);

        loc = l4.indexOf("#");
        l4 = l4.substring(loc + 1);

        Resources resources = activity.getResources();
        // getIdentifier returns 0 when no drawable has that name. In that case the button is left
        // unchanged, which on a recycled view means it keeps an earlier row's image.
        final int resourceId1 = resources.getIdentifier(l1, "drawable", activity.getPackageName());
        if (resourceId1 > 0) {
            linkb1.setImageResource(resourceId1);
        }
        final int resourceId2 = resources.getIdentifier(l2, "drawable", activity.getPackageName());
        if (resourceId2 > 0) {
            linkb2.setImageResource(resourceId2);
        }
        final int resourceId3 = resources.getIdentifier(l3, "drawable", activity.getPackageName());
        if (resourceId3 > 0) {
            linkb3.setImageResource(resourceId3);
        }
        final int resourceId4 = resources.getIdentifier(l4, "drawable", activity.getPackageName());
        if (resourceId4 > 0) {
            linkb4.setImageResource(resourceId4);
        }

        // Listeners are set on each bind, replacing those of the row this view last showed. Each
        // one reads the row again at click time through the captured position.
        linkb1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each handler cuts the value at '#', sending just the part before it as the
                // link; a value with no '#' is sent whole.
                String linkurl = data.get(pos).get("newslink1");
                int loc = linkurl.indexOf("#");
                // For "page.html#icon_a" this sends "page.html".
                if (loc >= 0) linkurl = linkurl.substring(0, loc);
                Intent i = new Intent(mcontext, ShowAttachment1.class);
                i.putExtra("link", linkurl);
                mcontext.startActivity(i);

            }
        });
        linkb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String linkurl = data.get(pos).get("newslink2");
                int loc = linkurl.indexOf("#");
                if (loc >= 0) linkurl = linkurl.substring(0, loc);
                Intent i = new Intent(mcontext, ShowAttachment1.class);
                i.putExtra("link", linkurl);
                mcontext.startActivity(i);


            }
        });
        linkb3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String linkurl = data.get(pos).get("newslink3");
                int loc = linkurl.indexOf("#");
                if (loc >= 0) linkurl = linkurl.substring(0, loc);
                Intent i = new Intent(mcontext, ShowAttachment1.class);
                i.putExtra("link", linkurl);
                mcontext.startActivity(i);


            }
        });
        linkb4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String linkurl = data.get(pos).get("newslink4");
                int loc = linkurl.indexOf("#");
                if (loc >= 0) linkurl = linkurl.substring(0, loc);
                Intent i = new Intent(mcontext, ShowAttachment1.class);
                i.putExtra("link", linkurl);
                mcontext.startActivity(i);


            }
        });


        return vi;
    }


}
