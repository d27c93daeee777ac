/*
 * Builds the home screen's tab bar from the server's category list and shows one paged list for
 * the selected tab. Tapping a tab sets the request parameters (type, categoryid, and on the
 * opinion tab opinionKind), clears both lists and loads page 1. Scrolling to the end of either
 * list calls loadNextPage, which asks for the next page until totalpages is reached. The loading
 * flag and the listRequest counter are shared by every page request, so only one page is fetched
 * at a time and answers for a list that has since been cleared are dropped. Poll rows open
 * AnswerPollActivity, opinion row actions arrive through the OpinionListClickListener callbacks,
 * and picker results come back in onActivityResult.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvotro.polls.surveys.adapters.OpinionListAdapter;
import com.galvotro.polls.surveys.interfaces.OpinionListClickListener;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of a signed-in user. The tabs are New, Hot, Random and Opinion followed by the
 * server's categories; a poll tab lists world polls page by page, the Opinion tab lists all
 * opinions, the user's own or the bookmarked ones. The bottom buttons lead to the user's other
 * screens.
 */
public class WorldPollActivity extends AppCompatActivity implements OpinionListClickListener {
    /** Tab ids: the fixed tabs and the opinion tab (the cache codes of YoupollPrefrences). */
    static final int NEW_TAB = 0, HOT_TAB = 555, RANDOM_TAB = 557, OPINION_TAB = 656;
    /**
     * Request codes that onActivityResult tells apart: COUNTRY_REQUEST for the country picked for
     * the category with id 2, and ADD_COMMENT_REQUEST for a comment added from an opinion row.
     */
    static final int COUNTRY_REQUEST = 0, ADD_COMMENT_REQUEST = 101;

    /**
     * tabBar receives the buttons made by createButtons; opinionView is shown in place of
     * poll_list while the opinion tab is selected.
     */
    LinearLayout tabBar, opinionView;
    ListView poll_list;
    RecyclerView opinion_list;
    ProgressBar spinner;
    TextView friendsCount, inboxCount;
    /**
     * One button per entry of categoryKeyValues, at the same index, so a button's index is also
     * the tab index passed to selectTab. Stays null until the category list has arrived.
     */
    Button[] btn;
    /**
     * Set once the buttons exist; selectTab uses it to highlight the chosen button, so no tab may
     * be selected before it is assigned.
     */
    CustomizeButtonClass cb;
    /**
     * Tabs in the order they were added: the four fixed ones at indexes 0 to 3, then the
     * categories or their subcategories.
     */
    ArrayList<NameIdClass> categoryKeyValues = new ArrayList<NameIdClass>();
    /**
     * Backing lists of the two adapters; load appends to them and clearList empties them,
     * notifying the adapter each time.
     */
    ArrayList<PollClass> pollValues = new ArrayList<PollClass>();
    ArrayList<OpiniunClass> opinionValues = new ArrayList<OpiniunClass>();
    CategoryListAdapter1 adapter;
    OpinionListAdapter opinionAdapter;
    SessionManager session;
    String authkey;
    /**
     * Query parameters sent with every page request. selectTab sets type and categoryid, and the
     * country picker sets countryid, which starts empty and keeps its value for later requests.
     */
    String type = "all";
    String categoryid = "0";
    String countryid = "";
    /**
     * True while the opinion tab is shown; decides which endpoint load calls and which list an
     * answer fills.
     */
    boolean opinionTab;
    /** 0 all opinions, 1 the user's own, 2 the bookmarked ones. */
    int opinionKind = 0;
    /**
     * currentpage is the last page loaded and totalpages comes from the server's last answer. Both
     * start at 1, so loadNextPage does nothing until page 1 has answered.
     */
    int currentpage = 1, totalpages = 1;
    /** Counts list changes; an answer for an earlier list is dropped. */
    int listRequest = 0;
    /**
     * Set while a page request is out, so the scroll listeners, which fire many times near the end
     * of a list, start only one request.
     */
    boolean loading;
    /**
     * Row of the opinion whose add-comment screen is open, or -1; onActivityResult reads it to
     * bump that row's comment count.
     */
    int commentPosition = -1;
    AlertDialogManager alert = new AlertDialogManager();
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    /**
     * Used for the dialogs shown from inside anonymous handlers, where this would be the handler.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_poll);
        // Logs one view_item analytics event each time the screen is created, with the screen's
        // name as the item name.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.world_poll_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        session = new SessionManager(getApplicationContext());
        authkey = session.getAuthKey();
        tabBar = (LinearLayout) findViewById(R.id.world_clo);
        opinionView = (LinearLayout) findViewById(R.id.world_opinion_view);
        poll_list = (ListView) findViewById(R.id.world_list);
        opinion_list = (RecyclerView) findViewById(R.id.world_opinion_list);
        spinner = (ProgressBar) findViewById(R.id.world_loader);
        friendsCount = (TextView) findViewById(R.id.world_friends_count);
        inboxCount = (TextView) findViewById(R.id.world_inbox_count);

        adapter = new CategoryListAdapter1(context, this, pollValues);
        poll_list.setAdapter(adapter);
        poll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PollClass pc = pollValues.get(position);
                Intent i = new Intent(WorldPollActivity.this, AnswerPollActivity.class);
                // The poll id is stored in the session as well as passed as an extra. IsPollCrator
                // is only added when the signed-in user's id, compared as a string, equals the
                // poll's creator id; otherwise the extra is absent.
                session.setPollId(pc.mpollid);
                i.putExtra("SelectedPollId", pc.mpollid);
                i.putExtra("ActivityName", 3);
                i.putExtra("IS_COMMENT_HIDE", pc.getIsCommentHide());
                i.putExtra("POLL_CREATOR_USER", pc.muserid);
                if (session.getUserid().equals(String.valueOf(pc.muserid))) {
                    i.putExtra("IsPollCrator", true);
                }
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        poll_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen: with 10 rows, first visible 6 and 4
                // visible, 6 + 4 = 10. The totalItemCount check keeps an empty list from asking
                // for more.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadNextPage();
                }
            }
        });

        // The adapter finds world_loader in this screen's layout, so it is built after setContentView.
        opinionAdapter = new OpinionListAdapter(opinionValues, this, this);
        opinionAdapter.setOpinionListItemClickedListner(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        opinion_list.setLayoutManager(layoutManager);
        opinion_list.setAdapter(opinionAdapter);
        opinion_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With an empty list both sides are -1 (RecyclerView's NO_POSITION), so this also
                // calls loadNextPage; that call does nothing until an answer has set totalpages
                // above currentpage.
                if (layoutManager.findLastVisibleItemPosition() == opinionValues.size() - 1) {
                    loadNextPage();
                }
            }
        });
        // Each kind button stores its kind and reloads from page 1 with the current tab's
        // parameters.
        findViewById(R.id.opinion_all).setOnClickListener(opinionKindClick(0));
        findViewById(R.id.opinion_mine).setOnClickListener(opinionKindClick(1));
        findViewById(R.id.opinion_bookmarks).setOnClickListener(opinionKindClick(2));

        findViewById(R.id.world_mypoll).setOnClickListener(open(MyPollActivity.class));
        findViewById(R.id.world_friends).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The poll pickers leave FriendsActivity in their mode; from here it lists friends and groups.
                session.setCalledBy(0);
                open(FriendsActivity.class).onClick(v);
            }
        });
        findViewById(R.id.world_inbox).setOnClickListener(open(InboxActivity.class));
        findViewById(R.id.world_sponsored).setOnClickListener(open(SponsoredActivity.class));
        findViewById(R.id.world_settings).setOnClickListener(open(SettingsActivity.class));
        findViewById(R.id.world_create).setOnClickListener(open(CreatePollActivity.class));
        findViewById(R.id.world_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(WorldPollActivity.this, SearchActivity.class);
                intent.putExtra("CallingActivity", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The spinner stays up until the home tab's first page answers; if the category request
        // fails it is hidden below.
        spinner.setVisibility(View.VISIBLE);
        WebServices.categoryList("android", new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject response) {
                try {
                    // The fixed tabs are added first so they take indexes 0 to 3, which the home
                    // index chosen below relies on.
                    addTab("New", NEW_TAB);
                    addTab("Hot", HOT_TAB);
                    addTab("Random", RANDOM_TAB);
                    addTab("Opinion", OPINION_TAB);
                    // As on the welcome screen, a category's subcategories replace it as tabs.
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // A category without subcategories carries the string "false" in that
                        // field; otherwise the field is an array. Category ids arrive as strings
                        // and are parsed to ints.
                        if (object.getString("subcategories").equals("false")) {
                            addTab(object.getString("category"), Integer.parseInt(object.getString("categoryid")));
                        } else {
                            JSONArray subcategories = object.getJSONArray("subcategories");
                            for (int j = 0; j < subcategories.length(); j++) {
                                JSONObject subcategory = subcategories.getJSONObject(j);
                                addTab(subcategory.getString("category"), Integer.parseInt(subcategory.getString("categoryid")));
                            }
                        }
                    }
                    // Buttons are made only after every tab is added, because the array is sized
                    // from the tab list.
                    createButtons();
                    // The default home from the settings: 1 is Random, anything else New.
                    int home = session.getDefaultAppHome() == 1 ? 2 : 0;
                    // cb is bound to the home button before the first selectTab, which needs it.
                    cb = new CustomizeButtonClass(btn[home], getApplicationContext());
                    selectTab(home);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Throwable e, String error) {
                // On failure no tabs are built, so the tab bar stays empty while this screen
                // lives.
                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                spinner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current account's key: another screen may have switched or deleted an account meanwhile.
        session = new SessionManager(getApplicationContext());
        authkey = session.getAuthKey();
        // Badge counts are refreshed on every return to the screen. An auth of false goes to the
        // session check; a non-empty error or a failed request leaves the badges as they were.
        WebServices.UnreadCount("android", authkey, new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject response) {
                try {
                    if (!response.getBoolean("auth")) {
                        alert.activeSessionCheck(context);
                    } else if (response.getString("error").equals("")) {
                        JSONObject data = response.getJSONObject("data");
                        showCount(friendsCount, data.getString("friends"));
                        showCount(inboxCount, data.getString("inbox"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Throwable e, String error) {
            }
        });
    }

    /** A count of "0" hides the badge, as on the friends screen. */
    void showCount(TextView badge, String count) {
        // Any other string, such as "12", is shown as it is.
        badge.setVisibility(count.equals("0") ? View.GONE : View.VISIBLE);
        badge.setText(count.equals("0") ? "" : count);
    }

    /**
     * Returns a new listener for the given screen class. The friends button reuses one by calling
     * its onClick directly after setting the session.
     */
    View.OnClickListener open(final Class<?> screen) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(WorldPollActivity.this, screen));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        };
    }

    void addTab(String name, int id) {
        // Stores the label and the id; in selectTab the id decides the list type and is sent as
        // categoryid.
        NameIdClass ni = new NameIdClass();
        ni.mname = name;
        ni.mid = id;
        categoryKeyValues.add(ni);
    }

    void createButtons() {
        // Converts 20 dp to pixels, rounded: at density 1.5 that is 30.5, cast to 30. The margins
        // and padding are raw pixels, and every button shares this one LayoutParams object.
        int px = (int) (getResources().getDisplayMetrics().density * 20 + 0.5f);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px);
        p.setMargins(8, 0, 8, 0);
        btn = new Button[categoryKeyValues.size()];
        for (int i = 0; i < btn.length; i++) {
            // The index is copied into a final local so that each listener keeps its own tab
            // index.
            final int index = i;
            btn[i] = new Button(this);
            btn[i].setText(categoryKeyValues.get(i).mname);
            btn[i].setTextSize(14);
            btn[i].setTypeface(null, Typeface.BOLD);
            btn[i].setPadding(10, 0, 10, 0);
            btn[i].setTextColor(Color.parseColor("#FFFFFF"));
            btn[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
            btn[i].setLayoutParams(p);
            tabBar.addView(btn[i]);
            btn[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    void selectTab(int index) {
        NameIdClass nic = categoryKeyValues.get(index);
        opinionTab = nic.mid == OPINION_TAB;
        if (opinionTab) {
            cb.changeColorOpiniun(btn[index], getApplicationContext());
        } else {
            cb.changeColor(btn[index], getApplicationContext());
        }
        poll_list.setVisibility(opinionTab ? View.GONE : View.VISIBLE);
        opinionView.setVisibility(opinionTab ? View.VISIBLE : View.GONE);
        // The tab id is sent as categoryid for every tab, so the fixed tabs send 0, 555, 557 or
        // 656.
        categoryid = String.valueOf(nic.mid);
        // The fixed ids each have their own type, the opinion tab gets "opinun", and any server
        // category gets "archived".
        if (nic.mid == NEW_TAB) {
            type = "all";
        } else if (nic.mid == HOT_TAB) {
            type = "hot";
        } else if (nic.mid == RANDOM_TAB) {
            type = "random";
        } else if (opinionTab) {
            type = "opinun";
        } else {
            type = "archived";
        }
        // Country politics lists the polls of the country picked first.
        if (nic.mid == 2) {
            // The list is emptied first, which also drops answers for the old tab; loading waits
            // for the picked country in onActivityResult.
            clearList();
            Intent in = new Intent(WorldPollActivity.this, CountryActivity.class);
            in.putExtra("CallingActivity", 100);
            startActivityForResult(in, COUNTRY_REQUEST);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            reload();
        }
    }

    View.OnClickListener opinionKindClick(final int kind) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                opinionKind = kind;
                reload();
            }
        };
    }

    void clearList() {
        // Raising listRequest makes any answer still on its way for the old list be ignored. For
        // example, a request taken while it was 4 returns after a tab switch raised it to 5.
        // loading is cleared with it so the new list can start at once.
        listRequest++;
        loading = false;
        currentpage = 1;
        totalpages = 1;
        pollValues.clear();
        adapter.notifyDataSetChanged();
        // Both lists are emptied whatever the tab, so switching between poll and opinion tabs
        // never leaves stale rows behind.
        opinionValues.clear();
        opinionAdapter.notifyDataSetChanged();
    }

    void reload() {
        clearList();
        load(1);
    }

    void loadNextPage() {
        // After page 2 of 5 has loaded this requests page 3; on page 5 of 5, or while a request is
        // out, it does nothing.
        if (!loading && currentpage < totalpages) {
            load(currentpage + 1);
        }
    }

    void load(final int page) {
        loading = true;
        spinner.setVisibility(View.VISIBLE);
        // The request number is captured now and compared in both handlers, so an answer for a
        // list cleared meanwhile changes nothing, not even the spinner.
        final int request = listRequest;
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject response) {
                if (request != listRequest) {
                    return;
                }
                // loading and the spinner are reset before parsing, so later scrolls can still
                // send requests whatever the answer holds.
                loading = false;
                spinner.setVisibility(View.GONE);
                try {
                    String error = response.getString("error");
                    if (!response.getBoolean("auth")) {
                        alert.activeSessionCheck(context);
                    } else if (!error.equals("")) {
                        alert.showAlertOne(context, error);
                    } else {
                        // currentpage only moves on success, so after an error or a failed request
                        // the next scroll asks for the same page again.
                        currentpage = page;
                        totalpages = response.getInt("totalPages");
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // opinionTab is read when the answer arrives; it still matches the
                            // request because any tab change also raises listRequest.
                            if (opinionTab) {
                                opinionValues.add(opinion(array.getJSONObject(i)));
                            } else {
                                pollValues.add(poll(array.getJSONObject(i)));
                            }
                        }
                        // Both adapters are notified; only the list that grew has changed.
                        adapter.notifyDataSetChanged();
                        opinionAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(Throwable e, String error) {
                if (request != listRequest) {
                    return;
                }
                loading = false;
                spinner.setVisibility(View.GONE);
                alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
            }
        };
        String pageText = String.valueOf(page);
        // Picks the endpoint: the poll list for any non-opinion tab, otherwise one chosen by
        // opinionKind. The bookmarks call takes the user id where the others take the country id,
        // and the own-opinions call takes it in addition.
        if (!opinionTab) {
            WebServices.getCategoryPolls(authkey, type, categoryid, countryid, pageText, handler);
        } else if (opinionKind == 1) {
            WebServices.getMyOpiniunPolls(session.getUserid(), authkey, type, categoryid, countryid, pageText, handler);
        } else if (opinionKind == 2) {
            WebServices.getBookmarksOpiniunPolls(authkey, type, categoryid, session.getUserid(), pageText, handler);
        } else {
            WebServices.getOpiniunPolls(authkey, type, categoryid, countryid, pageText, handler);
        }
    }

    /** One poll row, read as the other poll lists read it. */
    PollClass poll(JSONObject object) throws JSONException {
        PollClass pc = new PollClass();
        pc.mpollid = object.getInt("pollid");
        pc.muserid = object.getInt("userid");
        pc.mprofile = object.getString("profilepic");
        pc.musername = object.getString("username");
        pc.mcash = object.getBoolean("iscash");
        // iscashused is only read for cash polls; other rows keep the field's default.
        if (pc.getIsCash().equals(true)) {
            pc.miscashused = object.getBoolean("iscashused");
        }
        pc.mpolltitle = object.getString("polltitle");
        pc.commentCount = object.getInt("commentCount");
        pc.likeCount = object.getInt("likeCount");
        pc.viewCount = object.getInt("viewCount");
        pc.hidefromvoter = object.getInt("hidefromvoter");
        pc.votecount = object.getInt("votecount");
        pc.mpostedon = etc.timeDifferenceFromNow(object.getString("updatedon"));
        // options is the string "false" when the poll has none, else an array. Each option's file
        // type is kept in mname, and its id, sent as a string, is parsed.
        if (!object.getString("options").equals("false")) {
            JSONArray options = object.getJSONArray("options");
            for (int j = 0; j < options.length(); j++) {
                JSONObject option = options.getJSONObject(j);
                NameIdClass nic = new NameIdClass();
                nic.mname = option.getString("filetype");
                nic.mid = Integer.parseInt(option.getString("optionid"));
                nic.filePath = option.getString("filepath");
                pc.moptions.add(nic);
            }
        }
        return pc;
    }

    /** One opinion row, read as OpinionDeeplinkingActivity reads it, with its bookmark state. */
    OpiniunClass opinion(JSONObject object) throws JSONException {
        OpiniunClass oc = new OpiniunClass();
        oc.mpollid = object.getInt("pollid");
        oc.mprofile = object.getString("profilepic");
        oc.muserid = object.getInt("userid");
        oc.opUserName = object.getString("username");
        oc.mpolltitle = object.getString("polltitle");
        oc.filePath = object.getString("filePath");
        oc.fileType = object.getString("file_type");
        // The counts are kept as strings; onActivityResult parses commentCount to add one.
        oc.commentCount = object.getString("commentCount");
        oc.likeCount = object.getString("likeCount");
        oc.dislikeCount = object.getString("dislikeCount");
        oc.mpostedon = etc.timeDifferenceFromNow(object.getString("updatedon"));
        oc.is_bookmark = object.getInt("is_bookmark");
        return oc;
    }

    /**
     * actionCode comes from OpinionListAdapter: 1 add a comment, 2 open the comments,
     * 3 bookmark. The adapter flips the bookmark state after this call, so it still holds the old
     * state here: 0 adds the bookmark, 1 removes it.
     */
    @Override
    public void onOpionionItemClicked(OpiniunClass opinion, int actionCode, int position) {
        if (actionCode == 1) {
            // The row is remembered so that a returned comment can be counted on it without a
            // reload.
            commentPosition = position;
            Intent intent = new Intent(WorldPollActivity.this, AddComments.class);
            // AddComments gets the poll id as a string, while the comments list further down gets
            // it as an int.
            intent.putExtra("SelectedPollId", "" + opinion.getmPollId());
            intent.putExtra("commenttype", "add");
            startActivityForResult(intent, ADD_COMMENT_REQUEST);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (actionCode == 2) {
            Intent intent = new Intent(WorldPollActivity.this, OpinionCommentListScreen.class);
            intent.putExtra("SelectedPollId", opinion.getmPollId());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (actionCode == 3) {
            // The server is sent the state from before the flip. Success shows nothing; an auth
            // failure goes to the session check, and a server error or connection failure shows a
            // dialog.
            WebServices.addRemoveBookMarks(authkey, String.valueOf(opinion.getmPollId()), opinion.getIs_bookmark(),
                    new JsonHttpResponseHandler() {
                        public void onSuccess(JSONObject response) {
                            try {
                                if (!response.getBoolean("auth")) {
                                    alert.activeSessionCheck(context);
                                } else if (!response.getString("error").equals("")) {
                                    alert.showAlertOne(context, response.getString("error"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        public void onFailure(Throwable e, String error) {
                            alert.showAlertOne(context, getResources().getString(R.string.ConnectionFailMsg));
                        }
                    });
        }
    }

    /** The adapter showed the loader. */
    @Override
    public void userProfileClicked(String userId, String authKey) {
        // Hidden in every case, including the ignored id "0".
        spinner.setVisibility(View.GONE);
        if (userId.equals("0")) {
            return;
        }
        session.setOtherid(userId);
        // The signed-in user's own id opens MyPollActivity and any other id opens
        // OtherProfileActivity; the id is stored in the session before either starts.
        Class<?> screen = userId.equals(session.getUserid()) ? MyPollActivity.class : OtherProfileActivity.class;
        startActivity(new Intent(WorldPollActivity.this, screen));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void cancleOpinionClicked() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing: after a cancelled country pick the list stays empty,
        // as selectTab left it.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == COUNTRY_REQUEST) {
            // The picked country is stored for this and later requests, then page 1 loads into the
            // list that selectTab cleared.
            countryid = data.getStringExtra("SelectedCountry");
            load(1);
        } else if (requestCode == ADD_COMMENT_REQUEST && commentPosition >= 0 && commentPosition < opinionValues.size()) {
            OpiniunClass oc = opinionValues.get(commentPosition);
            // For example "4" becomes "5", and only that row is redrawn.
            oc.commentCount = String.valueOf(Integer.parseInt(oc.commentCount) + 1);
            opinionAdapter.notifyItemChanged(commentPosition);
        }
    }
}
