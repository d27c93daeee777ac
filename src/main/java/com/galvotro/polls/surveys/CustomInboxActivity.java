/*
 * Renders inbox poll rows: the creator's picture and name, a title with clickable hashtags and
 * links, the posting date, view, vote and comment counts, a cash badge, a commented marker, and up
 * to five attachment previews. getView stores the current poll in the shared polldata field and
 * then calls createattachments, which reads that field, so within one bind the two must run in
 * that order. Tapping the creator picture, a preview or a hashtag starts another activity; hashtag
 * taps arrive through the TagClick callback clickedTag. The commented-poll ids and the preview
 * image URLs are loaded once, in the constructor.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.galvotro.polls.surveys.interfaces.TagClick;
import com.galvotro.polls.surveys.localprefrence.YoupollPrefrences;

import java.util.ArrayList;
import java.util.Random;

public class CustomInboxActivity extends ArrayAdapter<PollClass> implements TagClick {
    /**
     * Static, so one value applies to every adapter instance; it is passed to addClickablePart on
     * each bind.
     */
    public static int hashTagHyperLinkDisabled;
    ChangeToEmojis cte = new ChangeToEmojis();
    AlertDialog.Builder builder;
    AlertDialog dialog;
    SessionManager session;
    Context context;
    Integer pos = 0;
    /**
     * Same list the ArrayAdapter was built with; getView and the picture click listener index it
     * directly by position.
     */
    private ArrayList<PollClass> Listoption;
    /**
     * Poll of the row currently being bound. It is overwritten on every getView call, so a
     * listener that reads it later may see a different row.
     */
    private PollClass polldata;
    private TagSelectingTextview mTagSelectingTextview;
    /**
     * Snapshot taken at construction, so a poll commented on afterward gets no orange marker until
     * a new adapter is created.
     */
    private ArrayList<Integer> commetedPollList;
    private String[] linkPreviewURLArray;

    CustomInboxActivity(Context context, int resourceId,
                        ArrayList<PollClass> items) {
        super(context, resourceId, items);
        Listoption = items;
        this.context = context;
        session = new SessionManager(context);
        mTagSelectingTextview = new TagSelectingTextview();
        commetedPollList = YoupollPrefrences.getCommentedPollIds(context);
        // Pool of image URLs that getRandomImage picks from to make thumbnails for non-image
        // attachments.
        linkPreviewURLArray = context.getResources().getStringArray(R.array.link_preview_url);
    }

    /* private view holder class */
    private class ViewHolder {
        ImageView pic, cash, yellow, orange;
        TextView name, polltitle, date, viewCount, voteCount, commentCount;
        LinearLayout linearlayout;
    }

    @Override
    public View getView(final int _position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and findViewById run only for a new row; a recycled row brings its ViewHolder
        // in the tag. Every view below must therefore be set on every bind, or values from the
        // previous poll stay visible.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.customlistinbox, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_textview);
            holder.polltitle = (TextView) convertView.findViewById(R.id.title_text);
            holder.date = (TextView) convertView.findViewById(R.id.date_text);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic_imageview);
            holder.cash = (ImageView) convertView.findViewById(R.id.cash_image);
            holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.upload_layout);
            holder.yellow = (ImageView) convertView.findViewById(R.id.comment_status_yellow);
            holder.orange = (ImageView) convertView.findViewById(R.id.comment_status_orange);

            holder.viewCount = (TextView) convertView.findViewById(R.id.viewCount);
            holder.voteCount = (TextView) convertView.findViewById(R.id.voteCount);
            holder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);

            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();
        polldata = Listoption.get(_position);
        pos = _position;
        // Load the poll creator's profile picture
        holder.pic.setImageBitmap(null);
        // The bitmap is cleared just before this, so a recycled row doesn't show the previous
        // creator's picture while this one loads.
        WebServices.setImageFromURL(polldata.mprofile, holder.pic);
        holder.pic.setMinimumHeight(50);
        holder.pic.setMinimumWidth(50);
        holder.pic.setTag(_position);

        holder.name.setText(polldata.musername);

        // Decode unicode symbols into emojis
        String title = cte.unescapeString(polldata.mpolltitle);

        // LinkMovementMethod lets taps on the title's clickable spans reach clickedTag. Linkify
        // then turns URLs, email addresses, phone numbers and map addresses in the title into
        // links.
        holder.polltitle.setMovementMethod(LinkMovementMethod.getInstance());
        holder.polltitle.setText(mTagSelectingTextview.addClickablePart(title, this, hashTagHyperLinkDisabled, "#00A99D"), TextView.BufferType.SPANNABLE);
        Linkify.addLinks(holder.polltitle, Linkify.ALL);

        holder.date.setText(polldata.mpostedon);
        // unread polls are highlighted with the colour the server sent (msgcolour stays "" once read)
        convertView.setBackgroundColor(polldata.msgcolour.length() > 0 ? Color.parseColor(polldata.msgcolour) : Color.TRANSPARENT);

        // Set views values
        holder.viewCount.setText(String.valueOf(polldata.getViewCount()));
        // The real vote count appears only when getHidefromvoter() is 1; any other value shows
        // "0".
        if (polldata.getHidefromvoter() == 1) {
            holder.voteCount.setText(String.valueOf(polldata.getVotecount()));
        } else {
            holder.voteCount.setText("0");
        }
        holder.commentCount.setText(String.valueOf(polldata.getCommentCount()));

        // Creating attachment previews based on attacment type
        if (polldata.moptions.isEmpty())
            holder.linearlayout.removeAllViews();
        else
            createattachments(polldata.moptions.size(), holder);
        // Show cash image
        String iscash = String.valueOf(polldata.mcash);
        System.out.println("is cash or not " + iscash);
        // Both flags are compared as text, so a null flag becomes "null" and counts as false.
        String isused = String.valueOf(polldata.miscashused);

        // Cash polls show the badge, with the used-cash icon when miscashused is also true.
        // Non-cash polls set the badge to GONE, which removes it from the layout entirely.
        if (iscash.equals("true")) {
            holder.cash.setVisibility(View.VISIBLE);
            if (isused.equals("true")) {
                holder.cash.setImageResource(R.drawable.cash_used_ic);
            } else {
                holder.cash.setImageResource(R.drawable.cash_ic);
            }
        } else {
            holder.cash.setVisibility(View.GONE);
        }

        // The orange marker is tested against the ids loaded at construction.
        if (commetedPollList.contains(polldata.getPollId())) {
            holder.orange.setVisibility(View.VISIBLE);
        } else {
            holder.orange.setVisibility(View.GONE);
        }


        // Visiting poll creator profile from inbox activity
        holder.pic.setTag(pos);
        // The listener reads the position back from the tag rather than from _position or pos,
        // because later binds overwrite pos. The profile opens only when the session status is
        // "true" and the creator id is above 0.
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (Integer) v.getTag();
                PollClass pollclass = Listoption.get(pos);
                String status;
                status = session.getStatus().toString();
                if (status.equals("true") && pollclass.muserid > 0) {
                    Intent viewprofile = new Intent(context, OtherProfileActivity.class);
                    // The creator id goes through the session instead of the intent, so it has to
                    // be stored before startActivity.
                    session.setOtherid(pollclass.muserid.toString());
                    context.startActivity(viewprofile);
                } else if (status.equals("true")) {

                }
            }
        });


        return convertView;

    }  
    
    /* Add light bordered preview buttons to each poll based on poll attactments created by user*/
    private void createattachments(Integer size, final ViewHolder holder) {
        // Create light bordered custom buttons for polls
        View rowView;
        int height_width = context.getResources().getInteger(R.integer.icon_height_width);
        int height = height_width;
        int width = height_width;
        LinearLayout.LayoutParams lp_thumbnail = new LinearLayout.LayoutParams(height, width);
        int left = 7;
        int top = 1;
        int right = 7;

        lp_thumbnail.setMargins(left, top, right, 0);

        // The poll these previews belong to
        final PollClass poll = polldata;

        // Add limitations so that number of buttons will never exceed 5
        int addedBtnCount = 0;
        int imageLimit = 5;
        // Previews from a recycled row are removed before new ones are added, so a row never
        // accumulates buttons across binds.
        holder.linearlayout.removeAllViews();

        // The loop stops after five recognised attachments; other types neither count nor get
        // added. For example, with options [text, image, image, link, video, audio, pdf], the text
        // is skipped, the two images and the link, video and audio previews are added, and the pdf
        // is never reached.
        for (int i = 0; i < size && addedBtnCount < imageLimit; i++) {
            // Inflating with the container as parent but attachToRoot false gives the row that
            // container's layout params without adding it yet. addView runs only once the
            // thumbnail is found, although the count has already risen by then.
            rowView = LayoutInflater.from(context).inflate(R.layout.rounded_button_image_preview_item, holder.linearlayout, false);

            // Image attachments load their own file from BASE_URL plus filePath, center-cropped to
            // 60×60.
            if (polldata.moptions.get(i).mname.equals("image")) {
                addedBtnCount++;
                ImageView thumnnailButtonPreview = (ImageView) rowView.findViewById(R.id.thumnnailButtonPreview);
                if (thumnnailButtonPreview != null) {
                    Picasso.with(context)
                            .load(WebServices.BASE_URL + polldata.moptions.get(i).filePath)
                            .centerCrop().resize(60, 60)
                            .into(thumnnailButtonPreview);
                    // The thumbnail's view id is replaced with the attachment id so the click
                    // listener can pass it on as the ImageId extra through v.getId().
                    thumnnailButtonPreview.setId(polldata.moptions.get(i).mid);

                    holder.linearlayout.addView(rowView);

                    // View attachment by clicking on preview
                    thumnnailButtonPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // poll is the final copy captured when the preview was built, because
                            // by click time polldata may point at a different row.
                            Intent _intent = new Intent(context, ShowAttachment.class);
                            _intent.putExtra("PollId", poll.mpollid);
                            _intent.putExtra("ImageId", v.getId());
                            context.startActivity(_intent);
                        }
                    });
                }
            } else if (polldata.moptions.get(i).mname.equals("link")) {
                // The link, video, audio and pdf previews differ only in their type icon. Each
                // shows a random image from the preview pool as its thumbnail and opens
                // ShowAttachment with the same extras as images.
                addedBtnCount++;
                ImageView thumnnailButtonPreview = (ImageView) rowView.findViewById(R.id.thumnnailButtonPreview);
                if (thumnnailButtonPreview != null) {
                    Picasso.with(context).load(getRandomImage()).centerCrop().resize(60, 60).into(thumnnailButtonPreview);
                    thumnnailButtonPreview.setId(polldata.moptions.get(i).mid);

                    ImageView attachmentTypeIcon = (ImageView) rowView.findViewById(R.id.attactmentTypeButton);
                    attachmentTypeIcon.setImageResource(R.drawable.link_icm);
                    holder.linearlayout.addView(rowView);

                    // View attachment by clicking on preview
                    thumnnailButtonPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent _intent = new Intent(context, ShowAttachment.class);
                            _intent.putExtra("PollId", poll.mpollid);
                            _intent.putExtra("ImageId", v.getId());
                            context.startActivity(_intent);
                        }
                    });
                }
            } else if (polldata.moptions.get(i).mname.equals("video")) {
                addedBtnCount++;
                ImageView thumnnailButtonPreview = (ImageView) rowView.findViewById(R.id.thumnnailButtonPreview);
                if (thumnnailButtonPreview != null) {
                    Picasso.with(context).load(getRandomImage()).centerCrop().resize(60, 60).into(thumnnailButtonPreview);
                    thumnnailButtonPreview.setId(polldata.moptions.get(i).mid);

                    ImageView attachmentTypeIcon = (ImageView) rowView.findViewById(R.id.attactmentTypeButton);
                    attachmentTypeIcon.setImageResource(R.drawable.avideo);
                    holder.linearlayout.addView(rowView);

                    // View attachment by clicking on preview
                    thumnnailButtonPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent _intent = new Intent(context, ShowAttachment.class);
                            _intent.putExtra("PollId", poll.mpollid);
                            _intent.putExtra("ImageId", v.getId());
                            context.startActivity(_intent);
                        }
                    });
                }
            } else if (polldata.moptions.get(i).mname.equals("audio")) {
                addedBtnCount++;
                ImageView thumnnailButtonPreview = (ImageView) rowView.findViewById(R.id.thumnnailButtonPreview);
                if (thumnnailButtonPreview != null) {
                    Picasso.with(context).load(getRandomImage()).centerCrop().resize(60, 60).into(thumnnailButtonPreview);
                    thumnnailButtonPreview.setId(polldata.moptions.get(i).mid);

                    ImageView attachmentTypeIcon = (ImageView) rowView.findViewById(R.id.attactmentTypeButton);
                    attachmentTypeIcon.setImageResource(R.drawable.audio);
                    holder.linearlayout.addView(rowView);

                    // View attachment by clicking on preview
                    thumnnailButtonPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent _intent = new Intent(context, ShowAttachment.class);
                            _intent.putExtra("PollId", poll.mpollid);
                            _intent.putExtra("ImageId", v.getId());
                            context.startActivity(_intent);
                        }
                    });
                }
            } else if (polldata.moptions.get(i).mname.equals("pdf")) {
                addedBtnCount++;
                ImageView thumnnailButtonPreview = (ImageView) rowView.findViewById(R.id.thumnnailButtonPreview);
                if (thumnnailButtonPreview != null) {
                    Picasso.with(context).load(getRandomImage()).centerCrop().resize(60, 60).into(thumnnailButtonPreview);
                    thumnnailButtonPreview.setId(polldata.moptions.get(i).mid);

                    ImageView attachmentTypeIcon = (ImageView) rowView.findViewById(R.id.attactmentTypeButton);
                    attachmentTypeIcon.setImageResource(R.drawable.apdf);
                    holder.linearlayout.addView(rowView);

                    // View attachment by clicking on preview
                    thumnnailButtonPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent _intent = new Intent(context, ShowAttachment.class);
                            _intent.putExtra("PollId", poll.mpollid);
                            _intent.putExtra("ImageId", v.getId());
                            context.startActivity(_intent);
                        }
                    });
                }
            }

        }

    }

    /**
     * Receives the text of a tapped span. Text containing "#" is split on it: for "#sports" the
     * parts are "" and "sports", so ShowAttachment2 gets the link "sports". Text without "#" goes
     * to ShowAttachment1 instead.
     */
    @Override
    public void clickedTag(final CharSequence charSequence) {
        Intent intent = new Intent(context, ShowAttachment2.class);
        String split[] = charSequence.toString().split("#");
        String tag = "";
        if (split.length > 1) {
            tag = split[0];
            intent.putExtra("link", split[1]);
        } else {
            intent = new Intent(context, ShowAttachment1.class);
            // Prefix a scheme only when the link has none
            CharSequence link = !charSequence.toString().contains("http") && !charSequence.toString().contains("https") ? "http://" + charSequence.toString().trim() : charSequence;
            intent.putExtra("link", link);
        }


        context.startActivity(intent);
    }

    /**
     * Each call creates a new Random and picks a uniform index below the array length. An empty
     * link_preview_url array makes nextInt throw IllegalArgumentException.
     */
    private String getRandomImage() {
        return linkPreviewURLArray[new Random().nextInt(linkPreviewURLArray.length)];
    }
}
