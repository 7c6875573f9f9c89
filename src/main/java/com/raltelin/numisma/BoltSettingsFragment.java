/*
 * Shows and edits the NM_BOLT trading settings. onCreateView reads the NM_BOLT rows of the local
 * CONFIGS table into the cfg_ fields, fills the radio groups, sliders and time labels from them,
 * and wires listeners that write each user change back into those same fields. The cfg_ fields are
 * the state shared by the UI and the save path. saveConfigs posts them to the profile endpoint
 * and, on a success reply, replaces the local CONFIGS table with the server's list. The trade
 * window times go through showTimePicker, which clamps them to 09:15–15:25.
 */
package com.raltelin.numisma;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.slider.Slider;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoltSettingsFragment extends Fragment {
    View rootView;
    SQLiteOpenHelper dbHandler;
    SQLiteDatabase localDataBase;
    RadioGroup radioGroupExpiryType;
    RadioButton radioButtonWeekly, radioButtonMonthly;
    RadioGroup radioGroupExitStrategy;
    RadioButton radioButtonProfit, radioButtonTrailingSL;
    TextView textViewProfitPercentage, textViewSLPercentage, textViewCEPESpread, textViewMaxTrades, textViewNoOfLots;
    TextView textViewTradeWindowOpen, textViewTradeWindowClose;
    ImageView imageViewTradeWindowOpen, imageViewTradeWindowClose;
    Slider sliderProfitPercentage, sliderSLPercentage, sliderCEPESpread, sliderMaxTrades, sliderNoOfLots;
    Button buttonPause, buttonSave;
    /**
     * Sent as the "process" form parameter. saveConfigs sets it to save_configs before queueing
     * the request, so getParams reads that value.
     */
    String process = "NA";
    String TAG = "DEBUG";
    Utilities utilities = new Utilities();
    Cursor cursor = null;
    /**
     * Working copy of each numeric setting. If the table has no row for a name, its 0 stays, and
     * both the slider and the POST use it.
     */
    int cfg_profitPercentage = 0, cfg_stopLossPercentage = 0, cfg_cePeSpread = 0, cfg_maxTrades = 0, cfg_noOfLots = 0;
    /**
     * "NA" stays when a row is missing. An expiry of "NA" leaves neither expiry button checked,
     * and an exit strategy of "NA" skips both branches of the profit block below.
     */
    String cfg_expiryType = "NA", cfg_tradeWindowOpen = "NA", cfg_tradeWindowClose = "NA", cfg_exitStrategy = "NA";

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_bolt, container, false);

        // Get data from SQLite for configs
        dbHandler = new DBHandler(rootView.getContext());

        try {
            localDataBase = dbHandler.getReadableDatabase();
            // Selects all five data columns of the rows whose CONFIG_TYPE is NM_BOLT. Rows of
            // other types are not read.
            cursor = localDataBase.query(
                    "CONFIGS",
                    new String[]{"USER_ID", "STATUS", "CONFIG_TYPE", "CONFIG_NAME", "CONFIG_VALUE"},
                    "CONFIG_TYPE = ? ",
                    new String[]{"NM_BOLT"},
                    null, null, null);
            ArrayList<ConfigClass> configClassesList = new ArrayList<>();

            // Loop through all configs
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    configClassesList.add(new ConfigClass(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4)
                    ));

                    // Each row sets at most one field, matched on CONFIG_NAME (column 3). If a
                    // name appears in two rows, the later row read wins.
                    if (cursor.getString(3).equals("EXPIRY_TYPE"))
                        cfg_expiryType = cursor.getString(4);
                    if (cursor.getString(3).equals("PROFIT_PERCENTAGE"))
                        cfg_profitPercentage = cursor.getInt(4);
                    if (cursor.getString(3).equals("SL_PERCENTAGE"))
                        cfg_stopLossPercentage = cursor.getInt(4);
                    if (cursor.getString(3).equals("CE_POSITION_SPREAD"))
                        cfg_cePeSpread = cursor.getInt(4);
                    if (cursor.getString(3).equals("MAX_TRADES"))
                        cfg_maxTrades = cursor.getInt(4);
                    if (cursor.getString(3).equals("NO_OF_LOTS"))
                        cfg_noOfLots = cursor.getInt(4);
                    if (cursor.getString(3).equals("TRADE_WINDOW_OPEN"))
                        cfg_tradeWindowOpen = cursor.getString(4);
                    if (cursor.getString(3).equals("TRADE_WINDOW_CLOSE"))
                        cfg_tradeWindowClose = cursor.getString(4);
                    if (cursor.getString(3).equals("EXIT_STRATEGY"))
                        cfg_exitStrategy = cursor.getString(4);
                } while (cursor.moveToNext());
            }

            if (cursor == null)
                throw new AssertionError();
            cursor.close();
            localDataBase.close();

        } catch (SQLException sqlException) {
            // Only SQLException is caught. The UI is still built, using whatever cfg_ fields were
            // set before the failure.
            localDataBase.close();
        }

        // Assign UI elements
        radioGroupExpiryType = rootView.findViewById(R.id.fragment_settings_bolt_radiogroup_expiry_type);
        // The view lookups come after the database read because the read only fills fields, while
        // everything below needs both the views and the loaded values.
        radioButtonWeekly = rootView.findViewById(R.id.fragment_settings_bolt_radiobutton_weekly);
        radioButtonMonthly = rootView.findViewById(R.id.fragment_settings_bolt_radiobutton_monthly);

        radioGroupExitStrategy = rootView.findViewById(R.id.fragment_settings_bolt_radiogroup_exitStrategy);
        radioButtonProfit = rootView.findViewById(R.id.fragment_settings_bolt_radiobutton_profit);
        radioButtonTrailingSL = rootView.findViewById(R.id.fragment_settings_bolt_radiobutton_trailingSL);

        textViewProfitPercentage = rootView.findViewById(R.id.fragment_settings_bolt_textView_profit);
        sliderProfitPercentage = rootView.findViewById(R.id.fragment_settings_bolt_slider_profit);
        textViewSLPercentage = rootView.findViewById(R.id.fragment_settings_bolt_textView_sl);
        sliderSLPercentage = rootView.findViewById(R.id.fragment_settings_bolt_slider_sl);
        textViewCEPESpread = rootView.findViewById(R.id.fragment_settings_bolt_textView_spread);
        sliderCEPESpread = rootView.findViewById(R.id.fragment_settings_bolt_slider_spread);
        textViewMaxTrades = rootView.findViewById(R.id.fragment_settings_bolt_textView_trades);
        sliderMaxTrades = rootView.findViewById(R.id.fragment_settings_bolt_slider_trades);
        textViewNoOfLots = rootView.findViewById(R.id.fragment_settings_bolt_textView_lots);
        sliderNoOfLots = rootView.findViewById(R.id.fragment_settings_bolt_slider_lots);

        textViewTradeWindowOpen = rootView.findViewById(R.id.fragment_settings_bolt_textView_tradeWindowOpen);
        imageViewTradeWindowOpen = rootView.findViewById(R.id.fragment_settings_bolt_imageView_tradeWindowOpen);
        textViewTradeWindowClose = rootView.findViewById(R.id.fragment_settings_bolt_textView_tradeWindowClose);
        imageViewTradeWindowClose = rootView.findViewById(R.id.fragment_settings_bolt_imageView_tradeWindowClose);

        buttonPause = rootView.findViewById(R.id.fragment_settings_bolt_button_pause);
        buttonSave = rootView.findViewById(R.id.fragment_settings_bolt_button_save);

        // Update UI elements
        if (cfg_expiryType.equals("WEEKLY")) {
            radioGroupExpiryType.check(R.id.fragment_settings_bolt_radiobutton_weekly);
        } else if (cfg_expiryType.equals("MONTHLY")) {
            radioGroupExpiryType.check(R.id.fragment_settings_bolt_radiobutton_monthly);
        }

        // The checked state mirrors the stored strings exactly. A value other than the two
        // expected ones leaves the group unchecked.
        if (cfg_exitStrategy.equals("PROFIT")) {
            radioGroupExitStrategy.check(R.id.fragment_settings_bolt_radiobutton_profit);
        } else if (cfg_exitStrategy.equals("TRAILING_SL")) {
            radioGroupExitStrategy.check(R.id.fragment_settings_bolt_radiobutton_trailingSL);
        }

        // In profit mode the slider is live and shows the stored percentage. In trailing-SL mode
        // the slider and both strategy buttons are disabled and the slider shows a fixed 10. The
        // slider listeners are attached further down, so none of these setValue calls change the
        // cfg_ fields; cfg_profitPercentage keeps its loaded value.
        if (cfg_exitStrategy.equals("PROFIT")) {
            radioButtonProfit.setEnabled(true);
            radioButtonTrailingSL.setEnabled(true);
            sliderProfitPercentage.setValue(cfg_profitPercentage);
            sliderProfitPercentage.setEnabled(true);
            textViewProfitPercentage.setText(String.format("Profit%% (%s)", cfg_profitPercentage));
        } else if (cfg_exitStrategy.equals("TRAILING_SL")) {
            radioButtonProfit.setEnabled(false);
            radioButtonTrailingSL.setEnabled(false);
            sliderProfitPercentage.setValue(10);
            sliderProfitPercentage.setEnabled(false);
            textViewProfitPercentage.setText(String.format("Profit%% (%s)", 10));
        }

        // The remaining sliders and labels take the loaded values directly, whatever the exit
        // strategy.
        sliderSLPercentage.setValue(cfg_stopLossPercentage);
        textViewSLPercentage.setText(String.format("StopLoss%% (%s)", cfg_stopLossPercentage));

        sliderCEPESpread.setValue(cfg_cePeSpread);
        textViewCEPESpread.setText(String.format("CE/PE spread (%s)", cfg_cePeSpread));

        sliderMaxTrades.setValue(cfg_maxTrades);
        textViewMaxTrades.setText(String.format("Max trades (%s)", cfg_maxTrades));

        sliderNoOfLots.setValue(cfg_noOfLots);
        textViewNoOfLots.setText(String.format("Lots per trade (%s)", cfg_noOfLots));

        // Times are shown as stored, for example "09:15:00", or "NA" when no row exists.
        textViewTradeWindowOpen.setText(cfg_tradeWindowOpen);

        textViewTradeWindowClose.setText(cfg_tradeWindowClose);

        // Pause is disabled and gets no listener in this fragment.
        buttonPause.setEnabled(false);

        radioGroupExpiryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                // Maps the checked button id back to the stored string. Any other id leaves
                // cfg_expiryType as it was.
                if (selectedId == R.id.fragment_settings_bolt_radiobutton_weekly) {
                    radioGroupExpiryType.check(R.id.fragment_settings_bolt_radiobutton_weekly);
                    cfg_expiryType = "WEEKLY";
                } else if (selectedId == R.id.fragment_settings_bolt_radiobutton_monthly) {
                    radioGroupExpiryType.check(R.id.fragment_settings_bolt_radiobutton_monthly);
                    cfg_expiryType = "MONTHLY";
                }
            }
        });

        radioGroupExitStrategy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                // Only cfg_exitStrategy changes here. The enabled state of the profit slider, set
                // at load time, is not recomputed when the user picks a different strategy.
                if (selectedId == R.id.fragment_settings_bolt_radiobutton_profit) {
                    cfg_exitStrategy = "PROFIT";
                } else if (selectedId == R.id.fragment_settings_bolt_radiobutton_trailingSL) {
                    cfg_exitStrategy = "TRAILING_SL";
                }
            }
        });

        sliderProfitPercentage.addOnChangeListener(new Slider.OnChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onValueChange(@NonNull Slider slider, float progress, boolean fromUser) {
                // The slider reports a float, and rounding gives the stored int: for example 12.6
                // becomes 13. The label shows the same number that will be posted.
                cfg_profitPercentage = Math.round(progress);
                textViewProfitPercentage.setText(String.format("Profit%% (%s)", cfg_profitPercentage));
            }
        });

        sliderSLPercentage.addOnChangeListener(new Slider.OnChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onValueChange(@NonNull Slider slider, float progress, boolean fromUser) {
                cfg_stopLossPercentage = Math.round(progress);
                textViewSLPercentage.setText(String.format("StopLoss%% (%s)", cfg_stopLossPercentage));
            }
        });

        sliderCEPESpread.addOnChangeListener(new Slider.OnChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onValueChange(@NonNull Slider slider, float progress, boolean fromUser) {
                // Same pattern as the profit slider: rounded value into the field, then the label
                // text.
                cfg_cePeSpread = Math.round(progress);
                textViewCEPESpread.setText(String.format("CE/PE spread (%s)", cfg_cePeSpread));
            }
        });

        sliderMaxTrades.addOnChangeListener(new Slider.OnChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onValueChange(@NonNull Slider slider, float progress, boolean fromUser) {
                cfg_maxTrades = Math.round(progress);
                textViewMaxTrades.setText(String.format("Max trades (%s)", cfg_maxTrades));
            }
        });

        sliderNoOfLots.addOnChangeListener(new Slider.OnChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onValueChange(@NonNull Slider slider, float progress, boolean fromUser) {
                // The lot count is rounded the same way, so 2.4 is saved as 2.
                cfg_noOfLots = Math.round(progress);
                textViewNoOfLots.setText(String.format("Lots per trade (%s)", cfg_noOfLots));
            }
        });

        imageViewTradeWindowOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag tells the picker callback which window field to fill. The label is
                // passed in to receive the formatted time.
                showTimePicker(textViewTradeWindowOpen, "OPEN");
            }
        });

        imageViewTradeWindowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(textViewTradeWindowClose, "CLOSE");
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a second POST while one is pending. Only a failed request enables the
                // button again, so each created view saves once.
                buttonSave.setEnabled(false);
                saveConfigs();
            }
        });

        return rootView;
    }

    /**
     * Opens a 24-hour picker preset to 09:15. On OK it clamps the choice into 09:15:00–15:25:00,
     * then writes the result to the given label and to the window field named by openOrClose.
     * Cancel leaves everything unchanged, since only a positive-button listener is added.
     */
    private void showTimePicker(TextView target, String openOrClose) {
        MaterialTimePicker picker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setHour(9)
                .setMinute(15)
                .setTitleText("Select Time (09:15 - 15:25)")
                .build();

        picker.addOnPositiveButtonClickListener(dialog -> {
            int hour = picker.getHour();
            int minute = picker.getMinute();
            // The picker has no seconds, so every stored time ends in :00.
            int second = 0; // Default seconds

            // VALIDATION & CLAMPING
            // Ensure time is AFTER 09:14:59
            if (hour < 9 || (hour == 9 && minute < 15)) {
                // Anything earlier than the opening bound snaps up to it: for example 08:40
                // becomes 09:15:00.
                hour = 9;
                minute = 15;
                second = 0;
            }
            // Ensure time is BEFORE 15:25:01 (Strictly <= 15:25:00)
            else if (hour > 15 || (hour == 15 && minute > 25)) {
                // Anything past 15:25 snaps down to it: 16:05 or 15:26 becomes 15:25:00. 15:25
                // itself passes unchanged.
                hour = 15;
                minute = 25;
                second = 0;
            }

            // Format for Database/Logic: HH:mm:ss
            String formattedTime = String.format(Locale.US,
                    "%02d:%02d:%02d", hour, minute, second);

            // Update UI
            target.setText(formattedTime);
            // Clears any error indicator on the label once a valid time is set. A tag other than
            // OPEN or CLOSE updates only this label, not the value that is saved.
            target.setError(null);

            // Store validated time
            if (openOrClose.equals("OPEN")) {
                cfg_tradeWindowOpen = formattedTime;
            } else if (openOrClose.equals("CLOSE")) {
                cfg_tradeWindowClose = formattedTime;
            }
        });

        // Shown through the parent fragment manager under the tag "timepicker". The listener above
        // runs later, on OK, after this method has returned.
        picker.show(getParentFragmentManager(), "timepicker");
    }

    /**
     * Builds a form POST of the current NM_BOLT settings, with enabled=YES, and queues it. The
     * reply arrives asynchronously in one of the two listeners below.
     */
    private void saveConfigs() {
        process = "save_configs";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.PROFILE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJsonObject = new JSONObject(response);
                            // Success is the string "false" in the reply's error field. If the
                            // field is missing, getString throws a JSONException, which lands in
                            // the catch below.
                            if (responseJsonObject.getString("error").equals("false")) {
                                utilities.showToast(rootView.getContext(), rootView.getContext().getString(R.string.common_configs_saved));
                                dbHandler = new DBHandler(rootView.getContext());
                                localDataBase = dbHandler.getWritableDatabase();
                                // A null where clause deletes every row, of every config type,
                                // before the server's list is inserted. The local table then
                                // mirrors the reply, and the next onCreateView reads those values.
                                localDataBase.delete("CONFIGS", null, null);
                                JSONArray configJSONArray = responseJsonObject.getJSONArray("response_array_configs");
                                // Every array item must carry all five keys. A missing key throws
                                // and ends the loop at that item.
                                for (int index = 0; index < configJSONArray.length(); index++) {
                                    JSONObject configItem = configJSONArray.getJSONObject(index);
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("USER_ID", configItem.getString("user_id"));
                                    contentValues.put("STATUS", configItem.getString("status"));
                                    contentValues.put("CONFIG_TYPE", configItem.getString("config_type"));
                                    contentValues.put("CONFIG_NAME", configItem.getString("config_name"));
                                    contentValues.put("CONFIG_VALUE", configItem.getString("config_value"));
                                    localDataBase.insert("CONFIGS", null, contentValues);
                                }
                                localDataBase.close();
                            } else {
                                // The server answered but reported an error. Only a toast is
                                // shown, and the local table is left as it was.
                                utilities.showToast(rootView.getContext(), rootView.getContext().getString(R.string.common_configs_error));
                            }
                        } catch (JSONException ex) {
                            utilities.showToast(rootView.getContext(), "JSON Exception - " + ex);
                            Log.d(TAG, "saveConfigs: JSON Exception - " + ex);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network failures and error status codes here, with the error text
                // shown to the user.
                utilities.showToast(rootView.getContext(), "Volley Error - " + error);
                buttonSave.setEnabled(true);
                Log.d(TAG, "saveConfigs: Volley Error - " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the values sent are the
                // cfg_ fields as they stand at send time. userId is read from shared preferences
                // under the logged-in user id key.
                Map<String, String> params = new HashMap<>();
                params.put("process", process);
                params.put("userId", utilities.getSharedPrefValue(rootView.getContext(), rootView.getContext().getString(R.string.sharedPref_string_logged_in_user_id)));
                params.put("processName", "NM_BOLT");
                params.put("enabled", "YES");
                params.put("expiryType", cfg_expiryType);
                params.put("profitPercentage", String.valueOf(cfg_profitPercentage));
                params.put("stopLossPercentage", String.valueOf(cfg_stopLossPercentage));
                params.put("cePESpread", String.valueOf(cfg_cePeSpread));
                params.put("maxTrades", String.valueOf(cfg_maxTrades));
                params.put("noOfLots", String.valueOf(cfg_noOfLots));
                params.put("tradeWindowOpen", String.valueOf(cfg_tradeWindowOpen));
                params.put("tradeWindowClose", String.valueOf(cfg_tradeWindowClose));
                params.put("exitStrategy", cfg_exitStrategy);
                return params;
            }
        };
        // Hands the request to the shared queue from NetworkRequestHandler, which sends it off the
        // UI thread.
        NetworkRequestHandler.getInstance(rootView.getContext()).addToRequestQueue(stringRequest);
    }
}
