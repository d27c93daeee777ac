/*
 * Lets the user narrow a poll's audience by age range, gender, occupation and location, shows how
 * many users match, and covers the requested responses with poll points, a card payment, or both.
 * Each filter change calls checkForCriteria, which asks the server for the matching count and
 * stores it in matched_with; later taps check the requested count against that value. The points
 * balance is fetched once at creation into pollpoints. The points toggle splits the request into a
 * points-covered part (userresponse) and a remainder (rem), and the fee toggle charges rem through
 * the PayPal payment screen. A confirmed payment is reported through buypollpoints, whose reply
 * calls doneSponsoring, which returns the chosen filters and payment details to the calling
 * screen.
 */
package com.galvotro.polls.surveys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker listener so that the end-age picker's lower bound follows the start-age
 * picker.
 */
public class SponsorPollToactivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

    /**
     * The live environment makes payments that charge real money.
     */
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_LIVE;
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    /**
     * Handed to PayPalService in onCreate before any payment screen is opened.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID);
    /**
     * The three request codes must differ, because onActivityResult picks its branch by code
     * alone.
     */
    private static final int REQUEST_CODE_PAYMENT = 3;
    public static final int REQUEST_CODE_OCCUPATION=1;
    public static final int REQUEST_CODE_LOCATION=2;
    TextView age_text,gender_text,text,occupation_text,location_text,criteria_matched,pollpoints_text,payfee_text;
    /**
     * userresponse holds, as text, the number of responses covered by points; doneSponsoring
     * parses it, so it must hold digits by the time points are used.
     */
    String auth,agestr,gender,occupation,location,userresponse="";
    SessionManager session;
    ArrayList<RowItems> rowitems;
    CustomSponsorPoll adapter1;
    CustomInviteFriend adapter;
    ListView listView;
    AlertDialog.Builder builder;
    NumberPicker startinput,endinput;
    AlertDialog dialog;
    EditText response_editText;
    /**
     * requestuser mirrors the response-count field and stays "" when the field is empty; payfee is
     * the amount string read back from the payment confirmation.
     */
    String occid,locid,requestuser="",payfee="";
    /**
     * status1 tracks the points toggle and status2 tracks the fee toggle; each tap flips its flag.
     */
    boolean status,status1,status2;
    AlertDialogManager alert = new AlertDialogManager();
    String[] sponsor_type={"Select age range","Select gender","Select occupation","Select location"};
    Context context = this;
    private static final String TAG = "PaypalPayment";
    /**
     * matched_with starts at 0 until the server answers. pollpoints stays null until the balance
     * arrives. rem counts the responses that points do not cover, and pointsadded counts the
     * points bought for them.
     */
    Integer matched_with=0,maxage=0,minage=0,pollpoints,rem=0,pointsadded;
    Float amount=0.0f;
    /**
     * Set to 1 only when points alone cover the request or a purchase has completed;
     * doneSponsoring refuses to finish otherwise.
     */
    int sponsored=0;
    ImageView pointscheck,feecheck;
    String paypalid="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor_poll_toactivity);
        // These defaults are the exact strings doneSponsoring compares against to decide whether
        // to add ids and ages to the result.
        agestr = "All Ages";
        gender = "All Genders";
        occupation = "All Occupations";
        location = "All Locations";
        TextView back_btn = (TextView)findViewById(R.id.back);
        RelativeLayout relative = (RelativeLayout)findViewById(R.id.relative_2);
        pointscheck = (ImageView)findViewById(R.id.sponsorpollto_check_points);
        feecheck = (ImageView)findViewById(R.id.sponsorpollto_check_fee);
        session = new SessionManager(getApplicationContext());
        auth = session.getAuthKey();
        rowitems = new ArrayList<RowItems>();

        // One row is added per filter, and the row position selects the branch in onItemClick, so
        // the order of sponsor_type must match those branches.
        for (int i = 0; i < sponsor_type.length; i++) {
            RowItems items = new RowItems(sponsor_type[i]);
            rowitems.add(items);
        }

        response_editText =(EditText)findViewById(R.id.response_request);
        pollpoints_text=(TextView)findViewById(R.id.use_points);
        payfee_text=(TextView)findViewById(R.id.use_fee);

        criteria_matched = (TextView)findViewById(R.id.sponsorto_users);


        //start paypal service
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        // The service runs for the life of the screen and is stopped in onDestroy.
        startService(intent);

        listView=(ListView)findViewById(R.id.sponsor_listview);
        adapter1 = new CustomSponsorPoll(context,R.layout.invite_listitem, rowitems);
        listView.setAdapter(adapter1);
        Helper.getListViewSize(listView);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    // Keeps the tapped row's label so the age dialog's button can write the chosen
                    // range into it.
                    age_text = (TextView) view.findViewById(R.id.text_View1);
                    alertbox();
                }
                else if(position==1){
                    gender_text = (TextView) view.findViewById(R.id.text_View1);
                    // The first choice equals the default gender, so the filter can be reset.
                    final CharSequence[] items= {"All Genders","Female", "Male"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("");
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            gender = items[item].toString();
                            gender_text.setText(gender);
                            checkForCriteria();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else if(position==2){
                    occupation_text = (TextView) view.findViewById(R.id.text_View1);

                    Intent intent = new Intent(SponsorPollToactivity.this,OccupationActivity.class);
                    intent.putExtra("CallingActivity",4);
                    intent.putExtra("category","personal");
                    // The pick comes back in onActivityResult under REQUEST_CODE_OCCUPATION, which
                    // fills occupation and occid.
                    SponsorPollToactivity.this.startActivityForResult(intent, REQUEST_CODE_OCCUPATION);
                    SponsorPollToactivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
                else if(position==3){
                    location_text = (TextView) view.findViewById(R.id.text_View1);

                    Intent intent = new Intent(SponsorPollToactivity.this,CountryActivity.class);
                    intent.putExtra("CallingActivity",4);
                    // The pick comes back under REQUEST_CODE_LOCATION and fills location and
                    // locid.
                    SponsorPollToactivity.this.startActivityForResult(intent, REQUEST_CODE_LOCATION);
                    SponsorPollToactivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }

            });

        // The balance is read once. If the reply never arrives or fails to parse, pollpoints stays
        // null and the points toggle sends the whole request to rem.
        WebServices.userpollpoints(auth, "poll", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("Response of pollpoints webservices" + response.toString());

                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    // The server sends points as a string, so it is parsed here.
                    pollpoints = Integer.parseInt(jsonObject.getString("points"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
            }
        });

        response_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-reads the count, and an empty field sets rem to 0, so rem always
                // starts as the full request until points are applied.
                requestuser = s.toString();
                if (requestuser.equals("")) {
                    rem = 0;
                }
                else
                    rem = Integer.parseInt(requestuser);
                // A new count undoes the points choice made for the old one.
                status1 = false;
                sponsored = 0;
                pointscheck.setVisibility(View.INVISIBLE);
                pollpoints_text.setText("");
            }
        });

        //RelativeLayout for Use Poll points
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same two checks guard onBuyPressed: a count must exist and must not exceed
                // the last matched count.
                if (requestuser.equals("")) {
                    alert.showAlertOne(context, "Enter the number of responses requested.");
                } else if(Integer.parseInt(requestuser)> matched_with){
                    alert.showAlertOne(context, "You have selected more than the available number of users");
                }

                else {
                    // Each tap flips the choice, so a second tap undoes it in the else branch.
                    status1 = !status1;
                    if (status1) {

                        pointscheck.setVisibility(View.VISIBLE);
                        if(pollpoints!=null){
                            // One response costs 10 points. For example, with a balance of 75,
                            // pointtousr is 7. A request of 5 fits: the screen shows 50, sponsored
                            // becomes 1 and userresponse becomes "5".
                            Integer pointtousr=pollpoints/10;
                            Integer userresponse=Integer.parseInt(requestuser);
                            if(userresponse<=pointtousr){
                                // pollpoints stays the balance; this many are spent
                                pollpoints_text.setText(""+userresponse*10);
                                sponsored=1;
                                // The field is written by qualified name because the local
                                // userresponse hides it.
                                SponsorPollToactivity.this.userresponse=userresponse.toString();
                            }
                            else{
                                // For a request of 12 with a balance of 75, the balance is cut to
                                // 70, the screen shows 120, rem becomes 5 and userresponse becomes
                                // "7"; sponsored stays 0, so the fee step must cover the rest.
                                pollpoints=pointtousr*10;
                                Integer extra_points=userresponse*10;
                                pollpoints_text.setText(""+extra_points);
                                rem=userresponse-pointtousr;
                                SponsorPollToactivity.this.userresponse=pointtousr.toString();

                            }
                        }
                        else{
                            // While the balance is unknown, no points are applied and the whole
                            // request is left for payment.
                            pollpoints_text.setText("");
                            sponsored=0;
                            rem=Integer.parseInt(requestuser);

                        }

                    } else {
                        // Unticking returns the whole request to rem.
                        pointscheck.setVisibility(View.INVISIBLE);
                        pollpoints_text.setText("");
                        rem=Integer.parseInt(requestuser);
                        sponsored=0;
                    }

                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                SponsorPollToactivity.this.finish();
                SponsorPollToactivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        checkForCriteria();

    }

    public void checkForCriteria() {
        // Sends the current filters. occid and locid stay null until their picker returns. Only
        // onSuccess is handled, so without a reply matched_with keeps its previous value.
        WebServices.SponsoredUserCount(auth, agestr, gender, occupation,occid,location,locid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    matched_with = response.getInt("data");
                    // The plural is used only above 1, so a count of 0 reads "0 user".
                    if(matched_with>1)
                        criteria_matched.setText(String.format("%d users", matched_with));
                    else
                        criteria_matched.setText(String.format("%d user", matched_with));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }
    //Opens the age range picker dialog
    public void alertbox(){

        // Builds a fresh dialog on each call, so pickers and the checkbox start from their layout
        // defaults every time.
        View customView = LayoutInflater.from(context).inflate(R.layout.range_input_dialogbox,null);

        builder = new AlertDialog.Builder(SponsorPollToactivity.this);
        builder.setTitle("");
        builder.setView(customView);
        startinput = (NumberPicker) customView.findViewById(R.id.start_age);
        endinput = (NumberPicker)customView.findViewById(R.id.end_age);
        final CheckBox allcheck = (CheckBox)customView.findViewById(R.id.all);
        Button positive = (Button)customView.findViewById(R.id.positive);

        // The end picker gets its bounds only in onValueChange, once the start value moves.
        startinput.setMaxValue(100);
        startinput.setMinValue(0);
        startinput.setOnValueChangedListener(this);

        // The dialog is not cancelable, so only the button inside the layout closes it.
        builder.setCancelable(false);

        allcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                                                @Override

                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                                {
                                                    if (isChecked)
                                                    {
                                                        startinput.setEnabled(false);
                                                        endinput.setEnabled(false);
                                                    }

                                                    else
                                                    {
                                                        startinput.setEnabled(true);
                                                        endinput.setEnabled(true);

                                                    }
                                                }
                                            }
        );


        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built before the checks. For example, 18 and 35 give "18-35".
                agestr=startinput.getValue()+"-"+endinput.getValue();
                // The "All Ages" checkbox wins over any picker values and sends the default
                // string.
                if(allcheck.isChecked()){
                    agestr="All Ages";
                    age_text.setText(agestr);
                    checkForCriteria();
                    dialog.dismiss();

                }
                else if(agestr.equals("0-0")){
                    // When both pickers are 0, the dialog closes without a new count or label,
                    // though agestr already holds "0-0" at this point.
                    dialog.dismiss();
                }
                else {
                    Log.d("Range ", "" + agestr);
                    age_text.setText(agestr);
                    // minage and maxage change only here, and doneSponsoring sends them whenever
                    // agestr is not "All Ages".
                    minage = startinput.getValue();
                    maxage = endinput.getValue();
                    checkForCriteria();
                    dialog.dismiss();
                }
            }
        });
        dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Keeps the end age from going below the start age. For example, a start of 20 limits the
        // end picker to 20 through 100.
        endinput.setMaxValue(100);
        endinput.setMinValue(startinput.getValue());
    }


    /**
     * Its View parameter matches the signature Android requires for click handlers named in a
     * layout.
     */
    public void getAllValues(View view){
        doneSponsoring();

    }

    public void doneSponsoring(){

        // Collects the filters first, so that both finishing paths below can use them.
        Intent i1=new Intent();
        i1.putExtra("age",agestr);
        if(!agestr.equals("All Ages")){
            i1.putExtra("minage",minage);
            i1.putExtra("maxage",maxage);
        }
        i1.putExtra("gender",gender);
        i1.putExtra("occupation",occupation);
        if(!occupation.equals("All Occupations")){
            // occid is the text form of the picker's int, so it is parsed back here.
            i1.putExtra("occupationid",Integer.parseInt(occid));
        }
        i1.putExtra("location",location);
        if(!location.equals("All Locations")){
            i1.putExtra("locationid",Integer.parseInt(locid));
        }
        // With no request, the screen closes without setResult, so the caller receives
        // Activity.RESULT_CANCELED.
        if (requestuser.equals("")) {
            SponsorPollToactivity.this.finish();
            SponsorPollToactivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if(Integer.parseInt(requestuser)> matched_with){
            alert.showAlertOne(context, "You have selected more than the available number of users");
        }

        else {
            // This passes only after the points toggle or a purchase set sponsored to 1 and the
            // balance covers 10 points per requested response. For example, 12 requested needs at
            // least 120.
            if (pollpoints != null && pollpoints >= (Integer.parseInt(requestuser) * 10) && Integer.parseInt(requestuser)<= matched_with && sponsored==1) {
                sponsored=1;
                i1.putExtra("sponsored", String.valueOf(sponsored));
                i1.putExtra("response",userresponse);
                // Reports the points spent: 10 for each response covered by points.
                i1.putExtra("pollpoints", Integer.parseInt(userresponse) * 10);
                i1.putExtra("cashpoints",payfee);
                i1.putExtra("cashresponses",String.valueOf(pointsadded));
                i1.putExtra("paypalid",paypalid);
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1, i1);
                SponsorPollToactivity.this.finish();
                SponsorPollToactivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            else {
                alert.showAlertOne(context, "Insufficient poll points to sponsor this poll");
            }
        }
    }

    public void onBuyPressed(View pressed){
        System.out.println("user requested "+requestuser);
        if (requestuser.equals("")) {
            alert.showAlertOne(context, "Enter the number of responses requested.");
        }
        else if(Integer.parseInt(requestuser)> matched_with){
            alert.showAlertOne(context, "You have selected more than the available number of users");
        }
        else {
            // Flips the fee choice on each tap, independent of the points choice.
            status2 = !status2;
            if (status2) {
                feecheck.setVisibility(View.VISIBLE);
                // Shows how many responses are left to pay for.
                payfee_text.setText("" + rem);
                // When points already cover everything, rem is 0 and no payment screen opens,
                // though the tick is still shown.
                if(rem>0){
                    // The price is one cent per response. For example, a rem of 5 gives 0.05 USD;
                    // going through toString gives BigDecimal the decimal text "0.05" instead of
                    // the float's exact binary value.
                    amount=(float)(rem*.01);
                    PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(amount.toString()), "USD", "YouPoll",
                        PayPalPayment.PAYMENT_INTENT_SALE);

                    Intent intent = new Intent(SponsorPollToactivity.this, PaymentActivity.class);

                    intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

                    // The outcome returns to onActivityResult under REQUEST_CODE_PAYMENT.
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    }
            } else {
                feecheck.setVisibility(View.INVISIBLE);
                payfee_text.setText("");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OCCUPATION) {
            if (resultCode == Activity.RESULT_OK) {
                occupation = data.getStringExtra("occname");
                // A missing id becomes "0" through the default of getIntExtra.
                occid = String.valueOf(data.getIntExtra("occid", 0));
                System.out.println("Test values ...... " + occupation + "........" + occid);
                occupation_text.setText(occupation);
                checkForCriteria();

            }
        }
        else if(requestCode == REQUEST_CODE_LOCATION) {
            if (resultCode == Activity.RESULT_OK) {
                location = data.getStringExtra("locname");
                locid = String.valueOf(data.getIntExtra("locid", 0));
                System.out.println("Test values ...... " + location + "........" + locid);
                location_text.setText(location);
                checkForCriteria();
            }
        }
        else if(requestCode == REQUEST_CODE_PAYMENT){
            if (resultCode == Activity.RESULT_OK) {
                System.out.println("paypal data :   "+data);
                PaymentConfirmation confirm =
                        data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.i(TAG, confirm.toJSONObject().toString(4));

                        Log.i(TAG, confirm.getPayment().toJSONObject()
                                .toString(4));

                        // The payment id is read from the "response" object in the confirmation
                        // JSON and passed both to the server and to the result.
                        paypalid=confirm.toJSONObject().getJSONObject("response").getString("id");
                        // Buys 10 points per paid response. For example, a rem of 5 buys 50.
                        pointsadded=rem*10;
                        // Keeps the charged amount as text to return as the cashpoints extra.
                        payfee=confirm.getPayment().toJSONObject().getString("amount");
                        // Asks the server to credit the bought points. Only onSuccess is handled,
                        // and only that path reaches doneSponsoring.
                        WebServices.buypollpoints(auth, pointsadded.toString(), paypalid, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                System.out.println("Response of buypollpoints webservices"+response.toString());
                                try {
                                    // The status is compared as the string "true"; any other value
                                    // leaves the screen open with nothing more done.
                                    String status=response.getString("status");
                                    if(status.equals("true")){
                                        JSONObject jsonObject=response.getJSONObject("data");
                                        // Replaces the local balance with the server's updated
                                        // total, which doneSponsoring checks against the request.
                                        pollpoints=jsonObject.getInt("pollpoints");
                                        // Treats the whole request as points-covered now. For
                                        // example, 12 requested with a new balance of at least 120
                                        // lets doneSponsoring return 12 as the response count.
                                        userresponse=requestuser;
                                        sponsored=1;
                                        doneSponsoring();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        // A malformed confirmation only logs, so no points are credited and the
                        // screen stays open.
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(
                        TAG,
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the startService call in onCreate.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back closes the screen with the reverse slide and sets no result.
        SponsorPollToactivity.this.finish();
        SponsorPollToactivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    private void hideKeyboard(View view) {
        InputMethodManager imm =(InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before leaving, so it does not linger over the previous screen.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
