/*
 * Truncates an instant to local midnight in the default time zone when constructed, and compares
 * days by that start. A later change of the default zone does not alter a stored start.
 */
package time;

import java.util.Calendar;

/**
 * A local calendar day.
 */
public class DayStamp implements Comparable<DayStamp> {
    private long start;

    public DayStamp(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Calendar recomputes the instant from the cleared fields, so any time within the same
        // local day gives the same start.
        start = c.getTimeInMillis();
    }

    public static DayStamp today() {
        return new DayStamp(System.currentTimeMillis());
    }

    /**
     * Local midnight at the start of the day.
     */
    public long getStart() {
        return start;
    }

    @Override
    public int compareTo(DayStamp o) {
        return Long.compare(start, o.start);
    }
}
