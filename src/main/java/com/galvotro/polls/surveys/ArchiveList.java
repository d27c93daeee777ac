/*
 * Shows the server's category list and hands the chosen category back to the calling screen
 * through setResult, then closes. showArchiveList fetches the categories asynchronously and builds
 * the adapter and click handling only once the response arrives. Category 2 opens a country picker
 * with request code 0, and category 14 opens a subcategory picker with request code 1.
 * onActivityResult turns the answers from those pickers into this screen's own result. The
 * categoryid field carries the picked category across the country picker.
 */
package com.galvotro.polls.surveys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveList extends AppCompatActivity {

    /**
     * Holds the category picked before the country picker opens; 0 until then. It is kept in the
     * saved state, so a recreated screen still returns it with the country.
     */
    Integer categoryid = 0;
    ListView listView;
    ArrayList<RowItemArchiveCategory> rowItemArrayList;
    CustomArchive adapter;
    Intent intent;
    /**
     * Sixteen icon resources passed to CustomArchive together with the filtered rows.
     */
    private Integer[] categoryIcons = {
            R.drawable.world_politics_cat,
            R.drawable.country_politics_cat,
            R.drawable.social_cat,
            R.drawable.movies_cat,
            R.drawable.music_cat,
            R.drawable.sport_cat,
            R.drawable.business_cat,
            R.drawable.travel_cat,
            R.drawable.pop_culture_cat,
            R.drawable.resturant_cat,
            R.drawable.pharmacy_cat,
            R.drawable.technolgy_cat,
            R.drawable.law_cat,
            R.drawable.quiz_cat,
            R.drawable.riddle_cat,
            R.drawable.would_you_rather_cat
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archivelist);
        if (savedInstanceState != null) {
            // getInt yields 0 when the key is absent, which matches the field's starting value.
            categoryid = savedInstanceState.getInt("categoryid");
        }

        Bundle params = new Bundle();
        params.putString("item_category", "screen");
        params.putString("item_name", getString(R.string.archive_list_activity));
        // Logged on every creation, so a screen recreated after rotation logs the view again.
        FirebaseAnalytics.getInstance(this).logEvent("view_item", params);

        TextView back = (TextView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            }
        });

        // Returns at once; the list appears only when the request's success callback runs.
        showArchiveList();

    }

    public void showArchiveList() {
        // A fresh list on each call. The click handler below indexes this field by position, so it
        // must hold exactly the rows given to the adapter.
        rowItemArrayList = new ArrayList<>();
        // Only the JSON-object success callback is overridden, so after a failed request nothing
        // is shown and the list stays empty.
        WebServices.categoryList("android", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // A response without a data array, or any entry without category or
                    // categoryid, throws JSONException. The catch below only prints it, so no
                    // adapter is ever set.
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String category = object.getString("category");
                        int categoryId = object.getInt("categoryid");
                        RowItemArchiveCategory item = new RowItemArchiveCategory();
                        item.setCategory("" + category);
                        item.setCategoryId(categoryId);
                        // categories 23 and 24 are not shown in the archive
                        if ((categoryId != 23) && (categoryId != 24))
                            rowItemArrayList.add(item);
                    }
                    // Built from the filtered list, so position n is the n-th kept item rather
                    // than the n-th server entry.
                    adapter = new CustomArchive(ArchiveList.this, R.layout.custom_archive, rowItemArrayList, categoryIcons);
                    listView = (ListView) findViewById(R.id.list_archive);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            RowItemArchiveCategory rowItem = rowItemArrayList.get(position);
                            // Category 2 needs a country first. Its id is stored in categoryid
                            // before the launch so onActivityResult can return it together with
                            // the country.
                            if (rowItem.getCategoryId() == 2) {
                                intent = new Intent();
                                intent.setClass(ArchiveList.this, CountryActivity.class);
                                intent.putExtra("CallingActivity", 9);
                                categoryid = rowItem.getCategoryId();
                                startActivityForResult(intent, 0);
                                overridePendingTransition(R.anim.slide_in_right,
                                        R.anim.slide_out_left);
                            } else if (rowItem.getCategoryId() == 14) {
                                intent = new Intent();
                                intent.setClass(ArchiveList.this, SubCategoryActivity.class);
                                intent.putExtra("CallingActivity", 9);
                                startActivityForResult(intent, 1);
                                overridePendingTransition(R.anim.slide_in_right,
                                        R.anim.slide_out_left);
                            } else {
                                System.out.println("list.." + rowItem.getCategory());
                                intent = new Intent();
                                intent.putExtra("category", rowItem.getCategory());
                                intent.putExtra("categoryid", rowItem.getCategoryId());
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("categoryid", categoryid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker is ignored, and this list stays open for another pick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // Missing extras give country id 0 and a null name, and these are forwarded as
                // they are.
                Integer choosendCountryId = data.getIntExtra("SelectedCountry", 0);
                String choosendCountryName = data.getStringExtra("SelectedCountryname");
                System.out.println("resultcode You have chosen the country " + choosendCountryId);
                intent = new Intent();
                intent.putExtra("country", choosendCountryName);
                intent.putExtra("countryid", choosendCountryId);
                // This is the value stored when the country picker was launched, or the one
                // restored from saved state.
                intent.putExtra("categoryid", categoryid);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (resultCode == RESULT_OK && requestCode == 1) {
                    // The subcategory's name and Id are renamed to category and categoryid, the
                    // same keys a direct pick returns, so the caller reads both cases alike.
                    // Results for any other request code are dropped.
                    String subcategory = data.getStringExtra("category");
                    Integer subcategoryId = data.getIntExtra("Id", 0);
                    intent = new Intent();
                    intent.putExtra("category", subcategory);
                    intent.putExtra("categoryid", subcategoryId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        }
    }
}
