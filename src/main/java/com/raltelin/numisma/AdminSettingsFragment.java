/*
 * Shows an admin status screen that polls the server every ten seconds for the latest log entries
 * of two engines, shows each entry's time and details, and pulses a heartbeat icon while an entry
 * is under a minute old. Only the user whose stored login id matches a fixed literal sees the
 * status panel; everyone else sees a message, though polling runs either way. onCreateView wires
 * the views and animators and builds the polling runnable, onResume starts it, and onPause stops
 * it and halts both pulses. Each poll feeds getHeartbeat's JSON to fetchHeartbeat, which calls
 * checkHeartbeatStatus per engine; that check also sets whether the Relaunch button is enabled.
 * onClickRelaunch posts a relaunch request and re-enables the button only on failure.
 */
package com.raltelin.numisma;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminSettingsFragment extends Fragment {
    /**
     * Delay in milliseconds between the end of one heartbeatRunnable run and the start of the
     * next; it is not a timeout on the request itself.
     */
    private static final int REFRESH_INTERVAL = 10000; // 10 seconds
    TextView textViewNonAdmin;
    ConstraintLayout constraintLayoutAdmin;
    ImageView imageViewEdge, imageViewBlade;
    TextView textViewEdgeDate, textViewEdgeLog;
    TextView textViewBladeDate, textViewBladeLog;
    View view;
    Button buttonRelaunch;
    Utilities utilities = new Utilities();
    /**
     * Built in onCreateView by setupAutoRefresh and posted or removed in onResume and onPause; the
     * fragment lifecycle runs onCreateView first, so it is set before the first post.
     */
    private Runnable heartbeatRunnable;
    ObjectAnimator objectAnimatorEdgeScaleUpX, objectAnimatorEdgeScaleDownX;
    ObjectAnimator objectAnimatorEdgeScaleUpY, objectAnimatorEdgeScaleDownY;
    /**
     * Pulses the edge icon; started on a LIVE reading, cancelled on a STALE reading and in
     * onPause.
     */
    AnimatorSet animatorSetEdge = new AnimatorSet();
    ObjectAnimator objectAnimatorBladeScaleUpX, objectAnimatorBladeScaleDownX;
    ObjectAnimator objectAnimatorBladeScaleUpY, objectAnimatorBladeScaleDownY;
    AnimatorSet animatorSetBlade = new AnimatorSet();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; view updates in the runnable rely on that being the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Reset at the start of each successful response and set by any STALE result, so one stale
     * engine in a response stops a later LIVE engine from disabling Relaunch.
     */
    private boolean staleHeartbeatSeen = false;

    public AdminSettingsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings_admin, container, false);
        textViewNonAdmin = view.findViewById(R.id.fragment_settings_admin_textView_nonAdmin);
        constraintLayoutAdmin = view.findViewById(R.id.fragment_settings_admin_constraintLayout_admin);

        textViewEdgeDate = view.findViewById(R.id.fragment_settings_admin_textView_edge_logTime);
        textViewEdgeLog = view.findViewById(R.id.fragment_settings_admin_textView_edge_log);
        imageViewEdge = view.findViewById(R.id.fragment_settings_admin_imageView_edge_heartbeat);

        textViewBladeDate = view.findViewById(R.id.fragment_settings_admin_textView_blade_logTime);
        textViewBladeLog = view.findViewById(R.id.fragment_settings_admin_textView_blade_log);
        imageViewBlade = view.findViewById(R.id.fragment_settings_admin_imageView_blade_heartbeat);

        buttonRelaunch = view.findViewById(R.id.fragment_settings_admin_button_relaunch);

        // The result is compared with equals directly, so this relies on getSharedPrefValue never
        // returning null.
        String loggedInUserId = utilities.getSharedPrefValue(view.getContext(), getString(R.string.sharedPref_string_logged_in_user_id));

        // Check if the logged-in user is an administrator
        if (loggedInUserId.equals("3LCVP4")) {
            // If it's the administrator, display the appropriate UI elements
            textViewNonAdmin.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE, so both views keep their layout space whichever one is
            // shown.
            constraintLayoutAdmin.setVisibility(View.VISIBLE);
        } else {
            // If it's not the administrator, display the non-admin view or a restricted message
            textViewNonAdmin.setVisibility(View.VISIBLE);
            constraintLayoutAdmin.setVisibility(View.INVISIBLE);
        }

        // The button starts in whatever state the layout gives it; the first heartbeat response
        // then enables or disables it via checkHeartbeatStatus.
        buttonRelaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRelaunch();
            }
        });

        // Initialize NM Edge animation
        objectAnimatorEdgeScaleUpX = ObjectAnimator.ofFloat(imageViewEdge, "scaleX", 1.0f, 1.5f);
        // Infinite repeat with REVERSE makes the grow animator run 1.0 to 1.5 and back for as long
        // as the set runs, one second each way.
        objectAnimatorEdgeScaleUpX.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorEdgeScaleUpX.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimatorEdgeScaleUpX.setDuration(1000);

        objectAnimatorEdgeScaleUpY = ObjectAnimator.ofFloat(imageViewEdge, "scaleY", 1.0f, 1.5f);
        objectAnimatorEdgeScaleUpY.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorEdgeScaleUpY.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimatorEdgeScaleUpY.setDuration(1000);

        objectAnimatorEdgeScaleDownX = ObjectAnimator.ofFloat(imageViewEdge, "scaleX", 1.5f, 1.0f);
        objectAnimatorEdgeScaleDownX.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorEdgeScaleDownX.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimatorEdgeScaleDownX.setDuration(500);

        objectAnimatorEdgeScaleDownY = ObjectAnimator.ofFloat(imageViewEdge, "scaleY", 1.5f, 1.0f);
        objectAnimatorEdgeScaleDownY.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorEdgeScaleDownY.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimatorEdgeScaleDownY.setDuration(500);

        // Pairing X and Y scale animators with play().with() keeps the icon's proportions while it
        // pulses.
        animatorSetEdge.play(objectAnimatorEdgeScaleUpX).with(objectAnimatorEdgeScaleUpY);
        // The shrink pair is ordered after the grow X animator inside the set, and both pairs
        // target the same scale properties of the edge icon.
        animatorSetEdge.play(objectAnimatorEdgeScaleDownX).with(objectAnimatorEdgeScaleDownY).after(objectAnimatorEdgeScaleUpX);
        animatorSetEdge.setInterpolator(new AccelerateDecelerateInterpolator());

        // Initialize NM Blade animation
        objectAnimatorBladeScaleUpX = ObjectAnimator.ofFloat(imageViewBlade, "scaleX", 1.0f, 1.5f);
        objectAnimatorBladeScaleUpX.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorBladeScaleUpX.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimatorBladeScaleUpX.setDuration(1000);

        objectAnimatorBladeScaleUpY = ObjectAnimator.ofFloat(imageViewBlade, "scaleY", 1.0f, 1.5f);
        objectAnimatorBladeScaleUpY.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorBladeScaleUpY.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimatorBladeScaleUpY.setDuration(1000);

        objectAnimatorBladeScaleDownX = ObjectAnimator.ofFloat(imageViewBlade, "scaleX", 1.5f, 1.0f);
        objectAnimatorBladeScaleDownX.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorBladeScaleDownX.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimatorBladeScaleDownX.setDuration(500);

        objectAnimatorBladeScaleDownY = ObjectAnimator.ofFloat(imageViewBlade, "scaleY", 1.5f, 1.0f);
        objectAnimatorBladeScaleDownY.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorBladeScaleDownY.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimatorBladeScaleDownY.setDuration(500);

        // Same pulse setup as the edge icon, built from separate animators so each engine's pulse
        // can be started and cancelled on its own.
        animatorSetBlade.play(objectAnimatorBladeScaleUpX).with(objectAnimatorBladeScaleUpY);
        animatorSetBlade.play(objectAnimatorBladeScaleDownX).with(objectAnimatorBladeScaleDownY).after(objectAnimatorBladeScaleUpX);
        animatorSetBlade.setInterpolator(new AccelerateDecelerateInterpolator());

        // Set up auto-refresh
        setupAutoRefresh(loggedInUserId);

        return view;
    }

    /**
     * Only creates the runnable; nothing runs until onResume posts it.
     */
    private void setupAutoRefresh(String userId) {
        heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                // The request is asynchronous, so the next run is scheduled ten seconds after the
                // request is queued, not after its response arrives; a slow response can overlap
                // the next poll.
                fetchHeartbeat(userId);
                // Schedule the next refresh
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        };
    }

    private void fetchHeartbeat(String userId) {
        // Both callbacks run later, possibly after the fragment is detached, which is why each
        // checks isAdded before touching views or calling requireContext.
        getHeartbeat(userId, new HeartbeatCallback() {
            @Override
            public void onSuccess(JSONObject heartbeatJsonObject) {
                // Ensure the fragment is still attached to its Activity
                if (!isAdded()) {
                    return;
                }

                // Must happen before either engine is checked, so the Relaunch decision reflects
                // only this response and not earlier polls.
                staleHeartbeatSeen = false;
                try {
                    // Check the type of the 'nm_edge' object
                    Object nmEdgeObject = heartbeatJsonObject.opt("nm_edge");
                    // Check the type of the 'nm_blade' object
                    Object nmBladeObject = heartbeatJsonObject.opt("nm_blade");

                    // Scenario 1: The server sent a JSON ARRAY for 'nm_edge'
                    if (nmEdgeObject instanceof JSONArray) {
                        // An empty array skips the engine entirely, leaving its last shown time,
                        // log, icon and pulse as they were.
                        JSONArray nmEdgeArray = (JSONArray) nmEdgeObject;
                        // Now you can safely check the length of the array
                        if (nmEdgeArray.length() > 0) {
                            // Get the first (and likely only) object from the array
                            JSONObject nmEdge = nmEdgeArray.getJSONObject(0);

                            // optString falls back to NA when the key is absent, and NA then makes
                            // checkHeartbeatStatus return NA without parsing.
                            textViewEdgeDate.setText(nmEdge.optString("created_datetime", "NA"));
                            textViewEdgeLog.setText(nmEdge.optString("details", "NA"));

                            // checkHeartbeatStatus runs again in the else-if below when the first
                            // result is not LIVE; every call may change the Relaunch button, and
                            // each call reads the clock afresh.
                            if (checkHeartbeatStatus(nmEdge.optString("created_datetime", "NA")).equals("LIVE")) {
                                imageViewEdge.setImageResource(R.drawable.ic_heartbeat_green_circle);
                                animatorSetEdge.start();
                            } else if (checkHeartbeatStatus(nmEdge.optString("created_datetime", "NA")).equals("STALE")) {
                                imageViewEdge.setImageResource(R.drawable.ic_heartbeat_grey_circle);
                                animatorSetEdge.cancel();
                            } else {
                                // On NA the icon turns grey but the pulse is not cancelled, so an
                                // animation started by an earlier LIVE reading keeps running.
                                imageViewEdge.setImageResource(R.drawable.ic_heartbeat_grey_circle);
                            }
                        }
                    }
                    // Scenario 2: The server sent a single JSON OBJECT for 'nm_edge'
                    else if (nmEdgeObject instanceof JSONObject) {
                        // Directly use the object
                        JSONObject nmEdge = (JSONObject) nmEdgeObject;

                        // A value that is neither array nor object, or a missing key, matches
                        // neither branch and leaves the edge views unchanged.
                        textViewEdgeDate.setText(nmEdge.optString("created_datetime", "NA"));
                        textViewEdgeLog.setText(nmEdge.optString("details", "NA"));

                        if (checkHeartbeatStatus(nmEdge.optString("created_datetime", "NA")).equals("LIVE")) {
                            imageViewEdge.setImageResource(R.drawable.ic_heartbeat_green_circle);
                            animatorSetEdge.start();
                        } else if (checkHeartbeatStatus(nmEdge.optString("created_datetime", "NA")).equals("STALE")) {
                            imageViewEdge.setImageResource(R.drawable.ic_heartbeat_grey_circle);
                            animatorSetEdge.cancel();
                        } else {
                            imageViewEdge.setImageResource(R.drawable.ic_heartbeat_grey_circle);
                        }
                    }

                    // Scenario 1: The server sent a JSON ARRAY for 'nm_blade'
                    if (nmBladeObject instanceof JSONArray) {
                        // Edge is always handled before blade, so a stale edge keeps Relaunch
                        // enabled even when blade is LIVE; with edge LIVE and blade STALE the
                        // button is first disabled, then enabled again.
                        JSONArray nmBladeArray = (JSONArray) nmBladeObject;
                        // Now you can safely check the length of the array
                        if (nmBladeArray.length() > 0) {
                            // Get the first (and likely only) object from the array
                            JSONObject nmBlade = nmBladeArray.getJSONObject(0);
                            
                            textViewBladeDate.setText(nmBlade.optString("created_datetime", "NA"));
                            textViewBladeLog.setText(nmBlade.optString("details", "NA"));

                            if (checkHeartbeatStatus(nmBlade.optString("created_datetime", "NA")).equals("LIVE")) {
                                imageViewBlade.setImageResource(R.drawable.ic_heartbeat_green_circle);
                                animatorSetBlade.start();
                            } else if (checkHeartbeatStatus(nmBlade.optString("created_datetime", "NA")).equals("STALE")) {
                                imageViewBlade.setImageResource(R.drawable.ic_heartbeat_grey_circle);
                                animatorSetBlade.cancel();
                            } else {
                                imageViewBlade.setImageResource(R.drawable.ic_heartbeat_grey_circle);
                            }
                        }
                    }
                    // Scenario 2: The server sent a single JSON OBJECT for 'nm_blade'
                    else if (nmBladeObject instanceof JSONObject) {
                        // Directly use the object
                        JSONObject nmBlade = (JSONObject) nmBladeObject;

                        // Reached only when no earlier step in the try threw; a non-object first
                        // element in either array throws, and the catch below then skips the rest
                        // of the update.
                        textViewBladeDate.setText(nmBlade.optString("created_datetime", "NA"));
                        textViewBladeLog.setText(nmBlade.optString("details", "NA"));

                        if (checkHeartbeatStatus(nmBlade.optString("created_datetime", "NA")).equals("LIVE")) {
                            imageViewBlade.setImageResource(R.drawable.ic_heartbeat_green_circle);
                            animatorSetBlade.start();
                        } else if (checkHeartbeatStatus(nmBlade.optString("created_datetime", "NA")).equals("STALE")) {
                            imageViewBlade.setImageResource(R.drawable.ic_heartbeat_grey_circle);
                            animatorSetBlade.cancel();
                        } else {
                            imageViewBlade.setImageResource(R.drawable.ic_heartbeat_grey_circle);
                        }
                    }
                } catch (JSONException e) {
                    // requireContext is reached only after the isAdded check at the top of
                    // onSuccess, so it does not throw here.
                    utilities.showToast(requireContext(), e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Ensure the fragment is still attached to its Activity
                if (!isAdded()) {
                    return;
                }
                // errorMessage comes from getHeartbeat and starts with either Server error, JSON
                // Exception or Volley Exception, showing where the failure happened.
                utilities.showToast(requireContext(), errorMessage);
            }
        });
    }

    /**
     * Starts the periodic heartbeat check when the fragment becomes visible.
     */
    @Override
    public void onResume() {
        // Posting at once gives an immediate first poll; the runnable then reschedules itself.
        super.onResume();
        // Start the runnable immediately and then schedule it to run periodically.
        handler.post(heartbeatRunnable);
    }

    /**
     * Stops the periodic heartbeat check when the fragment is no longer visible
     * or is in the process of being destroyed.
     */
    @Override
    public void onPause() {
        // Removing the runnable stops the chain of self-posts, and a later onResume starts a fresh
        // chain. A request already queued can still answer afterwards, which the isAdded checks
        // handle.
        super.onPause();
        // Remove the runnable to prevent it from running while the fragment is not active.
        handler.removeCallbacks(heartbeatRunnable);
        // Cancelling both sets stops infinite animators from running while the screen is not
        // shown.
        animatorSetEdge.cancel();
        animatorSetBlade.cancel();
    }

    /**
     * Lets getHeartbeat report results without touching the views itself; the fragment supplies
     * the view logic in fetchHeartbeat.
     */
    public interface HeartbeatCallback {
        void onSuccess(JSONObject heartbeatJsonObject);
        void onError(String errorMessage);
    }

    /**
     * Sends a form POST with process get_heartbeat and the given userId through the shared request
     * queue; the result arrives later on one of the callback's two methods.
     */
    public void getHeartbeat(String userId, final HeartbeatCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-server.example/numisma/profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject heartbeatJsonObject = new JSONObject(response);
                    // getString throws when the error key is missing, which routes the response to
                    // the JSON exception message instead of either branch below.
                    String error = heartbeatJsonObject.getString("error");

                    // Success needs error to read exactly false; any other value, such as true,
                    // counts as a server error.
                    if (error.equals("false")) {
                        // On success, call the success callback with the heartbeat data
                        callback.onSuccess(heartbeatJsonObject);
                    } else {
                        // On server error, call the error callback with a clear message.
                        String serverMessage = heartbeatJsonObject.optString("message", "Unknown error from server");
                        // A missing message key gives Server error: Unknown error from server.
                        callback.onError("Server error: " + serverMessage);
                    }
                } catch (JSONException e) {
                    // Covers both unparseable bodies and a missing error key; the exception detail
                    // is dropped.
                    callback.onError("JSON Exception in getHeartbeat");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers transport failures and HTTP error statuses reported by the request
                // library; getMessage may be null, which string concatenation turns into the text
                // null.
                callback.onError("Volley Exception in getHeartbeat. Error is " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form-encoded body fields because the request uses POST.
                Map<String, String> params = new HashMap<>();
                params.put("process", "get_heartbeat");
                params.put("userId", userId);
                return params;
            }
        };

        // requireContext throws if the fragment is detached, but this runs from the polling
        // runnable, which onPause removes while the fragment is attached.
        NetworkRequestHandler.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Classifies a log time as LIVE, STALE or NA and, as a side effect, updates the Relaunch
     * button; callers must have buttonRelaunch initialised.
     */
    private String checkHeartbeatStatus(String mLogTime) {
        String heartbeatStatus = "NA";
        try {
            // NA is the placeholder from optString, so it short-circuits without attempting a
            // parse.
            if (!mLogTime.equals("NA")) {
                // The pattern must match the server's timestamp format exactly; the time is read
                // in the device's default time zone, so a server writing another zone shifts every
                // age by the offset.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date createdDate = sdf.parse(mLogTime);

                // Integer division truncates: an entry 60,999 ms old gives 60 seconds and LIVE,
                // while 61,000 ms gives 61 and STALE. A future timestamp gives a negative
                // difference and also counts as LIVE.
                if (createdDate != null) {
                    long createdMillis = createdDate.getTime();
                    long nowMillis = System.currentTimeMillis();

                    // Calculate difference in seconds
                    long diffSeconds = (nowMillis - createdMillis) / 1000;

                    if (diffSeconds <= 60) {
                        heartbeatStatus = "LIVE";
                    } else {
                        heartbeatStatus = "STALE";
                    }
                }
            } else {
                heartbeatStatus = "NA";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including a partly matching string, makes the result NA, which
            // changes neither the button nor the pulse.
            heartbeatStatus = "NA";
        }

        // One stale engine keeps Relaunch enabled, whatever the engines checked after it show.
        if (heartbeatStatus.equals("STALE")) {
            staleHeartbeatSeen = true;
            // Enables the button even if a relaunch just succeeded, so a later stale reading
            // offers Relaunch again.
            buttonRelaunch.setClickable(true);
            buttonRelaunch.setEnabled(true);
        } else if (heartbeatStatus.equals("LIVE") && !staleHeartbeatSeen) {
            // A LIVE engine disables Relaunch only when no stale engine was seen earlier in the
            // same response.
            buttonRelaunch.setClickable(false);
            buttonRelaunch.setEnabled(false);
        }

        return heartbeatStatus;
    }

    /**
     * Posts a relaunch request and sets the button from the reply: disabled on success, enabled on
     * any failure so the user can retry.
     */
    private void onClickRelaunch() {
        // Create and add the Volley request to the queue
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.app-server.example/numisma/profile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // We only need to check for the "error" key
                            JSONObject jsonResponse = new JSONObject(response);
                            // Reads error the same way as getHeartbeat, so a missing key lands in
                            // the JSON exception branch.
                            String errorStatus = jsonResponse.getString("error");

                            if (errorStatus.equals("false")) {
                                // On success: show a toast with a generic message
                                utilities.showToast(view.getContext(), "Processes relaunch successfully.");
                                // Polling can re-enable the button at its next run if
                                // checkHeartbeatStatus finds a STALE entry.
                                buttonRelaunch.setClickable(false);
                                buttonRelaunch.setEnabled(false);
                            } else {
                                // Handle case where server reports an error
                                utilities.showToast(view.getContext(), "Process relaunch failed.");
                                // Keeping the button enabled after a failure is what allows a
                                // retry without waiting for the next poll.
                                buttonRelaunch.setClickable(true);
                                buttonRelaunch.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            // Handle cases where JSON is malformed or a key is missing
                            utilities.showToast(view.getContext(), "JSON exception in process relaunch.");
                            buttonRelaunch.setClickable(true);
                            buttonRelaunch.setEnabled(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        utilities.showToast(view.getContext(), "Volley error in process relaunch.");
                        // These listeners use view.getContext rather than requireContext, so they
                        // rely on the fragment's view field being set when the reply arrives.
                        buttonRelaunch.setClickable(true);
                        buttonRelaunch.setEnabled(true);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("process", "relaunch_processes");
                // The userId sent here is the same fixed literal the admin check compares against,
                // not the logged-in id passed to getHeartbeat.
                params.put("userId", "3LCVP4");
                return params;
            }
        };

        // Use the central request queue handler
        NetworkRequestHandler.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }
}
