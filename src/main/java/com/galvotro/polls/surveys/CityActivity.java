/*
 * Fetches the cities of the country named in the intent, sorts them by name, and lets the user
 * search them, jump by initial letter and pick one, which is returned to the caller through
 * setResult. onCreate reads the extras and starts the request. On success the response fills
 * cityKeyValues, then selectcity builds the adapter and the listeners, and the search watcher is
 * attached, so nothing is listed or filterable before data arrives. The CallingActivity extra
 * decides whether an "All Cities" row is added and which result is returned.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends AppCompatActivity {
    ListView alphalist, city_list;
    EditText search;
    Intent intent;
    SessionManager session;
    /**
     * Set in the field initializer, so it is the activity itself; it is used for the failure
     * alert.
     */
    Context context = this;
    String countryname, countryid;
    String status;
    /**
     * From the CallingActivity extra and 0 when missing. The values 3, 4 and 7 get their own
     * handling, and all others use the login-status branch.
     */
    Integer calledBy = 0;
    /**
     * Filled by PopulateList, then sorted and possibly given an "All Cities" head by selectcity;
     * the city click handler indexes it by position.
     */
    ArrayList<NameIdClass> cityKeyValues;
    NameIdListAdapter adapter;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        spinner = (ProgressBar) findViewById(R.id.city_loader);
        TextView header = (TextView) findViewById(R.id.back);
        TextView country = (TextView) findViewById(R.id.city_country);
        city_list = (ListView) findViewById(R.id.city_list);
        search = (EditText) findViewById(R.id.city_inputsearch);
        alphalist = (ListView) findViewById(R.id.city_alphalist);

        session = new SessionManager(getApplicationContext());


        calledBy = getIntent().getIntExtra("CallingActivity", 0);
        countryname = getIntent().getStringExtra("Country");
        countryid = getIntent().getStringExtra("CountryId");
        country.setText(countryname);

        System.out.println(countryname + " + " + calledBy);
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CityActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // The loader stays visible until selectcity or onFailure hides it.
        spinner.setVisibility(View.VISIBLE);

        cityKeyValues = new ArrayList<NameIdClass>();
        PopulateList();

    }

    public void PopulateList() {

        WebServices.city("android", countryid, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {

                System.out.println("Response of city list webservices" + response.toString());
                try {
                    JSONObject mobj;
                    // Expects a "data" array of objects, each with a "location" name and a
                    // "locationid" that is read as text and parsed to an int, so a numeric JSON
                    // value works too.
                    JSONArray jsonMainNode = response.getJSONArray("data");
                    for (int i = 0; i < jsonMainNode.length(); i++) {
                        NameIdClass one = new NameIdClass();
                        mobj = jsonMainNode.getJSONObject(i);
                        one.mname = mobj.getString("location");
                        one.mid = Integer.parseInt(mobj.getString("locationid"));

                        cityKeyValues.add(one);

                    }

                    selectcity();
                    // Attached only after the list is built, because afterTextChanged calls
                    // adapter.filter and the adapter is created in selectcity.
                    search.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1,
                                                      int arg2, int arg3) {
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            // Filter the city list by the typed text
                            String text = search.getText().toString().toLowerCase(Locale.getDefault());
                            adapter.filter(text);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Throwable error, String content) {

                // On failure the list stays empty, and only the loader is hidden and the message
                // shown.
                new AlertDialogManager().showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);

            }
        });

    }

    public void selectcity() {

        // A case-insensitive sort by name, which the letter index depends on to find the first
        // city for a letter.
        Collections.sort(cityKeyValues, new Comparator<NameIdClass>() {
            public int compare(NameIdClass one, NameIdClass two) {
                return one.mname.compareToIgnoreCase(two.mname);
            }
        });


        // Callers 7 and 4 get an "All Cities" entry with id 0, inserted after sorting so that it
        // stays first.
        if (calledBy == 7 || calledBy == 4) {
            NameIdClass mkv = new NameIdClass();
            mkv.mname = "All Cities";
            mkv.mid = 0;
            cityKeyValues.add(0, mkv);
        }
        adapter = new NameIdListAdapter(CityActivity.this, cityKeyValues);

        city_list.setAdapter(adapter);

        spinner.setVisibility(View.GONE);
        // "#" jumps to the top, and each letter jumps to the first city that starts with it.
        String[] alphabet = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z"};

        ArrayAdapter<String> alphaAdapter = new ArrayAdapter<String>(
                CityActivity.this, R.layout.listitem_alpha, alphabet);
        alphalist.setAdapter(alphaAdapter);
        alphalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String letter = ((TextView) view.findViewById(R.id.sort_key)).getText().toString();
                Integer len;
                boolean check = letter.equals("#");
                if (check == true) {
                    len = 0;
                } else {
                    // Jump to the first city starting with the chosen letter
                    for (int i = 0; i < city_list.getCount(); i++) {
                        // Compares the first character of each listed name against the letter in
                        // either case. With "All Cities" at position 0, tapping A selects that
                        // entry first.
                        String firstLetter = ((NameIdClass) city_list.getItemAtPosition(i)).getName().toString().substring(0, 1);

                        if (firstLetter.matches(letter) || firstLetter.matches(letter.toLowerCase())) {
                            city_list.setSelectionFromTop(i, 0);
                            return;
                        }
                    }
                    // When no name starts with the letter, the list goes back to the top.
                    len = 0;
                }
                city_list.setSelectionFromTop(len, 0);
            }
        });

        city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Name and id come from cityKeyValues at the tapped position.
                Integer cityId = cityKeyValues.get(position).mid;
                String cityname = cityKeyValues.get(position).mname;

                status = session.getStatus().toString();

                // Caller 3 gets the city name and id in a new result intent.
                if (calledBy == 3) {
                    System.out.println("++" + cityId + "   " + cityname);
                    Intent data = new Intent();
                    data.putExtra("cityresult", cityname);
                    data.putExtra("id", cityId);
                    setResult(RESULT_OK, data);
                    finish();
                } else if ((calledBy == 7 || calledBy == 4)) {
                    // Picking "All Cities" returns the country instead: countryname as
                    // "cityresult" and countryid parsed to an int as "id".
                    if (cityname.equals("All Cities")) {
                        intent = new Intent();
                        intent.putExtra("cityresult", countryname);
                        intent.putExtra("id", Integer.parseInt(countryid));
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        System.out.println("++" + cityId + "   " + cityname);
                        Intent data = new Intent();
                        data.putExtra("cityresult", cityname);
                        data.putExtra("id", cityId);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                } else {
                    // Other callers get the result in the starting intent, reused with the two
                    // extras added. The "true" and "false" branches are the same, and any other
                    // status leaves the screen open with no result.
                    if (status.equals("true")) {
                        intent = getIntent();
                        intent.putExtra("cityresult", cityname);
                        intent.putExtra("id", cityId);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                    } else if (status.equals("false")) {
                        intent = getIntent();
                        intent.putExtra("cityresult", cityname);
                        intent.putExtra("id", cityId);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }

                }


            }
        });


    }


    @Override
    public void onBackPressed() {
        // Back is disabled on this screen.
    }
}
