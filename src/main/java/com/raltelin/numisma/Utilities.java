package com.raltelin.numisma;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers that every screen shares: shared preferences, toasts, the theme, and how amounts, dates
 * and option symbols are shown.
 */
public class Utilities {

    /**
     * A key that was never set reads as "NA".
     */
    public String getSharedPrefValue(Context context, String key) {
        return context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(key, "NA");
    }

    public void setSharedPrefValue(Context context, String key, String value) {
        context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isDarkTheme(Resources resources) {
        return (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Groups a number written in the default locale by thousands, keeping its decimals and its
     * sign. "YES" marks a money amount, which gets the rupee sign. Text that is no number comes
     * back unchanged.
     */
    public String numberFormatting(Context context, String number, String yesOrNo) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        ParsePosition position = new ParsePosition(0);
        Number parsed = decimalFormat.parse(number, position);
        if (parsed == null || position.getIndex() != number.length()) {
            return number;
        }
        int separator = number.indexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());
        int decimals = separator < 0 ? 0 : number.length() - separator - 1;
        decimalFormat.setMinimumFractionDigits(decimals);
        decimalFormat.setMaximumFractionDigits(decimals);
        String sign = parsed.doubleValue() < 0 ? "-" : "";
        String currency = yesOrNo.equals("YES") ? "\u20B9" : "";
        return sign + currency + decimalFormat.format(Math.abs(parsed.doubleValue()));
    }

    /**
     * The server's yyyy-MM-dd date as, for example, 30 Jan 2025. Text that it can't parse comes
     * back unchanged.
     */
    public String formatExpiryDate(String date) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        serverFormat.setLenient(false);
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(serverFormat.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Splits a symbol such as "NIFTY 24500 CE 30 JAN 25" after its CE or PE into the option's name
     * [0] and its expiry [1]. A symbol with no such part keeps it all in [0], with [1] empty.
     */
    public String[] splitOptionAndDate(String tradingSymbol) {
        String[] result = {tradingSymbol, ""};
        if (tradingSymbol != null) {
            Matcher matcher = Pattern.compile("^(.*?\\b[CP]E)\\s+(.+)$").matcher(tradingSymbol.trim());
            if (matcher.matches()) {
                result[0] = matcher.group(1);
                result[1] = matcher.group(2);
            }
        }
        return result;
    }
}
