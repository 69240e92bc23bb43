/*
 * A dialog activity that shows one settings sub-screen, picked by the "typeOfSetting" extra, and
 * then either saves the user's choice to the default shared preferences or starts an import or
 * export task. onCreate reads the stored theme, color and path and the caller's extras into
 * fields, builds that mode's widgets and then tints them by stored color and theme. onClick and
 * onItemClick read those same fields and call finish() once their switch is done. Importing from
 * another app takes two passes: the type chooser relaunches this activity in IMPORT_APPS2 mode
 * with the type and matching file list, and a tap there runs ImportTask.
 */
package com.alsatro.ralvatec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsatro.ralvatec.controller.task.ExportTask;
import com.alsatro.ralvatec.controller.task.ImportTask;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.adapter.CustomArrayAdapter;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

public class SettingsSubActivity extends BaseDialogActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Mode codes for the "typeOfSetting" extra. onCreate and onItemClick both switch on them, and
	 * a missing extra means THEME.
	 */
	public static final int THEME = 0;
	public static final int SECONDARY_COLOR = 1;
	public static final int IMPORT = 2;
	public static final int EXPORT_APPS = 3;
	public static final int IMPORT_APPS = 4;
	public static final int FIELDS = 5;
	public static final int IMPORT_APPS2 = 6;

	/**
	 * Base directory from the "path" preference, or the external storage root if unset. IMPORT
	 * hands it to the confirm alert, and IMPORT_APPS2 prefixes it to the tapped file name.
	 */
	private String path;

	/**
	 * Mode read once in onCreate. onItemClick checks it again to tell the two list screens apart.
	 */
	private Integer typeOfSetting;
	/**
	 * ImportTask type code. The 0 here is always overwritten in onCreate by the extra, which
	 * defaults to TYPE_KEEPASS_CSV.
	 */
	private Integer typeOfImport = 0;

	/**
	 * Value of the "passw" extra, forwarded to every export, import, alert and relaunch intent. It
	 * is null if the caller left it out.
	 */
	private String mpassw;

	/**
	 * File name lists from the caller; any of them can be null. import_list feeds the IMPORT
	 * screen, and the CSV and XML lists enable rows in IMPORT_APPS and fill the IMPORT_APPS2 list.
	 */
	private String[] import_list;
	private String[] importCSV_list;
	private String[] importXML_list;

	/**
	 * Which FIELDS checkbox group is visible: 1 shows field_du, field_dp and field_dn, 2 shows
	 * field_lu and field_lp, and 0 or any other value shows only field_nr. It is also the spinner
	 * position.
	 */
	private int view_selected = 0;

	/**
	 * The lint suppression covers R.id.buttonCancel, which is cast to ImageButton in FIELDS mode
	 * and to Button in every other mode.
	 */
	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Widgets start as null so the tint pass at the end can null-check which ones the current
		// mode actually built.
		ImageButton buttonOK = null;
		ImageButton buttonCancel_fields = null;
		Button buttonCancel = null;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Each unset preference falls back to a default: light theme, blue color, external storage
		// root.
		Integer theme = prefs.getInt("themes", Data.THEME_LIGHT);
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
		path = prefs.getString("path", Environment.getExternalStorageDirectory()
				.getAbsolutePath());

		Intent intent = getIntent();
		typeOfSetting = intent.getIntExtra("typeOfSetting", THEME);
		typeOfImport = intent.getIntExtra("typeOfImport", ImportTask.TYPE_KEEPASS_CSV);
		mpassw = intent.getStringExtra("passw");
		// A relaunch from the type chooser carries only the list for its own type, so the other
		// array arrives as null.
		import_list = intent.getStringArrayExtra("import_list");
		importCSV_list = intent.getStringArrayExtra("importCSV_list");
		importXML_list = intent.getStringArrayExtra("importXML_list");

		// Only the modes that use these rows assign them. The rest leave them null, and the tint
		// pass skips them.
		LinearLayout theme_light = null;
		LinearLayout theme_dark = null;
		LinearLayout kp_csv = null;
		LinearLayout kp_xml = null;
		LinearLayout kpx_xml = null;

		switch (typeOfSetting) {
		case THEME:
			// Each mode sets its title and layout through CheckData.initLayout first. The lookups
			// that follow expect that layout to be in place.
			CheckData.initLayout(this,
					R.string.temas,
					R.layout.activity_settings_theme);

			theme_light = (LinearLayout) findViewById(R.id.theme_light);
			theme_dark = (LinearLayout) findViewById(R.id.theme_dark);

			// Marks the stored theme's row as selected. Any value other than THEME_DARK selects
			// the light row.
			switch (theme) {
			case Data.THEME_DARK:
				theme_dark.setSelected(true);
				break;

			default:
				theme_light.setSelected(true);
				break;
			}

			theme_light.setOnClickListener(this);
			theme_dark.setOnClickListener(this);

			break;

		case SECONDARY_COLOR:
			CheckData.initLayout(this,
					R.string.secondary_color,
					R.layout.activity_settings_secolor);

			LinearLayout secolor_blue = (LinearLayout) findViewById(R.id.secolor_blue);
			LinearLayout secolor_green = (LinearLayout) findViewById(R.id.secolor_green);
			LinearLayout secolor_orange = (LinearLayout) findViewById(R.id.secolor_orange);
			LinearLayout secolor_purple = (LinearLayout) findViewById(R.id.secolor_purple);
			LinearLayout secolor_red = (LinearLayout) findViewById(R.id.secolor_red);
	
			// Every row first gets its patterned background. Then the stored color's row is
			// overwritten with a solid color to mark it as current. For example, COLOR_GREEN gives
			// secolor_green R.color.back_green, and the other four keep their listview drawables.
			// An unknown stored value leaves no row marked.
			secolor_blue.setBackgroundResource(R.drawable.listview_background_blue);
			secolor_green.setBackgroundResource(R.drawable.listview_background_green);
			secolor_orange.setBackgroundResource(R.drawable.listview_background_orange);
			secolor_purple.setBackgroundResource(R.drawable.listview_background_purple);
			secolor_red.setBackgroundResource(R.drawable.listview_background_red);
	
			switch (color_selector) {
			case Data.COLOR_BLUE:
				secolor_blue.setBackgroundResource(R.color.back_blue);
				break;
	
			case Data.COLOR_GREEN:
				secolor_green.setBackgroundResource(R.color.back_green);
				break;
	
			case Data.COLOR_ORANGE:
				secolor_orange.setBackgroundResource(R.color.back_orange);
				break;
	
			case Data.COLOR_PURPLE:
				secolor_purple.setBackgroundResource(R.color.back_purple);
				break;
	
			case Data.COLOR_RED:
				secolor_red.setBackgroundResource(R.color.back_red);
				break;
			}
	
			secolor_blue.setOnClickListener(this);
			secolor_green.setOnClickListener(this);
			secolor_orange.setOnClickListener(this);
			secolor_purple.setOnClickListener(this);
			secolor_red.setOnClickListener(this);

			break;

		case FIELDS:
			CheckData.initLayout(this,
					R.string.fields,
					R.layout.activity_settings_fields);

			// FIELDS has its own ImageButton OK and Cancel, so the Button lookup after the switch
			// is skipped for this mode.
			buttonOK = (ImageButton) findViewById(R.id.buttonOk);
			buttonCancel_fields = (ImageButton) findViewById(R.id.buttonCancel);
			buttonOK.setOnClickListener(this);
			buttonCancel_fields.setOnClickListener(this);

			// Defaults are true for every field except "lfield_passw". These keys must match the
			// ones the buttonOk case in onClick writes.
			Boolean field_nrows = prefs.getBoolean("field_nrows", true);
			Boolean field_luser = prefs.getBoolean("lfield_user", true);
			Boolean field_lpassw = prefs.getBoolean("lfield_passw", false);
			Boolean field_duser = prefs.getBoolean("dfield_user", true);
			Boolean field_dpassw = prefs.getBoolean("dfield_passw", true);
			Boolean field_dnotes = prefs.getBoolean("dfield_notes", true);

			CheckBox cfield_nrows = (CheckBox) findViewById(R.id.field_nrows);
			CheckBox cfield_luser = (CheckBox) findViewById(R.id.field_luser);
			CheckBox cfield_lpass = (CheckBox) findViewById(R.id.field_lpass);
			CheckBox cfield_duser = (CheckBox) findViewById(R.id.field_duser);
			CheckBox cfield_dpass = (CheckBox) findViewById(R.id.field_dpass);
			CheckBox cfield_dnotes = (CheckBox) findViewById(R.id.field_dnotes);

			cfield_nrows.setChecked(field_nrows);
			cfield_luser.setChecked(field_luser);
			cfield_lpass.setChecked(field_lpassw);
			cfield_duser.setChecked(field_duser);
			cfield_dpass.setChecked(field_dpassw);
			cfield_dnotes.setChecked(field_dnotes);

			final LinearLayout field_nr = (LinearLayout) findViewById(R.id.field_nr);
			final LinearLayout field_lu = (LinearLayout) findViewById(R.id.field_lu);
			final LinearLayout field_lp = (LinearLayout) findViewById(R.id.field_lp);
			final LinearLayout field_du = (LinearLayout) findViewById(R.id.field_du);
			final LinearLayout field_dp = (LinearLayout) findViewById(R.id.field_dp);
			final LinearLayout field_dn = (LinearLayout) findViewById(R.id.field_dn);
			
			// view_selected is 0 on a fresh instance, so field_nr is shown first. The spinner
			// listener below applies the same table on each selection.
			switch(view_selected){
			case 0:
			default:
				field_nr.setVisibility(View.VISIBLE);
				field_lu.setVisibility(View.GONE);
				field_lp.setVisibility(View.GONE);
				field_du.setVisibility(View.GONE);
				field_dp.setVisibility(View.GONE);
				field_dn.setVisibility(View.GONE);
			break;
			case 1:
				field_nr.setVisibility(View.GONE);
				field_lu.setVisibility(View.GONE);
				field_lp.setVisibility(View.GONE);
				field_du.setVisibility(View.VISIBLE);
				field_dp.setVisibility(View.VISIBLE);
				field_dn.setVisibility(View.VISIBLE);
			break;
			case 2:
				field_nr.setVisibility(View.GONE);
				field_lu.setVisibility(View.VISIBLE);
				field_lp.setVisibility(View.VISIBLE);
				field_du.setVisibility(View.GONE);
				field_dp.setVisibility(View.GONE);
				field_dn.setVisibility(View.GONE);
			break;
			
			}

			// Spinner entries come from R.array.fiels_views. The chosen position becomes
			// view_selected, so the array order must match cases 0, 1 and 2.
			Spinner spinner = (Spinner) findViewById(R.id.view_spinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.fiels_views,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(adapter);
			// Repeats the visibility table above. A change to either copy must be made in both.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					view_selected = pos;
					switch(view_selected){
					case 0:
					default:
						field_nr.setVisibility(View.VISIBLE);
						field_lu.setVisibility(View.GONE);
						field_lp.setVisibility(View.GONE);
						field_du.setVisibility(View.GONE);
						field_dp.setVisibility(View.GONE);
						field_dn.setVisibility(View.GONE);
					break;
					case 1:
						field_nr.setVisibility(View.GONE);
						field_lu.setVisibility(View.GONE);
						field_lp.setVisibility(View.GONE);
						field_du.setVisibility(View.VISIBLE);
						field_dp.setVisibility(View.VISIBLE);
						field_dn.setVisibility(View.VISIBLE);
					break;
					case 2:
						field_nr.setVisibility(View.GONE);
						field_lu.setVisibility(View.VISIBLE);
						field_lp.setVisibility(View.VISIBLE);
						field_du.setVisibility(View.GONE);
						field_dp.setVisibility(View.GONE);
						field_dn.setVisibility(View.GONE);
					break;
					
					}
				}
				public void onNothingSelected(AdapterView<?> parent) {
					//Nothing to do
				}
			});
			// Sets the spinner to the current group so its shown label agrees with the visible
			// checkboxes.
			spinner.setSelection(view_selected);
			
			break;
		
		case IMPORT:
			CheckData.initLayout(this,
					R.string.importar,
					R.layout.activity_settings_import);

			// Lists import_list. A tap reaches onItemClick, which opens the import confirmation
			// for that entry.
			ListView list = (ListView) findViewById(R.id.list);
			list.setAdapter(new CustomArrayAdapter(this,
					R.layout.chooser_list_item, import_list));
			list.setOnItemClickListener(this);

			break;

		case EXPORT_APPS:
			CheckData.initLayout(this,
					R.string.exportarapp,
					R.layout.activity_settings_expapps);

			// The two export rows. onClick starts ExportTask for the tapped one.
			kp_csv = (LinearLayout) findViewById(R.id.ekp_csv);
			kp_xml = (LinearLayout) findViewById(R.id.ekp_xml);

			kp_csv.setOnClickListener(this);
			kp_xml.setOnClickListener(this);

			break;

		case IMPORT_APPS:
			CheckData.initLayout(this,
					R.string.importarapp,
					R.layout.activity_settings_impapps);

			kp_csv = (LinearLayout) findViewById(R.id.ikp_csv);
			kp_xml = (LinearLayout) findViewById(R.id.ikp_xml);
			kpx_xml = (LinearLayout) findViewById(R.id.ikpx_xml);

			// With no CSV files the row is disabled and gets no click listener. Its text is greyed
			// with the disabled color for the stored theme, where any non-dark theme uses the
			// light color.
			if ((importCSV_list == null) || (importCSV_list.length < 1)) {
				kp_csv.setEnabled(false);

				TextView aux_kp_csv = (TextView) findViewById(R.id.ikp_csv_text);
				switch (theme) {
				case Data.THEME_DARK:
					aux_kp_csv.setTextColor(getResources().getColor(
							R.color.dark_text_disabled));
					break;

				default:
					aux_kp_csv.setTextColor(getResources().getColor(
							R.color.light_text_disabled));
					break;
				}
			} else {
				kp_csv.setOnClickListener(this);
			}

			// Both XML rows depend on importXML_list alone, so they are enabled or disabled
			// together.
			if ((importXML_list == null) || (importXML_list.length < 1)) {
				kp_xml.setEnabled(false);
				kpx_xml.setEnabled(false);

				TextView aux_kp_xml = (TextView) findViewById(R.id.ikp_xml_text);
				TextView aux_kpx_xml = (TextView) findViewById(R.id.ikpx_xml_text);
				switch (theme) {
				case Data.THEME_DARK:
					aux_kp_xml.setTextColor(getResources().getColor(
							R.color.dark_text_disabled));
					aux_kpx_xml.setTextColor(getResources().getColor(
							R.color.dark_text_disabled));
					break;

				default:
					aux_kp_xml.setTextColor(getResources().getColor(
							R.color.light_text_disabled));
					aux_kpx_xml.setTextColor(getResources().getColor(
							R.color.light_text_disabled));
					break;
				}
			} else {
				kp_xml.setOnClickListener(this);
				kpx_xml.setOnClickListener(this);
			}
			break;
			
		case IMPORT_APPS2:

			CheckData.initLayout(this,
					R.string.importarapp,
					R.layout.activity_settings_import);

			// Starts as the CSV list, which also stays in use for an unmatched typeOfImport.
			String[] auxlist= importCSV_list;
			// The list shown follows the import type. Both XML types browse the XML list, and
			// any other value keeps the CSV list. The relaunch intent carries only the list for
			// the chosen type, so the other array is null here.
			switch(typeOfImport){
				case ImportTask.TYPE_KEEPASS_CSV: auxlist = importCSV_list;
				break;
				case ImportTask.TYPE_KEEPASS_XML: auxlist = importXML_list;
				break;
				case ImportTask.TYPE_KEEPASSX_XML: auxlist = importXML_list;
				break;
				
			}
			
			ListView list2 = (ListView) findViewById(R.id.list);
			// A tap on this list reaches onItemClick, which imports the tapped file directly.
			list2.setAdapter(new CustomArrayAdapter(this,R.layout.chooser_list_item, auxlist));
			list2.setOnItemClickListener(this);
		
			break;

		}

		// FIELDS is skipped because its R.id.buttonCancel is an ImageButton. ImageButton is not a
		// Button subclass, so the cast would throw.
		if (typeOfSetting != FIELDS) {
			buttonCancel = (Button) findViewById(R.id.buttonCancel);
			buttonCancel.setOnClickListener(this);
		}

		// Outer switch on color, inner on theme. The selected theme row gets the solid color and
		// the other gets the patterned drawable, and the Cancel button gets the _dark or _light
		// variant. For example, COLOR_ORANGE with THEME_DARK in THEME mode gives theme_dark
		// back_orange, theme_light listview_background_orange and buttonCancel
		// button_background_orange_dark. An unknown color value tints nothing.
		switch (color_selector) {
		case Data.COLOR_BLUE:
			switch (theme) {
			case Data.THEME_DARK:
				if (theme_light != null)
					theme_light
							.setBackgroundResource(R.drawable.listview_background_blue);
				if (theme_dark != null)
					theme_dark.setBackgroundResource(R.color.back_blue);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_blue_dark);
				break;

			default:
				if (theme_light != null)
					theme_light.setBackgroundResource(R.color.back_blue);
				if (theme_dark != null)
					theme_dark
							.setBackgroundResource(R.drawable.listview_background_blue);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_blue_light);
				break;
			}

			// The fields buttons and the import or export rows depend only on color, not theme.
			// Null checks skip the ones this mode did not build.
			if (buttonOK != null)
				buttonOK.setBackgroundResource(R.drawable.button_background_blue);
			if (buttonCancel_fields != null)
				buttonCancel_fields.setBackgroundResource(R.drawable.button_background_blue);

			// Disabled import rows are tinted too. Only their text was greyed above.
			if (kp_csv != null)
				kp_csv.setBackgroundResource(R.drawable.listview_background_blue);
			if (kp_xml != null)
				kp_xml.setBackgroundResource(R.drawable.listview_background_blue);
			if (kpx_xml != null)
				kpx_xml.setBackgroundResource(R.drawable.listview_background_blue);

			break;

		// Same pattern as the blue case, with the green drawables and colors.
		case Data.COLOR_GREEN:
			switch (theme) {
			case Data.THEME_DARK:
				if (theme_light != null)
					theme_light
							.setBackgroundResource(R.drawable.listview_background_green);
				if (theme_dark != null)
					theme_dark.setBackgroundResource(R.color.back_green);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_green_dark);
				break;

			default:
				if (theme_light != null)
					theme_light.setBackgroundResource(R.color.back_green);
				if (theme_dark != null)
					theme_dark
							.setBackgroundResource(R.drawable.listview_background_green);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_green_light);
				break;
			}

			if (buttonOK != null)
				buttonOK.setBackgroundResource(R.drawable.button_background_green);
			if (buttonCancel_fields != null)
				buttonCancel_fields.setBackgroundResource(R.drawable.button_background_green);

			if (kp_csv != null)
				kp_csv.setBackgroundResource(R.drawable.listview_background_green);
			if (kp_xml != null)
				kp_xml.setBackgroundResource(R.drawable.listview_background_green);
			if (kpx_xml != null)
				kpx_xml.setBackgroundResource(R.drawable.listview_background_green);

			break;

		// Same pattern, with the orange drawables and colors.
		case Data.COLOR_ORANGE:
			switch (theme) {
			case Data.THEME_DARK:
				if (theme_light != null)
					theme_light
							.setBackgroundResource(R.drawable.listview_background_orange);
				if (theme_dark != null)
					theme_dark.setBackgroundResource(R.color.back_orange);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_orange_dark);
				break;

			default:
				if (theme_light != null)
					theme_light.setBackgroundResource(R.color.back_orange);
				if (theme_dark != null)
					theme_dark
							.setBackgroundResource(R.drawable.listview_background_orange);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_orange_light);
				break;
			}

			if (buttonOK != null)
				buttonOK.setBackgroundResource(R.drawable.button_background_orange);
			if (buttonCancel_fields != null)
				buttonCancel_fields.setBackgroundResource(R.drawable.button_background_orange);

			if (kp_csv != null)
				kp_csv.setBackgroundResource(R.drawable.listview_background_orange);
			if (kp_xml != null)
				kp_xml.setBackgroundResource(R.drawable.listview_background_orange);
			if (kpx_xml != null)
				kpx_xml.setBackgroundResource(R.drawable.listview_background_orange);

			break;

		// Same pattern, with the purple drawables and colors.
		case Data.COLOR_PURPLE:
			switch (theme) {
			case Data.THEME_DARK:
				if (theme_light != null)
					theme_light
							.setBackgroundResource(R.drawable.listview_background_purple);
				if (theme_dark != null)
					theme_dark.setBackgroundResource(R.color.back_purple);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_purple_dark);
				break;

			default:
				if (theme_light != null)
					theme_light.setBackgroundResource(R.color.back_purple);
				if (theme_dark != null)
					theme_dark
							.setBackgroundResource(R.drawable.listview_background_purple);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_purple_light);
				break;
			}

			if (buttonOK != null)
				buttonOK.setBackgroundResource(R.drawable.button_background_purple);
			if (buttonCancel_fields != null)
				buttonCancel_fields.setBackgroundResource(R.drawable.button_background_purple);

			if (kp_csv != null)
				kp_csv.setBackgroundResource(R.drawable.listview_background_purple);
			if (kp_xml != null)
				kp_xml.setBackgroundResource(R.drawable.listview_background_purple);
			if (kpx_xml != null)
				kpx_xml.setBackgroundResource(R.drawable.listview_background_purple);

			break;

		// Same pattern, with the red drawables and colors.
		case Data.COLOR_RED:
			switch (theme) {
			case Data.THEME_DARK:
				if (theme_light != null)
					theme_light
							.setBackgroundResource(R.drawable.listview_background_red);
				if (theme_dark != null)
					theme_dark.setBackgroundResource(R.color.back_red);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_red_dark);
				break;

			default:
				if (theme_light != null)
					theme_light.setBackgroundResource(R.color.back_red);
				if (theme_dark != null)
					theme_dark
							.setBackgroundResource(R.drawable.listview_background_red);
				if (buttonCancel != null)
					buttonCancel
							.setBackgroundResource(R.drawable.button_background_red_light);
				break;
			}

			if (buttonOK != null)
				buttonOK.setBackgroundResource(R.drawable.button_background_red);
			if (buttonCancel_fields != null)
				buttonCancel_fields.setBackgroundResource(R.drawable.button_background_red);

			if (kp_csv != null)
				kp_csv.setBackgroundResource(R.drawable.listview_background_red);
			if (kp_xml != null)
				kp_xml.setBackgroundResource(R.drawable.listview_background_red);
			if (kpx_xml != null)
				kpx_xml.setBackgroundResource(R.drawable.listview_background_red);

			break;
		}
	}

	/**
	 * Handles every click by view id. Preference rows save at once, export rows start ExportTask,
	 * and import type rows relaunch this activity. Every case then reaches finish(), so any tap
	 * closes the dialog.
	 */
	@Override
	public void onClick(View view) {
		Intent aux_intent;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		switch (view.getId()) {
		// Theme view
		case R.id.theme_light:
			// editor is declared in this case and reused by later cases, because a switch body is
			// one scope. Each case assigns it fresh before use.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("themes", Data.THEME_LIGHT);
			// commit() writes synchronously, so the value is stored before finish() below runs.
			editor.commit();
			break;

		case R.id.theme_dark:
			editor = prefs.edit();
			editor.putInt("themes", Data.THEME_DARK);
			editor.commit();
			break;

		// Secondary color view
		case R.id.secolor_blue:
			editor = prefs.edit();
			editor.putInt("themes_color", Data.COLOR_BLUE);
			editor.commit();
			break;

		case R.id.secolor_green:
			editor = prefs.edit();
			editor.putInt("themes_color", Data.COLOR_GREEN);
			editor.commit();
			break;

		case R.id.secolor_orange:
			editor = prefs.edit();
			editor.putInt("themes_color", Data.COLOR_ORANGE);
			editor.commit();
			break;

		case R.id.secolor_purple:
			editor = prefs.edit();
			editor.putInt("themes_color", Data.COLOR_PURPLE);
			editor.commit();
			break;

		case R.id.secolor_red:
			editor = prefs.edit();
			editor.putInt("themes_color", Data.COLOR_RED);
			editor.commit();
			break;

		// Import-export to other apps
		case R.id.ekp_csv:
			ExportTask exportTask = new ExportTask();
			// The application context is handed over because this activity finishes right after
			// the task starts.
			Object[] paramsE = { this.getApplicationContext(), mpassw, ExportTask.TYPE_KEEPASS_CSV };
			exportTask.execute(paramsE);
			break;
		case R.id.ekp_xml:
			// Same as the CSV export, but with the XML type code.
			ExportTask exportTask2 = new ExportTask();
			Object[] paramsE2 = { this.getApplicationContext(), mpassw, ExportTask.TYPE_KEEPASS_XML };
			exportTask2.execute(paramsE2);
			break;
		case R.id.ikp_csv:
			// Relaunches this activity on the CSV file list. The password has to be
			// forwarded, or the new instance reads null for "passw".
			aux_intent = new Intent(SettingsSubActivity.this,
					SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", IMPORT_APPS2);
			aux_intent.putExtra("typeOfImport", ImportTask.TYPE_KEEPASS_CSV);
			aux_intent.putExtra("passw", mpassw);
			aux_intent.putExtra("importCSV_list", importCSV_list);
			startActivity(aux_intent);
			// Finishing removes the type chooser, so Back from the file list does not return to
			// it.
			finish();
			break;
		// Both XML choices forward importXML_list and differ only in typeOfImport. The relaunched
		// instance uses that value to pick its list and passes it on to ImportTask.
		case R.id.ikp_xml:
			aux_intent = new Intent(SettingsSubActivity.this,
					SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", IMPORT_APPS2);
			aux_intent.putExtra("typeOfImport", ImportTask.TYPE_KEEPASS_XML);
			aux_intent.putExtra("passw", mpassw);
			aux_intent.putExtra("importXML_list", importXML_list);
			startActivity(aux_intent);
			finish();
			break;
		case R.id.ikpx_xml:
			aux_intent = new Intent(SettingsSubActivity.this,
					SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", IMPORT_APPS2);
			aux_intent.putExtra("typeOfImport", ImportTask.TYPE_KEEPASSX_XML);
			aux_intent.putExtra("passw", mpassw);
			aux_intent.putExtra("importXML_list", importXML_list);
			startActivity(aux_intent);
			finish();
			break;

		// Fields view
		case R.id.buttonOk:
			// Views set to GONE still exist, so all six checkboxes are read and saved, not only
			// the visible group.
			CheckBox cfield_nrows = (CheckBox) findViewById(R.id.field_nrows);
			CheckBox cfield_luser = (CheckBox) findViewById(R.id.field_luser);
			CheckBox cfield_lpass = (CheckBox) findViewById(R.id.field_lpass);
			CheckBox cfield_duser = (CheckBox) findViewById(R.id.field_duser);
			CheckBox cfield_dpass = (CheckBox) findViewById(R.id.field_dpass);
			CheckBox cfield_dnotes = (CheckBox) findViewById(R.id.field_dnotes);
			editor = prefs.edit();
			editor.putBoolean("field_nrows", cfield_nrows.isChecked());
			editor.putBoolean("lfield_user", cfield_luser.isChecked());
			editor.putBoolean("lfield_passw", cfield_lpass.isChecked());
			editor.putBoolean("dfield_user", cfield_duser.isChecked());
			editor.putBoolean("dfield_passw", cfield_dpass.isChecked());
			editor.putBoolean("dfield_notes", cfield_dnotes.isChecked());
			editor.commit();
			break;

		// Both Cancel widgets share R.id.buttonCancel, so this one case serves every mode. Nothing
		// is saved, and control goes on to finish().
		case R.id.buttonCancel:
			break;
		}
		finish();
	}

	/**
	 * Reads the tapped file name. IMPORT opens a confirmation alert with the directory and file,
	 * and IMPORT_APPS2 starts ImportTask at once. The activity finishes either way.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Items come from the String array the adapter was built with in onCreate, hence the cast.
		String item_import = (String) adapter.getAdapter().getItem(position);
		Intent inten;

		switch (typeOfSetting) {
		case IMPORT:
			inten = new Intent(SettingsSubActivity.this,
					CustomAlertActivity.class);
			// The alert gets the directory and the file name as separate extras, "directorio_path"
			// and "directorio_value".
			inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_IMPORTAR);
			inten.putExtra("passw", mpassw);
			inten.putExtra("directorio_path", path);
			inten.putExtra("directorio_value", item_import);
			startActivity(inten);
			break;
		case IMPORT_APPS2:
			ImportTask importTask2 = new ImportTask();
			// Joins directory and file with one separator. For example, path "/sdcard/keys" and
			// item "db.xml" give "/sdcard/keys/db.xml".
			String securepath = path+"/"+item_import;
			// The empty third value and typeOfImport are passed to the import task as they are.
			Object[] paramsI2 = { this.getApplicationContext(), mpassw,"", securepath, typeOfImport };
			importTask2.execute(paramsI2);
			break;
		}
		finish();
	}
}
