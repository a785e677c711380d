/*
 * Converts millisecond times between UTC and a zone by adding the difference in offsets. Day
 * boundaries are found by shifting to local wall-clock millis, doing the day math in UTC, and
 * shifting back.
 */
package app.base;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeZoneUtils
{
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static long addDays(long time, int days)
    {
        time = utcToZone(time, TimeZone.getDefault());
        // Treating the shifted value as UTC makes withTimeAtStartOfDay cut at local midnight, e.g.
        // 15:30 local with days = 1 gives the following local midnight, returned in UTC millis.
        DateTime dayStart = new DateTime(time, DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(days);
        return zoneToUtc(dayStart.getMillis(), TimeZone.getDefault());
    }

    public static long convertTime(long time, TimeZone from, TimeZone to)
    {
        return time + offsetDifference(time, from, to);
    }

    /**
     * Gives the to-zone offset minus the from-zone offset, both taken at time, e.g. +2h to -3h
     * gives -5h and -3h to +2h gives +5h.
     */
    private static long offsetDifference(long time, TimeZone from, TimeZone to)
    {
        int fromOffset = from.getOffset(time);
        int toOffset = to.getOffset(time);
        if (fromOffset >= 0)
        {
            if (toOffset > 0)
            {
                toOffset = -1 * toOffset;
            } else {
                toOffset = Math.abs(toOffset);
            }
            fromOffset = -1 * (fromOffset + toOffset);
        }
        else
        {
            if (toOffset <= 0)
            {
                toOffset = -1 * Math.abs(toOffset);
            }
            fromOffset = Math.abs(fromOffset) + toOffset;
        }
        return fromOffset;
    }

    public static long utcToZone(long time, TimeZone z)
    {
        return convertTime(time, UTC, z);
    }

    public static long zoneToUtc(long time, TimeZone z)
    {
        return convertTime(time, z, UTC);
    }

    public static long startOfDay(long time)
    {
        time = utcToZone(time, TimeZone.getDefault());
        return zoneToUtc(new DateTime(time, DateTimeZone.UTC).withTimeAtStartOfDay().getMillis(), TimeZone.getDefault());
    }
}
