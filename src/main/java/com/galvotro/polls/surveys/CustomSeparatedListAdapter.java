/*
 * Merges several adapters into one list split into sections, each added under a caption with its
 * own header adapter. Each section contributes one header row followed by its items, in insertion
 * order. getItem, getItemViewType, getView and getItemIndex all find a row the same way: they walk
 * the sections and subtract count + 1 from the position until it falls inside one. Header rows get
 * view type 0 and each section's own types are shifted past those of earlier sections. Rows of the
 * first section also have their attachment icon and vote button rewritten from text the inner
 * adapter places on those buttons.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomSeparatedListAdapter extends BaseAdapter {
	/**
	 * Both maps share the same captions; getView fetches a section's header by its caption, so
	 * addSection must supply both adapters.
	 */
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final Map<String, Adapter> headers = new LinkedHashMap<String, Adapter>();
	private static final int TYPE_SECTION_HEADER = 0;
	private final Context context;
	private SelectedRowNSections sectionList;
	private Button btnObj;
	private Button attach;
	SessionManager session;

	CustomSeparatedListAdapter(Context context) {
		this.context = context;
		sectionList=new SelectedRowNSections();
		session = new SessionManager(context);
	}

	public void replaceSection(String key, Adapter a,Adapter c){
	}
	void addSection(String caption, Adapter headerAdapter, Adapter section) {

		// Re-adding an existing caption replaces its adapters but keeps the section's original
		// place in the order.
		headers.put(caption, headerAdapter);
		sections.put(caption, section);
	}

	/**
	 * With section A of 2 items and section B of 3, position 0 returns "A", 1 and 2 return A's
	 * items 0 and 1, 3 returns "B", and 4 returns B's item 0; positions past the end return null.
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

	/**
	 * For the A(2) and B(3) example this gives 3 + 4 = 7 rows.
	 */
	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (Adapter adapter : this.sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * If A has 1 view type and B has 2, headers use type 0, A uses 1, and B uses 2 and 3, for 4 in
	 * total.
	 */
	@Override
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
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
			// Shifts the next section's types past those already used, keeping types unique across
			// sections.
			type += adapter.getViewTypeCount();
		}
		// Positions past the end get -1, which isEnabled treats as enabled because it is not the
		// header type.
		return -1;
	}

	@Override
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
			if (position == 0) {
				// A header adapter is always asked for its first view, since each section has
				// exactly one header row.
				View view= headers.get(section).getView(0, convertView, parent);

				Button btnheader_msg = (Button) view.findViewById(R.id.header_button);
				LinearLayout reorder_LInear = (LinearLayout) view.findViewById(R.id.reorderView);

				// A header whose button has no text hides both the button and the reorder view.
				if(btnheader_msg.getText().length()>0)
				{
					btnheader_msg.setVisibility(View.VISIBLE);
					reorder_LInear.setVisibility(View.VISIBLE);
				}
				else
				{
					btnheader_msg.setVisibility(View.GONE);
					reorder_LInear.setVisibility(View.GONE);
				}
				return view;
			}
			if (position < size) {

				View view = adapter.getView(position - 1, convertView, parent);

				// Only rows of the first section are adjusted; other sections return the inner
				// adapter's view untouched.
				if(sectionIndex==0)
				{

					btnObj = (Button) view.findViewById(R.id.btn_vote);
					attach = (Button) view.findViewById(R.id.imageView_attachment);

					if (attach != null) {
						// The tag holds the row index within the section, not the list position.
						attach.setTag(position - 1);
						// The inner adapter passes the attachment kind as button text, and it is
						// turned into an icon with the text cleared. A kind matching no branch
						// leaves visibility as it was.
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

					// For the business category the vote button is always hidden.
					if (session.getCategory().equalsIgnoreCase("business")) {
						if (btnObj != null)
							btnObj.setVisibility(View.GONE);
					} else {
						if (btnObj != null) {
							btnObj.setTag(position-1);

							// parseBoolean returns true only for "true" ignoring case; any other
							// text, including the cleared empty string, gives false.
							Boolean state = Boolean.parseBoolean(btnObj.getText().toString());
							btnObj.setText("");
							// Deep linking forces the button visible. Otherwise the flag shows or
							// hides it, as a recycled row may come hidden.
							if(AnswerPollActivity.deepLinkingStatus) {
								btnObj.setVisibility(View.VISIBLE);
							}else{
								if (!state)
									btnObj.setVisibility(View.GONE);
								else
									btnObj.setVisibility(View.VISIBLE);
							}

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
	 * For A(2), B(3), position 5 gives rowID 1 and sectionid 1; header and past-end positions
	 * return a new object with neither value set.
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

	/**
	 * The id is simply the flat position, so it changes whenever sections are added.
	 */
	public long getItemId(int position) {
		return position;
	}

	private RelativeLayout findViewById(int answer_attachment) {
		return null;
	}
}
