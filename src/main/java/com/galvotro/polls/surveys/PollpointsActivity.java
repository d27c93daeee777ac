/*
 * Fetches the user's poll point balance and transaction log from the server and shows them.
 * onCreate sets the status bar colour, logs the screen view, wires the back button, shows the
 * loader and calls showUserPollpoints. Its callback checks the auth and error fields, writes the
 * balance text and fills pollpointsarraylist with one row per log entry before handing the list to
 * CashPointListAdapter.
 */
package com.galvotro.polls.surveys;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galvotro.polls.surveys.adapters.CashPointListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing the user's poll point balance and its transaction log.
 */
public class PollpointsActivity extends AppCompatActivity {

    AlertDialogManager alert = new AlertDialogManager();
    SessionManager session;
    ProgressBar spinner;
    TextView balance;
    ListView summaryList;
    /**
     * Rows are only appended; the list is filled once per screen, by the single showUserPollpoints
     * call in onCreate.
     */
    ArrayList<RowItem_myPoll> pollpointsarraylist = new ArrayList<RowItem_myPoll>();
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pollpoints);
        setStausBarColor();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.poll_points_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        session = new SessionManager(getApplicationContext());
        spinner = (ProgressBar) findViewById(R.id.pollpoint_loader);
        balance = (TextView) findViewById(R.id.pollpoint_balance);
        summaryList = (ListView) findViewById(R.id.pollpoint_list);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        spinner.setVisibility(View.VISIBLE);
        showUserPollpoints();
    }

    private void setStausBarColor() {
        // setStatusBarColor exists from Lollipop on; the translucent flag must be cleared and
        // system bar backgrounds enabled for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.header_bg_color));
        }
    }

    public void showUserPollpoints() {
        WebServices.userpollpoints(session.getAuthKey(), "poll", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp) {
                // The loader hides before parsing, so it also goes away on an auth failure, a
                // server error or bad JSON.
                spinner.setVisibility(View.GONE);
                try {
                    // An auth value of false means the session is no longer valid and is handed to
                    // activeSessionCheck; otherwise a non-empty error string is shown and nothing
                    // is listed. Both checks run before data is read.
                    if (!resp.getBoolean("auth")) {
                        alert.activeSessionCheck(PollpointsActivity.this);
                        return;
                    } else if (!resp.getString("error").equals("")) {
                        alert.showAlertOne(PollpointsActivity.this, resp.getString("error"));
                        return;
                    }
                    JSONObject datajson = resp.getJSONObject("data");
                    // points is read as a string and placed in the sentence as given, e.g. "You
                    // have 40 poll points".
                    balance.setText("You have " + datajson.getString("points") + " poll points");
                    JSONArray log = datajson.getJSONArray("log");
                    for (int i = 0; i < log.length(); i++) {
                        RowItem_myPoll item = new RowItem_myPoll();
                        // Each log entry becomes one row: its transaction date, turned into a time
                        // since now by ElapsedTimeCalculation, as the description, and its summary
                        // as the title.
                        item.setPollDesc(etc.timeDifferenceFromNow(log.getJSONObject(i).getString("transactiondate")));
                        item.setPolltitle(log.getJSONObject(i).getString("summary"));
                        pollpointsarraylist.add(item);
                    }
                    // The adapter is set once after the loop, so a JSONException on any entry
                    // leaves the list unset while the balance may already show.
                    summaryList.setAdapter(new CashPointListAdapter(PollpointsActivity.this, PollpointsActivity.this, pollpointsarraylist));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String response) {
                alert.showAlertOne(PollpointsActivity.this, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });
    }
}
