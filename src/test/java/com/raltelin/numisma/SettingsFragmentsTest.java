/*
 * Checks the Blade and Bolt pages of DashboardActivity's settings sheet. Each page should show
 * only the CONFIGS rows of its own config type from the local database. Save should send the
 * page's values to StandInServer and replace the local rows with the rows of the reply, even after
 * the activity is destroyed. A trailing stop loss should pin the profit slider, and the time
 * picker should clamp the trade window. Rows are written straight into CONFIGS through DBHandler
 * before a page opens, then read back as type, name and value strings.
 */
package com.raltelin.numisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.timepicker.MaterialTimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentsTest {
    /**
     * The nine Blade settings, as name and value pairs in the form store takes. Nine is also the
     * count of rows StandInServer returns for one config type.
     */
    private static final String[] BLADE_ROWS = {"EXPIRY_TYPE", "WEEKLY", "PROFIT_PERCENTAGE", "25", "SL_PERCENTAGE", "12",
            "CE_POSITION_SPREAD", "3", "MAX_TRADES", "4", "NO_OF_LOTS", "2", "TRADE_WINDOW_OPEN", "09:30:00",
            "TRADE_WINDOW_CLOSE", "15:00:00", "EXIT_STRATEGY", "PROFIT"};
    /**
     * The controller is kept so a test can pause, stop and destroy the activity while a save is
     * pending. pick uses activity to reach the fragment manager.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
    }

    /**
     * Every row belongs to user U1 with status YES, whichever user is logged in. namesAndValues
     * must have an even length, or the last name throws ArrayIndexOutOfBoundsException.
     */
    private static void store(String configType, String... namesAndValues) {
        SQLiteDatabase db = new DBHandler(StandIn.context()).getWritableDatabase();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("USER_ID", "U1");
            row.put("STATUS", "YES");
            row.put("CONFIG_TYPE", configType);
            row.put("CONFIG_NAME", namesAndValues[i]);
            row.put("CONFIG_VALUE", namesAndValues[i + 1]);
            db.insert("CONFIGS", null, row);
        }
        db.close();
    }

    private static List<String> storedConfigs() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new DBHandler(StandIn.context()).getReadableDatabase();
        // try-with-resources closes the cursor before db.close runs.
        try (Cursor cursor = db.rawQuery("SELECT CONFIG_TYPE, CONFIG_NAME, CONFIG_VALUE FROM CONFIGS", null)) {
            while (cursor.moveToNext()) {
                // The three columns are joined with single spaces, for example NM_BLADE MAX_TRADES
                // 4, so tests can compare rows as plain strings.
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        db.close();
        return rows;
    }

    /**
     * Each call builds a new DashboardActivity and overwrites controller and activity. The page is
     * found by class among the attached fragments, and get throws NoSuchElementException when none
     * matches.
     */
    private <T extends Fragment> T page(int page, Class<T> type) {
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
        StandIn.openSettings(activity, page);
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    @Test
    public void bladeShowsItsStoredRowsAndSaveRewritesThemFromTheReply() throws Exception {
        // A fresh user ID keeps this user's server rows apart from other tests, because
        // StandInServer keeps its state for the life of the JVM.
        StandIn.register(StandIn.newUserId(), "Secret#123");
        store("NM_BLADE", BLADE_ROWS);
        // A Bolt row with a different MAX_TRADES shows that the Blade page reads only NM_BLADE
        // rows: it shows 4, not 9.
        store("NM_BOLT", "MAX_TRADES", "9");
        BladeSettingsFragment blade = page(0, BladeSettingsFragment.class);
        assertTrue(blade.radioButtonWeekly.isChecked());
        assertTrue(blade.radioButtonProfit.isChecked());
        assertEquals(25f, blade.sliderProfitPercentage.getValue(), 0f);
        assertEquals("Profit% (25)", blade.textViewProfitPercentage.getText().toString());
        assertEquals("StopLoss% (12)", blade.textViewSLPercentage.getText().toString());
        assertEquals("CE/PE spread (3)", blade.textViewCEPESpread.getText().toString());
        assertEquals("Max trades (4)", blade.textViewMaxTrades.getText().toString());
        assertEquals("Lots per trade (2)", blade.textViewNoOfLots.getText().toString());
        assertEquals("09:30:00", blade.textViewTradeWindowOpen.getText().toString());
        assertEquals("15:00:00", blade.textViewTradeWindowClose.getText().toString());

        // Moving the slider updates its label at once, before any save.
        blade.sliderSLPercentage.setValue(15);
        assertEquals("StopLoss% (15)", blade.textViewSLPercentage.getText().toString());
        blade.radioButtonMonthly.performClick();
        blade.radioButtonTrailingSL.performClick();
        blade.buttonSave.performClick();
        // Save stays disabled while the request is in flight.
        assertFalse(blade.buttonSave.isEnabled());
        // The user leaves before the reply, which still lands.
        controller.pause().stop().destroy();
        // After the reply, exactly 9 rows are left. The server sent back only its nine Blade rows
        // for this new user, so the local NM_BOLT row, which it never had, is gone as well.
        StandIn.waitForToast("Settings saved.");
        List<String> rows = storedConfigs();
        assertEquals(9, rows.size());
        // The stored values mix what the page changed (stop loss 15, monthly expiry, trailing stop
        // loss) with the stored values it left alone.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("NM_BLADE SL_PERCENTAGE 15", "NM_BLADE EXPIRY_TYPE MONTHLY",
                "NM_BLADE PROFIT_PERCENTAGE 25", "NM_BLADE TRADE_WINDOW_OPEN 09:30:00", "NM_BLADE EXIT_STRATEGY TRAILING_SL")));
    }

    @Test
    public void boltShowsItsOwnRowsAndTheReplyKeepsEveryProcess() throws Exception {
        StandIn.register(StandIn.newUserId(), "Secret#123");
        store("NM_BLADE", BLADE_ROWS);
        store("NM_BOLT", "MAX_TRADES", "9", "EXIT_STRATEGY", "PROFIT", "PROFIT_PERCENTAGE", "30");
        BoltSettingsFragment bolt = page(1, BoltSettingsFragment.class);
        // The Bolt page shows its own 9 trades and 30%. No weekly expiry is checked, because no
        // NM_BOLT EXPIRY_TYPE row exists.
        assertEquals("Max trades (9)", bolt.textViewMaxTrades.getText().toString());
        assertEquals("Profit% (30)", bolt.textViewProfitPercentage.getText().toString());
        assertFalse(bolt.radioButtonWeekly.isChecked());
        bolt.radioButtonTrailingSL.performClick();
        bolt.buttonSave.performClick();
        controller.pause().stop().destroy();
        StandIn.waitForToast("Settings saved.");
        // TRADE_WINDOW_OPEN had no stored Bolt row, so it is sent and stored as NA.
        assertTrue(storedConfigs().containsAll(Arrays.asList("NM_BOLT MAX_TRADES 9", "NM_BOLT PROFIT_PERCENTAGE 30",
                "NM_BOLT TRADE_WINDOW_OPEN NA", "NM_BOLT EXIT_STRATEGY TRAILING_SL")));

        // The first save left only NM_BOLT rows locally, so the Blade page opens on its defaults
        // and saves MAX_TRADES 0. The server keeps this user's Bolt rows and returns both types, 9
        // + 9 = 18 rows.
        BladeSettingsFragment blade = page(0, BladeSettingsFragment.class);
        blade.buttonSave.performClick();
        // waitFor is used here instead of waitForToast, because "Settings saved." already showed
        // earlier in this test and would match at once.
        StandIn.waitFor(() -> storedConfigs().size() == 18);
        assertTrue(storedConfigs().containsAll(Arrays.asList("NM_BOLT MAX_TRADES 9", "NM_BLADE MAX_TRADES 0")));
    }

    @Test
    public void trailingStopLossShowsProfitAtTenAndDisablesIt() {
        store("NM_BLADE", "EXIT_STRATEGY", "TRAILING_SL", "PROFIT_PERCENTAGE", "25");
        BladeSettingsFragment blade = page(0, BladeSettingsFragment.class);
        assertTrue(blade.radioButtonTrailingSL.isChecked());
        // With trailing stop loss stored, the slider shows 10 and is disabled, along with both
        // exit buttons. cfg_profitPercentage still keeps the stored 25.
        assertEquals(10f, blade.sliderProfitPercentage.getValue(), 0f);
        assertFalse(blade.sliderProfitPercentage.isEnabled());
        assertFalse(blade.radioButtonProfit.isEnabled());
        assertFalse(blade.radioButtonTrailingSL.isEnabled());
        assertEquals("Profit% (10)", blade.textViewProfitPercentage.getText().toString());
        assertEquals(25, blade.cfg_profitPercentage);
    }

    /**
     * Opens the picker for the open or close time, sets the hour and minute, confirms with the
     * picker's OK button and returns the time the page then shows. It relies on activity, so it
     * must follow a page call.
     */
    private String pick(BladeSettingsFragment blade, boolean open, int hour, int minute) {
        (open ? blade.imageViewTradeWindowOpen : blade.imageViewTradeWindowClose).performClick();
        // Idling runs the pending transaction that adds the picker, so findFragmentByTag can find
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialTimePicker picker = (MaterialTimePicker) activity.getSupportFragmentManager().findFragmentByTag("timepicker");
        picker.setHour(hour);
        picker.setMinute(minute);
        picker.requireView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        // Idling again runs anything the confirmation posted to the main looper before the label
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (open ? blade.textViewTradeWindowOpen : blade.textViewTradeWindowClose).getText().toString();
    }

    @Test
    public void theTimePickerKeepsTheWindowWithin0915And1525() {
        BladeSettingsFragment blade = page(0, BladeSettingsFragment.class);
        // 8:40 is before 09:15, so it is raised to 09:15. 15:30 is after 15:25, so it is lowered
        // to 15:25. 12:07 lies inside the window and is kept. Seconds show as 00 in each case.
        assertEquals("09:15:00", pick(blade, true, 8, 40));
        assertEquals("15:25:00", pick(blade, false, 15, 30));
        assertEquals("12:07:00", pick(blade, true, 12, 7));
        // The clamped times are held in the cfg fields as well as in the labels.
        assertEquals("12:07:00", blade.cfg_tradeWindowOpen);
        assertEquals("15:25:00", blade.cfg_tradeWindowClose);
    }

    @Test
    public void aRefusedSaveKeepsTheStoredRows() throws Exception {
        // NOBODY is not registered with StandInServer, so save_configs answers with an error and
        // the local rows must stay unchanged.
        StandIn.setPref(R.string.sharedPref_string_logged_in_user_id, "NOBODY");
        store("NM_BLADE", "MAX_TRADES", "4");
        page(0, BladeSettingsFragment.class).buttonSave.performClick();
        StandIn.waitForToast("Saving the settings failed.");
        assertEquals(Arrays.asList("NM_BLADE MAX_TRADES 4"), storedConfigs());
    }
}
