/*
 * Saves the stored items to a new timestamped file in the directory held under the "path"
 * preference, or in the external storage root when that preference is unset. There are three
 * formats: a native CSV, written without calling encryptDecrypt, that lists items, then a
 * separator row, then categories; a KeePass CSV; and a KeePass XML, which both decrypt each item
 * with the caller's password first. Each export creates the file, gathers every row in memory, and
 * writes only after gathering succeeds; if gathering fails, the file is closed, deleted and the
 * error rethrown. getBackupName builds the file names, whose suffixes and timestamp layout
 * GeneralMethods matches and sorts on.
 */
package com.alsatro.ralvatec.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Xml;

import au.com.bytecode.opencsv.CSVWriter;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.model.VO.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

public class ExportMethods {

	private Context mContext;
	/**
	 * Written as the only field of a single row between the item rows and the category rows;
	 * importCSV switches from item parsing to category parsing when a row's first field equals it.
	 */
	private static String dbSeparator = "+=+";
	
	// Types of the Backups
	private final static int TYPE_NORMAL = 0; 
	/**
	 * The two KeePass types get a "keepass-" prefix in getBackupName, which deleteBackup strips
	 * before ordering files by timestamp.
	 */
	private final static int TYPE_KEEPASS_CSV = 1;
	private final static int TYPE_KEEPASS_XML = 2;
	
	public ExportMethods(Context context){
		this.mContext = context;
	}
	
	public void exportCSV() throws IOException {
		
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The name from getBackupName already begins with "/", so it is appended directly.
		String path = sPref.getString("path", Environment.getExternalStorageDirectory().getAbsolutePath());
		
		String name_copy = getBackupName(TYPE_NORMAL);
		String secure_dbPath = path + name_copy;
		
		File secure_db = new File(secure_dbPath); 
		if (secure_db.exists()) {
			// Names are only second-precise, so a second export of the same type within one second
			// replaces the earlier file.
			secure_db.delete();
		}
		CSVWriter out_secure = new CSVWriter(new FileWriter(secure_db));
		List<String[]> dataExport = new ArrayList<String[]>();
		try {
			Iterator<Item> iterator;
			
		    // Add ITEMS
			ItemBO itm = new ItemBO(mContext);
		    // Fields are copied as getAll returns them; no encryptDecrypt is called, so importCSV
		    // later decrypts them with the password of the copy.
		    List<Item> item_list = itm.getAll();
		    iterator = item_list.iterator();
		    while(iterator.hasNext()) {
		    	Item aux = iterator.next();
		    	
		    	// It's verified that notes are not null
		    	String notes = "";
		    	// Null notes become "" so every item row has exactly five fields, which importCSV
		    	// requires (four or five).
		    	if (aux.getNotes() != null) { notes = aux.getNotes(); }
		    	
		    	// The backup doesn't affect our internal consistency  (correlation of category and items IDs) 
		    	long idcat = -1 * aux.getCategory();
		    	
		    	// Column order is account, user, pass, category, notes; importCSV reads them back
		    	// by these positions.
		    	String x[] = {aux.getAccount(),aux.getUser(),aux.getPass(),Long.toString(idcat),notes};
		    	dataExport.add(x);
		    
		    } // ITEM
		    
		    // Add Change of Lists
			String x[] = {dbSeparator};
			// A one-field row, distinct from the five-field item rows and the three-field category
			// rows.
			dataExport.add(x);
			
			// Add CATEGORIES
		    CategoryBO catm = new CategoryBO(mContext);
		    List<Category> cat_list = catm.getAll();
		    Iterator<Category> catIterator = cat_list.iterator();
		    while(catIterator.hasNext()) {
		    	Category aux = catIterator.next();
		    	// The backup doesn't affect our internal consistency  (correlation of category and items IDs)
		    	int idcat = -1 * aux.getId();
		    	// Exactly three fields; importCSV rejects any category row of another length.
		    	String y[] = {Integer.toString(idcat),aux.getName(),aux.getIcon()};
		    	dataExport.add(y);
		    
		    } // CATEGORY           
					
	    } catch (Exception e) {
			e.printStackTrace();
			// No partial backup is left behind, and the caller learns of the failure
			out_secure.close();
			secure_db.delete();
			// Wrapped so the method keeps its IOException signature.
			throw new IOException(e);
		}
		// Rows reach the file only here, after both lists were read without error.
		out_secure.writeAll(dataExport);
		out_secure.close();
	}
	
	public void exportKeePassCSV(String own_password) throws Exception {
		
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String path = sPref.getString("path", Environment.getExternalStorageDirectory().getAbsolutePath());
		
		String name_copy = getBackupName(TYPE_KEEPASS_CSV);
		String secure_dbPath = path + name_copy;
		
		File secure_db = new File(secure_dbPath); 
		if (secure_db.exists()) {
			secure_db.delete();
		}
		CSVWriter out_secure = new CSVWriter(new FileWriter(secure_db));
		List<String[]> dataExport = new ArrayList<String[]>();
		try {
			// Add ITEMS
			ItemBO itm = new ItemBO(mContext);
		    List<Item> item_list = itm.getAll();
		    Iterator<Item> iterator = item_list.iterator();
		    while(iterator.hasNext()) {
		    	Item aux = iterator.next();
		    	
		    	// First decryption
				aux.encryptDecrypt(own_password);
				
		    	// It's verified that notes are not null
		    	String notes = "";
		    	if (aux.getNotes() != null) { notes = aux.getNotes(); }
		    	
		    	// KeePass doesn't support categories
		    	String x[] = {aux.getAccount(),aux.getUser(),aux.getPass(),"",notes};
		    	dataExport.add(x);
		    
		    } // ITEM
			    
					
	    } catch (Exception e) {
			e.printStackTrace();
			// No partial backup is left behind, and the caller learns of the failure
			out_secure.close();
			secure_db.delete();
			throw e;
		}
		out_secure.writeAll(dataExport);
		out_secure.close();
	}
	
	public void exportKeePassXML(String own_password) throws Exception {
		
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String path = sPref.getString("path", Environment.getExternalStorageDirectory().getAbsolutePath());
		
		String name_copy = getBackupName(TYPE_KEEPASS_XML);
		// Unlike the CSV exports, an extra "/" is inserted before the name, which already starts
		// with one.
		String secure_dbPath = path + "/" + name_copy;
		
		File secure_db = new File(secure_dbPath); 
		if (secure_db.exists()) {
			secure_db.delete();
		}
		OutputStream out_secure = new FileOutputStream(secure_db);
		List<String[]> dataExport = new ArrayList<String[]>();
		try {
			// Add ITEMS
			ItemBO itm = new ItemBO(mContext);
		    List<Item> item_list = itm.getAll();
		    Iterator<Item> iterator = item_list.iterator();
		    while(iterator.hasNext()) {
		    	Item aux = iterator.next();
		    	
		    	// First decryption
				aux.encryptDecrypt(own_password);
				
				// Name of the item's category, decrypted with own_password
				CategoryBO catm = new CategoryBO(mContext);
				// A new CategoryBO is built for each item. A null name is written as an empty
				// group.
				String categoryname = catm.getCatNameById(aux.getCategory(), own_password);
				
		    	// It's verified that notes are not null
		    	String notes = "";
		    	if (aux.getNotes() != null) { notes = aux.getNotes(); }
		    	
		    	// Same column order as the CSV exports, so data[3] is the category name when the
		    	// XML is written below.
		    	String x[] = {aux.getAccount(),aux.getUser(),aux.getPass(),((categoryname != null) ? categoryname : ""),notes};
		    	dataExport.add(x);
		    
		    } // ITEM
			    
					
	    } catch (Exception e) {
			e.printStackTrace();
			// No partial export is left behind, and the caller learns of the failure
			out_secure.close();
			secure_db.delete();
			throw e;
		}
		
		// The XML is serialized only after every item was decrypted and gathered.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		xmlSerializer.setOutput(out_secure, "UTF-8");
		xmlSerializer.startDocument("UTF-8", true);
		xmlSerializer.startTag("", "pwlist");
			
		// Formatted once, so every entry gets the same creation, modification and access time;
		// Locale.US keeps the digits ASCII.
		String date_now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
		// A fixed, far-future expiry written for every entry.
		String date_end = "2999-12-28T23:59:59";
			
		Iterator<String []> iterator2 = dataExport.iterator();
			
		while(iterator2.hasNext()) {
		    String data[] = iterator2.next();
		    xmlSerializer.startTag("", "pwentry");
		    // group, title, username, password and notes must stay in this order:
		    // KeepassXMLHandler collects these five texts in document order and reads them by
		    // position 0 to 4.
		    xmlSerializer.startTag("", "group");
			xmlSerializer.text(data[3]);
			xmlSerializer.endTag("", "group");
			xmlSerializer.startTag("", "title");
			xmlSerializer.text(data[0]);
			xmlSerializer.endTag("", "title");
			xmlSerializer.startTag("", "username");
			xmlSerializer.text(data[1]);
			xmlSerializer.endTag("", "username");
			xmlSerializer.startTag("", "url");
			xmlSerializer.text("");
			xmlSerializer.endTag("", "url");
			xmlSerializer.startTag("", "password");
			xmlSerializer.text(data[2]);
			xmlSerializer.endTag("", "password");
			xmlSerializer.startTag("", "notes");
			xmlSerializer.text(data[4]);
			xmlSerializer.endTag("", "notes");
				
			// uuid and url are written empty and image as "0", so each entry carries the full tag
			// set.
			xmlSerializer.startTag("", "uuid");
			xmlSerializer.text("");
			xmlSerializer.endTag("", "uuid");
				
			xmlSerializer.startTag("", "image");
			xmlSerializer.text("0");
			xmlSerializer.endTag("", "image");
				
			xmlSerializer.startTag("", "creationtime");
			xmlSerializer.text(date_now);
			xmlSerializer.endTag("", "creationtime");
				
			xmlSerializer.startTag("", "lastmodtime");
			xmlSerializer.text(date_now);
			xmlSerializer.endTag("", "lastmodtime");
				
			xmlSerializer.startTag("", "lastaccesstime");
			xmlSerializer.text(date_now);
			xmlSerializer.endTag("", "lastaccesstime");
				
			xmlSerializer.startTag("", "expiretime");
			xmlSerializer.text(date_end);
			xmlSerializer.endTag("", "expiretime");  

			xmlSerializer.endTag("", "pwentry");
		}
		xmlSerializer.endTag("", "pwlist");
		xmlSerializer.endDocument();
		out_secure.close();
	}
	
	private String getBackupName(Integer type){
		// Date
		Calendar rightNow = Calendar.getInstance();
		
		// Calendar.MONTH counts from 0, so January becomes 1.
		Integer month = rightNow.get(Calendar.MONTH) + 1;
		Integer year = rightNow.get(Calendar.YEAR);
		Integer day_month = rightNow.get(Calendar.DAY_OF_MONTH);

		Integer hour_day = rightNow.get(Calendar.HOUR_OF_DAY);
		Integer minute = rightNow.get(Calendar.MINUTE); 
		Integer second = rightNow.get(Calendar.SECOND); 
		
		String month_string, day_month_string, hour_day_string, minute_string, second_string, year_string;
		
		year_string = year.toString();
		
		// Each field below is zero-padded to two digits, for example month 3 becomes "03" while 12
		// stays "12". With a four-digit year first, this fixed width lets deleteBackup order files
		// by plain string comparison.
		if (month < 10){
			month_string = "0" + month;
		} else {
			month_string = month.toString();
		}
		
		if (day_month < 10){
			day_month_string = "0" + day_month;
		} else {
			day_month_string = day_month.toString();
		}
		
		if (hour_day < 10){
			hour_day_string = "0" + hour_day;
		} else {
			hour_day_string = hour_day.toString();
		}
		
		if (minute < 10){
			minute_string = "0" + minute;
		} else {
			minute_string = minute.toString();
		}
		
		if (second < 10){
			second_string = "0" + second;
		} else {
			second_string = second.toString();
		}
		
		String name_copy;
		
		// Example result for TYPE_NORMAL: "/YYYY-MM-DD+HH-MM-SS.ralvatec.csv"; the KeePass types
		// add "keepass-" after the slash and TYPE_KEEPASS_XML ends in ".ralvatec.xml".
		switch(type){
			case TYPE_KEEPASS_CSV:
				name_copy = "/keepass-" + year_string + "-" + month_string + "-" + day_month_string
	    				+ "+" + hour_day_string + "-" + minute_string + "-" + second_string + ".ralvatec.csv";
				break;
			case TYPE_KEEPASS_XML:
				name_copy = "/keepass-" + year_string + "-" + month_string + "-" + day_month_string
    					+ "+" + hour_day_string + "-" + minute_string + "-" + second_string + ".ralvatec.xml";
				break;
			case TYPE_NORMAL:
				name_copy = "/" + year_string + "-" + month_string + "-" + day_month_string
	    				+ "+" + hour_day_string + "-" + minute_string + "-" + second_string + ".ralvatec.csv";
				break;
			// Any other type gets the TYPE_NORMAL name.
			default:
				name_copy = "/" + year_string + "-" + month_string + "-" + day_month_string
	    				+ "+" + hour_day_string + "-" + minute_string + "-" + second_string + ".ralvatec.csv";
		}
		
	    return name_copy;
	}
}
