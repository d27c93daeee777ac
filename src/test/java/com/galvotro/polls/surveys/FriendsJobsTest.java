/*
 * Robolectric tests that drive the friends, groups, user-search and invite screens by clicking
 * through them as two accounts, alice and bob, and then check the shared Store behind the backend.
 * setUp resets the Store, signs alice in through the app and only signs bob up, so screens act as
 * alice until actAs rewrites the saved session. Screens chain through next(), which takes the
 * intent the previous activity started, checks its target class and builds that activity from it,
 * so clicks and next calls must come in the order the app starts screens. Replies arrive
 * asynchronously, so each step polls with Backend.waitFor until an adapter fills or a dialog shows
 * the expected text; server messages are read through dialogText.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvotro.polls.surveys.server.Store;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Friends, friend requests, groups, finding users and inviting them (two accounts, A signed in). */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    /**
     * Freshly reset per test; tests both seed it directly (befriend, addGroup, removeGroup) and
     * inspect it after UI actions.
     */
    private Store store;
    /**
     * Numeric user ids of alice and bob, read from data.userid in their signup replies.
     */
    private int a, b;
    /**
     * The raw signup replies, kept because key() and actAs need their authkey.
     */
    private JsonObject accountA, accountB;

    @Before
    public void setUp() throws Exception {
        // Resetting before each test keeps requests, friendships and groups from leaking between
        // tests.
        store = Backend.reset().store;
        accountA = Backend.signIn(RuntimeEnvironment.getApplication(), "alice", "pw-a");
        accountB = Backend.call("signup.php", "username", "bob", "password", "pw-b", "usercategory", "Personal");
        a = id(accountA);
        b = id(accountB);
    }

    @Test
    public void aFindsBByNameAndSendsARequest() {
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        friends.findViewById(R.id.button_invite).performClick();
        InviteFriendActivity invite = next(friends, InviteFriendActivity.class);
        ListView options = invite.findViewById(R.id.list_view);
        // Position 0 of the invite options opens the user search.
        options.performItemClick(null, 0, 0);
        SearchUsersActivity search = next(invite, SearchUsersActivity.class);
        assertEquals("Search Users", ((TextView) search.findViewById(R.id.searchuser_text)).getText().toString());

        EditText field = search.findViewById(R.id.edit_search);
        field.setText("zed");
        // Enter on the field submits the query; "zed" matches nobody, so the reply surfaces as a
        // dialog rather than an empty list.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Backend.waitFor(() -> "There is no such user.".equals(dialogText()));

        // "BO" must yield exactly one row, bob, so the match ignores case and need not cover the
        // whole name.
        field.setText("BO");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView list = search.findViewById(R.id.search_listview);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter so its child views can be found and clicked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob", ((TextView) row.findViewById(R.id.name_textview)).getText().toString());
        // the adapter gives the friend toggle the row position as its id
        row.findViewById(0).performClick();
        // Each friend-toggle click first shows a confirmation dialog; btn_yes sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> "Friend request sent.".equals(dialogText()));
        // hasRequest(a, b) is the request from alice to bob.
        assertTrue(store.hasRequest(a, b));

        // A second request is refused by the server and its message shown.
        row.findViewById(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> "Friend request already sent".equals(dialogText()));
    }

    @Test
    public void bSeesThePendingRequestWithBadgeAndApprovesIt() throws Exception {
        // Sent through the API as alice before switching, so bob's screen starts with one pending
        // request.
        Backend.call("sendfriendrequest.php", "authkey", key(accountA), "friendid", String.valueOf(b));
        actAs(accountB, "bob");
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        TextView badge = friends.findViewById(R.id.friend_fcount);
        // The badge shows the pending-request count, here alice's single request.
        Backend.waitFor(() -> "1".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // the pending list is asked for once the friends list has come
        ListView list = friends.findViewById(R.id.friend_listview);
        Backend.waitFor(() -> list.getAdapter() != null);
        // friend_btn switches the same ListView to pending requests, so the count of 1 is alice's
        // request, not a friend.
        friends.findViewById(R.id.friend_btn).performClick();
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("alice", ((RowItems) list.getAdapter().getItem(0)).getUserName());
        list.performItemClick(null, 0, 0);
        // pwindo is the activity's accept/decline popup, read from its field.
        PopupWindow popup = friends.pwindo;
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.accept_btn).performClick();
        // Friendship is checked in the Store before the dialog, so a shown message alone cannot
        // pass the step.
        Backend.waitFor(() -> store.areFriends(a, b));
        Backend.waitFor(() -> "Friend request has been accepted.".equals(dialogText()));

        // The screen restarts itself and B now lists A; A lists B.
        assertEquals(List.of("alice"), friendNames(next(friends, FriendsActivity.class)));
        // Switch back to alice to check the other side of the friendship.
        actAs(accountA, "alice");
        assertEquals(List.of("bob"), friendNames(Robolectric.buildActivity(FriendsActivity.class).setup().get()));
    }

    @Test
    public void bDeclinesARequestAndAUnfriendsFromTheSearchResult() throws Exception {
        Backend.call("sendfriendrequest.php", "authkey", key(accountA), "friendid", String.valueOf(b));
        actAs(accountB, "bob");
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView list = friends.findViewById(R.id.friend_listview);
        Backend.waitFor(() -> list.getAdapter() != null);
        friends.findViewById(R.id.friend_btn).performClick();
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        friends.pwindo.getContentView().findViewById(R.id.decline_btn).performClick();
        Backend.waitFor(() -> "Friend request has been declined.".equals(dialogText()));
        assertFalse(store.hasRequest(a, b) || store.areFriends(a, b));

        // A friend found by search gets the toggle that unfriends.
        store.befriend(a, b);
        actAs(accountA, "alice");
        // CallingActivity 3 opens the plain user search; the contacts test uses 1, which opens
        // contact invitation instead.
        SearchUsersActivity search = searchUsers(3);
        EditText field = search.findViewById(R.id.edit_search);
        field.setText("bob");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = search.findViewById(R.id.search_listview);
        Backend.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // For someone already a friend, the same id-0 toggle unfriends rather than requests.
        found.getAdapter().getView(0, null, found).findViewById(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> "Unfriend successful".equals(dialogText()));
        assertFalse(store.areFriends(a, b));
    }

    @Test
    public void aCreatesAGroupAddsAndRemovesBThenDeletesIt() {
        // Seeded so bob is the one friend available to add to the group.
        store.befriend(a, b);
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView groups = friends.findViewById(R.id.friend_listview);
        // The friends adapter must arrive before toggling; toggle_groups then swaps the same
        // ListView to the group adapter.
        Backend.waitFor(() -> groups.getAdapter() instanceof CustomFriendList);
        friends.findViewById(R.id.toggle_groups).performClick();
        Backend.waitFor(() -> groups.getAdapter() instanceof CustomGroupList);

        // The create-group handler named by the layout; an empty name goes to the server, which refuses it.
        assertFalse(createGroup(friends, "  ").isShowing());
        // Unlike the blank name, "Team" is accepted and the group list grows to one row.
        createGroup(friends, "Team");
        Backend.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        assertEquals(1, store.groupsOf(a).size());
        assertEquals("Team", store.groupsOf(a).get(0).name);
        // Kept as a string because AddFriendToGroup exposes groupid as a String.
        String groupid = String.valueOf(store.groupsOf(a).get(0).id);

        // Clicking a group opens its member list for that group id.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        AddFriendToGroup members = next(friends, AddFriendToGroup.class);
        assertEquals(groupid, members.groupid);
        // Add opens the friend picker and finishes the member screen, so after Done a new member
        // screen is built from the picker's intent.
        members.findViewById(R.id.addfriend_add).performClick();
        DoneButtonActivity pick = next(members, DoneButtonActivity.class);
        assertTrue(members.isFinishing());
        ListView candidates = pick.findViewById(R.id.donelist);
        Backend.waitFor(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() == 1);
        // bob is the only friend not yet in the group, hence the single candidate.
        candidates.performItemClick(candidates.getAdapter().getView(0, null, candidates), 0, 0);
        pick.findViewById(R.id.button_done).performClick();
        members = next(pick, AddFriendToGroup.class);
        Backend.waitFor(() -> store.groupsOf(a).get(0).members.contains(b));

        ListView list = members.findViewById(R.id.addfriend_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("bob", ((RowItems) list.getAdapter().getItem(0)).getUserName());
        // Clicking a member asks to remove them; confirming empties the list and the Store's
        // member set.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(store.groupsOf(a).get(0).members.isEmpty());

        // A long press on the group deletes it after confirmation.
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, 0, 0);
        // groups is still the first FriendsActivity's list in group mode, so the deletion shows
        // there.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> groups.getAdapter().getCount() == 0);
        assertTrue(store.groupsOf(a).isEmpty());
    }

    @Test
    public void aUnfriendsBFromBsProfile() {
        store.befriend(a, b);
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView list = friends.findViewById(R.id.friend_listview);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicking a friend row opens that friend's profile.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OtherProfileActivity profile = next(friends, OtherProfileActivity.class);
        TextView button = profile.findViewById(R.id.others_friend);
        // The button reads "Unfriend" only once the profile has loaded the friendship status.
        Backend.waitFor(() -> "Unfriend".equals(button.getText().toString()));
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> "Unfriend successful".equals(dialogText()));
        assertFalse(store.areFriends(a, b));
    }

    @Test
    public void invitesAreSharedAsTextAndAsProfileLink() {
        // Built directly, so it acts as the signed-in alice.
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        ListView options = invite.findViewById(R.id.list_view);
        // Three options: 0 searches users, 1 shares text, 2 shares a profile link.
        assertEquals(3, options.getAdapter().getCount());

        options.performItemClick(null, 1, 1);
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser does;
        // the text starts with the sender's name.
        Intent text = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("alice has invited you"));

        options.performItemClick(null, 2, 2);
        // The link is built asynchronously, so poll until an activity has been started.
        Backend.waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent link = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, link.getAction());
        String shared = link.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("https://links.example"));
        // Either the encoded or plain form of the id passes; for id 1, "userID%3D1" or "userID=1".
        assertTrue(shared, shared.contains("userID%3D" + a) || shared.contains("userID=" + a));
    }

    @Test
    public void inviteContactsAsksToReadThemThenListsAndInvitesThePicked() {
        // One contact with _ID 7 and one email row for it.
        MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
        contacts.addRow(new Object[] {7});
        MatrixCursor emails = new MatrixCursor(new String[] {Email.DISPLAY_NAME, Email.DATA});
        emails.addRow(new Object[] {"Dora", "dora@mail.example.com"});
        // Rows are keyed by URI path and served by the provider registered under the contacts
        // authority.
        AccountJobsTest.RowsProvider.rows.put(ContactsContract.Contacts.CONTENT_URI.getPath(), contacts);
        AccountJobsTest.RowsProvider.rows.put(Email.CONTENT_URI.getPath(), emails);
        Robolectric.setupContentProvider(AccountJobsTest.RowsProvider.class, ContactsContract.AUTHORITY);
        // In contact-invite mode the screen asks for READ_CONTACTS as soon as it starts.
        SearchUsersActivity invite = searchUsers(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(invite).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);

        // Granting alone is not enough; the shadow records the request but does not answer it, so
        // the result is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        invite.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ListView list = invite.findViewById(R.id.search_listview);
        // Checked at once: the contact list fills without a server round trip.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        invite.findViewById(R.id.done_butn).performClick();
        // Done sends invites for the picked rows, and the Store records each invited email under
        // alice.
        Backend.waitFor(() -> store.user(a).invited.contains("dora@mail.example.com"));
    }

    @Test
    public void shownResultsCanBeScrolledWhileASecondSearchRuns() throws Exception {
        // Twenty users, user10 to user29; alice and bob do not contain "user", so the search
        // returns exactly 20.
        for (int i = 10; i < 30; i++) {
            Backend.call("signup.php", "username", "user" + i, "password", "pw", "usercategory", "Personal");
        }
        SearchUsersActivity search = searchUsers(3);
        EditText field = search.findViewById(R.id.edit_search);
        field.setText("user");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView list = search.findViewById(R.id.search_listview);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        field.setText("zed");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The list is scrolled while the second search is in flight; when it returns with no match
        // the list empties.
        list.scrollListBy(300);
        Backend.waitFor(() -> "There is no such user.".equals(dialogText()));
        assertEquals(0, list.getCount());
    }

    @Test
    public void doneForAGroupDeletedMeanwhileWarnsOnlyOnTheMemberList() {
        store.befriend(a, b);
        // The group exists when the picker loads its candidates.
        int group = store.addGroup(a, "Team").id;
        DoneButtonActivity pick = Robolectric.buildActivity(DoneButtonActivity.class,
                new Intent().putExtra("groupid", String.valueOf(group))).setup().get();
        ListView candidates = pick.findViewById(R.id.donelist);
        Backend.waitFor(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() == 1);
        candidates.performItemClick(candidates.getAdapter().getView(0, null, candidates), 0, 0);
        // Removed after picking, so Done runs against a missing group.
        store.removeGroup(group); // deleted on another device

        // Done closes the picker and opens the member list, which hits the missing group.
        pick.findViewById(R.id.button_done).performClick();
        AddFriendToGroup members = next(pick, AddFriendToGroup.class);
        // A GONE loader marks the end of the member list's request.
        Backend.waitFor(() -> members.findViewById(R.id.addfriend_loader).getVisibility() == View.GONE);
        // the closed picker shows no dialog of its own
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.neutral_dia) != null
                && "Group not found".equals(((TextView) d.findViewById(R.id.neutral_dia)).getText().toString())).count());
    }

    // ---- helpers

    private static int id(JsonObject signup) {
        // The user id sits under data.userid in the signup reply.
        return signup.getAsJsonObject("data").get("userid").getAsInt();
    }

    private static String key(JsonObject signup) {
        // The auth key sits at the top level of the reply.
        return signup.get("authkey").getAsString();
    }

    /** Switches the stored session to another account. */
    private static void actAs(JsonObject signup, String username) {
        // Overwrites the saved session, so screens built afterwards send this account's id and
        // key.
        new SessionManager(RuntimeEnvironment.getApplication())
                .createLoginSession(String.valueOf(id(signup)), username, key(signup));
    }

    /**
     * button_add opens the naming dialog; the dialog is returned so callers can check whether it
     * closed.
     */
    private static Dialog createGroup(FriendsActivity friends, String name) {
        friends.findViewById(R.id.button_add).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edittext_popup_edit)).setText(name);
        create.findViewById(R.id.edittext_popup_yes).performClick();
        return create;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has shown or it lacks neutral_dia, so a waitFor predicate just
        // stays false.
        TextView text = dialog == null ? null : dialog.findViewById(R.id.neutral_dia);
        return text == null ? null : text.getText().toString();
    }

    /** Builds the screen the given one started last, from its intent. */
    private static SearchUsersActivity searchUsers(int callingActivity) {
        // Builds a fresh search screen; the CallingActivity extra selects its mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUsersActivity.class)
                .putExtra("CallingActivity", callingActivity);
        return Robolectric.buildActivity(SearchUsersActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen is taken once, in
        // start order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast if the app started a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> friendNames(FriendsActivity friends) {
        ListView list = friends.findViewById(R.id.friend_listview);
        Backend.waitFor(() -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // Reads every row's username in adapter order, for the exact-list comparisons.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((RowItems) list.getAdapter().getItem(i)).getUserName());
        }
        return names;
    }
}
