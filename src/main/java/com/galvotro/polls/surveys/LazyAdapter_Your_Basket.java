/*
 * Binds a list of comment models to list rows, each showing the comment, an optional reply it
 * answers, an attachment icon, like and dislike counts, and flag, delete, reply and profile
 * controls. getView fills a row and wires its listeners, which open confirmation dialogs, call
 * WebServices or start other activities. Every server reply is handled in one order: a false auth
 * flag triggers the session check, then a non-empty error is shown as an alert, and only then is a
 * "true" status acted on. Like and dislike replies change the model counts in place and refresh
 * both this adapter and AnswerPollActivity's shared adapter.
 */
package com.galvotro.polls.surveys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galvotro.polls.surveys.model.CommentsModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapter_Your_Basket extends BaseAdapter {
	
	private List<CommentsModel> data;
	/**
	 * Static, so every instance shares one inflater, and each constructor call replaces it with
	 * one taken from the newest activity.
	 */
	private static LayoutInflater inflater=null;
	private AppCompatActivity activity;
	private SessionManager sessionManager;
	AlertDialogManager alert = new AlertDialogManager();	
	private String selectedID;
	private ProgressDialog pd; 
	private Context mcontext;
    
    LazyAdapter_Your_Basket(Context context, List<CommentsModel> comments) {
        // The cast requires the context to be an AppCompatActivity; any other context throws
        // ClassCastException here.
        this.activity=(AppCompatActivity)context;
        this.mcontext=context;
        this.data=comments;
        this.selectedID=selectedID;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new SessionManager(context);
        
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the model; the listeners below read the model from
     * data directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
  
    
    
	@Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
            View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.customworldcomment, null);
        vi.setTag(pos);

        TextView username = (TextView)vi.findViewById(R.id.comment_username);
        TextView time = (TextView)vi.findViewById(R.id.comment_time);
        TextView comment = (TextView)vi.findViewById(R.id.comment_comment);
        TextView cUserId = (TextView)vi.findViewById(R.id.id);
        TextView cCreatorId = (TextView)vi.findViewById(R.id.commentcreatorid);
        TextView cPollId = (TextView)vi.findViewById(R.id.pollid);
        ImageButton flag1 = (ImageButton)vi.findViewById(R.id.flag1);
        ImageButton flag2 = (ImageButton)vi.findViewById(R.id.flag2);
        ImageButton replyComment = (ImageButton)vi.findViewById(R.id.commentReplyButton);
        ImageView removeimage = (ImageView)vi.findViewById(R.id.imageView1);
        ImageView cProfilePic = (ImageView)vi.findViewById(R.id.profile);
        LinearLayout likeIconLayout = (LinearLayout) vi.findViewById(R.id.like_icon);
        LinearLayout dislikeIconLayout = (LinearLayout) vi.findViewById(R.id.dislike_icon);
        RelativeLayout commentResponseLayout = (RelativeLayout) vi.findViewById(R.id.reponseCommentLayout);
        ImageView responseProfilePic = (ImageView)vi.findViewById(R.id.responseUserProfilePic);
        TextView responseUsrname = (TextView)vi.findViewById(R.id.respomse_comment_username);
        TextView responseTime = (TextView)vi.findViewById(R.id.response_comment_time);
        TextView responseComment = (TextView)vi.findViewById(R.id.response_comment_comment);
		final CommentsModel commentModel=data.get(pos);
		// A non-zero response comment id means this comment answers another one, whose author,
		// time and text are shown in the nested layout.
		if (commentModel.getResponseCommentId()!=0) {
			
			commentResponseLayout.setVisibility(View.VISIBLE);
			String rUserProfileUrl=commentModel.getResponseUserPic();
			 // Anonymous authors never get a picture loaded; clearing the URL sends them to the
			 // default drawable below.
			 if (commentModel.getResponseUserName().equalsIgnoreCase("Anonymous")) {
				 rUserProfileUrl="";
		     }
			if (rUserProfileUrl != null && !"".equals(rUserProfileUrl)) {
				WebServices.setImageFromURL(rUserProfileUrl, responseProfilePic);
			} else {
				responseProfilePic.setImageResource(R.drawable.anonymus_default);
			}
			responseUsrname.setText(commentModel.getResponseUserName());
			responseTime.setText(commentModel.getResponseAddedOn());
			responseComment.setText(commentModel.getResponseCommentString());
			// Linkify turns URLs, emails, phone numbers and addresses in the text into clickable
			// spans.
			Linkify.addLinks(responseComment, Linkify.ALL);
		}else {
			commentResponseLayout.setVisibility(View.GONE);
		}
        
		final String flagReport=commentModel.getFlagReport();
		final int delStatus=commentModel.getDelstatus();
		
		username.setText(commentModel.getUsername());
		comment.setText(commentModel.getCommentString());
		Linkify.addLinks(comment, Linkify.ALL);
		time.setText(commentModel.getAddedon());
		cUserId.setText(String.valueOf(commentModel.getId()));
		cCreatorId.setText(String.valueOf(commentModel.getUserid()));
		cPollId.setText(String.valueOf(commentModel.getMpollid()));
		
		final ImageButton file_type_img = (ImageButton) vi.findViewById(R.id.file_type_img);
		// initially hide the file type imageButton
		file_type_img.setVisibility(View.GONE);
		String fileType = commentModel.getFileType();
		if (fileType != null && fileType.length() > 0 ) 
		{
			
			String cmtfile = commentModel.getCommentFile();
			// Only the leading slash is dropped from paths that start with "/var" before the path
			// is appended to UPLOADS_CMT_URL, so "/var/a.jpg" becomes "var/a.jpg".
			if(cmtfile.startsWith("/var")){
				cmtfile = cmtfile.substring(1, cmtfile.length());
			}
			
			final String fileUrl;
			// Link attachments are used exactly as stored; every other type is treated as a file
			// path under the uploads URL.
			if(!fileType.equalsIgnoreCase("link")) {
				fileUrl= WebServices.UPLOADS_CMT_URL+cmtfile;
			} else {
				fileUrl = commentModel.getCommentFile();
			}
			
			// Any non-empty type shows the button, but only image, audio, video, link and pdf set
			// an icon; any other type keeps whatever image the layout or a recycled row left.
			file_type_img.setVisibility(View.VISIBLE);
			if (fileType.equalsIgnoreCase("image")) 
			{
				file_type_img.setImageResource(R.drawable.acamera);
			} 
			else if (fileType.equalsIgnoreCase("audio")) 
			{
				file_type_img.setImageResource(R.drawable.audio);
			} 
			else if (fileType.equalsIgnoreCase("video")) 
			{
				file_type_img.setImageResource(R.drawable.avideo);
			} 
			else if (fileType.equalsIgnoreCase("link")) 
			{
				file_type_img.setImageResource(R.drawable.link_icm);
			} 
			else if (fileType.equalsIgnoreCase("pdf")) 
			{
				file_type_img.setImageResource(R.drawable.apdf);
			}
			final String fileTypeUrl = fileUrl;
			file_type_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The attachment screen receives the resolved URL and the raw type string.
					Intent i = new Intent(activity ,com.galvotro.polls.surveys.ShowAttachment.class);
					i.putExtra("comment_file_url", fileTypeUrl);
					i.putExtra("file_type", fileType);
					activity.startActivity(i);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
				}
			});
			
		}
		
		// A delStatus of 0 hides the remove icon but keeps its space (INVISIBLE); any other value
		// shows it.
		if (delStatus == 0) {
			removeimage.setVisibility(View.INVISIBLE);
		}
		else {
			removeimage.setVisibility(View.VISIBLE);
			
		}
		
		// A flag report of "0" shows flag1, which opens the report dialog; any other value shows
		// flag2, which gets no listener here.
		if (flagReport.equals("0")) {
			flag1.setVisibility(View.VISIBLE);
			flag2.setVisibility(View.GONE);
		}
		else {
			flag2.setVisibility(View.VISIBLE);
			flag1.setVisibility(View.GONE);
		}
		
		int lCount = commentModel.getLikesCount();
        int dCount = commentModel.getDislikesCount();
        
        ((TextView)vi.findViewById(R.id.like_icon_txt)).setText(this.getFormetedString(lCount));
        ((TextView)vi.findViewById(R.id.dislike_icon_txt)).setText(this.getFormetedString(dCount)); 
        
		
		TextView likeIconTxt= (TextView) vi.findViewById(R.id.like_icon_txt);
		TextView dislikeIconTxxt= (TextView) vi.findViewById(R.id.dislike_icon_txt);
		likeIconLayout.setTag(pos);
		likeIconTxt.setTag(pos);
		dislikeIconTxxt.setTag(pos);
		
		likeIconLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
						// The model is read again at the captured position when tapped, then sent
						// as a like (like 1, dislike 0).
						CommentsModel cmt_model = data.get(pos);
        				int comment_id= cmt_model.getId();
        				LazyAdapter_Your_Basket.this.likeDislikeComment(String.valueOf(comment_id), 1, 0, pos, v);
        		
			}
		});
		
		dislikeIconLayout.setTag(pos);
		dislikeIconLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentsModel cmt_model = data.get(pos);
				int comment_id= cmt_model.getId();
				// Same path as the like listener, but with like 0 and dislike 1.
				LazyAdapter_Your_Basket.this.likeDislikeComment(String.valueOf(comment_id), 0, 1, pos, v);
				
			}
		});
		
		removeimage.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				CommentsModel cmt_model = data.get(pos);
				int cmnt_id= cmt_model.getId();
				int poll_id= cmt_model.getMpollid();
				// Deletion always goes through a confirmation dialog before the server call.
				confirmDelete(pos, String.valueOf(cmnt_id), String.valueOf(poll_id));
			}
		});
		
		replyComment.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				CommentsModel cmt_model = data.get(pos);
				int cmnt_id= cmt_model.getId();
				// Opens AddComments in add mode with this comment's id as the one being replied
				// to; request code 0 routes the result back to the hosting activity.
				Intent i=new Intent(mcontext,AddComments.class);
				i.putExtra("SelectedPollId", String.valueOf(cmt_model.getMpollid()));
				i.putExtra("commenttype", "add");
				i.putExtra("responseCommentId", String.valueOf(cmnt_id));
				activity.startActivityForResult(i, 0);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		flag1.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				CommentsModel cmt_model = data.get(pos);
				int cmnt_id= cmt_model.getId();
				int poll_id= cmt_model.getMpollid();
				// Reporting also waits for the user to confirm in a dialog.
				confirmReport(String.valueOf(cmnt_id), String.valueOf(poll_id));
			}
		});
        
        String uProfileUrl=commentModel.getProfilepic();
        if (commentModel.getUsername().equalsIgnoreCase("Anonymous")) {
        	uProfileUrl="";
		}
   
        cProfilePic.setOnClickListener(new View.OnClickListener() {	
  			
			@Override
			public void onClick(View arg0) {
				
				// Taps on anonymous authors do nothing; when the session status is "true", the
				// commenter's user id is stored through setOtherid before starting MyPollActivity
				// for delStatus 1 or OtherProfileActivity for delStatus 0.
				if (!commentModel.getUsername().equalsIgnoreCase("Anonymous")) {
				
				String status = sessionManager.getStatus().toString();
				
				if(status.equals("true") && commentModel.getDelstatus()==1 )
				{
					Intent i=new Intent(mcontext,MyPollActivity.class);
					sessionManager.setOtherid(String.valueOf(commentModel.getUserid()));
					mcontext.startActivity(i);
					
				} else if(status.equals("true") && commentModel.getDelstatus()==0) {
					Intent i=new Intent(mcontext,OtherProfileActivity.class);
					sessionManager.setOtherid(String.valueOf(commentModel.getUserid()));
					mcontext.startActivity(i);
				}
				else if(status.equals("true")) {
				}
			  }
			}
		});
        
        // Empty or null URLs, including the cleared anonymous case above, get the default picture.
        if (uProfileUrl != null && !"".equals(uProfileUrl)) {
        	WebServices.setImageFromURL(uProfileUrl, cProfilePic);
		} else {
			cProfilePic.setImageResource(R.drawable.anonymus_default);
		}
       
        return vi;
    }
    
    
	
	// show the comments when user hit the flag button for current comment
	private void sendFlagStatus(String flagStatus, String commentId, String pollId)
	{
			
		// Sends the flag value with the auth key from a new SessionManager; a true status only
		// shows a toast asking for a refresh, since this adapter's data is not changed.
		WebServices.flagstatus(commentId, new SessionManager(activity.getApplicationContext()).getAuthKey(), flagStatus,pollId, new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
				
				try {
						String status=response.getString("status");
						String error =response.getString("error");
						boolean auth =response.getBoolean("auth");
						if(!auth)
						{
							alert.activeSessionCheck(activity);	
						}
						else if(!error.equals(""))
						{
							alert.showAlertOne(activity, error);
						}
						else if(status.equals("true"))
						{
							Toast.makeText(activity, "Please Refresh You Page.", Toast. LENGTH_LONG).show();
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			

			@Override
			public void onFailure(Throwable e, String response) {
				alert.showAlertOne(activity,activity.getResources().getString(R.string.ConnectionFailMsg));
				} 
		});
			
	}
	
	
	/*
	 * When user click the flag icon to report the comment
	 */
	AlertDialog.Builder builder;
	/**
	 * builder and dialog are shared by confirmReport and confirmDelete; the button listeners read
	 * the dialog field when tapped, so they close whichever dialog was created last.
	 */
	AlertDialog dialog;
	/**
	 * Builds the custom confirmation dialog; only the Yes button sends the flag value "1", and
	 * both buttons close the dialog.
	 */
	private void confirmReport(final String commentId, final String pollId) {
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View custom_alertdialog =inflater.inflate(R.layout.alertdialog_bg, null);
		builder=new AlertDialog.Builder(activity);
		builder.setView(custom_alertdialog);
		
		Button yes = (Button) custom_alertdialog.findViewById(R.id.btn_yes);
		Button cancel = (Button) custom_alertdialog.findViewById(R.id.btn_Cancle);
		TextView textView = (TextView) custom_alertdialog.findViewById(R.id.txt_dia);
		textView.setText("Reporting a comment will lead to the comment  being deleted and the users account may be suspended.Do you wish to proceed?");
		
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					sendFlagStatus("1",commentId, pollId);
					dialog.dismiss();
				}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The field is assigned before show, so it is already set by the time either button
		// listener can run.
		dialog = builder.create();
		dialog.show();
		
}
	
	
	//When user click on the remove image for his comment
	private void confirmDelete(final int pos,final String commentId, final String pollId) {
				
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View custom_alertdialog =inflater.inflate(R.layout.alertdialog_bg, null);
		builder=new AlertDialog.Builder(activity);
		builder.setView(custom_alertdialog);
		
		Button yes = (Button) custom_alertdialog.findViewById(R.id.btn_yes);
		Button cancel = (Button) custom_alertdialog.findViewById(R.id.btn_Cancle);
		TextView textView = (TextView) custom_alertdialog.findViewById(R.id.txt_dia);
		textView.setText("Are you sure you want to delete this comment");
		
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The server call starts first, and then the dialog closes without waiting for the
				// reply.
				deleteComment(pos, commentId, pollId);
				dialog.dismiss();
				}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog = builder.create();
		dialog.show();
		
}

	
	/**
	 * Sends the delete request with the fixed source "mypoll"; on success the row stays in data
	 * and only a toast asks for a refresh.
	 */
	public void deleteComment(final int pos, String commentId, String pollId)
	{
		
		WebServices.deleteComment(new SessionManager(activity.getApplicationContext()).getAuthKey(), "mypoll",String.valueOf(commentId), String.valueOf(pollId), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("response"+response.toString());
				try {
					String status=response.getString("status");
					String error =response.getString("error");
					// Same check order as the other replies: auth first, then error, then status.
					boolean auth =response.getBoolean("auth");
					if(!auth)
					{
						alert.activeSessionCheck(activity);	
					}
					else if(!error.equals(""))
					{
						alert.showAlertOne(activity, error);
					}
					else if(status.equals("true"))
					{
						Toast.makeText(activity, "Please Refresh You Page.", Toast. LENGTH_LONG).show();
					}
					
			    }
				catch (Exception e) {
				  }
					
			}
				

			@Override
			public void onFailure(Throwable e, String response) {
				alert.showAlertOne(activity,activity.getResources().getString(R.string.ConnectionFailMsg));
			}
        });
		
	}

	public void likeDislikeComment(String commentID, final int like, final int dislike, final int pos, View v) {
		
		SessionManager userSession = new SessionManager(activity.getApplicationContext());
		final CommentsModel comment = data.get(pos);
		v.getRootView();
		String clickAuthkey = userSession.getAuthKey();
		String comment_id= String.valueOf(commentID);
		
		// The dialog is modal and cannot be cancelled, so the screen stays blocked until onSuccess
		// or onFailure dismisses it.
		pd = ProgressDialog.show(activity, "", "wait loading...");
		pd.setCancelable(false);
		
		WebServices.likeDislikeComment(clickAuthkey, comment_id, like+"",dislike+"", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				
				try {
					// Dismissing before parsing means a reply with a missing key still leaves the
					// dialog closed, with the counts unchanged.
					if(pd!=null && pd.isShowing())
						pd.dismiss();
					  
					String status=response.getString("status");
					String error =response.getString("error");
					int statusCode = response.getInt("statusCode");
					boolean auth =response.getBoolean("auth");
					
					if(!auth)
					{
						alert.activeSessionCheck(activity);	
					}
					else if(!error.equals(""))
					{
						alert.showAlertOne(activity, error);
					}
					else if(status.equals("true"))
					{
						 if(like == 1)
						 {
							// For a like, statusCode 200 adds one to the count and 201 subtracts
							// one; other codes leave it unchanged, though both adapters are still
							// refreshed.
							if(statusCode == 200){
								 comment.setLikesCount(comment.getLikesCount() + 1);
							} else if (statusCode == 201){
								 comment.setLikesCount(comment.getLikesCount() - 1);
							}
							
							LazyAdapter_Your_Basket.this.notifyDataSetChanged();
							// The static adapter on AnswerPollActivity is refreshed as well, so
							// its list shows the new count too.
							AnswerPollActivity.Separatedadapter.notifyDataSetChanged();
						 }
						 else if(dislike == 1){
						 
							 // For a dislike, statusCode 200 adds one and 202 subtracts one.
							 if(statusCode == 200){
								 comment.setDislikesCount(comment.getDislikesCount()+1);
							 } else if (statusCode == 202){
								 comment.setDislikesCount(comment.getDislikesCount() - 1);
							 }
							 LazyAdapter_Your_Basket.this.notifyDataSetChanged();
							 AnswerPollActivity.Separatedadapter.notifyDataSetChanged();
						 }
					}
				  
				}
				
				catch (Exception e) {
				  }
			}
				

			@Override
			public void onFailure(Throwable e, String response) {
				if(pd!=null && pd.isShowing())
					pd.dismiss();
				alert.showAlertOne(activity,activity.getResources().getString(R.string.ConnectionFailMsg));
			}
        });
		
	}
	
	/**
	 * Integer division, then a strict greater-than-1 test: 2,500,000 gives 2, so "2m"; 1,500,000
	 * gives 1, which fails and falls to thousands, so "1500k"; 2,500 gives "2k"; 1,500 gives
	 * "1500". Math.abs lets negative numbers shorten the same way.
	 */
	private String getFormetedString(int number){
		
		 String numberStr ="";
		 
		 int mianNumber = number;
		 int formattedNumber = mianNumber/1000000;
			
		 if(Math.abs(formattedNumber) > 1) {
			 numberStr= String.valueOf(formattedNumber)+"m";
		 } else {
			 
			  formattedNumber = mianNumber/1000;
			  
			  if(Math.abs(formattedNumber) > 1){
				  numberStr= String.valueOf(formattedNumber)+"k";
			  } else {
				  numberStr= String.valueOf(mianNumber);
			  }
		 }
		return numberStr;
		
	}
}
