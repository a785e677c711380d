/*
 * Shows two timers in an activity. One is the session length, from the newest SessionDate to the
 * newest entry Date in App.sets; the other is the pause since that last entry. bind finds the
 * views and loads the times. updateDisplay then starts a one-second Handler loop while the last
 * entry is under four hours old, and switches to the logo once it is older. The loop runs only
 * while attached and ticking are set, unbind clears both, and after a four-hour stop only a later
 * loadSessionTimes restarts it.
 */
package app.base;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import org.joda.time.Duration;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class SessionTimer
{
    private TextView pauseTimerView;
    private TextView sessionDurationView;
    private ImageView logoView;

    private long sessionStart;
    private long lastEntryTime;

    /**
     * Set by bind only when both timer views are found; loadSessionTimes does nothing while it is
     * false.
     */
    boolean attached;
    private Handler handler = new Handler();
    /**
     * Reposts itself only while attached and ticking, so clearing attached in unbind, or ticking
     * once the last entry is four hours old, ends the loop at the next tick.
     */
    private Runnable ticker = new Runnable()
    {
        @Override
        public void run()
        {
            if (attached)
            {
                updateDisplay();
                if (ticking)
                {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    boolean ticking = false;
    private void updateDisplay()
    {
        // The session length ends at lastEntryTime rather than now, so it stays fixed until the times
        // are reloaded; only the pause timer grows.
        long sessionDuration = lastEntryTime - sessionStart;
        long pauseTimer = System.currentTimeMillis() - lastEntryTime;

        // timers are shown only within four hours of the last entry, otherwise the logo
        if (pauseTimer < 4 * 3600 * 1000)
        {
            // Checking ticking first stops a second loop from being posted when loadSessionTimes
            // calls updateDisplay while one is already running.
            if (!ticking)
            {
                logoView.setVisibility(View.GONE);
                pauseTimerView.setVisibility(View.VISIBLE);
                sessionDurationView.setVisibility(View.VISIBLE);
                ticking = true;
                handler.postDelayed(ticker, 1000);
            }

            if (sessionDuration > 0)
            {
                // Duration.toPeriod fills only hours and smaller fields, so hours can pass 24.
                // Seconds are not printed, e.g. 9,000,000 ms shows as 02:30.
                PeriodFormatter durationFormatter = new PeriodFormatterBuilder()
                        .printZeroAlways()
                        .minimumPrintedDigits(2).appendHours()
                        .appendSeparator(":")
                        .appendMinutes()
                        .toFormatter();
                sessionDurationView.setText(durationFormatter.print(new Duration(sessionDuration).toPeriod()));
            } else {
                sessionDurationView.setText("");
            }

            // Minutes and seconds print with two digits and hours with at least one, e.g. a pause
            // of 3,723,000 ms shows as 1:02:03.
            PeriodFormatter timerFormatter = new PeriodFormatterBuilder()
                    .minimumPrintedDigits(1).printZeroRarelyLast()
                    .appendHours()
                    .appendSeparator(":")
                    .minimumPrintedDigits(2).appendMinutes()
                    .appendSeparator(":")
                    .printZeroAlways()
                    .minimumPrintedDigits(2).appendSeconds()
                    .toFormatter();
            pauseTimerView.setText(timerFormatter.print(new Duration(pauseTimer).toPeriod()));
        }
        else
        {
            // Once the last entry is four hours old the loop stops here, and only a new
            // loadSessionTimes call can bring the timers back.
            if (ticking)
            {
                ticking = false;
                handler.removeCallbacks(ticker);
            }

            sessionDurationView.setVisibility(View.GONE);
            pauseTimerView.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    public void bind(Activity activity)
    {
        if (activity != null)
        {
            pauseTimerView = activity.findViewById(R.id.textPauseTimer);
            sessionDurationView = activity.findViewById(R.id.textSessionDuration);
            logoView = activity.findViewById(R.id.imageLogo);

            if (pauseTimerView != null && sessionDurationView != null)
            {
                attached = true;
                loadSessionTimes();
            } else {
                attached = false;
            }
        } else {
            attached = false;
        }
    }

    public void unbind()
    {
        if (attached)
        {
            pauseTimerView = null;
            sessionDurationView = null;
            logoView = null;

            attached = false;
        }
        if (ticking)
        {
            ticking = false;
            handler.removeCallbacks(ticker);
        }
    }

    public void loadSessionTimes()
    {
        if (attached)
        {
            // The largest SessionDate becomes the session start and the largest Date the last
            // entry time, both compared as milliseconds with System.currentTimeMillis.
            sessionStart = App.sets.maxOfColumn("SessionDate");
            lastEntryTime = App.sets.maxOfColumn("Date");
            updateDisplay();
        }
    }
}
