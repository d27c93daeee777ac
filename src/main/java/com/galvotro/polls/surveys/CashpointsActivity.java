/*
 * Shows the signed-in user's cash point balance and transaction log in one sectioned list, and
 * lets the user redeem the balance or share a picture of the list. onCreate sets up views and ads,
 * then calls showUserCashpoints, which fetches the data, fills the points field and the two filter
 * lists, and builds a CashPointListAdapter1 with three sections. Tapping the redeem row leads
 * through check and alert to callToWithdraw, which on success calls showUserCashpoints again to
 * rebuild the list. The shared context field and the points string link these steps, so points
 * must be set before the filter lists are filled and the adapters built.
 */
package com.galvotro.polls.surveys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galvotro.polls.surveys.adapters.CashPointListAdapter;
import com.galvotro.polls.surveys.adapters.CashPointListAdapter1;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the section adapter as its info-popup listener, so the adapter can call
 * showPopup on this activity.
 */
public class CashpointsActivity extends AppCompatActivity implements CashPointListAdapter1.OnInfoPopupListner {


    /**
     * Map keys used by the SimpleAdapters: the header keys fill the section header layout, and
     * each ITEM pair fills one of the two single-row filter lists.
     */
    public static final String ITEM_HEADER_TITLE1	= "header_title1" ;
    public static final String ITEM_HEADER_COUNT1   = "header_count1" ;
    public static final String ITEM_NAME            = "select" ;
    public static final String ITEM_VALUE           = "value" ;
    public static final String ITEM_NAME1            = "select1" ;
    public static final String ITEM_VALUE1           = "value1" ;
    /**
     * Each list is rebuilt with one row on every fetch by populateFilterData and
     * populateFilterData1.
     */
    List<Map<String, ?>> filter_mapList,filter_mapList1;
    /**
     * Replaced by a new instance on every successful fetch, then set on summaryList.
     */
    private CashPointListAdapter1 Advanceadapter;
    /**
     * Starts as this activity; populateFilterData and populateFilterData1 reassign it to the
     * application context, and that is the context the list adapters and insertImage then receive.
     */
    public Context context = this;

    AlertDialogManager alert;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    TextView back;
    String points,cattype;
    SessionManager session;
    ProgressBar spinner;
    ListView summaryList;
    ArrayList<RowItem_myPoll> cashpointsarraylist;
    CashPointListAdapter adapter;
    ImageView email;
    String screenshotPath;
    /**
     * Turns each log entry's transaction date into the text shown under its summary.
     */
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    String elapsedtime = "";
    Calendar c;
    /**
     * Set once in onCreate, so every elapsed time, including those after a withdrawal refetch, is
     * measured against the moment the screen opened.
     */
    String formattedDate = "";
    //ads
    private AdView mAdView;
    private InterstitialAd currentInterstitial;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    AdRequest adRequest;

    /**
     * The count value is bound to txt_votes; every call here passes an empty string, so only the
     * title shows.
     */
    public Map<String, ?> createHeaderWithTitleAndOptionsTitle1(String title, String count) {
        Map<String, String> headerItem = new HashMap<String, String>();
        headerItem.put(ITEM_HEADER_TITLE1, title) ;
        headerItem.put(ITEM_HEADER_COUNT1, count);
        return headerItem;
    }

    // Creates a map containing item data
    public Map<String, ?> createFilterItem(String select, String value) {
        Map<String, String> filterItem = new HashMap<String, String>();
        filterItem.put(ITEM_NAME, select);
        filterItem.put(ITEM_VALUE, value);
        return filterItem;
    }

    /**
     * Same as createFilterItem but with the second pair of keys, so it binds to the redeem row's
     * layout.
     */
    public Map<String, ?> createFilterItem1(String select, String value) {
        Map<String, String> filterItem = new HashMap<String, String>();
        filterItem.put(ITEM_NAME1, select);
        filterItem.put(ITEM_VALUE1, value);
        return filterItem;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashpoints);
        setStausBarColor();
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.cash_points_activity));

        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);
        email=(ImageView)findViewById(R.id.email);
        spinner=(ProgressBar)findViewById(R.id.cashpoint_loader);
        back=(TextView)findViewById(R.id.back);
        session = new SessionManager(getApplicationContext());
        summaryList=(ListView)findViewById(R.id.cashpoint_list);
        cashpointsarraylist=new ArrayList<RowItem_myPoll>();
        alert = new AlertDialogManager();

        spinner.setVisibility(View.VISIBLE);
        // The same Calendar instance and its formatted text are passed to every elapsed-time
        // calculation.
        c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formattedDate = df.format(c.getTime());

        mAdView = (AdView) findViewById(R.id.adView);
        cattype=session.getCategory();

        // Ads run only when the session category is "personal", compared without case; for example
        // "Personal" also matches.
        if(cattype.toLowerCase().equals("personal"))
        {
            currentInterstitial = new InterstitialAd(this);
            currentInterstitial.setAdUnitId(AD_UNIT_ID);
            // The interstitial is shown as soon as it finishes loading, with no user action.
            currentInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (currentInterstitial.isLoaded()) {
                        currentInterstitial.show();
                    }
                }
            });

            loadIntertialAdRequest();
        }

        if(cattype.toLowerCase().equals("personal"))
        {
            // Each failed banner load starts another request right away through loadAdRequest.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadAdRequest();
                }

                @Override
                public void onAdClosed() {
                }
            });
            loadAdRequest();
        }else {

            // Without ads the banner space is not used, so the list only gets a 30 pixel bottom
            // margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) summaryList.getLayoutParams();
            params.setMargins(0, 0, 0, 30);
            summaryList.setLayoutParams(params);
        }
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        ImageButton webBrowserShortcut=(ImageButton) findViewById(R.id.webBrowserShortcut);
        webBrowserShortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { WebServices.webBrowserShortcut(CashpointsActivity.this); }
        });
        // Called last, after every view and the session are assigned, since the response handlers
        // and listeners it sets up use them.
        showUserCashpoints();


    }
    /**
     * Checks the category again, so calling this outside the personal case builds a request but
     * loads nothing.
     */
    public void loadAdRequest() {
        // Create an ad request. Check logcat output for the hashed device ID to get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        if(cattype.toLowerCase().equals("personal")) {
            mAdView.loadAd(adRequest);
             mAdView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Assumes currentInterstitial was created, which onCreate does only in the personal case
     * before calling this.
     */
    private void loadIntertialAdRequest() {
        // Create an ad request. Check logcat output for the hashed device ID to get test ads on a physical device.
        adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // Start loading the ad in the background.
        if(cattype.toLowerCase().equals("personal")) {
            currentInterstitial.loadAd(adRequest);
        }
    }
    /**
     * Fetches the "cash" points, rebuilds all list sections from the reply, and (re)attaches the
     * item and email listeners; each call replaces the listeners set by the one before.
     */
    public void showUserCashpoints()
    {

        WebServices.userpollpoints(session.getAuthKey(), "cash", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp){
                // called when response HTTP status is "200 OK"
                System.out.println("user cash points "+resp.toString());
                try{
                    JSONObject datajson = resp.getJSONObject("data");
                    // Neither the auth check nor the error alert stops the parsing below, so
                    // points and the log are still read and shown.
                    String error= resp.getString("error");
                    Boolean auth=resp.getBoolean("auth");
                    if(!auth)
                    {
                        alert.activeSessionCheck(CashpointsActivity.this);
                    }
                    else if(!error.equals(""))
                    {
                        alert.showAlertOne(CashpointsActivity.this,error);
                    }
                    // Must be set before the filter lists are built, because populateFilterData
                    // formats it into the row text, e.g. "12.50" becomes "12.50 Euro".
                    points=datajson.getString("points");
                    populateFilterData();
                    populateFilterData1();


                    JSONArray cash_log=datajson.getJSONArray("log");
                    int cashpointslogsize=cash_log.length();
                    // Each answer replaces the rows of the one before (e.g. the refetch after a
                    // withdrawal); the new adapters below are attached in this same call.
                    cashpointsarraylist.clear();
                    // Each log entry becomes one row: elapsed time as the description and the
                    // summary as the title.
                    for(int i=0;i<cashpointslogsize;i++)
                    {
                        RowItem_myPoll item =new RowItem_myPoll();
                        JSONObject log = cash_log.getJSONObject(i);
                        String date = log.getString("transactiondate");
                        elapsedtime = etc.time(date, formattedDate , c);
                        item.setPollDesc(elapsedtime);
                        String summary=log.getString("summary");
                        // Only summaries containing "Sponsored" have every euro sign replaced by a
                        // dollar sign; others keep their text.
                        if(summary.contains("Sponsored"))
                        {
                            summary=summary.replace('€','$');
                        }
                        item.setPolltitle(summary);
                        cashpointsarraylist.add(item);
                    }


                    // Sections are added in display order: the balance section, an untitled
                    // section holding the redeem row, then the transaction summary.
                    Advanceadapter = new CashPointListAdapter1(CashpointsActivity.this);
                    Advanceadapter.setInfoPuupupListner(CashpointsActivity.this);

                    List<Map<String, ?>> headerList = new LinkedList<Map<String, ?>>();
                    headerList.add(createHeaderWithTitleAndOptionsTitle1("Cash Points", ""));
                    Advanceadapter.addSection("Cash Points",new SimpleAdapter(context, headerList, R.layout.custom_list_header_cashpoint,
                                    new String[] {ITEM_HEADER_TITLE1, ITEM_HEADER_COUNT1},

                                    new int[] {R.id.txt_header_title, R.id.txt_votes }),

                            new SimpleAdapter(context, filter_mapList,
                                    R.layout.listitem_filter_cashpoint,
                                    new String[] {ITEM_NAME, ITEM_VALUE },
                                    new int[] {R.id.answeradv_range, R.id.answeradv_rangeval }));

                    List<Map<String, ?>> headerList1 = new LinkedList<Map<String, ?>>();
                    headerList1.add(createHeaderWithTitleAndOptionsTitle1("", ""));
                    Advanceadapter.addSection("",new SimpleAdapter(context, headerList1, R.layout.custom_list_header_cashpoint,
                                    new String[] {ITEM_HEADER_TITLE1, ITEM_HEADER_COUNT1},

                                    new int[] {R.id.txt_header_title, R.id.txt_votes }),

                            new SimpleAdapter(context, filter_mapList1,
                                    R.layout.listitem_filter_cashpoint1,
                                    new String[] {ITEM_NAME1, ITEM_VALUE1 },
                                    new int[] {R.id.answeradv_range, R.id.answeradv_rangeval }));
                    // The summary section shares cashpointsarraylist, so the email button's size
                    // check sees exactly the rows shown here.
                    adapter= new CashPointListAdapter(context, CashpointsActivity.this, cashpointsarraylist);
                    List<Map<String, ?>> headerList2 = new LinkedList<Map<String, ?>>();
                    headerList2.add(createHeaderWithTitleAndOptionsTitle1("Summary", ""));
                    Advanceadapter.addSection("Summary",new SimpleAdapter(context, headerList2, R.layout.custom_list_header_cashpoint,
                                    new String[] {ITEM_HEADER_TITLE1, ITEM_HEADER_COUNT1},

                                    new int[] {R.id.txt_header_title, R.id.txt_votes }), adapter);
                    // The loader is hidden only once the adapter is ready; a JSONException leaves
                    // it visible.
                    spinner.setVisibility(View.GONE);
                    summaryList.setAdapter(Advanceadapter);



                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The connection alert appears only when the device reports no connectivity; other
            // failures just hide the loader.
            @Override
            public void onFailure(Throwable e, String response) {
                if (!alert.isConnectingToInternet(CashpointsActivity.this)) {
                    alert.showAlertOne(CashpointsActivity.this ,getResources().getString(R.string.ConnectionFailMsg));
                }
                spinner.setVisibility(View.GONE);
            }

        });

        // Only the list position is passed on; check decides which row acts.
        summaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                check(position);

            }
        });

        // With no log rows there is nothing to share, so an alert shows instead of the chooser.
        email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(cashpointsarraylist.size() < 1)
                {
                    alert.showAlertOne(CashpointsActivity.this, "Sorry , You can not send mail because there is no any cash summary.");
                }else {
                    // Capture errors are not rethrown, so the chooser opens anyway.
                    try {
                        // Capture errors are swallowed so the share chooser still opens,
                        // then without the picture.
                        captureScreenshotIfRequired1();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("plain/text");
                    email.putExtra(Intent.EXTRA_SUBJECT, "YouPOLL App");
                    email.putExtra(Intent.EXTRA_TITLE, "YouPOLL");
                    email.putExtra(Intent.EXTRA_TEXT, "Cash Summary");
                    // The picture is attached only when a path is held; one from an earlier
                    // successful capture stays in the field.
                    if (screenshotPath != null)
                        email.putExtra(Intent.EXTRA_STREAM, Uri.parse(screenshotPath));
                    startActivity(Intent.createChooser(email, "send email...."));
                }

            }
        });
    }
    /**
     * Colors the status bar only on API 21 and up; older devices keep the theme's bar.
     */
    private void setStausBarColor(){
        // only works for api level >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Below is for changing the color of the status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(CashpointsActivity.this,R.color.header_bg_color));
        }
    }
    /**
     * Only position 3 reacts. With the sections added in showUserCashpoints (a header, the balance
     * row, a second header, then the redeem row), that is the redeem row, assuming each section
     * lists its header before its rows.
     */
    public void check(int position)
    {

        switch (position) {
            case 3:
                // points must hold a number here; for example "0.00" parses to 0 and shows the
                // balance alert, while "5" goes on to the PayPal check.
                if(Float.parseFloat(points) >0)
                {
                    // An empty saved PayPal email blocks redeeming; any other value goes on to the
                    // confirmation dialog.
                    if(session.getPaypal().equals(""))
                    {
                        alert.showAlertOne(CashpointsActivity.this, "You have not entered your PayPal email. Please enter it from Settings screen and then try to redeem cash points." );
                    }
                    else
                    {
                        alert();
                    }

                }
                else
                {
                    alert.showAlertOne(CashpointsActivity.this, "You don't have sufficient balance.");
                }
                break;
        }

    }
    /**
     * Confirmation dialog; only its yes button starts the withdrawal, after dismissing itself.
     */
    public void alert() {
        LayoutInflater inflater =   LayoutInflater.from(context);
        View viewlayout = inflater.inflate(R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(CashpointsActivity.this);
        builder.setView(viewlayout);
        Button yes = (Button) viewlayout.findViewById(R.id.btn_yes);
        Button Cancle = (Button) viewlayout.findViewById(R.id.btn_Cancle);
        TextView textd = (TextView) viewlayout.findViewById(R.id.txt_dia);
        textd.setText("Make sure that you have entered your PayPal email correctly in Settings screen.");
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                    callToWithdraw();
            }
        });
        Cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog field is assigned here, before any click can happen, so both button handlers
        // can dismiss it.
        dialog = builder.create();
        dialog.show();

    }
    /**
     * Requests a withdrawal and, when status is "true", refreshes the whole screen through
     * showUserCashpoints.
     */
    public void callToWithdraw()
    {
        spinner.setVisibility(View.VISIBLE);

        WebServices.withdrawCash(session.getAuthKey(),  new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp){
                // called when response HTTP status is "200 OK"
                System.out.println("Response of normal search poll webservices"+resp.toString());
                spinner.setVisibility(View.GONE);
                try{
                    JSONObject datajson = resp.getJSONObject("data");
                    String error= resp.getString("error");

                    if(!error.equals(""))
                    {
                        System.out.println(""+error);
                    }
                    // Status arrives as a string and only the exact text "true" counts as success.
                    String resultstatus = resp.getString("status");
                    if(resultstatus.equals("true"))
                    {
                        // This value is soon overwritten by the "points" field read in the refetch
                        // that follows.
                        points=datajson.getString("cashpoints");
                        showUserCashpoints();
                    }
                    else
                        alert.showAlertOne(CashpointsActivity.this, error);

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Unlike the fetch, any withdrawal failure shows the connection message.
            @Override
            public void onFailure(Throwable e, String response) {
                alert.showAlertOne(CashpointsActivity.this ,getResources().getString(R.string.ConnectionFailMsg) );
                spinner.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Builds the single balance row from the current points; it must run before the adapters that
     * take filter_mapList are made.
     */
    public void populateFilterData() {
        context=getApplicationContext();
        filter_mapList = new LinkedList<Map<String, ?>>();


            filter_mapList.add(createFilterItem("You have acquired", points + " Euro"));



        }
    /**
     * Builds the single redeem row with an empty value, which check reaches by its position.
     */
    public void populateFilterData1() {
        context=getApplicationContext();
        filter_mapList1 = new LinkedList<Map<String, ?>>();


        filter_mapList1.add(createFilterItem1("Redeem cashpoints" , ""));



    }

    // take screen shot of listview
    public void captureScreenshotIfRequired1(){
        // Renders every adapter row off screen and stacks them into one tall image, so rows
        // scrolled out of view are included.
        Bitmap bmpToExport = null;
        ListAdapter adapter = summaryList.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        // Each row is measured at the list's width with free height, laid out, then its drawing
        // cache is collected and its height added to the total.
        for (int i = 0; i < itemscount; i++) {

            View childView = adapter.getView(i, null, summaryList);
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(summaryList.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            childView.layout(0, 0, childView.getMeasuredWidth(),
                    childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }

        // For example, rows 60, 40 and 80 pixels tall give a 180 pixel bitmap, drawn at y 0, 60
        // and 100 by the loop below.
        bmpToExport = Bitmap.createBitmap(summaryList.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bmpToExport);

        Paint paint = new Paint();
        int iHeight = 0;

        // Each row bitmap is recycled right after being drawn, since only the combined image is
        // kept.
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            bmp.recycle();
        }
        // Screen Shots get saved here in the below variable
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmpToExport.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Saves the image to the shared media store; the returned content URI string is what the
        // email intent attaches.
        screenshotPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmpToExport, "Title", null);

    }
    /**
     * Shows the cash point information text in an untitled dialog closed by its button.
     */
    private  void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cashpoint_info_popup);

        TextView informationText = (TextView)dialog.findViewById(R.id.informatuon);
        TextView title=(TextView)dialog.findViewById(R.id.title);
        title.setText("Cash Point");
        informationText.setText(getResources().getString(R.string.cashpoint_info));

        Button dialogButton = (Button) dialog.findViewById(R.id.closeButton);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Called by CashPointListAdapter1 through the listener registered in showUserCashpoints.
     */
    @Override
    public void showPopup() {
        showDialog();
    }
    }
