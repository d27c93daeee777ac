/*
 * Lets the user type one or more direct user names, prefilled with the last saved value. Done
 * saves the text in the session's shared preferences and returns it to the caller. Back closes the
 * screen without setting a result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DirectUser extends AppCompatActivity{
	
	public static final String DIRECT_USER_KEY_VAUE = "direct_user_name_value";
	TextView back;
	EditText emojiconEditText;
	String pollid, userid,auth, comment;
	SessionManager session;
	AlertDialogManager alert;
	Button done;
	Context context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_user);

		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.direct_user_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

		session = new SessionManager(context);
		back = (TextView)findViewById(R.id.back);
		done = (Button)findViewById(R.id.comment_done);
		emojiconEditText =(EditText)findViewById(R.id.directusername);
		alert = new AlertDialogManager();

		// Reads the same preference file and key that saveDirectUser writes, so the field shows
		// the last submitted text, or is empty on first use.
		emojiconEditText.setText(getSaveDirectUserNames());
		
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				
				hideKeyboard(view);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			
		});
		
		done.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String directusername = emojiconEditText.getText().toString();
				hideKeyboard(v);
				// The trim check rejects blank and whitespace-only input; the isEmpty check adds
				// nothing beyond it. Rejected input leaves the screen open.
				if(!directusername.trim().equals("") && !directusername.isEmpty()){
					// Return the entered names to the calling activity
					saveDirectUser(directusername);
					Bundle bundle = new Bundle();
					// A comma is appended, so "a,b" is returned as "a,b,". The saved preference
					// keeps the text without it.
					bundle.putString("userList", directusername + ",");
					System.out.println("........."+bundle);
					Intent intentSucess = new Intent();
					intentSucess.putExtras(bundle);
					setResult(RESULT_OK, intentSucess);
					
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}else{
					
					System.out.println("nothing in edit text");
					
				}
			}
		});
		
		
	}


	private void saveDirectUser(String directUserNames){
		SharedPreferences sharedPref = getSharedPreferences(
				session.getPrefname(), Context.MODE_PRIVATE);
		sharedPref.edit().putString(DIRECT_USER_KEY_VAUE, directUserNames).apply();
	}

	private String getSaveDirectUserNames(){
		SharedPreferences sharedPref = getSharedPreferences(
				session.getPrefname(), Context.MODE_PRIVATE);
		return sharedPref.getString(DIRECT_USER_KEY_VAUE, "");
	}

	private void hideKeyboard(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
