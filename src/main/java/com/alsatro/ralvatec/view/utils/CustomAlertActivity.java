/*
 * Shows one of thirteen dialog variants, picked by the integer extra typeOfAlert, which defaults
 * to the login loading screen. onCreate copies every extra into fields and inflates the chosen
 * variant's layout. It wires that variant's buttons and editor actions back to this activity, then
 * tints whichever buttons exist with the colour stored under themes_color. onClick is the single
 * dispatch point: it branches on the clicked view id and, for the OK id, on typeOfAlert. Depending
 * on the variant it deletes, checks or changes a password, or imports, and then falls through to
 * finish. onWindowFocusChanged runs the loading animation, and the edit/delete popup relaunches
 * this same activity as a delete confirmation.
 */
package com.alsatro.ralvatec.view.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatro.ralvatec.CategoryEditActivity;
import com.alsatro.ralvatec.ItemEditActivity;
import com.alsatro.ralvatec.LoginActivity;
import com.alsatro.ralvatec.controller.task.ChangePassTask;
import com.alsatro.ralvatec.controller.task.CheckPassTask;
import com.alsatro.ralvatec.controller.task.ImportTask;
import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.ralvatec.R;

import java.util.ArrayList;

/**
 * Every layout used here shares the ids buttonOk and buttonCancel, so onClick cannot tell variants
 * apart by id alone and relies on typeOfAlert.
 */
public class CustomAlertActivity extends BaseDialogActivity implements View.OnClickListener {

	/**
	 * Values for the typeOfAlert extra; each one picks a branch in onCreate and, for the OK
	 * button, in onClick.
	 */
	public static final int ALERT_EDIT_DELETE = 0;
	public static final int ALERT_CONFIRM_DELETE = 1;
	public static final int ALERT_LOGIN_LOADING = 2;
	public static final int ALERT_LOGIN_ERROR = 3;
	public static final int ALERT_AUTODESTROY = 4;
	public static final int ALERT_AUTODESTROY_ERROR = 5;
	public static final int ALERT_SEARCH = 6;
	public static final int ALERT_TOAST = 7;
	public static final int ALERT_CONFIRM_CLOSE = 8;
	public static final int ALERT_RESET = 9;
	public static final int ALERT_CAMBPASS = 10;
	public static final int ALERT_IMPORTAR = 11;
	public static final int ALERT_ABOUT = 12;
	/**
	 * Values for the isItem extra: true routes edit and delete to items, false to categories.
	 */
	public static final boolean OPERATION_ITEM = true;
	public static final boolean OPERATION_CATEGORY = false;
	/**
	 * Overwritten in onCreate from the intent, so this initial value matters only before onCreate
	 * runs.
	 */
	private Integer typeOfAlert = ALERT_LOGIN_LOADING;
	private boolean isItem;
	/**
	 * Passed along unchanged to the edit activities, the relaunched confirmation dialog and
	 * ImportTask.
	 */
	private String mpassw;
	/**
	 * Zero means no target: the edit and delete buttons do nothing unless this is greater than 0.
	 * Confirm-delete uses it when selectedItems is null.
	 */
	private long itemID = 0;
	/**
	 * Read from the intent for the toast variant; the two confirm variants replace it with a
	 * string resource.
	 */
	private String alert_text = "";
	/**
	 * Shown as a count in the login error text; with 3 the second line reads "3 " followed by
	 * err_pass2.
	 */
	private int intentosLogin;
	private EditText text_search;
	/**
	 * Null means a single delete by itemID; a list means a bulk delete of those ids.
	 */
	private ArrayList<Long> selectedItems = null;
	/**
	 * Vertical window offset applied only to the edit/delete popup.
	 */
	private int coordinate_y;
	/**
	 * Used only by CAMBPASS (old and new password), IMPORTAR and RESET (one input), and stays null
	 * otherwise. onClick reads these fields only under those variants.
	 */
	private EditText text_setting1;
	private EditText text_setting2;
	/**
	 * Joined with "/" into the import file path; for example "dir" and "file" give "dir/file".
	 */
	private String directory_path;
	private String directory_value;

	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read once here; theme picks the search icon style and the same prefs supply themes_color
		// at the end of onCreate.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Integer theme = prefs.getInt("themes",Data.THEME_LIGHT);
		
		//SE DEBE OBTENER POR INTENT EL TIPO DE DIALOG
		Intent intent = getIntent();
		this.typeOfAlert = intent.getIntExtra("typeOfAlert", ALERT_LOGIN_LOADING);
		this.isItem = intent.getBooleanExtra("isItem", OPERATION_ITEM);
		this.mpassw = intent.getStringExtra("passw");
		this.itemID = intent.getLongExtra("itemid", 0);
		// An unchecked cast; when the extra is absent this is null, which selects the single-id
		// delete path.
		this.selectedItems = (ArrayList<Long>) intent.getSerializableExtra("selectedItems");
		this.intentosLogin = intent.getIntExtra("intentosLogin",Data.PASS_ATTEMPTS_DEF);
		// May be null when the caller sends no text; only the toast variant reads it, and it
		// checks for null first.
		this.alert_text = intent.getStringExtra("textoalerta");
		this.directory_path = intent.getStringExtra("directorio_path");
		this.directory_value = intent.getStringExtra("directorio_value");
		this.coordinate_y = intent.getIntExtra("coordinate_y", 0);
		
		//VARIABLES DE BOTONES
		ImageButton buttonEdit = null;
		// Each button stays null unless the chosen variant assigns it, and the colour switch below
		// checks every one for null before tinting it.
		ImageButton buttonDelete = null;
		ImageButton buttonCancel = null;
		ImageButton buttonOk = null;
		ImageButton buttonCancel2 = null;
		ImageButton buttonOk2 = null;
		ImageButton buttonSearch = null;
		Button buttonOk3 = null;
		
		// A typeOfAlert with no matching case sets no content view and wires no buttons.
		switch (this.typeOfAlert) {
		case ALERT_ABOUT:
			//ABOUT
			CheckData.initLayout(this, R.string.about, R.layout.alert_about);
			ImageView droide = (ImageView) findViewById(R.id.droidePass);
			droide.setOnClickListener(CustomAlertActivity.this);
			break;
		case ALERT_CAMBPASS:
			CheckData.initLayout(this, R.string.passw, R.layout.alert_dobletext_dialog);
			text_setting1 = (EditText) findViewById(R.id.input1);
			text_setting2 = (EditText) findViewById(R.id.input2);
			
			text_setting1.setHint(R.string.passw_old);
			
			text_setting2.setHint(R.string.passw_new);
			
			// Only the second field, the new password, submits on Done; Done on the old-password
			// field does nothing special.
			text_setting2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the IME Done action is consumed, and returning true stops the default
                    // handling. Any other action returns false. Done takes the OK button's path,
                    // length check included; it starts the task and closes the dialog.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onClick(findViewById(R.id.buttonOk));
                        handled = true;
                    }
                    return handled;
                }
            });
			// Here OK is a plain Button rather than an ImageButton, which is why it has its own
			// variable for the tint switch.
			buttonOk3 = (Button) findViewById(R.id.buttonOk);
			buttonOk3.setOnClickListener(this);
			findViewById(R.id.buttonCancel).setOnClickListener(this);
			break;
		case ALERT_IMPORTAR:
			CheckData.initLayout(this, R.string.metapass, R.layout.alert_text_dialog);
			text_setting1 = (EditText) findViewById(R.id.input);
			
			text_setting1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // This handler rebuilds the same ImportTask call as onClick's ALERT_IMPORTAR
                    // branch instead of calling onClick, so any change to the parameters must be
                    // made in both places.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                    	//ACA SE LLAMA LA FUNCION IMPORTAR
                    	
                    	ImportTask importTask = new ImportTask();
                    	String securepath = directory_path+"/"+directory_value;
                    	
						// Parameter order: application context, password from the intent, typed
						// text, file path.
						Object[] params2 = {getApplicationContext(),mpassw,text_setting1.getText().toString(),securepath};
						
						importTask.execute(params2);
						// The task gets the application context rather than this activity, which
						// finishes immediately after starting it.
						finish();
                        handled = true;
                    }
                    return handled;
                }
            });
			
			buttonOk3 = (Button) findViewById(R.id.buttonOk);
			buttonOk3.setOnClickListener(this);
			findViewById(R.id.buttonCancel).setOnClickListener(this);
			break;
		case ALERT_RESET:
			CheckData.initLayout(this, R.string.metapass, R.layout.alert_text_dialog);
			text_setting1 = (EditText) findViewById(R.id.input);
			
			text_setting1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                    	// Mirrors onClick's ALERT_RESET branch, passing the typed text and true in
                    	// the same order.
                    	CheckPassTask checkPassTask = new CheckPassTask(getApplicationContext());

						Object[] params3 = {text_setting1.getText().toString(),true};
						
						checkPassTask.execute(params3);
                        finish();
                        handled = true;
                    }
                    return handled;
                }
            });
			
			buttonOk3 = (Button) findViewById(R.id.buttonOk);
			buttonOk3.setOnClickListener(this);
			findViewById(R.id.buttonCancel).setOnClickListener(this);
			break;
		case ALERT_TOAST:
			// Reuses the password-error layout with the second line hidden, leaving one message.
			setContentView(R.layout.alert_passerror);
			TextView textab = (TextView) findViewById(R.id.text_ab);
			// On null the layout's own text stays in place.
			if (this.alert_text != null) {
				textab.setText(this.alert_text);
			}
			TextView textab1 = (TextView) findViewById(R.id.text_ab2);
			textab1.setVisibility(View.GONE);

			break;
		case ALERT_LOGIN_LOADING:
			// The loading animation is started in onWindowFocusChanged once the window has focus,
			// not here.
			setContentView(R.layout.alert_login);
			TextView textlog = (TextView) findViewById(R.id.text_ab);
			textlog.setText(R.string.loading);
			break;
		case ALERT_LOGIN_ERROR:
			setContentView(R.layout.alert_passerror);
			TextView textab2 = (TextView) findViewById(R.id.text_ab);
			
			textab2.setText(getString(R.string.err_pass));
			TextView textab2_2 = (TextView) findViewById(R.id.text_ab2);
			
			textab2_2.setText(this.intentosLogin+" "+getString(R.string.err_pass2));
			break;
		case ALERT_AUTODESTROY:
			setContentView(R.layout.alert_passerror);
			TextView textab3 = (TextView) findViewById(R.id.text_ab);
			textab3.setText(getString(R.string.alerta_autodestroy));
			// Only the second text line is visible, beside the swapped autodestroy image.
			textab3.setVisibility(View.GONE);
			TextView textab2_3 = (TextView) findViewById(R.id.text_ab2);
			textab2_3.setText(getString(R.string.alerta_autodestroy2));
			ImageView image = (ImageView) findViewById(R.id.droidePass);
			image.setImageResource(R.drawable.droide_autodestroy);
			break;
		case ALERT_AUTODESTROY_ERROR:
			setContentView(R.layout.alert_passerror);
			TextView textab4 = (TextView) findViewById(R.id.text_ab);
			textab4.setText(getString(R.string.alerta_autodestroy));
			
			TextView textab2_4 = (TextView) findViewById(R.id.text_ab2);
			textab2_4.setText(getString(R.string.alerta_autodestroy_err));
			break;
		case ALERT_SEARCH:
			setContentView(R.layout.alert_search);
			text_search = (EditText) findViewById(R.id.text_search);
			
			text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The IME search action returns the typed text under "searched" with
                    // RESULT_OK, which is the same result buttonSearch gives in onClick.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        Intent result = new Intent();
						result.putExtra("searched", v.getText().toString());
						setResult(RESULT_OK, result);
						finish();
                        handled = true;
                    }
                    return handled;
                }
            });
			
			//SELECCIONAR TEMA OSCURO O CLARO (RESOURCE)
			int search_icon_resource = 0;
			TypedArray a;
			// Any theme other than THEME_DARK falls back to the Light style.
			switch (theme){
			case Data.THEME_DARK:
				// Reads the search_icon attribute straight from the style resource, so the icon
				// matches the saved theme whatever theme this activity runs with.
				a = this.obtainStyledAttributes(R.style.Dark, new int[] { R.attr.search_icon });
				break;
			default:
				a = this.obtainStyledAttributes(R.style.Light, new int[] { R.attr.search_icon });
			}
			// Yields 0 if the style does not define search_icon.
			search_icon_resource = a.getResourceId(0, 0);
			// A TypedArray must be recycled after use; no reads may happen after this call.
			a.recycle();
			
			buttonSearch = (ImageButton) findViewById(R.id.buttonSearch);
			buttonSearch.setImageResource(search_icon_resource);
			
			buttonSearch.setOnClickListener(this);
			break;
		case ALERT_EDIT_DELETE:
			setContentView(R.layout.alert_editdelete);
			// Moves the popup to coordinate_y with right gravity and removes the dim, so the list
			// behind stays fully visible.
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.y = this.coordinate_y;
			params.gravity = Gravity.RIGHT;
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			this.getWindow().setAttributes(params);
			buttonEdit = (ImageButton) findViewById(R.id.buttonEdit);
			buttonDelete = (ImageButton) findViewById(R.id.buttonDelete);
			buttonEdit.setOnClickListener(this);
			buttonDelete.setOnClickListener(this);
			
			break;
		case ALERT_CONFIRM_DELETE:
			// The text comes from resources, so any textoalerta extra is ignored for this variant.
			this.alert_text = getString(R.string.delete_item_question);
			setContentView(R.layout.alert_confirm);
			TextView textAlert = (TextView) findViewById(R.id.textAlert);
			textAlert.setText(alert_text);
			buttonCancel = (ImageButton) findViewById(R.id.buttonCancel);
			buttonOk = (ImageButton) findViewById(R.id.buttonOk);
			buttonCancel.setOnClickListener(this);
			buttonOk.setOnClickListener(this);
			break;
		case ALERT_CONFIRM_CLOSE:
			// Shares layout and ids with confirm-delete; onClick tells the two apart only by
			// typeOfAlert.
			this.alert_text = getString(R.string.exit_item_question);
			setContentView(R.layout.alert_confirm);
			TextView textAlert2 = (TextView) findViewById(R.id.textAlert);
			textAlert2.setText(alert_text);
			buttonCancel2 = (ImageButton) findViewById(R.id.buttonCancel);
			buttonOk2 = (ImageButton) findViewById(R.id.buttonOk);
			buttonCancel2.setOnClickListener(this);
			buttonOk2.setOnClickListener(this);
			break;
		}
		
		//ASIGNO EL COLOR SELECCIONADO A LOS BOTONES
		Integer color_selector = prefs.getInt("themes_color",Data.COLOR_BLUE);
		
		// A colour value with no matching case leaves the layout's default button backgrounds.
		switch (color_selector){
		case Data.COLOR_BLUE:
			if(buttonEdit != null){
				buttonEdit.setBackgroundResource(R.drawable.button_background_blue);
			}
			if(buttonDelete != null){
				buttonDelete.setBackgroundResource(R.drawable.button_background_blue);
			}
			if(buttonCancel != null){
				buttonCancel.setBackgroundResource(R.drawable.button_background_blue);
			}
			if(buttonOk != null){
				buttonOk.setBackgroundResource(R.drawable.button_background_blue);
			}
			if(buttonCancel2 != null){
				buttonCancel2.setBackgroundResource(R.drawable.button_background_blue);
			}
			if(buttonOk2 != null){
				buttonOk2.setBackgroundResource(R.drawable.button_background_blue);
			}
			if(buttonOk3 != null){
				buttonOk3.setBackgroundResource(R.drawable.button_background_blue);
			}
			if(buttonSearch != null){
				buttonSearch.setBackgroundResource(R.drawable.button_background_blue);
			}
			break;
		case Data.COLOR_GREEN:
			if(buttonEdit != null){
				buttonEdit.setBackgroundResource(R.drawable.button_background_green);
			}
			if(buttonDelete != null){
				buttonDelete.setBackgroundResource(R.drawable.button_background_green);
			}
			if(buttonCancel != null){
				buttonCancel.setBackgroundResource(R.drawable.button_background_green);
			}
			if(buttonOk != null){
				buttonOk.setBackgroundResource(R.drawable.button_background_green);
			}
			if(buttonCancel2 != null){
				buttonCancel2.setBackgroundResource(R.drawable.button_background_green);
			}
			if(buttonOk2 != null){
				buttonOk2.setBackgroundResource(R.drawable.button_background_green);
			}
			if(buttonOk3 != null){
				buttonOk3.setBackgroundResource(R.drawable.button_background_green);
			}
			if(buttonSearch != null){
				buttonSearch.setBackgroundResource(R.drawable.button_background_green);
			}
			break;
		case Data.COLOR_ORANGE:
			if(buttonEdit != null){
				buttonEdit.setBackgroundResource(R.drawable.button_background_orange);
			}
			if(buttonDelete != null){
				buttonDelete.setBackgroundResource(R.drawable.button_background_orange);
			}
			if(buttonCancel != null){
				buttonCancel.setBackgroundResource(R.drawable.button_background_orange);
			}
			if(buttonOk != null){
				buttonOk.setBackgroundResource(R.drawable.button_background_orange);
			}
			if(buttonCancel2 != null){
				buttonCancel2.setBackgroundResource(R.drawable.button_background_orange);
			}
			if(buttonOk2 != null){
				buttonOk2.setBackgroundResource(R.drawable.button_background_orange);
			}
			if(buttonOk3 != null){
				buttonOk3.setBackgroundResource(R.drawable.button_background_orange);
			}
			if(buttonSearch != null){
				buttonSearch.setBackgroundResource(R.drawable.button_background_orange);
			}
			break;
		case Data.COLOR_PURPLE:
			if(buttonEdit != null){
				buttonEdit.setBackgroundResource(R.drawable.button_background_purple);
			}
			if(buttonDelete != null){
				buttonDelete.setBackgroundResource(R.drawable.button_background_purple);
			}
			if(buttonCancel != null){
				buttonCancel.setBackgroundResource(R.drawable.button_background_purple);
			}
			if(buttonOk != null){
				buttonOk.setBackgroundResource(R.drawable.button_background_purple);
			}
			if(buttonCancel2 != null){
				buttonCancel2.setBackgroundResource(R.drawable.button_background_purple);
			}
			if(buttonOk2 != null){
				buttonOk2.setBackgroundResource(R.drawable.button_background_purple);
			}
			if(buttonOk3 != null){
				buttonOk3.setBackgroundResource(R.drawable.button_background_purple);
			}
			if(buttonSearch != null){
				buttonSearch.setBackgroundResource(R.drawable.button_background_purple);
			}
			break;
		case Data.COLOR_RED:
			if(buttonEdit != null){
				buttonEdit.setBackgroundResource(R.drawable.button_background_red);
			}
			if(buttonDelete != null){
				buttonDelete.setBackgroundResource(R.drawable.button_background_red);
			}
			if(buttonCancel != null){
				buttonCancel.setBackgroundResource(R.drawable.button_background_red);
			}
			if(buttonOk != null){
				buttonOk.setBackgroundResource(R.drawable.button_background_red);
			}
			if(buttonCancel2 != null){
				buttonCancel2.setBackgroundResource(R.drawable.button_background_red);
			}
			if(buttonOk2 != null){
				buttonOk2.setBackgroundResource(R.drawable.button_background_red);
			}
			if(buttonOk3 != null){
				buttonOk3.setBackgroundResource(R.drawable.button_background_red);
			}
			if(buttonSearch != null){
				buttonSearch.setBackgroundResource(R.drawable.button_background_red);
			}
			break;
		}
	}

	/**
	 * Only the loading variant reacts: gaining focus shows and starts the animation, and losing
	 * focus finishes the dialog, so it closes as soon as another window takes focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(this.typeOfAlert == ALERT_LOGIN_LOADING){
			if (hasFocus) {
				ImageView imgView = (ImageView) findViewById(R.id.droide_loading);
				imgView.setVisibility(View.VISIBLE);
				imgView.setBackgroundResource(R.drawable.loading);
				// The cast holds only if R.drawable.loading is an animation drawable;
				// setBackgroundResource must run first so getBackground returns it.
				AnimationDrawable frame = (AnimationDrawable) imgView
						.getBackground();
				frame.start();
			} else {
				this.finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Both business objects are created on every click, although only the confirm-delete
		// branch uses them.
		ItemBO itm = new ItemBO(this);
		CategoryBO catm = new CategoryBO(this);
		
		switch (view.getId()) {
		//BOTONES PARA CONFIRMACION
		case R.id.buttonOk:
			// CLEAR_TOP brings an existing LoginActivity to the front, removing activities above
			// it, and passes seCierra=true.
			if(this.typeOfAlert == ALERT_CONFIRM_CLOSE){
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("seCierra", true);
				startActivity(intent);
			}else if(this.typeOfAlert == ALERT_CONFIRM_DELETE){
				// With isItem true and selectedItems null, rmItems gets the single itemID; with a
				// list, it gets the whole list. Categories follow the same rule.
				if(this.isItem ){
					if(this.selectedItems == null){
						// SOLO BORRA UN ITEM
						itm.rmItems(this.itemID);
					}else{
						// USA LA LISTA PARA BORRAR LOS ITEMS SELECCIONADOS.
						itm.rmItems(this.selectedItems);
					}
				}else{
					if(this.selectedItems == null){
						// SOLO BORRA UN ITEM
						catm.rmCats(this.itemID);
					}else{
						// USA LA LISTA PARA BORRAR LOS ITEMS SELECCIONADOS.
						catm.rmCats(this.selectedItems);
					}
				}
			}
			
			// Runs the same check as RESET's Done handler, using the text typed into the single
			// input.
			if (this.typeOfAlert == ALERT_RESET){
				CheckPassTask checkPassTask = new CheckPassTask(getApplicationContext());
				
				Object[] params3 = {text_setting1.getText().toString(),true};
				
				checkPassTask.execute(params3);
			}
			
			if(this.typeOfAlert == ALERT_CAMBPASS){
				// This path, which Done also takes, checks the new password's length. When it fails,
				// the toast shows and the dialog still closes through the fall-through.
				if(!CheckData.isCorrectLength(text_setting2.getText().toString().length())){
					Toast.makeText(getApplicationContext(), getString(R.string.alerta_passlength), Toast.LENGTH_LONG).show();
				}else{
					ChangePassTask changePassTask = new ChangePassTask();
					
					Object[] params = {getApplicationContext(),text_setting1.getText().toString(),text_setting2.getText().toString()};
					
					changePassTask.execute(params);
				}
			}
			
			// Same import as the Done handler in onCreate: the path is rebuilt from the two
			// directory extras, then the dialog closes through the fall-through.
			if(this.typeOfAlert == ALERT_IMPORTAR){
				
				ImportTask importTask = new ImportTask();
				String securepath = directory_path+"/"+directory_value; 
				Object[] params2 = {getApplicationContext(),mpassw,text_setting1.getText().toString(),securepath};
				
				importTask.execute(params2);
			}
			// Continues into buttonCancel to close the dialog
		case R.id.buttonCancel:
			// Every OK outcome arrives here too, so the dialog always closes after OK, including
			// after a failed length check.
			this.finish();
			break;
		// Opens the page in whatever app handles ACTION_VIEW; when no app can,
		// ActivityNotFoundException is caught and a toast is shown instead.
		case R.id.droidePass:
			Uri uriUrl = Uri.parse("https://app-site.example/");
			Intent inten = new Intent(Intent.ACTION_VIEW, uriUrl);
			try{
				startActivity(inten);
			}catch(ActivityNotFoundException ex){
				Toast.makeText(getApplicationContext(), getString(R.string.talerta_market_err), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.buttonEdit:
			// With itemID at 0 the click does nothing and the popup stays open.
			if (this.itemID > 0){
				if(this.isItem){
					inten = new Intent(this, ItemEditActivity.class);
				}else{
					inten = new Intent(this, CategoryEditActivity.class);
				}
				// The edit screen receives the same password and id this popup was opened with.
				inten.putExtra("passw", this.mpassw);
				inten.putExtra("itemid", this.itemID);
				startActivity(inten);
				this.finish();
			}
			break;
		case R.id.buttonDelete:
			if(this.itemID > 0){
				// Relaunches this activity as ALERT_CONFIRM_DELETE. selectedItems is not
				// forwarded, so that confirmation deletes only itemID.
				inten = new Intent(this, CustomAlertActivity.class);
				inten.putExtra("typeOfAlert", ALERT_CONFIRM_DELETE);
				inten.putExtra("isItem", this.isItem);
				inten.putExtra("passw", this.mpassw);
				inten.putExtra("itemid", this.itemID);
				startActivity(inten);
				this.finish();
			}
			break;
		case R.id.buttonSearch:
			// Same result as the IME search action: the typed text under "searched" with
			// RESULT_OK.
			Intent result = new Intent();
			result.putExtra("searched", text_search.getText().toString());
			setResult(RESULT_OK, result);
			finish();
			break;
		}
	}
}
