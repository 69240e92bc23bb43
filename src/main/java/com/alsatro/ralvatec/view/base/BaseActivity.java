package com.alsatro.ralvatec.view.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alsatro.ralvatec.LoginActivity;

/**
 * Plantilla para todas las clases que hereden Activity. Holds the lock flags that every base
 * activity shares, so the app keeps a single foreground/background state. Sets no theme: its
 * subclasses set theirs before super.onCreate.
 */
public class BaseActivity extends Activity {

	protected static final String TAG = BaseActivity.class.getName();

	public static boolean isAppWentToBg = false;
	public static boolean isWindowFocused = false;
	public static boolean isBackPressed = false;

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart isAppWentToBg " + isAppWentToBg);
		applicationWillEnterForeground();
		super.onStart();
	}

	private void applicationWillEnterForeground() {
		if (isAppWentToBg) {
			isAppWentToBg = false;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			if (prefs.getBoolean("block", false)) {
				// The screen was left, so the login is needed again
				Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop ");
		applicationdidenterbackground();
	}

	public void applicationdidenterbackground() {
		if (!isWindowFocused) {
			isAppWentToBg = true;
		}
	}

	@Override
	public void onBackPressed() {
		isBackPressed = true;
		Log.d(TAG, "onBackPressed " + isBackPressed + getLocalClassName());
		super.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isWindowFocused = hasFocus;
		if (isBackPressed && !hasFocus) {
			isBackPressed = false;
			isWindowFocused = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
