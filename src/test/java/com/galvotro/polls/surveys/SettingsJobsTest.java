/*
 * Robolectric tests that drive the settings screens against the in-process Backend and check both
 * what the phone shows or stores and the server's User record. setUp resets the backend, points
 * the session at the "youpollAccount1" slot, signs alice in, and keeps her stored User so
 * assertions can read what the server saved. tearDown puts the slot name back because the
 * switch-account test leaves the session on "youpollAccount2". The private helpers tap settings
 * rows by position, fill the one-field settings dialog, and confirm profile edits through the yes
 * dialog. cutShort swaps a script's next answer for an empty object to test partial replies.
 */
package com.galvotro.polls.surveys;

import static com.galvotro.polls.surveys.AccountJobsTest.chooseItem;
import static com.galvotro.polls.surveys.AccountJobsTest.dialogText;
import static com.galvotro.polls.surveys.AccountJobsTest.follow;
import static com.galvotro.polls.surveys.AccountJobsTest.next;
import static com.galvotro.polls.surveys.AccountJobsTest.pick;
import static com.galvotro.polls.surveys.AccountJobsTest.pickLocation;
import static com.galvotro.polls.surveys.AccountJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvotro.polls.surveys.server.AccountScripts;
import com.galvotro.polls.surveys.server.Req;
import com.galvotro.polls.surveys.server.User;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings rows, editing and deleting the profile, and a second account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Every new SessionManager(app) in these tests reads and writes the same stored session
     * through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The asserts on its fields after UI actions rely on this being the same object the backend
     * updates when a script saves.
     */
    private User alice;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // The slot is chosen before signIn so the login is written to the first account slot.
        new SessionManager(app).setPrefname("youpollAccount1");
        Backend.signIn(app, "alice", "pw");
        alice = Backend.server().store.userByName("alice");
    }

    @After
    public void tearDown() {
        new SessionManager(app).setPrefname("youpollAccount1");
    }

    @Test
    public void editedLocationAndYearOfBirthAreShownWhenEditProfileOpensAgain() {
        // setup() takes the activity through create, start and resume, so the settings list is
        // built and can be tapped.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Row 3 opens EditProfile, which follow returns as the started screen.
        tapSetting(settings, 3);
        EditProfile edit = follow(settings, EditProfile.class);
        // The profile fetch is asynchronous; the location showing alice's stored "Germany" marks
        // that it has filled the form.
        Backend.waitFor(() -> "Germany".equals(text(edit, R.id.text_location)));
        edit.findViewById(R.id.edit_yob).performClick();
        // edit_yob opens a dialog holding the npyear picker, and only its positive button commits
        // the picked year.
        edit.npyear.setValue(1985);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.text_location).performClick();
        pickLocation(edit, "France", "Paris");
        edit.findViewById(R.id.text_occupation).performClick();
        pick(edit, OccupationActivity.class, "Doctor");
        confirmEdit(edit);
        Backend.waitFor(() -> "Your profile was updated successfully".equals(dialogText()));
        // The picked city and occupation reach the store as ids 104 and 4.
        assertEquals(1985, alice.yearofbirth);
        assertEquals(104, alice.locationid);
        assertEquals(4, alice.occupationid);
        // The save leaves the phone's session key equal to the server's.
        assertEquals(alice.authkey, new SessionManager(app).getAuthKey());
        // The key the earlier Settings screen read stays valid.
        enterInSettingsDialog(settings, 2, "alice@pay.example.com");
        // The wait also ends on "Session expired", so a refused key fails the assert below at once
        // instead of waiting out the whole time.
        Backend.waitFor(() -> "alice@pay.example.com".equals(new SessionManager(app).getPaypal())
                || "Session expired".equals(dialogText()));
        assertEquals("alice@pay.example.com", alice.paypal);

        // A fresh EditProfile fetches the profile again, so Paris, 1985 and Doctor here come from
        // the server and not from the first screen.
        EditProfile again = Robolectric.buildActivity(EditProfile.class).setup().get();
        Backend.waitFor(() -> "Paris".equals(text(again, R.id.text_location)));
        assertEquals("1985", text(again, R.id.edit_yob));
        assertEquals("Doctor", text(again, R.id.text_occupation));
    }

    @Test
    public void passwordChangeNeedsTheRightOldPassword() {
        // The form is only filled in after the fetch has finished.
        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        Backend.waitFor(() -> "Germany".equals(text(edit, R.id.text_location)));
        ((EditText) edit.findViewById(R.id.edit_password)).setText("nope");
        ((EditText) edit.findViewById(R.id.edit_paswrd)).setText("newpw");
        // edit_password holds the old password and edit_paswrd the new one, as the third save
        // below shows by changing "pw" to "newpw".
        confirmEdit(edit);
        Backend.waitFor(() -> "Old password is incorrect".equals(dialogText()));
        assertEquals("pw", alice.password);
        // Emptied fields send no password keys of the refused save.
        ((EditText) edit.findViewById(R.id.edit_password)).setText("");
        ((EditText) edit.findViewById(R.id.edit_paswrd)).setText("");
        confirmEdit(edit);
        Backend.waitFor(() -> "Your profile was updated successfully".equals(dialogText()));
        // A save with both fields empty still succeeds and leaves the stored password as it was.
        assertEquals("pw", alice.password);

        ((EditText) edit.findViewById(R.id.edit_paswrd)).setText("newpw");
        ((EditText) edit.findViewById(R.id.edit_password)).setText("pw");
        confirmEdit(edit);
        Backend.waitFor(() -> "Your profile was updated successfully".equals(dialogText()));
        // With the right old password the new one replaces it.
        assertEquals("newpw", alice.password);
    }

    @Test
    public void payPalAddressFromSettingsIsKeptAndUsedByCashpoints() {
        // A balance of 7.5 gives the withdrawal something to move.
        alice.cashpoints = 7.5;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        enterInSettingsDialog(settings, 2, "not-an-address");
        // The bad address is refused on the phone without a server round trip, so the dialog text
        // is read without waiting.
        assertEquals("Enter a valid email id", dialogText());
        enterInSettingsDialog(settings, 2, "alice@pay.example.com");
        Backend.waitFor(() -> "alice@pay.example.com".equals(new SessionManager(app).getPaypal()));
        assertEquals("alice@pay.example.com", alice.paypal);

        CashpointsActivity cash = Robolectric.buildActivity(CashpointsActivity.class).setup().get();
        Backend.waitFor(() -> cash.points != null);
        // Row 3 of the summary list opens the withdrawal confirmation, and btn_yes sends it.
        cash.summaryList.performItemClick(null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // the screen lists the log it fetches again after the withdrawal, so no answer is left for the next test
        Backend.waitFor(() -> cash.cashpointsarraylist.size() == 1);
        // The delta of 0 means the whole balance of 7.5 was withdrawn.
        assertEquals(0, alice.cashpoints, 0);
        // The new log entry names the address saved through settings.
        assertTrue(alice.cashlog.get(0)[1].endsWith("to alice@pay.example.com"));
    }

    @Test
    public void defaultHomeTabChosenInSettingsIsWhereWorldPollOpens() {
        // Item 0 of the home-tab choice should open the "random" list and item 1 the "all" list.
        String[] expected = {"random", "all"};
        for (int item = 0; item < 2; item++) {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            tapSetting(settings, 6);
            chooseItem(item);
            // Row 6 shows the chosen tab's label at once after the choice.
            assertEquals(item == 0 ? "Random" : "New", settings.adapter.getItem(6).getTextvalue());
            WorldPollActivity world = Robolectric.buildActivity(WorldPollActivity.class).setup().get();
            // cb is only set once WorldPollActivity has loaded, so type is read after the screen
            // has settled.
            Backend.waitFor(() -> world.cb != null);
            assertEquals(expected[item], world.type);
        }
    }

    @Test
    public void deletingTheAccountNeedsItsPasswordAndSignsOut() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Row 10 opens the delete dialog, which asks for the password.
        tapSetting(settings, 10);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.popup_edit)).setText("wrong");
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_delete_btn).performClick();
        Backend.waitFor(() -> "Password incorrect!!!".equals(dialogText()));
        // A wrong password leaves the account on the server.
        assertNotNull(Backend.server().store.userByName("alice"));

        tapSetting(settings, 10);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.popup_edit)).setText("pw");
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_delete_btn).performClick();
        // The session drops its login only after the server has deleted the account.
        Backend.waitFor(() -> !new SessionManager(app).getStatus());
        assertNull(Backend.server().store.userByName("alice"));
        Intent login = next(settings, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK clears the back stack, so Back from login cannot return into
        // the deleted account's screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // After sign-out the session no longer returns alice's key, only this fixed string.
        assertEquals("access_authkey", new SessionManager(app).getAuthKey());
    }

    @Test
    public void secondAccountAddedThroughSwitchAccountCanBeSwitchedToAndBack() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Row 4 opens the account switcher, which lists only alice before anything is added.
        tapSetting(settings, 4);
        SwitchAccountActivity accounts = follow(settings, SwitchAccountActivity.class);
        assertEquals(1, accounts.switch_list.getAdapter().getCount());
        accounts.findViewById(R.id.switch_add).performClick();
        // Item 1 of the add dialog is the business option, as the stored category below confirms.
        chooseItem(1);
        RegisterationScreen reg = follow(accounts, RegisterationScreen.class);
        // Beside a personal account only a business one can be added.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_ok).performClick();
        ((EditText) reg.findViewById(R.id.reg_username)).setText("alicebiz");
        ((EditText) reg.findViewById(R.id.reg_password)).setText("pw2");
        reg.findViewById(R.id.reg_location).performClick();
        pickLocation(reg, "Germany", "Berlin");
        reg.findViewById(R.id.reg_signin).performClick();
        // Without an occupation the form is refused before anything is sent.
        assertTrue(dialogText().startsWith("Please complete all fields"));
        reg.findViewById(R.id.reg_occupation).performClick();
        pick(reg, OccupationActivity.class, "Hotel");
        reg.findViewById(R.id.reg_signin).performClick();
        Backend.waitFor(() -> dialogText() != null && dialogText().startsWith("Signup successful"));
        User biz = Backend.server().store.userByName("alicebiz");
        assertEquals("business", biz.category);
        // The picked "Hotel" is stored as occupation id 103.
        assertEquals(103, biz.occupationid);
        // primaryid links the new business account to alice's id.
        assertEquals(String.valueOf(alice.id), biz.primaryid);
        // A successful signup moves the session to the second slot as the new user.
        assertSession("youpollAccount2", "alicebiz");

        // A new switcher instance reads the account list again, which now has two rows.
        accounts = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        assertEquals(2, accounts.switch_list.getAdapter().getCount());
        tapRow(accounts, accounts.switch_list, "alice");
        assertSession("youpollAccount1", "alice");
        // Switching back to alice keeps the business account's id as her secondary id, and the
        // switch lands on WorldPollActivity.
        assertEquals(String.valueOf(biz.id), new SessionManager(app).getSecondaryId());
        assertNotNull(next(accounts, WorldPollActivity.class));

        accounts = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        tapRow(accounts, accounts.switch_list, "alicebiz");
        assertSession("youpollAccount2", "alicebiz");
        // Switching to the business account loads that account's own key.
        assertEquals(biz.authkey, new SessionManager(app).getAuthKey());
    }

    @Test
    public void aboutPrivacyEmailAndPublicRows() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Row 0 opens the about page, row 9 the privacy page; each loads a URL from string
        // resources into its WebView.
        tapSetting(settings, 0);
        SettingsTermsConditions about = follow(settings, SettingsTermsConditions.class);
        assertEquals(app.getString(R.string.link_aboutus),
                shadowOf((WebView) about.findViewById(R.id.setting_webView)).getLastLoadedUrl());
        tapSetting(settings, 9);
        SettingsTermsConditions1 privacy = follow(settings, SettingsTermsConditions1.class);
        assertEquals(app.getString(R.string.privacy_policy_url),
                shadowOf((WebView) privacy.findViewById(R.id.setting_webView)).getLastLoadedUrl());

        // Row 1 uses the same one-field dialog as row 2 but saves the email.
        enterInSettingsDialog(settings, 1, "alice@mail.example.com");
        Backend.waitFor(() -> "alice@mail.example.com".equals(new SessionManager(app).getEmail()));
        assertEquals("alice@mail.example.com", alice.email);

        // Row 5 opens a popup window held in pwindo, not a dialog, so its button is reached
        // through the content view.
        tapSetting(settings, 5);
        settings.pwindo.getContentView().findViewById(R.id.private_btn).performClick();
        Backend.waitFor(() -> "Private".equals(new SessionManager(app).getisPublic()));
        assertFalse(alice.ispublic);
    }

    /**
     * Opens a settings row by list position; the row view is built for that position because
     * performItemClick hands the view to the click listener.
     */
    private static void tapSetting(SettingsActivity settings, int position) {
        ListView list = settings.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Opens a row, types into its emailid field, and confirms with yes_btn; the row decides which
     * value is saved.
     */
    private static void enterInSettingsDialog(SettingsActivity settings, int row, String value) {
        tapSetting(settings, row);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.emailid)).setText(value);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
    }

    /**
     * Done only asks for confirmation; btn_yes in the dialog is what starts the save.
     */
    private static void confirmEdit(EditProfile edit) {
        edit.findViewById(R.id.Done_bttn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Checks which slot the session uses and which user is signed in there.
     */
    private void assertSession(String prefname, String username) {
        SessionManager session = new SessionManager(app);
        assertEquals(prefname, session.getPrefname());
        assertEquals(username, session.getUsername());
    }

    @Test
    public void deletingTheAccountSendsItsPasswordInThePostBody() {
        // The request is only captured, and the empty answer is what the screen receives.
        Req[] delete = cutShort("deleteprofile.php");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapSetting(settings, 10);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.popup_edit)).setText("pw");
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_delete_btn).performClick();
        Backend.waitFor(() -> delete[0] != null);
        assertEquals("POST", delete[0].method);
        // The password is read from the captured POST request, which is where the deletion sends
        // it.
        assertEquals("pw", delete[0].get("password"));
    }

    @Test
    public void doneAfterACutShortProfileAnswerStillSavesAndKeepsOccupationAndLocation() {
        // The profile fetch gets an empty object, so the form holds no loaded values when Done is
        // pressed.
        Req[] fetch = cutShort("editprofile.php");
        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        Backend.waitFor(() -> fetch[0] != null);
        confirmEdit(edit);
        Backend.waitFor(() -> "Your profile was updated successfully".equals(dialogText()));
        // The save keeps occupation and location at 1 instead of clearing them, even though the
        // fetch gave the screen none.
        assertEquals(1, alice.occupationid);
        assertEquals(1, alice.locationid);
    }

    /** Answers the script's next request with an empty object (the server's own script after it); gives that request. */
    private static Req[] cutShort(String script) {
        // A one-element array lets the lambda hand the request back, since a captured local must
        // be effectively final.
        Req[] seen = new Req[1];
        Backend.server().register(script, req -> {
            // Registering the real scripts again before returning means only this first request is
            // cut short.
            AccountScripts.register(Backend.server());
            seen[0] = req;
            return new JsonObject();
        });
        return seen;
    }
}
