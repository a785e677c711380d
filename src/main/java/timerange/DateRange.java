/*
 * Holds a start and an end in milliseconds exactly as given; the constructor does not check their
 * order.
 */
package timerange;

public class DateRange {
    private long start;
    private long end;

    public DateRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
