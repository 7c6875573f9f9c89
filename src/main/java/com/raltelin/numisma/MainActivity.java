/*
 * Decides at launch whether today's access token refresh is done and, if not, runs a login flow
 * before opening DashboardActivity. onCreate compares a stored refresh date with today's date, and
 * a match goes straight to the dashboard. Otherwise getLoginUrl posts to the server for a login
 * URL, and performLogin opens it in a WebView. When the WebView redirects to a watched host, the
 * authorization code from that redirect goes to refreshAccessToken, which posts it to the same
 * server. Both requests read the shared process and userId fields when their parameters are built,
 * so process has to be set before each request is queued.
 */
package com.raltelin.numisma;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Written back when the login-URL response cannot be parsed; NA never equals a yyyy-MM-dd
     * date, so the next launch runs the login flow again.
     */
    String accessTokenRefreshDate = "NA";
    String currentDate = "NA";
    /**
     * Today's date and the stored refresh date both use this pattern, which lets them be compared
     * as plain strings.
     */
    SimpleDateFormat sqlLiteDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Utilities utilities = new Utilities();
    String loginURL = "NA";
    /**
     * Shared by both requests and read inside getParams when each request's body is built.
     */
    String process = "NA";
    String TAG = "DEBUG";
    String userId = "NA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        if (Utilities.isDarkTheme(getResources())) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryColorDarkMode));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryColorLightMode));
        }

        currentDate = sqlLiteDateFormat.format(new Date());
        // Read before either request is queued, because both requests send it as userId.
        userId = utilities.getSharedPrefValue(getApplicationContext(),getString(R.string.sharedPref_string_logged_in_user_id));

        // This matches today only after a successful refresh on the same day; any other stored
        // value, including NA, starts the login flow.
        if (utilities.getSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_last_access_token_refresh_date)).equals(currentDate)) {
            navigateToDashboard();
        } else {
            getLoginUrl();
        }
    }

    /**
     * Left empty without calling super, so back presses are ignored on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void getLoginUrl(){
        process = "get_login_url";
        // Posts process and userId as form parameters and expects JSON holding login_url. Volley
        // delivers the listeners on the main thread, which the WebView work in performLogin needs.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.vendor.example/numisma/profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject responseJsonObject=new JSONObject(response);
                    // A missing login_url key throws JSONException, which lands in the catch
                    // below.
                    loginURL = responseJsonObject.getString("login_url");
                    performLogin(loginURL);

                }catch (JSONException e){
                    utilities.showToast(getApplicationContext(), "JSON Exception");
                    utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_last_access_token_refresh_date),accessTokenRefreshDate);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only logs and shows a toast; nothing is stored, so the next
                // launch also runs the login flow.
                Log.d(TAG,"Volley Exception in getLoginUrl. Error is " +error.getMessage());
                utilities.showToast(getApplicationContext(), "Volley Exception in getLoginUrl. Error is " +error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("process", process);
                params.put("userId", userId);
                return params;
            }
        };
        NetworkRequestHandler.getInstance(MainActivity.this).addToRequestQueue(stringRequest);
    }
    private void performLogin(String loginURL){
        webView = findViewById(R.id.activity_main_webView);
        //WebView settings
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are switched on for every page this WebView loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Set before loadUrl so that navigations started from the login page pass through this
        // client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Checked first so the authorization dialog itself stays inside the WebView;
                // returning false lets it load.
                if (url.startsWith("https://api.upstox.com/v2/login/authorization/dialog?")) {
                    return false; // Tell WebView to continue loading
                } else if (url.startsWith("https://www.vendor.example")){
                    Uri uri = Uri.parse(url);
                    String authCode = uri.getQueryParameter("code");
                    refreshAccessToken(authCode);
                    return true;

                } else if (url.startsWith("https://www.google.com")){
                    Uri uri = Uri.parse(url);
                    String authCode = uri.getQueryParameter("code");
                    refreshAccessToken(authCode);
                    return true;

                } else {
                    // Any other URL loads normally in the WebView.
                    return false;
                }
            }
        });

        webView.loadUrl(loginURL);
    }

    private void refreshAccessToken(String authCode) {
        // Overwrites the shared process field, so getParams sends refresh_access_token rather than
        // get_login_url.
        process = "refresh_access_token";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.vendor.example/numisma/profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJsonObject=new JSONObject(response);
                    // Only the exact string "false" counts as success. Storing today's date makes
                    // later launches that day skip login, and only then does the dashboard open.
                    if (responseJsonObject.getString("error").equals("false")){
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_last_access_token_refresh_date),currentDate);
                        utilities.showToast(getApplicationContext(), "Access token refreshed.");
                        navigateToDashboard();
                    } else {
                        utilities.showToast(getApplicationContext(), "Access token refresh failed.");
                    }
                }catch (JSONException e){
                    utilities.showToast(getApplicationContext(), "JSON Exception in refreshAccessToken");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show a toast and store nothing, so the stored date is unchanged
                // and the next launch starts the login flow again.
                utilities.showToast(getApplicationContext(),"Volley Exception in refreshAccessToken. Error is " +error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("process", process);
                params.put("userId", userId);
                // authCode comes from the redirect's code parameter and is null here if the
                // redirect had none.
                params.put("authCode", authCode);
                return params;
            }
        };
        NetworkRequestHandler.getInstance(MainActivity.this).addToRequestQueue(stringRequest);
    }
    private void navigateToDashboard() {
        Intent mIntent = new Intent(getApplicationContext(), DashboardActivity.class);
        // NEW_TASK is required when starting from the application context, and CLEAR_TASK removes
        // this activity from the task so back cannot return to it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(mIntent);
    }

}
