/*
 * Notifies the ads parent when the music stream volume changes. It watches every change under
 * system settings and compares the current volume with the last one seen. Registration happens in
 * the constructor and lasts until Release, and the callbacks run on the main thread.
 */
package com.solsatra.glads;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public class VolumeObserver extends ContentObserver
{
	/**
	 * No volume equals -1, so the first settings change always triggers a notification, even if
	 * the volume did not move.
	 */
	int previousVolume = -1;
	AndroidAds parent;

	public VolumeObserver(AndroidAds parent)
	{
		super(new Handler(AndroidUtils.GetContext().getMainLooper()));
		this.parent = parent;

		Context ctx = AndroidUtils.GetContext();
		ContentResolver res = ctx.getContentResolver();
		res.registerContentObserver(Settings.System.CONTENT_URI, true, this);
	}

	int GetSoundVolume()
	{
		Context ctx = AndroidUtils.GetContext();
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void Release()
	{
		Context ctx = AndroidUtils.GetContext();
		ContentResolver res = ctx.getContentResolver();
		res.unregisterContentObserver(this);
	}

	@Override
	public boolean deliverSelfNotifications()
	{
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);

		int now = GetSoundVolume();
		// Settings changes unrelated to volume also arrive here, and this comparison filters them
		// out.
		if (now != previousVolume)
		{
			parent.OnVolumeChanged();
			previousVolume = now;
		}
	}
}
