/*
 * Runs a dialog listing every category with a checkbox per row, and collects the ids of the ticked
 * rows in selectedItems. The same list object is given to CategoryListAdapter. The "all" checkbox
 * either fills the list with every category id or empties it, then the rows are redrawn. OK passes
 * the ids to CustomAlertActivity as a delete confirmation for categories and closes this dialog,
 * so the deletion itself happens there.
 */
package com.alsatro.ralvatec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.adapter.CategoryListAdapter;
import com.alsatro.ralvatec.view.base.themes.BaseDialogFragmentActivity;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryDeleteActivity extends BaseDialogFragmentActivity implements
		View.OnClickListener {

	/**
	 * Holds category ids, not list positions, and is shared with the adapter built in onCreate.
	 */
	private ArrayList<Long> selectedItems = new ArrayList<Long>();

	private CheckBox all_items;
	private ListView list;
	private CategoryListAdapter passad;
	private String mpassw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckData.initLayout(this, R.string.title_activity_category_delete,
				R.layout.activity_category_delete);
		mpassw = getIntent().getStringExtra("passw");
        CategoryBO categoryBO = new CategoryBO(this);
        List<Category> entries = categoryBO.getAll();
        passad = new CategoryListAdapter(this,
                R.layout.activity_item_category_selector, entries, mpassw, selectedItems);


        list = (ListView) findViewById(R.id.listdelete);
        list.setEmptyView(findViewById(R.id.empty_list_view));
		list.setAdapter(passad);

		CategoryBO catm = new CategoryBO(this);
		all_items = (CheckBox) findViewById(R.id.all_items);
		ImageView all_items_icon = (ImageView) findViewById(R.id.all_items_icon);
		all_items_icon.setImageDrawable(catm.getAllIcon());
		all_items.setOnClickListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Item checkbox control
				CheckBox cb = (CheckBox) view.findViewById(R.id.category_ID);
				// Ticking a row adds its id. Unticking removes the id and clears the "all" box,
				// because not every category is selected any more.
				if (!cb.isChecked()) {
					cb.setChecked(true);
					selectedItems.add(list.getItemIdAtPosition(position));
				} else {
					cb.setChecked(false);
					// set checkbox of all items unchecked
					all_items.setChecked(false);
					// getItemIdAtPosition returns a long, which boxes to Long, so remove(Object)
					// drops the id by value rather than treating it as an index.
					selectedItems.remove(list.getItemIdAtPosition(position));
				}
			}
		});

		// buttons listeners
		ImageButton button_ok = (ImageButton) findViewById(R.id.category_delete_buttonOk);
		ImageButton button_cancel = (ImageButton) findViewById(R.id.category_delete_buttonCancel);
		button_ok.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		// load colors
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
		switch (color_selector) {
		default:
			break;
		case Data.COLOR_BLUE:
			button_ok.setBackgroundResource(R.drawable.button_background_blue);
			button_cancel.setBackgroundResource(R.drawable.button_background_blue);
			break;
		case Data.COLOR_GREEN:
			button_ok.setBackgroundResource(R.drawable.button_background_green);
			button_cancel.setBackgroundResource(R.drawable.button_background_green);
			break;
		case Data.COLOR_ORANGE:
			button_ok.setBackgroundResource(R.drawable.button_background_orange);
			button_cancel.setBackgroundResource(R.drawable.button_background_orange);
			break;
		case Data.COLOR_PURPLE:
			button_ok.setBackgroundResource(R.drawable.button_background_purple);
			button_cancel.setBackgroundResource(R.drawable.button_background_purple);
			break;
		case Data.COLOR_RED:
			button_ok.setBackgroundResource(R.drawable.button_background_red);
			button_cancel.setBackgroundResource(R.drawable.button_background_red);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent inten;
		switch (v.getId()) {
		case R.id.all_items:
			if (!all_items.isChecked()) {
				selectedItems.clear();
			}
			else
				setAllCats();

  		// invalidateViews makes the list rebind every visible row after a bulk change to the
  		// selection.
  		list.invalidateViews();
			break;
		case R.id.category_delete_buttonCancel:
			finish();
			break;
		case R.id.category_delete_buttonOk:
			inten = new Intent(this, CustomAlertActivity.class);
			inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_CONFIRM_DELETE);
			inten.putExtra("isItem", false);
			inten.putExtra("passw", mpassw);
			// The ids are sent even when nothing is selected. finish() right after startActivity
			// closes this dialog while the confirmation is shown.
			inten.putExtra("selectedItems", selectedItems);
			startActivity(inten);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void setAllCats() {
		CategoryBO categoryBO = new CategoryBO(this);
		List<Category> categories = categoryBO
				.getAll();
		Iterator<Category> it = categories.iterator();
		while (it.hasNext()) {
			long i = it.next().getId();
			// containsObject is checked so ids already ticked one by one are not added a second
			// time.
			if (!CheckData.containsObject(selectedItems, i))
				selectedItems.add(i);
		}
	}
	
}
