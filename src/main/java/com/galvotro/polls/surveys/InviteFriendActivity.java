/*
 * Shows three fixed ways to invite friends and handles a tap on each: searching users, sharing a
 * plain-text invitation through the system share sheet, or sharing a shortened Firebase Dynamic
 * Link to the user's profile. onCreate logs a screen view to Firebase Analytics, builds the rows
 * from the parallel friend_type and images arrays, and sets the click listener. On the
 * profile-link path, the spinner stays visible until shortening completes.
 */
package com.galvotro.polls.surveys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.galvotro.polls.surveys.model.GenrateDynamicLinks;
import com.galvotro.polls.surveys.model.SettingModelClass;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends AppCompatActivity {

	ListView listView;
	/**
	 * Labels and icons are paired by index, so both arrays must keep the same length and order,
	 * and the click positions 0 to 2 follow that order.
	 */
	String friend_type[] = { "Search YouPOLL users",
			"Invite friends and followers from social media",
			"Invite friends directly To your profile" };

	Integer[] images = { R.drawable.icon_youpoll, R.drawable.share1,
			R.drawable.man_user };

	CustomInviteFriend adapter;

	SessionManager session;

	String authkey;
	private ProgressBar spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend);
		setStausBarColor();


		// Logs a VIEW_ITEM event with category "screen" and this screen's name each time the
		// activity is created.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.invite_friend_activity));
		FirebaseAnalytics.getInstance(InviteFriendActivity.this).logEvent( FirebaseAnalytics.Event.VIEW_ITEM, bundle);

		listView = (ListView) findViewById(R.id.list_view);

		spinner = (ProgressBar) findViewById(R.id.invite_loader);

		session = new SessionManager(getApplicationContext());
		authkey = session.getAuthKey();

		session.getUsername();

		TextView txt_back = (TextView) findViewById(R.id.back);
		txt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
			}
		});

		List<SettingModelClass> list = new ArrayList<SettingModelClass>();

		// Each label becomes a SettingModelClass with an empty second field and the icon at the
		// same index; an images array shorter than friend_type would throw here.
		for (int i = 0; i < friend_type.length; i++) {

			SettingModelClass settingModelClass = new SettingModelClass(
					friend_type[i], "", images[i]);
			list.add(settingModelClass);
		}

		adapter = new CustomInviteFriend(getApplicationContext(),
				R.layout.invite_listitem, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (position == 0) {
					Intent intent = new Intent(InviteFriendActivity.this,SearchUsersActivity.class);
					intent.putExtra("CallingActivity", 3);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else if (position == 1) {
					String username = session.getUsername();
					// The username is concatenated in twice, and string concatenation writes
					// "null" if the session has none.
					String invitationMsg = username + " has invited you to YouPOLL. "
							+ "Download YouPOLL App from the iTunes https://ios-link.example and Google play stores https://android-link.example , "
							+ "search " + username + " and kindly add as friend. "
							+ "With YouPOLL  you can ASK QUESTIONS AND GET ANSWERS !, "
							+ "conduct secure ELECTIONS, send polls and surveys to friends or work GROUPS, a specific demographic or everyone FOR FREE !!. "
							+ "Attach multiple images, audio recordings, videos, PDF documents and Websites to survey options and election campaign material. "
							+ "Export detailed graphs of results. Earn MONEY for completing fun polls and surveys and enjoy browsing riddles,"
							+ " quizzes and playing hundreds of games !.\n www.surveyapp.example.   ";

					// ACTION_SEND with text/plain lets any app that accepts text be picked from
					// the chooser; subject and title are extras that receiving apps may use or
					// ignore.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, "YouPOLL App");
					i.putExtra(Intent.EXTRA_TITLE, "I have invited you to YouPOLL");
					i.putExtra(Intent.EXTRA_TEXT, invitationMsg);
					startActivity(Intent.createChooser(i, "Invite friends and followers from social media"));
				} else if (position ==2) {

					spinner.setVisibility(View.VISIBLE);

					final Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);

					// Placeholders are filled with plain text replacement: ?uID in the link
					// template takes the user id and ?userName in the description takes the
					// username, so with id 42 the template's ?uID becomes 42.
					String inviteDirectUserLinkTemplate = getResources().getString(R.string.invite_direct_user_link) ;
					String inviteDirectUserDescription = getResources().getString(R.string.invite_friend_directly_to_your_profile)
							.replace("?userName", session.getUsername()) ;

					inviteDirectUserLinkTemplate = inviteDirectUserLinkTemplate
							.replace("?uID", session.getUserid() ) ;

					// GenrateDynamicLinks builds the long link from the filled template, a title
					// and the description; that link is shortened before it is shared.
					Uri dynamicLink = GenrateDynamicLinks.genrateInviteLinks(
										inviteDirectUserLinkTemplate,
										session.getUsername() + " has invited you to YouPOLL App",
									inviteDirectUserDescription) ;


					// shorten the invite link before sharing it
					FirebaseDynamicLinks.getInstance()
						.createDynamicLink()
						.setLongLink(dynamicLink)
						.buildShortDynamicLink()
						.addOnCompleteListener(InviteFriendActivity.this, new OnCompleteListener<ShortDynamicLink>() {
							// The listener is registered with the activity, so Firebase drops it
							// if the activity stops before shortening finishes.
							@Override
							public void onComplete(@NonNull Task<ShortDynamicLink> task) {
								// The spinner is hidden on success and failure alike; on failure
								// or a null result nothing is shared and no message is shown.
								spinner.setVisibility(View.GONE);
								if (task.isSuccessful() && task.getResult() != null) {

									Uri shortLink = task.getResult().getShortLink();

									// sendIntent is final so this callback can fill it with the
									// short link once shortening finishes.
									sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
									sendIntent.setType("text/plain");
									startActivity(Intent.createChooser(sendIntent, "Invite friends directly To your profile"));
								}
							}
						});



				}
			}
		});
	}

	/**
	 * Gives the status bar the header colour on Lollipop and later, in the same steps as
	 * InboxActivity.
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
}
