/*
 * Opens the URL from the "link" extra in a WebView with JavaScript, cookies, zoom controls and a
 * wide viewport, and logs a Firebase Analytics view_item event each time the activity is created.
 * The back and forward buttons walk the WebView's history, a shortcut button hands the screen to
 * WebServices.webBrowserShortcut, and the top-bar icon shares the page being shown. The WebView
 * client shows a spinner while each navigation loads and records the latest URL in attachmentpath.
 */
package com.galvotro.polls.surveys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressLint("SetJavaScriptEnabled")
public class ShowAttachment1 extends AppCompatActivity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

	private WebView link;

	private String attachmentpath;
	private VideoView video;
	/**
	 * Video offset in milliseconds read by getVideoInit's prepared listener: at 0 the video
	 * starts, otherwise it is seeked there and left paused.
	 */
	private int position = 0;
	String ua = "Mozilla/5.0 (Android; Tablet; rv:20.0) Gecko/20.0 Firefox/20.0";

	ImageView attachement;

	private ProgressBar spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_attachment1);
		setStausBarColor();

		// Logs a view_item event with category "screen" and this activity's name string as the
		// item name.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.show_attachment1_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

		TextView backlable = (TextView) findViewById(R.id.back);

		attachement = (ImageView) findViewById(R.id.attachement);
		link = (WebView) findViewById(R.id.showattach_webView);
		link.setWebChromeClient(new WebChromeClient());
		link.setWebViewClient(new webClient());
		link.getSettings().setBuiltInZoomControls(true);
		link.getSettings().setDisplayZoomControls(true);
		link.getSettings().setJavaScriptEnabled(true);
		// File and content URIs are blocked, so pages load from the network only; overview mode
		// with a wide viewport zooms out to fit wide pages to the screen.
		link.getSettings().setAllowFileAccess(false);
		link.getSettings().setAllowContentAccess(false);
		link.getSettings().setLoadWithOverviewMode(true);
		link.getSettings().setUseWideViewPort(true);
		link.getSettings().setLoadsImagesAutomatically(true);
		link.setWebViewClient(new Callback());
		video = (VideoView) findViewById(R.id.showattach_videoView);
		LinearLayout viewPack = (LinearLayout) findViewById(R.id.showattach_pack);
		spinner = (ProgressBar) findViewById(R.id.show_loader);

		attachmentpath = getIntent().getStringExtra("link");
        System.out.println("ShowAttachment1.onCreate() attachmentpath-->" + attachmentpath);
		final MediaPlayer mp = new MediaPlayer();

		mp.setOnBufferingUpdateListener(this);
		mp.setOnCompletionListener(this);

		// CookieManager is a process-wide singleton, so this turns on cookie acceptance for the
		// app's WebViews before the first load.
		CookieManager.getInstance().setAcceptCookie(true);

		attachement.setVisibility(View.VISIBLE);
		viewPack.setVisibility(View.INVISIBLE);
		link.setVisibility(View.VISIBLE);
		spinner.setVisibility(View.GONE);
		// Only the web view of this layout is used, so the title image and WebView are shown and
		// the pack view is hidden.
		findViewById(R.id.showattach_titleimage).setVisibility(View.VISIBLE);

		link.loadUrl(attachmentpath);

		Button previous_btn = (Button) findViewById(R.id.previous_btn);
		Button forward_btn = (Button) findViewById(R.id.forward_btn);

		previous_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (link.canGoBack()) {

					link.goBack();
				}
			}
		});
		ImageButton shortcut = (ImageButton) findViewById(R.id.webBrowserShortcut);
		shortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebServices.webBrowserShortcut(ShowAttachment1.this);
			}
		});
		forward_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (link.canGoForward()) {
					link.goForward();
				}
			}
		});

		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				attachement.setVisibility(View.INVISIBLE);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		};

		backlable.setOnClickListener(back);

		// Shares the URL of the page being shown, which after navigation may differ from the
		// "link" extra.
		attachement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, link.getUrl());
				startActivity(Intent.createChooser(sendIntent, "Share Link"));

			}
		});
	}

	/**
	 * On API 21 and later, colours the status bar with the header colour; setStatusBarColor needs
	 * the system-bar-backgrounds flag.
	 */
	private void setStausBarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = ShowAttachment1.this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(
					ContextCompat.getColor(this, R.color.top_bar_header_color));
		}
	}

	/**
	 * Streams the URL in the VideoView with standard controls, sized at least to the full display;
	 * playback starts in the prepared listener.
	 */
	public void getVideoInit(String url) {

		MediaController mediaController = new MediaController(this);
		int height = 0;
		int width = 0;
		DisplayMetrics displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		video.setMinimumWidth(width);
		video.setMinimumHeight(height);
		video.setMediaController(mediaController);
		video.setVideoPath(url);

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				spinner.setVisibility(View.GONE);
				video.seekTo(position);

				if (position == 0) {
					video.start();
				} else {
					video.pause();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Any result returned to this activity closes it; request and result codes are not
		// checked.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		try {
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("ERRORS", "MediaPlayer Errors...");
		return false;
	}

	@Override
	public void onBackPressed() {
		// Sets the slide animation after finishing, matching the back label's handler.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {

		// Releases the WebView before teardown, then drops the reference.
		if (link != null) {

			link.destroy();
		}

		link = null;
		super.onDestroy();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/**
	 * Shows the spinner when a navigation starts, hides it when the page finishes, and only logs
	 * load errors.
	 */
	private class webClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("webview", "Processing webview url: " + url);
			spinner.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			System.out.println("ShowAttachment1.webClient.shouldOverrideUrlLoading() url--->" + url);
			return false;
		}

		/** Logging URL loading event */
		public void onPageFinished(WebView view, String url) {
			Log.d("link", "Finished loading URL: " + url);

			spinner.setVisibility(View.GONE);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e("link", "Error: " + description);
		}
	}

	/**
	 * Stores each navigated URL in attachmentpath and shows the spinner; the spinner hides again
	 * when the page finishes or fails, and returning false lets the WebView load the URL itself.
	 */
	private class Callback extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			spinner.setVisibility(View.VISIBLE);
			attachmentpath = url;
			return false;
		}

		/** Logging URL loading event */
		public void onPageFinished(WebView view, String url) {
			Log.d("link", "Finished loading URL: " + url);
			spinner.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e("link", "Error: " + description);
			spinner.setVisibility(View.GONE);
		}
	}
}
