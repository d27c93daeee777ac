/*
 * Exercises InboxActivity, SponsoredActivity and SearchActivity with alice signed in and bob as
 * the sender. setUp resets the Backend, signs alice in with the application context and signs bob
 * up directly. send then creates a poll as bob and sends it with caller-chosen addpollmeta
 * parameters. Tests read rows through the adapters, read activity fields such as pollValues and
 * currentpage, and drive paging through scroll listeners or load-more footers, waiting with
 * Backend.waitFor for asynchronous answers. Several tests also read the server store's inbox map
 * to confirm what deletes changed.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotro.polls.surveys.server.PollScripts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The inbox, the sponsored inbox and searching polls, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class InboxSearchJobsTest {
    /**
     * bob's authkey, used by send as the sender of every poll these tests put in alice's inbox or
     * the sponsored list.
     */
    private String bobKey;
    /**
     * alice's user id, the key into the server store's inbox map when a test checks what is left
     * after deletes.
     */
    private int aliceId;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // alice signs in with the application context. The test later reads her authkey back from
        // SessionManager, and the activities built afterwards run as her.
        aliceId = Backend.signIn(RuntimeEnvironment.getApplication(), "alice", "pw")
                .getAsJsonObject("data").get("userid").getAsInt();
        bobKey = Backend.call("signup.php", "username", "bob", "password", "pw", "usercategory", "Personal",
                "gender", "Male", "yearofbirth", "1980", "occupationid", "1", "locationid", "1")
                .get("authkey").getAsString();
    }

    /** bob creates a poll and sends it with the given addpollmeta params; returns its id. */
    private int send(String title, String... meta) throws Exception {
        // Two fixed options, Yes and No. The new id is read from data.pollid.
        int id = Backend.call("createpoll.php", "authkey", bobKey, "polltitle", title,
                "options", "[{\"optiontitle\":\"Yes\"},{\"optiontitle\":\"No\"}]")
                .getAsJsonObject("data").get("pollid").getAsInt();
        // Four fixed entries plus meta. arraycopy places meta from index 4, so meta must be name,
        // value pairs: ("directuser","alice") gives six entries.
        String[] params = new String[meta.length + 4];
        params[0] = "authkey";
        params[1] = bobKey;
        params[2] = "pollid";
        params[3] = String.valueOf(id);
        System.arraycopy(meta, 0, params, 4, meta.length);
        // Here success is a status of "true"; anything else fails the test before the id is
        // returned.
        assertEquals("true", Backend.call("addpollmeta.php", params).get("status").getAsString());
        return id;
    }

    /**
     * Builds the row fresh through getView and reads its title_text.
     */
    private static String title(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title_text)).getText().toString();
    }

    /**
     * Sets the query, then dispatches only an ENTER key-down, which the test treats as submitting
     * the search.
     */
    private static void search(SearchActivity activity, String query) {
        EditText input = activity.findViewById(R.id.search_input);
        input.setText(query);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void inboxListsNewestFirstAndLongPressDeletes() throws Exception {
        // Both polls go straight to alice, older first, so a newest-first inbox puts the newer one
        // at row 0.
        int older = send("Older question", "directuser", "alice");
        int newer = send("Newer question", "directuser", "alice");
        // alice has opened the newer one: only the older stays highlighted as unread
        String aliceKey = new SessionManager(RuntimeEnvironment.getApplication()).getAuthKey();
        // Fetching the newer poll's detail as alice with isAddViewCount 1 marks it as opened, so
        // only the older row stays unread.
        Backend.call("getpolldetail.php", "authkey", aliceKey, "pollid", String.valueOf(newer), "isAddViewCount", "1");

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.isf_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Newer question", title(list, 0));
        assertEquals("Older question", title(list, 1));
        // The opened poll's row has a transparent background and the unread one has #E3F2FD.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
        assertEquals(Color.parseColor("#E3F2FD"),
                ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

        // Long-pressing row 0 (the newer poll) and confirming deletes it. The server inbox for
        // alice must then hold only the older poll's id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Older question", title(list, 0));
        assertEquals(1, Backend.server().store.polls.inbox.get(aliceId).size());
        assertEquals(older, Backend.server().store.polls.inbox.get(aliceId).get(0).pollid);

        // the search button searches the inbox
        inbox.findViewById(R.id.search_btn).performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        // The inbox search passes CallingActivity 7. Built from that Intent, SearchActivity finds
        // the one inbox poll matching "older".
        assertEquals(7, next.getIntExtra("CallingActivity", 0));
        SearchActivity searchInbox = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        search(searchInbox, "older");
        ListView found = searchInbox.findViewById(R.id.search_list);
        Backend.waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
    }

    @Test
    public void sponsoredInboxPagesPastTheFirstTen() throws Exception {
        // bob's poll points are set directly in the server store before the sponsored sends. send
        // asserts each send succeeds.
        Backend.server().store.userByAuth(bobKey).pollpoints = 1100;
        for (int i = 1; i <= 11; i++) send("Sponsored " + i, "issponsored", "1", "responserequested", "10");

        SponsoredActivity sponsored = Robolectric.buildActivity(SponsoredActivity.class).setup().get();
        ListView list = sponsored.findViewById(R.id.isf_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        // The first page holds ten of the eleven polls, and a load-more footer is shown.
        assertEquals(10, sponsored.pollValues.size());
        assertEquals(1, list.getFooterViewsCount());

        // Page 2 is requested by setting currentpage and calling getSponsoredInboxList directly.
        // It brings "Sponsored 1", the first created and so the last in newest-first order, and
        // the footer is removed because nothing is left.
        sponsored.currentpage = 2;
        sponsored.getSponsoredInboxList(2);
        Backend.waitFor(() -> sponsored.pollValues.size() == 11);
        assertEquals("Sponsored 1", sponsored.pollValues.get(10).mpolltitle);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void searchFindsTheTitleWordAndOffersANewPollWhenNothingMatches() throws Exception {
        // The first option carries a link attachment, so the test can check that its filePath
        // reaches the search results. The poll is sent with its own addpollmeta call.
        int coffee = Backend.call("createpoll.php", "authkey", bobKey, "polltitle", "Best coffee in town", "options",
                "[{\"optiontitle\":\"Here\",\"filetype\":\"link\",\"filepath\":\"http://coffee.example\"},{\"optiontitle\":\"There\"}]")
                .getAsJsonObject("data").get("pollid").getAsInt();
        Backend.call("addpollmeta.php", "authkey", bobKey, "pollid", String.valueOf(coffee), "isworld", "1");
        // Eleven tea polls, one more than a page of ten, so a "tea" search needs the load-more
        // footer.
        for (int i = 1; i <= 11; i++) send("Favourite tea " + i, "isworld", "1");

        // Started with CallingActivity 0, unlike the 7 the inbox passes, and searched by title
        // word.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("CallingActivity", 0);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.search_list);
        search(activity, "coffee");
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // pollValues is static on SearchActivity, so it is read through the class rather than the
        // instance.
        assertEquals("Best coffee in town", SearchActivity.pollValues.get(0).mpolltitle);
        // the attachment thumbnail is loaded from the option's path
        assertEquals("http://coffee.example", SearchActivity.pollValues.get(0).moptions.get(0).filePath);

        // more than a page: the load-more footer fetches the rest
        search(activity, "tea");
        // Both conditions are needed: ten results from the first page and the footer shown for the
        // rest.
        Backend.waitFor(() -> SearchActivity.pollValues.size() == 10 && list.getFooterViewsCount() == 1);
        // the same search again, with the footer still there, keeps one footer
        search(activity, "tea");
        Backend.waitFor(() -> SearchActivity.pollValues.size() == 10);
        assertEquals(1, list.getFooterViewsCount());
        // The footer follows the ten rows at adapter position 10. Clicking the view built there
        // loads page two, adds "Favourite tea 1" as the eleventh entry and removes the footer.
        list.getAdapter().getView(10, null, list).performClick();
        Backend.waitFor(() -> SearchActivity.pollValues.size() == 11);
        assertEquals("Favourite tea 1", SearchActivity.pollValues.get(10).mpolltitle);
        assertEquals(0, list.getFooterViewsCount());

        // No poll matches "zebra", so a dialog offers to post one, and its yes button must start
        // CreatePollActivity.
        search(activity, "zebra");
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.txt_dia)).getText().toString().contains("first to post a poll"));
        offer.findViewById(R.id.btn_yes).performClick();
        assertEquals(CreatePollActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger drag that reaches the end of the list, as the screens' scroll listeners see it. */
    private static void scrollToEnd(ListView list) {
        // Calls the activity's registered listener directly: first a touch-scroll state change,
        // then onScroll with first visible 0 and visible count equal to the total. For 11 items
        // (ten rows plus a footer), that is 0 + 11 = 11, the end of the list.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScroll(list, 0, list.getCount(), list.getCount());
    }

    @Test
    public void inboxScrolledToPageTwoKeepsOneLoadMoreFooter() throws Exception {
        // 21 polls make pages of 10, 10 and 1. After one scroll to the end, page 2 brings the
        // count to 20, and exactly one footer must stay because page 3 is still to come.
        for (int i = 1; i <= 21; i++) send("Question " + i, "directuser", "alice");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.isf_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        scrollToEnd(list);
        Backend.waitFor(() -> inbox.pollValues.size() == 20);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void twoDeletesConfirmedBeforeTheFirstAnswerRemoveTheirOwnRows() throws Exception {
        // Sent in order Older, Middle, Newer, so newest first the rows are Newer, Middle, Older.
        for (String t : new String[] {"Older", "Middle", "Newer"}) send(t, "directuser", "alice");
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView list = inbox.findViewById(R.id.isf_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Rows 0 and 1 (Newer, then Middle) are confirmed without waiting, while the list has not
        // refreshed. The server and the list must both end with just "Older".
        for (int row = 0; row < 2; row++) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        }
        Backend.waitFor(() -> Backend.server().store.polls.inbox.get(aliceId).size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals("Older", title(list, 0));
    }

    @Test
    public void anInboxOpenedOnTopLeavesTheFirstOneItsOwnRows() throws Exception {
        int first = send("First question", "directuser", "alice");
        // The first inbox is built while only "First question" exists. A second inbox is then
        // built on top after another send.
        InboxActivity older = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView list = older.findViewById(R.id.isf_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        send("Second question", "directuser", "alice");
        InboxActivity newer = Robolectric.buildActivity(InboxActivity.class).setup().get();
        Backend.waitFor(() -> ((ListView) newer.findViewById(R.id.isf_list)).getAdapter() != null);

        // Tapping row 0 of the first inbox must still open the poll that inbox listed, not the
        // newer inbox's top row.
        list.performItemClick(null, 0, 0);
        assertEquals(first, shadowOf(older).getNextStartedActivity().getIntExtra("SelectedPollId", 0));
    }

    @Test
    public void aSponsoredPageThatFailsIsAskedForAgainAndKeepsOneFooter() throws Exception {
        // Points are set directly so that all 21 sponsored sends succeed, giving pages of 10, 10
        // and 1.
        Backend.server().store.userByAuth(bobKey).pollpoints = 2100;
        for (int i = 1; i <= 21; i++) send("Sponsored " + i, "issponsored", "1", "responserequested", "10");
        SponsoredActivity sponsored = Robolectric.buildActivity(SponsoredActivity.class).setup().get();
        ListView list = sponsored.findViewById(R.id.isf_list);
        View spinner = sponsored.findViewById(R.id.isf_loader);
        Backend.waitFor(() -> list.getAdapter() != null);

        // the connection drops while page 2 is asked for: a script with no answer closes it unanswered
        Backend.server().register("listsponsoredinbox.php", r -> null);
        // The normal scripts are registered again in finally, so a failed wait cannot leave the
        // script with no answer in place.
        try {
            scrollToEnd(list);
            // The spinner hiding marks the end of the failed page-2 request.
            Backend.waitFor(() -> spinner.getVisibility() == View.GONE);
        } finally {
            PollScripts.register(Backend.server());
        }
        // A second scroll asks for page 2 again. Newest first, indexes 0 to 9 hold Sponsored 21 to
        // 12, so index 10 must be "Sponsored 11". One footer must stay for page 3.
        scrollToEnd(list);
        Backend.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(20, sponsored.pollValues.size());
        assertEquals("Sponsored 11", sponsored.pollValues.get(10).mpolltitle);
        assertEquals(1, list.getFooterViewsCount());
    }
}
