/*
 * Shows the signed-in user's profile header and a paged list of their own polls fetched from a web
 * service, and sells the silver membership through in-app billing. onCreate wires the buttons,
 * starts billing setup and asks for page 1. showProfileData appends each page's polls to
 * mypollArrayList, and selectmypoll then builds or refreshes the adapter and the load-more footer.
 * Scrolling to the bottom calls updateListView, which advances currentpage and asks for the next
 * page; currentpage and totalpages are shared with the failure handler, which steps currentpage
 * back. A purchase runs through mPurchaseFinishedListener, mGotInventoryListener,
 * mConsumeFinishedListener and updateUi, which sends the receipt to the server and records silver
 * in the session.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.youpoll.inappbilling.util.IabHelper;
import com.youpoll.inappbilling.util.IabResult;
import com.youpoll.inappbilling.util.Inventory;
import com.youpoll.inappbilling.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyPoll Activity showing the user's own polls, with paging, deleting
 * and the silver membership upgrade.
 */
public class MyPollActivity extends AppCompatActivity {

    /**
     * Dialog helper used for server error messages and for the expired-session check when a
     * response carries auth false.
     */
    AlertDialogManager alert = new AlertDialogManager();
    SessionManager session;
    /**
     * authkey and str_authkey1 are read again from the session before each request; totalFriends
     * and totalRecords keep the strings from the last profile response and are shown unchanged.
     */
    String authkey, str_authkey1, totalFriends, totalRecords;
    ImageView mypoll_profile, mypoll_titleimage, button_friend;
    ListView listView_mypoll;
    TextView numof_polls, numof_friends, mypoll_username;
    String[] array;
    public Context context = this;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    ProgressBar spinner;
    Custom_mypoll adapter;
    /**
     * currentpage and totalpages both start at 1, so onScroll cannot ask for page 2 until a
     * response has raised totalpages above currentpage.
     */
    Integer index = 0, pollid, currentpage = 1, totalpages = 1;
    /**
     * The load-more footer is inflated once in onCreate; this same instance is added and removed,
     * so the footer count check in selectmypoll keeps it from being added twice.
     */
    View view;
    /**
     * Scratch values that are overwritten for each poll while a page is parsed.
     */
    String updatedon = "";
    /**
     * Collects the rows from every loaded page in order. The adapter is built on this same list,
     * so appends and removals show after notifyDataSetChanged. No header view is added here, so
     * list positions match indices in this list.
     */
    ArrayList<RowItem_myPoll> mypollArrayList;
    // PAYMENT
    String SKU_SILVER = "com.galvotro.polls.surveys.silver";
    /**
     * Read only by mHasPurchasedListener, and only when no silver purchase is owned.
     */
    String SKU_GOLD = "com.galvotro.polls.surveys.gold";
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    /**
     * Views of the upgrade dialog, assigned each time that dialog is built; mQueryFinishedListener
     * writes into them, so the price query is started only after they are assigned.
     */
    TextView product, desc, price;
    String elapsedtime = "";
    /**
     * Set to null in onDestroy; the billing callbacks check for null so that they stop once the
     * activity has been destroyed.
     */
    IabHelper mHelper;
    /**
     * Token of the last verified silver purchase found in the inventory; updateUi sends it, so it
     * is set before consumeAsync starts.
     */
    String receipt;
    /**
     * Read from the session only in onCreate; updateUi changes the session value, not this field.
     */
    String mem;
    private AdView mAdView;
    private AdRequest adRequest;
    /**
     * Taken from the IS_DEEPLINKING intent extra, defaulting to false; decides whether going back
     * opens WorldPollActivity.
     */
    private boolean isDeeplinking = false;
    static final String TAG = "youPOLL";
    // Check for User scroll
    private boolean userScrolled = false;

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup sits in one try, so an exception while wiring views is logged and every
        // step after it is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mypoll);
            setStausBarColor();
            // Runs before any WebServices request made below.
            WebServices.set();

            // Billing setup is asynchronous; when it succeeds, its listener queries the inventory
            // so that an earlier silver purchase that was never consumed is picked up by
            // mGotInventoryListener.
            mHelper = new IabHelper(MyPollActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            mHelper.enableDebugLogging(true);

            // Setup finished
            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "Setup finished.");

                        // On a failed setup no inventory query runs, so a pending silver purchase
                        // is not handled on this launch.
                        if (!result.isSuccess()) {
                            // Oh no, there was a problem.
                            return;
                        }

                        // Have we been disposed of in the meantime? If so,
                        // quit.
                        if (mHelper == null) {
                            return;
                        }

                        // IAB is fully set up. Now, let's get an inventory of
                        // stuff we own.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Field declaration
            listView_mypoll = (ListView) findViewById(R.id.mypoll_list);
            // Keeps item clicks and long clicks at the list level instead of letting focusable
            // views inside a row take them.
            listView_mypoll.setItemsCanFocus(false);
            final TextView back = (TextView) findViewById(R.id.back);
            final Button search = (Button) findViewById(R.id.mypoll_search_btn);
            // Installed before any data arrives; the userScrolled flag stops the listener from
            // loading more until the user actually drags the list.
            implementScrollListener();

            final TextView newpoll = (TextView) findViewById(R.id.mypoll_newpoll);
            final TextView newsurvey = (TextView) findViewById(R.id.mypoll_newsurvey);
            final TextView cashpoints = (TextView) findViewById(R.id.mypoll_cashpoints);
            final TextView pollpointslabel = (TextView) findViewById(R.id.mypoll_pollpoints);
            mypoll_titleimage = (ImageView) findViewById(R.id.mypoll_titleimage);
            button_friend = (ImageView) findViewById(R.id.button_friend);
            mypoll_profile = (ImageView) findViewById(R.id.mypoll_profile);
            mypoll_username = (TextView) findViewById(R.id.mypoll_username);
            numof_friends = (TextView) findViewById(R.id.numoffriend);
            numof_polls = (TextView) findViewById(R.id.numofpoll);
            session = new SessionManager(getApplicationContext());
            mypollArrayList = new ArrayList<RowItem_myPoll>();
            // Inflated with a null parent and not attached; selectmypoll adds it only while more
            // pages remain.
            view = getLayoutInflater().inflate(R.layout.loadmore_footer, null,
                    false);
            // Membership
            mem = session.getMembership();

            // A business account gets a disabled label, and a disabled view does not fire the
            // PollpointsActivity click listener set below.
            if (session.getCategory()
                    .equalsIgnoreCase("business")) {
                pollpointslabel.setEnabled(false);
            } else {
                pollpointslabel.setEnabled(true);
            }

            isDeeplinking = getIntent()
                    .getBooleanExtra("IS_DEEPLINKING", false);

            // Does the same as onBackPressed: with IS_DEEPLINKING it opens WorldPollActivity
            // before finishing, otherwise it only finishes; both slide out to the right.
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // when back is pressed.

                    if (isDeeplinking) {
                        Intent intent = new Intent(MyPollActivity.this, WorldPollActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);

                    } else {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                    }

                }
            });

            //load ads in banner layout
            mAdView = (AdView) findViewById(R.id.myPollBannerAdd);
            // Banner ads are requested only for the personal category; other categories never call
            // loadAdRequest, so the banner stays as the layout defines it.
            if (session.getCategory().toLowerCase().equals("personal")) {
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    // Every failed load at once starts another request through loadAdRequest.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        loadAdRequest();
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                // First ad request; later ones come only from the failure callback.
                loadAdRequest();
            }


            //web browser shortcut
            ImageButton webBrowserShortcut = (ImageButton) findViewById(R.id.webBrowserShortcut);

            webBrowserShortcut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebServices.webBrowserShortcut(MyPollActivity.this);
                }
            });

            // Opens SearchActivity with CallingActivity 5 so that activity can tell which screen
            // launched it.
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent search = new Intent(MyPollActivity.this,
                            SearchActivity.class);
                    search.putExtra("CallingActivity", 5);
                    MyPollActivity.this.startActivity(search);
                    MyPollActivity.this.overridePendingTransition(
                            R.anim.slide_in_left, R.anim.slide_out_right);

                }
            });

            newpoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent newpoll = new Intent(MyPollActivity.this,
                            CreatePollActivity.class);
                    MyPollActivity.this.startActivity(newpoll);
                    MyPollActivity.this.overridePendingTransition(
                            R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            newsurvey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Any membership other than basic goes straight to a new survey; basic
                        // members get the silver upgrade dialog instead.
                        if (!mem.equals("basic")) {
                            // The next poll number comes from the session's preference file,
                            // defaulting to 1 when it has never been stored.
                            SharedPreferences pollnumberPrefence = getSharedPreferences(
                                    session.getPrefname(),
                                    Context.MODE_PRIVATE);
                            int uniqueID = pollnumberPrefence.getInt(
                                    "POLL_NUMBER_TAG", 1);
                            Intent newsurvey = new Intent(MyPollActivity.this,
                                    NewSurveyActivity.class);
                            newsurvey.putExtra("pollnum", uniqueID);
                            MyPollActivity.this.startActivity(newsurvey);
                            MyPollActivity.this.overridePendingTransition(
                                    R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            LayoutInflater inflater = LayoutInflater
                                    .from(context);
                            View alertdialogbackground = inflater.inflate(
                                    R.layout.inapp_upgrade, null);

                            builder = new AlertDialog.Builder(context);
                            builder.setView(alertdialogbackground);
                            Button purchase = (Button) alertdialogbackground
                                    .findViewById(R.id.membership_buy);
                            Button cancel = (Button) alertdialogbackground
                                    .findViewById(R.id.membership_cancle);

                            product = (TextView) alertdialogbackground
                                    .findViewById(R.id.membership_type);
                            desc = (TextView) alertdialogbackground
                                    .findViewById(R.id.membership_desc);
                            price = (TextView) alertdialogbackground
                                    .findViewById(R.id.membership_price);

                            // Only the product name is set now; price and description are filled
                            // in later by mQueryFinishedListener when the query returns.
                            product.setText("Silver");

                            List<String> additionalSkuList = new ArrayList<String>();
                            additionalSkuList.add(SKU_SILVER);
                            // Passing true with the SKU list asks for product details, which is
                            // what lets mQueryFinishedListener read the silver price.
                            mHelper.queryInventoryAsync(true, additionalSkuList,
                                    mQueryFinishedListener);

                            purchase.setOnClickListener(new View.OnClickListener() {
                                // The developer payload ties the purchase to this user; for user
                                // id 42 it is "userid_42", the same string verifyDeveloperPayload
                                // later expects.
                                String ext = "userid_"
                                        + session.getUserid().toString();

                                public void onClick(View v) {

                                    // The dialog is dismissed before the billing screen opens, so
                                    // it is gone whether or not the launch succeeds.
                                    dialog.dismiss();
                                    try {
                                        // context is this activity, so the cast holds; request
                                        // code 10001 comes back through onActivityResult, which
                                        // hands it to mHelper.
                                        mHelper.launchPurchaseFlow(
                                                (AppCompatActivity) context, SKU_SILVER,
                                                10001, mPurchaseFinishedListener,
                                                ext);
                                    } catch (Exception e) {
                                    }

                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            // The dialog field is shared with removeItemFromList and alert; the
                            // button listeners dismiss whatever dialog that field holds when they
                            // are clicked.
                            dialog = builder.create();
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onCreate(null);

                    }
                }
            });

            cashpoints.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent cashpoints = new Intent(MyPollActivity.this,
                            CashpointsActivity.class);
                    MyPollActivity.this.startActivity(cashpoints);

                    MyPollActivity.this.overridePendingTransition(
                            R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            pollpointslabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent pollpoints = new Intent(MyPollActivity.this,
                            PollpointsActivity.class);
                    MyPollActivity.this.startActivity(pollpoints);

                    MyPollActivity.this.overridePendingTransition(
                            R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            // The spinner stays visible until selectmypoll, the JSON error path or the failure
            // handler hides it.
            spinner = (ProgressBar) findViewById(R.id.mypoll_loader);
            spinner.setVisibility(View.VISIBLE);
            // Loads page 1; later pages come only from updateListView.
            showProfileData(currentpage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new request on each call, including each retry after a failure, and shows the
     * banner.
     */
    public void loadAdRequest() {
        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);

    }

    /**
     * The status bar color can only be set from Lollipop on; older versions keep the default bar.
     */
    private void setStausBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }

    @Override
    protected void onResume() {

        // No reload happens here; showProfileData runs only from onCreate and updateListView.
        super.onResume();

    }

    /**
     * Requests one page of the user's profile and polls; the response handler appends that page's
     * rows to mypollArrayList and then calls selectmypoll.
     */
    public void showProfileData(Integer pageNo) {
        str_authkey1 = session.getAuthKey();
        String userid = session.getUserid();
        String pageno = String.valueOf(pageNo);

        WebServices.getProfileData(str_authkey1, userid, pageno,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        String error = "";
                        boolean auth_status;
                        try {
                            // Both keys must be present; a missing key throws JSONException, which
                            // the catch below handles by hiding the spinner.
                            error = response.getString("error");
                            auth_status = response.getBoolean("auth");
                            // With auth false the session check runs and the page is not parsed.
                            if (!auth_status) {
                                alert.activeSessionCheck(context);
                            } else {
                                if (error.equals("")) {
                                    JSONObject userData = response
                                            .getJSONObject("data");
                                    // The page count arrives as a string and sets the limit that
                                    // onScroll and selectmypoll compare currentpage against.
                                    totalpages = Integer.parseInt(response
                                            .getString("totalPages"));
                                    try {
                                        totalFriends = response
                                                .getString("totalFriends");
                                        totalRecords = response
                                                .getString("totalRecords");
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    String username = userData
                                            .getString("username");
                                    String userid = userData
                                            .getString("userid");
                                    String profilepic = userData
                                            .getString("profilepic");
                                    WebServices.setImageFromURL(profilepic,
                                            mypoll_profile);
                                    // On the user's own profile the add-friend button is hidden.
                                    if (session.getUserid().toString()
                                            .equals(userid)) {
                                        button_friend.setVisibility(View.INVISIBLE);
                                        button_friend
                                                .setBackgroundResource(R.drawable.addfriend);
                                    }
                                    mypoll_username.setText(username);
                                    // With totalFriends "12" the label reads "Friends: 12"; the
                                    // value is shown exactly as the server sent it.
                                    numof_friends.setText(String.format("Friends: %s",
                                            totalFriends));
                                    numof_polls.setText(String.format("Polls: %s",
                                            totalRecords));
                                    JSONArray polls = userData
                                            .getJSONArray("polls");
                                    // Each poll becomes one row appended after the rows of earlier
                                    // pages, so page order is kept.
                                    for (int i = 0; i < polls.length(); i++) {
                                        JSONObject pollJson = polls.getJSONObject(i);

                                        RowItem_myPoll item = new RowItem_myPoll();
                                        item.setPolltitle(pollJson
                                                .getString("polltitle"));

                                        String msgColor = pollJson.getString("color");
                                        String msgIsread = pollJson.getString("is_read");
                                        // The color is applied only when is_read is the string
                                        // "false"; read polls keep the row's default color.
                                        if (msgIsread.equals("false")) {
                                            item.setMsgcolour(msgColor);
                                        }
                                        updatedon = pollJson.getString("updatedon");
                                        // The update time is turned into elapsed text, which is
                                        // stored as the row description.
                                        elapsedtime = etc
                                                .timeDifferenceFromNow(updatedon);

                                        item.setCash(pollJson.getString("iscash"));

                                        // iscashused is read only for cash polls, so other polls
                                        // need not send that key.
                                        if (item.getCash().equals("true")) {
                                            item.setIsCashUsed(pollJson.getString("iscashused"));
                                        }

                                        item.setPollDesc(elapsedtime);
                                        pollid = pollJson.getInt("pollid");
                                        item.setPollId(pollid);
                                        item.setCommentCount(pollJson.getInt("commentCount"));
                                        item.setLikeCount(pollJson.getInt("likeCount"));
                                        item.setViewCount(pollJson.getInt("viewCount"));
                                        item.setVotecount(pollJson.getInt("votecount"));
                                        item.setHidefromvoter(pollJson.getInt("hidefromvoter"));
                                        item.setUserid(pollJson.getInt("userid"));
                                        // options may be the literal false instead of an array;
                                        // getString on an array returns its JSON text, which never
                                        // equals "false", so arrays take this branch.
                                        if (!pollJson.getString("options").equals(
                                                "false")) {
                                            JSONArray options = pollJson
                                                    .getJSONArray("options");
                                            for (int j = 0; j < options
                                                    .length(); j++) {
                                                NameIdClass option = new NameIdClass();
                                                JSONObject opt = options
                                                        .getJSONObject(j);
                                                option.mname = opt
                                                        .getString("filetype");
                                                // optionid arrives as a string and is parsed to an
                                                // int; a non-numeric value throws
                                                // NumberFormatException, which the JSONException
                                                // catch does not handle.
                                                option.mid = Integer.parseInt(opt
                                                        .getString("optionid"));
                                                option.filePath = opt.getString("filepath");

                                                item.moptions.add(option);
                                            }
                                            mypollArrayList.add(item);
                                        } else {
                                            // Polls without options get an empty option list but
                                            // are still added.
                                            item.moptions.clear();
                                            mypollArrayList.add(item);
                                        }
                                    }
                                    // Called once per page, after all of its rows have been
                                    // appended.
                                    selectmypoll();
                                } else {
                                    // A non-empty error string is shown and the page's rows are
                                    // not added.
                                    alert.showAlertOne(context, error);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response hides the spinner and refreshes any existing
                            // adapter with the rows parsed so far.
                            e.printStackTrace();
                            spinner.setVisibility(View.GONE);
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String content) {
                        // For example, if page 3 fails, currentpage goes back from 3 to 2, so the
                        // next scroll to the bottom asks for page 3 again; page 1 is never stepped
                        // below.
                        alert.showAlertOne(
                                context,
                                getResources().getString(
                                        R.string.ConnectionFailMsg));
                        Log.d("ErrorMessage", content);
                        spinner.setVisibility(View.GONE);
                        // a page that did not arrive is asked for again by the next scroll
                        if (currentpage > 1) currentpage--;
                    }
                });

    }

    /**
     * Keeps the footer in line with the remaining pages. For example, with currentpage 2 of 3 the
     * footer is added if absent, and at 3 of 3 it is removed. It then builds the adapter on page 1
     * or refreshes it on later pages, and re-registers the click listeners.
     */
    public void selectmypoll() {
        // show the load more footer while further pages remain
        if (currentpage >= totalpages) {

            // Removing a footer that is not attached does nothing, so this is harmless on a
            // single-page list.
            listView_mypoll.removeFooterView(view);
        } else if (currentpage < totalpages) {

            // The count check stops the same footer view from being added twice across pages.
            if (listView_mypoll.getFooterViewsCount() == 0) listView_mypoll.addFooterView(view);

        } else if (currentpage.equals(totalpages)) {
            listView_mypoll.removeFooterView(view);
        }
        // Later pages reuse the adapter bound to mypollArrayList. On page 1 the footer is added
        // before setAdapter, the order older Android versions require.
        if (currentpage > 1) {


            adapter.notifyDataSetChanged();
        } else {

            adapter = new Custom_mypoll(context, MyPollActivity.this, mypollArrayList);


            listView_mypoll.setAdapter(adapter);
        }
        // Hidden only after the list has been updated.
        spinner.setVisibility(View.GONE);

        // go to selected poll for view or participate
        listView_mypoll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Re-registered after every page, which just replaces the previous listener.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the load more footer has no poll behind it
                if (position >= mypollArrayList.size()) {
                    // The footer sits at the position equal to the list size and has no poll, so
                    // taps on it are ignored.
                    return;
                }
                RowItem_myPoll poll = mypollArrayList.get(position);
                Intent mypoll_item = new Intent(MyPollActivity.this,
                        AnswerPollActivity.class);

                // The poll id is stored in the session and also passed as an extra.
                SessionManager sm = new SessionManager(context);
                sm.setPollId(poll.mpollid);

                mypoll_item.putExtra("SelectedPollId", poll.mpollid);
                // ActivityName 2 tells AnswerPollActivity it was opened from this list, and
                // IsPollCrator marks the viewer as the poll's creator.
                mypoll_item.putExtra("ActivityName", 2);// my poll - 2
                mypoll_item.putExtra("IsPollCrator", true);
                mypoll_item.putExtra("IS_COMMENT_HIDE", 1);
                mypoll_item.putExtra("POLL_CREATOR_USER", poll.getUserid());
                // If an AnswerPollActivity is already in the task, the activities above it are
                // cleared instead of stacking another copy.
                mypoll_item.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                MyPollActivity.this.startActivity(mypoll_item);
                MyPollActivity.this.overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Delete poll
        listView_mypoll
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    // Returning true consumes the long press so that no item click follows; the
                    // footer returns false.
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0,
                                                   View arg1, int index, long arg3) {

                        if (index >= mypollArrayList.size()) {
                            return false;
                        }
                        RowItem_myPoll deleteitem = mypollArrayList.get(index);

                        // presenting alert and asking
                        // Are you sure you want to delete ?,
                        // if yes call web service delete poll
                        removeItemFromList(index, deleteitem.mpollid);

                        return true;
                    }

                });
    }

    /**
     * Shows a yes/no dialog; yes calls getDeletedPoll with the same index and poll id, and no only
     * closes the dialog.
     */
    protected void removeItemFromList(final int index, final int pollId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertdialogbackground = inflater.inflate(
                R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(alertdialogbackground);
        Button yes = (Button) alertdialogbackground
                .findViewById(R.id.btn_yes);
        Button no = (Button) alertdialogbackground
                .findViewById(R.id.btn_Cancle);
        TextView txt = (TextView) alertdialogbackground
                .findViewById(R.id.txt_dia);

        // The prompt text is set in code, not taken from the layout.
        txt.setText("Are you sure you want to delete this poll");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete request is sent before the dialog closes; the list changes only after
                // the server confirms.
                getDeletedPoll(index, pollId);

                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Stored in the shared dialog field, which the yes and no listeners dismiss.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the delete request for one poll and removes its row only when the server reports
     * success.
     */
    public void getDeletedPoll(final int index, final int pollId) {
        String pollid = String.valueOf(pollId);
        authkey = session.getAuthKey();
        // the row itself, as an earlier delete answered first may move it
        final RowItem_myPoll row = mypollArrayList.get(index);
        // The action value tells the delete service which list the poll is being removed from.
        String action = "mypoll";
        WebServices.deletePoll(authkey, action, pollid,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        String status, error = "";
                        boolean auth_status;
                        try {
                            // status, error and auth must all be present; a missing key falls into
                            // the empty catch and the list is left unchanged.
                            status = response.getString("status");
                            error = response.getString("error");
                            auth_status = response.getBoolean("auth");

                            if (!auth_status) {
                                alert.activeSessionCheck(context);
                            } else {
                                if (error.equals("")) {
                                    if (status.equals("true")) {
                                        // Removal is by object, not by index, so a row that has
                                        // moved after another delete is still the one removed; if
                                        // it is already gone, nothing is removed.
                                        mypollArrayList.remove(row);
                                        // The adapter is notified of the changed data and then
                                        // invalidated, so the list redraws its rows.
                                        adapter.notifyDataSetChanged();
                                        adapter.notifyDataSetInvalidated();
                                    }
                                } else {
                                    alert.showAlertOne(context, error);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // On connection failure the row stays in the list and the spinner is hidden.
                    @Override
                    public void onFailure(Throwable e, String content) {
                        alert.showAlertOne(
                                context,
                                getResources().getString(
                                        R.string.ConnectionFailMsg));
                        spinner.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shows a one-button dialog with the given text; OK closes it and also hides the spinner.
     */
    public void alert(String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertdialogbackground = inflater.inflate(
                R.layout.alertdialog_neutral, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(alertdialogbackground);
        Button ok = (Button) alertdialogbackground
                .findViewById(R.id.neutral_ok);
        TextView txt = (TextView) alertdialogbackground
                .findViewById(R.id.neutral_dia);
        txt.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                spinner.setVisibility(View.GONE);

            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Callback that notifies when a purchase is
     * finished.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failed purchase starts an inventory query whose listener only logs what is owned. A
        // successful silver purchase re-queries the inventory so that mGotInventoryListener can
        // verify and consume it.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {

                Log.d(TAG, "Failure 4");
                System.out
                        .println("Item.enclosing_method() mPurchaseFinishedListener purchase fail");
                System.out
                        .println("CreatePollActivity.mPurchaseFinishedListener result--->"
                                + result.toString());
                mHelper.queryInventoryAsync(mHasPurchasedListener);
                return;
            } else {
                // On success the purchase is expected to be non-null; purchases of other products
                // are ignored here.
                if (purchase.getSku().equalsIgnoreCase(SKU_SILVER)) {
                    Log.d("success", "1");
                    System.out
                            .println("Item.enclosing_method() mPurchaseFinishedListener purchase success");

                    mHelper.queryInventoryAsync(mGotInventoryListener);

                }

            }
        }

    };

    /**
     * Callback that notifies when a purchase is
     * consumed.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Consumption is the step that leads to the server upgrade.
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            // successfully consumed, so upgrade the membership
            if (result.isSuccess()) {
                // updateUi runs only after a successful consume and sends the receipt stored by
                // mGotInventoryListener.
                updateUi();
            }
        }
    };

    /**
     * Checks the developer payload of a purchase; only purchases made
     * for the current user are accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // Accepts a purchase only when its payload equals "userid_" plus the current user id; for
        // user 42 that is "userid_42", and a null payload never matches.
        String payload = p.getDeveloperPayload();
        return ("userid_" + session.getUserid().toString()).equals(payload);
    }

    // Listener that's called when we finish querying
    // the items and subscriptions we
    // own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after billing setup and after each successful silver purchase, so a silver purchase
        // that has not been consumed is handled on either path.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Null when silver is not owned, in which case nothing else happens.
            Purchase primumPurchase = inventory.getPurchase(SKU_SILVER);
            if (primumPurchase != null
                    && verifyDeveloperPayload(primumPurchase)) {
                // The token is saved before consumption starts, because the consume callback leads
                // to updateUi, which sends it.
                receipt = primumPurchase.getToken().toString();
                // consume the silver purchase
                mHelper.consumeAsync(inventory.getPurchase(SKU_SILVER),
                        mConsumeFinishedListener);

            }

        }

    };

    /**
     * Fills in the upgrade dialog once product details arrive, but only for basic members, which
     * is the only case that opens this dialog.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory
                inventory) {

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            if (mem.equals("basic")) {

                // getSkuDetails is asked only for SKU_SILVER, the one SKU passed in the query.
                price.setText("Price: " +
                        inventory.getSkuDetails(SKU_SILVER).getPrice());
                desc.setText("Send unlimited surveys, view detailed poll statistics, and add up to 20 options to polls & surveys.");
            }

        }
    };
    // Listener that's called when we finish querying
    // the items and subscriptions we
    // own
    IabHelper.QueryInventoryFinishedListener mHasPurchasedListener = new
            IabHelper.QueryInventoryFinishedListener() {
                // Only logs ownership details. Silver is checked first, and gold only when no
                // silver purchase is owned.
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inventory) {

                    // Is it a failure?
                    if (result.isFailure()) {
                        Log.d(TAG, "Failure 2");
                    } else {
                        if (inventory.hasPurchase(SKU_SILVER)) {
                            Log.d(TAG, "Silver is owned by " +
                                    session.getUsername());
                            Purchase purchase = inventory.getPurchase(SKU_SILVER);
                            System.out.println("SKU_SILVER " +
                                    "mHasPurchasedListener--->" +
                                    purchase.getDeveloperPayload() + "\n" +
                                    purchase.getItemType() + "\n" +
                                    purchase.getOrderId() + "\n" +
                                    purchase.getPurchaseState() + "\n" +
                                    purchase.getSignature() + "\n" +
                                    purchase.getPurchaseTime());

                        } else if (inventory.hasPurchase(SKU_GOLD)) {
                            Log.d(TAG, "Gold is owned by " +
                                    session.getUsername());


                            Purchase purchase = inventory.getPurchase(SKU_GOLD);
                            System.out.println("SKU_GOLD " +
                                    "mHasPurchasedListener--->" +
                                    purchase.getDeveloperPayload() + "\n" +
                                    purchase.getItemType() + "\n" +
                                    purchase.getOrderId() + "\n" +
                                    purchase.getPurchaseState() + "\n" +
                                    purchase.getSignature() + "\n" +
                                    purchase.getPurchaseTime());

                        }
                    }


                }
            };

    /**
     * Reports the silver purchase to the server. On a success callback the membership is recorded
     * and NewSurveyActivity is opened.
     */
    public void updateUi() {
        authkey = session.getAuthKey();
        WebServices.membershipUpgrade(authkey, receipt, "silver",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        SessionManager sm = new SessionManager(context);
                        // The session is set to silver as soon as a success response arrives; the
                        // response body is only printed.
                        sm.setMembership("silver");

                        System.out.print("Update user profile..." +
                                response.toString());
                        try {
                            Intent nsu = new Intent(context, NewSurveyActivity.class);
                            MyPollActivity.this.startActivity(nsu);
                            MyPollActivity.this.overridePendingTransition(
                                    R.anim.slide_in_right, R.anim.slide_out_left);
                        } catch (Exception e) {

                        }

                    }

                });
    }

    @Override
    protected void onDestroy() {
        // The helper is set to null in finally, so the billing callbacks see null even when
        // dispose throws.
        super.onDestroy();
        if (mHelper != null)
            try {
                mHelper.dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                mHelper = null;
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        // mHelper handles results for its purchase request (10001); any other request goes to the
        // default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the on-screen back button: with deep linking it opens WorldPollActivity before
        // finishing.
        if (isDeeplinking) {
            startActivity(new Intent(this, WorldPollActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
        super.onBackPressed();
    }

    // For implementing scroll listener
    private void implementScrollListener() {
        // onScroll is also called on layout changes; only a touch-started scroll sets
        // userScrolled, so a short first page does not trigger a load by itself.
        listView_mypoll.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When user scolls list view.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Only a drag started by the user sets the flag; other state changes leave it
                    // as it is.
                    userScrolled = true;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Perform the action of updating list here.
                if (userScrolled && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    // The flag is cleared so one gesture asks for at most one page. For example,
                    // first 10 plus visible 5 equals total 15, so one load runs; totalItemCount
                    // includes the footer.
                    userScrolled = false;
                    // Add next list to exist list.
                    if (currentpage < totalpages) {
                        // Only while pages remain; on the last page reaching the bottom does
                        // nothing.
                        updateListView();
                    }

                }
            }

        });
    }

    //Update listView.
    private void updateListView() {
        // Advanced before the request; the failure handler steps it back so the page is asked for
        // again.
        currentpage = currentpage + 1;
        spinner.setVisibility(View.VISIBLE);
        // The list count includes the footer, so this is the footer's position while it is
        // attached.
        index = listView_mypoll.getCount() - 1;
        // The rows of the new page are appended to mypollArrayList, and selectmypoll refreshes the
        // adapter and the footer.
        showProfileData(currentpage);
    }

}
