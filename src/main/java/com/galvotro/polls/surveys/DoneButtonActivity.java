/*
 * Lets the user pick connected friends and add them to the group whose id arrives in the "groupid"
 * extra. On start it loads the friends, sorts them case-insensitively by name and shows them,
 * along with an A–Z index that scrolls the list. Tapping a friend toggles its id in users. Done
 * joins those ids and sends them to the server, opens AddFriendToGroup for the same group, and
 * closes this screen.
 */
package com.galvotro.polls.surveys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoneButtonActivity extends AppCompatActivity{

	ProgressBar spinner;
	Context context = this;
	ListView list,alphalist;
	Button done_btn;
	ArrayList<RowItems> rowitems;
	ArrayList<String> users ;
	StringBuilder userList;
	CustomAddfriendToGroup adapter;
	AlertDialogManager alert = new AlertDialogManager();
	SessionManager session;
	String userid, authkey, groupid,type;
	ProgressDialog progressDialog;
	/**
	 * Not read or written anywhere in this class; selection is tracked through RowItems.status and
	 * users instead.
	 */
	public SparseBooleanArray checked = new SparseBooleanArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.done_btn_activity);

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.done_button_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);


		list = (ListView)findViewById(R.id.donelist);
		userList = new StringBuilder();
		spinner =(ProgressBar)findViewById(R.id.donefirnd_loader);
		alphalist = (ListView)findViewById(R.id.done_alphalist);
		groupid = getIntent().getStringExtra("groupid");
		System.out.println("value........"+groupid);
		session =new SessionManager(getApplicationContext());
		authkey = session.getAuthKey();
		done_btn = (Button)findViewById(R.id.button_done);
		done_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add request is asynchronous. This screen finishes right after starting it,
				// before its response arrives, so that response shows no dialog on this closed
				// screen; the member list AddFriendToGroup loads next shows the outcome.
				getGroupFriendList();
				DoneButtonActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		getFriendList();
	}
	/**
	 * users is created here, before the request returns, so Done always finds a list, possibly
	 * empty, even if loading fails.
	 */
	public void getFriendList(){
		type = "connected";
		spinner.setVisibility(View.VISIBLE);
		rowitems = new ArrayList<RowItems>();
		users = new ArrayList<String>();
		WebServices.getFriendList(authkey, type, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				System.out.println("friend list"+response.toString());
				try{
					
					JSONArray data = response.getJSONArray("data");
					for(int i = 0;i < data.length(); i++){
						
							JSONObject post = data.getJSONObject(i);
							
							String username = post.getString("username");
							String profilepic = post.getString("profilepic");
							String userid = post.getString("userid");
							System.out.println(""+username);
							RowItems item = new RowItems();
							
							item.setProfilePic(profilepic);
							item.setUserId(userid);
							item.setUserName(username);
							rowitems.add(item);
					}
					// Sorting before building the adapter keeps adapter positions equal to
					// rowitems indexes, which the click handler and getAlpha rely on.
					Collections.sort(rowitems, new Comparator<RowItems>(){
					public int compare(RowItems r1, RowItems r2){
						return r1.getUserName().compareToIgnoreCase(r2.getUserName());
					}});
					adapter = new CustomAddfriendToGroup(context, R.layout.addfriend_listitem,rowitems);
					list.setAdapter(adapter);
					spinner.setVisibility(View.GONE);
					getAlpha();
					list.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {
							
							ImageView imageView=(ImageView)view.findViewById(R.id.check_image);
							// Sets the check icon on every tap; only the visibility below decides
							// whether it shows.
							imageView.setImageResource(R.drawable.check_ic);
							
							// position indexes rowitems directly, which holds because the adapter was
							// built from this same sorted list.
							RowItems item = rowitems.get(position);
							 userid = item.getUserId();
							 System.out.println("userid........"+userid);
							item.status = !item.status;
						// Flipping status first means false here is a deselect: hide the check and
						// remove the first matching id. A select adds the id. Because adding
						// happens only on the false-to-true flip, each id appears in users at most
						// once.
						if(!item.status == true)
						{
							imageView.setVisibility(View.INVISIBLE);
							for(int j = 0; j < users.size();j++){
								 
								 if(users.get(j).equals(""+userid))
								 {
									 users.remove(j);
									 break;
								 }
							 }
						}else{
							imageView.setVisibility(View.VISIBLE);
						    users.add(userid);
						
					}
				}
					});
				}catch(Exception e){
					
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable e, String response){
				
				alert.showAlertOne(context,getResources().getString(R.string.ConnectionFailMsg));
				spinner.setVisibility(View.GONE);
			}
		});	
	}
	/**
	 * Joins the selected ids with a trailing comma, so ["12", "40"] becomes "12,40,". With no
	 * selection the string is empty and no request is sent, but AddFriendToGroup is still opened.
	 */
	public void getGroupFriendList(){
		
		for(int i = 0; i < users.size(); i++){
			 
			userList.append(users.get(i));
			 userList.append(",");
		 }
		System.out.println("USERList"+userList);
		String  userId = userList.toString();
		spinner.setVisibility(View.VISIBLE);
		if (!userId.equals("")){
			WebServices.addFriendtoGroup(authkey, groupid, userId, new JsonHttpResponseHandler(){
				public void onSuccess(JSONObject response) {
					System.out.println("addFriendtoGroup list"+response.toString());
					try{
						String status = response.getString("status");
						String error = response.getString("error");
						boolean auth = response.getBoolean("auth");
						// Checked in order: an expired session takes priority over an error
						// message, and only a response with both passing has its data parsed.
						if (!auth) {
							
							if (!isFinishing()) alert.activeSessionCheck(context);
						}
						else if (!error.equals("")) {

							if (!isFinishing()) alert.showAlertOne(context, error);
						}
						else{
							JSONArray data = response.getJSONArray("data");
							for(int i = 0;i < data.length(); i++){
								
									JSONObject post = data.getJSONObject(i);
									
									String username = post.getString("username");
									String profilepic = post.getString("profilepic");
									RowItems item = new RowItems();
									
									item.setProfilePic(profilepic);
									item.setUserName(username);
									// Appends the returned members to rowitems, the same list the
									// friend adapter shows.
									rowitems.add(item);
									Bundle bundle = new Bundle();
									Intent intentSucess = new Intent();
									bundle.putSerializable("rowitems",rowitems );
									intentSucess.putExtras(bundle);
							}
							spinner.setVisibility(View.GONE);
							
							}
					
					}catch(Exception e){
						
					}
				}
				@Override
				public void onFailure(Throwable e, String response){
					
					if (!isFinishing()) alert.showAlertOne(context,getResources().getString(R.string.ConnectionFailMsg));
					spinner.setVisibility(View.GONE);
				}
			});
		}
		Intent addfrnd = new Intent(DoneButtonActivity.this, AddFriendToGroup.class);
		addfrnd.putExtra("groupid",groupid);
		startActivity(addfrnd);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	public void getAlpha(){
		
		String alpha_array[] = {
				"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z",
			};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem_alpha, alpha_array);
		alphalist.setAdapter(adapter);
		alphalist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?>adapterview, View view, int i, long id){
				
				TextView sort_key = (TextView)view.findViewById(R.id.sort_key);
				String selected_key = sort_key.getText().toString();
				
				// Scans in sorted order and jumps to the first name whose first character equals
				// the tapped letter in either case. The letter is used as a regular expression,
				// which matches literally for single letters.
				if(!selected_key.equals("#")){
					for(int j = 0;j < list.getCount();j++){
						
						RowItems item = (RowItems)list.getItemAtPosition(j);
						// A user name of length zero would make substring(0,1) throw here.
						String item_str = item.getUserName().toString().substring(0,1);
						
						if(item_str.matches(selected_key) || item_str.matches(selected_key.toLowerCase())){
							list.setSelectionFromTop(j, 0);
							return;
						}
					}
				}
				// "#" or no matching name: go back to the top
				list.setSelectionFromTop(0, 0);
				
			}
		});
	}
}
