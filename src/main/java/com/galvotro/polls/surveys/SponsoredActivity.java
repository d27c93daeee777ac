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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's sponsored inbox polls page by page, with pull-to-refresh and delete on long
 * click. Banner ads are shown only for the "personal" category.
 */
public class SponsoredActivity extends AppCompatActivity {
	String authkey;
	/**
	 * Each screen keeps its own list. The adapter shows this same object, so later pages are
	 * added to it in place.
	 */
	public ArrayList<PollClass> pollValues;
	Integer index = 0;
	CustomInboxActivity adapter;
	SessionManager session;
	ProgressBar spinner;
	SwipeRefreshLayout pullToRefresh;
	/**
	 * Pages are 1-based. totalpages stays 1 until a response sets it, so scrolling never asks for
	 * page 2 before the first reply.
	 */
	Integer currentpage = 1, totalpages = 1;
	AlertDialogManager alert = new AlertDialogManager();
	Context context = this;
	ArrayList<RowItems> rowItems;
	View view;
	PollClass pl;
	ListView listview;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
	// adView
	private AdView mAdView;
	String cattype;
	private boolean userScrolled = false;
	private boolean isNOTIFICATION;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inbox_spn_friend);
		// status bar (clock,time,etc..) color setting
		setStausBarColor();
		//to identify activity is opening on notification click.
		isNOTIFICATION =getIntent().getBooleanExtra("IS_NOTIFICATION_NAVIGATION",false);
		// firebase
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.sponsored_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		//set webservices
		WebServices.set();
		session = new SessionManager(getApplicationContext());
		authkey = session.getAuthKey();
        listview = (ListView) findViewById(R.id.isf_list);
        TextView heading = (TextView) findViewById(R.id.isf_titletext);
        TextView back = (TextView) findViewById(R.id.back);
        
        // One footer view is inflated here and reused for every page. It is added while more pages
        // remain and removed on the last page.
        view = getLayoutInflater().inflate(
        R.layout.loadmore_footer, null, false);
        implementScrollListener();
        heading.setText("Sponsored Inbox");
        spinner = (ProgressBar) findViewById(R.id.isf_loader);
        spinner.setVisibility(View.VISIBLE);
        
        //adView setup
		mAdView = (AdView) findViewById(R.id.adView);
		cattype = session.getCategory();
		// Any other category gets no ad, and the list gets a 30 px bottom margin instead.
		// getCategory must not return null, or toLowerCase throws.
		if(cattype.toLowerCase().equals("personal")) {
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Code to be executed when an ad finishes loading.
				}

				// A failed load asks again at once, so while loads keep failing, requests repeat
				// with no delay or limit.
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
					loadAdRequest();
				}

				@Override
				public void onAdOpened() {
					// Code to be executed when an ad opens an overlay that
					// covers the screen.
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					// Code to be executed when the user is about to return
					// to the app after tapping on an ad.
				}
			});

			loadAdRequest();
		}else {//no default advertisement is shown in screen
			LinearLayout listGroupView=(LinearLayout)findViewById(R.id.listGroupView);
			// This cast holds only while listGroupView sits inside a RelativeLayout in the layout.
			RelativeLayout.LayoutParams listGroupNew = (RelativeLayout.LayoutParams) listGroupView.getLayoutParams();
			listGroupNew.setMargins(0, 0, 0, 30);
			listGroupView.setLayoutParams(listGroupNew);
		}
        //click on web browser shortcut icon
        ImageButton webBrowser = (ImageButton) findViewById(R.id.webBrowserShortcut);
        webBrowser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebServices.webBrowserShortcut(SponsoredActivity.this);

			}
		});
         // back button click
		  back.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					// When the screen was opened from a notification, it starts WorldPollActivity
					// before finishing, so back leads there instead of to the screen beneath.
					if(isNOTIFICATION){
						Intent intent =new Intent(SponsoredActivity.this,WorldPollActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else {
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
	            }
	        });
          //search button
		  Button button = (Button) findViewById(R.id.search_btn);
		  button.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	             Intent i = new Intent(SponsoredActivity.this, SearchActivity.class);
	             i.putExtra("CallingActivity",8);
	                startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	              }
		  });
		  getSponsoredInboxList(currentpage);
		  
		  pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
			pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Clearing first empties the list the current adapter shows. The page-1
					// request then replaces pollValues with a new list and a new adapter.
					if (pollValues != null && pollValues.size() > 0) {
						pollValues.clear();
					}
					currentpage = 1;
					
					// The swipe indicator is hidden at once, and the spinner shows progress until
					// the response arrives.
					pullToRefresh.setRefreshing(false);
					getSponsoredInboxList(currentpage);
					spinner.setVisibility(View.VISIBLE);
				}
			});
	}
//advertisement requests
	public void loadAdRequest(){
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

		// Start loading the ad in the background.
		if (cattype.toLowerCase().equals("personal")){
			mAdView.loadAd(adRequest);
			mAdView.setVisibility(View.VISIBLE);
		}

	}
	//status bar color setting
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
// This method is used to get the list of sponsored inbox polls
public void getSponsoredInboxList(Integer pageno) {
	// A null pageno becomes the text "null" here, while the check below treats it as page 1.
	String pageString = String.valueOf(pageno);
	rowItems = new ArrayList<RowItems>();
	// later pages are appended to the list the adapter already shows
	if (pollValues == null || pageno == null || pageno.intValue() <= 1) {
		pollValues = new ArrayList<PollClass>();
	}
	WebServices.getSponsoredInbox(authkey, pageString, new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			System.out.println("response" + response.toString());
			try {
				// A missing key here, or in any poll below, throws into the catch. That skips the
				// rest of the handling; the catch hides the spinner and tells the adapter of the
				// polls already added.
				String error =  response.getString("error");
				boolean authentication = response.getBoolean("auth");
				// Parsing goes on after a session or error alert, so any data in the same response
				// is still listed.
				if(authentication != true)
				{
					 alert.activeSessionCheck(context);
					
				}
				else if(!error.equals(""))
				{
					alert.showAlertOne(context,error);
					 
				}
				
				JSONArray polls = response.getJSONArray("data");
				// totalPages arrives as a string. A non-numeric value ends parsing in the catch.
				totalpages = Integer.parseInt(response.getString("totalPages"));
				for (int i = 0; i < polls.length(); i++) {
					JSONObject pollJson = polls.getJSONObject(i);
					pl = new PollClass();				
					pl.mpollid = pollJson.getInt("pollid");
					pl.mprofile = pollJson.getString("profilepic");
					pl.musername = pollJson.getString("username");
					pl.mcash = pollJson.getBoolean("iscash");
					pl.commentCount = pollJson.getInt("commentCount");
					pl.likeCount =  pollJson.getInt("likeCount");
					pl.viewCount = pollJson.getInt("viewCount");
					pl.hidefromvoter = pollJson.getInt("hidefromvoter");
					pl.votecount = pollJson.getInt("votecount");

					// iscashused is read only for cash polls, so other polls need not carry the
					// key.
					if(pl.getIsCash().equals(true)) 	
						{
						pl.miscashused= pollJson.getBoolean("iscashused");	
						}
					pl.mpolltitle = pollJson.getString("polltitle");
					pl.mpostedon = pollJson.getString("updatedon");
					pl.muserid=pollJson.getInt("userid");
					 // The raw timestamp is replaced by relative time text from
					 // ElapsedTimeCalculation.
					 pl.mpostedon=etc.timeDifferenceFromNow(pl.mpostedon);
					String col_code = pollJson.getString("color");
					String status = pollJson.getString("is_read");
					
					// Unread polls have is_read "false" or "0", in any letter case. Only they take
					// the server colour; read ones keep the default msgcolour.
					if (status.equalsIgnoreCase("false") || status.equalsIgnoreCase("0")) {
						pl.msgcolour = col_code;
					

					}

					String optionsText=pollJson.getString("options");
					// "options" is the literal false when a poll has none and an array otherwise.
					// getString turns either into text, so this test must come before
					// getJSONArray.
					if(optionsText.equals("false"))
					{
						pl.moptions.clear();
						pollValues.add(pl);
					}
					else
					{
					JSONArray options = pollJson.getJSONArray("options");
					Log.d("new", "" + options);
					for (int j = 0; j <options .length(); j++) {
						NameIdClass option = new NameIdClass();
						JSONObject optionJson = options.getJSONObject(j);
						option.mname = optionJson.getString("filetype");
						// optionid is parsed from its string form. A non-numeric id ends parsing
						// in the catch.
						option.mid = Integer.parseInt(optionJson.getString("optionid"));
						option.filePath = optionJson.getString("filepath");
						pl.moptions.add(option);

					}

					pollValues.add(pl);
					

					
					}

					}
				
				
				///////pagination///////////
				 if(currentpage < totalpages ) {

		                // The < operator unboxes both Integers. equals is used for the equality
		                // test because == on Integer compares references.
		                if (listview.getFooterViewsCount() == 0) listview.addFooterView(view);
		               
		                
		            }else if(currentpage.equals(totalpages)){
		                
		                listview.removeFooterView(view);
		               
		            }else{
		                  listview.removeFooterView(view);
		            }
				view.setOnClickListener(new View.OnClickListener() { 
				        @Override
				        public void onClick(View v) {
				        }
				    });
				spinner.setVisibility(View.GONE);
				// For pages above 1, the new rows were appended to the list this adapter already
				// holds, so notifying is enough. Page 1 built a new pollValues, so it needs a new
				// adapter. A page above 1 relies on the adapter set by an earlier page-1 response.
				if(currentpage > 1){
				   adapter.notifyDataSetChanged();
				  }else{
					 adapter = new CustomInboxActivity(context,R.layout.customlistinbox, pollValues);
					  listview.setAdapter(adapter);
				   
					 
				   }
				// These listeners are set again on every response. Positions index pollValues
				// directly, which holds while the list has no header views.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						PollClass data = pollValues.get(position);
						//check manage question in poll activity 
						Intent i = new Intent(SponsoredActivity.this,AnswerPollActivity.class);
						i.putExtra("SelectedPollId", data.mpollid);
						i.putExtra("ActivityName", 6);
						i.putExtra("ISHIDEUSERINTRACTION", true);
						//to identify the comment is hide or not
						i.putExtra("IS_COMMENT_HIDE",data.getIsCommentHide());
						i.putExtra("POLL_CREATOR_USER",data.muserid);
						session.setPollId(data.mpollid);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				
				
				
				 listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			        	@Override
			            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			                    int position, long arg3) {
			            	//runs on long click
			            	PollClass poll = pollValues.get(position);
		        			// Returning true consumes the long click, so the item click does not
		        			// fire as well.
		        			removeItemFromList(position,poll.mpollid);
			                return true;
			            }
			        });
			} catch (Exception e) {
				e.printStackTrace();
				spinner.setVisibility(View.GONE);
				if (adapter != null) adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onFailure(Throwable e, String s) {
			alert.showAlertOne(context,getResources().getString(R.string.ConnectionFailMsg));
			spinner.setVisibility(View.GONE);
			// a page that did not arrive is asked for again by the next scroll
			if (currentpage > 1) currentpage--;
		}
	});
}
//upon long click item delete 
protected void removeItemFromList(final int position, final int deletepollid) {
	LayoutInflater li = LayoutInflater.from(context);
	final View promptsView = li.inflate(R.layout.alertdialog_bg, null);
	
	builder = new  AlertDialog.Builder(SponsoredActivity.this);
	builder.setView(promptsView);

	Button yes = (Button) promptsView.findViewById(R.id.btn_yes);
	Button no = (Button) promptsView.findViewById(R.id.btn_Cancle);
	TextView dialog_text = (TextView) promptsView.findViewById(R.id.txt_dia);

	dialog_text.setText("Are you sure you want to delete this poll");
	yes.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
           
			getDeletedPoll(position, deletepollid);

			dialog.dismiss();
		}
	});
	no.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});
	dialog = builder.create();
	dialog.show();

}
//individual deletion of polls
public void getDeletedPoll(final int position, final int deletepollid) {
	// position is the index from the long click; its poll is taken now, as an earlier delete
	// answered first may move it. The row is dropped locally only when the server replies with
	// status "true"; any other reply or a parse error leaves the list as it is.
	final PollClass poll = pollValues.get(position);
	final String pollid=String.valueOf(deletepollid);
	authkey = session.getAuthKey();
		WebServices.deletePoll(authkey,"sponsoredInbox", pollid,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("response" + response.toString());
				try {
					String status = response.getString("status");
					if (status.equals("true")) {
						pollValues.remove(poll);
						adapter.notifyDataSetChanged();
						adapter.notifyDataSetInvalidated();
						
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(Throwable e, String s) {
				// A failure uses this activity's own dialog rather than AlertDialogManager. Its OK
				// button also hides the spinner.
				alert("Slow internet connection. Please wait or try after sometime.");
				
			}
		});
	}
/**
 * Shows a one-button message dialog. It reuses the builder and dialog fields, so it replaces the
 * reference held by any open delete dialog.
 */
public void alert(String message){
	LayoutInflater li = LayoutInflater.from(context);
	final View promptsView = li.inflate(R.layout.alertdialog_neutral, null);
	builder = new  AlertDialog.Builder(SponsoredActivity.this);
	builder.setView(promptsView);

	Button yes = (Button) promptsView.findViewById(R.id.neutral_ok);
	TextView dialog_text = (TextView) promptsView.findViewById(R.id.neutral_dia);

	dialog_text.setText(message);
	yes.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			spinner.setVisibility(View.GONE);
		}
	});
	dialog = builder.create();
	dialog.show();
	
}
private void implementScrollListener() {
	listview.setOnScrollListener(new AbsListView.OnScrollListener() {
		
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			// Only a finger drag arms paging, so onScroll calls made while the list is laid out do
			// not load a page.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				userScrolled = true;
				
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			// At the bottom, first plus visible equals total, footer included. For example, rows
			// 10 to 19 visible out of 20 gives 10 + 10 = 20. Clearing the flag limits one drag to
			// one page request.
			if (userScrolled && (firstVisibleItem + visibleItemCount == totalItemCount)) {
				userScrolled = false;
				
				if(currentpage < totalpages ) {
	                   
					updateListView();

	            }
            }
			
		}
	});
}
//updating the list when scrolling to end position
private void updateListView() {
	// The page number advances before the request is sent. The response then compares this value
	// with totalpages to decide on the footer.
	currentpage++;
    spinner.setVisibility(View.VISIBLE);
    index = listview.getCount()-1;
    getSponsoredInboxList(currentpage);
	}
@Override
public void onBackPressed() {
	// Same navigation as the back label.
	if(isNOTIFICATION)
	{
		startActivity(new Intent(this,WorldPollActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	else
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}}
