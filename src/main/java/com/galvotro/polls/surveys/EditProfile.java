/*
 * Shows the signed-in user's profile and sends changes back to the server. On creation it fetches
 * the profile with the session's auth key and fills the form. The user can then change category,
 * gender, year of birth, occupation, location, password and picture. Occupation and location come
 * back from picker screens through onActivityResult, and a camera or gallery picture is scaled and
 * written to a private file that getvalues later attaches. The done button leads to a confirmation
 * dialog, and only its yes button sends the update. On success the returned auth key replaces the
 * stored one.
 */
package com.galvotro.polls.surveys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONObject;

public class EditProfile extends AppCompatActivity {
	AlertDialogManager alert = new AlertDialogManager();
	EditText edit_name, edit_newpaswd, edit_oldpswd;
	TextView text_gender, text_yob, text_occ, back_btn, text_loc;
	NumberPicker npyear;
	String authkey, username, gender, oldpassword, newpassword;
	String category, occupation, location, pic;
	/**
	 * A value of 0 means no occupation or location is known; getvalues sends 0 as an empty string.
	 * The fetch sets both ids and so do the picker results.
	 */
	Integer yob, occupationid = 0, locationid = 0;
	Button done_btn;
	SessionManager session;
	RadioGroup rg;
	ProgressBar spinner;
	RadioButton radioButton, business, personal;
	TableRow row5, row6;
	ImageView profilepic;
	Context context = EditProfile.this;
	AlertDialog.Builder builder;
	/**
	 * Holds the dialog that alert(), confirmUpdate() or alert(String) created last. Their button
	 * handlers dismiss through this field, so each closes whichever of these dialogs is current.
	 */
	AlertDialog dialog;
	/**
	 * The same RequestParams instance is used for both the fetch and the update, so every key put
	 * into it stays for the rest of the activity, but for the two password keys that each update
	 * puts afresh. Putting a key again replaces its earlier value.
	 */
	RequestParams paramslist = new RequestParams();
	/**
	 * Request codes 1 and 2 route camera and gallery results in onActivityResult, next to codes 3
	 * and 4 for the occupation and location pickers, so all four must stay distinct.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_GALLERY = 2;
	int selectFileIndex = 0;
	/**
	 * Turns escaped text into displayable text for the confirmation message.
	 */
	ChangeToEmojis cte = new ChangeToEmojis();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile);
        setStausBarColor();
		//sending screenviews event to firebase-Analytics
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.edit_profile_activity));
		FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

		back_btn = (TextView) findViewById(R.id.back);
		done_btn = (Button) findViewById(R.id.Done_bttn);
		personal = (RadioButton) findViewById(R.id.edit_radio0);
		business = (RadioButton) findViewById(R.id.edit_radio1);
		session = new SessionManager(getApplicationContext());
		profilepic = (ImageView) findViewById(R.id.edit_profile);

		//getting AuthKey from session
		authkey = session.getAuthKey();
		occupation = session.getOccupationname();
		edit_name = (EditText) findViewById(R.id.edit_username);
		text_gender = (TextView) findViewById(R.id.text_gender);
		text_yob = (TextView) findViewById(R.id.edit_yob);
		text_occ = (TextView) findViewById(R.id.text_occupation);
		text_loc = (TextView) findViewById(R.id.text_location);
		edit_oldpswd = (EditText) findViewById(R.id.edit_password);
		edit_newpaswd = (EditText) findViewById(R.id.edit_paswrd);
		rg = (RadioGroup) findViewById(R.id.edit_radioGroup1);
		row5 = (TableRow) findViewById(R.id.tableRow5);
		row6 = (TableRow) findViewById(R.id.tableRow6);
		spinner = (ProgressBar) findViewById(R.id.edit_loader);
		spinner.setVisibility(View.GONE);
		// The username is shown but can't be typed into; getvalues still sends whatever it holds.
		edit_name.setEnabled(false);
		context = EditProfile.this;

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}

		});

		// Starts the asynchronous profile fetch; its callback later overwrites the form fields and
		// radio state.
		showEditProfile();
		hideKeyboard();

		text_yob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yobalert();
			}
		});

		personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The radio look is set by hand on both buttons. Rows 5 and 6 show for personal
				// and hide for business, the same state showEditProfile sets for a business
				// profile.
				personal.setButtonDrawable(R.drawable.green_radio);
				personal.setTextColor(Color.parseColor("#FFFFFF"));
				personal.setChecked(true);
				business.setChecked(false);
				business.setButtonDrawable(R.drawable.awhite);
				business.setTextColor(getResources().getColorStateList(
						android.R.color.darker_gray));
				row6.setVisibility(View.VISIBLE);
				row5.setVisibility(View.VISIBLE);
			}
		});

		business.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				business.setButtonDrawable(R.drawable.green_radio);
				business.setTextColor(Color.parseColor("#FFFFFF"));
				business.setChecked(true);
				personal.setChecked(false);
				personal.setButtonDrawable(R.drawable.awhite);
				personal.setTextColor(getResources().getColorStateList(
						android.R.color.darker_gray));
				row6.setVisibility(View.GONE);
				row5.setVisibility(View.GONE);
			}
		});

		text_gender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert();
			}
		});

		text_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EditProfile.this, CountryActivity.class);
				// Request code 4 is read back in onActivityResult, which takes the name from
				// "cityresult" and the id from "id".
				i.putExtra("CallingActivity", 3);
				startActivityForResult(i, 4);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		text_occ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(EditProfile.this,
						OccupationActivity.class);
				i.putExtra("CallingActivity", 3);
				// Passes the current category, which stays null until the fetch or an update sets
				// it.
				i.putExtra("category", category);
				startActivityForResult(i, 3);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});

		profilepic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertbox();
			}
		});

		done_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmUpdate();
			}
		});

	}

    /**
     * Applies only on Lollipop and later. A window must draw system bar backgrounds and not be
     * translucent for setStatusBarColor to take effect.
     */
    private void setStausBarColor() {
        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }

    /**
     * Puts the auth key into the shared paramslist and asks the server for the profile; the
     * response fills the fields and the form.
     */
    public void showEditProfile() {
		authkey = session.getAuthKey();
		paramslist.put("authkey", authkey);
		WebServices.geteditProfile(paramslist, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					String error = response.getString("error");
					Boolean auth = response.getBoolean("auth");

					// The auth or error alert is shown, but parsing of "data" goes on either way.
					// A missing key throws into the catch below and leaves the rest of the form as
					// it was.
					if (auth == false) {
						alert.activeSessionCheck(context);
					} else if (!error.equals("")) {
						alert.showAlertOne(context, error);
					}
					
                    JSONObject data = response.getJSONObject("data");
					username = data.getString("username");
					category = data.getString("usercategory");
					// Only a personal profile carries gender and year of birth. A business profile
					// switches the radios and hides rows 5 and 6. Any other category leaves the
					// radios as the layout set them.
					if (category.equalsIgnoreCase("personal")) {
                        gender = data.getString("gender");
                        yob = data.getInt("yearofbirth");
						text_gender.setText(gender);
						text_yob.setText(String.valueOf(yob));
					} else if (category.equalsIgnoreCase("business")) {
						business.setButtonDrawable(R.drawable.green_radio);
						business.setChecked(true);
						personal.setChecked(false);
						personal.setButtonDrawable(R.drawable.awhite);
						personal.setTextColor(getResources()
								.getColorStateList(
										android.R.color.darker_gray));
						row6.setVisibility(View.GONE);
						row5.setVisibility(View.GONE);
					}

					occupation = data.getString("occupation");
					location = data.getString("location");
					pic = data.getString("profilepic");
					// These ids are kept so getvalues can send them unchanged when the user picks
					// nothing new.
					occupationid = data.getInt("occupationid");
					locationid = data.getInt("locationid");
					edit_name.setText(username);
					text_occ.setText(occupation);
					text_loc.setText(location);
					WebServices.setImageFromURL(pic,profilepic);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable e, String response) {
				alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
				spinner.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Only RESULT_OK results are handled; a cancelled picker changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == PICK_FROM_CAMERA) {
				// With no output location given, the camera returns a small bitmap in the "data"
				// extra.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				profilepic.setImageBitmap(photo);
				saveProfileImage(photo, "editprofile.jpg");
			} else if (requestCode == PICK_FROM_GALLERY && null != data) {
				Uri selectedImage = data.getData();
				// Finds the picked image's file path through the MediaStore DATA column. The path
				// is null when the cursor has no row or lacks the column.
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				boolean found = cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				cursor.close();
				Bitmap thumbnail = BitmapFactory.decodeFile(filePath);
				// Camera and gallery both write "editprofile.jpg", so each new picture replaces
				// the last one, and that file is what getvalues attaches.
				saveProfileImage(thumbnail, "editprofile.jpg");
				profilepic.setImageBitmap(thumbnail);
				
			} else if (requestCode == 3) {
				String occupationName = data.getStringExtra("occname");
				// The occupation picker returns "occname" and "occid"; a missing id reads as 0,
				// which getvalues sends as empty.
				occupationid = data.getIntExtra("occid", 0);
				text_occ.setText(occupationName);
			} else if (requestCode == 4) {
				String name = data.getStringExtra("cityresult");
				locationid = data.getIntExtra("id",0);
				System.out.println("Test values ...... " + name);
				text_loc.setText(name);
			}
		}
	}

	/**
	 * Year picker from 1910 to the current year, with no wrap-around, always starting at 2000
	 * whatever is shown. It can't be cancelled, so only Ok closes it. The choice goes into
	 * text_yob, which getvalues reads; the yob field stays as the fetch set it.
	 */
	public void yobalert() {
		View dialogView = LayoutInflater.from(EditProfile.this).inflate(
				R.layout.year_input_dialogbox, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
		builder.setTitle("");
		builder.setView(dialogView);
		npyear = (NumberPicker) dialogView.findViewById(R.id.yob);
		int year = Calendar.getInstance().get(Calendar.YEAR);

		npyear.setMaxValue(year);
		npyear.setMinValue(1910);
		npyear.setWrapSelectorWheel(false);
		npyear.setValue(2000);

		builder.setCancelable(false).setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						int value = npyear.getValue();
						Log.d("year ", value + "");
						text_yob.setText(String.valueOf(value));
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The tapped item's text goes into text_gender, which getvalues sends.
	 */
	public void alert() {
		final CharSequence[] items = { "Female", "Male" };
		builder = new AlertDialog.Builder(EditProfile.this);
		builder.setTitle("");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				text_gender.setText(items[item].toString());

			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Nothing is sent until yes is pressed: it closes the dialog, shows the spinner and calls
	 * getvalues. Cancel only closes the dialog.
	 */
	public void confirmUpdate() {
		try {
			LayoutInflater alertfactory = LayoutInflater.from(context);
			final View dialogbox = alertfactory.inflate(
					R.layout.alertdialog_bg, null);
			builder = new AlertDialog.Builder(EditProfile.this);
			builder.setView(dialogbox);
			final Button btn_yes = (Button) dialogbox
					.findViewById(R.id.btn_yes);
			final Button btn_cancle = (Button) dialogbox
					.findViewById(R.id.btn_Cancle);
			final TextView dialog_text = (TextView) dialogbox
					.findViewById(R.id.txt_dia);
			dialog_text.setText(cte.unescapeString("Hope you've been honest :) !!!"));

			btn_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					spinner.setVisibility(View.VISIBLE);
					getvalues();
				}
			});

			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			dialog = builder.create();
			dialog.show();

		} catch (InflateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds paramslist from the form and posts it. Each field goes as an empty string when blank,
	 * so every key below is always present.
	 */
	public void getvalues() {
		authkey = session.getAuthKey();
		radioButton = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
		// The category is the checked radio's label. The session keeps it as shown, and the server
		// gets it lowercased.
		category = radioButton.getText().toString();
		System.out.println("category check 3" + category);
		session.setCategory(category);
		session.setYob(text_yob.getText().toString());
		paramslist.put("category", category.toLowerCase());
		paramslist.put("authkey", authkey);

		// Change Password
		oldpassword = edit_oldpswd.getText().toString();
		newpassword = edit_newpaswd.getText().toString();
		// Password keys are added only when the two entries differ, and each only if it is
		// non-empty; those of an earlier save are removed first.
		paramslist.remove("oldpassword");
		paramslist.remove("newpassword");
		// For example, old "abc" and new "" sends only oldpassword. Two equal entries, including
		// two empty ones, send neither.
		if(!newpassword.equals(oldpassword)){
			if (oldpassword.length() != 0) {
				paramslist.put("oldpassword", oldpassword);
			}
			if (newpassword.length() != 0) {
				paramslist.put("newpassword", newpassword);
			}
		}
		
		// Gender
		if (text_gender.length() == 0) {
			paramslist.put("gender", "");
		} else {
			paramslist.put("gender", text_gender.getText().toString());
		}
		if(occupationid == 0){
			paramslist.put("occupationid", "");
		}else{
			paramslist.put("occupationid", occupationid.toString());
		}
		if(locationid == 0){
			paramslist.put("locationid", "");
		}else{
			paramslist.put("locationid", locationid.toString());
		}
		if (edit_name.length() == 0) {
			paramslist.put("username", "");
		} else {
			paramslist.put("username", edit_name.getText().toString());
		}
		if (text_yob.length() == 0) {
			paramslist.put("yearofbirth", "");
		} else {
			paramslist.put("yearofbirth", text_yob.getText().toString());
		}
		File file = getAttachmentFile("editprofile.jpg");
		// The file lives in app-private storage and nothing here deletes it, so a picture saved
		// earlier is attached again on later updates.
		if (file.exists()) {
			try {
				paramslist.put("profilepic", file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		WebServices.posteditProfile(paramslist, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					String status = response.getString("status");
					String error = response.getString("error");
					Boolean auth = response.getBoolean("auth");

					if (auth == false) {
						alert.activeSessionCheck(context);
					} else if (!error.equals("")) {
						alert.showAlertOne(context, error);
					} else if (status.equals("true")) {
						// The new auth key is taken only when status is "true". Otherwise the key
						// read from the session at the top of getvalues is kept.
						authkey = response.getString("authkey");
						alert("Your profile was updated successfully");
					} 
					
					spinner.setVisibility(View.GONE);
					// org.json's getString renders a JSON null as the text "null", so that value
					// is never stored as the session key.
					if (!authkey.equals("null")) {
						session.setAuthKey(authkey);
					}
				} catch (Exception e) {

				}
			}

			public void onFailure(Throwable e, String response) {
				AlertDialogManager alert = new AlertDialogManager();
				alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
				spinner.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * Must use the same "imageDir" directory as saveProfileImage, or getvalues would look for the
	 * picture in the wrong place.
	 */
	public File getAttachmentFile(String filename) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		return new File(directory, filename);
	}

	/**
	 * Item 0 starts the camera and item 1 the gallery. Their request codes send the result to the
	 * matching branch of onActivityResult.
	 */
	public void alertbox() {
		selectFileIndex++;
		final String[] items = { "From Camera", "From Gallery" };
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Image");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, PICK_FROM_CAMERA);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (item == 1) {
					try {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, PICK_FROM_GALLERY);
					} catch (ActivityNotFoundException e) {

					}

				}
				dialog.cancel();
			}

		});
		builder.create().show();
	}

	/**
	 * Scales the bitmap so its longer side is at most 600 pixels and writes it to imageDir.
	 * Returns the directory path, not the file path, even when writing fails.
	 */
	public String saveProfileImage(Bitmap image, String filename) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File f = new File(directory, filename);
		System.out.println("path....." + f);
		try {
			int maxWidth = 600;
			int iHeight = image.getHeight();
			int iWidth = image.getWidth();

			// shrink so that the longer side is at most maxWidth pixels
			float maxDim = iWidth >= iHeight ? iWidth : iHeight;
			// For example, 1200x800 gives scale 0.5 and becomes 600x400. 400x300 gives scale 1.5,
			// which is not below 1, so the size is kept.
			float scale = maxWidth / maxDim;

			if (scale < 1) {
				iHeight = Math.round(iHeight * scale);
				iWidth = Math.round(iWidth * scale);
			}

			Bitmap scaledImg = Bitmap.createScaledBitmap(image, iWidth, iHeight, true);
			FileOutputStream fos = new FileOutputStream(f);
			// The content is PNG whatever the file name says, and PNG ignores the quality
			// argument.
			scaledImg.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return directory.getAbsolutePath();
	}

	/**
	 * Shows the success message and hides the spinner. Ok opens WorldPollActivity without
	 * finishing this activity.
	 */
	public void alert(String message) {
		LayoutInflater alertfactory = LayoutInflater.from(context);
		final View dialogbox = alertfactory.inflate(R.layout.alertdialog_neutral, null);
		spinner.setVisibility(View.GONE);
		builder = new AlertDialog.Builder(EditProfile.this);
		builder.setView(dialogbox);
		final Button btn_yes = (Button) dialogbox.findViewById(R.id.neutral_ok);
		final TextView dialog_text = (TextView) dialogbox.findViewById(R.id.neutral_dia);
		dialog_text.setText(message);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(EditProfile.this, WorldPollActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}

		});

		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Does nothing unless some view has focus; it runs right after the layout is set.
	 */
	public void hideKeyboard() {
		if(getCurrentFocus()!=null){
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

}
