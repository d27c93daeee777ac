/*
 * Edits one question of a multi-question survey at a time: a title of up to 140 characters and a
 * list of answer options, each of which can carry one attachment (photo, gallery image, mp4 video,
 * recorded audio, PDF picked from storage, or a web link). All questions entered so far live in
 * surveyList, which is serialized into SharedPreferences. Moving forward or back finishes this
 * activity and starts a new instance with a different "pollnum" extra, which reloads that question
 * from the saved list. Attachments are tracked per row in two maps: hashMap holds "fileN" upload
 * parts and localhashMap holds "filenameN" local paths or link text. Next and Finish validate the
 * input, build an options JSON array and post everything as multipart form data from a background
 * task; the returned poll id is stored with the question before the next screen opens.
 */
package com.galvotro.polls.surveys;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.youpoll.inappbilling.util.IabHelper;
import com.galvotro.polls.surveys.model.SurveyPojoClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSurveyActivity extends AppCompatActivity implements CreateOptionListAdapter.EditAdapterCallback, View.OnClickListener {

	/**
	 * Request codes for the attachment pickers; the recorded-audio request uses the literal 6
	 * instead of a named constant.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_GALLERY = 2;
	private static final int PIC_CROP = 3;
	private static final int ADD_VIDEO = 4;
	private static final int PICK_PDF = 5;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog for the PDF file browser.
	 */
	private static final int DIALOG_LOAD_FILE = 1000;
	/**
	 * Per-option character budget shown by optionTextWatcher.
	 */
	private static final int MAX_CHAR_IN_OPTION = 100;
	static final String TAG = "youPOLL";

	SessionManager session;
	TextView back,  quesnum, queslimit, optionlimit;
	ImageView attachment;
	EditText question;
	ListView optionlistview;
	CreateOptionListAdapter adapter;
	Button next, addmore, finish;
	View optionView;

	Context context = this;
	AlertDialog dialog;
	AlertDialog.Builder builder;
	EditText edit_text;

	String member;
	public ArrayList<CreateAttachmentClass> optionvalues;
	public ArrayList<SurveyPojoClass> surveyList;
	CreatePollClass polldata;
	/**
	 * flag is 1 normally and becomes 0 when addSurveyOnServer finds an empty option text; the
	 * error paths reset it to 1. pollnum is the 1-based position of this question, so its entry in
	 * surveyList is at pollnum - 1.
	 */
	Integer flag = 1, pollnum = 1;
	/**
	 * selectedrow is the 0-based row being given an attachment; selectFileIndex is that row plus
	 * one and numbers the placeholder file names, e.g. row 0 gives "picture1.jpg".
	 */
	int selectFileIndex = 0, selectedrow;
	String authkey = "" , pollid, linkadd;
	/**
	 * Poll id of the previous question, sent as "prevpollid" so the server can link the questions;
	 * it is null when the starting intent has no "pollid" extra.
	 */
	String previd = "0";
	ProgressBar spinner;
	private MultipartEntity entity;
	/**
	 * Upload parts keyed "file" + (row + 1), e.g. the third row's attachment is "file3"; each
	 * entry becomes its own multipart part.
	 */
	private HashMap<String, FileBody> hashMap;
	/**
	 * Local path or link text keyed "filename" + (row + 1); it is saved with the question and used
	 * for previews and to rebuild hashMap.
	 */
	private HashMap<String, String> localhashMap;
	/**
	 * Iterator state shared by the removal, preview and upload loops; each loop reassigns these
	 * fields before using them.
	 */
	private Set<Map.Entry<String, FileBody>> setMap;
	private Iterator<Map.Entry<String, FileBody>> iteratorMap;
	private Map.Entry<String, FileBody> entry;
	private Set<Map.Entry<String, String>> localSetMap;
	private Iterator<Map.Entry<String, String>> localIteratorMap;
	private Map.Entry<String, String> localEntry;
	/**
	 * Row whose attachment icon was tapped; the remove and preview actions read it after the
	 * dialog closes.
	 */
	private int rowSelected;
	private String optstr;
	private HttpPost request;
	HttpClient client;
	private HttpResponse response;
	private String BOUNDARY;
	CreatePollClass createPoll;
	/**
	 * The position of each entry is the "which" value tested in getalert, so reordering this array
	 * changes which picker each choice opens.
	 */
	String[] items = new String[] { "Take a photo", "Choose photo",
			"Choose video (5min max)", "Record audio","Copy/Paste or enter  link to poll", "Attach PDF file" };
	/**
	 * Index 0 removes the row's attachment and index 1 previews it, matching the branches in
	 * getalert.
	 */
	String[] alertItems = new String[] {"Remove Attachment", "Preview Attachment"};
	AlertDialogManager alert = new AlertDialogManager();
	Intent intent;
	private String pathUrl = WebServices.BASE_URL + ConstantClass.CreatePollURL;
	private String updatePathUrl = WebServices.BASE_URL + ConstantClass.UpdatePollURL;
	/**
	 * Entries of the directory currently shown in the file browser; when not at the top level,
	 * index 0 is the synthetic "Up" entry.
	 */
	private Item[] fileList;
	/**
	 * Directory the file browser is showing, starting at the external storage root.
	 */
	private File path = new File(Environment.getExternalStorageDirectory()+"");
	private String chosenFile;
	/**
	 * True while the browser is at its starting directory; when false, loadFileList prepends "Up".
	 */
	private Boolean firstLvl = true;
	/**
	 * Names of directories entered, in order; "Up" pops the last one and cuts it off the path.
	 */
	ArrayList<String> pathStack = new ArrayList<>();
	private ListAdapter fileAdapter;
	private IabHelper mHelper;
	/**
	 * Set only by the Finish button; onPostExecute reads it to choose between the next question
	 * and the follow-up screen.
	 */
	private boolean isFinish = false;
	private boolean isAttachmentVisible = false;
	/**
	 * Keys of the attachment last removed through the attachment menu; when they match the
	 * selected row, a new attachment is stored under the same key number.
	 */
	private String deletedKey = "";
	private String localdeletedKey = "";
	private final String SURVEY_LIST_TAG = "survey_array_list_tag";
	/**
	 * Server id of this question when it has already been uploaded, otherwise empty; it goes out
	 * as "pollid" on update.
	 */
	private String currentPollID = "";
	/**
	 * Set by processInput; true sends the request to the update URL, false to the create URL.
	 */
	private boolean isUpdate = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsurvey);
		setStausBarColor();

		// Logs a view-item analytics event naming this screen.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.new_survey_activity));
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

		// Starts the file browser with an empty list so onCreateDialog has an array to show before
		// the first load.
		fileList = new Item[0];
		session = new SessionManager(context);
		hashMap = new HashMap<>();

		localhashMap = new HashMap<>();
		client = new DefaultHttpClient();
		member = session.getMembership();
		// Must run before any view field is touched, e.g. quesnum just below.
		findViewById();

		optionvalues = new ArrayList<>();
		surveyList = new ArrayList<>();

		polldata = new CreatePollClass();

		previd = getIntent().getStringExtra("pollid");
		// Defaults to 1, so a plain start edits the first question.
		pollnum = getIntent().getIntExtra("pollnum", 1);
		quesnum.setText(String.format("%d", pollnum));

		// A new question starts with the two blank option rows that the minimum requires.
		for (int i = 0; i < 2; i++) {
			addoptionrow();
		}
		// Null only when the stored list could not be deserialized; a missing key yields an empty
		// list.
		surveyList = getSurveyList();

		if (surveyList != null) {
            // The question was saved before (e.g. pollnum 2 with three saved entries), so its
            // title, id, options and attachment paths replace the two blank rows.
            if (pollnum <= surveyList.size()) {
				question.setText(surveyList.get(pollnum - 1).getTitle());
				currentPollID = surveyList.get(pollnum - 1).getPollId();
				optionvalues = surveyList.get(pollnum - 1).getOptions();
				localhashMap =  surveyList.get(pollnum - 1).getAttachmentMap();
				// Rebuilds the upload parts from the saved local paths so a re-upload still
				// carries the files.
				setOptionAtachmentView();
				adapter = new CreateOptionListAdapter(context, optionvalues);
				makeown();
				optionlistview.setAdapter(adapter);
            }
		}else{
			surveyList = new ArrayList<>();
		}

		final ImageButton shortcut = (ImageButton) findViewById(R.id.webBrowserShortcut);
		shortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebServices.webBrowserShortcut(NewSurveyActivity.this);
			}
		});
		// Saves this question first, then restarts the screen one question earlier. The earlier
		// question's own previous id is two places back: from pollnum 3, question 2 needs question
		// 1's id, which is surveyList index 0; question 1 has no predecessor and gets "".
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				processInput(currentPollID);
				if (pollnum > 1) {
					intent = new Intent(NewSurveyActivity.this, NewSurveyActivity.class);
					if (pollnum - 2 == 0)
						intent.putExtra("pollid", "");
					else
						intent.putExtra("pollid", surveyList.get(pollnum - 3).getPollId());
					intent.putExtra("pollnum", pollnum - 1);
					finish();
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else {
                    hideKeyboard(view);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left,
                            R.anim.slide_out_right);
				}
			}
		});

		// Next and Finish both validate and upload; only the isFinish flag set by Finish changes
		// where onPostExecute goes.
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addSurveyOnServer();
			}
		});
		addmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleAddMoreOption(1);
			}
		});

		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFinish = true;
				addSurveyOnServer();

			}
		});
		question.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remaining characters out of 140; the singular label covers 1 and anything lower,
				// e.g. 139 typed characters shows "1 Character".
				int num = 140 - s.length();
				if (num > 1)
					queslimit.setText(String.format("%d Characters", num));
				else
					queslimit.setText(String.format("%d Character", num));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		// makeown must follow every new adapter so the adapter's callbacks (getalert,
		// optionTextWatcher) reach this activity.
		adapter = new CreateOptionListAdapter(context, optionvalues);
		makeown();
		optionlistview.setAdapter(adapter);

	    Helper.getListViewSize(optionlistview);

		// A long press offers to delete a row only while more than two remain; returning true
		// consumes the press.
		optionlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int deletePosition, long id) {

				if(optionlistview.getCount() > 2) {
					removeItemFromList(deletePosition);
				}
				return true;
			}

		});

	}

	/**
	 * Stores the on-screen question under pollnum - 1 in surveyList with the given poll id and
	 * this screen's attachment paths, then persists the whole list. Callers pass currentPollID
	 * before an upload or when leaving, and the server's new id after a successful upload.
	 */
	private void processInput(String pollID)
	{
		// Copies the typed text from the row views into optionvalues, matching row view i to
		// option i by child position.
		for (int i = 0, s = optionvalues.size(); i < s; i++) {
			View listitem = optionlistview.getChildAt(i);
			EditText optiontitle = (EditText) listitem.findViewById(R.id.createpoll_optiontitle);
			String entered_string = optiontitle.getText().toString();
			optionvalues.get(i).optiontitle = entered_string;
		}
		try{
			// throws when this question has no saved entry yet
			surveyList.get(pollnum - 1);
			// Replaces the saved entry for this question. isUpdate becomes true only when the
			// stored entry has a non-empty poll id, so the next upload updates rather than
			// creates.
			surveyList.set(pollnum - 1, new SurveyPojoClass(question.getText().toString(), optionvalues, pollID));
			surveyList.get(pollnum - 1).setAttachmentMap(localhashMap);
			isUpdate = !surveyList.get(pollnum - 1).getPollId().isEmpty();
		}catch( IndexOutOfBoundsException e){
			// A question not saved yet is inserted at its position, which needs pollnum - 1 to be
			// at most the list size.
			surveyList.add(pollnum - 1, new SurveyPojoClass(question.getText().toString(), optionvalues, pollID));
			surveyList.get(pollnum - 1).setAttachmentMap(localhashMap);
			isUpdate = false;

		}

		// The full list is serialized under one key together with the current question number.
		SharedPreferences settings = getSharedPreferences(session.getPrefname(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		try {
			String temp = settings.getString(SURVEY_LIST_TAG, "");
			if (temp != null && !temp.equals(""))
				editor.remove(SURVEY_LIST_TAG);
			editor.putString(SURVEY_LIST_TAG, ObjectSerializer.serialize(surveyList));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.putInt("POLL_NUMBER_TAG", pollnum);
		editor.apply();

	}

	private ArrayList<SurveyPojoClass> getSurveyList()
	{
		// The default is a serialized empty list, so a first run deserializes to an empty list
		// rather than failing.
		SharedPreferences settings = getSharedPreferences(session.getPrefname(), Context.MODE_PRIVATE);
		try {
			String surveyListString = settings.getString(SURVEY_LIST_TAG, ObjectSerializer.serialize(new ArrayList<>() ));
			return (ArrayList<SurveyPojoClass>) ObjectSerializer.deserialize(surveyListString);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when serialization or class loading failed; onCreate then starts with a new
		// empty list.
		return null;
	}

    private void setStausBarColor() {
        // The status bar colour can only be set from Lollipop on, so older versions keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }

	/**
	 * A no-argument overload that binds all view fields; it does not replace the framework's
	 * findViewById(int) used inside it.
	 */
	public void findViewById() {
		back = ((TextView) findViewById(R.id.back));
		next = ((Button) findViewById(R.id.survey_next));
		quesnum = ((TextView) findViewById(R.id.survey_questionnum));
		queslimit = ((TextView) findViewById(R.id.survey_queslimit));
		optionlimit = ((TextView) findViewById(R.id.survey_optionlimit));
		question = ((EditText) findViewById(R.id.survey_inputques));
		optionlistview = ((ListView) findViewById(R.id.survey_optionlist));
		addmore = ((Button) findViewById(R.id.survey_addmore));
		finish = ((Button) findViewById(R.id.survey_finish));
		spinner = ((ProgressBar) findViewById(R.id.survey_loader));
	}

	/**
	 * Validates the title and options, saves the question locally, builds the options JSON and
	 * starts the upload task; the spinner stays visible until a result or an error alert.
	 */
	private void addSurveyOnServer() {
		spinner.setVisibility(View.VISIBLE);
		authkey = session.getAuthKey();
		createPoll = new CreatePollClass();
		// escapeJava turns quotes, backslashes and line breaks into escape sequences, e.g. a typed
		// quote is sent as a backslash followed by the quote.
		createPoll.mpolltitle = StringEscapeUtils.escapeJava(question.getText().toString());
		createPoll.muserid = Integer.parseInt(session.getUserid());
		createPoll.musername = session.getUsername();

		// The empty check runs on the escaped text, which is empty only when the input is empty.
		if (createPoll.mpolltitle.isEmpty()) {
			alertneutral("Please enter poll title to create poll");
		} else {
			JSONArray jsonArray = new JSONArray();

		    // Saving first also refreshes optionvalues from the row views, so the loop below sees
		    // what was typed, and it sets isUpdate for the task.
		    processInput(currentPollID);
		    for (int i = 0, s = optionvalues.size(); i < s; i++) {

				CreateAttachmentClass option = optionvalues.get(i);

				// An empty option only marks the whole submission as invalid; the loop keeps
				// building JSON for the rest, which is discarded.
				if (option.optiontitle.isEmpty()) {
				    flag = 0;
				}
				else {
					JSONObject jObject = new JSONObject();
					try {
						// Only link options send their URL in the JSON; file attachments travel as
						// separate "fileN" parts and send just their type, e.g.
						// {"optiontitle":"Red","filetype":"image"}.
						if(optionvalues.get(i).filetype.equalsIgnoreCase("link")){
							jObject.put("filepath", option.filepath);
						}

					    jObject.put("optiontitle", StringEscapeUtils.escapeJava(option.optiontitle));

						if(option.filetype != null && !option.filetype.equalsIgnoreCase("none")){
							jObject.put("filetype", option.filetype);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(jObject);
				}
			}

			// With exactly two rows the message asks for the two-option minimum; with more rows it
			// asks for all options to be filled.
			if (flag == 0) {

			    if (optionvalues.size() == 2) {
				    alert.showAlertOne(context, "You must enter minimum two options for creating a poll");
				    flag = 1;
				    spinner.setVisibility(View.GONE);
			    } else {
				    alert.showAlertOne(context, "You must enter the options");
				    flag = 1;
				    spinner.setVisibility(View.GONE);
				}
			} else {
				try {
					// Held in a field because the background task reads it when it builds the
					// request.
					optstr = jsonArray.toString();


					SendEntityTask task = new SendEntityTask();
					task.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void makeown() {
		adapter.setOwner(this);
	}

	/**
	 * Copies typed text from the visible rows into optionvalues before the adapter is rebuilt,
	 * which would otherwise lose it. It loops over the list view's count, which still reflects the
	 * old adapter, so a row just appended to optionvalues keeps its blank text.
	 */
	public void getPrevValues() {
		for (int i = 0, s = optionlistview.getCount(); i < s; i++) {
			View listitem = optionlistview.getChildAt(i);
			edit_text = ((EditText) listitem
					.findViewById(R.id.createpoll_optiontitle));
			String entered_string = edit_text.getText().toString();
			optionvalues.get(i).optiontitle = entered_string;
		}
	}

	/**
	 * Shows a one-button message dialog and hides the spinner, since it is used on validation
	 * failures that end an upload attempt.
	 */
	public void alertneutral(String string) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.alertdialog_neutral, null);
		spinner.setVisibility(View.GONE);
		builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);

		Button ok_button = (Button) dialogView.findViewById(R.id.neutral_ok);
		TextView dia = (TextView) dialogView.findViewById(R.id.neutral_dia);
		dia.setText(string);
		ok_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog field is read when OK is tapped, so it must still hold this dialog;
				// opening another dialog through the field in between would change which one is
				// dismissed.
				dialog.dismiss();

				flag = 1;
			}
		});

		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Asks for confirmation, then removes the option at deletePosition together with its
	 * attachment and renumbers the later rows' keys.
	 */
	protected void removeItemFromList(final int deletePosition) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.alertdialog_bg,
				null);
		builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);

		Button yes_button = (Button) dialogView.findViewById(R.id.btn_yes);
		Button Cancle_button = (Button) dialogView.findViewById(R.id.btn_Cancle);
		TextView dia = (TextView) dialogView.findViewById(R.id.txt_dia);
		dia.setText("Are you sure you want to delete this option");

		yes_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text must be captured while the old row views still exist, before the option
				// list shrinks.
				getPrevValues();
				optionvalues.remove(deletePosition);
				// The row's attachment goes with it and later rows' "fileN"/"filenameN" keys move
				// up one, e.g. deleting row 1 makes "file3" "file2".
				hashMap.remove("file" + (deletePosition + 1));
				localhashMap.remove("filename" + (deletePosition + 1));
				// Runs up to the old row count, e.g. with four rows and position 1 deleted it
				// moves "file3" to "file2" and "file4" to "file3".
				for (int i = deletePosition + 2; i <= optionvalues.size() + 1; i++) {
					if (hashMap.containsKey("file" + i))
						hashMap.put("file" + (i - 1), hashMap.remove("file" + i));
					if (localhashMap.containsKey("filename" + i))
						localhashMap.put("filename" + (i - 1), localhashMap.remove("filename" + i));
				}
				spinner.setVisibility(View.GONE);
				// A fresh adapter makes the list view redraw the shorter list; makeown re-links
				// the callbacks.
				adapter = new CreateOptionListAdapter(context, optionvalues);
				optionlistview.setAdapter(adapter);
				makeown();


				Helper.getListViewSize(optionlistview);

				dialog.dismiss();

			}
		});

		Cancle_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();


			}
		});

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Appends a blank option to the data only; the list view shows it once a new adapter is set.
	 */
	public void addoptionrow() {

		CreateAttachmentClass attachmentClass = new CreateAttachmentClass();
		attachmentClass.optiontitle = "";
		optionvalues.add(attachmentClass);

	}

	@Override
	public void getalert(int row) {
		rowSelected = row;
		isAttachmentVisible = !optionvalues.get(row).filetype.equalsIgnoreCase("none");
		if(!isAttachmentVisible){
			selectedrow = row;
			selectFileIndex = row + 1;

			// Set custom dialog title
			LayoutInflater inf = getLayoutInflater();
			View titleView = inf.inflate(R.layout.custom_dialog_title_view, null);
			TextView titleTextView = (TextView) titleView.findViewById(R.id.custom_dialog_title_text_view);
			titleTextView.setText("Select Attachment");

		    AlertDialog.Builder builder1 =
					new AlertDialog.Builder(context, R.style.MyDialogTheme);
			builder1.setCustomTitle(titleView);

			builder1.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Each choice starts a picker whose result comes back through onActivityResult
					// with the matching request code, while selectedrow remembers the target row.
					if(which == 0){
						try {

							Intent cameraintent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(cameraintent, PICK_FROM_CAMERA);

						}catch (Exception e) {
							e.printStackTrace();
						}

					}
					if(which == 1) {
						try {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, PICK_FROM_GALLERY);

						} catch (ActivityNotFoundException e) {

						}
					}
					if(which == 2) {
						try{
							Intent intent = new Intent();
							intent.setType("video/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent,ADD_VIDEO);

						} catch (ActivityNotFoundException e) {

						}

					}
					if(which == 3) {
						Intent recordIntent = new Intent(
								NewSurveyActivity.this,
								AudioRecoderActivity.class);
						// Request code 6 is the audio branch in onActivityResult.
						startActivityForResult(recordIntent, 6);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);

					}
					if(which == 4) {
						attachLink();

					}
					if(which == 5) {
						// The directory is listed before the dialog is built, because
						// onCreateDialog binds whatever fileAdapter holds at that moment.
						loadFileList();
						showDialog(DIALOG_LOAD_FILE);

					}

					dialog.cancel();
				}
			});
			AlertDialog alert = builder1.create();
			alert.show();
		}else{

		    AlertDialog.Builder builder1 =
					new AlertDialog.Builder(context, R.style.MyDialogTheme);
			builder1.setItems(alertItems, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					if(which == 0){
						try {
							// A link has no upload part, so removing it only resets the row's type
							// and icon.
							if (!optionvalues.get(rowSelected).filetype.equalsIgnoreCase("none") && optionvalues.get(rowSelected).filetype.equalsIgnoreCase("link")) {

								optionvalues.get(rowSelected).filetype = "none";
								optionView = optionlistview.getChildAt(rowSelected);
								attachment = (ImageView) optionView.findViewById(R.id.createpoll_optionattach);
								attachment
										.setBackgroundResource(R.drawable.ic_blank);

							}else if (!optionvalues.get(rowSelected).filetype.equalsIgnoreCase("none")) {
								// Finds the row's "fileN" upload part, removes it and its local
								// path, and records both keys so the next attachment for this row
								// reuses them. The key number is whatever follows the last "e",
								// e.g. "file3" gives "3". A row with no such part stays unchanged.
								setMap = hashMap.entrySet();
								iteratorMap = setMap.iterator();
								while (iteratorMap.hasNext()) {
									entry = iteratorMap.next();
									String key = entry.getKey();
									String rowKey = "file" + (rowSelected + 1);
									if (key.equals(rowKey) && rowKey.equals(key)) {
										deletedKey = rowKey;
										String keyNum = deletedKey.substring(deletedKey.lastIndexOf("e") + 1);
										localdeletedKey = "filename" + keyNum;
										hashMap.remove(key);
										localhashMap.remove(localdeletedKey);
										optionvalues.get(rowSelected).filetype = "none";
										optionView = optionlistview.getChildAt(rowSelected);
										attachment = (ImageView) optionView.findViewById(R.id.createpoll_optionattach);
										attachment
												.setBackgroundResource(R.drawable.ic_blank);

									}

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					if (which == 1) {
						try {
							// Each type opens its own viewer with the row's saved local path or
							// link; an empty saved value opens nothing.
							if (optionvalues.get(rowSelected).filetype.equalsIgnoreCase("audio")) {
								localSetMap = localhashMap.entrySet();
								localIteratorMap = localSetMap.iterator();
								while (localIteratorMap.hasNext()) {
									localEntry = localIteratorMap.next();
									String key = localEntry.getKey();
									String rowKey = "filename" + (rowSelected + 1);
									if (key.equals(rowKey) && rowKey.equals(key)) {
										String value = localEntry.getValue();
										System.out.println(value);
										intent = new Intent(
												NewSurveyActivity.this,
                                                AndroidBuildingMusicPlayerActivity.class);
										if (!value.equalsIgnoreCase("")) {
											intent.putExtra("audiopathurl",
													value);
											startActivity(intent);
										}
									}
								}

							}
							if (optionvalues.get(rowSelected).filetype.equalsIgnoreCase("image")) {
								localSetMap = localhashMap.entrySet();
								localIteratorMap = localSetMap.iterator();
								while (localIteratorMap.hasNext()) {
									localEntry = localIteratorMap.next();
									String key = localEntry.getKey();
									String rowKey = "filename" + (rowSelected + 1);
									if (key.equals(rowKey) && rowKey.equals(key)) {
										String value = localEntry.getValue();
										intent = new Intent(
												NewSurveyActivity.this,
                                                PreviewActivityCreatePoll.class);
										if (!value.equalsIgnoreCase("")) {
											intent.putExtra("camerapicturePath",
													value);
											startActivity(intent);
										}
									}
								}

							}
							if (optionvalues.get(rowSelected).filetype.equalsIgnoreCase("video")) {
								localSetMap = localhashMap.entrySet();
								localIteratorMap = localSetMap.iterator();
								while (localIteratorMap.hasNext()) {
									localEntry = localIteratorMap.next();
									String key = localEntry.getKey();
									String rowKey = "filename" + (rowSelected + 1);
									if (key.equals(rowKey) && rowKey.equals(key)) {
										String value = localEntry.getValue();
										System.out.println(value);
										intent = new Intent(
												NewSurveyActivity.this,
                                                PreviewActivityCreatePoll.class);
										if (!value.equalsIgnoreCase("")) {
											intent.putExtra("videopath", value);
											startActivity(intent);
										}
									}

								}

							}
							if (optionvalues.get(rowSelected).filetype.equalsIgnoreCase("pdf")) {
								localSetMap = localhashMap.entrySet();
								localIteratorMap = localSetMap.iterator();
								while (localIteratorMap.hasNext()) {
									localEntry = localIteratorMap.next();
									String key = localEntry.getKey();
									String rowKey = "filename" + (rowSelected + 1);
									if (key.equals(rowKey) && rowKey.equals(key)) {
										String value = localEntry.getValue();
										System.out.println(value);
										// PDFs go to any installed viewer through a file URI;
										// NO_HISTORY keeps that viewer out of the back stack.
										File file = new File(value);
										Intent target = new Intent(
												Intent.ACTION_VIEW);
										target.setDataAndType(
												Uri.fromFile(file),
												"application/pdf");
										target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										startActivity(target);
									}

								}
							}
							//link
							if (optionvalues.get(rowSelected).filetype.equalsIgnoreCase("link")) {
								localSetMap = localhashMap.entrySet();
								localIteratorMap = localSetMap.iterator();
								while (localIteratorMap.hasNext()) {
									localEntry = localIteratorMap.next();
									String key = localEntry.getKey();
									String rowKey = "filename" + (rowSelected + 1);
									if (key.equals(rowKey) && rowKey.equals(key)) {
										String value = localEntry.getValue();
										System.out.println(value);
										intent = new Intent(
                                                NewSurveyActivity.this,
                                                PreviewActivityCreatePoll.class);
										if (!value.equalsIgnoreCase("")) {
											intent.putExtra("linkPath",
													value);
											startActivity(intent);
										}
									}

								}

							}
						}catch (ActivityNotFoundException e) {
	                        e.printStackTrace();

	                    }
					}

					dialog.cancel();

				}
			});
			AlertDialog alert = builder1.create();
			alert.show();
		}


	}

	/**
	 * Lists the non-hidden files and folders of path into fileList with file or folder icons and
	 * rebuilds fileAdapter. If path does not exist, fileList is left as it was.
	 */
	private void loadFileList() {
		try {
			// Creates the directory if needed; a SecurityException is logged and listing is still
			// tried.
			path.mkdirs();
		} catch (SecurityException e) {
			Log.e(TAG, "unable to write on the sd card ");
		}
		// Checks whether path exists
		if (path.exists()) {
			FilenameFilter filter = new FilenameFilter() {

				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					return (sel.isFile() || sel.isDirectory())
							&& !sel.isHidden();

				}
			};

			String[] fList = path.list(filter);
			// list() gives null when the directory cannot be read, leaving fileList as set by the
			// caller (an empty array when navigating).
			if (fList != null) {
				this.fileList = new Item[fList.length];
				for (int i = 0; i < fList.length; i++) {
					fileList[i] = new Item(fList[i], R.drawable.file_icon);

					// Convert into file path
					File sel = new File(path, fList[i]);
					int drawableID = R.drawable.file_icon;
					if (sel.isDirectory()) {
						drawableID = R.drawable.directory_icon;
						Log.d("DIRECTORY", fileList[i].file);
					}

					fileList[i].icon = drawableID;
				}
			}
			// Below the starting level the entries shift down one and "Up" takes index 0, e.g.
			// three entries become four.
			if (!firstLvl) {
				Item temp[] = new Item[fileList.length + 1];
				for (int i = 0; i < fileList.length; i++) {
					temp[i + 1] = fileList[i];
				}
				temp[0] = new Item("Up", R.drawable.directory_up);
				fileList = temp;
			}
		}

		this.fileAdapter = new ArrayAdapter<Item>(this,
                android.R.layout.select_dialog_item, android.R.id.text1,
                fileList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// creates view
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view
						.findViewById(android.R.id.text1);
				// put the image on the text view
				textView.setCompoundDrawablesWithIntrinsicBounds(
						fileList[position].icon, 0, 0, 0);

				// Converts 5 dp to pixels with rounding, e.g. density 2.0 gives 10.5, cast down to
				// 10 px.
				textView.setCompoundDrawablePadding((int) (5 * getResources()
                        .getDisplayMetrics().density + 0.5f));

				return view;
			}
		};
	}

	/**
	 * Adds count option rows within the plan limits: at most 20 rows in any case, any member may
	 * reach 3, and only non-"basic" members may go beyond 3 up to 20. For example, a "basic"
	 * member with 3 rows who taps add gets no new row and no message.
	 */
	private void handleAddMoreOption(int count){
		member = session.getMembership();
		if(optionlistview.getCount() == 20){
			alert.showAlertOne(context, "You can not add more than 20 options.");
		}
		else if((optionlistview.getCount() + count) <= 3){
			addoptionrow();
			System.out.println("list count " + optionlistview.getCount());
			getPrevValues();
			spinner.setVisibility(View.GONE);
			adapter = new CreateOptionListAdapter(context, optionvalues);
			makeown();
			optionlistview.setAdapter(adapter);
			Helper.getListViewSize(optionlistview);
		}
		else if(!member.equals("basic") && ((optionlistview.getCount() + count) <= 20  )) {
			for (int i = 0; i < count; i++) {
				addoptionrow();
			}
			System.out.println("list count " + optionlistview.getCount());
			getPrevValues();
			spinner.setVisibility(View.GONE);
			adapter = new CreateOptionListAdapter(context, optionvalues);
			makeown();
			optionlistview.setAdapter(adapter);
			Helper.getListViewSize(optionlistview);
		}
		else if(!member.equals("basic") && ((optionlistview.getCount() + count) >= 20  )) {
			for(int i=0;i<(20-optionlistview.getCount());i++){
				addoptionrow();
			}
			getPrevValues();
			spinner.setVisibility(View.GONE);
			adapter = new CreateOptionListAdapter(context, optionvalues);
			makeown();
			optionlistview.setAdapter(adapter);
			Helper.getListViewSize(optionlistview);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if (fileList == null) {
			Log.e(TAG, "No files loaded");
			return builder.create();
		}

		if (id == DIALOG_LOAD_FILE) {

			builder.setTitle("Choose your file");
			builder.setAdapter(fileAdapter, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					chosenFile = fileList[which].file;
					File sel = new File(path + "/" + chosenFile);
					// Entering a folder records its name, lists it, and rebuilds the dialog;
					// removeDialog is needed because showDialog would otherwise reuse the old
					// dialog with the old adapter.
					if (sel.isDirectory()) {
						firstLvl = false;

						// Adds chosen directory to list
						pathStack.add(chosenFile);
						// stays empty when the folder cannot be listed, so only "Up" shows
						fileList = new Item[0];
						path = new File(sel + "");
						loadFileList();
						removeDialog(DIALOG_LOAD_FILE);
						showDialog(DIALOG_LOAD_FILE);
						Log.d(TAG, path.getAbsolutePath());

					} else if (chosenFile.equalsIgnoreCase("up") && !sel.exists()) {

						// present directory removed from list
						String s = pathStack.remove(pathStack.size() - 1);

						// path modified to exclude present directory
						path = new File(path.toString().substring(0,
								path.toString().lastIndexOf(s)));
						fileList = new Item[0];

						// if there are no more directories in the list, then
						// its the first level
						if (pathStack.isEmpty()) {
							firstLvl = true;
						}
						loadFileList();
						removeDialog(DIALOG_LOAD_FILE);
						showDialog(DIALOG_LOAD_FILE);
						Log.d(TAG, path.getAbsolutePath());

					}
					else {
						final String FilePath = sel.toString();

						// Only names ending in ".pdf" are accepted; any other file just reopens
						// the same listing.
						if(FilePath.endsWith(".pdf")){
							final Intent FileIntent = new Intent();

							FileIntent.putExtra("MESSAGE", FilePath);


							// Calls the result handler directly with a hand-made intent, so the
							// PDF branch there keys on the "MESSAGE" extra rather than on the
							// result code.
							onActivityResult(PICK_PDF, 5, FileIntent);

						}else{
							loadFileList();
							removeDialog(DIALOG_LOAD_FILE);
							showDialog(DIALOG_LOAD_FILE);
						}

					}
				}
			});
		}

		// show() displays the dialog right away and returns it for the framework to manage.
		return builder.show();


	}

	/**
	 * Posts this question as an update: every "fileN" part, the options JSON, auth key, source,
	 * escaped title, previous poll id and this question's own poll id. Runs on the task's
	 * background thread and blocks until the server answers.
	 */
	public String updateFile(String url, String optionJSON) {
		String updateResp = "";
		request = new HttpPost(url);
		response = null;

		// The same boundary string goes into the Content-Type header and the entity, so the server
		// can split the parts.
		BOUNDARY = "--multipartboundary--";

		request.setHeader("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);
		entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				BOUNDARY, Charset.defaultCharset());
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);
		FileBody filebody;
		try {
			setMap = hashMap.entrySet();
			iteratorMap = setMap.iterator();
			while (iteratorMap.hasNext()) {
				entry = iteratorMap.next();
				String key = entry.getKey();
				filebody = entry.getValue();
				entity.addPart(key, filebody);
			}
			entity.addPart("options", new StringBody(optionJSON));
			entity.addPart("authkey", new StringBody(authkey));
			entity.addPart("source", new StringBody("android"));

			entity.addPart("polltitle", new StringBody(createPoll.mpolltitle));
			entity.addPart("prevpollid", new StringBody(String.valueOf(previd)));
			entity.addPart("pollid", new StringBody(String.valueOf(currentPollID)));
			request.setEntity(entity);
			response = client.execute(request);
			// Any status other than 200, or an I/O failure, returns "". onPostExecute then fails
			// to parse it, tells the user and stays on this question.
			if (response.getStatusLine().getStatusCode() == 200)
				updateResp = EntityUtils.toString(response.getEntity());


		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		return updateResp;
	}
	/**
	 * Uploads off the main thread and then moves on to the next screen or reports failure on the
	 * main thread.
	 */
	public class SendEntityTask extends AsyncTask<String, String, String> {


		protected String doInBackground(String... urls) {
			String response;
			// isUpdate was set by processInput in addSurveyOnServer just before this task started.
			if (isUpdate)
				response = updateFile(updatePathUrl, optstr);
			else
				response = uploadFileNew(pathUrl, optstr);
			return response;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A successful reply must hold data.pollid; an empty or malformed reply throws into
			// the catch below and the user stays on this question. For example, a reply whose
			// data.pollid is "57" saves this question with id 57 and opens question pollnum + 1
			// with previd "57".
			try {

					if (isFinish) {
						JSONObject reader = new JSONObject(result);
						JSONObject data = reader.getJSONObject("data");
						pollid = data.getString("pollid");
						// Saving with the server's id makes later visits to this question update
						// it instead of creating a new poll.
						processInput(pollid);
						intent = new Intent(NewSurveyActivity.this, NewPollNextActivity.class);
						intent.putExtra("pollid", pollid);
						intent.putExtra("pollnum", pollnum);
						intent.putExtra("ISSURVUEY", true);
						spinner.setVisibility(View.GONE);
						finish();
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						JSONObject reader = new JSONObject(result);
						JSONObject data = reader.getJSONObject("data");
						pollid = data.getString("pollid");
						processInput(pollid);
						final SharedPreferences settings = getSharedPreferences(session.getPrefname(), Context.MODE_PRIVATE);
						// Removes the separate "title" and "option" preference entries before
						// moving on; the survey list itself stays stored.
						settings.edit().remove("title").apply();
						settings.edit().remove("option").apply();
						
						intent = new Intent(NewSurveyActivity.this,NewSurveyActivity.class);
						intent.putExtra("pollid", pollid);
						intent.putExtra("pollnum", pollnum + 1);
						spinner.setVisibility(View.GONE);
						finish();
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}


			} catch (Exception e) {
				e.printStackTrace();
				spinner.setVisibility(View.GONE);
				alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
			}

		}

	}

	/**
	 * Posts this question as a new poll with the same parts as updateFile except "pollid". Returns
	 * the body only on HTTP 200 and "" on any other status or I/O failure.
	 */
	public String uploadFileNew(String url, String optionJSON) {
		String myResp = "";
		request = new HttpPost(url);
		response = null;

		BOUNDARY = "--multipartboundary--";

		request.setHeader("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);
		entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
				BOUNDARY, Charset.defaultCharset());
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-Type", "multipart/form-data; boundary="
				+ BOUNDARY);
		FileBody filebody;
		try {
			setMap = hashMap.entrySet();
			iteratorMap = setMap.iterator();
			while (iteratorMap.hasNext()) {
				entry = iteratorMap.next();
				String key = entry.getKey();
				filebody = entry.getValue();
				entity.addPart(key, filebody);
			}
			entity.addPart("options", new StringBody(optionJSON));
			entity.addPart("authkey", new StringBody(authkey));
			entity.addPart("source", new StringBody("android"));

			entity.addPart("polltitle", new StringBody(createPoll.mpolltitle));
			entity.addPart("prevpollid", new StringBody(String.valueOf(previd)));
			request.setEntity(entity);
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200)
				myResp = EntityUtils.toString(response.getEntity());


		} catch (ClientProtocolException e1) {
			e1.printStackTrace();

		} catch (IOException e1) {
			e1.printStackTrace();

		}
		return myResp;
	}

	/**
	 * Asks for a URL and, when it matches Patterns.WEB_URL, records it as the selected row's link
	 * attachment; otherwise it shows an error and nothing changes.
	 */
	public void attachLink() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.alertdialog_edittext,null);
		builder = new AlertDialog.Builder(context);
		builder.setView(dialogView);

		TextView messageTextView = (TextView)dialogView.findViewById(R.id.popup_text);
		Button addButton = (Button)dialogView.findViewById(R.id.popup_delete_btn);
		Button cancelButton = (Button)dialogView.findViewById(R.id.popup_cancle_btn);
		final EditText link = (EditText)dialogView.findViewById(R.id.popup_edit);
		messageTextView.setText("Enter the web link.");
		link.setHint("Add link");
		link.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		addButton.setText("Add");
		cancelButton.setText("Cancel");

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				linkadd = link.getText().toString();
				if(Patterns.WEB_URL.matcher(linkadd).matches()){
					dialog.dismiss();
					// A matching deletedKey has this row's number, so both branches store the link
					// under "filename" + (selectedrow + 1).
					if(deletedKey.equalsIgnoreCase("file"+(selectedrow + 1)) &&localdeletedKey.equalsIgnoreCase("filename"+(selectedrow + 1))){

						String keyNum = deletedKey.substring(deletedKey.lastIndexOf("e")+1);
						localhashMap.put("filename"+keyNum, linkadd);
					}
					else
					{

						localhashMap.put("filename"+(selectedrow + 1), linkadd);
					}


					// A link adds no upload part: the URL goes in the option's filepath, which
					// addSurveyOnServer sends in the options JSON.
					optionvalues.get(selectedrow).filepath = linkadd;
					optionvalues.get(selectedrow).filetype = "link";
					optionView = optionlistview.getChildAt(selectedrow);
					attachment = (ImageView) optionView.findViewById(R.id.createpoll_optionattach);
					attachment.setBackgroundResource(R.drawable.link_icm);
				}
				else{
					alert.showAlertOne(context, "Enter a valid URL");
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog = builder.create();
		dialog.show();


	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			// The camera returns only a thumbnail bitmap, which is inserted into the media store
			// to get a real file to upload.
			Bitmap picture = (Bitmap) extras.get("data");
			Uri uri = getImageUri(getApplicationContext(), picture);
			String filename = FileUtils.getPath(this, uri);
			// nothing to attach when the media store kept no copy of the picture
			if (filename == null) return;
			File file = new File(filename);
			FileBody filebody;
			if(deletedKey.equalsIgnoreCase("file"+(selectedrow + 1)) &&localdeletedKey.equalsIgnoreCase("filename"+(selectedrow + 1))){
				filebody = new FileBody(file);
				hashMap.put(deletedKey, filebody);
				String keyNum = deletedKey.substring(deletedKey.lastIndexOf("e")+1);
				localhashMap.put("filename"+keyNum, file.toString());
			}
			else
			{
				filebody = new FileBody(file);
				hashMap.put("file" + (selectedrow + 1), filebody);
				localhashMap.put("filename" + (selectedrow + 1), file.toString());
			}

			optionvalues.get(selectedrow).filetype = "image";
			// The placeholder name is built from the row number, e.g. row 0 gives "picture1.jpg".
			optionvalues.get(selectedrow).filepath = "picture"
                    + selectFileIndex + ".jpg";
			optionView = optionlistview.getChildAt(selectedrow);
			attachment = (ImageView) optionView.findViewById(R.id.createpoll_optionattach);
			attachment.setBackgroundResource(R.drawable.acamera);

			isAttachmentVisible = true;

		}

		else if (requestCode == PIC_CROP && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			Bitmap picture = extras.getParcelable("data");
			ImageView userimage = (ImageView) findViewById(R.id.reg_profile);
			userimage.setImageBitmap(picture);

		}

		else if (requestCode == PICK_FROM_GALLERY && data != null && resultCode == RESULT_OK) {
			// Resolves the picked image's file path from the media store's DATA column.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			final String picturePath = cursor.getString(columnIndex);

			// null when the provider keeps no file for the image (e.g. a cloud photo)
			if(picturePath != null && !picturePath.equalsIgnoreCase("")){
				if(deletedKey.equalsIgnoreCase("file"+(selectedrow + 1)) &&localdeletedKey.equalsIgnoreCase("filename"+(selectedrow + 1))){
					File file = new File(picturePath);
					FileBody filebody = new FileBody(file);
					hashMap.put(deletedKey, filebody);
					String keyNum = deletedKey.substring(deletedKey.lastIndexOf("e")+1);
					localhashMap.put("filename"+keyNum, picturePath);
				}
				else
				{
					File file = new File(picturePath);
					FileBody filebody = new FileBody(file);
					hashMap.put("file" + (selectedrow + 1), filebody);
					localhashMap.put("filename" + (selectedrow + 1), picturePath);

				}
			}

			cursor.close();

			optionvalues.get(selectedrow).filetype = "image";
			optionvalues.get(selectedrow).filepath = "picture" + selectFileIndex + ".jpg";
			optionView = optionlistview.getChildAt(selectedrow);
			attachment = (ImageView) optionView.findViewById(R.id.createpoll_optionattach);
			attachment.setBackgroundResource(R.drawable.acamera);

			isAttachmentVisible = true;

		}

		else if (requestCode == ADD_VIDEO && data != null && resultCode == RESULT_OK) {
			System.out.println("SELECT_VIDEO");
			Uri selectedImageUri = data.getData();

			try {
				String selectedPath = FileUtils
						.getPath(this, selectedImageUri);

				// Only .mp4 files are accepted; other types get a message and the row stays
				// unchanged.
				if(!selectedPath.endsWith(".mp4")){
					try {
						AlertDialog videoAlert = new AlertDialog.Builder(this).create();
						videoAlert.setTitle("Please select mp4 videos only");
						videoAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
								new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
						videoAlert.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					if(!selectedPath.equalsIgnoreCase("")){
						try{
							MediaPlayer mp = null;
							mp = MediaPlayer.create(this,
									Uri.parse(selectedPath));

							// The player is released as soon as the duration is read, since it is
							// created only for that.
							int duration = mp.getDuration();
							mp.release();
							// toMinutes truncates, so a clip of 5 min 59 s counts as 5 and passes,
							// while 6 min 0 s is rejected.
							if (!(TimeUnit.MILLISECONDS.toMinutes((long) duration) <= 5)) {
								AlertDialog videoAlert = new AlertDialog.Builder(this).create();
								videoAlert.setTitle("Please select video less than 5 Minutes");
								videoAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										});
								videoAlert.show();


							}
							else{
								if(deletedKey.equalsIgnoreCase("file"+(selectedrow + 1)) &&localdeletedKey.equalsIgnoreCase("filename"+(selectedrow + 1))){
									File file = new File(selectedPath);
									FileBody filebody = new FileBody(file);
									hashMap.put(deletedKey, filebody);
									String keyNum = deletedKey.substring(deletedKey.lastIndexOf("e")+1);
									localhashMap.put("filename"+keyNum, selectedPath);
								}
								else
								{
									File file = new File(selectedPath);
									FileBody filebody = new FileBody(file);
									hashMap.put("file" + (selectedrow + 1), filebody);
									localhashMap.put("filename" + (selectedrow + 1), selectedPath);
								}
								String filename = "video" + selectFileIndex + ".mp4";
								optionvalues.get(selectedrow).filetype = "video";
								optionvalues.get(selectedrow).filepath = filename;
								optionView = optionlistview.getChildAt(selectedrow);
								attachment = (ImageView) optionView.findViewById(R.id.createpoll_optionattach);
								attachment.setBackgroundResource(R.drawable.avideo);
								isAttachmentVisible = true;

							}
						}catch(Exception e){
							e.printStackTrace();
						}

					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}

		else if (requestCode == PICK_PDF && data.getStringExtra("MESSAGE") != null) {
			try {
				String pdfPath = data.getStringExtra("MESSAGE");

				if(!pdfPath.equalsIgnoreCase("")){
					if(deletedKey.equalsIgnoreCase("file"+(selectedrow + 1)) &&localdeletedKey.equalsIgnoreCase("filename"+(selectedrow + 1))){
						File file = new File(pdfPath);
						FileBody filebody = new FileBody(file);
						hashMap.put(deletedKey, filebody);
						String keyNum = deletedKey.substring(deletedKey.lastIndexOf("e")+1);
						localhashMap.put("filename"+keyNum, pdfPath);
					}
					else
					{
						File file = new File(pdfPath);
						FileBody filebody = new FileBody(file);
						hashMap.put("file" + (selectedrow + 1), filebody);
						localhashMap.put("filename" + (selectedrow + 1), pdfPath);
					}
				}

				String filename = "pdf" + selectFileIndex + ".pdf";
				optionvalues.get(selectedrow).filetype = "pdf";
				optionvalues.get(selectedrow).filepath = filename;
				optionView = optionlistview.getChildAt(selectedrow);
				attachment = (ImageView) optionView.findViewById(R.id.createpoll_optionattach);
				attachment.setBackgroundResource(R.drawable.apdf);
				isAttachmentVisible = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}//6 audio
		else if (requestCode == 6 && data.getStringExtra("MESSAGE") != null) {
			try {
				String audioPath = data.getStringExtra("MESSAGE");
				String musicplayerpath = data
						.getStringExtra("musicPlayerIntent");

				if (!audioPath.equalsIgnoreCase("")
						&& musicplayerpath.equalsIgnoreCase("")) {
					if(deletedKey.equalsIgnoreCase("file"+(selectedrow + 1)) &&localdeletedKey.equalsIgnoreCase("filename"+(selectedrow + 1))){
						File file = new File(audioPath);
						FileBody filebody = new FileBody(file);
						hashMap.put(deletedKey, filebody);
						String keyNum = deletedKey.substring(deletedKey.lastIndexOf("e")+1);
						localhashMap.put("filename"+keyNum, audioPath);
					}
					else
					{
						File file = new File(audioPath);
						FileBody filebody = new FileBody(file);
						hashMap.put("file" + (selectedrow + 1), filebody);
						localhashMap.put("filename" + (selectedrow + 1), audioPath);
					}
				}
				String filename = "audio" + selectFileIndex + ".mp3";
				optionvalues.get(selectedrow).filetype = "audio";
				optionvalues.get(selectedrow).filepath = filename;
				optionView = optionlistview.getChildAt(selectedrow);
				attachment = (ImageView) optionView
						.findViewById(R.id.createpoll_optionattach);
				attachment.setBackgroundResource(R.drawable.audio);
				isAttachmentVisible = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if (requestCode == PICK_FROM_CAMERA || requestCode == PICK_FROM_GALLERY) {
			return;

		} else if (mHelper != null) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			finally {
				mHelper = null;
			}
		}

	}

	/**
	 * One row of the file browser: the entry name, which toString returns for the ArrayAdapter to
	 * display, and its icon resource.
	 */
	private class Item {
		public String file;
		public int icon;

		public Item(String file, Integer icon) {
			this.file = file;
			this.icon = icon;
		}

		@Override
		public String toString() {
			return file;
		}
	}


	/**
	 * Saves the bitmap to the media store as a new image and returns its content URI, or null when
	 * the insert fails.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return path == null ? null : Uri.parse(path);
	}

	/**
	 * Rebuilds the upload parts from restored local paths: the 8-character "filename" prefix is
	 * dropped and "file" put in its place, e.g. "filename3" becomes "file3". Paths whose files no
	 * longer exist get no part.
	 */
	private void setOptionAtachmentView() {

		for(Map.Entry<String, String> entry : localhashMap.entrySet())
		{
			String key = entry.getKey();
			String value = entry.getValue();

			if (!key.isEmpty())
				key = key.substring(8, key.length());
			File file = new File(value);
			if (file.exists()) {
				FileBody filebody = new FileBody(file);
				hashMap.put("file" + key, filebody);
			}
		}
	}

	@Override
	public void optionTextWatcher(int count) {
		if (count == 0)
			optionlimit.setText("100 Characters");
		else
			optionlimit.setText((MAX_CHAR_IN_OPTION-count) + " Characters");
	}

	private void hideKeyboard(View view){
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	 @Override
		public void onBackPressed()
    {
		 processInput(currentPollID);
		 if(pollnum > 1){
				intent = new Intent(this, NewSurveyActivity.class);
				if(pollnum - 2 == 0)
					intent.putExtra("pollid", "");
				else
					intent.putExtra("pollid", surveyList.get(pollnum - 3).getPollId());
				intent.putExtra("pollnum", pollnum - 1);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}else{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
    }

	 private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
		    iconToBeChanged.setImageResource(drawableResourceId);
		}

	@Override
	public void onClick(View v) {

	}

}
