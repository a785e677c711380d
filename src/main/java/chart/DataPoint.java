/*
 * Wraps a dated value as a chart point: x is the date in milliseconds, shown as a short date in
 * the default locale, and y is shown with one decimal.
 */
package chart;

import com.obsatix.gymace.utils.AppUtils;

import java.text.DateFormat;

/**
 * A value at a date; x is the date in milliseconds.
 */
public class DataPoint implements DataPoint2 {
    public long date;
    public float value;

    public DataPoint(long date, float value) {
        this.date = date;
        this.value = value;
    }

    @Override
    public double getX() {
        return date;
    }

    @Override
    public double getY() {
        return value;
    }

    @Override
    public String formatX(double x) {
        // x arrives as a double and is cast back to long milliseconds before formatting.
        return DateFormat.getDateInstance(DateFormat.SHORT).format((long) x);
    }

    @Override
    public String formatY(double y) {
        return AppUtils.formatOneDecimal((float) y);
    }
}
