/*
 * Backs a RecyclerView of comments on one opinion, reached by a deep link, with a row per
 * OpiniunListChild. Each bind fills the row, makes hashtags and links in the text tappable, and
 * wires the like, dislike, attachment, reply and report-or-delete buttons to that row's comment.
 * Likes, dislikes and deletes go through WebServices; on a good reply their callbacks change the
 * shared list or its counts and call notifyDataSetChanged. The activity's loader spinner is shown
 * when a like or dislike is sent and hidden when its reply or failure comes back. Report and
 * delete both open a confirmation dialog held in a shared field first.
 */
package com.galvotro.polls.surveys.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galvotro.polls.surveys.AlertDialogManager;
import com.galvotro.polls.surveys.ChangeToEmojis;
import com.galvotro.polls.surveys.Constants;
import com.galvotro.polls.surveys.OpiniunListChild;
import com.galvotro.polls.surveys.R;
import com.galvotro.polls.surveys.SessionManager;
import com.galvotro.polls.surveys.ShowAttachment1;
import com.galvotro.polls.surveys.ShowAttachment2;
import com.galvotro.polls.surveys.ShowAttachment4;
import com.galvotro.polls.surveys.TagSelectingTextview;
import com.galvotro.polls.surveys.WebServices;
import com.galvotro.polls.surveys.interfaces.OpinionCommentItemClicked;
import com.galvotro.polls.surveys.interfaces.TagClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the TagClick target that the comment text's clickable parts call back into, so
 * tapped tags and links open an attachment screen.
 */
public class OpinionDeepLinkCmtListAdapter extends RecyclerView.Adapter<OpinionDeepLinkCmtListAdapter.MyViewHolder> implements TagClick {

    /**
     * The same list object the caller passed in, not a copy, so a successful delete removes the
     * comment from the caller's list as well.
     */
    private List<OpiniunListChild> opiniunListChildList;
    private Context mContext;
     /**
      * Optional reply callback; it stays null unless setCommentItemCLicked is called, and then the
      * reply button does nothing.
      */
     private OpinionCommentItemClicked opinionCommentItemClicked;

    /**
     * Shared by the report and delete dialogs; each new dialog overwrites both, and the button
     * listeners read dialog only when clicked.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    private AlertDialogManager alert = new AlertDialogManager();
    private ChangeToEmojis cte = new ChangeToEmojis();
    /**
     * Loader that belongs to the host activity's layout rather than to any row, so every like or
     * dislike request shows and hides the same view.
     */
    private ProgressBar spinner;
    private TagSelectingTextview mTagSelectingTextview;

    /**
     * The context must be an AppCompatActivity, because it is cast to find the loader and later to
     * Activity for the slide transition; any other Context fails with a ClassCastException here.
     */
    public OpinionDeepLinkCmtListAdapter(Context context, List<OpiniunListChild> opiniunListChildList) {
        this.mContext = context;
        this.opiniunListChildList = opiniunListChildList;
        spinner = (ProgressBar) ((AppCompatActivity) mContext).findViewById(R.id.opinion_cmt_deep_loader);
        mTagSelectingTextview = new TagSelectingTextview();

    }
    /**
     * Can be called at any time, since the reply listener reads the field when tapped rather than
     * at bind time.
     */
    public void setCommentItemCLicked(OpinionCommentItemClicked opinionCommentItemClicked){
        this.opinionCommentItemClicked = opinionCommentItemClicked;
    }

    /**
     * Opens a different screen depending on whether the tapped text holds a hash sign.
     */
    @Override
    public void clickedTag(CharSequence charSequence) {
        Intent mIntent ;
        // String.split drops trailing empty parts, so "abc#" gives one part and takes the
        // plain-link branch, while "#news" gives ["", "news"] and opens ShowAttachment2 with link
        // "news". For "a#b#c" only "b" is passed.
        String[] link=charSequence.toString().split("#");
        if(link.length>1){
            String firstLink = link[0];
            mIntent = new Intent(mContext,ShowAttachment2.class);
            mIntent.putExtra("link", link[1]);
        }else{
            mIntent = new Intent(mContext, ShowAttachment1.class);
            // prefix a scheme only when the link has none
            if (charSequence.toString().contains("http") || charSequence.toString().contains("https")) {
                mIntent.putExtra("link", charSequence);
            } else {
                mIntent.putExtra("link", "http://" + charSequence.toString().trim());
            }
        }
        mContext.startActivity(mIntent);
    }

    /**
     * Caches every view of one row so binding needs no repeated lookups; the reply-preview views
     * belong to the nested response layout inside the same item.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView userName, cmtLikeCount,
                cmtUnlikeCount, postDate;
        TextView cmt;
        ImageView profile;
        ImageButton unlikeOpinionCmt, likeOpinionCmt,
                reportOpinionCmt, cmtFile, replayButton;
        TextView response_poll_username;
        TextView response_poll_comment, response_comment_post_time;
        ImageView reponse_comment_profile;
        RelativeLayout responseCommentLayout;


        MyViewHolder(View view) {
            super(view);
            cmt = (TextView) view.findViewById(R.id.poll_comment);
            userName = (TextView) view.findViewById(R.id.poll_username);
            postDate = (TextView) view.findViewById(R.id.comment_post_time);
            reportOpinionCmt = (ImageButton) view.findViewById(R.id.reportOpiniunCmt);
            likeOpinionCmt = (ImageButton) view.findViewById(R.id.opiniunComentLike);
            unlikeOpinionCmt = (ImageButton) view.findViewById(R.id.opiniunCommentUnlike);
            cmtFile = (ImageButton) view
                    .findViewById(R.id.attachMentButton);
            cmtLikeCount = (TextView) view
                    .findViewById(R.id.comment_lcount);
            cmtUnlikeCount = (TextView) view
                    .findViewById(R.id.comment_Ucount);
            profile = (ImageView) view
                    .findViewById(R.id.poll_profileimage);
            replayButton = (ImageButton) view.findViewById(R.id.replayButton);
            reponse_comment_profile = (ImageView) view.findViewById(R.id.reponse_comment_profile);
            response_poll_comment = (TextView) view.findViewById(R.id.response_poll_comment);
            response_comment_post_time = (TextView) view.findViewById(R.id.response_comment_post_time);
            responseCommentLayout = (RelativeLayout) view.findViewById(R.id.responseCommentLayout);
            response_poll_username = (TextView) view.findViewById(R.id.response_poll_username);
        }
    }


    /**
     * Every row, whatever the viewType, uses the same expandable_list_item layout.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expandable_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Rows are recycled, so each branch below sets both the shown and the hidden state, and the
     * listeners are replaced on every bind. Each listener keeps the child and position of this
     * bind.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // The like and dislike counts are kept as strings, which is why the response handler
        // parses them and writes them back.
        final OpiniunListChild child = opiniunListChildList.get(position);



        holder.cmtLikeCount.setText(child.getLikeCount());
        holder.cmtUnlikeCount.setText(child.getDislikeCount());
        holder.userName.setText(child.getUserName());
        holder.postDate.setText(child.getAddDate());

        // Emoji escapes are turned back into text before the tag spans are added, so span offsets
        // match the displayed characters.
        String unescapeText = cte.unescapeString(child.getUploadComment());
        // The movement method is set so the clickable spans respond to taps; without it the text
        // would only look linked.
        holder.cmt.setMovementMethod(LinkMovementMethod.getInstance());

        // Tag parts are coloured "#00A99D" and report taps to clickedTag on this adapter; the
        // Constants flag is passed through to TagSelectingTextview as it is.
        holder.cmt.setText(mTagSelectingTextview.addClickablePart(unescapeText, this, Constants.hashTagHyperLinkDisabled, "#00A99D"), TextView.BufferType.SPANNABLE);

        // Also marks web addresses, emails and phone numbers, which open through their standard
        // intents rather than clickedTag.
        Linkify.addLinks(holder.cmt, Linkify.ALL);

	/* profile pic start here*/
        if (child.getUserId().equals(String.valueOf(0))) {
            // User id "0" is tested first, so an anonymous comment always gets the anonymous
            // image, whatever its picture path holds.
            holder.profile.setImageResource(R.drawable.anonymus_default);
        } else if (child.getprofilepic().contains("profile/nopic.jpg")) {
            holder.profile.setImageResource(R.drawable.no_profile_pic);
        } else {

            WebServices.setImageFromURL(child.getprofilepic(),
                    holder.profile);
        }


        // The same check, the comment's user id against the session user id, decides in the report
        // listener whether a tap deletes or reports, so the icon and the action agree.
        if (child.getUserId().equals(new SessionManager(mContext).getUserid())) {
            holder.reportOpinionCmt.setImageResource(R.drawable.delete_comment);
        } else {
            holder.reportOpinionCmt.setImageResource(R.drawable.report_opiniun);
        }
        // The 60 passed here is in pixels, since View.setMinimumHeight and setMinimumWidth take
        // pixel values.
        holder.profile.setMinimumHeight(60);
        holder.profile.setMinimumWidth(60);
	/* profile pic end here*/
        String fileType = child.getFileType();

        // File types are matched without regard to case, so "Image" and "IMAGE" both show the
        // camera icon.
        if (fileType.equalsIgnoreCase("image")) {
            holder.cmtFile.setVisibility(View.VISIBLE);
            holder.cmtFile.setImageResource(R.drawable.acamera);
        } else if (fileType.equalsIgnoreCase("audio")) {
            holder.cmtFile.setVisibility(View.VISIBLE);
            holder.cmtFile.setImageResource(R.drawable.audio);
        } else if (fileType.equalsIgnoreCase("video")) {
            holder.cmtFile.setVisibility(View.VISIBLE);
            holder.cmtFile.setImageResource(R.drawable.avideo);
        } else if (fileType.equalsIgnoreCase("pdf")) {
            holder.cmtFile.setVisibility(View.VISIBLE);
            holder.cmtFile.setImageResource(R.drawable.apdf);
        } else if (fileType.equalsIgnoreCase("link")) {

            holder.cmtFile.setVisibility(View.VISIBLE);
            holder.cmtFile.setImageResource(R.drawable.answerlink);
        } else {
            // Any other type, the empty string included, hides the button. This reset is needed
            // because a recycled row may still show a previous comment's attachment icon.
            holder.cmtFile.setVisibility(View.GONE);
        }

	/**************** comment file  ******************************/

        holder.cmtFile.setOnClickListener(new View.OnClickListener() {

            // Reads the file and type from the child at tap time and hands both to
            // ShowAttachment4, which decides how to show them.
            @Override
            public void onClick(View arg0) {
                String commentFile = child.getCommentFile();
                String file_type = child.getFileType();

                Intent inte = new Intent(mContext,
                        ShowAttachment4.class);
                inte.putExtra("comment_file_url", commentFile);
                inte.putExtra("file_type", file_type);

                // The slide transition needs the context as an Activity, which the constructor's
                // AppCompatActivity cast already requires.
                mContext.startActivity(inte);
                ((Activity) mContext).overridePendingTransition(
                        R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

        /*********************like comment start here ****************************/

        holder.likeOpinionCmt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A like is sent as like "1" and dislike "0"; the server's statusCode then says
                // whether it was added or taken back.
                SessionManager sessionmanager = new SessionManager(mContext);
                String sessionauth = sessionmanager.getAuthKey();
                String pcomment_id = String.valueOf(child.getId());
                String like = String.valueOf(1);
                String dislike = String.valueOf(0);
                likedislikeComment(sessionauth, pcomment_id, like,
                        dislike, holder.cmtLikeCount, position);

                // The spinner is shown after the request is started; both callbacks of
                // likedislikeComment hide it again.
                spinner.setVisibility(View.VISIBLE);

            }
        });
	/*********************** Dislike comment start here *******************************/

        holder.unlikeOpinionCmt.setOnClickListener(new View.OnClickListener() {

            // A dislike is the mirror case, like "0" and dislike "1", and is told apart in the
            // response handler by dislike being "1".
            @Override
            public void onClick(View v) {
                SessionManager sessionmanager = new SessionManager(mContext);
                String sessionauth = sessionmanager.getAuthKey();
                String pcomment_id = String.valueOf(child.getId());
                String like = String.valueOf(0);
                String dislike = String.valueOf(1);
                // The view argument is not read by likedislikeComment; only the position is used
                // to find the comment.
                likedislikeComment(sessionauth, pcomment_id, like,
                        dislike, holder.unlikeOpinionCmt, position);
                spinner.setVisibility(View.VISIBLE);

            }
        });

	/* ******************* reeport comment here start with alert dia ************************/

        holder.reportOpinionCmt.setOnClickListener(new View.OnClickListener() {

            // Own comments are deleted after confirmation, anyone else's are reported after
            // confirmation; both open a dialog before any request.
            @Override
            public void onClick(View v) {
                String currentUserId = child.getUserId();
                String uploadId = "";
                String sessionauth = "";
                String str_sessionpollid = "";
                String sessionUserId = "";
                uploadId = child.getId();
                str_sessionpollid = child.getPollId();

                SessionManager sessionmanager = new SessionManager(mContext);
                sessionauth = sessionmanager.getAuthKey();
                sessionUserId = sessionmanager.getUserid();
                // A comment whose user id matches the session user counts as the user's own, which
                // is the case that gets the delete icon at bind time.
                if (currentUserId.equals(sessionUserId)) {
                    removeCommentFromList(child, str_sessionpollid, uploadId);
                } else {
                    reportCommentData(sessionauth,
                            str_sessionpollid, uploadId);

                }
            }
        });


        holder.replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands over the child and the position from this bind; that position may be stale
                // if rows were removed since.
                if (opinionCommentItemClicked != null){
                    opinionCommentItemClicked.onOpionionCommentItemClicked(child,position);
                }

            }
        });


        // A nonzero response comment id means this comment answers another, and the quoted
        // comment's author, text, time and picture are shown above it.
        if (child.getResponseCommentId() != 0) {
            holder.responseCommentLayout.setVisibility(View.VISIBLE);
            holder.response_poll_comment.setText(child.getResponseCommen());
            holder.response_poll_username.setText(child.getResponseUserName());
            holder.response_comment_post_time.setText(child.getResponseAddedOn());
            WebServices.setImageFromURL(child.getResponseUserPic(),
                    holder.reponse_comment_profile);
        } else {
            // Hidden explicitly so a recycled row does not keep a previous comment's reply
            // preview.
            holder.responseCommentLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Follows the shared list, so after a delete removes an item this count drops by one.
     */
    @Override
    public int getItemCount() {
        return opiniunListChildList.size();
    }


    /****************** Like dislike code handeler start here **********************************/
    private void likedislikeComment(String sessionauth,
                                   String pcomment_id, final String like, final String disLike, final View v, final int layoutPosition) {
        // The comment is taken at the tap, so a delete answered before this reply leaves it right.
        final OpiniunListChild item = opiniunListChildList.get(layoutPosition);

        // The response carries status, error, statusCode and auth. The checks run in that order:
        // failed auth first, then a non-empty error, and only then are the counts changed.
        WebServices.likeDislikeComment(sessionauth, pcomment_id, like,
                disLike, new JsonHttpResponseHandler() {


                    // The spinner is hidden before parsing, so it also goes away when the reply
                    // cannot be read.
                    @Override
                    public void onSuccess(JSONObject response) {
                        spinner.setVisibility(View.GONE);

                        try {
                            // get all response JSON into variables
                            String	status = response.getString("status");
                            String error = response.getString("error");

                            int res_cd = response.getInt("statusCode");
                            boolean auth = response.getBoolean("auth");

                            // When auth is false, only the session check runs and the counts are
                            // left alone.
                            if (auth == false) {
                                alert.activeSessionCheck(mContext);

                            } else if (!error.equals("")) {
                                alert.showAlertOne(mContext,error );

                            } else {

                                // A status other than "true" changes nothing and shows nothing.
                                if (status.equals("true")) {
                                    if (like.equals(String.valueOf(1))) {

                                        // For a like, 200 adds one and 201 takes one away, so a
                                        // like count "4" becomes "5" or "3". Any other code leaves
                                        // the count unchanged but still rebinds the list.
                                        if (res_cd == 200) {

                                            item.setLikeCount(String.valueOf(Integer.parseInt(item.getLikeCount()) + 1));

                                        } else if (res_cd == 201) {
                                            item.setLikeCount(String.valueOf(Integer.parseInt(item.getLikeCount()) - 1));

                                        }
                                        notifyDataSetChanged();

                                    } else if (disLike.equals(String.valueOf(1))) {

                                        // For a dislike only 200 adds one; every other statusCode,
                                        // 201 included, takes one away, so "2" becomes "1".
                                        if (res_cd == 200) {

                                            item.setDislikeCount(String.valueOf(Integer.parseInt(item.getDislikeCount()) + 1));

                                        } else {
                                            // Nothing here stops the count from going below zero
                                            // if the server keeps answering with a non-200 code.
                                            item.setDislikeCount(String.valueOf(Integer.parseInt(item.getDislikeCount()) - 1));

                                        }
                                        notifyDataSetChanged();

                                    }
                                }

                            }

                        } catch (Exception e) {

                            // A missing JSON key or a count that is not a whole number lands here;
                            // no message is shown and the counts stay as they were.
                            spinner.setVisibility(View.GONE);
                        }

                    }

                    // Network failure shows the standard connection message and hides the spinner;
                    // the counts are untouched.
                    @Override
                    public void onFailure(Throwable e, String response) {
                        alert.showAlertOne(mContext,mContext.getResources().getString(R.string.ConnectionFailMsg));
                        spinner.setVisibility(View.GONE);

                    }

                });

    }

    /*******************
     * Like dislike code handeler end here
     **********************************/

	/************************* report comment code start here *************************************/

    private void reportCommentData(final String str_sessionauth,
                                   final String str_sessionpollid, final String str_pollCmtId) {
        // Builds a confirmation dialog from the shared alertdialog_bg layout, using the report
        // explanation text.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        final Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        final Button btn_Cancle = (Button) view.findViewById(R.id.btn_Cancle);
        final TextView txt_dis = (TextView) view.findViewById(R.id.txt_dia);
        txt_dis.setText(mContext.getResources().getString(R.string.report_info_text));

        // The dialog is dismissed before the flag request is sent, so the later success or failure
        // message appears on its own.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                // Flag value "1" is sent with the comment id, auth key and poll id; the reply's
                // status alone chooses the message shown.
                WebServices.flagstatus(str_pollCmtId, str_sessionauth, "1",
                        str_sessionpollid, new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    if (response.getString("status").equals("true")) {
                                        alert.showAlertOne(mContext, "opinion has been successfully reported.");
                                    } else {
                                        alert.showAlertOne(mContext, "opinion has not been reported.");
                                    }
                                } catch (JSONException e) {
                                    // A reply without status is only logged, so the user sees no
                                    // message in that case.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                alert.showAlertOne(mContext, "Slow internet connection. Please wait or try after sometime.");
                            }
                        });
            }
        });
        btn_Cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // The dialog field is set before show and before any button can be tapped, so the
        // listeners above never find it unset.
        dialog = builder.create();
        dialog.show();
    }

	/************************* report comment code end here *************************************/
    private void removeCommentFromList(final OpiniunListChild gchild, final String str_sessionpollid, final String uploadId) {

        // Uses the same dialog layout as the report path, with a fixed delete question in place of
        // the report text.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        final Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        final Button btn_cancel = (Button) view.findViewById(R.id.btn_Cancle);
        final TextView txt_dis = (TextView) view.findViewById(R.id.txt_dia);
        txt_dis.setText("Are you sure you want to delete this comment");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request starts before the dialog closes, and nothing changes in the
                // list until the server answers.
                getDeletedComment(str_sessionpollid, uploadId, gchild);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // This replaces the shared builder and dialog fields, so a report dialog opened later
        // takes them over.
        dialog = builder.create();
        dialog.show();
    }

	/************************* delete comment start here *************************************/

    private void getDeletedComment(final String str_sessionpollid, final String uploadId, final OpiniunListChild gchild) {

        SessionManager sessionmanager = new SessionManager(mContext);

        String sessionauth = sessionmanager.getAuthKey();

        // The literal "mypoll" is sent together with the comment id and poll id.
        WebServices.deleteComment(sessionauth, "mypoll", uploadId,
                str_sessionpollid, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        String status = null;
                        try {
                            System.out.println("response" + response.toString());
                            // get all response JSON into variables
                            status = response.getString("status");
                            String error = response.getString("error");

                            // As in the like handler, failed auth is checked before any error
                            // text, and both stop the removal.
                            boolean auth = response.getBoolean("auth");
                            if (auth == false) {
                                alert.activeSessionCheck(mContext);

                            } else if (!error.equals("")) {
                                alert.showAlertOne(mContext, error);
                            } else {


                                // List.remove(Object) removes the first element equal to gchild,
                                // and does nothing if it is no longer in the list.
                                if (status.equals("true")) {
                                    // Removal is by the comment itself, as an earlier delete may
                                    // have moved it since its row was bound. Rebinding the whole
                                    // list afterwards refreshes the positions held by the
                                    // remaining rows.
                                    opiniunListChildList.remove(gchild);
                                    notifyDataSetChanged();

                                }
                            }

                        } catch (Exception e) {
                        }

                    }

                    // Connection failure leaves the comment in the list and shows the standard
                    // connection message.
                    @Override
                    public void onFailure(Throwable e, String response) {
                        alert.showAlertOne(mContext,mContext.getResources().getString(R.string.ConnectionFailMsg));
                    }

                });
    }

	/************************* delete comment end here *************************************/


}
