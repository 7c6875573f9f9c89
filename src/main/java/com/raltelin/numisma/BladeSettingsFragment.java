/*
 * Shows and edits the NM_BLADE settings. It reads the saved rows from the local CONFIGS table into
 * the cfg_ fields, fills the radio groups, sliders and time labels from them, and then lets
 * listeners write each user change back into the same fields. The cfg_ fields are the shared
 * state: the database load writes them first, the widget listeners overwrite them, and saveConfigs
 * reads them when the request body is built. Saving posts them to the server and, on an accepted
 * reply, rebuilds the CONFIGS table from the server's list, so a later onCreateView shows what the
 * server stored.
 */
package com.raltelin.numisma;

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

public class BladeSettingsFragment extends Fragment {

    View rootView;
    RadioGroup radioGroupExpiryType, radioGroupExitStrategy;
    RadioButton radioButtonWeekly, radioButtonMonthly, radioButtonProfit, radioButtonTrailingSL;
    Slider sliderProfitPercentage, sliderSLPercentage, sliderCEPESpread, sliderMaxTrades, sliderNoOfLots;
    TextView textViewProfitPercentage, textViewSLPercentage, textViewCEPESpread, textViewMaxTrades, textViewNoOfLots, textViewTradeWindowOpen, textViewTradeWindowClose;
    ImageView imageViewTradeWindowOpen, imageViewTradeWindowClose;
    Button buttonPause, buttonSave;

    /**
     * Sent as the process form parameter; saveConfigs sets it to save_configs before queuing the
     * request, so NA is only its value before the first save.
     */
    String process = "NA";
    SQLiteDatabase localDataBase;
    SQLiteOpenHelper dbHandler;
    String TAG = "DEBUG";
    Utilities utilities = new Utilities();
    Cursor cursor = null;

    /**
     * Working copy of the settings. 0 and NA remain for any name with no stored row, and these
     * fields, not the widgets, are what getParams sends.
     */
    int cfg_profitPercentage = 0, cfg_stopLossPercentage = 0, cfg_cePeSpread = 0, cfg_maxTrades = 0, cfg_noOfLots = 0;
    String cfg_expiryType = "NA", cfg_tradeWindowOpen = "NA", cfg_tradeWindowClose = "NA", cfg_exitStrategy = "NA";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_settings_blade, container, false);

        /* Build database query for fetching the saved configs..START */
        dbHandler = new DBHandler(rootView.getContext());
        try {
            localDataBase = dbHandler.getReadableDatabase();
            // Selects only rows whose CONFIG_TYPE is NM_BLADE, across every USER_ID and STATUS
            // value; the column order in this array fixes the indexes 0 to 4 read in the loop.
            cursor = localDataBase.query("CONFIGS", new String[]{"USER_ID", "STATUS", "CONFIG_TYPE", "CONFIG_NAME", "CONFIG_VALUE"}, "CONFIG_TYPE = ? ", new String[]{"NM_BLADE"}, null, null, null);

            ArrayList<ConfigClass> configClassesList = new ArrayList<>();
            // moveToFirst returns false on an empty result, so with no saved rows the loop is
            // skipped and every cfg_ field keeps its default.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ConfigClass configClass = new ConfigClass(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                    configClassesList.add(configClass);

                    // Each row is matched only by its CONFIG_NAME, so if a name appears in two
                    // rows the later row's value overwrites the earlier one.
                    if (cursor.getString(3).equals("EXPIRY_TYPE")) {
                        cfg_expiryType = cursor.getString(4);
                    }
                    if (cursor.getString(3).equals("PROFIT_PERCENTAGE")) {
                        // getInt reads the text column through SQLite's conversion, so a stored
                        // "25" gives 25 and text that is not a number gives 0.
                        cfg_profitPercentage = cursor.getInt(4);
                    }
                    if (cursor.getString(3).equals("SL_PERCENTAGE")) {
                        cfg_stopLossPercentage = cursor.getInt(4);
                    }
                    if (cursor.getString(3).equals("CE_POSITION_SPREAD")) {
                        cfg_cePeSpread = cursor.getInt(4);
                    }
                    if (cursor.getString(3).equals("MAX_TRADES")) {
                        cfg_maxTrades = cursor.getInt(4);
                    }
                    if (cursor.getString(3).equals("NO_OF_LOTS")) {
                        cfg_noOfLots = cursor.getInt(4);
                    }
                    if (cursor.getString(3).equals("TRADE_WINDOW_OPEN")) {
                        cfg_tradeWindowOpen = cursor.getString(4);
                    }
                    if (cursor.getString(3).equals("TRADE_WINDOW_CLOSE")) {
                        cfg_tradeWindowClose = cursor.getString(4);
                    }
                    if (cursor.getString(3).equals("EXIT_STRATEGY")) {
                        cfg_exitStrategy = cursor.getString(4);
                    }
                } while (cursor.moveToNext());
            }

            assert cursor != null;
            cursor.close();
            localDataBase.close();
        } catch (SQLException e) {
            localDataBase.close();
        }
        /* END Build database query for fetching the saved configs.. */

        /* START: Fetch GUI elements.. */
        radioGroupExpiryType = rootView.findViewById(R.id.fragment_settings_blade_radiogroup_expiry_type);
        radioButtonWeekly = rootView.findViewById(R.id.fragment_settings_blade_radiobutton_weekly);
        radioButtonMonthly = rootView.findViewById(R.id.fragment_settings_blade_radiobutton_monthly);

        radioGroupExitStrategy = rootView.findViewById(R.id.fragment_settings_blade_radiogroup_exitStrategy);
        radioButtonProfit = rootView.findViewById(R.id.fragment_settings_blade_radiobutton_profit);
        radioButtonTrailingSL = rootView.findViewById(R.id.fragment_settings_blade_radiobutton_trailingSL);

        textViewProfitPercentage = rootView.findViewById(R.id.fragment_settings_blade_textView_profit);
        sliderProfitPercentage = rootView.findViewById(R.id.fragment_settings_blade_slider_profit);

        textViewSLPercentage = rootView.findViewById(R.id.fragment_settings_blade_textView_sl);
        sliderSLPercentage = rootView.findViewById(R.id.fragment_settings_blade_slider_sl);

        textViewCEPESpread = rootView.findViewById(R.id.fragment_settings_blade_textView_spread);
        sliderCEPESpread = rootView.findViewById(R.id.fragment_settings_blade_slider_spread);

        textViewMaxTrades = rootView.findViewById(R.id.fragment_settings_blade_textView_trades);
        sliderMaxTrades = rootView.findViewById(R.id.fragment_settings_blade_slider_trades);

        textViewNoOfLots = rootView.findViewById(R.id.fragment_settings_blade_textView_lots);
        sliderNoOfLots = rootView.findViewById(R.id.fragment_settings_blade_slider_lots);

        textViewTradeWindowOpen = rootView.findViewById(R.id.fragment_settings_blade_textView_tradeWindowOpen);
        imageViewTradeWindowOpen = rootView.findViewById(R.id.fragment_settings_blade_imageView_tradeWindowOpen);

        textViewTradeWindowClose = rootView.findViewById(R.id.fragment_settings_blade_textView_tradeWindowClose);
        imageViewTradeWindowClose = rootView.findViewById(R.id.fragment_settings_blade_imageView_tradeWindowClose);

        buttonPause = rootView.findViewById(R.id.fragment_settings_blade_button_pause);

        buttonSave = rootView.findViewById(R.id.fragment_settings_blade_button_save);
        /* END: Fetch GUI elements.. */

        /*  START: Configs load from database */
        if (cfg_expiryType.equals("WEEKLY")) {
            // Reached only for the exact string WEEKLY; NA or any other stored value leaves both
            // expiry buttons unchecked.
            radioGroupExpiryType.check(R.id.fragment_settings_blade_radiobutton_weekly);
        } else if (cfg_expiryType.equals("MONTHLY")) {
            radioGroupExpiryType.check(R.id.fragment_settings_blade_radiobutton_monthly);
        }

        // Same matching as the expiry type: only PROFIT or TRAILING_SL checks a button, and NA
        // leaves the group unchecked.
        if (cfg_exitStrategy.equals("PROFIT")) {
            radioGroupExitStrategy.check(R.id.fragment_settings_blade_radiobutton_profit);
        } else if (cfg_exitStrategy.equals("TRAILING_SL")) {
            radioGroupExitStrategy.check(R.id.fragment_settings_blade_radiobutton_trailingSL);
        }

        // These setValue calls run before the change listeners are added further down, so they
        // never touch the cfg_ fields. Under TRAILING_SL the slider shows 10 while
        // cfg_profitPercentage keeps the stored number, and that stored number is what a save
        // sends. With neither strategy stored, this block changes nothing and the profit widgets
        // keep their layout state.
        if (cfg_exitStrategy.equals("PROFIT")) {
            radioButtonProfit.setEnabled(true);
            radioButtonTrailingSL.setEnabled(true);
            // Material's Slider requires the value to fit its range and step size, so the stored
            // percentage has to be one the layout's slider allows.
            sliderProfitPercentage.setValue(cfg_profitPercentage);
            sliderProfitPercentage.setEnabled(true);
            textViewProfitPercentage.setText(String.format("Profit%% (%s)", cfg_profitPercentage));
        } else if (cfg_exitStrategy.equals("TRAILING_SL")) {
            // Under TRAILING_SL both exit buttons and the profit slider are disabled, so the user
            // can't change the strategy or the profit value from this screen.
            radioButtonProfit.setEnabled(false);
            radioButtonTrailingSL.setEnabled(false);
            sliderProfitPercentage.setValue(10);
            sliderProfitPercentage.setEnabled(false);
            textViewProfitPercentage.setText(String.format("Profit%% (%s)", 10));
        }

        // The remaining sliders are set the same way whatever the exit strategy, each label built
        // from the same int the slider receives.
        sliderSLPercentage.setValue(cfg_stopLossPercentage);
        textViewSLPercentage.setText(String.format("StopLoss%% (%s)", cfg_stopLossPercentage));

        sliderCEPESpread.setValue(cfg_cePeSpread);
        textViewCEPESpread.setText(String.format("CE/PE spread (%s)", cfg_cePeSpread));

        sliderMaxTrades.setValue(cfg_maxTrades);
        textViewMaxTrades.setText(String.format("Max trades (%s)", cfg_maxTrades));

        sliderNoOfLots.setValue(cfg_noOfLots);
        textViewNoOfLots.setText(String.format("Lots per trade (%s)", cfg_noOfLots));

        // The time labels show the stored text as is, or NA when no row was found.
        textViewTradeWindowOpen.setText(cfg_tradeWindowOpen);
        textViewTradeWindowClose.setText(cfg_tradeWindowClose);

        buttonPause.setEnabled(false);
        /* END: Configs load from database */

        /* Toggle switch to select-unselect expiry type between WEEKLY / MONTHLY */
        radioGroupExpiryType.setOnCheckedChangeListener((group, checkedId) -> {
            // The group has already switched its checked button when this runs; the lambda's work
            // is recording the choice as WEEKLY or MONTHLY in cfg_expiryType.
            if (checkedId == R.id.fragment_settings_blade_radiobutton_weekly) {
                radioGroupExpiryType.check(R.id.fragment_settings_blade_radiobutton_weekly);
                cfg_expiryType = "WEEKLY";
            } else if (checkedId == R.id.fragment_settings_blade_radiobutton_monthly) {
                radioGroupExpiryType.check(R.id.fragment_settings_blade_radiobutton_monthly);
                cfg_expiryType = "MONTHLY";
            }
        });

        /* Toggle switch to select the exit strategy between PROFIT / TRAILING_SL */
        radioGroupExitStrategy.setOnCheckedChangeListener((group, checkedId) -> {
            // Only cfg_exitStrategy changes; the enabled state of the profit slider set during the
            // load stays as it was.
            if (checkedId == R.id.fragment_settings_blade_radiobutton_profit) {
                cfg_exitStrategy = "PROFIT";
            } else if (checkedId == R.id.fragment_settings_blade_radiobutton_trailingSL) {
                cfg_exitStrategy = "TRAILING_SL";
            }
        });

        /* Changes the vales of profit percentage slider */
        sliderProfitPercentage.addOnChangeListener((slider, value, fromUser) -> {
            // Math.round turns the float value into an int, so 12.6 would be stored as 13; the
            // label is then rebuilt from that rounded number, not from the raw float.
            cfg_profitPercentage = Math.round(value);
            textViewProfitPercentage.setText(String.format("Profit%% (%s)", cfg_profitPercentage));
        });

        /* Changes the vales of stoploss percentage slider */
        sliderSLPercentage.addOnChangeListener((slider, value, fromUser) -> {
            // Same rounding as the profit slider; the stop-loss label and cfg_stopLossPercentage
            // always carry the same number.
            cfg_stopLossPercentage = Math.round(value);
            textViewSLPercentage.setText(String.format("StopLoss%% (%s)", cfg_stopLossPercentage));
        });

        /* Changes the values of ce-pe strike price spread slider */
        sliderCEPESpread.addOnChangeListener((slider, value, fromUser) -> {
            // Same rounding again; the spread is held as a whole number and sent as text in the
            // save request.
            cfg_cePeSpread = Math.round(value);
            textViewCEPESpread.setText(String.format("CE/PE spread (%s)", cfg_cePeSpread));
        });

        /* Changes the values of max trades per day slider */
        sliderMaxTrades.addOnChangeListener((slider, value, fromUser) -> {
            // Rounded the same way; this count is sent as maxTrades when the settings are saved.
            cfg_maxTrades = Math.round(value);
            textViewMaxTrades.setText(String.format("Max trades (%s)", cfg_maxTrades));
        });

        /* Changes the values of no. of lots per trade slider */
        sliderNoOfLots.addOnChangeListener((slider, value, fromUser) -> {
            // Rounded the same way; this count is sent as noOfLots when the settings are saved.
            cfg_noOfLots = Math.round(value);
            textViewNoOfLots.setText(String.format("Lots per trade (%s)", cfg_noOfLots));
        });

        /* Time picker triggered to select the trade window open time */
        imageViewTradeWindowOpen.setOnClickListener(v -> showTimePicker(textViewTradeWindowOpen, "OPEN"));

        /* Time picker triggered to select the trade window close time */
        imageViewTradeWindowClose.setOnClickListener(v -> showTimePicker(textViewTradeWindowClose, "CLOSE"));

        /* Save button clicked, triggers the function to send data to server */
        buttonSave.setOnClickListener(v -> {
            // Disabled before the request, and only a failed request enables it again, so each
            // view allows one save.
            buttonSave.setEnabled(false);
            saveConfigs();
        });

        return rootView;
    }

    /**
     * Opens a 24-hour picker preset to 09:15 and, when the user confirms, writes the clamped time
     * both to target and to the cfg_ field chosen by openOrClose; any other openOrClose value
     * updates only the label.
     */
    private void showTimePicker(TextView target, String openOrClose) {
        MaterialTimePicker picker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)  // 24H format
                .setHour(9)
                .setMinute(15)
                .setTitleText("Select Time (09:15 - 15:25)")
                .build();

        // Runs only on the confirm button; dismissing the dialog leaves both the label and the
        // cfg_ field untouched.
        picker.addOnPositiveButtonClickListener(dialog -> {
            int hour = picker.getHour();
            int minute = picker.getMinute();
            int second = 0;

            // Limit selection to range 09:15 - 15:25
            if (hour < 9 || (hour == 9 && minute < 15)) {
                // Times outside 09:15 to 15:25 are pulled to the nearer bound: 08:40 becomes 09:15
                // here, 15:40 or 16:05 becomes 15:25 in the next branch, and 09:15 and 15:25
                // themselves pass unchanged.
                hour = 9;
                minute = 15;
            } else if (hour > 15 || (hour == 15 && minute > 25)) {
                hour = 15;
                minute = 25;
            }

            // Locale.US keeps ASCII digits whatever the device language, and seconds are always
            // zero, so 9:05 becomes 09:05:00.
            String formattedTime = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
            target.setText(formattedTime);
            // Clears any error mark on the label now that a time inside the range has been set.
            target.setError(null);

            // Open and close are clamped one at a time; nothing here compares the two times with
            // each other.
            if (openOrClose.equals("OPEN")) {
                cfg_tradeWindowOpen = formattedTime;
            } else if (openOrClose.equals("CLOSE")) {
                cfg_tradeWindowClose = formattedTime;
            }
        });

        // The tag names the dialog in the parent fragment manager; the confirm listener above is
        // already attached before it is shown.
        picker.show(getParentFragmentManager(), "timepicker");
    }

    /**
     * Posts the current cfg_ values as form parameters. On success it replaces the local CONFIGS
     * table with the server's list. On failure it shows a toast, and a failed request enables Save
     * again.
     */
    private void saveConfigs() {
        /* START - all the parameters set saved in database changed are sent to server.. */
        process = "save_configs";
        // A POST whose body is form-encoded from getParams; the reply reaches exactly one of the
        // two listeners, onResponse for any HTTP success and onErrorResponse otherwise.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.trade-host.example/app/profile.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    // getString turns any JSON value into text, so both the boolean false and the
                    // string "false" count as success; any other value takes the error toast.
                    if (responseJsonObject.getString("error").equals("false")) {
                        utilities.showToast(rootView.getContext(), rootView.getContext().getString(R.string.common_configs_saved));

                        // Reset the local database..START
                        dbHandler = new DBHandler(rootView.getContext());
                        localDataBase = dbHandler.getWritableDatabase();
                        // A null where clause deletes every row in CONFIGS, not only NM_BLADE
                        // ones, so after this the table holds exactly the rows in the server's
                        // array.
                        localDataBase.delete("CONFIGS", null, null);

                        // Populate configs data in local database..START
                        JSONArray configJSONArray = responseJsonObject.getJSONArray("response_array_configs");
                        // Each array element becomes one row; a missing key throws JSONException,
                        // which ends the loop at that element and takes the toast path below.
                        for (int index = 0; index < configJSONArray.length(); index++) {
                            JSONObject configItem = configJSONArray.getJSONObject(index);
                            ContentValues contentValues = new ContentValues();
                            // Keys are read in the server's lower-case names and stored under the
                            // upper-case column names the query in onCreateView reads.
                            contentValues.put("USER_ID", configItem.getString("user_id"));
                            contentValues.put("STATUS", configItem.getString("status"));
                            contentValues.put("CONFIG_TYPE", configItem.getString("config_type"));
                            contentValues.put("CONFIG_NAME", configItem.getString("config_name"));
                            contentValues.put("CONFIG_VALUE", configItem.getString("config_value"));
                            localDataBase.insert("CONFIGS", null, contentValues);
                        }
                        localDataBase.close();
                        // END..Populate configs data in local database

                    } else {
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
                utilities.showToast(rootView.getContext(), "Volley Error - " + error);
                buttonSave.setEnabled(true);
                Log.d(TAG, "saveConfigs: Volley Error - " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("process", process);
                params.put("userId", utilities.getSharedPrefValue(rootView.getContext(), rootView.getContext().getString(R.string.sharedPref_string_logged_in_user_id)));
                // processName matches the CONFIG_TYPE used by the query in onCreateView, so the
                // rows the server returns for this name are the ones this screen reads back.
                params.put("processName", "NM_BLADE");
                // enabled is always sent as YES from this screen.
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
        // Handed to the queue obtained from NetworkRequestHandler; nothing is sent until that
        // queue runs the request.
        NetworkRequestHandler.getInstance(rootView.getContext()).addToRequestQueue(stringRequest);
        /* END - all the parameters set saved in database changed are sent to server.. */
    }
}
