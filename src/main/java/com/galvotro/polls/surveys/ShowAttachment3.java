/*
 * Displays one attachment of type image, link, video, audio or pdf. When the caller supplies
 * file_type, the attachment comes straight from the comment_file_url extra; otherwise its type and
 * path are fetched from the server by ImageId, and the same type branches run inside the response
 * handler. Video, audio and pdf paths get UPLOADS_URL prepended in the direct case and BASE_URL in
 * the fetched case. Each branch toggles the shared views: images go to the image view, links and
 * pdfs to the WebView, video to the VideoView through getVideoInit, and audio to a separate player
 * activity whose return closes this screen. The attachement button then opens the pdf or shares
 * the current page, chosen by attachmenttype.
 */
package com.galvotro.polls.surveys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAttachment3 extends AppCompatActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener {

	private TextView back;
	private WebView link;
	private MediaPlayer mediaPlayer;
	/**
	 * Holds the audio player launch intent built in either audio branch.
	 */
	private Intent intent;

	private VideoView video;
	private ProgressDialog progressDialog;
	/**
	 * Start offset in milliseconds for a prepared video: 0 plays from the start, any other value
	 * seeks there and stays paused.
	 */
	private int position = 0;
	private SurfaceView sur_View;
	private ImageView zoom;
	private DisplayMetrics dm;
	private LinearLayout viewPack;
    private RelativeLayout titleFrame;
    private Context context = this;

	private Integer calledBy = 0;

	private ProgressBar spinner;

	/**
	 * attachmenttype picks what the attachement button does; attachmentpath is the fetched path
	 * and is later rewritten by Callback on navigation; status is the server's response status.
	 */
	private String attachmentpath, attachmenttype,status;
	ImageView attachement;

	private SessionManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment);

		setStausBarColor();

		//LOG FIREBASE ANALYTICS
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		// Logged as a VIEW_ITEM event with category "screen" and this activity's string resource
		// as the item name.
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.show_attachment_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

		back = (TextView) findViewById(R.id.back);
		attachement = (ImageView) findViewById(R.id.attachement);
		zoom = (ImageView) findViewById(R.id.showattach_image);
		link = (WebView) findViewById(R.id.showattach_webView);
        titleFrame = (RelativeLayout) findViewById(R.id.showattach_title);
		link.setWebViewClient(new webClient());
		link.getSettings().setBuiltInZoomControls(true);
		link.getSettings().setDisplayZoomControls(true);
		link.getSettings().setJavaScriptEnabled(true);
		link.setWebViewClient(new Callback());
		link.getSettings().setPluginState(WebSettings.PluginState.ON);
		video = (VideoView) findViewById(R.id.showattach_videoView);
		viewPack = (LinearLayout) findViewById(R.id.showattach_pack);
		spinner = (ProgressBar) findViewById(R.id.show_loader);

		calledBy = getIntent().getIntExtra("CallingActivity", 0);
		// **///// Session Instance.//
		session = new SessionManager(getApplicationContext());

		// Defaults to 0 and is read only by the server fetch, which runs when file_type is
		// missing.
		Integer imageid = getIntent().getIntExtra("ImageId", 0);

		// Create a new media player and set the listeners
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);

		Button previousButton = (Button) this.findViewById(R.id.previous_btn);
		Button forwardButton = (Button) findViewById(R.id.forward_btn);

		ImageButton webBrowserShortcut = (ImageButton) findViewById(R.id.webBrowserShortcut);

		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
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

		// comment_file_url is a path relative to UPLOADS_URL for video and audio, used as given
		// for images and links, and may be either form for pdfs.
		String comment_file_url = getIntent().getStringExtra("comment_file_url");
		String file_type = getIntent().getStringExtra("file_type");

		if (getIntent().getBooleanExtra("IS_WEB_SHORTCUT",false) == true) {
			//if the url was clicked from from web browser shortcut
			webBrowserShortcut.setVisibility(View.GONE);
		}

		attachmenttype = file_type;
		// A null or empty type means the caller gave no details, so they must come from the
		// server; any other value is trusted and shown directly.
		if(file_type == null || file_type.length() <= 0)
		{
			// no file type given: fetch the attachment details from the server
			WebServices.getAttachment(imageid.toString(), new JsonHttpResponseHandler() {
				// Runs when the request succeeds; the spinner is shown first and hidden by each
				// branch except video, whose prepared callback hides it.
				@Override
				public void onSuccess(JSONObject response) {

					spinner.setVisibility(View.VISIBLE);
					System.out.println("Response of attachment detail webservice  "
							+ response.toString());
					try {
						// Expects a "data" object with "filetype" and "filepath" plus a top-level
						// "status"; a missing key throws JSONException, which is caught below and
						// leaves nothing displayed.
						JSONObject data = response.getJSONObject("data");
						attachmenttype = data.getString("filetype");
						attachmentpath = data.getString("filepath");
						Log.d("AttachmentPath", attachmentpath);

						status = response.getString("status");
						// A type other than the five listed matches no branch, so the views keep
						// their layout state.
						if (attachmenttype.equals("image")) {
							System.out.println("ShowAttachment33.onCreate(...).new JsonHttpResponseHandler() {...}.onSuccess() url is--->"+attachmentpath);
							WebServices.setImageFromURLWithoutDefault(attachmentpath, zoom);
							zoom.setVisibility(View.VISIBLE);
							viewPack.setVisibility(View.INVISIBLE);
							spinner.setVisibility(View.GONE);
							// Image mode has no page history, so the navigation buttons are
							// hidden.
							findViewById(R.id.previous_btn).setVisibility(View.INVISIBLE);
							findViewById(R.id.forward_btn).setVisibility(View.INVISIBLE);
						} else if (attachmenttype.equals("link")) {
							attachement.setVisibility(View.VISIBLE);
							viewPack.setVisibility(View.INVISIBLE);
							link.setVisibility(View.VISIBLE);
							spinner.setVisibility(View.GONE);

							if(!attachmentpath.startsWith("www.") && !attachmentpath.startsWith("http://") && !attachmentpath.startsWith("https://")){
								attachmentpath = "www."+attachmentpath;
							}
							if(!attachmentpath.startsWith("http://") && !attachmentpath.startsWith("https://")) {
								attachmentpath = "http://" + attachmentpath;
							}
							Log.i("link", "Final URL: "+attachmentpath);

							link.loadUrl(attachmentpath);
						} else if (attachmenttype.equals("video")) {
							viewPack.setVisibility(View.INVISIBLE);
							video.setVisibility(View.VISIBLE);
							// Server paths are relative, so the video is streamed from BASE_URL
							// plus the path.
							String videoUrl = WebServices.BASE_URL + attachmentpath;
							getVideoInit(videoUrl);
						} else if (attachmenttype.equals("audio")) {
							spinner.setVisibility(View.GONE);
							intent = new Intent(ShowAttachment3.this,
									AndroidBuildingMusicPlayerActivity.class);
							intent.putExtra("audiopathurl",
									WebServices.BASE_URL + attachmentpath);
							// Request code 6; whatever the player returns, onActivityResult
							// finishes this screen, so leaving the player skips past this one.
							startActivityForResult(intent, 6);
						} else if (attachmenttype.equals("pdf")) {
							attachement.setVisibility(View.VISIBLE);
							// The pdf is rendered inside the WebView by Google Docs' embedded
							// viewer, which is given the full file address as its url parameter.
							String pdfviewer = "http://docs.google.com/gview?embedded=true&url=" + WebServices.BASE_URL+attachmentpath;
							spinner.setVisibility(View.GONE);
							viewPack.setVisibility(View.INVISIBLE);
							link.setVisibility(View.VISIBLE);
							// Kept separately so the attachement button can open the raw pdf in an
							// outside app.
							pdfFileUrl = WebServices.BASE_URL + attachmentpath;
							link.loadUrl(pdfviewer);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
		);
		}else{
			// file_type is known, so the attachment is shown directly
			if(file_type.equals("image") ) {
				// The image URL is used as passed, with an empty default argument.
				WebServices.setImageFromURLDefault(comment_file_url, zoom, "");

				zoom.setVisibility(View.VISIBLE);
				viewPack.setVisibility(View.INVISIBLE);
				spinner.setVisibility(View.GONE);
				findViewById(R.id.previous_btn).setVisibility(View.INVISIBLE);
				findViewById(R.id.forward_btn).setVisibility(View.INVISIBLE);
			}else if(file_type.equals("link") ) {
				attachement.setVisibility(View.VISIBLE);
				viewPack.setVisibility(View.INVISIBLE);
				link.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
				if(!comment_file_url.startsWith("www.") && !comment_file_url.startsWith("http://") && !comment_file_url.startsWith("https://")){
					comment_file_url = "www."+comment_file_url;
				}
				if(!comment_file_url.startsWith("http://") && !comment_file_url.startsWith("https://")) {
					comment_file_url = "http://" + comment_file_url;
				}
				link.loadUrl(comment_file_url);
			}else if( file_type.equals("video") ){
				    viewPack.setVisibility(View.INVISIBLE);
					video.setVisibility(View.VISIBLE);
					// Direct paths are relative to UPLOADS_URL rather than BASE_URL.
					String videoUrl = WebServices.UPLOADS_URL + comment_file_url;

					getVideoInit(videoUrl);
				} else if (file_type.equals("audio")) {
				spinner.setVisibility(View.GONE);
				intent = new Intent(ShowAttachment3.this,
						AndroidBuildingMusicPlayerActivity.class);
				intent.putExtra("audiopathurl",
						WebServices.UPLOADS_URL + comment_file_url);
				startActivityForResult(intent, 6);
			}else if (file_type.equals("pdf")) {
				attachement.setVisibility(View.VISIBLE);
				String pdfviewer = "http://docs.google.com/gview?embedded=true&url=" + WebServices.UPLOADS_URL+comment_file_url;
				spinner.setVisibility(View.GONE);
				viewPack.setVisibility(View.INVISIBLE);
				link.setVisibility(View.VISIBLE);
				// startsWith("http") alone already matches "https", so any absolute URL is kept as
				// is, while "docs/a.pdf" becomes UPLOADS_URL plus "docs/a.pdf".
				if ( comment_file_url.startsWith("https") || comment_file_url.startsWith("http")) {
					pdfFileUrl = comment_file_url;
				}else {
					pdfFileUrl = WebServices.UPLOADS_URL+comment_file_url;
				}
				link.loadUrl(pdfviewer);
			}
		}

		// Listener of Type Implimentaions
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the attachement button, then closes with a slide to the right.
				attachement.setVisibility(View.INVISIBLE);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		webBrowserShortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebServices.webBrowserShortcut(ShowAttachment3.this);
			}
		});
		attachement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For pdfs the file address goes to any app registered for "application/pdf";
				// every other type shares the WebView's current URL as plain text.
				if(attachmenttype.equals("pdf")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(pdfFileUrl), "application/pdf");
					Intent newIntent = Intent.createChooser(intent, "Select an app to open a pdf file!");
					newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(newIntent);
				}
				else{
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT,link.getUrl());
					startActivity(Intent.createChooser(share, "Share Link"));
				}
			}
		});
	}

	/**
	 * Raw pdf address for the outside viewer; only the pdf branches assign it.
	 */
	String pdfFileUrl;

	/**
	 * On API 21 and up the translucent flag is cleared and system bar backgrounds enabled so
	 * setStatusBarColor takes effect; older versions keep the default bar.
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
	 * Shows the spinner when a link is followed and hides it once a page finishes, logging both
	 * URLs; load errors are only logged.
	 */
	private class webClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("webview", "Processing webview url: "+url);
			spinner.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("link", "Finished loading URL: " +url);
			spinner.setVisibility(View.GONE);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e("link", "Error: " + description);
		}
	}

	/**
	 * Sets the window to a translucent pixel format, sizes the VideoView to at least the full
	 * display in pixels, attaches playback controls, sets the path and requests focus; playback
	 * begins only once the prepared callback runs.
	 */
	public void getVideoInit(String link) {

		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		MediaController mediaController = new MediaController(this);
		dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		video.setMinimumWidth(width);
		video.setMinimumHeight(height);
		video.setMediaController(mediaController);
		video.setVideoPath(link);
		video.requestFocus();

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				// For video this is where the spinner is hidden, once the stream is ready.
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
