/*
 * Shows the comments of one poll as a paged list and lets the user reply to one. onCreate reads
 * the session auth key and the SelectedPollId extra, binds commentsList to the adapter and
 * requests page 1. showComments calls WebServices.listcomments and appends each returned item to
 * that list. The scroll listener asks for the next page once the last row is visible, guarded by
 * isLoading and loadMoreData. The two sort toggles and a successful reply empty the list and start
 * again at page 1, all sharing the page, sort and flag fields.
 */
package com.galvotro.polls.surveys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galvotro.polls.surveys.adapters.OpinionDeepLinkCmtListAdapter;
import com.galvotro.polls.surveys.interfaces.OpinionCommentItemClicked;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpinionCommentListScreen extends AppCompatActivity implements OpinionCommentItemClicked {

    private Context mContext = this;
    private RecyclerView commentList;
    private List<OpiniunListChild> commentsList;
    private OpinionDeepLinkCmtListAdapter cmtListAdapter;
    /**
     * Defaults to 0 when the SelectedPollId extra is missing or not an int.
     */
    private int selectedId;
    private String authkey;
    private ProgressBar spinner;
    /**
     * 1-based page number sent as the offset argument; loadMore raises it and a failed scroll
     * request lowers it again.
     */
    private int commentPage = 1;
    AlertDialogManager alert = new AlertDialogManager();
    ElapsedTimeCalculation etc = new ElapsedTimeCalculation();
    SessionManager session;
    ChangeToEmojis cte = new ChangeToEmojis();
    String userId;
    /**
     * True only while a scroll-triggered request is pending; it blocks further page requests and
     * tells onFailure to roll the page back.
     */
    boolean isLoading = false;
    /**
     * Set from the size of the latest page; false stops the scroll listener from asking for more.
     */
    boolean loadMoreData = false;
    private boolean isNewest = false;
    private boolean isHottest = false;
    /**
     * Sent as the from argument: empty for the default order, else "hottest", "oldest" or
     * "newest".
     */
    private String shortOptions = "";
    private final int addCommentRequestCode = 101;

    View loadMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_comment_list_screen);
        setStausBarColor();
        commentList = (RecyclerView) findViewById(R.id.deeplink_opinion_cmt_list);
        ImageButton backButton = (ImageButton) findViewById(R.id.opinionBackButton);
        spinner = (ProgressBar) findViewById(R.id.opinion_cmt_deep_loader);
        loadMoreView = findViewById(R.id.bottomLoadingMore);

        session = new SessionManager(getApplicationContext());

        userId = session.getUserid();
        authkey = session.getAuthKey();

        selectedId = getIntent().getIntExtra("SelectedPollId", 0);
        commentsList = new ArrayList<OpiniunListChild>();
        cmtListAdapter = new OpinionDeepLinkCmtListAdapter(mContext, commentsList);
        // Row taps come back through onOpionionCommentItemClicked.
        cmtListAdapter.setCommentItemCLicked(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        commentList.setLayoutManager(linearLayoutManager);
        commentList.setAdapter(cmtListAdapter);
        commentList.setNestedScrollingEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // The first load does not set isLoading, so a failure here leaves the page number alone.
        showComments("", String.valueOf(commentPage));
        initScrollListener();
    }

    public void showComments(String from, String offest) {
        spinner.setVisibility(View.VISIBLE);
        // Arguments in order: poll id, auth key, sort option, a fixed "0", page number and an
        // empty string; the result arrives on this handler.
        WebServices.listcomments(String.valueOf(selectedId), authkey, from, "0", offest, "", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                spinner.setVisibility(View.GONE);
                String error = "";
                try {
                    error = response.getString("error");
                    // A false auth flag goes to the session check before the error text is used; a
                    // missing error or auth key throws JSONException, which is only printed.
                    boolean authenticate = response.getBoolean("auth");
                    if (!authenticate) {
                        alert.activeSessionCheck(mContext);
                    } else if (!error.equals("")) {
                        spinner.setVisibility(View.GONE);
                        alert.showAlertOne(mContext, error);
                    } else {
                        // Cleared on a data response (and on a failure), which is what lets the
                        // scroll listener ask for the next page.
                        isLoading = false;
                        JSONArray j = response.getJSONArray("data");
                        // Twenty items count as a full page: 20 or more keeps paging on, fewer
                        // (say 7) means the last page was reached.
                        if (j.length() >= 20) {
                            loadMoreData = true;
                        } else {
                            loadMoreData = false;
                        }
                        loadMoreView.setVisibility(View.GONE);
                        for (int i = 0; i < j.length(); i++) {
                            OpiniunListChild child = new OpiniunListChild();
                            JSONObject jObj = j.getJSONObject(i);
                            child.id = jObj.getString("id");
                            child.opUserName = jObj.getString("username");
                            child.profilepic = jObj.getString("profilepic");
                            child.pollId = jObj.getString("pollid");
                            child.cmtype = jObj.getString("commenttype");
                            child.comment_file = jObj.getString("comment_file");
                            // Timestamps become elapsed-time text when parsed, so the shown age
                            // stays fixed until the list reloads.
                            child.addDate = etc.timeDifferenceFromNow(jObj.getString("addedon"));
                            child.userid = jObj.getString("userid");
                            child.dislikeCount = jObj.getString("dislikes");
                            child.likeCount = jObj.getString("likes");
                            child.file_type = jObj.getString("file_type");
                            // Turns the two characters backslash and n into real line breaks
                            // before unescaping.
                            String comment = jObj.getString("comment").replace("\\n", "\n");
                            comment = cte.unescapeString(comment);

                            child.uploadComment = comment;
                            // Every key read here is required; a missing one throws JSONException,
                            // ending the loop with earlier children already added and skipping
                            // notifyDataSetChanged.
                            child.setResponseCommentId(jObj.getInt("responseCommentId"));
                            child.setResponseCommen(cte.unescapeString(jObj.getString("responseComment")));
                            child.setResponseAddedOn(etc.timeDifferenceFromNow(jObj.getString("responseAddedOn")));
                            child.setResponseCommentType(jObj.getString("responseCommentType"));
                            child.setResponseUserId(jObj.getInt("responseUserId"));
                            child.setResponseUserName(jObj.getString("responseUserName"));
                            child.setResponseUserPic(jObj.getString("responseUserPic"));

                            commentsList.add(child);
                        }
                    }
                    // Also runs for the auth-failure and error branches, where the list is
                    // unchanged.
                    cmtListAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The connection alert appears only when the device is offline; other failures
                // just hide the spinner.
                if (!alert.isConnectingToInternet(mContext)) {
                    String msg = getResources().getString(R.string.ConnectionFailMsg);
                    alert.showAlertOne(mContext, msg);
                }
                spinner.setVisibility(View.GONE);
                // A failed next page is asked for again on the next scroll.
                if (isLoading) {
                    // A failed request for page 3 puts commentPage back to 2, so loadMore asks for
                    // 3 again.
                    commentPage = commentPage - 1;
                    isLoading = false;
                    loadMoreView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setStausBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.opiniun_top_bar_header_color));
        }

    }

    private void initScrollListener() {
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                // findFirstVisibleItemPosition returns -1 when no row is shown, which the inner
                // check rules out.
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                if (!isLoading) {
                    // Fires when the rows through the last visible one reach the end: 5 visible
                    // from position 15 with 20 items gives 20 ≥ 20.
                    if (loadMoreData && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (pastVisibleItems >= 0) {
                            loadMore();
                            // Setting the flag right after the request blocks repeat calls from
                            // the many onScrolled events that follow.
                            isLoading = true;
                            loadMoreView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        commentPage = commentPage + 1;
        showComments(shortOptions, String.valueOf(commentPage));
    }

    /**
     * Toggles between hottest and the default order; each tap clears the list and reloads from
     * page 1.
     */
    public void shortHottestCommment(View view) {
        if (!isHottest) {
            isHottest = true;
            shortOptions = "hottest";
        } else {
            isHottest = false;
            shortOptions = "";
        }
        clearCMtList();
    }

    /**
     * The first tap sorts oldest first and the next newest. It shares shortOptions with the
     * hottest toggle, so the last pressed decides the order while each keeps its own flag.
     */
    public void shortNewestComment(View view) {
        if (!isNewest) {
            isNewest = true;
            shortOptions = "oldest";
        } else {
            isNewest = false;
            shortOptions = "newest";
        }
        clearCMtList();
    }

    /**
     * Empties the view before the new request so stale rows vanish at once; isLoading and
     * loadMoreData stay as they are until the response.
     */
    void clearCMtList() {
        commentPage = 1;
        commentsList.clear();
        cmtListAdapter.notifyDataSetChanged();
        showComments(shortOptions, String.valueOf(commentPage));
    }

    @Override
    public void onOpionionCommentItemClicked(OpiniunListChild data, int position) {
        String commentId = data.getId();
        String pollId = data.getPollId();

        Intent addComment = new Intent(OpinionCommentListScreen.this,
                com.galvotro.polls.surveys.AddComments.class);
        addComment.putExtra("SelectedPollId", pollId);
        addComment.putExtra("commenttype", "add");
        addComment.putExtra("responseCommentId", commentId);
        startActivityForResult(addComment, addCommentRequestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful reply reloads from page 1 so the new comment shows up.
        if (requestCode == addCommentRequestCode && resultCode == RESULT_OK) {
            spinner.setVisibility(View.VISIBLE);
            clearCMtList();
        }
    }
}
