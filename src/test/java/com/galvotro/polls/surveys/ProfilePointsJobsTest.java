/*
 * Exercises MyPollActivity, OtherProfileActivity, CashpointsActivity, PollpointsActivity and the
 * membership dialog with alice signed into the app. bob, and sometimes carol, exist only on the
 * Backend. Helpers send polls, make alice and bob friends through a request and an approval, and
 * read text from views, list rows and the latest dialog's neutral_dia message. Tests click buttons
 * or call listeners, wait with Backend.waitFor, then compare the screen with fields read or set
 * directly in the server store, such as cashpoints, pollpoints and membership. SessionManager is
 * written to choose which profile OtherProfileActivity shows and to set app-side values such as
 * the PayPal address and membership.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My polls, other profiles, cash points, poll points and the membership upgrade, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePointsJobsTest {
    /**
     * The application context shared by signIn, SessionManager and every activity built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Authkeys fixed in setUp. alice's key also drives direct script calls made as her.
     */
    private String aliceKey, bobKey;
    /**
     * User ids fixed in setUp, used in friend requests, SessionManager's other id and store
     * lookups.
     */
    private int aliceId, bobId;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // alice signs in through the app with this context, so screens built later act as her. bob
        // is only signed up on the server.
        JsonObject alice = Backend.signIn(context, "alice", "pw");
        aliceKey = alice.get("authkey").getAsString();
        aliceId = alice.getAsJsonObject("data").get("userid").getAsInt();
        JsonObject bob = Backend.call("signup.php", "username", "bob", "password", "pw",
                "usercategory", "Personal", "gender", "Male", "yearofbirth", "1980", "occupationid", "1", "locationid", "1");
        bobKey = bob.get("authkey").getAsString();
        bobId = bob.getAsJsonObject("data").get("userid").getAsInt();
    }

    /** Creates a poll as the given user and sends it with the given addpollmeta params. */
    private static void send(String authkey, String title, String... meta) throws Exception {
        // The poll id is read as a string because it only goes into the parameter array.
        String id = Backend.call("createpoll.php", "authkey", authkey, "polltitle", title,
                "options", "[{\"optiontitle\":\"Yes\"},{\"optiontitle\":\"No\"}]")
                .getAsJsonObject("data").get("pollid").getAsString();
        // Four fixed entries followed by meta from index 4, so meta must be name, value pairs.
        String[] params = new String[meta.length + 4];
        params[0] = "authkey";
        params[1] = authkey;
        params[2] = "pollid";
        params[3] = id;
        System.arraycopy(meta, 0, params, 4, meta.length);
        assertEquals("true", Backend.call("addpollmeta.php", params).get("status").getAsString());
    }

    /**
     * alice sends the request and bob approves it, naming alice as the friend.
     */
    private void befriend() throws Exception {
        Backend.call("sendfriendrequest.php", "authkey", aliceKey, "friendid", String.valueOf(bobId));
        Backend.call("approvefriendrequest.php", "authkey", bobKey, "friendid", String.valueOf(aliceId));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row at position fresh through getView and reads the text of the view with the
     * given id.
     */
    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * Uses the most recent dialog. A dialog without neutral_dia gives "", so the startsWith waits
     * below keep polling until a message dialog is the latest.
     */
    private static String latestMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.neutral_dia);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void myPollsShowOwnPollsAndFriendCount() throws Exception {
        befriend();
        // alice sends one poll to bob once they are friends, which gives her "Polls: 1" and
        // "Friends: 1".
        send(aliceKey, "My first poll", "friendid", String.valueOf(bobId));

        MyPollActivity activity = Robolectric.buildActivity(MyPollActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mypoll_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("Polls: 1", text(activity.getWindow().getDecorView(), R.id.numofpoll));
        assertEquals("Friends: 1", text(activity.getWindow().getDecorView(), R.id.numoffriend));
        assertEquals("My first poll", row(list, 0, R.id.mypolls_title));

        // Long-pressing row 0 and confirming deletes the poll on the server too: the store's poll
        // map must end empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(Backend.server().store.polls.polls.isEmpty());
    }

    @Test
    public void otherProfileShowsTheirPollsAndTheRightFriendButton() throws Exception {
        // One world poll, plus one sent only to carol. Seen by alice, bob's profile may list only
        // the world poll.
        send(bobKey, "Bob asks the world", "isworld", "1");
        Backend.call("signup.php", "username", "carol", "password", "pw", "usercategory", "Personal",
                "gender", "Female", "yearofbirth", "1990", "occupationid", "1", "locationid", "1");
        send(bobKey, "Bob asks carol only", "directuser", "carol");
        // OtherProfileActivity takes the user to show from SessionManager's other id, so it is set
        // before the activity is built.
        new SessionManager(context).setOtherid(String.valueOf(bobId));

        OtherProfileActivity stranger = Robolectric.buildActivity(OtherProfileActivity.class).setup().get();
        ListView list = stranger.findViewById(R.id.others_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("bob", text(stranger.getWindow().getDecorView(), R.id.others_username));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Polls: 1", text(stranger.getWindow().getDecorView(), R.id.numofpoll));
        // alice and bob are not friends yet, so the button offers "Add Friend".
        assertEquals("Add Friend", text(stranger.getWindow().getDecorView(), R.id.others_friend));

        // searching their profile finds only their polls the viewer may see
        stranger.findViewById(R.id.others_search).performClick();
        Intent next = shadowOf(stranger).getNextStartedActivity();
        // The profile's search passes CallingActivity 6. Both bob titles contain "bob", but only
        // the world poll is visible to alice, so one result is expected.
        assertEquals(6, next.getIntExtra("CallingActivity", 0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("bob");
        search.findViewById(R.id.search_input).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Backend.waitFor(() -> ((ListView) search.findViewById(R.id.search_list)).getAdapter() != null);
        assertEquals(1, SearchActivity.pollValues.size());
        assertEquals("Bob asks the world", SearchActivity.pollValues.get(0).mpolltitle);

        // After befriend, a freshly built profile shows "Unfriend" and one friend.
        befriend();
        OtherProfileActivity friend = Robolectric.buildActivity(OtherProfileActivity.class).setup().get();
        Backend.waitFor(() -> ((ListView) friend.findViewById(R.id.others_list)).getAdapter() != null);
        assertEquals("Unfriend", text(friend.getWindow().getDecorView(), R.id.others_friend));
        assertEquals("Friends: 1", text(friend.getWindow().getDecorView(), R.id.numoffriend));

        // Pointing the other id at alice herself hides the friend button with INVISIBLE.
        new SessionManager(context).setOtherid(String.valueOf(aliceId));
        OtherProfileActivity own = Robolectric.buildActivity(OtherProfileActivity.class).setup().get();
        Backend.waitFor(() -> ((ListView) own.findViewById(R.id.others_list)).getAdapter() != null);
        assertEquals(View.INVISIBLE, own.findViewById(R.id.others_friend).getVisibility());
    }

    @Test
    public void cashPointsShowTheServerBalanceAndRefuseWithdrawalsItsRulesForbid() throws Exception {
        // Before any cash poll, the balance row at position 1 reads "0 Euro". Clicking position 3,
        // which the test uses to ask for a withdrawal, is refused for insufficient balance.
        CashpointsActivity empty = Robolectric.buildActivity(CashpointsActivity.class).setup().get();
        ListView emptyList = empty.findViewById(R.id.cashpoint_list);
        Backend.waitFor(() -> emptyList.getAdapter() != null);
        assertEquals("0 Euro", row(emptyList, 1, R.id.answeradv_rangeval));
        emptyList.getOnItemClickListener().onItemClick(emptyList, null, 3, 3);
        assertEquals("You don't have sufficient balance.", latestMessage());

        // a cash poll voted on pays the voter
        send(bobKey, "Paid question", "directuser", "alice", "cashpoints", "5", "paypalkey", "xyz", "cashresponses", "3");
        // The paid poll's id is taken from alice's inbox in the store. Her vote on option 0
        // credits her the poll's 5 cash points.
        int pollid = Backend.server().store.polls.inbox.get(aliceId).get(0).pollid;
        Backend.call("setvote.php", "authkey", aliceKey, "pollid", String.valueOf(pollid), "optionindex", "0");

        CashpointsActivity activity = Robolectric.buildActivity(CashpointsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cashpoint_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("5 Euro", row(list, 1, R.id.answeradv_rangeval));
        // The summary row at position 5 names the paid poll.
        assertTrue(row(list, 5, R.id.summary_description).contains("Paid question"));

        // With no PayPal address in the app, the withdrawal request asks for one first.
        list.getOnItemClickListener().onItemClick(list, null, 3, 3);
        assertTrue(latestMessage().startsWith("You have not entered your PayPal email"));

        // the app holds a PayPal address the server does not: the server refuses
        new SessionManager(context).setPaypal("alice@example.com");
        // Confirming the withdrawal brings back the server's "Please add your PayPal" message. The
        // store balance stays 5 and the summary still shows the paid poll.
        list.getOnItemClickListener().onItemClick(list, null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> latestMessage().startsWith("Please add your PayPal"));
        assertEquals(5.0, Backend.server().store.user(aliceId).cashpoints, 0);
        assertTrue(row(list, 5, R.id.summary_description).contains("Paid question"));

        // editProfile stores the PayPal address on the server. The one-element array lets the
        // anonymous handler flag completion for waitFor.
        final boolean[] saved = {false};
        WebServices.editProfile(aliceKey, "alice@example.com", "p", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                saved[0] = true;
            }
        });
        Backend.waitFor(() -> saved[0]);
        // Now the withdrawal goes through. The list rebuilds with seven rows and a "0 Euro"
        // balance, position 5 starts "Withdrawn 5", and the store balance is zero.
        list.getOnItemClickListener().onItemClick(list, null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 7 && "0 Euro".equals(row(list, 1, R.id.answeradv_rangeval)));
        assertTrue(row(list, 5, R.id.summary_description).startsWith("Withdrawn 5"));
        assertEquals(0.0, Backend.server().store.user(aliceId).cashpoints, 0);
        // the summary e-mail attaches a picture of it
        activity.findViewById(R.id.email).performClick();
        // The started Intent carries the e-mail Intent in EXTRA_INTENT, and that e-mail's stream
        // must be a content URI.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // a media store that refuses the picture: the e-mail still opens, without it
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        // RefusingMediaStore now answers the "media" authority and returns null from insert. The
        // e-mail still opens, but with no EXTRA_STREAM.
        activity.findViewById(R.id.email).performClick();
        email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(email.getParcelableExtra(Intent.EXTRA_STREAM));

        // Under 5 € nothing is withdrawn.
        Backend.server().store.user(aliceId).cashpoints = 4;
        // With 4 set in the store, a new screen loads that balance. Confirming a withdrawal gives
        // "You need at least 5", and the 4 stays.
        CashpointsActivity four = Robolectric.buildActivity(CashpointsActivity.class).setup().get();
        ListView fourList = four.findViewById(R.id.cashpoint_list);
        Backend.waitFor(() -> fourList.getAdapter() != null);
        fourList.getOnItemClickListener().onItemClick(fourList, null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> latestMessage().startsWith("You need at least 5"));
        assertEquals(4.0, Backend.server().store.user(aliceId).cashpoints, 0);
    }

    @Test
    public void pollPointsCannotBeBoughtAndShowTheBalanceAndLog() throws Exception {
        // No payment can be verified here: nothing is credited.
        assertEquals("false", Backend.call("buypollpoints.php", "authkey", aliceKey, "pollpoints", "50",
                "paypalkey", "PAY-7").get("status").getAsString());
        // The refused purchase leaves alice with zero poll points.
        assertEquals(0, Backend.server().store.user(aliceId).pollpoints);
        // 60 points are set directly, then a sponsored send asks for 1 response. The balance shown
        // afterwards is 50, so that send took 10 points (60 − 10 = 50).
        Backend.server().store.user(aliceId).pollpoints = 60;
        send(aliceKey, "Sponsored", "issponsored", "1", "responserequested", "1");

        MyPollActivity mypoll = Robolectric.buildActivity(MyPollActivity.class).setup().get();
        // The pollpoints button starts PollpointsActivity, and the captured Intent is reused to
        // build it.
        mypoll.findViewById(R.id.mypoll_pollpoints).performClick();
        Intent next = shadowOf(mypoll).getNextStartedActivity();
        PollpointsActivity activity = Robolectric.buildActivity(PollpointsActivity.class, next).setup().get();
        ListView list = activity.findViewById(R.id.pollpoint_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("You have 50 poll points", text(activity.getWindow().getDecorView(), R.id.pollpoint_balance));
        // The log's first row is the sponsored poll with its requested response count.
        assertTrue(row(list, 0, R.id.summary_description).startsWith("Sponsored poll (1 responses)"));
    }

    @Test
    public void basicMemberNewSurveyOpensTheUpgradeAndStaysBasicUnpaid() throws Exception {
        MyPollActivity activity = Robolectric.buildActivity(MyPollActivity.class).setup().get();
        Backend.waitFor(() -> ((ListView) activity.findViewById(R.id.mypoll_list)).getAdapter() != null);

        activity.findViewById(R.id.mypoll_newsurvey).performClick();
        // alice starts as basic, so new survey opens the membership dialog. Its price arrives
        // asynchronously, so the test waits for "Price: $0.99".
        Backend.waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.membership_price)
                .equals("Price: $0.99"));
        ShadowDialog.getLatestDialog().findViewById(R.id.membership_buy).performClick();
        Backend.waitFor(() -> true);
        // Unpaid, the membership stays basic in both the app and the store, and no activity is
        // started.
        assertEquals("basic", new SessionManager(context).getMembership());
        assertEquals("basic", Backend.server().store.user(aliceId).membership);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No purchase receipt can be verified here: upgrade.php leaves the membership.
        assertEquals("false", Backend.call("upgrade.php", "authkey", aliceKey, "receipt", "token-1",
                "upgradeto", "silver").get("status").getAsString());
        // The refused upgrade.php call leaves the store's membership at basic.
        assertEquals("basic", Backend.server().store.user(aliceId).membership);

        // A silver member goes straight to the new survey.
        new SessionManager(context).setMembership("silver");
        MyPollActivity silver = Robolectric.buildActivity(MyPollActivity.class).setup().get();
        silver.findViewById(R.id.mypoll_newsurvey).performClick();
        // With SessionManager set to silver, the same button starts NewSurveyActivity directly.
        assertEquals(NewSurveyActivity.class.getName(),
                shadowOf(silver).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProfileOpenedOnTopLeavesTheFirstItsPollsPagesAndOneFooter() throws Exception {
        // 25 world polls from bob make pages of 10, 10 and 5. carol signs up with only a username,
        // password and category, and sends one world poll.
        for (int i = 1; i <= 25; i++) send(bobKey, "Bob asks " + i, "isworld", "1");
        JsonObject carol = Backend.call("signup.php", "username", "carol", "password", "pw", "usercategory", "Personal");
        send(carol.get("authkey").getAsString(), "Carol asks", "isworld", "1");
        new SessionManager(context).setOtherid(String.valueOf(bobId));
        OtherProfileActivity first = Robolectric.buildActivity(OtherProfileActivity.class).setup().get();
        ListView list = first.findViewById(R.id.others_list);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Overwriting the other id builds the second profile for carol on top of bob's.
        new SessionManager(context).setOtherid(carol.getAsJsonObject("data").get("userid").getAsString());
        OtherProfileActivity second = Robolectric.buildActivity(OtherProfileActivity.class).setup().get();
        Backend.waitFor(() -> ((ListView) second.findViewById(R.id.others_list)).getAdapter() != null);

        // Back on the first: a row opens its own poll, and the next pages are bob's.
        list.performItemClick(null, 5, 5);
        // Row 5's poll id, taken from the first profile's own adapter, must match the
        // SelectedPollId of the started Intent.
        assertEquals(((PollClass) list.getAdapter().getItem(5)).getPollId().intValue(),
                shadowOf(first).getNextStartedActivity().getIntExtra("SelectedPollId", 0));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Scrolling to the end loads page 2 (20 rows, footer kept) and then page 3 (the last 5,
        // footer removed). The list ends with bob's 25 polls and none of carol's.
        for (int page = 2; page <= 3; page++) {
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            scroll.onScroll(list, 0, list.getCount(), list.getCount());
            Backend.waitFor(() -> first.spinner.getVisibility() == View.GONE);
            assertEquals(page < 3 ? 1 : 0, list.getFooterViewsCount());
        }
        assertEquals(25, list.getAdapter().getCount());
    }

    /** A media store that stores nothing, as when the device's storage refuses a picture. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * query gives back no cursor at all.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returning null from insert is how this provider refuses every picture.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
