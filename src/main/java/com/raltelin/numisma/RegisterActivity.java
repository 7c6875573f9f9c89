/*
 * Shows one of three panels (an info screen, a registration form or a login form) according to two
 * shared-preference flags, and jumps straight to MainActivity when both flags read yes. Clicks
 * switch panels, and the submit and login buttons copy the form text into instance fields and pass
 * it through validateInputs. When every check passes, registerUser or loginUser posts those fields
 * to a profile endpoint through NetworkRequestHandler. The response callbacks parse JSON, set or
 * clear the registered, logged-in and user id preferences, and on success start MainActivity in a
 * cleared task. The fields must be filled before a request is queued, because getParams reads them
 * only when the request is sent.
 */
package com.raltelin.numisma;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Used for toasts and for reading and writing shared preferences, while isDarkTheme is called
     * statically on the class.
     */
    Utilities utilities = new Utilities();
    /**
     * The form values start as "NA" and are overwritten by validateInputs on each submit, even
     * when a later check rejects the input. process names the server-side operation and is set by
     * registerUser or loginUser just before the request is built. TAG is the log tag for the
     * registration failure paths.
     */
    String process = "NA", TAG = "DEBUG", name = "NA", userId = "NA", apiKey = "NA", apiSecret = "NA", password = "NA";

    /**
     * The three panels are stacked, and each handler makes exactly one of them VISIBLE and the
     * other two INVISIBLE; only the route to MainActivity hides all three.
     */
    ConstraintLayout constraintLayoutInfo, constraintLayoutRegister, constraintLayoutLogin;
    Button buttonRegister, buttonSubmit, buttonLogin;
    TextInputLayout textInputLayoutRegisterName, textInputLayoutRegisterUserId, textInputLayoutRegisterApiKey, textInputLayoutRegisterApiSecret, textInputLayoutRegisterPassword, textInputLayoutLoginUserId, textInputLayoutLoginPassword;
    TextView textViewInfoClickToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_register);

        // After EdgeToEdge.enable the content is drawn behind the status and navigation bars, so
        // the root view is padded by the system bar insets. The insets are returned unconsumed so
        // that child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Matches the navigation bar colour to the current light or dark theme, since the content
        // now extends behind that bar.
        if (Utilities.isDarkTheme(getResources())) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryColorDarkMode));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.primaryColorLightMode));
        }

        constraintLayoutInfo = findViewById(R.id.activity_register_constraintLayout_info);
        constraintLayoutRegister = findViewById(R.id.activity_register_constraintLayout_register);
        constraintLayoutLogin = findViewById(R.id.activity_register_constraintLayout_login);

        textInputLayoutRegisterName = findViewById(R.id.activity_register_constraintLayoutRegister_textInputLayout_name);
        textInputLayoutRegisterUserId = findViewById(R.id.activity_register_constraintLayoutRegister_textInputLayout_userId);
        textInputLayoutRegisterApiKey = findViewById(R.id.activity_register_constraintLayoutRegister_textInputLayout_appKey);
        textInputLayoutRegisterApiSecret = findViewById(R.id.activity_register_constraintLayoutRegister_textInputLayout_appSecret);
        textInputLayoutRegisterPassword = findViewById(R.id.activity_register_constraintLayoutRegister_textInputLayout_password);

        textViewInfoClickToLogin = findViewById(R.id.activity_register_textView_login);

        textInputLayoutLoginUserId = findViewById(R.id.activity_register_constraintLayout_login_textInputLayout_userId);
        textInputLayoutLoginPassword = findViewById(R.id.activity_register_constraintLayout_login_textInputLayout_password);

        buttonRegister = findViewById(R.id.activity_register_constraintLayoutInfo_button_register);
        buttonSubmit = findViewById(R.id.activity_register_constraintLayoutRegister_button_submit);

        buttonLogin = findViewById(R.id.activity_register_constraintLayout_login_button_login);

        // Picks the starting panel from the stored flags. Registered no shows the info panel;
        // registered yes and logged in yes hides everything and opens MainActivity; registered yes
        // and logged in no shows the login panel. Any other combination of stored values matches
        // no branch and leaves the visibilities as the layout file defines them.
        if (utilities.getSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_registered)).equals(getString(R.string.string_constant_no))) {
            constraintLayoutInfo.setVisibility(View.VISIBLE);
            constraintLayoutRegister.setVisibility(View.INVISIBLE);
            constraintLayoutLogin.setVisibility(View.INVISIBLE);
        } else if (utilities.getSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_registered)).equals(getString(R.string.string_constant_yes)) && utilities.getSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in)).equals(getString(R.string.string_constant_yes))) {
            constraintLayoutInfo.setVisibility(View.INVISIBLE);
            constraintLayoutRegister.setVisibility(View.INVISIBLE);
            constraintLayoutLogin.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // NEW_TASK is needed because the intent is started from the application context rather
            // than from this activity. Combined with it, CLEAR_TASK removes this activity from the
            // task, so Back from MainActivity does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK); // Load MainActivity
            getApplicationContext().startActivity(intent);
        } else if (utilities.getSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_registered)).equals(getString(R.string.string_constant_yes)) && utilities.getSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in)).equals(getString(R.string.string_constant_no))) {
            constraintLayoutInfo.setVisibility(View.INVISIBLE);
            constraintLayoutRegister.setVisibility(View.INVISIBLE);
            constraintLayoutLogin.setVisibility(View.VISIBLE);
        }

        // The login link on the info panel goes straight to the login form for users who already
        // have an account.
        textViewInfoClickToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. Toggle Visibilities
                constraintLayoutInfo.setVisibility(View.INVISIBLE);
                constraintLayoutRegister.setVisibility(View.INVISIBLE);
                constraintLayoutLogin.setVisibility(View.VISIBLE);
            }
        });

        // The register button only reveals the form; nothing is sent until buttonSubmit is
        // pressed.
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. Toggle Visibilities
                constraintLayoutInfo.setVisibility(View.INVISIBLE);
                constraintLayoutRegister.setVisibility(View.VISIBLE);
                constraintLayoutLogin.setVisibility(View.INVISIBLE);
            }
        });

        // The visibilities are set again before validating so that the form stays on screen while
        // a toast reports which field is wrong.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. Set Visibilities
                constraintLayoutInfo.setVisibility(View.INVISIBLE);
                constraintLayoutRegister.setVisibility(View.VISIBLE);
                constraintLayoutLogin.setVisibility(View.INVISIBLE);

                // 2. Validate the inputs and register the User
                validateInputs("REGISTER");
            }
        });

        // Mirrors the submit handler for the login form, so the form remains visible while
        // validation runs.
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1. Set Visibilities
                constraintLayoutInfo.setVisibility(View.INVISIBLE);
                constraintLayoutRegister.setVisibility(View.INVISIBLE);
                constraintLayoutLogin.setVisibility(View.VISIBLE);

                // 2. Validate the inputs and log in the User
                validateInputs("LOGIN");
            }
        });
    }

    /**
     * source selects which panel's fields are read, and any value other than "REGISTER" or "LOGIN"
     * does nothing. The checks run in a fixed order, and only the first failing rule shows its
     * toast; the request is sent only when every rule passes. requireNonNull throws if a
     * TextInputLayout holds no EditText.
     */
    private void validateInputs(String source) {
        if (source.equals("REGISTER")) {
            name = Objects.requireNonNull(textInputLayoutRegisterName.getEditText()).getText().toString();
            // Plain spaces are stripped from the user id, key, secret and password, but the name
            // is kept as typed. For example, "ab cd ef" becomes "abcdef", which is six characters
            // and passes the length check below. Only the space character is removed; tabs and
            // other whitespace remain.
            userId = Objects.requireNonNull(textInputLayoutRegisterUserId.getEditText()).getText().toString().replace(" ", "");
            apiKey = Objects.requireNonNull(textInputLayoutRegisterApiKey.getEditText()).getText().toString().replace(" ", "");
            apiSecret = Objects.requireNonNull(textInputLayoutRegisterApiSecret.getEditText()).getText().toString().replace(" ", "");
            password = Objects.requireNonNull(textInputLayoutRegisterPassword.getEditText()).getText().toString().replace(" ", "");

            if (name.isEmpty()) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_name));
            } else if (userId.isEmpty()) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_userId));
            } else if (userId.length() < 6) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_userId_length));
            } else if (apiKey.isEmpty()) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_appKey));
            } else if (apiSecret.isEmpty()) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_appSecret));
            } else if (password.length() < 8) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_password_length));
            } else if (!isValidPassword(password)) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_password_length));
            } else {
                registerUser();
            }
        } else if (source.equals("LOGIN")) {
            userId = Objects.requireNonNull(textInputLayoutLoginUserId.getEditText()).getText().toString().replace(" ", "");
            password = Objects.requireNonNull(textInputLayoutLoginPassword.getEditText()).getText().toString().replace(" ", "");

            if (userId.isEmpty()) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_userId));
            } else if (userId.length() < 6) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_userId_length));
            } else if (password.length() < 8) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_password_length));
            } else if (!isValidPassword(password)) {
                utilities.showToast(getApplicationContext(), getString(R.string.common_check_password_length));
            } else {
                loginUser();
            }
        }
    }

    /**
     * The lookaheads scan the whole string without consuming it, and .{4,} then requires at least
     * four characters, which the callers' eight-character check already exceeds. For example,
     * "Abcdef1!" matches, "abcdef1!" fails because it has no uppercase letter, and "Abcdefg!"
     * fails because it has no digit. The uppercase test covers ASCII A to Z only.
     */
    private static boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;

        // At least one Upper Case character, one number, one special character and no whitespace
        final String passwordPattern = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";
        // The pattern is compiled again on every call, and matches() requires the whole string to
        // fit the pattern, not just a substring.
        pattern = Pattern.compile(passwordPattern);
        matcher = pattern.matcher(password);

        return matcher.matches();
    }

    /**
     * Sets process first, then builds a form POST whose callbacks run later, after the server
     * replies. Success marks the user as registered and logged in, stores the user id and opens
     * MainActivity. Each failure path (an error flag other than "false", a JSON parse error or a
     * Volley error) resets both flags to no and the stored user id to NA.
     */
    private void registerUser() {
        process = "register_user";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.shop.example/numisma/profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJsonObject = new JSONObject(response);

                    // getString coerces a JSON boolean false to the text "false", so both a
                    // boolean and a string value pass this test. A missing "error" key throws and
                    // ends in the catch block.
                    if (responseJsonObject.getString("error").equals("false")) {
                        // Registration Successful
                        // 1. Display Toast
                        utilities.showToast(getApplicationContext(), getString(R.string.common_registration_successful));

                        // 2. Set User Registered & Logged In
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_registered), getString(R.string.string_constant_yes));
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in), getString(R.string.string_constant_yes));
                        // The stored id is the space-stripped value that validateInputs kept in
                        // the field, not the raw text typed into the form.
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id), userId);

                        // 3. Load MainActivity
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);
                    } else {
                        // Registration Failed
                        // 1. Display Toast
                        String apiResponseErrorMessage = responseJsonObject.getString("message");
                        if (!apiResponseErrorMessage.isEmpty()) {
                            utilities.showToast(getApplicationContext(), apiResponseErrorMessage);
                        } else {
                            utilities.showToast(getApplicationContext(), getString(R.string.common_registration_failed));
                        }
                        utilities.showToast(getApplicationContext(), getString(R.string.common_registration_failed));

                        // 2. Reset User Registered & Logged In
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_registered), getString(R.string.string_constant_no));
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in), getString(R.string.string_constant_no));
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id), getString(R.string.string_constant_na));
                    }
                } catch (JSONException e) {
                    // This catch also covers a response body that is not JSON at all, such as an
                    // HTML error page.
                    utilities.showToast(getApplicationContext(), "JSON Exception");
                    utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_registered), getString(R.string.string_constant_no));
                    utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in), getString(R.string.string_constant_no));
                    utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id), getString(R.string.string_constant_na));
                    Log.d(TAG, "onResponse: REGISTER - " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Volley calls this for network failures, timeouts and non-success HTTP statuses;
                // the toast appends Volley's message, which may be null.
                utilities.showToast(getApplicationContext(), "Volley Exception in getLoginUrl. Error is " + e.getMessage());
                utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_registered), getString(R.string.string_constant_no));
                utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in), getString(R.string.string_constant_no));
                utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id), getString(R.string.string_constant_na));
                Log.d(TAG, "onResponse: REGISTER - " + e);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("process", process);
                params.put("name", name);
                params.put("userId", userId);
                params.put("apiKey", apiKey);
                params.put("apiSecret", apiSecret);
                params.put("password", password);

                return params;
            }
        };

        // Queuing hands the request to NetworkRequestHandler and returns immediately; the result
        // arrives later through the listeners above.
        NetworkRequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Unlike registerUser, it sends only process, userId and password, and on failure it clears
     * just the logged-in flag and the user id. Because the registered flag is left as it was, a
     * registered user whose login fails sees the login panel again on the next launch.
     */
    private void loginUser() {
        process = "login_user";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.shop.example/numisma/profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJsonObject = new JSONObject(response);

                    // Success stores the same three preference values as a successful
                    // registration, so onCreate afterwards takes its MainActivity branch.
                    if (responseJsonObject.getString("error").equals("false")) {
                        // Login Successful
                        // 1. Display Toast
                        utilities.showToast(getApplicationContext(), getString(R.string.common_login_successful));

                        // 2. Set User Registered & Logged In
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_registered), getString(R.string.string_constant_yes));
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in), getString(R.string.string_constant_yes));
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id), userId);

                        // 3. Load MainActivity
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);
                    } else {
                        // Login Failed
                        // 1. Display Toast
                        String apiResponseErrorMessage = responseJsonObject.getString("message");
                        if (!apiResponseErrorMessage.isEmpty()) {
                            utilities.showToast(getApplicationContext(), apiResponseErrorMessage);
                        } else {
                            utilities.showToast(getApplicationContext(), getString(R.string.common_login_failed));
                        }
                        utilities.showToast(getApplicationContext(), getString(R.string.common_login_failed));

                        // 2. Reset User Logged In
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in), getString(R.string.string_constant_no));
                        utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id), getString(R.string.string_constant_na));
                    }
                } catch (JSONException e) {
                    utilities.showToast(getApplicationContext(), "JSON Exception");
                    utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in), getString(R.string.string_constant_no));
                    utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id), getString(R.string.string_constant_na));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // A network or HTTP failure also clears the login state, so no stale user id is
                // left in preferences.
                utilities.showToast(getApplicationContext(), "Volley Exception in getLoginUrl. Error is " + e.getMessage());
                utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_user_logged_in), getString(R.string.string_constant_no));
                utilities.setSharedPrefValue(getApplicationContext(), getString(R.string.sharedPref_string_logged_in_user_id), getString(R.string.string_constant_na));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the three values that the login operation needs are placed in the POST
                // body.
                Map<String, String> params = new HashMap<>();

                params.put("process", process);
                params.put("userId", userId);
                params.put("password", password);

                return params;
            }
        };

        NetworkRequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * From the register or login panel, Back returns to the info panel instead of leaving the
     * activity. From the info panel, or when all panels are hidden, it falls through to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (constraintLayoutRegister.getVisibility() == View.VISIBLE || constraintLayoutLogin.getVisibility() == View.VISIBLE) {
            constraintLayoutInfo.setVisibility(View.VISIBLE);
            constraintLayoutRegister.setVisibility(View.INVISIBLE);
            constraintLayoutLogin.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
