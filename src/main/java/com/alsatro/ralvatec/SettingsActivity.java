/*
 * Builds a settings screen that, on every resume, rereads the app's default shared preferences,
 * colours and labels each settings row, and scans the chosen backup directory for importable
 * files. onResume assigns the row views, the password extra and the three file-name arrays;
 * onClick later reads those fields to send the password and file lists to SettingsSubActivity or
 * to open selector, alert and external screens. Most rows only start another activity, but the
 * export row starts an ExportTask, the block row flips a stored flag, and the directory row
 * returns its choice through onActivityResult, which stores the new path. Because onActivityResult
 * runs before the next onResume, the summaries and file lists show the new directory as soon as
 * the screen comes back.
 */
package com.alsatro.ralvatec;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatro.ralvatec.controller.task.ExportTask;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BasePlainActivity;
import com.alsatro.ralvatec.view.selector.AutodestroySelector;
import com.alsatro.ralvatec.view.selector.ScheduleSelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.alsatro.ralvatec.view.utils.directorypick.DirectoryPicker;
import com.alsatro.ralvatec.view.utils.startup.MainInitActivity;
import com.ralvatec.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Registers itself as the click listener of every settings row, so all row taps arrive at the
 * single onClick switch keyed on the tapped view's id.
 */
public class SettingsActivity extends BasePlainActivity implements View.OnClickListener {
	/**
	 * Row containers looked up in onResume; each is both a click target and a view whose
	 * background follows the secondary colour. Their layout ids are the case labels in onClick.
	 */
	private LinearLayout s_theme, s_secondary_color,s_export, s_import, s_exportapp, s_importapp, s_fields, s_changepassw, s_path, s_reset, s_init, s_maxbackups, s_copytemp, s_restoretemp, s_autodestr, s_about, s_rate, s_buy, s_traducc, s_block;
	/**
	 * Labels of the two import rows, set to the disabled text colour when there is nothing to
	 * import from the directory.
	 */
	private TextView import_text, importapp_text;
	/**
	 * Password taken from the starting intent's "passw" extra and forwarded unchanged to the
	 * import, app export, app import and reset screens; it is null when the starter sent no such
	 * extra.
	 */
	private String mpassw;
	/**
	 * Names found in the backup directory by onResume: list holds names ending in ".ralvatec.csv",
	 * impCSV_list every ".csv" name and impXML_list every ".xml" name. They are reassigned only
	 * when the directory exists, so after it disappears they keep the previous scan's values.
	 */
	private String[] list, impCSV_list, impXML_list;

	@Override
	public void onResume() {
		// Setup runs on every resume rather than once, so returning from any sub-screen rereads
		// the preferences below and rebuilds every summary.
		super.onResume();
		// 1. Set layout
		CheckData.initLayout(this, R.string.title_activity_settings, R.layout.activity_settings);

		// 2. Preferences variables			
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults apply when a key was never written: light theme and blue secondary colour.
		int theme = prefs.getInt("themes", Data.THEME_LIGHT);
		int color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
		// The backup directory defaults to the root of external storage; this path drives both the
		// directory summary and the import scan further down.
		String path_string = prefs.getString("path", Environment.getExternalStorageDirectory().getPath());
		boolean maxbackup_on = prefs.getBoolean("maxbackup_on", false);
		// With nothing stored, the max-backups summary shows the deactivated state with a limit of
		// 10.
		int maxbackup_number = prefs.getInt("maxbackup_number", 10);
		boolean activated = prefs.getBoolean("schedule_act", false);
		boolean activated2 = prefs.getBoolean("timed_restore_act", false);
		// "hora"/"min" belong to scheduled backup and "timed_restore_hora"/"timed_restore_min" to
		// timed restore; both pairs fall back to the same Data schedule defaults.
		int hour = prefs.getInt("hora", Data.SCHEDULE_H);
		int minute = prefs.getInt("min", Data.SCHEDULE_M);
		int hour2 = prefs.getInt("timed_restore_hora", Data.SCHEDULE_H);
		int minute2 = prefs.getInt("timed_restore_min", Data.SCHEDULE_M);
		// Self-destruct falls back to off with a limit of 100 attempts shown in its summary.
		boolean max_autodestruc_act = prefs.getBoolean("max_autodestruc_act", false);
		int max_autodestruc_maxnumb = prefs.getInt("max_autodestruc_maxnumb", 100);

		// 3. UI
		// 3.1. Passwords managment
		Intent intent = getIntent();
		// Reread on each resume from the intent that started this screen; onClick forwards it to
		// the screens that take a password.
		mpassw = intent.getStringExtra("passw"); 
		import_text = (TextView) findViewById(R.id.import_summary);
		importapp_text = (TextView) findViewById(R.id.importapp_text);

		// 3.2 Buttons-Listeners
		s_theme = (LinearLayout) findViewById(R.id.theme);
		s_secondary_color = (LinearLayout) findViewById(R.id.secondary_color);
		s_fields = (LinearLayout) findViewById(R.id.fields);
		s_export = (LinearLayout) findViewById(R.id.export);
		s_import = (LinearLayout) findViewById(R.id.importid);
		s_exportapp = (LinearLayout) findViewById(R.id.exportapp);
		s_importapp = (LinearLayout) findViewById(R.id.importapp);
		s_path = (LinearLayout) findViewById(R.id.directory_path);
		s_changepassw = (LinearLayout) findViewById(R.id.change_passw);
		s_reset = (LinearLayout) findViewById(R.id.deleteall);
		s_init = (LinearLayout) findViewById(R.id.advices);
		s_maxbackups = (LinearLayout) findViewById(R.id.maxbackups);
		s_copytemp = (LinearLayout) findViewById(R.id.schedule);
		s_restoretemp = (LinearLayout) findViewById(R.id.timed_restore);
		s_autodestr = (LinearLayout) findViewById(R.id.autodestroy);
		s_block = (LinearLayout) findViewById(R.id.block);
		
		s_buy = (LinearLayout) findViewById(R.id.buydonate);
		s_rate = (LinearLayout) findViewById(R.id.rate);
		s_traducc = (LinearLayout) findViewById(R.id.contribute);
		s_about = (LinearLayout) findViewById(R.id.about);

		s_theme.setOnClickListener(this);
		s_secondary_color.setOnClickListener(this);
		s_fields.setOnClickListener(this);
		s_export.setOnClickListener(this);
		s_import.setOnClickListener(this);
		s_exportapp.setOnClickListener(this);
		s_importapp.setOnClickListener(this);
		s_path.setOnClickListener(this);
		s_changepassw.setOnClickListener(this);
		s_reset.setOnClickListener(this);
		s_init.setOnClickListener(this);
		s_maxbackups.setOnClickListener(this);
		s_copytemp.setOnClickListener(this);
		s_restoretemp.setOnClickListener(this);
		s_autodestr.setOnClickListener(this);
		s_block.setOnClickListener(this);
		
		s_buy.setOnClickListener(this);
		s_rate.setOnClickListener(this);
		s_traducc.setOnClickListener(this);
		s_about.setOnClickListener(this);
		
		// 3.3 Unlocked options
		try {
			PackageManager manager = getPackageManager();
			// The unlocked state depends on a second installed package, named here, that must
			// exist and be signed with the same certificate as this app.
			PackageInfo info = manager.getPackageInfo("com.example.passneitorunlocker", PackageManager.GET_SIGNATURES);
			if (manager.checkSignatures(getPackageName(), info.packageName) != PackageManager.SIGNATURE_MATCH) {
				// A signature mismatch is rethrown as NameNotFoundException, so a wrong signature
				// and a missing package both land in the same catch branch and hide the extra
				// rows.
				throw new PackageManager.NameNotFoundException(info.packageName);
			}
			Log.d("ralvatec", "Unlocked version - " + info);
			// Only the unlocked case shows the timed-restore and block rows; otherwise they are
			// GONE and take no space, though their click listeners stay registered above.
			s_restoretemp.setVisibility(View.VISIBLE);
			s_block.setVisibility(View.VISIBLE);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("ralvatec", "Locked version");
			s_restoretemp.setVisibility(View.GONE);		
			s_block.setVisibility(View.GONE);
		}

		// 3.4 Change colors
		View mDivider1 = (View) findViewById(R.id.titleDivider1);	
		View mDivider2 = (View) findViewById(R.id.titleDivider2);
		View mDivider3 = (View) findViewById(R.id.titleDivider3);
		View mDivider4 = (View) findViewById(R.id.titleDivider4);
		View mDivider5 = (View) findViewById(R.id.titleDivider5);
		View mDivider6 = (View) findViewById(R.id.titleDivider6);
		
		// Each case tints the six section dividers with a solid colour and gives every row the
		// matching background drawable. A stored value matching none of the five constants leaves
		// the layout's own colours in place.
		switch(color_selector){
		case Data.COLOR_BLUE:
			mDivider1.setBackgroundColor(getResources().getColor(R.color.backs_blue));
			mDivider2.setBackgroundColor(getResources().getColor(R.color.backs_blue));
			mDivider3.setBackgroundColor(getResources().getColor(R.color.backs_blue));
			mDivider4.setBackgroundColor(getResources().getColor(R.color.backs_blue));
			mDivider5.setBackgroundColor(getResources().getColor(R.color.backs_blue));
			mDivider6.setBackgroundColor(getResources().getColor(R.color.backs_blue));
			s_theme.setBackgroundResource(R.drawable.listview_background_blue);
			s_secondary_color.setBackgroundResource(R.drawable.listview_background_blue);
			s_fields.setBackgroundResource(R.drawable.listview_background_blue);	
			s_export.setBackgroundResource(R.drawable.listview_background_blue);
			s_import.setBackgroundResource(R.drawable.listview_background_blue);
			s_exportapp.setBackgroundResource(R.drawable.listview_background_blue);
			s_importapp.setBackgroundResource(R.drawable.listview_background_blue);
			s_path.setBackgroundResource(R.drawable.listview_background_blue);
			s_changepassw.setBackgroundResource(R.drawable.listview_background_blue);
			s_reset.setBackgroundResource(R.drawable.listview_background_blue);
			s_init.setBackgroundResource(R.drawable.listview_background_blue);	
			s_maxbackups.setBackgroundResource(R.drawable.listview_background_blue);
			s_copytemp.setBackgroundResource(R.drawable.listview_background_blue);
			s_restoretemp.setBackgroundResource(R.drawable.listview_background_blue);
			s_autodestr.setBackgroundResource(R.drawable.listview_background_blue);
			s_block.setBackgroundResource(R.drawable.listview_background_blue);
			s_buy.setBackgroundResource(R.drawable.listview_background_blue);
			s_rate.setBackgroundResource(R.drawable.listview_background_blue);	
			s_traducc.setBackgroundResource(R.drawable.listview_background_blue);	
			s_about.setBackgroundResource(R.drawable.listview_background_blue);
			break;
		case Data.COLOR_GREEN:
			mDivider1.setBackgroundColor(getResources().getColor(R.color.backs_green));
			mDivider2.setBackgroundColor(getResources().getColor(R.color.backs_green));
			mDivider3.setBackgroundColor(getResources().getColor(R.color.backs_green));
			mDivider4.setBackgroundColor(getResources().getColor(R.color.backs_green));
			mDivider5.setBackgroundColor(getResources().getColor(R.color.backs_green));
			mDivider6.setBackgroundColor(getResources().getColor(R.color.backs_green));
			s_theme.setBackgroundResource(R.drawable.listview_background_green);
			s_secondary_color.setBackgroundResource(R.drawable.listview_background_green);
			s_fields.setBackgroundResource(R.drawable.listview_background_green);	
			s_export.setBackgroundResource(R.drawable.listview_background_green);
			s_import.setBackgroundResource(R.drawable.listview_background_green);
			s_exportapp.setBackgroundResource(R.drawable.listview_background_green);
			s_importapp.setBackgroundResource(R.drawable.listview_background_green);
			s_path.setBackgroundResource(R.drawable.listview_background_green);
			s_changepassw.setBackgroundResource(R.drawable.listview_background_green);
			s_reset.setBackgroundResource(R.drawable.listview_background_green);
			s_init.setBackgroundResource(R.drawable.listview_background_green);	
			s_maxbackups.setBackgroundResource(R.drawable.listview_background_green);
			s_copytemp.setBackgroundResource(R.drawable.listview_background_green);
			s_restoretemp.setBackgroundResource(R.drawable.listview_background_green);
			s_autodestr.setBackgroundResource(R.drawable.listview_background_green);
			s_block.setBackgroundResource(R.drawable.listview_background_green);
			s_buy.setBackgroundResource(R.drawable.listview_background_green);
			s_rate.setBackgroundResource(R.drawable.listview_background_green);	
			s_traducc.setBackgroundResource(R.drawable.listview_background_green);	
			s_about.setBackgroundResource(R.drawable.listview_background_green);
			break;
		case Data.COLOR_ORANGE:
			mDivider1.setBackgroundColor(getResources().getColor(R.color.backs_orange));
			mDivider2.setBackgroundColor(getResources().getColor(R.color.backs_orange));
			mDivider3.setBackgroundColor(getResources().getColor(R.color.backs_orange));
			mDivider4.setBackgroundColor(getResources().getColor(R.color.backs_orange));
			mDivider5.setBackgroundColor(getResources().getColor(R.color.backs_orange));
			mDivider6.setBackgroundColor(getResources().getColor(R.color.backs_orange));
			s_theme.setBackgroundResource(R.drawable.listview_background_orange);
			s_secondary_color.setBackgroundResource(R.drawable.listview_background_orange);
			s_fields.setBackgroundResource(R.drawable.listview_background_orange);	
			s_export.setBackgroundResource(R.drawable.listview_background_orange);
			s_import.setBackgroundResource(R.drawable.listview_background_orange);
			s_exportapp.setBackgroundResource(R.drawable.listview_background_orange);
			s_importapp.setBackgroundResource(R.drawable.listview_background_orange);
			s_path.setBackgroundResource(R.drawable.listview_background_orange);
			s_changepassw.setBackgroundResource(R.drawable.listview_background_orange);
			s_reset.setBackgroundResource(R.drawable.listview_background_orange);
			s_init.setBackgroundResource(R.drawable.listview_background_orange);	
			s_maxbackups.setBackgroundResource(R.drawable.listview_background_orange);
			s_copytemp.setBackgroundResource(R.drawable.listview_background_orange);
			s_restoretemp.setBackgroundResource(R.drawable.listview_background_orange);
			s_autodestr.setBackgroundResource(R.drawable.listview_background_orange);
			s_block.setBackgroundResource(R.drawable.listview_background_orange);
			s_buy.setBackgroundResource(R.drawable.listview_background_orange);
			s_rate.setBackgroundResource(R.drawable.listview_background_orange);	
			s_traducc.setBackgroundResource(R.drawable.listview_background_orange);	
			s_about.setBackgroundResource(R.drawable.listview_background_orange);
			break;
		case Data.COLOR_PURPLE:
			mDivider1.setBackgroundColor(getResources().getColor(R.color.backs_purple));
			mDivider2.setBackgroundColor(getResources().getColor(R.color.backs_purple));
			mDivider3.setBackgroundColor(getResources().getColor(R.color.backs_purple));
			mDivider4.setBackgroundColor(getResources().getColor(R.color.backs_purple));
			mDivider5.setBackgroundColor(getResources().getColor(R.color.backs_purple));
			mDivider6.setBackgroundColor(getResources().getColor(R.color.backs_purple));
			s_theme.setBackgroundResource(R.drawable.listview_background_purple);
			s_secondary_color.setBackgroundResource(R.drawable.listview_background_purple);
			s_fields.setBackgroundResource(R.drawable.listview_background_purple);	
			s_export.setBackgroundResource(R.drawable.listview_background_purple);
			s_import.setBackgroundResource(R.drawable.listview_background_purple);
			s_exportapp.setBackgroundResource(R.drawable.listview_background_purple);
			s_importapp.setBackgroundResource(R.drawable.listview_background_purple);
			s_path.setBackgroundResource(R.drawable.listview_background_purple);
			s_changepassw.setBackgroundResource(R.drawable.listview_background_purple);
			s_reset.setBackgroundResource(R.drawable.listview_background_purple);
			s_init.setBackgroundResource(R.drawable.listview_background_purple);	
			s_maxbackups.setBackgroundResource(R.drawable.listview_background_purple);
			s_copytemp.setBackgroundResource(R.drawable.listview_background_purple);
			s_restoretemp.setBackgroundResource(R.drawable.listview_background_purple);
			s_autodestr.setBackgroundResource(R.drawable.listview_background_purple);
			s_block.setBackgroundResource(R.drawable.listview_background_purple);
			s_buy.setBackgroundResource(R.drawable.listview_background_purple);
			s_rate.setBackgroundResource(R.drawable.listview_background_purple);	
			s_traducc.setBackgroundResource(R.drawable.listview_background_purple);	
			s_about.setBackgroundResource(R.drawable.listview_background_purple);
			break;
		case Data.COLOR_RED:
			mDivider1.setBackgroundColor(getResources().getColor(R.color.backs_red));
			mDivider2.setBackgroundColor(getResources().getColor(R.color.backs_red));
			mDivider3.setBackgroundColor(getResources().getColor(R.color.backs_red));
			mDivider4.setBackgroundColor(getResources().getColor(R.color.backs_red));
			mDivider5.setBackgroundColor(getResources().getColor(R.color.backs_red));
			mDivider6.setBackgroundColor(getResources().getColor(R.color.backs_red));
			s_theme.setBackgroundResource(R.drawable.listview_background_red);
			s_secondary_color.setBackgroundResource(R.drawable.listview_background_red);
			s_fields.setBackgroundResource(R.drawable.listview_background_red);	
			s_export.setBackgroundResource(R.drawable.listview_background_red);
			s_import.setBackgroundResource(R.drawable.listview_background_red);
			s_exportapp.setBackgroundResource(R.drawable.listview_background_red);
			s_importapp.setBackgroundResource(R.drawable.listview_background_red);
			s_path.setBackgroundResource(R.drawable.listview_background_red);
			s_changepassw.setBackgroundResource(R.drawable.listview_background_red);
			s_reset.setBackgroundResource(R.drawable.listview_background_red);
			s_init.setBackgroundResource(R.drawable.listview_background_red);	
			s_maxbackups.setBackgroundResource(R.drawable.listview_background_red);
			s_copytemp.setBackgroundResource(R.drawable.listview_background_red);
			s_restoretemp.setBackgroundResource(R.drawable.listview_background_red);
			s_autodestr.setBackgroundResource(R.drawable.listview_background_red);
			s_block.setBackgroundResource(R.drawable.listview_background_red);
			s_buy.setBackgroundResource(R.drawable.listview_background_red);
			s_rate.setBackgroundResource(R.drawable.listview_background_red);	
			s_traducc.setBackgroundResource(R.drawable.listview_background_red);	
			s_about.setBackgroundResource(R.drawable.listview_background_red);
			break;
		}


		// 4. Summary
		TextView theme_sum = (TextView) findViewById(R.id.theme_summary);
		TextView color_sum = (TextView) findViewById(R.id.secondary_color_summary);
		TextView path_sum = (TextView) findViewById(R.id.directory_summary);
		TextView maxbackup_sum = (TextView) findViewById(R.id.max_backups_summary);
		TextView tempbackup_sum = (TextView) findViewById(R.id.schedule_summary);
		TextView temprestor_sum = (TextView) findViewById(R.id.timed_restore_summary);
		TextView autodestroy_sum = (TextView) findViewById(R.id.autodestroy_summary);
		TextView block_sum = (TextView) findViewById(R.id.block_summary);
		
		// Any theme value other than THEME_DARK, including unknown ones, is reported as light.
		switch (theme) {
		case Data.THEME_DARK:
			theme_sum.setText(R.string.tema_dark);
			break;
		default:
			theme_sum.setText(R.string.tema_light);
			break;
		}

		path_sum.setText(path_string);
		
		// An unrecognised colour value leaves the colour summary with whatever text the layout
		// gives it.
		switch(color_selector){
		case Data.COLOR_BLUE:
			color_sum.setText(getString(R.string.color_blue));
			break;
		case Data.COLOR_GREEN:
			color_sum.setText(getString(R.string.color_green));
			break;
		case Data.COLOR_ORANGE:
			color_sum.setText(getString(R.string.color_orange));
			break;
		case Data.COLOR_PURPLE:
			color_sum.setText(getString(R.string.color_purple));
			break;
		case Data.COLOR_RED:
			color_sum.setText(getString(R.string.color_red));
			break;
		}

		// Each summary starts from the deactivated string and switches to activated only when its
		// flag is set.
		String maxbackups_string = getString(R.string.desactivated);
		if (maxbackup_on){
			maxbackups_string = getString(R.string.activated);
		}

		// The summary reads state, a dash and the limit, for example the activated string followed
		// by " - 10" with the default limit.
		maxbackup_sum.setText(maxbackups_string + " - " + maxbackup_number); 
		String schedule_string = getString(R.string.desactivated);

		if (activated){
			schedule_string = getString(R.string.activated);
		}		

		// Only the minute is zero-padded: hour 7 with minute 5 gives "7:05", hour 7 with minute 30
		// gives "7:30", and the hour is never padded. The time is shown even when the schedule is
		// off.
		if (minute < 10){
			tempbackup_sum.setText(schedule_string + " - " + hour + ":0" + minute);
		}else{
			tempbackup_sum.setText(schedule_string + " - " + hour + ":" + minute);		
		}	

		String timed_restore_string = getString(R.string.desactivated);
		if (activated2){
			timed_restore_string = getString(R.string.activated);
		}	
		// Same formatting as the backup summary, applied to the timed-restore hour and minute.
		if (minute2 < 10){ 
			temprestor_sum.setText(timed_restore_string + " - " + hour2 + ":0" + minute2);
		}else{
			temprestor_sum.setText(timed_restore_string + " - " + hour2 + ":" + minute2); 
		}

		String autodestroy_string = getString(R.string.desactivated);
		if (max_autodestruc_act){
			autodestroy_string = getString(R.string.activated);
		}

		// Reads as state, a dash, the attempts label, a colon and the limit; with the defaults
		// that is the deactivated string followed by the label and 100.
		autodestroy_sum.setText(autodestroy_string + " - " + getString(R.string.intentos) + ": " + max_autodestruc_maxnumb);

		// Read here rather than with the other values because only this summary uses it; the block
		// case in onClick toggles the same key.
		Boolean isBlock = prefs.getBoolean("block", false);
		if (isBlock){
			block_sum.setText(getString(R.string.activated));
		}else{
			block_sum.setText(getString(R.string.desactivated));
		}

		// 4.1. Enable if sdDir exists & there are imports
		File file = new File(path_string);
		// A missing directory disables both import rows and greys their labels; a disabled row
		// does not turn touches into clicks, so onClick is not reached from it.
		if (!file.exists())
		{
			s_import.setEnabled(false);
			s_importapp.setEnabled(false);
			switch (theme) {
			case Data.THEME_DARK:
				import_text.setTextColor(getResources().getColor(R.color.dark_text_disabled));
				importapp_text.setTextColor(getResources().getColor(R.color.dark_text_disabled));
				break;
			default:
				import_text.setTextColor(getResources().getColor(R.color.light_text_disabled));
				importapp_text.setTextColor(getResources().getColor(R.color.light_text_disabled));
				break;
			}
		}else{
			// Names ending in ".ralvatec.csv" also end in ".csv". Such a file therefore appears
			// both in list and in impCSV_list.
			list = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename)
				{ return filename.endsWith(".ralvatec.csv"); }
			});
			impCSV_list = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename)
				{ return filename.endsWith(".csv"); }
			});
			impXML_list = file.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename)
				{ return filename.endsWith(".xml"); }
			});

			// The import row is enabled only when at least one ".ralvatec.csv" name was found.
			if ((list != null) && ( list.length >= 1)){
				s_import.setEnabled(true);
				switch (theme) {
				case Data.THEME_DARK:
					import_text.setTextColor(getResources().getColor(R.color.dark_text));
					break;
				default:
					import_text.setTextColor(getResources().getColor(R.color.light_text));
					break;
				}

				// Names are compared as plain strings after the fixed prefix tested below is
				// stripped, so prefixed and unprefixed files sort together: a prefixed name ending
				// in "b.csv" compares as "b.csv" and lands after "a.csv". Sorting here fixes the
				// order that the import screen later receives.
				Arrays.sort(list, new Comparator<String>() {
					public int compare(String a, String b) {			
						String a_aux = a;
						if (a.startsWith("keepass-")){
							a_aux = a.substring("keepass-".length());
						}
						String b_aux = b;
						if (b.startsWith("keepass-")){
							b_aux = b.substring("keepass-".length());
						}
						return a_aux.compareTo(b_aux);
					}
				});
			}else{
				s_import.setEnabled(false);
				switch (theme) {
				case Data.THEME_DARK:
					import_text.setTextColor(getResources().getColor(R.color.dark_text_disabled));
					break;
				default:
					import_text.setTextColor(getResources().getColor(R.color.light_text_disabled));
					break;
				}
			}

			// Disables app import when both scans returned null or both returned empty arrays;
			// otherwise the row and its label are enabled.
			if ( ((impCSV_list == null) && (impXML_list == null)) || (( impCSV_list.length < 1) && (impXML_list.length < 1))){
				s_importapp.setEnabled(false);
				switch (theme) {
				case Data.THEME_DARK:
					importapp_text.setTextColor(getResources().getColor(R.color.dark_text_disabled));
					break;
				default:
					importapp_text.setTextColor(getResources().getColor(R.color.light_text_disabled));
					break;
				}
			}else{
				s_importapp.setEnabled(true);
				switch (theme) {
				case Data.THEME_DARK:
					importapp_text.setTextColor(getResources().getColor(R.color.dark_text));
					break;
				default:
					importapp_text.setTextColor(getResources().getColor(R.color.light_text));
					break;
				}
				// Each array is sorted only if it is present, with the same prefix-stripping order
				// used for the backup list.
				if (impCSV_list != null){				
					Arrays.sort(impCSV_list, new Comparator<String>() {
						public int compare(String a, String b) {			
							String a_aux = a;
							if (a.startsWith("keepass-")){
								a_aux = a.substring("keepass-".length());
							}
							String b_aux = b;
							if (b.startsWith("keepass-")){
								b_aux = b.substring("keepass-".length());
							}
							return a_aux.compareTo(b_aux);
						}
					});
				}
				if(impXML_list != null){
					Arrays.sort(impXML_list, new Comparator<String>() {
						public int compare(String a, String b) {			
							String a_aux = a;
							if (a.startsWith("keepass-")){
								a_aux = a.substring("keepass-".length());
							}
							String b_aux = b;
							if (b.startsWith("keepass-")){
								b_aux = b.substring("keepass-".length());
							}
							return a_aux.compareTo(b_aux);
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Preferences are fetched on every click but only the block toggle uses them.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		switch(view.getId()){
		case R.id.theme:
			// SettingsSubActivity chooses its page from the typeOfSetting extra; the theme, colour
			// and fields pages receive nothing else.
			Intent aux_intent = new Intent(SettingsActivity.this, SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", SettingsSubActivity.THEME);
			startActivity(aux_intent);    
			break;
		case R.id.secondary_color:
			aux_intent = new Intent(SettingsActivity.this, SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", SettingsSubActivity.SECONDARY_COLOR);
			startActivity(aux_intent);    
			break;
		case R.id.fields:
			aux_intent = new Intent(SettingsActivity.this, SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", SettingsSubActivity.FIELDS);
			startActivity(aux_intent);    
			break;
		case R.id.export:
			// Export starts directly from this screen with the application context as the task's
			// only parameter; no sub-screen opens.
			ExportTask exportTask = new ExportTask();
			Object[] params = { getApplicationContext() };  
			exportTask.execute(params);
			break;
		case R.id.importid:
			aux_intent = new Intent(SettingsActivity.this, SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", SettingsSubActivity.IMPORT);
			aux_intent.putExtra("passw", mpassw);
			// The import page gets the password and the backup names as sorted by the last
			// onResume scan.
			aux_intent.putExtra("import_list", list);
			startActivity(aux_intent);    
			break;
		case R.id.exportapp:
			aux_intent = new Intent(SettingsActivity.this, SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", SettingsSubActivity.EXPORT_APPS);
			aux_intent.putExtra("passw", mpassw);
			startActivity(aux_intent);    
			break;
		case R.id.importapp:
			aux_intent = new Intent(SettingsActivity.this, SettingsSubActivity.class);
			aux_intent.putExtra("typeOfSetting", SettingsSubActivity.IMPORT_APPS);
			aux_intent.putExtra("passw", mpassw);
			// Both arrays go along as sorted in onResume; either may be null if its scan returned
			// null.
			aux_intent.putExtra("importCSV_list", impCSV_list);
			aux_intent.putExtra("importXML_list", impXML_list);
			startActivity(aux_intent);    
			break;
		case R.id.directory_path:
			aux_intent = new Intent(getApplicationContext(), DirectoryPicker.class);
			// This request code is the one onActivityResult checks before storing the chosen
			// directory.
			startActivityForResult(aux_intent, 43522432);
			break;
		case R.id.change_passw:
			aux_intent = new Intent(SettingsActivity.this, CustomAlertActivity.class);
			// The change-password alert is started without the password extra, unlike the reset
			// alert below.
			aux_intent.putExtra("typeOfAlert", CustomAlertActivity.ALERT_CAMBPASS);
			startActivity(aux_intent);    
			break;
		case R.id.deleteall:
			aux_intent = new Intent(SettingsActivity.this, CustomAlertActivity.class);
			aux_intent.putExtra("typeOfAlert", CustomAlertActivity.ALERT_RESET);
			aux_intent.putExtra("passw", mpassw);
			startActivity(aux_intent);   
			break;
		case R.id.advices:
			aux_intent = new Intent(getApplicationContext(), MainInitActivity.class);
			startActivity(aux_intent);   
			break;
		case R.id.maxbackups:
			aux_intent = new Intent(getApplicationContext(), AutodestroySelector.class);
			// The same selector screen serves two settings: the maximum-backups page and the
			// self-destruct page.
			aux_intent.putExtra(AutodestroySelector.VIEW_SELECTOR, AutodestroySelector.VIEW_MAXBACKUPS);
			startActivity(aux_intent);   
			break;
		case R.id.schedule:
			aux_intent = new Intent(getApplicationContext(), ScheduleSelector.class);
			// The same selector screen serves backup and timed restore. These match the
			// "hora"/"min" and "timed_restore_" keys read in onResume.
			aux_intent.putExtra(ScheduleSelector.VIEW_SELECTOR, ScheduleSelector.VIEW_COPY);
			startActivity(aux_intent);   
			break;
		case R.id.timed_restore:
			aux_intent = new Intent(getApplicationContext(), ScheduleSelector.class);
			// VIEW_RESTORE picks the timed-restore page of the schedule selector that the backup
			// row also uses.
			aux_intent.putExtra(ScheduleSelector.VIEW_SELECTOR, ScheduleSelector.VIEW_RESTORE);
			startActivity(aux_intent);   
			break;
		case R.id.autodestroy:
			aux_intent = new Intent(getApplicationContext(), AutodestroySelector.class);
			// VIEW_AUTODESTROY picks the self-destruct page of the selector also used for max
			// backups.
			aux_intent.putExtra(AutodestroySelector.VIEW_SELECTOR, AutodestroySelector.VIEW_AUTODESTROY);
			startActivity(aux_intent);   
			break;
		case R.id.block:
			SharedPreferences.Editor editor = prefs.edit();
			// Flips the stored flag, treating a missing key as false so the first tap turns it on.
			// commit writes synchronously; the block summary text is only rebuilt by the next
			// onResume.
			editor.putBoolean("block", !(prefs.getBoolean("block", false)));
			editor.commit();
			break;
		case R.id.buydonate:
			// Opens the donation page in whatever app handles web links; if none exists, the catch
			// shows an error toast instead of letting the exception end the activity.
			Uri uriUrl = Uri.parse("https://app-site.example/donate/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				Toast toast = Toast.makeText(getApplicationContext(),getString(R.string.talerta_market_err), Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		case R.id.rate:
			// The market scheme with this app's own package name opens its store listing; without
			// a handler the same error toast is shown.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent2);
			} catch (ActivityNotFoundException anfe) {
				Toast toast = Toast.makeText(getApplicationContext(),getString(R.string.talerta_market_err), Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		case R.id.contribute:
			// ACTION_SENDTO with a mailto URI limits the choice to apps that handle email; subject
			// and body are prefilled and the user picks an app from a chooser.
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","contact@mail.example", null));
			i.putExtra(Intent.EXTRA_SUBJECT, "Ralvatec translation");
			i.putExtra(Intent.EXTRA_TEXT   , "I can help you to translate your app to (-your language here-) language.");
			startActivity(Intent.createChooser(i, "Send email..."));
			break;
		case R.id.about:
			aux_intent = new Intent(SettingsActivity.this, CustomAlertActivity.class);
			aux_intent.putExtra("typeOfAlert", CustomAlertActivity.ALERT_ABOUT);
			startActivity(aux_intent);    
			break;	
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful result carrying the directory picker's request code is acted on; a
		// cancelled pick leaves the stored path unchanged.
		if((requestCode == 43522432) && (resultCode == RESULT_OK))
		{
			// The picker returns the selected directory as a String extra named "chosenDir".
			String chosenDir = (String) data.getExtras().get("chosenDir");

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("path", chosenDir);
			// No views are updated here; the onResume that follows reads the new path, shows it in
			// the summary and rescans that directory for imports.
			editor.commit();
		}
	}
}
