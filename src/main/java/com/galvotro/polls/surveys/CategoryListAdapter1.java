/*
 * Binds a list of PollClass entries into list rows, each showing the poster's picture and name, a
 * title with clickable tags and links, the posting time, view, vote and comment counts, a cash
 * badge, a commented marker and up to five attachment thumbnails. getView finds the row's views
 * and stores the current poll and its attachment container in the polldata and attachmentsLayout
 * fields. It then calls createattachments, which reads those fields, so the two must run in that
 * order for one row at a time. Taps on the avatar, the thumbnails and the title tags start other
 * activities through mcontext. Guests who tap an avatar get the login dialog from alert, whose
 * button handlers share the builder and dialog fields.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.galvotro.polls.surveys.interfaces.TagClick;
import com.galvotro.polls.surveys.localprefrence.YoupollPrefrences;

import java.util.ArrayList;
import java.util.Random;

public class CategoryListAdapter1 extends BaseAdapter implements TagClick {
    Context mcontext;
    /**
     * Static, so all adapter instances share one inflater, and the most recent constructor call
     * sets it; getView uses it to inflate new rows.
     */
    private static LayoutInflater inflater = null;
    /**
     * polldata and attachmentsLayout hold the row being bound; getView sets them and
     * createattachments reads them, so they only hold this row during one getView call.
     */
    private PollClass polldata;
    private LinearLayout attachmentsLayout;
    ChangeToEmojis cte = new ChangeToEmojis();
    Integer pos = 0;
    /**
     * Both are replaced on every alert call, and its button handlers dismiss whatever dialog this
     * field holds when they are tapped.
     */
    AlertDialog.Builder builder;
    AlertDialog dialog;
    private ArrayList<PollClass> Listoption;
    private AppCompatActivity activity;
    private TagSelectingTextview mTagSelectingTextview;
    /**
     * Loaded once in the constructor, so a poll commented on later shows the orange marker only
     * after a new adapter is built.
     */
    private ArrayList<Integer> commetedPollList;
    SessionManager session;
    /**
     * Pool of preview images that getRandomImage picks from for link, video, audio and pdf
     * thumbnails.
     */
    private String[] linkPreviewURLArray;
    ImageView profile;

    /**
     * The adapter keeps a reference to the caller's list rather than a copy, so getCount and
     * getView always read its current contents.
     */
    CategoryListAdapter1(Context context, AppCompatActivity a, ArrayList<PollClass> list) {
        Listoption = list;
        this.activity = a;
        mcontext = context;
        // The inflater comes from the activity rather than from the context argument.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = new SessionManager(context);
        mTagSelectingTextview = new TagSelectingTextview();
        commetedPollList = YoupollPrefrences.getCommentedPollIds(context);
        linkPreviewURLArray = context.getResources().getStringArray(R.array.link_preview_url);

    }

    public int getCount() {
        return Listoption.size();
    }

    /**
     * Returns the position index itself, boxed, not the PollClass at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through convertView, so every visual state is set on both branches of each
     * check (avatar, cash badge, marker, attachments), and nothing from a previous poll survives
     * into the row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.world_listitem, null);
        TextView username = (TextView) vi.findViewById(R.id.poll_username);
        TextView poll_title = (TextView) vi.findViewById(R.id.poll_title);
        TextView postedOn = (TextView) vi.findViewById(R.id.poll_post);
        TextView viewCount = (TextView) vi.findViewById(R.id.viewCount);
        TextView voteCount = (TextView) vi.findViewById(R.id.voteCount);
        TextView commentCount = (TextView) vi.findViewById(R.id.commentCount);
        ImageView cash = (ImageView) vi.findViewById(R.id.poll_cash);
        ImageView greenMesg = (ImageView) vi.findViewById(R.id.comment_status_yellow);
        ImageView orangeMesg = (ImageView) vi.findViewById(R.id.comment_status_orange);
        ImageView profileImage = (ImageView) vi.findViewById(R.id.poll_profileimage);
        attachmentsLayout = (LinearLayout) vi.findViewById(R.id.poll_list_rl2);

        polldata = Listoption.get(position);
        pos = position;
        // Clears the old bitmap so a recycled row does not show the previous poster while the new
        // picture loads.
        profileImage.setImageBitmap(null);

        // A user id of 0 gets a fixed drawable, and a profile path containing profile/nopic.jpg
        // gets another, so only other paths are loaded through WebServices.setImageFromURL.
        if (polldata.muserid == 0) {
            profileImage.setImageResource(R.drawable.anonymus_default);
        } else {
            if (polldata.mprofile.contains("profile/nopic.jpg")) {
                profileImage.setImageResource(R.drawable.no_profile_pic);
            } else {
                WebServices.setImageFromURL(polldata.mprofile, profileImage);

            }
        }

        profileImage.setMinimumHeight(50);
        profileImage.setMinimumWidth(50);
        // Reads the poll through the captured final position, not polldata, because by the time of
        // the tap polldata holds whichever row was bound last. A logged-in user (status "true")
        // who taps a poster with an id above 0 opens MyPollActivity when the id is their own, and
        // OtherProfileActivity otherwise. A logged-out user gets alert(), and a logged-in tap on
        // id 0 does nothing.
        profileImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pos = (Integer) v.getTag();
                PollClass pc = Listoption.get(position);
                String status = session.getStatus().toString();
                if (status.equals("true") && pc.muserid > 0) {
                    if (pc.muserid == Integer.parseInt(session.getUserid())) {
                        Intent i = new Intent(mcontext, MyPollActivity.class);
                        // The target user id is passed through the session, not as an intent
                        // extra, and it is stored before startActivity.
                        session.setOtherid(pc.muserid.toString());
                        mcontext.startActivity(i);
                    } else {
                        Intent i = new Intent(mcontext, OtherProfileActivity.class);
                        session.setOtherid(pc.muserid.toString());
                        mcontext.startActivity(i);
                    }
                } else if (!status.equals("true")) {
                    alert();
                }

            }
        });

        // String.valueOf makes the checks match "true" whether the field holds a Boolean or a
        // String; any other value, including null (which becomes "null"), hides the badge.
        String iscash = String.valueOf(polldata.mcash);
        String iscashused = String.valueOf(polldata.miscashused);

        if (iscash.equals("true")) {
            cash.setVisibility(View.VISIBLE);
            if (iscashused.equals("true")) {
                cash.setImageResource(R.drawable.cash_used_ic);
            } else {
                cash.setImageResource(R.drawable.cash_ic);
            }

        } else {
            cash.setVisibility(View.GONE);
        }
        username.setText(polldata.musername);

        String pTitle = cte.unescapeString(polldata.mpolltitle);
        // A LinkMovementMethod is needed for the clickable spans from addClickablePart and Linkify
        // to receive taps.
        poll_title.setMovementMethod(LinkMovementMethod.getInstance());
        // Passing this makes tag taps call clickedTag; the flag and colour decide how the hashtag
        // spans are drawn.
        poll_title.setText(mTagSelectingTextview.addClickablePart(pTitle, this, Constants.hashTagHyperLinkDisabled, "#00A99D"), TextView.BufferType.SPANNABLE);
        // Linkify runs after setText so that it adds web, email, phone and map links to the text
        // that already holds the tag spans.
        Linkify.addLinks(poll_title, Linkify.ALL);

        postedOn.setText(String.format(" %s", polldata.mpostedon));
        viewCount.setText(String.valueOf(polldata.getViewCount()));
        // The real vote count is shown only when getHidefromvoter() returns 1; any other value
        // shows "0".
        if (polldata.getHidefromvoter() == 1) {
            voteCount.setText(String.valueOf(polldata.getVotecount()));
        } else {
            voteCount.setText("0");
        }
        commentCount.setText(String.valueOf(polldata.getCommentCount()));
        // An empty option list still clears the container, so a recycled row does not keep the
        // previous poll's thumbnails; createattachments clears it itself.
        if (polldata.moptions.isEmpty()) {
            attachmentsLayout.removeAllViews();
        } else {
            createattachments(polldata.moptions.size());
        }

        String msgcolour = polldata.msgcolour;
        // The orange marker appears when this poll's id is among the commented ids loaded at
        // construction.
        if (commetedPollList.contains(polldata.getPollId())) {
            orangeMesg.setVisibility(View.VISIBLE);
        } else {
            orangeMesg.setVisibility(View.GONE);
        }

        return vi;
    }


    /**
     * Fills attachmentsLayout with up to five attachment previews of polldata; call only after
     * getView has set polldata and attachmentsLayout.
     */
    private void createattachments(Integer size) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.getResources().getInteger(R.integer.icon_height_width), activity.getResources().getInteger(R.integer.icon_height_width));
        params.setMargins(7, 1, 7, 0);
        // Keep the poll of this row for the click handlers below.
        final PollClass poll = polldata;
        // Counts only the recognized kinds (image, link, video, audio, pdf), and any other name is
        // skipped without using a slot. For example, the names pdf, doc, image, image, link,
        // video, audio give pdf 1, doc skipped, image 2, image 3, link 4, video 5, and then the
        // loop breaks before audio.
        int shown = 0;
        attachmentsLayout.removeAllViews();
        // size is moptions.size() from getView, so f indexes polldata.moptions directly.
        for (int f = 0; f < size; f++) {
            // Shows at most five attachment previews.
            if (shown >= 5) {
                break;
            }
            // Inflated against attachmentsLayout without attaching so its layout params apply; each
            // branch adds the view itself.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.rounded_button_image_preview_item, attachmentsLayout, false);
            String key = polldata.moptions.get(f).mname;
            if (key.equals("image")) {
                shown = shown + 1;
                ImageView mThumnailImage = (ImageView) view.findViewById(R.id.thumnnailButtonPreview);
                ImageView attachmentType = (ImageView) view.findViewById(R.id.attactmentTypeButton);

                // Image thumbnails hide the type badge, since the picture itself is the preview.
                attachmentType.setVisibility(View.GONE);

                // The thumbnail is the attachment's own file at WebServices.BASE_URL plus
                // filePath, center-cropped to 60 by 60.
                Picasso.with(mcontext)
                        .load(WebServices.BASE_URL + polldata.moptions.get(f).filePath)
                        .centerCrop()
                        .resize(60, 60)
                        .into(mThumnailImage);

                // The attachment id is stored as the view id, and the click handler reads it back
                // through v.getId() as the "ImageId" extra.
                mThumnailImage.setId(polldata.moptions.get(f).mid);
                attachmentsLayout.addView(view);
                // Every kind opens ShowAttachment with the same PollId and ImageId extras, and the
                // branches differ only in the thumbnail and the badge.
                mThumnailImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(mcontext, ShowAttachment.class);
                        intent.putExtra("PollId", poll.mpollid);
                        intent.putExtra("ImageId", v.getId());
                        mcontext.startActivity(intent);
                    }
                });
            } else if (key.equals("link")) {
                shown = shown + 1;
                ImageView mThumnailImage = (ImageView) view.findViewById(R.id.thumnnailButtonPreview);
                NameIdClass option = polldata.moptions.get(f);
                if (mThumnailImage != null) {

                    // The non-image kinds show a random picture from the preview pool, so the same
                    // row can show a different thumbnail each time it is bound.
                    String imagePath = getRandomImage();
                    Picasso.with(mcontext)
                            .load(imagePath)
                            .centerCrop()
                            .resize(60, 60)
                            .into(mThumnailImage);
                    ImageView attachmentType = (ImageView) view.findViewById(R.id.attactmentTypeButton);
                    // The non-image kinds leave the badge as inflated and set its drawable to mark
                    // the kind: link here, then video, audio and pdf in the branches below.
                    attachmentType.setImageResource(R.drawable.answerlink);
                    mThumnailImage.setId(option.mid);
                    attachmentsLayout.addView(view);

                    mThumnailImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(mcontext, ShowAttachment.class);
                            intent.putExtra("PollId", poll.mpollid);
                            intent.putExtra("ImageId", v.getId());
                            mcontext.startActivity(intent);
                        }
                    });
                }
            } else if (key.equals("video")) {
                shown = shown + 1;
                ImageView mThumnailImage = (ImageView) view.findViewById(R.id.thumnnailButtonPreview);

                String imagePath = getRandomImage();
                Picasso.with(mcontext)
                        .load(imagePath)
                        .centerCrop()
                        .resize(60, 60)
                        .into(mThumnailImage);

                ImageView attachmentType = (ImageView) view.findViewById(R.id.attactmentTypeButton);
                attachmentType.setImageResource(R.drawable.avideo);
                mThumnailImage.setId(polldata.moptions.get(f).mid);
                attachmentsLayout.addView(view);
                mThumnailImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(mcontext, ShowAttachment.class);
                        intent.putExtra("PollId", poll.mpollid);
                        intent.putExtra("ImageId", v.getId());
                        mcontext.startActivity(intent);
                    }
                });

            } else if (key.equals("audio")) {
                shown = shown + 1;
                ImageView mThumnailImage = (ImageView) view.findViewById(R.id.thumnnailButtonPreview);
                String imagePath = getRandomImage();
                Picasso.with(mcontext)
                        .load(imagePath)
                        .centerCrop()
                        .resize(60, 60)
                        .into(mThumnailImage);

                ImageView attachmentType = (ImageView) view.findViewById(R.id.attactmentTypeButton);
                attachmentType.setImageResource(R.drawable.audio);
                mThumnailImage.setId(polldata.moptions.get(f).mid);
                attachmentsLayout.addView(view);
                mThumnailImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(mcontext, ShowAttachment.class);
                        intent.putExtra("PollId", poll.mpollid);
                        intent.putExtra("ImageId", v.getId());
                        mcontext.startActivity(intent);
                    }
                });

            } else if (key.equals("pdf")) {
                shown = shown + 1;
                ImageView mThumnailImage = (ImageView) view.findViewById(R.id.thumnnailButtonPreview);

                String imagePath = getRandomImage();
                Picasso.with(mcontext)
                        .load(imagePath)
                        .centerCrop()
                        .resize(60, 60)
                        .into(mThumnailImage);

                ImageView attachmentType = (ImageView) view.findViewById(R.id.attactmentTypeButton);
                attachmentType.setImageResource(R.drawable.apdf);
                mThumnailImage.setId(polldata.moptions.get(f).mid);
                attachmentsLayout.addView(view);
                mThumnailImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(mcontext, ShowAttachment.class);
                        intent.putExtra("PollId", poll.mpollid);
                        intent.putExtra("ImageId", v.getId());
                        mcontext.startActivity(intent);
                    }
                });

            }


        }

    }

    /**
     * Builds and shows a new login prompt on each call. Yes dismisses it and opens LoginActivity,
     * and Cancel only dismisses it.
     */
    public void alert() {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(mcontext);
        builder.setView(view);
        Button btn_ok = (Button) view.findViewById(R.id.btn_yes);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_Cancle);
        TextView txt_dia = (TextView) view.findViewById(R.id.txt_dia);
        txt_dia.setText("Please login or register with Votely to continue further.\n Press 'Yes' to login.");
        btn_ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
                Intent i = new Intent(mcontext, LoginActivity.class);
                mcontext.startActivity(i);
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        // dialog is assigned here, before show, so it is set by the time either button can be
        // tapped.
        dialog = builder.create();
        dialog.show();
    }

    public void clickedTag(CharSequence tag) {
        Intent i = new Intent(mcontext, ShowAttachment2.class);
        String[] parts = tag.toString().split("#");
        if (parts.length > 1) {
            String prefix = parts[0],
                    link = parts[1];
            i.putExtra("link", link);
        } else {

            i = new Intent(mcontext, ShowAttachment1.class);
            // Prefix a scheme only when the link has none.
            CharSequence link = !tag.toString().contains("http") ? "http://" + tag.toString().trim() : tag;
            i.putExtra("link", link);
        }
        mcontext.startActivity(i);
    }

    /**
     * A new Random on each call picks a uniform index into the preview pool.
     */
    private String getRandomImage() {
        return linkPreviewURLArray[new Random().nextInt(linkPreviewURLArray.length)];
    }
}
