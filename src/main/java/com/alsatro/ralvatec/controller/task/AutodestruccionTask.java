/*
 * Wipes the app's data off the UI thread through GeneralMethods.deleteALL, with a loading alert
 * from CustomAlertActivity before the work and a success or error alert after it. The optional
 * first execute argument is a Boolean passed on as the flag for deleting backups. Once the result
 * alert is started, the default shared preferences are cleared whatever the outcome.
 */
package com.alsatro.ralvatec.controller.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.alsatro.ralvatec.controller.GeneralMethods;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;

public class AutodestruccionTask extends AsyncTask<Object, Integer, Boolean>{

	private Context mContext;
	/**
	 * Constructor
	 * @param context
	 */
	public AutodestruccionTask(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Antes de realizar la tarea
	 */
	@Override
    protected void onPreExecute() {
		//Llama a ventana de progreso
		Intent dialogintent = new Intent(mContext, CustomAlertActivity.class);
		dialogintent.putExtra("typeOfAlert",CustomAlertActivity.ALERT_LOGIN_LOADING);
		// NEW_TASK is needed because mContext need not be an Activity, and Android requires it to
		// start an activity from any other kind of Context.
		dialogintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(dialogintent);
    }
	
	/**
	 * Realizar la tarea
	 */
	@Override
	protected Boolean doInBackground(Object... values) {
		GeneralMethods gm;
		boolean borrarBackups=false;
		Boolean success;
		if(values.length>0){
			// An unchecked cast, so a non-Boolean first argument throws ClassCastException; with
			// no arguments borrarBackups stays false.
			borrarBackups=(Boolean)values[0];
		}
		gm =new GeneralMethods(mContext);
		success=gm.deleteALL(borrarBackups);
		
		return success;
    }
	
	/**
	 * Despues de ejecutar la tarea
	 */
	@Override
    protected void onPostExecute(Boolean result) {
		
		Intent dialogintent;
		
		//Llama a ventana de alerta
		dialogintent = new Intent(mContext,CustomAlertActivity.class);
		dialogintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		if(result) dialogintent.putExtra("typeOfAlert", CustomAlertActivity.ALERT_AUTODESTROY);
		else dialogintent.putExtra("typeOfAlert", CustomAlertActivity.ALERT_AUTODESTROY_ERROR);
		mContext.startActivity(dialogintent);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor=prefs.edit();
		// Removes every key in the default preferences, including last_passw_change and
		// maxbackup_on that other tasks read, even when deleteALL reported failure.
		editor.clear();
		editor.commit();
		
    }
	  
}
