/*
 * Binds EquityRecyclerAdapter and FNOTransactionsRecyclerAdapter directly, with no activity, each
 * on a one-item list, and checks the texts, colours and icons of the card. bind creates a holder
 * inside a plain FrameLayout and binds position 0. The context carries the app theme so the card
 * layouts can inflate. Holding cards are checked for gain versus loss, for the auto-pilot states
 * and for the action each click reports. Trade cards are checked for quantities in lots of 75, PnL
 * and ROI, and the fallbacks for empty, unreadable and null fields.
 */
package com.raltelin.numisma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecyclerAdaptersTest {
    /**
     * Wrapped in Theme_NUMISMA so theme attributes used by the card layouts resolve outside an
     * activity.
     */
    private final Context context = new ContextThemeWrapper(StandIn.context(), R.style.Theme_NUMISMA);
    /**
     * Each click callback appends "action symbol", so a test can check which actions fired and in
     * what order.
     */
    private final ArrayList<String> clicks = new ArrayList<>();

    private <VH extends RecyclerView.ViewHolder> View bind(RecyclerView.Adapter<VH> adapter) {
        // The FrameLayout is only a parent for inflation, and view type 0 is used.
        VH holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private View holding(String quantity, String averagePrice, String lastPrice, String autoPilotStatus) {
        // The constructor takes the last price before the average price, and every holding gets
        // the exit price 441.38.
        EQHoldingsClass holding = new EQHoldingsClass("U1", "ITC", "ITC Ltd", quantity, lastPrice, averagePrice, "NSE", autoPilotStatus, "441.38");
        return bind(new EquityRecyclerAdapter(context, Collections.singletonList(holding), (action, item) -> clicks.add(action + " " + item.tradingSymbol)));
    }

    private View trade(String process, String transactionDate, String tradingSymbol, String expiryDate, String expiryType,
                       String buyQuantity, String buyAveragePrice, String sellQuantity, String sellAveragePrice) {
        // Each side's average price is also passed as its ordered price; the date-times are null
        // and the brokerage is "20".
        FnOTransactionsClass trade = new FnOTransactionsClass("U1", transactionDate, process, tradingSymbol, expiryDate, expiryType, "NFO",
                null, "BUY", "MARKET", buyQuantity, buyAveragePrice, "1", buyAveragePrice, "20",
                null, "SELL", "MARKET", sellQuantity, sellAveragePrice, "2", sellAveragePrice, "20");
        return bind(new FNOTransactionsRecyclerAdapter(context, Collections.singletonList(trade), (clicked, item) -> { }));
    }

    private int color(View card, int id) {
        return ((TextView) card.findViewById(id)).getCurrentTextColor();
    }

    private int icon(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aHoldingCardShowsItsAmountsAndWhetherItGained() {
        View gain = holding("1500", "1234.5", "1300", "INACTIVE");
        // 1500 × 1234.5 = 1,851,750.0 invested, and 1500 × 1300 = 1,950,000.0 market value.
        assertEquals("Invested : \u20B91,851,750.0", StandIn.text(gain, R.id.recyclerview_vertical_holdings_textView_totalInvested));
        assertEquals("\u20B91,950,000.0", StandIn.text(gain, R.id.recyclerview_vertical_holdings_textView_marketValue));
        // The value is above the amount invested, so the card shows the up arrow in green.
        assertEquals(R.drawable.ic_double_arrow_up_24_light_mode, icon(gain, R.id.recyclerview_vertical_holdings_imageView_direction));
        assertEquals(ContextCompat.getColor(context, R.color.greenLightMode), color(gain, R.id.recyclerview_vertical_holdings_textView_marketValue));

        // Both a lower price and an equal price show the down arrow in red, so a card with no gain
        // is treated as a loss.
        for (String lastPrice : new String[]{"1200", "1234.5"}) {
            View loss = holding("10", "1234.5", lastPrice, "INACTIVE");
            assertEquals(R.drawable.ic_double_arrow_down_24_light_mode, icon(loss, R.id.recyclerview_vertical_holdings_imageView_direction));
            assertEquals(ContextCompat.getColor(context, R.color.redLightMode), color(loss, R.id.recyclerview_vertical_holdings_textView_marketValue));
        }
    }

    @Test
    public void onlyAnActiveAutoPilotShowsItsExitPriceAndOffersToTurnItOff() {
        View active = holding("10", "401.25", "436.8", "ACTIVE");
        // ACTIVE shows "Auto Pilot " and the exit price taken from the constructor's last
        // argument.
        assertEquals("Auto Pilot ", StandIn.text(active, R.id.recyclerview_vertical_holdings_textView_autoPilotStatus));
        assertEquals("Exit price : 441.38", StandIn.text(active, R.id.recyclerview_vertical_holdings_textView_autoPilotExitPrice));
        assertEquals(View.VISIBLE, active.findViewById(R.id.recyclerview_vertical_holdings_imageView_autoPilotStatus).getVisibility());
        active.findViewById(R.id.recyclerview_vertical_holdings_textView_autoPilotStatus).performClick();

        // PAUSED counts as not active: the card offers "Enable Auto Pilot" in blue and hides the
        // exit price.
        View inactive = holding("10", "401.25", "436.8", "PAUSED");
        assertEquals("Enable Auto Pilot", StandIn.text(inactive, R.id.recyclerview_vertical_holdings_textView_autoPilotStatus));
        assertEquals(ContextCompat.getColor(context, R.color.blue), color(inactive, R.id.recyclerview_vertical_holdings_textView_autoPilotStatus));
        assertEquals(View.INVISIBLE, inactive.findViewById(R.id.recyclerview_vertical_holdings_textView_autoPilotExitPrice).getVisibility());
        inactive.findViewById(R.id.recyclerview_vertical_holdings_textView_autoPilotStatus).performClick();
        // The active card reported DISABLE and the paused one ENABLE, in click order.
        assertEquals(Arrays.asList("DISABLE ITC", "ENABLE ITC"), clicks);
    }

    @Test
    public void aTradeCardCountsLotsOf75AndShowsItsProfit() {
        // NM_EDGE shows as "Edge" and WEEKLY as "(W)". The symbol is split after PE, and
        // 2025-02-26 becomes 26 Feb 2025. 2 lots × 75 = 150, so 150 × 100.5 = 15,075.00 invested
        // and 150 × 110 = 16,500.00 returned. That gives +1,425.00 and an ROI of 1,425 / 15,075 =
        // +9.45%.
        View profit = trade("NM_EDGE", "2025-01-27", "BANKNIFTY 51000 PE 26 FEB 25", "2025-02-26", "WEEKLY", "2", "100.5", "2", "110");
        assertEquals("Edge", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_process));
        assertEquals("BANKNIFTY 51000 PE", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_tradingSymbol));
        assertEquals("26 Feb 2025", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_expiryDate));
        assertEquals("(W)", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_expiryType));
        assertEquals("Buy Avg: \u20B9100.50", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_buyAveragePrice));
        assertEquals("Sell Qty : 150", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_sellQuantity));
        assertEquals("Invested: \u20B915,075.00", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_totalInvested));
        assertEquals("+\u20B91,425.00", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_pnlAmount));
        assertEquals("+9.45%", StandIn.text(profit, R.id.recyclerview_vertical_positions_textView_pnlRoi));
        assertEquals(ContextCompat.getColor(context, R.color.greenLightMode), color(profit, R.id.recyclerview_vertical_positions_textView_pnlAmount));
    }

    @Test
    public void aTradeWithNothingInvestedOrUnreadableValuesShowsZeroes() {
        // An empty buy quantity counts as 0 and "abc" as 0.00. The sell side is 75 × 20 = 1,500,
        // giving +1,500.00, while the ROI shows +0.00% with nothing invested. "NIFTY FUT" has no
        // CE or PE, so it stays whole, and "05/03/2025" is not yyyy-MM-dd, so it is shown as
        // given.
        View nothingBought = trade("NM_BLADE", "2025-03-05", "NIFTY FUT", "05/03/2025", "MONTHLY", "", "abc", "1", "20");
        assertEquals("Blade", StandIn.text(nothingBought, R.id.recyclerview_vertical_positions_textView_process));
        assertEquals("NIFTY FUT", StandIn.text(nothingBought, R.id.recyclerview_vertical_positions_textView_tradingSymbol));
        assertEquals("05/03/2025", StandIn.text(nothingBought, R.id.recyclerview_vertical_positions_textView_expiryDate));
        assertEquals("Buy Qty : 0", StandIn.text(nothingBought, R.id.recyclerview_vertical_positions_textView_buyQuantity));
        assertEquals("Buy Avg: \u20B90.00", StandIn.text(nothingBought, R.id.recyclerview_vertical_positions_textView_buyAveragePrice));
        assertEquals("+\u20B91,500.00", StandIn.text(nothingBought, R.id.recyclerview_vertical_positions_textView_pnlAmount));
        assertEquals("+0.00%", StandIn.text(nothingBought, R.id.recyclerview_vertical_positions_textView_pnlRoi));

        // NM_BOLT shows as "NA", null date and symbol show as "-", and a null expiry type gives
        // "(M)". The all-zero PnL has no sign, and its 0.00% ROI is red.
        View unknown = trade("NM_BOLT", null, null, null, null, null, null, null, null);
        assertEquals("NA", StandIn.text(unknown, R.id.recyclerview_vertical_positions_textView_process));
        assertEquals("-", StandIn.text(unknown, R.id.recyclerview_vertical_positions_textView_trxDate));
        assertEquals("-", StandIn.text(unknown, R.id.recyclerview_vertical_positions_textView_tradingSymbol));
        assertEquals("(M)", StandIn.text(unknown, R.id.recyclerview_vertical_positions_textView_expiryType));
        assertEquals("\u20B90.00", StandIn.text(unknown, R.id.recyclerview_vertical_positions_textView_pnlAmount));
        assertEquals("0.00%", StandIn.text(unknown, R.id.recyclerview_vertical_positions_textView_pnlRoi));
        assertEquals(ContextCompat.getColor(context, R.color.redLightMode), color(unknown, R.id.recyclerview_vertical_positions_textView_pnlRoi));
        // A null process shows "-", unlike NM_BOLT's "NA".
        assertEquals("-", StandIn.text(trade(null, null, null, null, null, null, null, null, null), R.id.recyclerview_vertical_positions_textView_process));
    }
}
