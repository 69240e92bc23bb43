/*
 * Handles whole-store maintenance: wiping data and backups, re-encrypting under a new password,
 * testing a password, pruning old backup files, and assigning items to a category. Backup files
 * are found in the directory under the "path" preference by their ".ralvatec.csv" or
 * ".ralvatec.xml" suffix, the names ExportMethods produces. Password work loads every item and
 * category, calls encryptDecrypt, and then either saves the values again or only reads them.
 */
package com.alsatro.ralvatec.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.GeneralBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.model.VO.Item;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GeneralMethods {

	private Context mContext;
	
	public GeneralMethods(Context context) {
		this.mContext = context;
	}
	
	/**
	 * rmALL runs whether or not isAll is set; backup files are removed only when isAll is true.
	 */
	public boolean deleteALL(Boolean isAll) {
		
		boolean eli = true;
		GeneralBO gbo = new GeneralBO(mContext);
		gbo.rmALL();
		
		if (isAll) {
			// Delete backups on external storage
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
			String path = sPref.getString("path", Environment.getExternalStorageDirectory().getPath());
			File dir_path = new File(path);
			
			if (dir_path.exists()) {
				
				// List of saved backups
				String[] dbs = dir_path.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						// Matches every export format, both native and KeePass.
						return filename.endsWith(".ralvatec.csv") || filename.endsWith(".ralvatec.xml");
					}
				});
				
				if (dbs.length >= 0) {
					String securepath;
					File secure_db;
					for (int i = 0; i < dbs.length; i++) {	
						securepath = path + "/" + dbs[i];
						secure_db = new File(securepath); 
						// Each result overwrites eli, so the returned value reflects only the last
						// file; with no files it stays true.
						eli = secure_db.delete();
					}
				}
			}
		}
		
		// Result of the last deletion
	    return eli;
	}
	
	/**
	 * Items are re-encrypted first, then categories; each is decrypted with old_passw and saved
	 * through editItem or editCat with new_passw.
	 */
	public void changePass(String old_passw, String new_passw) throws Exception {
		// Change of Items. A password that can't decrypt the data throws to the caller.
			Iterator<Item> iterator;
			
			// ITEMS
			ItemBO itm = new ItemBO(mContext);
		    List<Item> item_list = itm.getAll();
		    iterator = item_list.iterator();
		    while(iterator.hasNext()) {
		    	Item aux = iterator.next();
		    	
		    	// First decryption
		    	aux.encryptDecrypt(old_passw);
		    	
				/** Password changed */
				itm.editItem(new_passw, (long) aux.getId(), aux.getAccount(), aux.getUser(), aux.getPass(), aux.getNotes(), aux.getCategory());
					
		    } // ITEM
		    
		    // CATEGORIES
		    CategoryBO catm = new CategoryBO(mContext);
		    List<Category> cat_list = catm.getAll();
		    Iterator<Category> catIterator = cat_list.iterator();
		    while(catIterator.hasNext()) {
		    	Category aux = catIterator.next();
		    	
		    	// First decryption
		    	aux.encryptDecrypt(old_passw);
		    	
				/** Password changed */
				catm.editCat(new_passw, aux.getId(), aux.getName(), aux.getIcon());
					
		    } // CATEGORY   	    			
	}
	
	public boolean checkPassword(String passw){

		// Becomes false only if decrypting or reading any item or category throws; an empty
		// database returns true.
		boolean exit = true;
		
		try {
			Iterator<Item> iterator;
			
			// ITEMS
			ItemBO itm = new ItemBO(mContext);
		    List<Item> item_list = itm.getAll();
		    iterator = item_list.iterator();
		    while(iterator.hasNext()) {
		    	Item aux = iterator.next();
		    	
		    	// First decryption
		    	aux.encryptDecrypt(passw);
		    	
				/** Read the decrypted text */
				aux.getAccount();
				// Values are read and discarded; the calls exist only to surface a failure in the
				// catch below.
				aux.getUser();
				aux.getPass();
					
		    } // ITEM
		    
		    // CATEGORIES
		    CategoryBO catm = new CategoryBO(mContext);
		    List<Category> cat_list = catm.getAll();
		    Iterator<Category> catIterator = cat_list.iterator();
		    while(catIterator.hasNext()) {
		    	Category aux = catIterator.next();
		    	
		    	// First decryption
		    	aux.encryptDecrypt(passw);
		    	
				/** Read the decrypted text */
				aux.getName();
					
		    } // CATEGORY   	    			
					
	    } catch (Exception e1) {
			exit = false;
			e1.printStackTrace();
		}
		
		return exit;
	}
	
	public boolean deleteBackup(boolean maxbackup_on, int maxbackup_number) {
		
		boolean eli = true;
		
		// Delete old backups on external storage
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String path = sPref.getString("path", Environment.getExternalStorageDirectory().getPath());
		File dir_path = new File(path);
		
		if (dir_path.exists()) {
				
			// List of saved backups
			String[] dbs = dir_path.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".ralvatec.csv") || filename.endsWith(".ralvatec.xml");
				}
			});
				
			// List will be ordered
			Arrays.sort(dbs, new Comparator<String>(){
				@Override
				public int compare(String a, String b) {
					String a_aux = a;
					if (a.startsWith("keepass-")){
						a_aux = a.substring("keepass-".length());
					}
					String b_aux = b;
					if (b.startsWith("keepass-")){
						b_aux = b.substring("keepass-".length());
					}
						
					return a_aux.compareTo(b_aux);
				}
			});
				
			// Example: seven backups with a limit of five delete the two oldest, at indices 0 and
			// 1. When maxbackup_on is false, no file is deleted.
			if ((maxbackup_on == true) && (dbs.length > maxbackup_number)) {
				String securepath;
				File secure_db;
				for (int i = 0; i < (dbs.length - maxbackup_number); i++) {	
					securepath = path + "/" + dbs[i];
					secure_db = new File(securepath); 
					// As in deleteALL, only the last deletion's result is returned; true if
					// nothing was deleted.
					eli = secure_db.delete();
				}
			}
		}
	    
		// Result of the last deletion
	    return eli;
	}

	
	// Assign items to a category.
	public void asignItems(long catID, ArrayList<Integer> itemsID) throws Exception {
		ItemBO itemBO = new ItemBO(mContext);
		// unSetItems is called before setItems for the same catID.
		itemBO.unSetItems(catID);
		itemBO.setItems(catID, itemsID);
	}
}
