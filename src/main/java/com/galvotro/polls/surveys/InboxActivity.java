/*
 * Loads the signed-in user's inbox polls from the server one page at a time, appends each later
 * page when the user scrolls to the bottom, and lets a poll be opened or, after confirmation,
 * deleted. getInboxList parses each response into PollClass objects added to the shared pollValues
 * list. Page 1 builds the adapter over that list, and later pages only notify it. currentpage and
 * totalpages drive both the load-more footer and the scroll listener, and a pull to refresh clears
 * pollValues and starts again from page 1. A long press leads through removeItemFromList to
 * getDeletedPoll, which removes the poll only after the server confirms.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the user's inbox polls page by page. Each screen keeps its own pollValues, which its
 * adapter shows and its clicks and deletes read.
 */
public class InboxActivity extends AppCompatActivity {

	ListView list;
	public ArrayList<PollClass> pollValues;

	CustomInboxActivity adapter;
	ProgressBar spinner;

	SessionManager session;
	String authkey;

	/**
	 * True when the starting intent carried IS_NOTIFICATION_NAVIGATION; both back paths then start
	 * WorldPollActivity instead of only finishing.
	 */
	private boolean isNOTIFICATION;

	AlertDialogManager alert = new AlertDialogManager();
	PollClass pl;
	Context context = this;

	/**
	 * currentpage is the last page requested and totalpages the count the server last reported;
	 * both start at 1, so the scroll listener loads nothing more before the first response
	 * arrives.
	 */
	Integer currentpage = 1;
	Integer totalpages = 1;
	/**
	 * Set by updateListView to the position of the last row, footer included, before each later
	 * page is requested.
	 */
	Integer index = 0;
	String cattype;

	View view;
	TextView loadmore;

	ElapsedTimeCalculation etc = new ElapsedTimeCalculation();

	AlertDialog dialog;
	AlertDialog.Builder builder;

	Button searchBtn;

	ArrayList<RowItems> rowItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		WebServices.set();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_spn_friend);
		setStausBarColor();

		isNOTIFICATION = getIntent().getBooleanExtra("IS_NOTIFICATION_NAVIGATION",false);

		session = new SessionManager(getApplicationContext());

		authkey = session.getAuthKey();

		list = (ListView) findViewById(R.id.isf_list);
		TextView titletext = (TextView) findViewById(R.id.isf_titletext);
		TextView backbtn = (TextView) findViewById(R.id.back);

		// footer shown while more pages are available
		view = getLayoutInflater().inflate(R.layout.loadmore_footer, null, false);
		loadmore = (TextView) view.findViewById(R.id.loadmore);

		pollValues = new ArrayList<PollClass>();

		mAdView = (AdView) findViewById(R.id.adView);
		cattype = session.getCategory();

		// Only the "personal" category gets a banner ad; every other category skips ads and gives
		// the list group a 30-pixel bottom margin instead.
		if (cattype.toLowerCase().equals("personal") ) {

			mAdView.setAdListener(new AdListener() {

				@Override
				public void onAdOpened() {

					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {

				}
				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdFailedToLoad(int i) {

					// A failed load asks for a new ad through the same method, which checks the
					// category again.
					loadAdRequest();

				}

			});

			loadAdRequest();

		} else {

			LinearLayout linearlayout = (LinearLayout) findViewById(R.id.listGroupView);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearlayout.getLayoutParams();

			params.setMargins(0, 0, 0, 30);

			linearlayout.setLayoutParams(params);

		}

		titletext.setText("Inbox");

		spinner = (ProgressBar) findViewById(R.id.isf_loader);
		// The spinner stays visible until getInboxList's response hides it, whether parsing
		// succeeds, throws or the request fails.
		spinner.setVisibility(View.VISIBLE);

		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A screen reached from a notification goes on to WorldPollActivity; otherwise
				// back just closes this screen.
				if (isNOTIFICATION) {

					Intent intent	= new Intent(InboxActivity.this, WorldPollActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

				} else {

					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

				}

			}
		});

		//////////////////////////////////////////////////////////////// search button /////////////////////
		searchBtn = (Button) findViewById(R.id.search_btn);

		// Page 1 is requested before the scroll listener is set, and its response creates the
		// adapter that later pages reuse.
		getInboxList(currentpage);

		implementScrollListener();

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(InboxActivity.this, SearchActivity.class);
				intent.putExtra("CallingActivity", 7);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		///////////////////////////////////////////////swip to refresh list view////////////////////////
		pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);

		// Setting the refresh listener will enable the refresh progress bar
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			public void onRefresh() {

				if (pollValues != null && pollValues.size()>0)
					pollValues.clear();

				// Resetting to page 1 makes the response build a new adapter over the emptied
				// pollValues rather than append to the old one.
				currentpage = 1;
				// The swipe indicator is stopped at once; the spinner shows progress until the
				// response arrives.
				pullToRefresh.setRefreshing(false);
				getInboxList(currentpage);
				spinner.setVisibility(View.VISIBLE);

			}
		});

		ImageButton btnWebBrowserShortcut = (ImageButton)findViewById(R.id.webBrowserShortcut);
		btnWebBrowserShortcut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				WebServices.webBrowserShortcut(InboxActivity.this);

			}
		});

	}

	//////////////////////////////////// installing the admob adplace /////////////////////////////////
	private AdView mAdView;

	private void loadAdRequest() {

		// A fresh request is built on each call, including each retry after a failed load.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();

		if (cattype.toLowerCase().equals("personal") ) {

			mAdView.loadAd(adRequest);
			mAdView.setVisibility(View.VISIBLE);

		}
	}// end of load adrequest
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	// swipetoRefresh list ////
	SwipeRefreshLayout pullToRefresh;

	/**
	 * On Lollipop and later the status bar takes the header colour; translucency must be cleared
	 * and system bar backgrounds enabled, or setStatusBarColor has no visible effect.
	 */
	private void setStausBarColor() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.top_bar_header_color));
		}

	}

	////////// get the inbox list//////////////
	public void getInboxList(Integer pageNumber){

		String page = String.valueOf(pageNumber);
		rowItems = new ArrayList<RowItems>();

		// The handler runs after this method returns, and its footer and adapter decisions read
		// the field currentpage rather than pageNumber.
		WebServices.getInbox(authkey, page, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {

				try {

					String error = response.getString("error");
					boolean auth = response.getBoolean("auth");

					// Parsing continues after either alert. A missing key throws into the catch
					// below, which hides the spinner and tells the adapter of the polls already added.
					if (auth == false){ alert.activeSessionCheck(context);

					} else if (! error.equals("")){
						alert.showAlertOne(context, error);
					}

					JSONArray data = response.getJSONArray("data");
					// totalPages arrives as a string and is parsed before the loop, so a
					// non-numeric value throws into the catch before any poll of this page is
					// added.
					totalpages = Integer.parseInt(response.getString("totalPages"));

					for(int i=0; i<data.length(); i++){

						JSONObject jsonobject = data.getJSONObject(i);
						// A new PollClass is made for each row; pl is a field but only holds the
						// poll currently being filled.
						pl = new PollClass();
						pl.mpollid = jsonobject.getInt("pollid");

						pl.mprofile = jsonobject.getString("profilepic");
						pl.musername = jsonobject.getString("username");

						pl.mcash = jsonobject.getBoolean("iscash");

						pl.commentCount = jsonobject.getInt("commentCount");
						pl.likeCount =  jsonobject.getInt("likeCount");
						pl.viewCount = jsonobject.getInt("viewCount");
						pl.hidefromvoter = jsonobject.getInt("hidefromvoter");
						pl.votecount = jsonobject.getInt("votecount");

						// iscashused is read only for cash polls, so other rows may omit it, and
						// their miscashused keeps PollClass's default.
						if (pl.getIsCash().equals(true)){
							pl.miscashused = jsonobject.getBoolean("iscashused");
						}

						pl.mpolltitle = jsonobject.getString("polltitle");
						pl.mpostedon =jsonobject.getString("updatedon");
						pl.muserid = jsonobject.getInt("userid");

						// The raw updatedon value is replaced by text from ElapsedTimeCalculation,
						// so mpostedon ends up holding the display form.
						pl.mpostedon = etc.timeDifferenceFromNow(pl.mpostedon);

						String notificationColour = jsonobject.getString("color");
						String isRead = jsonobject.getString("is_read");

						// unread polls are highlighted with the colour sent by the server
						if ( isRead.equalsIgnoreCase("false") || isRead.equalsIgnoreCase("0")	) {
							pl.msgcolour = notificationColour;
						}

						// The string "false" means the poll has no options; any other value is
						// read as an array, and a non-array throws into the catch, dropping this
						// row and the rest of the page while earlier rows stay added.
						if(jsonobject.getString("options").equals("false")){
							pl.moptions.clear();
							pollValues.add(pl);
						}

						else{
							JSONArray optionarray = jsonobject.getJSONArray("options");
							Log.d("new", ""+optionarray);
							for(int j=0; j<optionarray.length(); j++){

								NameIdClass nic = new NameIdClass();
								JSONObject optionjson = optionarray.getJSONObject(j);
								nic.mname = optionjson.getString("filetype");
								// optionid comes as a string and is parsed to an int.
								nic.mid = Integer.parseInt(optionjson.getString("optionid"));
								nic.filePath = optionjson.getString("filepath");
								pl.moptions.add(nic);

							}
							pollValues.add(pl);
						}

					}// end of for loop

					// With totalpages 3, pages 1 and 2 keep the footer, which the count check adds
					// only once, and page 3 removes it. The last two branches both remove it, and
					// removing a footer that is not there changes nothing.
					if(currentpage<totalpages){

						if (list.getFooterViewsCount() == 0) list.addFooterView(view);

					}
					else if(currentpage.equals(totalpages)){

						list.removeFooterView(view);
					} else {

						list.removeFooterView(view);
					}

					// Later pages were appended to the same pollValues the existing adapter holds,
					// so a notify is enough; page 1, including after a refresh, gets a new
					// adapter.
					if(currentpage>1){

						adapter.notifyDataSetChanged();

					}else {

						adapter = new CustomInboxActivity(context,R.layout.customlistinbox, pollValues);

						list.setAdapter(adapter);

					}

					spinner.setVisibility(View.GONE);
					// Both listeners are set again after every page, but they read pollValues when
					// clicked, so a position indexes the list as it is at click time.
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

							// the load-more footer has no poll behind it
							if (position >= pollValues.size()) {
								return;
							}

							PollClass pc = pollValues.get(position);

							Intent i = new Intent(InboxActivity.this, AnswerPollActivity.class);
							i.putExtra("SelectedPollId", pc.mpollid);
							i.putExtra("ActivityName", 4);
							i.putExtra("ISHIDEUSERINTRACTION", true);
							i.putExtra("IsCommentHide", pc.getIsCommentHide());
							// The poll id is stored in the session as well as passed as an intent
							// extra.
							session.setPollId(pc.mpollid);
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

						}
					});

					list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

							// the load-more footer has no poll behind it
							if (position >= pollValues.size()) {
								return true;
							}

							PollClass pc = pollValues.get(position);
							// Deletion starts with a confirmation dialog; nothing changes until
							// its yes button is pressed.
							removeItemFromList(position ,pc.mpollid);
							return true;

						}// end of onListItemLongPossion

					});// end of setOnItemLongClickListener

				} catch (Exception e) {
					e.printStackTrace();
					spinner.setVisibility(View.GONE);
					if (adapter != null) adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable e, String response) {

				alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
				spinner.setVisibility(View.GONE);
				// a page that did not arrive is asked for again by the next scroll
				if (currentpage > 1) currentpage--;

			}
		});


	}// end of getInboxList

	/**
	 * Shows a custom confirmation dialog where yes asks the server to delete and cancel only
	 * closes it. The buttons read the dialog field when clicked, and that field is assigned before
	 * show, so they dismiss the dialog built here unless another long press has replaced it.
	 */
	protected void removeItemFromList(final int deletePosition ,final int deletePollId) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View promptView = layoutInflater.inflate(R.layout.alertdialog_bg, null);

		builder= new AlertDialog.Builder(this);
		builder.setView(promptView);

		Button yesbtn = (Button) promptView.findViewById(R.id.btn_yes);
		Button cancle = (Button) promptView.findViewById(R.id.btn_Cancle);
		TextView msgText = (TextView) promptView.findViewById(R.id.txt_dia);

		msgText.setText("Are you sure you want to delete this poll");

		yesbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The request is only started here; the dialog closes at once without waiting for
				// the answer.
				getDeletedPoll(deletePosition, deletePollId);
				dialog.dismiss();

			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog = builder.create();

		dialog.show();

	}// end of removeItemFromList

	////////// delete the poll from the inbox ////////////
	public void getDeletedPoll(final int deletePosition,int deletePollId) {

		String pollId = String.valueOf(deletePollId);
		authkey = session.getAuthKey();
		// the poll itself, as an earlier delete answered first may move it
		final PollClass poll = pollValues.get(deletePosition);

		WebServices.deletePoll(authkey, "inbox", pollId, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {

				System.out.println("response"+response.toString());
				try {

					// A missing key throws into the empty catch, so a malformed reply changes
					// nothing and shows nothing.
					String status = response.getString("status");
					String error = response.getString("error");
					boolean auth = response.getBoolean("auth");

					if (auth == false){ alert.activeSessionCheck(context);

					} else if (! error.equals("")){
						alert.showAlertOne(context, error);
					} else {

						if(status.equals("true") ){

							// The removal is of the poll taken at the long press. It happens only
							// when the server reports status "true" with no error.
							pollValues.remove(poll);
							// Both notifications follow the removal so the list redraws without
							// the poll.
							adapter.notifyDataSetChanged();
							adapter.notifyDataSetInvalidated();
						}
					}

				}
				catch(Exception e){
				}
			}

			@Override
			public void onFailure(Throwable e, String response) {

				// On failure only a message is shown; pollValues is left unchanged, so the poll
				// stays listed.
				alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
				spinner.setVisibility(View.GONE);
			}

		});

	}

	///////// implementing the Scroll////////
	private boolean userScrolled = false;

	/**
	 * Loads the next page when a scroll that began with the user's touch reaches the last row.
	 */
	private void implementScrollListener() {

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				{
					// Only touch scrolls arm the trigger, so onScroll calls that come from layout,
					// such as a first page short enough to fit, do not load more.
					userScrolled = true;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				// With 10 rows plus the footer, totalItemCount is 11, and first visible 5 with 6
				// visible also sums to 11, which is the bottom. The flag is cleared first so one
				// gesture asks for at most one page.
				if(userScrolled && (firstVisibleItem+visibleItemCount == totalItemCount))
				{
					userScrolled = false;
					if(currentpage < totalpages){

						updateListView();

					}
				}
			}
		});
	}

	private void updateListView() {

		// currentpage is advanced before the request so the response treats it as a later page and
		// appends; getInboxList's onFailure steps it back.
		currentpage = currentpage+1;
		spinner.setVisibility(View.VISIBLE);
		index = list.getCount() - 1;
		getInboxList(currentpage);

	}

	@Override
	public void onBackPressed() {

		// Makes the same choice as the on-screen back button, so a screen reached from a
		// notification goes on to WorldPollActivity.
		if (isNOTIFICATION) {

			startActivity(new Intent(this, WorldPollActivity.class));
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		} else {

			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

		}

	}

}// end of inboxactivity
