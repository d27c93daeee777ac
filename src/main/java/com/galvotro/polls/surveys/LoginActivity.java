/*
 * Signs a user in with a username and password and fills the session from the server's reply
 * before opening WorldPollActivity. The push token is read from the session, or fetched from
 * Firebase in the background and stored once it arrives. A login sends the username, password,
 * token and primaryid. With action 1 the session first switches to the other preference file,
 * clears it and keeps the primary id, so the new account's data goes there. Errors come from the
 * reply's error field, and connection failures show a fixed message.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in with username and password. Started with "action" 1 and "primaryid" (SwitchAccountActivity)
 * it signs a second account in beside the current one, as RegisterationScreen does.
 */
public class LoginActivity extends AppCompatActivity {
    EditText usrnm, pswd;
    Button signin;
    ProgressBar spinner;
    Context context = this;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * regId stays null until a stored or fetched token is known; login then sends an empty token.
     */
    String regId, un, pw;
    /**
     * Empty for a normal sign-in; with action 1 it holds the first account's id and goes to the
     * login call.
     */
    String primaryid = "";
    Integer getAction = 0;

    /**
     * Names of the two preference files; a second-account login moves the session to whichever one
     * is not in use.
     */
    String ACCOUNT1 = "youpollAccount1";
    String ACCOUNT2 = "youpollAccount2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.login_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        usrnm = (EditText) findViewById(R.id.login_username);
        pswd = (EditText) findViewById(R.id.login_password);
        signin = (Button) findViewById(R.id.login_signin);
        spinner = (ProgressBar) findViewById(R.id.login_loader);
        spinner.setVisibility(View.GONE);
        session = new SessionManager(getApplicationContext());

        getAction = getIntent().getIntExtra("action", 0);
        if (getAction == 1) {
            primaryid = getIntent().getStringExtra("primaryid");
        }

        // A stored token is reused; otherwise the fetch runs in the background and may finish
        // after the user taps sign in.
        if (session.getRegistrationId().equals("")) {
            getFireBaseRegisterToken();
        } else {
            regId = session.getRegistrationId();
        }

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterationScreen.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.login_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void login() {
        // The username is trimmed but the password is sent exactly as typed.
        un = usrnm.getText().toString().trim();
        pw = pswd.getText().toString();
        if (un.isEmpty() || pw.isEmpty()) {
            alert.showAlertOne(context, "Please enter your username and password");
            return;
        }
        spinner.setVisibility(View.VISIBLE);
        // A token that has not arrived yet goes as an empty string.
        WebServices.homescreenLogin(primaryid, un, pw, regId == null ? "" : regId, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                spinner.setVisibility(View.GONE);
                try {
                    // A non-empty error wins; with no error and a status other than "true" nothing
                    // is shown beyond hiding the spinner.
                    String errormsg = response.getString("error");
                    if (!errormsg.equals("")) {
                        alert.showAlertOne(context, errormsg);
                    } else if (response.getString("status").equals("true")) {
                        JSONObject jobj = response.getJSONObject("data");
                        String auth = response.getString("authkey");

                        // A second account goes into the other preference file, as in RegisterationScreen
                        if (getAction == 1) {
                            // Set before the switch below.
                            session.setSecondaryId(jobj.getString("userid"));
                            // Example: the active file ACCOUNT1 becomes ACCOUNT2, and the reverse.
                            if (session.getPrefname().equals(ACCOUNT1)) {
                                session.setPrefname(ACCOUNT2);
                            } else {
                                session.setPrefname(ACCOUNT1);
                            }
                            // Cleared after the switch, so the new account starts from an empty
                            // file; primaryid is written after the clear so that it stays.
                            session.clearSharedPref();
                            session.setPrimaryId(primaryid);
                        }

                        // All these writes go to the preference file now active.
                        session.createLoginSession(jobj.getString("userid"), jobj.getString("username"), auth);
                        session.setStatus("true");
                        session.setAuthKey(auth);
                        session.setMembership(jobj.getString("membership"));
                        session.PutSharedPref(jobj.getString("username"), pw, jobj.getString("profilepic"),
                                jobj.getString("usercategory"), jobj.getString("gender"),
                                jobj.getString("yearofbirth"), jobj.getString("occupation"), jobj.getString("location"));
                        session.setOccupationDetail(jobj.getInt("occupationid"), jobj.getString("occupation"));
                        session.setEmail(jobj.getString("email"));
                        session.setPaypal(jobj.getString("paypal"));
                        // ispublic 1 becomes "Public", any other number "Private".
                        session.setisPublic(jobj.getInt("ispublic") == 1 ? "Public" : "Private");

                        Intent intent = new Intent(LoginActivity.this, WorldPollActivity.class);
                        startActivity(intent);
                        // This screen closes so back from the home screen does not return to it.
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Any failure of the call, not only a lost connection, shows this message.
                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });
    }

    private void getFireBaseRegisterToken() {
        // Asynchronous; nothing is stored when the task fails, and the next launch tries again
        // because the stored id is still empty.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {
                            regId = task.getResult().getToken();
                            // Stored so later launches skip the fetch.
                            session.setRegistrationId(regId);
                        }
                    }
                });
    }
}
