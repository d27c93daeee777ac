/*
 * Drives the account screens under Robolectric against a Backend reset before each test, checking
 * both what the screens show and what the server stored. Screens are built one after another from
 * the intents their predecessor started. follow and next read the started intents, pick and
 * pickLocation build picker screens and hand their results back through giveBack, and dialogText
 * reads the latest dialog's message. Server answers arrive asynchronously, so assertions on them
 * wait with Backend.waitFor, while checks made before any request assert at once.
 */
package com.galvotro.polls.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvotro.polls.surveys.server.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Register with the pickers, sign in, the refusals, and reset password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        Backend.reset();
        // Every screen in a test reads and writes the session store named here.
        new SessionManager(RuntimeEnvironment.getApplication()).setPrefname("youpollAccount1");
    }

    @Test
    public void registerPersonalWithPickersThenSignInFromFreshStart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        RegisterationScreen reg = follow(login, RegisterationScreen.class);
        fillPersonal(reg, "alice", "secret");
        reg.findViewById(R.id.reg_signin).performClick();
        // Waits for the message instead of asserting, because the signup answer arrives after the
        // click has returned.
        Backend.waitFor(() -> "Signup successful. Please add email account under settings if you wish to retrieve forgotten password."
                .equals(dialogText()));

        // The stored user holds what the real pickers returned; the ids are the ones the pickers'
        // lists carry for Teacher and Paris.
        User alice = Backend.server().store.userByName("alice");
        assertEquals("Male", alice.gender);
        assertEquals(1990, alice.yearofbirth);
        assertEquals(2, alice.occupationid);
        assertEquals(104, alice.locationid);
        // Closing the dialog is what starts WorldPollActivity, as the next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_ok).performClick();
        assertNotNull(next(reg, WorldPollActivity.class));

        // A fresh start: nothing kept on the device.
        new SessionManager(reg).clearSharedPref();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(again, "alice", "secret");
        // Sign-in is complete once the login screen finishes. Since the device store was cleared,
        // every session field checked below came from the server's answer.
        Backend.waitFor(() -> again.isFinishing());
        assertNotNull(next(again, WorldPollActivity.class));
        SessionManager session = new SessionManager(again);
        assertTrue(session.getStatus());
        assertEquals(alice.authkey, session.getAuthKey());
        assertEquals(String.valueOf(alice.id), session.getUserid());
        assertEquals("Teacher", session.getOccupationname());
        assertEquals("personal", session.getCategory());
        assertEquals("Public", session.getisPublic());
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersErrorForAWrongPassword() throws Exception {
        Backend.call("signup.php", "username", "bob", "password", "right", "usercategory", "personal");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty username is refused on the device, so the message is there at once without
        // waiting.
        signIn(login, "", "right");
        assertEquals("Please enter your username and password", dialogText());

        signIn(login, "bob", "wrong");
        Backend.waitFor(() -> "Invalid username or password".equals(dialogText()));
        // After a wrong password the login screen stays open and no session is marked active.
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(login).getStatus());
    }

    @Test
    public void registrationRefusesAnEmptyUsernameAndATakenOne() throws Exception {
        Backend.call("signup.php", "username", "carol", "password", "pw", "usercategory", "personal");
        RegisterationScreen reg = Robolectric.buildActivity(RegisterationScreen.class).setup().get();
        fillPersonal(reg, "", "pw2");
        reg.findViewById(R.id.reg_signin).performClick();
        assertEquals("Please complete all fields so you can potentially earn money from sponsored polls that meet your demographic",
                dialogText());

        ((EditText) reg.findViewById(R.id.reg_username)).setText("carol");
        reg.findViewById(R.id.reg_signin).performClick();
        Backend.waitFor(() -> "Username already exists".equals(dialogText()));
        // The taken name adds no second user.
        assertEquals(1, Backend.server().store.users().size());
        assertFalse(new SessionManager(reg).getStatus());
    }

    @Test
    public void resetPasswordForAKnownAndAnUnknownAddress() throws Exception {
        Backend.call("signup.php", "username", "dave", "password", "pw", "usercategory", "personal");
        // The address is set directly on the stored user, because the signup call here sends none.
        Backend.server().store.userByName("dave").email = "dave@mail.example.com";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgot).performClick();
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);

        ((EditText) forgot.findViewById(R.id.forgotpswd_emailedit)).setText("nobody@mail.example.com");
        forgot.findViewById(R.id.forgotpswd_emailbtn).performClick();
        Backend.waitFor(() -> "No account found for this email address".equals(dialogText()));

        ((EditText) forgot.findViewById(R.id.forgotpswd_emailedit)).setText("dave@mail.example.com");
        forgot.findViewById(R.id.forgotpswd_emailbtn).performClick();
        Backend.waitFor(() -> "an email has been sent for password recovery".equals(dialogText()));
    }

    // ---- shared steps (also used by SettingsJobsTest)

    /** Gender, year, occupation "Teacher" and location France / Paris through the real pickers. */
    static void fillPersonal(RegisterationScreen reg, String username, String password) {
        ((EditText) reg.findViewById(R.id.reg_username)).setText(username);
        ((EditText) reg.findViewById(R.id.reg_password)).setText(password);
        reg.findViewById(R.id.reg_gender).performClick();
        // Item 1 of the gender list, which the first test reads back as "Male".
        chooseItem(1);
        reg.findViewById(R.id.reg_yob).performClick();
        // The year is set on the number picker, then the dialog's positive button confirms it.
        reg.npyear.setValue(1990);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reg.findViewById(R.id.reg_occupation).performClick();
        pick(reg, OccupationActivity.class, "Teacher");
        reg.findViewById(R.id.reg_location).performClick();
        pickLocation(reg, "France", "Paris");
    }

    static void signIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_signin).performClick();
    }

    /** The next screen the activity started, of this class, built and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // The screen is built with the started intent itself so that its extras reach it.
        Intent intent = next(from, cls);
        assertNotNull("no " + cls.getSimpleName() + " started", intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent next(Activity from, Class<?> cls) {
        Intent intent;
        // Pops started intents until one names cls. Intents of other classes popped on the way are
        // gone for later calls, and null is returned when none matches.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the picker the caller started for a result, taps the row named name, hands the result back. */
    static <T extends Activity> void pick(Activity caller, Class<T> cls, String name) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The caller's next start-for-result must be the expected picker, or the test fails here.
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(cls, started.intent).setup().get();
        tapRow(picker, listOf(picker), name);
        giveBack(caller, started.requestCode, picker);
    }

    /** CountryActivity, then the CityActivity it opens, as the caller started them. */
    static void pickLocation(Activity caller, String country, String city) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The country picker opens CityActivity for a result itself, so the city is picked from
        // the country screen, whose own result is then handed to the caller.
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, started.intent).setup().get();
        tapRow(countries, (ListView) countries.findViewById(R.id.country_list), country);
        pick(countries, CityActivity.class, city);
        giveBack(caller, started.requestCode, countries);
    }

    static void giveBack(Activity caller, int requestCode, Activity picker) {
        // Only a finished picker is expected to have set its result, so that is asserted before
        // the result is read.
        assertTrue(picker.isFinishing());
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static ListView listOf(Activity picker) {
        // CityActivity uses city_list; any other picker is taken to use occupation_list.
        return (ListView) picker.findViewById(picker instanceof CityActivity ? R.id.city_list : R.id.occupation_list);
    }

    /** Waits for the list to be filled and clicks the first row whose text starts with name. */
    static void tapRow(Activity screen, ListView list, String name) {
        // Lists filled from the server start empty, so the test waits for an adapter with at least
        // one row.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A row's text is a NameIdClass name or the item's string form, matched by prefix; the
            // first matching row wins.
            String text = item instanceof NameIdClass ? ((NameIdClass) item).getName() : String.valueOf(item);
            if (text.startsWith(name)) {
                // The adapter builds the row's view so that the item click listener receives a
                // real view.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + screen.getClass().getSimpleName());
    }

    /** Clicks an item of the latest list dialog. */
    static void chooseItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /** The message of the latest one-button dialog, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning null while no dialog is showing keeps waitFor conditions false until the
        // message appears.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(R.id.neutral_dia);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void aGalleryPickWithoutAPathClosesItsCursorAndKeepsTheScreen() {
        // A cursor with the data column but no rows, so the picked image has no path.
        MatrixCursor none = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        RowsProvider.rows.put("/images/1", none);
        // Registers RowsProvider under the authority used in the URI below, so the screen's query
        // gets that cursor.
        Robolectric.setupContentProvider(RowsProvider.class, "picked.example");
        RegisterationScreen reg = Robolectric.buildActivity(RegisterationScreen.class).setup().get();
        shadowOf(reg).callOnActivityResult(2, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.example/images/1")));
        // The screen must close the cursor it received even though no path came out, and must stay
        // open.
        assertTrue(none.isClosed());
        assertFalse(reg.isFinishing());
    }

    /** Answers each query with the rows put here for its path (also used by FriendsJobsTest). */
    public static class RowsProvider extends ContentProvider {
        /**
         * Static and shared across tests; a path with no entry gives a null cursor.
         */
        static final Map<String, Cursor> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows.get(uri.getPath());
        }

        @Override
        public String getType(Uri uri) {
            // The tests do not use the remaining operations, which return empty values.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
