/*
 * Writes an export through ExportMethods on a background thread, then may start backup pruning and
 * reports the outcome by notification and toast. execute takes the Context and, optionally, the
 * password and an Integer export type; with only the Context the normal CSV export runs. Any
 * exception from the export yields false.
 */
package com.alsatro.ralvatec.controller.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alsatro.ralvatec.controller.ExportMethods;
import com.alsatro.ralvatec.view.CheckData;
import com.ralvatec.R;

public class ExportTask extends AsyncTask<Object, Integer, Boolean>{

	private Context mContext;
	public static final int TYPE_NORMAL=0;
	public static final int TYPE_KEEPASS_CSV=1;
	public static final int TYPE_KEEPASS_XML=2;
	private int exportType=TYPE_NORMAL;
	/**
	 * Realizar la tarea exportar
	 */
	@Override
	protected Boolean doInBackground(Object... values) {
		
		Boolean result=true;
		String mpassw = "";
		
		mContext=(Context)values[0];
		// values[2] is read whenever values[1] is, so passing a password without a type throws
		// ArrayIndexOutOfBoundsException.
		if(values.length>1){
			mpassw=(String)values[1];
			exportType=(Integer) values[2];
		}
		
		ExportMethods exportMethods = new ExportMethods(mContext);
		
		try {
			// An exportType outside 0 to 2 matches no case, exports nothing and still returns
			// true.
			switch(exportType){
				case TYPE_NORMAL: //NORMAL
					exportMethods.exportCSV();
					break;
				case TYPE_KEEPASS_CSV: //KEEPASS
					exportMethods.exportKeePassCSV(mpassw);
					break;
				case TYPE_KEEPASS_XML: //KEEPASS PLUGIN
					exportMethods.exportKeePassXML(mpassw);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result=false;
		}
			
		return result;
    }

	/**
	 * Despues de ejecutar la tarea
	 */
	@Override
    protected void onPostExecute(Boolean result) {

		//Numero de copias maximas y estado
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext); 
		boolean on_off =prefs.getBoolean("maxbackup_on", false);
		// When maxbackup_on is set, pruning starts after every export, failed or not.
		if(on_off){
			DeleteBackupsTask deleteBackupsTask = new DeleteBackupsTask(mContext);
			deleteBackupsTask.execute();
		}
		
		// The toast defaults to the alerta_config text and is replaced only on success.
		Toast toast = Toast.makeText(mContext, mContext.getString(R.string.alerta_config), Toast.LENGTH_SHORT);
		if(result){
			CheckData.noticeCopy(mContext, mContext.getString(R.string.export_notification), mContext.getString(R.string.exportar_ok));
			toast=Toast.makeText(mContext, mContext.getString(R.string.exportar_ok), Toast.LENGTH_SHORT);		
		}
		else{
			CheckData.noticeCopy(mContext, mContext.getString(R.string.export_notification), mContext.getString(R.string.alerta_config));
		}
		
	    toast.show();
    }
}
