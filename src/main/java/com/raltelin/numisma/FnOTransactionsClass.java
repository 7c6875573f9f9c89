/*
 * Holds one transaction as plain strings, with the shared details first and then a buy leg and a
 * sell leg that have matching fields. The fields are package-private, so the adapter in the same
 * package reads them directly and does its own parsing.
 */
package com.raltelin.numisma;

public class FnOTransactionsClass {
    String userId;
    String transactionDate;
    String process;
    String tradingSymbol;
    String expiryDate;
    String expiryType;
    String exchange;

    String buyDateTime;
    String buyTransactionType;
    String buyOrderType;
    /**
     * Kept as text; the adapter parses it as an integer and falls back to 0, so a decimal value
     * here counts as zero.
     */
    String buyQuantity;
    String buyOrderedPrice;
    String buyOrderId;
    /**
     * Parsed as a float by the adapter, where unparseable text counts as 0.
     */
    String buyAveragePrice;
    String buyBrokerage;

    String sellDateTime;
    String sellTransactionType;
    String sellOrderType;
    String sellQuantity;
    String sellOrderedPrice;
    String sellOrderId;
    String sellAveragePrice;
    String sellBrokerage;

    /**
     * Argument order must match the field order exactly, because all 23 parameters are strings and
     * a swapped pair still compiles.
     */
    public FnOTransactionsClass (String mUserId, String mTransactionDate, String mProcess, String mTradingSymbol,
                           String mExpiryDate, String mExpiryType, String mExchange, String mBuyDateTime,
                           String mBuyTransactionType, String mBuyOrderType, String mBuyQuantity,
                           String mBuyOrderedPrice, String mBuyOrderId, String mBuyAveragePrice,
                           String mBuyBrokerage, String mSellDateTime, String mSellTransactionType,
                           String mSellOrderType, String mSellQuantity, String mSellOrderedPrice,
                           String mSellOrderId, String mSellAveragePrice, String mSellBrokerage)
    {
        userId = mUserId;
        transactionDate = mTransactionDate;
        process = mProcess;
        tradingSymbol = mTradingSymbol;
        expiryDate = mExpiryDate;
        expiryType = mExpiryType;
        exchange = mExchange;

        buyDateTime = mBuyDateTime;
        buyTransactionType = mBuyTransactionType;
        buyOrderType = mBuyOrderType;
        buyQuantity = mBuyQuantity;
        buyOrderedPrice = mBuyOrderedPrice;
        buyOrderId = mBuyOrderId;
        buyAveragePrice = mBuyAveragePrice;
        buyBrokerage = mBuyBrokerage;

        sellDateTime = mSellDateTime;
        sellTransactionType = mSellTransactionType;
        sellOrderType = mSellOrderType;
        sellQuantity = mSellQuantity;
        sellOrderedPrice = mSellOrderedPrice;
        sellOrderId = mSellOrderId;
        sellAveragePrice = mSellAveragePrice;
        sellBrokerage = mSellBrokerage;
    }

    /**
     * Leaves every field null; the adapter then shows - for the process and dates and uses 0 for
     * quantities and prices.
     */
    public FnOTransactionsClass () {

    }
}
