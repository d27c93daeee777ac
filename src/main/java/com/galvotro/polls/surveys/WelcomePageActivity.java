/*
 * Shows the guest landing screen: a horizontal bar of category tabs above a list of polls or news
 * sources, plus banner and interstitial ads. onCreate fetches the category list, puts four fixed
 * tabs (New, Hot, Random, News) first, flattens subcategories, and builds one button per entry
 * through createButtons, then loads the first poll page. Each tab tap in handleOnClick picks a
 * request type and calls PopulateList, which parses polls into the static pollValues list and
 * hands it to selectpoll for display. The News tab fills the list locally instead, and category id
 * 2 goes through CountryActivity first. Tapping a poll prompts for login, and back asks before
 * exiting.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePageActivity extends AppCompatActivity {
    Button login;
    /**
     * Tab-highlight helper made for the first button in createButtons; each tab tap reuses it to
     * recolor the tapped button.
     */
    CustomizeButtonClass cb;
    LinearLayout tabBar;
    NameIdClass tab, hotTab, newsTab, randomTab;
    /**
     * Tabs in display order, rebuilt in each onCreate; index i is the entry behind btn[i], and
     * handleOnClick finds a tapped tab here by its label.
     */
    public static ArrayList<NameIdClass> categoryKeyValues;
    ProgressBar spinner;
    Button[] btn;
    ListView poll_list;
    CategoryListAdapter adapter;
    /**
     * Polls for the current tab. Each tab tap swaps in a new list, and PopulateList compares
     * against it to tell a current answer from an older one.
     */
    public static ArrayList<PollClass> pollValues;
    /**
     * Index into categoryKeyValues of the last tapped tab, not a category id.
     */
    int selectedcatid;
    /**
     * Category id kept while CountryActivity is open, so onActivityResult can load that category.
     */
    String category;
    Button alertyes, alertcancel;
    String type;
    /**
     * Dialog shown by alert or onBackPressed; its button listeners read this field at click time,
     * after create has assigned it.
     */
    AlertDialog dialog;
    AlertDialogManager alert = new AlertDialogManager();
    Context context = this;
    /**
     * Set only in onActivityResult, from CountryActivity's result.
     */
    String countryid = "";
    /**
     * Number of entries added to categoryKeyValues; createButtons makes this many buttons, so it
     * must stay equal to the list size.
     */
    int count = 0;
    /**
     * Category ids sent for the fixed tabs New, Hot, News and Random.
     */
    int newTabId = 0;
    int index = 0;
    int hotTabId = 555;
    int newsTabId = 556;
    int randomTabId = 557;
    AlertDialog.Builder builder;
    LazyAdapter_News newsAdapter;
    ArrayList<HashMap<String, String>> menuItems;
    /**
     * Map keys for each row given to LazyAdapter_News: a source name and four link strings.
     */
    static final String NEWSNAME = "newsname";
    static final String NEWSLINK1 = "newslink1";
    static final String NEWSLINK2 = "newslink2";
    static final String NEWSLINK3 = "newslink3";
    static final String NEWSLINK4 = "newslink4";
    private InterstitialAd interstitial;

    /**
     * Turns each poll's updatedon string into the elapsed-time text shown in its place.
     */
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    String elapsedtime = "";

    /**
     * Order matters: findViews must run before the login listener and the category request, whose
     * callbacks use tabBar and poll_list. categoryKeyValues is static, so it is reset here to
     * start each new activity with an empty tab list.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        setStausBarColor();
        // Logs one view_item analytics event per creation, with category screen and the activity's
        // display name from resources.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.welcome_page_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        findViews();
        categoryKeyValues = new ArrayList<NameIdClass>();

        // The spinner stays visible until the first poll list arrives or a request fails.
        spinner = (ProgressBar) findViewById(R.id.welcome_loader);
        spinner.setVisibility(View.VISIBLE);

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                System.out.println("call to click listener");
                Intent in = new Intent(WelcomePageActivity.this, LoginActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Get category service call
        WebServices.categoryList("android", new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject response) {
                System.out.println("Response of category list webservices---->" + response.toString());
                try {

                    // The four fixed tabs always come first, in the order New, Hot, Random, News,
                    // so btn[0] is New and is the one highlighted after building.
                    tab = new NameIdClass();
                    tab.mname = "New";
                    tab.mid = newTabId;
                    categoryKeyValues.add(tab);
                    count++;

                    hotTab = new NameIdClass();
                    hotTab.mname = "Hot";
                    hotTab.mid = hotTabId;
                    categoryKeyValues.add(hotTab);
                    count++;

                    randomTab = new NameIdClass();
                    randomTab.mname = "Random";
                    randomTab.mid = randomTabId;
                    categoryKeyValues.add(randomTab);
                    count++;

                    newsTab = new NameIdClass();
                    newsTab.mname = "News";
                    newsTab.mid = newsTabId;
                    categoryKeyValues.add(newsTab);
                    count++;

                    JSONArray array = response.getJSONArray("data");
                    // A category whose subcategories field is the string false becomes one tab;
                    // otherwise only its subcategories become tabs and the parent is not added.
                    // Example: data with one plain category and one with three subcategories gives
                    // 4 + 1 + 3 = 8 tabs.
                    for (int i = 0; i < array.length(); i++) {
                        tab = new NameIdClass();
                        JSONObject object = array.getJSONObject(i);
                        tab.mname = object.getString("category");
                        // categoryid arrives as a string and is parsed to int.
                        tab.mid = Integer.parseInt(object.getString("categoryid"));

                        if (object.getString("subcategories").toString().equals("false")) {
                            categoryKeyValues.add(tab);
                            count++;
                        } else {
                            JSONArray subcategories = object.getJSONArray("subcategories");
                            Log.d("new", "" + subcategories);
                            for (int j = 0; j < subcategories.length(); j++) {
                                tab = new NameIdClass();
                                JSONObject subcategory = subcategories.getJSONObject(j);
                                tab.mname = subcategory.getString("category");
                                tab.mid = Integer.parseInt(subcategory.getString("categoryid"));
                                categoryKeyValues.add(tab);
                                count++;
                            }
                        }
                    }
                    // Reached only if parsing finished; a JSONException leaves no buttons and the
                    // spinner showing.
                    createButtons(count);
                    // pollValues must exist before PopulateList, which captures it as the list the
                    // answer belongs to. The first load asks for type all with id 1.
                    pollValues = new ArrayList<PollClass>();
                    PopulateList(String.valueOf(1), "all");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On network failure no tabs are built; only the alert shows and the spinner hides.
            public void onFailure(Throwable e, String error) {
                System.out.println("WelcomePageActivity.onCreate(...).new JsonHttpResponseHandler() {...}.onFailure() errmsg--->" + error);
                alert.showAlertOne(context, getResources().getString(R.string.
                        ConnectionFailMsg));

                spinner.setVisibility(View.GONE);

            }

        });

        this.interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // One AdRequest serves both the banner and the interstitial load; the listener below calls
        // displayInterstitial once the interstitial has loaded.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {

            public void onAdLoaded() {
                displayInterstitial();
            }
        });

    }

    public void displayInterstitial() {
        interstitial.isLoaded();
    }

    public void findViews() {
        login = (Button) findViewById(R.id.welcome_login);
        tabBar = (LinearLayout) findViewById(R.id.welcome_clo);
        poll_list = (ListView) findViewById(R.id.welcome_list);
        poll_list.setItemsCanFocus(false);

    }

    // Sets the status bar color
    private void setStausBarColor() {
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the theme's
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }

    // Creates the category buttons dynamically
    void createButtons(int cnt) {

        // Converts 20dp to pixels, rounding to nearest: density 2.0 gives 40.5, cast to a 40 px
        // height. The margins of 8 below are raw pixels, not dp.
        int px = (int) (getResources().getDisplayMetrics().density * 20 + 0.5f);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, px);
        int leftMargin = 8;
        int topMargin = 0;
        int rightMargin = 8;
        int bottomMargin = 0;

        // One LayoutParams instance is shared by every button.
        p.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        btn = new Button[cnt];

        // cnt must not exceed categoryKeyValues.size(); onCreate passes its running count, which
        // is at least 4 because of the fixed tabs, so btn[0] exists below.
        for (int i = 0; i < cnt; i++) {
            String mname = categoryKeyValues.get(i).mname;
            btn[i] = new Button(this);
            btn[i].setText(mname);
            btn[i].setTextSize(14);
            btn[i].setTypeface(null, Typeface.BOLD);
            btn[i].setPadding(10, 0, 10, 0);
            btn[i].setTextColor(Color.parseColor("#FFFFFF"));
            btn[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
            btn[i].setLayoutParams(p);
            tabBar.addView(btn[i]);
            // The listener keeps its button so a tap can read that button's label.
            btn[i].setOnClickListener(handleOnClick(btn[i]));
        }

        // Highlights the first (New) tab, matching the initial load of type all.
        cb = new CustomizeButtonClass(btn[0], getApplicationContext());
        cb.changeColor(btn[0], getApplicationContext());
    }

    // Click handling of a category button
    View.OnClickListener handleOnClick(final Button button) {
        // Maps the tapped label back to a tab by case-insensitive name; the first match wins, so a
        // server category sharing a fixed tab's name resolves to that fixed tab. The branch is
        // then chosen by exact name.
        return new View.OnClickListener() {
            public void onClick(View v) {
                String name = button.getText().toString();
                // The old list is cleared and a new list replaces it below, so a pending
                // PopulateList answer for the previous tab sees a different list and is dropped.
                pollValues.clear();
                poll_list.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                cb.changeColor(button, getApplicationContext());
                // Restores the line divider on every tap because the News branch sets a
                // transparent one.
                poll_list.setDivider(getResources().getDrawable(R.drawable.line));
                // If no label matches, selectedcatid keeps the previous tab's index.
                for (int i = 0; i < categoryKeyValues.size(); i++) {
                    if (categoryKeyValues.get(i).mname.equalsIgnoreCase(name)) {
                        selectedcatid = i;
                        break;
                    }
                }

                NameIdClass nic = categoryKeyValues.get(selectedcatid);
                Log.d("selected index", nic.mname + "     " + nic.mid);
                pollValues = new ArrayList<PollClass>();

                if (nic.mname.equals("New")) {
                    type = "all";
                    PopulateList(String.valueOf(nic.mid), type);

                } else if (nic.mname.equals("Random")) {
                    type = "random";
                    PopulateList(String.valueOf(nic.mid), type);

                } else if (nic.mname.equals("Hot")) {
                    type = "hot";
                    PopulateList(String.valueOf(nic.mid), type);

                } else if (nic.mname.equals("News")) {
                    // News needs no request: the list is built from the local arrays below, so the
                    // spinner hides at once.
                    type = "news";
                    spinner.setVisibility(View.GONE);

                    // The five arrays are read at the same index, so each must have as many
                    // entries as newsNames (12).
                    String newsNames[] = {"Politics", "Lifestyle", "Business","Music", "Technology", "Sports",
                        "Movies",  "Medicine","Comedy", "Travel",  "Random", "USA News"};

                    String newsLink1[] = {"http://www.bbc.com/news#bbc", "http://www.time.com#time",
                        "http://www.bloomberg.com#bloomberg", "http://www.mtv.com#mtv", "http://techcrunch.com#tc",
                        "http://sports.yahoo.com/#yahoo", " http://m.imdb.com#imdb", "http://www.medicalnewstoday.com#mnt",
                        "http://www.failarmy.com#failarmy", "http://weekenderhq.com#weekenderhq",
                        "https://www.her.ie Icon#hetr", "https://mobile.nytimes.com#nytimes"};//first

                    String newsLink2[] = {"http://edition.cnn.com#cnn", "http://www.mashable.com#mashable",
                        "http://Www.fortune.com#fortune", "http://eprotoeu.mtiny.com#enews", "http://www.wired.com#wired",
                        "http://www.mmafighting.com#mma", "http://www.cinemablend.com#cinemablend", "http://www.medscape.com#medscape",
                        "http://www.theladbible.com#ladbible", "http://www.theexpeditioner.com#expenditioner",
                        "https://video.nationalgeographic.com#nationalgeographic", "https://www.washingtonpost.com#wasington"};//second

                    String newsLink3[] = {"http://www.aljazeera.com#aljazeera", "http://www.buzzfeed.com#buzzfeed",
                        "http://www.inc.com#inc", "http://www.vh1.com#vhr", "http://www.thenextweb.com#tavv",
                        "http://talksport.com#talksport", "http://www.hollywoodreporter.com#hollywood",
                        "http://womenshealth.com#womenhealth", "http://www.cosmopolitan.com#cosmopolitan",
                        "http://www.travelpulse.com#travelplus", "https://www.thedodo.com/#dodo", "https://www.foxnews.com#foxnews"};//third

                    String newsLink4[] = {"http://news.sky.com#newssky", "http://www.huffingtonpost.com#huffintonpost",
                        "http://www.forbes.com#forbes", "http://www.bet.com#bet", "http://www.theverge.com#verge",
                        "http://www.oneworldsports.com#one_world", "http://www.indiewire.com#indiewire",
                        "http://www.menshealth.com#menshealth", "http://thuglifevideos.com#thuglife",
                        "http://www.nomadicmatt.com#travelbetter", "http://www.viralvideos.com#viralvideos",
                        "https://www.msnbc.com#msn"};//fourth

                    menuItems = new ArrayList<HashMap<String, String>>();

                    for (int i = 0; i < newsNames.length; i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(NEWSNAME, newsNames[i]);
                        map.put(NEWSLINK1, newsLink1[i]);
                        map.put(NEWSLINK2, newsLink2[i]);
                        map.put(NEWSLINK3, newsLink3[i]);
                        map.put(NEWSLINK4, newsLink4[i]);
                        menuItems.add(map);
                    }

                    poll_list.setVisibility(View.VISIBLE);
                    newsAdapter = new LazyAdapter_News(context, WelcomePageActivity.this, menuItems);
                    poll_list.setAdapter(newsAdapter);
                    poll_list.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

                } else {
                    type = "archived";
                    // Category id 2 first opens CountryActivity for a country; the archived load
                    // then happens in onActivityResult with the chosen countryid. Other ids load
                    // archived polls directly.
                    if (nic.mid == 2) {
                        category = String.valueOf(nic.mid);
                        spinner.setVisibility(View.GONE);
                        Intent in = new Intent();
                        in.setClass(WelcomePageActivity.this, CountryActivity.class);
                        in.putExtra("CallingActivity", 100);
                        startActivityForResult(in, 0);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        PopulateList(String.valueOf(nic.mid), type);
                    }

                }
            }
        };

    }

    // Loads the polls of a category
    public void PopulateList(String mId, String type) {
        // countryid is empty until a country is picked. After that it is sent with every later
        // load, whatever the tab.
        // A tab tapped before this answer arrives replaces pollValues; the answer is then dropped.
        final ArrayList<PollClass> requested = pollValues;
        // The first and last request arguments are fixed at "0" and "1"; mId is already a string,
        // so String.valueOf leaves it unchanged.
        WebServices.getCategoryPolls("0", type, String.valueOf(mId), countryid, "1", new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject response) {
                if (requested != pollValues) {
                    return;
                }

                try {
                    PollClass pc;
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        pc = new PollClass();
                        JSONObject pollJson = array.getJSONObject(i);
                        pc.mpollid = pollJson.getInt("pollid");
                        pc.mprofile = pollJson.getString("profilepic");
                        // iscashused is read only for cash polls, so other polls may omit it.
                        pc.mcash = pollJson.getBoolean("iscash");
                        if (pc.getIsCash().equals(true)) {
                            pc.miscashused = pollJson.getBoolean("iscashused");
                        }
                        pc.musername = pollJson.getString("username");
                        pc.mpolltitle = pollJson.getString("polltitle");
                        pc.commentCount = pollJson.getInt("commentCount");
                        pc.likeCount = pollJson.getInt("likeCount");
                        pc.viewCount = pollJson.getInt("viewCount");
                        pc.hidefromvoter = pollJson.getInt("hidefromvoter");
                        pc.votecount = pollJson.getInt("votecount");

                        pc.mpostedon = pollJson.getString("updatedon");

                        // updatedon is replaced by its elapsed-time text; the raw timestamp is not
                        // kept on the poll.
                        elapsedtime = etc.timeDifferenceFromNow(pc.mpostedon);

                        pc.mpostedon = elapsedtime;

                        // getString returns an array's JSON text, so only a literal false takes
                        // this branch and gives an empty option list; otherwise each option's
                        // filetype, optionid (parsed from a string) and filepath fill one entry.
                        if (pollJson.getString("options").toString().
                                equals("false")) {
                            pc.moptions.clear();
                            // Adding to pollValues here adds to requested, since the check above
                            // matched.
                            WelcomePageActivity.pollValues.add(pc);
                        } else {
                            JSONArray optionArray = pollJson.getJSONArray("options");
                            Log.d("new", "" + optionArray);
                            for (int j = 0; j < optionArray.length(); j++) {
                                NameIdClass option = new NameIdClass();
                                JSONObject optionJson = optionArray.getJSONObject(j);
                                option.mname = optionJson.getString("filetype");
                                option.mid = Integer.parseInt(optionJson.getString("optionid"));
                                option.filePath = optionJson.getString("filepath");
                                pc.moptions.add(option);
                            }

                            WelcomePageActivity.pollValues.add(pc);
                        }
                    }
                    // Shown only after the whole array parsed; a JSONException keeps the polls
                    // added so far but never shows them and leaves the spinner visible.
                    selectpoll();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The list was hidden by the tab tap and stays hidden after a failure.
            public void onFailure(Throwable e, String error) {
                System.out.println("WelcomePageActivity.PopulateList(...).new JsonHttpResponseHandler() {...}.onFailure() errmsg-->" + error);

                alert.showAlertOne(context, "Please connect to working internet connection");
                spinner.setVisibility(View.GONE);

            }
        });
    }

    public void selectpoll() {
        poll_list.setVisibility(View.VISIBLE);
        // A fresh adapter over the current pollValues is set on each load.
        adapter = new CategoryListAdapter(context, WelcomePageActivity.this, pollValues);
        poll_list.setAdapter(adapter);
        spinner.setVisibility(View.GONE);

        // Every row, whatever its position, opens the same login prompt.
        poll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long id) {
                alert();
            }
        });
    }

    /**
     * Inflates alertdialog_bg, sends yes to LoginActivity and makes cancel only dismiss. Both
     * listeners dismiss through the dialog field, which create assigns after they are set but
     * before any click can happen.
     */
    public void alert() {
        spinner.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertyes = (Button) dialogView.findViewById(R.id.btn_yes);
        alertcancel = (Button) dialogView.findViewById(R.id.btn_Cancle);
        TextView tv = (TextView) dialogView.findViewById(R.id.txt_dia);
        tv.setText("You can preview the polls, links and attachments.  please signup or login to do a lot  more.");
        alertyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent in = new Intent(WelcomePageActivity.this, LoginActivity.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        alertcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever its requestCode, is read as a country choice and reloads
        // archived polls for the category stored when CountryActivity was opened.
        if (resultCode == RESULT_OK) {
            countryid = data.getStringExtra("SelectedCountry");
            spinner.setVisibility(View.VISIBLE);
            PopulateList(category, "archived");
        }
    }

    @Override
    public void onBackPressed() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.alertdialog_bg, null);
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        alertyes = (Button) dialogView.findViewById(R.id.btn_yes);
        alertcancel = (Button) dialogView.findViewById(R.id.btn_Cancle);
        TextView tv = (TextView) dialogView.findViewById(R.id.txt_dia);
        tv.setText("Are you sure you want to exit?");

        alertyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startMain);
            }
        });

        alertcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();

    }
}
