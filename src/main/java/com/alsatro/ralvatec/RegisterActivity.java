package com.alsatro.ralvatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alsatro.ralvatec.model.BO.GeneralBO;
import com.alsatro.ralvatec.view.Data;
import com.ralvatec.R;

public class RegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate to take effect. 0 and unknown values use
		// Light.
		Integer theme = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("themes", Data.THEME_LIGHT);

		switch (theme) {
		case Data.THEME_LIGHT:
		default:
			super.setTheme(R.style.Light);
			break;
		case Data.THEME_DARK:
			super.setTheme(R.style.Dark);
			break;

		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		if (signUp() == true) {
			/**
			 * Go to login
			 */

			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(i);

		}
		// Remove Register Activity from stack (so it can not be back to by the
		// user)
		finish();
	}

	/**
	 * Set up the database; shows an error if it fails
	 * */

	private boolean signUp() {
		try {
			GeneralBO generalBO = new GeneralBO(this);
			// The return value is ignored. Only a thrown exception marks a failure.
			generalBO.dbisEmpty();

		} catch (Exception e) {
			Toast toast = Toast.makeText(getApplicationContext(),
					getString(R.string.err_reg), Toast.LENGTH_SHORT);
			toast.show();

			return false;
		}

		return true;
	}
}
