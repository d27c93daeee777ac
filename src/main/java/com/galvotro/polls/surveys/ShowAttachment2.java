/*
 * Shows a web search for the text passed in the "link" extra inside an in-app WebView instead of
 * an outside browser. onCreate binds the views, logs the screen view, starts the load and attaches
 * the click listeners. The previous and forward buttons walk the WebView history, the share image
 * sends the page's current URL, and the back control closes the screen with a slide animation.
 * getVideoInit can separately prepare the VideoView for a given path, and any result returned from
 * another activity closes this screen.
 */
package com.galvotro.polls.surveys;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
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

public class ShowAttachment2 extends AppCompatActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener {

	// link means to display the web pages in the application rather than popout
	// the web browser in case of any web page link.
	private WebView link;
	/**
	 * Target of getVideoInit; onCreate itself never loads video into it.
	 */
	private VideoView video;
	/**
	 * Holds the raw extra, then the full search URL, and afterwards the last URL the page
	 * navigated to, as Callback records it.
	 */
	private String attachmentpath;

	String currentUrl;

	/**
	 * Start offset in milliseconds for a prepared video: 0 plays from the start, any other value
	 * seeks there and stays paused.
	 */
	private int position = 0;

	private ProgressBar spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_attachment2);

		setStausBarColor();

		//LOG FIREBASE ANALYTICS
		Bundle bundle = new Bundle();
		// Logged as a VIEW_ITEM event with category "screen" and the activity's string resource as
		// the item name.
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.show_attachment2_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

		TextView back = (TextView) findViewById(R.id.back);
		link = (WebView) findViewById(R.id.showattach_webView);
		link.setWebViewClient(new webClient());
		link.getSettings().setBuiltInZoomControls(true);
		link.getSettings().setDisplayZoomControls(true);
		link.getSettings().setJavaScriptEnabled(true);
		link.setWebViewClient(new Callback());
		link.getSettings().setPluginState(WebSettings.PluginState.ON);
		video = (VideoView) findViewById(R.id.showattach_videoView);
		LinearLayout viewPack = (LinearLayout) findViewById(R.id.showattach_pack);
		spinner = (ProgressBar) findViewById(R.id.show_loader);

		attachmentpath = getIntent().getStringExtra("link");

		// Create a new media player and set the listeners
		MediaPlayer player = new MediaPlayer();
		player.setOnBufferingUpdateListener(this);
		player.setOnCompletionListener(this);

		// Web mode: the media pack is hidden, the WebView shown, and the spinner kept hidden until
		// a navigation shows it.
		viewPack.setVisibility(View.INVISIBLE);
		link.setVisibility(View.VISIBLE);
		spinner.setVisibility(View.GONE);

		attachmentpath = "https://www.google.co.in/search?q="+attachmentpath;
		link.loadUrl(attachmentpath);

		Button previousButton = (Button) this.findViewById(R.id.previous_btn);
		Button forwardButton = (Button) findViewById(R.id.forward_btn);

		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// canGoBack guards the call, so a tap with no history does nothing; the forward
				// button below works the same way.
				if(link.canGoBack()) {
					link.goBack();
				}
			}
		});
		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(link.canGoForward()) {
					link.goForward();
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				// Replaces the default exit animation with a slide to the right.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		ImageButton webBrowserShortcut = (ImageButton) findViewById(R.id.webBrowserShortcut);
		webBrowserShortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebServices.webBrowserShortcut(ShowAttachment2.this);
			}
		});
		ImageView attachement = (ImageView) findViewById(R.id.attachement);
		attachement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// getUrl gives the page shown now, so after the user follows links the shared text
				// is that page, not the starting search URL.
				share.putExtra(Intent.EXTRA_TEXT,link.getUrl());
				startActivity(Intent.createChooser(share, "Share Link"));
			}
		});

	}

	/**
	 * On API 21 and up the translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
	 * added, which setStatusBarColor needs before the colour shows; older versions keep the
	 * default bar.
	 */
	private void setStausBarColor()
	{
		// clear FLAG_TRANSLUCENT_STATUS flag:
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
		}
	}

	/**
	 * Shows the spinner when a link is followed and hides it once a page finishes; load errors are
	 * only logged.
	 */
	private class webClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			spinner.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			spinner.setVisibility(View.GONE);
		}

		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			Log.e("link", "Error: " + description);
		}
	}

	/**
	 * Records each URL the page navigates to in attachmentpath; returning false lets the WebView
	 * load it itself.
	 */
	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urls) {
			attachmentpath = urls;
			return (false);
		}
	}

	/**
	 * Sizes the VideoView to at least the full display in pixels, attaches playback controls and
	 * sets the path; playback begins only once the prepared callback runs.
	 */
	public void getVideoInit(String link) {
		MediaController mediaController = new MediaController(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		video.setMinimumWidth(width);
		video.setMinimumHeight(height);
		video.setMediaController(mediaController);
		video.setVideoPath(link);

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onBackPressed() {
		// The extra finish and transition make the back key leave with the same slide animation as
		// the back control.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * The WebView is destroyed before the activity's own teardown, and the field is cleared so the
	 * null check skips it on any later call.
	 */
	protected void onDestroy() {
		if (link != null) {
			link.destroy();
		}
		link = null;
		super.onDestroy();
	}

}
