/*
 * Collects a text comment on a poll, with at most one attachment, and posts it as a multipart form
 * to the comment web service. onCreate reads the poll id, comment type and optional reply target
 * from the intent extras, and builds one HttpPost and one MultipartEntity. The attachment menu
 * resets a single description row. Either onActivityResult or attachLink then fills that row and
 * sets the fields attachment and fileType. Done runs createRequest, which turns the row into JSON
 * and starts SendEntityTask; uploadFileNew sends the form in the background, and onPostExecute
 * either finishes with RESULT_OK or reopens the form for a retry. A picked mp4 is also re-encoded
 * by FileComressTask, whose success callback replaces the attachment with the smaller file.
 */
package com.galvotro.polls.surveys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.ffmpeg.android.Clip;
import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddComments extends AppCompatActivity{

    /**
     * Created once in onCreate and used by uploadFileNew on SendEntityTask's background thread.
     */
    HttpClient client;

    /**
     * Holds one FileBody under the key "comment_attach" for the latest attachment. Each pick
     * overwrites it, and so does a successful video compression.
     */
    private HashMap<String, FileBody> hashMap;
    /**
     * Path or text of the latest attachment: the file path under "comment_attach", or a web link
     * under "filename".
     */
    private HashMap<String, String> localhashMap;
    /**
     * Holds exactly one row once the attachment menu has been opened, because addoptionrow clears
     * the list first. If the menu was never opened, the list is empty and createRequest sends
     * "[]".
     */
    private ArrayList<CreateAttachmentClass> optionvalues;

    /**
     * One request object reused for every attempt. uploadFileNew sets its entity again before each
     * execute.
     */
    private HttpPost request;
    MultipartEntity entity;

    String pathUrl = WebServices.BASE_URL + ConstantClass.AddCommentURL;

    ProgressBar spinner;
    ImageView attachmentBtn;
    private HttpResponse response;
    File attachment;
    /**
     * An empty fileType means no attachment, and uploadFileNew then adds no file_type part or
     * extra comment_attach part. commentType comes only from the intent extras.
     */
    String commentType, fileType = "";
    AlertDialog dialog;
    EditText emojiconEditText;
    AlertDialogManager alert = new AlertDialogManager();
    private String responseCommentId;
    SessionManager session;
    String pollid, userid, auth;
    TextView back;
    /**
     * 0 while idle and 1 while an upload is running. The done handler sets it to 1, and
     * SendEntityTask sets it back to 0 on any failure, so a retry becomes possible.
     */
    int flag = 0;
    Context context = this;
    Button done;
    /**
     * The index of each entry is the item number that the click listener in getalert checks: 0
     * camera, 1 gallery, 2 video, 3 audio recorder, 4 link, 5 PDF browser.
     */
    String[] items = {"Take a photo", "Choose photo", "Choose video (5min max)", "Record audio", "Copy/Paste or enter  link to poll", "Attach PDF file"};

    AlertDialog.Builder alertbuilder;
    ListAdapter fileListAdapter;
    AlertDialog.Builder builder;
    String linkadd;


    /**
     * Request codes matched in onActivityResult. PICK_PDF never goes through
     * startActivityForResult: onCreateDialog passes it as both the request and the result code.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLERY = 2;
    private static final int PIC_CROP = 3;
    private static final int ADD_VIDEO = 4;
    private static final int PICK_PDF = 5;
    private static final int AUDIO_RECORDER = 6;

    /**
     * Built-in file browser state. path is the directory being listed and starts at the external
     * storage root. dirStack holds the names of the directories entered, in order. fileList holds
     * the rows shown. firstLvl decides whether an "Up" row is prepended.
     */
    private String chosenFile;
    ArrayList<String> dirStack = new ArrayList<String>();

    /**
     * Id of the managed dialog used with showDialog and removeDialog.
     */
    private static final int DIALOG_LOAD_FILE = 1000;

    private File path = new File(Environment.getExternalStorageDirectory() + "");
    private Item[] fileList = new Item[0];
    private Boolean firstLvl = true;

    /**
     * The extras are read only when "commenttype" is present. Otherwise pollid, commentType and
     * responseCommentId stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcomment);

        spinner = (ProgressBar) findViewById(R.id.progressBar1);
        setStausBarColor();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("commenttype") != null) {
                pollid = bundle.getString("SelectedPollId");
                commentType = bundle.getString("commenttype");
                responseCommentId = bundle.getString("responseCommentId");
            }
        }

        hashMap = new HashMap<String, FileBody>();
        // Starts empty here. Each video pick replaces it with a fresh one-item list for
        // FileComressTask.
        select_file_path_list = new ArrayList<String>();
        optionvalues = new ArrayList<CreateAttachmentClass>();
        localhashMap = new HashMap<String, String>();
        alertbuilder = new AlertDialog.Builder(context);

        /**
         * initialize of variables
         * */
        session = new SessionManager(context);
        back = (TextView) findViewById(R.id.back);
        done = (Button) findViewById(R.id.comment_done);
        emojiconEditText = (EditText) findViewById(R.id.comment_msg);
        alert = new AlertDialogManager();
        attachmentBtn = (ImageView) findViewById(R.id.comment_attachment);

        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // The flag check ignores repeated taps while an upload is running. The user id and auth
        // key are taken from the session at tap time, so a later login change is picked up.
        done.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String strComment = emojiconEditText.getText().toString();
                hideKeyboard(v);
                if (strComment.trim().equals("") || strComment.isEmpty()) {
                    System.out.println("nothing in edit text");
                    alert.showAlertOne(context, "Please Enter Your Comment.");
                } else if (flag == 0) {
                    flag = 1;
                    userid = session.getUserid();
                    auth = session.getAuthKey();
                    createRequest();
                }
            }
        });

        ImageButton webBrowserBtn = findViewById(R.id.webBrowserShortcut);
        webBrowserBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebServices.webBrowserShortcut(AddComments.this);
            }
        });

        // Opening the chooser also resets the single attachment row through addoptionrow.
        attachmentBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                getalert(0);
            }
        });

        WebServices.set();

        localhashMap = new HashMap<>();
        //Create the HttpClient
        final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        client = new DefaultHttpClient();

        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(hostnameVerifier);
        registry.register(new Scheme("https", socketFactory, 443));
        new SingleClientConnManager(client.getParams(), registry);

        // Use the same hostname verifier for HttpsURLConnection
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        // The boundary in this header must match the one given to the MultipartEntity below, or
        // the server cannot split the form parts.
        request = new HttpPost(pathUrl);
        response = null;
        request.setHeader("Content-Type", "multipart/form-data; boundary=" + "--formboundry--");

        // uploadFileNew adds its parts to this entity. The flag check in the done handler keeps it
        // to one upload at a time, and a failed send replaces it with an empty one for the retry.
        entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "--formboundry--", Charset
                .defaultCharset());
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-Type", "multipart/form-data; boundary=" + "--formboundry--");
        session = new SessionManager(context);

    }

    /**
     * Runs uploadFileNew off the main thread, with the attachment JSON as params[0]. The response
     * field starts as "", so an exception during the upload hands "" to onPostExecute.
     */
    private class SendEntityTask extends AsyncTask<String, String, String> {
        String response = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                String attachData = params[0];
                response = uploadFileNew(pathUrl, attachData);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String status = "";
            try {
                // An empty or non-JSON result throws here and is caught below. In that case, as for
                // any answer but "true", the activity stays open and says the comment was not sent.
                JSONObject jobj = new JSONObject(result);

                spinner.setVisibility(View.GONE);
                status = jobj.getString("status");
                // Success requires the JSON field "status" to be "true", in any letter case. The
                // activity then triggers the push call, returns RESULT_OK to its caller and
                // closes.
                if (status.equalsIgnoreCase("true") && !result.equalsIgnoreCase("")) {
                    sendPushNotification();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every failure ends here: bad JSON, a status other than "true", or an empty body from
            // an HTTP error. A new, empty entity is needed because the old one still holds the
            // first attempt's parts, which a retry would send again.
            spinner.setVisibility(View.GONE);
            flag = 0;
            entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "--formboundry--", Charset
                    .defaultCharset());
            alert.showAlertOne(context, "Your comment could not be sent. Please try again.");
        }
    }


    /**
     * Only on API 21 and later, where Window.setStatusBarColor exists. Older devices keep the
     * theme's status bar.
     */
    private void setStausBarColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }

    private void hideKeyboard(View view) {
        // --------- Used for Hiding keyboard -------------
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the tapped view, so it works from any view in this window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Replaces any earlier row with one blank row at index 0, so a new pick starts from empty
     * filetype and filepath. The fields attachment and fileType are not touched here.
     */
    public void addoptionrow() {
        CreateAttachmentClass createAttachmentClass = new CreateAttachmentClass();
        createAttachmentClass.optiontitle = "";
        optionvalues.clear();
        optionvalues.add(0, createAttachmentClass);
    }

    /**
     * Shows the spinner, then builds the comment_attach JSON from optionvalues and starts the
     * upload. A row adds "filepath" only for a link and "filetype" unless it is null or "none".
     * For example, after a PDF pick the array is [{"filetype":"pdf"}], and after no pick it is [].
     */
    private void createRequest() {
        spinner.setVisibility(View.VISIBLE);
        auth = session.getAuthKey();
        CreatePollClass pollCreateRequest = new CreatePollClass();
        pollCreateRequest.mpolltitle = StringEscapeUtils.escapeJava(emojiconEditText.getText().toString());
        // The session user id must be a decimal integer, or parseInt throws here before any
        // request starts.
        pollCreateRequest.muserid = Integer.parseInt(session.getUserid());
        pollCreateRequest.commentType = commentType;
        pollCreateRequest.pollId = pollid;

        String strComment = emojiconEditText.getText().toString();
        if (strComment.trim().equals("") || strComment.isEmpty()) {
            alert.showAlertOne(context, "Please Enter Your Comment.");
        }

        JSONArray jsonOptionsArray = new JSONArray();
        JSONObject attachObj = new JSONObject();

        for (int i = 0; i < optionvalues.size(); i++) {

            CreateAttachmentClass request = optionvalues.get(i);
            try {
                // This is a reference comparison. It holds only because attachLink assigns the
                // same interned literal "link"; a filetype built at run time with equal text would
                // not match.
                if (optionvalues.get(i).filetype == "link") {
                    attachObj.put("filepath", request.filepath);
                }
                if (request.filetype != null && !request.filetype.equalsIgnoreCase("none")) {
                    attachObj.put("filetype", request.filetype);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonOptionsArray.put(attachObj);
        }

        try {

            String jsonStr = jsonOptionsArray.toString();
            new SendEntityTask().execute(jsonStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Adds the text parts, then the optional attachment, sets the entity on the shared request and
     * runs it synchronously on the calling thread. It returns the body only for HTTP 200 and ""
     * otherwise. For example, a 500 reply returns "", which onPostExecute fails to parse and
     * reports as not sent. The user id goes through parseInt, so "007" is sent as "7".
     */
    public String uploadFileNew(String url, String jsonObjSend) {
        String jsonString = "";

        String comment = "";

        try {

            String sessionUserid = session.getUserid();
            int muserid = Integer.parseInt(sessionUserid);
            String userid = "" + muserid;
            comment = StringEscapeUtils.escapeJava(emojiconEditText.getText().toString());
            String commentType = this.commentType;
            String authKey = this.auth;

            entity.addPart("userid", new StringBody(userid));
            entity.addPart("pollid", new StringBody(pollid));
            entity.addPart("comment", new StringBody(comment));
            entity.addPart("commenttype", new StringBody(commentType));
            // Always sends the JSON row description under comment_attach. When an attachment
            // exists, a second part with the same name follows, and multipart keeps both in order.
            entity.addPart("comment_attach", new StringBody(jsonObjSend));
            entity.addPart("authkey", new StringBody(authKey));
            entity.addPart("source", new StringBody("android"));

            // Present only when the intent carried a reply target.
            if (responseCommentId != null) {
                entity.addPart("responseCommentId", new StringBody(responseCommentId));
            }

            // For a link, the text in linkadd is sent. For anything else, the file in attachment
            // is sent; for a video, this is the compressed file if FileComressTask's callback has
            // already swapped it, and otherwise the original.
            if (fileType != null && fileType.length() > 0) {
                entity.addPart("file_type", new StringBody(fileType));

                if (fileType.equalsIgnoreCase("link")) {
                    entity.addPart("comment_attach", new StringBody(linkadd));
                } else {
                    entity.addPart("comment_attach", new FileBody(attachment));
                }
            }

            request.setEntity(entity);

            // Send it off to the server and wait for a response

            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, null);
            response = client.execute(request);
            // Log the response message
            Log.d("Add Comment Response", response.toString());

            // Any other status leaves jsonString as "". A RuntimeException such as
            // NumberFormatException is not caught here and reaches the catch in doInBackground,
            // which also yields "".
            if (response.getStatusLine().getStatusCode() == 200) {
                try {
                    jsonString = EntityUtils.toString(response.getEntity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Log.d("Status Code !=200", "Status code not equal to 200");
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }



    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    /**
     * The argument is ignored. Each selection starts the matching picker; results come back
     * through onActivityResult, except for the link and PDF entries, which use this activity's own
     * dialogs.
     */
    public void getalert(int value) {
        addoptionrow();

        View title = getLayoutInflater().inflate(R.layout.custom_dialog_title_view, null);
        TextView textView = title.findViewById(R.id.custom_dialog_title_text_view);
        textView.setText("Select Attachment");

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        builder.setCustomTitle(title);
        builder.setTitle("Select Attachment");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {
                    try {
                        // Without an output URI, the camera app returns only a small bitmap in the
                        // "data" extra, which onActivityResult stores through MediaStore.
                        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (item == 1) {
                    try {
                        // If no gallery app exists, the ActivityNotFoundException is swallowed and
                        // nothing happens.
                        Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intentGallery, PICK_FROM_GALLERY);
                    } catch (ActivityNotFoundException e) {
                    }
                }

                if (item == 2) {
                    try {
                        Intent intent = new Intent();
                        // Any video provider may answer. The mp4-only and five-minute rules are
                        // checked in onActivityResult.
                        intent.setType("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, ADD_VIDEO);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if(item==3)
                {

                    // The recorder activity hands back the file path in the "MESSAGE" extra, which
                    // the AUDIO_RECORDER branch of onActivityResult reads.
                    Intent recorderIntent=new Intent(AddComments.this,AudioRecoderActivity.class);
                    startActivityForResult(recorderIntent,AUDIO_RECORDER);

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }

                if (item == 4) {
                    attachLink();

                }

                if (item == 5) {
                    // The list and adapter must be built before showDialog, because onCreateDialog
                    // reads fileListAdapter.
                    loadFileList();
                    showDialog(DIALOG_LOAD_FILE);

                }

                // Here dialog is the listener parameter, the chooser itself, not the field of the
                // same name.
                dialog.cancel();
            }
        });
        // This local alert hides the AlertDialogManager field of the same name within this method.
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Called after a comment is accepted. Its response arrives asynchronously, after finish() has
     * already been requested.
     */
    public void sendPushNotification() {
        String sessionUserid = session.getUserid();
        int muserid = Integer.parseInt(sessionUserid);
        String userid = "" + muserid;

        WebServices.pushNotificationCall(auth, userid,
                new JsonHttpResponseHandler() {
                    // When the response returned by REST has Http
                    // response code '200'
                    @Override
                    public void onSuccess(JSONObject response) {

                        String errorMessage = "";

                        try {
                            errorMessage = response.getString("error");
                            boolean authValid = response.getBoolean("auth");
                            // A false "auth" value starts the session check. An empty "error"
                            // means no message, and any other error text is shown as an alert.
                            if (authValid == false) {
                                alert.activeSessionCheck(context);
                            } else if (errorMessage.equals("")) {

                            } else {
                                alert.showAlertOne(context, errorMessage);
                            }

                            // Throws JSONException when "data" is missing, and the catch below
                            // absorbs it.
                            response.getJSONObject("data");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // When the response returned by REST has Http
                    // response code other than '200'
                    @Override
                    public void onFailure(Throwable error,
                                          String content) {
                        spinner.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * Shows a small dialog for a web link. Only text that matches Patterns.WEB_URL sets the row,
     * linkadd, fileType and the icon.
     */
    public void attachLink() {
        View v = LayoutInflater.from(context).inflate(R.layout.alertdialog_edittext, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(v);

        final Button linkdone;
        Button linkcancle;
        final EditText link;
        TextView titletext;

        titletext = (TextView) v.findViewById(R.id.popup_text);
        linkdone = (Button) v.findViewById(R.id.popup_delete_btn);
        linkcancle = (Button) v.findViewById(R.id.popup_cancle_btn);
        link = (EditText) v.findViewById(R.id.popup_edit);

        titletext.setText("Enter the web link.");
        link.setHint("Add link");
        link.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        linkdone.setText("Add");
        linkcancle.setText("Cancel");


        linkdone.setOnClickListener(new OnClickListener() {
            public void onClick(View v){
                // The dialog closes before validation, so after an invalid entry the user has to
                // open the attachment menu again.
                dialog.dismiss();
                linkadd = link.getText().toString();

                if (Patterns.WEB_URL.matcher(linkadd).matches()){

                    System.out.println(" printing link add "+linkadd);
                    dialog.dismiss();

                    localhashMap.put("filename", linkadd);
                    optionvalues.get(0).filepath = linkadd;
                    optionvalues.get(0).filetype = "link";
                    fileType = "link";
                    attachmentBtn.setImageResource(R.drawable.link_icm);

                }else {
                    alert.showAlertOne(context, "Enter a valid URL");
                }


            }
        });

        linkcancle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The button handlers above use this field. They can only run after this assignment,
        // because clicks come after show().
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists the non-hidden entries of path, marks directories with the folder icon and, below the
     * top level, prepends an "Up" row. It then rebuilds the adapter. For example, three entries at
     * depth one give four rows, with "Up" at index 0 and the entries moved to indexes 1 to 3.
     */
    private void loadFileList() {
        try {
            // mkdirs failures and SecurityException are ignored, and the exists check below
            // decides whether anything is listed.
            path.mkdirs();
        } catch (SecurityException e) {

        }
        if (path.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);
                    // Entries that are neither a file nor a directory, such as broken links, are
                    // left out.
                    return ((sel.isFile() || sel.isDirectory()) && !sel.isHidden());
                }
            };

            // list() returns null when the directory cannot be read, and the else branch then
            // shows an empty list.
            String[] fList = path.list(filter);
            if (fList != null) {
                this.fileList = new Item[fList.length];
                for (int i = 0; i < fList.length; i++) {
                    fileList[i] = new Item(fList[i], R.drawable.file_icon);

                    // Convert into file path
                    File sel = new File(path, fList[i]);
                    if (sel.isDirectory()) {
                        fileList[i].icon = R.drawable.directory_icon;

                    }
                }
            } else {
                fileList = new Item[0];
            }
            if (!firstLvl) {
                Item temp[] = new Item[fileList.length + 1];
                for (int i = 0; i < fileList.length; i++) {
                    temp[i + 1] = fileList[i];
                }
                temp[0] = new Item("Up", R.drawable.directory_up);
                fileList = temp;
            }
        }

        // getView reads the current fileList field by position, so the adapter has to be rebuilt
        // whenever fileList is replaced, as every caller does.
        fileListAdapter = new ArrayAdapter<Item>(this, android.R.layout.select_dialog_item, android.R.id.text1, fileList) {
            public View getView(int position, View convertView, ViewGroup parent) {
                // creates view
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                // put the image on the text view
                textView.setCompoundDrawablesWithIntrinsicBounds(fileList[position].icon, 0, 0, 0);

                // Converts 5 dp to pixels, rounded. At density 2.0, 5 * 2.0 + 0.5 = 10.5 gives 10
                // px.
                textView.setCompoundDrawablePadding((int) (5 * getResources().getDisplayMetrics().density + 0.5f));

                return view;
            }
        };
    }

    /**
     * The framework calls this only the first time a dialog id is shown. Browsing therefore calls
     * removeDialog before showDialog to force a rebuild from the new list.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (fileList == null) {
            return builder.create();
        }

        if (id == DIALOG_LOAD_FILE) {


            builder.setTitle("Choose your file");

            builder.setAdapter(fileListAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    chosenFile = fileList[which].file;
                    File sel = new File(path + "/" + chosenFile);
                    if (sel.isDirectory()) {
                        firstLvl = false;

                        // Adds chosen directory to list
                        dirStack.add(chosenFile);
                        fileList = null;
                        path = new File(sel + "");

                        loadFileList();

                        removeDialog(DIALOG_LOAD_FILE);
                        showDialog(DIALOG_LOAD_FILE);

                    }

                    // Checks if 'up' was clicked
                    else if (chosenFile.equalsIgnoreCase("up") && !sel.exists()) {

                        // present directory removed from list
                        String s = dirStack.remove(dirStack.size() - 1);

                        // path modified to exclude present directory
                        path = new File(path.toString().substring(0, path.toString().lastIndexOf(s)));
                        fileList = null;

                        // if there are no more directories in the list, then
                        // its the first level
                        if (dirStack.isEmpty()) {
                            firstLvl = true;
                        }
                        loadFileList();

                        removeDialog(DIALOG_LOAD_FILE);
                        showDialog(DIALOG_LOAD_FILE);

                    }
                    // File picked or an empty directory message clicked
                    else {
                        String str = sel.toString();

                        // Only names ending in lowercase ".pdf" are accepted. Anything else,
                        // including "A.PDF", just redisplays the same directory.
                        if (!str.endsWith(".pdf")) {//file is not .PDF
                            loadFileList();

                            removeDialog(DIALOG_LOAD_FILE);
                            showDialog(DIALOG_LOAD_FILE);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("MESSAGE", str);
                            // Reuses the PICK_PDF branch of onActivityResult directly. That branch
                            // does not check resultCode, so passing PICK_PDF rather than RESULT_OK
                            // still works.
                            onActivityResult(PICK_PDF, PICK_PDF, intent);
                        }
                    }
                }
            });
        }
        return builder.show();
    }

    /**
     * Stores the bitmap in the MediaStore image collection and returns its content URI. It returns
     * null if the insert fails, because a null string from insertImage makes Uri.parse throw, and
     * the catch then keeps imgUri null.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        Uri imgUri = null;

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

            imgUri = Uri.parse(path);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgUri;
    }

    /**
     * Each branch records a picked file in attachment, the two maps, row 0 of optionvalues,
     * fileType and the button icon. The whole body sits inside one try, so a cancelled pick that
     * returns null data for the PDF or audio branches ends in a swallowed exception.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            InputMethodManager inputManager = (InputMethodManager) AddComments.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);


            if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
                Bitmap b = (Bitmap) data.getExtras().get("data");
                Uri selectedUri = getImageUri(getApplicationContext(), b);
                String realPath = FileUtils.getPath(this, selectedUri);
                String extension = realPath.substring(realPath.lastIndexOf(".") + 1);
                // Only an all-uppercase extension is lowered. For example, "photo.JPG" becomes
                // "photo.jpg", while "photo.Jpg" is left as it is.
                if (extension != null && extension.length() > 0 && extension.equals(extension.toUpperCase())){
                    String imageFileType = extension.toLowerCase();
                    realPath = realPath.replace(realPath.substring(realPath.lastIndexOf(".") + 1), imageFileType);
                    System.out.println("AddComments.onActivityResult() file path is --->"+realPath);
                }

                attachment = new File(realPath);

                FileBody fileBody = new FileBody(attachment);
                hashMap.put("comment_attach", fileBody);
                localhashMap.put("comment_attach", attachment.toString());
                optionvalues.get(0).filetype = "image";
                // The placeholder name never reaches the server for an image, because
                // createRequest copies filepath only for links.
                optionvalues.get(0).filepath = "picture_comment.jpg";
                fileType = "image";
                attachmentBtn.setImageResource(R.drawable.acamera);

            }
            else if (requestCode == PIC_CROP && resultCode == RESULT_OK) {

                Bundle extras = data.getExtras();
                Bitmap thePic = extras.getParcelable("data");
                ImageView picView = (ImageView) findViewById(R.id.reg_profile);
                picView.setImageBitmap(thePic);



            } else if (requestCode == PICK_FROM_GALLERY && data != null && resultCode == RESULT_OK) {
                Uri pickedImageUri = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // A null cursor or a missing column throws here, and the outer catch leaves the
                // earlier attachment in place.
                Cursor cursor = getContentResolver().query(pickedImageUri, filePathColumn, null, null, null);

                cursor.moveToFirst();

                String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                // null when the provider keeps no file for the image (e.g. a cloud photo)
                if(picturePath != null && !picturePath.equalsIgnoreCase("")){
                    String extension = picturePath.substring(picturePath.lastIndexOf(".")+1);
                    if (extension.length() > 0 && extension.equals(extension.toUpperCase())){
                        String imageFileType = extension.toLowerCase();
                        picturePath = picturePath.replace(picturePath.substring(picturePath.lastIndexOf(".") + 1), imageFileType);
                        System.out.println("AddComments.onActivityResult() file path is --->"+picturePath);
                    }
                    attachment = new File(picturePath);

                    FileBody fileBody = new FileBody(attachment);
                    hashMap.put("comment_attach", fileBody);
                    localhashMap.put("comment_attach", picturePath);
                }
                cursor.close();

                // The row, fileType and icon are updated even when no file path was found above.
                optionvalues.get(0).filetype = "image";
                optionvalues.get(0).filepath = "picture_comment.jpg";
                fileType = "image";
                attachmentBtn.setImageResource(R.drawable.acamera);

            }


            else if (requestCode == ADD_VIDEO && data != null && resultCode == RESULT_OK) {
                System.out.println("SELECT_VIDEO");
                    try {
                        Uri selectedVideo = data.getData();
                        String vidPath = FileUtils.getPath(this, selectedVideo);

                        // Spaces become %20 so that Uri.parse yields a path MediaPlayer can open.
                        // The File and the upload entry below use the plain path, vidPath1.
                        String vidPath1 = vidPath;
                        vidPath = vidPath.replaceAll(" ", "%20");
                        boolean mp4Check = vidPath.endsWith(".mp4");
                        // The lowercase check uses the %20 form and the uppercase check uses the
                        // plain path. Either gives the same answer, since only spaces differ.
                        if (mp4Check || vidPath1.endsWith(".MP4")) {
                            try {
                                if (!vidPath.equalsIgnoreCase("")) {
                                    try {

                                        // create() returns null for a file it cannot open; the
                                        // NullPointerException is caught below, and nothing is
                                        // attached.
                                        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(vidPath));
                                        int duration = mp.getDuration();
                                        mp.release();
                                        // Minutes are truncated. A 5:59 clip gives 5 and is
                                        // accepted, while a 6:00 clip gives 6 and is rejected.
                                        long min = TimeUnit.MILLISECONDS.toMinutes(duration);
                                        if (min > 5) {
                                            try {
                                                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                                                alertDialog.setTitle("Please select video less than 5 minutes");
                                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK"
                                                        , new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        });

                                                alertDialog.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // The original file is attached at once. It stays
                                            // attached unless compression succeeds and swaps it
                                            // before the upload runs.
                                            attachment = new File(vidPath1);

                                            FileBody fileBody = new FileBody(attachment);
                                            hashMap.put("comment_attach", fileBody);
                                            select_file_path_list = new ArrayList<String>();
                                            select_file_path_list.add(vidPath1);
                                            if (select_file_path_list.size() != 0) {
                                                new FileComressTask(select_file_path_list).execute();
                                            }
                                            localhashMap.put("comment_attach", vidPath1);

                                            optionvalues.get(0).filetype = "video";
                                            optionvalues.get(0).filepath = "video_comment.mp4";
                                            fileType = "video";

                                            attachmentBtn.setImageResource(R.drawable.avideo);
                                        }
                                    } catch (Exception ioe) {
                                        ioe.printStackTrace();
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                                alertDialog.setTitle("Please select mp4 videos only");
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK"
                                        , new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                }
            }
            else if (requestCode == PICK_PDF && data.getStringExtra("MESSAGE") != null) {

                try {
                    String str_selected_file_path = data.getStringExtra("MESSAGE");
                    if(!str_selected_file_path.equalsIgnoreCase("")){
                        attachment = new File(str_selected_file_path);

                        FileBody fileBody = new FileBody(attachment);
                        hashMap.put("comment_attach", fileBody);
                        localhashMap.put("comment_attach", str_selected_file_path);

                    }
                    optionvalues.get(0).filetype = "pdf";
                    optionvalues.get(0).filepath = "pdf_comment.pdf";
                    fileType = "pdf";
                    attachmentBtn.setImageResource(R.drawable.apdf);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if(requestCode==AUDIO_RECORDER && data.getStringExtra("MESSAGE")!=null)
            {

                try {
                    String str_selected_file_path = data.getStringExtra("MESSAGE");
                    String musicPlayerIntent=data.getStringExtra("musicPlayerIntent");
                    // A file is attached only when "musicPlayerIntent" is "". If that extra is
                    // missing, equalsIgnoreCase on null throws, the catch below absorbs it, and
                    // the row is left unchanged.
                    if(!str_selected_file_path.equalsIgnoreCase("") && musicPlayerIntent.equalsIgnoreCase("")){
                        attachment = new File(str_selected_file_path);

                        FileBody fileBody = new FileBody(attachment);
                        hashMap.put("comment_attach", fileBody);
                        localhashMap.put("comment_attach", str_selected_file_path);
                    }
                    optionvalues.get(0).filetype = "audio";
                    optionvalues.get(0).filepath = "audio_comment.mp3";
                    fileType = "audio";
                    attachmentBtn.setImageResource(R.drawable.audio);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            else if(requestCode==AUDIO_RECORDER)
            {
                data.getStringExtra("MESSAGE");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row of the PDF browser: the entry name, shown through toString by the ArrayAdapter, and
     * its drawable id.
     */
    private class Item {
        public String file;
        public int icon;

        public Item(String file, Integer icon) {
            this.file = file;
            this.icon = icon;
        }

        public String toString() {
            return file;
        }
    }

    /******* video compression code and its helper function *****************/
    private int file_path_count = 0;
    private ArrayList<String> select_file_path_list;
    private ProgressDialog progressDialog = null;
    /**
     * Set to "error" at the start of each compression run. The ffmpeg completion callback sets it
     * to "success" once the output file exists.
     */
    private String str_file_compress="";


    /**
     * Shows a cancelable progress dialog, runs compressVideoFileSize in the background and then
     * dismisses the dialog. Cancelling the dialog does not stop the compression.
     */
    public class FileComressTask extends AsyncTask<String, String, String>
    {

        String response= "";
        ArrayList<String> select_file_list;
        public FileComressTask(ArrayList<String> select_file_path_list) {
            this.select_file_list=select_file_path_list;
        }

        @Override
        protected void onPreExecute()
        {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(true);
                progressDialog.setTitle("File is being compressed");
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(String... params)
        {
            super.onProgressUpdate(params);
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                response = compressVideoFileSize(select_file_list);
            }
            catch (Exception e) {

                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-encodes each path to 320x240 at 30 fps with libx264 at 769000 bps, copying the audio,
     * into YouPollFiles on external storage. On success, the callback makes the output the new
     * attachment. The returned value is whatever the callback has written when the loop ends.
     */
    private String compressVideoFileSize(ArrayList<String> select_file_path_list){

        str_file_compress="error";
        String manipulatePath = Environment.getExternalStorageDirectory()+"/YouPollFiles";
        File f = new File(manipulatePath);
        if (f.exists()) {
            // File.delete() fails on a non-empty directory, so earlier results stay in place.
            // mkdir then returns false because the directory still exists.
            f.delete();
            f.mkdir();
        }
        else{
            f.mkdir();
        }
        if (select_file_path_list.size() != 0) {
            for (int j = 0; j < select_file_path_list.size(); j++) {
                file_path_count++;
                String vidPath = select_file_path_list.get(j);
                Clip inputClip = new Clip(vidPath);
                Clip outputClip = new Clip(manipulatePath + "/result"+file_path_count+".mp4");
                getCacheDir();
                File workDir = new File(getApplicationInfo().dataDir);
                outputClip.videoFps = "30";
                outputClip.width = 320;
                outputClip.height = 240;
                outputClip.videoBitrate = 769000;
                outputClip.videoCodec = "libx264";
                outputClip.audioCodec = "copy";
                try {
                    FfmpegController fc = new FfmpegController(context, workDir);
                    fc.processVideo(inputClip, outputClip, false,
                            new ShellUtils.ShellCallback() {

                                @Override
                                public void shellOut(String msg) {
                                    System.out.println("MIX> " + msg);
                                }

                                @Override
                                public void processComplete(int exitValue) {

                                    if (exitValue != 0) {
                                        str_file_compress = "error";
                                        System.err
                                                .println("concat non-zero exit: "
                                                        + exitValue);
                                        Log.d("ffmpeg", "Compilation error. FFmpeg failed");
                                        // The toast is posted to the UI thread because the ffmpeg
                                        // callback is not assumed to run there.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(AddComments.this,"file Comression failed!",Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        File file = new File(manipulatePath + "/result"+file_path_count+".mp4");
                                        // The upload entry is switched to the compressed file only
                                        // when ffmpeg reported success and the output exists.
                                        // Otherwise the original file stays attached.
                                        if (file.exists()) {
                                            str_file_compress="success";
                                            attachment=new File(manipulatePath + "/result"+file_path_count+".mp4");
                                            String path_outputFile=attachment.getAbsolutePath();
                                            FileBody fileBody = new FileBody(new File(path_outputFile));
                                            hashMap.put("comment_attach", fileBody);
                                            localhashMap.put("comment_attach", path_outputFile);
                                            Log.d("ffmpeg", "Success file:"+manipulatePath + "/result"+file_path_count+".mp4");
                                        }
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return str_file_compress;
    }





}
