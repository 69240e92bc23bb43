/*
 * Shows one stored item in a themed dialog. The item is loaded by id and decrypted with the
 * password passed in the launching intent. Its account, user, password and notes are then placed
 * in rows whose visibility follows the display preferences. onCreate builds the dialog frame
 * through initLayout and reads the item's category once, while onResume reloads and decrypts the
 * item each time the screen returns. Copy buttons put the password text on the clipboard, the edit
 * button passes the password and id to ItemEditActivity and closes this screen, and the chosen
 * theme color tints the title, divider and buttons.
 */
package com.alsatro.ralvatec;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.ralvatec.R;

public class ItemDetailActivity extends BaseDialogActivity implements
		View.OnClickListener {
	private TextView pass;
	private TextView notes;
	private TextView user;
	private TextView account;
	private TextView account2;
	private ImageView icon;
	private ImageView icon2;
	/**
	 * Item id read in onCreate; onResume reads its own local copy from the intent, so only the
	 * edit button uses this field.
	 */
	private Long itemid;
	/**
	 * Assigned in initLayout, which onCreate calls before any onResume, so the color switch in
	 * onResume can style it.
	 */
	ImageButton button_edit;
	/**
	 * Password from the launching intent, used to decrypt the item and passed on to the editor;
	 * onResume reads it again from the same intent.
	 */
	private String mpassw;
	/**
	 * Category of the item, read once in onCreate; onResume uses it for the icon and the account
	 * text color, and a result with request code 1234 can replace it.
	 */
	private long category_id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(getString(R.string.title_activity_item_detail),
				R.layout.activity_item_detail);

		// getLongExtra yields 0 when no "itemid" extra is present, and that id is still looked up.
		Intent i = getIntent();
		// obtenemos el id del item seleccionado
		itemid = i.getLongExtra("itemid", 0);
		// obtenemos el passw introducido del intent previo
		mpassw = i.getStringExtra("passw");

		// obtenemos los datos del item para comprobar la categoria
		ItemBO itm = new ItemBO(this);
		// The category is taken before any decryption; only it is needed here, since onResume
		// loads the item again for display.
		Item it = itm.getItem(itemid);
		category_id = it.getCategory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Staff for the Preference Manager
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Each preference defaults to the shown or blue case, so with nothing stored every row is
		// shown with blue styling.
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
		Boolean field_duser = prefs.getBoolean("dfield_user", true);
		Boolean field_dpassw = prefs.getBoolean("dfield_passw", true);
		Boolean field_dnotes = prefs.getBoolean("dfield_notes", true);
		
		Intent i = getIntent();
		// obtenemos el passw introducido del intent previo
		mpassw = i.getStringExtra("passw");
		// obtenemos el id del item seleccionado
		Long itemid = i.getLongExtra("itemid", 0);
		// obtenemos los datos del item
		ItemBO itm = new ItemBO(this);
		// A fresh Item is loaded on every resume, and encryptDecrypt with the intent's password
		// turns its stored fields into the text shown below.
		Item it = itm.getItem(itemid);
		// Decrypt all the item data with itemid id
		it.encryptDecrypt(mpassw);

		String itemacount;
		String itemname;
		String itempass;
		// Starts null so that, if the try block fails before the notes are read, the notes check
		// below hides the notes row.
		String itemnotes = null;

		icon = (ImageView) findViewById(R.id.item_icon);
		icon2 = (ImageView) findViewById(R.id.item_icon2);
		account = (TextView) findViewById(R.id.item_acount);
		account2 = (TextView) findViewById(R.id.item_acount2);
		user = (TextView) findViewById(R.id.item_edit_name);
		pass = (TextView) findViewById(R.id.item_edit_passw);
		notes = (TextView) findViewById(R.id.item_edit_notes);
		TableRow account_row1 = (TableRow) findViewById(R.id.account_row1);
		TableRow account_row2 = (TableRow) findViewById(R.id.account_row2);
		TableRow user_row = (TableRow) findViewById(R.id.user_row);
		TableRow passw_row = (TableRow) findViewById(R.id.passw_row);
		TableRow notes_row = (TableRow) findViewById(R.id.notes_row);

		// All four copy buttons share one handler in onClick, and each copies the password view's
		// text.
		ImageButton clipboard = (ImageButton) findViewById(R.id.clipboard_button);
		ImageButton clipboard_a = (ImageButton) findViewById(R.id.clipboard_button_a);
		ImageButton clipboard_u = (ImageButton) findViewById(R.id.clipboard_button_u);
		ImageButton clipboard_n = (ImageButton) findViewById(R.id.clipboard_button_n);

		ImageButton cancel = (ImageButton) findViewById(R.id.item_edit_buttonCancel);

		// colocamos los datos en la interfaz y cambiamos el color de los iconos
		try {
			itemacount = it.getAccount();
			account.setText(itemacount);
			account2.setText(itemacount);
			
			// Check preferences for hidding 'password'
			if (!field_dpassw) {
				// The row stays hidden, but the copy button in another row still copies it.
				pass.setText(it.getPass());
				// With the password row gone, account_row2 is shown in place of account_row1.
				passw_row.setVisibility(View.GONE);
				account_row1.setVisibility(View.GONE);
				account_row2.setVisibility(View.VISIBLE);
			} else {
				passw_row.setVisibility(View.VISIBLE);
				account_row1.setVisibility(View.VISIBLE);
				account_row2.setVisibility(View.GONE);
				// With the password row shown, clipboard_u and clipboard_n are hidden but keep
				// their space (INVISIBLE, not GONE).
				clipboard_u.setVisibility(View.INVISIBLE);
				clipboard_n.setVisibility(View.INVISIBLE);
				itempass = it.getPass();
				pass.setText(itempass);
			}

			// Check preferences for hidding 'user'
			if (!field_duser) {
				user_row.setVisibility(View.GONE);
			} else {
				// When the password is hidden but the user is shown, account_row1 returns and
				// clipboard_u becomes visible; it still copies the password text.
				if (!field_dpassw) {
					account_row1.setVisibility(View.VISIBLE);
					account_row2.setVisibility(View.GONE);
					clipboard_u.setVisibility(View.VISIBLE);
					clipboard_n.setVisibility(View.INVISIBLE);
				}
				user_row.setVisibility(View.VISIBLE);
				itemname = it.getUser();
				user.setText(itemname);
			}

			// Check for empty notes
			if (it.getNotes() != null) {
				itemnotes = it.getNotes();
			} else {
				itemnotes = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			// finish() only requests closing; the rest of onResume still runs, with itemnotes left
			// null.
			finish();
		}

		// Check preferences for hidding 'notes'
		if (itemnotes != null && !"".equals(itemnotes) && field_dnotes) {
			// Only when both password and user are hidden does the notes case switch the account
			// rows. Example: dfield_passw=false, dfield_user=false and notes "abc" leave
			// account_row1, the notes row and clipboard_n visible and clipboard_u invisible.
			if (!field_dpassw && !field_duser) {
				account_row1.setVisibility(View.VISIBLE);
				account_row2.setVisibility(View.GONE);
				clipboard_u.setVisibility(View.INVISIBLE);
				clipboard_n.setVisibility(View.VISIBLE);
			}
			notes.setText(itemnotes);
			notes_row.setVisibility(View.VISIBLE);
		} else {
			// Empty notes or dfield_notes=false hide the notes row.
			notes_row.setVisibility(View.GONE);
		}

		// Obtain category image for the item
		CategoryBO categoryBO = new CategoryBO(this);
		// Both the icon and the account text color come from the category's stored image name
		// through CheckData.
		String iconclear = categoryBO.getImage(category_id);
		Drawable icondraw = CheckData.getIconDrawable(this, iconclear);
		icon.setImageDrawable(icondraw);
		icon2.setImageDrawable(icondraw);

		// Obtain text color based on the category icon
		account.setTextColor(getResources().getColor(
				CheckData.getIconColor(this, iconclear)));
		account2.setTextColor(getResources().getColor(
				CheckData.getIconColor(this, iconclear)));

		// Assign click listener to the TextViews to make it scrollable
		account.setOnClickListener(this);
		account2.setOnClickListener(this);
		user.setOnClickListener(this);
		pass.setOnClickListener(this);
		notes.setOnClickListener(this);

		// Asignamos el evento OnClick en este caso.
		clipboard.setOnClickListener(this);
		clipboard_a.setOnClickListener(this);
		clipboard_u.setOnClickListener(this);
		clipboard_n.setOnClickListener(this);
		cancel.setOnClickListener(this);

		/*
		 * Choose a style based on what the user selected
		 */
		switch (color_selector) {
		case Data.COLOR_BLUE:// Blue
			clipboard.setBackgroundResource(R.drawable.button_background_blue);
			clipboard_a.setBackgroundResource(R.drawable.button_background_blue);
			clipboard_u.setBackgroundResource(R.drawable.button_background_blue);
			clipboard_n.setBackgroundResource(R.drawable.button_background_blue);
			cancel.setBackgroundResource(R.drawable.button_background_blue);
			// button_edit belongs to the dialog frame built in initLayout, not to the inflated
			// detail layout.
			button_edit
			.setBackgroundResource(R.drawable.button_background_blue);
			break;
		case Data.COLOR_GREEN:// Green
			clipboard.setBackgroundResource(R.drawable.button_background_green);
			clipboard_a.setBackgroundResource(R.drawable.button_background_green);
			clipboard_u.setBackgroundResource(R.drawable.button_background_green);
			clipboard_n.setBackgroundResource(R.drawable.button_background_green);
			cancel.setBackgroundResource(R.drawable.button_background_green);
			button_edit
			.setBackgroundResource(R.drawable.button_background_green);
			break;
		case Data.COLOR_ORANGE:// Orange
			clipboard.setBackgroundResource(R.drawable.button_background_orange);
			clipboard_a.setBackgroundResource(R.drawable.button_background_orange);
			clipboard_u.setBackgroundResource(R.drawable.button_background_orange);
			clipboard_n.setBackgroundResource(R.drawable.button_background_orange);
			cancel.setBackgroundResource(R.drawable.button_background_orange);
			button_edit
			.setBackgroundResource(R.drawable.button_background_orange);
			break;
		case Data.COLOR_PURPLE:// Purple
			clipboard.setBackgroundResource(R.drawable.button_background_purple);
			clipboard_a.setBackgroundResource(R.drawable.button_background_purple);
			clipboard_u.setBackgroundResource(R.drawable.button_background_purple);
			clipboard_n.setBackgroundResource(R.drawable.button_background_purple);
			cancel.setBackgroundResource(R.drawable.button_background_purple);
			button_edit
			.setBackgroundResource(R.drawable.button_background_purple);
			break;
		case Data.COLOR_RED:// Red
			clipboard.setBackgroundResource(R.drawable.button_background_red);
			clipboard_a.setBackgroundResource(R.drawable.button_background_red);
			clipboard_u.setBackgroundResource(R.drawable.button_background_red);
			clipboard_n.setBackgroundResource(R.drawable.button_background_red);
			cancel.setBackgroundResource(R.drawable.button_background_red);
			button_edit
			.setBackgroundResource(R.drawable.button_background_red);
			break;
		// Unknown color values leave the layout's own button backgrounds.
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {// metodo onClick
		// Text views are only marked selected; the other cases copy, open the editor or close the
		// screen.
		switch (view.getId()) {

		case R.id.item_acount:
			account.setSelected(true);
			break;

		case R.id.item_acount2:
			account2.setSelected(true);
			break;

		case R.id.item_edit_name:
			user.setSelected(true);
			break;

		case R.id.item_edit_passw:
			pass.setSelected(true);
			break;

		case R.id.item_edit_notes:
			notes.setSelected(true);
			break;

		case R.id.clipboard_button:
		case R.id.clipboard_button_a:
		case R.id.clipboard_button_u:
		case R.id.clipboard_button_n:
			String string_passw;
			// The copied value is the password view's current text, whichever of the four buttons
			// was pressed.
			string_passw = pass.getText().toString();

			// Gets a handle to the clipboard service.
			if (Build.VERSION.SDK_INT < 11) {

				// Below API 11 only the older android.text.ClipboardManager exists; the
				// annotations on onClick cover this branch and the newer API used in the else
				// branch.
				android.text.ClipboardManager clipboard;
				clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Put the text on the clipboard.
				clipboard.setText(string_passw);

			} else {

				ClipboardManager clipboard;
				ClipData clip;
				// From API 11 on, the text goes in as a plain-text ClipData labelled "Ralvatec",
				// which replaces the primary clip.
				clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

				// Creates a new text clip to put on the clipboard
				clip = ClipData.newPlainText("Ralvatec",
						string_passw);

				// Set the clipboard's primary clip.
				clipboard.setPrimaryClip(clip);

			}

			// The toast is shown after either branch and uses the application context.
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.talerta_clipboard),
					Toast.LENGTH_LONG).show();

			break;

		case R.id.top_bar_button_edit:
			// creamos el intent para saltar en la ventana de ItemEditActivity
			Intent itemEditIntent = new Intent(this, ItemEditActivity.class);
			// The editor receives the same password and item id that it needs to decrypt and save
			// the item.
			itemEditIntent.putExtra("passw", mpassw);
			itemEditIntent.putExtra("itemid", itemid);
			startActivity(itemEditIntent);
			// falls through: this screen is closed after opening the editor
		case R.id.item_edit_buttonCancel:
			// Reached both from the cancel button and, by fall-through, after the editor is
			// started.
			finish();
			break;

		default:
			break;

		}

	}

	// metodo onActivityResult on returning back from the second
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1234 is handled; any other code is ignored.
		switch (requestCode) {

		case 1234:
			if (resultCode != RESULT_OK) {

			} else {
				Bundle extras = data.getExtras();
				// On RESULT_OK the category id is read with getInt from the result extras into the
				// long field; a result that is not OK leaves category_id unchanged.
				category_id = extras.getInt("category_id");

			}

		}
	}

	/**
	 * Builds the dialog frame: it sets the shared template as content, inflates the given layout
	 * into its customPanel, sets the title and tints the title text and divider by the theme
	 * color. It must run before any findViewById for detail views, since those views exist only
	 * after the inflate.
	 */
	private void initLayout(String title, int layout) {

		// Staff for the Preference Manager
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Defaults to blue when no color preference is stored.
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);

		setContentView(R.layout.alert_custom_template2);
		button_edit = ((ImageButton) this.findViewById(R.id.top_bar_button_edit));
		button_edit.setOnClickListener(this);
		// Inflated without a parent and then added to customPanel, so the activity's findViewById
		// finds views from both the template and this layout.
		View customView = View.inflate(ItemDetailActivity.this, layout, null);
		FrameLayout customPanel = (FrameLayout) this
				.findViewById(R.id.customPanel);
		customPanel.addView(customView);
		TextView mTitle = (TextView) this.findViewById(R.id.alertTitle);
		View mDivider = this.findViewById(R.id.titleDivider);
		button_edit = ((ImageButton) this.findViewById(R.id.top_bar_button_edit));
		button_edit.setOnClickListener(this);
		mTitle.setText(title);

		switch (color_selector) {
		case Data.COLOR_BLUE:// Blue
			mTitle.setTextColor(getResources().getColor(R.color.backs_blue));
			mDivider.setBackgroundColor(getResources().getColor(
					R.color.backs_blue));
			break;
		case Data.COLOR_GREEN:// Green
			mTitle.setTextColor(getResources().getColor(R.color.backs_green));
			mDivider.setBackgroundColor(getResources().getColor(
					R.color.backs_green));
			break;
		case Data.COLOR_ORANGE:// Orange
			mTitle.setTextColor(getResources().getColor(R.color.backs_orange));
			mDivider.setBackgroundColor(getResources().getColor(
					R.color.backs_orange));
			break;
		case Data.COLOR_PURPLE:// Purple
			mTitle.setTextColor(getResources().getColor(R.color.backs_purple));
			mDivider.setBackgroundColor(getResources().getColor(
					R.color.backs_purple));
			break;
		case Data.COLOR_RED:// Red
			mTitle.setTextColor(getResources().getColor(R.color.backs_red));
			mDivider.setBackgroundColor(getResources().getColor(
					R.color.backs_red));
			break;
		// Unknown color values leave the template's title and divider colors.
		default:
			break;
		}

	}

}
