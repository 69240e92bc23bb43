/*
 * Runs a dialog that creates a category from a typed name, an icon and an optional set of items.
 * onCreate sets the default icon and reads the password extra. onResume binds the views and
 * listeners and colours the buttons from the saved theme preferences. onPause keeps the typed name
 * so it survives trips to the icon and item selectors; onActivityResult stores what those
 * selectors return before the next onResume redraws the icon. buttonOkAction checks the name,
 * saves the category and hands the chosen item ids to a background task that moves them into the
 * new category.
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
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.alsatro.ralvatec.view.selector.CategoryIconSelector;
import com.alsatro.ralvatec.view.selector.CategoryItemSelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import java.util.ArrayList;

public class CategoryAddActivity extends BaseDialogActivity implements View.OnClickListener {

	private EditText name;
	private ImageButton icon;
	private Button itempick;
	/**
	 * Icon key sent to and returned by CategoryIconSelector. It is set only in onCreate and
	 * onActivityResult, so a picked icon survives every later onResume.
	 */
	private String iconObtained;
	private String mpassw;
	private String name_text = null;
	/**
	 * Item ids chosen in CategoryItemSelector. The list stays empty until that selector returns
	 * RESULT_OK, and it is sent back to the selector so earlier picks show up again.
	 */
	private ArrayList<Integer> itemsselected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckData.initLayout(this, R.string.title_activity_category_add,
				R.layout.activity_category_add);
        
		// Default icon for a new category, kept when the icon selector is never opened or is
		// cancelled.
		iconObtained = "ci_blue_key";
		mpassw = getIntent().getStringExtra("passw");
		itemsselected = new ArrayList<Integer>();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// load theme used and colors
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Integer theme = prefs.getInt("themes", Data.THEME_LIGHT);

		// editListener
		name = (EditText) findViewById(R.id.category_add_name);
		// The keyboard's Done action runs the same save path as the OK button. Any other action
		// returns false, so the default handling goes on.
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

		// Restores the name saved in onPause. name_text is null only before the first pause.
		if (name_text != null)
			name.setText(name_text);

		// buttons listeners
		icon = (ImageButton) findViewById(R.id.category_add_icon);
		// onActivityResult runs before onResume, so an icon just picked in the selector is drawn
		// here.
		icon.setImageDrawable(CheckData.getIconDrawable(this,
				iconObtained));
		ImageButton button_ok = (ImageButton) findViewById(R.id.category_add_buttonOk);
		ImageButton button_cancel = (ImageButton) findViewById(R.id.category_add_buttonCancel);
		itempick = (Button) findViewById(R.id.itempick);

		ItemBO m = new ItemBO(this);
		// The item picker gets a click listener only when stored items exist. With none, the
		// button stays disabled and the item selector cannot be opened.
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
		// A colour value outside the five cases leaves every button on its layout background.
		// Within a case, only THEME_DARK picks the dark variant for the picker and icon buttons,
		// and any other theme value gets the light one. OK and Cancel use one drawable for both
		// themes.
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
		// Saving the text here lets onResume put it back after the views are set up again, for
		// example on returning from a selector.
		name_text = name.getText().toString();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.category_add_icon:
			// run category icon selector
			i = new Intent(getApplicationContext(),
					CategoryIconSelector.class);
			i.putExtra("caticon", iconObtained);
			// 1234 and 54321 are the request codes that onActivityResult matches to tell the two
			// selectors apart.
			startActivityForResult(i, 1234);
			break;
		case R.id.itempick:
			// run category item selector
			i = new Intent(getApplicationContext(),
					CategoryItemSelector.class);
			i.putExtra("passw", mpassw);
			i.putIntegerArrayListExtra("itemsselected", itemsselected);
			startActivityForResult(i, 54321);
			break;
		case R.id.category_add_buttonCancel:
			finish();
			break;
		case R.id.category_add_buttonOk:
			buttonOkAction();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Data is read only on RESULT_OK; any other result leaves the previous icon or item list
		// in place.
		if (requestCode == 1234) { // comes from icon selector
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
		CategoryBO catm = new CategoryBO(this);
		String passw = getIntent().getStringExtra("passw");

		long itemid = 0;

		// Only a fully empty name is refused, so a name of spaces passes this test. The alert text
		// wraps the field's hint between the two string resources.
		if (name.getText().toString().equals("")) {
			Intent inten = new Intent(this, CustomAlertActivity.class);
			inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
			inten.putExtra("textoalerta", getString(R.string.emptyfield_ini)
					+ name.getHint() + getString(R.string.emptyfield_fin));
			startActivity(inten);
		} else {
			// A result of -1 from getCatIdByName is the only case that lets the save go ahead. Any
			// other value is treated as a name already taken.
			if (catm.getCatIdByName(name.getText().toString(), passw) == -1) {
				try {
					// itemid starts at 0 and is replaced by the id that newCat returns. That id is
					// what the task below reassigns the items to.
					itemid = catm.newCat(passw, name.getText().toString(),
							iconObtained);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed save keeps the dialog open, and no items are moved.
					Intent inten = new Intent(this, CustomAlertActivity.class);
					inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
					inten.putExtra("textoalerta", getString(R.string.alerta_config));
					startActivity(inten);
					return;
				}

				// The task gets its arguments as one Object array, in this order: application
				// context, password, new category id and selected item ids. Using the application
				// context means the task does not hold this activity, which finishes without
				// waiting for it.
				@SuppressWarnings("unchecked")
				ReasignItemsTask reasignItemsTask = new ReasignItemsTask();
				Object objs[] = { getApplicationContext(), passw, itemid,
						itemsselected };
				reasignItemsTask.execute(objs);
				finish();
			} else {
				Intent inten = new Intent(this, CustomAlertActivity.class);
				inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
				inten.putExtra("textoalerta",
						getString(R.string.err_duplicated) + " \""
								+ name.getText().toString() + "\"");
				startActivity(inten);
			}
		}

		// Only a saved category closes the dialog; after the empty-name or duplicate-name alert
		// the name can be corrected. The alert is started with startActivity, not for a result.
	}

}
