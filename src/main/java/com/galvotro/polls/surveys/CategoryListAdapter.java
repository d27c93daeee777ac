/*
 * Binds each PollClass in the list to a world_listitem row for an Android list, showing the
 * poster, the title with clickable hashtags and links, the counts, a cash badge and up to five
 * attachment thumbnails. getView writes the shared fields polldata, pos and attachmentsLayout for
 * the row it is binding, then calls createattachments, which reads those same fields.
 * createattachments must therefore run inside that getView call, before another row is bound. A
 * tap on the profile picture opens a profile screen when the session reports a login, and
 * otherwise shows the login prompt built by alert(). Taps on title hashtags come back through
 * clickedTag, which chooses one of two attachment screens.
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

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements TagClick so that the spans built by TagSelectingTextview in getView call back into
 * clickedTag with the tapped text.
 */
public class CategoryListAdapter extends BaseAdapter implements TagClick {
    ChangeToEmojis cte = new ChangeToEmojis();

    /**
     * builder and dialog hold only the latest login prompt; the button listeners in alert dismiss
     * whatever dialog refers to when they are tapped.
     */
    AlertDialog.Builder builder;
    AlertDialog dialog;
    ImageView[] attachment;
    Context mcontext;
    /**
     * Overwritten by each getView and by each profile click, so it only reflects the last of those
     * calls.
     */
    Integer pos = 0;

    ImageView profile;
    SessionManager session;

    /**
     * Static, so each constructor call replaces the inflater for every instance of this adapter.
     */
    private static LayoutInflater inflater = null;
    /**
     * The constructor stores the caller's list reference, and getCount and getView read it
     * directly.
     */
    private ArrayList<PollClass> Listoption;

    private AppCompatActivity activity;
    private PollClass polldata;
    private String[] linkPreviewURLArray;
    private TagSelectingTextview mTagSelectingTextview;
    private LinearLayout attachmentsLayout;

    CategoryListAdapter(final Context context, final AppCompatActivity a, final ArrayList<PollClass> poll) {
        /********** Take passed values **********/
        Listoption = poll;
        activity = a;
        mcontext = context;

        /***********
         * Layout inflator to call external xml layout ()
         ***********/
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        session = new SessionManager(mcontext);
        mTagSelectingTextview = new TagSelectingTextview();

        // getRandomImage draws the thumbnail URLs for link, video, audio and pdf attachments from
        // this array.
        linkPreviewURLArray = context.getResources().getStringArray(R.array.link_preview_url);
    }

    @Override
    public int getCount() {
        return Listoption.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the PollClass at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows arrive with the previous poll's content, so every widget below is reset
        // for the current position.
        if (view == null)
            view = inflater.inflate(R.layout.world_listitem, null);

        TextView textTitle = (TextView) view.findViewById(R.id.poll_username);
        TextView pollText = (TextView) view.findViewById(R.id.poll_title);
        TextView postedby = (TextView) view.findViewById(R.id.poll_post);
        TextView viewCount = (TextView) view.findViewById(R.id.viewCount);
        TextView showVoteCount = (TextView) view.findViewById(R.id.voteCount);
        TextView commentCount = (TextView) view.findViewById(R.id.commentCount);
        ImageView cashIcon = (ImageView) view.findViewById(R.id.poll_cash);

        ImageView profileimage = (ImageView) view.findViewById(R.id.poll_profileimage);

        attachmentsLayout = view.findViewById(R.id.poll_list_rl2);

        // polldata, pos and attachmentsLayout describe only the most recently bound row, so click
        // listeners must not read them later.
        polldata = Listoption.get(position);
        pos = position;

        // Clears the previous poster's picture so that a recycled row does not keep showing it.
        profileimage.setImageBitmap(null);
        // Anonymous posters get a local placeholder instead of a fetch; the name match ignores
        // case.
        if (polldata.musername.equalsIgnoreCase("Anonymous")) {
            profileimage.setImageResource(R.drawable.anonymus_default);
        } else {
            WebServices.setImageFromURL(polldata.mprofile,
                    profileimage);
        }
        profileimage.setMinimumHeight(50);
        profileimage.setMinimumWidth(50);

        // Stores the position in the view tag so the listener reads this row's index at click time
        // instead of the shared pos field.
        profileimage.setTag(position);
        profileimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (Integer) v.getTag();

                PollClass poll = new PollClass();
                poll = Listoption.get(pos);
                // Only the exact string "true" counts as logged in; any other status shows the
                // login prompt.
                String loginStatus = session.getStatus().toString();
                if (loginStatus.equals("true")) {
                    // A user id of 0 or less does nothing, even when logged in. The session id
                    // must be numeric, because Integer.parseInt throws NumberFormatException
                    // otherwise.
                    if (poll.muserid > 0) {
                        // A match with the session's own id opens MyPollActivity, and any other id
                        // opens OtherProfileActivity. Both branches save the id with setOtherid
                        // before starting the screen.
                        if (poll.muserid == Integer.parseInt(session
                                .getUserid())) {
                            Intent ui = new Intent(mcontext,
                                    MyPollActivity.class);
                            session.setOtherid(poll.muserid.toString());
                            mcontext.startActivity(ui);
                        } else {
                            Intent ui = new Intent(mcontext,
                                    OtherProfileActivity.class);
                            session.setOtherid(poll.muserid.toString());
                            mcontext.startActivity(ui);
                        }
                    }
                }
                else {
                    alert();
                }
            }
        });

        // The values are compared as strings, so only a value whose text is "true" shows the
        // badge; a null mcash becomes "null" and hides it.
        String iscash = String.valueOf(polldata.mcash);
        String iscashused = String.valueOf(polldata.miscashused);
        if (iscash.equals("true")) {
            cashIcon.setVisibility(View.VISIBLE);
            if (iscashused.equals("true"))
                cashIcon.setImageResource(R.drawable.cash_used_ic);
            else
                cashIcon.setImageResource(R.drawable.cash_ic);

        } else
            cashIcon.setVisibility(View.GONE);

        textTitle.setText(polldata.musername);

        String pollDisTitle = cte.unescapeString(polldata.mpolltitle);

        // LinkMovementMethod lets taps reach the spans. Linkify runs after the hashtag spans are
        // set, so detected links are added on top of the clickable hashtags.
        pollText.setMovementMethod(LinkMovementMethod.getInstance());
        pollText.setText(mTagSelectingTextview.addClickablePart(pollDisTitle, this, Constants.hashTagHyperLinkDisabled, "#00A99D"), TextView.BufferType.SPANNABLE);
        Linkify.addLinks(pollText, Linkify.ALL);

        postedby.setText(String.format("%s", polldata.mpostedon));
        viewCount.setText(String.valueOf(polldata.getViewCount()));

        // The real vote count is shown only when getHidefromvoter() returns 1; any other value
        // displays "0".
        if(polldata.getHidefromvoter() == 1){
            showVoteCount.setText(String.valueOf(polldata.getVotecount()));
        }else{
            showVoteCount.setText("0");
        }

        commentCount.setText(String.valueOf(polldata.getCommentCount()));
        // With no options, the thumbnails left by a recycled row are cleared; otherwise
        // createattachments rebuilds them.
        if (polldata.moptions.isEmpty()) {
            attachmentsLayout.removeAllViews();
        } else {
            createattachments(polldata.moptions.size());
        }

        return view;
    }

    /**
     * Walks the options of polldata in order and adds one preview item for each image, link,
     * video, audio or pdf entry, stopping once five have been added. Any other type is inflated
     * but neither added nor counted. Example: with seven options where only the second is "doc",
     * options 1, 3, 4, 5 and 6 are shown, and the loop breaks before the seventh.
     */
    private void createattachments(Integer optionCount) {

        // Width and height both come from the icon_height_width integer resource. These
        // LayoutParams values and the margins are raw pixels.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(activity.getResources().getInteger(R.integer.icon_height_width), activity.getResources().getInteger(R.integer.icon_height_width));
        linearLayoutParams.setMargins(7, 1, 7, 0);

        // Clears the thumbnails of the previous binding before rebuilding, so a recycled row does
        // not accumulate items.
        attachmentsLayout.removeAllViews();

        // polldata follows the last bound row, so the listeners keep this row's poll
        final PollClass rowPoll = polldata;

        // at most five known attachments are previewed
        int shown = 0;
        int optionIndex = 0;
        while (optionIndex < optionCount) {
            if (shown >= 5) {
                break;
            }
            // Inflated against attachmentsLayout without attaching, so the parent's layout params
            // apply; the view is added only for a known type.
            View rowView = LayoutInflater.from(mcontext).inflate(R.layout.rounded_button_image_preview_item, attachmentsLayout, false);
            // The type match is case-sensitive, so "Image" falls through every branch and is
            // skipped.
            String type = polldata.moptions.get(optionIndex).mname;

            if (type.equals("image")) {
                shown++;

                ImageView imageView;
                imageView = rowView.findViewById(R.id.thumnnailButtonPreview);
                ImageView attachmentType = rowView.findViewById(R.id.attactmentTypeButton);
                attachmentType.setVisibility(View.GONE);

                // Only image attachments load their own file, which is the server BASE_URL plus
                // filePath, center-cropped to 60x60. The other types use a random preview plus a
                // type badge.
                Picasso.with(mcontext).load(WebServices.BASE_URL + polldata.moptions.get(optionIndex).filePath)
                        .centerCrop().resize(60, 60).into(imageView);
                // The view id carries the attachment's mid, and the click listener sends it as
                // ImageId through v.getId().
                imageView.setId(polldata.moptions.get(optionIndex).mid);


                attachmentsLayout.addView(rowView);

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // rowPoll, not polldata, supplies PollId, so a later getView cannot change
                        // which poll this thumbnail opens.
                        Intent ui = new Intent(mcontext, ShowAttachment.class);
                        ui.putExtra("PollId", rowPoll.mpollid);
                        ui.putExtra("ImageId", v.getId());
                        mcontext.startActivity(ui);

                    }
                });

            } else if (type.equals("link")) {
                shown++;

                ImageView imageView;
                imageView = rowView.findViewById(R.id.thumnnailButtonPreview);

                NameIdClass nameIdClass = polldata.moptions.get(optionIndex);

                // Unlike the other branches, a link item is added only when the layout provides
                // the thumbnail view.
                if (imageView != null) {
                    Picasso.with(mcontext).load(getRandomImage()).centerCrop().resize(60, 60).into(imageView);
                    ImageView attachmentType = rowView.findViewById(R.id.attactmentTypeButton);
                    attachmentType.setImageResource(R.drawable.answerlink);

                    imageView.setId(nameIdClass.mid);
                    attachmentsLayout.addView(rowView);

                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent ui = new Intent(mcontext, ShowAttachment.class);
                            ui.putExtra("PollId", rowPoll.mpollid);
                            ui.putExtra("ImageId", v.getId());
                            mcontext.startActivity(ui);
                        }
                    });
                }

            } else if (type.equals("video")) {
                // Video, audio and pdf items follow the same steps as links and differ only in the
                // badge drawable.
                shown++;
                ImageView imageView;
                imageView = rowView.findViewById(R.id.thumnnailButtonPreview);
                Picasso.with(mcontext).load(getRandomImage()).centerCrop().resize(60, 60).into(imageView);
                ImageView attachmentType = rowView.findViewById(R.id.attactmentTypeButton);
                attachmentType.setImageResource(R.drawable.avideo);

                imageView.setId(polldata.moptions.get(optionIndex).mid);
                attachmentsLayout.addView(rowView);

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent ui = new Intent(mcontext, ShowAttachment.class);
                        ui.putExtra("PollId", rowPoll.mpollid);
                        ui.putExtra("ImageId", v.getId());
                        mcontext.startActivity(ui);
                    }
                });
            } else if (type.equals("audio")) {
                shown++;
                ImageView imageView;
                imageView = rowView.findViewById(R.id.thumnnailButtonPreview);
                Picasso.with(mcontext).load(getRandomImage()).centerCrop().resize(60, 60).into(imageView);
                ImageView attachmentType = rowView.findViewById(R.id.attactmentTypeButton);
                attachmentType.setImageResource(R.drawable.audio);

                imageView.setId(polldata.moptions.get(optionIndex).mid);
                attachmentsLayout.addView(rowView);

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent ui = new Intent(mcontext, ShowAttachment.class);
                        ui.putExtra("PollId", rowPoll.mpollid);
                        ui.putExtra("ImageId", v.getId());
                        mcontext.startActivity(ui);
                    }
                });
            } else if (type.equals("pdf")) {
                shown++;

                ImageView imageView;
                imageView = rowView.findViewById(R.id.thumnnailButtonPreview);
                Picasso.with(mcontext).load(getRandomImage()).centerCrop().resize(60, 60).into(imageView);
                ImageView attachmentType = rowView.findViewById(R.id.attactmentTypeButton);
                attachmentType.setImageResource(R.drawable.apdf);

                imageView.setId(polldata.moptions.get(optionIndex).mid);
                attachmentsLayout.addView(rowView);

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent ui = new Intent(mcontext, ShowAttachment.class);
                        ui.putExtra("PollId", rowPoll.mpollid);
                        ui.putExtra("ImageId", v.getId());
                        mcontext.startActivity(ui);
                    }
                });
            }
            optionIndex++;
        }

    }

    /**
     * Builds a new login prompt on each call and stores it in dialog before the buttons can be
     * tapped. Yes dismisses the prompt and opens LoginActivity, and Cancel only dismisses it.
     */
    public void alert() {

        View rowView = LayoutInflater.from(mcontext).inflate(R.layout.alertdialog_bg, null);

        builder = new AlertDialog.Builder(mcontext);
        builder.setView(rowView);

        Button yes = (Button) rowView.findViewById(R.id.btn_yes);
        Button cancel = (Button) rowView.findViewById(R.id.btn_Cancle);
        TextView message = (TextView) rowView.findViewById(R.id.txt_dia);
        message.setText("Please login or register with VoteNest to continue further.\n Press 'Yes' to login.");
        yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                Intent ui = new Intent(mcontext, LoginActivity.class);
                mcontext.startActivity(ui);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();

        dialog.show();

    }

    @Override
    public void clickedTag(CharSequence tag) {
        Intent ui = new Intent(mcontext, ShowAttachment2.class);
        String [] parts = tag.toString().split("#");
        if(parts.length > 1){
            String url = parts[0];
            ui.putExtra("link", parts[1]);
        }else{
            ui = new Intent(mcontext, ShowAttachment1.class);
            tag = tag.toString().contains("http") || tag.toString().contains("https") ? tag : ("http://"+ tag.toString().trim());
            ui.putExtra("link", tag);
        }
        mcontext.startActivity(ui);
    }

    /**
     * Creates a new Random on each call. The resource array must not be empty, because nextInt(0)
     * throws IllegalArgumentException.
     */
    private String getRandomImage() {
        Random random = new Random();
        int randomIndex = random.nextInt(linkPreviewURLArray.length);
        return linkPreviewURLArray[randomIndex];
    }
}
