/*
 * Binds equity holdings to card rows: it computes the invested amount and market value, colours
 * each row by price direction and offers an auto pilot toggle. It reads the list handed to its
 * constructor directly, so the owning fragment changes rows by changing that list and notifying.
 * onCreateViewHolder inflates a card, Viewholder looks up the card's views once, and
 * onBindViewHolder passes each item and the click listener to bind. Taps on the auto pilot text go
 * back through OnItemClickListener with the action "ENABLE" or "DISABLE" and that row's item.
 */
package com.raltelin.numisma;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class EquityRecyclerAdapter extends RecyclerView.Adapter<EquityRecyclerAdapter.Viewholder> {

    Context context;
    Utilities utilities = new Utilities();
    /**
     * The constructor replaces this initial empty list with the caller's list, so rows always come
     * from the caller's list.
     */
    List<EQHoldingsClass> listEQHoldingClass = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public EquityRecyclerAdapter(Context mContext, List<EQHoldingsClass> mEQHoldings, OnItemClickListener mListener) {
        this.context = mContext;
        this.onItemClickListener = mListener;
        // Stores the reference, not a copy, so later changes to the caller's list appear after a
        // notify call.
        this.listEQHoldingClass = mEQHoldings;
    }

    /**
     * Receives an action string and the tapped item; bind sends "DISABLE" for an active auto pilot
     * and "ENABLE" otherwise.
     */
    public interface OnItemClickListener {
        void onItemClick(String action, EQHoldingsClass eqHoldingsClassItem);
    }
    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the root of the row layout to be a CardView.
        CardView cardView = (CardView) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.recyclerview_vertical_holdings, parent, false);
        return new Viewholder(cardView);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        holder.bind(listEQHoldingClass.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return listEQHoldingClass.size();
    }

    /**
     * Caches the row's views so that bind does not search the layout each time a holder is reused.
     */
    public class Viewholder extends RecyclerView.ViewHolder{
        public CardView cardView;
        public TextView textViewTradingSymbol, textViewQuantity, textViewAveragePrice, textViewTotalInvested, textViewLastTradedPrice, textViewMarketValueLabel, textViewMarketValue, textViewAutoPilotStatus, textViewAutoPilotExitPrice;
        public ImageView imageViewAutoPilotStatus, imageViewDirection;

        public Viewholder(@NonNull CardView mCardView) {
            super(mCardView);

            cardView = mCardView.findViewById(R.id.recyclerview_vertical_holdings_cardView);
            textViewTradingSymbol = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_tradingSymbol);
            imageViewDirection = cardView.findViewById(R.id.recyclerview_vertical_holdings_imageView_direction);
            textViewAutoPilotStatus = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_autoPilotStatus);
            imageViewAutoPilotStatus = cardView.findViewById(R.id.recyclerview_vertical_holdings_imageView_autoPilotStatus);
            textViewQuantity = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_quantity);
            textViewAveragePrice = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_averagePrice);
            textViewTotalInvested = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_totalInvested);
            textViewLastTradedPrice = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_lastTradedPrice);
            textViewMarketValueLabel = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_marketValue_label);
            textViewMarketValue = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_marketValue);
            textViewAutoPilotExitPrice = cardView.findViewById(R.id.recyclerview_vertical_holdings_textView_autoPilotExitPrice);
        }

        /**
         * Fills every view for one holding. Quantity must be an integer string and both prices
         * float strings, or parsing throws. For quantity 10, average 150.5 and last price 162.0,
         * invested is 1505.0 and market value 1620.0. Each is first formatted to one decimal place
         * in the default locale and then passed to Utilities.numberFormatting with "YES".
         */
        @SuppressLint({"DefaultLocale", "UseCompatLoadingForDrawables"})
        public void bind(EQHoldingsClass eqHoldingsClassItem, OnItemClickListener listener) {
            textViewTradingSymbol.setText(eqHoldingsClassItem.tradingSymbol);

            int q = Integer.parseInt(eqHoldingsClassItem.quantity);
            float avg = Float.parseFloat(eqHoldingsClassItem.averagePrice);
            float ltp = Float.parseFloat(eqHoldingsClassItem.lastTradePrice);
            // An int times a float gives a float, so both totals have float precision.
            float totalInvested = q * avg;
            float totalMarketValue = q * ltp;

            textViewQuantity.setText(String.format("Qty : %s", q));
            textViewAveragePrice.setText(String.format("Avg : %s", utilities.numberFormatting(context,
                                    String.format(Locale.getDefault(),"%.1f", avg), "YES")));
            textViewTotalInvested.setText(String.format("Invested : %s", utilities.numberFormatting(context,
                                            String.format(Locale.getDefault(),"%.1f", totalInvested), "YES")));
            textViewLastTradedPrice.setText(String.format("Ltp  : %s", utilities.numberFormatting(context,
                                            String.format(Locale.getDefault(),"%.1f", ltp), "YES")));
            textViewMarketValueLabel.setText("Mkt value : ");
            textViewMarketValue.setText(utilities.numberFormatting(context,
                                        String.format(Locale.getDefault(),"%.1f", totalMarketValue), "YES"));

            // Only a last price strictly above the average counts as a gain, so an equal price
            // gets the down arrow and red colour. Each branch then picks the drawable and colour
            // that match the current theme.
            if(avg < ltp){
                if (Utilities.isDarkTheme(context.getResources())) {
                    imageViewDirection.setImageResource(R.drawable.ic_double_arrow_up_24_dark_mode);
                    textViewMarketValue.setTextColor(ContextCompat.getColor(context, R.color.greenDarkMode));
                } else {
                    imageViewDirection.setImageResource(R.drawable.ic_double_arrow_up_24_light_mode);
                    textViewMarketValue.setTextColor(ContextCompat.getColor(context, R.color.greenLightMode));
                }
            }
            else{
                if (Utilities.isDarkTheme(context.getResources())) {
                    imageViewDirection.setImageResource(R.drawable.ic_double_arrow_down_24_dark_mode);
                    textViewMarketValue.setTextColor(ContextCompat.getColor(context, R.color.redDarkMode));
                } else {
                    imageViewDirection.setImageResource(R.drawable.ic_double_arrow_down_24_light_mode);
                    textViewMarketValue.setTextColor(ContextCompat.getColor(context, R.color.redLightMode));
                }
            }

            // The status must match "ACTIVE" exactly, including case; any other value is treated
            // as disabled.
            if(eqHoldingsClassItem.autoPilotStatus.equals("ACTIVE"))
            {
                textViewAutoPilotStatus.setText("Auto Pilot ");
                textViewAutoPilotStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
                // Both branches set the click listener, text colour and visibility because a
                // reused holder keeps the previous row's state.
                textViewAutoPilotStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick("DISABLE", eqHoldingsClassItem);
                    }
                });
                imageViewAutoPilotStatus.setVisibility(View.VISIBLE);
                textViewAutoPilotExitPrice.setVisibility(View.VISIBLE);

                imageViewAutoPilotStatus.setImageResource(R.drawable.ic_rounded_select_check_box_24);

                // The exit price is shown as received from the server, without numeric formatting.
                textViewAutoPilotExitPrice.setText(String.format("Exit price : %s", eqHoldingsClassItem.autoPilotExitPrice));

            }else{
                textViewAutoPilotStatus.setText("Enable Auto Pilot");
                textViewAutoPilotStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick("ENABLE", eqHoldingsClassItem);
                    }
                });
                textViewAutoPilotStatus.setTextColor(ContextCompat.getColor(context, R.color.blue));

                // INVISIBLE rather than GONE keeps the space of the icon and exit price, so the
                // row layout does not shift between the two states.
                imageViewAutoPilotStatus.setVisibility(View.INVISIBLE);
                textViewAutoPilotExitPrice.setVisibility(View.INVISIBLE);
            }
        }
    }
}
