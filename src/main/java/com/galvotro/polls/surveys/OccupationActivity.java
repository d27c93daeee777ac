/*
 * Shows a list of occupations fetched from the server and returns the tapped one to the calling
 * activity. onCreate reads the caller code and category from the intent, seeds the list, shows the
 * loader and calls PopulateList. PopulateList starts the request and sets the item-click listener.
 * The response callback appends server rows to the same list that the adapter wraps and the click
 * handler reads by position. On a tap the name and id are set as the result and the screen closes.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Occupation picker: the occupations, or the businesses when "category" is business, from the
 * server. The picked item is returned as "occname" and "occid". Caller 4 (SponsorPollToactivity)
 * also gets "All Occupations" with id 0 at the top.
 */
public class OccupationActivity extends AppCompatActivity {
    ListView occupation_list;
    ProgressBar spinner;
    Context context = this;
    ArrayList<NameIdClass> occKeyValues;
    NameIdListAdapter adapter;
    Integer calledBy = 0;
    String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occupation);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.occupation_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        spinner = (ProgressBar) findViewById(R.id.occupation_loader);
        occupation_list = (ListView) findViewById(R.id.occupation_list);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        calledBy = getIntent().getIntExtra("CallingActivity", 0);
        category = getIntent().getStringExtra("category");
        occKeyValues = new ArrayList<NameIdClass>();
        // The "All Occupations" entry is added before the request, so it stays at position 0 and
        // the server rows follow it; picking it returns id 0.
        if (calledBy == 4) {
            NameIdClass all = new NameIdClass();
            all.mname = "All Occupations";
            all.mid = 0;
            occKeyValues.add(all);
        }
        spinner.setVisibility(View.VISIBLE);
        PopulateList();
    }

    public void PopulateList() {
        // A missing category is sent as the empty string. The request is asynchronous, so the
        // click listener below is in place before any row shows.
        WebServices.occupation(category == null ? "" : category, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobject = jsonArray.getJSONObject(i);
                        NameIdClass nic = new NameIdClass();
                        nic.mname = jobject.getString("occupation");
                        nic.mid = jobject.getInt("occupationid");
                        occKeyValues.add(nic);
                    }
                    // The adapter is built only after every row has parsed; a JSONException
                    // partway leaves the list without an adapter, though the loader still hides.
                    adapter = new NameIdListAdapter(OccupationActivity.this, occKeyValues);
                    occupation_list.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request only shows the connection alert and hides the loader; no
                // adapter is set, so no rows appear.
                new AlertDialogManager().showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });

        // occKeyValues is the same list the adapter shows, so the clicked position indexes the row
        // that was tapped.
        occupation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("occname", occKeyValues.get(position).mname);
                data.putExtra("occid", occKeyValues.get(position).mid);
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }
}
