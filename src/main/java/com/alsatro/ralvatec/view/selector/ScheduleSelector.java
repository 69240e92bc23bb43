/*
 * Edits one of two weekly schedules kept in the default SharedPreferences, chosen by the
 * VIEW_SELECTOR extra: the copy schedule (VIEW_COPY, the default) or the timed restore schedule
 * (VIEW_RESTORE). onCreate loads that schedule's active flag, hour, minute and day string into
 * fields. It shows them in a checkbox, the CustomTimePicker and seven day checkboxes, plus a
 * restore type spinner for restore only. The OK button reads the widgets back into the same fields
 * and writes them to the same key set. It then sets or cancels the matching AlarmCopy or
 * AlarmRestore alarm and finishes.
 */
package com.alsatro.ralvatec.view.selector;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogPredActivity;
import com.alsatro.ralvatec.view.utils.schedule.AlarmCopy;
import com.alsatro.ralvatec.view.utils.schedule.AlarmRestore;
import com.ralvatec.R;

public class ScheduleSelector extends BaseDialogPredActivity implements View.OnClickListener {

    private CustomTimePicker timePicker;

    /**
     * Which schedule is being edited, VIEW_COPY or VIEW_RESTORE. It is read once in onCreate and
     * used again on save to pick the keys and the alarm class.
     */
    private int view_selector = 0;
    /**
     * Stored restore type, used directly as the spinner position.
     */
    private int restore_type_selected = 0;
    private int hour;
    private int minute;
    private boolean activated;
    private CheckBox activBox;
    private CheckBox day_mon, day_tues, day_wed, day_thur, day_frid, day_sat, day_sun;
    private Spinner spinner;
    /**
     * Day flags as one string; empty when the schedule has never been saved.
     */
    private String week_days;

    /**
     * Intent extra key that callers use to choose between VIEW_COPY and VIEW_RESTORE.
     */
    static public String VIEW_SELECTOR = "view_selector";

    static public final int VIEW_COPY = 0;
    static public final int VIEW_RESTORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A missing extra falls back to the copy view. The title switches to the timed restore
        // string only for VIEW_RESTORE.
        view_selector = intent.getIntExtra(VIEW_SELECTOR, VIEW_COPY);
        int title_id = R.string.title_activity_schedule_selector;
        if (view_selector == VIEW_RESTORE)
            title_id = R.string.timed_restore;

        CheckData.initLayout(this, title_id, R.layout.activity_schedule_selector);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Theme and color together pick the OK button background near the end of onCreate.
        int theme = prefs.getInt("themes", Data.THEME_LIGHT);
        int color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);

        spinner = (Spinner) findViewById(R.id.restore_type_spinner);


        // VIEW_COPY and VIEW_RESTORE each read their own key set, defaulting to
        // inactive, 15:00 and no days. Only the restore schedule has a restore type, so the
        // spinner is hidden for copy.
        switch (view_selector) {
            case VIEW_COPY:
                activated = prefs.getBoolean("schedule_act", false);
                hour = prefs.getInt("hora", Data.SCHEDULE_H);
                minute = prefs.getInt("min", Data.SCHEDULE_M);
                week_days = prefs.getString("semana", "");
                spinner.setVisibility(View.GONE);
                break;
            case VIEW_RESTORE:
                activated = prefs.getBoolean("timed_restore_act", false);
                hour = prefs.getInt("timed_restore_hora", Data.SCHEDULE_H);
                minute = prefs.getInt("timed_restore_min", Data.SCHEDULE_M);
                week_days = prefs.getString("timed_restore_semana", "");
                // The stored type is a spinner position, the same value that getSelectedItemId
                // returns from an ArrayAdapter when saving.
                restore_type_selected = prefs.getInt("timed_restore_type", Data.PREF_TIMEDRESTORE_TYPE_MERGE);

                // Entries come from the restore_type string array, so stored positions follow that
                // array's order.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.restore_type, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setSelection(restore_type_selected);
                break;
        }

        activBox = ((CheckBox) findViewById(R.id.schedule_active));

        if (!activated)
            activBox.setChecked(false);
        else
            activBox.setChecked(true);

        timePicker = (CustomTimePicker) findViewById(R.id.timePicker);

        // Restores the saved time, or the Data.SCHEDULE_H and Data.SCHEDULE_M defaults when
        // nothing was saved.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        day_mon = (CheckBox) findViewById(R.id.day_monday);
        day_tues = (CheckBox) findViewById(R.id.day_tuesday);
        day_wed = (CheckBox) findViewById(R.id.day_wednesday);
        day_thur = (CheckBox) findViewById(R.id.day_thursday);
        day_frid = (CheckBox) findViewById(R.id.day_friday);
        day_sat = (CheckBox) findViewById(R.id.day_saturday);
        day_sun = (CheckBox) findViewById(R.id.day_sunday);


        // stored as seven "true"/"false" flags, Monday first, separated by '#'
        if (week_days.compareTo("") != 0) {
            String[] dias = week_days.split("#");
            if ("true".equals(dias[0])) day_mon.setChecked(true);
            if ("true".equals(dias[1])) day_tues.setChecked(true);
            if ("true".equals(dias[2])) day_wed.setChecked(true);
            if ("true".equals(dias[3])) day_thur.setChecked(true);
            if ("true".equals(dias[4])) day_frid.setChecked(true);
            if ("true".equals(dias[5])) day_sat.setChecked(true);
            if ("true".equals(dias[6])) day_sun.setChecked(true);
        }

        Button schedule_buttonOk = (Button) findViewById(R.id.schedule_buttonOk);
        schedule_buttonOk.setOnClickListener(this);


        // The dark theme uses the _dark drawables, and any other theme value, including the light
        // default, uses the _light ones. A color with no matching case keeps the layout's
        // background.
        switch (theme) {
            case Data.THEME_DARK:
                switch (color_selector) {
                    case Data.COLOR_BLUE:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_blue_dark);
                        break;
                    case Data.COLOR_GREEN:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_green_dark);
                        break;
                    case Data.COLOR_ORANGE:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_orange_dark);
                        break;
                    case Data.COLOR_PURPLE:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_purple_dark);
                        break;
                    case Data.COLOR_RED:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_red_dark);
                        break;
                }
                break;
            default:
                switch (color_selector) {
                    case Data.COLOR_BLUE:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_blue_light);
                        break;
                    case Data.COLOR_GREEN:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_green_light);
                        break;
                    case Data.COLOR_ORANGE:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_orange_light);
                        break;
                    case Data.COLOR_PURPLE:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_purple_light);
                        break;
                    case Data.COLOR_RED:
                        schedule_buttonOk.setBackgroundResource(R.drawable.button_background_red_light);
                        break;
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.schedule_buttonOk:

                if (activBox.isChecked())
                    this.activated = true;
                else
                    this.activated = false;

                // The picker's values replace whatever was loaded, so the saved time is always
                // what is on screen.
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
                // Rebuilt in the format onCreate parses. For example, with only Monday and Sunday
                // checked it becomes "true#false#false#false#false#false#true".
                week_days = "";
                if (day_mon.isChecked()) week_days += "true";
                else week_days += "false";
                if (day_tues.isChecked()) week_days += "#true";
                else week_days += "#false";
                if (day_wed.isChecked()) week_days += "#true";
                else week_days += "#false";
                if (day_thur.isChecked()) week_days += "#true";
                else week_days += "#false";
                if (day_frid.isChecked()) week_days += "#true";
                else week_days += "#false";
                if (day_sat.isChecked()) week_days += "#true";
                else week_days += "#false";
                if (day_sun.isChecked()) week_days += "#true";
                else week_days += "#false";

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                switch (view_selector) {
                    case VIEW_COPY:
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("schedule_act", activated);
                        editor.putInt("hora", hour);
                        editor.putInt("min", minute);
                        editor.putString("semana", week_days);
                        // commit writes to storage synchronously, before the copy alarm is set or
                        // cancelled.
                        editor.commit();
                        AlarmCopy alarmc = new AlarmCopy();

                        // Saving with the active box unchecked cancels the copy alarm rather than
                        // leaving it scheduled.
                        if (activated) alarmc.SetAlarm(getApplicationContext());
                        else alarmc.CancelAlarm(getApplicationContext());
                        break;
                    case VIEW_RESTORE:
                        SharedPreferences.Editor editor_restore = prefs.edit();
                        editor_restore.putBoolean("timed_restore_act", activated);
                        editor_restore.putInt("timed_restore_hora", hour);
                        editor_restore.putInt("timed_restore_min", minute);
                        editor_restore.putString("timed_restore_semana", week_days);
                        // For an ArrayAdapter the selected item id is the selected position,
                        // narrowed here to int. It is the same index that onCreate passes to
                        // setSelection.
                        editor_restore.putInt("timed_restore_type", (int) spinner.getSelectedItemId());
                        editor_restore.commit();
                        AlarmRestore alarmr = new AlarmRestore();

                        if (activated) alarmr.SetAlarm(getApplicationContext());
                        else alarmr.CancelAlarm(getApplicationContext());
                        break;
                }

                // Both branches finish after saving. A click from any other view id leaves the
                // activity open.
                finish();
                break;

        }
    }
}
