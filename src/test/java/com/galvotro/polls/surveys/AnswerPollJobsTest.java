/*
 * Drives the poll-answering screen end to end against the in-process poll server that Backend
 * runs. Each test first builds server state through form calls: signUp, send, setvote.php and
 * addcomment.php. It then opens AnswerPollActivity through open() and taps its views, waiting with
 * Backend.waitFor until the list shows the server's answer. Assertions read both the rendered rows
 * and Backend.server().store, so every tap is checked on both ends. The static Separatedadapter is
 * shared between tests, which is why setUp clears it and open() waits for it to be rebuilt.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvotro.polls.surveys.server.Polls;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Opening a poll, voting, results with the filter, favourite/report/close, comments and the export. */
@RunWith(RobolectricTestRunner.class)
public class AnswerPollJobsTest {
    /**
     * alice's user id from the signup answer; it is the key for her entry in a poll's votes map
     * and favs set.
     */
    private int aliceId;
    /**
     * The auth key SessionManager stored during sign-in; with it the test acts as alice outside
     * the screen, for example to vote elsewhere or to create her own poll.
     */
    private String aliceKey;

    /**
     * The reset empties the store so no user or poll from an earlier test is left, then alice is
     * registered and signed into the app again.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // The field is static, so a value left by the previous test would let open()'s wait pass
        // before this test's screen has loaded.
        AnswerPollActivity.Separatedadapter = null;
        aliceId = Backend.signIn(RuntimeEnvironment.getApplication(), "alice", "pw")
                .getAsJsonObject("data").get("userid").getAsInt();
        aliceKey = new SessionManager(RuntimeEnvironment.getApplication()).getAuthKey();
    }

    /**
     * Registers another user without touching the app's session, so the app stays signed in as
     * alice; the gender is what the creator's filter test splits on.
     */
    private static String signUp(String name, String gender) throws Exception {
        return Backend.call("signup.php", "username", name, "password", "pw", "usercategory", "Personal",
                "gender", gender, "yearofbirth", "1980", "occupationid", "1", "locationid", "1")
                .get("authkey").getAsString();
    }

    /** Creates a poll as the key's user and sends it to the named users; returns its id. */
    private static int send(String key, String options, String to) throws Exception {
        // The options go to createpoll.php as a JSON array string, and the new id comes back under
        // data.pollid; addpollmeta.php then addresses it through directuser, which the filter test
        // fills with a comma-separated list.
        int id = Backend.call("createpoll.php", "authkey", key, "polltitle", "Tea or coffee?", "options", options)
                .getAsJsonObject("data").get("pollid").getAsInt();
        Backend.call("addpollmeta.php", "authkey", key, "pollid", String.valueOf(id), "directuser", to);
        return id;
    }

    /**
     * Two options without attachments; in setvote.php calls Tea is optionindex 0 and Coffee is 1.
     */
    private static final String TEA_COFFEE = "[{\"optiontitle\":\"Tea\"},{\"optiontitle\":\"Coffee\"}]";

    /**
     * Asks the adapter for a fresh view at the position instead of reading an on-screen child, so
     * no layout pass is needed and the row reflects the adapter's current data.
     */
    private static View row(AnswerPollActivity a, int position) {
        ListView list = a.findViewById(R.id.answer_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start and resume; the wait then idles the main looper until the adapter
     * exists and the loader is gone, meaning the first server answer is on screen.
     */
    private static AnswerPollActivity open(Intent intent) {
        AnswerPollActivity a = Robolectric.buildActivity(AnswerPollActivity.class, intent).setup().get();
        Backend.waitFor(() -> AnswerPollActivity.Separatedadapter != null
                && a.findViewById(R.id.answer_loader).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Intent used for polls alice created herself; with these extras the screen shows the close
     * button and the gender filter.
     */
    private static Intent mine(int pollId) {
        return new Intent(RuntimeEnvironment.getApplication(), AnswerPollActivity.class).putExtra("SelectedPollId", pollId)
                .putExtra("ActivityName", 2).putExtra("IsPollCrator", true).putExtra("IS_COMMENT_HIDE", 1);
    }

    /**
     * bob votes and comments before alice opens the poll, so the screen must hide counts from her
     * and still list bob's comment.
     */
    @Test
    public void fromInboxVoteSeeCountsCommentsAndAttachment() throws Exception {
        String bobKey = signUp("bob", "Male");
        int id = send(bobKey, "[{\"optiontitle\":\"Tea\"},{\"optiontitle\":\"Coffee\",\"filetype\":\"link\","
                + "\"filepath\":\"www.coffee.example\"}]", "alice");
        Backend.call("setvote.php", "authkey", bobKey, "pollid", String.valueOf(id), "optionindex", "1");
        Backend.call("addcomment.php", "authkey", bobKey, "pollid", String.valueOf(id), "comment", "Coffee!");

        // The poll is reached through the inbox's first row, so the extras that AnswerPollActivity
        // receives are the ones InboxActivity really sends.
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView inboxList = inbox.findViewById(R.id.isf_list);
        Backend.waitFor(() -> inboxList.getAdapter() != null);
        inboxList.performItemClick(null, 0, 0);
        AnswerPollActivity a = open(shadowOf(inbox).getNextStartedActivity());
        // Five rows: poll header, Tea, Coffee, comments header and bob's single comment.
        Backend.waitFor(() -> AnswerPollActivity.Separatedadapter.getCount() == 5);

        // header, Tea, Coffee, comments header, bob's comment; counts hidden until alice votes
        assertEquals("Tea or coffee?", text(row(a, 0), R.id.header_title));
        // An empty count text shows that vote counts stay hidden while alice has not voted.
        assertEquals("", text(row(a, 1), R.id.option_votes));
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.btn_vote).getVisibility());
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.imageView_attachment).getVisibility());
        assertEquals("Coffee!", text(row(a, 4), R.id.comment_comment));

        // Row 1 is Tea, so the store must record optionindex 0 under alice's id; row 2 (Coffee)
        // shows bob's one vote, and a results header appears at row 3 totalling bob's and alice's
        // 2 votes.
        row(a, 1).findViewById(R.id.btn_vote).performClick();
        Backend.waitFor(() -> text(row(a, 1), R.id.option_votes).equals("1 votes"));
        assertEquals(0, (int) Backend.server().store.polls.poll(id).votes.get(aliceId));
        assertEquals("1 votes", text(row(a, 2), R.id.option_votes));
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.btn_vote).getVisibility());
        Backend.waitFor(() -> text(row(a, 3), R.id.header_title).equals("Results: 2 votes"));

        // the option's link opens in ShowAttachment through getoptionimage.php
        row(a, 2).findViewById(R.id.imageView_attachment).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        ShowAttachment attachment = Robolectric.buildActivity(ShowAttachment.class, show).setup().get();
        Backend.waitFor(() -> "http://www.coffee.example".equals(
                shadowOf((android.webkit.WebView) attachment.findViewById(R.id.showattach_webView)).getLastLoadedUrl()));

        // add a comment from the comments header
        int commentsHeader = AnswerPollActivity.Separatedadapter.getCount() - 2;
        // With a single comment, the comments header is the second-to-last row, just above it.
        row(a, commentsHeader).findViewById(R.id.header_button).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddComments.class.getName(), add.getComponent().getClassName());
        assertEquals(String.valueOf(id), add.getStringExtra("SelectedPollId"));
    }

    /**
     * alice votes through the server while the screen still shows vote buttons, so the refusal
     * must come from the server and leave its counts unchanged.
     */
    @Test
    public void secondVoteFavouriteReportAndCloseFollowTheServerRules() throws Exception {
        String bobKey = signUp("bob", "Male");
        int id = send(bobKey, TEA_COFFEE, "alice");
        // ActivityName 4 without the creator flag opens the poll as a recipient, so the close
        // button stays hidden.
        AnswerPollActivity a = open(new Intent(RuntimeEnvironment.getApplication(), AnswerPollActivity.class)
                .putExtra("SelectedPollId", id).putExtra("ActivityName", 4).putExtra("IsCommentHide", 0));
        assertEquals(View.GONE, a.findViewById(R.id.answer_close).getVisibility());

        // alice voted elsewhere meanwhile: the server refuses this screen's vote
        Backend.call("setvote.php", "authkey", aliceKey, "pollid", String.valueOf(id), "optionindex", "1");
        row(a, 1).findViewById(R.id.btn_vote).performClick();
        // The refusal reaches the user as a dialog whose neutral_dia text contains "already
        // voted".
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.neutral_dia)
                .contains("already voted"));
        Polls.Poll p = Backend.server().store.polls.poll(id);
        // Her earlier Coffee vote (index 1) is kept and Tea is still at 0, so the refused tap
        // changed nothing on the server.
        assertEquals(1, (int) p.votes.get(aliceId));
        assertEquals(0, p.options.get(0).votes);

        // The label only turns to "Unfavourite" after the server's answer, at which point alice is
        // in the poll's favs set.
        a.findViewById(R.id.answer_fav).performClick();
        Backend.waitFor(() -> ((TextView) a.findViewById(R.id.answer_fav)).getText().toString().equals("Unfavourite"));
        assertTrue(p.favs.contains(aliceId));
        a.findViewById(R.id.answer_report).performClick();
        Backend.waitFor(() -> p.reports == 1);

        // alice's own poll: she closes it and bob's later vote is refused
        int mine = send(aliceKey, TEA_COFFEE, "bob");
        // A poll alice created, sent to bob, is opened through the creator intent so the close
        // button is available.
        AnswerPollActivity own = open(mine(mine));
        own.findViewById(R.id.answer_close).performClick();
        // Closing appends "(closed)" to the header title and hides both the close button and every
        // option's vote button; the server then answers bob's vote with an error.
        Backend.waitFor(() -> text(row(own, 0), R.id.header_title).endsWith("(closed)"));
        assertTrue(Backend.server().store.polls.poll(mine).closed);
        assertEquals(View.GONE, own.findViewById(R.id.answer_close).getVisibility());
        assertEquals(View.GONE, row(own, 1).findViewById(R.id.btn_vote).getVisibility());
        assertEquals("This poll is closed", Backend.call("setvote.php", "authkey", bobKey, "pollid",
                String.valueOf(mine), "optionindex", "0").get("error").getAsString());
    }

    @Test
    public void creatorFiltersResultsByGenderAndExportsTheXls() throws Exception {
        // Each entry is name, gender and optionindex; the next loop replaces the name with bob's,
        // carl's or dana's auth key, which the vote loop then sends.
        String[][] votes = {{"bob", "Male", "0"}, {"carl", "Male", "1"}, {"dana", "Female", "0"}};
        for (String[] v : votes) v[0] = signUp(v[0], v[1]);
        int id = send(aliceKey, TEA_COFFEE, "bob,carl,dana");
        for (String[] v : votes) {
            Backend.call("setvote.php", "authkey", v[0], "pollid", String.valueOf(id), "optionindex", v[2]);
        }
        AnswerPollActivity a = open(mine(id));
        // Unfiltered: bob and dana chose Tea and carl chose Coffee, so Tea shows 2 votes out of 3.
        Backend.waitFor(() -> text(row(a, 3), R.id.header_title).equals("Results: 3 votes"));
        assertEquals("2 votes", text(row(a, 1), R.id.option_votes));

        // Item 2 of the filter list leaves only the two male voters, as the totals show: 2 votes,
        // with bob's 1 on Tea and carl's 1 on Coffee; rows 4 and 5 then hold each option's
        // breakdown.
        a.findViewById(R.id.filter_gender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        Backend.waitFor(() -> text(row(a, 3), R.id.header_title).equals("Results: 2 votes"));
        View tea = row(a, 4), coffee = row(a, 5);
        assertEquals("1", text(tea, R.id.result_up_val1));
        assertEquals("1", text(tea, R.id.result_dwn_val2));
        assertEquals(View.GONE, tea.findViewById(R.id.result_dwn_val4).getVisibility());
        assertEquals("1", text(coffee, R.id.result_up_val1));

        // export: the .xls holds the option counts, then the share chooser opens
        a.findViewById(R.id.answer_email).performClick();
        // The export intent carries the option titles in the "optionindex" string array, Tea
        // first.
        Intent email = shadowOf(a).getNextStartedActivity();
        assertEquals("Tea", email.getStringArrayExtra("optionindex")[0]);
        ActivityController<EmailWithGraphFeature> screen = Robolectric.buildActivity(EmailWithGraphFeature.class, email).setup();
        EmailWithGraphFeature graph = screen.get();
        // External storage is marked mounted and its directory created so the export can write
        // poll.xls there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        graph.findViewById(R.id.attachement_xls_btn).performClick();
        File xls = new File(Environment.getExternalStorageDirectory(), "poll.xls");
        // jxl's getCell takes column then row; row 0 holds the unfiltered totals, 2 for Tea and 1
        // for Coffee, not the filtered 1 and 1.
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("2", sheet.getCell(0, 0).getContents());
        assertEquals("1", sheet.getCell(1, 0).getContents());
        // The share goes out through a chooser whose wrapped intent streams the poll.xls file.
        Intent chooser = shadowOf(graph).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("poll.xls"));

        // the two chart shares attach the saved picture
        for (int button : new int[] {R.id.download_btn, R.id.attachement}) {
            // Each chart button opens a chooser whose wrapped share streams a content: URI, the
            // saved picture.
            graph.findViewById(button).performClick();
            Intent picture = shadowOf(graph).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("content", ((Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }

        // turned, the screen still stacks the chart over the poll's picture
        EmailWithGraphFeature turned = screen.recreate().get();
        // recreate() rebuilds the screen as a rotation would, and the share must still produce a
        // content: picture.
        turned.findViewById(R.id.attachement).performClick();
        Intent stacked = shadowOf(turned).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) stacked.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // a gallery that takes no picture: the share says so
        Robolectric.setupContentProvider(ProfilePointsJobsTest.RefusingMediaStore.class, MediaStore.AUTHORITY);
        // With RefusingMediaStore registered under MediaStore's authority the save fails, and the
        // screen shows this message instead of sharing.
        turned.findViewById(R.id.download_btn).performClick();
        assertEquals("The chart picture could not be saved.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.neutral_dia));
    }
}
