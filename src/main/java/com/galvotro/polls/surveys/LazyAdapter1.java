/*
 * Binds a list of header rows, each a map, to list item views that show a title, an id and an
 * image. Construction configures the shared Universal Image Loader singleton and stores display
 * options in static fields, then keeps the activity and the row list. For each row, getView
 * unescapes the title through ChangeToEmojis and chooses the image from the session's other id. A
 * zero id gets the anonymous drawable, and any other number loads the row's image URL through
 * WebServices.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LazyAdapter1 extends BaseAdapter {

    private AppCompatActivity activity;

    /**
     * Static, so every adapter instance shares it; each construction replaces it with the inflater
     * of its own activity.
     */
    private static LayoutInflater inflater = null;
    String unescapedStr;

    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private static DisplayImageOptions options;
    SessionManager session;
    int number_of_item;
    AlertDialogManager alert = new AlertDialogManager();
    AlertDialog.Builder builder;
    AlertDialog dialog;
    ChangeToEmojis cte = new ChangeToEmojis();
    private List<Map<String, ?>> data;
    /**
     * The context must be an AppCompatActivity or the cast below throws ClassCastException, and
     * the image loader is configured before that cast runs.
     */
    public LazyAdapter1(Context mcontext, List<Map<String, ?>> data) {

        initImageLoader(mcontext);
        imageConfigLoader();
        activity = (AppCompatActivity) mcontext;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the row map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled view is reused as it is, so each field below must be set on every call or it
        // keeps an older row's values.
        if (convertView == null)
            vi = inflater.inflate(R.layout.listitem_headerpooja, null);
        ImageView image = (ImageView) vi
                .findViewById(R.id.answeradv_profile);

        final TextView textTitle = (TextView) vi
                .findViewById(R.id.answeradv_polltitle);

        final TextView titleid = (TextView) vi
                .findViewById(R.id.textView1);

        Map<String, Object> wheatherItem = new HashMap<String, Object>();
        // The list is typed as Map, but each element must be a HashMap or this cast throws;
        // header_title must also be a String for the unescape call.
        final HashMap<String, ?> row = (HashMap<String, ?>) data.get(position);
        unescapedStr = cte.unescapeString((String) row.get("header_title"));
        textTitle.setText(unescapedStr);
        titleid.setText((CharSequence) row.get("header_title_id"));


        session = new SessionManager(activity);

        try {

            // A non-numeric id throws NumberFormatException, which is caught below and leaves the
            // image untouched, so a recycled view keeps its previous picture.
            int pid = Integer.parseInt(session.getOtherid());

            if (pid == 0) {
                image.setImageResource(R.drawable.anonymus_default);
            } else {


                WebServices.setImageFromURL((String) row.get("header_title_img"), image);
            }
        }
        catch(NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        return vi;
    }

    private void imageConfigLoader() {
        try {
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds defaults with disk and memory caching, exact scaling and a 50 ms fade-in. It uses a
     * weak-reference memory cache and a disk cache of 100 * 1024 * 1024 = 104,857,600 bytes, then
     * initialises the loader singleton with them.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(50)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
}
