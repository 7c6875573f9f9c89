/*
 * Drives RegisterActivity against StandInServer and checks four things: which panel or activity a
 * launch leads to for each pair of registered and logged-in flags, what a successful or refused
 * register or login leaves in the shared preferences, which activity starts next, and the order in
 * which the two forms check their fields. Each test builds the activity from the manifest's launch
 * intent, fills the fields and clicks. It then waits for the toast that marks the server's reply
 * and only after that reads the preferences and the started-activity queue.
 */
package com.raltelin.numisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * This is the one toast expected for any password the forms refuse. The cases below show it
     * for a password that is too short, one without a special character, one without an upper case
     * letter and one without a digit.
     */
    private static final String PASSWORD_RULE = "The password needs at least 8 characters, with a digit, an upper case letter and one of @#$%^&+=!";

    @Before
    public void startStandIn() throws Exception {
        // StandIn.start returns at once when the server already runs in this JVM, so each test can
        // call it.
        StandIn.start();
    }

    private static RegisterActivity launch() {
        // The activity is reached through the launcher intent, as the launcher would reach it, and
        // the next line asserts that this launcher is RegisterActivity. setup() then takes the
        // activity through create, start and resume.
        Intent launch = StandIn.context().getPackageManager().getLaunchIntentForPackage(StandIn.context().getPackageName());
        assertEquals(RegisterActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, launch).setup().get();
    }

    /**
     * The info text is clicked first to show the login panel, which lets this work from the info
     * panel that a fresh launch shows. The click on buttonLogin then runs the field checks and,
     * when they pass, the request.
     */
    private static void login(RegisterActivity activity, String userId, String password) {
        activity.textViewInfoClickToLogin.performClick();
        activity.textInputLayoutLoginUserId.getEditText().setText(userId);
        activity.textInputLayoutLoginPassword.getEditText().setText(password);
        activity.buttonLogin.performClick();
    }

    @Test
    public void launchRoutesByTheRegisteredAndLoggedInFlags() {
        // With no flags stored, a launch shows only the info panel and starts no other activity.
        RegisterActivity fresh = launch();
        assertEquals(View.VISIBLE, fresh.constraintLayoutInfo.getVisibility());
        assertEquals(View.INVISIBLE, fresh.constraintLayoutRegister.getVisibility());
        assertEquals(View.INVISIBLE, fresh.constraintLayoutLogin.getVisibility());
        assertNull(StandIn.nextStarted());

        // When the user is registered but logged out, the login panel replaces the info panel.
        StandIn.setPref(R.string.sharedPref_string_user_registered, "YES");
        StandIn.setPref(R.string.sharedPref_string_user_logged_in, "NO");
        RegisterActivity loggedOut = launch();
        assertEquals(View.VISIBLE, loggedOut.constraintLayoutLogin.getVisibility());
        assertEquals(View.INVISIBLE, loggedOut.constraintLayoutInfo.getVisibility());
        assertNull(StandIn.nextStarted());

        // When the user is also logged in, the launch goes on to MainActivity. nextStarted removes
        // the Intent it returns, so each check sees only the starts made since the last call.
        StandIn.setPref(R.string.sharedPref_string_user_logged_in, "YES");
        launch();
        assertEquals(MainActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerStoresTheUserAndOpensMainActivity() throws Exception {
        RegisterActivity activity = launch();
        // The user ID is typed as ASHA 01, and the stored id is expected to be ASHA01, without the
        // space.
        StandIn.fillRegister(activity, "Asha Rao", "ASHA 01", "key", "secret", "Secret#123");
        activity.buttonSubmit.performClick();
        // The toast appears only after the reply is delivered on the main looper, so this wait has
        // to come before the preference checks.
        StandIn.waitForToast("Registration successful.");
        assertEquals("YES", StandIn.pref(R.string.sharedPref_string_user_registered));
        assertEquals("YES", StandIn.pref(R.string.sharedPref_string_user_logged_in));
        assertEquals("ASHA01", StandIn.pref(R.string.sharedPref_string_logged_in_user_id));
        assertEquals(MainActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedRegistrationShowsTheServersMessageAndResetsThePrefs() throws Exception {
        // Registering TAKEN1 first makes StandInServer refuse the second attempt. It also leaves
        // the flags set and a MainActivity start queued, so the registered flag is reset and that
        // start is dropped before the launch.
        StandIn.register("TAKEN1", "Secret#123");
        StandIn.setPref(R.string.sharedPref_string_user_registered, "NO");
        StandIn.nextStarted();
        RegisterActivity activity = launch();
        StandIn.fillRegister(activity, "Other", "TAKEN1", "key", "secret", "Secret#123");
        activity.buttonSubmit.performClick();
        StandIn.waitForToast("Registration failed.");
        // The server's message shows as a separate toast, alongside the fixed failure text.
        assertTrue(ShadowToast.showedToast("The user ID TAKEN1 is already registered."));
        assertEquals("NO", StandIn.pref(R.string.sharedPref_string_user_registered));
        assertEquals("NO", StandIn.pref(R.string.sharedPref_string_user_logged_in));
        // A refused register writes NO, NO and NA to the preferences rather than keeping the
        // values left from before.
        assertEquals("NA", StandIn.pref(R.string.sharedPref_string_logged_in_user_id));
        assertNull(StandIn.nextStarted());
    }

    @Test
    public void registerChecksItsFieldsInOrderAndSendsNothingUntilAllPass() {
        // Each row holds name, user ID, API key, API secret and password, followed by the one
        // toast expected. Each row fills one more field than the row before it, so the rows trace
        // the order of the checks: name, user ID, user ID length of at least 6, key, secret, then
        // the password rule. Sec#12 fails on length alone, because it has 6 characters.
        String[][] cases = {
                {"", "", "", "", "", "Please enter your name."},
                {"Asha", "", "", "", "", "Please enter your user ID."},
                {"Asha", "ASHA", "", "", "", "The user ID needs at least 6 characters."},
                {"Asha", "ASHA02", "", "", "", "Please enter your API key."},
                {"Asha", "ASHA02", "key", "", "", "Please enter your API secret."},
                {"Asha", "ASHA02", "key", "secret", "Sec#12", PASSWORD_RULE},
                // The password rule: a digit, an upper case letter and one of @#$%^&+=!
                {"Asha", "ASHA02", "key", "secret", "Secret#abc", PASSWORD_RULE},
                {"Asha", "ASHA02", "key", "secret", "secret#123", PASSWORD_RULE},
                {"Asha", "ASHA02", "key", "secret", "Secret1234", PASSWORD_RULE},
        };
        RegisterActivity activity = launch();
        for (String[] c : cases) {
            // ShadowToast is reset for every row, so a count of one proves that a click showed a
            // single check message and no reply toast.
            ShadowToast.reset();
            StandIn.fillRegister(activity, c[0], c[1], c[2], c[3], c[4]);
            activity.buttonSubmit.performClick();
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
        }
        // process is expected to still read NA, which shows that no row sent a request.
        assertEquals("NA", activity.process);
    }

    @Test
    public void loginOpensMainActivityAndAWrongPasswordLogsOut() throws Exception {
        // This leaves LOGIN1 registered. The logged-in flag is set back to NO and the queued start
        // is dropped, so the launch shows the login panel.
        StandIn.register("LOGIN1", "Secret#123");
        StandIn.setPref(R.string.sharedPref_string_user_logged_in, "NO");
        StandIn.nextStarted();

        RegisterActivity activity = launch();
        // A wrong password still reaches StandInServer, which answers with an error. The activity
        // is then expected to log out: registered stays YES, logged-in becomes NO and the stored
        // user id becomes NA.
        login(activity, "LOGIN1", "Wrong#1234");
        StandIn.waitForToast("Login failed.");
        assertTrue(ShadowToast.showedToast("Wrong user ID or password."));
        assertEquals("YES", StandIn.pref(R.string.sharedPref_string_user_registered));
        assertEquals("NO", StandIn.pref(R.string.sharedPref_string_user_logged_in));
        assertEquals("NA", StandIn.pref(R.string.sharedPref_string_logged_in_user_id));
        assertNull(StandIn.nextStarted());

        // The same activity is used again, which shows that a failed login leaves the panel ready
        // for another try.
        login(activity, "LOGIN1", "Secret#123");
        StandIn.waitForToast("Login successful.");
        assertEquals("YES", StandIn.pref(R.string.sharedPref_string_user_logged_in));
        assertEquals("LOGIN1", StandIn.pref(R.string.sharedPref_string_logged_in_user_id));
        assertEquals(MainActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginChecksItsFieldsBeforeSending() {
        RegisterActivity activity = launch();
        login(activity, "", "");
        assertEquals("Please enter your user ID.", ShadowToast.getTextOfLatestToast());
        login(activity, "LOG", "");
        assertEquals("The user ID needs at least 6 characters.", ShadowToast.getTextOfLatestToast());
        // Secret123 has no character from the special set, so the password rule toast shows
        // instead of a request.
        login(activity, "LOGIN2", "Secret123");
        assertEquals(PASSWORD_RULE, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.process.equals("login_user"));
    }
}
