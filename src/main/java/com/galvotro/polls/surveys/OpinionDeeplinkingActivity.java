/*
 * Loads one opinion post opened through a deep link and shows it with its counts and attachment.
 * The post is identified by the integer "SelectedPollId" intent extra, which is 0 when the extra
 * is absent. onCreate binds the views and calls showWorldPollData. On success, that call builds an
 * OpiniunClass, stores it in opinionValue and passes it to setDataOnView, which fills the text
 * views and picks the media views to show from the file type. The like, dislike and add-comment
 * handlers read opinionValue, so they return early until the fetch has filled it. Their server or
 * activity results update both the stored counts and the text views.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.galvotro.polls.surveys.interfaces.TagClick;
import com.galvotro.polls.surveys.model.GenrateDynamicLinks;
import com.galvotro.polls.surveys.utils.ImageExtractor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TagClick because setDataOnView hands this activity to
 * TagSelectingTextview.addClickablePart, so a tap on a tag in the title comes back through
 * clickedTag.
 */
public class OpinionDeeplinkingActivity extends AppCompatActivity implements TagClick
{
    /**
     * Anonymous listeners and response handlers below use this field, because inside them "this"
     * is the listener and not the activity.
     */
    private Context mContext = this;
    private TextView usrnm,titleTV, postedon, commentCount ,likeCOunt,unlikeCount;
    private ImageView uploadImage , uploadVideo ,opinion_profileimage,uploadedLink,uploadedPdf;
    private ImageButton buttonPlay, deleteOpiniun , shareOpiniun ,likeOpiniun,dislikeOpiniun,backButton,uploadComment;
    private RelativeLayout videoView ,commentButtonView,uploadCommentContainer;
    /**
     * Being final with a constant initializer makes it usable as the case label in
     * onActivityResult; the same value is passed to startActivityForResult by the upload-comment
     * handler.
     */
    private final int uploadCommentCode = 101;
    SessionManager session;
    String userId ,authkey;
    private ProgressBar spinner;
    /**
     * Read once in onCreate; when the intent has no extra it stays 0 and is still sent to the
     * server and to the comment list.
     */
    private int selectedId;
    /**
     * Stays null until showWorldPollData succeeds with at least one element; every handler that
     * dereferences it outside setDataOnView checks for null first or runs only after such a check.
     */
    private OpiniunClass opinionValue;
    /**
     * Filled in onCreate before the fetch starts; getRandomPreviewUrl indexes into it, so it must
     * not be empty.
     */
    String[] linkPreviewURLArray;
    AlertDialogManager alert = new AlertDialogManager();
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    TagSelectingTextview mTagSelectingTextview;
    /**
     * Passed unchanged as the third argument of addClickablePart in setDataOnView.
     */
    public int hashTagHyperLinkDisabled = 0;
    ChangeToEmojis cte = new ChangeToEmojis();
    String hastTagColorBlue = "#00A99D";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_deeplinking);
        setStausBarColor();
        // Session values are read before showWorldPollData because that request sends authkey.
        session = new SessionManager(getApplicationContext());
        userId = session.getUserid();
        authkey = session.getAuthKey();

        Intent intent = getIntent();
        selectedId = intent.getIntExtra("SelectedPollId", 0);
        // The spinner and all views are bound before showWorldPollData, whose first step shows the
        // spinner and whose success path writes to the views.
        spinner = (ProgressBar)findViewById(R.id.opinion_deep_loader);
        findViewById();
        // Must run before the fetch result reaches setDataOnView, which can call
        // getRandomPreviewUrl for audio, pdf and link posts.
        linkPreviewURLArray = getResources().getStringArray(R.array.link_preview_url);
        mTagSelectingTextview = new TagSelectingTextview();
        showWorldPollData();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting WorldPollActivity removes this screen, so the
                // deep-linked post is not left behind it; the transition call comes after finish
                // so the slide animation applies to this switch.
                Intent intent = new Intent(mContext, WorldPollActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        likeOpiniun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before the post has loaded, when there is no poll id to send.
                if (opinionValue == null) return;
                String auuthkey = session.getAuthKey();
                String PollId = String.valueOf(opinionValue.getmPollId());
                // The flags are sent as the strings "1" and "0"; likedislikePollData compares like
                // with "1" to decide which count to update.
                String like = String.valueOf(1);
                String dislike = String.valueOf(0);
                // Hidden again in the success handler's auth-failure, error and count-update
                // branches.
                spinner.setVisibility(View.VISIBLE);
                likedislikePollData(auuthkey,PollId,like,dislike);
            }
        });
        dislikeOpiniun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opinionValue == null) return;
                String auuthkey = session.getAuthKey();
                String PollId = String.valueOf(opinionValue.getmPollId());
                String like = String.valueOf(0);
                String dislike = String.valueOf(1);
                spinner.setVisibility(View.VISIBLE);
                likedislikePollData(auuthkey,PollId,like,dislike);

            }
        });
        // Comment Button View
        commentButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses selectedId from the intent rather than opinionValue, so this button works
                // even before the fetch has finished.
                Intent intent = new Intent(OpinionDeeplinkingActivity.this, OpinionCommentListScreen.class);
                intent.putExtra("SelectedPollId",selectedId);
                intent.putExtra("ActivityName",0);
                intent.putExtra("DeepLinking" , true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //add upload comment
        uploadComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opinionValue == null) return;
                // The id comes from the loaded post and is sent as a String extra here, while the
                // comment list above receives an int.
                Integer pollid = opinionValue.getmPollId();
                Intent intent = new Intent(OpinionDeeplinkingActivity.this, AddComments.class);
                intent.putExtra("SelectedPollId", "" + pollid);
                intent.putExtra("commenttype", "add");
                // The result comes back to onActivityResult under uploadCommentCode, where the
                // comment count is raised.
                startActivityForResult(intent, uploadCommentCode);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Overloads Activity.findViewById(int) with a no-argument helper that binds every view field;
     * it must run before any field is used, as onCreate does.
     */
    private void findViewById()
    {
        usrnm = findViewById(R.id.poll_username);
        titleTV = findViewById(R.id.poll_title);
        postedon = findViewById(R.id.poll_post);
        commentCount = findViewById(R.id.comment_scount);
        uploadImage = findViewById(R.id.opininun_upload_image);
        uploadVideo = findViewById(R.id.opininun_upload_Video);
        likeCOunt = findViewById(R.id.like_fcount);
        unlikeCount = findViewById(R.id.dislike_fcount);
        opinion_profileimage = findViewById(R.id.opinion_profileimage);
        buttonPlay = findViewById(R.id.playVideoButton);
        videoView = findViewById(R.id.playerView);
        uploadedLink = findViewById(R.id.opininun_upload_link);
        uploadedPdf = findViewById(R.id.opininun_upload_pdf);
        deleteOpiniun = findViewById(R.id.deleteOpiniun);
        shareOpiniun = findViewById(R.id.share_opiniun);
        likeOpiniun = findViewById(R.id.likeButton);
        dislikeOpiniun = findViewById(R.id.dislikeButton);
        backButton = findViewById(R.id.opinionBackButton);
        commentButtonView = findViewById(R.id.commentButtonView);
        uploadCommentContainer = findViewById(R.id.upload);
        uploadComment = findViewById(R.id.uploadComment);
    }

    /**
     * Requests the post with the fixed arguments "opinun" and "android" plus the id; the handler
     * checks auth first, then the error text, and only then reads the data array.
     */
    public void showWorldPollData() {
        spinner.setVisibility(View.VISIBLE);
        WebServices.getDeepLinkOpiniunPollsDetails(authkey, "opinun",  String.valueOf(selectedId), "android", new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try {
                    // Hidden first, so a JSONException thrown by any of the getters below still
                    // leaves the spinner hidden.
                    spinner.setVisibility(View.GONE);
                    JSONArray dataJsonArr = response.getJSONArray("data");
                    String error = response.getString("error");
                    boolean auth = response.getBoolean("auth");
                    // A false auth flag takes precedence over any error text or data in the same
                    // response.
                    if (!auth) {
                        alert.activeSessionCheck(mContext);

                    } else {
                        if (!error.equals("")) {
                            alert.showAlertOne(mContext, error);
                        } else {
                            // Each element overwrites opinionValue, so with several elements the
                            // last one is shown; an empty array leaves opinionValue as it was,
                            // which on first load is null, and setDataOnView then does nothing.
                            for (int i = 0; i < dataJsonArr.length(); i++)
                            {
                                OpiniunClass oc = new OpiniunClass();
                                JSONObject jsonobject = dataJsonArr.getJSONObject(i);
                                oc.mpollid = jsonobject.getInt("pollid");
                                oc.mprofile = jsonobject.getString("profilepic");
                                oc.muserid = jsonobject.getInt("userid");
                                oc.opUserName = jsonobject.getString("username");
                                // Turns each two-character backslash-n sequence from the server
                                // into a real line break before unescaping.
                                String polltitle = jsonobject.getString("polltitle").replace("\\n","\n");
                                oc.mpolltitle = cte.unescapeString(polltitle);
                                oc.filePath = jsonobject.getString("filePath");
                                oc.fileType = jsonobject.getString("file_type");
                                oc.commentCount = jsonobject.getString("commentCount");
                                oc.dislikeCount = jsonobject.getString("dislikeCount");
                                oc.likeCount = jsonobject.getString("likeCount");
                                // Stored as already-formatted elapsed-time text computed from
                                // "updatedon" once per fetch; it is not refreshed while the screen
                                // stays open.
                                oc.mpostedon = etc.timeDifferenceFromNow(jsonobject.getString("updatedon"));

                                opinionValue = oc;
                            }
                            setDataOnView(opinionValue); //setting data on views
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable e, String s) {
                // The alert appears only when the device reports no connection; the spinner is
                // hidden in either case.
                if(!alert.isConnectingToInternet(mContext))
                    alert.showAlertOne(mContext, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The parameter is final because the click listeners created below capture it and read the
     * file path, type, id and title when tapped.
     */
    private void setDataOnView(final OpiniunClass opinion)
    {
        if (opinion != null) {
            String userName = opinion.getUserName();
            String title = cte.unescapeString(opinion.getPolltitle());

            usrnm.setText(userName);
            likeCOunt.setText(opinion.getLikeCount());
            unlikeCount.setText(opinion.getDisLikeCount());
            postedon.setText(opinion.mpostedon);;
            commentCount.setText(opinion.getCommentCount());


            // The owner check compares the post's user id, as text, with the session user id;
            // equal ids get the delete icon, any other the report icon.
            if(opinion.muserid.toString().equals(session.getUserid()))
                deleteOpiniun.setImageResource(R.drawable.delete_comment);
            else
                deleteOpiniun.setImageResource(R.drawable.report_opiniun);

            // The title becomes a spannable with clickable tags first, Linkify then adds web and
            // other links, and LinkMovementMethod is what lets taps on those spans be delivered.
            titleTV.setText(mTagSelectingTextview.addClickablePart(title,this ,hashTagHyperLinkDisabled, hastTagColorBlue), TextView.BufferType.SPANNABLE);
            Linkify.addLinks(titleTV, Linkify.ALL);
            titleTV.setMovementMethod(LinkMovementMethod.getInstance());
            // Clears any previous bitmap before one of the three sources below is set.
            opinion_profileimage.setImageBitmap(null);
            // User id 0 always gets the anonymous image, even if a profile path is present; a path
            // containing "profile/nopic.jpg" gets the local no-picture image, and only other paths
            // are loaded from the network.
            if(opinion.muserid == 0)
                opinion_profileimage.setImageResource(R.drawable.anonymus_default);
            else if( opinion.mprofile.contains("profile/nopic.jpg"))
                opinion_profileimage.setImageResource(R.drawable.no_profile_pic);
            else
                WebServices.setImageFromURL(opinion.mprofile,opinion_profileimage);
            opinion_profileimage.setMinimumHeight(60);
            opinion_profileimage.setMinimumWidth(60);
            opinion_profileimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session = new SessionManager(mContext);
                }
            });


            // Matching is case-insensitive, so "Video" and "VIDEO" take the video branch; any type
            // not listed falls to the last branch, which hides all media views.
            String type = opinion.getFileType();
            if (type.equalsIgnoreCase("image"))
            {

                uploadImage.setVisibility(View.VISIBLE);
                uploadVideo.setVisibility(View.GONE);
                buttonPlay.setVisibility(View.GONE);
                // The image sits inside the videoView container, so the container must be visible
                // even for a still image.
                videoView.setVisibility(View.VISIBLE);
                uploadedLink.setVisibility(View.GONE);
                uploadedPdf.setVisibility(View.GONE);
                WebServices.setimageFromURL(opinion.getFilePath(), uploadImage);
                uploadedLink.setImageResource(android.R.color.transparent);
                uploadImage.setMinimumHeight(100);
                uploadImage.setMinimumWidth(150);
            } else if (type.equalsIgnoreCase("audio")) {

                uploadImage.setVisibility(View.GONE);
                uploadVideo.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                buttonPlay.setVisibility(View.VISIBLE);
                // Audio reuses the play button with a speaker icon and shows a randomly chosen
                // preview picture in uploadedPdf; tapping either opens the attachment screen.
                buttonPlay.setImageResource(R.drawable.speaker);
                uploadedLink.setVisibility(View.GONE);
                uploadedPdf.setVisibility(View.VISIBLE);
                uploadedLink.setImageResource(android.R.color.transparent);
                uploadImage.setImageResource(android.R.color.transparent);
                WebServices.setimageFromDrive(getRandomPreviewUrl(),uploadedPdf);
            }else if(type.equalsIgnoreCase("video"))
            {
                buttonPlay.setVisibility(View.VISIBLE);
                buttonPlay.setImageResource(R.drawable.playvediobutton);
                uploadImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                uploadedLink.setVisibility(View.GONE);
                uploadedPdf.setVisibility(View.GONE);
                uploadedLink.setImageResource(android.R.color.transparent);
                uploadImage.setImageResource(android.R.color.transparent);
                // A final copy of the type is needed for the anonymous AsyncTask to read it in
                // onPostExecute.
                final String fileType = type;

                // The posted path is relative; the background task prefixes
                // WebServices.UPLOADS_URL to it.
                final String url = opinion.getFilePath();

                new AsyncTask<Void, Void, Bitmap>()
                {
                    @Override
                    protected Bitmap doInBackground(Void... voids)
                    {
                        // The thumbnail frame is read off the main thread because setDataSource
                        // with a network URL blocks while it contacts the server.
                        MediaMetadataRetriever mMMR = null;
                        Bitmap bitmap = null;

                        try
                        {
                            String videoUrl = WebServices.UPLOADS_URL + url;
                            mMMR = new MediaMetadataRetriever();
                            // The empty header map selects the overload that accepts a remote URL.
                            mMMR.setDataSource(videoUrl, new HashMap<String, String>());
                            // Any failure here is caught below and leaves bitmap null, which keeps
                            // uploadVideo hidden.
                            bitmap = mMMR.getFrameAtTime();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Release runs whether or not reading the frame worked; on platform
                            // versions where release declares IOException it is caught separately.
                            if(mMMR != null)
                                try { mMMR.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                        }

                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap)
                    {
                        super.onPostExecute(bitmap);

                        // Runs on the main thread; uploadVideo is shown only once a frame exists,
                        // so a video with no readable frame shows just the play button.
                        if(bitmap != null && fileType.equalsIgnoreCase("video"))
                        {
                            uploadVideo.setImageBitmap(bitmap);
                            uploadVideo.setVisibility(View.VISIBLE);
                        }
                    }
                }.execute();
            }
            else if (type.equalsIgnoreCase("pdf"))
            {
                uploadImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                buttonPlay.setVisibility(View.VISIBLE);
                // PDF posts use the same layout as audio, with a pdf icon on the play button and a
                // random preview picture.
                buttonPlay.setImageResource(R.drawable.pdf);
                uploadVideo.setVisibility(View.GONE);
                uploadedLink.setVisibility(View.GONE);
                uploadedPdf.setVisibility(View.VISIBLE);
                uploadedLink.setImageResource(android.R.color.transparent);
                uploadImage.setImageResource(android.R.color.transparent);
                WebServices.setimageFromDrive(getRandomPreviewUrl(),uploadedPdf);
            }
            else if (type.equalsIgnoreCase("link"))
            {
                uploadImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                buttonPlay.setVisibility(View.VISIBLE);
                uploadVideo.setVisibility(View.GONE);
                buttonPlay.setImageResource(R.drawable.linkbutton);
                uploadedLink.setVisibility(View.VISIBLE);
                uploadedPdf.setVisibility(View.GONE);
                uploadImage.setImageResource(android.R.color.transparent);
                // Fetching the page to find a preview image is network work, so it runs in the
                // background with the file path as args[0].
                new AsyncTask<String, Void, String>()
                {
                    @Override
                    protected String doInBackground(String ...args)
                    {
                        String imageUrl = null;
                        try
                        {
                            // An IOException leaves imageUrl null, which selects the random
                            // preview in onPostExecute.
                            imageUrl = ImageExtractor.extractImageUrl(args[0]);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        return imageUrl;
                    }

                    @Override
                    protected void onPostExecute(final String imageUrl)
                    {
                        super.onPostExecute(imageUrl);
                        if(imageUrl != null)
                        {
                            // Both branches crop to a fixed 320 by 220 size, so the link preview
                            // keeps one shape whichever image is used.
                            Picasso.with(mContext)
                                    .load(imageUrl)
                                    .centerCrop()
                                    .resize(320,220)
                                    .into(uploadedLink);
                        }
                        else
                        {
                            Picasso.with(mContext)
                                    .load(getRandomPreviewUrl())
                                    .centerCrop()
                                    .resize(320,220)
                                    .into(uploadedLink);
                        }
                    }
                }.execute(opinion.getFilePath());
            }
            else
            {
                // Unknown or empty types hide the videoView container as well, so no empty media
                // area remains.
                uploadImage.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                buttonPlay.setVisibility(View.GONE);
                uploadVideo.setVisibility(View.GONE);
                uploadedLink.setVisibility(View.GONE);
                uploadedPdf.setVisibility(View.GONE);
                uploadedLink.setImageResource(android.R.color.transparent);
                uploadImage.setImageResource(android.R.color.transparent);
            }
            // These listeners are attached whatever the type; each passes the stored path and type
            // to ShowAttachment3, which receives the same extras from all three views.
            uploadImage.setMinimumHeight(100);
            uploadImage.setMinimumWidth(150);
            uploadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Url = opinion.getFilePath();
                    String fileType = opinion.getFileType();
                    Intent i = new Intent(mContext, ShowAttachment3.class);
                    i.putExtra("comment_file_url", Url);
                    i.putExtra("file_type", fileType);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            uploadVideo.setMinimumHeight(100);
            uploadVideo.setMinimumWidth(150);
            buttonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Url = opinion.getFilePath();
                    String fileType = opinion.getFileType();
                    Intent i = new Intent(mContext, ShowAttachment3.class);
                    i.putExtra("comment_file_url", Url);
                    i.putExtra("file_type", fileType);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            uploadedPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String Url = opinion.getFilePath();
                    String fileType = opinion.getFileType();
                    Intent i = new Intent(mContext, ShowAttachment3.class);
                    i.putExtra("comment_file_url", Url);
                    i.putExtra("file_type", fileType);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            shareOpiniun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share uses the id and raw title of the post now shown, not the
                    // selectedId extra.
                    Integer pollId = opinion.getmPollId();
                    String pollTitle = opinion.getPolltitle();
                    showShareDialog(pollId, pollTitle);
                }
            });
        }
    }



    /**
     * setStatusBarColor exists only from Lollipop, so older devices keep their default bar; the
     * translucent flag is cleared and system-bar drawing is enabled so that the colour can show.
     */
    private void setStausBarColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.opiniun_top_bar_header_color));
        }
    }

    /**
     * Returns an entry at an index from 0 to length minus 1; an empty array would make nextInt(0)
     * throw IllegalArgumentException.
     */
    private String getRandomPreviewUrl()
    {
        Random rand = new Random();
        int position = rand.nextInt(linkPreviewURLArray.length);
        return linkPreviewURLArray[position];
    }

    /**
     * Builds the long link by replacing the placeholders in the share_link string in turn: "?name"
     * with the username, "?po" with the poll id (42 gives "42"), "?pg" with "1", and the two flag
     * placeholders with "true" and "false".
     */
    private void showShareDialog(Integer pollId , String pollTitle) {
        spinner.setVisibility(View.VISIBLE);
        session = new SessionManager(this);
        final Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        Uri shareLink = GenrateDynamicLinks.getDynamicLinks(getResources().getString(R.string.share_link).replace("?name",session.getUsername()).replace("?po",""+pollId+"").replace("?pg","1").replace("?isOpinion","true").replace("?isGame","false"),"Opinion App" , pollTitle);
        // Shortening is asynchronous; registering with the activity ties the listener to its
        // lifecycle, and the spinner is hidden on every completion while the chooser opens only on
        // success with a result.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(shareLink).buildShortDynamicLink().addOnCompleteListener(this ,new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                spinner.setVisibility(View.GONE);
                if (task.isSuccessful()) {
                    if (task.getResult() != null) {
                        Uri shortLink = task.getResult().getShortLink();
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.send_to)));
                    }
                }
            }
        });
    }

    /**
     * A tag containing "#" opens ShowAttachment2 with the text after the first "#", so "#vote"
     * splits into "" and "vote" and passes "vote"; split drops trailing empty parts, so "vote#"
     * counts as one part and goes to the link branch.
     */
    @Override
    public void clickedTag(CharSequence clickedtag) {
        Intent i = new Intent(mContext,ShowAttachment2.class);
        String toTrim = "#";
        String[] strsplit = clickedtag.toString().split(toTrim);
        if(strsplit.length> 1)
        {
            String userid = strsplit[0];
            i.putExtra("link", strsplit[1]);
        }else{
            i = new Intent(mContext,ShowAttachment1.class);

            if(clickedtag.toString().contains("http") || clickedtag.toString().contains("https")){
                i.putExtra("link", clickedtag);
            }else{
                i.putExtra("link", "http://"+clickedtag.toString().trim());
            }
        }
        startActivity(i);
    }

    /**
     * Only one count changes per call: like equal to "1" updates the like count, otherwise dislike
     * equal to "1" updates the dislike count, and a status other than "true" changes nothing.
     */
    private void likedislikePollData(String auuthkey, String PollId,final String like , final String dislike){
        WebServices.likeDislikePoll(auuthkey, PollId , like, dislike, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String error = response.getString("error");
                    boolean auth = response.getBoolean("auth");
                    if (!auth) {
                        alert.activeSessionCheck(mContext);
                        spinner.setVisibility(View.GONE);
                    } else {
                        if (!error.equals("")) {
                            alert.showAlertOne(mContext, error);
                            spinner.setVisibility(View.GONE);
                        } else {
                            if(status.equals("true"))
                            {
                                if(like.equals(String.valueOf(1)))
                                {
                                    // The kept likeCount moves by one as the server answers: a
                                    // stored "12" shows "13", and "12" again after a second tap
                                    // ("successfully unlike"). A non-numeric count throws, and the
                                    // catch below leaves the view unchanged.
                                    opinionValue.likeCount = String.valueOf(Integer.parseInt(opinionValue.likeCount) + (response.optString("message").contains("unlike") ? -1 : 1));
                                    likeCOunt.setText(opinionValue.likeCount);
                                    spinner.setVisibility(View.GONE);
                                }
                                else if(dislike.equals(String.valueOf(1)))
                                {
                                    // Same rule as for likes: a stored "7" shows "8", and "7"
                                    // again when the server message contains "undis-like".
                                    opinionValue.dislikeCount = String.valueOf(Integer.parseInt(opinionValue.dislikeCount) + (response.optString("message").contains("undis-like") ? -1 : 1));
                                    unlikeCount.setText(opinionValue.dislikeCount);
                                    spinner.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(Throwable e, String s) {
                // Unlike the fetch failure, this alert is shown without checking the connection
                // first.
                alert.showAlertOne(mContext, getResources().getString(R.string.ConnectionFailMsg));
            }
        });

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(mContext, WorldPollActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case uploadCommentCode:
                // A cancelled or failed comment upload returns another result code and leaves the
                // count as it was.
                if (resultCode == RESULT_OK) {

                    // The new count comes from the count kept with the opinion, not from the
                    // text on screen. A stored "5" shows "6", and a second comment "7". A count
                    // that is not a number throws NumberFormatException here.
                    int cmntcnt = Integer.valueOf(opinionValue.getCommentCount());
                    opinionValue.commentCount = Integer.toString(cmntcnt+1);
                    commentCount.setText(opinionValue.commentCount);
                    spinner.setVisibility(View.GONE);

                }
                break;
        }
    }
}
