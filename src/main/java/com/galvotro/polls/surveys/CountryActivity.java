/*
 * Lets the user pick a country from a list fetched from the server, then either hands the choice
 * back to the caller or opens CityActivity and relays its city result. onCreate reads the
 * CallingActivity extra into calledBy and calls PopulateList. The asynchronous response fills
 * countryKeyValues, and selectcountry sorts it and binds the list, the A–Z index and the click
 * handling. calledBy decides what a click does and which request code CityActivity gets, and
 * onActivityResult maps that code back to the extra names the caller receives.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryActivity extends AppCompatActivity {

    SessionManager session;
    public ArrayList<NameIdClass> countryKeyValues;
    ListView alphalist;
    NameIdListAdapter adapter;
    ListView country_list;
    /**
     * Kept so that the failure callback, running inside an anonymous handler, can pass this
     * activity to the alert.
     */
    Context context = this;
    AlertDialog dialog;
    AlertDialog.Builder builder;
    /**
     * Shared between the click handler and onActivityResult: once CityActivity is launched, this
     * holds the launching intent, and the city result extras are later added to it and returned as
     * this activity's result.
     */
    Intent intent;
    /**
     * Stays 0 when no CallingActivity extra was passed, and 0 falls through to the final branch of
     * the click handler, which saves the country to the session.
     */
    Integer calledBy = 0;
    String status;
    ProgressBar spinner;
    EditText search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        // Logs a Firebase Analytics view-item event with category "screen" and this screen's name
        // string.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.country_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        spinner = (ProgressBar)findViewById(R.id.country_loader);
        TextView backbtn = (TextView) findViewById(R.id.back);
        search = (EditText) findViewById(R.id.country_search);
        country_list = (ListView) findViewById(R.id.country_list);
        alphalist =(ListView) findViewById(R.id.country_alphalist);
        session = new SessionManager(getApplicationContext());
        calledBy = getIntent().getIntExtra("CallingActivity", 0);
        // Read once at creation; the click handler compares it with the literal "true".
        status = session.getStatus().toString();
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // The spinner stays visible until selectcountry binds the list or the request fails.
        spinner.setVisibility(View.VISIBLE);
        // Created before the request so that the success callback can append into it.
        countryKeyValues = new ArrayList<NameIdClass>();
        PopulateList();
    }

    public void PopulateList() {
    // The request is asynchronous, so parsing, binding and the search listener all happen inside
    // these callbacks, after onCreate has returned.
    WebServices.country("android", new JsonHttpResponseHandler(){
        public void onSuccess(JSONObject response)
        {
            System.out.println("Response of normal login webservices"+response.toString());

            try
            {
                // Each element must carry string fields "location" and "locationid"; for example,
                // {"location":"Chile","locationid":"42"} becomes an entry named Chile with id 42.
                JSONArray jsonArray = response.getJSONArray("data");
                for (int i = 0 ; i<jsonArray.length() ; i++){

                    NameIdClass nic = new NameIdClass();
                    JSONObject jobject = jsonArray.getJSONObject(i);
                    nic.mname = jobject.getString("location");
                    nic.mid = Integer.parseInt(jobject.getString("locationid"));
                    countryKeyValues.add(nic);

                }
                // Must run before the watcher is added, because the watcher calls adapter.filter
                // and the adapter is only created in selectcountry.
                selectcountry();

                search.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }


                    @Override
                    public void afterTextChanged(Editable s) {
                        // Acts only after each edit completes, passing the whole field lowercased
                        // with the default locale, so typing "Ch" filters with "ch".
                        String text = search.getText().toString().toLowerCase(Locale.getDefault());
                        adapter.filter(text);
                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // On failure the list stays empty and only the alert is shown; the spinner is hidden here
        // because selectcountry never runs.
        public void onFailure(final Throwable error, final String content)
        {
            AlertDialogManager alert = new AlertDialogManager();
            alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
            spinner.setVisibility(View.GONE);
        }
    });
}

    public void selectcountry () {
        // Sorts case-insensitively, so "brazil", "Angola", "chile" become Angola, brazil, chile;
        // the letter index relies on this order to land on the first entry for a letter.
        Collections.sort(countryKeyValues, new Comparator<NameIdClass>() {
            @Override
            public int compare(NameIdClass one, NameIdClass two) {
                return one.mname.compareToIgnoreCase(two.mname);
            }
        });
        // Callers 7 and 4 get an "All Locations" entry with id 0, inserted after sorting so it
        // always stays at the top.
        if(calledBy  == 7 ||calledBy  == 4 ){
            NameIdClass nic = new NameIdClass();
            nic.mname = "All Locations";
            nic.mid = 0;
            countryKeyValues.add(0,nic);
        }
        adapter = new NameIdListAdapter(CountryActivity.this, countryKeyValues);
        country_list.setAdapter(adapter);
        spinner.setVisibility(View.GONE);



        // Assign adapter to ListView
        String[] alphanum =  {"#", "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        // The index starts with "#", followed by A to Z; "#" always scrolls to the top.
        ArrayAdapter<String> adapter_alpha = new ArrayAdapter<String>(this, R.layout.listitem_alpha, alphanum);
        alphalist.setAdapter(adapter_alpha);
        alphalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The letter is read from the tapped index row's sort_key text view rather than
                // from the array by position.
                String alphabet = ((TextView) view.findViewById(R.id.sort_key)).getText().toString();
                if (!alphabet.equals("#")){
                    // Scans in list order and scrolls to the first name whose first character
                    // matches the letter in either case. Because the list is sorted, that is the
                    // first entry for that letter; with "All Locations" at the top, tapping A
                    // lands on index 0.
                    for (int i = 0; i < country_list.getCount(); i++) {
                        NameIdClass item = (NameIdClass) country_list.getItemAtPosition(i);
                        String name = item.getName().substring(0,1);
                        if ( name.matches(alphabet)||name.matches(alphabet.toLowerCase())){
                            country_list.setSelectionFromTop(i,0);
                            return;
                        }
                    }
                }
                // "#" or no matching entry: jump to the top
                country_list.setSelectionFromTop(0,0);
            }
        });

        country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // The chosen entry is read from countryKeyValues by the clicked position.
                Integer countryId = countryKeyValues.get(position).mid;
                String countryName = countryKeyValues.get(position).mname;

                // Callers 1 and 100 get only the country id, sent as a string in SelectedCountry,
                // and this screen closes without city selection.
                if(calledBy==1 || calledBy ==100 ){
                    Intent intent = new Intent();
                    intent.putExtra("SelectedCountry", countryId.toString());
                    setResult(RESULT_OK, intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
                else if (calledBy == 3) {
                    // Caller 3 continues to city selection with request code 2, whose result is
                    // relayed under the keys cityresult and id.
                    intent = new Intent(CountryActivity.this, CityActivity.class);
                    intent.putExtra("Country", countryName);
                    intent.putExtra("CountryId", countryId.toString());
                    intent.putExtra("CallingActivity", calledBy);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                else if(calledBy==7 ||calledBy == 4) {
                    // Choosing "All Locations" returns at once with locname and locid set to 0 (an
                    // Integer extra), skipping city selection.
                    if(countryName.equals("All Locations")) {
                        intent = new Intent();
                        intent.putExtra("locname", countryName);
                        intent.putExtra("locid", countryId);
                        setResult(RESULT_OK, intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();

                    }
                    else {
                        // Any other country picked by callers 7 or 4 goes to city selection with
                        // request code 5, whose result is relayed as locname and locid.
                        intent = new Intent(CountryActivity.this, CityActivity.class);
                        intent.putExtra("Country", countryName);
                        intent.putExtra("CountryId", countryId.toString());
                        intent.putExtra("CallingActivity", calledBy);
                        startActivityForResult(intent, 5);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
                else if(calledBy==9) {
                    // Caller 9 gets the id as an int extra plus the country name, with no city
                    // step.
                    System.out.println("+Country in " + calledBy);
                    Intent intent = new Intent();
                    intent.putExtra("SelectedCountry", countryId);
                    intent.putExtra("SelectedCountryname", countryName);
                    setResult(RESULT_OK, intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();

                } else if(status.equals("true")) {
                    // All remaining callers, whatever status holds, store the country in the
                    // session before opening city selection with request code 0.
                    session.setCountryDetail(countryId, countryName);
                    intent = new Intent(CountryActivity.this, CityActivity.class);
                    intent.putExtra("Country", countryName);
                    intent.putExtra("CountryId", countryId.toString());
                    intent.putExtra("CallingActivity", calledBy);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                else {
                    session.setCountryDetail(countryId, countryName);
                    intent = new Intent(CountryActivity.this, CityActivity.class);
                    intent.putExtra("Country", countryName);
                    intent.putExtra("CountryId", countryId.toString());
                    intent.putExtra("CallingActivity", calledBy);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            }
        });
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result is relayed; if CityActivity is cancelled, this screen stays open so
        // the user can pick again.
        if (resultCode == RESULT_OK) {
            try {
                // Request 2 passes the city back as cityresult and id; requests 5 and 0 rename
                // them to locname and locid. In every case id defaults to 0 when it is absent.
                if (requestCode ==2){
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("cityresult")) {
                            // The extras go into the intent field, which holds the intent that
                            // launched CityActivity, and that intent becomes this activity's
                            // result.
                            intent.putExtra("cityresult", data.getStringExtra("cityresult"));
                            intent.putExtra("id", data.getIntExtra("id", 0));
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }
                }
                else if(requestCode == 5) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("cityresult")) {
                            intent.putExtra("locname", data.getStringExtra("cityresult"));
                            intent.putExtra("locid", data.getIntExtra("id", 0));
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }
                }
                else if(requestCode == 0) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("cityresult")) {
                            intent.putExtra("locname", data.getStringExtra("cityresult"));
                            intent.putExtra("locid", data.getIntExtra("id", 0));
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }
                }

            } catch (NullPointerException e) {
                // A null data intent fails at data.getExtras() and lands here; it is only logged,
                // and the activity stays open.
                e.printStackTrace();
            }
        }
    }
}
