/*
 * Shows the account settings screen as an eleven-row list and turns a tap on each row into a
 * dialog, a popup, another activity or a web service call. Row text comes from SessionManager and
 * is rebuilt by showdetail whenever a saved edit succeeds. Edits go to the server through
 * WebServices first, and only a "true" status in the JSON reply copies the new value into the
 * session and onto the screen. Every dialog shares the builder and dialog fields, so the newest
 * dialog is the one the buttons dismiss. Banner ads load only when the session category is
 * "personal".
 */
package com.galvotro.polls.surveys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.galvotro.polls.surveys.model.SettingModelClass;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {
    SessionManager session;
    /**
     * Second-column text for each row, filled by showdetail at the same indices as values and
     * images; blank strings mean the row shows no value.
     */
    String[] data;
    String authkey;
    String emailid;
    String paypal,cattype;
    /**
     * Preference names for the two account slots; alert() flips between them when it signs the
     * current slot out.
     */
    String ACCOUNT1 = "youpollAccount1";
    String ACCOUNT2 = "youpollAccount2";
    /**
     * Shared by every dialog method: each one overwrites both before showing, and the button
     * listeners dismiss whatever the dialog field holds at click time.
     */
    AlertDialog.Builder builder;
    AlertDialog dialog;
    CustomSettingsAdapter adapter;
    FrameLayout settingBottom;
    TextView text_value,appVesrion;
    ListView settingslist;
    Intent intent;
    AlertDialogManager alert = new AlertDialogManager();
    Context context = this;
    TextView email_text;
    EditText emailedit;
    PopupWindow pwindo;
    /**
     * Privacy label as stored in the session; getPrivacy and getPrivacyPrivate store "Public" or
     * "Private" there.
     */
    String ispublic;
    /**
     * Read only in onCreate; showdetail shows 1 as "Random" and any other value as "New".
     */
    int defalutHomeType;

    private AdView mAdView;
    AdRequest adRequest;

    /**
     * Row titles; their order fixes the position numbers that selectrow dispatches on, so values,
     * images and the data array in showdetail must keep the same length (eleven) and order.
     */
    String[] values = new String[] {"How to use GalvoTro","Your email", "Setup PayPal", "Edit profile",
            "Switch/Add Account","Privacy Settings","Default App Home Page", "Send feedback or Report a Problem",
            "Create and share rosters:more apps on google play","Privacy policy, Terms and Conditions","Delete Account"
    };

    /**
     * Icons matched by index to values; a shorter array would make the loop in showdetail throw
     * ArrayIndexOutOfBoundsException.
     */
    Integer[] images = { R.drawable.howtouse,R.drawable.email1,R.drawable.paypal, R.drawable.editprofile,
            R.drawable.addaccount,R.drawable.setting,R.drawable.home_setting_ic,R.drawable.report,
            R.drawable.simple_rota_maker,R.drawable.privacypolicy, R.drawable.delete1};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setStausBarColor();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.settings_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        // Relaxes the thread policy for this thread so that disk or network work on the main
        // thread is not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        session = new SessionManager(getApplicationContext());
        authkey = session.getAuthKey();
        emailid = session.getEmail();
        paypal = session.getPaypal();
        ispublic=session.getisPublic();
        defalutHomeType=session.getDefaultAppHome();
        settingBottom = (FrameLayout)findViewById(R.id.setting_bottom);
        appVesrion = (TextView) findViewById(R.id.appVesrion);

        // For versionName "2.1" and versionCode 15 the label reads "Version : 2.1 and VersionCode
        // : 15"; if the package lookup fails, the label keeps its layout text.
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String versionName = pInfo.versionName;
            int versioncode= pInfo.versionCode;
            appVesrion.setText(String.format("Version : %s", versionName+" and VersionCode : "+versioncode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        TextView back=(TextView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                hideKeyboard(v);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        settingslist =(ListView)findViewById(R.id.list);

        // The ad view and category must be read before showdetail and the category check below,
        // because loadAdRequest and the ad listener depend on both.
        mAdView =(AdView) findViewById(R.id.adView);
        cattype = session.getCategory();
        showdetail();
        //Category is personal then only show set admob.

        if (cattype.toLowerCase().equals("personal")) {
            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int errorcode) {
                    // Each failed load immediately sends a fresh request through loadAdRequest, so
                    // loading repeats until one succeeds.
                    loadAdRequest();
                }

                @Override
                public void onAdLoaded() {

                }
                @Override
                public void onAdClosed() {

                }
            });
            loadAdRequest();
        } else {
            // For non-personal categories no ad is requested; instead the bottom container gets a
            // 30-pixel bottom margin (setMargins takes pixels).
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)settingBottom
                    .getLayoutParams();
            relParams.setMargins(0, 0, 0, 30);
            settingBottom.setLayoutParams(relParams);
        }

    }

    /**
     * Builds a new request each call and checks the category again, so an ad is shown only for
     * "personal"; otherwise the ad view is set to GONE and takes no space.
     */
    public void  loadAdRequest() {
        adRequest= new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        if (cattype.toLowerCase().equals("personal")) {
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);

        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
    /**
     * Status bar colouring exists only from Lollipop on; the translucent flag is cleared because a
     * translucent status bar would cover the colour set here.
     */
    private void setStausBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));    }
    }
    /**
     * Rebuilds the whole adapter from the session rather than patching rows, so it also
     * re-attaches the click listener through selectrow each time it runs.
     */
    public void showdetail() {

        emailid = session.getEmail();
        paypal = session.getPaypal();
        String defaultHomeType;
        // For example, defalutHomeType 2 (or 0) gives "New"; only 1 gives "Random".
        if (defalutHomeType == 1) {
            defaultHomeType = "Random";

        } else {
            defaultHomeType = "New";
        }
        // The indices line up with values: 1 is the email, 2 is PayPal, 5 is privacy and 6 is the
        // home page; all other rows show an empty string.
        data=new String[]{"",emailid,paypal,"","",ispublic,defaultHomeType,"","","",""};

        ArrayList<SettingModelClass> list = new ArrayList<SettingModelClass>();

        for (int i = 0; i < values.length; ++i) {
            list.add(new SettingModelClass(values[i],data[i], images[i]));
        }
        adapter = new CustomSettingsAdapter(SettingsActivity.this, R.layout.nameid_listitem, list);
        settingslist.setAdapter(adapter);

        selectrow();

    }

    /**
     * Dispatches on the tapped row's position, so adding or reordering entries in values means
     * updating these position checks too.
     */
    public void selectrow() {

        settingslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                email_text=(TextView)view.findViewById(R.id.email_text);
                    if (position == 0) {
                        Intent i = new Intent(SettingsActivity.this, SettingsTermsConditions.class);
                        i.putExtra("link_aboutus",getResources().getString(R.string.link_aboutus));
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if(position == 1){
                        // The email and PayPal rows both inflate the same layout and reuse the
                        // emailedit field, so only the pre-filled text and the save method differ.
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View dialogLayout = inflater.inflate(R.layout.alertdialog_settings, null);
                        builder = new AlertDialog.Builder(context);
                        builder.setView(dialogLayout);
                        Button yes_btn = (Button)dialogLayout.findViewById(R.id.yes_btn);
                        Button cancel_btn = (Button)dialogLayout.findViewById(R.id.cancel_btn);
                        emailedit = (EditText)dialogLayout.findViewById(R.id.emailid);
                        emailedit.setText(emailid);

                        yes_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty field skips validation and the request, and the dialog
                                // just closes.
                                if(emailedit.getText().toString().length()==0){

                                }else{

                                    String emailTxt= emailedit.getText().toString();
                                    boolean isEmailIdValid=  isEmailValid(emailTxt);
                                    // A valid address is stored in the emailid field before
                                    // setEmail, because setEmail reads the field instead of taking
                                    // a parameter; invalid input shows an alert and leaves the
                                    // field as it was.
                                    if(isEmailIdValid==true){
                                        emailid =emailTxt;
                                        setEmail();
                                    }else{
                                        alert.showAlertOne(SettingsActivity.this, "Enter a valid email id");
                                    }

                                }
                                // The dialog closes whatever the outcome; the server reply arrives
                                // later through setEmail's callback.
                                dialog.dismiss();
                            }
                        });
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog field is assigned before show, so the button listeners above,
                        // which read it only when clicked, dismiss this dialog.
                        dialog = builder.create();
                        dialog.show();
                    }
                    else if(position == 2){
                        email_text=(TextView)view.findViewById(R.id.email_text);

                        LayoutInflater inflater = LayoutInflater.from(context);
                        View dialogLayout = inflater.inflate(R.layout.alertdialog_settings, null);
                        builder = new AlertDialog.Builder(context);
                        builder.setView(dialogLayout);
                        Button yes_btn = (Button)dialogLayout.findViewById(R.id.yes_btn);
                        Button cancel_btn = (Button)dialogLayout.findViewById(R.id.cancel_btn);
                        emailedit = (EditText)dialogLayout.findViewById(R.id.emailid);
                        emailedit.setText(paypal);
                        yes_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                if(emailedit.getText().toString().length()==0){

                                }else{

                                    String paypalTxt= emailedit.getText().toString();

                                    // PayPal values must pass the same email pattern as the email
                                    // row; on success the paypal field is set before setpaypal
                                    // sends it.
                                    boolean isEmailIdValid=  isEmailValid(paypalTxt);
                                    if(isEmailIdValid==true){
                                        paypal =paypalTxt;
                                        setpaypal();
                                    }else{
                                        alert.showAlertOne(SettingsActivity.this, "Enter a valid email id");
                                    }

                                }

                                dialog.dismiss();

                            }
                        });
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog = builder.create();
                        dialog.show();
                    }

                    else if(position == 3){
                        Intent i = new Intent(SettingsActivity.this, EditProfile.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if(position == 4){
                        Intent i = new Intent(SettingsActivity.this, SwitchAccountActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if(position == 5) {
                        // Keeps the tapped row's value TextView so the privacy callbacks can write
                        // the new label into it; it must be set before the popup opens.
                        text_value=(TextView)view.findViewById(R.id.email_text);
                    initiatePopupWindow();

                }
                else if(position == 6){

                    // Row 6 is passed as a fixed index to setDefalutHomeType from inside the
                    // popup, so it must match the position of "Default App Home Page" in values.
                    showSetHomeTypePopup();
                }
                else if(position==9){

                    Intent i = new Intent(SettingsActivity.this, SettingsTermsConditions1.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                else if (position == 7) {

                    PackageManager pm = getApplicationContext().getPackageManager();
                    PackageInfo pi = null;
                    try {
                        pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The version code and device name are joined into the subject line, for
                    // example "...versioncode is 15 and device is ...".
                    String appVersionCode = pi.versionCode +"";
                    String appVersionName = pi.versionName+"";
                    String subject = "Youpoll feedback or report with versioncode is "+appVersionCode+" and device is "+ Devices.getDeviceName();
                    String title = session.getUsername() + " has invited you to YouPOLL App";
                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.setType("plain/text");
                    Email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                    Email.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{"feedback@support.example"});
                    // This second EXTRA_SUBJECT replaces the invitation title put earlier, so the
                    // version and device line is the subject that goes out.
                    Email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    Email.putExtra(Intent.EXTRA_TEXT, "");
                    // The later setType wins, so "text/html" is the type used both for the
                    // activity query below and for the intent that starts.
                    Email.setType("text/html");
                    // Searches the apps that can handle the intent for the Gmail package and keeps
                    // the first matching activity class name that is not empty.
                    List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(Email, 0);
                    String packageClass = null;
                    for (ResolveInfo app : resolveInfos) {
                        if (app.activityInfo.packageName.equals("com.google.android.gm")) {
                            packageClass = app.activityInfo.name;
                            if (packageClass != null && !packageClass.isEmpty()) {
                                break;
                            }
                        }
                    }
                    // Target Gmail only when it is installed
                    if (packageClass != null) {
                        Email.setClassName("com.google.android.gm", packageClass);
                    }
                    // With no app able to take the intent, the exception is caught and nothing
                    // happens on screen.
                    try {
                        startActivity(Email);
                    } catch (ActivityNotFoundException ex) {
                    }
                } else if (position == 8) {
                    String url = "https://play.google.com/store/apps/details?id=com.simplerotamaker";
                    Uri uri = Uri.parse(url);
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myIntent);
                  } else if (position == 10) {
                        // Asks for the account password in a masked field before the delete
                        // request is sent.
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View dialogLayout = inflater.inflate(R.layout.alertdialog_edittext, null);
                        builder = new AlertDialog.Builder(context);
                        builder.setView(dialogLayout);
                        Button delete_btn = (Button) dialogLayout.findViewById(R.id.popup_delete_btn);
                        Button cancel_btn = (Button) dialogLayout.findViewById(R.id.popup_cancle_btn);
                        final EditText pswd = (EditText) dialogLayout.findViewById(R.id.popup_edit);
                        pswd.setInputType(
                                InputType.TYPE_CLASS_TEXT |
                                        InputType.TYPE_TEXT_VARIATION_PASSWORD);

                        pswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        delete_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String pswdtxt = pswd.getText().toString();
                                // The dialog closes before deleteProfile, so the server reply is
                                // handled with no dialog on screen.
                                dialog.dismiss();
                                deleteProfile(pswdtxt);
                            }
                        });
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });
                        dialog = builder.create();
                        dialog.show();
                    }
            }
        });

    }
    /**
     * Sends the email in the emailid field with the "e" flag; the reply must carry "status" and
     * "error" strings, since a missing key throws JSONException, which is swallowed here.
     */
    public void setEmail(){

        WebServices.editProfile(authkey, emailid,"e", new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject responseObj) {
                System.out.println(" editProfile email "+responseObj.toString());
                try {
                    String status=responseObj.getString("status");
                    String error=responseObj.getString("error");

                    // A non-empty error string wins and is shown as an alert even if status is
                    // "true".
                    if(!error.equals("")){
                        alert.showAlertOne(SettingsActivity.this, error);
                    }else{
                        // Only a "true" status saves the email to the session and rebuilds the
                        // list, so the new address appears in row 1.
                        if(status.equals("true")){
                            session.setEmail(emailid);
                            showdetail();
                        }
                    }
                }catch(Exception e){

                }

            }

        });

    }
    /**
     * Same flow as setEmail but with the "p" flag and the paypal field, saving to the session's
     * PayPal entry on success.
     */
    public void setpaypal(){
        WebServices.editProfile(authkey, paypal,"p", new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject responseObj) {
                try {
                    String status=responseObj.getString("status");
                    String error=responseObj.getString("error");

                    if(!error.equals("")){
                        alert.showAlertOne(SettingsActivity.this, error);
                    }else{
                        if(status.equals("true")){
                            session.setPaypal(paypal);
                            showdetail();

                        }
                    }
                }catch(Exception e){

                }

            }

        });

    }
    /**
     * Saves the home type to the session at once, before any server call, then updates only the
     * text of the row at the given position and refreshes the adapter; homeType 1 shows "Random"
     * and anything else "New".
     */
    private void setDefalutHomeType(int homeType, int possition) {
        this.session.setDefaultAppHome(homeType);
        SettingModelClass setting = null;
        if (homeType == 1) {
            setting = adapter.getItem(possition);
            if (setting != null) {
                setting.setTextvalue("Random");
            }
            adapter.notifyDataSetChanged();
        } else {
            setting = adapter.getItem(possition);
            if (setting != null) {
                setting.setTextvalue("New");
            }
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Sends "1" to mark the profile public; the local ispublic shadows the field, so the field
     * keeps its old value while the session and the row label change.
     */
    public void getPrivacy(){

        String ispublic=Integer.toString(1);

        WebServices.editProfilePublic(authkey,ispublic, new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject responseObj) {
                try {
                    String status=responseObj.getString("status");
                    // On a "true" status the session stores the word "Public", while the row shows
                    // the public_key string resource in text_value, captured when row 5 was
                    // tapped.
                    if(status.equals("true")){
                        session.setisPublic("Public");
                        text_value.setText(getResources().getString(R.string.public_key));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }
    /**
     * Mirror of getPrivacy: sends "0" and, on a "true" status, stores "Private" and shows the
     * private_key string in the row.
     */
    public void getPrivacyPrivate(){

        String ispublic=Integer.toString(0);
        WebServices.editProfilePublic(authkey,ispublic, new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject responseObj) {
                System.out.println(" editProfile privacy setting "+responseObj.toString());
                try {
                    String status=responseObj.getString("status");
                    if(status.equals("true")){
                        session.setisPublic("Private");
                        text_value.setText(getResources().getString(R.string.private_key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Sends the typed password with the auth key; any status other than "true" is reported as an
     * incorrect password.
     */
    public void deleteProfile(String pswdtxt){

        WebServices.deleteProfile(authkey, pswdtxt, new JsonHttpResponseHandler() {

            public void onSuccess(JSONObject responseObj) {
                System.out.println(" deleteProfile webservice"+responseObj.toString());
                try {
                    String status=responseObj.getString("status");

                    if(status.equals("true")){
                        session.handleAccountDelete();
                        // The auth key is read again after handleAccountDelete; if it differs from
                        // the literal "access_authkey" the app opens WorldPollActivity, otherwise
                        // it opens LoginActivity and clears the task so back cannot return here.
                        if (!(session.getAuthKey().equalsIgnoreCase("access_authkey"))) {
                            Intent intent = new Intent(SettingsActivity.this, WorldPollActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }else{
                        alert.showAlertOne(SettingsActivity.this, "Password incorrect!!!");
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }


    /**
     * Shows the email dialog without pre-filling it; the OK button only prints what was typed,
     * since the local emailid shadows the field and nothing is saved.
     */
    public void alertbox(){

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alertdialog_settings, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        Button yes_btn = (Button)dialogLayout.findViewById(R.id.yes_btn);
        Button cancel_btn = (Button)dialogLayout.findViewById(R.id.cancel_btn);
        final EditText email = (EditText)dialogLayout.findViewById(R.id.emailid);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailid= email.getText().toString();
                System.out.println("emailid........."+emailid);
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows one message with a single button that finishes this activity instead of just closing
     * the dialog.
     */
    public void alertAndClose(String msg){

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alertdialog_neutral, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        Button yes_btn = (Button)dialogLayout.findViewById(R.id.neutral_ok);
        TextView dia_txt  = (TextView)dialogLayout.findViewById(R.id.neutral_dia);
        dia_txt.setText(msg);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        dialog = builder.create();
        dialog.show();
    }


    /**
     * Confirmation dialog for signing out of the current account slot; which screen opens next
     * depends on the primary and secondary ids in the session.
     */
    public void  alert(String msg){

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        Button yes_btn = (Button)dialogLayout.findViewById(R.id.btn_yes);
        Button cancle_btn = (Button)dialogLayout.findViewById(R.id.btn_Cancle);
        TextView dia_txt  = (TextView)dialogLayout.findViewById(R.id.txt_dia);
        dia_txt.setText(msg);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With both ids empty there is no other account left, so the session is cleared,
                // marked "false" and sent to login.
                if (session.getPrimaryId().equals("")) {
                    if (session.getSecondaryId().equals("")) {
                        session.clearSharedPref();
                        session.setStatus("false");
                        intent = new Intent(SettingsActivity.this, LoginActivity.class);

                    } else {
                        // With only a secondary id, the current slot is cleared and the preference
                        // name flips to the other slot; for example ACCOUNT1 becomes ACCOUNT2,
                        // then the primary id is blanked and the app opens WorldPollActivity.
                        if (session.getPrefname().equals(ACCOUNT1)) {
                            session.clearSharedPref();
                            session.setStatus("false");
                            session.setPrefname(ACCOUNT2);
                        } else {
                            session.clearSharedPref();
                            session.setStatus("false");
                            session.setPrefname(ACCOUNT1);
                        }
                        session.setPrimaryId("");
                        intent = new Intent(SettingsActivity.this, WorldPollActivity.class);
                    }
                } else {
                    // With a primary id present the same slot flip happens, but the secondary id
                    // is the one blanked.
                    if (session.getPrefname().equals(ACCOUNT1)) {
                        session.clearSharedPref();
                        session.setStatus("false");
                        session.setPrefname(ACCOUNT2);
                    } else {
                        session.clearSharedPref();
                        session.setStatus("false");
                        session.setPrefname(ACCOUNT1);
                    }
                    session.setSecondaryId("");
                    intent = new Intent(SettingsActivity.this, WorldPollActivity.class);
                }
                // The activity finishes after starting the next screen, so back does not return to
                // settings.
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();

    }


    /**
     * Opens the public/private chooser as a centred PopupWindow; each choice starts the matching
     * server call and closes the popup right away, and the row label changes only when the reply
     * comes back.
     */
    private void initiatePopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) SettingsActivity.this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // The layout is inflated into the pripub_layout view if this screen contains it; any
            // inflation or lookup failure is caught and only logged, so the tap then does nothing.
            View layout = inflater.inflate(R.layout.setting_popupwindow,
                    (ViewGroup) findViewById(R.id.pripub_layout));
            pwindo = new PopupWindow(layout);
            pwindo.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pwindo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

            Button public_btn = (Button) layout.findViewById(R.id.public_btn);
             public_btn.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {

                     getPrivacy();
                     pwindo.dismiss();
                 }
             });

            Button private_btn = (Button) layout.findViewById(R.id.private_btn);
            private_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getPrivacyPrivate();
                    pwindo.dismiss();
                }
            });
             Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pwindo.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lists "Random" and "New"; item 0 saves home type 1 and item 1 saves type 2, both into row 6.
     */
    private void showSetHomeTypePopup() {
        final CharSequence[] items = {"Random", "New"};

        LayoutInflater titleInflater = getLayoutInflater();
        View customTitleView = titleInflater.inflate(
                R.layout.custom_dialog_title_view, null);
        TextView dialogTitle = (TextView) customTitleView
                .findViewById(R.id.custom_dialog_title_text_view);
        dialogTitle.setText(getResources().getString(R.string.default_home_page_title));

        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.MyDialogTheme);
        builder.setCustomTitle(customTitleView);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    setDefalutHomeType(1, 6);
                }
                if (item == 1) {
                    setDefalutHomeType(2, 6);
                }
                dialog.cancel();
            }
        });

        builder.create().show();
    }
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly; the null check
     * covers a missing input service.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
