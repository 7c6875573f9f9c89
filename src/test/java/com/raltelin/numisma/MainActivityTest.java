/*
 * Drives MainActivity's sign-in under Robolectric. For a registered user, the broker's
 * authorization page loads in the WebView. A redirect carrying a code refreshes the access token,
 * stores today's date and starts DashboardActivity. The tests also cover a refused refresh,
 * skipping sign-in when the stored refresh date is today, and a reply without a login URL.
 * navigate passes a URL to the WebView's client as the page's own navigation would, so the test
 * sees whether the client intercepts it.
 */
package com.raltelin.numisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The current date in the yyyy-MM-dd form of the stored refresh-date preference.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
    }

    /**
     * Opens MainActivity for a registered user and waits for the broker's sign-in page to load.
     */
    private static WebView signInPage(String userId) throws Exception {
        StandIn.register(userId, "Secret#123");
        StandIn.nextStarted();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.activity_main_webView);
        // The login URL comes from an asynchronous reply, so the test waits until the WebView has
        // loaded one.
        StandIn.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return webView;
    }

    /**
     * Plays a page's navigation to url through the WebView's client, as the broker's page would.
     */
    private static boolean navigate(WebView webView, String url) {
        // A minimal main-frame GET redirect; only getUrl changes from call to call.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    @Test
    public void theBrokerSignInRedirectRefreshesTheTokenAndOpensTheDashboard() throws Exception {
        WebView webView = signInPage("TOKEN1");
        String loginUrl = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loginUrl, loginUrl.startsWith("https://api.upstox.com/v2/login/authorization/dialog?"));
        // The client id in the URL is built from the registered user id.
        assertTrue(loginUrl, loginUrl.contains("client_id=key-TOKEN1"));
        // Returning false leaves the login page for the WebView to load itself, and no activity is
        // started.
        assertFalse(navigate(webView, loginUrl));
        assertNull(StandIn.nextStarted());

        // A URL with a code is intercepted (true), but the dashboard starts only after the refresh
        // reply and its toast.
        assertTrue(navigate(webView, "https://www.vendor.example/numisma/?code=auth-42"));
        assertNull(StandIn.nextStarted());
        StandIn.waitForToast("Access token refreshed.");
        assertEquals(DashboardActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        assertEquals(today, StandIn.pref(R.string.sharedPref_string_last_access_token_refresh_date));
    }

    @Test
    public void aRefusedRefreshStoresNoDateAndOpensNoDashboard() throws Exception {
        WebView webView = signInPage("TOKEN2");
        // An empty code makes the refresh fail. The date stays unset and reads "NA", and no
        // dashboard opens.
        assertTrue(navigate(webView, "https://www.google.com/?code="));
        StandIn.waitForToast("Access token refresh failed.");
        assertEquals("NA", StandIn.pref(R.string.sharedPref_string_last_access_token_refresh_date));
        assertNull(StandIn.nextStarted());
    }

    @Test
    public void aTokenRefreshedTodaySkipsTheSignIn() {
        // With today's date already stored, the dashboard starts without any URL being loaded.
        StandIn.setPref(R.string.sharedPref_string_last_access_token_refresh_date, today);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.activity_main_webView)).getLastLoadedUrl());
    }

    @Test
    public void aReplyWithoutLoginUrlLoadsNothing() throws Exception {
        // For this user id the reply has no login URL. The result is a single JSON Exception
        // toast, no page load and no started activity.
        StandIn.setPref(R.string.sharedPref_string_logged_in_user_id, "NOBODY");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitForToast("JSON Exception");
        assertNull(shadowOf((WebView) activity.findViewById(R.id.activity_main_webView)).getLastLoadedUrl());
        assertNull(StandIn.nextStarted());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
