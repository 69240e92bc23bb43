/*
 * Reads, searches, creates, updates and deletes password items through the item DAO of the
 * PassOpenHelper singleton, and moves items between categories. Searches never decrypt stored
 * rows. Instead the search text is encrypted with the master password and compared with eq against
 * the stored account, user and password columns, so a row matches only when a column equals that
 * ciphertext exactly. Read and delete methods print database errors and fall back to an empty
 * list, zero, false or the initial placeholder, while create and update rethrow them. A static
 * helper also builds random ten-character passwords.
 */
package com.alsatro.ralvatec.model.BO;

import android.content.Context;

import com.alsatro.ralvatec.controller.EncryptDecrypt;
import com.alsatro.ralvatec.model.PassOpenHelper;
import com.alsatro.ralvatec.model.VO.Item;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemBO {

	private Context mContext;

	public ItemBO(Context context) {
		this.mContext = context;
	}

	public Item getItem(Long itemid) {
		Item result = new Item();
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao = pao.getItemDao();
			// ORMLite's queryForId returns null when no row has this id. The placeholder Item is
			// returned only when the query throws.
			result = dao.queryForId(itemid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<Item> getItems(Long categoryID) {
		List<Item> result = new ArrayList<Item>();
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			// Matches rows whose category column equals categoryID. On error the empty list is
			// returned.
			result = pao.getItemDao().queryForEq(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, categoryID);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	public List<Item> getItems(String mpassw, String search) {
		List<Item> result = new ArrayList<Item>();
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		EncryptDecrypt encryptDecrypt = new EncryptDecrypt(mpassw);
		try {
			// The search text is encrypted with the same master password so it can be compared to
			// the stored encrypted values. A failure here or in the query leaves the empty list.
			String searchedEnc = encryptDecrypt.encrypt(search);
			Dao<Item, Long> dao = pao.getItemDao();
			// Three eq clauses joined by or(), so a row matches when account, user or password
			// equals the encrypted text.
			result = dao.queryBuilder().where().eq(PassOpenHelper.Data.COLUMN_NAME_ACOUNT, searchedEnc).or()
					.eq(PassOpenHelper.Data.COLUMN_NAME_USER, searchedEnc).or()
					.eq(PassOpenHelper.Data.COLUMN_NAME_PASS, searchedEnc).query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * get items from category searching account, user or password
	 * 
	 * @param categoryID
	 *            category id
	 * @param mpassw
	 *            master password
	 * @param search
	 *            queried string
	 * @return
	 */
	public List<Item> getItems(Long categoryID, String mpassw, String search) {
		List<Item> result = new ArrayList<Item>();
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		EncryptDecrypt encryptDecrypt = new EncryptDecrypt(mpassw);
		try {
			String searchedEnc = encryptDecrypt.encrypt(search);
			Dao<Item, Long> dao = pao.getItemDao();
			// The eq calls push clauses onto this one Where, and and(...) joins them, giving
			// category equals categoryID AND (account, user or password matches).
			Where<Item, Long> where = dao.queryBuilder().where();
			where.and(where.eq(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, categoryID),
					where.eq(PassOpenHelper.Data.COLUMN_NAME_ACOUNT, searchedEnc).or()
							.eq(PassOpenHelper.Data.COLUMN_NAME_USER, searchedEnc).or()
							.eq(PassOpenHelper.Data.COLUMN_NAME_PASS, searchedEnc));
			result = where.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Get the number of elements in cursor starting a search
	 * 
	 * @param mpassw
	 * @param search
	 * @param category_id
	 * @return
	 */
	public int getNumberItems(String mpassw, String search, Long category_id) {
		int result = 0;
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);

		try {

			Dao<Item, Long> dao = pao.getItemDao();
			Where<Item, Long> where;

			// A null or empty search skips encryption and counts by category alone. For example,
			// an empty search with category_id -1 counts every row via queryForAll.
			if (search != null && !"".equals(search)) {
				EncryptDecrypt encryptDecrypt = new EncryptDecrypt(mpassw);
				String searchedEnc = encryptDecrypt.encrypt(search);

				// A non-negative category id limits the search to that category, and a negative id
				// searches all items. Each count loads the matching rows and takes their size.
				if (category_id >= 0) {
					where = dao.queryBuilder().where();
					where.and(
							where.eq(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, category_id),
							where.eq(PassOpenHelper.Data.COLUMN_NAME_ACOUNT, searchedEnc).or()
									.eq(PassOpenHelper.Data.COLUMN_NAME_USER, searchedEnc).or()
									.eq(PassOpenHelper.Data.COLUMN_NAME_PASS, searchedEnc));
					result = where.query().size();
				} else {
					result = dao.queryBuilder().where()
							.eq(PassOpenHelper.Data.COLUMN_NAME_ACOUNT, searchedEnc).or()
							.eq(PassOpenHelper.Data.COLUMN_NAME_USER, searchedEnc).or()
							.eq(PassOpenHelper.Data.COLUMN_NAME_PASS, searchedEnc).query().size();
				}

			} else {
				// For whole numbers this is the same test as the >= 0 check above.
				if (category_id > -1) {

					where = dao.queryBuilder().where();
					result = where
							.eq(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, category_id).query()
							.size();
				} else {
					result = dao.queryForAll().size();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public Boolean itemExists(String account, String user, String passw, String notes) {
		int result = 0;
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao = pao.getItemDao();
			// Values are compared exactly as passed, with no encryption in this method. A database
			// error leaves the count at 0, so the method returns false.
			result = dao.queryBuilder().where().eq(PassOpenHelper.Data.COLUMN_NAME_ACOUNT, account).and()
					.eq(PassOpenHelper.Data.COLUMN_NAME_USER, user).and()
					.eq(PassOpenHelper.Data.COLUMN_NAME_PASS, passw).and()
					.eq(PassOpenHelper.Data.COLUMN_NAME_NOTES, notes).query().size();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return (result > 0) ? true : false;
	}

	public boolean itemsDBisEmpty() {
		Boolean result = false;
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao = pao.getItemDao();
			// Emptiness is decided by loading every row. A query error returns false.
			List<Item> itemList = dao.queryForAll();
			if (itemList.isEmpty()) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<Item> getAll() {
		List<Item> items = new ArrayList<Item>();
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao = pao.getItemDao();
			items = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 
	 * @param mpassw
	 *            masterPass, NULL doesnt do any encrypt/decrypt action
	 * @param account
	 * @param user
	 * @param passw
	 * @param category
	 * @throws Exception
	 *             Returns an Exception when the encryption or the insert fails
	 */
	public void newItem(String mpassw, String account, String user, String passw, String notes,
			long category) throws Exception {

		Item newItem = new Item();

		if (mpassw != null) {
			newItem.encryptDecrypt(mpassw);
		}
		newItem.setAccount(account);
		newItem.setUser(user);
		newItem.setPass(passw);
		newItem.setNotes(notes);
		newItem.setCategory(category);

		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);

		try {
			Dao<Item, Long> dao = pao.getItemDao();
			// create inserts the row. A SQLException is printed and rethrown so callers see the
			// failed insert.
			dao.create(newItem);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void newItem(String account, String user, String passw, String notes, long category)
			throws Exception {

		// Passes a null master password, so no encrypt/decrypt step runs.
		newItem(null, account, user, passw, notes, category);
	}

	/**
	 * 
	 * @param mpassw
	 *            MasterPassword, NULL doesnt do any encrypt/decrypt operation
	 * @param id
	 * @param account
	 * @param user
	 * @param passw
	 * @param notes
	 * @param category
	 * @throws Exception
	 *             Returns an Exception when the encryption or the update fails
	 */
	public void editItem(String mpassw, Long id, String account, String user, String passw,
			String notes, long category) throws Exception {

		Item updItem = new Item();

		if (mpassw != null) {
			updItem.encryptDecrypt(mpassw);
		}
		// The Long id is narrowed with intValue(). update writes every field of this fresh Item
		// over the row with that id, so callers must pass all values, not only the changed ones.
		updItem.setId(id.intValue());
		updItem.setAccount(account);
		updItem.setUser(user);
		updItem.setPass(passw);
		updItem.setNotes(notes);
		updItem.setCategory(category);

		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);

		try {
			Dao<Item, Long> dao = pao.getItemDao();
			dao.update(updItem);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Delete a row from DB
	 * 
	 * @param id
	 */
	public void rmItems(Long id) {

		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao = pao.getItemDao();
			// An id with no row deletes nothing, and errors are swallowed.
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void rmItems(ArrayList<Long> ids) {
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao = pao.getItemDao();
			// Deletes all listed ids in one call. A failure is printed, not rethrown.
			dao.deleteIds(ids);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reasign all items from and old category to a new one. This method is used
	 * to get items in all gategory when category is deleted.
	 * 
	 * @param oldID
	 *            id of deleted sategory.
	 * @param newID
	 *            new categpry (all by default)
	 */
	public void reasignItems(long oldID, long newID) {

		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao = pao.getItemDao();
			UpdateBuilder<Item, Long> updateBuilder = dao.updateBuilder();
			// One UPDATE sets the category to newID on every row whose category is oldID. For
			// example, reasignItems(5, 0) moves all items in category 5 to category 0.
			updateBuilder.updateColumnValue(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, newID);
			updateBuilder.where().eq(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, oldID);
			dao.update(updateBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set the items given by itemsID to the catId category
	 * 
	 * @param catId
	 *            Category Id to set.
	 * @param itemsID
	 *            arraylist of all items id that has to be set.
	 */
	public void setItems(Long catId, ArrayList<Integer> itemsID) {
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);

		// One UPDATE is issued per item id. If a statement throws, the loop stops and items
		// earlier in the list keep their new category.
		Iterator<Integer> it = itemsID.iterator();
		int aux_id;

		try {
			Dao<Item, Long> dao = pao.getItemDao();

			while (it.hasNext()) {

				aux_id = it.next();

				// A fresh UpdateBuilder is made for each id, so each statement carries only that
				// item's where clause.
				UpdateBuilder<Item, Long> updateBuilder = dao.updateBuilder();
				updateBuilder.updateColumnValue(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, catId);
				updateBuilder.where().eq(PassOpenHelper.Data._ID, aux_id);
				dao.update(updateBuilder.prepare());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * unsetItem Reasign items to category 0 (all).
	 * 
	 * @param catId
	 *            category id to unset.
	 */
	public void unSetItems(Long catId) {

		// Category 0 is the target for unset items.
		reasignItems(catId, 0L);
	}

	/**
	 * Builds a ten-character password by drawing random chars and keeping only those that fit the
	 * next position. Position 0 takes one of the listed symbols, 1 a digit, 2 a lowercase letter,
	 * 3 an uppercase letter, and 4 to 9 any ASCII letter.
	 */
	public static String generatePass() {
		int lenght = 10;
		StringBuilder result = new StringBuilder();
		SecureRandom r = new SecureRandom();
		char c;

		while (result.length() < lenght) {
			// nextInt(255) yields values 0 to 254. A char that fails the test for the current
			// position is dropped and another is drawn, so the number of draws varies. For
			// example, at length 2 a drawn 'Q' is discarded, and a later 'q' is appended, making
			// the length 3.
			c = (char) r.nextInt(255);
			switch (result.length()) {
			case 0:
				// Start with special
				if (c == '!' || c == '#' || c == '$' || c == '%' || c == '&' || c == '*' || c == '+'
						|| c == '-' || c == '.' || c == '<' || c == '=' || c == '>' || c == '?'
						|| c == '@' || c == '[' || c == ']' || c == '_' || c == '{' || c == '}'
						|| c == '(' || c == ')' || c == '^') {
					result.append(c);
				}
				break;
			case 1:
				if (('0' <= c) && (c <= '9')) {
					result.append(c);
				}
				break;
			case 2:
				if (('a' <= c) && (c <= 'z')) {
					result.append(c);
				}
				break;
			case 3:
				if (('A' <= c) && (c <= 'Z')) {
					result.append(c);
				}
				break;
			default:
				if ((('a' <= c) && (c <= 'z')) || (('A' <= c) && (c <= 'Z'))) {
					result.append(c);
				}
			}// End Switch

		} // End While

		return result.toString();

	}

}
