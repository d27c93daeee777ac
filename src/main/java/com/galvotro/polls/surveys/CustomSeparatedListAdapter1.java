/*
 * Merges several adapters into one list split into sections, each with a header row from its own
 * header adapter. Positions are resolved by walking sections in insertion order and subtracting
 * count + 1 for each. Unlike the other separated adapter, headers are returned unchanged and the
 * vote button is only ever hidden here. In getItemViewType a section with a null adapter counts as
 * zero rows. Rows of the first section have their attachment button turned into an icon from its
 * text.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomSeparatedListAdapter1 extends BaseAdapter {
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final Map<String, Adapter> headers = new LinkedHashMap<String, Adapter>();
	/**
	 * Type 0 is reserved for headers; section item types start at 1.
	 */
	private static final int TYPE_SECTION_HEADER = 0;
	private final Context context;
	private SelectedRowNSections sectionList;
	Button btnObj;
	SessionManager session;
	private Button attach;

	CustomSeparatedListAdapter1(Context context) {
		this.context = context;
		sectionList = new SelectedRowNSections();
		session = new SessionManager(context);
	}

	void addSection(String caption, Adapter headerAdapter, Adapter section) {

		headers.put(caption, headerAdapter);
		sections.put(caption, section);
	}

	/**
	 * A position lands on a header when it reaches 0 after the subtractions, and then the caption
	 * itself is returned instead of an item.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		return null;
	}

	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * One type for all headers, plus every section's own type count.
	 */
	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections
		int total = 1;
		for (Adapter adapter : this.sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	public int getItemViewType(int position) {
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			// A null section adapter has size 0, so the position passes through it unchanged;
			// getCount and getView do not make this allowance.
			int size = adapter != null ? adapter.getCount() + 1 : 0;

			// check if position inside this section
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size && adapter != null)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
			// A null adapter adds no types, so later sections keep contiguous type numbers.
			type += adapter != null ? adapter.getViewTypeCount() : 0;
		}
		return -1;
	}

	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int sectionIndex = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return headers.get(section).getView(position, convertView,
						parent);
			if (position < size) {
				int rowPosition = position - 1;
				View view = adapter.getView(rowPosition, convertView, parent);
				// Only the first section's rows get the attachment and vote-button handling.
				if(sectionIndex==0)
				{
					btnObj = (Button) view.findViewById(R.id.btn_vote);
					attach = (Button) view.findViewById(R.id.imageView_attachment);
					if (attach != null) {
						attach.setTag(rowPosition);
						// The inner adapter writes the attachment kind into the button text. It
						// becomes a drawable and the text is cleared, so the inner adapter must
						// write it again on every render.
						String attachmentKind=attach.getText().toString();

						if(attachmentKind.equals("image")){
							attach.setVisibility(View.VISIBLE);
							attach.setBackgroundResource(R.drawable.acamera);
							attach.setText("");
						}else if(attachmentKind.equals("video")){
							attach.setVisibility(View.VISIBLE);
							attach.setBackgroundResource(R.drawable.avideo);
							attach.setText("");
						}else if(attachmentKind.equals("link")){
							attach.setVisibility(View.VISIBLE);
							attach.setBackgroundResource(R.drawable.answerlink);
							attach.setText("");
						}else if(attachmentKind.equals("audio")){
							attach.setVisibility(View.VISIBLE);
							attach.setBackgroundResource(R.drawable.audio);
							attach.setText("");
						}else if(attachmentKind.equals("pdf")){
							attach.setVisibility(View.VISIBLE);
							attach.setBackgroundResource(R.drawable.apdf);
							attach.setText("");
						}else if(attachmentKind.equals("none")){
							attach.setVisibility(View.GONE);
						}
					}
					if (session.getCategory().equalsIgnoreCase("business")) {
						// The try catches the NullPointerException thrown when the row has no vote
						// button.
						try {
							btnObj.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (btnObj != null) {
							btnObj.setTag(rowPosition);
							boolean state = Boolean.parseBoolean(btnObj.getText()
									.toString());
							btnObj.setText("");
							// A false state only hides the button; nothing here makes a hidden
							// recycled button visible again.
							if (!state)
								btnObj.setVisibility(View.GONE);
						}

					}
				}

				return view;
			}

			// otherwise jump into next section
			position -= size;
			sectionIndex++;

		}
		return null;
	}

	/**
	 * Returns the row index within its section and the section's ordinal; header or out-of-range
	 * positions return a new object with nothing set.
	 */
	public SelectedRowNSections getItemIndex(int position) {
		SelectedRowNSections itemIndex=new SelectedRowNSections();

		int sectionid=0;
		for (Object section : this.sections.keySet()) {
		Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0) {
				return itemIndex;
			}
			if (position < size) {
				System.out.println("index in section: " + sectionid);
				itemIndex.setrowID(position - 1);
				itemIndex.setsectionid(sectionid);
				return itemIndex;
			}
			position -= size;
			sectionid++;
		}
		return itemIndex;
	}
	public boolean areAllItemsSelectable() {
		return false;
	}

	public long getItemId(int position) {
		return position;
	}

	private RelativeLayout findViewById(int answer_attachment) {
		return null;
	}



}
