/*
 * Checks an entered password in the background and routes the user from the result: into
 * MainContainerActivity on success, to a wrong-password alert or back to LoginActivity on failure,
 * or, in destroy mode, into AutodestruccionTask. execute takes the password and an optional
 * Boolean that turns destroy mode on. A loading alert is started before the check. The failure
 * counter is static, so it persists across task instances while the process lives, and any success
 * resets it, including the empty-database case where no comparison is made.
 */
package com.alsatro.ralvatec.controller.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.alsatro.ralvatec.LoginActivity;
import com.alsatro.ralvatec.MainContainerActivity;
import com.alsatro.ralvatec.controller.GeneralMethods;
import com.alsatro.ralvatec.model.BO.GeneralBO;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;

import java.util.Calendar;

public class CheckPassTask extends AsyncTask<Object, Integer, Boolean>{

	private Context mContext;
	private String mpassw;
	private static final int MAX_PASS_ATTEMPTS = 3;
	/**
	 * Static so failures from separate task instances add up; each AsyncTask instance can only be
	 * executed once.
	 */
	private static int currentPassAttempts=0;
	private Intent dialogintent;
	private boolean isDestroy = false;
	
	public CheckPassTask(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Antes de ejecutar la tarea
	 */
	@Override
    protected void onPreExecute() {
		//Llama a ventana de progreso
		dialogintent = new Intent(mContext, CustomAlertActivity.class);
		dialogintent.putExtra("typeOfAlert",CustomAlertActivity.ALERT_LOGIN_LOADING);
		dialogintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(dialogintent);
    }
	
	/**
	 * Realizar la tarea
	 */
	@Override
    protected Boolean doInBackground(Object... values) {
		GeneralMethods gm;
		Boolean success;
		
		mpassw=(String)values[0];
		if(values.length>1)	isDestroy = (Boolean)values[1];

		GeneralBO gbo = new GeneralBO(mContext);
		// An empty database has no password to compare against, so any entry is accepted and the
		// session time is written as last_passw_change.
		if(!gbo.dbisEmpty()){
			gm =new GeneralMethods(mContext);
			success=gm.checkPassword(mpassw);
		}else{
			//Guardar fecha de la sesion
		   	Calendar rightNow = Calendar.getInstance();
		   	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		   	SharedPreferences.Editor editor=prefs.edit();
		   	editor.putString("last_passw_change",rightNow.getTime().toString());
		   	editor.commit();	

			currentPassAttempts=0;
			success=true;
		}
		
		return success;
    }
	
	/**
	 * Despues de ejecutar la tarea
	 */
	@Override
    protected void onPostExecute(Boolean result) {
	    
		// Worked count: failures one to three show alerts with 3, 2, then 1 remaining and raise
		// the counter to 3; the fourth failure finds 3-3==0, resets it and reopens LoginActivity
		// with seCierra true.
		if(!result) {
	    
			//Comprobar el limite de intentos
	    	if(MAX_PASS_ATTEMPTS-currentPassAttempts==0){
	    		//Reset de los intentos
	    		currentPassAttempts=0;
	    		Intent intent = new Intent(mContext.getApplicationContext(), LoginActivity.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
	    		intent.putExtra("seCierra", true);
	    		mContext.startActivity(intent);
	    	}
	    	//Sino se cierra llamara aviso de contrasena erronea
	    	else{
	    		// In destroy mode a wrong password shows no alert and is not counted as an
	    		// attempt; it just returns to LoginActivity with seCierra false.
	    		if(!isDestroy){
	    			//Llama a ventana de alerta
	    			dialogintent = new Intent(mContext,CustomAlertActivity.class);
	    			dialogintent.putExtra("typeOfAlert",CustomAlertActivity.ALERT_LOGIN_ERROR);
	    			dialogintent.putExtra("intentosLogin",MAX_PASS_ATTEMPTS-currentPassAttempts);
		    		mContext.startActivity(dialogintent);
		    		currentPassAttempts++;
	    		}else{
	    			Intent intent = new Intent(mContext.getApplicationContext(), LoginActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
	    			intent.putExtra("seCierra", false);
	    			mContext.startActivity(intent);
	    		}
	    	}
	    
		}else{
	    
			//Reiniciar los intentos
	    	currentPassAttempts=0;
	    
	    	//Reiniciar autodestruccion
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	    	
			SharedPreferences.Editor editor=prefs.edit();
			// Any correct password resets max_autodestruc_number to 0.
			editor.putInt("max_autodestruc_number", 0);
			// Seeds last_passw_change only when it was never set, so a timed restore has a date to
			// compare backups against.
			if(prefs.getString("last_passw_change", null)==null) editor.putString("last_passw_change", Calendar.getInstance().getTime().toString());
			editor.commit();
		
			if(!isDestroy){
				//Salta a la aplicacion
				Intent i = new Intent(mContext.getApplicationContext(), MainContainerActivity.class);				
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("passw", mpassw);
				mContext.startActivity(i);	
			}else{
				
				// execute returns at once, so LoginActivity below is started while the wipe may
				// still be running.
				AutodestruccionTask autodestruccionTask = new AutodestruccionTask(mContext);
				autodestruccionTask.execute();
				
				Intent intent = new Intent(mContext.getApplicationContext(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
				intent.putExtra("seCierra", false);
				mContext.startActivity(intent);
			}

	    }
    }
	
}
