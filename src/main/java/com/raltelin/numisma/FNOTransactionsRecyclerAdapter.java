/*
 * Renders a list of FnOTransactionsClass records as cards in a RecyclerView. The adapter keeps the
 * list it is given and hands the record at each position to Viewholder.bind. Bind parses the
 * string quantities and prices and scales quantities by a fixed lot size. From these it derives
 * invested, returned, profit-or-loss and ROI figures and writes them into the card's text views.
 * Money strings pass through Utilities.numberFormatting and dates through
 * Utilities.formatExpiryDate, while the profit-or-loss colour follows the sign of the result and
 * the current light or dark theme.
 */
package com.raltelin.numisma;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FNOTransactionsRecyclerAdapter extends RecyclerView.Adapter<FNOTransactionsRecyclerAdapter.Viewholder>{
    Utilities utilities = new Utilities();
    Context context;
    /**
     * Replaced by the constructor's list, which is kept by reference rather than copied, so later
     * changes to the caller's list show here once the adapter is notified.
     */
    List<FnOTransactionsClass> listFNOPositionClass = new ArrayList<>();
    private  FNOTransactionsRecyclerAdapter.OnItemClickListener onItemClickListener;
    /**
     * Callback type that the constructor stores and onBindViewHolder passes into each bind call as
     * its listener argument.
     */
    public interface OnItemClickListener {
        void onItemClick(String process, EQHoldingsClass data);
    }


    public FNOTransactionsRecyclerAdapter (Context mContext, List<FnOTransactionsClass> mFNOPositions, FNOTransactionsRecyclerAdapter.OnItemClickListener mListener){
        context = mContext;
        onItemClickListener = mListener;
        listFNOPositionClass = mFNOPositions;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a CardView or this cast throws; attachToRoot is false because
        // RecyclerView attaches the view itself.
        CardView cardView = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_vertical_fno_transactions, parent, false);
        return new Viewholder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        // The position indexes straight into the stored list, so that list must not shrink without
        // the adapter being notified first.
        holder.bind(listFNOPositionClass.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return listFNOPositionClass.size();
    }

    /**
     * Looks up the card's text views once per holder, so each rebind of a recycled card only sets
     * text and colours.
     */
    public class Viewholder extends RecyclerView.ViewHolder {
        public TextView textViewProcess;
        public TextView textViewTrxDate;
        public TextView textViewTradingSymbol;
        public TextView textViewExpiryDate;
        public TextView textViewExpiryType;
        public TextView textViewBuyAveragePrice;
        public TextView textViewBuyQuantity;
        public TextView textViewTotalInvested;
        public TextView textViewSellAveragePrice;
        public TextView textViewSellQuantity;
        public TextView textViewTotalReturn;
        public TextView textViewPnL;
        public TextView textViewPnLAmount;
        public TextView textViewPnLRoi;
        public ImageView imageViewAutoPilotStatus;
        public ImageView imageViewDirection;
        public CardView cardView;

        public Viewholder(CardView mCardView) {
            super(mCardView);
            // findViewById on the inflated root also matches the root itself, so this can resolve
            // to mCardView when the root carries this id; the other lookups then search inside it.
            cardView = mCardView.findViewById(R.id.recyclerview_vertical_positions_cardView);
            textViewProcess = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_process);
            textViewTrxDate = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_trxDate);
            textViewTradingSymbol = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_tradingSymbol);
            textViewExpiryDate = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_expiryDate);
            textViewExpiryType = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_expiryType);
            textViewBuyAveragePrice = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_buyAveragePrice);
            textViewBuyQuantity = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_buyQuantity);
            textViewTotalInvested = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_totalInvested);
            textViewSellAveragePrice = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_sellAveragePrice);
            textViewSellQuantity = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_sellQuantity);
            textViewTotalReturn = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_totalReturn);
            textViewPnL = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_pnl);
            textViewPnLAmount = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_pnlAmount);
            textViewPnLRoi = cardView.findViewById(R.id.recyclerview_vertical_positions_textView_pnlRoi);
        }

        public void bind(FnOTransactionsClass fnoPositionClassItem, FNOTransactionsRecyclerAdapter.OnItemClickListener listener) {
            // A null record returns before any view is touched, so a recycled card keeps whatever
            // the previous binding wrote.
            if (fnoPositionClassItem == null) return;

            // Each stored quantity is multiplied by this lot size, so a buyQuantity of "2" becomes
            // 150 and, at a buy average of 100.00, an invested total of 15000.00.
            int lotSize = 75;
            // buyQuantity must be a plain integer string; values such as "2.5" or " 2" fail
            // Integer.parseInt and count as 0.
            int buyQty = safeParseInt(fnoPositionClassItem.buyQuantity) * lotSize;
            float buyAvgPrice = safeParseFloat(fnoPositionClassItem.buyAveragePrice);
            float totalInvested = buyQty * buyAvgPrice;

            int sellQty = safeParseInt(fnoPositionClassItem.sellQuantity) * lotSize;
            float sellAvgPrice = safeParseFloat(fnoPositionClassItem.sellAveragePrice);
            float totalReturn = sellQty * sellAvgPrice;

            // Worked case: selling those 150 at 110.00 returns 16500.00, so pnlAmount is 1500.00
            // and pnlRoi is 1500 / 15000 * 100 = 10.00.
            float pnlAmount = totalReturn - totalInvested;
            // With nothing invested the ratio would be a float division by zero, giving infinity
            // or NaN, so ROI is shown as 0 instead.
            float pnlRoi = (totalInvested != 0) ? (pnlAmount / totalInvested) * 100f : 0f;

            // Only the exact codes NM_EDGE and NM_BLADE get names; any other non-null value shows
            // NA and a null process shows -.
            if (fnoPositionClassItem.process != null) {
                String process_name = "NA";
                if (fnoPositionClassItem.process.equals("NM_EDGE")) {
                    process_name = "Edge";
                } else if (fnoPositionClassItem.process.equals("NM_BLADE")) {
                    process_name = "Blade";
                }
                textViewProcess.setText(process_name);
            } else {
                textViewProcess.setText("-");
            }

            textViewTrxDate.setText(fnoPositionClassItem.transactionDate != null ? utilities.formatExpiryDate(fnoPositionClassItem.transactionDate) : "-");

            // Parsing and assigning values
            String[] result = utilities.splitOptionAndDate(fnoPositionClassItem.tradingSymbol);
            // Only the first element of splitOptionAndDate's result is shown; a null symbol shows
            // -.
            textViewTradingSymbol.setText(fnoPositionClassItem.tradingSymbol != null ? result[0] : "-");

            textViewExpiryDate.setText(fnoPositionClassItem.expiryDate != null ? utilities.formatExpiryDate(fnoPositionClassItem.expiryDate) : "-");
            // Comparing from the constant side keeps a null expiryType from throwing; null or any
            // value other than WEEKLY is shown as (M).
            textViewExpiryType.setText("WEEKLY".equals(fnoPositionClassItem.expiryType) ? "(W)" : "(M)");

            // Values are first rounded to two decimals with the device locale, so the decimal
            // separator follows that locale. Money amounts then go to numberFormatting with YES,
            // and the ROI values below pass NO.
            textViewBuyAveragePrice.setText(String.format("Buy Avg: %s", utilities.numberFormatting(context, String.format(Locale.getDefault(), "%.2f", buyAvgPrice), "YES")));
            // Shows the lot-scaled quantity, not the number stored in the record.
            textViewBuyQuantity.setText(String.format("Buy Qty : %s", buyQty));
            textViewTotalInvested.setText(String.format("Invested: %s", utilities.numberFormatting(context, String.format(Locale.getDefault(), "%.2f", totalInvested), "YES")));

            textViewSellAveragePrice.setText(String.format("Sell Avg: %s", utilities.numberFormatting(context, String.format(Locale.getDefault(), "%.2f", sellAvgPrice), "YES")));
            textViewSellQuantity.setText(String.format("Sell Qty : %s", sellQty));
            textViewTotalReturn.setText(String.format("Return   : %s", utilities.numberFormatting(context, String.format(Locale.getDefault(), "%.2f", totalReturn), "YES")));

            textViewPnL.setText("PnL");

            // Apply color depending on profit or loss
            if (pnlAmount > 0) {
                // Only a strictly positive result gets the explicit plus sign and the green
                // colour.
                textViewPnLAmount.setText(String.format("+%s", utilities.numberFormatting(context, String.format(Locale.getDefault(), "%.2f", pnlAmount), "YES")));
                // The doubled percent in the format string yields a literal percent sign after the
                // ROI.
                textViewPnLRoi.setText(String.format("+%s%%", utilities.numberFormatting(context, String.format(Locale.getDefault(), "%.2f", pnlRoi), "NO")));
                // The colour resource is chosen by theme on every bind, so cards pick up a theme
                // change when they are rebound.
                textViewPnLAmount.setTextColor(ContextCompat.getColor(context, Utilities.isDarkTheme(context.getResources()) ? R.color.greenDarkMode : R.color.greenLightMode));
                textViewPnLRoi.setTextColor(ContextCompat.getColor(context, Utilities.isDarkTheme(context.getResources()) ? R.color.greenDarkMode : R.color.greenLightMode));
            } else {
                // A loss keeps the minus sign produced by formatting, and an exact 0.00 also lands
                // here and is shown in red without a sign.
                textViewPnLAmount.setText(String.format("%s", utilities.numberFormatting(context, String.format(Locale.getDefault(), "%.2f", pnlAmount), "YES")));
                textViewPnLRoi.setText(String.format("%s%%", utilities.numberFormatting(context, String.format(Locale.getDefault(), "%.2f", pnlRoi), "NO")));
                textViewPnLAmount.setTextColor(ContextCompat.getColor(context, Utilities.isDarkTheme(context.getResources()) ? R.color.redDarkMode : R.color.redLightMode));
                textViewPnLRoi.setTextColor(ContextCompat.getColor(context, Utilities.isDarkTheme(context.getResources()) ? R.color.redDarkMode : R.color.redLightMode));
            }
        }

        // Helper method to safely parse integers
        private int safeParseInt(String value) {
            // Null, empty and unparseable strings, including decimals and values outside the int
            // range, all become 0.
            try {
                return value != null && !value.isEmpty() ? Integer.parseInt(value) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        // Helper method to safely parse floats
        private float safeParseFloat(String value) {
            try {
                // Unlike Integer.parseInt, Float.parseFloat trims surrounding whitespace and
                // accepts decimals; null, empty or non-numeric input gives 0.
                return value != null && !value.isEmpty() ? Float.parseFloat(value) : 0f;
            } catch (NumberFormatException e) {
                return 0f;
            }
        }


    }
}
