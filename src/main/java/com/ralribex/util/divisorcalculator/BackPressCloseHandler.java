package com.ralribex.util.divisorcalculator;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * The first back press shows a toast; a second one within two seconds closes the activity.
 */
public class BackPressCloseHandler {

	private static final long INTERVAL = 2000;

	private final Activity activity;
	// No press yet, so the first one always counts as a first press.
	private long backKeyPressedTime = -INTERVAL;

	public BackPressCloseHandler(Activity activity)
	{
		this.activity = activity;
	}

	public void onBackPressed()
	{
		long now = SystemClock.uptimeMillis();
		if (now > backKeyPressedTime + INTERVAL) {
			backKeyPressedTime = now;
			Toast.makeText(activity, R.string.back_close, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.finish();
	}
}
