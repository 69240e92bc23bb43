/*
 * Reads an import file through ImportMethods on a background thread and shows a success or error
 * toast. execute takes the Context, the app's own password, the copy's password, the file path and
 * an optional Integer import type, in that order.
 */
package com.alsatro.ralvatec.controller.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alsatro.ralvatec.controller.ImportMethods;
import com.ralvatec.R;

public class ImportTask extends AsyncTask<Object, Integer, Boolean>{

	private Context mContext;
	public static final int TYPE_NORMAL=0;
	public static final int TYPE_KEEPASS_CSV=1;
	public static final int TYPE_KEEPASS_XML=2;
	public static final int TYPE_KEEPASSX_XML=3;

	/**
	 * Realizar la tarea
	 */
	@Override
	protected Boolean doInBackground(Object... values) {
		Boolean result;
		
		mContext=(Context)values[0];
		String own_passw=(String)values[1];
    	String copy_passw=(String)values[2];
    	String secure_dbPath=(String)values[3];
    	Integer typeImport=TYPE_NORMAL;
    	// Without a fifth argument TYPE_NORMAL is used.
    	if(values.length>4) typeImport=(Integer)values[4];
    	
    	ImportMethods importMethods = new ImportMethods(mContext);
    	try {
			switch(typeImport){
				case TYPE_NORMAL: //NORMAL
				// default shares the normal branch, so an unknown type also runs importCSV with
				// both passwords.
				default:
					result = importMethods.importCSV(own_passw, copy_passw, secure_dbPath);
					break;
				case TYPE_KEEPASS_CSV: //KEEPASS
					// The KeePass formats take no copy password; only own_passw and the path are
					// passed.
					result = importMethods.importKeePassCSV(own_passw,secure_dbPath);
					break;
				case TYPE_KEEPASS_XML: //KEEPASS PLUGIN
					result = importMethods.importKeePassXML(own_passw, secure_dbPath);
					break;
				case TYPE_KEEPASSX_XML: //KEEPASSX
					result = importMethods.importKeePassXXML(own_passw, secure_dbPath);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception maps to false, as does a false return from ImportMethods.
			result=false;
		}
		
    	return result;
    }
	
	@Override
    protected void onPostExecute(Boolean result) {

		Toast toast;
		toast = Toast.makeText(mContext, mContext.getString(R.string.importar_error), Toast.LENGTH_SHORT);
		if(result) toast=Toast.makeText(mContext, mContext.getString(R.string.importar_ok), Toast.LENGTH_SHORT);
		toast.show();
    }
	  
}
