/*
 * Prunes backup copies in the background by passing the maxbackup_on flag and the maxbackup_number
 * limit from default preferences to GeneralMethods.deleteBackup and returning its result. There is
 * no onPostExecute, so the result is never shown.
 */
package com.alsatro.ralvatec.controller.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.alsatro.ralvatec.controller.GeneralMethods;

public class DeleteBackupsTask extends AsyncTask<Object, Integer, Boolean>{

	private Context mContext;
	
	public DeleteBackupsTask(Context context) {
		super();
		mContext = context;
	}
	
	/**
	 * Realizar la tarea
	 */
	@Override
	protected Boolean doInBackground(Object... values) {
		
		Boolean success;
		SharedPreferences prefs;

		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		//Numero de copias maximas y estado
		int maxbackup_number =prefs.getInt("maxbackup_number", 10);
		boolean maxbackup_on=prefs.getBoolean("maxbackup_on", false);
		
		GeneralMethods gm=new GeneralMethods(mContext);
		success=gm.deleteBackup(maxbackup_on, maxbackup_number);		
		
		return success;
    }
	
}
