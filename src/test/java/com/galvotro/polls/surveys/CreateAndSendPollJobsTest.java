/*
 * Robolectric tests drive the poll and survey screens end to end against the store returned by
 * Backend.reset(), typing into real views and answering chooser dialogs. A test builds a screen,
 * takes the intent it started for a result, builds the next screen from that intent, and hands
 * that screen's result code and intent back with receiveResult, much as the system would.
 * Assertions check both what the screens show and what the store recorded: poll options,
 * deliveries, sent flags and sponsor extras. The helpers at the end idle the main looper, click
 * list and dialog rows, and poll through Backend.waitFor for work the screens finish later.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvotro.polls.surveys.server.Group;
import com.galvotro.polls.surveys.server.Polls;
import com.galvotro.polls.surveys.server.Store;
import com.galvotro.polls.surveys.server.User;
import com.google.gson.JsonObject;
import com.stripe.android.view.CardInputWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Creating a poll or survey with attachments, choosing its audience, sponsoring it, offering cash, and sending it. */
@RunWith(RobolectricTestRunner.class)
public class CreateAndSendPollJobsTest {

    /**
     * Application context, used for cache and storage files, string resources and the session
     * manager.
     */
    private Context app;
    /**
     * Store of the current test's reset; users, friendships, groups and polls are set up and read
     * back through it.
     */
    private Store store;

    /**
     * Runs before every test, so each test sees only the users and polls it creates itself, plus
     * whatever the reset supplies.
     */
    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Alice builds a two-option poll, attaches a gallery photo to the first option and an empty
     * recording to the second, sends it to her one friend, and bob then finds it in his inbox.
     */
    @Test
    public void pollWithPhotoSentToFriendReachesTheirInbox() throws Exception {
        User alice = signInAlice();
        User bob = signUp("bob", "Male");
        // The friendship makes bob the only row in the friend picker, which the wait for a count
        // of one below relies on.
        store.befriend(alice.id, bob.id);

        // setup() runs create, start and resume, so the views can be found and clicked at once.
        CreatePollActivity create = Robolectric.buildActivity(CreatePollActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.createpoll_question)).setText("Best pet?");
        ListView options = create.findViewById(R.id.createpoll_optionlist);
        // This relies on the option list showing at least two rows before anything is added.
        typeOptions(options, "Cat", "Dog");

        // A photo from the gallery on the first option: the picked file comes back as the result's Uri.
        options.getChildAt(0).findViewById(R.id.createpoll_optionattach).performClick();
        // Item 1 of the attachment chooser leads to an ACTION_PICK request, as the assertion below
        // checks.
        clickDialogItem(1);
        // The file is written before the result arrives so that the path in the returned Uri
        // exists when the screen reads it.
        File photo = new File(app.getCacheDir(), "cat.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // Takes the pick request and also drops its entry from the plain started list, so the
        // later waitForStarted returns the next screen and not this request.
        ShadowActivity.IntentForResult pick = startedForResult(create);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult calls the screen's onActivityResult with the request code it used, the way
        // the system would.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets work the result handler posted to the main looper run before the option model is
        // read.
        idle();
        // The in-memory option already says "image" before any upload, which the store is checked
        // against after Next.
        assertEquals("image", create.createPoll.moptions.get(0).filetype);

        // The recorder's Done with nothing recorded attaches nothing to the second option.
        options.getChildAt(1).findViewById(R.id.createpoll_optionattach).performClick();
        // Item 2 of the chooser starts the recorder for a result.
        clickDialogItem(2);
        ShadowActivity.IntentForResult record = startedForResult(create);
        // The recorder is built from the request intent itself, so it sees the same extras the
        // create screen put in.
        AudioRecoderActivity recorder = Robolectric.buildActivity(AudioRecoderActivity.class, record.intent).setup().get();
        recorder.findViewById(R.id.audiorecorder_done).performClick();
        // With nothing recorded, the reply carries no MESSAGE extra, and that empty reply is still
        // passed back so the create screen must cope with it.
        assertNull(shadowOf(recorder).getResultIntent().getStringExtra("MESSAGE"));
        shadowOf(create).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        create.findViewById(R.id.createpoll_next).performClick();
        // Polls, because the next screen may be started only after a background call returns.
        Intent next = waitForStarted(create);
        assertEquals(NewPollNextActivity.class.getName(), next.getComponent().getClassName());
        // The poll id travels as a string extra and is parsed to look the poll up in the store.
        Polls.Poll poll = store.polls.poll(Integer.parseInt(next.getStringExtra("pollid")));
        assertEquals("Best pet?", poll.title);
        assertEquals("image", poll.options.get(0).filetype);
        assertTrue(poll.options.get(0).filepath.endsWith(".jpg"));
        // The option whose recording was empty is stored with an empty filetype, not "image" or
        // any other type.
        assertEquals("", poll.options.get(1).filetype);

        // Friends row -> FriendsActivity in pick mode 1 -> tick bob -> Done -> back with "id,".
        NewPollNextActivity send = Robolectric.buildActivity(NewPollNextActivity.class, next).setup().get();
        // The friends row starts FriendsActivity for a result; that request is what feeds the
        // picker built next.
        send.findViewById(R.id.newpollnext_friends).performClick();
        ShadowActivity.IntentForResult pickFriends = startedForResult(send);
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, pickFriends.intent).setup().get();
        ListView friendList = friends.findViewById(R.id.friend_listview);
        // The list is filled asynchronously, so the test waits for an adapter holding bob's single
        // row.
        Backend.waitFor(() -> friendList.getAdapter() != null && friendList.getCount() == 1);
        clickRow(friendList, 0);
        friends.findViewById(R.id.Done_btn).performClick();
        // The reply is a comma-terminated id list: were bob's id 2, the extra would read "2,".
        assertEquals(bob.id + ",", shadowOf(friends).getResultIntent().getStringExtra("userList"));
        shadowOf(send).receiveResult(pickFriends.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());

        // A recorded clip is cleared once the poll is sent.
        File clips = new File(Environment.getExternalStorageDirectory(), "YouPOLL_Audio");
        clips.mkdirs();
        new FileOutputStream(new File(clips, "newfile1.mp3")).close();
        // Done sends the poll and moves on to WorldPollActivity; the sent flag, the removed clips
        // folder and bob's delivery are then checked in the store.
        send.findViewById(R.id.newpollnext_done).performClick();
        assertEquals(WorldPollActivity.class.getName(), waitForStarted(send).getComponent().getClassName());
        assertTrue(poll.sent);
        assertFalse(clips.exists());
        // A delivery row for bob and this poll shows the friend list reached the server.
        assertNotNull(store.polls.delivery(bob.id, poll.id, false));

        // Bob signs in and finds it in his inbox.
        JsonObject auth = Backend.call("auth.php", "username", "bob", "password", "pw");
        new SessionManager(app).createLoginSession(String.valueOf(bob.id), "bob", auth.get("authkey").getAsString());
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ListView inboxList = inbox.findViewById(R.id.isf_list);
        // Waits for rendered children, not just an adapter, because texts() reads the child views.
        Backend.waitFor(() -> inboxList.getAdapter() != null && inboxList.getChildCount() > 0);
        // texts() joins every TextView's text in the list, so the title can sit at any depth of a
        // row.
        assertTrue(texts(inboxList).contains("Best pet?"));
    }

    /**
     * A two-question survey is refused without an audience, then sent to a group, and each member
     * of that group receives it.
     */
    @Test
    public void surveyReachesEveryGroupMemberAndNeedsAnAudience() {
        User alice = signInAlice();
        // Both friends are put into alice's one group, so picking the group alone must reach two
        // people.
        User bob = signUp("bob", "Male"), carol = signUp("carol", "Female");
        store.befriend(alice.id, bob.id);
        store.befriend(alice.id, carol.id);
        Group team = store.addGroup(alice.id, "Team");
        team.members.add(bob.id);
        team.members.add(carol.id);

        // Built without extras, the survey screen acts as the first question; its Next starts the
        // same screen for question two.
        NewSurveyActivity first = Robolectric.buildActivity(NewSurveyActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.survey_inputques)).setText("Tea or coffee?");
        typeOptions(first.findViewById(R.id.survey_optionlist), "Tea", "Coffee");
        first.findViewById(R.id.survey_next).performClick();
        Intent second = waitForStarted(first);
        // pollnum counts the questions, and the second screen is numbered 2.
        assertEquals(2, second.getIntExtra("pollnum", 0));

        // Built from that intent, the second screen receives its pollid and pollnum extras.
        NewSurveyActivity two = Robolectric.buildActivity(NewSurveyActivity.class, second).setup().get();
        ((EditText) two.findViewById(R.id.survey_inputques)).setText("Morning or evening?");
        typeOptions(two.findViewById(R.id.survey_optionlist), "Morning", "Evening");
        // Finish, unlike Next, leaves the question chain and opens the send screen with ISSURVUEY
        // set.
        two.findViewById(R.id.survey_finish).performClick();
        Intent next = waitForStarted(two);
        assertTrue(next.getBooleanExtra("ISSURVUEY", false));
        Polls.Poll q1 = store.polls.poll(Integer.parseInt(second.getStringExtra("pollid")));
        // The first question's nextId points at the second, which is how the store chains the two
        // questions.
        assertEquals("Morning or evening?", store.polls.poll(q1.nextId).title);

        // Sending before any audience is chosen is refused by the screen, and nothing is sent.
        NewPollNextActivity send = Robolectric.buildActivity(NewPollNextActivity.class, next).setup().get();
        // With no friends, group or other audience chosen, Done shows a message dialog instead of
        // sending.
        send.findViewById(R.id.newpollnext_done).performClick();
        assertEquals("Please select where you want your poll sent.", latestMessage());
        // The first question is still unsent, so the refusal reached no server call that marks it
        // sent.
        assertFalse(q1.sent);

        // Group row -> FriendsActivity in pick mode 2 -> the group row answers at once.
        send.findViewById(R.id.newpollnext_groups).performClick();
        ShadowActivity.IntentForResult pickGroup = startedForResult(send);
        FriendsActivity groups = Robolectric.buildActivity(FriendsActivity.class, pickGroup.intent).setup().get();
        ListView groupList = groups.findViewById(R.id.friend_listview);
        // The group list fills asynchronously; alice owns one group, so exactly one row is
        // expected.
        Backend.waitFor(() -> groupList.getAdapter() != null && groupList.getCount() == 1);
        // In group pick mode a row click finishes the picker at once, with no Done button, which
        // the isFinishing check confirms.
        clickRow(groupList, 0);
        assertTrue(groups.isFinishing());
        shadowOf(send).receiveResult(pickGroup.intent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        // The send screen shows the returned group's name, proving the result was read.
        assertEquals("Team", ((TextView) send.findViewById(R.id.group_name)).getText().toString());

        send.findViewById(R.id.newpollnext_done).performClick();
        assertEquals(WorldPollActivity.class.getName(), waitForStarted(send).getComponent().getClassName());
        // Deliveries exist for both members though only the group was chosen, and they are keyed
        // on the first question's id.
        assertNotNull(store.polls.delivery(bob.id, q1.id, false));
        assertNotNull(store.polls.delivery(carol.id, q1.id, false));
    }

    /**
     * The match count falls when the audience is narrowed by gender, and points for one response
     * are refused until the balance covers them.
     */
    @Test
    public void sponsorCountFollowsGenderAndPointsMustCoverTheResponses() {
        User alice = signInAlice();
        // Three other users are signed up, two male and one female, which sets up the match counts
        // below.
        signUp("bob", "Male");
        signUp("carol", "Female");
        signUp("dave", "Male");

        SponsorPollToactivity sponsor = Robolectric.buildActivity(SponsorPollToactivity.class).setup().get();
        TextView matched = sponsor.findViewById(R.id.sponsorto_users);
        // The count text arrives asynchronously, so it is polled until the unfiltered total shows.
        Backend.waitFor(() -> matched.getText().toString().equals("3 users"));
        // Row 1 opens a choice dialog; item 1 leaves a single match, and carol is the only female,
        // so that item filters to female users.
        clickRow(sponsor.findViewById(R.id.sponsor_listview), 1);
        clickDialogItem(1);
        Backend.waitFor(() -> matched.getText().toString().equals("1 user"));
        // The balance is fetched separately, and the sponsor check below must not run before it is
        // loaded.
        Backend.waitFor(() -> sponsor.pollpoints != null);

        // One response costs 10 poll points; with none the sponsorship is refused.
        ((EditText) sponsor.findViewById(R.id.response_request)).setText("1");
        // relative_2 toggles the points choice on; a second tap turns it off, as the last sponsor
        // test shows.
        sponsor.findViewById(R.id.relative_2).performClick();
        // getAllValues is the submit handler, called directly with a null view.
        sponsor.getAllValues(null);
        assertEquals("Insufficient poll points to sponsor this poll", latestMessage());
        // The refusal keeps the screen open so the user can change the count.
        assertFalse(sponsor.isFinishing());

        // With 10 points it is accepted and handed back to the send screen, which ticks its sponsor row.
        alice.pollpoints = 10;
        // The send screen only needs a pollid extra here to offer its sponsor row.
        NewPollNextActivity send = Robolectric.buildActivity(NewPollNextActivity.class,
                new Intent(app, NewPollNextActivity.class).putExtra("pollid", "1")).setup().get();
        send.findViewById(R.id.newpollnext_sponsor).performClick();
        ShadowActivity.IntentForResult toSponsor = startedForResult(send);
        SponsorPollToactivity covered = Robolectric.buildActivity(SponsorPollToactivity.class, toSponsor.intent).setup().get();
        // This fresh screen starts unfiltered, so all three users match again.
        Backend.waitFor(() -> covered.pollpoints != null && covered.matched_with == 3);
        ((EditText) covered.findViewById(R.id.response_request)).setText("1");
        covered.findViewById(R.id.relative_2).performClick();
        covered.getAllValues(null);
        assertEquals(Activity.RESULT_OK, shadowOf(covered).getResultCode());
        assertEquals("1", shadowOf(covered).getResultIntent().getStringExtra("sponsored"));
        // pollpoints is the cost charged: one response times ten points gives 10.
        assertEquals(10, shadowOf(covered).getResultIntent().getIntExtra("pollpoints", 0));
        // The sponsor screen's reply is handed back with RESULT_OK so the send screen updates its
        // sponsor row.
        shadowOf(send).receiveResult(toSponsor.intent, Activity.RESULT_OK, shadowOf(covered).getResultIntent());
        View tick = send.findViewById(R.id.newpollnext_spncheck);
        assertTrue(tick.isShown());
        // The tick must be visible and also carry a background image, not just be shown empty.
        assertNotNull(tick.getBackground());
    }

    /**
     * A cash offer is priced per user, confirmed, and passed to card payment; a cancelled payment
     * reply leaves the card screen open, even after it is recreated.
     */
    @Test
    public void cashOfferPaidByCardEndsUnpaid() {
        signInAlice();
        OfferCashActivity offer = Robolectric.buildActivity(OfferCashActivity.class).setup().get();
        EditText cash = offer.findViewById(R.id.offer_res);
        // An ACTION_UP touch, not a click, is what opens the amount picker dialog.
        cash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.start_age)).setValue(0);
        ((NumberPicker) picker.findViewById(R.id.end_age)).setValue(9);
        picker.findViewById(R.id.positive).performClick();
        // With the first picker at 0 and the second at 9, the field reads 0.90.
        assertEquals("0.90", cash.getText().toString());
        ((EditText) offer.findViewById(R.id.offer_user)).setText("3");
        // Done shows a confirmation dialog summing the offer; it is read from the latest dialog.
        offer.findViewById(R.id.offer_done).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 0.90 × 3 is exactly 2.70, not the double 2.7000000000000002 rounded up.
        String summary = ((TextView) confirm.findViewById(R.id.txt_dia)).getText().toString();
        // The summary's subtotal is 0.90 times the 3 users typed, and the text ends with the total
        // passed on.
        assertTrue(summary, summary.contains("= €2.70.") && summary.endsWith("€2.84"));
        confirm.findViewById(R.id.btn_yes).performClick();
        ShadowActivity.IntentForResult toCard = startedForResult(offer);
        // The card screen receives the same total as the summary, as a string.
        assertEquals("2.84", toCard.intent.getStringExtra("Selectedamount"));

        // The card screen is built from the payment request intent so it gets Selectedamount.
        CardDetailForPayment card = Robolectric.buildActivity(CardDetailForPayment.class, toCard.intent).setup().get();
        // The child index order, card number then expiry then CVC, is what the widget shows in
        // this setup.
        CardInputWidget widget = card.findViewById(R.id.cardInputWidget);
        ((EditText) widget.getChildAt(0)).setText("4242424242424242");
        ((EditText) widget.getChildAt(1)).setText("12/40");
        ((EditText) widget.getChildAt(2)).setText("123");
        card.findViewById(R.id.payment_submitButton).performClick();
        // The confirm dialog appears only after the card is processed asynchronously, so the wait
        // checks for a showing dialog with a yes button.
        Backend.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btn_yes) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Yes starts a further screen for a result; a RESULT_CANCELED reply from it must end as a
        // failure toast.
        ShadowActivity.IntentForResult relay = startedForResult(card);
        shadowOf(card).receiveResult(relay.intent, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        // After the failure the card screen stays open so the user can try again.
        assertFalse(card.isFinishing());

        // Recreated by the system while Stripe's page was shown, the screen still takes its answer.
        CardDetailForPayment recreated = Robolectric.buildActivity(CardDetailForPayment.class, toCard.intent)
                .setup().recreate().get();
        // Counting toasts first isolates the one raised by the recreated screen.
        int toasts = ShadowToast.shownToastCount();
        // The recreated instance has no record of starting the request, so onActivityResult is
        // called directly with the original request code.
        recreated.onActivityResult(relay.requestCode, Activity.RESULT_CANCELED, new Intent());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(recreated.isFinishing());
    }

    /**
     * Survey options keep typed text when rows are rebound, and each attachment stays with its row
     * when an earlier row is deleted.
     */
    @Test
    public void surveyOptionsKeepTheirTextAndAttachmentsWhenRowsChange() throws Exception {
        signInAlice();
        NewSurveyActivity survey = Robolectric.buildActivity(NewSurveyActivity.class).setup().get();
        ((EditText) survey.findViewById(R.id.survey_inputques)).setText("Which clip?");
        // Add more gives a third row, which typeOptions needs for three titles.
        survey.findViewById(R.id.survey_addmore).performClick();
        ListView options = survey.findViewById(R.id.survey_optionlist);
        typeOptions(options, "Old", "Short", "Long");
        // A row rebound by the list, as when it is recycled, keeps what was typed.
        options.getAdapter().getView(1, options.getChildAt(1), options);
        assertEquals("Short", ((EditText) options.getChildAt(1).findViewById(R.id.createpoll_optiontitle)).getText().toString());

        // A PDF on row 1; on row 2 a gallery photo its provider keeps no file for; an mp4 named with a space on row 3.
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "old.pdf")).close();
        options.getChildAt(0).findViewById(R.id.createpoll_optionattach).performClick();
        // Item 5 opens a list of files, and the string overload picks the row whose text equals
        // the name.
        clickDialogItem(5);
        clickDialogItem("old.pdf");
        options.getChildAt(1).findViewById(R.id.createpoll_optionattach).performClick();
        clickDialogItem(1);
        // A cursor whose DATA column holds null models a provider that has no file path for the
        // picked image.
        RoboCursor cloud = new RoboCursor();
        cloud.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cloud.setResults(new Object[][] {{null}});
        Uri photo = Uri.parse("content://cloud.photos/7");
        // The shadow content resolver returns this cursor for queries on that Uri.
        shadowOf(survey.getContentResolver()).setCursor(photo, cloud);
        shadowOf(survey).receiveResult(startedForResult(survey).intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The screen must close the cursor it queried even when the path is null.
        assertTrue(cloud.isClosed());
        File clip = new File(app.getCacheDir(), "my clip.mp4");
        new FileOutputStream(clip).close();
        // A 60000 ms length is registered for the path so the media player shadow can prepare the
        // clip; the data source is built from the raw path, space included.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clip.getPath())), new ShadowMediaPlayer.MediaInfo(60000, 0));
        options.getChildAt(2).findViewById(R.id.createpoll_optionattach).performClick();
        clickDialogItem(2);
        shadowOf(survey).receiveResult(startedForResult(survey).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        // Deleting row 1 takes its PDF along; the clip moves up with its row.
        options.getOnItemLongClickListener().onItemLongClick(options, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Lets the deletion and list refresh run before Next reads the rows.
        idle();
        survey.findViewById(R.id.survey_next).performClick();
        Polls.Poll poll = store.polls.poll(Integer.parseInt(waitForStarted(survey).getStringExtra("pollid")));
        // After deletion, "Short" is first and has no file, since its photo had no path; the
        // clip's row is now second with filetype "video".
        assertEquals("Short", poll.options.get(0).title);
        assertEquals("", poll.options.get(0).filetype);
        assertEquals("video", poll.options.get(1).filetype);
    }

    /**
     * A failed upload shows the connection message, hides the loader and starts no next screen.
     */
    @Test
    public void surveyWhoseUploadFailsSaysSoAndStays() throws Exception {
        signInAlice();
        NewSurveyActivity survey = Robolectric.buildActivity(NewSurveyActivity.class).setup().get();
        ((EditText) survey.findViewById(R.id.survey_inputques)).setText("Tea or coffee?");
        ListView options = survey.findViewById(R.id.survey_optionlist);
        typeOptions(options, "Tea", "Coffee");
        // The attached PDF is gone from the phone before the upload, which then fails.
        File pdf = new File(Environment.getExternalStorageDirectory(), "gone.pdf");
        new FileOutputStream(pdf).close();
        options.getChildAt(0).findViewById(R.id.createpoll_optionattach).performClick();
        clickDialogItem(5);
        clickDialogItem("gone.pdf");
        // The file is deleted after it was chosen but before Next, so the upload cannot read it.
        assertTrue(pdf.delete());
        // A photo the media store refuses to keep is not attached.
        Robolectric.setupContentProvider(ProfilePointsJobsTest.RefusingMediaStore.class, "media");
        options.getChildAt(1).findViewById(R.id.createpoll_optionattach).performClick();
        // Item 0 is the camera; its result carries a bitmap in the "data" extra.
        clickDialogItem(0);
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(survey).receiveResult(startedForResult(survey).intent, Activity.RESULT_OK, shot);
        // The option the camera photo was meant for still reads "none", so no image was attached.
        assertEquals("none", survey.optionvalues.get(1).filetype);
        survey.findViewById(R.id.survey_next).performClick();
        // Waits until the latest dialog is a neutral message dialog, which appears only after the
        // upload finishes.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.neutral_dia) != null);
        assertEquals(app.getString(R.string.ConnectionFailMsg), latestMessage());
        assertEquals(View.GONE, survey.findViewById(R.id.survey_loader).getVisibility());
        // No screen was started, so the survey stays where it was.
        assertNull(shadowOf(survey).getNextStartedActivity());
    }

    /**
     * The points charged follow the response count in force when the choice is last turned on, and
     * editing the count clears the choice.
     */
    @Test
    public void sponsorPointsFollowTheLastResponseCount() {
        User alice = signInAlice();
        signUp("bob", "Male");
        signUp("carol", "Female");
        // Twenty points covers two responses at ten each.
        alice.pollpoints = 20;

        // Points on for 1 response, off, then on for 2: the balance of 20 still covers them.
        SponsorPollToactivity sponsor = Robolectric.buildActivity(SponsorPollToactivity.class).setup().get();
        Backend.waitFor(() -> sponsor.pollpoints != null && sponsor.matched_with == 2);
        ((EditText) sponsor.findViewById(R.id.response_request)).setText("1");
        // On, then off, then on again with the count at 2; only the final state counts.
        sponsor.findViewById(R.id.relative_2).performClick();
        sponsor.findViewById(R.id.relative_2).performClick();
        ((EditText) sponsor.findViewById(R.id.response_request)).setText("2");
        sponsor.findViewById(R.id.relative_2).performClick();
        sponsor.getAllValues(null);
        assertEquals(Activity.RESULT_OK, shadowOf(sponsor).getResultCode());
        assertEquals("2", shadowOf(sponsor).getResultIntent().getStringExtra("response"));
        // Two responses at ten points each give the 20 charged.
        assertEquals(20, shadowOf(sponsor).getResultIntent().getIntExtra("pollpoints", 0));

        // A count changed after the points were chosen clears the choice; chosen again, it is the new count.
        SponsorPollToactivity edited = Robolectric.buildActivity(SponsorPollToactivity.class).setup().get();
        // A second screen is set up the same way so the edit case starts clean.
        Backend.waitFor(() -> edited.pollpoints != null && edited.matched_with == 2);
        ((EditText) edited.findViewById(R.id.response_request)).setText("2");
        edited.findViewById(R.id.relative_2).performClick();
        ((EditText) edited.findViewById(R.id.response_request)).setText("1");
        // Changing the count after choosing points hides the check, so a stale count cannot be
        // charged.
        assertFalse(edited.findViewById(R.id.sponsorpollto_check_points).isShown());
        edited.findViewById(R.id.relative_2).performClick();
        edited.getAllValues(null);
        assertEquals("1", shadowOf(edited).getResultIntent().getStringExtra("response"));
        // Chosen again after the edit, the charge is one response, 10 points.
        assertEquals(10, shadowOf(edited).getResultIntent().getIntExtra("pollpoints", 0));
    }

    /**
     * The recorder's second screen plays its own clip, can record again after a delete, and leaves
     * no timer message once closed.
     */
    @Test
    public void recorderPlaysItsClipRecordsAgainAfterDeleteAndStopsItsTimerWhenDone() {
        // Every data source reports 5000 ms, so any clip the recorder plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioRecoderActivity first = Robolectric.buildActivity(AudioRecoderActivity.class).setup().get();
        // A first screen records, plays and finishes, so the next screen starts after a prior clip
        // exists.
        recordAndPlay(first);
        first.findViewById(R.id.audiorecorder_done).performClick();

        // the next screen plays its own clip on the first tap
        ActivityController<AudioRecoderActivity> screen = Robolectric.buildActivity(AudioRecoderActivity.class).setup();
        // The controller is kept so the screen can later be driven through pause, stop and
        // destroy.
        AudioRecoderActivity recorder = screen.get();
        recordAndPlay(recorder);
        // The play button stays visible while the new clip plays.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.playBtn).getVisibility());

        // paused, then deleted: the record button is back
        recorder.findViewById(R.id.playBtn).performClick();
        // Stop asks for confirmation; its positive button deletes the clip.
        recorder.findViewById(R.id.stopBtn).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion's posted work run before the buttons are checked.
        idle();
        // With the clip deleted, the record button shows again.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.startBtn).getVisibility());

        // Done while recording: the closed screen's timer stops
        recorder.findViewById(R.id.startBtn).performClick();
        // Lets recording start before Done is tapped mid-recording.
        idle();
        recorder.findViewById(R.id.audiorecorder_done).performClick();
        // The lifecycle is run to destroy so the timer check covers a fully closed screen.
        screen.pause().stop().destroy();
        assertFalse(recorder.handler.hasMessages(2)); // MSG_UPDATE_TIMER
    }

    // ---- helpers

    /** Records a clip, stops, and taps play. */
    private static void recordAndPlay(AudioRecoderActivity recorder) {
        // The first start tap begins recording; idling lets it begin, and the second tap stops it
        // before play is tapped.
        recorder.findViewById(R.id.startBtn).performClick();
        idle();
        recorder.findViewById(R.id.startBtn).performClick();
        recorder.findViewById(R.id.playBtn).performClick();
    }

    /**
     * Signs alice in through Backend and returns her store record; a failure becomes an
     * AssertionError so tests need no throws clause.
     */
    private User signInAlice() {
        try {
            Backend.signIn(app, "alice", "pw");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return store.userByName("alice");
    }

    /**
     * Posts a signup with fixed password, category, birth year, occupation and location; only the
     * name and gender vary.
     */
    private User signUp(String name, String gender) {
        try {
            Backend.call("signup.php", "username", name, "password", "pw", "usercategory", "Personal",
                    "gender", gender, "yearofbirth", "1990", "occupationid", "1", "locationid", "1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return store.userByName(name);
    }

    /**
     * The country result for an archive category is still answered with that category after the
     * screen is recreated.
     */
    @Test
    public void archiveCountryKeepsItsCategoryWhenTheScreenIsRecreated() {
        signInAlice();
        // The controller is kept so the same screen can be recreated later.
        ActivityController<ArchiveList> controller = Robolectric.buildActivity(ArchiveList.class).setup();
        ListView list = controller.get().findViewById(R.id.list_archive);
        // The category list is loaded asynchronously.
        Backend.waitFor(() -> list.getAdapter() != null);
        // Rows are scanned for category id 2, so this loops forever if no row has that id.
        int row = 0;
        while (((RowItemArchiveCategory) list.getAdapter().getItem(row)).getCategoryId() != 2) row++;
        // Clicking the row opens the country picker.
        list.performItemClick(null, row, row);

        // rotated while the country picker is open
        ArchiveList archive = controller.recreate().get();
        // The recreated screen receives the picker's answer directly, as it would after rotation.
        archive.onActivityResult(0, Activity.RESULT_OK,
                new Intent().putExtra("SelectedCountry", 3).putExtra("SelectedCountryname", "France"));
        // The category clicked before recreation must come back in the result.
        assertEquals(2, shadowOf(archive).getResultIntent().getIntExtra("categoryid", 0));
    }

    /**
     * Runs every task queued on the main looper, as posted UI work only runs when the test idles
     * it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so rows are laid out, then types one title per row in order; it needs at least
     * as many children as titles.
     */
    private static void typeOptions(ListView list, String... titles) {
        idle();
        for (int i = 0; i < titles.length; i++) {
            ((EditText) list.getChildAt(i).findViewById(R.id.createpoll_optiontitle)).setText(titles[i]);
        }
    }

    /**
     * Converts the adapter position to a child index: position 1 with first visible 0 clicks child
     * 1.
     */
    private static void clickRow(ListView list, int position) {
        idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /**
     * Clicks item which of the latest dialog's list, which must be an androidx AlertDialog; the
     * view passed is null.
     */
    private static void clickDialogItem(int which) {
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, which, which);
    }

    /**
     * Clicks every item whose text matches, so duplicate names are each clicked.
     */
    private static void clickDialogItem(String text) {
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getItemAtPosition(i)))) items.performItemClick(null, i, i);
        }
    }

    /** The screen started for a result (also taken off the list of started screens). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // Discards the plain started entry so waitForStarted does not return this request later.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Waits for and consumes the next started intent; the array lets the lambda keep what it
     * found.
     */
    private static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The latest dialog must hold a neutral_dia view, or this throws.
     */
    private static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.neutral_dia)).getText().toString();
    }

    /**
     * Collects text depth-first, one line per TextView; a TextView, EditText included, ends the
     * walk at that branch.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
