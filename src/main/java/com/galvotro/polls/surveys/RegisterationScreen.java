/*
 * Registers a new account from a form holding a username, password, profile picture, a personal or
 * business type, gender, birth year, occupation and location, and posts it through
 * WebServices.registration. onCreate binds the views and sets the starting account type from the
 * "action" and "CurrentCategory" intent extras. onClick opens pickers and sub-activities, and
 * onActivityResult copies their answers into occup, occid, locat and locid, which postOnServer
 * then checks and sends. A Firebase instance ID token is fetched when the session holds none; if
 * the user submits before it arrives, isNotRegisteredOnGoogle makes the token callback run
 * postOnServer again. On success the SessionManager receives the login data, and a dialog leads on
 * to WorldPollActivity.
 */
package com.galvotro.polls.surveys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the profile picture, gender, year, occupation and
 * location views, and its own focus listener for the two text fields; the NumberPicker listener
 * method is empty.
 */
public class RegisterationScreen extends AppCompatActivity implements View.OnClickListener, NumberPicker.OnValueChangeListener,View.OnFocusChangeListener {
    EditText usrnm, pswd;
    ImageView profilepic;
    RadioGroup rg;
    TextView gender, yearofbirth, occupation, policy,policyline2, location;
    Button signin;
    String profile;
    String status, regId;
    ProgressBar spinner;
    Context context;
    public static String[] list;
    public static String[] listocc;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * gend and year are only read from the screen for a Personal account, occid and locid only
     * arrive through onActivityResult, and only category starts as an empty string; the rest start
     * as null.
     */
    String gend, year, locat, un, pw, cat, occid, locid, category = "";
    AlertDialog.Builder builder;
    AlertDialog dialog;
    /**
     * These request codes share onActivityResult with 0 (occupation) and 3 (location), so all four
     * values must stay distinct.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLERY = 2;
    File attachment;
    File myFile;
    Boolean confirmation;
    String primaryid = "";
    /**
     * Read from the "action" extra; 1 means this registration adds a second account linked to
     * primaryid, and 0 is the ordinary sign-up.
     */
    Integer getAction = 0;
    NumberPicker npyear;
    /**
     * Replaced in onCreate by the real current year, which sets the top of the birth-year picker.
     */
    Integer currentYear = 2014;
    SessionManager session;
    RadioButton personal, business, radioButton;
    TableLayout table;
    TableRow row4, row5;
    File dataFile;

    /**
     * Set when the user submits before the Firebase token exists, so the token callback knows to
     * call postOnServer again.
     */
    private boolean isNotRegisteredOnGoogle;
    static final String TAG = "Registration Activity";

    /**
     * The session's preference name toggles between these two values when a second account is
     * added.
     */
    String ACCOUNT1 = "youpollAccount1";
    String ACCOUNT2 = "youpollAccount2";

    String occup;
/**
 * Set by the radio handlers, but postOnServer chooses the account type from the checked radio
 * button's label, not from this flag.
 */
boolean isPersonal = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setStausBarColor();
        // Logs a VIEW_ITEM analytics event with category "screen" and this screen's name.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.registration_activity));
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        context = this;

        table = (TableLayout) this.findViewById(R.id.reg_table);
        row4 = (TableRow) this.findViewById(R.id.tableRow4);
        row5 = (TableRow) this.findViewById(R.id.tableRow5);
        usrnm = (EditText) this.findViewById(R.id.reg_username);
        pswd = (EditText) this.findViewById(R.id.reg_password);
        profilepic = (ImageView) this.findViewById(R.id.reg_profile);
        rg = (RadioGroup) this.findViewById(R.id.reg_radioGroup1);
        personal = (RadioButton) this.findViewById(R.id.reg_radio0);
        business = (RadioButton) this.findViewById(R.id.reg_radio1);
        gender = (TextView) findViewById(R.id.reg_gender);
        yearofbirth = (TextView) findViewById(R.id.reg_yob);
        occupation = (TextView) findViewById(R.id.reg_occupation);
        location = (TextView) this.findViewById(R.id.reg_location);
        signin = (Button) findViewById(R.id.reg_signin);
        policy = (TextView) this.findViewById(R.id.reg_policy);
        this.policyline2  = (TextView) this.findViewById(R.id.reg_policy2);
        spinner = (ProgressBar) findViewById(R.id.reg_loader);
        spinner.setVisibility(View.GONE);

        TextView headerName = (TextView) findViewById(R.id.reg_tv2);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat_light.otf");
        headerName.setTypeface(typeface);


        TextView backbtn = findViewById(R.id.login_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // The session must exist before the token check below and before every later read of the
        // stored registration id.
        session = new SessionManager(getApplicationContext());

        // With this year as 2024, the picker later offers 1914 to 2024.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // An empty stored id starts an asynchronous token request; regId stays null until
        // storeRegistrationId runs in its callback.
        if (session.getRegistrationId().equals("")) {
            getFireBaseRegisterToken();
        } else {
            regId = session.getRegistrationId();
        }

        // getting intent values that who sstarted the activity
        getAction = getIntent().getIntExtra("action", 0);

        // When adding a second account, the new one must differ from the current one: a business
        // account forces Personal and disables Business, and a personal account shows the business
        // notice and disables Personal.
        if (getAction == 1) {
            primaryid = getIntent().getStringExtra("primaryid");

            // The CurrentCategory extra is expected to be present whenever action is 1.
            category = getIntent().getStringExtra("CurrentCategory");
            if (category.equalsIgnoreCase("business")) {
                personal.setButtonDrawable(R.drawable.green_radio);
                personal.setTextColor(Color.parseColor("#FFFFFF"));
                personal.setChecked(true);
                business.setChecked(false);
                business.setEnabled(false);
                business.setButtonDrawable(R.drawable.deselect_redio_btn);
                business.setTextColor(getResources().getColorStateList(android.R.color.darker_gray));
                row4.setVisibility(View.VISIBLE);
                row5.setVisibility(View.VISIBLE);
                gender.setText("Gender");
                yearofbirth.setText("Year Of Birth");
                occupation.setText("Select Occupation");
                location.setText("Select Location");
            } else if (category.equalsIgnoreCase("personal")) {
                // The switch to Business only happens after the user taps OK in this dialog,
                // inside businessInfo.
                businessInfo("business accounts optimized for viewing and creating polls and surveys. Voting is inactivated.");
                personal.setEnabled(false);
            }

        } else {
            // Default view
            personal.setButtonDrawable(R.drawable.green_radio);
            personal.setTextColor(Color.parseColor("#FFFFFF"));
            personal.setChecked(true);
            business.setChecked(false);
            business.setButtonDrawable(R.drawable.deselect_redio_btn);
            business.setTextColor(getResources().getColorStateList(android.R.color.darker_gray));
            row4.setVisibility(View.VISIBLE);
            row5.setVisibility(View.VISIBLE);
            gender.setText("Gender");
            yearofbirth.setText("Year Of Birth");
            occupation.setText("Select Occupation");
            location.setText("Select Location");
            isPersonal = true;
        }


        // Tapping the password field wipes what was typed and applies the masking transformation
        // again.
        pswd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pswd.setText("");
                pswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });


        usrnm.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The alert fires when the length reaches exactly 15, so it shows once on typing
                // the fifteenth character and not again for longer input.
                if (s.length() == 15) {
                    alert.showAlertOne(context, "Username can't be more than 15 characters.");
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


                if (s.equals(" ")) {
                    alert.showAlertOne(context, "Spaces are not allowed!!");
                }

            }

        });


        // Both fields hide the soft keyboard when they lose focus, through onFocusChange.
        usrnm.setOnFocusChangeListener(this);
        pswd.setOnFocusChangeListener(this);
        // Selecting Personal shows rows 4 and 5 again and resets the occupation text, because
        // business and personal occupations are picked separately.
        personal.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View view) {
                personal.setButtonDrawable(R.drawable.green_radio);
                personal.setTextColor(Color.parseColor("#FFFFFF"));
                personal.setChecked(true);
                business.setChecked(false);
                business.setButtonDrawable(R.drawable.deselect_redio_btn);
                business.setTextColor(getResources().getColorStateList(android.R.color.darker_gray));

                row4.setVisibility(View.VISIBLE);
                row5.setVisibility(View.VISIBLE);

                occupation.setText("Select Occupation");

                isPersonal = true;
            }
        });


        business.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // isPersonal is cleared at once, but the radio state and hidden rows only change
                // when the notice dialog's OK is tapped.
                businessInfo("business accounts optimized for viewing and creating polls and surveys. Voting is inactivated.");
                isPersonal = false;
            }
        });


        profilepic.setOnClickListener(this);
        gender.setOnClickListener(this);
        yearofbirth.setOnClickListener(this);
        occupation.setOnClickListener(this);
        location.setOnClickListener(this);
        // Every tap on sign-in runs the full check and post again.
        signin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postOnServer();
            }
        });


        SpannableString content = new SpannableString("Privacy policy, terms and conditions");
        // The span covers the whole text, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        this.policyline2.setText(content);
        policyline2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // CallingActivity 90 goes to the terms screen with the intent.
                Intent settingTermConiditionIntent = new Intent(RegisterationScreen.this,SettingsTermsConditions1.class);
                settingTermConiditionIntent.putExtra("CallingActivity", 90);
                startActivity(settingTermConiditionIntent );
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });



    }

    private void setStausBarColor() {
        // Window.setStatusBarColor exists from API 21 (Lollipop), so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));

        }
    }

    /* Validates the form and sends the registration request for the selected account type */
    public void postOnServer() {

        this.un = this.usrnm.getText().toString();
        this.pw = this.pswd.getText().toString();
        this.spinner.setVisibility(View.VISIBLE);
        // The account type comes from the checked button's text, so postOnServer relies on the
        // labels reading "Personal" and "Business".
        this.radioButton = (RadioButton) findViewById(this.rg.getCheckedRadioButtonId());
        this.cat = radioButton.getText().toString();
        System.out.println("category check 3" + cat);

        // This resolves to the same private imageDir file that saveProfileImage writes, so a
        // picked picture is found here by name; the File object is passed on even if nothing was
        // saved.
        attachment = getAttachmentFile("regprofile.jpg");
        if (attachment.exists()) {

            try {

                System.out.println("youpoll1");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }



        // For a Business account gend and year are not refreshed, so they keep whatever value they
        // held before, null if never set.
        if (cat.equals("Personal")) {
            this.gend = this.gender.getText().toString();
            this.year = this.yearofbirth.getText().toString();
        }

        this.occup = this.occupation.getText().toString();
        this.locat = this.location.getText().toString();
        Log.d("username", un + " " + gend + " " + year + " " + occup + " " + cat);
        Log.d("rem", locat);

        // Checks compare the shown text with the placeholders; for example an untouched occupation
        // still reads "Select Occupation", and in business mode "Select Business", so either one
        // stops the post.
        if (un.isEmpty() || pw.isEmpty() || occup.equals("Select Occupation")||occup.equals("Select Business")||locat.equals("Select Location")) {
            spinner.setVisibility(View.GONE);
            alert.showAlertOne(context, "Please complete all fields so you can potentially earn money from sponsored polls that meet your demographic");
        } else {

            //------------------------------------------PERSONAL CASE-------------------------------------------------------//
            if (cat.equalsIgnoreCase("personal")) {

                // Personal accounts also need gender and birth year moved off their placeholder
                // text.
                if  (gend.equals("Gender")||year.equals("Year Of Birth")) {
                    spinner.setVisibility(View.GONE);
                    alert.showAlertOne(context, "Please complete all fields so you can potentially earn money from sponsored polls that meet your demographic");
                } else {

                    // Without a token the request is deferred: the flag is set and a new token is
                    // fetched, and its callback calls postOnServer again, which reads the form
                    // afresh.
                    if(regId != null) {
                        WebServices.registration(regId,primaryid,un, pw, attachment, cat, gend, year, occid, locid, new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(JSONObject response) {
                                System.out.println("Response of personal login webservices" + response.toString());

                                try {
                                    JSONObject jobj = response.getJSONObject("data");
                                    // A non-empty "error" string is shown to the user as is; only
                                    // an empty one leads on to the status check.
                                    String errormsg = response.getString("error");
                                    if (!errormsg.equals("")) {
                                        spinner.setVisibility(View.GONE);
                                        alert.showAlertOne(context, "" + errormsg);
                                    } else {
                                        status = response.getString("status");
                                        // Status is compared as the string "true", so a missing or
                                        // other value leaves the screen and spinner as they are.
                                        if (status.equals("true")) {
                                            String auth = response.getString("authkey");
                                            String membership = jobj.getString("membership");

                                            //***************Data inserted into session for adding secondary Id*****************

                                            if (getAction == 1) {
                                                session.setSecondaryId(jobj.getString("userid"));
                                                if (session.getPrefname().equals(ACCOUNT1)) {
                                                    session.setPrefname(ACCOUNT2);
                                                } else {
                                                    session.setPrefname(ACCOUNT1);
                                                }
                                                session.clearSharedPref();
                                                session.setPrimaryId(primaryid);
                                                Log.d("primary key", session.getPrimaryId());
                                            }


                                            // The login session, status, auth key and membership
                                            // are written after the account switch above, so they
                                            // land under the new preference name when action is 1.
                                            session.createLoginSession(jobj.getString("userid"), jobj.getString("username"), auth);
                                            session.setStatus(status);
                                            session.setAuthKey(auth);
                                            session.setMembership(membership);
                                            // occid was set together with the occupation text in
                                            // onActivityResult, and validation required that text,
                                            // so it holds a decimal integer string here.
                                            session.setOccupationDetail(Integer.parseInt(occid), occup);
                                            spinner.setVisibility(View.GONE);
                                            View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_neutral, null);
                                            builder = new AlertDialog.Builder(context);
                                            builder.setView(view);
                                            Button neutral = view.findViewById(R.id.neutral_ok);
                                            TextView txtView = view.findViewById(R.id.neutral_dia);
                                            txtView.setText("Signup successful. Please add email account under settings if you wish to retrieve forgotten password.");
                                            // On the personal path the form values are stored with
                                            // PutSharedPref only when OK is tapped, whereas the
                                            // business path stores them before the dialog opens.
                                            neutral.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(RegisterationScreen.this, WorldPollActivity.class);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                    session.PutSharedPref(un, pw, profile, cat, gend, year, occup, locat);
                                                }
                                            });
                                            // The listener reads the dialog field when OK is
                                            // tapped, and by then this assignment has run.
                                            dialog = builder.create();
                                            dialog.show();

                                        }
                                    }
                                } catch (JSONException e) {
                                }

                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                                spinner.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Registration ID not set
                        isNotRegisteredOnGoogle = true;
                        getFireBaseRegisterToken();
                    }
                }

            }
            //------------------------------------------BUSINESS CASE-------------------------------------------------------//
            else if (cat.equalsIgnoreCase("business")) {

                // The business path posts without checking regId and sends gend and year exactly
                // as they are held.
                WebServices.registration(regId,primaryid,un, pw, attachment, cat, gend, year, occid, locid, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        System.out.println("Response of Business login webservices" + response.toString());

                        try {
                            JSONObject jobj = response.getJSONObject("data");
                            String errormsg = response.getString("error");
                            if (!errormsg.equals("")) {
                                spinner.setVisibility(View.GONE);
                                alert.showAlertOne(context, "" + errormsg);
                            } else {
                                status = response.getString("status");
                                // This repeats the personal success steps, except that
                                // PutSharedPref runs straight away rather than from the OK button.
                                if (status.equals("true")) {

                                    String auth = response.getString("authkey");
                                    String membership = jobj.getString("membership");

                                    //***************Data inserted into session for adding secondary Id*****************

                                    if (getAction == 1) {
                                        session.setSecondaryId(jobj.getString("userid"));
                                        if (session.getPrefname().equals(ACCOUNT1)) {
                                            session.setPrefname(ACCOUNT2);
                                        } else {
                                            session.setPrefname(ACCOUNT1);
                                        }
                                        session.clearSharedPref();
                                        session.setPrimaryId(primaryid);
                                        Log.d("primary key", session.getPrimaryId());
                                    }

                                    session.createLoginSession(jobj.getString("userid"), jobj.getString("username"), auth);
                                    session.setStatus(status);
                                    session.setAuthKey(auth);
                                    session.setMembership(membership);

                                    session.PutSharedPref(un, pw, profile, cat, gend, year, occup, locat);
                                    session.setOccupationDetail(Integer.parseInt(occid), occup);
                                    spinner.setVisibility(View.GONE);
                                    View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_neutral, null);
                                    builder = new AlertDialog.Builder(context);
                                    builder.setView(view);
                                    Button neutral = view.findViewById(R.id.neutral_ok);
                                    TextView txtView = view.findViewById(R.id.neutral_dia);
                                    txtView.setText("Signup successful. Please add email account under settings if you wish to retrieve forgotten password.");
                                    neutral.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(RegisterationScreen.this, WorldPollActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        }
                                    });
                                    dialog = builder.create();
                                    dialog.show();

                                }
                            }
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                        spinner.setVisibility(View.GONE);
                    }
                });

            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen item's text replaces the placeholder, so validation accepts only "Female"
            // or "Male".
            case R.id.reg_gender:
                final CharSequence[] items = {"Female", "Male"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        gender.setText(items[item].toString());

                    }
                });
                AlertDialog genderDialog = builder.create();
                genderDialog.show();
                break;

            case R.id.reg_profile:

                //Dialog build for Camera
                String[] options = {"From Camera", "From Gallery"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.select_dialog_item, options);

                AlertDialog.Builder picbuilder = new AlertDialog.Builder(this);
                picbuilder.setTitle("Select Image");
                picbuilder.setAdapter(adapter,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int option) {
                                if (option == 0) {
                                    try {
                                        // With no output extra, ACTION_IMAGE_CAPTURE sends back
                                        // only a small thumbnail in the "data" extra, which
                                        // onActivityResult reads.
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);

                                        startActivityForResult(intent,
                                                PICK_FROM_CAMERA);


                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                if (option == 1) {

                                    try {
                                        Intent intent = new Intent(
                                                Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                        startActivityForResult(intent,
                                                PICK_FROM_GALLERY);
                                    } catch (ActivityNotFoundException e) {

                                    }

                                }
                                dialog.cancel();

                            }
                        });

                AlertDialog pic_alert = picbuilder.create();
                pic_alert.show();
                break;


            case R.id.reg_yob:
                View yearView = LayoutInflater.from(context).inflate(R.layout.year_input_dialogbox, null);
                this.builder = new AlertDialog.Builder(this);
                this.builder.setTitle("");
                this.builder.setView(yearView);
                npyear = (NumberPicker) yearView.findViewById(R.id.yob);
                // Max must be set before setValue, since a NumberPicker clamps the value to its
                // range; the range spans 110 years ending at the current year.
                npyear.setMaxValue(currentYear);
                npyear.setMinValue(currentYear - 110);
                npyear.setWrapSelectorWheel(false);
                npyear.setValue(currentYear);
                npyear.setOnValueChangedListener(this);

                // The dialog cannot be cancelled, so it only closes through Ok, which always
                // writes the shown year, the current year if the wheel was not moved.
                this.builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int year = npyear.getValue();
                        Log.d("year ", year + "");
                        yearofbirth.setText(String.valueOf(year));


                        dialog.dismiss();
                    }
                });
                // The shared dialog field is reused by this picker, businessInfo and the success
                // dialogs, so it always holds the most recently shown of them.
                dialog = this.builder.create();
                dialog.show();
                break;


            case R.id.reg_occupation:
                // The category is read at tap time and sent as the "category" extra, so the
                // occupation list opened matches the account type checked now.
                radioButton = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
                cat = radioButton.getText().toString();


                Intent i = new Intent(this, OccupationActivity.class);
                i.putExtra("category", cat);
                Log.d("category", cat + "");
                startActivityForResult(i, 0);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;


            case R.id.reg_location:
                Intent in = new Intent(this, CountryActivity.class);
                // Request code 3 sends the answer to the location branch of onActivityResult.
                startActivityForResult(in, 3);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            default:
                break;
        }

    }

    /**
     * Shrinks the bitmap so its longer side is at most 600 pixels, writes it into the private
     * imageDir under the given name, and returns the directory path rather than the file path.
     */
    public String saveProfileImage(final Bitmap bitmap, String name) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File mypath = new File(directory, name);

        try {
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            Bitmap scaledBitmap = null;
            float scaleFactor = 600;

            float scale;

            // scale the longer side down to at most 600 pixels
            if (bWidth >= bHeight) {
                scale = scaleFactor / bWidth;
            } else
                scale = scaleFactor / bHeight;

            if (scale < 1) {
                bHeight = Math.round(scale * bHeight);
                bWidth = Math.round(scale * bWidth);
            }

            // A null bitmap throws at getWidth inside the try; like a write failure it is only
            // printed, and the directory path is still returned.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, bWidth, bHeight,true);

            FileOutputStream fos = new FileOutputStream(mypath);
            // The file is written as PNG, a lossless format for which Bitmap.compress ignores the
            // quality value 90.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();

    }

    /**
     * Only builds the path in the private imageDir and does not create the file; callers check
     * exists().
     */
    public File getAttachmentFile(String name) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        return new File(directory, name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Cancelled or failed results are ignored, so every field keeps its earlier value.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_FROM_CAMERA) {

                // The camera thumbnail is both saved for upload and shown at once.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                saveProfileImage(bitmap, "regprofile.jpg");
                profilepic.setImageBitmap(bitmap);

            }

            else if (requestCode == PICK_FROM_GALLERY && data != null) {

                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // The gallery Uri is resolved to a file path through the DATA column; an empty
                // cursor or a missing column gives a null path.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                boolean found = cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();

                // A null or unreadable path makes decodeFile return null, which saveProfileImage
                // only prints and which clears the image view.
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                saveProfileImage(bitmap, "regprofile.jpg");
                profilepic.setImageBitmap(bitmap);

            }

            // ---get OCCUPATIONS details----
            else if (requestCode == 0) {

                // The occupation name and id are stored together, and occid becomes "0" when the
                // id extra is absent.
                if (data.getExtras().containsKey("occname")) {
                    this.occup = data.getStringExtra("occname");
                    this.occupation.setText(this.occup);
                    this.occid = String.valueOf(data.getIntExtra("occid", 0));
                    System.out.println("++" + occup + "   " + occid);
                }
            }

            // find location
            else if (requestCode == 3) {
                // The location id is turned into a string the same way, defaulting to "0".
                if (data.getExtras().containsKey("locname")) {
                    this.locat = String.valueOf(data.getStringExtra("locname"));
                    this.location.setText(this.locat);
                    this.locid = String.valueOf(data.getIntExtra("locid", 0));

                }
            }

        }
    }


    /**
     * Shows a non-cancellable notice; only its OK button moves the form to Business by checking
     * that radio, hiding rows 4 and 5, and setting the "Select Business" placeholder that
     * validation looks for.
     */
    public void businessInfo(String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_neutral, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        Button neutral = (Button) view.findViewById(R.id.neutral_ok);
        TextView txtView = (TextView) view.findViewById(R.id.neutral_dia);
        txtView.setText(msg);

        neutral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog field holds this notice because the assignment below runs before any
                // tap can reach this handler.
                dialog.dismiss();
                business.setChecked(true);

                business.setButtonDrawable(R.drawable.green_radio);
                business.setTextColor(Color.parseColor("#FFFFFF"));
                business.setChecked(true);
                personal.setChecked(false);
                Log.d("business checked or not", business.isChecked() + "" + personal.isChecked());
                personal.setButtonDrawable(R.drawable.deselect_redio_btn);

                personal.setTextColor(getResources().getColorStateList(android.R.color.darker_gray));
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                occupation.setText("Select Business");

            }
        });
        dialog = builder.create();
        dialog.show();
        // Cancelable is set after show, so the notice can still be dismissed only through OK.
        dialog.setCancelable(false);
    }


    @Override
    public void onValueChange(NumberPicker arg0, int arg1, int arg2) {

    }



    /**
     * Requests the instance ID token asynchronously; a failed task returns without storing
     * anything, so regId stays as it was.
     */
    private void getFireBaseRegisterToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        storeRegistrationId(context, token);

                        // retry the registration that was waiting for the token
                        if (isNotRegisteredOnGoogle) {
                            isNotRegisteredOnGoogle = false;
                            postOnServer();
                        }

                    }
                });


    }


    /**
     * The id is written to the session first and then read back from it, so the field and the
     * session hold the same value.
     */
    private void storeRegistrationId(Context context, String regId) {
        session.setRegistrationId(regId);
        this.regId = session.getRegistrationId();
    }


    /*
     * It returns current application version
     * */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("RegisterActivity",
                    "I never expected this! Going down, going down!" + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        System.out.println("On focus change");
        // Only losing focus hides the keyboard, so moving from username to password hides it for
        // the field that was left.
        if(!hasFocus) {
            System.out.println("has no focus");
            hideKeyboard(v);
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // Back always opens LoginActivity and closes this screen, whatever activity started it.
        startActivity(new Intent(this,LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
