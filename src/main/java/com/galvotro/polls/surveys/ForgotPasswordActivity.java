/*
 * Sends a password recovery request for the typed email address and reports the outcome in a
 * dialog. The send button shows the loader and calls WebServices.forgotpassword; an empty "error"
 * field in the reply counts as success and shows a fixed confirmation message, while any other
 * value is passed to alert. Both outcomes inflate the same neutral dialog layout into the shared
 * builder and dialog fields, and each OK button dismisses whichever dialog was created last.
 * findViews must run right after setContentView, because every listener uses the views it assigns.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    TextView back;
    Button emailsend;
    EditText emailedit;
    ProgressBar spinner;
    Boolean confirmation;
    /**
     * Holds the activity for inflating dialogs and showing alerts from inside the callbacks.
     */
    Context context = this;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        findViews();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        emailsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so input made only of spaces still counts as non-empty
                // and is sent.
                String email_id = emailedit.getText().toString();
                // An empty field sends no request and shows no loader.
                if (!email_id.isEmpty()) {
                    spinner.setVisibility(View.VISIBLE);
                    WebServices.forgotpassword(email_id, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            System.out.println("Response of forgot password webservice" + response.toString());
                            try {
                                // Both "error" and "status" must be present; a missing key throws,
                                // and the catch below only prints the stack trace.
                                String error = response.getString("error").toString();
                                String status = response.getString("status").toString();
                                if (!error.equals("")) {

                                    // alert hides the loader itself before showing the server's
                                    // message.
                                    alert(error);

                                } else {
                                    spinner.setVisibility(View.GONE);
                                    View view = LayoutInflater.from(context).inflate(
                                            R.layout.alertdialog_neutral, null);
                                    builder = new AlertDialog.Builder(
                                            ForgotPasswordActivity.this);
                                    builder.setView(view);
                                    Button ok = (Button) view.findViewById(R.id.neutral_ok);
                                    TextView message = (TextView) view.findViewById(R.id.neutral_dia);

                                    message.setText("an email has been sent for password recovery");
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // By the time OK is clicked, dialog holds the instance
                                            // created just below.
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog = builder.create();
                                    dialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, String rawJsonData) {
                            // Any failed request shows the connection failure message and hides
                            // the loader.
                            alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                            spinner.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks the views up in the layout set by setContentView, so it must run after that call.
     */
    void findViews() {
        back = (TextView) findViewById(R.id.back);
        emailsend = (Button) findViewById(R.id.forgotpswd_emailbtn);
        emailedit = (EditText) findViewById(R.id.forgotpswd_emailedit);
        spinner = (ProgressBar) findViewById(R.id.forgotpswd_loader);
    }

    /**
     * Hides the loader, then shows the given text in the neutral dialog layout; its OK button
     * dismisses the dialog stored in the shared field and hides the loader again.
     */
    public void alert(String error) {
        spinner.setVisibility(View.GONE);
        View view = LayoutInflater.from(context).inflate(
                R.layout.alertdialog_neutral, null);
        builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
        builder.setView(view);
        Button ok = (Button) view.findViewById(R.id.neutral_ok);
        TextView message = (TextView) view.findViewById(R.id.neutral_dia);
        message.setText(error);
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
}
