/*
 * Gathers the helpers the tests share. They start StandInServer once per JVM and reach the
 * Robolectric application, its shared preferences through Utilities and its queue of started
 * activities. They also provide a polling wait that idles the main looper, and drive
 * RegisterActivity and the dashboard's settings sheet through their views. register leaves its
 * user logged in with a MainActivity start queued, so callers reset the flags and drop the start
 * they do not want.
 */
package com.raltelin.numisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server of stubs/, the shared preferences, and a wait for the
 * replies that Volley delivers on the main looper.
 */
final class StandIn {
    private StandIn() {
    }

    static void start() throws Exception {
        StandInServer.start();
    }

    /**
     * Posts an engine's heartbeat to the stand-in, as the running engine would.
     */
    static void reportHeartbeat(String engine, String details) throws IOException {
        // Posts a form body to Constants.PROFILE_URL. details is URL-encoded but engine is not, so
        // engine must already be form-safe.
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.PROFILE_URL).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("process=report_heartbeat&engine=" + engine + "&details="
                + URLEncoder.encode(details, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and waits for the reply. StandInServer answers 200
        // even for an error reply, so this checks only that the request got through.
        assertEquals(200, connection.getResponseCode());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent nextStarted() {
        // Returns null once the queue is empty. Each call removes the Intent it returns.
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times, 20 ms apart, which is about 20 seconds in all, and idles the
        // main looper so replies delivered there get handled. A condition that already holds skips
        // the loop, and one that never holds fails the assert below.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void waitForToast(String text) throws InterruptedException {
        // ShadowToast keeps every toast of the current test, so a text shown earlier in the same
        // test passes at once.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    static String pref(int key) {
        return new Utilities().getSharedPrefValue(context(), context().getString(key));
    }

    static void setPref(int key, String value) {
        new Utilities().setSharedPrefValue(context(), context().getString(key), value);
    }

    /**
     * A user id that the stand-in, which lives as long as the JVM, has not seen yet.
     */
    static String newUserId() {
        // The nanosecond clock is written in base 36 and upper-cased. The U prefix plus at least
        // six digits keeps the id over the six-character minimum.
        return "U" + Long.toString(System.nanoTime(), 36).toUpperCase();
    }

    /**
     * Registers the user with the stand-in through the register panel, which leaves the user
     * logged in.
     */
    static void register(String userId, String password) throws InterruptedException {
        // The activity is built directly rather than through the launcher intent, and fillRegister
        // opens its register panel.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The API key is derived from the user id, so each registered user gets a different key.
        fillRegister(activity, "Asha Rao", userId, "key-" + userId, "secret", password);
        activity.buttonSubmit.performClick();
        waitForToast(context().getString(R.string.common_registration_successful));
    }

    static void fillRegister(RegisterActivity activity, String name, String userId, String key, String secret, String password) {
        // The button is clicked first so the register panel is showing. The field-order test calls
        // this once per row on the same activity.
        activity.buttonRegister.performClick();
        activity.textInputLayoutRegisterName.getEditText().setText(name);
        activity.textInputLayoutRegisterUserId.getEditText().setText(userId);
        activity.textInputLayoutRegisterApiKey.getEditText().setText(key);
        activity.textInputLayoutRegisterApiSecret.getEditText().setText(secret);
        activity.textInputLayoutRegisterPassword.getEditText().setText(password);
    }

    /**
     * Opens the dashboard's settings sheet on the given page (0 Blade, 1 Bolt, 2 Admin).
     */
    static BottomSheetDialog openSettings(DashboardActivity activity, int page) {
        // The Settings control is found by its text, and the sheet is taken as the latest dialog
        // Robolectric recorded.
        viewWithText(activity.findViewById(R.id.main), "Settings").performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        TabLayout tabs = sheet.findViewById(R.id.bottomTabLayout);
        tabs.getTabAt(page).select();
        // Idling lets the selected tab's page attach before the caller looks for its fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    static View viewWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text that contains the search string, ignoring case, and the
        // first match wins. With no match, get throws IndexOutOfBoundsException.
        return found.get(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
