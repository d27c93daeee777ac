/*
 * Shows one poll from the server and lets the user vote, favourite it, report it, close it when
 * they created it, filter its results, comment on it and email the results. loadPoll fills poll
 * and questions and calls showQuestion and loadComments. showQuestion rebuilds the sectioned list
 * through showList and, when results are visible, calls loadResults. loadResults and loadComments
 * each refill their own field (results or comments) and call showList again, so the list is
 * rebuilt after each answer, in whatever order the answers arrive. Each request goes through the
 * inner Handler, which checks auth and the error text before calling done.
 */
package com.galvotro.polls.surveys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galvotro.polls.surveys.model.CommentsModel;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One poll or survey: its question with the options to vote on, the results (filtered by age, gender,
 * occupation and location) and the comments, in one sectioned list. A survey shows one question at a time.
 */
public class AnswerPollActivity extends AppCompatActivity {

    /**
     * Static, so the last adapter built by showList can be reached without a reference to this
     * activity; each rebuild replaces it.
     */
    static CustomSeparatedListAdapter Separatedadapter;
    /**
     * Set again in each onCreate and read in onBackPressed.
     */
    static boolean deepLinkingStatus;
    /**
     * Holds what MediaStore.insertImage returned for the last screenshot: a content URI string, or
     * null when storing failed.
     */
    static String screenshotPath;

    /**
     * These codes tell the two filter pickers apart in onActivityResult; any other code, such as 0
     * from onAddComment, reloads the comments.
     */
    private static final int OCCUPATION_REQUEST = 1, LOCATION_REQUEST = 2;

    SessionManager session;
    AlertDialogManager alert = new AlertDialogManager();
    ChangeToEmojis cte = new ChangeToEmojis();
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    ListView list;
    ProgressBar spinner;
    TextView username, ageText, genderText, occupationText, locationText;
    Button favBtn, closeBtn, emailBtn, previousBtn, nextBtn;
    View filterView;
    /**
     * sortOption is the lower-cased text of the last sort view tapped, starting at "newest".
     */
    String authkey, commentHide, pollCreator, sortOption = "newest";
    /**
     * The "All ..." labels are sent to the server as they are; occid and locid stay empty until a
     * picker returns.
     */
    String age = "All Ages", gender = "All Genders", occupation = "All Occupations", occid = "",
            location = "All Locations", locid = "";
    /**
     * current indexes questions; selectedPollId is replaced by the server's pollid on each load.
     */
    int selectedPollId, current;
    boolean isCreator, hideUserInteraction;
    JSONObject poll;
    JSONArray questions;
    ArrayList<ResultClass> results = new ArrayList<ResultClass>();
    int resultTotal;
    List<CommentsModel> comments = new ArrayList<CommentsModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answerpoll);
        setStausBarColor();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.answer_poll_activity));
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        session = new SessionManager(getApplicationContext());
        authkey = session.getAuthKey();
        Intent in = getIntent();
        // Each of these falls back to 0 or false when its extra is absent.
        selectedPollId = in.getIntExtra("SelectedPollId", 0);
        deepLinkingStatus = in.getBooleanExtra("DeepLinking", false);
        hideUserInteraction = in.getBooleanExtra("ISHIDEUSERINTRACTION", false);
        isCreator = in.getBooleanExtra("IsPollCrator", false);
        // The inbox sends the flag as "IsCommentHide", the other lists as "IS_COMMENT_HIDE".
        commentHide = String.valueOf(in.getIntExtra("IS_COMMENT_HIDE", in.getIntExtra("IsCommentHide", 0)));
        // Sent as a string; a missing extra becomes "0".
        pollCreator = String.valueOf(in.getIntExtra("POLL_CREATOR_USER", 0));

        list = (ListView) findViewById(R.id.answer_list);
        spinner = (ProgressBar) findViewById(R.id.answer_loader);
        username = (TextView) findViewById(R.id.answer_username);
        favBtn = (Button) findViewById(R.id.answer_fav);
        closeBtn = (Button) findViewById(R.id.answer_close);
        emailBtn = (Button) findViewById(R.id.answer_email);
        previousBtn = (Button) findViewById(R.id.answer_previous);
        nextBtn = (Button) findViewById(R.id.answer_next);
        filterView = findViewById(R.id.answer_filter);
        ageText = (TextView) findViewById(R.id.filter_age);
        genderText = (TextView) findViewById(R.id.filter_gender);
        occupationText = (TextView) findViewById(R.id.filter_occupation);
        locationText = (TextView) findViewById(R.id.filter_location);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        username.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCreatorProfile();
            }
        });
        favBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebServices.addRemoveFavPoll(authkey, String.valueOf(selectedPollId), new Handler() {
                    void done(JSONObject response) throws JSONException {
                        // The label follows the server's isfav in the answer, so each tap both
                        // toggles the favourite and shows the new state.
                        favBtn.setText(response.getInt("isfav") == 1 ? "Unfavourite" : "Favourite");
                    }
                });
            }
        });
        findViewById(R.id.answer_report).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebServices.reportPollComment(authkey, String.valueOf(selectedPollId), "", new Handler() {
                    void done(JSONObject response) {
                        alert.showAlertOne(AnswerPollActivity.this, "Thank you, the poll has been reported.");
                    }
                });
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebServices.closepoll(authkey, String.valueOf(selectedPollId), new Handler() {
                    void done(JSONObject response) {
                        // Reloads and redraws the poll so the closed state is shown; "0" is passed
                        // because only the first load in onCreate sends "1".
                        loadPoll("0");
                    }
                });
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailResults();
            }
        });
        previousBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // showQuestion hides previous at index 0 and next at the last index, so these
                // steps keep current within the questions.
                current--;
                showQuestion();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                current++;
                showQuestion();
            }
        });
        ageText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Picking an item stores it in age (or gender) and reloads the results with all
                // four filters.
                chooseFilter(new String[]{"All Ages", "13-17", "18-24", "25-34", "35-44", "45-54", "55-64", "65-120"}, true);
            }
        });
        genderText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseFilter(new String[]{"All Genders", "Female", "Male"}, false);
            }
        });
        occupationText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AnswerPollActivity.this, OccupationActivity.class);
                intent.putExtra("CallingActivity", 4);
                intent.putExtra("category", "personal");
                startActivityForResult(intent, OCCUPATION_REQUEST);
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AnswerPollActivity.this, CountryActivity.class);
                intent.putExtra("CallingActivity", 4);
                startActivityForResult(intent, LOCATION_REQUEST);
            }
        });

        // The only load that sends "1" for isAddViewCount.
        loadPoll("1");
    }

    /** Answers of the poll scripts: session check, then the error text, then the job. */
    abstract class Handler extends JsonHttpResponseHandler {
        /**
         * Runs only when auth is true and the error text is empty; a JSONException it throws is
         * caught and printed like a parse error.
         */
        abstract void done(JSONObject response) throws JSONException;

        @Override
        public void onSuccess(JSONObject response) {
            // Hidden before the branches, so an expired session or an error message also clears
            // the spinner.
            spinner.setVisibility(View.GONE);
            try {
                if (!response.getBoolean("auth")) {
                    alert.activeSessionCheck(AnswerPollActivity.this);
                } else if (!response.getString("error").equals("")) {
                    alert.showAlertOne(AnswerPollActivity.this, response.getString("error"));
                } else {
                    done(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, String response) {
            spinner.setVisibility(View.GONE);
            alert.showAlertOne(AnswerPollActivity.this, getResources().getString(R.string.ConnectionFailMsg));
        }
    }

    void loadPoll(String isAddViewCount) {
        spinner.setVisibility(View.VISIBLE);
        WebServices.worldpoll(String.valueOf(selectedPollId), authkey, isAddViewCount, new Handler() {
            void done(JSONObject response) throws JSONException {
                poll = response.getJSONObject("data");
                questions = poll.getJSONArray("questions");
                selectedPollId = poll.getInt("pollid");
                // OR-ed, so a creator flag from the intent or from any earlier load stays true
                // across reloads.
                isCreator = isCreator || poll.getInt("iscreator") == 1;
                username.setText(poll.getString("username"));
                favBtn.setText(poll.getInt("isfav") == 1 ? "Unfavourite" : "Favourite");
                closeBtn.setVisibility(isCreator && poll.getInt("closed") == 0 ? View.VISIBLE : View.GONE);
                ConstantClass.surveyStartPollId = selectedPollId;
                // Clamps the index if a reload brings fewer questions: current 3 with 2 questions
                // becomes 1. On the first load 0 stays 0.
                current = Math.min(current, questions.length() - 1);
                // showQuestion may start loadResults and this starts loadComments; each answer
                // calls showList on its own.
                showQuestion();
                loadComments();
            }
        });
    }

    JSONObject question() throws JSONException {
        // getJSONObject throws JSONException if current is outside the array, and the callers
        // catch it.
        return questions.getJSONObject(current);
    }

    /** The creator always sees the counts; a voter once voted or closed, unless the creator hid them. */
    boolean resultsVisible() throws JSONException {
        // Traced: for a voter with hidefromvoter 1 and optionindex 2 this gives true, and with
        // optionindex -1 on an open question it gives false. With hidefromvoter 0 a voter never
        // sees them.
        return isCreator || (poll.getInt("hidefromvoter") == 1
                && (question().getInt("optionindex") >= 0 || question().getInt("closed") == 1));
    }

    void showQuestion() {
        try {
            previousBtn.setVisibility(current > 0 ? View.VISIBLE : View.GONE);
            nextBtn.setVisibility(current < questions.length() - 1 ? View.VISIBLE : View.GONE);
            boolean visible = resultsVisible();
            filterView.setVisibility(visible ? View.VISIBLE : View.GONE);
            emailBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Clearing first means the list is drawn without a results section until loadResults
            // answers, and stays without one when results are hidden.
            results.clear();
            showList();
            if (visible) {
                loadResults();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The rows of the current question; RESULT_LIST keeps them for the .xls export. */
    List<Map<String, ?>> optionRows() throws JSONException {
        JSONObject q = question();
        JSONArray options = q.getJSONArray("options");
        // Voting is open only while optionindex is negative (no vote yet) and the question is
        // open; the flag is stored as the string "true" or "false".
        boolean canVote = q.getInt("optionindex") < 0 && q.getInt("closed") == 0;
        boolean visible = resultsVisible();
        List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
        for (int i = 0; i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", cte.unescapeString(o.getString("optiontitle"))
                    + (q.getInt("optionindex") == i ? " (your vote)" : ""));
            row.put("votes", visible ? o.getInt("votes") + " votes" : "");
            row.put("vote", String.valueOf(canVote));
            // An empty filetype becomes "none", so the attachment view always receives a value.
            row.put("attachment", o.getString("filetype").length() > 0 ? o.getString("filetype") : "none");
            rows.add(row);
        }
        return rows;
    }

    /**
     * A one-row adapter used as a section header; an empty button string means the header has no
     * button text.
     */
    SimpleAdapter header(String title, String button) {
        List<Map<String, String>> one = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("button", button);
        one.add(map);
        return new SimpleAdapter(this, one, R.layout.answer_section_header, new String[]{"title", "button"},
                new int[]{R.id.header_title, R.id.header_button});
    }

    void showList() throws JSONException {
        JSONObject q = question();
        // RESULT_LIST is static and is reassigned on every rebuild, so it always holds the rows
        // now shown.
        ConstantClass.RESULT_LIST = optionRows();
        String title = cte.unescapeString(q.getString("polltitle"));
        // The prefix appears only for surveys: the second of five questions reads "Question 2 of
        // 5: " followed by the title.
        if (questions.length() > 1) {
            title = "Question " + (current + 1) + " of " + questions.length() + ": " + title;
        }
        if (q.getInt("closed") == 1) {
            title = title + " (closed)";
        }
        CustomSeparatedListAdapter adapter = new CustomSeparatedListAdapter(this);
        // Each key in the from-array is bound to the view at the same position in the to-array, so
        // "votes" goes to option_votes.
        adapter.addSection("question", header(title, ""), new SimpleAdapter(this, ConstantClass.RESULT_LIST,
                R.layout.answer_option_item, new String[]{"vote", "title", "votes", "attachment"},
                new int[]{R.id.btn_vote, R.id.option_title, R.id.option_votes, R.id.imageView_attachment}));
        // The results section is added only once loadResults has filled results; the comments
        // section below is always added.
        if (!results.isEmpty()) {
            adapter.addSection("results", header("Results: " + resultTotal + " votes", ""),
                    new ResultListAdapter(this, results, resultTotal, gender));
        }
        adapter.addSection("comments", header("Comments", "Add Comment"), new LazyAdapter_Your_Basket(this, comments));
        // The static field is updated together with the list, so both refer to the same adapter.
        Separatedadapter = adapter;
        list.setAdapter(adapter);
    }

    /** The vote button's tag is its row in the question's section (set by CustomSeparatedListAdapter). */
    public void onVoteClicked(View v) {
        try {
            // The tag becomes the option argument as a string; a successful vote reloads the poll
            // without counting a view.
            spinner.setVisibility(View.VISIBLE);
            WebServices.setVote(authkey, question().getString("pollid"), String.valueOf(v.getTag()), new Handler() {
                void done(JSONObject response) {
                    loadPoll("0");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onAttachmentClicked(View v) {
        try {
            // The tag is read as the option's index in the current question's options.
            JSONObject option = question().getJSONArray("options").getJSONObject((Integer) v.getTag());
            Intent i = new Intent(this, ShowAttachment.class);
            // ShowAttachment receives the option's id under the "ImageId" key.
            i.putExtra("ImageId", option.getInt("optionid"));
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onAddComment(View v) {
        Intent i = new Intent(this, AddComments.class);
        i.putExtra("SelectedPollId", String.valueOf(selectedPollId));
        i.putExtra("commenttype", "add");
        // Request code 0 falls into the last branch of onActivityResult, which reloads the
        // comments.
        startActivityForResult(i, 0);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void onSortComments(View v) {
        // The tapped view's text becomes the sort key: "Newest" is sent as "newest".
        sortOption = ((TextView) v).getText().toString().toLowerCase();
        loadComments();
    }

    void chooseFilter(final String[] items, final boolean isAge) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (isAge) {
                    age = items[item];
                    ageText.setText(age);
                } else {
                    gender = items[item];
                    genderText.setText(gender);
                }
                loadResults();
            }
        });
        builder.create().show();
    }

    void loadResults() {
        try {
            spinner.setVisibility(View.VISIBLE);
            // All filter fields go with each request, so a change to one filter keeps the others
            // in effect.
            WebServices.advancestats(question().getString("pollid"), authkey, age, gender, occupation, occid, location,
                    locid, new Handler() {
                        void done(JSONObject response) throws JSONException {
                            JSONObject data = response.getJSONObject("data");
                            JSONArray options = data.getJSONArray("options");
                            // The old results stay shown until this answer arrives; they are
                            // cleared and refilled only here.
                            results.clear();
                            for (int i = 0; i < options.length(); i++) {
                                JSONObject o = options.getJSONObject(i);
                                ResultClass res = new ResultClass();
                                res.mindex = cte.unescapeString(o.getString("optiontitle"));
                                res.mvote = o.getInt("votes");
                                res.mmale = o.getInt("male");
                                res.mfemale = o.getInt("female");
                                results.add(res);
                            }
                            // The total is used by the results header and by ResultListAdapter.
                            resultTotal = data.getInt("totalvotes");
                            showList();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void loadComments() {
        WebServices.listcomments(String.valueOf(selectedPollId), authkey, sortOption, commentHide, "1", pollCreator,
                new Handler() {
                    void done(JSONObject response) throws JSONException {
                        JSONArray commentArray = response.getJSONArray("data");
                        comments.clear();
                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject c = commentArray.getJSONObject(i);
                            // The author's id is compared with the session user to mark the user's
                            // own comments with 1, others with 0.
                            int userid = c.getInt("userid");
                            // replace turns a backslash followed by n into a real line break
                            // before unescapeString runs; only flagReport has a default, so every
                            // other key must be present.
                            comments.add(new CommentsModel(c.getInt("pollid"), c.getInt("id"), c.getString("commenttype"),
                                    c.optString("flagReport", "0"),
                                    cte.unescapeString(c.getString("comment").replace("\\n", "\n")),
                                    c.getString("file_type"), c.getString("comment_file"), userid,
                                    etc.timeDifferenceFromNow(c.getString("addedon")), c.getString("username"),
                                    c.getInt("likes"), c.getInt("dislikes"), c.getString("profilepic"), commentArray.length(),
                                    String.valueOf(userid).equals(session.getUserid()) ? 1 : 0,
                                    c.getInt("responseCommentId"), cte.unescapeString(c.getString("responseComment")),
                                    etc.timeDifferenceFromNow(c.getString("responseAddedOn")), c.getInt("responseUserId"),
                                    c.getString("responseCommentType"), c.getString("responseUserName"),
                                    c.getString("responseUserPic")));
                        }
                        // Rebuilds the whole list, so results and question rows from earlier
                        // answers are drawn again with the new comments.
                        showList();
                    }
                });
    }

    void openCreatorProfile() {
        // No profile opens when interaction is hidden, when the poll has not loaded yet, or when
        // the poll is anonymous.
        if (hideUserInteraction || poll == null || poll.optInt("isanonymous") == 1) {
            return;
        }
        // The profile screen takes the creator's id from the session, so it is stored before the
        // screen starts.
        session.setOtherid(poll.optString("userid"));
        Class<?> screen = poll.optString("userid").equals(session.getUserid()) ? MyPollActivity.class
                : OtherProfileActivity.class;
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /** The list as the poll's screenshot (kept in the gallery and passed as bytes), then the graph screen. */
    void emailResults() {
        try {
            JSONArray options = question().getJSONArray("options");
            // The two arrays are parallel: index i holds the title and the vote count of the same
            // option.
            String[] optionindex = new String[options.length()];
            String[] voteonoption = new String[options.length()];
            for (int i = 0; i < options.length(); i++) {
                optionindex[i] = options.getJSONObject(i).getString("optiontitle");
                voteonoption[i] = options.getJSONObject(i).getString("votes");
            }
            Intent i = new Intent(this, EmailWithGraphFeature.class);
            // createBitmap throws for a zero width or height, which is what the list has before
            // layout, so no screenshot is taken then.
            if (list.getWidth() > 0 && list.getHeight() > 0) {
                // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1600 list needs about 6.9 MB
                // before compression.
                Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
                list.draw(new Canvas(bitmap));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // The JPEG bytes go through the static field rather than the intent; the "bitmap"
                // extra tells the graph screen they are there.
                ConstantClass.imageByteArray = bos.toByteArray();
                screenshotPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Poll", null);
                i.putExtra("bitmap", true);
            }
            i.putExtra("optionindex", optionindex);
            i.putExtra("voteonoption", voteonoption);
            i.putExtra("pollname", question().getString("polltitle"));
            i.putExtra("totalsurveyque", questions.length());
            i.putExtra("selectedPollId", selectedPollId);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and comment screens change nothing; a RESULT_OK answer is expected to
        // carry data.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == OCCUPATION_REQUEST) {
            occupation = data.getStringExtra("occname");
            // A missing id becomes "0", which is sent as the filter id.
            occid = String.valueOf(data.getIntExtra("occid", 0));
            occupationText.setText(occupation);
            loadResults();
        } else if (requestCode == LOCATION_REQUEST) {
            location = data.getStringExtra("locname");
            locid = String.valueOf(data.getIntExtra("locid", 0));
            locationText.setText(location);
            loadResults();
        } else {
            // Any other request code, in this class only 0 from onAddComment, reloads the
            // comments.
            loadComments();
        }
    }

    @Override
    public void onBackPressed() {
        // A deep link cleared the task, so there is nothing to go back to but the home screen.
        if (deepLinkingStatus) {
            startActivity(new Intent(this, WorldPollActivity.class));
        }
        // finish runs in both cases, so this screen always leaves the stack.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setStausBarColor() {
        // setStatusBarColor exists from API 21 on, and it only applies once translucent status is
        // cleared and the window draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.top_bar_header_color));
        }
    }
}
