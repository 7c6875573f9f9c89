/*
 * Opens the settings sheet over a DashboardActivity in Robolectric and checks the Admin page. One
 * user id gets only the non-admin text, while 3LCVP4 gets the heartbeat panel. The second test
 * takes that panel through three states: both engines stale, only Blade reporting again, and a
 * relaunch. At each step it checks the two log texts, the grey or green heartbeat icons and
 * whether Relaunch is enabled. Every test calls StandIn.start first and uses its preference,
 * heartbeat and wait helpers.
 */
package com.raltelin.numisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdminSettingsFragmentTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
    }

    /**
     * The user id is stored before the activity is built, because DashboardActivity reads it in
     * onCreate. Page 2 is the Admin tab. The fragment is then taken from the activity's fragment
     * manager, and get() fails the test if none is attached.
     */
    private static AdminSettingsFragment adminPage(String userId) {
        StandIn.setPref(R.string.sharedPref_string_logged_in_user_id, userId);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        StandIn.openSettings(activity, 2);
        return (AdminSettingsFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AdminSettingsFragment).findFirst().get();
    }

    /**
     * The shadow records the resource a drawable was inflated from, so icons are compared by
     * resource id.
     */
    private static int icon(ImageView imageView) {
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void otherUsersSeeTheNonAdminText() {
        // An id other than the admin one shows the non-admin text and hides the panel.
        AdminSettingsFragment admin = adminPage("USER01");
        assertEquals(View.VISIBLE, admin.textViewNonAdmin.getVisibility());
        assertEquals(View.INVISIBLE, admin.constraintLayoutAdmin.getVisibility());
    }

    @Test
    public void staleEnginesCanBeRelaunchedAndThenShowLive() throws Exception {
        AdminSettingsFragment admin = adminPage("3LCVP4");
        assertEquals(View.VISIBLE, admin.constraintLayoutAdmin.getVisibility());
        assertEquals(View.INVISIBLE, admin.textViewNonAdmin.getVisibility());
        // The stand-in sends Edge as an object and Blade as an array.
        StandIn.waitFor(() -> admin.textViewBladeLog.getText().length() > 0);
        assertEquals("Edge has not reported since the stand-in started.", admin.textViewEdgeLog.getText().toString());
        assertEquals("Blade has not reported since the stand-in started.", admin.textViewBladeLog.getText().toString());
        assertEquals(R.drawable.ic_heartbeat_grey_circle, icon(admin.imageViewEdge));
        assertEquals(R.drawable.ic_heartbeat_grey_circle, icon(admin.imageViewBlade));
        assertTrue(admin.buttonRelaunch.isEnabled());

        // Blade reports again while Edge stays down: Relaunch stays enabled.
        StandIn.reportHeartbeat("nm_blade", "Blade is back.");
        // Advancing the paused main looper's clock by ten seconds lets delayed main-thread work,
        // such as the next heartbeat poll, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The wait is needed because the poll's reply arrives asynchronously.
        StandIn.waitFor(() -> admin.textViewBladeLog.getText().toString().equals("Blade is back."));
        assertEquals(R.drawable.ic_heartbeat_grey_circle, icon(admin.imageViewEdge));
        assertEquals(R.drawable.ic_heartbeat_green_circle, icon(admin.imageViewBlade));
        // Relaunch stays enabled while either engine is still grey.
        assertTrue(admin.buttonRelaunch.isEnabled());

        // After a successful relaunch, the button is disabled at once.
        admin.buttonRelaunch.performClick();
        StandIn.waitForToast("Processes relaunch successfully.");
        assertFalse(admin.buttonRelaunch.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A later poll turns both engines green, and Relaunch stays disabled.
        StandIn.waitFor(() -> admin.textViewBladeLog.getText().toString().equals("Blade relaunched by 3LCVP4."));
        assertEquals("Edge relaunched by 3LCVP4.", admin.textViewEdgeLog.getText().toString());
        assertEquals(R.drawable.ic_heartbeat_green_circle, icon(admin.imageViewEdge));
        assertEquals(R.drawable.ic_heartbeat_green_circle, icon(admin.imageViewBlade));
        assertFalse(admin.buttonRelaunch.isEnabled());
    }
}
