/*
 * Binds a list of OpiniunClass posts to a RecyclerView, choosing one of six row layouts from each
 * post's file type and wiring every button in the row. getItemViewType and onCreateViewHolder
 * share one mapping: image, audio, video, pdf and link become view types 1 to 5, and anything else
 * becomes 0. onBindViewHolder repeats the same string test to pick which holder class to cast.
 * Taps either go to the registered OpinionListClickListener or call the server through WebServices
 * for like, dislike, delete and report, then change dataSet and notify the adapter. The host
 * activity's world_loader spinner is shown around network and profile work.
 */
package com.galvotro.polls.surveys.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.galvotro.polls.surveys.AlertDialogManager;
import com.galvotro.polls.surveys.ChangeToEmojis;
import com.galvotro.polls.surveys.Constants;
import com.galvotro.polls.surveys.ElapsedTimeCalculation;
import com.galvotro.polls.surveys.OpiniunClass;
import com.galvotro.polls.surveys.R;
import com.galvotro.polls.surveys.SessionManager;
import com.galvotro.polls.surveys.ShowAttachment1;
import com.galvotro.polls.surveys.ShowAttachment2;
import com.galvotro.polls.surveys.ShowAttachment3;
import com.galvotro.polls.surveys.TagSelectingTextview;
import com.galvotro.polls.surveys.WebServices;
import com.galvotro.polls.surveys.WorldPollActivity;
import com.galvotro.polls.surveys.interfaces.OpinionListClickListener;
import com.galvotro.polls.surveys.interfaces.TagClick;
import com.galvotro.polls.surveys.model.GenrateDynamicLinks;
import com.galvotro.polls.surveys.utils.LinkExactor;
import com.galvotro.polls.surveys.utils.VideoThumbnailExtractor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpinionListAdapter extends RecyclerView.Adapter implements TagClick {

    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    /**
     * Shows the popups for the session check, server errors and connection failures raised by the
     * delete, report and like callbacks.
     */
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Holds whichever confirmation dialog removePollFromList or reportData created last. Their yes
     * and cancel handlers dismiss through this field, so only the newest dialog can be reached
     * from here.
     */
    private AlertDialog dialog;
    /**
     * Receives comment, bookmark and profile taps. It stays null until
     * setOpinionListItemClickedListner is called, and each handler checks for null, so those taps
     * do nothing before registration.
     */
    private OpinionListClickListener opinionItemClickedListener;


    /**
     * This is the caller's list object itself, assigned by reference in the constructor. Adapter
     * positions index into it directly, and deletions and like count updates write straight into
     * it.
     */
    private List<OpiniunClass> dataSet;
    /**
     * Must be the hosting AppCompatActivity. The constructor, the share flow and the attachment
     * launches all cast it to AppCompatActivity or Activity, so any other Context would throw
     * ClassCastException.
     */
    private Context mContext;


    /**
     * Audio, pdf and link rows take their preview image URL from this array rather than from the
     * post.
     */
    private String[] linkPreviewURLArray;


    /**
     * Given to the video thumbnail and link preview tasks, which are created during binding.
     */
    private WorldPollActivity worldPollActivity;

    /**
     * Supplies the signed-in user id, the auth key and the user name. The user id is compared as a
     * string with each post's user id to choose between delete and report.
     */
    private SessionManager sessionManager;
    /**
     * Unescapes each post title before tag spans and links are added to it.
     */
    private ChangeToEmojis cte = new ChangeToEmojis();

    /**
     * Builds the clickable title text. Tapped tag parts come back through clickedTag, because this
     * adapter is passed as the TagClick.
     */
    private TagSelectingTextview mTagSelectingTextview;
    /**
     * Colour string given to addClickablePart for the tag spans in every title, whatever the row
     * type.
     */
    private String hastTagColorBlue = "#00A99D";

    /**
     * The activity's world_loader progress bar, looked up once in the constructor. Like, dislike,
     * profile and share taps make it visible.
     */
    private ProgressBar spinner;

    /**
     * Stores the list and the activity references and looks up the shared resources. It has to run
     * after the activity has set its content view: otherwise findViewById finds no world_loader,
     * spinner is null, and the first setVisibility call on it throws.
     */
    public OpinionListAdapter(List<OpiniunClass> discoverList, Context context, WorldPollActivity worldPollActivity) {
        // Kept by reference, so items the caller adds or removes later appear here only after the
        // caller notifies this adapter.
        dataSet = discoverList;
        mContext = context;
        this.worldPollActivity=worldPollActivity;
        mTagSelectingTextview = new TagSelectingTextview();
        // getUserid and getAuthKey are called again at each bind and each tap, so no session
        // values are cached in this adapter.
        sessionManager=new SessionManager(context);
        // Preview URLs are read once. getPreviewUrl indexes this array by position.
        linkPreviewURLArray = context.getResources().getStringArray(R.array.link_preview_url);

        /**Assign Progress Spinner from the hosting AppCompatActivity**/
        spinner=(ProgressBar)((AppCompatActivity)mContext).findViewById(R.id.world_loader);
    }


    /**
     * Inflates the layout for the number that getItemViewType returned and wraps it in the
     * matching holder. The numbers 0 to 5 have to stay in step with getItemViewType and with the
     * holder casts in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                // Type 0 is the plain text row; it has no attachment view.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.opiniun_list_item, parent, false);
                return new TextTypeViewHolder(view);

            case 1:
                // Type 1, image row: its extra view is opininun_upload_image.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.opinion_image_type_list_item, parent, false);
                return new ImageTypeViewHolder(view);

            case 2:
                // Type 2, audio row: its picture view shows a preview taken from the URL array.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.opinion_audio_type_list_item, parent, false);
                return new AudioTypeViewHolder(view);

            case 3:
                // Type 3, video row: its thumbnail view is filled by VideoThumbnailExtractor.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.opinion_video_type_list_item, parent, false);
                return new VideoTypeViewHolder(view);

            case 4:
                // Type 4, pdf row: its preview view opens the viewer when tapped.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.opinion_pdf_type_list_item, parent, false);
                return new PDFTypeViewHolder(view);

            case 5:
                // Type 5, link row: its preview view is handed to LinkExactor.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.opinion_link_type_list_item, parent, false);
                return new LinkTypeViewHolder(view);

        }
        // Reached only for a view type outside 0 to 5, and getItemViewType never returns one.
        return null;
    }

    /**
     * Maps the post's file type, compared ignoring case, to a layout number: image 1, audio 2,
     * video 3, pdf 4, link 5, and anything else 0 for the text layout. For example "PDF" gives 4
     * and "gif" gives 0. The getter is called on the file type directly, so a null file type
     * throws here.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataSet.get(position).getFileType().equalsIgnoreCase("image"))
            return 1;
        else if (dataSet.get(position).getFileType().equalsIgnoreCase("audio"))
            return 2;
        else if (dataSet.get(position).getFileType().equalsIgnoreCase("video"))
            return 3;
        else if (dataSet.get(position).getFileType().equalsIgnoreCase("pdf"))
            return 4;
        else if (dataSet.get(position).getFileType().equalsIgnoreCase("link"))
            return 5;
        else
            return 0;
    }

    /**
     * Registers the receiver of row taps. onOpionionItemClicked gets the post, a code and the
     * bound position: 1 for the uploadComment button, 2 for the comment container, 3 for the
     * bookmark button. userProfileClicked gets the author id and the auth key.
     */
    public void setOpinionListItemClickedListner(OpinionListClickListener mOpinionListinerListener) {
        opinionItemClickedListener = mOpinionListinerListener;
    }

    /**
     * Fills a possibly recycled holder from the post at listPosition and sets every click listener
     * again, so listeners left from a previous post are replaced. Each branch casts holder
     * directly, so the branch chosen by file type must match the holder created for
     * getItemViewType's number. Listeners capture listPosition as it was at bind time; after an
     * insert or removal that number holds only until the row is bound again.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {

        // The same OpiniunClass object is captured by every listener below, so changes made
        // through it, such as the bookmark flag, land in dataSet.
        final OpiniunClass opinion = dataSet.get(listPosition);
        if (opinion != null) {
            // Image posts load the attachment itself from UPLOADS_URL plus the file path, unlike
            // the audio and pdf rows, which show previews.
            if (opinion.getFileType().equalsIgnoreCase("image")) {
                final ImageTypeViewHolder imageTypeViewHolder = (ImageTypeViewHolder) holder;
                // Counts arrive as strings and are shown unchanged; likedislikePollData parses
                // them and writes them back.
                imageTypeViewHolder.likeCOunt.setText(opinion.getLikeCount());
                imageTypeViewHolder.unlikeCount.setText(opinion.getDisLikeCount());


                String name = opinion.getUserName();
                imageTypeViewHolder.usrnm.setText(name);
                imageTypeViewHolder.postedon.setText(opinion.getMpostedon());
                imageTypeViewHolder.commentCount.setText(opinion.getCommentCount());

                // The title is unescaped first, so the tag spans and Linkify work on the text the
                // user actually sees.
                final String titleStr = cte.unescapeString(opinion.getPolltitle());


                // Without LinkMovementMethod, the clickable spans added on the next lines would
                // show but never react to taps.
                imageTypeViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                // addClickablePart marks the tag parts and sends their taps to this adapter's
                // clickedTag. The SPANNABLE buffer type keeps the text as a Spannable so the spans
                // survive.
                imageTypeViewHolder.title.setText(mTagSelectingTextview.addClickablePart(titleStr, this, Constants.hashTagHyperLinkDisabled, hastTagColorBlue), TextView.BufferType.SPANNABLE);
                // Linkify adds web, email, phone and map links on top of the tag spans already
                // set.
                Linkify.addLinks(imageTypeViewHolder.title, Linkify.ALL);

                // A user id of 0 gets the anonymous avatar, and the profile path is not read at
                // all. The boxed id is unboxed for the comparison.
                if (opinion.getmUserId() == 0) {
                    imageTypeViewHolder.profileImg.setImageResource(R.drawable.anonymus_default);
                } else {
                    // A profile path containing profile/nopic.jpg means the user has no uploaded
                    // picture, so a local drawable is shown instead of a network load.
                    if (opinion.getProfile().contains("profile/nopic.jpg")) {
                        imageTypeViewHolder.profileImg.setImageResource(R.drawable.no_profile_pic);
                    } else {
                        // Otherwise Picasso loads BASE_URL plus the profile path, fitted and
                        // centre-cropped. default_pic shows while loading and when the load fails.
                        Picasso.with(mContext).load(WebServices.BASE_URL + opinion.getProfile()).fit().centerCrop().placeholder(R.drawable.default_pic).error(R.drawable.default_pic).into(imageTypeViewHolder.profileImg);
                    }
                }

                // One icon serves two actions: delete for the user's own post, report for anyone
                // else's. The click handler below repeats the same comparison when tapped.
                if (opinion.getmUserId().toString().equals(sessionManager.getUserid())) {
                    imageTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.delete_comment);
                } else {
                    imageTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.report_opiniun);
                }
                // The attachment is centre-cropped to 320 by 220 pixels; there is no placeholder,
                // so a recycled row can briefly show the previous post's image until this load
                // finishes.
                Picasso.with(mContext).load(WebServices.UPLOADS_URL + opinion.getFilePath()).centerCrop().resize(320, 220).into(imageTypeViewHolder.uploadedImage);
                /**** Author of Opiniun can Delete Opiniun and other user can report it*/
                imageTypeViewHolder.deleteOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The auth key and poll id are only needed for the report path; the delete
                        // path passes the position and post instead.
                        String str_sessionauth = sessionManager.getAuthKey();
                        String session_pollid = String.valueOf(opinion.getmPollId());
                        // The ids are checked again at tap time. The author gets the delete
                        // confirmation and everyone else gets the report confirmation; neither
                        // acts before the user confirms.
                        if (String.valueOf(opinion.getmUserId()).equals(sessionManager.getUserid())) {
                            removePollFromList(listPosition, opinion);
                        } else {
                            reportData(str_sessionauth, session_pollid);
                        }
                    }
                });
                /** Add Comment to Opiniun **/
                imageTypeViewHolder.uploadComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(opinionItemClickedListener !=null){
                            // Code 1 identifies the uploadComment button; what it opens is up to
                            // the listener.
                            opinionItemClickedListener.onOpionionItemClicked(opinion,1,listPosition);
                        }

                    }
                });
                // like the opinion
                imageTypeViewHolder.likeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        // Like sends likes 1 and dislike 0. The server reply decides whether this
                        // adds or removes the like; see likedislikePollData.
                        String session_likes = String.valueOf(1);
                        String sess_dislike = String.valueOf(0);
                        // Shown before the request; both network callbacks of likedislikePollData
                        // hide it again.
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });
                // dis-like the opinion
                imageTypeViewHolder.dislikeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(0);
                        // Dislike swaps the pair to likes 0, dislike 1, which selects the dislike
                        // branch when the reply is handled.
                        String sess_dislike = String.valueOf(1);
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });

                imageTypeViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Code 2 identifies the comment container, which is separate from the
                        // uploadComment button's code 1.
                        if(opinionItemClickedListener !=null)
                            opinionItemClickedListener.onOpionionItemClicked(opinion,2,listPosition);

                    }
                });

                imageTypeViewHolder.shareOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sharing uses the raw poll title, not the unescaped titleStr that is
                        // shown in the row.
                        Integer session_pollid = opinion.getmPollId();
                        String session_title = opinion.getPolltitle();
                        showShareDialog(session_pollid, session_title);
                    }
                });

                imageTypeViewHolder.uploadedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String url = opinion.getFilePath();
                        String type = opinion.getFileType();
                        // Opens the attachment viewer with the relative file path and the type
                        // string as extras; the viewer has to resolve the path itself.
                        Intent intent = new Intent(mContext, ShowAttachment3.class);
                        intent.putExtra("comment_file_url", url);
                        intent.putExtra("file_type", type);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                //If User Image is clicked then open User Profile
                imageTypeViewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Passes the author's id as a string together with the current auth key;
                        // the spinner is made visible before the listener is called.
                        String userid = opinion.getmUserId().toString();
                        String session_authorization = sessionManager.getAuthKey();
                        spinner.setVisibility(View.VISIBLE);
                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.userProfileClicked(userid,session_authorization);
                        }
                    }
                });

                // for bookmarkstring if value is 1 bookmarkstring is true
                if (opinion.getIs_bookmark() == 1) {
                    // An is_bookmark value of 1 means bookmarked; any other value shows the empty
                    // icon.
                    imageTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                } else {
                    imageTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                }
                imageTypeViewHolder.bookMarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is told first, with code 3, and then the local flag and
                        // icon are flipped straight away without waiting for any reply. If no
                        // listener is registered, the tap changes nothing at all.
                        if (opinionItemClickedListener != null) {
                            opinionItemClickedListener.onOpionionItemClicked(opinion, 3, listPosition);
                            /**
                             * Set Item BookMark in either selected or unselected State
                             * In this case callback does not return anything but simply set the state of
                             * Imagebutton to selected or Unselected
                             * */
                            if (opinion.getIs_bookmark() == 1) {
                                // Setting the flag and the icon together keeps the row matching
                                // the model even before the rebind below.
                                opinion.setIs_bookmark(0);
                                imageTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                            } else {
                                opinion.setIs_bookmark(1);
                                imageTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                            }
                            /**
                             * Reload Recylerview item to show status of updated bookmarkstring
                             * */
                            notifyItemChanged(listPosition);
                        }
                    }
                });


                /** Audio Opiniun Bind ViewHolder**/
            } else if (opinion.getFileType().equalsIgnoreCase("audio")) {
                // Audio posts take their picture from the preview URL array, chosen by position,
                // and not from the audio file.
                final AudioTypeViewHolder audioTypeViewHolder = (AudioTypeViewHolder) holder;
                // The count, name, title and avatar handling below follows the image branch.
                audioTypeViewHolder.likeCOunt.setText(opinion.getLikeCount());
                audioTypeViewHolder.unlikeCount.setText(opinion.getDisLikeCount());
                audioTypeViewHolder.postedon.setText(opinion.getMpostedon());
                audioTypeViewHolder.commentCount.setText(opinion.getCommentCount());

                String name = opinion.getUserName();
                audioTypeViewHolder.usrnm.setText(name);

                final String titleStr = cte.unescapeString(opinion.getPolltitle());


                audioTypeViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                audioTypeViewHolder.title.setText(mTagSelectingTextview.addClickablePart(titleStr, this, Constants.hashTagHyperLinkDisabled, hastTagColorBlue), TextView.BufferType.SPANNABLE);
                Linkify.addLinks(audioTypeViewHolder.title, Linkify.ALL);
                // Clears any bitmap left from a recycled row before the avatar is set or loaded.
                audioTypeViewHolder.profileImg.setImageBitmap(null);

                if (opinion.getmUserId() == 0) {
                    audioTypeViewHolder.profileImg.setImageResource(R.drawable.anonymus_default);
                } else {
                    if (opinion.getProfile().contains("profile/nopic.jpg")) {
                        audioTypeViewHolder.profileImg.setImageResource(R.drawable.no_profile_pic);
                    } else {
                        Picasso.with(mContext).load(WebServices.BASE_URL + opinion.getProfile()).fit().centerCrop().placeholder(R.drawable.default_pic).error(R.drawable.default_pic).into(audioTypeViewHolder.profileImg);
                    }
                }


                // Same author comparison as in the image branch: delete icon for the user's own
                // post, report icon otherwise.
                if (opinion.getmUserId().toString().equals(sessionManager.getUserid())) {
                    audioTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.delete_comment);
                } else {
                    audioTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.report_opiniun);
                }
                // getPreviewUrl cycles through the array by position, so neighbouring audio rows
                // get different previews; with 4 URLs, position 6 uses index 2.
                String audioPreviewUrl = getPreviewUrl(listPosition);
                Picasso.with(mContext).load(audioPreviewUrl).centerCrop().resize(320, 220).into(audioTypeViewHolder.uploadedImage);
                /**** Author of Opiniun can Delete Opiniun and other user can report it*/
                audioTypeViewHolder.deleteOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String session_pollid = String.valueOf(opinion.getmPollId());
                        // The user id is compared as a string at tap time, exactly as in the image
                        // branch.
                        if (String.valueOf(opinion.getmUserId()).equals(sessionManager.getUserid())) {
                            removePollFromList(listPosition, opinion);
                        } else {
                            reportData(str_sessionauth, session_pollid);
                        }
                    }
                });


                audioTypeViewHolder.uploadComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.onOpionionItemClicked(opinion,1,listPosition);
                        }


                    }
                });

                // like the opinion
                audioTypeViewHolder.likeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String str_sessionauth = sessionManager.getAuthKey();
                        String session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(1);
                        String sess_dislike = String.valueOf(0);
                        spinner.setVisibility(View.VISIBLE);
                        // Sends the like toggle for this post; the reply handling in
                        // likedislikePollData adjusts the cached count.
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);

                    }
                });

                audioTypeViewHolder.dislikeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(0);
                        String sess_dislike = String.valueOf(1);
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });

                audioTypeViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(opinionItemClickedListener !=null)
                            opinionItemClickedListener.onOpionionItemClicked(opinion,2,listPosition);

                    }
                });

                audioTypeViewHolder.shareOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The poll id goes into the share link, and the raw title goes into the
                        // dynamic link metadata.
                        Integer session_pollid = opinion.getmPollId();
                        String session_title = opinion.getPolltitle();
                        showShareDialog(session_pollid, session_title);
                    }
                });


                // In audio rows the preview picture opens the attachment viewer with the post's
                // file path and type.
                audioTypeViewHolder.uploadedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = opinion.getFilePath();
                        String type = opinion.getFileType();
                        Intent intent = new Intent(mContext, ShowAttachment3.class);
                        intent.putExtra("comment_file_url", url);
                        intent.putExtra("file_type", type);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                //If User Image is clicked then open User Profile
                audioTypeViewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String userid = opinion.getmUserId().toString();
                        String session_authorization = sessionManager.getAuthKey();
                        spinner.setVisibility(View.VISIBLE);
                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.userProfileClicked(userid,session_authorization);
                        }
                    }
                });

                // The bookmark icon is set from the flag on every bind, because a recycled holder
                // may still show another post's state.
                if (opinion.getIs_bookmark() == 1) {
                    audioTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                } else {
                    audioTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                }
                audioTypeViewHolder.bookMarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (opinionItemClickedListener != null) {
                            // Notifies the listener with code 3 before flipping the local flag;
                            // the position passed is the one captured at bind time.
                            opinionItemClickedListener.onOpionionItemClicked(opinion, 3, listPosition);
                            /**
                             * Set Item BookMark in either selected or unselected State
                             * In this case callback does not return anything but simply set the state of
                             * Imagebutton to selected or Unselected
                             * */
                            if (opinion.getIs_bookmark() == 1) {
                                opinion.setIs_bookmark(0);
                                audioTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                            } else {
                                opinion.setIs_bookmark(1);
                                audioTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                            }


                            /**
                             * Reload Recylerview item to show status of updated bookmarkstring
                             * */
                            notifyItemChanged(listPosition);
                        }
                    }
                });

            } else if (opinion.getFileType().equalsIgnoreCase("video")) {
                // Video posts get a thumbnail from their file path, taken by
                // VideoThumbnailExtractor from the video itself.
                final VideoTypeViewHolder videoTypeViewHolder = (VideoTypeViewHolder) holder;
                videoTypeViewHolder.likeCOunt.setText(opinion.getLikeCount());
                videoTypeViewHolder.unlikeCount.setText(opinion.getDisLikeCount());
                videoTypeViewHolder.postedon.setText(opinion.getMpostedon());
                videoTypeViewHolder.commentCount.setText(opinion.getCommentCount());

                String name = opinion.getUserName();
                videoTypeViewHolder.usrnm.setText(name);

                final String titleStr = cte.unescapeString(opinion.getPolltitle());


                videoTypeViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                videoTypeViewHolder.title.setText(mTagSelectingTextview.addClickablePart(titleStr, this, Constants.hashTagHyperLinkDisabled, hastTagColorBlue), TextView.BufferType.SPANNABLE);
                Linkify.addLinks(videoTypeViewHolder.title, Linkify.ALL);
                // Clears any bitmap left from a recycled row before the avatar is set.
                videoTypeViewHolder.profileImg.setImageBitmap(null);

                if (opinion.getmUserId() == 0) {
                    videoTypeViewHolder.profileImg.setImageResource(R.drawable.anonymus_default);
                } else {
                    if (opinion.getProfile().contains("profile/nopic.jpg")) {
                        videoTypeViewHolder.profileImg.setImageResource(R.drawable.no_profile_pic);
                    } else {
                        Picasso.with(mContext).load(WebServices.BASE_URL + opinion.getProfile()).fit().centerCrop().placeholder(R.drawable.default_pic).error(R.drawable.default_pic).into(videoTypeViewHolder.profileImg);
                    }
                }

                if(opinion.getmUserId().toString().equals(sessionManager.getUserid())){
                    videoTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.delete_comment);
                }
                else{
                    videoTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.report_opiniun);
                }
                // The relative file path is passed unchanged to the thumbnail task.
                String urlPath=opinion.getFilePath();
                // A new extractor is created and executed on every bind of this row, targeting the
                // holder's uploadVideo view.
                VideoThumbnailExtractor videoThumbnailExtractor=new VideoThumbnailExtractor(worldPollActivity,videoTypeViewHolder.uploadVideo);
                videoThumbnailExtractor.execute(urlPath);

                /**** Author of Opiniun can Delete Opiniun and other user can report it*/
                videoTypeViewHolder.deleteOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth=sessionManager.getAuthKey();
                        String session_pollid=String.valueOf(opinion.getmPollId());
                        // The id comparison decides at tap time between the delete confirmation
                        // and the report confirmation.
                        if(String.valueOf(opinion.getmUserId()).equals(sessionManager.getUserid())){
                            removePollFromList(listPosition,opinion);
                        }
                        else {
                            reportData(str_sessionauth, session_pollid);
                        }
                    }
                });

                videoTypeViewHolder.uploadComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.onOpionionItemClicked(opinion,1,listPosition);
                        }
                    }
                });
                videoTypeViewHolder.likeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String str_sessionauth = sessionManager.getAuthKey();
                        String session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(1);
                        String sess_dislike = String.valueOf(0);
                        spinner.setVisibility(View.VISIBLE);
                        // Like request for this post; the spinner was shown on the line above.
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);

                    }
                });
                videoTypeViewHolder.dislikeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(0);
                        String sess_dislike = String.valueOf(1);
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });

                videoTypeViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(opinionItemClickedListener !=null)
                            opinionItemClickedListener.onOpionionItemClicked(opinion,2,listPosition);

                    }
                });

                videoTypeViewHolder.shareOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer session_pollid=opinion.getmPollId();
                        String session_title=opinion.getPolltitle();
                        showShareDialog(session_pollid,session_title);
                    }
                });

                // In video rows the play button, not the thumbnail, opens the attachment viewer.
                videoTypeViewHolder.buttonPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = opinion.getFilePath();
                        String type = opinion.getFileType();
                        Intent intent = new Intent(mContext, ShowAttachment3.class);
                        intent.putExtra("comment_file_url", url);
                        intent.putExtra("file_type", type);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                //If User Image is clicked then open User Profile
                videoTypeViewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The author id is sent as a string together with the auth key.
                        String userid = opinion.getmUserId().toString();
                        String session_authorization = sessionManager.getAuthKey();
                        spinner.setVisibility(View.VISIBLE);
                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.userProfileClicked(userid,session_authorization);
                        }
                    }
                });


                // The icon is reset from the flag on every bind, so a recycled row never keeps
                // another post's bookmark state.
                if (opinion.getIs_bookmark() == 1) {
                    videoTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                } else {
                    videoTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                }
                videoTypeViewHolder.bookMarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (opinionItemClickedListener != null) {
                            // Code 3 goes to the listener, then the local flag flips and
                            // notifyItemChanged rebinds the row.
                            opinionItemClickedListener.onOpionionItemClicked(opinion, 3, listPosition);
                            /**
                             * Set Item BookMark in either selected or unselected State
                             * In this case callback does not return anything but simply set the state of
                             * Imagebutton to selected or Unselected
                             * */
                            if (opinion.getIs_bookmark() == 1) {
                                opinion.setIs_bookmark(0);
                                videoTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                            } else {
                                opinion.setIs_bookmark(1);
                                videoTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                            }

                            /**
                             * Reload Recylerview item to show status of updated bookmarkstring
                             * */
                            notifyItemChanged(listPosition);
                        }
                    }
                });

            } else if (opinion.getFileType().equalsIgnoreCase("pdf")) {
                // PDF rows show a cycling preview picture from the array rather than a rendering
                // of the document.
                final PDFTypeViewHolder pdfTypeViewHolder = (PDFTypeViewHolder) holder;
                pdfTypeViewHolder.likeCOunt.setText(opinion.getLikeCount());
                pdfTypeViewHolder.unlikeCount.setText(opinion.getDisLikeCount());
                // Made visible on every bind, so a recycled row always shows the preview view.
                pdfTypeViewHolder.uploadedPdf.setVisibility(View.VISIBLE);
                // Chosen by position modulo the array length, as for audio rows.
                String previewImage=getPreviewUrl(listPosition);
                Picasso.with(mContext).load(previewImage).centerCrop().resize(320,220).into(pdfTypeViewHolder.uploadedPdf);

                pdfTypeViewHolder.postedon.setText(opinion.getMpostedon());
                pdfTypeViewHolder.commentCount.setText(opinion.getCommentCount());

                String name = opinion.getUserName();
                pdfTypeViewHolder.usrnm.setText(name);

                final String titleStr = cte.unescapeString(opinion.getPolltitle());


                pdfTypeViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                pdfTypeViewHolder.title.setText(mTagSelectingTextview.addClickablePart(titleStr, this, Constants.hashTagHyperLinkDisabled, hastTagColorBlue), TextView.BufferType.SPANNABLE);
                Linkify.addLinks(pdfTypeViewHolder.title, Linkify.ALL);
                // Clears any bitmap left from a recycled row before the avatar is set.
                pdfTypeViewHolder.profileImg.setImageBitmap(null);


                if (opinion.getmUserId() == 0) {
                    pdfTypeViewHolder.profileImg.setImageResource(R.drawable.anonymus_default);
                } else {
                    if (opinion.getProfile().contains("profile/nopic.jpg")) {
                        pdfTypeViewHolder.profileImg.setImageResource(R.drawable.no_profile_pic);
                    } else {
                        Picasso.with(mContext).load(WebServices.BASE_URL + opinion.getProfile()).fit().centerCrop().placeholder(R.drawable.default_pic).error(R.drawable.default_pic).into(pdfTypeViewHolder.profileImg);
                    }
                }

                // The icon follows the same author comparison as the other branches.
                if(opinion.getmUserId().toString().equals(sessionManager.getUserid())){
                    pdfTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.delete_comment);
                }
                else{
                    pdfTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.report_opiniun);
                }
                pdfTypeViewHolder.uploadComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.onOpionionItemClicked(opinion,1,listPosition);
                        }
                    }
                });
                pdfTypeViewHolder.likeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(1);
                        String sess_dislike = String.valueOf(0);
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });
                pdfTypeViewHolder.dislikeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(0);
                        String sess_dislike = String.valueOf(1);
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });
                pdfTypeViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(opinionItemClickedListener !=null)
                            opinionItemClickedListener.onOpionionItemClicked(opinion,2,listPosition);

                    }
                });
                pdfTypeViewHolder.shareOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer session_pollid=opinion.getmPollId();
                        String session_title=opinion.getPolltitle();
                        showShareDialog(session_pollid,session_title);
                    }
                });


                // Tapping the pdf preview opens the attachment viewer with the file path and type.
                pdfTypeViewHolder.uploadedPdf.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = opinion.getFilePath();
                        String type = opinion.getFileType();
                        Intent intent = new Intent(mContext, ShowAttachment3.class);
                        intent.putExtra("comment_file_url", url);
                        intent.putExtra("file_type", type);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                //If User Image is clicked then open User Profile
                pdfTypeViewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the author id and the auth key to the listener after showing the
                        // spinner.
                        String userid = opinion.getmUserId().toString();
                        String session_authorization = sessionManager.getAuthKey();
                        spinner.setVisibility(View.VISIBLE);
                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.userProfileClicked(userid,session_authorization);
                        }
                    }
                });

                // The bookmark icon reflects the flag at bind time.
                if (opinion.getIs_bookmark() == 1) {
                    pdfTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                } else {
                    pdfTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                }
                pdfTypeViewHolder.bookMarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (opinionItemClickedListener != null) {
                            // Code 3 goes to the listener first; the local state is flipped right
                            // after.
                            opinionItemClickedListener.onOpionionItemClicked(opinion, 3, listPosition);
                            /**
                             * Set Item BookMark in either selected or unselected State
                             * In this case callback does not return anything but simply set the state of
                             * Imagebutton to selected or Unselected
                             * */
                            if (opinion.getIs_bookmark() == 1) {
                                opinion.setIs_bookmark(0);
                                pdfTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                            } else {
                                opinion.setIs_bookmark(1);
                                pdfTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);

                            }

                            /**
                             * Reload Recylerview item to show status of updated bookmarkstring
                             * */
                            notifyItemChanged(listPosition);
                        }
                    }
                });

            }
            // link type bind view holder
            else if (opinion.getFileType().equalsIgnoreCase("link")) {

                // Link rows hand the position's preview URL and the link path to LinkExactor,
                // which fills uploadedLink.
                final LinkTypeViewHolder linkTypeViewHolder = (LinkTypeViewHolder) holder;

                linkTypeViewHolder.likeCOunt.setText(opinion.getLikeCount());
                linkTypeViewHolder.unlikeCount.setText(opinion.getDisLikeCount());

                linkTypeViewHolder.postedon.setText(opinion.getMpostedon());
                linkTypeViewHolder.commentCount.setText(opinion.getCommentCount());

                String name = opinion.getUserName();
                linkTypeViewHolder.usrnm.setText(name);

                final String titleStr = cte.unescapeString(opinion.getPolltitle());


                linkTypeViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                linkTypeViewHolder.title.setText(mTagSelectingTextview.addClickablePart(titleStr, this, Constants.hashTagHyperLinkDisabled, hastTagColorBlue), TextView.BufferType.SPANNABLE);
                Linkify.addLinks(linkTypeViewHolder.title, Linkify.ALL);
                // Clears any bitmap left from a recycled row before the avatar is set.
                linkTypeViewHolder.profileImg.setImageBitmap(null);

                if (opinion.getmUserId() == 0) {
                    linkTypeViewHolder.profileImg.setImageResource(R.drawable.anonymus_default);
                } else {
                    if (opinion.getProfile().contains("profile/nopic.jpg")) {
                        linkTypeViewHolder.profileImg.setImageResource(R.drawable.no_profile_pic);
                    } else {
                        Picasso.with(mContext).load(WebServices.BASE_URL + opinion.getProfile()).fit().centerCrop().placeholder(R.drawable.default_pic).error(R.drawable.default_pic).into(linkTypeViewHolder.profileImg);
                    }
                }
                // Delete icon for the author, report icon for everyone else.
                if(opinion.getmUserId().toString().equals(sessionManager.getUserid())){
                    linkTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.delete_comment);
                }
                else{
                    linkTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.report_opiniun);
                }
                // The preview task starts only when the layout actually has an
                // opininun_upload_link view.
                if (linkTypeViewHolder.uploadedLink != null) {
                    // A new LinkExactor is built on each bind with the preview URL for this
                    // position, and it runs with the post's file path as its argument.
                    LinkExactor linkExactor=new LinkExactor(worldPollActivity,mContext,getPreviewUrl(listPosition),linkTypeViewHolder.uploadedLink);
                    linkExactor.execute(opinion.getFilePath());

                }


                // Author of Opiniun can Delete Opiniun and other user can report it
                linkTypeViewHolder.deleteOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String session_pollid = String.valueOf(opinion.getmPollId());
                        // The author gets the delete confirmation and any other user gets the
                        // report confirmation.
                        if (String.valueOf(opinion.getmUserId()).equals(sessionManager.getUserid())) {
                            removePollFromList(listPosition, opinion);
                        } else {
                            reportData(str_sessionauth, session_pollid);
                        }
                    }
                });

                linkTypeViewHolder.uploadComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.onOpionionItemClicked(opinion,1,listPosition);
                        }

                    }
                });
                linkTypeViewHolder.likeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(1);
                        String sess_dislike = String.valueOf(0);
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });
                linkTypeViewHolder.dislikeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(0);
                        String sess_dislike = String.valueOf(1);
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });
                linkTypeViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(opinionItemClickedListener !=null)
                            opinionItemClickedListener.onOpionionItemClicked(opinion,2,listPosition);
                    }
                });
                linkTypeViewHolder.shareOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer session_pollid=opinion.getmPollId();
                        String session_title=opinion.getPolltitle();
                        showShareDialog(session_pollid,session_title);
                    }
                });

                // Tapping the link preview opens the attachment viewer with the link path and the
                // type "link".
                linkTypeViewHolder.uploadedLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = opinion.getFilePath();
                        String type = opinion.getFileType();
                        Intent intent = new Intent(mContext, ShowAttachment3.class);
                        intent.putExtra("comment_file_url", url);
                        intent.putExtra("file_type", type);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                //If User Image is clicked then open User Profile
                linkTypeViewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The author id and auth key go to the listener; the spinner is shown
                        // first.
                        String userid = opinion.getmUserId().toString();
                        String session_authorization = sessionManager.getAuthKey();
                        spinner.setVisibility(View.VISIBLE);
                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.userProfileClicked(userid,session_authorization);
                        }
                    }
                });

                // The bookmark icon comes from the flag on every bind.
                if (opinion.getIs_bookmark() == 1) {
                    linkTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                } else {
                    linkTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                }
                linkTypeViewHolder.bookMarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (opinionItemClickedListener != null) {
                            // The listener is told with code 3, then the flag and icon flip
                            // locally.
                            opinionItemClickedListener.onOpionionItemClicked(opinion, 3, listPosition);
                            /**
                             * Set Item BookMark in either selected or unselected State
                             * In this case callback does not return anything but simply set the bookmark state of
                             * Imagebutton to selected or Unselected
                             * */
                            if (opinion.getIs_bookmark() == 1) {
                                opinion.setIs_bookmark(0);
                                linkTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                            } else {
                                opinion.setIs_bookmark(1);
                                linkTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);

                            }
                            /**
                             * Reload Recylerview item to show status of updated bookmarkstring
                             * */

                            notifyItemChanged(listPosition);

                        }
                    }
                });

            }
            // Text Type Opiniun
            else {
                // Any file type not matched above ends up here as a text row, matching view type
                // 0, so there is no attachment view to fill or tap.
                final TextTypeViewHolder textTypeViewHolder = (TextTypeViewHolder) holder;
                textTypeViewHolder.likeCOunt.setText(opinion.getLikeCount());
                textTypeViewHolder.unlikeCount.setText(opinion.getDisLikeCount());
                textTypeViewHolder.postedon.setText(opinion.getMpostedon());
                textTypeViewHolder.commentCount.setText(opinion.getCommentCount());

                String name = opinion.getUserName();
                textTypeViewHolder.usrnm.setText(name);

                final String titleStr = cte.unescapeString(opinion.getPolltitle());


                textTypeViewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
                textTypeViewHolder.title.setText(mTagSelectingTextview.addClickablePart(titleStr, this, Constants.hashTagHyperLinkDisabled, hastTagColorBlue), TextView.BufferType.SPANNABLE);
                Linkify.addLinks(textTypeViewHolder.title, Linkify.ALL);
                // Clears any bitmap left from a recycled row before the avatar is set.
                textTypeViewHolder.profileImg.setImageBitmap(null);


                if (opinion.getmUserId() == 0) {
                    textTypeViewHolder.profileImg.setImageResource(R.drawable.anonymus_default);
                } else {
                    if (opinion.getProfile().contains("profile/nopic.jpg")) {
                        textTypeViewHolder.profileImg.setImageResource(R.drawable.no_profile_pic);
                    } else {
                        Picasso.with(mContext).load(WebServices.BASE_URL + opinion.getProfile()).fit().centerCrop().placeholder(R.drawable.default_pic).error(R.drawable.default_pic).into(textTypeViewHolder.profileImg);
                    }
                }
                // Same author comparison as the other branches: delete icon for the author, report
                // icon otherwise.
                if(opinion.getmUserId().toString().equals(sessionManager.getUserid())){
                    textTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.delete_comment);
                }
                else{
                    textTypeViewHolder.deleteOpiniun.setImageResource(R.drawable.report_opiniun);
                }

                // Author of Opiniun can Delete Opiniun and other user can report it
                textTypeViewHolder.deleteOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String session_pollid = String.valueOf(opinion.getmPollId());
                        // The ids are checked again at tap time: the author goes to delete, anyone
                        // else to report.
                        if (String.valueOf(opinion.getmUserId()).equals(sessionManager.getUserid())) {
                            removePollFromList(listPosition, opinion);
                        } else {
                            reportData(str_sessionauth, session_pollid);
                        }
                    }
                });

                textTypeViewHolder.uploadComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.onOpionionItemClicked(opinion,1,listPosition);
                        }
                    }
                });

                textTypeViewHolder.likeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(1);
                        String sess_dislike = String.valueOf(0);
                        spinner.setVisibility(View.VISIBLE);
                        // Like request for this post; the reply decides whether it counts as a
                        // like or an unlike.
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });
                textTypeViewHolder.dislikeOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str_sessionauth = sessionManager.getAuthKey();
                        String  session_pollid = String.valueOf(opinion.getmPollId());
                        String session_likes = String.valueOf(0);
                        String sess_dislike = String.valueOf(1);
                        spinner.setVisibility(View.VISIBLE);
                        likedislikePollData(str_sessionauth,session_pollid,session_likes,sess_dislike,listPosition);
                    }
                });
                textTypeViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(opinionItemClickedListener !=null)
                            opinionItemClickedListener.onOpionionItemClicked(opinion,2,listPosition);
                    }
                });
                textTypeViewHolder.shareOpiniun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The poll id and raw title are used to build the share link.
                        Integer session_pollid=opinion.getmPollId();
                        String session_title=opinion.getPolltitle();
                        showShareDialog(session_pollid,session_title);
                    }
                });

                //If User Image is clicked then open User Profile
                textTypeViewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The author id is sent as a string together with the current auth key.
                        String userid = opinion.getmUserId().toString();
                        String session_authorization = sessionManager.getAuthKey();
                        spinner.setVisibility(View.VISIBLE);
                        if(opinionItemClickedListener !=null){
                            opinionItemClickedListener.userProfileClicked(userid,session_authorization);
                        }
                    }
                });

                // The icon is set from the flag at bind time.
                if (opinion.getIs_bookmark() == 1) {
                    textTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                } else {
                    textTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                }
                textTypeViewHolder.bookMarkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (opinionItemClickedListener != null) {
                            // Code 3 goes to the listener, then the local flag flips and the row
                            // is rebound.
                            opinionItemClickedListener.onOpionionItemClicked(opinion, 3, listPosition);
                            /**
                             * Set Item BookMark in either selected or unselected State
                             * In this case callback does not return anything but simply set the state of
                             * Imagebutton to selected or Unselected
                             * */
                            if (opinion.getIs_bookmark() == 1) {
                                opinion.setIs_bookmark(0);
                                textTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_ic);
                            } else {
                                opinion.setIs_bookmark(1);
                                textTypeViewHolder.bookMarkButton.setImageResource(R.drawable.opinion_item_bookmark_selected);
                            }
                            /**
                             * Reload Recylerview item to show status of updated bookmarkstring
                             * */
                            notifyItemChanged(listPosition);
                        }
                    }
                });
            }
        }

    }

    /**
     * Reads the shared list's size every time it is asked, so any outside change to that list
     * needs a notify call to keep the view in step.
     */
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Pick a link preview image URL for the given position, cycling through the preview array
     *
     * @param currentpos position of view
     * @return preview image URL
     */
    private String getPreviewUrl(int currentpos) {
        // An empty preview array makes the modulo below divide by zero and throw
        // ArithmeticException.
        int lengthOfArray = linkPreviewURLArray.length;
        // Wraps the position around the array: with 5 URLs, position 12 gives 12 % 5 = 2, so the
        // third URL is used.
        int index = currentpos % lengthOfArray;
        return linkPreviewURLArray[index];
    }

    /**
     * Shows a yes/cancel confirmation built from alertdialog_bg. Only yes calls getDeletedPoll,
     * and that removes the row only after the server confirms the deletion.
     */
    private void removePollFromList(final int position, final OpiniunClass opinion) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, because AlertDialog.Builder attaches the view itself
        // through setView.
        View dialogView = inflater.inflate(R.layout.alertdialog_bg, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);

        Button btn = (Button) dialogView.findViewById(R.id.btn_yes);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_Cancle);
        TextView txt_dia = (TextView) dialogView.findViewById(R.id.txt_dia);
        txt_dia.setText("Are you sure you want to delete this opinion");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request starts before the dismiss; its reply arrives later, after the dialog
                // is already gone.
                getDeletedPoll(position, opinion);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and leaves both the list and the server untouched.
                dialog.dismiss();
            }
        });
        // Assigned before show, so the handlers above find this dialog in the shared field when
        // they are tapped.
        dialog = builder.create();
        dialog.show();
    }

    // delete opiniun
    private void getDeletedPoll(final int pos, final OpiniunClass oc) {


        // Asks the server to delete the post by id, sending the auth key and the "mypoll"
        // argument. The reply is checked in order: failed auth triggers the session check, a
        // non-empty error is shown, and only a status of "true" removes the row.
        WebServices.deletePoll(sessionManager.getAuthKey(), "mypoll", String.valueOf(oc.getmPollId()), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Writes the raw reply to standard output before it is parsed.
                System.out.println("response" + response.toString());
                try {
                    // A missing status, error or auth key throws JSONException here, and the catch
                    // below then leaves the list unchanged.
                    String responseStatus = response.getString("status");
                    String error = response.getString("error");
                    Boolean authentication = response.getBoolean("auth");
                    // Auth is checked before the error text, so an expired session always leads to
                    // the session check, even when the reply also carries an error.
                    if (!authentication) {
                        alert.activeSessionCheck(mContext);
                    } else if (!error.equals("")) {
                        alert.showAlertOne(mContext, error);
                    } else {
                        if (responseStatus.equals("true")) {
                            // The list must shrink before notifyItemRemoved so the count the
                            // adapter reports already matches the removal. The opinion is looked
                            // up now, as rows may have moved since this one was bound, and the rows
                            // below are rebound so their listeners get their new positions. The
                            // removal also changes the caller's list, because this adapter holds
                            // that list itself.
                            int index = dataSet.indexOf(oc);
                            dataSet.remove(index);
                            notifyItemRemoved(index);
                            notifyItemRangeChanged(index, dataSet.size() - index);
                        }
                    }
                } catch (Exception error) {
                }

            }

            // A network failure shows the connection message and leaves the list unchanged.
            @Override
            public void onFailure(Throwable arg0, String response) {
                // checking internet connection
                alert.showAlertOne(mContext, mContext.getResources().getString(R.string.ConnectionFailMsg));
            }
        });
    }

    // report opiniun
    private void reportData(final String str_sessionauth, final String session_pollid) {
        // Builds the same confirmation layout as delete, with a warning text instead. It shares
        // the dialog field with removePollFromList.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.alertdialog_bg, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(dialogView);
        Button btn = (Button) dialogView.findViewById(R.id.btn_yes);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_Cancle);
        TextView txt_dia = (TextView) dialogView.findViewById(R.id.txt_dia);
        txt_dia.setText("Reporting offensive Opinion will lead to a Opinion being deleted and the user's account may be suspended . Do you wish to proceed?");

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then sends the report; the outcome appears later as a separate
                // alert from the callbacks.
                dialog.dismiss();
                WebServices.reportpoll(str_sessionauth, session_pollid, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Only status is read from this reply: "true" confirms the report and
                            // any other value gives the not-reported alert. The list is never
                            // changed by a report.
                            String responseStatus = response.getString("status");
                            if (responseStatus.equals("true")) {
                                alert.showAlertOne(mContext, "Opinion has been successfully reported.");
                            } else {
                                alert.showAlertOne(mContext, "Opinion has not been reported.");
                            }
                        } catch (JSONException e) {
                            // A reply without status prints the stack trace and shows no alert.
                            e.printStackTrace();
                        }
                    }

                    // A network failure shows the slow connection message; the report has not been
                    // confirmed.
                    @Override
                    public void onFailure(Throwable arg0, String response) {
                        // checking internet connectivity
                        alert.showAlertOne(mContext, "Slow internet connection. Please wait or try after sometime.");
                    }
                });
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();

    }

    @Override
    public void clickedTag(CharSequence word) {
        Intent intent;
        intent = new Intent(mContext, ShowAttachment2.class);
        // split drops trailing empty parts: "#news" gives ["", "news"], so "news" goes to
        // ShowAttachment2, while "name#" gives ["name"] and falls to the plain-link branch.
        String urlWithName[] = word.toString().split("#");
        if (urlWithName.length > 1) {
            /* *
             * Tagged text with a '#' separator: the part after '#' is opened as the link.
             * */
            String urlNamePart = urlWithName[0];
            String urlPart = urlWithName[1];
            intent.putExtra("link", urlPart);
        } else {
            /* *
             * Plain link text: prefix "http://" when it carries no scheme.
             * */
            intent = new Intent(mContext, ShowAttachment1.class);
            intent.putExtra("link", !word.toString().contains("http") ? "http://" + word.toString().trim() : word);

        }
        // Starts whichever activity the branch chose; the intent built first is replaced in the
        // else branch.
        mContext.startActivity(intent);
    }

    /**
     * Method to generate and Trigger Link Sharing
     *
     * @param pollId    opinion id
     * @param pollTitle Title
     */
    private void showShareDialog(Integer pollId, String pollTitle) {
        // Builds the share URL and shortens it with Firebase Dynamic Links, then offers it in a
        // share chooser. The chooser opens only when shortening succeeds with a non-null result;
        // otherwise nothing is shared, but the spinner is still hidden.
        spinner.setVisibility(View.VISIBLE);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Replaces the placeholders in share_link literally and in this order: ?name with the user
        // name, ?po with the poll id, ?pg with 1, ?isOpinion with true and ?isGame with false. For
        // poll 42, "?po" becomes "42".
        String pollUrl = mContext.getResources().getString(R.string.share_link).replace("?name", sessionManager.getUsername()).replace("?po", pollId + "").replace("?pg", "1").replace("?isOpinion", "true").replace("?isGame", "false");

        // Wraps the long URL into a dynamic link that carries the app label and the poll title.
        Uri dynamicLink = GenrateDynamicLinks.getDynamicLinks(pollUrl, "Poll App", pollTitle);
        // Passing the activity scopes the listener to it, so the Tasks API drops the callback when
        // the activity stops and no chooser is launched afterwards.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLink).buildShortDynamicLink().addOnCompleteListener((AppCompatActivity) mContext, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                // Hidden first, so the spinner goes away whether shortening succeeded or not.
                spinner.setVisibility(View.GONE);
                if (task.isSuccessful()) {

                    if (task.getResult() == null) {
                        return;
                    }
                    Uri shortLink = task.getResult().getShortLink();
                    // Only the short link is shared as plain text; the title is not added to the
                    // message.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                    sendIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.send_to)));
                }
            }
        });
    }

    /**
     * Sends a like or dislike toggle and adjusts the cached count from the reply message. The post
     * is fetched by grpIndex before the request, so the callback updates that same object even if
     * the list shifts, while notifyItemChanged uses grpIndex as it was given.
     */
    private void likedislikePollData(String str_sessionauth, String session_pollid, final String session_likes, final String sess_dislike, final int grpIndex) {
        final OpiniunClass oc = dataSet.get(grpIndex);
        WebServices.likeDislikePoll(str_sessionauth, session_pollid, session_likes, sess_dislike, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The spinner is hidden as soon as any reply arrives, before the reply is
                    // parsed.
                    spinner.setVisibility(View.GONE);
                    String str_status = response.getString("status");
                    String str_error = response.getString("error");
                    String str_successmsg = response.getString("message");
                    boolean auth = response.getBoolean("auth");
                    // These checks do not return, so a reply with auth false or an error text
                    // still reaches the status test below.
                    if (!auth) {
                        alert.activeSessionCheck(mContext);
                        spinner.setVisibility(View.GONE);
                    }
                    if (!str_error.isEmpty()) {
                        alert.showAlertOne(mContext, str_error);
                        spinner.setVisibility(View.GONE);
                    }
                    // Counting is done locally, and the server's message says whether the tap
                    // added or removed the vote. A like count of "5" with "successfully unlike"
                    // becomes "4"; a message matching neither phrase leaves the count unchanged
                    // but still rebinds the row.
                    if (str_status.equals("true")) {
                        if (session_likes.equals(String.valueOf(1))) {
                            // A count that is not numeric makes Integer.valueOf throw
                            // NumberFormatException, and the catch below then skips the whole
                            // update.
                            Integer likeCount = Integer.valueOf(oc.getLikeCount());
                            // "successfully like" is not contained in "successfully unlike", so an
                            // undo reply never reaches the increment.
                            if (str_successmsg.contains("successfully like")) {
                                likeCount = likeCount + 1;
                                // Writes the field directly, so the row bound next from this
                                // object shows the new count.
                                oc.likeCount = String.valueOf(likeCount);
                            } else if (str_successmsg.contains("successfully unlike")) {
                                likeCount = likeCount - 1;
                                oc.likeCount = String.valueOf(likeCount);
                            }
                            notifyItemChanged(grpIndex);
                            spinner.setVisibility(View.GONE);
                        } else if (sess_dislike.equals(String.valueOf(1))) {
                            // The dislike branch is taken only when likes is not 1; the two taps
                            // always send opposite pairs.
                            Integer dislikeCount = Integer.valueOf(oc.getDisLikeCount());
                            // "successfully dis-like" is not contained in "successfully
                            // undis-like", so the two tests cannot both match the same message.
                            if (str_successmsg.contains("successfully dis-like")) {
                                dislikeCount = dislikeCount + 1;
                                oc.dislikeCount = String.valueOf(dislikeCount);
                            } else if (str_successmsg.contains("successfully undis-like")) {
                                dislikeCount = dislikeCount - 1;
                                oc.dislikeCount = String.valueOf(dislikeCount);
                            }
                            notifyItemChanged(grpIndex);
                            spinner.setVisibility(View.GONE);

                        }

                    }

                } catch (Exception e) {
                }

            }

            // A network failure hides the spinner and shows the connection message; the counts
            // stay unchanged.
            @Override
            public void onFailure(Throwable arg0, String response) {
                spinner.setVisibility(View.GONE);
                alert.showAlertOne(mContext, mContext.getResources().getString(R.string.ConnectionFailMsg));

            }
        });
    }


    /**
     * View Holder class for Text Type Opinion
     */

    public class TextTypeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views shared by all six layouts through the same ids, so every bind branch fills and
         * wires them in the same way.
         */
        TextView usrnm, title, postedon, commentCount, likeCOunt, unlikeCount;
        ImageView profileImg;
        /**
         * Comment, like and dislike are tapped through their RelativeLayout containers rather than
         * the icons inside them.
         */
        RelativeLayout commentButton;
        ImageButton uploadComment, deleteOpiniun, shareOpiniun, bookMarkButton;
        RelativeLayout likeOpiniun, dislikeOpiniun;


        /**
         * Each view is looked up once per inflated row and reused for every post bound to it; a
         * layout missing one of these ids leaves that field null.
         */
        TextTypeViewHolder(View view) {
            super(view);
            usrnm = view.findViewById(R.id.poll_username);
            title = view.findViewById(R.id.poll_title);
            postedon = view.findViewById(R.id.poll_post);
            commentCount = view.findViewById(R.id.comment_scount);

            likeCOunt = view.findViewById(R.id.like_fcount);
            unlikeCount = view.findViewById(R.id.dislike_fcount);
            profileImg = view.findViewById(R.id.poll_profileimage);

            commentButton = view.findViewById(R.id.commentBtnContainer);
            uploadComment = view.findViewById(R.id.uploadComment);
            deleteOpiniun = view.findViewById(R.id.deleteOpiniun);
            shareOpiniun = view.findViewById(R.id.share_opiniun);
            likeOpiniun = view.findViewById(R.id.likeButtonContainer);
            dislikeOpiniun = view.findViewById(R.id.dislikeButtonContainer);
            bookMarkButton = view.findViewById(R.id.bookmarkButton);


        }
    }


    /**
     * View Holder class for Image Type Opinion
     */

    public class ImageTypeViewHolder extends RecyclerView.ViewHolder {
        TextView usrnm, title, postedon, commentCount, likeCOunt, unlikeCount;
        /**
         * Target of the Picasso load of the uploaded image, and it also opens the attachment
         * viewer when tapped.
         */
        ImageView uploadedImage;
        ImageView profileImg;
        RelativeLayout commentButton;
        ImageButton uploadComment, deleteOpiniun, shareOpiniun, bookMarkButton;
        RelativeLayout likeOpiniun, dislikeOpiniun;


        ImageTypeViewHolder(View view) {
            super(view);
            usrnm = view.findViewById(R.id.poll_username);
            title = view.findViewById(R.id.poll_title);
            postedon = view.findViewById(R.id.poll_post);
            commentCount = view.findViewById(R.id.comment_scount);
            // opininun_upload_image is the only view beyond the shared set that the image branch
            // uses.
            uploadedImage = view.findViewById(R.id.opininun_upload_image);

            likeCOunt = view.findViewById(R.id.like_fcount);
            unlikeCount = view.findViewById(R.id.dislike_fcount);
            profileImg = view.findViewById(R.id.poll_profileimage);

            commentButton = view.findViewById(R.id.commentBtnContainer);
            uploadComment = view.findViewById(R.id.uploadComment);
            deleteOpiniun = view.findViewById(R.id.deleteOpiniun);
            shareOpiniun = view.findViewById(R.id.share_opiniun);
            likeOpiniun = view.findViewById(R.id.likeButtonContainer);
            dislikeOpiniun = view.findViewById(R.id.dislikeButtonContainer);
            bookMarkButton = view.findViewById(R.id.bookmarkButton);


        }
    }


    /**
     * View Holder class for Audio Type Opinion
     */

    public class AudioTypeViewHolder extends RecyclerView.ViewHolder {
        TextView usrnm, title, postedon, commentCount, likeCOunt, unlikeCount;
        /**
         * Shows the preview picture chosen from the URL array, and it opens the viewer when
         * tapped.
         */
        ImageView uploadedImage;
        ImageView profileImg;
        RelativeLayout commentButton;
        ImageButton uploadComment, buttonPlay, deleteOpiniun, shareOpiniun, bookMarkButton;
        RelativeLayout likeOpiniun, dislikeOpiniun;


        AudioTypeViewHolder(View view) {
            super(view);
            usrnm = view.findViewById(R.id.poll_username);
            title = view.findViewById(R.id.poll_title);
            postedon = view.findViewById(R.id.poll_post);
            commentCount = view.findViewById(R.id.comment_scount);
            // The audio layout exposes its picture under opininun_upload_audio.
            uploadedImage = view.findViewById(R.id.opininun_upload_audio);

            likeCOunt = view.findViewById(R.id.like_fcount);
            unlikeCount = view.findViewById(R.id.dislike_fcount);
            profileImg = view.findViewById(R.id.poll_profileimage);

            commentButton = view.findViewById(R.id.commentBtnContainer);
            buttonPlay = view.findViewById(R.id.playVideoButton);
            uploadComment = view.findViewById(R.id.uploadComment);
            deleteOpiniun = view.findViewById(R.id.deleteOpiniun);
            shareOpiniun = view.findViewById(R.id.share_opiniun);
            likeOpiniun = view.findViewById(R.id.likeButtonContainer);
            dislikeOpiniun = view.findViewById(R.id.dislikeButtonContainer);
            bookMarkButton = view.findViewById(R.id.bookmarkButton);
        }
    }


    /**
     * View Holder class for Video Type Opinion
     */
    public class VideoTypeViewHolder extends RecyclerView.ViewHolder {
        TextView usrnm, title, postedon, commentCount, likeCOunt, unlikeCount;
        /**
         * The view that VideoThumbnailExtractor fills with the video's thumbnail.
         */
        ImageView uploadVideo;
        ImageView profileImg;
        RelativeLayout commentButton;
        ImageButton uploadComment, buttonPlay, deleteOpiniun, shareOpiniun, bookMarkButton;
        RelativeLayout likeOpiniun, dislikeOpiniun;
        ImageView uploadedPdf;

        VideoTypeViewHolder(View view) {
            super(view);
            usrnm = view.findViewById(R.id.poll_username);
            title = view.findViewById(R.id.poll_title);
            postedon = view.findViewById(R.id.poll_post);
            commentCount = view.findViewById(R.id.comment_scount);
            // Looked up by opininun_upload_Video; this id is case-sensitive and differs from the
            // other attachment ids.
            uploadVideo = view.findViewById(R.id.opininun_upload_Video);

            likeCOunt = view.findViewById(R.id.like_fcount);
            unlikeCount = view.findViewById(R.id.dislike_fcount);
            profileImg = view.findViewById(R.id.poll_profileimage);

            commentButton = view.findViewById(R.id.commentBtnContainer);
            // In video rows this button opens the attachment viewer.
            buttonPlay = view.findViewById(R.id.playVideoButton);
            uploadedPdf=view.findViewById(R.id.opininun_upload_pdf);
            uploadComment = view.findViewById(R.id.uploadComment);

            deleteOpiniun = view.findViewById(R.id.deleteOpiniun);
            shareOpiniun = view.findViewById(R.id.share_opiniun);
            likeOpiniun = view.findViewById(R.id.likeButtonContainer);
            dislikeOpiniun = view.findViewById(R.id.dislikeButtonContainer);
            bookMarkButton = view.findViewById(R.id.bookmarkButton);

        }
    }

    /**
     * Holder for pdf rows. uploadedPdf shows the cycling preview and opens the attachment viewer
     * when tapped.
     */
    public class PDFTypeViewHolder extends RecyclerView.ViewHolder {
        TextView usrnm, title, postedon, commentCount, likeCOunt, unlikeCount;
        ImageView uploadedPdf;
        ImageView profileImg;
        RelativeLayout commentButton;
        ImageButton uploadComment,buttonPlay, deleteOpiniun, shareOpiniun, bookMarkButton;
        RelativeLayout likeOpiniun, dislikeOpiniun;

        PDFTypeViewHolder(View view) {
            super(view);
            usrnm = view.findViewById(R.id.poll_username);
            title = view.findViewById(R.id.poll_title);
            postedon = view.findViewById(R.id.poll_post);
            commentCount = view.findViewById(R.id.comment_scount);

            likeCOunt = view.findViewById(R.id.like_fcount);
            unlikeCount = view.findViewById(R.id.dislike_fcount);
            profileImg = view.findViewById(R.id.poll_profileimage);
            // The bind branch makes this view visible every time, because the pdf preview depends
            // on it.
            uploadedPdf=view.findViewById(R.id.opininun_upload_pdf);
            commentButton = view.findViewById(R.id.commentBtnContainer);
            uploadComment = view.findViewById(R.id.uploadComment);
            buttonPlay=view.findViewById(R.id.playVideoButton);
            deleteOpiniun = view.findViewById(R.id.deleteOpiniun);
            shareOpiniun = view.findViewById(R.id.share_opiniun);
            likeOpiniun = view.findViewById(R.id.likeButtonContainer);
            dislikeOpiniun = view.findViewById(R.id.dislikeButtonContainer);
            bookMarkButton = view.findViewById(R.id.bookmarkButton);
        }
    }

    /**
     * Holder for link rows. uploadedLink receives the preview from LinkExactor and opens the
     * attachment viewer when tapped.
     */
    public class LinkTypeViewHolder extends RecyclerView.ViewHolder {
        TextView usrnm, title, postedon, commentCount, likeCOunt, unlikeCount;
        ImageView uploadedLink;
        ImageView profileImg;
        RelativeLayout commentButton;
        ImageButton uploadComment,buttonPlay, deleteOpiniun, shareOpiniun, bookMarkButton;
        RelativeLayout likeOpiniun, dislikeOpiniun;

        LinkTypeViewHolder(View view) {
            super(view);
            usrnm = view.findViewById(R.id.poll_username);
            title = view.findViewById(R.id.poll_title);
            postedon = view.findViewById(R.id.poll_post);
            commentCount = view.findViewById(R.id.comment_scount);

            likeCOunt = view.findViewById(R.id.like_fcount);
            unlikeCount = view.findViewById(R.id.dislike_fcount);
            profileImg = view.findViewById(R.id.poll_profileimage);
            // The bind branch checks this view for null before starting the preview task.
            uploadedLink=view.findViewById(R.id.opininun_upload_link);

            commentButton = view.findViewById(R.id.commentBtnContainer);
            uploadComment = view.findViewById(R.id.uploadComment);
            buttonPlay=view.findViewById(R.id.playVideoButton);
            deleteOpiniun = view.findViewById(R.id.deleteOpiniun);
            shareOpiniun=view.findViewById(R.id.share_opiniun);
            likeOpiniun = view.findViewById(R.id.likeButtonContainer);
            dislikeOpiniun = view.findViewById(R.id.dislikeButtonContainer);
            bookMarkButton = view.findViewById(R.id.bookmarkButton);

        }
    }
}
