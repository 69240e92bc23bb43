/*
 * Changes the master password off the UI thread, then records the change and returns to the login
 * screen. execute must receive the Context, the old password and the new password in that order;
 * the Context is kept in mContext for onPostExecute, as there is no constructor taking it. On
 * success the current time is stored as last_passw_change, a key CheckPassTask and RestoreTask
 * also read.
 */
package com.alsatro.ralvatec.controller.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alsatro.ralvatec.LoginActivity;
import com.alsatro.ralvatec.controller.GeneralMethods;
import com.ralvatec.R;

import java.util.Calendar;

public class ChangePassTask extends AsyncTask<Object, Integer, Boolean>{

	private Context mContext;
	
	/**
	 * Realizar la tarea de cambio de contrasena
	 */
	@Override
	protected Boolean doInBackground(Object... values) {
		Boolean success=false;
		GeneralMethods gm;
		
		mContext=(Context)values[0];
		String oldpass=(String)values[1];
		String newpass=(String)values[2];
		
		
		// Null or empty passwords skip GeneralMethods entirely and report false.
		if((oldpass!=null && newpass!=null)&&(oldpass.compareTo("")!=0 && newpass.compareTo("")!=0)){
			try {
				gm =new GeneralMethods(mContext);
				// Success means only that changePass returned without throwing; any exception
				// becomes false.
				gm.changePass(oldpass, newpass);
		   		success=true;
		   	} catch (Exception e) {
		   		success=false;
				e.printStackTrace();
			}
		}
		
		return success;
    }
	
	/**
	 * Despues de realizar la tarea
	 */
	@Override
    protected void onPostExecute(Boolean result) {

		//Guardar fecha cambio de contrasena
    	Calendar rightNow = Calendar.getInstance();
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor=prefs.edit();
		// Stored in Date.toString() form, the pattern RestoreTask parses with "EEE MMM dd HH:mm:ss
		// z yyyy"; on failure commit writes nothing new.
		if(result) editor.putString("last_passw_change",rightNow.getTime().toString());
		editor.commit();
		
		Toast toast;
		toast=Toast.makeText(mContext, mContext.getString(R.string.passw_error), Toast.LENGTH_SHORT);
		if(result) toast=Toast.makeText(mContext, mContext.getString(R.string.passw_ok), Toast.LENGTH_SHORT);
	    toast.show();

	    // LoginActivity opens on both outcomes, and CLEAR_TOP removes activities above an existing
	    // instance of it.
	    Intent intent = new Intent(mContext.getApplicationContext(), LoginActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
	    mContext.startActivity(intent);
    }
	  
}
