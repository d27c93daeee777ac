/*
 * Runs the final step of creating a poll or survey page. It collects where the poll goes (friends,
 * direct users, a group, an archive category or a sponsor audience) and how it behaves (world,
 * anonymous, visible, hide results, hide comments, invitation only, cash offer), then submits
 * everything in one request. Sub-screens are opened with startActivityForResult under request
 * codes 1 to 6, and onActivityResult copies their extras into fields; the tap handlers flip
 * Integer flags and tick images directly. donebtnClick turns the fields into strings and calls
 * WebServices.addpollmeta; on success it clears the stored draft from SharedPreferences, asks for
 * a push notification and restarts the task at WorldPollActivity. In survey mode the poll id and
 * page number come from a serialized list in SharedPreferences rather than the Intent, and leaving
 * the screen goes back to NewSurveyActivity.
 */
package com.galvotro.polls.surveys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galvotro.polls.surveys.model.SurveyPojoClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewPollNextActivity extends AppCompatActivity
{
	TextView archive, tick_text, group_name, done, visible_text, hide_result_frm_voter_text, offerCashText, sponsortext, newpollnext_Preview;
	TextView back;
	ImageView friends_tick, image_tick, image, image_hide_result_frm_voter, tick_spn, tick_ofr, hideCommentsTick, invitaionOnlyTick,imageView_tick1,imageView_tick;
	RelativeLayout sponsorrl, offercashrl, archiverl, directuser, friendsrl, worldrl, anonymousrl, visiblerl, donerl, grouprl, newpollnext_hide_comments, newpollnext_hide_from_voters,invitatoionOnlyView;
	AlertDialog dialog;
	SessionManager session;
	/**
	 * Guards the submit: 0 lets donebtnClick send, 1 means a request is in flight. It is reset to
	 * 0 on an auth failure, a server error, a parse exception or a network failure, so the user
	 * can retry after any of these.
	 */
	int flag = 0;
	AlertDialog.Builder builder;
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * These hold values in the form they are sent. age has no initializer, so it stays null until
	 * a sponsor result sets it. donebtnClick fills minvalue, maxvalue, occpid, locid, archived,
	 * sponsored, catId, world and anonymous from the numeric fields just before the request.
	 */
	String age, gender = "", requestedresponse = "", cashresponses = "", countryid = "", pollpoints = "", cashpoints = "", paypalid = "", occupation = "", location = "", catId = "", archived = "", groupname = "", sponsored = "", groupid = "", minvalue = "", maxvalue = "", occpid = "", locid = "", directuserstring = "", world = "", anonymous = "";
	/**
	 * Defaults of 0 are what gets sent when no sponsor or archive result sets them. For example,
	 * choosing "All Ages" leaves minage and maxage at 0, so minvalue and maxvalue go out as "0".
	 */
	int maxage = 0, minage = 0, occupationid, locationid, categoryid;
	/**
	 * status, visibility and hide_result are the toggle states behind isanonymous, isvisible and
	 * isHideResult. sponstatus and offerstatus become true once a sponsor or cash offer is
	 * recorded, and after that they lock those rows.
	 */
	boolean status, sponstatus, visibility, offerstatus, hide_result;
	/**
	 * Set while the activity is being constructed, so inner listener classes and dialogs can use
	 * it as their Context.
	 */
	Context context = this;
	ProgressBar spinner;
	String friendlist = "";
	String countryname = "";
	String authkey;
	String pollid;
	/**
	 * Preference key for the serialized ArrayList<SurveyPojoClass>. getSurveyList reads it, and a
	 * successful survey submit removes it.
	 */
	private final String SURVEY_LIST_TAG = "survey_array_list_tag";
	private boolean isSurvey = false;
	/**
	 * Each flag is 0 or 1 and is sent as a string. world, anonymous, sponsored, offered and
	 * archived use 1 for the ticked state. isvisible starts at 1 and drops to 0 when its tick
	 * shows; isHideResult on the next line works the same way.
	 */
	private Integer isvisible = 1, isanonymous = 0, isworld = 0, issponsored = 0, isoffered = 0, isarchived = 0;
	private Integer pollnum = 1;
	private Integer isHideResult = 1;
	private Integer isHideComments = 0,isInvitationOnly=0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpollnext);
		setStausBarColor();

		// Log PollCreation screen event
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.new_poll_next_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        session = new SessionManager(getApplicationContext());
        authkey = session.getAuthKey();

        // The boolean extra decides whether pollid and pollnum come from the stored survey list or
        // from the launching Intent.
        isSurvey = getIntent().getBooleanExtra("ISSURVUEY", false);
        if (isSurvey)
        {
            ArrayList<SurveyPojoClass> surveyList = getSurveyList();
			// The last stored page decides both values. If its id is empty, the page number is
			// size-1 and the id is taken from the entry before it. With 3 entries and an empty
			// last id, pollnum is 2 and pollid is the id at index 1; with a last id of "x",
			// pollnum is 3 and pollid is "x". pollnum must be computed before pollid is replaced,
			// because both lines test the original emptiness.
			pollid = surveyList.get(surveyList.size() - 1).getPollId();
			pollnum = pollid.isEmpty() ? surveyList.size() - 1 : surveyList.size();
			pollid = pollid.isEmpty() ? surveyList.get(surveyList.size() - 2).getPollId() : pollid;
        }
        else
        {
            pollid = getIntent().getStringExtra("pollid");
            pollnum = getIntent().getIntExtra("pollnum", 1);
        }

		// Every view field is null until this runs, so it must come before any listener is
		// attached. It also shows or hides the hide-from-voters row based on the session category.
		findsViewById();
		if (getIntent().getBooleanExtra("IS_POLL_REPOST", false))
		{
			newpollnext_Preview.setVisibility(View.GONE);
		}

		//Validate if User have poll category BUsiness
		if(session.getCategory().equalsIgnoreCase("business")){
			newpollnext_hide_comments.setVisibility(View.VISIBLE);
		}
		// Flips isHideComments between 0 and 1 and keeps its tick in step.
		newpollnext_hide_comments.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isHideComments == 0){
					hideCommentsTick.setVisibility(View.VISIBLE);
					isHideComments = 1;
				}else {
					hideCommentsTick.setVisibility(View.INVISIBLE);
					isHideComments = 0;
				}
			}
		});

		// Invitation only also forces isvisible to 0 and shows the visibility tick; turning it off
		// restores isvisible to 1 and hides that tick. It does not change the visibility boolean,
		// which the visible row flips on its own. An isInvitationOnly of 1 alone satisfies the
		// destination check in donebtnClick.
		invitatoionOnlyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(isInvitationOnly == 0){
					invitaionOnlyTick.setVisibility(View.VISIBLE);
					isInvitationOnly = 1;
					isvisible=0;
					image.setVisibility(View.VISIBLE);
				}else {
					invitaionOnlyTick.setVisibility(View.GONE);
					isInvitationOnly = 0;
					isvisible=1;
					image.setVisibility(View.INVISIBLE);
				}
			}
		});

		findViewById(R.id.newpoll_info_btn).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showDialog();
			}
		});

        // Any page after the first uses survey wording in the sponsor row.
        if (pollnum > 1)
        {
            sponsortext.setText("Sponsor survey to ");
        }

		// All tick images start hidden; each handler or result below shows its own tick.
		imageView_tick1.setVisibility(View.INVISIBLE);
		imageView_tick.setVisibility(View.INVISIBLE);
		image_tick.setVisibility(View.INVISIBLE);
		image_hide_result_frm_voter.setVisibility(View.INVISIBLE);
		image.setVisibility(View.INVISIBLE);

		//CLICK to ADD FRIENDS
		friendsrl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(NewPollNextActivity.this, FriendsActivity.class);
				session.setCalledBy(1);
				startActivityForResult(i, 3);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		// Click to add Direct Mail User
		directuser.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(NewPollNextActivity.this, DirectUser.class);
				startActivityForResult(i, 6);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		//CLICK TO ADD GROUPS
		grouprl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(NewPollNextActivity.this, FriendsActivity.class);
				session.setCalledBy(2);
				startActivityForResult(i, 4);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		//CLICK to add Sponsor
		sponsorrl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (sponstatus == false)
				{
					Intent i = new Intent(NewPollNextActivity.this, SponsorPollToactivity.class);
					startActivityForResult(i, 2);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					alert.showAlertOne(context, "Action already perfomed and cannot be edited.");
				}
			}
		});

		//ARCHIVE UPDATION
		archiverl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(NewPollNextActivity.this, ArchiveList.class);
				startActivityForResult(i, 1);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		//CLICK to add WORLD
		worldrl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isworld == 0)
				{
					isworld = 1;
					image_tick.setVisibility(View.VISIBLE);
					image_tick.setBackgroundResource(R.drawable.check);
				}
				else
				{
					isworld = 0;
					image_tick.setVisibility(View.INVISIBLE);
				}

			}
		});

		//CLICK TO MAKE IT ANONNYMOUS
		anonymousrl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				status = !status;
				if (status)
				{
					isanonymous = 1;
					imageView_tick.setVisibility(View.VISIBLE);
				}
				else
				{
					isanonymous = 0;
					imageView_tick.setVisibility(View.INVISIBLE);
				}

			}
		});

		//CLICK TO TOGGLE VISIBILITY
		visiblerl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				visibility = !visibility;
				if (visibility)
				{
					isvisible = 0;
					image.setVisibility(View.VISIBLE);
				}
				else
				{
					isvisible = 1;
					image.setVisibility(View.INVISIBLE);
				}
			}
		});

		// A shown tick means isHideResult is 0; it starts at 1 with the tick hidden.
		newpollnext_hide_from_voters.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hide_result = !hide_result;
				if (hide_result)
				{
					isHideResult = 0;
					image_hide_result_frm_voter.setVisibility(View.VISIBLE);
				}
				else
				{
					isHideResult = 1;
					image_hide_result_frm_voter.setVisibility(View.INVISIBLE);
				}
			}
		});

		//CLICK TO OFFER CASH
		offercashrl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (offerstatus == false)
				{
					Intent i = new Intent(NewPollNextActivity.this, OfferCashActivity.class);
					startActivityForResult(i, 5);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					alert.showAlertOne(context, "Action already perfomed and cannot be edited.");
				}
			}
		});

		// Click back button to go back to the previous screen
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					if (issponsored == 1 || isoffered == 1)
					{
						warning();
					}
					else
					{
						if (isSurvey)
						{
							ArrayList<SurveyPojoClass> surveyList = getSurveyList();

							Intent intent = new Intent(NewPollNextActivity.this, NewSurveyActivity.class);
							// With two or fewer pages the extra is "0"; otherwise it is the
							// String id of the second-to-last page. Example: size 3 sends the id
							// of entry index 1.
							if (surveyList.size() - 2 <= 0)
							{
								intent.putExtra("pollid", "0");
							}
							else
							{
								intent.putExtra("pollid", surveyList.get(surveyList.size() - 2).getPollId());
							}
							intent.putExtra("pollnum", pollnum);
							finish();
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
						else
						{
							finish();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		//CLICK TO GO HOME
		done.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				donebtnClick();
			}
		});

		donerl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				donebtnClick();
			}
		});

		//Preview to show the summary of Survey screens
		newpollnext_Preview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (issponsored == 1 || isoffered == 1)
				{
					previewWarning();
				}
				else
				{
					if (isSurvey)
					{
						showPreviewDialog();
					}
					else
					{
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}
			}
		});

		ImageButton webBrowserShortcut = (ImageButton) findViewById(R.id.webBrowserShortcut);
		webBrowserShortcut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WebServices.webBrowserShortcut(NewPollNextActivity.this);
			}
		});
	}

	/**
	 * On API 21 and up, the translucent status flag is cleared and the window is told to draw
	 * system bar backgrounds, which setStatusBarColor needs in order to take effect.
	 */
	private void setStausBarColor()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
			}
		}
	}

	/**
	 * Shows no dialog: it starts NewSurveyActivity at pollnum 1 with no pollid extra, then
	 * finishes this screen.
	 */
	private void showPreviewDialog()
	{
		Intent intent = new Intent(this, NewSurveyActivity.class);
		intent.putExtra("pollnum", 1);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * When the key is absent, the default is the serialization of an empty list, so the result is
	 * an empty list. When deserializing throws IOException or ClassNotFoundException, the error is
	 * logged and null is returned.
	 */
	private ArrayList<SurveyPojoClass> getSurveyList()
	{
		SharedPreferences pref = getSharedPreferences(session.getPrefname(), MODE_PRIVATE);
		ArrayList<SurveyPojoClass> surveyList = null;
		try
		{
			surveyList = (ArrayList<SurveyPojoClass>) ObjectSerializer.deserialize(pref.getString(SURVEY_LIST_TAG, ObjectSerializer.serialize(new ArrayList<SurveyPojoClass>())));
		}
		catch (IOException | ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		return surveyList;
	}


	// FINDING USER DECLARED AND PREDEFINED VIEWS
	public void findsViewById()
	{
		back = (TextView) findViewById(R.id.back);
		spinner = (ProgressBar) findViewById(R.id.newpollnext_loader);
		archive = (TextView) findViewById(R.id.textViewarchive);
		tick_text = (TextView) findViewById(R.id.textView5);
		friends_tick = (ImageView) findViewById(R.id.friends_tick);
		imageView_tick = (ImageView) findViewById(R.id.imageView_tick);
		imageView_tick1 = (ImageView) findViewById(R.id.imageView_tick1);
		image_tick = (ImageView) findViewById(R.id.imageView_arrow);
		offerCashText = (TextView) findViewById(R.id.textView7);
		sponsortext = (TextView) findViewById(R.id.textView6);
		tick_spn = (ImageView) findViewById(R.id.newpollnext_spncheck);
		tick_ofr = (ImageView) findViewById(R.id.offer_imagetick);
		group_name = (TextView) findViewById(R.id.group_name);
		visible_text = (TextView) findViewById(R.id.textView8);
		image = (ImageView) findViewById(R.id.image2);
		hide_result_frm_voter_text = (TextView) findViewById(R.id.textView9);
		image_hide_result_frm_voter = (ImageView) findViewById(R.id.image3);
		done = (TextView) findViewById(R.id.newpollnext_done);
		newpollnext_Preview = (TextView) findViewById(R.id.newpollnext_Preview);
		directuser = (RelativeLayout) findViewById(R.id.directtouserrelative);
		friendsrl = (RelativeLayout) findViewById(R.id.newpollnext_friends);
		grouprl = (RelativeLayout) findViewById(R.id.newpollnext_groups);
		worldrl = (RelativeLayout) findViewById(R.id.newpollnext_world);
		archiverl = (RelativeLayout) findViewById(R.id.newpollnext_archive);
		anonymousrl = (RelativeLayout) findViewById(R.id.newpollnext_anonymous);
		visiblerl = (RelativeLayout) findViewById(R.id.newpollnext_visible);
		sponsorrl = (RelativeLayout) findViewById(R.id.newpollnext_sponsor);
		offercashrl = (RelativeLayout) findViewById(R.id.newpollnext_offer);
		donerl = (RelativeLayout) findViewById(R.id.newpollnext_donerl);
		newpollnext_hide_from_voters = (RelativeLayout) findViewById(R.id.newpollnext_hide_from_voters);
		newpollnext_hide_comments = (RelativeLayout) findViewById(R.id.newpollnext_hide_comments);
		invitatoionOnlyView = (RelativeLayout) findViewById(R.id.invitatoionOnlyView);
		hideCommentsTick = (ImageView) findViewById(R.id.hideCommentsTick);
		invitaionOnlyTick = (ImageView) findViewById(R.id.invitaionOnlyTick);
		if (session.getCategory().equalsIgnoreCase("personal"))
		{
			newpollnext_hide_from_voters.setVisibility(View.GONE);
			findViewById(R.id.newpollnext_hide_from_voters_line).setVisibility(View.GONE);
		}
		else
		{
			newpollnext_hide_from_voters.setVisibility(View.VISIBLE);
			findViewById(R.id.newpollnext_hide_from_voters_line).setVisibility(View.VISIBLE);
		}
	}

	// GETTING RESULTS FROM THE ACTIVITIES
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each request code is handled separately and only on RESULT_OK. A cancelled sub-screen
		// leaves the earlier values and ticks as they were.
		super.onActivityResult(requestCode, resultCode, data);

		// getting result from Archive activity
		if (requestCode == 1)
		{
			// checking if the result is OK
			if (resultCode == NewPollNextActivity.RESULT_OK)
			{
				// getting data from intent and setting it to text view
				categoryid = data.getIntExtra("categoryid", 0);
				// With categoryid 2 the result carries a country, whose name and numeric id (as a
				// string) are kept; any other category only shows its text.
				if (categoryid == 2)
				{
					countryname = data.getStringExtra("country");
					countryid = Integer.toString(data.getIntExtra("countryid", 0));
					archive.setText(countryname);
				}
				else
				{
					archive.setText(data.getStringExtra("category"));
				}
				image_tick.setVisibility(View.VISIBLE);
				isworld = 1;
				isarchived = 1;
			}
		}

		// getting result from Sponsor activity
		if (requestCode == 2)
		{
			// After success getting data based on that values are set
			if (resultCode == NewPollNextActivity.RESULT_OK)
			{
				// The sponsored extra is a String and is parsed here, so a non-numeric value
				// throws. Any value other than 1 leaves every sponsor field untouched.
				issponsored = Integer.parseInt(data.getStringExtra("sponsored"));
				if (issponsored == 1)
				{
					tick_spn.setBackgroundResource(R.drawable.check);
					sponstatus = true;
					age = data.getStringExtra("age");
					// The "All ..." choices keep the numeric ids at their earlier values, 0 at
					// first. age, occupation and location text are stored even for "All ...",
					// while gender stays "" unless a specific one is chosen.
					if (!age.equals("All Ages"))
					{
						minage = data.getIntExtra("minage", 0);
						maxage = data.getIntExtra("maxage", 0);
					}
					if (!data.getStringExtra("gender").equals("All Genders"))
					{
						gender = data.getStringExtra("gender");
					}
					occupation = data.getStringExtra("occupation");
					if (!occupation.equals("All Occupations"))
					{
						occupationid = data.getIntExtra("occupationid", 0);
					}
					location = data.getStringExtra("location");
					if (!location.equals("All Locations"))
					{
						locationid = data.getIntExtra("locationid", 0);
					}

					requestedresponse = data.getStringExtra("response");
					pollpoints = String.valueOf(data.getIntExtra("pollpoints", 0));
				}
			}
		}

		// getting result from Friends other users activity
		if (requestCode == 3)
		{
			// After success getting data based on that values are set
			if (resultCode == NewPollNextActivity.RESULT_OK)
			{
				// An empty list hides the tick and leaves friendlist as "", which counts as no
				// friends in donebtnClick.
				friendlist = data.getExtras().getString("userList");
				if (friendlist.equals(""))
				{
					friends_tick.setVisibility(View.GONE);
				}
				else
				{
					friends_tick.setVisibility(View.VISIBLE);
					friends_tick.setBackgroundResource(R.drawable.check);
					StringBuilder sb = new StringBuilder(friendlist);
					// Removes the last comma, so "12,15," becomes "12,15" before it is sent.
					sb.replace(friendlist.lastIndexOf(","), friendlist.lastIndexOf(",") + 1, "");
					friendlist = sb.toString();
					Log.d("FriendList", friendlist);
				}
			}
		}

		// getting result from Groups activity
		if (requestCode == 4)
		{
			// After success getting data based on that values are set
			if (resultCode == NewPollNextActivity.RESULT_OK)
			{
				// An empty group id hides the label and leaves groupid "", which counts as no
				// group in the destination check.
				groupid = data.getStringExtra("groupid");
				groupname = data.getStringExtra("groupname");
				if (groupid.equals(""))
				{
					group_name.setVisibility(View.GONE);
				}
				else
				{
					group_name.setVisibility(View.VISIBLE);
					group_name.setText(groupname);

				}
			}

		}

		// getting result from Offer Cash activity
		if (requestCode == 5)
		{
			// After success getting data based on that values are set
			if (resultCode == NewPollNextActivity.RESULT_OK)
			{
				// Parsed like the sponsor flag. Only 1 shows the tick, locks the row and stores
				// the amount per user, the number of users and the paypal id as strings.
				isoffered = Integer.parseInt(data.getStringExtra("offered"));
				if (isoffered == 1)
				{
					tick_ofr.setVisibility(View.VISIBLE);
					offerstatus = true;
					cashpoints = data.getStringExtra("cashperuser");
					cashresponses = data.getStringExtra("nofusers");
					paypalid = data.getStringExtra("offerpaypalid");

					System.out.println("values in cash offer screen" + cashpoints + " " + cashresponses + " " + paypalid);

				}

			}

		}

		// getting result from Friends direct user activity
		if (requestCode == 6)
		{
			// After success getting data based on that values are set
			if (resultCode == NewPollNextActivity.RESULT_OK)
			{
				// The direct-user list gets the same last-comma trim as the friends list, here
				// inside a try so a trim error is only logged.
				directuserstring = data.getExtras().getString("userList");
				if (directuserstring.equals(""))
				{
					imageView_tick1.setVisibility(View.GONE);
				}
				else
				{
					imageView_tick1.setVisibility(View.VISIBLE);
					imageView_tick1.setBackgroundResource(R.drawable.check);

					try
					{
						StringBuilder sb = new StringBuilder(directuserstring);
						sb.replace(directuserstring.lastIndexOf(","), directuserstring.lastIndexOf(",") + 1, "");
						directuserstring = sb.toString();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}

		}

	}

	// DISPLAYS WARNING MESSAGE,if user presses preview with poll added to sponsor or offer cash
	public void previewWarning()
	{
		// The Yes button repeats the preview action; Cancel closes the dialog through the dialog
		// field. That field is assigned below, before either button can be tapped.
		final View inflatedView = LayoutInflater.from(context).inflate(R.layout.alertdialog_bg, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(inflatedView);
		Button yesbtn, cancelbtn;
		TextView txtmessage, txtTitle;
		yesbtn = (Button) inflatedView.findViewById(R.id.btn_yes);
		cancelbtn = (Button) inflatedView.findViewById(R.id.btn_Cancle);
		txtmessage = (TextView) inflatedView.findViewById(R.id.txt_dia);
		txtTitle = (TextView) inflatedView.findViewById(R.id.txt_heading);
		txtmessage.setText("WARNING, You will lose non-refundable completed payments and progress");

		yesbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isSurvey)
				{
					showPreviewDialog();
				}
				else
				{
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}
		});
		cancelbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	// DISPLAYS WARNING MESSAGE,if user presses back button with poll added to sponsor or offer cash
	public void warning()
	{
		// Same dialog as previewWarning, but Yes repeats the back navigation, including the
		// second-to-last page id rule for surveys.
		final View inflatedView = LayoutInflater.from(context).inflate(R.layout.alertdialog_bg, null);
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(inflatedView);
		Button yesbtn, cancelbtn;
		TextView txtmessage, txtTitle;
		yesbtn = (Button) inflatedView.findViewById(R.id.btn_yes);
		cancelbtn = (Button) inflatedView.findViewById(R.id.btn_Cancle);
		txtmessage = (TextView) inflatedView.findViewById(R.id.txt_dia);
		txtTitle = (TextView) inflatedView.findViewById(R.id.txt_heading);
		txtmessage.setText("WARNING, You will lose non-refundable completed payments and progress");

		yesbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isSurvey)
				{
					ArrayList<SurveyPojoClass> surveyList = getSurveyList();

					Intent intent = new Intent(NewPollNextActivity.this, NewSurveyActivity.class);
					if (surveyList.size() - 2 <= 0)
					{
						intent.putExtra("pollid", "0");
					}
					else
					{
						intent.putExtra("pollid", surveyList.get(surveyList.size() - 2).getPollId());
					}
					intent.putExtra("pollnum", pollnum);
					finish();
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
				else
				{
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}
		});
		cancelbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	// FETCHING VALUES FROM ALL ACTIVITY AND SETTING THEM TO LOCAL VARIABLES AND SEND TO NEXT SCREEN
	//Used JsonLibrary to pass the JSON Webservices through parameters
	public void donebtnClick()
	{
		// Converts the numeric state to the strings the request takes; 0 defaults become "0".
		minvalue = Integer.toString(minage);
		maxvalue = Integer.toString(maxage);
		occpid = Integer.toString(occupationid);
		locid = Integer.toString(locationid);
		archived = Integer.toString(isarchived);
		sponsored = Integer.toString(issponsored);
		catId = Integer.toString(categoryid);
		world = Integer.toString(isworld);
		anonymous = Integer.toString(isanonymous);
		spinner.setVisibility(View.VISIBLE);
		// At least one destination is required: friends, direct users, a group, an archive, a
		// sponsor or invitation only. World alone does not pass.
		if (friendlist.equals("") && directuserstring.equals("") && groupid.equals("") && isarchived != 1 && issponsored != 1 && isInvitationOnly != 1)
		{
			alert.showAlertOne(context, "Please select where you want your poll sent.");
			spinner.setVisibility(View.GONE);
		}
		else
		{
			// The done label is hidden while the request runs and shown again on every failure
			// path.
			if (flag == 0)
			{
				done.setVisibility(View.GONE);
				flag = 1;

				// Arguments are positional, so their order must match addpollmeta. The four flags
				// built with String.valueOf go out as "0" or "1".
				WebServices.addpollmeta(authkey, pollid, friendlist, directuserstring, groupid, archived, sponsored, catId, countryid,
						world, anonymous, String.valueOf(isvisible), String.valueOf(isHideResult), age, minvalue, maxvalue, gender, occupation,
						occpid, location, locid, requestedresponse, pollpoints, cashpoints, cashresponses, paypalid, String.valueOf(isHideComments),String.valueOf(isInvitationOnly),
						new JsonHttpResponseHandler()
						{
							public void onSuccess(JSONObject response)
							{

								try
								{
									// A missing status or auth key throws a JSONException; the
									// catch below restores the done button, clears flag and hides
									// the spinner.
									String status = response.getString("status");
									boolean auth = response.getBoolean("auth");
									if (!auth)
									{
										flag = 0;
										done.setVisibility(View.VISIBLE);
										alert.activeSessionCheck(context);
									}

									else if (status.equals("true"))
									{
										//Clear offline audio
										try
										{
											// The whole cleanup sits inside a try, so a failure
											// here is only logged and navigation still goes ahead.
											File audioDir = new File(Environment.getExternalStorageDirectory() + "/YouPOLL_Audio");
											if (audioDir.exists())
											{
												// A folder is deleted only once it is empty.
												for (File clip : audioDir.listFiles()) {
													clip.delete();
												}
												audioDir.delete();
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}

										//Clear Offline data
										SharedPreferences pref = getSharedPreferences(session.getPrefname(), MODE_PRIVATE);
										// Survey mode clears the stored page list and the
										// poll-number key; a single poll clears its title,
										// options, poll number and attachments. Each remove uses
										// its own editor and apply, which writes asynchronously.
										if (isSurvey)
										{
											String surveyList = pref.getString(SURVEY_LIST_TAG, "");
											if (surveyList != null && !surveyList.equals(""))
											{
												pref.edit().remove(SURVEY_LIST_TAG).apply();
											}

											pref.edit().remove("POLL_NUMBER_TAG").apply();
										}
										else
										{
											pref.edit().remove("title").apply();
											pref.edit().remove("option").apply();
											pref.edit().remove("POLL_NUMBER_TAG").apply();
											pref.edit().remove("OPTIONS_ATTACHMENTS").apply();
										}
										spinner.setVisibility(View.GONE);
										// Fire and forget: its response only leads to alerts and
										// never blocks the move to WorldPollActivity.
										sendPushNotification();
										Intent intent = new Intent(NewPollNextActivity.this, WorldPollActivity.class);
										// NEW_TASK with CLEAR_TASK drops this screen and the
										// creation screens before it, so Back from
										// WorldPollActivity cannot return to a poll that was
										// already submitted.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
										overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
									}

									else
									{
										// A rejected poll shows the server's error text and
										// re-enables done, so the user can try again.
										flag = 0;
										done.setVisibility(View.VISIBLE);
										String error = response.getString("error");
										alert.showAlertOne(context, error);
									}
								}
								catch (Exception e)
								{
									done.setVisibility(View.VISIBLE);
									flag = 0;
									spinner.setVisibility(View.GONE);
									e.printStackTrace();
								}
							}

							// A network failure re-enables done and hides the spinner, so the same
							// settings can be sent again.
							public void onFailure(Throwable e, String error) 
							{
								done.setVisibility(View.VISIBLE);
								flag = 0;
								alert.showAlertOne(context, "Please connect to working internet connection");
								spinner.setVisibility(View.GONE);
							}
						});
			}
		}
	}

	public void sendPushNotification()
	{
		// The user id goes through Integer.parseInt and back to a string, so "007" is sent as "7".
		String UserID = Integer.parseInt(session.getUserid()) + "";
		WebServices.pushNotificationCall(authkey, UserID, new JsonHttpResponseHandler()
		{
			public void onSuccess(JSONObject response)
			{
				try
				{
					// An empty error with auth true means success, and nothing is shown. Failures
					// of this call are ignored.
					String error = response.getString("error");
					boolean auth = response.getBoolean("auth");
					if (!auth)
					{
						alert.activeSessionCheck(context);
					}
					else if (!error.equals(""))
					{
						alert.showAlertOne(context, error);
					}

				}
				catch (Exception e) {e.printStackTrace();}
			}

			public void onFailure(Throwable e, String error) {}
		});
	}

	@Override
	public void onBackPressed()
	{
		// The same choice as the back label: a recorded sponsor or cash offer goes through the
		// warning dialog first.
		if (issponsored == 1 || isoffered == 1)
		{
			warning();
		}
		else
		{
			if (isSurvey)
			{
				ArrayList<SurveyPojoClass> surveyList = getSurveyList();

				Intent intent = new Intent(this, NewSurveyActivity.class);
				if (surveyList.size() - 2 <= 0)
				{
					intent.putExtra("pollid", "0");
				}
				else
				{
					intent.putExtra("pollid", surveyList.get(surveyList.size() - 2).getPollId());
				}
				intent.putExtra("pollnum", pollnum);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			else
			{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}


	/**
	 * The direct-user name preference is removed on every destroy, including after finish() and
	 * when the activity is recreated.
	 */
	@Override
	public void onDestroy()
	{
		SharedPreferences pref = getSharedPreferences(session.getPrefname(), MODE_PRIVATE);
		pref.edit().remove("direct_user_name_value").apply();
		super.onDestroy();
	}

	private void showDialog()
	{
		// A title-less Dialog that shows the tips string resource as HTML in a WebView.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.info_popup_dialog_view);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(" sendPOLL Tips ");
		final WebView text = (WebView) dialog.findViewById(R.id.informatuon);
		String txt = getResources().getString(R.string.info_txt);
		// A null base URL leaves relative links in the HTML with nothing to resolve against.
		text.loadDataWithBaseURL(null, txt, "text/html", "UTF-8", null);
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closing also destroys the WebView, since the dialog is not kept for reuse.
				dialog.dismiss();
				text.destroy();
			}
		});
		dialog.show();
	}
}
