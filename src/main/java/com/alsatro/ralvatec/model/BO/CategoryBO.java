package com.alsatro.ralvatec.model.BO;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.alsatro.ralvatec.controller.EncryptDecrypt;
import com.alsatro.ralvatec.model.PassOpenHelper;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.Data;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.ralvatec.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Category access. Methods that take mpassw work on stored names in their encrypted form.
 */
public class CategoryBO {

	private Context mContext;

	public CategoryBO(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns null when no row has this id, and an empty Category when the query throws.
	 */
	public Category getCat(Long itemid) {
		Category result = new Category();
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Category, Long> dao = pao.getCategoryDao();
			result = dao.queryForId(itemid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * On an SQL failure the empty list is returned, so callers cannot tell a failure from having
	 * no categories.
	 */
	public List<Category> getAll() {
		List<Category> cats = new ArrayList<Category>();
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Category, Long> dao = pao.getCategoryDao();
			cats = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cats;
	}

	/**
	 * Falls back to the default icon name when the category is missing or its icon is null or
	 * empty.
	 */
	public String getImage(long id) {
		CategoryBO catm = new CategoryBO(mContext);
		Category category = catm.getCat(id);
		return (category == null || category.getIcon() == null || category.getIcon().isEmpty()) ? catm
				.getDefaultIconName() : category.getIcon();
	}

	/**
	 * 
	 * @param mpassw
	 *            masterPass, NULL doesnt do any encrypt/decrypt action
	 * @param name
	 * @param icon
	 * @throws Exception
	 *             Returns an Exception when the encryption or the insert fails
	 */
	public long newCat(String mpassw, String name, String icon) throws Exception {
		long id_result = 0;
		Category new_category = new Category();
		// A null mpassw skips this call. If encryptDecrypt throws, the exception reaches the
		// caller and nothing is stored.
		if (mpassw != null) {
			new_category.encryptDecrypt(mpassw);
		}
		new_category.setName(name);
		new_category.setIcon(icon);
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Category, Long> dao = pao.getCategoryDao();
			dao.create(new_category);
			// create fills in the generated id. If the insert throws, the exception reaches the
			// caller.
			id_result = new_category.getId();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

		return id_result;
	}

	/**
	 * 
	 * @param name
	 * @param icon
	 * @throws Exception
	 *             Returns an Exception when the encryption fails
	 */
	public long newCat(String name, String icon) throws Exception {

		return newCat(null, name, icon);
	}

	/**
	 * 
	 * @param mpassw
	 *            masterPass, NULL doesnt do any encrypt/decrypt action
	 * @param id
	 * @param name
	 * @param icon
	 * @throws Exception
	 *             Returns an Exception when the encryption or the update fails
	 */
	public void editCat(String mpassw, long id, String name, String icon) throws Exception {
		Category upd_category = new Category();
		if (mpassw != null) {
			upd_category.encryptDecrypt(mpassw);
		}
		// The id is cast to int, so a value above Integer.MAX_VALUE wraps.
		upd_category.setId((int) id);
		upd_category.setName(name);
		upd_category.setIcon(icon);

		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Category, Long> dao = pao.getCategoryDao();
			// The update matches by id. An unknown id changes no row and raises no error.
			dao.update(upd_category);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * 
	 * @param id
	 */
	public void rmCats(Long id) {

		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);

		try {
			Dao<Category, Long> dao = pao.getCategoryDao();
			// The item reassignment below runs even if this delete throws.
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		deleteDependencies(id);
	}

	/**
	 * 
	 * @param ids
	 *            list of id to delete
	 */
	public void rmCats(ArrayList<Long> ids) {

		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Category, Long> dao = pao.getCategoryDao();
			dao.deleteIds(ids);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		deleteDependencies(ids);
	}

	// ===============BUSINESS METHODS=================//
	private void deleteDependencies(long catId) {

		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao = pao.getItemDao();
			UpdateBuilder<Item, Long> updateBuilder = dao.updateBuilder();
			updateBuilder.updateColumnValue(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, 0).where()
					.eq(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, catId);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Issues one UPDATE per id. An empty list does nothing.
	 */
	private void deleteDependencies(ArrayList<Long> ids) {

		Iterator<Long> it = ids.iterator();
		long index;

		while (it.hasNext()) {
			index = it.next();
			deleteDependencies(index);
		}
	}

	/**
	 * 
	 * @param catId
	 *            category
	 * @return a list with all the items that are set in the category
	 */
	public ArrayList<Integer> setCatItems(Long catId) {

		ArrayList<Integer> selecteditems = new ArrayList<Integer>();
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			List<Item> items = pao.getItemDao().queryForEq(PassOpenHelper.Data.COLUMN_NAME_CATEGORY, catId);
			Iterator<Item> it = items.iterator();
			Item aux;
			Integer i;

			while (it.hasNext()) {
				aux = it.next();
				i = aux.getId();
				if (!selecteditems.contains(i)) {
					selecteditems.add(i);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return selecteditems;
	}

	/**
	 * Returns String Name of a category Given an id number.
	 * 
	 * @param catId
	 *            category id
	 * @return String with the category name
	 */
	public String getCatNameById(long catId, String mpassw) {
		String result = null;
		Category category = getCat(catId);
		try {
			category.encryptDecrypt(mpassw);
			result = category.getName();
		} catch (Exception e) {
			// L'encriptació no ha anat bé
		}

		return result;
	}

	/**
	 * Get category Id from name.
	 * 
	 * @param catName
	 *            category name
	 * @return category id
	 */
	public long getCatIdByName(String catName, String mpassw) {
		long result = -1;
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		EncryptDecrypt enc = new EncryptDecrypt(mpassw);

		try {
			String catEncName = enc.encrypt(catName);
			Dao<Category, Long> dao = pao.getCategoryDao();
			Category category = dao.queryBuilder().where()
					.eq(PassOpenHelper.Category.COLUMN_NAME_NAME, catEncName).queryForFirst();
			result = category.getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Compares catName as given with the stored name. Returns -1 when no row matches.
	 */
	public long getCatIdByName(String catName) {
		long result = -1;
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {

			Dao<Category, Long> dao = pao.getCategoryDao();
			Category category = dao.queryBuilder().where()
					.eq(PassOpenHelper.Category.COLUMN_NAME_NAME, catName).queryForFirst();
			result = category.getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Get category Id from name existing before. This method is for edit cats
	 * operations
	 * 
	 * @param catName
	 *            category name
	 * @return category id
	 */
	public long getCatIdByName(String catName, String mpassw, long catId) {
		long result;
		result = getCatIdByName(catName, mpassw);
		if (result == catId) {
			result = -1;
		}
		return result;
	}

	// ===============ICONS METHODS=================//
	/**
	 * Returns a key painted to current theme
	 */
	public Drawable getDefaultIcon() {
		// Theme 1 selects the light colour. Any other stored value, including the default 0,
		// selects the dark one.
		Integer theme = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("themes", Data.THEME_LIGHT);
		int color_res;
		Drawable ret = mContext.getResources().getDrawable(R.drawable.ci_key).mutate();

		switch (theme) {
		case Data.THEME_DARK:
			color_res = R.color.light_blue;
			break;
		default:
			color_res = R.color.dark_blue;
		}
		ret.setColorFilter(mContext.getResources().getColor(color_res),
				PorterDuff.Mode.MULTIPLY);

		return ret;
	}

	/**
	 * getImage returns this name for categories that have no icon.
	 */
	public String getDefaultIconName() {
		return "ci_blue_key";
	}

	/**
	 * Returns star painted to current theme
	 */
	public Drawable getAllIcon() {

		Integer theme = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("themes", Data.THEME_LIGHT);
		int color_res;
		Drawable ret = mContext.getResources().getDrawable(R.drawable.ci_star).mutate();

		switch (theme) {
		case Data.THEME_DARK:
			color_res = R.color.light_orange;
			break;
		default:
			color_res = R.color.dark_orange;
		}
		ret.setColorFilter(mContext.getResources().getColor(color_res),
				PorterDuff.Mode.MULTIPLY);

		return ret;
	}

}
