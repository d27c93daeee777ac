/*
 * Shows one attachment, choosing an image view, a WebView, a VideoView or a separate audio player
 * by the attachment type. The type and URL come from the "file_type" and "comment_file_url"
 * extras. When the type is absent or empty, type and path are fetched from the server by the
 * "ImageId" extra and go through the same branches, with server paths for video, audio and PDF
 * prefixed by WebServices.BASE_URL. Links and PDFs load in the WebView, whose back and forward
 * buttons walk its history. The top-bar icon reads attachmenttype and pdfFileUrl, both set by the
 * chosen branch.
 */
package com.galvotro.polls.surveys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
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

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ShowAttachment extends AppCompatActivity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {

	private WebView link;

	private ImageView zoom;
	private String attachmentpath;
	private VideoView video;
	private ProgressBar spinner;
	/**
	 * Video offset in milliseconds passed to seekTo once the video is prepared: at 0 playback
	 * starts, otherwise the video is seeked there and left paused.
	 */
	private int position = 0;
	/**
	 * Set from the extra or from the server response; the top-bar click handler compares it with
	 * "pdf".
	 */
	private String attachmenttype;
	private LinearLayout viewPack;
	private Intent intent;
	ImageView attachement;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment);

		TextView backlable = (TextView) findViewById(R.id.back);
		setStausBarColor();

		attachement = (ImageView) findViewById(R.id.attachement);
		zoom = (ImageView) findViewById(R.id.showattach_image);
		link = (WebView) findViewById(R.id.showattach_webView);
		link.setWebViewClient(new webClient());
		link.getSettings().setBuiltInZoomControls(true);
		link.getSettings().setDisplayZoomControls(true);
		link.getSettings().setJavaScriptEnabled(true);
		link.setWebViewClient(new Callback());
		link.getSettings().setPluginState(WebSettings.PluginState.ON);
		video = (VideoView) findViewById(R.id.showattach_videoView);
		viewPack = (LinearLayout) findViewById(R.id.showattach_pack);
		spinner = (ProgressBar) findViewById(R.id.show_loader);
		// Read up front because the server lookup below needs it when no file type is passed; a
		// missing extra gives 0.
		int imageId = this.getIntent().getIntExtra("ImageId", 0);

		final MediaPlayer mp = new MediaPlayer();

		mp.setOnBufferingUpdateListener(this);
		mp.setOnCompletionListener(this);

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
				WebServices.webBrowserShortcut(ShowAttachment.this);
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

		String comment_file_url = this.getIntent().getStringExtra("comment_file_url");
		String file_type = this.getIntent().getStringExtra("file_type");

		attachmenttype = file_type;
		 // A non-empty type means the caller already supplied the URL, so no request is made; an
		 // unknown type matches no branch and leaves the layout as inflated.
		 if (attachmenttype!=null && attachmenttype.length()>0) {
			if (attachmenttype.equals("image")) {
				WebServices.setImageFromURLWithoutDefault(comment_file_url, zoom,"");
				zoom.setVisibility(View.VISIBLE);
				viewPack.setVisibility(View.INVISIBLE);
				spinner.setVisibility(View.GONE);
				findViewById(R.id.previous_btn).setVisibility(View.INVISIBLE);
				findViewById(R.id.forward_btn).setVisibility(View.INVISIBLE);
			} else if (attachmenttype.equals("link")) {
				attachement.setVisibility(View.VISIBLE);
				viewPack.setVisibility(View.INVISIBLE);
				link.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);

				if (!comment_file_url.startsWith("www.") &&
						!comment_file_url.startsWith("http://") &&
						!comment_file_url.startsWith("https://")) {
					comment_file_url = "www." + comment_file_url;
				}

				if (!comment_file_url.startsWith("http://") && !comment_file_url.startsWith("https://")) {
					comment_file_url = "http://" + comment_file_url;
				}

				link.loadUrl(comment_file_url);
			} else if (attachmenttype.equals("video")) {
				viewPack.setVisibility(View.INVISIBLE);
				video.setVisibility(View.VISIBLE);
				getVideoInit(comment_file_url);
			} else if (attachmenttype.equals("audio")) {
				spinner.setVisibility(View.GONE);
				// Audio plays in another activity, and its result reaches onActivityResult, which
				// closes this screen, so the user goes straight back to the caller.
				intent = new Intent(this, AndroidBuildingMusicPlayerActivity.class);
				intent.putExtra("audiopathurl", comment_file_url);
				this.startActivityForResult(intent, 6);
			} else if (attachmenttype.equals("pdf")) {
				attachement.setVisibility(View.VISIBLE);
				spinner.setVisibility(View.GONE);
				viewPack.setVisibility(View.INVISIBLE);
				link.setVisibility(View.VISIBLE);
				// Any URL starting with "http", which also covers "https", is kept; anything else
				// is taken as server-relative, e.g. "files/a.pdf" becomes BASE_URL +
				// "files/a.pdf".
				if (!comment_file_url.startsWith("https") && !comment_file_url.startsWith("http")) {
					pdfFileUrl = WebServices.BASE_URL + comment_file_url;
				} else {
					pdfFileUrl = comment_file_url;
				}
				// The PDF is shown through the Google Docs viewer inside the WebView
				String pdfUrl = "http://docs.google.com/gview?embedded=true&url=" + pdfFileUrl;
				link.loadUrl(pdfUrl);
			}
		} else {
			// Asks the server for the attachment by id and dispatches on the returned "filetype"
			// and "filepath" fields.
			WebServices.getAttachment(Integer.toString(imageId), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					// Each of the five branches hides the spinner again; for video this happens
					// only once playback is prepared.
					spinner.setVisibility(View.VISIBLE);
					try {
						JSONObject data = response.getJSONObject("data");
						attachmenttype = data.getString("filetype");
						attachmentpath = data.getString("filepath");
						if (attachmenttype.equals("image")) {

							WebServices.setImageFromURLWithoutDefault(attachmentpath, zoom);

							zoom.setVisibility(View.VISIBLE);
							viewPack.setVisibility(View.INVISIBLE);
							spinner.setVisibility(View.GONE);
							findViewById(R.id.previous_btn).setVisibility(View.INVISIBLE);
							findViewById(R.id.forward_btn).setVisibility(View.INVISIBLE);
						} else if (attachmenttype.equals("link")) {
							attachement.setVisibility(View.VISIBLE);
							viewPack.setVisibility(View.INVISIBLE);
							link.setVisibility(View.VISIBLE);
							spinner.setVisibility(View.GONE);

							// Same two-step normalisation as the extra-driven link branch; unlike
							// video, audio and PDF, link paths get no BASE_URL prefix.
							if (!attachmentpath.startsWith("www.") &&
									!attachmentpath.startsWith("http://") &&
									!attachmentpath.startsWith("https://")) {
								attachmentpath = "www." + attachmentpath;
							}

							if (!attachmentpath.startsWith("http://") && !attachmentpath.startsWith("https://")) {
								attachmentpath = "http://" + attachmentpath;
							}

							link.loadUrl(attachmentpath);

						} else if (attachmenttype.equals("video")) {
							viewPack.setVisibility(View.INVISIBLE);
							video.setVisibility(View.VISIBLE);
							String videopath = WebServices.BASE_URL + attachmentpath;
							getVideoInit(videopath);
						} else if (attachmenttype.equals("audio")) {
							spinner.setVisibility(View.GONE);
							intent = new Intent(ShowAttachment.this, AndroidBuildingMusicPlayerActivity.class);
							String audiopath = WebServices.BASE_URL + attachmentpath;
							intent.putExtra("audiopathurl", audiopath);
							startActivityForResult(intent, 6);
						} else if (attachmenttype.equals("pdf")) {
							attachement.setVisibility(View.VISIBLE);
							// The embedded viewer gets the absolute file URL, and pdfFileUrl keeps
							// the same address for the external-app action.
							String pdfUrl = "http://docs.google.com/gview?embedded=true&url=" + WebServices.BASE_URL + attachmentpath;
							spinner.setVisibility(View.GONE);
							viewPack.setVisibility(View.INVISIBLE);
							link.setVisibility(View.VISIBLE);
							pdfFileUrl = WebServices.BASE_URL + attachmentpath;
							link.loadUrl(pdfUrl);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the top-bar icon, then finishes with the same slide animation that
				// onBackPressed uses.
				attachement.setVisibility(View.INVISIBLE);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		};

		backlable.setOnClickListener(back);

		attachement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A PDF opens in an external app the user picks, using the direct file address
				// rather than the viewer page; any other type shares the WebView's current URL as
				// plain text.
				if (attachmenttype.equals("pdf")) {
					Intent launchIntent = new Intent(Intent.ACTION_VIEW);
					launchIntent.setDataAndType(Uri.parse(pdfFileUrl), "application/pdf");
					Intent newIntent = Intent.createChooser(launchIntent, "Select an app to open a pdf file!");
					newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(newIntent);
				} else {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, link.getUrl());
					startActivity(Intent.createChooser(sendIntent, "Share Link"));
				}
			}
		});
	}

	/**
	 * On API 21 and later, colours the status bar with the header colour; the
	 * system-bar-backgrounds flag is added because setStatusBarColor takes effect only with it
	 * set. Earlier versions keep the default bar.
	 */
	private void setStausBarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = ShowAttachment.this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(
					ContextCompat.getColor(this, R.color.top_bar_header_color));
		}
	}

	/**
	 * Streams the URL in the VideoView with standard controls, sized at least to the full display
	 * in pixels; playback starts in onPrepared, because the stream is not ready when setVideoPath
	 * returns.
	 */
	public void getVideoInit(String url) {

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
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
		video.requestFocus();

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

		// Any result from a started activity closes this screen, here the audio player with
		// request code 6; neither the code nor the result is checked.
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		try {
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Returning false reports the error as not handled.
		Log.e("ERRORS", "MediaPlayer Errors...");
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {

		// Releases the WebView before the activity is torn down, then drops the reference.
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
	 * WebView client that shows the spinner when a navigation starts and hides it when a page
	 * finishes; load errors are only logged.
	 */
	private class webClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("webview", "Processing webview url: " + url);
			spinner.setVisibility(View.VISIBLE);
			view.loadUrl(url);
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
	 * Stores each URL the WebView navigates to in attachmentpath; returning false lets the WebView
	 * load it itself.
	 */
	private class Callback extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			attachmentpath = url;
			return false;
		}
	}

	/**
	 * Direct PDF address, set by either PDF branch and opened by the top-bar click handler.
	 */
	String pdfFileUrl;
}
