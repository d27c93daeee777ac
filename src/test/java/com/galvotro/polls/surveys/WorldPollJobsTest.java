/*
 * Exercises the signed-in home screen, WorldPollActivity, under Robolectric against Backend's
 * in-process server. Each test resets the store, creates a second author bob and signs alice in.
 * It then seeds polls, opinions, comments or friend requests through Backend calls, builds the
 * screen and clicks tabs, rows and buttons. Because answers arrive asynchronously, tests wait on
 * the screen's loading flag, on visible views or on the server store before asserting. Helpers lay
 * the lists out at a fixed large size so every row is bound and the end of a list counts as seen,
 * which is what triggers paging.
 */
package com.galvotro.polls.surveys;

import static com.galvotro.polls.surveys.GuestBrowsingJobsTest.author;
import static com.galvotro.polls.surveys.GuestBrowsingJobsTest.sentPoll;
import static com.galvotro.polls.surveys.GuestBrowsingJobsTest.tab;
import static com.galvotro.polls.surveys.GuestBrowsingJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in home screen: world polls by tab, opinions, bookmarks, unread counts and the other screens. */
@RunWith(RobolectricTestRunner.class)
public class WorldPollJobsTest {
    /**
     * Auth key of a second user. It is passed as "authkey" to Backend.call and as the author to
     * sentPoll, so content from bob is never alice's own.
     */
    String bob;
    /**
     * Alice's user id, read from data.userid in the sign-in response. It is sent as friendid and
     * compared against a poll's bookmark set on the server.
     */
    int aliceId;

    @Before
    public void setUp() throws Exception {
        // Reset must run first: counts such as the two polls on the Random tab or the single
        // unread friend assume an empty store.
        Backend.reset();
        bob = author("bob");
        // Signing in through the application leaves alice's session in SessionManager. Tests later
        // read her auth key back from there.
        aliceId = Backend.signIn(RuntimeEnvironment.getApplication(), "alice", "secret1")
                .getAsJsonObject("data").get("userid").getAsInt();
    }

    /**
     * setup() runs the activity through create, start and resume. The wait holds until the tab
     * strip is filled and the loader is hidden, meaning the first list load has answered;
     * asserting earlier would see an empty list.
     */
    WorldPollActivity home() {
        WorldPollActivity home = Robolectric.buildActivity(WorldPollActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.world_clo);
        Backend.waitFor(() -> tabs.getChildCount() > 0 && home.findViewById(R.id.world_loader).getVisibility() == View.GONE);
        return home;
    }

    /** Lays the opinion list out so its rows are bound, and returns their titles. */
    static List<String> opinions(WorldPollActivity home) {
        RecyclerView list = home.findViewById(R.id.world_opinion_list);
        showAll(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewByPosition gives null for rows that are not laid out. The showAll call above
            // is what keeps this from failing with a NullPointerException.
            View row = list.getLayoutManager().findViewByPosition(i);
            titles.add(((TextView) row.findViewById(R.id.poll_title)).getText().toString());
        }
        return titles;
    }

    static View opinionRow(WorldPollActivity home, int position) {
        // Called only to lay the list out and bind every row; the titles are discarded. Fetch the
        // row again after each change, because rows are rebound on layout.
        opinions(home);
        return ((RecyclerView) home.findViewById(R.id.world_opinion_list)).getLayoutManager().findViewByPosition(position);
    }

    /** Lays the list out tall enough to show every row, as scrolling to its end would. */
    static void showAll(View list) {
        // Exact specs of 480 by 20000 pixels are tall enough to hold every row these tests create,
        // for example all twelve polls of the paging test. On the poll ListView, laying out the
        // last row is what asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    static void waitForList(WorldPollActivity home) {
        Backend.waitFor(() -> !home.loading);
    }

    @Test
    public void signedInUserSeesWorldPollsByTabAndOpensOne() throws Exception {
        // sentPoll returns the new poll's id; the trailing strings are field and value pairs. Tea
        // is a world poll, while Best film is archived in category 4, which the Movies tab lists
        // alone.
        int tea = sentPoll(bob, "Tea or coffee?", "isworld", "1");
        sentPoll(bob, "Best film?", "isarchive", "1", "categoryid", "4");
        WorldPollActivity home = home();
        ListView list = home.findViewById(R.id.world_list);
        assertEquals(2, list.getAdapter().getCount());
        // The default home (1) is the Random tab.
        ViewGroup tabs = home.findViewById(R.id.world_clo);
        // The selected tab is recognised by not having a ColorDrawable background; unselected tabs
        // have one.
        assertFalse(tab(tabs, "Random").getBackground() instanceof ColorDrawable);
        assertTrue(tab(tabs, "New").getBackground() instanceof ColorDrawable);

        tab(tabs, "Movies").performClick();
        waitForList(home);
        assertEquals(List.of("Best film?"), titles(list));
        tab(tabs, "New").performClick();
        waitForList(home);
        assertEquals(2, list.getAdapter().getCount());

        // The row is found by title because the order within the tab is not asserted.
        // performItemClick takes a null view, the position and the id.
        int row = titles(list).indexOf("Tea or coffee?");
        list.performItemClick(null, row, row);
        Intent answer = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerPollActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(tea, answer.getIntExtra("SelectedPollId", 0));
        assertEquals(3, answer.getIntExtra("ActivityName", 0));
        // The creator extra must match bob's user id from the server store, and IsPollCrator is
        // false because alice did not create the poll. The poll id is also saved in
        // SessionManager's preferences under "pollid".
        assertEquals(Backend.server().store.polls.poll(tea).userid, answer.getIntExtra("POLL_CREATOR_USER", 0));
        assertFalse(answer.getBooleanExtra("IsPollCrator", false));
        assertEquals(tea, home.getSharedPreferences(new SessionManager(home).getPrefname(), 0).getInt("pollid", 0));

        // Marked favourite there, it is listed on the Favourites tab.
        AnswerPollActivity poll = Robolectric.buildActivity(AnswerPollActivity.class, answer).setup().get();
        TextView fav = poll.findViewById(R.id.answer_fav);
        // "Favourite" appears only once the answer screen has loaded the poll's state. The click
        // then flips the text to "Unfavourite" after the server answers.
        Backend.waitFor(() -> fav.getText().toString().equals("Favourite"));
        fav.performClick();
        Backend.waitFor(() -> fav.getText().toString().equals("Unfavourite"));
        tab(tabs, "Favourites").performClick();
        waitForList(home);
        assertEquals(List.of("Tea or coffee?"), titles(list));
    }

    @Test
    public void defaultHomeNewAndPagingLoadsTheNextPage() throws Exception {
        // Set before the screen is built, so the screen opens on the New tab rather than the
        // default Random tab (home 1).
        new SessionManager(RuntimeEnvironment.getApplication()).setDefaultAppHome(2);
        for (int i = 1; i <= 12; i++) sentPoll(bob, "Poll " + i, "isworld", "1");
        WorldPollActivity home = home();
        ViewGroup tabs = home.findViewById(R.id.world_clo);
        assertFalse(tab(tabs, "New").getBackground() instanceof ColorDrawable);
        ListView list = home.findViewById(R.id.world_list);
        // Newest first: the last of the twelve polls heads the list.
        assertEquals("Poll 12", titles(list).get(0));
        // Seeing the end of the list asks for the next page, and only while there is one.
        showAll(list);
        waitForList(home);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Poll 1", titles(list).get(11));
        // A second layout at the end starts no request because no page remains. loading is
        // therefore checked right away and is still false.
        showAll(list);
        assertFalse(home.loading);
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void opinionsAreListedBookmarkedAndFoundInTheBookmarks() throws Exception {
        // Opinions are created through createopinun.php, which returns data.pollid. The server
        // stores them as polls, which is why their bookmarks are read from store.polls.
        int opinion = Backend.call("createopinun.php", "authkey", bob, "polltitle", "Cats beat dogs")
                .getAsJsonObject("data").get("pollid").getAsInt();
        String alice = new SessionManager(RuntimeEnvironment.getApplication()).getAuthKey();
        Backend.call("createopinun.php", "authkey", alice, "polltitle", "Summer is too short");
        WorldPollActivity home = home();
        tab(home.findViewById(R.id.world_clo), "Opinion").performClick();
        waitForList(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.world_opinion_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.world_list).getVisibility());
        // Newest first, so alice's opinion, created after bob's, comes first.
        assertEquals(List.of("Summer is too short", "Cats beat dogs"), opinions(home));

        // Row 1 is bob's opinion. Tapping its bookmark adds aliceId to that poll's bookmark set on
        // the server.
        opinionRow(home, 1).findViewById(R.id.bookmarkButton).performClick();
        Backend.waitFor(() -> Backend.server().store.polls.poll(opinion).bookmarks.contains(aliceId));

        home.findViewById(R.id.opinion_bookmarks).performClick();
        waitForList(home);
        assertEquals(List.of("Cats beat dogs"), opinions(home));
        // The bookmarks filter lists only bookmarked opinions, and their model carries is_bookmark
        // 1. The "mine" filter then lists only alice's own opinion.
        assertEquals(Integer.valueOf(1), home.opinionValues.get(0).getIs_bookmark());
        home.findViewById(R.id.opinion_mine).performClick();
        waitForList(home);
        assertEquals(List.of("Summer is too short"), opinions(home));

        // Tapping the bookmark of a bookmarked opinion removes it.
        home.findViewById(R.id.opinion_bookmarks).performClick();
        waitForList(home);
        // In the bookmarks list, row 0 is the bookmarked opinion, so this tap toggles the bookmark
        // off rather than on.
        opinionRow(home, 0).findViewById(R.id.bookmarkButton).performClick();
        Backend.waitFor(() -> !Backend.server().store.polls.poll(opinion).bookmarks.contains(aliceId));
    }

    @Test
    public void opinionCommentButtonsOpenTheCommentScreens() throws Exception {
        int opinion = Backend.call("createopinun.php", "authkey", bob, "polltitle", "Cats beat dogs")
                .getAsJsonObject("data").get("pollid").getAsInt();
        // Bob's comment gives the opinion one existing comment, so the row starts at a count of 1.
        Backend.call("addcomment.php", "authkey", bob, "pollid", String.valueOf(opinion), "comment", "Agreed");
        WorldPollActivity home = home();
        tab(home.findViewById(R.id.world_clo), "Opinion").performClick();
        waitForList(home);

        opinionRow(home, 0).findViewById(R.id.uploadComment).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddComments.class.getName(), add.getComponent().getClassName());
        assertEquals(String.valueOf(opinion), add.getStringExtra("SelectedPollId"));
        assertEquals("add", add.getStringExtra("commenttype"));
        // A comment added there counts on the row.
        shadowOf(home).receiveResult(add, WorldPollActivity.RESULT_OK, new Intent());
        assertEquals("2", ((TextView) opinionRow(home, 0).findViewById(R.id.comment_scount)).getText().toString());

        opinionRow(home, 0).findViewById(R.id.commentBtnContainer).performClick();
        Intent comments = shadowOf(home).getNextStartedActivity();
        assertEquals(OpinionCommentListScreen.class.getName(), comments.getComponent().getClassName());
        // Built with the intent the row started, the comment list loads bob's single comment from
        // the server.
        OpinionCommentListScreen screen = Robolectric.buildActivity(OpinionCommentListScreen.class, comments).setup().get();
        RecyclerView list = screen.findViewById(R.id.deeplink_opinion_cmt_list);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void showsUnreadCountsAndReachesEachScreen() throws Exception {
        // Bob's friend request and his direct poll to alice each give her one unread item, shown
        // as "1" on the friends and inbox badges.
        Backend.call("sendfriendrequest.php", "authkey", bob, "friendid", String.valueOf(aliceId));
        sentPoll(bob, "For alice", "directuser", "alice");
        WorldPollActivity home = home();
        // As a poll's group picker leaves it.
        new SessionManager(home).setCalledBy(2);
        TextView friends = home.findViewById(R.id.world_friends_count);
        TextView inbox = home.findViewById(R.id.world_inbox_count);
        // Badge counts arrive asynchronously, so the test waits for the friends badge to appear
        // before reading both counts.
        Backend.waitFor(() -> friends.getVisibility() == View.VISIBLE);
        assertEquals("1", friends.getText().toString());
        assertEquals("1", inbox.getText().toString());

        // buttons and screens are parallel arrays: the button at each index must start the screen
        // at the same index. getNextStartedActivity consumes each intent, so every pass sees only
        // its own click.
        int[] buttons = {R.id.world_mypoll, R.id.world_friends, R.id.world_inbox, R.id.world_sponsored,
                R.id.world_search, R.id.world_settings, R.id.world_create};
        Class<?>[] screens = {MyPollActivity.class, FriendsActivity.class, InboxActivity.class, SponsoredActivity.class,
                SearchActivity.class, SettingsActivity.class, CreatePollActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == SearchActivity.class) assertEquals(0, next.getIntExtra("CallingActivity", -1));
            if (screens[i] == FriendsActivity.class) assertEquals(0, new SessionManager(home).getCalledBy().intValue());
        }
    }

    @Test
    public void ownOpinionsDeletedInTurnLeaveTheRightRowsAndLikes() throws Exception {
        String alice = new SessionManager(RuntimeEnvironment.getApplication()).getAuthKey();
        // Created in this order and listed newest first, so row 0 is Fourth and row 3 is First.
        for (String title : new String[] {"First", "Second", "Third", "Fourth"})
            Backend.call("createopinun.php", "authkey", alice, "polltitle", title);
        WorldPollActivity home = home();
        tab(home.findViewById(R.id.world_clo), "Opinion").performClick();
        waitForList(home);
        // Both rows are captured before any delete, because positions shift once one is removed.
        View fourth = opinionRow(home, 0), first = opinionRow(home, 3);
        // both deletes are confirmed before the first answer arrives
        for (View row : new View[] {fourth, first}) {
            // Each delete opens a confirm dialog, and its yes button sends the request. Both are
            // confirmed before either answer arrives, so the screen must remove the right rows,
            // not rows at stale positions.
            row.findViewById(R.id.deleteOpiniun).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        }
        Backend.waitFor(() -> home.opinionValues.size() == 2);
        assertEquals(List.of("Third", "Second"), opinions(home));

        // Row 0 is now Third. Liking it must raise only that model's count to "1", leave Second at
        // "0" and show 1 on the bound row.
        opinionRow(home, 0).findViewById(R.id.likeButtonContainer).performClick();
        Backend.waitFor(() -> "1".equals(home.opinionValues.get(0).getLikeCount()));
        assertEquals("0", home.opinionValues.get(1).getLikeCount());
        assertEquals("1", ((TextView) opinionRow(home, 0).findViewById(R.id.like_fcount)).getText().toString());
    }
}
