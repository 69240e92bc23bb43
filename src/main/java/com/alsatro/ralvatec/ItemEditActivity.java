package com.alsatro.ralvatec;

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
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.alsatro.ralvatec.view.selector.ItemCategorySelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

/**
 * Editor for one item. It loads and decrypts the item, keeps unsaved edits across pause/resume and
 * saves with the same passw on OK or on the keyboard's Done action.
 */
public class ItemEditActivity extends BaseDialogActivity implements
		View.OnClickListener {

	private EditText account;
	private EditText pass;
	private EditText notes;
	private EditText user;
	private ImageButton icon;
	private long category_id = 0;

	// Field contents kept across pause/resume
	private String account_text = null;
	/**
	 * null means "not captured yet", so the first resume shows the stored values. An empty string
	 * still counts as captured and overrides them.
	 */
	private String user_text = null;
	private String pass_text = null;
	private String notes_text = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckData.initLayout(ItemEditActivity.this,
				R.string.title_activity_item_edit,
				R.layout.activity_item_edit);

		// obtenemos el id del item seleccionado
		Long itemid = getIntent().getLongExtra("itemid", 0);
		ItemBO itm = new ItemBO(this);
		Item it = itm.getItem(itemid);
		// Read only in onCreate, so a category picked in the selector (set in onActivityResult,
		// which runs before onResume) is not overwritten by the stored one.
		category_id = it.getCategory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Staff for the Preference Manager
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		Integer theme = prefs.getInt("themes", Data.THEME_LIGHT);
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
		Boolean field_duser = prefs.getBoolean("dfield_user", true);
		Boolean field_dnotes = prefs.getBoolean("dfield_notes", true);

		Intent i = getIntent();
		// obtenemos el passw introducido del intent previo
		String mpassw = i.getStringExtra("passw");
		// obtenemos el id del item seleccionado
		Long itemid = i.getLongExtra("itemid", 0);
		// obtenemos los datos del item para mostrarlos en la pantalla
		ItemBO itm = new ItemBO(this);
		// Reloaded from storage on every resume. The captured field texts below must be applied after
		// this load, or edits made before leaving for the selector would be lost.
		Item it = itm.getItem(itemid);

		// Decrypt all the item data
		it.encryptDecrypt(mpassw);

		String itemacount;
		String itemname;
		String itempass;
		String itemnotes = null;

		icon = (ImageButton) findViewById(R.id.item_icon);
		account = (EditText) findViewById(R.id.item_edit_acount);
		user = (EditText) findViewById(R.id.item_edit_name);
		pass = (EditText) findViewById(R.id.item_edit_passw);
		notes = (EditText) findViewById(R.id.item_edit_notes);

		// colocamos los datos en la interfaz
		try {
			itemacount = it.getAccount();
			account.setText(itemacount);

			itemname = it.getUser();
			user.setText(itemname);
			// A hidden user field is still saved with the value loaded here.
			user.setVisibility(field_duser ? View.VISIBLE : View.GONE);

			itempass = it.getPass();
			pass.setText(itempass);

			// Check for empty notes
			if (it.getNotes() != null) {
				itemnotes = it.getNotes();
			} else {
				itemnotes = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		// Handler for input into keyboard
		notes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Done on the notes keyboard saves exactly like the OK button, and returning true
				// consumes the action.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					buttonOkAction();
					handled = true;
				}
				return handled;
			}
		});

		// Check preferences for hidding 'notes'
		notes.setText(itemnotes);
		notes.setVisibility(field_dnotes ? View.VISIBLE : View.GONE);

		// Assing all the data
		if (account_text != null) {
			account.setText(account_text);
		}
		if (user_text != null) {
			user.setText(user_text);
		}
		if (pass_text != null) {
			pass.setText(pass_text);
		}
		if (notes_text != null) {
			notes.setText(notes_text);
		}

		// Obtain category image from here
		CategoryBO categoryBO = new CategoryBO(this);
		// Assing category image
		icon.setImageDrawable(CheckData.getIconDrawable(this,
				categoryBO.getImage(category_id)));

		// binding UI elements and events
		ImageButton random = (ImageButton) findViewById(R.id.random_button);
		ImageButton button_ok = (ImageButton) findViewById(R.id.item_edit_buttonOk);
		ImageButton button_cancel = (ImageButton) findViewById(R.id.item_edit_buttonCancel);
		// Asignamos el evento OnClick en este caso.
		icon.setOnClickListener(this);
		random.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		button_cancel.setOnClickListener(this);

		/*
		 * Choose a style based on what the user selected
		 */
		switch (color_selector) {
		case Data.COLOR_BLUE:// Blue
			// theme 1 selects the dark variant. Every other value falls to the light one.
			switch (theme) {
			case Data.THEME_DARK:// Dark
				random.setBackgroundResource(R.drawable.button_background_blue_dark);
				icon.setBackgroundResource(R.drawable.button_background_blue_dark);
				break;
			case Data.THEME_LIGHT:// Light
			default:
				random.setBackgroundResource(R.drawable.button_background_blue_light);
				icon.setBackgroundResource(R.drawable.button_background_blue_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_blue);
			button_cancel
					.setBackgroundResource(R.drawable.button_background_blue);
			break;
		case Data.COLOR_GREEN:// Green
			switch (theme) {
			case Data.THEME_DARK:// Dark
				random.setBackgroundResource(R.drawable.button_background_green_dark);
				icon.setBackgroundResource(R.drawable.button_background_green_dark);
				break;
			case Data.THEME_LIGHT:// Light
			default:
				random.setBackgroundResource(R.drawable.button_background_green_light);
				icon.setBackgroundResource(R.drawable.button_background_green_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_green);
			button_cancel
					.setBackgroundResource(R.drawable.button_background_green);
			break;
		case Data.COLOR_ORANGE:// Orange
			switch (theme) {
			case Data.THEME_DARK:// Dark
				random.setBackgroundResource(R.drawable.button_background_orange_dark);
				icon.setBackgroundResource(R.drawable.button_background_orange_dark);
				break;
			case Data.THEME_LIGHT:// Light
			default:
				random.setBackgroundResource(R.drawable.button_background_orange_light);
				icon.setBackgroundResource(R.drawable.button_background_orange_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_orange);
			button_cancel
					.setBackgroundResource(R.drawable.button_background_orange);
			break;
		case Data.COLOR_PURPLE:// Purple
			switch (theme) {
			case Data.THEME_DARK:// Dark
				random.setBackgroundResource(R.drawable.button_background_purple_dark);
				icon.setBackgroundResource(R.drawable.button_background_purple_dark);
				break;
			case Data.THEME_LIGHT:// Light
			default:
				random.setBackgroundResource(R.drawable.button_background_purple_light);
				icon.setBackgroundResource(R.drawable.button_background_purple_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_purple);
			button_cancel
					.setBackgroundResource(R.drawable.button_background_purple);
			break;
		case Data.COLOR_RED:// Red
			switch (theme) {
			case Data.THEME_DARK:// Dark
				random.setBackgroundResource(R.drawable.button_background_red_dark);
				icon.setBackgroundResource(R.drawable.button_background_red_dark);
				break;
			case Data.THEME_LIGHT:// Light
			default:
				random.setBackgroundResource(R.drawable.button_background_red_light);
				icon.setBackgroundResource(R.drawable.button_background_red_light);
				break;
			}
			button_ok.setBackgroundResource(R.drawable.button_background_red);
			button_cancel
					.setBackgroundResource(R.drawable.button_background_red);
			break;
		default:
			break;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Captures the current field text so onResume can restore it over the freshly loaded item.
		account_text = account.getText().toString();
		user_text = user.getText().toString();
		pass_text = pass.getText().toString();
		notes_text = notes.getText().toString();

	}

	@Override
	public void onClick(View view) {// metodo onClick

		switch (view.getId()) {

		case R.id.item_icon:

			// pasamos el passw introducido del intent previo
			Intent passw = getIntent();
			String mpassw = passw.getStringExtra("passw");

			// creamos el intent para saltar en la ventana de ItemCategorySelector
			Intent AF = new Intent(getApplicationContext(),
					ItemCategorySelector.class);

			AF.putExtra("passw", mpassw);
			AF.putExtra("category_id", category_id);
			// The request code must match the one checked in onActivityResult.
			startActivityForResult(AF, 1234);

			break;

		case R.id.random_button:

			// Only changes the field; nothing is stored until OK.
			pass.setText(ItemBO.generatePass());

			break;

		case R.id.item_edit_buttonCancel:
			finish();
			break;

		case R.id.item_edit_buttonOk:

			buttonOkAction();

			break;

		}

	}

	private void buttonOkAction() {
		Intent passw = getIntent();

		// pillamos el id del item seleccionado
		Long itemid = passw.getLongExtra("itemid", 0);
		String mpassw = passw.getStringExtra("passw");

		ItemBO itm = new ItemBO(this);
		// An empty password is not saved. The alert is shown and the screen stays open with the
		// edits.
		if (pass.getText().toString().equals("")) {

			// Show an alert window
			Intent startAF = new Intent(this, CustomAlertActivity.class);
			startAF.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
			startAF.putExtra("textoalerta", getString(R.string.emptyfield_ini)
					+ pass.getHint() + getString(R.string.emptyfield_fin));
			startActivity(startAF);

		} else {
			// guardamos los datos en un Item
			try {
				itm.editItem(mpassw, itemid, account.getText()
						.toString(), user.getText().toString(),
						pass.getText().toString(), notes.getText()
								.toString(), category_id);
				finish();
			} catch (Exception e) {
				// A failed save shows an alert, and the screen stays open with the edits.
				e.printStackTrace();
				Intent startAF = new Intent(this, CustomAlertActivity.class);
				startAF.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
				startAF.putExtra("textoalerta", getString(R.string.alerta_config));
				startActivity(startAF);
			}
		}
	}

	// metodo onActivityResult sobre retornar atras
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1234:
			if (resultCode != RESULT_OK) {

			} else {
				Bundle extras = data.getExtras();
				// On RESULT_OK, data is expected to carry category_id. onResume then shows its
				// icon.
				category_id = extras.getLong("category_id");

			}

		}
	}

}
