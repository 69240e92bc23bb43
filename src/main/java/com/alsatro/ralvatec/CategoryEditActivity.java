/*
 * Runs a dialog that edits an existing category, named by the itemid extra: its name, its icon and
 * the items assigned to it. onCreate loads the category's icon and item list once. onResume
 * reloads and decrypts the stored name with the password extra, then lets a name saved in onPause
 * override it, so typing survives trips to the icon and item selectors. onActivityResult keeps
 * what the selectors return. buttonOkAction checks the name, saves the edit and starts a
 * background task that reassigns the chosen items to this category.
 */
package com.alsatro.ralvatec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsatro.ralvatec.controller.task.ReasignItemsTask;
import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.alsatro.ralvatec.view.selector.CategoryIconSelector;
import com.alsatro.ralvatec.view.selector.CategoryItemSelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import java.util.ArrayList;

public class CategoryEditActivity extends BaseDialogActivity implements View.OnClickListener {

	private Button itempick;
	private EditText name;
	private ImageButton icon;
	private String iconObtained;
	/**
	 * Id of the category being edited, read from the intent, or 0 when the extra is absent.
	 */
	private Long itemid;
	private String mpassw;
	private String name_text = null;
	private ArrayList<Integer> itemsselected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckData.initLayout(this, R.string.title_activity_category_edit,
				R.layout.activity_category_edit);
		
		Intent intent = getIntent();
		itemid = intent.getLongExtra("itemid", 0);
		mpassw = intent.getStringExtra("passw");
		CategoryBO catm = new CategoryBO(this);
		itemsselected = new ArrayList<Integer>();
		// The empty list just created is replaced at once by what setCatItems returns for this
		// category, and that is what the item selector first shows.
		itemsselected = catm.setCatItems(itemid);

		Category cat = catm.getCat(itemid);
		// The icon is read only here, so an icon chosen in the selector is not overwritten when
		// onResume runs again.
		iconObtained = cat.icon;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// load theme used and colors
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Integer theme = prefs.getInt("themes", Data.THEME_LIGHT);

		Intent intent = getIntent();
		mpassw = intent.getStringExtra("passw");
		itemid = intent.getLongExtra("itemid", 0);
		CategoryBO catm = new CategoryBO(this);
		Category cat = catm.getCat(itemid);
		// The stored name goes through encryptDecrypt with the password before getName reads it.
		cat.encryptDecrypt(mpassw);
		String mname = null;
		try {
			mname = cat.getName();
		} catch (Exception e) {
			e.printStackTrace();
			// finish() only asks for the activity to close. The rest of onResume still runs, with
			// mname left null.
			finish();
		}

		// editTextListener + instanceState
		name = (EditText) findViewById(R.id.category_edit_name);
		name.setText(mname);
		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			    @Override
			    public boolean onEditorAction(TextView v, int actionId,
			        KeyEvent event) {
			    	boolean handled = false;
			        if (actionId == EditorInfo.IME_ACTION_DONE) {
			        	buttonOkAction();
			            handled = true;
			        }
			        return handled;
			    }

			});

		// name_text is null until the first onPause. After that it replaces the stored name set
		// just above, keeping edits made before a selector was opened.
		if (name_text != null)
			name.setText(name_text);

		// buttons listeners
		icon = (ImageButton) findViewById(R.id.category_edit_icon);
		icon.setImageDrawable(CheckData.getIconDrawable(this,iconObtained));
		ImageButton button_ok = (ImageButton) findViewById(R.id.category_edit_buttonOk);
		ImageButton button_cancel = (ImageButton) findViewById(R.id.category_edit_buttonCancel);
		itempick = (Button) findViewById(R.id.itempick);
		ItemBO m = new ItemBO(this);
		// With no stored items the picker stays disabled and gets no listener, so the item
		// selector cannot be opened.
		if (m.itemsDBisEmpty())
			itempick.setEnabled(false);
		else {
			itempick.setEnabled(true);
			itempick.setOnClickListener(this);
		}
		icon.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		// load color
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
		// An unknown colour leaves the layout backgrounds unchanged. Only THEME_DARK selects the
		// dark picker and icon drawables; every other theme uses the light ones.
		switch (color_selector) {
		default:
			break;
		case Data.COLOR_BLUE:
			switch (theme) {
			case Data.THEME_DARK:
				itempick.setBackgroundResource(R.drawable.button_background_blue_dark);
				icon.setBackgroundResource(R.drawable.button_background_blue_dark);
				break;
			default:
				itempick.setBackgroundResource(R.drawable.button_background_blue_light);
				icon.setBackgroundResource(R.drawable.button_background_blue_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_blue);
			button_cancel.setBackgroundResource(R.drawable.button_background_blue);
			break;
		case Data.COLOR_GREEN:
			switch (theme) {
			case Data.THEME_DARK:
				itempick.setBackgroundResource(R.drawable.button_background_green_dark);
				icon.setBackgroundResource(R.drawable.button_background_green_dark);
				break;
			default:
				itempick.setBackgroundResource(R.drawable.button_background_green_light);
				icon.setBackgroundResource(R.drawable.button_background_green_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_green);
			button_cancel
					.setBackgroundResource(R.drawable.button_background_green);
			break;
		case Data.COLOR_ORANGE:
			switch (theme) {
			case Data.THEME_DARK:
				itempick.setBackgroundResource(R.drawable.button_background_orange_dark);
				icon.setBackgroundResource(R.drawable.button_background_orange_dark);
				break;
			default:
				itempick.setBackgroundResource(R.drawable.button_background_orange_light);
				icon.setBackgroundResource(R.drawable.button_background_orange_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_orange);
			button_cancel
					.setBackgroundResource(R.drawable.button_background_orange);
			break;
		case Data.COLOR_PURPLE:
			switch (theme) {
			case Data.THEME_DARK:
				itempick.setBackgroundResource(R.drawable.button_background_purple_dark);
				icon.setBackgroundResource(R.drawable.button_background_purple_dark);
				break;
			default:
				itempick.setBackgroundResource(R.drawable.button_background_purple_light);
				icon.setBackgroundResource(R.drawable.button_background_purple_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_purple);
			button_cancel
					.setBackgroundResource(R.drawable.button_background_purple);
			break;
		case Data.COLOR_RED:
			switch (theme) {
			case Data.THEME_DARK:
				itempick.setBackgroundResource(R.drawable.button_background_red_dark);
				icon.setBackgroundResource(R.drawable.button_background_red_dark);
				break;
			default:
				itempick.setBackgroundResource(R.drawable.button_background_red_light);
				icon.setBackgroundResource(R.drawable.button_background_red_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_red);
			button_cancel.setBackgroundResource(R.drawable.button_background_red);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the typed name for the next onResume, which would otherwise reset the field to the
		// stored name.
		name_text = name.getText().toString();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.itempick:
			// run category item selector
			i = new Intent(getApplicationContext(), CategoryItemSelector.class);
			i.putExtra("passw", mpassw);
			i.putIntegerArrayListExtra("itemsselected", itemsselected);
			startActivityForResult(i, 54321);
			break;
		case R.id.category_edit_icon:
			// run category icon selector
			i = new Intent(getApplicationContext(),
					CategoryIconSelector.class);
			i.putExtra("caticon", iconObtained);
			// 1234 and 54321 are the request codes that onActivityResult uses to tell the icon
			// selector from the item selector.
			startActivityForResult(i, 1234);
			break;
		case R.id.category_edit_buttonCancel:
			finish();
			break;
		case R.id.category_edit_buttonOk:
			buttonOkAction();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1234) { // comes from icon selector
			// Only RESULT_OK replaces the icon or item list; a cancelled selector keeps the
			// previous choice.
			if (resultCode == RESULT_OK) {
				iconObtained = data.getExtras().getString("resultado");
			}
		}
		if (requestCode == 54321) { // comes from item selector
			if (resultCode == RESULT_OK) {
				itemsselected = data.getExtras().getIntegerArrayList(
						"resultado");
			}
		}
	}

	private void buttonOkAction() {
		Intent inten;
		// Only an entirely empty name is rejected here, and the alert names the field through its
		// hint.
		if (name.getText().toString().equals("")) {
			inten = new Intent(this, CustomAlertActivity.class);
			inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
			inten.putExtra("textoalerta", getString(R.string.emptyfield_ini)
					+ name.getHint() + getString(R.string.emptyfield_fin));
			startActivity(inten);
		} else {
			CategoryBO catm = new CategoryBO(this);
			// Unlike the add dialog, this lookup is also given itemid. A result of -1 allows the
			// save; anything else raises the duplicate-name alert.
			if (catm.getCatIdByName(name.getText().toString(), mpassw, itemid) == -1) {
				try {
					// editCat writes the name and icon for itemid. The item reassignment below
					// runs only if this call does not throw.
					catm.editCat(mpassw,itemid,name.getText().toString(),iconObtained);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed save keeps the dialog open with what was typed.
					inten = new Intent(this, CustomAlertActivity.class);
					inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
					inten.putExtra("textoalerta", getString(R.string.alerta_config));
					startActivity(inten);
					return;
				}

				@SuppressWarnings("unchecked")
				ReasignItemsTask reasignItemsTask = new ReasignItemsTask();
				// The task reads its arguments from this array in order: application context,
				// password, category id and selected item ids. The dialog finishes without waiting
				// for the task to complete.
				Object objs[] = { getApplicationContext(), mpassw, itemid,
						itemsselected };
				reasignItemsTask.execute(objs);
				finish();
			} else {
				inten = new Intent(this, CustomAlertActivity.class);
				inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
				inten.putExtra("textoalerta",
						getString(R.string.err_duplicated) + " \""
								+ name.getText().toString() + "\"");
				startActivity(inten);
			}
		}
		// Only a saved edit closes the dialog; after the empty-name or duplicate-name alert the
		// name can be corrected.
	}

}
