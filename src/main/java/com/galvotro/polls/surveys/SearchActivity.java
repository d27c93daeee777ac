/*
 * Implements a poll search screen: pressing enter in the input sends the typed text to one of
 * three search services, chosen by the "CallingActivity" extra, and shows the results in a
 * ListView. Each service callback parses the JSON response into PollClass rows, appends them to
 * the static pollValues list, stores the total page count and then calls selectpoll. selectpoll
 * builds the adapter on page 1, only notifies it on later pages, and shows a load-more footer
 * while pages remain. Tapping that footer raises currentpage and calls PopulateList again, so
 * currentpage, totalpages, pollValues, adapter and the spinner are shared by every step. The
 * banner ad is only requested when the session category is "personal".
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * Same object as this; inner listeners use it where a Context is needed, for dialogs, the
     * session and the adapter.
     */
    Context context = SearchActivity.this;
    CategoryListAdapter adapter;
    EditText searchinput;
    ListView poll_list;
    /**
     * Static, so there is one list per process; each onCreate assigns a new empty list, and the
     * adapter built in selectpoll holds whichever list was current at that moment.
     */
    public static ArrayList<PollClass> pollValues;
    TextView back, loadmore;
    /**
     * Load-more footer, inflated once and added or removed many times; the same instance must be
     * reused so that removeFooterView can find it.
     */
    View view;
    ProgressBar spinner;
    /**
     * currentpage is 1-based and totalpages comes from the last response; index is set to the last
     * list position before a further page is requested.
     */
    Integer calledBy = 0, currentpage = 1, totalpages = 1, count = 0,index = 0;
    /**
     * Sent to the search services; PopulateList sets it from the session or to empty, according to
     * calledBy.
     */
    String userid="";
    SessionManager session;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    /**
     * Turns each row's updatedon value into the text shown as the posting time.
     */
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    private AdView mAdView;
    FrameLayout searchBottom;
    /**
     * Session category, compared in lower case with "personal" both here and in loadAdRequest to
     * decide whether ads are shown.
     */
    String cattype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setStausBarColor();

        // Obtain the FirebaseAnalytics instance.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.search_activity));
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        spinner = (ProgressBar) findViewById(R.id.search_loader);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because it only joins the list later, as a footer, when
        // addFooterView gives it list layout params.
        view = inflater.inflate(R.layout.loadmore_footer, null,false);
        loadmore = (TextView) view.findViewById(R.id.loadmore);

        back = (TextView) findViewById(R.id.back);
        searchinput = (EditText) findViewById(R.id.search_input);
        poll_list = (ListView) findViewById(R.id.search_list);
        // Starts each screen with an empty result list; no search runs until the user presses
        // enter.
        pollValues = new ArrayList<PollClass>();
        Intent intent = getIntent();

        // Screen that opened the search; decides which search service is used
        calledBy = intent.getIntExtra("CallingActivity", 0);

        session = new SessionManager(context);

        mAdView = (AdView) findViewById(R.id.adView);
        searchBottom=(FrameLayout)findViewById(R.id.search_bottom);
        cattype=session.getCategory();

        // In the "personal" category the banner gets a listener and a first request; in any other
        // category no ad is loaded and the bottom container gets a 30 pixel bottom margin instead.
        if (cattype.toLowerCase().equals("personal")) {
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    Log.e("ON ADD OPEN", "inside add open");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load sends a fresh request at once through loadAdRequest.
                    loadAdRequest();
                }

                @Override
                public void onAdClosed() {
                }
            });
            loadAdRequest();
        }else{
            // The cast relies on search_bottom sitting inside a RelativeLayout; setMargins takes
            // pixels, not dp.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchBottom.getLayoutParams();
            lp.setMargins(0, 0, 0, 30);
            searchBottom.setLayoutParams(lp);
        }

        ImageButton webButton = (ImageButton)findViewById(R.id.webBrowserShortcut);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebServices.webBrowserShortcut(SearchActivity.this);
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that the closing slide animation replaces the
                // default transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Kept hidden until a search starts.
        spinner.setVisibility(View.GONE);

        // Start a new search from the first page when enter is pressed
        searchinput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press of enter starts one search rather than
                // two, one for down and one for up; returning false leaves the key for the default
                // handling as well.
                if ( (event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) {
                    // Resetting the page, clearing the rows and hiding the list makes selectpoll
                    // treat the reply as page 1 and build a new adapter, instead of appending to
                    // the old results.
                    currentpage = 1;
                    pollValues.clear();
                    poll_list.setVisibility(View.GONE);
                    System.out.println(""+pollValues.isEmpty());
                    spinner.setVisibility(View.VISIBLE);
                    PopulateList(currentpage);
                    hideKeyboard(v);
                }
                return false;
            }
        });

    }
    private void setStausBarColor()
    {
        // SDK 21 and above, where Window.setStatusBarColor is available.
        if(Build.VERSION.SDK_INT>20)
        {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }
    public void loadAdRequest(){

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        // Checked again because the ad listener also calls this method after a failed load.
        if (cattype.toLowerCase().equals("personal")) {
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * page is the 1-based page number, sent to the server as a string.
     */
    public void PopulateList(Integer page) {

        // Reads the input text at call time, so a page fetched from the footer uses whatever text
        // is in the field when the footer is tapped.
        String authkey = session.getAuthKey();
        String value = searchinput.getText().toString();
        String loadindex = String.valueOf(page);
        System.out.println(""+value);
        System.out.println(""+loadindex);
        System.out.println(""+calledBy);

        // Chooses the service and user id from calledBy: 5 and 0 use searchPoll with the own id or
        // an empty id, 6 uses searchPoll with the session's other id, 7 uses the inbox search and
        // 8 the sponsor search; for any other value no request is sent. Example: calledBy 6 on
        // page 2 calls searchPoll with loadindex "2" and the other user's id.
        if (calledBy == 5) {
            System.out.println("5");
            userid=session.getUserid();
            searchPoll(authkey,value,loadindex);
        }
        else if (calledBy == 6) {
            System.out.println("6");
            userid=session.getOtherid();
            searchPoll(authkey,value,loadindex);
        }
        else if (calledBy == 7) {
            System.out.println("7");
            userid=session.getUserid();
            searchPollInbox(authkey,value,loadindex);
        }
        else if (calledBy == 8) {
            System.out.println("8");
            userid=session.getUserid();
            searchPollSponser(authkey,value,loadindex);
        }
        else if (calledBy == 0) {
            System.out.println("0");
            userid="";
            searchPoll(authkey,value,loadindex);
        }

    }
    /**
     * Calls the general poll search and appends one PollClass per element of the reply's data
     * array to pollValues; page 1 starts from the list cleared in the key listener, later pages
     * add to it.
     */
    private void searchPoll(String authkey, String value, String loadindex) {
        WebServices.searchPolls(authkey, userid, value, loadindex, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject responseDetails) {
                try {
                    // A non-empty error is shown, but parsing still continues and reads data and
                    // totalPages from the same response. A missing key throws JSONException; the
                    // catch hides the spinner and tells the adapter of the rows already added.
                    String error = responseDetails.getString("error");
                    if (!error.equals("")) {
                        alert(error);
                    }
                    JSONArray jsonArray = responseDetails.getJSONArray("data");
                    // totalPages is read as a string and parsed, so a reply such as "3" gives
                    // totalpages 3, which selectpoll compares with currentpage.
                    totalpages = Integer.parseInt(responseDetails.getString("totalPages"));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        PollClass pc = new PollClass();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        pc.mpollid = jsonObject.getInt("pollid");
                        pc.muserid = jsonObject.getInt("userid");
                        pc.mprofile = jsonObject.getString("profilepic");
                        pc.mcash = jsonObject.getBoolean("iscash");
                        pc.musername = jsonObject.getString("username");
                        pc.mpolltitle = jsonObject.getString("polltitle");
                        pc.mpostedon = jsonObject.getString("updatedon");
                        pc.commentCount= jsonObject.getInt("commentCount");
                        pc.likeCount= jsonObject.getInt("likeCount");
                        pc.viewCount= jsonObject.getInt("viewCount");
                        // A JSON null comes back from getString as the text "null" and is stored
                        // as 1; any other value must be an integer. Example: null gives 1, 0 gives
                        // 0.
                        if (jsonObject.getString("hidefromvoter").equalsIgnoreCase("null")){
                            pc.hidefromvoter = 1;
                        }else {
                            pc.hidefromvoter = jsonObject.getInt("hidefromvoter");

                        }
                        pc.votecount= jsonObject.getInt("votecount");
                        // Replaces the raw updatedon value with the relative time text built by
                        // etc.
                        pc.mpostedon = etc.timeDifferenceFromNow(pc.mpostedon);
                        // An options value of false, read as the text "false", means the poll has
                        // no option files; any other value must be an array of objects with
                        // filetype, optionid and filepath.
                        if (jsonObject.getString("options").equals("false")) {
                            pc.moptions.clear();
                            pollValues.add(pc);
                        } else {
                            JSONArray optionArray = jsonObject.getJSONArray("options");
                            for (int j = 0; j < optionArray.length(); j++) {
                                NameIdClass nic = new NameIdClass();
                                JSONObject optionJson = optionArray.getJSONObject(j);
                                nic.mname = optionJson.getString("filetype");
                                // optionid is read as a string and parsed into an int.
                                nic.mid = Integer.parseInt(optionJson.getString("optionid"));
                                nic.filePath = optionJson.getString("filepath");
                                pc.moptions.add(nic);
                            }
                            pollValues.add(pc);
                        }
                    }
                    // Runs only after every row of this page has been added, so the footer and
                    // adapter decisions see the whole page.
                    selectpoll();

                } catch (JSONException e) {
                    e.printStackTrace();
                    spinner.setVisibility(View.GONE);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Throwable e, String responseString) {
                // Any failed request shows a general connection message; a list hidden by a new
                // search stays hidden, and pollValues keeps whatever it held.
                new AlertDialogManager().showAlertOne(context,getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Same parsing as searchPoll, sent to the inbox search service; rows are appended to the same
     * pollValues list and end in selectpoll.
     */
    private void searchPollInbox(String authkey, String value, String loadindex) {
        WebServices.searchPollsInbox(authkey, userid, value, loadindex,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject responseDetails) {
                try {

                    String error = responseDetails.getString("error");
                    if (!error.equals("")) {
                        alert(error);
                    }
                    JSONArray jsonArray = responseDetails.getJSONArray("data");
                    totalpages = Integer.parseInt(responseDetails.getString("totalPages"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PollClass pc = new PollClass();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        pc.mpollid = jsonObject.getInt("pollid");
                        pc.mprofile = jsonObject.getString("profilepic");
                        pc.muserid = jsonObject.getInt("userid");
                        pc.mcash = jsonObject.getBoolean("iscash");
                        pc.musername = jsonObject.getString("username");
                        pc.mpolltitle = jsonObject.getString("polltitle");
                        pc.mpostedon = jsonObject.getString("updatedon");
                        pc.mpostedon = etc.timeDifferenceFromNow(pc.mpostedon);
                        pc.commentCount= jsonObject.getInt("commentCount");
                        pc.likeCount= jsonObject.getInt("likeCount");
                        pc.viewCount= jsonObject.getInt("viewCount");
                        if (jsonObject.getString("hidefromvoter").equalsIgnoreCase("null")
                                ){
                            pc.hidefromvoter = 1;
                        }else {
                            pc.hidefromvoter = jsonObject.getInt("hidefromvoter");
                        }
                        pc.votecount= jsonObject.getInt("votecount");
                        if (jsonObject.getString("options").equals("false")) {
                            pc.moptions.clear();
                            pollValues.add(pc);
                        } else {
                            JSONArray optionArray = jsonObject.getJSONArray("options");
                            Log.d("new",""+optionArray);
                            for (int j = 0; j < optionArray.length(); j++) {
                                NameIdClass nic = new NameIdClass();
                                JSONObject optionJson = optionArray.getJSONObject(j);
                                nic.mname = optionJson.getString("filetype");
                                nic.mid = Integer.parseInt(optionJson.getString("optionid"));
                                nic.filePath = optionJson.getString("filepath");
                                pc.moptions.add(nic);
                            }
                            pollValues.add(pc);
                        }
                    }
                    selectpoll();

                } catch (JSONException e) {
                    e.printStackTrace();
                    spinner.setVisibility(View.GONE);
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Throwable e, String responseString) {
                new AlertDialogManager().showAlertOne(context,getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Same parsing as searchPoll, sent to the sponsor search service; the whole response is also
     * printed before parsing.
     */
    private void searchPollSponser(String authkey, String value, String loadindex) {
        WebServices.searchPollsSponser(authkey, userid, value, loadindex, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject responseDetails) {
                System.out.println("Response of normal search poll webservices"+responseDetails.toString());
                    try {
                        String error = responseDetails.getString("error");
                        if (!error.equals("")) {
                            alert(error);
                        }
                        JSONArray jsonArray = responseDetails.getJSONArray("data");
                        totalpages = Integer.parseInt(responseDetails.getString("totalPages"));
                        for (int i = 0; i <jsonArray.length(); i++) {
                            PollClass pc = new PollClass();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            pc.mpollid = jsonObject.getInt("pollid");
                            pc.mprofile = jsonObject.getString("profilepic");
                            pc.mcash = jsonObject.getBoolean("iscash");
                            pc.musername = jsonObject.getString("username");
                            pc.muserid = jsonObject.getInt("userid");
                            pc.mpolltitle = jsonObject.getString("polltitle");
                            pc.mpostedon= jsonObject.getString("updatedon");
                            pc.mpostedon = etc.timeDifferenceFromNow(pc.mpostedon);
                            pc.commentCount= jsonObject.getInt("commentCount");
                            pc.likeCount= jsonObject.getInt("likeCount");
                            pc.viewCount= jsonObject.getInt("viewCount");
                            if (jsonObject.getString("hidefromvoter").equalsIgnoreCase("null")
                                    ){
                                pc.hidefromvoter = 1;
                            }else {
                                pc.hidefromvoter = jsonObject.getInt("hidefromvoter");
                            }
                            pc.votecount= jsonObject.getInt("votecount");
                            if (jsonObject.getString("options").equals("false")) {
                                pc.moptions.clear();
                                pollValues.add(pc);
                            } else {
                                JSONArray optionArray = jsonObject.getJSONArray("options");
                                Log.d("new",""+optionArray);
                                for (int j = 0; j < optionArray.length(); j++) {
                                    NameIdClass nic = new NameIdClass();
                                    JSONObject optionJson = optionArray.getJSONObject(j);
                                    nic.mname = optionJson.getString("filetype");
                                    nic.mid = Integer.parseInt(optionJson.getString("optionid"));
                                    nic.filePath = optionJson.getString("filepath");
                                    pc.moptions.add(nic);
                                }
                                pollValues.add(pc);
                            }
                        }
                        selectpoll();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        spinner.setVisibility(View.GONE);
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }

            }

            @Override
            public void onFailure(Throwable e, String responseString) {
                new AlertDialogManager().showAlertOne(context,getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lays out the list after each parsed page: an empty result list opens the no-results dialog,
     * otherwise it sets the footer, binds or refreshes the adapter and sets the row click handler.
     * The empty check covers the whole list, so an empty later page after earlier results still
     * takes the else branch.
     */
    public void selectpoll() {
        if (pollValues.isEmpty()) {
            alert();
        } else {
            // With totalpages 3 the footer is added after pages 1 and 2 and removed after page 3;
            // the footer count check stops the same view from being added twice.
            if (currentpage<totalpages) {
                if (poll_list.getFooterViewsCount() == 0) poll_list.addFooterView(view);
            } else if (currentpage.equals(totalpages)) {
                poll_list.removeFooterView(view);
            } else {
                poll_list.removeFooterView(view);
            }

            // The listener is set again on every call and replaces the previous one, so one tap
            // loads the next page.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentpage+=1;
                    // Removing the footer at once keeps it from being tapped again while the next
                    // page loads; selectpoll adds it back if pages remain.
                    poll_list.removeFooterView(view);
                    spinner.setVisibility(View.VISIBLE);
                    index = poll_list.getCount() - 1;
                    PopulateList(currentpage);
                }
            });

            poll_list.setVisibility(View.VISIBLE);
            // Later pages only notify the adapter, because new rows are appended to the list it
            // already holds; this needs page 1 to have built the adapter first. On page 1 the
            // footer is added before setAdapter.
            if(currentpage>1){
                adapter.notifyDataSetChanged();
            }
            else{
                adapter = new CategoryListAdapter(context,SearchActivity.this, pollValues);
                poll_list.setAdapter(adapter);
            }
            spinner.setVisibility(View.GONE);
            poll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used directly as the index into pollValues.
                    PollClass pc = pollValues.get(position);
                    Intent navigate = new Intent(SearchActivity.this, AnswerPollActivity.class);
                    // The session's other id is set to the poll creator before the comparison
                    // below, so IsPollCrator is sent only when the logged-in user opens a poll
                    // they created.
                    session.setPollId(pc.mpollid);
                    session.setOtherid(""+pc.muserid);
                    navigate.putExtra("SelectedPollId", pc.mpollid);
                    navigate.putExtra("ActivityName", 7);
                    navigate.putExtra("IS_COMMENT_HIDE", pc.getIsCommentHide());
                    navigate.putExtra("POLL_CREATOR_USER", pc.muserid);
                    if (session.getUserid().equalsIgnoreCase(session.getOtherid())){
                        navigate.putExtra("IsPollCrator",true);
                    }
                    startActivity(navigate);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        }
    }


    /**
     * No-results dialog: it hides the spinner, Yes dismisses it and opens CreatePollActivity, and
     * Cancel only dismisses it.
     */
    public void alert() {
        spinner.setVisibility(View.GONE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(promptView);

        Button yes = (Button) promptView.findViewById(R.id.btn_yes);
        Button cancel = (Button) promptView.findViewById(R.id.btn_Cancle);
        TextView msg = (TextView) promptView.findViewById(R.id.txt_dia);
        msg.setText("sorry YouPOLL does not have an opinion on this. Why not be the first to post a poll on this topic and help YouPOLL grow !");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // dialog is assigned after these listeners are set but before any click can
                // happen, so it refers to the shown dialog.
                dialog.dismiss();
                Intent createpoll = new Intent(SearchActivity.this, CreatePollActivity.class);
                startActivity(createpoll);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // builder and dialog are shared with the other alert method; whichever alert ran last
        // holds the fields.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a message sent by the server in the reply's error field; unlike the no-results dialog,
     * the spinner is hidden only when OK is pressed.
     */
    public void alert(String error) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.alertdialog_neutral, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(promptView);

        Button ok = (Button) promptView.findViewById(R.id.neutral_ok);
        TextView msg = (TextView) promptView.findViewById(R.id.neutral_dia);
        msg.setText(error);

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
     * Uses the window token of the view that got the key event; HIDE_NOT_ALWAYS leaves the
     * keyboard open if the user opened it explicitly.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
