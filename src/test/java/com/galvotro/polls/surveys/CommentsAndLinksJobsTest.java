/*
 * Drives the comment, opinion, deep-link and attachment-viewer screens against the in-process poll
 * server. setUp resets the server and has bob post one opinion through createopinun.php. Each test
 * signs a user into the app with Backend.signIn, opens a screen with Robolectric and drives its
 * views, waiting with Backend.waitFor until the server's answer shows. Checks read both the
 * rendered views and the server's Store: comments, likes, flags and uploaded files. The helpers at
 * the end build intents, pick attachments through the app's own dialogs and fake the content
 * resolver's cursor for picked files. They also lay out RecyclerView rows at fixed sizes so the
 * rows can be read.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.polls.surveys.model.GenrateDynamicLinks;
import com.galvotro.polls.surveys.server.CommentScripts;
import com.galvotro.polls.surveys.server.Polls;
import com.galvotro.polls.surveys.server.Store;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Comments with attachments, comment actions, an opinion's page, the app's links and the attachment viewers. */
@RunWith(RobolectricTestRunner.class)
public class CommentsAndLinksJobsTest {

    /**
     * Application context; it supplies intents, string resources and the content resolver whose
     * cursors the tests set.
     */
    private Context app;
    /**
     * The server's live store; after a wait it shows what the app's requests changed, and tests
     * also write to it directly.
     */
    private Store store;
    /**
     * Id of bob's opinion; most comments in these tests are posted to it.
     */
    private int opinionId;

    /**
     * reset() returns the server, and its store is kept so the tests can inspect it.
     */
    @Before
    public void setUp() throws Exception {
        store = Backend.reset().store;
        app = RuntimeEnvironment.getApplication();
        // bob posts an opinion from another client; the app has no screen for it
        JsonObject bob = Backend.call("signup.php", "username", "bob", "password", "pw1", "usercategory", "Personal",
                "gender", "Male", "yearofbirth", "1980", "occupationid", "1", "locationid", "1");
        // bob posts the opinion through a script call only; alice's screens then open it by id.
        opinionId = Backend.call("createopinun.php", "authkey", bob.get("authkey").getAsString(),
                "polltitle", "Cats or dogs?").getAsJsonObject("data").get("pollid").getAsInt();
    }

    /**
     * A comment with a photo is posted from the opinion screen, listed with its attachment, then
     * answered with a reply.
     */
    @Test
    public void commentWithPhotoIsListedWithItsAttachmentAndAReply() throws Exception {
        // signIn stores alice's session, so every screen opened afterwards acts as her.
        Backend.signIn(app, "alice", "pw2");
        OpinionDeeplinkingActivity opinion = openOpinion(opinionId);
        // The started AddComments intent is kept so that its result can later be delivered back to
        // the opinion screen.
        opinion.findViewById(R.id.uploadComment).performClick();
        Intent addIntent = shadowOf(opinion).getNextStartedActivity();
        AddComments add = Robolectric.buildActivity(AddComments.class, addIntent).setup().get();

        // the gallery picks a photo
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // The bytes are arbitrary; later checks only need the served and stored copies to match
        // them exactly.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // The picked URI resolves through DataCursor to the file's real path, the way a media
        // provider answers for its _data column.
        Uri picked = Uri.parse("content://com.galvotro.test.files/7");
        shadowOf(app.getContentResolver()).setCursor(picked, new DataCursor(photo.getPath()));
        // Item 1 of the attachment dialog starts a gallery pick, which is answered here with the
        // picked URI.
        chooseAttachment(add, 1);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        send(add, "Cute photo");

        // With only one comment stored, the first value is the one just sent; its fileType comes
        // from the chosen attachment kind.
        Polls.Comment c = store.polls.comments.values().iterator().next();
        assertEquals("image", c.fileType);
        // The opinion screen counts a comment when it gets RESULT_OK back from AddComments, so the
        // count becomes "1".
        shadowOf(opinion).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        assertEquals("1", text(opinion, R.id.comment_scount));

        // the list shows it with its attachment, served back under uploads/comments/
        opinion.findViewById(R.id.commentButtonView).performClick();
        OpinionCommentListScreen list = Robolectric.buildActivity(OpinionCommentListScreen.class,
                shadowOf(opinion).getNextStartedActivity()).setup().get();
        // Row 0 of a one-row list; row() waits for that count before laying out.
        View row = row(list, 0, 1);
        assertEquals("Cute photo", text(row, R.id.poll_comment));
        row.findViewById(R.id.attachMentButton).performClick();
        Intent show = shadowOf(list).getNextStartedActivity();
        // The viewer gets the stored file name, and fetching UPLOADS_CMT_URL plus that name
        // returns the uploaded bytes unchanged.
        assertEquals(c.file, show.getStringExtra("comment_file_url"));
        try (InputStream in = new URL(WebServices.UPLOADS_CMT_URL + c.file).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        ShowAttachment4 viewer = Robolectric.buildActivity(ShowAttachment4.class, show).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.showattach_image).getVisibility());

        // a reply shows above, quoting the comment
        row.findViewById(R.id.replayButton).performClick();
        // The reply screen is built from the intent that replayButton started; once its result is
        // delivered the list holds two rows, with the reply at row 0 quoting the original in its
        // response layout.
        Intent replyIntent = shadowOf(list).getNextStartedActivity();
        send(Robolectric.buildActivity(AddComments.class, replyIntent).setup().get(), "Agreed");
        shadowOf(list).receiveResult(replyIntent, Activity.RESULT_OK, new Intent());
        View reply = row(list, 0, 2);
        assertEquals("Agreed", text(reply, R.id.poll_comment));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.responseCommentLayout).getVisibility());
        assertEquals("Cute photo", text(reply, R.id.response_poll_comment));
    }

    @Test
    public void emptyCommentIsRefusedAndTheBrowserShortcutOpensTheWeb() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        AddComments add = addComment();
        ((EditText) add.findViewById(R.id.comment_msg)).setText("   ");
        // waitFor(() -> true) runs the main looper once, so any dialog posted by the tap is shown
        // before it is read.
        add.findViewById(R.id.comment_done).performClick();
        Backend.waitFor(() -> true);
        assertEquals("Please Enter Your Comment.", alertText());
        assertTrue(store.polls.comments.isEmpty());
        assertFalse(add.isFinishing());

        // The shortcut opens ShowAttachment3 at a fixed address, and inside that screen its own
        // shortcut is hidden.
        add.findViewById(R.id.webBrowserShortcut).performClick();
        ShowAttachment3 web = Robolectric.buildActivity(ShowAttachment3.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        assertEquals("http://www.google.com",
                shadowOf((WebView) web.findViewById(R.id.showattach_webView)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.webBrowserShortcut).getVisibility());
    }

    @Test
    public void videoCommentIsRecompressedThenSent() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        AddComments add = addComment();
        // The file name holds a space, and the media info is registered under the URI's encoded
        // path. The MediaInfo arguments are a duration of 90000 ms and no preparation delay.
        File clip = new File(app.getCacheDir(), "my clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(clip).getEncodedPath()),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        Uri picked = Uri.parse("content://com.galvotro.test.files/3");
        shadowOf(app.getContentResolver()).setCursor(picked, new DataCursor(clip.getPath()));
        chooseAttachment(add, 2);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
        // The app writes the rewritten clip to YouPollFiles/result1.mp4 on external storage and
        // swaps its attachment field to that file. The wait blocks until the swap, and sending
        // before it would upload the unconverted pick.
        File recompressed = new File(Environment.getExternalStorageDirectory(), "YouPollFiles/result1.mp4");
                Backend.waitFor(() -> add.attachment.equals(recompressed));
        send(add, "Look");

        // storedComment compares the stored file with the original clip's bytes, so here the
        // rewritten clip matches its input byte for byte.
        assertEquals("video", storedComment(clip).fileType);
    }

    @Test
    public void commentsAreSortedLikedReportedAndDeletedByTheirAuthor() throws Exception {
        JsonObject alice = Backend.signIn(app, "alice", "pw2");
        String aliceKey = alice.get("authkey").getAsString();
        Backend.call("addcomment.php", "authkey", aliceKey, "pollid", "" + opinionId, "comment", "Dogs");
        Backend.call("addcomment.php", "authkey", aliceKey, "pollid", "" + opinionId, "comment", "Both");
        JsonObject carol = Backend.signIn(app, "carol", "pw3");

        Intent intent = new Intent(app, OpinionCommentListScreen.class).putExtra("SelectedPollId", opinionId);
        OpinionCommentListScreen list = Robolectric.buildActivity(OpinionCommentListScreen.class, intent).setup().get();
        // By default the newest comment comes first, so Both is at row 0 and Dogs at row 1.
        assertEquals("Both", text(row(list, 0, 2), R.id.poll_comment));
        View dogs = row(list, 1, 2);
        // Like and unlike are separate buttons; each count moves to 1 once the server answers. The
        // store's comment 1 is Dogs, the first one added.
        dogs.findViewById(R.id.opiniunComentLike).performClick();
        Backend.waitFor(() -> "1".equals(text(row(list, 1, 2), R.id.comment_lcount)));
        Polls.Comment dogsComment = store.polls.comments.get(1);
        assertEquals(1, dogsComment.likes.size());
        row(list, 1, 2).findViewById(R.id.opiniunCommentUnlike).performClick();
        Backend.waitFor(() -> "1".equals(text(row(list, 1, 2), R.id.comment_Ucount)));

        // the sort buttons of the layout: hottest puts the liked one first, then oldest first
        clickText(list, "Hottest");
        // Hottest puts Dogs first as the only liked comment. Newest is a toggle: the first tap
        // after Hottest orders oldest first (Dogs), the second returns to newest first (Both).
        assertEquals("Dogs", text(row(list, 0, 2), R.id.poll_comment));
        clickText(list, "Newest");
        assertEquals("Dogs", text(row(list, 0, 2), R.id.poll_comment));
        clickText(list, "Newest");
        assertEquals("Both", text(row(list, 0, 2), R.id.poll_comment));

        // someone else's comment is reported, not deleted
        row(list, 1, 2).findViewById(R.id.reportOpiniunCmt).performClick();
        // For a comment by someone else, reportOpiniunCmt reports it after the yes in the confirm
        // dialog; the store gains one flag, and the server refuses carol's direct delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> "opinion has been successfully reported.".equals(alertText()));
        assertEquals(1, dogsComment.flags.size());
        assertEquals("You can only delete your own comment", Backend.call("deletecomment.php",
                "authkey", carol.get("authkey").getAsString(), "id", "1").get("error").getAsString());

        // the author deletes it
        new SessionManager(app).createLoginSession(alice.getAsJsonObject("data").get("userid").getAsString(),
                "alice", aliceKey);
        // The session is switched back to alice without another signup, and a new list screen is
        // opened. On it the same button deletes her own Dogs comment, leaving Both as the only
        // row.
        OpinionCommentListScreen own = Robolectric.buildActivity(OpinionCommentListScreen.class, intent).setup().get();
        row(own, 1, 2).findViewById(R.id.reportOpiniunCmt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Backend.waitFor(() -> count(own) == 1);
        assertNull(store.polls.comments.get(1));
        assertEquals("Both", text(row(own, 0, 1), R.id.poll_comment));
    }

    @Test
    public void opinionLikeAndDislikeChangeItsCounts() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        OpinionDeeplinkingActivity opinion = openOpinion(opinionId);
        // The author name shown is bob's, the user who posted the opinion in setUp.
        assertEquals("bob", text(opinion, R.id.poll_username));
        opinion.findViewById(R.id.likeButton).performClick();
        Backend.waitFor(() -> "1".equals(text(opinion, R.id.like_fcount)));
        opinion.findViewById(R.id.dislikeButton).performClick();
        Backend.waitFor(() -> "1".equals(text(opinion, R.id.dislike_fcount)));
        Polls.Poll p = store.polls.poll(opinionId);
        assertEquals(1, p.likes.size());
        assertEquals(1, p.dislikes.size());
        // a second tap takes the like back; two comments added count two
        opinion.findViewById(R.id.likeButton).performClick();
        Backend.waitFor(() -> p.likes.isEmpty());
        Backend.waitFor(() -> "0".equals(text(opinion, R.id.like_fcount)));
        // Each RESULT_OK delivered from AddComments adds one to the count without any comment
        // being sent, so two results show "2".
        for (int i = 0; i < 2; i++) {
            opinion.findViewById(R.id.uploadComment).performClick();
            shadowOf(opinion).receiveResult(shadowOf(opinion).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        }
        assertEquals("2", text(opinion, R.id.comment_scount));
    }

    @Test
    public void sharedOpinionLinkOpensTheOpinionFromOutside() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        OpinionDeeplinkingActivity opinion = openOpinion(opinionId);
        opinion.findViewById(R.id.share_opiniun).performClick();
        // Runs the main looper once, so the share chooser started by the tap can be read next.
        Backend.waitFor(() -> true);
        Intent chooser = shadowOf(opinion).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);

        Activity router = openLink(shared);
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(OpinionDeeplinkingActivity.class.getName(), next.getComponent().getClassName());
        OpinionDeeplinkingActivity landed = Robolectric.buildActivity(OpinionDeeplinkingActivity.class, next).setup().get();
        Backend.waitFor(() -> "Cats or dogs?".equals(text(landed, R.id.poll_title)));
    }

    @Test
    public void pageLinksOpenPollGamesOrSplash() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        // The ?name and ?pg placeholders of the share_link resource are filled once, and each link
        // below then fills ?po, ?isOpinion and ?isGame.
        String template = app.getString(R.string.share_link).replace("?name", "bob").replace("?pg", "1");
        // A poll link with id 42 starts AnswerPollActivity with SelectedPollId 42 and ActivityName
        // 5.
        Intent poll = shadowOf(openLink(template.replace("?po", "42").replace("?isOpinion", "false")
                .replace("?isGame", "false"))).getNextStartedActivity();
        assertEquals(AnswerPollActivity.class.getName(), poll.getComponent().getClassName());
        assertEquals(42, poll.getIntExtra("SelectedPollId", 0));
        assertEquals(5, poll.getIntExtra("ActivityName", 0));

        // With ?isGame true the router starts GameTabScreen, whose web view loads the intent's
        // "link" extra; its back button then starts WorldPollActivity.
        Intent game = shadowOf(openLink(template.replace("?po", "0").replace("?isOpinion", "false")
                .replace("?isGame", "true"))).getNextStartedActivity();
        assertEquals(GameTabScreen.class.getName(), game.getComponent().getClassName());
        GameTabScreen games = Robolectric.buildActivity(GameTabScreen.class, game).setup().get();
        assertEquals(game.getStringExtra("link"),
                shadowOf((WebView) games.findViewById(R.id.game_webView)).getLastLoadedUrl());
        games.findViewById(R.id.back).performClick();
        assertEquals(WorldPollActivity.class.getName(),
                shadowOf(games).getNextStartedActivity().getComponent().getClassName());

        // A link that does not match the template and one with an empty poll id both fall back to
        // SplashScreen.
        Intent other = shadowOf(openLink("https://links.example/about")).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), other.getComponent().getClassName());
        Intent noId = shadowOf(openLink(template.replace("?po", "").replace("?isOpinion", "false")
                .replace("?isGame", "false"))).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), noId.getComponent().getClassName());

        // Signed out, a shared poll asks to sign in.
        new SessionManager(app).setStatus("false");
        // After setStatus("false") the router starts nothing at first. It shows a dialog, and only
        // its yes button starts LoginActivity.
        Activity router = openLink(template.replace("?po", "42").replace("?isOpinion", "false").replace("?isGame", "false"));
        assertNull(shadowOf(router).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userIdLinkOpensThatProfileOrOwnPollsOrAsksToLogIn() throws Exception {
        String template = app.getString(R.string.invite_direct_user_link);
        Backend.signIn(app, "alice", "pw2");
        SessionManager session = new SessionManager(app);
        String bobId = "" + store.polls.poll(opinionId).userid;
        // The invite link is passed through genrateInviteLinks before being opened. Routing it
        // starts OtherProfileActivity and stores bob's id as the session's other id.
        Intent profile = shadowOf(openLink(GenrateDynamicLinks.genrateInviteLinks(template.replace("?uID", bobId),
                "bob", "invite").toString())).getNextStartedActivity();
        assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bobId, session.getOtherid());

        // A link with the signed-in user's own id goes to MyPollActivity instead of a profile.
        Intent own = shadowOf(openLink(template.replace("?uID", session.getUserid()))).getNextStartedActivity();
        assertEquals(MyPollActivity.class.getName(), own.getComponent().getClassName());

        session.setStatus("false");
        Activity router = openLink(template.replace("?uID", bobId));
        assertNull(shadowOf(router).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionImageShowsInShowAttachment() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        Polls.Option option = store.polls.addOption(store.polls.addPoll(1, "poll"));
        option.filetype = "image";
        option.filepath = "uploads/options/opt.png";
        Files.createDirectories(store.uploadDir.resolve("options"));
        // Four arbitrary bytes are written under the store's upload directory at the option's
        // relative filepath.
        Files.write(store.uploadDir.resolve("options/opt.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});

        // ShowAttachment gets only the option id and fetches the option itself; the image view
        // turns visible once the answer arrives, and previous_btn stays INVISIBLE.
        Intent intent = new Intent(app, ShowAttachment.class).putExtra("ImageId", option.id);
        ShowAttachment show = Robolectric.buildActivity(ShowAttachment.class, intent).setup().get();
        Backend.waitFor(() -> show.findViewById(R.id.showattach_image).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, show.findViewById(R.id.previous_btn).getVisibility());
        // BASE_URL plus the relative filepath serves the same four bytes.
        try (InputStream in = new URL(WebServices.BASE_URL + option.filepath).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }
    }

    @Test
    public void pdfIsPickedFromAFolderAndSent() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        // The PDF is placed in a Docs folder on external storage, where the file browser lists it.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Docs/report.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        AddComments add = addComment();
        // Item 5 of the attachment dialog opens a file list dialog; tapping Docs shows that
        // folder's list, where report.pdf is picked.
        chooseAttachment(add, 5);
        pickFile("Docs");
        pickFile("report.pdf");
        send(add, "The report");
        assertEquals("pdf", storedComment(pdf).fileType);
    }

    @Test
    public void failedSendSaysSoAndTheCommentCanBeSentAgain() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        AddComments add = addComment();
        // the gallery lists a photo that is not on the device, so its upload fails
        pickPhoto(add, new File(app.getCacheDir(), "gone.jpg"));
        ((EditText) add.findViewById(R.id.comment_msg)).setText("Cute photo");
        // The picked photo's path names a file that was never written, so its upload fails. The
        // wait ends as soon as a dialog text exists.
        add.findViewById(R.id.comment_done).performClick();
        Backend.waitFor(() -> alertText() != null);
        // After the failure the progress bar is hidden again and nothing is stored.
        assertEquals("Your comment could not be sent. Please try again.", alertText());
        assertEquals(View.GONE, add.findViewById(R.id.progressBar1).getVisibility());
        assertTrue(store.polls.comments.isEmpty());

        // another photo goes
        File photo = new File(app.getCacheDir(), "here.jpg");
        // The same screen picks a real file and sends; storedComment then checks the stored bytes
        // against it.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        pickPhoto(add, photo);
        send(add, "Cute photo");
        storedComment(photo);
    }

    @Test
    public void attachmentViewersOpenFilesAtTheirOwnAddresses() {
        ShowAttachment video = show(ShowAttachment.class, "video", "https://files.example/clip.mp4");
        assertEquals("https://files.example/clip.mp4",
                shadowOf((VideoView) video.findViewById(R.id.showattach_videoView)).getVideoPath());
        assertEquals("https://files.example/a.pdf", openPdf(show(ShowAttachment.class, "pdf", "https://files.example/a.pdf")));
        // names on the server: the page and the PDF app get the same full address
        assertEquals(WebServices.BASE_URL + "uploads/a.pdf", openPdf(show(ShowAttachment.class, "pdf", "uploads/a.pdf")));
        assertEquals(WebServices.UPLOADS_URL + "a.pdf", openPdf(show(ShowAttachment3.class, "pdf", "a.pdf")));
        // without a file type the comment viewer still opens
        assertFalse(show(ShowAttachment4.class, null, "a.pdf").isFinishing());
    }

    @Test
    public void opinionNotLoadedIgnoresLikeAndComment() throws Exception {
        Backend.signIn(app, "alice", "pw2");
        // Only one opinion exists after setUp, so opinionId + 1 names none and the server answers
        // "Opinion not found".
        Intent intent = new Intent(app, OpinionDeeplinkingActivity.class).putExtra("SelectedPollId", opinionId + 1);
        OpinionDeeplinkingActivity a = Robolectric.buildActivity(OpinionDeeplinkingActivity.class, intent).setup().get();
        Backend.waitFor(() -> "Opinion not found".equals(alertText()));
        a.findViewById(R.id.likeButton).performClick();
        a.findViewById(R.id.dislikeButton).performClick();
        a.findViewById(R.id.uploadComment).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void ownCommentsDeletedAndLikedQuicklyKeepTheirOwnRows() throws Exception {
        String key = Backend.signIn(app, "alice", "pw2").get("authkey").getAsString();
        // the oldest holds an escaped dollar sign
        for (String c : new String[] {"Only \\u00245", "Middle", "Newest"})
            Backend.call("addcomment.php", "authkey", key, "pollid", "" + opinionId, "comment", c);
        // The list starts newest first, so Newest is row 0, Middle row 1 and the escaped comment
        // row 2.
        Intent intent = new Intent(app, OpinionCommentListScreen.class).putExtra("SelectedPollId", opinionId);
        OpinionCommentListScreen list = Robolectric.buildActivity(OpinionCommentListScreen.class, intent).setup().get();
        View newest = row(list, 0, 3), middle = row(list, 1, 3), oldest = row(list, 2, 3);
        // all three sent before the first answer arrives
        for (View own : new View[] {newest, middle}) {
            // Both deletes and the like are tapped before any answer is waited for. The like must
            // still land on the oldest comment after the two rows above it are removed.
            own.findViewById(R.id.reportOpiniunCmt).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        }
        oldest.findViewById(R.id.opiniunComentLike).performClick();
        // Once one comment and one row remain, that row must show the like count and the unescaped
        // text.
        Backend.waitFor(() -> store.polls.comments.size() == 1 && count(list) == 1);
        Backend.waitFor(() -> "1".equals(text(row(list, 0, 1), R.id.comment_lcount)));
        assertEquals("Only $5", text(row(list, 0, 1), R.id.poll_comment));
    }

    @Test
    public void nextCommentPageKeepsTheSortAndComesAgainAfterAFailure() throws Exception {
        String key = Backend.signIn(app, "alice", "pw2").get("authkey").getAsString();
        // 21 comments are posted, one more than the first page of 20.
        for (int i = 1; i <= 21; i++)
            Backend.call("addcomment.php", "authkey", key, "pollid", "" + opinionId, "comment", "c" + i);
        Intent intent = new Intent(app, OpinionCommentListScreen.class).putExtra("SelectedPollId", opinionId);
        OpinionCommentListScreen list = Robolectric.buildActivity(OpinionCommentListScreen.class, intent).setup().get();
        Backend.waitFor(() -> count(list) == 20);
        // oldest first; the list is scrolled while that page is on its way
        RecyclerView rv = shortList(list);
        // Tapping Newest reloads the page oldest first, and the scroll fires while that reload is
        // pending; the list must still hold exactly 20 rows.
        clickText(list, "Newest");
        rv.scrollBy(0, 100000);
        Backend.waitFor(() -> count(list) == 20);

        // the next page fails: the server drops the connection without an answer
        Backend.server().register("listcomments.php", r -> null);
        // A null answer from the handler makes the server drop the connection. The load-more view
        // must then be hidden, and finally CommentScripts.register puts back the real
        // listcomments.php so the retry and later tests use it.
        try {
            shortList(list).scrollBy(0, 100000);
            Backend.waitFor(() -> list.loadMoreView.getVisibility() == View.GONE);
        } finally {
            CommentScripts.register(Backend.server());
        }
        // Scrolling again requests the second page, which must keep the oldest-first order, so c21
        // is row 20 of 21.
        shortList(list).scrollBy(0, 100000);
        assertEquals("c21", text(row(list, 20, 21), R.id.poll_comment));
    }

    // ---- helpers

    private <T extends Activity> T show(Class<T> viewer, String fileType, String file) {
        // Opens a viewer with the comment_file_url and file_type extras, without any server round
        // trip.
        Intent intent = new Intent(app, viewer).putExtra("comment_file_url", file).putExtra("file_type", fileType);
        return Robolectric.buildActivity(viewer, intent).setup().get();
    }

    /** Taps a PDF viewer's open button; returns the address handed to a PDF app, the one the page shows too. */
    private static String openPdf(Activity viewer) {
        // The page's Google Docs viewer address must embed exactly the address handed to the PDF
        // app; that address is returned.
        String page = shadowOf((WebView) viewer.findViewById(R.id.showattach_webView)).getLastLoadedUrl();
        viewer.findViewById(R.id.attachement).performClick();
        Intent open = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + open.getData(), page);
        return open.getData().toString();
    }

    private void pickPhoto(AddComments add, File photo) {
        // The file name becomes the URI's last segment, so each picked photo gets its own cursor
        // entry.
        Uri picked = Uri.parse("content://com.galvotro.test.files/" + photo.getName());
        shadowOf(app.getContentResolver()).setCursor(picked, new DataCursor(photo.getPath()));
        chooseAttachment(add, 1);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picked));
    }

    /** The one comment the server holds, once its stored file is checked to be the picked one. */
    private Polls.Comment storedComment(File picked) throws Exception {
        // Callers ensure the store holds one comment. Its file under the store's comments folder
        // must equal the picked file byte for byte.
        Polls.Comment c = store.polls.comments.values().iterator().next();
        assertArrayEquals(Files.readAllBytes(picked.toPath()),
                Files.readAllBytes(store.uploadDir.resolve("comments").resolve(c.file)));
        return c;
    }

    /** Taps the named row of the PDF picker's file list. */
    private static void pickFile(String name) {
        // Searches the latest dialog's list by item text and fails the test if no row matches.
        ListView files = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(files.getItemAtPosition(i).toString())) {
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the file list");
    }

    private OpinionDeeplinkingActivity openOpinion(int id) {
        // Returns once the opinion's title from setUp is shown, so callers can tap its buttons
        // right away.
        Intent intent = new Intent(app, OpinionDeeplinkingActivity.class).putExtra("SelectedPollId", id);
        OpinionDeeplinkingActivity a = Robolectric.buildActivity(OpinionDeeplinkingActivity.class, intent).setup().get();
        Backend.waitFor(() -> "Cats or dogs?".equals(text(a, R.id.poll_title)));
        return a;
    }

    /** Opens a link from outside: the manifest must route it to YoupollDeeplinkActivity. */
    private Activity openLink(String link) {
        // resolveActivity checks that the manifest's intent filters send the link to
        // YoupollDeeplinkActivity. The class is then set explicitly because the activity is built
        // directly, and the final wait lets it start its next screen or dialog.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(YoupollDeeplinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        view.setClassName(app, YoupollDeeplinkActivity.class.getName());
        Activity router = Robolectric.buildActivity(YoupollDeeplinkActivity.class, view).setup().get();
        Backend.waitFor(() -> true);
        return router;
    }

    private AddComments addComment() {
        // The poll id travels as a String here, and commenttype "add" opens the screen for a new
        // comment.
        Intent intent = new Intent(app, AddComments.class).putExtra("SelectedPollId", "" + opinionId)
                .putExtra("commenttype", "add");
        return Robolectric.buildActivity(AddComments.class, intent).setup().get();
    }

    private void chooseAttachment(AddComments add, int item) {
        // The click passes a view built by the dialog's adapter, so a listener that reads the
        // clicked view gets a real one.
        add.findViewById(R.id.comment_attachment).performClick();
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    private void send(AddComments add, String comment) {
        // Waits until AddComments finishes, then requires RESULT_OK and exactly one new comment in
        // the store.
        int before = store.polls.comments.size();
        ((EditText) add.findViewById(R.id.comment_msg)).setText(comment);
        add.findViewById(R.id.comment_done).performClick();
        Backend.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(before + 1, store.polls.comments.size());
    }

    private static int count(OpinionCommentListScreen list) {
        // Counts the adapter's items, not the laid-out rows, so it includes rows that are off
        // screen.
        return ((RecyclerView) list.findViewById(R.id.deeplink_opinion_cmt_list)).getAdapter().getItemCount();
    }

    /** Lays the list out shorter than its rows, scrolled to its top. */
    private static RecyclerView shortList(OpinionCommentListScreen list) {
        // At 1000 px high the list cannot show all its rows, so scrolling to the end can trigger
        // the next page; the scroll by -100000 returns it to the top first.
        RecyclerView rv = list.findViewById(R.id.deeplink_opinion_cmt_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1000);
        rv.scrollBy(0, -100000);
        return rv;
    }

    /** Waits for the list to hold n rows and returns row i, laid out. */
    private static View row(OpinionCommentListScreen list, int i, int n) {
        // The 4000 px layout gives view holders to the rows these tests read.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out.
        Backend.waitFor(() -> count(list) == n);
        RecyclerView rv = list.findViewById(R.id.deeplink_opinion_cmt_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String alertText() {
        // Returns null when no dialog exists, or when the latest one has no neutral_dia text view.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.neutral_dia);
        return t == null ? null : t.getText().toString();
    }

    private static void clickText(Activity a, String label) {
        assertTrue(clickIn(a.getWindow().getDecorView(), label));
    }

    private static boolean clickIn(View v, String label) {
        // Depth-first search that clicks the first TextView, including buttons, whose text equals
        // the label exactly.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickIn(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }

    /** What the media provider answers for a picked file: its _data path. */
    private static class DataCursor extends BaseCursor {
        /**
         * Single-row cursor: moveToFirst always succeeds and getString returns the path for any
         * column. Only "_data" has an index (0), and every other column name gets -1.
         */
        private final String path;

        DataCursor(String path) {
            this.path = path;
        }

        @Override
        public int getColumnIndex(String column) {
            return "_data".equals(column) ? 0 : -1;
        }

        @Override
        public boolean moveToFirst() {
            return true;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        @Override
        public void close() {
        }
    }
}
