/*
 * Holds one equity holding as plain strings, from user, symbol, company and exchange through
 * quantity and prices to autoPilotStatus and autoPilotExitPrice. Numeric values stay as unparsed
 * text, and the empty constructor leaves every field null.
 */
package com.raltelin.numisma;

public class EQHoldingsClass {
    String userId, tradingSymbol, companyName, quantity, lastTradePrice, averagePrice, exchange, autoPilotStatus, autoPilotExitPrice;
    public EQHoldingsClass(String mUserId, String mTradingSymbol, String mCompanyName, String mQuantity, String mLastTradePrice, String mAveragePrice, String mExchange, String mAutoPilotStatus, String mAutoPilotExitPrice) {
        this.userId = mUserId;
        this.tradingSymbol = mTradingSymbol;
        this.companyName = mCompanyName;
        this.quantity = mQuantity;
        this.lastTradePrice = mLastTradePrice;
        this.averagePrice = mAveragePrice;
        this.exchange = mExchange;
        this.autoPilotStatus = mAutoPilotStatus;
        this.autoPilotExitPrice = mAutoPilotExitPrice;
    }
    public EQHoldingsClass() {
    }
}
