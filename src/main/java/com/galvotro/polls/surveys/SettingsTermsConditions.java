/*
 * Shows a web page whose address comes from the starting intent's "link_aboutus" extra, using a
 * built-in address when that extra is missing or empty. onCreate logs a Firebase Analytics view
 * event, shows a progress dialog that the WebChromeClient dismisses at full load, and keeps link
 * navigation inside the WebView. It then loads the page, and the back label closes the screen with
 * a slide animation.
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

public class SettingsTermsConditions extends AppCompatActivity {
    WebView settingsWebview;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_termcondition);
        setStausBarColor();

        Bundle bundle = new Bundle();
        // The event is tagged with category "screen" and this screen's name from a string
        // resource.
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,getString(R.string.settings_terms_conditions_activity));

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);

        TextView back = findViewById(R.id.back);
        settingsWebview = findViewById(R.id.setting_webView);

        // The intent must carry an extras bundle; a missing key gives null, which the next check
        // replaces.
        String url = getIntent().getExtras().getString("link_aboutus");
        if (url == null || url.length() <= 0) {
            url = "https://pollsite.example";
        }

        pd = new ProgressDialog(this);
        pd.setMessage("Loading.....");
        // The dialog is shown before loading starts and stays up until the page reports 100.
        pd.show();

        settingsWebview.getSettings().setJavaScriptEnabled(true);
        settingsWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports progress from 0 to 100, while the Activity progress scale runs
                // to 10000, so 45 becomes 4500.
                SettingsTermsConditions.this.setProgress(progress * 100);
                if (progress == 100) {
                    SettingsTermsConditions.this.setTitle(R.string.app_name);
                    SettingsTermsConditions.this.pd.dismiss();
                }
            }
        });
        settingsWebview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps each clicked link in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        // Loaded only after both clients are installed, so the first page's progress reaches the
        // dialog.
        settingsWebview.loadUrl(url);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing transition uses these slide animations.
                SettingsTermsConditions.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

    }

    /**
     * On API 21 and later, the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * is added, because setStatusBarColor only takes effect with that flag; older versions keep
     * their default bar.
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
