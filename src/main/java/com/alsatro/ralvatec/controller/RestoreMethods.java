package com.alsatro.ralvatec.controller;

import android.content.Context;

import au.com.bytecode.opencsv.CSVReader;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;

public class RestoreMethods {
	
	private Context mContext;
	private static String	// Constantes
		dbSeparator="+=+";

	/**
	 * Constructor de RestoreMethods
	 * @param, contexto de la aplicacion
	 */
	public RestoreMethods(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Importa CSV sin duplicar elementos ya existentes y reasignando categorias
	 * @param, path del archivo a importar
	 * @return, false si el formato no es valido
	 */
	public boolean mergeCSV(String secure_dbPath) throws Exception{
		
		ItemBO itm = new ItemBO(mContext);
		CategoryBO catm =new CategoryBO(mContext);
		boolean dbcat = false;
		
		CSVReader reader = new CSVReader(new FileReader(new File(secure_dbPath)));
		List<String[]> myEntries = reader.readAll();
		reader.close();
		
		//Check CSV file
		if(myEntries!=null){
			for (String[] items : myEntries) {
					
				if(dbSeparator.equals(items[0])){
					dbcat=true;
				}else if(!dbcat){ //Guardado de los items
						if(items.length>5 || items.length<4) return false;
						
						String notes_copy="";
						String acount_copy=items[0];
						String user_copy=items[1];
						String passw_copy=items[2];
						if(items.length>4) if(items[4]!=null) notes_copy=items[4]; else notes_copy="";
						Integer category_copy=Integer.parseInt(items[3]);
						if(category_copy==null) category_copy=0;
						
						if(!itm.itemExists(acount_copy,user_copy,passw_copy,notes_copy)){
							//No existe se crea
							itm.newItem(acount_copy,user_copy,passw_copy,notes_copy,category_copy);
						}
				
				}else{ //Guardado de las categorias
					if(items.length!=3) return false;
					
					Integer oldID=Integer.parseInt(items[0]);
					String name_copy=items[1];
					String icon_copy=items[2];
					long newID;
					
					//Comprobar si existe categoria
					Long idMaybe = catm.getCatIdByName(name_copy);
					if(idMaybe==-1){ 
						//Si no existe la guarda y obtiene nuevo id
						newID=catm.newCat(name_copy,icon_copy);
					}else{
						//Si existe, obtiene el nuevo id de esa categoria
						newID=idMaybe;
					}
					//Asigna los items a la categoria
					itm.reasignItems(oldID, newID);
				}
			}
			return true; 
		}
		return false;
	}
	
	/**
	 * Importa CSV añadiendo todos los elementos y reasignando categorias
	 * @param, path del archivo a importar
	 * @return, false si el formato no es valido
	 */
	public boolean importCSV(String secure_dbPath) throws Exception{
		
		ItemBO itm = new ItemBO(mContext);
		CategoryBO catm =new CategoryBO(mContext);
		boolean dbcat = false;

		CSVReader reader = new CSVReader(new FileReader(new File(secure_dbPath)));
		List<String[]> myEntries = reader.readAll();
		reader.close();
		
		//Check CSV file
		if(myEntries!=null){
			for (String[] items : myEntries) {
					
				if(dbSeparator.equals(items[0])){
					dbcat=true;
				}else if(!dbcat){ //Guardado de los items
						if(items.length>5 || items.length<4) return false;
					
						String notes_copy="";
						String acount_copy=items[0];
						String user_copy=items[1];
						String passw_copy=items[2];
						if(items.length>4) if(items[4]!=null) notes_copy=items[4]; else notes_copy="";
						Integer category_copy=Integer.parseInt(items[3]);
						if(category_copy==null) category_copy=0;
						//Guardar
						itm.newItem(acount_copy, user_copy, passw_copy, notes_copy, category_copy);
				
				}else{ //Guardado de las categorias
					if(items.length!=3) return false;
					
					Integer oldID=Integer.parseInt(items[0]);
					String name_copy=items[1];
					String icon_copy=items[2];
					long newID;

					//Comprobar si existe categoria
					Long idMaybe = catm.getCatIdByName(name_copy);
					if(idMaybe==-1){ 
						//Si no existe la guarda y obtiene nuevo id
						newID=catm.newCat(name_copy,icon_copy);
					}else{
						//Si existe obtiene el nuevo id de esa categoria
						newID=idMaybe;
					}
					//Asigna los items a la categoria
					itm.reasignItems(oldID, newID);
				}
			}	
			return true; 
		}
		return false;
	}
	
}
