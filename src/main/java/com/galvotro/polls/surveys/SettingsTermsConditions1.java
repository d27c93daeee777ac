/*
 * Shows the address held in the privacy_policy_url string resource in a WebView, with the same
 * steps as SettingsTermsConditions. It logs an analytics view event, shows a progress dialog that
 * is dismissed when loading reaches 100, keeps clicked links inside the view, and closes with a
 * slide animation from the back label.
 */
package com.galvotro.polls.surveys;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SettingsTermsConditions1 extends AppCompatActivity {
    WebView settingsWebview;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_terms_conditions1);
        setStausBarColor();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        // The event is tagged with category "screen" and this screen's own name string, which
        // keeps it apart from the other terms screen in analytics.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,getString(R.string.settings_terms_conditions1_activity));

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);

        TextView back = findViewById(R.id.back);
        settingsWebview = findViewById(R.id.setting_webView);


        pd = new ProgressDialog(this);
        pd.setMessage("Loading.....");
        // The dialog is shown before loading starts and is dismissed by the chrome client only
        // when progress reaches 100.
        pd.show();

        settingsWebview.getSettings().setJavaScriptEnabled(true);
        settingsWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Scales WebView progress (0 to 100) to the Activity scale (0 to 10000); for
                // example, 30 becomes 3000.
                SettingsTermsConditions1.this.setProgress(progress * 100);
                if (progress == 100) {
                    SettingsTermsConditions1.this.setTitle(R.string.app_name);
                    SettingsTermsConditions1.this.pd.dismiss();
                }
            }
        });
        settingsWebview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps every followed link in this WebView.
                view.loadUrl(url);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // The address comes only from resources, so this screen needs no intent extras.
        String url=getResources().getString(R.string.privacy_policy_url);

        settingsWebview.loadUrl(url);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                // Placed right after finish so the exit uses these slide animations.
                SettingsTermsConditions1.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

    }

    /**
     * On API 21 and later, the status bar is colored with top_bar_header_color after the
     * translucent flag is cleared and bar-background drawing is enabled, which setStatusBarColor
     * requires.
     */
    private void setStausBarColor() {
        /**
         * set status bar
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.top_bar_header_color));
        }
    }
}
