/*
 * Collects account, user, password and notes for a new item in a themed dialog and saves it
 * through ItemBO, using the password passed in the launching intent's "passw" extra. onCreate
 * fixes the starting category, and onResume binds the widgets, restores text kept by onPause and
 * styles the buttons from shared preferences. The icon button opens ItemCategorySelector under
 * request code 1234, and onActivityResult stores the chosen category before the next onResume
 * redraws the icon for it. Saving runs in buttonOkAction, reached from the ok button or the done
 * key on the notes field.
 */
package com.alsatro.ralvatec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.alsatro.ralvatec.view.selector.ItemCategorySelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

/**
 * This activity is the view responsible to create new items
 * 
 * 
 */

public class ItemAddActivity extends BaseDialogActivity implements View.OnClickListener {
	private EditText pass;
	private EditText user;
	private EditText account;
	private EditText notes;
	private ImageButton icon;
	/**
	 * Category whose icon is shown and under which the item is saved; 0 is used when no usable
	 * category is given.
	 */
	private long category_id = 0;
	/**
	 * account_text to notes_text hold the fields from the last onPause. They are null
	 * before the first pause.
	 */
	private String account_text = null;
	private String user_text = null;
	private String pass_text = null;
	private String notes_text = null;

	/**
	 * Initialize layout and gets category_id
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckData.initLayout(this, R.string.title_activity_item_add,
				R.layout.activity_item_add);
		// A missing extra gives 0, and any negative value is clamped to 0 below (for example -1
		// becomes 0), so the icon lookup and the save always receive a non-negative category.
		category_id = (int) getIntent().getLongExtra("category_id", 0);
		if (category_id < 0) {
			category_id = 0;
		}
	}

	/**
	 * Initialize widgets, preferences
	 */
	@Override
	protected void onResume() {
		// This runs on every return to the activity, including after the category selector closes,
		// so widgets, listeners and the icon are rebound each time.
		super.onResume();

		SharedPreferences sh_Pref = PreferenceManager.getDefaultSharedPreferences(this);
		Integer theme = sh_Pref.getInt("themes", Data.THEME_LIGHT);
		Integer color_selector = sh_Pref.getInt("themes_color", Data.COLOR_BLUE);
		// Both visibility settings default to true. A hidden field is still read and passed to
		// newItem, as an empty string if nothing was typed.
		Boolean field_duser = sh_Pref.getBoolean("dfield_user", true);
		Boolean field_dnotes = sh_Pref.getBoolean("dfield_notes", true);

		// Initialize widgets
		icon = (ImageButton) findViewById(R.id.item_icon);
		account = (EditText) findViewById(R.id.item_add_acount);
		user = (EditText) findViewById(R.id.item_add_name);
		pass = (EditText) findViewById(R.id.item_add_passw);
		notes = (EditText) findViewById(R.id.item_add_notes);
		// Pressing done on the notes keyboard runs the same save path as the ok button; returning
		// true only for IME_ACTION_DONE leaves other editor actions to their default handling.
		notes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_DONE) {
					buttonOkAction();
	                handled = true;
	            }
	            return handled;
	        }
	    });
		user.setVisibility(field_duser ? View.VISIBLE : View.GONE);
		notes.setVisibility(field_dnotes ? View.VISIBLE : View.GONE);

		// onPause sets all four texts together, so after any pause these three are restored; on
		// the first resume they are still null and the fields keep the layout's contents. Notes is
		// set either way, and setText(null) shows an empty field.
		if (account_text != null && user_text != null && pass_text != null) {
			account.setText(account_text);
			user.setText(user_text);
			pass.setText(pass_text);
		}
		notes.setText(notes_text);

		CategoryBO categoryBO = new CategoryBO(this);
		// The icon follows category_id, so after a selector result the newly chosen category's
		// image appears here.
		icon.setImageDrawable(CheckData.getIconDrawable(this, categoryBO.getImage(category_id)));

		ImageButton random = (ImageButton) findViewById(R.id.random_button);
		ImageButton button_ok = (ImageButton) findViewById(R.id.item_add_buttonOk);
		ImageButton button_cancel = (ImageButton) findViewById(R.id.item_add_buttonCancel);

		// Set onClickListeners
		icon.setOnClickListener(this);
		random.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		// Set drawables based on color_selector
		switch (color_selector) {
		case Data.COLOR_BLUE:
			switch (theme) {
			case Data.THEME_LIGHT:
				random.setBackgroundResource(R.drawable.button_background_blue_light);
				icon.setBackgroundResource(R.drawable.button_background_blue_light);
				break;
			case Data.THEME_DARK:
				random.setBackgroundResource(R.drawable.button_background_blue_dark);
				icon.setBackgroundResource(R.drawable.button_background_blue_dark);
				break;
			default:
				random.setBackgroundResource(R.drawable.button_background_blue_light);
				icon.setBackgroundResource(R.drawable.button_background_blue_light);
			}
			button_ok.setBackgroundResource(R.drawable.button_background_blue);
			button_cancel.setBackgroundResource(R.drawable.button_background_blue);
			break;
		case Data.COLOR_GREEN:
			switch (theme) {
			case Data.THEME_LIGHT:
				random.setBackgroundResource(R.drawable.button_background_green_light);
				icon.setBackgroundResource(R.drawable.button_background_green_light);
				break;
			case Data.THEME_DARK:
				random.setBackgroundResource(R.drawable.button_background_green_dark);
				icon.setBackgroundResource(R.drawable.button_background_green_dark);
				break;
			default:
				random.setBackgroundResource(R.drawable.button_background_green_light);
				icon.setBackgroundResource(R.drawable.button_background_green_light);
			}
			button_ok.setBackgroundResource(R.drawable.button_background_green);
			button_cancel.setBackgroundResource(R.drawable.button_background_green);
			break;
		case Data.COLOR_ORANGE:
			switch (theme) {
			case Data.THEME_LIGHT:
				random.setBackgroundResource(R.drawable.button_background_orange_light);
				icon.setBackgroundResource(R.drawable.button_background_orange_light);
				break;
			case Data.THEME_DARK:
				random.setBackgroundResource(R.drawable.button_background_orange_dark);
				icon.setBackgroundResource(R.drawable.button_background_orange_dark);
				break;
			default:
				random.setBackgroundResource(R.drawable.button_background_orange_light);
				icon.setBackgroundResource(R.drawable.button_background_orange_light);
			}
			button_ok.setBackgroundResource(R.drawable.button_background_orange);
			button_cancel.setBackgroundResource(R.drawable.button_background_orange);
			break;
		case Data.COLOR_PURPLE:
			switch (theme) {
			case Data.THEME_LIGHT:
				random.setBackgroundResource(R.drawable.button_background_purple_light);
				icon.setBackgroundResource(R.drawable.button_background_purple_light);
				break;
			case Data.THEME_DARK:
				random.setBackgroundResource(R.drawable.button_background_purple_dark);
				icon.setBackgroundResource(R.drawable.button_background_purple_dark);
				break;
			default:
				random.setBackgroundResource(R.drawable.button_background_purple_light);
				icon.setBackgroundResource(R.drawable.button_background_purple_light);
			}
			button_ok.setBackgroundResource(R.drawable.button_background_purple);
			button_cancel.setBackgroundResource(R.drawable.button_background_purple);
			break;
		case Data.COLOR_RED:
			switch (theme) {
			case Data.THEME_LIGHT:
				random.setBackgroundResource(R.drawable.button_background_red_light);
				icon.setBackgroundResource(R.drawable.button_background_red_light);
				break;
			case Data.THEME_DARK:
				random.setBackgroundResource(R.drawable.button_background_red_dark);
				icon.setBackgroundResource(R.drawable.button_background_red_dark);
				break;
			default:
				random.setBackgroundResource(R.drawable.button_background_red_light);
				icon.setBackgroundResource(R.drawable.button_background_red_light);
			}
			button_ok.setBackgroundResource(R.drawable.button_background_red);
			button_cancel.setBackgroundResource(R.drawable.button_background_red);
			break;
		}
	}

	/**
	 * Saves variables that must be restored in case the activity is reloaded
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The typed text is kept in instance fields so that onResume can put it back, for instance
		// after returning from the category selector.
		account_text = account.getText().toString();
		user_text = user.getText().toString();
		pass_text = pass.getText().toString();
		notes_text = notes.getText().toString();
	}

	/**
	 * This method will be invoked when view is clicked.
	 * 
	 * @param view
	 *            the view that was clicked
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.item_icon:
			String mpassw = getIntent().getStringExtra("passw");
			intent = new Intent(getApplicationContext(),
					ItemCategorySelector.class);
			intent.putExtra("passw", mpassw);
			intent.putExtra("category_id", category_id);
			// The request code 1234 must match the check in onActivityResult, or the chosen
			// category is ignored.
			startActivityForResult(intent, 1234);
			break;
		case R.id.random_button:
			// This replaces whatever password was already typed.
			pass.setText(ItemBO.generatePass());
			break;
		case R.id.item_add_buttonCancel:
			finish();
			break;
		case R.id.item_add_buttonOk:
			buttonOkAction();
			break;
		}
	}

	/**
	 * When ItemCategorySelector returns sets the category_id
	 * 
	 * @param returnCode
	 *            Code which identifies the return Intent
	 * @param resultCode
	 *            Status of return Activity
	 * @param data
	 *            Bundle wich contains category_id
	 */
	@Override
	protected void onActivityResult(int returnCode, int resultCode, Intent data) {
		// A cancelled selector or any other request code leaves category_id unchanged. For
		// RESULT_OK the returned intent is expected to carry a category_id extra.
		if (returnCode == 1234 && resultCode == Activity.RESULT_OK) {
			category_id = data.getExtras().getLong("category_id");
		}
	}

	/**
	 * Communicates with ItemBO to save the new item in the database
	 * 
	 */
	private void buttonOkAction() {
		// A new ItemBO is built on each save; the password from the launching intent goes to
		// newItem together with the field values.
		String mpassw = getIntent().getStringExtra("passw");
		ItemBO itm = new ItemBO(this);
		// Only the password is required. When it is empty, a toast names the field by its hint
		// between two string resources and the dialog stays open; account, user and notes may be
		// empty.
		if (pass.getText().toString().equals("")) {
			Intent customAlertIntent = new Intent(this, CustomAlertActivity.class);
			customAlertIntent.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
			customAlertIntent.putExtra("textoalerta", getString(R.string.emptyfield_ini)
					+ pass.getHint() + getString(R.string.emptyfield_fin));
			startActivity(customAlertIntent);
		} else {
			try {
				// Only a saved item closes the dialog. A failure shows an alert and keeps what was
				// typed.
				itm.newItem(mpassw, account.getText().toString(), user.getText().toString(),
						pass.getText().toString(), notes.getText().toString(), category_id);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Intent customAlertIntent = new Intent(this, CustomAlertActivity.class);
				customAlertIntent.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
				customAlertIntent.putExtra("textoalerta", getString(R.string.alerta_config));
				startActivity(customAlertIntent);
			}
		}
	}
}
