/*
 * Shows another user's profile: name, picture, friend and poll counts, a friend button and a paged
 * list of that user's polls. onCreate wires the views and calls PopulateList for page 1. Each
 * server reply fills the labels, appends polls to pollValues and hands off to selectpoll, which
 * builds the adapter on page 1 and only refreshes it on later pages. The scroll listener calls
 * updateListView, which bumps currentpage and fetches the next page while currentpage is below
 * totalpages. The friend button opens confirmationAlert, whose yes button calls unfriend or
 * sendFrindReq depending on isFriend as set by the last reply.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherProfileActivity extends AppCompatActivity 
{
	View view;
	ProfileListAdapter adapter;
	ListView poll_list;
	TextView button_friend,numof_polls,numof_friends,mypoll_username;
	TextView loadmore;
	ImageView mypoll_profile;
	String auth,uid,oid, str_authkey1, cattype;
	AlertDialog dialog;
	AlertDialog.Builder builder;
	String totalRecords,totalFriends;
	/**
	 * Set from the server's isfriend flag on each profile reply. The friend button reads it to
	 * choose between the unfriend and the add-friend confirmation.
	 */
	Boolean isFriend = false;
	SessionManager session;
	AlertDialogManager alert;

	FrameLayout otherProfileBottom;
	private AdView mAdView;
	Context context = this;
	/**
	 * This screen's polls, one list per instance: a second profile screen opened on top keeps its
	 * own. onCreate creates it empty.
	 */
	public ArrayList<PollClass> pollValues; 
	/**
	 * Paging state shared by PopulateList's reply, selectpoll and the scroll listener. Pages start
	 * at 1, and totalpages stays 1 until the first reply replaces it.
	 */
	Integer currentpage = 1,totalpages = 1, index = 0;
	ProgressBar spinner;
	ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
	/**
	 * True when the start intent carries IS_DEEPLINKING. In that case back opens WorldPollActivity
	 * instead of only closing.
	 */
	private boolean isDeeplinking = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_otherprofile);
		setStausBarColor();
		// Logs a VIEW_ITEM event with category "screen" and this screen's name each time the
		// activity is created.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,
				"screen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,
				getString(R.string.other_profile_activity));
		FirebaseAnalytics.getInstance(this).logEvent(
				FirebaseAnalytics.Event.VIEW_ITEM, bundle);

	    otherProfileBottom = (FrameLayout) findViewById(R.id.others_bottom);
	    
	    spinner = (ProgressBar)findViewById(R.id.others_loader);
		TextView button_back = (TextView) findViewById(R.id.back);
		Button search = (Button)findViewById(R.id.others_search);
		isDeeplinking = getIntent().getBooleanExtra("IS_DEEPLINKING", false);
		button_friend = (TextView) findViewById(R.id.others_friend);
		mypoll_profile = (ImageView) findViewById(R.id.others_profile);
		mypoll_username = (TextView) findViewById(R.id.others_username);
		numof_friends = (TextView) findViewById(R.id.numoffriend);
		numof_polls = (TextView) findViewById(R.id.numofpoll);
		poll_list = (ListView)findViewById(R.id.others_list);
		// The scroll listener is attached before any data arrives, but its userScrolled guard
		// keeps it from paging until the user drags.
		implementScrollListener();

		session = new SessionManager(getApplicationContext());
		mAdView = (AdView) findViewById(R.id.adView);
		cattype = session.getCategory();
		// Ads are shown only for the "personal" category, compared after toLowerCase. Other
		// categories get a 30-pixel bottom margin on the bottom frame instead of an ad.
		if(cattype.toLowerCase().equals("personal")) {
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
				}

				@Override
				public void onAdFailedToLoad(int intErrorCode) {
					// Each failed load immediately issues a new request through loadAdRequest.
					loadAdRequest();
				}

				@Override
				public void onAdLoaded() {
				}
			});
			loadAdRequest();
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)otherProfileBottom.getLayoutParams();
			params.setMargins(0, 0, 0, 30);
			otherProfileBottom.setLayoutParams(params);
		}
	    alert = new AlertDialogManager();
		
		// The footer is inflated once and reused; selectpoll adds and removes this same view as
		// pages remain or run out.
		view = getLayoutInflater().inflate(R.layout.loadmore_footer, null, false);
		loadmore = (TextView)view.findViewById(R.id.loadmore);
		
		str_authkey1 = session.getAuthKey();
		
		
		final ImageButton web_icon = (ImageButton) findViewById(R.id.webBrowserShortcut);
		web_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				WebServices.webBrowserShortcut(OtherProfileActivity.this);
			}
		});

		search.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent in = new Intent(OtherProfileActivity.this, SearchActivity.class);
				in.putExtra("CallingActivity", 6);
				startActivity(in);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} 
		});
	    
		button_back.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				if (isDeeplinking) {
					Intent landingPage = new Intent(OtherProfileActivity.this,
							WorldPollActivity.class);
					startActivity(landingPage);
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else {
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}

			}
		});
				
		button_friend.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// auth is captured here, before the confirmation opens, because unfriend and
				// sendFrindReq send this field rather than reading the session themselves.
				auth = session.getAuthKey(); 
				
				if (isFriend) {
					
					confirmationAlert("Are you sure you want to delete this friend?", 1);
					
				}else 
					confirmationAlert("Are you sure?", 2);	
			}

		});
		
		// Created before the first fetch, since the reply handler appends to it.
		pollValues = new ArrayList<PollClass>();
		
		spinner.setVisibility(View.VISIBLE);
    	PopulateList(currentpage);
	}

	private void setStausBarColor()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.top_bar_header_color));
		}
	}

     public void loadAdRequest(){
    	 
         // The category check is repeated here, so a call from elsewhere loads nothing outside the
         // "personal" category.
         AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
         if(cattype.toLowerCase().equals("personal"))
         {
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
         }

         
     }

	 /**
	  * Fetches one page of the profile. uid is re-read from the session on every call; oid only on
	  * the first call, so later pages stay with this screen's user. The parameter hides the
	  * currentpage field.
	  */
	 public void PopulateList(Integer currentpage)
     {
		 // The page number goes to the service as a string, e.g. page 2 as "2".
		 final String cp = String.valueOf(currentpage);
		 
 		String authkey = session.getAuthKey();
 		uid = session.getUserid();
 		if (oid == null)
 			oid = session.getOtherid();
		
		WebServices.getProfileData(authkey, oid, cp, new JsonHttpResponseHandler() {

			public void onSuccess(JSONObject response)
			{
				try
				{
					// An empty "error" string means success. A non-empty one shows an alert and
					// hides the spinner.
					String msg = response.getString("error");
					if (!msg.equals("")) 
					{
						alert.showAlertOne(context, msg);
						spinner.setVisibility(View.GONE);	
					}
					
					JSONObject data = response.getJSONObject("data");
					
					// totalPages arrives as a string and is parsed here. It drives both
					// selectpoll's footer and the scroll listener's page limit.
					totalpages = Integer.parseInt(response.getString("totalPages"));
					
					// The counts sit in their own try, so a missing key leaves the previous value
					// in place instead of abandoning the poll list.
					try 
					{
						totalFriends = response.getString("totalFriends");
						totalRecords = response.getString("totalRecords");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					String username = data.getString("username");
					mypoll_username.setText(username);
					numof_friends.setText("Friends: "+ totalFriends);
					numof_polls.setText("Polls: "+ totalRecords); 
					String profile_pic = data.getString("profilepic");
					WebServices.setImageFromURL(profile_pic, mypoll_profile);
					
					int isfriend = data.getInt("isfriend");
					
					// The friend button is hidden when the other id is "0" or equals the signed-in
					// user's id, e.g. oid "15" with uid "15". Otherwise an isfriend of 0 shows
					// "Add Friend" and any other value shows "Unfriend", and isFriend follows the
					// label.
					if(oid.equals(String.valueOf(0)))
					{
						button_friend.setVisibility(Button.INVISIBLE);
					}
					else if(oid.equals(uid))
					{
						button_friend.setVisibility(Button.INVISIBLE);
					}
					else 
					{
						if(isfriend == 0) 
						{
							button_friend.setBackgroundColor(getResources().getColor(R.color.sky_blue));
							button_friend.setText("Add Friend");
							isFriend = false;
						}
					    else 
					    {
					    	button_friend.setBackgroundColor(getResources().getColor(R.color.sky_blue));
							button_friend.setText("Unfriend");
							isFriend = true;
					    }
					}
					
					
					// Each poll becomes a PollClass appended to pollValues, so later pages extend
					// the same list the adapter already shows.
					JSONArray polls = data.getJSONArray("polls");
					
					for (int i = 0; i < polls.length(); i++)
					{
						
						PollClass pollData = new PollClass();
						
						JSONObject jsonObject = polls.getJSONObject(i);
						
						pollData.setPollId(jsonObject.getInt("pollid"));
						pollData.setIsCash(jsonObject.getBoolean("iscash"));

						String msgcolor = jsonObject.getString("color");
						// Only unread polls get the server's colour; read ones keep PollClass's
						// default empty colour.
						String is_read = jsonObject.getString("is_read");
						if (is_read.equals("false")){
							pollData.setMsgcolour(msgcolor);
						}
						
						// iscashused is read only for cash polls, so non-cash entries need not
						// carry that key.
						if (pollData.getIsCash().equals(true)) {
							pollData.setIsCashUsed(jsonObject.getBoolean("iscashused"));
							
						}
						pollData.setTitle(jsonObject.getString("polltitle"));
						
						
						
						// updatedon is turned into an elapsed-time text by ElapsedTimeCalculation
						// before it is stored.
						String postedon = jsonObject.getString("updatedon");
						postedon = etc.timeDifferenceFromNow(postedon);
						pollData.setPost(postedon);
						pollData.commentCount = jsonObject.getInt("commentCount");
						pollData.likeCount = jsonObject.getInt("likeCount");
						pollData.viewCount = jsonObject.getInt("viewCount");
						pollData.hidefromvoter = jsonObject.getInt("hidefromvoter");
						pollData.votecount= jsonObject.getInt("votecount");

						// The server sends the string "false" in place of an array when a poll has
						// no options. In that case the list is cleared and the poll is added with
						// none.
						String strOptions = jsonObject.getString("options");
						if (strOptions.equals("false"))
						{
							pollData.moptions.clear();
							pollValues.add(pollData);
						}
						else
						{
							JSONArray newOptions = jsonObject.getJSONArray("options");
							Log.d("new",""+newOptions);
							for (int j = 0; j < newOptions.length(); j++)
							{
								NameIdClass options_data = new NameIdClass();
								JSONObject jsonObject1 = newOptions.getJSONObject(j);
								options_data.mname = jsonObject1.getString("filetype");
								// optionid comes as a string and is parsed to int. A non-numeric
								// value throws NumberFormatException, which the JSONException
								// catch below does not cover.
								options_data.mid = Integer.parseInt(jsonObject1.getString("optionid"));
								options_data.filePath = jsonObject1.getString("filepath");
								pollData.moptions.add(options_data);
							
							}
							
							pollValues.add(pollData);
						
							
						}
					
					
					}
					
					// selectpoll runs only after the whole page has parsed. A JSONException
					// part-way through skips it, so the adapter is neither built nor refreshed for
					// that reply.
					selectpoll();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable e, String errorResponse) 
			{				
				alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
				spinner.setVisibility(View.GONE);
				// a page that did not arrive is asked for again by the next scroll
				if (OtherProfileActivity.this.currentpage > 1) OtherProfileActivity.this.currentpage--;
			}

			
	});
		
		
	}
		
		/**
		 * Syncs the list with pollValues after a page arrives, reading the currentpage field. With
		 * totalpages 3, pages 1 and 2 keep the footer and page 3 removes it. A totalpages of 0
		 * falls into the last branch and also removes it.
		 */
		public void selectpoll()
		{
			// The footer is shown only while pages remain, and added once.
			if(currentpage < totalpages)
			{
				// The count check keeps a later page from adding the footer a second time.
				if (poll_list.getFooterViewsCount() == 0)
					poll_list.addFooterView(view);
	
			}
			else if(currentpage.equals(totalpages))
			{
				poll_list.removeFooterView(view);
			}
			else
			{
				poll_list.removeFooterView(view);
			}
			// The footer gets a do-nothing click listener. Its list position lies past the end of
			// pollValues, which the item-click handler indexes.
			view.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) {
				}
			});
			
			// Page 1 creates the adapter over pollValues. Later pages only notify it, since the
			// appended items are already in the same list.
			if (currentpage > 1){	
				
				adapter.notifyDataSetChanged();
				
			}else{
				
			
			adapter = new ProfileListAdapter(context, this, pollValues);
			poll_list.setAdapter(adapter);
			}
			
			spinner.setVisibility(View.GONE); 
			
			poll_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> l, View v, int position, long id) 
				{
					// position maps straight onto pollValues because the footer, the only extra
					// row added here, comes after all items.
					PollClass clickedItem = pollValues.get(position);
					Intent intent = new Intent(OtherProfileActivity.this, AnswerPollActivity.class);
					intent.putExtra("ActivityName", 1);
					intent.putExtra("SelectedPollId", clickedItem.getPollId());
					intent.putExtra("IS_COMMENT_HIDE", clickedItem.getIsCommentHide());
					intent.putExtra("POLL_CREATOR_USER", clickedItem.muserid);
					// The chosen poll id is saved to the session as well as passed as an extra.
					session.setPollId(clickedItem.getPollId());
					// With FLAG_ACTIVITY_CLEAR_TOP, if an AnswerPollActivity is already in the
					// task, the activities above it are closed and it receives this intent.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					
				}
			
			});
			
		}
		
		/**
		 * Shows a custom two-button dialog with msg; action 1 makes yes call unfriend, and any
		 * other value calls sendFrindReq. The dialog field is assigned before show, so both button
		 * handlers dismiss this dialog. A later alertOkResponse replaces the field.
		 */
		public void confirmationAlert(String msg, final int action) {
        	
            LayoutInflater layoutInflater =  LayoutInflater.from(context);
            View promptView = layoutInflater.inflate(R.layout.alertdialog_bg, null);
            builder = new AlertDialog.Builder(OtherProfileActivity.this);

            builder.setView(promptView);
         
            Button btn_yes = (Button) promptView.findViewById(R.id.btn_yes);
            Button btn_cancel = (Button) promptView.findViewById(R.id.btn_Cancle);
            
            
            TextView diaMsg = (TextView) promptView.findViewById(R.id.txt_dia);
            diaMsg.setText(msg);
           
            btn_yes.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					
					dialog.dismiss();
					if (action == 1) {
						unfriend();
					}else {
						sendFrindReq();
					 }
				}
			});
            
            btn_cancel.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});
            
            dialog = builder.create();
            dialog.show();
        }
		
		public void unfriend() {
			// Sends oid with the auth captured by the friend button. Only success replies are
			// handled here, and an empty "error" means the request went through.
			WebServices.unfriend(auth, oid, "android", new JsonHttpResponseHandler() {
				
				public void onSuccess(JSONObject response) {
					try 
					{
						String msg = response.getString("error");
						if (!msg.equals("")) {
							
							alert.showAlertOne(context, msg);	
							spinner.setVisibility(View.GONE);
						}else {
							alertOkResponse("Unfriend successful");
						}
						
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
			});
		}
		
		 public void sendFrindReq() 
		 {
			// Same flow as unfriend, but for a friend request to oid.
			WebServices.sendFriendRequest(auth, oid, "android", new JsonHttpResponseHandler() {
				
				public void onSuccess(JSONObject response) {
					try {
						String msg = response.getString("error");
						if (!msg.equals("")) {
							
							alert.showAlertOne(context, msg);
							spinner.setVisibility(View.GONE);	
						}else {
							alertOkResponse("Friend request sent.");
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
			
			/**
			 * Single-button dialog for a success message. It stores itself in the shared dialog
			 * field, so its OK button dismisses it.
			 */
			public void alertOkResponse(String msg) {
		        
	            LayoutInflater layoutInflater =  LayoutInflater.from(context);
	            View promptView = layoutInflater.inflate(R.layout.alertdialog_neutral, null);
	            builder = new AlertDialog.Builder(OtherProfileActivity.this);

	            builder.setView(promptView);
	         
	            Button btn_ok = (Button) promptView.findViewById(R.id.neutral_ok);
	           
	            TextView diaMsg = (TextView) promptView.findViewById(R.id.neutral_dia);
	            diaMsg.setText(msg);
	           
	            btn_ok.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) 
					{
						dialog.dismiss();
					}
				});
	            
	            dialog = builder.create();
	            dialog.show();
		 }
		 
		 
		    public void onResume() {
		    	super.onResume();
		    	
		    	// Applied on every resume, so returning here from a screen opened on top plays the
		    	// slide-back animation.
		    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		        
		    }
		    
		    
		    public void onBackPressed() {
			      // Same branching as the back button: from a deep link, WorldPollActivity is
			      // started before this screen finishes.
			      if (isDeeplinking) {
						Intent landingPage = new Intent(OtherProfileActivity.this,
								WorldPollActivity.class);
						startActivity(landingPage);
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					} else {
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
			      
			        super.onBackPressed();
			    }
		    
		    // Add OnScrollListener to listview 
		    private boolean userScrolled = false;
		    /**
		     * userScrolled becomes true only on a touch drag, so the onScroll calls made while the
		     * list lays out do not fetch pages. It is reset after each trigger, so one drag asks
		     * for at most one page.
		     */
		    private void implementScrollListener() {

		        poll_list.setOnScrollListener(new AbsListView.OnScrollListener() {
		            
		            @Override
		            public void onScrollStateChanged(AbsListView view,
		                    int scrollState) {
		                
		                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {                    
		                  userScrolled = true;
		                    
		                }
		            }
		            
		            @Override
		            public void onScroll(AbsListView view, int firstVisibleItem,
		                    int visibleItemCount, int totalItemCount) {

		                // Load the next page once the user has scrolled to the last item
		                if (userScrolled && firstVisibleItem + visibleItemCount == totalItemCount ) {			
		                	
		                    userScrolled =false;      
		                    // For example, with 10 polls plus the footer, totalItemCount is 11.
		                    // Showing rows 5 to 10 (firstVisibleItem 5, visibleItemCount 6) also
		                    // gives 11, so the next page loads if currentpage is below totalpages.
		                    if(currentpage < totalpages){	
		                    	
		                    	updateListView();
		                    }
		                }
		            }

		          
		        });

		    }

		    // Fetch more data for listview 
		    private void updateListView() {
		    	// The page number is increased before the request; a failed request steps it back,
		    	// so the next scroll asks for the same page again.
		    	currentpage++;
		        // The spinner stays visible until selectpoll or the failure handler hides it.
		        spinner.setVisibility(View.VISIBLE);
		        index = poll_list.getCount() -1;
		        PopulateList(currentpage);
		    }
	
}
