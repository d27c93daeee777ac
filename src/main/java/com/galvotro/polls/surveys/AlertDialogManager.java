package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Shared message dialogs, built on the neutral one-button layout the screens use, plus the
 * network check.
 */
public class AlertDialogManager {

    /**
     * Shows msg with a single OK button that only closes the dialog.
     */
    public void showAlertOne(Context context, String msg) {
        showNeutral(context, msg, null);
    }

    /**
     * Called when the server answered auth false. OK marks the account logged out and opens the
     * login screen as a new task.
     */
    public void activeSessionCheck(final Context context) {
        showNeutral(context, "Your session has expired. Please log in again.", new Runnable() {
            @Override
            public void run() {
                new SessionManager(context).setStatus("false");
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }

    /**
     * onOk runs after the dialog is dismissed; with onOk null the dialog can also be cancelled.
     */
    private void showNeutral(Context context, String msg, final Runnable onOk) {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.alertdialog_neutral, null);
        Button ok_btn = (Button) dialogLayout.findViewById(R.id.neutral_ok);
        TextView dia_txt = (TextView) dialogLayout.findViewById(R.id.neutral_dia);
        dia_txt.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogLayout);
        builder.setCancelable(onOk == null);
        final AlertDialog dialog = builder.create();
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        dialog.show();
    }
}
