/*
 * Restores the newest backup in the configured folder, provided it is not older than
 * last_passw_change. Backups are files ending in .ralvatec.csv whose names begin with a
 * yyyy-MM-dd+HH-mm-ss stamp, and the newest is picked by sorting the names. Depending on
 * timed_restore_type, RestoreMethods.mergeCSV adds only entries that are missing, or the database
 * is emptied and refilled by importCSV inside one transaction. The outcome is reported by
 * notification and toast.
 */
package com.alsatro.ralvatec.controller.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.alsatro.ralvatec.controller.RestoreMethods;
import com.alsatro.ralvatec.model.BO.GeneralBO;
import com.alsatro.ralvatec.model.PassOpenHelper;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.ralvatec.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class RestoreTask extends AsyncTask<Object, Integer, Boolean>{
	
	private Context mContext;
	
	public RestoreTask(Context context) {
		super();
		mContext = context;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected Boolean doInBackground(Object... params) {
		
		Boolean success;
		
		//Path de las copias
	   	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	   	String path = prefs.getString("path", Environment.getExternalStorageDirectory().getPath());
	   	int type_restore = prefs.getInt("timed_restore_type", Data.PREF_TIMEDRESTORE_TYPE_MERGE);
		
		File file = new File(path);
		
		//Si la ruta no existe
		if(!file.exists()) {
			// A missing backup folder reports false without touching the database.
			success=false;
		}else{
			//Coger el nombre de las copias
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Names starting with keepass- are excluded even when they end in
					// .ralvatec.csv.
					return name.endsWith(".ralvatec.csv") && !name.startsWith("keepass-");
				}
			};
			
			String []list = file.list(filter);
			//Sin copias que restaurar
			if(list==null || list.length==0) return false;
			
		    // Plain string order matches date order because the stamp starts with the year and
		    // every field is zero-padded, so the last element is the newest copy.
		    Arrays.sort(list, new Comparator<String>(){
		        public int compare(String f1, String f2)
		        {
		            return f1.compareTo(f2);
		        } });
		    
	    	Calendar copy_date = Calendar.getInstance();
	    	Calendar last_copy_date = Calendar.getInstance();
	    	
	    	//Ultima copia
	    	String date_stringlastcopy = list[list.length-1].split("\\.")[0];
	    	//Formato tipo
	    	SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
	    	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd+HH-mm-ss");
	    	try {
				// last_passw_change is stored in Date.toString() form, matching sdf. A parse
				// failure is only logged, and the Calendar it would have set keeps the time from
				// getInstance.
				final Date dateobj = sdf.parse(prefs.getString("last_passw_change", last_copy_date.toString()));
				final Date dateobj2 = sdf2.parse(date_stringlastcopy);
				last_copy_date.setTime(dateobj);
				copy_date.setTime(dateobj2);
			} catch (final ParseException e) {
				e.printStackTrace();
			}
	    	
	    	// A backup made before the last password change is skipped and the task reports false;
	    	// equal times still restore.
	    	if(last_copy_date.after(copy_date)){
	    		success=false;
	    	}else{
				String last_copy = path+"/"+list[list.length-1];
				Log.d("ralvatec-backups","last_copy - "+last_copy);
				
				RestoreMethods rm =new RestoreMethods(mContext);
				
				boolean mresult = true;
				switch(type_restore){
					// Although listed first, default covers every type other than OVERWRITE,
					// including the merge default.
					default: //NORMAL
						try {
							mresult = rm.mergeCSV(last_copy);
						} catch (Exception e) {
							mresult=false;
						}
						break;
					case Data.PREF_TIMEDRESTORE_TYPE_OVERWRITE: //IMPORTAR
						// Deleting and importing form one transaction, so a backup that fails to
						// import leaves the data as it was
						SQLiteDatabase db = PassOpenHelper.getInstance(mContext).getWritableDatabase();
						db.beginTransaction();
						try {
							GeneralBO gbo = new GeneralBO(mContext);
							gbo.rmALL();
							mresult = rm.importCSV(last_copy);
							// Only a true result commits; a false result or an exception ends the
							// transaction uncommitted.
							if (mresult) db.setTransactionSuccessful();
						} catch (Exception e) {					
							mresult=false;
						} finally {
							db.endTransaction();
						}
						break;
				}
				success=mresult;
	    	}	
		}
		
		return success;
    }

	@Override
    protected void onPostExecute(Boolean result) {

		// The toast defaults to the alerta_config text and is replaced only on success.
		Toast toast=Toast.makeText(mContext, mContext.getString(R.string.alerta_config), Toast.LENGTH_SHORT);
		if(result){
			CheckData.noticeCopy(mContext, mContext.getString(R.string.export_notification), mContext.getString(R.string.importar_ok));
			toast=Toast.makeText(mContext, mContext.getString(R.string.importar_ok), Toast.LENGTH_SHORT);
	    }else{
			CheckData.noticeCopy(mContext, mContext.getString(R.string.export_notification), mContext.getString(R.string.alerta_config));
	    }
		
	    toast.show();
    }
}
