/*
 * Runs DashboardActivity under Robolectric after registering a fresh user id with StandIn. It
 * checks what the two tabs and the settings sheet show. The lists fill from asynchronous replies,
 * so card waits until a RecyclerView has the expected item count and a bound holder at the
 * requested position. The tests cover the fields of a holding card, turning auto pilot on and off
 * (including a reply that arrives after the activity is destroyed), the F&O cards on the second
 * tab, and the three settings pages. The last test also checks that dismissing the sheet leaves no
 * AdminSettingsFragment attached.
 */
package com.raltelin.numisma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    /**
     * The controller is kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;

    @Before
    public void openDashboard() throws Exception {
        StandIn.start();
        StandIn.register(StandIn.newUserId(), "Secret#123");
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Waits for both conditions, because a holder exists only after the item has been laid out. A
     * count alone could be met before any card is bound.
     */
    private static View card(RecyclerView list, int position, int count) throws InterruptedException {
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View holding(int position) throws InterruptedException {
        // The holdings list is expected to reach exactly three items.
        return card(activity.equityFragment.requireView().findViewById(R.id.fragment_holdings_recyclerView), position, 3);
    }

    /**
     * Returns "" instead of failing when position 0 is not bound yet, so it can be polled inside
     * waitFor while the list rebinds.
     */
    private String firstAutoPilotText() {
        RecyclerView list = activity.equityFragment.requireView().findViewById(R.id.fragment_holdings_recyclerView);
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        return card == null ? "" : StandIn.text(card.itemView, R.id.recyclerview_vertical_holdings_textView_autoPilotStatus);
    }

    @Test
    public void theHoldingsShowAsCards() throws Exception {
        View card = holding(0);
        assertEquals("TATAPOWER", StandIn.text(card, R.id.recyclerview_vertical_holdings_textView_tradingSymbol));
        assertEquals("Qty : 120", StandIn.text(card, R.id.recyclerview_vertical_holdings_textView_quantity));
        assertEquals("Avg : \u20B9368.5", StandIn.text(card, R.id.recyclerview_vertical_holdings_textView_averagePrice));
        // Invested is 120 × 368.5 = 44,220.0.
        assertEquals("Invested : \u20B944,220.0", StandIn.text(card, R.id.recyclerview_vertical_holdings_textView_totalInvested));
        assertEquals("Ltp  : \u20B9412.4", StandIn.text(card, R.id.recyclerview_vertical_holdings_textView_lastTradedPrice));
        assertEquals("\u20B949,482.0", StandIn.text(card, R.id.recyclerview_vertical_holdings_textView_marketValue));
        assertEquals("Enable Auto Pilot", StandIn.text(card, R.id.recyclerview_vertical_holdings_textView_autoPilotStatus));
        ImageView direction = card.findViewById(R.id.recyclerview_vertical_holdings_imageView_direction);
        // An up arrow is expected here, because the market value 49,482.0 is above the 44,220.0
        // invested.
        assertEquals(R.drawable.ic_double_arrow_up_24_light_mode, shadowOf(direction.getDrawable()).getCreatedFromResId());
        // Once the list has items, the no-data text is gone.
        assertEquals(View.GONE, activity.equityFragment.textViewNoData.getVisibility());
    }

    @Test
    public void autoPilotTurnsOnAndOffFromTheCard() throws Exception {
        // Clicking "Enable Auto Pilot" turns it on. The card then reads "Auto Pilot ", with its
        // trailing space, and shows an exit price.
        holding(0).findViewById(R.id.recyclerview_vertical_holdings_textView_autoPilotStatus).performClick();
        StandIn.waitForToast("Auto pilot on for TATAPOWER, exit at 405.35.");
        StandIn.waitFor(() -> firstAutoPilotText().equals("Auto Pilot "));
        assertEquals("Exit price : 405.35", StandIn.text(holding(0), R.id.recyclerview_vertical_holdings_textView_autoPilotExitPrice));
        assertEquals(View.VISIBLE, holding(0).findViewById(R.id.recyclerview_vertical_holdings_imageView_autoPilotStatus).getVisibility());

        // Leaving the dashboard before the reply still shows it and reloads the list.
        EquityRecyclerAdapter adapter = (EquityRecyclerAdapter) ((RecyclerView) activity.equityFragment.requireView()
                .findViewById(R.id.fragment_holdings_recyclerView)).getAdapter();
        // The second click turns auto pilot off, and the activity is destroyed before the reply
        // can arrive.
        holding(0).findViewById(R.id.recyclerview_vertical_holdings_textView_autoPilotStatus).performClick();
        controller.pause().stop().destroy();
        StandIn.waitForToast("Auto pilot off for TATAPOWER.");
        // The adapter was captured before the destroy, because the fragment's view is gone by now.
        // Its item's status becomes INACTIVE.
        StandIn.waitFor(() -> adapter.listEQHoldingClass.get(0).autoPilotStatus.equals("INACTIVE"));
    }

    @Test
    public void theFnOTradesShowAsCardsOnTheSecondTab() throws Exception {
        ((TabLayout) activity.findViewById(R.id.dashboard_tabLayout)).getTabAt(1).select();
        // ViewPager2 creates the F&O page only when it is shown, so the test waits for that
        // fragment's view.
        StandIn.waitFor(() -> activity.fnoTransactionsFragment.getView() != null);
        // The F&O layout reuses the same RecyclerView id as the holdings layout.
        RecyclerView list = activity.fnoTransactionsFragment.requireView().findViewById(R.id.fragment_holdings_recyclerView);
        View edge = card(list, 0, 2);
        assertEquals("Edge", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_process));
        assertEquals("27 Jan 2025", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_trxDate));
        assertEquals("NIFTY 23100 CE", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_tradingSymbol));
        assertEquals("30 Jan 2025", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_expiryDate));
        assertEquals("(W)", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_expiryType));
        assertEquals("Buy Qty : 150", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_buyQuantity));
        // Invested 15,075.00 and return 16,500.00 give a PnL of 16,500 − 15,075 = +1,425.00 and an
        // ROI of 1,425 / 15,075 = 9.45%.
        assertEquals("Invested: \u20B915,075.00", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_totalInvested));
        assertEquals("Return   : \u20B916,500.00", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_totalReturn));
        assertEquals("+\u20B91,425.00", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_pnlAmount));
        assertEquals("+9.45%", StandIn.text(edge, R.id.recyclerview_vertical_positions_textView_pnlRoi));

        View blade = card(list, 1, 2);
        assertEquals("Blade", StandIn.text(blade, R.id.recyclerview_vertical_positions_textView_process));
        assertEquals("(M)", StandIn.text(blade, R.id.recyclerview_vertical_positions_textView_expiryType));
        assertEquals("-\u20B917,280.00", StandIn.text(blade, R.id.recyclerview_vertical_positions_textView_pnlAmount));
        // A negative ROI is shown with a minus sign and in red.
        assertEquals("-4.63%", StandIn.text(blade, R.id.recyclerview_vertical_positions_textView_pnlRoi));
        assertEquals(ContextCompat.getColor(activity, R.color.redLightMode),
                ((TextView) blade.findViewById(R.id.recyclerview_vertical_positions_textView_pnlRoi)).getCurrentTextColor());
    }

    @Test
    public void theSettingsSheetShowsItsThreePages() {
        // One view id that exists only on each page, so finding it proves that page was inflated.
        int[] pageViews = {R.id.fragment_settings_blade_button_save, R.id.fragment_settings_bolt_button_save, R.id.fragment_settings_admin_button_relaunch};
        String[] titles = {"Blade", "Bolt", "Admin"};
        for (int page = 0; page < 3; page++) {
            BottomSheetDialog sheet = StandIn.openSettings(activity, page);
            assertTrue(sheet.isShowing());
            assertEquals(titles[page], ((TabLayout) sheet.findViewById(R.id.bottomTabLayout)).getTabAt(page).getText());
            assertNotNull(sheet.findViewById(pageViews[page]));
            sheet.dismiss();
        }
        // Idling the main looper lets the fragment removal queued by the dismissals finish before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AdminSettingsFragment));
    }
}
