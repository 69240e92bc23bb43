/*
 * Checks whether both the category and item tables are empty, and clears both tables. Both use the
 * DAOs from the shared PassOpenHelper singleton, and database errors are printed and swallowed.
 */
package com.alsatro.ralvatec.model.BO;

import android.content.Context;

import com.alsatro.ralvatec.model.PassOpenHelper;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.model.VO.Item;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class GeneralBO {

	private Context mContext;

	public GeneralBO(Context context) {
		this.mContext = context;
	}

	public boolean dbisEmpty() {
		Boolean result = false;
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Category, Long> dao1 = pao.getCategoryDao();
			Dao<Item, Long> dao2 = pao.getItemDao();
			List<Category> caList = dao1.queryForAll();
			List<Item> itemList = dao2.queryForAll();
			// True only when both lists are empty. If either query throws, the result stays false.
			if (caList.isEmpty() && itemList.isEmpty()) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;

	}

	public void rmALL() {
		PassOpenHelper pao = PassOpenHelper.getInstance(mContext);
		try {
			Dao<Item, Long> dao1 = pao.getItemDao();
			Dao<Category, Long> dao2 = pao.getCategoryDao();
			// Items are deleted before categories, and each delete is given the full list of rows
			// just loaded.
			dao1.delete(dao1.queryForAll());
			dao2.delete(dao2.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
