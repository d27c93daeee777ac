/*
 * Drives WelcomePageActivity under Robolectric as a signed-out visitor. Each test first seeds the
 * Backend through its PHP scripts and only then builds the activity, so the first list load
 * already sees the seeded polls. Static helpers sign up an author, create and send polls, read row
 * titles from the list adapter and find tab buttons by their text. The tests tap tabs or rows,
 * then check the list contents or the Intent the activity starts next. They use Backend.waitFor
 * wherever the activity answers asynchronously.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Browsing polls before signing in: WelcomePageActivity's tabs, lists and the News tab. */
@RunWith(RobolectricTestRunner.class)
public class GuestBrowsingJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so the users and polls each test seeds start from the state
        // reset leaves, not from an earlier test's data.
        Backend.reset();
    }

    /** Signs up another user on the server; returns its authkey. */
    static String author(String name) throws Exception {
        // Every profile field except the username is fixed. The top-level authkey in the answer is
        // what later createpoll.php and addpollmeta.php calls use to identify the author.
        return Backend.call("signup.php", "username", name, "password", "secret1", "usercategory", "Personal",
                "gender", "Male", "yearofbirth", "1980", "occupationid", "1", "locationid", "101")
                .get("authkey").getAsString();
    }

    /** Creates a two-option poll as that user and sends it with the given addpollmeta.php params. */
    static int sentPoll(String authkey, String title, String... meta) throws Exception {
        // Each poll gets exactly two options, Yes and No, sent as a JSON array string in the
        // options parameter.
        JsonObject created = Backend.call("createpoll.php", "authkey", authkey, "polltitle", title,
                "options", "[{\"optiontitle\":\"Yes\"},{\"optiontitle\":\"No\"}]");
        // The new id sits under data.pollid in createpoll.php's answer. It is needed both for
        // addpollmeta.php and as the return value.
        int id = created.getAsJsonObject("data").get("pollid").getAsInt();
        // The fixed authkey and pollid pairs come first and the caller's meta strings follow, so
        // meta must be name, value pairs. For example, meta ("isworld","1") yields authkey, key,
        // pollid, id, isworld, 1.
        List<String> params = new ArrayList<>(List.of("authkey", authkey, "pollid", String.valueOf(id)));
        params.addAll(List.of(meta));
        // An empty error string counts as success. Any other value fails the test here, before the
        // caller relies on the poll having been sent.
        assertEquals("", Backend.call("addpollmeta.php", params.toArray(new String[0])).get("error").getAsString());
        return id;
    }

    /**
     * Builds every row through the adapter's getView with no recycled view and reads its
     * poll_title, giving the titles in adapter order. A list with no adapter yields an empty list
     * instead of throwing.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.poll_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Walks the tab strip's children in index order, casting each to Button, and returns the first
     * whose text equals name exactly. A missing tab fails the test with the name in the message.
     */
    static Button tab(ViewGroup tabs, String name) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            Button b = (Button) tabs.getChildAt(i);
            if (b.getText().toString().equals(name)) return b;
        }
        throw new AssertionError("no tab " + name);
    }

    @Test
    public void guestSeesCategoriesAndPollsAndATapAsksToSignIn() throws Exception {
        String bob = author("bob");
        sentPoll(bob, "Tea or coffee?", "isworld", "1");
        // This draft is never passed to addpollmeta.php. It is the control case: only the sent
        // poll may appear in the guest list.
        Backend.call("createpoll.php", "authkey", bob, "polltitle", "Unsent draft",
                "options", "[{\"optiontitle\":\"Yes\"},{\"optiontitle\":\"No\"}]");
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        ListView list = welcome.findViewById(R.id.welcome_list);
        // The list fills asynchronously after setup, so the test waits for at least one row before
        // reading titles.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(List.of("Tea or coffee?"), titles(list));

        ViewGroup tabs = welcome.findViewById(R.id.welcome_clo);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) names.add(((Button) tabs.getChildAt(i)).getText().toString());
        // Only the first five tabs are fixed in order. The category tabs after them are checked by
        // membership: "Math Quizzes" must be there and a bare "Quizzes" must not.
        assertEquals(List.of("New", "Hot", "Random", "News", "World Politics"), names.subList(0, 5));
        assertTrue(names.contains("Math Quizzes"));
        assertFalse(names.contains("Quizzes"));

        // A guest tapping a poll gets a dialog instead of the poll. Confirming it with btn_yes
        // must start LoginActivity.
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The welcome_login button is a second route to the same LoginActivity.
        welcome.findViewById(R.id.welcome_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryTabsListTheirArchiveAndCountryPoliticsAsksForTheCountry() throws Exception {
        String bob = author("bob");
        // One archived poll is in category 4. Two are in category 2 and differ only by countryid,
        // which is what the country picker later narrows on.
        sentPoll(bob, "Best film?", "isarchive", "1", "categoryid", "4");
        sentPoll(bob, "Berlin mayor?", "isarchive", "1", "categoryid", "2", "countryid", "1");
        sentPoll(bob, "Paris mayor?", "isarchive", "1", "categoryid", "2", "countryid", "2");
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        ListView list = welcome.findViewById(R.id.welcome_list);
        // Waits for all three archive polls before any tab is tapped, so the adapter comparisons
        // below start from a settled list.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ViewGroup tabs = welcome.findViewById(R.id.welcome_clo);

        // The current adapter is kept because a tab change shows up as the list getting a new
        // adapter object, not necessarily a different count.
        ListAdapter before = list.getAdapter();
        tab(tabs, "Movies").performClick();
        Backend.waitFor(() -> list.getAdapter() != before);
        assertEquals(List.of("Best film?"), titles(list));

        tab(tabs, "Country Politics").performClick();
        // Country Politics starts CountryActivity instead of loading at once. The picker receives
        // a CallingActivity extra of 100.
        Intent picker = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CountryActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(100, picker.getIntExtra("CallingActivity", 0));
        ListAdapter movies = list.getAdapter();
        // Returning RESULT_OK with SelectedCountry "2" plays the picker's answer. Only the poll
        // sent with countryid 2 may then be listed.
        shadowOf(welcome).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SelectedCountry", "2"));
        Backend.waitFor(() -> list.getAdapter() != movies);
        assertEquals(List.of("Paris mayor?"), titles(list));
    }

    @Test
    public void newsTabOpensTheSite() {
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        ViewGroup tabs = welcome.findViewById(R.id.welcome_clo);
        // Tabs are built asynchronously, so the test waits for them before looking up News. No
        // polls are seeded for this test.
        Backend.waitFor(() -> tabs.getChildCount() > 0);
        tab(tabs, "News").performClick();
        ListView list = welcome.findViewById(R.id.welcome_list);
        // The News tab fills the same list with twelve rows. The first row is headed Politics and
        // has two buttons for news sites.
        assertEquals(12, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Politics", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        // Each button starts ShowAttachment1 with the site address in the "link" extra.
        row.findViewById(R.id.button1).performClick();
        Intent site = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ShowAttachment1.class.getName(), site.getComponent().getClassName());
        assertEquals("http://www.bbc.com/news", site.getStringExtra("link"));
        row.findViewById(R.id.button2).performClick();
        assertEquals("http://edition.cnn.com", shadowOf(welcome).getNextStartedActivity().getStringExtra("link"));

        // Building ShowAttachment1 from the captured Intent checks the other end: the page loads
        // the link extra into its WebView.
        ShowAttachment1 page = Robolectric.buildActivity(ShowAttachment1.class, site).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals("http://www.bbc.com/news", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search of the view tree. It checks a node before its children, and children in
     * index order. It returns the first WebView found, or null if there is none.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void aTabsLateAnswerStaysOutOfTheTabTappedAfterIt() throws Exception {
        String bob = author("bob");
        // This poll is listed under Movies through archive category 4, while the world poll below
        // is expected on Hot.
        sentPoll(bob, "Best film?", "isarchive", "1", "categoryid", "4");
        sentPoll(bob, "Tea or coffee?", "isworld", "1");
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        ListView list = welcome.findViewById(R.id.welcome_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ViewGroup tabs = welcome.findViewById(R.id.welcome_clo);

        // Hot is tapped before the Movies answer is in
        tab(tabs, "Movies").performClick();
        // Hot is tapped straight after Movies without waiting, so both requests are in flight and
        // the Movies answer may land after Hot's.
        tab(tabs, "Hot").performClick();
        Backend.waitFor(() -> titles(list).contains("Tea or coffee?"));
        // The expected list is Hot's full content, both polls in this order. The assertion fails
        // if the later Movies answer replaced it with its single row.
        assertEquals(List.of("Tea or coffee?", "Best film?"), titles(list));
    }
}
