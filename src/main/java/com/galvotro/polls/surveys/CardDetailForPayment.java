/*
 * Takes payment for an amount handed in through intent extras, by card through Stripe or through
 * Google Pay, and returns the result to the calling screen. On the card path, paymentThroughCard
 * reads the card widget and saveCreditCard validates it. PaymentIntentClientSecret then posts the
 * amount to the server and stores the returned client secret, alerttouser asks for confirmation,
 * and startCheckout confirms with Stripe. Stripe's outcome comes back through onActivityResult to
 * PaymentResultCallback, which sets RESULT_OK with the offer extras and finishes. On the Google
 * Pay path, payWithGoogle opens the payment sheet, and onActivityResult routes request code 53 to
 * onGooglePayResult, which turns the sheet's data into a Stripe payment method.
 */
package com.galvotro.polls.surveys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.GooglePayConfig;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the submit, month, year and Google Pay views
 * registered in eventInitializer all land in onClick and are told apart by view id.
 */
public class CardDetailForPayment extends AppCompatActivity implements View.OnClickListener {
    /**
     * onActivityResult compares against this code to tell a Google Pay sheet result from any other
     * result, which it hands to Stripe.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 53; // Request code for the Google Pay payment sheet
    AlertDialogManager alert = new AlertDialogManager();
    SharedPreferences sharedPreferences;
    /**
     * Used by alerttouser as the context for inflating and building the confirmation dialog.
     */
    Context context = this;
    SessionManager session;
    /**
     * Posted as the stripeToken parameter by BreakingNews.
     */
    String tokenString;
    /**
     * Shared by both background tasks: each onPreExecute replaces it with a new non-cancelable
     * dialog, and the matching onPostExecute dismisses whichever one is current.
     */
    private ProgressDialog progressWheel;
    TextView amt;
    EditText cNum, exMth, exYr, cvv;
    /**
     * Set just before each showDialog call; the dialog reads it both for its header and, at click
     * time, to decide whether the chosen item goes to the month or the year field.
     */
    boolean isMonthSelected = false;
    /**
     * Read only for its YEAR, to start the expiry-year list at the current year in the device's
     * default time zone.
     */
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    Intent intent;
    LinearLayout submitBUtton;
    ProgressBar spinner;
    AlertDialog.Builder builder;
    /**
     * Holds the dialog built by alerttouser so that its button listeners can dismiss it; it is
     * assigned before show, so it is set by the time a button can be tapped.
     */
    AlertDialog dialog;
    /**
     * amount is filled by paymentThroughCard from the amount view and posted by both tasks;
     * cashperuser and nofusers come from the intent extras and are echoed back in the result
     * intent on success.
     */
    String amount, cashperuser, nofusers;
    ImageButton cancelButton;

    /**
     * Created lazily in startCheckout, onActivityResult and onGooglePayResult from the publishable
     * key in PaymentConfiguration, because an activity recreated mid-payment starts with it null.
     */
    private Stripe stripe;

    private CardInputWidget cardInputWidget;

    /**
     * The PaymentIntent client secret written by PaymentIntentClientSecret.onPostExecute from the
     * server's "result" value; startCheckout needs it set before it can confirm.
     */
    private String paymentIntentClientSecret;
    /**
     * Built in onCreate against the Wallet production environment; both isReadyToPay and
     * payWithGoogle go through it.
     */
    private PaymentsClient paymentsClient;

    private RelativeLayout google_pay_button;

   /**
    * Receives Stripe's confirmation outcome and holds the activity only weakly, so a pending
    * callback does not keep a destroyed activity in memory; both methods return early once the
    * reference is cleared.
    */
   private final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {
        @NonNull private final WeakReference<CardDetailForPayment> activityRef;

        PaymentResultCallback(
                @NonNull CardDetailForPayment activity) {
            activityRef = new WeakReference<>(activity);
        }
        public void onSuccess(
                @NonNull PaymentIntentResult result) {
            final CardDetailForPayment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Only the Succeeded status counts as paid; every other status falls through to the
            // failure toast.
            PaymentIntent paymentIntent = result.getIntent();
            StripeIntent.Status status = paymentIntent.getStatus();
            if (status == StripeIntent.Status.Succeeded) {
                // Payment completed successfully
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Toast.makeText(CardDetailForPayment.this,"Payment completed successfully",Toast.LENGTH_LONG).show();
                // The extras match the success path of BreakingNews: fixed offerpaypalid and
                // offered values plus the cashperuser and nofusers received in onCreate, so the
                // caller reads the same shape whichever path paid.
                Intent intent = new Intent();
                intent.putExtra("offerpaypalid", "xyz");
                intent.putExtra("cashperuser", cashperuser);
                intent.putExtra("nofusers", nofusers);
                intent.putExtra("offered", "1");
                // setResult must come before finish, or the caller would receive RESULT_CANCELED.
                setResult(Activity.RESULT_OK, intent);
                finish();

            } else {
                // Declined or not authenticated: nothing was paid
                Toast.makeText(CardDetailForPayment.this,"Payment Failed",Toast.LENGTH_LONG).show();
            }
        }

        public void onError(@NonNull Exception e) {
            final CardDetailForPayment activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Payment request failed
            Toast.makeText(CardDetailForPayment.this,"Payment Failed",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before viewInitializer looks up views and eventInitializer
        // attaches listeners; without it every findViewById would return null.
        setContentView(R.layout.activity_card_detail_for_payment);

        // Logs a VIEW_ITEM analytics event with category "screen" and this screen's name string.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.card_detail_for_payment_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        paymentsClient = Wallet.getPaymentsClient(
                this,
                new Wallet.WalletOptions.Builder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .build()
        );

        viewInitializer();
        eventInitializer();
        // This local shadows the amount field; the field is set later by paymentThroughCard from
        // the text shown here, so the server receives what the amount view displays.
        String amount = null;

        try {
            // With no extras, the amount, cashperuser and nofusers values all stay null.
            if (getIntent().getExtras() != null) {
                amount = getIntent().getExtras().getString("Selectedamount");
                cashperuser = getIntent().getExtras().getString("cashperuser");
                nofusers = getIntent().getExtras().getString("nofusers");
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        amt.setText(amount);
        // Closes the screen with a slide animation and sets no result.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Lets Enter or D-pad center in the CVV field submit the card payment; only ACTION_DOWN is
        // handled, so one key press starts a single attempt, and returning false leaves the key to
        // the field's normal handling.
        cvv.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER: {
                            hideKeyboard();
                            paymentThroughCard();
                            break;
                        }
                        case KeyEvent.KEYCODE_ENTER: {
                            hideKeyboard();
                            paymentThroughCard();
                            break;
                        }

                    }
                }

                return false;
            }

        });

        // Opens the month picker when the field gains focus, so it appears on the touch that
        // focuses the field as well as through onClick on later taps.
        exMth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String items[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
                    isMonthSelected = true;
                    showDialog(items);
                }
            }
        });
        exYr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Eleven entries: if the calendar year is N, the list runs N, N+1, …, N+10.
                    String years[] = new String[11];
                    int n = calendar.get(Calendar.YEAR);
                    // the current year and the ten following ones
                    for (int i = 0; i < 11; i++) {
                        years[i] = String.valueOf(n);
                        n++;
                    }
                    isMonthSelected = false;
                    showDialog(years);
                }

            }
        });
    }

    /**
     * Asks Google Pay asynchronously whether it can be used with the networks and auth methods
     * from createIsReadyToPayRequest; the completion listener reads only task.isSuccessful()
     * inside a try and changes nothing on screen.
     */
    private void isReadyToPay() throws JSONException {

        IsReadyToPayRequest request = createIsReadyToPayRequest();
        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    @Override public void onComplete(Task<Boolean> task) {
                        try {
                            task.isSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the minimal readiness JSON with the same two auth methods and five card networks that
     * createPaymentDataRequest offers, then parses it with IsReadyToPayRequest.fromJson.
     */
    private IsReadyToPayRequest createIsReadyToPayRequest() throws JSONException {
        JSONArray allowedAuthMethods = new JSONArray();
        allowedAuthMethods.put("PAN_ONLY");
        allowedAuthMethods.put("CRYPTOGRAM_3DS");
        JSONArray allowedCardNetworks = new JSONArray();
        allowedCardNetworks.put("AMEX");
        allowedCardNetworks.put("DISCOVER");
        allowedCardNetworks.put("JCB");
        allowedCardNetworks.put("MASTERCARD");
        allowedCardNetworks.put("VISA");
        JSONObject isReadyToPayRequest = new JSONObject();
        isReadyToPayRequest.put("allowedAuthMethods", allowedAuthMethods);
        isReadyToPayRequest.put("allowedCardNetworks", allowedCardNetworks);
        return IsReadyToPayRequest.fromJson(isReadyToPayRequest.toString());
    }

    /**
     * Assembles a Google Pay API 2.0 request with a single CARD method whose tokenization spec
     * comes from Stripe's GooglePayConfig, so the returned token is usable with Stripe. The amount
     * is taken as FINAL and in EUR. An email address is required, and a billing address is not.
     */
    private PaymentDataRequest createPaymentDataRequest() throws JSONException {
        GooglePayConfig googlePayConfig = new GooglePayConfig(this);
        JSONObject gatewayTokenizationSpecification =
                googlePayConfig.getTokenizationSpecification();

        JSONArray allowedCardNetworks =
                new JSONArray()
                        .put("AMEX")
                        .put("DISCOVER")
                        .put("JCB")
                        .put("MASTERCARD")
                        .put("VISA");

        JSONArray allowedCardAuthMethods =
                new JSONArray()
                        .put("PAN_ONLY")
                        .put("CRYPTOGRAM_3DS");

        JSONObject cardParameters =
                new JSONObject()
                        .put("allowedAuthMethods", allowedCardAuthMethods)
                        .put("allowedCardNetworks", allowedCardNetworks)
                        .put("billingAddressRequired", false)
                        .put(
                                "billingAddressParameters",
                                new JSONObject()
                                        .put("format", "FULL")
                                        .put("phoneNumberRequired", false)
                        );

        JSONObject cardPaymentMethod =
                new JSONObject()
                        .put("type", "CARD")
                        .put("parameters", cardParameters)
                        .put("tokenizationSpecification", gatewayTokenizationSpecification);

        // The price is the amount view's text as typed, e.g. a view showing 12.50 gives totalPrice
        // "12.50"; no formatting or currency conversion is applied.
        JSONObject transactionInfo =
                new JSONObject()
                        .put("totalPrice", amt.getText().toString())
                        .put("totalPriceStatus", "FINAL")
                        .put("currencyCode", "EUR");

        JSONObject merchantInfo =
                new JSONObject()
                        //Merchant account with GooglePay
                        .put("merchantName", "Example Merchant");

        JSONObject paymentDataRequestJson =
                new JSONObject()
                        .put("apiVersion", 2)
                        .put("apiVersionMinor", 0)
                        .put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod))
                        .put("transactionInfo", transactionInfo)
                        .put("merchantInfo", merchantInfo)
                        .put("emailRequired", true);

        return PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
    }


    /**
     * resolveTask launches the payment sheet and delivers its outcome to onActivityResult under
     * LOAD_PAYMENT_DATA_REQUEST_CODE; a JSONException from building the request escapes to the
     * caller before anything is shown.
     */
    private void payWithGoogle() throws JSONException {
        PaymentDataRequest request = createPaymentDataRequest();
        AutoResolveHelper.resolveTask(
                paymentsClient.loadPaymentData(request),
                this,
                LOAD_PAYMENT_DATA_REQUEST_CODE
        );
    }

    @Override
    protected void onStart() {
        // Only calls super.
        super.onStart();
    }


    /**
     * Copies the displayed amount into the amount field before any background task reads it. The
     * Stripe widget returns null while its card entry is incomplete, which gets a prompt here; a
     * complete card is checked field by field in saveCreditCard.
     */
    protected void paymentThroughCard() {
        amount = amt.getText().toString();
        String cardNo = cNum.getText().toString();
        String exp_month = exMth.getText().toString();
        String exp_year = exYr.getText().toString();
        String cvv_num = cvv.getText().toString();
        Card card = cardInputWidget.getCard();
        if (card != null) {
            saveCreditCard(card);
        } else {
            Toast.makeText(getApplicationContext(), "Please enter card details", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * onRequestStart and onRequestEnd form a pair: one shows the spinner and disables submit so a
     * second request cannot start, and the other restores both.
     */
    private void onRequestStart() {
        spinner.setVisibility(View.VISIBLE);
        submitBUtton.setEnabled(false);

    }

    private void onRequestEnd() {
        spinner.setVisibility(View.GONE);
        submitBUtton.setEnabled(true);
    }

    /**
     * Must run after setContentView and before eventInitializer and the listener setup in
     * onCreate, which all dereference these views.
     */
    private void viewInitializer() {
        amt = findViewById(R.id.payment_amount);
        cNum = findViewById(R.id.payment_cardNumber);
        exMth = findViewById(R.id.payment_expMonth);
        exYr = findViewById(R.id.payment_expYear);
        cvv = findViewById(R.id.payment_cvvNumber);
        submitBUtton = findViewById(R.id.payment_submitButton);
        cancelButton = findViewById(R.id.payment_cancelButton);
        spinner = findViewById(R.id.paymentProgressBar);
        cardInputWidget = findViewById(R.id.cardInputWidget);
        google_pay_button = findViewById(R.id.google_pay_button);
    }

    private void eventInitializer() {
        submitBUtton.setOnClickListener(this);
        exMth.setOnClickListener(this);
        exYr.setOnClickListener(this);
        google_pay_button.setOnClickListener(this);
    }

    /**
     * Needs a focused view because the window token passed to the input method manager is taken
     * from it; with nothing focused it does nothing.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Switching on R.id constants in case labels requires them to be compile-time constants,
        // as they are in an application module.
        switch (v.getId()) {

            case R.id.payment_submitButton:
                paymentThroughCard();
                break;
            case R.id.payment_expMonth:
                String items[] = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
                isMonthSelected = true;
                showDialog(items);
                break;
            // A JSONException while building the Google Pay request is only logged, and no sheet
            // appears.
            case R.id.google_pay_button:
                try {
                    payWithGoogle();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.payment_expYear:
                String years[] = new String[11];
                int n = calendar.get(Calendar.YEAR);
                // the current year and the ten following ones
                for(int i=0; i<11; i++)
                {
                    years[i] = String.valueOf(n);
                    n++;
                }
                isMonthSelected = false;
                showDialog(years);
                break;
            // Does nothing here; closing is done by the listener attached to cancelButton in
            // onCreate.
            case R.id.payment_cancelButton:
                break;
        }
    }

    /**
     * Shows a cancelable, untitled list dialog of the given strings. Tapping a row dismisses the
     * dialog and writes that row's text into the expiry month or year field, as isMonthSelected
     * says at tap time. Cancelling with back leaves both fields unchanged.
     */
    public void showDialog(final String itemsarray[]) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.month_dialog);
        dialog.getWindow().setTitleColor(Color.WHITE);
        dialog.setCancelable(true);
        TextView headerText = dialog.findViewById(R.id.header_text);
        ListView mList = dialog.findViewById(R.id.listView1);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.payment_list_item, itemsarray);
        mList.setAdapter(arrayAdapter);
        if (isMonthSelected)
            headerText.setText("Select Month");
        else headerText.setText("Select Year");
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dialog.dismiss();
                // position indexes the same array given to the adapter, so the text written always
                // matches the tapped row.
                String item = itemsarray[position];
                if (isMonthSelected)
                    exMth.setText(item);
                else exYr.setText(item);
            }
        });
        dialog.show();

    }


    /**
     * A card that passes validateCard starts the server request for a client secret. Otherwise
     * number, expiry and CVC are checked in that order and only the first failure is reported; the
     * final branch covers a card that fails overall while each single check passes. Every failure
     * branch hides the spinner.
     */
    public void saveCreditCard(Card card) {
        if (card.validateCard()) {
            // This local shares its name with the client-secret field; the task it starts writes
            // the field in onPostExecute.
            PaymentIntentClientSecret paymentIntentClientSecret = new PaymentIntentClientSecret();
            paymentIntentClientSecret.execute();

        } else if (!card.validateNumber()) {
            Toast.makeText(getApplicationContext(), "The card number that you entered is invalid", Toast.LENGTH_LONG).show();
              spinner.setVisibility(View.INVISIBLE);


        } else if (!card.validateExpiryDate()) {
            Toast.makeText(getApplicationContext(), "The expiration date that you entered is invalid", Toast.LENGTH_LONG).show();
            spinner.setVisibility(View.INVISIBLE);

        } else if (!card.validateCVC()) {
            Toast.makeText(getApplicationContext(), "The CVC code that you entered is invalid", Toast.LENGTH_LONG).show();
           spinner.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "The card details that you entered are invalid", Toast.LENGTH_LONG).show();
           spinner.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Asks for confirmation before charging. Ok dismisses and calls startCheckout with the client
     * secret already stored; Cancel only dismisses, keeping the secret, so a later submit fetches
     * a new one.
     */
    public void alerttouser() {
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.alertdialog_bg, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        Button btn_yes = view.findViewById(R.id.btn_yes);
        Button btn_Cancle = view.findViewById(R.id.btn_Cancle);
        TextView txt_dia = view.findViewById(R.id.txt_dia);
        txt_dia.setText("Do you want to make payment?");
        btn_yes.setText("Ok");
        btn_Cancle.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startCheckout();
            }
        });
        btn_Cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Starts BreakingNews, which posts tokenString and amount; any exception from starting the
     * task is swallowed, and the keyboard is hidden either way.
     */
    protected void submitTokenToServer(final String token, final String email) {

        try
        {
            BreakingNews breakingNews = new BreakingNews();
            breakingNews.execute();
        } catch (Exception e){

        }

        hideKeyboard();

    }


    /**
     * Does nothing when the card widget cannot build payment method params. Otherwise it pairs
     * those params with the client secret fetched earlier and confirms through a fresh Stripe
     * instance; Stripe may show its own authentication page, and the outcome returns through
     * onActivityResult.
     */
    private void startCheckout() {
        // Collect the customer's card information
        PaymentMethodCreateParams paymentMethodCreateParams = cardInputWidget.getPaymentMethodCreateParams();
        if (paymentMethodCreateParams != null) {
            // Confirm the PaymentIntent by calling the SDK
            ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(paymentMethodCreateParams,paymentIntentClientSecret);

            stripe = new Stripe(
                    getApplicationContext(),
                    PaymentConfiguration.getInstance(getApplicationContext()).getPublishableKey()
            );
            stripe.confirmPayment(this,confirmParams);
        }
    }

    /**
     * Results are split by request code: 53 is the Google Pay sheet, and every other code is
     * passed to Stripe as a possible confirmation result.
     */
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            @Nullable Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google Pay result; anything else is the result of stripe.confirmPayment
        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // A RESULT_OK without data is ignored; a JSONException from reading the
                    // payment data is only logged.
                    if (data != null) {
                        try {
                            onGooglePayResult(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                case AutoResolveHelper.RESULT_ERROR:
                    // The returned status is read but not used.
                    AutoResolveHelper.getStatusFromIntent(data);
                    // Generally, there is no need to show an error to
                    // the user as the Google Pay API will do that
                    break;
                default:
                    break;
            }
        }else {
            // A screen recreated while Stripe's page was shown has no stripe yet
            if (stripe == null) {
                stripe = new Stripe(
                        getApplicationContext(),
                        PaymentConfiguration.getInstance(getApplicationContext()).getPublishableKey()
                );
            }
            // Each result gets a new PaymentResultCallback bound weakly to this activity, so the
            // outcome is handled whether or not the original Stripe instance survived.
            stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(this));
        }
    }

    /**
     * Returns quietly when the intent carries no PaymentData. Otherwise it converts the sheet's
     * JSON into Stripe payment method params and asks Stripe to create a payment method, creating
     * the Stripe instance first if needed.
     */
    private void onGooglePayResult(Intent data) throws JSONException {
            // Get the payment data from the activity result intent
            PaymentData paymentData = PaymentData.getFromIntent(data);
            if (paymentData == null) {
                return;
            }

            // Build Stripe payment method params from the Google Pay data
            PaymentMethodCreateParams params = PaymentMethodCreateParams.createFromGooglePay(
                    new JSONObject(paymentData.toJson()));

            if (stripe == null) {
                stripe = new Stripe(
                        getApplicationContext(),
                        PaymentConfiguration.getInstance(getApplicationContext()).getPublishableKey()
                );
            }
            // Both callbacks take no action, so neither success nor failure changes the screen or
            // the activity result.
            stripe.createPaymentMethod(params, new ApiResultCallback<PaymentMethod>() {
                @Override
                public void onSuccess(@NonNull PaymentMethod result) {
                }

                @Override
                public void onError(@NonNull Exception e) {

                }
            });

    }

    /**
     * Fetches a PaymentIntent client secret. onPreExecute shows a blocking progress dialog on the
     * UI thread, doInBackground posts an empty stripeToken and the amount to the new-stripe
     * endpoint, and onPostExecute stores the "result" string and opens the confirmation dialog.
     */
    private class PaymentIntentClientSecret extends AsyncTask<String, JSONObject, JSONObject> {

        @Override
        protected void onPreExecute() {
            progressWheel = new ProgressDialog(CardDetailForPayment.this);
            progressWheel.setMessage("Please Wait...");
            progressWheel.setCancelable(false);
            progressWheel.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("stripeToken", ""));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));
            // Runs off the UI thread; the returned object, which may be null, is handed to
            // onPostExecute on the UI thread.
            JSONObject object = RequestData.sendRequest(WebServices.BASE_URL + "stripe-code/new-stripe.php", "POST", nameValuePairs);

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed first so the progress dialog never outlives the request, whatever the
            // response holds.
            if (progressWheel.isShowing()) {
                progressWheel.dismiss();
            }

            // A null response, or one without a "result" string, leaves the secret unchanged and
            // shows no confirmation, so the user can submit again.
            if (json != null) {
                try {
                    paymentIntentClientSecret = json.getString("result");
                    alerttouser();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts tokenString and amount to the stripe-request endpoint and reads back a "result" array
     * whose elements each wrap an inner "result" object with message, status and id. Each message
     * is shown as a toast; a status of "success" also sets RESULT_OK with the offer extras and
     * finishes.
     */
    public class BreakingNews extends AsyncTask<String, JSONObject, JSONObject> {
        protected Context applicationContext;

        @Override
        protected void onPreExecute() {
            progressWheel = new ProgressDialog(CardDetailForPayment.this);
            progressWheel.setMessage("Please Wait...");
            progressWheel.setCancelable(false);
            progressWheel.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("stripeToken", tokenString));
            nameValuePairs.add(new BasicNameValuePair("amount", amount));
            JSONObject object = RequestData.sendRequest(WebServices.BASE_URL + "stripe-code/stripe-request.php", "POST", nameValuePairs);

            return object;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (progressWheel.isShowing()) {
                progressWheel.dismiss();
            }
            String message = "";
            if (json != null) {
                try {

                    // Example: [{"result":{"status":"success","message":"Paid","id":"x"}}] shows
                    // "Paid", returns RESULT_OK and finishes, while any other status only shows
                    // its message.
                    JSONArray json_array = (JSONArray) json.get("result");
                    int n = json_array.length();
                    for (int i = 0; i < n; ++i) {
                        JSONObject object = json_array.getJSONObject(i);
                        final JSONObject result_obj = object
                                .getJSONObject("result");
                        message = result_obj.getString("message");
                        String json_status = result_obj.getString("status");
                        // The comparison is exact and case-sensitive, so only the literal
                        // "success" counts as paid.
                        if (json_status.equals("success")) {

                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            final String charge_id = result_obj.getString("id");
                            Intent intent = new Intent();
                            intent.putExtra("offerpaypalid", "xyz");
                            intent.putExtra("cashperuser", cashperuser);
                            intent.putExtra("nofusers", nofusers);
                            intent.putExtra("offered", "1");
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }


}
