/*
 * Plays short sounds from one static SoundPool created on first use, with sounds stored under keys
 * 10 to 60; key 60 holds the sound named by App.countdownSound. Loading is asynchronous, so the
 * first play call only builds the pool and plays its sound from the load-complete listener. Later
 * calls play right away if the sample loaded. reloadCountdownSound replaces the sample under key
 * 60.
 */
package app.base;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;

import java.util.HashMap;

public class SoundPlayer
{
	private static SoundPool soundPool = null;
	private static HashMap<Integer, Integer> soundIds = null;

	private static void initSounds(final int countdownResId, final int playSoundId)
	{
		// SoundPool.Builder is available from API 21, and older versions use the constructor; in
		// both cases at most two sounds play at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			SoundPool.Builder builder= new SoundPool.Builder();
			builder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setUsage(AudioAttributes.USAGE_GAME);
			attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		}
		else
		{
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		}

		soundIds = new HashMap<Integer, Integer>(6);
		soundIds.put(10, loadSound(R.raw.exhale));
		soundIds.put(20, loadSound(R.raw.klick));
		soundIds.put(30, loadSound(R.raw.metalplate));
		soundIds.put(40, loadSound(R.raw.shorttimer));
		soundIds.put(50, loadSound(R.raw.windowslide));
		soundIds.put(60, loadSound(countdownResId));

		// play the requested sound as soon as it has been loaded
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
			{
				// Only the requested sample plays, and only once, because the listener then
				// removes itself and later loads make no sound.
				if (sampleId != 0 && sampleId == soundIds.get(playSoundId))
				{
					try
					{
						soundPool.play(sampleId, 0.9f, 0.9f, 1, 0, 1f);
					} catch (Exception e)
					{}
					soundPool.setOnLoadCompleteListener(null);
				}
			}
		});
	}

	public static void play(int sound)
	{
		if (soundPool != null && soundIds != null)
		{
			int id = soundIds.get(sound);
			// A key whose load threw an exception holds 0 and is skipped without a sound.
			if (id != 0)
			{
				try
				{
					soundPool.play(id, 0.9f, 0.9f, 1, 0, 1f);
				} catch (Exception e)
				{}
			}
		}
		else
		{
			initSounds(App.countdownSound, sound);
		}
	}

	public static void reloadCountdownSound()
	{
		if (soundPool != null && soundIds != null)
		{
			int id = soundIds.get(60);
			if (id != 0)
			{
				// The preview listener is set only when an old sample existed. If key 60 held 0,
				// the new sound loads without playing.
				soundPool.unload(id);
				soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
				{
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
					{
						if (sampleId != 0)
						{
							soundPool.play(sampleId, 0.9f, 0.9f, 1, 0, 1f);
							soundPool.setOnLoadCompleteListener(null);
						}
					}
				});
			}
			soundIds.put(60, loadSound(App.countdownSound));
		} else {
			initSounds(App.countdownSound, 60);
		}
	}

	private static int loadSound(int sound)
	{
		Context ctx = App.getContext();
		int id = 0;
		try
		{
			id = soundPool.load(ctx, sound, 1);
		} catch (Exception e)
		{
			soundPool.setOnLoadCompleteListener(null);
		}
		return id;
	}
}
