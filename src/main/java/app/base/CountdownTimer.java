/*
 * Counts down a set number of seconds on an optional Button, refreshing once a second through a
 * Handler while running. Time adds up across start and stop pairs: stop folds the current uptime
 * span into totalElapsed, and each tick turns the sum into whole elapsedSeconds. When the count
 * reaches zero during a run, updateButton stops the timer, plays sound and vibration if they are
 * enabled, and shows "GO!".
 */
package app.base;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

public class CountdownTimer
{
	private int duration;

	private Button button;
	private long startTime;
	private Handler handler = new Handler();
	private Runnable ticker = new Runnable()
	{
		@Override
		public void run()
		{
			sessionElapsed = SystemClock.uptimeMillis() - startTime;
			// Truncated to whole seconds: e.g. 45,000 ms from earlier runs plus 15,400 ms now
			// gives 60, and with a duration of 60 that leaves 0 remaining, which ends the
			// countdown.
			elapsedSeconds = (int) ((totalElapsed + sessionElapsed) / 1000);

			updateButton(false);
			if (running)
			{
				handler.postDelayed(this, 1000);
			}
		}
	};

	long sessionElapsed;
	long totalElapsed;
	int elapsedSeconds;

	boolean running = false;

	private void updateButton(boolean force)
	{
		int duration = this.duration;
		// A paused timer that has counted some time skips this branch and keeps showing its
		// remaining seconds in the accent color.
		if (! running && elapsedSeconds <= 0)
		{
			// idle: show the configured duration, hide the button when none is set
			if (force && button != null)
			{
				if (duration > 0)
				{
					button.setTextColor(button.getResources().getColor(R.color.medium_opacity_gray));
					button.setText(String.valueOf(duration));
				}
				button.setVisibility(duration > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}
		else
		{
			if (button != null)
			{
				button.setTextColor(button.getResources().getColor(R.color.color_accent));
			}
			int remaining = duration - elapsedSeconds;
			if (remaining <= 0)
			{
				if (running)
				{
					// Stopping here ends the tick loop, so the signal fires once; later refreshes
					// only redraw "GO!".
					stop();

					if (App.soundEnabled) SoundPlayer.play(40);
					if (App.vibrationEnabled)
					{
						Vibrator v = (Vibrator) App.getContext().getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(350);
					}
				}
				if (button == null)
				{
					return;
				}
				button.setText("GO!");
			}
			else
			{
				if (button == null)
				{
					return;
				}
				button.setText(String.valueOf(remaining));
			}
		}
	}

	public void attachButton(Button b)
	{
		button = b;
		updateButton(true);
	}

	public void detachButton()
	{
		button = null;
		if (! running)
		{
			reset();
		}
	}

	public int getDuration()
	{
		return duration;
	}

	public void refresh()
	{
		updateButton(true);
	}

	public boolean isRunning()
	{
		return running;
	}

	public void reset()
	{
		startTime = 0;
		totalElapsed = 0;
		elapsedSeconds = 0;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void start()
	{
		// With a duration of zero or less the timer never starts and running stays false.
		if (duration > 0)
		{
			startTime = SystemClock.uptimeMillis();
			running = true;
			App.onTimerStarted();
			handler.postDelayed(ticker, 1000);
		}
	}

	public void stop()
	{
		totalElapsed += sessionElapsed;
		sessionElapsed = 0;
		handler.removeCallbacks(ticker);
		App.onTimerStopped();
		running = false;
	}
}
