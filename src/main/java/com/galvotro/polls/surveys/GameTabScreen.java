/*
 * Shows a web page from the "link" extra in a WebView with a spinner that hides once a page
 * finishes loading. Back, from the screen's back text or the device, first steps back through the
 * WebView history. With no history left it closes the screen, and when the ISDEEPLINKING extra was
 * true it first starts WorldPollActivity. The WebView is destroyed when the activity is.
 */
package com.galvotro.polls.surveys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Shows the games page given as the "link" extra in a WebView. Opened from a link
 * ("ISDEEPLINKING"), back goes to the home screen instead of the empty back stack.
 */
public class GameTabScreen extends AppCompatActivity {

    private WebView gamePage;
    private ProgressBar spinner;
    private boolean isDeeplinking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_tab_screen);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.game_tab_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        // False when the extra is absent, so back then only closes the screen.
        isDeeplinking = getIntent().getBooleanExtra("ISDEEPLINKING", false);
        TextView back = (TextView) findViewById(R.id.back);
        spinner = (ProgressBar) findViewById(R.id.game_loader);
        gamePage = (WebView) findViewById(R.id.game_webView);
        // Pages may run scripts and use DOM storage.
        gamePage.getSettings().setJavaScriptEnabled(true);
        gamePage.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps followed links inside this WebView, and onPageFinished hides the
        // spinner.
        gamePage.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                spinner.setVisibility(View.GONE);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so both back actions follow the same history and
                // deep-link rules.
                onBackPressed();
            }
        });

        spinner.setVisibility(View.VISIBLE);
        gamePage.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public void onBackPressed() {
        // History inside the page is used up before the screen closes.
        if (gamePage.canGoBack()) {
            gamePage.goBack();
            return;
        }
        if (isDeeplinking) {
            // Started before finish so the user lands on the home screen.
            startActivity(new Intent(GameTabScreen.this, WorldPollActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy to free the WebView.
        gamePage.destroy();
        super.onDestroy();
    }
}
