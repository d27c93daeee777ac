/*
 * Lets the user edit a poll question and its options, attach a photo, recording or link to any
 * option, and send the whole poll to the server. Rows live in createPoll.moptions; every change of
 * rows first copies typed texts back with saveOptionTitles, then rebuilds the adapter with
 * refreshOptions, or the typed text is lost. getalert records the tapped row in selectedrow, and
 * attach and onActivityResult later write to that row. Local file paths sit in files, keyed by row
 * plus one, and sendPoll turns them into upload parts beside an options JSON array. The same
 * params go to the create call or the update call, chosen by whether createPoll.pollId is still
 * empty.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-poll editor: a question and its options, each with an optional photo, recorded audio or
 * web link. Posted to createpoll.php (updatePoll.php once the poll exists), then the poll goes on
 * to NewPollNextActivity to choose its audience.
 */
public class CreatePollActivity extends AppCompatActivity implements CreateOptionListAdapter.EditAdapterCallback {

	/**
	 * Request codes matched in onActivityResult; the audio branch checks only this code and the
	 * MESSAGE extra, not resultCode.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_GALLERY = 2;
	private static final int RECORD_AUDIO = 6;

	SessionManager session;
	EditText question;
	ListView optionlistview;
	CreateOptionListAdapter adapter;
	ProgressBar spinner;
	/**
	 * Holds the option rows, the escaped title and pollId; sendPoll treats an empty pollId as a
	 * poll not yet created.
	 */
	CreatePollClass createPoll = new CreatePollClass();
	/**
	 * Local file of each attached photo or recording, keyed by the 1-based option row and sent as
	 * the part "fileN"; links travel in the options JSON instead.
	 */
	HashMap<Integer, String> files = new HashMap<>();
	/**
	 * 0-based row whose attachment dialog was opened last; it stays set while the camera, gallery
	 * or recorder runs, so the result lands on that row.
	 */
	int selectedrow;
	AlertDialogManager alert = new AlertDialogManager();
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createpoll);

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.create_poll_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

		session = new SessionManager(context);
		question = (EditText) findViewById(R.id.createpoll_question);
		optionlistview = (ListView) findViewById(R.id.createpoll_optionlist);
		spinner = (ProgressBar) findViewById(R.id.createpoll_loader);

		// Two blank options to start with, the minimum for a poll.
		createPoll.moptions.add(new CreateAttachmentClass());
		createPoll.moptions.add(new CreateAttachmentClass());
		refreshOptions();

		((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		((Button) findViewById(R.id.createpoll_addmore)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Basic members may have up to 3 options, the others up to 20, as for surveys.
				int max = session.getMembership().equals("basic") ? 3 : 20;
				// Example: a basic member with 3 options gets the alert, with 2 a third row is
				// added; any other membership stops at 20.
				if (createPoll.moptions.size() >= max) {
					alert.showAlertOne(context, "You can not add more than " + max + " options.");
				} else {
					// Typed text lives only in the row views until copied, and refreshOptions
					// rebuilds every row from moptions.
					saveOptionTitles();
					createPoll.moptions.add(new CreateAttachmentClass());
					refreshOptions();
				}
			}
		});

		((Button) findViewById(R.id.createpoll_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPoll();
			}
		});
	}

	private void refreshOptions() {
		// The adapter keeps the row count it was built with, so every change of rows builds a new one.
		adapter = new CreateOptionListAdapter(context, createPoll.moptions);
		adapter.setOwner(this);
		optionlistview.setAdapter(adapter);
		// The list sits in a scroll view, so its height is set to fit all rows after each rebuild.
		Helper.getListViewSize(optionlistview);
	}

	/** Copies the typed option texts from the visible rows; each row's EditText is tagged with its position. */
	private void saveOptionTitles() {
		// Only rows that are current children of the list are read; the tag gives the model index,
		// which need not equal the child index.
		for (int i = 0; i < optionlistview.getChildCount(); i++) {
			EditText title = (EditText) optionlistview.getChildAt(i).findViewById(R.id.createpoll_optiontitle);
			createPoll.moptions.get((Integer) title.getTag()).optiontitle = title.getText().toString();
		}
	}

	private void sendPoll() {
		saveOptionTitles();
		// Escaping happens before the empty check, so quotes or newlines reach the server as Java
		// escapes such as \" and \n.
		createPoll.mpolltitle = StringEscapeUtils.escapeJava(question.getText().toString());
		if (createPoll.mpolltitle.isEmpty()) {
			alert.showAlertOne(context, "Please enter poll title to create poll");
			return;
		}
		RequestParams params = new RequestParams();
		JSONArray options = new JSONArray();
		try {
			for (int i = 0; i < createPoll.moptions.size(); i++) {
				CreateAttachmentClass option = createPoll.moptions.get(i);
				// The first empty option stops the send; with exactly two options the message asks
				// for the minimum two, otherwise a general one.
				if (option.optiontitle.isEmpty()) {
					alert.showAlertOne(context, createPoll.moptions.size() == 2
							? "You must enter minimum two options for creating a poll" : "You must enter the options");
					return;
				}
				JSONObject jObject = new JSONObject();
				jObject.put("optiontitle", StringEscapeUtils.escapeJava(option.optiontitle));
				// An option without an attachment sends only its title.
				if (!option.filetype.equals("none")) {
					jObject.put("filetype", option.filetype);
				}
				// Links travel as filepath in the JSON; photos and recordings go as a part named
				// after the 1-based row, so row 0 becomes "file1".
				if (option.filetype.equals("link")) {
					jObject.put("filepath", option.filepath);
				} else if (files.containsKey(i + 1)) {
					// A file that no longer exists makes this put throw, which ends the send in
					// the catch below with only a stack trace.
					params.put("file" + (i + 1), new File(files.get(i + 1)));
				}
				options.put(jObject);
			}
		} catch (JSONException | IOException e) {
			e.printStackTrace();
			return;
		}
		// The options array goes as one JSON string field beside the auth key and title.
		params.put("authkey", session.getAuthKey());
		params.put("polltitle", createPoll.mpolltitle);
		params.put("options", options.toString());
		spinner.setVisibility(View.VISIBLE);

		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				spinner.setVisibility(View.GONE);
				try {
					// auth false goes to the session check first; a non-empty error is shown next;
					// only an empty error counts as success.
					if (!response.getBoolean("auth")) {
						alert.activeSessionCheck(context);
					} else if (!response.getString("error").equals("")) {
						alert.showAlertOne(context, response.getString("error"));
					} else {
						// Kept so that coming back here and sending again updates this poll.
						createPoll.pollId = response.getJSONObject("data").getString("pollid");
						Intent intent = new Intent(CreatePollActivity.this, NewPollNextActivity.class);
						intent.putExtra("pollid", createPoll.pollId);
						// Marks this as the first poll for NewPollNextActivity.
						intent.putExtra("pollnum", 1);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, String error) {
				spinner.setVisibility(View.GONE);
				alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
			}
		};
		// After one successful send pollId is set, so a later send from this screen adds pollid
		// and posts to the update URL.
		if (createPoll.pollId.isEmpty()) {
			WebServices.createPollPart1(params, handler);
		} else {
			params.put("pollid", createPoll.pollId);
			WebServices.post(ConstantClass.UpdatePollURL, params, handler);
		}
	}

	@Override
	public void getalert(final int row) {
		selectedrow = row;
		saveOptionTitles();
		final CreateAttachmentClass option = createPoll.moptions.get(row);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
		if (option.filetype.equals("none")) {
			builder.setItems(new String[] {"Take a photo", "Choose photo", "Record audio", "Copy/Paste or enter  link to poll"},
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						// No output Uri is given, so the camera returns only a thumbnail, handled
						// in onActivityResult.
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_FROM_CAMERA);
					} else if (which == 1) {
						startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_FROM_GALLERY);
					} else if (which == 2) {
						startActivityForResult(new Intent(CreatePollActivity.this, AudioRecoderActivity.class), RECORD_AUDIO);
					} else {
						attachLink();
					}
				}
			});
		} else {
			builder.setItems(new String[] {"Remove Attachment", "Preview Attachment"}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						// Passing "none" clears the row's filepath and its files entry.
						attach("none", "");
					} else if (option.filetype.equals("audio")) {
						// Recordings play from the local path kept in files, not from filepath,
						// which holds only the name.
						startActivity(new Intent(CreatePollActivity.this, AndroidBuildingMusicPlayerActivity.class)
								.putExtra("audiopathurl", files.get(row + 1)));
					} else {
						Intent intent = new Intent(CreatePollActivity.this, PreviewActivityCreatePoll.class);
						// Links preview by URL, photos by their local path.
						if (option.filetype.equals("link")) {
							intent.putExtra("linkPath", option.filepath);
						} else {
							intent.putExtra("camerapicturePath", files.get(row + 1));
						}
						startActivity(intent);
					}
				}
			});
		}
		builder.create().show();
	}

	private void attachLink() {
		// Plain field built in code as the dialog's only input.
		final EditText link = new EditText(context);
		link.setHint("Add link");
		new AlertDialog.Builder(context).setMessage("Enter the web link.").setView(link)
				.setNegativeButton("Cancel", null)
				.setPositiveButton("Add", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String url = link.getText().toString();
						// Text that does not match Patterns.WEB_URL shows an alert and leaves the
						// row unchanged.
						if (Patterns.WEB_URL.matcher(url).matches()) {
							attach("link", url);
						} else {
							alert.showAlertOne(context, "Enter a valid URL");
						}
					}
				}).show();
	}

	/** Sets the selected row's attachment: a type and a local file or link, or "none" to remove it. */
	private void attach(String type, String path) {
		// Saved first because refreshOptions below rebuilds the rows.
		saveOptionTitles();
		CreateAttachmentClass option = createPoll.moptions.get(selectedrow);
		option.filetype = type;
		// Example: "/cache/picture1.jpg" keeps only "picture1.jpg" in filepath, while the full
		// path goes into files; a link keeps the whole URL.
		option.filepath = type.equals("none") ? "" : type.equals("link") ? path : new File(path).getName();
		// Only photo and audio rows get a file to upload; "none" and "link" drop any earlier one
		// for this row.
		if (type.equals("image") || type.equals("audio")) {
			files.put(selectedrow + 1, path);
		} else {
			files.remove(selectedrow + 1);
		}
		refreshOptions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK && data != null) {
			// The camera answers with a thumbnail in "data"; it is saved to a file to be uploaded.
			Bitmap picture = (Bitmap) data.getExtras().get("data");
			// One cache file per row, such as picture1.jpg for row 0, so taking another photo for
			// the same row overwrites it.
			File file = new File(getCacheDir(), "picture" + (selectedrow + 1) + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Quality 100 of 0–100.
				picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				attach("image", file.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == PICK_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
			// FileUtils gives a path, a cache copy or null; on null the row keeps its previous
			// attachment.
			String path = FileUtils.getPath(this, data.getData());
			if (path != null) {
				attach("image", path);
			}
		} else if (requestCode == RECORD_AUDIO && data != null && data.getStringExtra("MESSAGE") != null) {
			// The recorder answers with result code 6 and the recording's path, or null once deleted.
			attach("audio", data.getStringExtra("MESSAGE"));
		}
	}

	/**
	 * Required by EditAdapterCallback; the count from the adapter is not used here.
	 */
	@Override
	public void optionTextWatcher(int count) {
	}
}
