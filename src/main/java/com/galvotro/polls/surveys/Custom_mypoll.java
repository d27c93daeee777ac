/*
 * Binds each poll in the list to a row showing its title, description, counts, cash badge and up
 * to five attachment thumbnails. getView reads a row's widgets, fills them from the poll, and then
 * hands the row's attachment strip to createattachments through the attachmentsLayout field. That
 * field must be set before createattachments runs. Tapping a thumbnail opens ShowAttachment with
 * the poll and attachment ids. Tapping a tag in the title comes back through clickedTag, which
 * opens ShowAttachment2 with the link.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.galvotro.polls.surveys.interfaces.TagClick;
import com.galvotro.polls.surveys.localprefrence.YoupollPrefrences;

import java.util.ArrayList;
import java.util.Random;

public class Custom_mypoll extends BaseAdapter implements TagClick {
	
	ImageView[] attachment;
	private LinearLayout attachmentsLayout;
	/**
	 * Static, so all instances share it, and each new adapter replaces it with an inflater from
	 * its own context.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Never changed in the shown code, so every title is built with this same value passed to
	 * addClickablePart.
	 */
	private static int hashTagHyperLinkDisabled = 0;
	ChangeToEmojis cte = new ChangeToEmojis();
    Context mcontext;
	private AppCompatActivity activity;
	private ArrayList<RowItem_myPoll> Listoption;
	private ArrayList<Integer> commetedPollList;
	private TagSelectingTextview mTagSelectingTextview;

	/**
	 * Pool of thumbnail URLs for non-image attachments; getRandomImage picks from it.
	 */
	private String[] linkPreviewURLArray;
	public Custom_mypoll(Context context, AppCompatActivity acivity, ArrayList<RowItem_myPoll> item)    // constructor
	{

		Listoption = item;
		activity = acivity;
		mcontext = context;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTagSelectingTextview = new TagSelectingTextview();
		// Snapshot taken once at construction, so polls commented on later are not marked until a
		// new adapter is built.
		commetedPollList = YoupollPrefrences.getCommentedPollIds(mcontext);
		linkPreviewURLArray = context.getResources().getStringArray(R.array.link_preview_url);


	}

	@Override
	public int getCount() {
		return Listoption.size();
	}

	/**
	 * Returns the position itself rather than the RowItem_myPoll; callers wanting the poll must
	 * index Listoption.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Reuses a recycled row when one is offered. Every widget below is therefore reset on
		// every call, so no state from a previously bound poll survives.
		if (convertView == null)
			vi = inflater.inflate(R.layout.mypoll_listitem, null);

		TextView mypolls_title = (TextView) vi.findViewById(R.id.mypolls_title);
		TextView mypolls_description = (TextView) vi
				.findViewById(R.id.mypolls_description);
		ImageView mypolls_cash = (ImageView) vi.findViewById(R.id.mypolls_cash);
		ImageView comment_status_yellow = (ImageView) vi.findViewById(R.id.comment_status_yellow);
		ImageView comment_status_orange = (ImageView) vi.findViewById(R.id.comment_status_orange);
		// Must be assigned before createattachments runs, because that method adds its thumbnails
		// to whatever this field holds at call time.
		attachmentsLayout = (LinearLayout) vi.findViewById(R.id.mypolls_list_rl2);
		final RowItem_myPoll polldata = Listoption.get(position);
		TextView viewCount = (TextView) vi.findViewById(R.id.viewCount);
		TextView votecount = (TextView) vi.findViewById(R.id.voteCount);
		TextView commentCount = (TextView) vi.findViewById(R.id.commentCount);

		viewCount.setText(String.valueOf(polldata.getViewCount()));
		// Shows the real vote count only when this flag equals 1; any other value shows "0".
		if (polldata.getHidefromvoter() == 1) {
			votecount.setText(String.valueOf(polldata.getVotecount()));
		} else {
			votecount.setText("0");
		}
		commentCount.setText(String.valueOf(polldata.getCommentCount()));
		if (commetedPollList.contains(polldata.getPollId())) {
			comment_status_orange.setVisibility(View.VISIBLE);
		}else {

			comment_status_orange.setVisibility(View.GONE);
		}

		String polltitle = cte.unescapeString(polldata.getPolltitle());

		mypolls_title.setMovementMethod(LinkMovementMethod.getInstance());

		// Passing this adapter as the TagClick routes taps on tag spans to clickedTag. SPANNABLE
		// keeps the returned spans editable so Linkify can add URL spans to the same text next.
		mypolls_title.setText(mTagSelectingTextview.addClickablePart(polltitle,  Custom_mypoll.this,hashTagHyperLinkDisabled, "#00A99D"), TextView.BufferType.SPANNABLE);

		Linkify.addLinks(mypolls_title, Linkify.ALL);
		mypolls_description.setText(polldata.getPollDesc());
		
		// Compares the string form of each value with "true", so the badge appears only when
		// getCash renders as exactly "true". The used icon is chosen the same way.
		String Cash = String.valueOf(polldata.getCash());
		String CashUsed = String.valueOf(polldata.getIsCashUsed());
		
		if(Cash.equals("true")){
			
			mypolls_cash.setVisibility(View.VISIBLE);
			if(CashUsed.equals("true")){
				mypolls_cash.setImageResource(R.drawable.cash_used_ic);
			}else{
				mypolls_cash.setImageResource(R.drawable.cash_ic);
			}
			
			
		}else{
			mypolls_cash.setVisibility(View.GONE);
		}
		
		// Clearing is needed even with no attachments, since a recycled row may still hold
		// thumbnails from an earlier poll.
		if (polldata.moptions.isEmpty()) {

			attachmentsLayout.removeAllViews();

		} else {

			createattachments(polldata);

		}

		return vi;
	}

	/**
	 * Adds one thumbnail per recognized attachment type (image, link, video, audio, pdf), stopping
	 * after five. Unrecognized types do not count toward the limit. For example, types [image,
	 * doc, link, link, video, audio, pdf] show image, link, link, video and audio; doc is skipped
	 * and pdf is past the limit.
	 */
	private void createattachments(final RowItem_myPoll polldata) {
		int attacmentcount = 0;


		double wid = activity.getResources().getInteger(R.integer.icon_height_width);
		double hgt = activity.getResources().getInteger(R.integer.icon_height_width);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)wid, (int)hgt);
		params.setMargins(7, 1, 7, 0);
		attachmentsLayout.removeAllViews();
		for (int r = 0; r < polldata.moptions.size(); r++) {

			
			if (attacmentcount < 5) {

				// Inflated for every option while under the limit, but attached to the strip only
				// inside a matching type branch.
				View child = LayoutInflater.from(mcontext).inflate(R.layout.rounded_button_image_preview_item, attachmentsLayout, false);
				final String attachmentType = polldata.moptions.get(r).mname;
				if(attachmentType.equals("image")){
					attacmentcount++;
					ImageView thumnnailButton = (ImageView) child.findViewById(R.id.thumnnailButtonPreview);
					if (thumnnailButton != null) {
						// Image attachments load their own file from the server, cropped to 60x60.
						// The other types below load a random preview from linkPreviewURLArray
						// instead.
						Picasso.with(mcontext).load(WebServices.BASE_URL + polldata.moptions.get(r).filePath).centerCrop().resize(60,60).into(thumnnailButton);
						// The view id carries the attachment id, so the click handler recovers it
						// through view.getId() and sends it as ImageId.
						thumnnailButton.setId(polldata.moptions.get(r).mid);
						attachmentsLayout.addView(child);
						thumnnailButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent intent = new Intent(mcontext,ShowAttachment.class);
								intent.putExtra("PollId", polldata.mpollid);
								intent.putExtra("ImageId", view.getId());
								// Only image attachments add CallingActivity; the other branches
								// send just PollId and ImageId.
								intent.putExtra("CallingActivity", "mypoll");
								mcontext.startActivity(intent);
							}
						});
					}
				}else if(attachmentType.equals("link")){
					attacmentcount++;
					ImageView thumnnailButton = (ImageView) child.findViewById(R.id.thumnnailButtonPreview);
					if (thumnnailButton != null) {
						Picasso.with(mcontext).load(getRandomImage()).centerCrop().resize(60,60).into(thumnnailButton);
						thumnnailButton.setId(polldata.moptions.get(r).mid);
						ImageView attactmentTypeButton = (ImageView) child.findViewById(R.id.attactmentTypeButton);
						attactmentTypeButton.setImageResource(R.drawable.answerlink);
						attachmentsLayout.addView(child);
						thumnnailButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent intent = new Intent(mcontext,ShowAttachment.class);
								intent.putExtra("PollId", polldata.mpollid);
								intent.putExtra("ImageId", view.getId());
								mcontext.startActivity(intent);
							}
						});
					}
				}else if(attachmentType.equals("video")){
					attacmentcount++;
					ImageView thumnnailButton = (ImageView) child.findViewById(R.id.thumnnailButtonPreview);
					if (thumnnailButton != null) {
						Picasso.with(mcontext).load(getRandomImage()).centerCrop().resize(60,60).into(thumnnailButton);
						thumnnailButton.setId(polldata.moptions.get(r).mid);
						ImageView attactmentTypeButton = (ImageView) child.findViewById(R.id.attactmentTypeButton);
						attactmentTypeButton.setImageResource(R.drawable.avideo);
						attachmentsLayout.addView(child);
						thumnnailButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent intent = new Intent(mcontext,ShowAttachment.class);
								intent.putExtra("PollId", polldata.mpollid);
								intent.putExtra("ImageId", view.getId());
								mcontext.startActivity(intent);
							}
						});
					}
				}else if(attachmentType.equals("audio")){
					attacmentcount++;
					ImageView thumnnailButton = (ImageView) child.findViewById(R.id.thumnnailButtonPreview);
					if (thumnnailButton != null) {
						Picasso.with(mcontext).load(getRandomImage()).centerCrop().resize(60,60).into(thumnnailButton);
						thumnnailButton.setId(polldata.moptions.get(r).mid);
						ImageView attactmentTypeButton = (ImageView) child.findViewById(R.id.attactmentTypeButton);
						attactmentTypeButton.setImageResource(R.drawable.audio);
						attachmentsLayout.addView(child);
						thumnnailButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent intent = new Intent(mcontext,ShowAttachment.class);
								intent.putExtra("PollId", polldata.mpollid);
								intent.putExtra("ImageId", view.getId());
								mcontext.startActivity(intent);
							}
						});
					}
				}else if(attachmentType.equals("pdf")){
					attacmentcount++;
					ImageView thumnnailButton = (ImageView) child.findViewById(R.id.thumnnailButtonPreview);
					if (thumnnailButton != null) {
						Picasso.with(mcontext).load(getRandomImage()).centerCrop().resize(60,60).into(thumnnailButton);
						thumnnailButton.setId(polldata.moptions.get(r).mid);
						ImageView attactmentTypeButton = (ImageView) child.findViewById(R.id.attactmentTypeButton);
						attactmentTypeButton.setImageResource(R.drawable.apdf);
						attachmentsLayout.addView(child);
						thumnnailButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								Intent intent = new Intent(mcontext,ShowAttachment.class);
								intent.putExtra("PollId", polldata.mpollid);
								intent.putExtra("ImageId", view.getId());
								mcontext.startActivity(intent);
							}
						});
					}
				}

			}

		}

	}

	/**
	 * Sends the text between the first and second '#' as the link extra. For example, "x#abc"
	 * splits into ["x", "abc"] and sends "abc". Text with no '#' yields a one-element array, so
	 * tags[1] throws.
	 */
	@Override
	public void clickedTag(CharSequence s) {

		Intent i = new Intent(this.mcontext, ShowAttachment2.class);
		String[] tags = s.toString().split("#");
		String lnk = tags[0];
		i.putExtra("link",tags[1]);
		this.mcontext.startActivity(i);
	}

	/**
	 * Picks a uniformly random entry each call, so the same attachment may get a different
	 * thumbnail on every bind. The array must be non-empty, because nextInt(0) throws
	 * IllegalArgumentException.
	 */
	private String getRandomImage(){
		String randomImageUrl;
		Random random = new Random();
		int rnd = random.nextInt(linkPreviewURLArray.length);
		randomImageUrl = linkPreviewURLArray[rnd];
		return  randomImageUrl;
	}
}
