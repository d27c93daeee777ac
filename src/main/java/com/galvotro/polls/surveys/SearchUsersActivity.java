/*
 * Screen with two modes, chosen by the integer extra "CallingActivity". With 1, it lists the
 * device contacts that have email addresses, lets the user tick some or all of them and sends the
 * ticked addresses to the invite web service. With 3, it sends the text typed in the search box to
 * the user-search web service and opens a profile screen when a result is tapped. Both modes fill
 * the shared rowitem list, which a CustomSearchUsers adapter draws in list_view. In invite mode
 * eList mirrors the ticked addresses, and both the row taps and the Select All button keep it in
 * step with each row's status flag. The session's auth key is read first because each of the three
 * web calls here takes it.
 */
package com.galvotro.polls.surveys;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsersActivity extends AppCompatActivity {


    AlertDialog.Builder builder;
    AlertDialog dialog;
    TextView title, back_btn;
    ListView list_view;
    EditText edit_text;
    ImageView check;
    /**
     * Flipped on every press of the selection button; true means the last press ticked every row,
     * and the button label then offers "Deselect All".
     */
    boolean isAllSelected = false;

    Context context = this;
    LinearLayout ll;
    RelativeLayout rl;
    Button done, selection;
    CustomSearchUsers adapter;
    ProgressBar spinner;
    /**
     * eList holds the address (text value) of each ticked row in invite mode and is only created
     * when calledBy is 1.
     */
    ArrayList<String> eList, nameList;
    /**
     * Rows shown in list_view, filled from the contacts provider in invite mode or from the search
     * reply in search mode; the same list object is handed to each CustomSearchUsers built in this
     * class.
     */
    ArrayList<RowItems> rowitem;
    String authkey, emailIds;
    /**
     * Mode read in onCreate, where 1 means contact invite and 3 means user search; any other
     * value, including the default 0 when the extra is absent, wires only the back button.
     */
    Integer calledBy = 0;
    String loginedusername, username;
    SessionManager session;
    /**
     * Builder in which inviteContacts joins the ticked addresses with commas.
     */
    StringBuilder emailList;

    AlertDialogManager alert;

    ListView alphalist;
    /**
     * Request code that links the contacts permission request in onCreate to the check in
     * onRequestPermissionsResult.
     */
    private final int READCONTACT = 114;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters here: session must exist before getUserName reads the auth
        // key from it, and findViews must run before any view field is given a listener or
        // visibility.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_users_activity);
        setStausBarColor();
        // Logs a view-item analytics event that names this screen.
        Bundle param = new Bundle();
        param.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        param.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.search_users_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, param);
        session = new SessionManager(getApplicationContext());
        authkey = session.getAuthKey();
        // Any exception thrown while issuing the user-name request is printed, and the screen
        // still opens.
        try {
            getUserName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViews();
        list_view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        rowitem = new ArrayList<RowItems>();
        emailList = new StringBuilder();

        calledBy = getIntent().getIntExtra("CallingActivity", 0);
        alert = new AlertDialogManager();
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        spinner.setVisibility(View.GONE);
        if (calledBy == 1) {
            eList = new ArrayList<String>();
            title.setText("Invite Contacts");
            ll.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            done.setVisibility(View.VISIBLE);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // inviteContacts drops the last character of the joined string, so it is only
                    // reached when at least one address is ticked; otherwise the user is told to
                    // select contacts.
                    if (eList.size() > 0) {
                        inviteContacts();
                    } else {
                        alert.showAlertOne(context, "Select contacts");
                    }
                }
            });
            selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting all rebuilds eList from scratch so that it matches the status
                    // flags, then selection() swaps in a fresh adapter so every row redraws with
                    // its new tick state.
                    isAllSelected = !isAllSelected;
                    if (isAllSelected) {
                        eList.clear();
                        for (int i = 0; i < list_view.getCount(); i++) {
                            rowitem.get(i).status = true;
                            eList.add(rowitem.get(i).getTextValue());
                            System.out.println("list all " + eList.get(i));
                        }
                        selection();
                        selection.setText("Deselect All");
                    } else {
                        // Deselecting empties eList and clears the flag on every row, keeping the
                        // two in step.
                        eList.clear();
                        for (int i = 0; i < list_view.getCount(); i++) {
                            rowitem.get(i).status = false;
                        }
                        selection();
                        selection.setText("Select All");
                    }
                }
            });
            // The contacts are listed once reading them is allowed.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                getContactsList();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, READCONTACT);
            }

        } else if (calledBy == 3) {
            title.setText("Search Users");
            ll.setVisibility(View.VISIBLE);
            done.setVisibility(View.GONE);
            // Search runs on an Enter or D-pad centre press; other keys and key-up events pass
            // through untouched.
            edit_text.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // Old results are cleared and the adapter notified before the new
                                // request, so the list empties at once while the spinner shows.
                                rowitem.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                getSearchList(edit_text.getText().toString());
                                spinner.setVisibility(View.VISIBLE);
                                // Returning false lets the EditText handle the key as well.
                                return false;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READCONTACT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getContactsList();
        }
    }

    private void setStausBarColor() {
        // setStatusBarColor exists from API 21, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }

    /**
     * Binds every view field used by the listeners and mode setup, so it must run before them in
     * onCreate.
     */
    public void findViews() {
        title = (TextView) findViewById(R.id.searchuser_text);
        list_view = (ListView) findViewById(R.id.search_listview);
        edit_text = (EditText) findViewById(R.id.edit_search);
        ll = (LinearLayout) findViewById(R.id.layout_linear);
        rl = (RelativeLayout) findViewById(R.id.searchuser_bottom_layout);
        done = (Button) findViewById(R.id.done_butn);
        spinner = (ProgressBar) findViewById(R.id.searchuser_loader);
        back_btn = (TextView) findViewById(R.id.back);
        selection = (Button) findViewById(R.id.searchuser_selectall);
        alphalist = (ListView) findViewById(R.id.searchuser_alphalist);
    }

    /**
     * Replaces the adapter instead of notifying it, so each visible row is rebuilt from the
     * current status flags in rowitem.
     */
    public void selection() {
        adapter = new CustomSearchUsers(context, R.layout.friend_listitem,
                rowitem, calledBy);
        list_view.setAdapter(adapter);
    }

    /**
     * For each contact it runs a second query for that contact's email rows. Each address becomes
     * one row holding the display name and the address, so a contact with two addresses gives two
     * rows and a contact with none gives no row. The rows are then sorted and shown, and the
     * letter index and tick listener are attached.
     */
    public void getContactsList() {
        nameList = new ArrayList<String>();
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
        // A null cursor counts as zero contacts; the sort and adapter setup below still run,
        // showing an empty list.
        int count = cur != null ? cur.getCount(): 0;
        if (count > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur
                        .getColumnIndex(ContactsContract.Contacts._ID));

                String name = null, email = null;

                // The contact id is bound as a selection argument, so only that contact's email
                // rows come back.
                Cursor ce = cr
                        .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                        + " = ?", new String[]{id}, null);

                while (ce.moveToNext()) {
                    name = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    Log.e("Name :", name);
                    email = ce.getString(ce.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    Log.e("Email", email);
                    RowItems r;
                    // Rows are made only for email entries that carry an address.
                    if (email != null) {
                        r = new RowItems();
                        r.setUserName(name);
                        r.setTextValue(email);
                        r.status = false;
                        rowitem.add(r);
                    }
                }
                ce.close();
            }
            cur.close();
        }
        // Sorted by name without regard to case, so "bob" comes before "Carl".
        Collections.sort(rowitem, new Comparator<RowItems>() {
            public int compare(RowItems rowItems, RowItems rowItems2) {
                return rowItems.getUserName().compareToIgnoreCase(rowItems2.getUserName());
            }
        });
        list_view.setVisibility(View.VISIBLE);
        // Letters for the index strip beside the list; "#" stands for the top of the list.
        String[] listItems = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.listitem_alpha, listItems);

        //list of options that appear on the right side
        alphalist.setAdapter(listAdapter);
        alphalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the tapped letter and scrolls to the first row whose name starts with it
                // in either case. For example, with rows "alice" and "Mark", tapping "M" jumps to
                // index 1. Tapping "#" or a letter with no match scrolls to position 0.
                String alpha = ((TextView) view.findViewById(R.id.sort_key)).getText().toString();
                int listposition = 0;
                if (!alpha.equals("#"))
                    for (int i = 0; i < list_view.getCount(); i++) {
                        String name = ((RowItems) list_view
                                .getItemAtPosition(i)).getUserName()
                                .toString();
                        if (name.substring(0, 1).matches(alpha)
                                || name.substring(0, 1).matches(
                                alpha.toLowerCase())) {
                            listposition = i;
                            list_view.setSelectionFromTop(listposition, 0);
                            return;
                        }
                    }
                list_view.setSelectionFromTop(listposition, 0);
            }
        });
        adapter = new CustomSearchUsers(context, R.layout.friend_listitem,
                rowitem, calledBy);
        list_view.setAdapter(adapter);
        // A tap flips the row's status, shows or hides its check image, and adds its address to
        // eList or removes it, so eList stays equal to the set of ticked rows.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                RowItems rowItems = (RowItems) list_view.getItemAtPosition(pos);

                ImageView checkimg = (ImageView) view
                        .findViewById(R.id.check_user);

                rowItems.status = !rowItems.status;

                if (!rowItems.status) {

                    checkimg.setVisibility(View.INVISIBLE);
                    System.out.println("check va   " + eList.size() + "   "
                            + rowItems.getTextValue().toString());
                    // Only the first equal entry is removed, then the handler returns, so one
                    // untick removes one copy of the address.
                    for (int i = 0; i < eList.size(); i++) {
                        if (eList.get(i).equals(
                                rowItems.getTextValue().toString()))
                        {

                            System.out.println("delete value : "
                                    + eList.get(i).toString());
                            eList.remove(i);// remove when unselect check box
                            return;
                        }
                    }
                } else {
                    checkimg.setVisibility(View.VISIBLE);
                    eList.add(rowItems.getTextValue().toString());
                    System.out.println("check values : "
                            + rowItems.getTextValue().toString());
                }
            }
        });
    }

    /**
     * Joins eList into emailList with a comma after each address, then cuts the final comma from
     * the string form. For example, eList [a@x, b@y] adds "a@x,b@y," to the builder and leaves
     * emailIds as "a@x,b@y".
     */
    public void inviteContacts() {
        for (int i = 0; i < eList.size(); i++) {
            emailList.append(eList.get(i));
            emailList.append(",");
        }
        emailIds = new StringBuilder(emailList).toString();
        emailIds = emailIds.substring(0, emailIds.length() - 1);
        System.out.println("email ids : " + emailIds);

        WebServices.sendInviteContacts(String.valueOf(authkey), emailIds, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(Throwable error, String content) {
                alert.showAlertOne(context,
                        getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // The thank-you dialog is shown as soon as the request is issued, since the success
        // callback does nothing; its OK button closes the screen.
        System.out.println("Thanks for inviting");
        alert("Thanks for inviting");
    }

    /**
     * Each object in the reply's "data" array becomes a row with username, userid, profilepic and
     * isfriend. getString throws when a key is missing, which ends parsing in the catch below.
     */
    public void getSearchList(String searchkey) {
        WebServices.searchUsers(authkey, searchkey, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("searchUsers list" + data.toString());
                try {
                    JSONArray friendslist = data
                            .getJSONArray("data");
                    RowItems r;
                    for (int i = 0; i < friendslist.length(); i++) {
                        JSONObject object = friendslist.getJSONObject(i);
                        String usernames = object.getString("username");
                        String userid = object.getString("userid");
                        String ppURL = object.getString("profilepic");
                        String val = object.getString("isfriend");
                        System.out.println(usernames);
                        r = new RowItems();

                        r.setUserName(usernames);
                        r.setProfilePic(ppURL);
                        r.setValue(val);
                        r.setUserId(userid);
                        rowitem.add(r);
                    }
                    // An empty result hides the spinner and says no user matched. Otherwise the
                    // rows are shown through the adapter constructor that takes no mode, and a tap
                    // listener is added.
                    if (rowitem.isEmpty()) {
                        spinner.setVisibility(View.GONE);
                        alert.showAlertOne(context, "There is no such user.");
                    } else {
                        list_view.setVisibility(View.VISIBLE);
                        adapter = new CustomSearchUsers(context,
                                R.layout.friend_listitem, rowitem);
                        list_view.setAdapter(adapter);

                        spinner.setVisibility(View.GONE);
                        list_view
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent,
                                            View view, int position, long id) {

                                        // The tapped row's user id is stored in the session before
                                        // OtherProfileActivity starts; the intent carries no
                                        // extras, so the id travels only through the session.
                                        String userid = rowitem.get(
                                                position)
                                                .getUserId();

                                        Intent intent = new Intent(context,
                                                OtherProfileActivity.class);
                                        session.setOtherid(userid);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                alert.showAlertOne(context,
                        getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows a custom dialog that cannot be cancelled by back or an outside touch, so its OK button
     * is the only way out. The button hides the spinner, dismisses the dialog kept in the dialog
     * field and finishes this activity. It is used after an invite and when getUserName gets an
     * "Invalid" status.
     */
    public void alert(String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alertdialog_neutral, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        Button okButton = view.findViewById(R.id.neutral_ok);
        TextView text = view.findViewById(R.id.neutral_dia);
        text.setText(msg);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                spinner.setVisibility(View.GONE);
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void hideKeyboard(View view) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The reply's "status" is either "Invalid", which shows the closing dialog, or the logged-in
     * user's name, which is kept in loginedusername.
     */
    public void getUserName() {
        authkey = session.getAuthKey();
        WebServices.returnUserName(authkey, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("Invite friend response" + data.toString());
                try {
                    String status = data.getString("status");
                    if (status.equals("Invalid")) {
                        System.out.println("Please Try Again");
                        alert("Please Try Again");
                    } else {
                        loginedusername = status;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                alert.showAlertOne(context,
                        getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes the screen with the same slide animation that the back button uses.
     */
    private void finishTheActivity() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
