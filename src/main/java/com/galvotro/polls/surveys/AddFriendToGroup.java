/*
 * Loads the members of one group from the server into a name-sorted list and lets the user remove
 * one after confirming in a dialog. onCreate takes the group id from the intent and the auth key
 * from SessionManager, then calls getGroupFriendList. removeFriend sends the delete request and,
 * on success, calls getGroupFriendList again, so the rows always come from the server's latest
 * answer. Both server answers are read the same way: auth false opens the session-expired dialog,
 * a non-empty error text is shown as a message, and only otherwise is the data used.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Members of the group named by the "groupid" extra. Tapping a member asks to remove it from the
 * group; Add opens DoneButtonActivity to pick more friends, which opens this screen again.
 */
public class AddFriendToGroup extends AppCompatActivity {

	ProgressBar spinner;
	/**
	 * Kept so the anonymous listeners and response handlers can reach the activity, since inside
	 * them this is the listener.
	 */
	Context context = this;
	ListView list;
	Button add_btn;
	/**
	 * Replaced by a new list on every load; the item click listener reads this field at click time
	 * and indexes it by list position.
	 */
	ArrayList<RowItems> rowitems;
	CustomAddfriendToGroup adapter;
	AlertDialogManager alert = new AlertDialogManager();
	SessionManager session;
	String authkey, groupid;
	/**
	 * Holds the open confirmation dialog so its yes and cancel buttons, wired before it exists,
	 * can dismiss it when tapped.
	 */
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_to_group);

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.add_friend_to_group_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

		list = (ListView) findViewById(R.id.addfriend_list);
		spinner = (ProgressBar) findViewById(R.id.addfriend_loader);
		add_btn = (Button) findViewById(R.id.addfriend_add);
		TextView back = (TextView) findViewById(R.id.back);
		// getStringExtra gives null when the extra is absent, and that value is passed on to both
		// web calls as is.
		groupid = getIntent().getStringExtra("groupid");
		session = new SessionManager(getApplicationContext());
		authkey = session.getAuthKey();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The transition has to be set right after finish for the closing animation to use
				// it.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		// DoneButtonActivity opens a fresh member list when it is done, so this one closes.
		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AddFriendToGroup.this, DoneButtonActivity.class);
				i.putExtra("groupid", groupid);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		getGroupFriendList();
	}

	// to get the members of the group
	public void getGroupFriendList() {
		spinner.setVisibility(View.VISIBLE);
		// A fresh list per call keeps a reload after a removal from adding rows on top of the old
		// ones.
		rowitems = new ArrayList<RowItems>();
		WebServices.getGroupFriendsList(authkey, groupid, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("group friends list" + response.toString());
				try {
					// An empty error string together with auth true is the success case; a missing
					// key makes getString or getBoolean throw, which the catch below prints.
					String error = response.getString("error");
					boolean auth = response.getBoolean("auth");
					spinner.setVisibility(View.GONE);

					if (!auth) {
						alert.activeSessionCheck(context);
					} else if (!error.equals("")) {
						alert.showAlertOne(context, error);
					} else {
						JSONArray data = response.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject post = data.getJSONObject(i);
							RowItems item = new RowItems();
							item.setUserName(post.getString("username"));
							item.setUserId(post.getString("userid"));
							item.setProfilePic(post.getString("profilepic"));
							rowitems.add(item);
						}
						// Case-insensitive order puts "bob" before "Carl"; plain compareTo would
						// put "Carl" first because upper-case letters sort before lower-case.
						Collections.sort(rowitems, new Comparator<RowItems>() {
							public int compare(RowItems r1, RowItems r2) {
								return r1.getUserName().compareToIgnoreCase(r2.getUserName());
							}
						});
						// The adapter is built after the sort, so a row's position equals its
						// index in rowitems, which the click listener relies on.
						adapter = new CustomAddfriendToGroup(context, R.layout.addfriend_listitem, rowitems);
						list.setAdapter(adapter);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								removeFriend(rowitems.get(position));
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, String response) {
				alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
				spinner.setVisibility(View.GONE);
			}
		});
	}

	// asks before removing a member from the group, then reloads the members
	public void removeFriend(final RowItems item) {
		View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_bg, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		Button yes = (Button) view.findViewById(R.id.btn_yes);
		Button no = (Button) view.findViewById(R.id.btn_Cancle);
		TextView text = (TextView) view.findViewById(R.id.txt_dia);
		text.setText("Are you sure you want to remove " + item.getUserName() + " from the group?");

		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the request starts, and the spinner stands in until the
				// answer arrives.
				dialog.dismiss();
				spinner.setVisibility(View.VISIBLE);
				WebServices.deleteFriendtoGroup(authkey, groupid, item.getUserId(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("delete friend from group" + response.toString());
						try {
							String error = response.getString("error");
							boolean auth = response.getBoolean("auth");
							spinner.setVisibility(View.GONE);
							if (!auth) {
								alert.activeSessionCheck(context);
							} else if (!error.equals("")) {
								alert.showAlertOne(context, error);
							} else {
								// The list is fetched again instead of dropping the row locally,
								// so it shows what the server now holds.
								getGroupFriendList();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, String response) {
						alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
						spinner.setVisibility(View.GONE);
					}
				});
			}
		});

		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The field is assigned before show, so it is set by the time either button can be tapped.
		dialog = builder.create();
		dialog.show();
	}
}
