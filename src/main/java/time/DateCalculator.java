/*
 * Holds one instant and derives calendar values from it with a Calendar in the default time zone:
 * the local day, or a range that reaches back a number of months or years from the instant to the
 * instant itself.
 */
package time;

import java.util.Calendar;

import timerange.DateRange;

/**
 * Calendar arithmetic in the local zone, from one point in time.
 */
public class DateCalculator {
    private long millis;

    public DateCalculator(long millis) {
        this.millis = millis;
    }

    public DayStamp toDayStamp() {
        return new DayStamp(millis);
    }

    public DateRange lastMonths(int n) {
        return back(Calendar.MONTH, n);
    }

    public DateRange lastYears(int n) {
        return back(Calendar.YEAR, n);
    }

    private DateRange back(int field, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar clamps the day of month, so going back one month from March 31 gives the last
        // day of February.
        c.add(field, -n);
        return new DateRange(c.getTimeInMillis(), millis);
    }
}
