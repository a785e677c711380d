/*
 * Stateless helpers used across the screens: count and time-span wording from App's string
 * resources, day offsets based on local midnight, text styling, enabling and dimming views, hiding
 * the keyboard, parsing of numbers and durations that accepts both decimal separators, number
 * formatting, and the metric check by locale.
 */
package com.obsatix.gymace.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.text.DecimalFormat;
import java.util.Locale;

import time.DayStamp;

public class AppUtils {

    public enum Trend { None, Up, Down, Equal }

    /**
     * n followed by the unit form for 1, for 2 to 4, or for any other count.
     */
    public static String formatCountWithUnit(int n, int one, int twoToFour, int many) {
        // Only 2, 3 and 4 select twoToFour. For example, 3 gives twoToFour, while 0, 5, 22 and
        // negative counts all give many.
        int form = (n == 1) ? one : (n >= 2 && n <= 4) ? twoToFour : many;
        return n + " " + App.getContext().getString(form);
    }

    public static void setTextOrHide(TextView v, String s) {
        // Null and empty text both hide the view with GONE, so it takes no space.
        if (s == null || s.isEmpty()) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(s);
            // Visibility is set again because the view may have been hidden by an earlier call.
            v.setVisibility(View.VISIBLE);
        }
    }

    public static String timeSpanLabel(long days) {
        Context ctx = App.getContext();
        // Zero and negative offsets, that is future days, both read as today.
        if (days <= 0)
            return ctx.getString(R.string.TimeSpanToday);
        if (days == 1)
            return ctx.getString(R.string.TimeSpanYesterday);
        return ctx.getString(R.string.TimeSpanDaysAgo, days);
    }

    /**
     * Local calendar days from the day of millis to today, positive for the past.
     */
    public static long dayOffset(DayStamp today, long millis) {
        // Both ends are local midnights, and the division is rounded to absorb 23- or 25-hour days
        // around daylight-saving changes: 23 h / 24 h = 0.958, which rounds to 1.
        return Math.round((today.getStart() - new DayStamp(millis).getStart()) / 86400000.0);
    }

    public static int daysSince(long millis) {
        return (int) dayOffset(DayStamp.today(), millis);
    }

    /**
     * Draws the last space-separated word smaller.
     */
    public static CharSequence shrinkLastWord(String s) {
        // For example "80 kg" shrinks "kg" to 70 %. Text without a space is returned unchanged,
        // and a trailing space gives an empty span.
        int i = s.lastIndexOf(' ');
        if (i < 0)
            return s;
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new RelativeSizeSpan(0.7f), i + 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static void setMenuItemEnabled(MenuItem item, boolean enabled) {
        item.setEnabled(enabled);
        Drawable icon = item.getIcon();
        // An alpha of 77 out of 255 is about 30 %, which matches setButtonEnabled's 0.3.
        if (icon != null)
            icon.setAlpha(enabled ? 255 : 77);
    }

    public static void setButtonEnabled(View v, boolean enabled) {
        v.setEnabled(enabled);
        v.setAlpha(enabled ? 1.0f : 0.3f);
    }

    public static void hideKeyboard(Activity a) {
        View v = a.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Accepts ',' or '.' as the decimal separator; null, empty or unparsable text gives 0.
     */
    public static float parseFloatLocale(String s) {
        if (s == null)
            return 0;
        try {
            // Trimming first lets padded input parse, and "1,5" becomes 1.5.
            return Float.parseFloat(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * h:m:s or m:s in minutes, e.g. 1:30:30 gives 90.5.
     */
    public static float parseDuration(String s) {
        String[] parts = s.split(":");
        float minutes = 0;
        // Three or more parts start with hours at 60 minutes each; every later part is divided by
        // 60 again. For example "2:30" gives 2 + 30/60 = 2.5 minutes, and a single part is taken
        // as minutes.
        float factor = (parts.length >= 3) ? 60 : 1;
        for (String p : parts) {
            minutes += parseFloatLocale(p) * factor;
            factor /= 60;
        }
        return minutes;
    }

    public static String formatFourDecimals(float v) {
        // Shows up to four decimals and drops trailing zeros using the default locale's separator,
        // so 3 gives "3" and 2.5 gives "2.5".
        return new DecimalFormat("0.####").format(v);
    }

    public static String formatOneDecimal(float v) {
        // Always shows exactly one decimal, so 25 gives "25.0" in a locale that uses a point.
        return new DecimalFormat("0.0").format(v);
    }

    public static boolean usesMetric() {
        // Only a US country code counts as imperial; a locale with no country counts as metric.
        return !"US".equals(Locale.getDefault().getCountry());
    }
}
