/*
 * Routes an incoming Firebase Dynamic Link to the right screen and then finishes itself. onCreate
 * asks FirebaseDynamicLinks for the link carried by the launch intent, and on success the link's
 * query string picks the path. A "userID" query opens the user's own polls or another user's
 * profile. A "pageID" query opens a poll or survey through showDetailActivity, or a game screen.
 * Anything else falls back to showSplashActivity. Paths that need a signed-in user first check the
 * SessionManager status string and call alertForLogin when it is not "true"; every screen launched
 * here clears the task, so the destination becomes the new root.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class YoupollDeeplinkActivity extends AppCompatActivity {

    /**
     * Read for the login status and user id, and written with the target user id before a profile
     * or own-poll screen opens.
     */
    SessionManager session;
    /**
     * Field initializers run before onCreate, so this already holds the activity and serves as
     * context for intents and the login dialog.
     */
    private Context mcontext = this;
    AlertDialog.Builder builder;
    /**
     * Assigned at the end of alertForLogin; the button listeners read it only when clicked, which
     * is after create() has run.
     */
    AlertDialog dialog;
    String status;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // Resolution is asynchronous, and both listeners are bound to this activity so they are
        // removed when it stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this,
                        new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // A null result means the intent carried no dynamic link.
                                if(pendingDynamicLinkData!=null) {
                                    Uri deepLink = pendingDynamicLinkData.getLink();
                                    if(deepLink != null) {
                                        String queryForPollortheOther = deepLink.getQuery();
                                        if(queryForPollortheOther != null &&  queryForPollortheOther.startsWith("userID")) {
                                            // Skips "userID" plus one separator character, so
                                            // "userID=42" gives "42".
                                            String OtherUserid = queryForPollortheOther.substring(7, queryForPollortheOther.length());
                                            String userLoginStatus =  session.getStatus().toString();
                                            // A link that points at the signed-in user (the id
                                            // compared ignoring case) opens their own polls
                                            // instead of a profile.
                                            if(userLoginStatus.equals("true") && OtherUserid.equalsIgnoreCase(session.getUserid())) {
                                                Intent iin= new Intent(mcontext, MyPollActivity.class);
                                                iin.putExtra("IS_DEEPLINKING",true);
                                                iin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                // Stored in the session before startActivity so the
                                                // next screen can read which user was linked.
                                                session.setOtherid(OtherUserid);
                                                mcontext.startActivity(iin);
                                                finish();
                                            }else if(userLoginStatus.equals("true") && OtherUserid.length()>0){
                                                try {
                                                    // parseInt only checks that the id is numeric; the
                                                    // id is still passed on as a string.
                                                    Integer.parseInt(OtherUserid);
                                                    Intent iin = new Intent(mcontext, OtherProfileActivity.class);
                                                    session.setOtherid(OtherUserid);
                                                    iin.putExtra("IS_DEEPLINKING", true);
                                                    iin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    mcontext.startActivity(iin);
                                                    finish();
                                                }catch(NumberFormatException ex){
                                                    Toast.makeText(YoupollDeeplinkActivity.this,"Not a UserID ID",Toast.LENGTH_LONG).show();
                                                    showSplashActivity();
                                                }
                                            }else{
                                                // Reached when not signed in, and also when signed
                                                // in but the id after the prefix is empty.
                                                alertForLogin();
                                            }
                                        }else if(queryForPollortheOther !=null && queryForPollortheOther.startsWith("pageID")){
                                            // Segments are separated by the literal marker
                                            // "GHJDK": segment 0 carries the poll id, segment 2
                                            // the flag passed to showDetailActivity, and segment 3
                                            // chooses the game screen.
                                            String[] querySegments = queryForPollortheOther.split("GHJDK");
                                            // Short-circuit evaluation keeps querySegments[3] from
                                            // being read when there are fewer than four segments;
                                            // the poll path runs unless segment 3, after its first
                                            // 8 characters, equals "true" ignoring case.
                                            if(!(querySegments.length>=4) || !(querySegments[3].substring(8).equalsIgnoreCase("true"))) {

                                                // The text before the first marker, e.g. "pageID=15"
                                                // from "pageID=15GHJDK...", which the next line cuts
                                                // after 7 characters to "15".
                                                String SelectedPollID = queryForPollortheOther.substring(0, queryForPollortheOther.indexOf("GHJDK")).trim();
                                                String pollID = SelectedPollID.substring(7, SelectedPollID.length()).trim();


                                                String DEPPollorSurveyTab = querySegments[2].trim();
                                                // Drops the first 10 characters of segment 2;
                                                // showDetailActivity treats a remainder of "true"
                                                // (any case) as the survey case.
                                                String objpollOrSurvey = DEPPollorSurveyTab.substring(10, DEPPollorSurveyTab.length());

                                                if (pollID != null && pollID.length() > 0) {
                                                    status = session.getStatus().toString();

                                                    // When logged out, the user is asked to sign in.
                                                    if (status.equals("true")) {


                                                        try {
                                                            // Only a numeric id is accepted: "15" becomes 15,
                                                            // while "abc" lands in the catch.
                                                            int SelectedPoll = Integer.parseInt(pollID);

                                                            showDetailActivity(SelectedPoll, objpollOrSurvey);
                                                        } catch (NumberFormatException ex) {
                                                            Toast.makeText(YoupollDeeplinkActivity.this, "Not a vaild Poll/Survey ID", Toast.LENGTH_LONG).show();
                                                            // Unlike the other failure paths, this one finishes
                                                            // without going to the splash screen.
                                                            finish();
                                                        }

                                                    } else {
                                                        alertForLogin();
                                                    }
                                                } else {
                                                    showSplashActivity();
                                                }
                                            }
                                            else{
                                                    // When the segment 3 flag is true, the game tab
                                                    // opens without any login check.
                                                    Intent iin = new Intent(YoupollDeeplinkActivity.this, GameTabScreen.class);
                                                    iin.putExtra("link", "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID");
                                                    iin.putExtra("ISDEEPLINKING", true);
                                                    iin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                                    startActivity(iin);
                                                    finish();
                                            }
                                        }else{
                                            showSplashActivity();
                                        }
                                    } else {
                                        showSplashActivity();
                                    }
                                } else {
                                    showSplashActivity();
                                }
                            }
                        })
                .addOnFailureListener(this, new OnFailureListener(){
                            @Override
                            public void onFailure(Exception e){
                                // Any failure to resolve the link is treated like having no link.
                                showSplashActivity();
                            }
                        });
    }

    /**
     * Opens OpinionDeeplinkingActivity when the flag is "true" and AnswerPollActivity otherwise,
     * passing the same poll id and deep-link extras but a different ActivityName code, 0 or 5.
     */
    private void showDetailActivity(int SelectedPoll, String objPollorSurvey){
        if(objPollorSurvey.equalsIgnoreCase("true")){

            Intent iin= new Intent(YoupollDeeplinkActivity.this, OpinionDeeplinkingActivity.class);
            iin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            iin.putExtra("SelectedPollId", SelectedPoll);
            iin.putExtra("ActivityName", 0);
            iin.putExtra("DeepLinking", true);
            startActivity(iin);
            // overridePendingTransition is called right after startActivity so the slide animation
            // applies to this transition.
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            finish();
        }else{
            Intent iin= new Intent(YoupollDeeplinkActivity.this, AnswerPollActivity.class);
            iin.putExtra("SelectedPollId", SelectedPoll);
            iin.putExtra("ActivityName", 5);
            iin.putExtra("DeepLinking", true);
            iin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(iin);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            finish();
        }
    }

    /**
     * Fallback for every unusable link: restarts the app at the splash screen in a fresh task and
     * closes this activity.
     */
    private void showSplashActivity(){
        Intent splashIntent = new Intent(YoupollDeeplinkActivity.this, SplashScreen.class);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splashIntent);
        overridePendingTransition(R.anim.splashfadein, R.anim.splashfadeout);
        finish();
    }

    /**
     * Shows a custom-layout dialog offering login. Yes clears the task and opens LoginActivity,
     * while Cancel only finishes this activity, so either choice leaves the deep-link screen.
     */
    public void alertForLogin() {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(mcontext);
        builder.setView(view);

        Button btnyes = (Button) view.findViewById(R.id.btn_yes);
        Button btncancel = (Button) view.findViewById(R.id.btn_Cancle);
        TextView txtdia = (TextView) view.findViewById(R.id.txt_dia);
        txtdia.setText("Please login or register with YouPoll to continue further."+'\n'+" Press 'Yes' to login.");




        // Both listeners use the dialog field, which is assigned by create() below; they can only
        // fire after show().
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent iin= new Intent(mcontext, LoginActivity.class);
                iin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mcontext.startActivity(iin);
                finish();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
