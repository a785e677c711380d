/*
 * Wraps a value as a chart point placed by its position in a sequence, so x labels are whole index
 * numbers and y labels show one decimal.
 */
package chart;

import com.obsatix.gymace.utils.AppUtils;

/**
 * A value at a position in a sequence; x is the index.
 */
public class IndexedPoint implements DataPoint2 {
    private int index;
    private long date;
    private float value;

    public IndexedPoint(int index, long date, float value) {
        this.index = index;
        this.date = date;
        this.value = value;
    }

    @Override
    public double getX() {
        return index;
    }

    @Override
    public double getY() {
        return value;
    }

    @Override
    public String formatX(double x) {
        // Rounds to the nearest whole number, so an x of 3.0 is labelled "3", not "3.0".
        return String.valueOf(Math.round(x));
    }

    @Override
    public String formatY(double y) {
        return AppUtils.formatOneDecimal((float) y);
    }
}
