package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends AppCompatActivity {

    AlertDialog.Builder builder;
    AlertDialog dialog;
    RelativeLayout rl;
    String groupid;
    String users;
    EditText edittext;
    ImageView image;
    ImageView image_check;
    ListView listview;
    private boolean isNOTIFICATION;
    ArrayList<RowItems> rowitems;
    TextView invite_btn;
    TextView add_btn;
    Button friendsbtn;
    Button groupsbtn;
    ProgressBar spinner;
    TextView fcount;
    String friendid;
    String groupname;
    ListView alphalist;
    TextView select_btn;
    ImageButton done_btn;
    ImageButton friend_requestbtn;
    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();
    CustomFriendList adapter;
    CustomGroupList group_adapter;
    /**
     * Badge text for the friends count, set to an empty string when the count is "0".
     */
    String friendCount;
    boolean isAllSelected = false;
    String type="", authkey;
    /**
     * Ids checked in tagging mode. userList below holds the comma-joined text that is returned.
     */
    ArrayList<String> userlist;
    Context context = this;
    StringBuilder userList;
    TextView back;
    PopupWindow pwindo = null;
    Boolean confirmation;
    /**
     * Screen mode, read from the session in onCreate. 0 shows friends and groups, 1 picks friends
     * to tag, 2 picks one group. Any other value gets the same listeners as mode 0 but loads no
     * list at start.
     */
    Integer calledBy = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_activity);
        setStausBarColor();
        // True when the screen was opened from a notification. Back then goes to WorldPollActivity
        // instead of to the previous screen.
        isNOTIFICATION = getIntent().getBooleanExtra("IS_NOTIFICATION_NAVIGATION", false);

        // logging the event of opening the friends screen

        Bundle param = new Bundle();
        param.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"screen");
        param.putString(FirebaseAnalytics.Param.ITEM_NAME,getString(R.string.friends_activity));
        // Logs opening this screen as a view_item event with category "screen".
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, param);

        //Initialising the views

        listview = (ListView)findViewById(R.id.friend_listview);
        alphalist = (ListView)findViewById(R.id.friend_alphalist);
        rl = (RelativeLayout)findViewById(R.id.friend_indexer);
        spinner = (ProgressBar)findViewById(R.id.firnd_loader);
        select_btn = (TextView)findViewById(R.id.select_btn);
        friendsbtn = (Button)findViewById(R.id.toggle_friends);
        groupsbtn = (Button)findViewById(R.id.toggle_groups);
        friend_requestbtn = (ImageButton)findViewById(R.id.friend_btn);
        fcount = (TextView)findViewById(R.id.friend_fcount);
        done_btn = (ImageButton)findViewById(R.id.Done_btn);
        invite_btn = (TextView)findViewById(R.id.button_invite);
        add_btn = (TextView)findViewById(R.id.button_add);
        back = (TextView)findViewById(R.id.back);
        userList = new StringBuilder(); //for storing the selected users

        session = new SessionManager(getApplicationContext());
        authkey = session.getAuthKey(); //getting the authkey from session

        /* The calledBy value stored in the session decides the mode of this screen:
         calledBy[0] --> friends and groups list
         calledBy[1] --> selecting friends to tag
         calledBy[2] --> selecting a group
         */

        calledBy = session.getCalledBy();

        // Default visibility, changed later per mode. Select is left visible, and modes 0 and 2
        // hide it again below.
        select_btn.setVisibility(View.INVISIBLE);
        done_btn.setVisibility(View.GONE);
        add_btn.setVisibility(View.INVISIBLE);
        select_btn.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNOTIFICATION){

                    Intent i = new Intent(FriendsActivity.this, WorldPollActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                }

                else {

                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }

        });

        // This check is separate from the if/else-if chain below. Mode 0 therefore also falls into
        // the final else branch, which sets up the unread badge and the friends/groups toggle.
        if (calledBy ==0) {
            select_btn.setVisibility(View.GONE);
            getFriendList();

        }

        if (calledBy == 1) {

            System.out.println("Tagging friends");

            friend_requestbtn.setVisibility(View.GONE);
            fcount.setVisibility(View.GONE);
            done_btn.setVisibility(View.VISIBLE);
            // Mode 1 only tags friends, so the groups toggle is greyed out and disabled.
            friendsbtn.setBackgroundColor(Color.parseColor("#394165"));
            friendsbtn.setTextColor(Color.parseColor("#FFFFFF"));
            friendsbtn.setEnabled(true);
            groupsbtn.setBackgroundColor(Color.parseColor("#595F7F"));
            groupsbtn.setTextColor(Color.parseColor("#697195"));
            groupsbtn.setEnabled(false);

            getFriendList();
            invite_btn.setVisibility(View.GONE);
            add_btn.setVisibility(View.GONE);

            userlist = new ArrayList<String>();

            select_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same button flips between Select All and Deselect All. Selecting
                    // rebuilds userlist from every row, so earlier single taps are not counted
                    // twice. The loop bound equals rowitems.size() because the adapter is built on
                    // rowitems.
                    isAllSelected = !isAllSelected;
                    if (isAllSelected) {
                        userlist.clear();
                        for (int i = 0; i < listview.getCount(); i++) {

                            rowitems.get(i).status = true;
                            userlist.add(rowitems.get(i).getUserId().toString());

                        }
                        // Rebuilds the adapter so every row redraws its check mark from the
                        // updated status flags.
                        selection();
                        select_btn.setText("Deselect All");
                    } else {
                        for (int i = 0; i < listview.getCount(); i++) {
                            rowitems.get(i).status = false;
                            userlist.clear();
                        }
                        selection();
                        select_btn.setText("Select All");
                    }
                }
            });
        }

        else if (calledBy == 2) {

            getGroupList(); //getting the list of groups.

            friendsbtn.setBackgroundColor(Color.parseColor("#595F7F"));
            friendsbtn.setTextColor(Color.parseColor("#697195"));
            friendsbtn.setEnabled(false);
            groupsbtn.setBackgroundColor(Color.parseColor("#394165"));
            groupsbtn.setTextColor(Color.parseColor("#FFFFFF"));
            groupsbtn.setEnabled(true);

            select_btn.setVisibility(View.GONE);
            invite_btn.setVisibility(View.INVISIBLE);
            add_btn.setVisibility(View.INVISIBLE);
            done_btn.setVisibility(View.VISIBLE);
            friend_requestbtn.setVisibility(View.GONE);
            fcount.setVisibility(View.INVISIBLE);

            // Replaces the earlier back listener, so in group-picking mode back always just closes
            // the screen, even when opened from a notification.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
        }

        else {

            WebServices.UnreadCount("android",authkey, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    System.out.println("Response of unread count webservice" +response.toString());
                    try {

                        JSONObject data = response.getJSONObject("data");

                        String error = response.getString("error");

                        boolean auth = response.getBoolean("auth");

                        //checking whether session is active or not

                        if (!auth) {
                            alert.activeSessionCheck(context);

                            //if there are errors encountered , a dialog prompting the message will be shown

                        } else if (!error.equals("")) {

                            alert.showAlertOne(context, error);

                        } else {

                            // Read only when the session is active and the error string is empty.
                            friendCount = data.getString("friends");

                            // A count of "0" hides the badge and leaves it with empty text. Any
                            // other value is shown as the server sent it.
                            if(friendCount.equals("0")) {
                                friendCount="";
                                fcount.setVisibility(View.GONE);
                            }

                            else{
                                fcount.setVisibility(View.VISIBLE);
                            }

                            fcount.setText(friendCount);
                        }
                        }


                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            @Override
            public void onFailure(Throwable error, String content) {

                        // Hides the spinner even though this request never showed it.
                        alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                        spinner.setVisibility(View.GONE);
                    }
                });

            friendsbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    friendsbtn.setBackgroundColor(Color.parseColor("#394165"));
                    friendsbtn.setTextColor(Color.parseColor("#FFFFFF"));
                    friendsbtn.setEnabled(true);
                    groupsbtn.setBackgroundColor(Color.parseColor("#595F7F"));
                    groupsbtn.setTextColor(Color.parseColor("#697195"));
                    // Both toggles stay enabled in mode 0, so tapping the active one reloads its
                    // list.
                    groupsbtn.setEnabled(true);

                    invite_btn.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.INVISIBLE);
                    System.out.println("friends");
                    getFriendList();
                }
            });

            groupsbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    friendsbtn.setBackgroundColor(Color.parseColor("#595F7F"));
                    friendsbtn.setTextColor(Color.parseColor("#697195"));
                    friendsbtn.setEnabled(true);
                    groupsbtn.setBackgroundColor(Color.parseColor("#394165"));
                    groupsbtn.setTextColor(Color.parseColor("#FFFFFF"));
                    groupsbtn.setEnabled(true);

                    invite_btn.setVisibility(View.INVISIBLE);
                    add_btn.setVisibility(View.VISIBLE);
                    System.out.println("group");
                    getGroupList();
                }
            });

            //pending requests list for friends
            friend_requestbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPendingList();
                }
            });

            //opening the screen to invite friends

            invite_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(FriendsActivity.this,InviteFriendActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            });


        }

        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each selected id is followed by a comma, so ids 7 and 9 give "7,9,". With
                // nothing selected the result is the empty string. The text is appended to
                // whatever userList already holds, which may be a builder that onActivityResult
                // put there.
                if (calledBy == 1) {
                    if(!userlist.isEmpty()) {
                        for (int i = 0; i < userlist.size(); i++) {
                            userList.append(userlist.get(i));
                            userList.append(",");
                        }
                    }
                    else{
                        userList.append("");
                    }
                    String list = userList.toString();

                   // storing the selected users list
                    Bundle bundle = new Bundle();
                    bundle.putString("userList",list);
                    System.out.println("........."+bundle);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                }

               else if(calledBy == 2){
                    Intent data = new Intent();
                    data.putExtra("groupid","");
                    data.putExtra("groupname","");
                    setResult(RESULT_OK,data);

                }

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

    }

    private void setStausBarColor() {
        // setStatusBarColor exists only from API 21. The translucent flag must be cleared, and
        // system bar background drawing enabled, for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }

    //getting the selected users list returned by a started activity.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is 1
        if(requestCode == 1 && resultCode == RESULT_OK) {
            // Replaces the selection builder with the one another screen returned for request code
            // 1. The done button in mode 1 then appends to that builder instead of starting empty.
            userList = (StringBuilder) data.getExtras().getSerializable("userList");
            System.out.println("...."+userList);
        }

    }


    //to get list of friends
    public void getFriendList() {
        // Kept in the field; the row click handler reads it at tap time to tell pending rows from
        // friend rows.
        type = "connected";

        spinner.setVisibility(View.VISIBLE);

        // A new list on each call, so rows from an earlier fetch or from the group list are not
        // mixed in.
        rowitems   = new ArrayList<RowItems>();

        WebServices.getFriendList(authkey, type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {


                System.out.println("friend list"+response.toString());


                try
                {

                    response.getString("status");
                    String error = response.getString("error");

                    boolean auth = response.getBoolean("auth");

                    //checking whether session is active or not

                    if (!auth) {
                        alert.activeSessionCheck(context);

                        //if there are errors encountered , a dialog prompting the message will be shown

                    } else if (!error.equals("")) {
                        alert.showAlertOne(context, error);
                    }

                    // This runs after the auth and error checks too, so a response without a
                    // "data" array jumps to the catch and the list is left unchanged.
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++)
                    {

                        JSONObject jsonobj = array.getJSONObject(i);

                        String name = jsonobj.getString("username");
                        String id = jsonobj.getString("userid");
                        String pro = jsonobj.getString("profilepic");
                        System.out.println("" + name);

                        RowItems friend = new RowItems();
                        friend.setUserId(id);
                        friend.setProfilePic(pro);
                        friend.setUserName(name);

                        rowitems.add(friend);

                    }
                    // sort all the values in  the list.

                    Collections.sort(rowitems, new Comparator<RowItems>() {

                        @Override
                        public int compare(final RowItems object1, final RowItems object2) {
                            // Sorts ignoring case, so "alice" comes before "Bob". The letter index
                            // in getAlpha depends on this order.
                            return object1.getUserName().toString().compareToIgnoreCase(object2.getUserName().toString());
                        }

                    });

                    // Shows the letter index for friend lists; getGroupList hides it.
                    getAlpha();
                    adapter =new CustomFriendList(context, R.layout.friend_listitem,rowitems);
                    listview.setAdapter(adapter);
                    spinner.setVisibility(View.GONE);

                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> adapter,View view,   int position, long id) {

                            image_check = (ImageView) view.findViewById(R.id.check_user);


                            // Reads the field rather than a captured list. Positions therefore
                            // index whichever list the latest fetch installed, and that list also
                            // backs the adapter.
                            RowItems row = FriendsActivity.this.rowitems.get(position);

                            String valueId = row.getUserId();

                            System.out.println("values"+valueId);

                            // Mode 0 only: a pending request opens the approve/decline popup, and
                            // any other row opens that user's profile.
                            if(calledBy == 0 && type.equals("pending")) {

                                initiatePopupWindow();
                            }

                           else if(calledBy == 0) {

                              //going to Other profile activity depending on the users userid.
                                Intent i = new Intent(context, OtherProfileActivity.class);
                                // The profile screen's target user is passed through the session,
                                // not as an intent extra.
                                session.setOtherid(row.getUserId());
                                System.out.println("clicked profile of " + row.getUserName());
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }

                            else if (calledBy == 1) {

                                //toggling the selection and updating the list of selected users.

                                row.status = !row.status;
                                if (row.status) {
                                    image_check.setVisibility(View.VISIBLE);
                                    userlist.add(valueId);

                                } else {

                                    image_check.setVisibility(View.INVISIBLE);

                                    for(int i=0; i<userlist.size(); i++)
                                    {

                                        if(userlist.get(i).equals(""+valueId))
                                        {
                                            userlist.remove(i);
                                            break;
                                        }
                                    }

                                }

                            }



                        }
                    });

                }
                catch (Exception e) {

                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Throwable error, String content) {


                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);

            }

        });


    }

    //to get list of  all groups belonging to each user
    public void getGroupList() {
        rowitems   = new ArrayList<RowItems>();
        spinner.setVisibility(View.VISIBLE);
        // The letter index serves only friend lists, so it is hidden while groups are shown.
        // getAlpha makes it visible again.
        rl.setVisibility(View.GONE);

        WebServices.getGroupList(authkey, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {


                System.out.println(" group friend list"+response.toString());

                try {

                    String error = response.getString("error");
                    boolean auth = response.getBoolean("auth");

                    //checking whether session is active or not

                    if (!auth) {
                        alert.activeSessionCheck(context);

                        //if there are errors encountered , a dialog prompting the message will be shown

                    } else if (!error.equals("")) {
                        alert.showAlertOne(context, error);
                    } else {
                        JSONArray array = response.getJSONArray("data");
                        // Each group row reuses the user-name field for the group name and keeps
                        // the member count as a string, which the click handler compares with "0".
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonobj = array.getJSONObject(i);

                            String name = jsonobj.getString("groupname");
                            String id = jsonobj.getString("groupid");
                            String values = jsonobj.getString("usercount");

                            System.out.println("" + name);

                            RowItems group = new RowItems();
                            group.setUserName(name);
                            group.setGroupId(id);
                            group.setValue(values);

                            rowitems.add(group);

                        }
                        // sort all the values in  the list.

                        Collections.sort(rowitems, new Comparator<RowItems>() {

                            @Override
                            public int compare(final RowItems object1, final RowItems object2) {
                                return object1.getUserName().toString().compareToIgnoreCase(object2.getUserName().toString());
                            }

                        });

                        group_adapter = new CustomGroupList(context, R.layout.group_listitems, rowitems);
                        // Called on an adapter that is not yet attached; the list is drawn when
                        // setAdapter runs on the next line.
                        group_adapter.notifyDataSetChanged();
                        listview.setAdapter(group_adapter);

                        spinner.setVisibility(View.GONE);

                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                                image_check = (ImageView) view.findViewById(R.id.check_image);
                                image = (ImageView) view.findViewById(R.id.arrow_image);
                                RowItems row = FriendsActivity.this.rowitems.get(position);


                                groupid = row.getGroupId();
                                row.getUserName();

                                //going to add friend to group activity.

                                if (calledBy == 0) {

                                    Intent i = new Intent(FriendsActivity.this, AddFriendToGroup.class);
                                    i.putExtra("groupid", groupid);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                }

                               // A group whose usercount is "0" cannot be picked; the user gets a
                               // dialog and the screen stays open. Otherwise the group's id and
                               // name go back to the caller and the screen closes at once.
                               if(calledBy == 2) {

                                    if(row.getValue().equals("0")){
                                        alert("No friends have been added to this group");
                                    }

                                    else{
                                        row.status = !row.status;

                                        if(row.status){
                                            image_check.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                           image_check.setVisibility(View.INVISIBLE);
                                        }

                                        Intent i = new Intent();
                                        i.putExtra("groupid", row.getGroupId());
                                        i.putExtra("groupname", row.getUserName());
                                        setResult(RESULT_OK, i);
                                        finish();
                                    }


                                }

                            }
                        });


                        // A long press on a group asks for confirmation and then deletes it.
                        // Returning true consumes the press, so no click follows it.
                        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {

                                RowItems row = FriendsActivity.this.rowitems.get(position);
                                deletedGroup(position, row.getGroupId());

                                return true;
                            }
                        });
                    }



                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Throwable error, String content) {

                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);

            }

        });


    }

   // to get pending list of friends.
    public void getPendingList() {
        // Reuses the friend list request with type "pending". The rows it returns are friend
        // requests, not friends.
        type="pending";

       spinner.setVisibility(View.VISIBLE);

        rowitems   = new ArrayList<RowItems>();
        WebServices.getFriendList(authkey, type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                System.out.println(" pending friend list"+response.toString());

                try {

                    String error = response.getString("error");

                    boolean auth = response.getBoolean("auth");

                    //checking whether session is active or not

                    if (!auth) {
                        alert.activeSessionCheck(context);

                        //if there are errors encountered , a dialog prompting the message will be shown

                    } else if (!error.equals("")) {
                        alert.showAlertOne(context, error);
                    }

                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonobj = array.getJSONObject(i);

                        String name = jsonobj.getString("username");
                        String id = jsonobj.getString("userid");
                        String pro = jsonobj.getString("profilepic");

                        System.out.println("" + name);

                        RowItems request = new RowItems();
                        request.setUserId(id);
                        request.setProfilePic(pro);
                        request.setUserName(name);

                        rowitems.add(request);

                    }
                    // sort all the values in  the list.

                    Collections.sort(rowitems, new Comparator<RowItems>() {

                        @Override
                        public int compare(final RowItems object1, final RowItems object2) {
                            return object1.getUserName().toString().compareToIgnoreCase(object2.getUserName().toString());
                        }

                    });

                    getAlpha();

                    adapter = new CustomFriendList(context, R.layout.friend_listitem, rowitems);
                    listview.setAdapter(adapter);
                    spinner.setVisibility(View.GONE);

                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                            RowItems row = FriendsActivity.this.rowitems.get(position);
                            // Stores the requester's id for the approve and decline calls that the
                            // popup triggers.
                            friendid = row.getUserId();
                            initiatePopupWindow();

                        }
                    });

                }
                catch (Exception e)
                {

                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Throwable error, String content) {

                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);

            }


        });


    }

   // to refresh the list so that it shows the selection state
    public void selection(){


        // A new adapter over the same rowitems forces every visible row to rebind.
        adapter =new CustomFriendList(context, R.layout.friend_listitem,rowitems);
        listview.setAdapter(adapter);

    }


      //to add a group.
    public void alertbox(View v) {

        View view = LayoutInflater.from(context).inflate(R.layout.addgroup_alert,
                null);
        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        Button yes = (Button) view.findViewById(R.id.edittext_popup_yes);
        Button No = (Button) view.findViewById(R.id.edittext_popup_cancle);
        edittext = (EditText) view.findViewById(R.id.edittext_popup_edit);


        yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                // Read when yes is tapped, not when the dialog opens. An empty name is still sent
                // to the server.
                groupname = edittext.getText().toString();

                WebServices.createGroup(authkey, groupname, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {


                        System.out.println(" create group list"+response.toString());

                        try {

                            String status = response.getString("status");
                            // On success the group list is fetched again, so the new group appears
                            // in sorted position.
                            if (status.equals("true")) {
                               getGroupList();
                            }



                        }
                        catch (JSONException e)
                        {

                            e.printStackTrace();
                        }


                    }
                    @Override
                    public void onFailure(Throwable error, String content) {


                        alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                        spinner.setVisibility(View.GONE);

                    }

                });


                // Hides the keyboard before the dialog closes, so it does not stay open over the
                // list.
                hideKeyboard(v);
                dialog.dismiss();


            }

        });

        No.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                hideKeyboard(v);
                dialog.dismiss();
            }
        });

        // Stored in the shared dialog field. Whichever dialog was created last is the one the
        // button handlers dismiss.
        dialog = builder.create();
        dialog.show();
    }

      //pop up window with options to approve or decline friends.
    public void initiatePopupWindow() {

        try {
            //We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) FriendsActivity.this
                    .getSystemService(FriendsActivity.LAYOUT_INFLATER_SERVICE);
            //Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.popup_windo,
                    (ViewGroup) findViewById(R.id.relative_toplayout));
            // create a PopupWindow sized to its content
            pwindo = new PopupWindow(layout);
            pwindo.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            pwindo.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

            Button btnAccept = (Button) layout.findViewById(R.id.accept_btn);
            Button btnDecline = (Button) layout.findViewById(R.id.decline_btn);

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismisses before the request, so the popup cannot be tapped twice while the
                    // call is pending.
                    pwindo.dismiss();

                    getApproveFriendList();

                }
            });

            btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pwindo.dismiss();
                    declineFriend();
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();

        }

    }

    //To approve friends
    public void getApproveFriendList() {

        WebServices.approveFriendList(authkey, friendid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                System.out.println(" create approved Friend list"+response.toString());

                try {

                    String status = response.getString("status");
                    // Only status "true" reloads the screen and shows the confirmation; any other
                    // status leaves everything as it was.
                    if (status.equals("true")) {


                        onRestart();

                        alert.showAlertOne(context,"Friend request has been accepted.");
                    }


                }
                catch (JSONException e)
                {

                    e.printStackTrace();
                }


            }
            @Override
            public void onFailure(Throwable error, String content) {


                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);

            }

        });


    }

   // to decline friend
    public void declineFriend(){

        WebServices.declineFriend(authkey, friendid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                System.out.println(" decline friend"+response.toString());

                try {

                    String status = response.getString("status");
                    if (status.equals("true")) {

                        onRestart();

                        alert.showAlertOne(context,"Friend request has been declined.");
                    }

                }

                catch (JSONException e)
                {

                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Throwable error, String content) {

                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);

            }

        });
    }

    public void getPollFriends() {

        // Acts only in tagging mode, showing Select All and hiding invite and add.
        if(calledBy ==1) {
            select_btn.setVisibility(View.VISIBLE);
            invite_btn.setVisibility(View.INVISIBLE);
            add_btn.setVisibility(View.INVISIBLE);
        }


    }

    //Alert dialog to notify the error encountered
    public void alert(String s)
    {
        View view = LayoutInflater.from(context).inflate(
                R.layout.alertdialog_neutral, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        Button yes = (Button) view.findViewById(R.id.neutral_ok);
        TextView text = (TextView) view.findViewById(R.id.neutral_dia);
        text.setText(s);

        yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Dismissing the alert also hides the loading spinner.
                dialog.dismiss();
                spinner.setVisibility(View.GONE);
            }
        });

        dialog = builder.create();
        dialog.show();
    }

   // to delete group
    public void deletedGroup(final int position, String groupids) {

        groupid= groupids;
        authkey = session.getAuthKey();
        // the row itself, as an earlier delete answered first may move it
        final RowItems row = rowitems.get(position);
        View view = LayoutInflater.from(context).inflate(
                R.layout.alertdialog_bg, null);
        // Uses a local builder, but the dialog is stored in the shared dialog field so that the
        // yes and no handlers can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        Button yes = (Button) view.findViewById(R.id.btn_yes);
        Button no = (Button) view.findViewById(R.id.btn_Cancle);
        TextView text = (TextView) view.findViewById(R.id.txt_dia);
        text.setText("Are you sure you want to delete the group.");

        yes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                WebServices.deleteGroup(authkey, groupid, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {


                        System.out.println("response ot group delete : "+response.toString());

                        try {

                            String status= response.getString("status");
                            String error = response.getString("error");

                            boolean auth = response.getBoolean("auth");

                            //checking whether session is active or not

                            if (!auth) {
                                alert.activeSessionCheck(context);

                                //if there are errors encountered , a dialog prompting the message will be shown

                            } else if (!error.equals("")) {
                                alert.showAlertOne(context, error);
                            }


                            else {
                                if (status.equals("true")) {

                                    // Removes the row taken at long-press time, and only after
                                    // the server reports status "true".
                                    rowitems.remove(row);
                                    group_adapter.notifyDataSetChanged();

                                    group_adapter.notifyDataSetInvalidated();

                                }
                            }

                        }
                        catch (Exception e)
                        {

                        }


                    }

                    @Override
                    public void onFailure(Throwable error, String content) {


                        alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                        spinner.setVisibility(View.GONE);

                    }

                });

                // Closes the confirmation as soon as the request is sent; the row is removed
                // later, in the response callback.
                dialog.dismiss();
            }

        });

        no.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }


    public void getAlpha() {

        // "#" is followed by A to Z, 27 entries, shown in order in the side index.
        String[] sort_alphabet = { "#", "A", "B", "C", "D", "E", "F", "G", "H","I", "J","K", "L", "M", "N", "O", "P", "Q", "R", "S", "T","U", "V","W", "X","Y","Z" };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem_alpha, sort_alphabet);

        rl.setVisibility(View.VISIBLE);
        alphalist.setAdapter(adapter);

        // jumping to the first entry that starts with the tapped letter
        alphalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                TextView alphachar = (TextView) view.findViewById(R.id.sort_key);
                String key = alphachar.getText().toString();

                // "#" and any letter with no matching name both scroll to the top.
                if (!key.equals("#")) {

                    for (int i = 0; i < listview.getCount(); i++) {
                        RowItems item = (RowItems) listview.getItemAtPosition(i);
                        String s = item.getUserName().toString().substring(0, 1);

                        // Matches the first character of the name against the tapped letter in
                        // upper or lower case. Because the list is sorted ignoring case, the first
                        // hit is the start of that letter's block.
                        if (s.matches(key) || s.matches(key.toLowerCase())) {

                            listview.setSelectionFromTop(i, 0);
                            return;
                        }
                    }

                    listview.setSelectionFromTop(0, 0);
                } else {
                    listview.setSelectionFromTop(0, 0);
                }
            }
        });

    }

   //To hide the keyboard
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Starts a new FriendsActivity and finishes this one, so each return to this screen rebuilds
     * it from scratch and reads calledBy from the session again. Approve and decline call this
     * method directly to reload the lists after the server confirms.
     */
    @Override
    protected void onRestart() {
        super.onRestart();  // Always call the superclass method first

        startActivity(new Intent(this, FriendsActivity.class));
        finish();
    }

    @Override
    public void onBackPressed(){

    // Matches the back label's handler: from a notification go to WorldPollActivity, otherwise
    // just close the screen.
    if (isNOTIFICATION){

        Intent i = new Intent(this, WorldPollActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);




    }else{

        finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
}
