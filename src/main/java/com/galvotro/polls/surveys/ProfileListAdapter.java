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

/**
 * Adapter for the polls on another user's profile. Each row shows the title with tappable tags,
 * the posted time, the view, vote and comment counts, a cash badge, a commented marker and up to
 * five attachment thumbnails. Row taps are handled by the activity's OnItemClickListener.
 */
public class ProfileListAdapter extends BaseAdapter implements TagClick {

	private LayoutInflater inflater;
	ChangeToEmojis cte = new ChangeToEmojis();
	Context mcontext;
	private ArrayList<PollClass> Listoption;
	private ArrayList<Integer> commetedPollList;
	private TagSelectingTextview mTagSelectingTextview;
	private String[] linkPreviewURLArray;

	public ProfileListAdapter(Context context, AppCompatActivity activity, ArrayList<PollClass> items) {
		Listoption = items;
		mcontext = context;
		inflater = LayoutInflater.from(context);
		mTagSelectingTextview = new TagSelectingTextview();
		commetedPollList = YoupollPrefrences.getCommentedPollIds(mcontext);
		linkPreviewURLArray = context.getResources().getStringArray(R.array.link_preview_url);
	}

	@Override
	public int getCount() {
		return Listoption.size();
	}

	@Override
	public Object getItem(int position) {
		return Listoption.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.mypoll_listitem, null);

		TextView title = (TextView) vi.findViewById(R.id.mypolls_title);
		TextView postedon = (TextView) vi.findViewById(R.id.mypolls_description);
		ImageView cash = (ImageView) vi.findViewById(R.id.mypolls_cash);
		ImageView comment_status_orange = (ImageView) vi.findViewById(R.id.comment_status_orange);
		LinearLayout attachments = (LinearLayout) vi.findViewById(R.id.mypolls_list_rl2);
		TextView viewCount = (TextView) vi.findViewById(R.id.viewCount);
		TextView votecount = (TextView) vi.findViewById(R.id.voteCount);
		TextView commentCount = (TextView) vi.findViewById(R.id.commentCount);
		PollClass polldata = Listoption.get(position);

		title.setMovementMethod(LinkMovementMethod.getInstance());
		title.setText(mTagSelectingTextview.addClickablePart(cte.unescapeString(polldata.getTitle()), this,
				Constants.hashTagHyperLinkDisabled, "#00A99D"), TextView.BufferType.SPANNABLE);
		Linkify.addLinks(title, Linkify.ALL);
		postedon.setText(polldata.getPost());

		viewCount.setText(String.valueOf(polldata.getViewCount()));
		// The real vote count shows only when the creator lets voters see it (flag 1).
		if (polldata.getHidefromvoter() == 1) {
			votecount.setText(String.valueOf(polldata.getVotecount()));
		} else {
			votecount.setText("0");
		}
		commentCount.setText(String.valueOf(polldata.getCommentCount()));
		comment_status_orange.setVisibility(commetedPollList.contains(polldata.getPollId()) ? View.VISIBLE : View.GONE);

		if (polldata.getIsCash()) {
			cash.setVisibility(View.VISIBLE);
			cash.setImageResource(Boolean.TRUE.equals(polldata.getIsCashUsed()) ? R.drawable.cash_used_ic : R.drawable.cash_ic);
		} else {
			cash.setVisibility(View.GONE);
		}

		createattachments(polldata, attachments);
		return vi;
	}

	/**
	 * Clears the strip and adds a thumbnail for each image, link, video, audio or pdf option, up to
	 * five. A tap opens the attachment.
	 */
	private void createattachments(final PollClass polldata, LinearLayout la) {
		la.removeAllViews();
		int attacmentcount = 0;
		for (int r = 0; r < polldata.moptions.size() && attacmentcount < 5; r++) {
			NameIdClass option = polldata.moptions.get(r);
			int typeIcon;
			if (option.mname.equals("image")) {
				typeIcon = 0;
			} else if (option.mname.equals("link")) {
				typeIcon = R.drawable.answerlink;
			} else if (option.mname.equals("video")) {
				typeIcon = R.drawable.avideo;
			} else if (option.mname.equals("audio")) {
				typeIcon = R.drawable.audio;
			} else if (option.mname.equals("pdf")) {
				typeIcon = R.drawable.apdf;
			} else {
				continue;
			}
			attacmentcount++;
			View child = LayoutInflater.from(mcontext).inflate(R.layout.rounded_button_image_preview_item, la, false);
			ImageView thumnnailButton = (ImageView) child.findViewById(R.id.thumnnailButtonPreview);
			// Images show their own file; the other types a random preview plus a type icon.
			String thumbnailUrl = typeIcon == 0 ? WebServices.BASE_URL + option.filePath : getRandomImage();
			Picasso.with(mcontext).load(thumbnailUrl).centerCrop().resize(60, 60).into(thumnnailButton);
			if (typeIcon != 0) {
				((ImageView) child.findViewById(R.id.attactmentTypeButton)).setImageResource(typeIcon);
			}
			// The option id is kept as the view id and sent as "ImageId".
			thumnnailButton.setId(option.mid);
			thumnnailButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(mcontext, ShowAttachment.class);
					intent.putExtra("PollId", polldata.mpollid);
					intent.putExtra("ImageId", view.getId());
					mcontext.startActivity(intent);
				}
			});
			la.addView(child);
		}
	}

	@Override
	public void clickedTag(CharSequence tag) {
		Intent i = new Intent(mcontext, ShowAttachment2.class);
		// "#news" opens a search for "news"; text without '#' is a link.
		String[] sp = tag.toString().split("#");
		if (sp.length > 1) {
			i.putExtra("link", sp[1]);
		} else {
			i = new Intent(mcontext, ShowAttachment1.class);
			i.putExtra("link", !tag.toString().contains("http") ? "http://" + tag.toString().trim() : tag.toString());
		}
		mcontext.startActivity(i);
	}

	private String getRandomImage() {
		return linkPreviewURLArray[new Random().nextInt(linkPreviewURLArray.length)];
	}
}
