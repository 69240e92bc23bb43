/*
 * Moves items into a category in the background through GeneralMethods.asignItems. execute takes
 * the Context at index 0, the category id as a Long at index 2 and an ArrayList of Integer item
 * ids at index 3; index 1 is not read. The result is true unless asignItems throws.
 */
package com.alsatro.ralvatec.controller.task;

import android.content.Context;
import android.os.AsyncTask;

import com.alsatro.ralvatec.controller.GeneralMethods;

import java.util.ArrayList;

public class ReasignItemsTask extends AsyncTask<Object, Integer, Boolean>{

	private Context mContext;
	
	@SuppressWarnings("unchecked")
	@Override
	protected Boolean doInBackground(Object... values) {
		Boolean success=false;
		
    	mContext=(Context)values[0];
    	long catID=(Long)values[2];
    	ArrayList<Integer> itemsID = (ArrayList<Integer>) values[3]; 
    	
    	try {
    		GeneralMethods gm =new GeneralMethods(mContext);
    		
			gm.asignItems(catID, itemsID);
			success=true;
			
		} catch (Exception e) {
			success=false;
			e.printStackTrace();
		}
		
		return success;
    }

}
