/*
 * Decides whether the app went to the background, and on return sends the user to LoginActivity
 * when the "block" preference is true. It keeps its state in static flags on BaseActivity, which
 * other base activities also read and write. Focus changes record isWindowFocused. onStop marks
 * the app as gone only if the window was unfocused. Pressing back keeps the window counted as
 * focused, so going back within the app is not taken as leaving. onStart uses up the flag.
 */
package com.alsatro.ralvatec.view.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alsatro.ralvatec.LoginActivity;

public class BaseFragmentActivity extends FragmentActivity {

	protected static final String TAG = BaseFragmentActivity.class.getName();

	@Override
    protected void onStart() {
        Log.d(TAG, "onStart isAppWentToBg " + BaseActivity.isAppWentToBg);
        applicationWillEnterForeground();
        super.onStart();
    }

	private void applicationWillEnterForeground() {
		// The flag is cleared before the "block" check, so the login redirect fires at most once
		// per return.
		if (BaseActivity.isAppWentToBg) {
            BaseActivity.isAppWentToBg = false;
            Boolean block;
            //Recogemos el dato de bloqueo
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            block = prefs.getBoolean("block", false);
            if(block){
            	//es que se bloqueo la pantalla por lo que sera necesario hacer el login de nuevo
            	   Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                   // With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the task, the
                   // activities above it are removed.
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
        // isWindowFocused is static and written by every activity on these bases, so the most
        // recent focus change from any of them decides.
        if(!BaseActivity.isWindowFocused){
            BaseActivity.isAppWentToBg = true;
        }
    }

    @Override
    public void onBackPressed() {
        BaseActivity.isBackPressed=true;
        Log.d(TAG, "onBackPressed "+ BaseActivity.isBackPressed + getLocalClassName());
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        BaseActivity.isWindowFocused=hasFocus;
        // A focus loss caused by back is undone here, so the onStop that follows does not set
        // isAppWentToBg.
        if(BaseActivity.isBackPressed && !hasFocus) {
            BaseActivity.isBackPressed=false;
            BaseActivity.isWindowFocused=true;
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
