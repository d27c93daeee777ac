/*
 * Adapter that draws user rows in one of three modes chosen by calledBy. Modes 1 and 2 show only
 * the name plus a tick that reflects the row's status. Any other value shows the profile picture
 * and a friend icon; tapping the icon stores that row's user id and friend state in the shared
 * fields oid and isFriend. It then opens a confirmation dialog whose yes button calls unfriend or
 * sendFrindReq. Those web calls read oid when they start, so each dialog acts on the row tapped
 * most recently, and the server's reply is shown through AlertDialogManager.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSearchUsers  extends ArrayAdapter<RowItems> {
    RowItems rowItem;
    Context context;
    AlertDialogManager alert = new AlertDialogManager();
    SessionManager session;
    /**
     * Stays 0 when the three-argument constructor is used, which selects the friend-icon mode in
     * getView.
     */
    Integer calledBy=0;
    private class ViewHolder {
		TextView name;
		ImageView profilepic;
		ImageView isfriend;
		ImageView arrow;
		ImageView checkbox_tick;
	}
	public CustomSearchUsers(Context context, int resourceId,
			List<RowItems> items) {
		super(context, resourceId, items); 
		this.context = context;
		session = new SessionManager(context);
	}

	public CustomSearchUsers(Context context, int resourceId,
                             List<RowItems> items, Integer calledBy) {
		super(context, resourceId, items);
		this.context = context;
		this.calledBy=calledBy;
		session = new SessionManager(context);

	}
	/**
	 * Shared by confirmationAlert and its button listeners: the listeners dismiss whatever dialog
	 * is stored here, which is set just before show().
	 */
	AlertDialog.Builder builder;
	AlertDialog dialog;
	/**
	 * Written by the icon click listener and read by unfriend and sendFrindReq, so every row
	 * shares one pending target.
	 */
	String oid="";
	Boolean isFriend=false;
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Overwritten on every render; the click listener does not read it and finds its row
		// through the view id instead.
		rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friend_listitem, null);
			holder = new ViewHolder();
            holder.profilepic = (ImageView) convertView.findViewById(R.id.profile_pic);
			holder.name = (TextView) convertView.findViewById(R.id.name_textview);
            holder.isfriend = (ImageView) convertView.findViewById(R.id.searchuser_isfriend);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_image);
			holder.checkbox_tick = (ImageView) convertView.findViewById(R.id.check_user);
            convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
		// Modes 1 and 2 render identically: the name alone with extra padding and the other images
		// removed.
		if(calledBy==1)
		{
			holder.profilepic.setVisibility(View.GONE);
			holder.isfriend.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
			holder.name.setText(rowItem.getUserName());
			holder.name.setPadding(0, 10, 0, 10);
			// The tick is hidden only when status is false; INVISIBLE rather than GONE keeps its
			// space so names stay aligned.
			if(rowItem.status.equals(false)){
				holder.checkbox_tick.setVisibility(View.INVISIBLE);
			}
			else{
			holder.checkbox_tick.setVisibility(View.VISIBLE);
		}
		}
		else if(calledBy==2)
		{
			holder.profilepic.setVisibility(View.GONE);
			holder.isfriend.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
			holder.name.setText(rowItem.getUserName());
			holder.name.setPadding(0, 10, 0, 10);
			if(rowItem.status.equals(false)){
				holder.checkbox_tick.setVisibility(View.INVISIBLE);
			}
			else{
				holder.checkbox_tick.setVisibility(View.VISIBLE);
			}
		}else{
		WebServices.setImageFromURL(rowItem.getProfilePic(), holder.profilepic); 
		holder.name.setText(rowItem.getUserName()); 
		holder.profilepic.setVisibility(View.VISIBLE);
		holder.checkbox_tick.setVisibility(View.GONE);
        holder.isfriend.setVisibility(View.VISIBLE);
        // The view id is replaced with the row position so the click listener can call
        // getItem(v.getId()) on the right row.
        holder.isfriend.setId(position);
		String isfriend=rowItem.getValue();
			// A value of "0" shows the add-friend drawable and any other string, such as "1",
			// shows the other one; a null value throws inside equals, is caught, and leaves the
			// recycled background unchanged.
			try{
				if(isfriend.equals("0")){
					holder.isfriend.setBackgroundResource(R.drawable.addfriend);
					isFriend=false;
				}else{
					holder.isfriend.setBackgroundResource(R.drawable.add);
					isFriend=true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			holder.isfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { RowItems item;
				item = getItem(v.getId());
				oid = item.getUserId();
				// friend state of the clicked row, not of the last rendered one (none: not a friend)
				isFriend = item.getValue() != null && !item.getValue().equals("0");
				Log.d("youPOLL", "userid is: " + oid);
				// Action 1 means the user is already a friend and leads to unfriend; action 2
				// leads to a friend request.
				if(isFriend){
				confirmationAlert("Are you sure?",1);
				}else
				{
				confirmationAlert("Are you sure?",2);
					}

			}
		});
		}
		return convertView;
	}
	public void confirmationAlert(String msg,final int action) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View promptsView = inflater.inflate(R.layout.alertdialog_bg, null);

		builder = new AlertDialog.Builder(context);
		builder.setView(promptsView);
		Button btn_yes = (Button) promptsView.findViewById(R.id.btn_yes);
		Button btn_no = (Button) promptsView.findViewById(R.id.btn_Cancle);
		TextView txt_dia = (TextView) promptsView.findViewById(R.id.txt_dia); 
		txt_dia.setText(msg);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the web call starts, and the call reads oid as set
				// by the latest icon tap.
				dialog.dismiss();
				if(action==1)
				unfriend();
				else
				sendFrindReq();

			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * An empty "error" string in the reply counts as success; a reply without that key throws
	 * JSONException, which is printed and produces no alert.
	 */
	public void unfriend(){
		WebServices.unfriend(session.getAuthKey(),oid,"android",new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("Response of unfriend webservices" + response.toString());
				try {
					String error = response.getString("error");
					if (!error.equals("")) {
						alert.showAlertOne(context, error);
					} else {
						alert.showAlertOne(context, "Unfriend successful");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Follows the same reply rule as unfriend: a non-empty "error" string is shown to the user,
	 * and an empty one shows the sent message.
	 */
	public void sendFrindReq(){
		WebServices.sendFriendRequest(session.getAuthKey(),oid,"android",new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("Response of sending friend request webservices" + response.toString());
				try {
					String error = response.getString("error");
					if (!error.equals("")) {
						alert.showAlertOne(context, error);
					} else {
						alert.showAlertOne(context, "Friend request sent.");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
