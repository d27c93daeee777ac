/*
 * Lists the accounts signed in on the device and lets the user switch between them or add a second
 * one. showAccounts probes both preference files through the shared SessionManager and fills
 * prefnames and usernames in the same order, so one list position indexes both. A tap on another
 * account points the session at that account's file and restarts the main screen. The add button
 * opens addAccount unless two accounts are already stored.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * The accounts kept on the device, one per SessionManager preference file (youpollAccount1/2).
 * A tap on the other account switches to it; "Add account" signs in or registers a second one
 * (LoginActivity or RegisterationScreen with action 1 and this account's id as primaryid).
 */
public class SwitchAccountActivity extends AppCompatActivity {
    SessionManager session;
    ListView switch_list;
    Context context = this;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Parallel lists: prefnames[i] is the preference file of the row showing usernames[i].
     */
    ArrayList<String> prefnames = new ArrayList<String>();
    ArrayList<String> usernames = new ArrayList<String>();

    String ACCOUNT1 = "youpollAccount1";
    String ACCOUNT2 = "youpollAccount2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.switch_account_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        session = new SessionManager(getApplicationContext());
        switch_list = (ListView) findViewById(R.id.switch_list);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        showAccounts();

        switch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current account only closes the screen.
                if (!prefnames.get(position).equals(session.getPrefname())) {
                    session.setPrefname(prefnames.get(position));
                    Intent intent = new Intent(SwitchAccountActivity.this, WorldPollActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity of the old task, so no
                    // screen loaded with the previous account stays in the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        findViewById(R.id.switch_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both files in use, no third account can be added.
                if (prefnames.size() > 1) {
                    alert.showAlertOne(context, "Only two accounts can be kept on this device.");
                } else {
                    addAccount();
                }
            }
        });
    }

    /**
     * Lists each preference file that holds an auth key; the current account is marked.
     */
    public void showAccounts() {
        String current = session.getPrefname();
        for (String name : new String[] {ACCOUNT1, ACCOUNT2}) {
            // setPrefname switches which file the session reads, so each file is probed in turn;
            // an auth key of "access_authkey" counts as no stored account.
            session.setPrefname(name);
            if (!session.getAuthKey().equals("access_authkey")) {
                prefnames.add(name);
                usernames.add(session.getUsername() + (name.equals(current) ? " (current)" : ""));
            }
        }
        // Restores the active file; without this the session would stay on the last probed file,
        // youpollAccount2.
        session.setPrefname(current);
        switch_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, usernames));
    }

    public void addAccount() {
        final CharSequence[] items = {"Sign in to an account", "Register a new account"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add account");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent intent;
                if (item == 0) {
                    // Both choices pass action 1 and the current user id as primaryid;
                    // registration also gets the current category.
                    intent = new Intent(SwitchAccountActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(SwitchAccountActivity.this, RegisterationScreen.class);
                    intent.putExtra("CurrentCategory", session.getCategory());
                }
                intent.putExtra("action", 1);
                intent.putExtra("primaryid", session.getUserid());
                startActivity(intent);
                // The picker closes once the sign-in or registration screen starts.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        builder.create().show();
    }
}
