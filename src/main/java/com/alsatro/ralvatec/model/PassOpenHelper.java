/*
 * Opens the SQLite database through ORMLite, creating the data and category tables with raw SQL
 * and adding the notes column when upgrading from version 1. getInstance builds one process-wide
 * instance from the application context, and the business classes fetch their DAOs from it. Those
 * DAOs are cached in static fields after the first getDao call. The nested Data and Category
 * classes hold the table and column names used in queries.
 */
package com.alsatro.ralvatec.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.alsatro.ralvatec.model.VO.Item;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class PassOpenHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "ralvatec.db";
	/**
	 * Raising this makes the helper call onUpgrade with the stored version as oldVersion.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String PASS = "passw";

	private static PassOpenHelper sInstance = null;

	/**
	 * Raw-typed DAOs cached for the whole process. The getters assign these static fields through
	 * this.
	 */
	private static Dao categoryDao = null;
	private static Dao itemDao = null;

	/*
	 * NOTE: all encrypt/decrypt stuff is made at BO layer
	 */

	public static abstract class Data implements BaseColumns {
		public static final String TABLE_NAME = "data";
		public static final String COLUMN_NAME_ACOUNT = "cuenta";
		public static final String COLUMN_NAME_USER = "user";
		public static final String COLUMN_NAME_PASS = "pass";
		public static final String COLUMN_NAME_CATEGORY = "category";
		public static final String COLUMN_NAME_NOTES = "notes";
	}

	public static abstract class Category implements BaseColumns {
		public static final String TABLE_NAME = "category";
		public static final String COLUMN_NAME_NAME = "name";
		public static final String COLUMN_NAME_ICON = "icon";
	}

	/**
	 * onCreate executes each string in order. The category name is UNIQUE, so creating a category
	 * with an existing name throws. An item's category is a plain integer defaulting to 0, not a
	 * foreign key, so items refer to categories only by number.
	 */
	private static final String[] DATABASE_CREATE = {
	// Table Data
			"CREATE TABLE " + Data.TABLE_NAME + " (" + Data._ID + " INTEGER "
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT," + Data.COLUMN_NAME_ACOUNT + " TEXT NOT NULL,"
					+ Data.COLUMN_NAME_USER + " TEXT NOT NULL," + Data.COLUMN_NAME_PASS + " TEXT NOT NULL,"
					+ Data.COLUMN_NAME_NOTES + " TEXT," + Data.COLUMN_NAME_CATEGORY + " INTEGER" + " NOT NULL DEFAULT 0 "
					+ ");",
			// Table Category
			"CREATE TABLE " + Category.TABLE_NAME + " (" + Category._ID + " INTEGER "
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT," + Category.COLUMN_NAME_NAME + " TEXT NOT NULL UNIQUE,"
					+ Category.COLUMN_NAME_ICON + " TEXT" + ");"
	// End DDL
	};

	public Dao getCategoryDao() throws SQLException {
		if (this.categoryDao == null) {
			this.categoryDao = getDao(com.alsatro.ralvatec.model.VO.Category.class);
		}
		return this.categoryDao;
	}

	public Dao getItemDao() throws SQLException {
		if (this.itemDao == null) {
			this.itemDao = getDao(Item.class);
		}
		return this.itemDao;
	}

	/**
	 * 
	 * @param context
	 *            Use ApplicationContext to prevent memory leak
	 */
	public static PassOpenHelper getInstance(Context context) {
		// The first call creates the instance, and later calls return it whatever context they
		// pass. The check is not synchronized.
		if (sInstance == null) {
			sInstance = new PassOpenHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	private PassOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Execute DDL
		for (int i = 0; i < DATABASE_CREATE.length; i++) {
			db.execSQL(DATABASE_CREATE[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to " + newVersion);
		// Only oldVersion 1 has a step. A version 1 database gains the notes column, and any other
		// oldVersion leaves the schema unchanged.
		if (oldVersion < newVersion) {
			switch (oldVersion) {
			case 1:
				db.execSQL("ALTER TABLE " + Data.TABLE_NAME + " ADD COLUMN " + Data.COLUMN_NAME_NOTES + " TEXT");
				break;
			default:
				break;
			}
		}

	}

}
