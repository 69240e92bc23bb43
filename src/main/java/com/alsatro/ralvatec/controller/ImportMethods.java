package com.alsatro.ralvatec.controller;

import android.content.Context;

import au.com.bytecode.opencsv.CSVReader;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.model.VO.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ImportMethods {

	private Context mContext;
	private static String dbSeparator = "+=+";
	
	public ImportMethods(Context context){
		this.mContext = context;
	}
	
	public boolean importCSV(String own_passw, String copy_passw, String secure_dbPath) throws Exception {
		
		// Managers
		ItemBO itm = new ItemBO(mContext);
	    CategoryBO catm = new CategoryBO(mContext);
		
		boolean exit = true;
		
		File exp = new File(secure_dbPath); 
		
		if (!exp.exists()) {
			exit = false; 
		}
		
		else {			
			CSVReader in_file = new CSVReader(new FileReader(exp));
			List<String[]> myEntries = in_file.readAll();
			in_file.close();
			
			if (myEntries != null) {
				// Add ITEMS and CATEGORIES
				boolean dbcat = false;	
				Iterator<String[]> iterator;
				iterator = myEntries.iterator();
		    	while(iterator.hasNext()) {
		    		String items[] = iterator.next();
		    		
		    		// Type of list to import (Items or Categories)
		    		if (dbSeparator.equals(items[0])) { dbcat = true; continue; }
		    		
		    		if(dbcat == false) {
		    			
		    			// We verified that they are exactly TYPE_NORMAL lists
		    			if (items.length > 5 || items.length < 4) {
		    				exit = false;
		    				break; 
		    			}
		    			
		    			// Place new values.
		    			Item item_aux = new Item();
		    			item_aux.setAccount(items[0]);
		    			item_aux.setUser(items[1]);
		    			item_aux.setPass(items[2]);
		    			// The field is completed if there is something
		    			if ((items.length > 4) && (items[4] != null)) { item_aux.setNotes(items[4]); }
		    			// Define the category
		    			if (items[3] != null) { item_aux.setCategory(Integer.parseInt(items[3])); } else { item_aux.setCategory(0);}
				    	// Decrypt with the password of the copy
			    		item_aux.encryptDecrypt(copy_passw);
			    		
			    		// Creation of new items
			    		itm.newItem(own_passw, item_aux.getAccount(), item_aux.getUser(), item_aux.getPass(), item_aux.getNotes(), item_aux.getCategory());	
					}
		    		
		    		else {
		    			// We verified that they are exactly TYPE_NORMAL lists
		    			if (items.length != 3) {
		    				exit = false;
		    				break; 
		    			}
		    			
		    			// Place new values.
		    			Category cat_aux = new Category();
		    			cat_aux.setId(Integer.parseInt(items[0]));
		    			cat_aux.setName(items[1]);
		    			cat_aux.setIcon(items[2]);
		    			// Decrypt with the password of the copy
			    		cat_aux.encryptDecrypt(copy_passw);
			    		
			    		// Search ID of the category. If there is none, create one.
			    		long newID;
			    		Long idMaybe = catm.getCatIdByName(cat_aux.getName(), own_passw);
			    		if (idMaybe == -1) {
				    		newID = catm.newCat(own_passw, cat_aux.getName(), cat_aux.getIcon());
			    		} else {
			    			newID = idMaybe;
			    		}
			    		
			    		// Move the imported items from the old category ID to the new one
			    		itm.reasignItems(cat_aux.getId(), newID);
		    		}
		    	}
		    	
		    } // End working with the list
			else { exit = false; }
		}
		
		// IMPORTED
		return exit;
	}
	
	public boolean importKeePassCSV(String own_passw, String secure_dbPath) throws Exception {
		
		// Managers
		ItemBO itm = new ItemBO(mContext);
		
		boolean exit = true;
		
		File exp = new File(secure_dbPath); 
		
		if (!exp.exists()) {
			exit = false; 
		}
		
		else {
			CSVReader in_file = new CSVReader(new FileReader(exp));
			List<String[]> myEntries = in_file.readAll();
			in_file.close();
			
			if (myEntries != null) {
				// Add ITEMS (keepass has not categories)
				Iterator<String[]> iterator;
				iterator = myEntries.iterator();
		    	while(iterator.hasNext()) {
		    		String items[] = iterator.next();
		    		
		    		// We verified that they are exactly KeepPass lists
	    			if (items.length != 5) {
	    				exit = false;
	    				break; 
	    			}
		    		
		    		// Creation of new items
		    		itm.newItem(own_passw, items[0], items[1], items[2], items[4], 0);	
					
		    	} // ITEM
		    	
		    } // End working with the list
			else { exit = false; }
		}
		
		// IMPORTED
		return exit;
	}
	
	public boolean importKeePassXML(String own_passw, String secure_dbPath) throws Exception {
		
		boolean exit = true;
		
		File exp = new File(secure_dbPath); 
		
		if (!exp.exists()) {
			exit = false; 
		}
		
		else {
			InputStream secure_db = new FileInputStream(exp);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
		    SAXParser parser = factory.newSAXParser();
		    XMLReader xmlreader = parser.getXMLReader();
		    // Don't resolve external entities of the imported file
		    xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    KeepassXMLHandler myHandler = new KeepassXMLHandler(mContext, own_passw);
		    xmlreader.setContentHandler(myHandler);
		    xmlreader.parse(new InputSource(secure_db));
		    secure_db.close();
		}
		
		// EXIT
		return exit;
	}
	
	public boolean importKeePassXXML(String own_passw, String secure_dbPath) throws Exception {
		
		boolean exit = true;
		
		File exp = new File(secure_dbPath); 
		
		if (!exp.exists()) {
			exit = false; 
		}
		
		else {
			InputStream secure_db = new FileInputStream(exp);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
		    SAXParser parser = factory.newSAXParser();
		    XMLReader xmlreader = parser.getXMLReader();
		    // Don't resolve external entities of the imported file
		    xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    KeepassXXMLHandler myHandler = new KeepassXXMLHandler(mContext, own_passw);
		    xmlreader.setContentHandler(myHandler);
		    xmlreader.parse(new InputSource(secure_db));
		    secure_db.close();
		}
		
		// EXIT
		return exit;
	}
	
	/************************************************************************************
	 * **********************************************************************************
	 * **********************************************************************************
	 * ==================================================================================
	 * 			********	P	r	i	v	a	t	e			M	e	t	h	o	d	s	  ********						*  
	 * ==================================================================================
	 * **********************************************************************************
	 * **********************************************************************************
	 ***********************************************************************************/
	
	// Inheriting from DefaultHandler to get our own handler XML
	private class KeepassXMLHandler extends DefaultHandler {

	    private StringBuilder stringBuilder; 
	    private List<String> dataHolder;
	    
	    //Context for importation
	    private Context mContext;
	    private String own_passw;
	    
	    public KeepassXMLHandler(Context mContext, String own_passw){
	    	this.mContext = mContext;
	    	this.own_passw = own_passw;
	    }
	    
	    @Override
	    public void startDocument() throws SAXException {
	       // Create a new list 
	       dataHolder = new ArrayList<String>();
	       stringBuilder = new StringBuilder();
	    }
	  
	    // Method handles start tags from the XML document
	    @Override
	    public void startElement(String uri, String localName, String qualifName, Attributes atr) throws SAXException {
	       // Empty the StringBuilder
	       stringBuilder.setLength(0);

	       // When it detects a new item
	       if(localName.equals("pwentry")) {
	    	   
	    	   // If necessary, clean the list
	    	   if(!dataHolder.isEmpty()) {
	    		   dataHolder.clear();
	    	   }
	       }
	    }
	  
	    // Method treats all characters located between tags
	    @Override
	    public void characters(char[] ch, int init, int lon) {
	       stringBuilder.append(ch, init, lon);
	    }
	  
	    // Means we finish handling an element
	    @Override
	    public void endElement(String uri, String localName, String qualifName) throws SAXException {
	       
	    	// Creation of managers
	    	ItemBO itm = new ItemBO(mContext);
		    CategoryBO catm = new CategoryBO(mContext);
		    
		    if (localName.equals("group")) { 
		    	dataHolder.add(stringBuilder.toString());
		    }
		    if (localName.equals("title")) { 
		       	dataHolder.add(stringBuilder.toString());
		    }
		    if (localName.equals("username")) { 
		       	dataHolder.add(stringBuilder.toString());
		    }
		    if (localName.equals("password")) {
		    	dataHolder.add(stringBuilder.toString());
		    }
		    if (localName.equals("notes")) {
		    	dataHolder.add(stringBuilder.toString());
		    }
		        
		    //Once we finish handling an element, and it is an item, we create it
		    if(localName.equals("pwentry")) {

            	long category_copy = 0;

            	String account_copy = dataHolder.get(1);
                String user_copy = dataHolder.get(2);
                String passw_copy = dataHolder.get(3);
                String notes_copy = dataHolder.get(4);
                if (dataHolder.get(0).compareTo("") != 0) {
                    // Search ID of the category. If there is none, create one
                    Long catId = catm.getCatIdByName(dataHolder.get(0),own_passw);
                    if (catId == -1) {
                        try {
                            category_copy = catm.newCat(own_passw, dataHolder.get(0), "ci_blue_key");
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new SAXException(e);
                        }
                    } else {
                        category_copy = catId;
                    }
                }
            	
            	try {
					itm.newItem(own_passw, account_copy, user_copy, passw_copy, notes_copy, category_copy);
				} catch (Exception e) {
					e.printStackTrace();
					throw new SAXException(e);
				}
	      
		    }
	    } 
	    
	    // Handles the end of a document
	    @Override
	    public void endDocument() throws SAXException {
	    	
	    }
	}
	
	// Inheriting from DefaultHandler to get our own handler XML
	private class KeepassXXMLHandler extends DefaultHandler {

	    private StringBuilder stringBuilder; 
	    private List<String> dataHolder;
	    
	    private String categoryHolder;
	    private String categoryAuxHolder;
	    private Boolean categoryFlag;
	    
	    //Context for importation
	    private Context mContext;
	    private String own_passw;
	    
	    public KeepassXXMLHandler(Context mContext, String own_passw){
	    	this.mContext = mContext;
	    	this.own_passw = own_passw;
	    }
	    
	    @Override
	    public void startDocument() throws SAXException {
	       // Create a new list 
	       categoryFlag = true;
	       dataHolder = new ArrayList<String>();
	       stringBuilder = new StringBuilder();
	    }
	  
	    // Method handles start tags from the XML document
	    @Override
	    public void startElement(String uri, String localName, String qualifName, Attributes atr) throws SAXException {
	       // Empty the StringBuilder
	       stringBuilder.setLength(0);
	       
	       // If find a group, set to true and the name will be inserted in the categoryAuxHolder
	       if(localName.equals("group")) {
	    	   categoryHolder = "";
	    	   categoryFlag = true;
	    	   
	       }

	       // When it detects a new item
	       if(localName.equals("entry")) {
	    	   // On the first entry of a group, the last title read (the group's name) becomes the category
			   if (categoryFlag) {
				   categoryHolder = categoryAuxHolder;
			   }
			   
			   categoryFlag = false; // following entries keep the same category
			   
	    	   // If necessary, clean the list
	    	   if(!dataHolder.isEmpty()) {
	    		   dataHolder.clear();
	    	   }
	       }
	    }
	  
	    // Method treats all characters located between tags
	    @Override
	    public void characters(char[] ch, int init, int lon) {
	       stringBuilder.append(ch, init, lon);
	    }
	  
	    // Means we finish handling an element
	    @Override
	    public void endElement(String uri, String localName, String qualifName) throws SAXException {
	       
	    	// Creation of managers
	    	ItemBO itm = new ItemBO(mContext);
		    CategoryBO catm = new CategoryBO(mContext);
		    
		    if (localName.equals("title")) {
		       	categoryAuxHolder = stringBuilder.toString();
		    	dataHolder.add(stringBuilder.toString());
		    }
		    if (localName.equals("username")) { 
		       	dataHolder.add(stringBuilder.toString());
		    }
		    if (localName.equals("password")) { 
		       	dataHolder.add(stringBuilder.toString());
		    }
		    if (localName.equals("comment")) {
		    	dataHolder.add(stringBuilder.toString());
		    }
		        
		    //Once we finish handling an element, and it is an item, we create it
		    if(localName.equals("entry")) {

            	long category_copy = 0;

            	String account_copy = dataHolder.get(0);
                String user_copy = dataHolder.get(1);
                String passw_copy = dataHolder.get(2);
                String notes_copy = dataHolder.get(3);
                
                // Search ID of the category. If there is none, create one
                if (!"".equals(categoryHolder)) {
	                Long catId = catm.getCatIdByName(categoryHolder,own_passw);
	            	if (catId == -1) {
	            		try {
	            			category_copy = catm.newCat(own_passw, categoryHolder, catm.getDefaultIconName());
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            			throw new SAXException(e);
	            		}
	            	} else { 
	            		category_copy = catId; 
	            	}
                }
            	
            	try {
					itm.newItem(own_passw, account_copy, user_copy, passw_copy, notes_copy, category_copy);
				} catch (Exception e) {
					e.printStackTrace();
					throw new SAXException(e);
				}
	      
		    }
	    } 
	    
	    // Handles the end of a document
	    @Override
	    public void endDocument() throws SAXException {
	    	
	    }
	}
}
