/*
 * Lets the user offer a cash reward per survey response and pay for it. onCreate starts
 * PayPalService with the shared static configuration and wires the handlers. Touching the cash
 * field opens a euro and cents picker that sets cashperuser. The done button multiplies that by
 * the typed response count into amount, and a non-zero amount leads to alerttouser. That dialog
 * shows the total plus a 5 percent fee and launches CardDetailForPayment with request code 5. On
 * RESULT_OK, onActivityResult hands the offer details back to the caller.
 */
package com.galvotro.polls.surveys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class OfferCashActivity extends AppCompatActivity implements View.OnFocusChangeListener {
    AlertDialogManager alert = new  AlertDialogManager();
    EditText cash, users;
    ImageButton done;
    TextView back;
    NumberPicker eurosPicker, centsPicker;
    /**
     * builder and dialog are reassigned by both the picker dialog and the confirmation dialog, so
     * each button dismisses whichever dialog was shown last through these fields.
     */
    AlertDialog.Builder builder;
    AlertDialog dialog;
    BigDecimal amount;
    private static final String TAG = "PaypalPayment";
    private static final String CONFIG_ENVIRONMENT = "live";

    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * Static, so one configuration is shared by every instance; onCreate hands it to PayPalService
     * as an intent extra.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID);

    Context context = this;
    Integer nofusers=0;
    /**
     * Set only by the picker dialog's OK button; it stays 0.0 until then, which makes amount zero.
     */
    Double cashperuser=0.0;

    /**
     * Becomes 1 once payment succeeds and is returned to the caller as the string "1".
     */
    int offered=0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_cash);


        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.offer_cash_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);

        findViewsById();

        // Only the users field gets this listener, so onFocusChange hides the keyboard just when
        // that field loses focus.
        users.setOnFocusChangeListener(this);

        // Started here and stopped in onDestroy, so the service runs for this activity's lifetime.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        startService(intent);
        setStausBarColor();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (users.getText().toString().equals("") || cash.getText().toString().equals("") ) {
                    alert.showAlertOne(context, "Enter complete values");
                }else {
                    nofusers=Integer.parseInt(users.getText().toString());
                    // The per-response euro value times the count, e.g. 2.50 × 4 = 10.0, computed
                    // exactly from the decimal value of each, so no binary expansion is rounded up.
                    amount = BigDecimal.valueOf(cashperuser).multiply(BigDecimal.valueOf(nofusers));
                    // compareTo rather than equals, because BigDecimal.equals also compares scale
                    // and 0.0 would not equal ZERO; a 0.00 pick or a count of 0 stops here.
                    if(amount.compareTo(BigDecimal.ZERO)==0)
                    {
                        alert.showAlertOne(context, "Enter valid values");
                    }
                    else {
                        alerttouser();
                    }

                }

            }
        });

        cash.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only the finger lifting opens the dialog, and returning true then consumes the
                // event; other actions return false and are left unconsumed.
                if(event.getAction() == MotionEvent.ACTION_UP)
                {

                    final View dialogView = LayoutInflater.from(context)
                            .inflate(R.layout.range_input_dialogbox, null);
                    builder = new AlertDialog.Builder(context);
                    builder.setTitle("");
                    builder.setView(dialogView);

                    final Button ok = (Button) dialogView.findViewById(R.id.positive);
                    final TextView eurosLabel = (TextView) dialogView.findViewById(R.id.starting);
                    final TextView centsLabel = (TextView) dialogView.findViewById(R.id.ending);
                    final CheckBox allbox = (CheckBox) dialogView.findViewById(R.id.all);

                    eurosPicker = (NumberPicker) dialogView.findViewById(R.id.start_age);
                    centsPicker = (NumberPicker) dialogView.findViewById(R.id.end_age);

                    Typeface tf = Typeface.createFromAsset(getAssets(), "HelveticaNeueLight.ttf");
                    eurosLabel.setTypeface(tf);
                    centsLabel.setTypeface(tf);

                    eurosLabel.setText("Euros ");
                    centsLabel.setText("Cents");


                    // Whole euros 0 to 99, so with the cents picker the largest pick is 99.90.
                    eurosPicker.setMaxValue(99);
                    eurosPicker.setMinValue(0);

                    //Specify the NumberPicker data source as array elements


                    final  String[] values = {"0","10","20","30","40","50","60","70","80","90"};

                    centsPicker.setDisplayedValues(values);
                    centsPicker.setMaxValue(values.length-1);
                    centsPicker.setMinValue(0);

                    // Not cancelable, so the dialog closes only through the OK button.
                    builder.setCancelable(false);
                    allbox.setVisibility(View.GONE);


                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int centsvalue=centsPicker.getValue();
                            // Index to a euro fraction: index 5 → 50 → 0.5, so picking 3 euros and
                            // 50 gives 3.5.
                            float cents=(float) ((float)(centsvalue * 10)/100.0);
                            float euros=eurosPicker.getValue();
                            cashperuser=(double)(euros+cents);
                            // fixed locale so the text can be parsed back as a double
                            cash.setText(String.format(Locale.US, "%.2f",cashperuser));
                            // Parsing the formatted text back drops float error: 0.1f widened to
                            // double is 0.100000001490116…, printed as 0.10 and parsed back as
                            // 0.1, so cashperuser matches the field.
                            cashperuser= Double.parseDouble(cash.getText().toString());
                            System.out.println("cents : "+cents +" "+cashperuser + " amount to be sent   "+centsvalue);

                            dialog.dismiss();

                        }
                    });

                    dialog = builder.create();
                    dialog.show();

                    return true;
                }
                return false;
            }
        });

    }

    private void setStausBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.header_bg_color));
        }

    }
    public void findViewsById()
    {
        back = (TextView) findViewById(R.id.back);
        done=(ImageButton) findViewById(R.id.offer_done);
        cash =(EditText) findViewById(R.id.offer_res);
        users=(EditText) findViewById(R.id.offer_user);

    }


    /**
     * Expects amount already set and non-zero by the done handler; it rescales amount in place and
     * replaces the dialog field with a second dialog.
     */
    public  void alerttouser() //cash,no of users
    {
        View addAlertDialog = LayoutInflater.from(context).inflate(R.layout.alertdialog_bg, null);
        AlertDialog.Builder addAlertDialogBuilder = new AlertDialog.Builder(context);
        addAlertDialogBuilder.setView(addAlertDialog);

        Button yes = (Button) addAlertDialog.findViewById(R.id.btn_yes);
        Button cancel = (Button) addAlertDialog.findViewById(R.id.btn_Cancle);

        TextView txt=(TextView)addAlertDialog.findViewById(R.id.txt_dia);
        // CEILING would round any third decimal up, but picker values have at most two decimals
        // and nofusers is whole, so this only pads, e.g. 10.0 → 10.00.
        amount=amount.setScale(2, RoundingMode.CEILING);

        final BigDecimal fee=new BigDecimal(0.05);
        // The fee is 5 percent and the total is rounded half up to cents: 10.00 → 0.50 → 10.50;
        // 2.30 → 0.115 → 2.415 → 2.42.
        BigDecimal finalfee=amount.multiply(fee);
        final BigDecimal finalamount=amount.add(finalfee).setScale(2, RoundingMode.HALF_UP);

        // cashperuser prints as a double's default text, e.g. 2.5 rather than 2.50, beside the
        // two-place amount.
        txt.setText(cashperuser + " euros sent for "+nofusers+" responses = €"+amount + ".\n"
                + "Please pay + processing fee €" +finalamount );

        yes. setText("Ok");
        cancel.setText("Cancel");


        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent intent = new Intent(OfferCashActivity.this, CardDetailForPayment.class);
                // All three go as strings; the total includes the fee, while cashperuser and
                // nofusers are the raw inputs.
                intent.putExtra("Selectedamount", "" + finalamount);
                intent.putExtra("cashperuser", ""+cashperuser);
                intent.putExtra("nofusers",""+nofusers);

                startActivityForResult(intent,5);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog = addAlertDialogBuilder.create();
        dialog.show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        System.out.println("On focus change");

        if (!hasFocus) {
            System.out.println("has no focus");
            hideKeyboard(v);
        }

    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    offered = 1;
                    Intent intent1 = new Intent();
                    intent1.putExtra("offerpaypalid","xyz" );
                    // These values come from the returned intent, not this activity's fields; if
                    // that intent is null the call throws, and the catch logs it without setting a
                    // result or finishing.
                    intent1.putExtra("cashperuser",intent.getStringExtra("cashperuser") );
                    intent1.putExtra("nofusers",intent.getStringExtra("nofusers") );
                    intent1.putExtra("offered",String.valueOf(offered) );

                    setResult(Activity.RESULT_OK, intent1);
                    finish();

                } catch (Exception e) {
                    Log.e(TAG, "an extremely unlikely failure occurred: ", e);

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");

            } else if (resultCode == 2) { // invalid payment extras
                Log.i(
                        TAG,
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");

            }
        }
    }

    private void sendAuthorizationToServer(PayPalAuthorization authorization) {
    }

    @Override
    public void onDestroy() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

}
