/*
 * Tests scheduled backup, timed restore and auto-destroy by setting them through their selector
 * screens and then calling the alarm receivers by hand instead of waiting for AlarmManager. Each
 * test points the backup path at a temporary folder and stores one item, "visa", under PASS;
 * backups are counted as files ending in ".ralvatec.csv" there. Schedules are set to the current
 * hour and minute on a chosen weekday, so a receiver called right away falls in its minute.
 * Restore tests export first, change the data, then check merge, overwrite, an unreadable file and
 * a backup older than the password.
 */
package com.alsatro.ralvatec;

import static com.alsatro.ralvatec.CategoryTest.open;
import static com.alsatro.ralvatec.TestSupport.PASS;
import static com.alsatro.ralvatec.TestSupport.context;
import static com.alsatro.ralvatec.TestSupport.idle;
import static com.alsatro.ralvatec.TestSupport.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.alsatro.ralvatec.controller.task.CheckPassTask;
import com.alsatro.ralvatec.controller.task.ExportTask;
import com.alsatro.ralvatec.model.BO.GeneralBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.view.selector.AutodestroySelector;
import com.alsatro.ralvatec.view.selector.CustomTimePicker;
import com.alsatro.ralvatec.view.selector.ScheduleSelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.alsatro.ralvatec.view.utils.schedule.AlarmCopy;
import com.alsatro.ralvatec.view.utils.schedule.AlarmRestore;
import com.ralvatec.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Monday-first order, matching the index today() returns.
     */
    private static final int[] DAYS = { R.id.day_monday, R.id.day_tuesday, R.id.day_wednesday, R.id.day_thursday,
            R.id.day_friday, R.id.day_saturday, R.id.day_sunday };

    /**
     * A fresh folder per test, so backup counts start at zero.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SharedPreferences prefs;
    private ItemBO items;
    private Calendar now;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // Points the backup path preference at the temporary folder, where backups() then counts
        // files.
        prefs.edit().putString("path", folder.getRoot().getPath()).commit();
        items = new ItemBO(context());
        items.newItem(PASS, "visa", "me", "1111", "", 0);
        // The alarms compare the wall clock's minute: start well inside one
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
            Thread.sleep(200);
        }
        // Read after the wait, so hour and minute match the moment the alarms are set.
        now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
    }

    /** Index of today in the selector's Monday-first day boxes. */
    private int today() {
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7; adding 5 modulo 7 maps Monday (2) to
        // 0 and Sunday (1) to 6.
        return (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** ScheduleSelector in the given mode, set on and to this minute, on the given day only. */
    private ScheduleSelector schedule(int mode, int day) {
        Intent start = new Intent(context(), ScheduleSelector.class).putExtra(ScheduleSelector.VIEW_SELECTOR, mode);
        ScheduleSelector selector = open(ScheduleSelector.class, start).get();
        ((CheckBox) selector.findViewById(R.id.schedule_active)).setChecked(true);
        CustomTimePicker time = (CustomTimePicker) selector.findViewById(R.id.timePicker);
        time.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(now.get(Calendar.MINUTE));
        ((CheckBox) selector.findViewById(DAYS[day])).setChecked(true);
        return selector;
    }

    private String[] backups() {
        // Only names with the backup suffix count, so other files in the folder are ignored.
        return folder.getRoot().list((dir, name) -> name.endsWith(".ralvatec.csv"));
    }

    private void login() {
        // Runs the password check with PASS as a right login; rightPasswordResetsCount relies on
        // it setting the failure counter back to 0.
        new CheckPassTask(context()).execute(PASS);
        idle();
    }

    private void export() {
        // Idling lets the export write its file before the tests count backups.
        new ExportTask().execute(context());
        idle();
    }

    @Test
    public void scheduledBackupExportsAtTheStoredMinute() {
        // OK stores the active flag, the minute and "semana", one true or false per Monday-first
        // day joined by "#".
        schedule(ScheduleSelector.VIEW_COPY, today()).findViewById(R.id.schedule_buttonOk).performClick();
        assertTrue(prefs.getBoolean("schedule_act", false));
        assertEquals(now.get(Calendar.MINUTE), prefs.getInt("min", -1));
        assertTrue(prefs.getString("semana", "").split("#")[today()].equals("true"));
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires on a whole minute: its trigger time leaves no remainder modulo 60000 ms.
        assertEquals(0, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() % 60000);

        // Firing at the stored day and minute must write exactly one backup.
        new AlarmCopy().onReceive(context(), new Intent(context(), AlarmCopy.class));
        idle();
        assertEquals(1, backups().length);
    }

    @Test
    public void backupWaitsForItsDayAndMinute() {
        // Tomorrow's index wraps from Sunday, 6, to Monday, 0. The first call misses on the day;
        // the second, with every day on, misses on the next minute, which wraps 59 to 0, so
        // neither writes a backup.
        schedule(ScheduleSelector.VIEW_COPY, (today() + 1) % 7).findViewById(R.id.schedule_buttonOk).performClick();
        new AlarmCopy().onReceive(context(), new Intent(context(), AlarmCopy.class));
        prefs.edit().putString("semana", "true#true#true#true#true#true#true")
                .putInt("min", (now.get(Calendar.MINUTE) + 1) % 60).commit();
        new AlarmCopy().onReceive(context(), new Intent(context(), AlarmCopy.class));
        idle();
        assertEquals(0, backups().length);
    }

    private void timedRestore(int type) {
        ScheduleSelector selector = schedule(ScheduleSelector.VIEW_RESTORE, today());
        ((Spinner) selector.findViewById(R.id.restore_type_spinner)).setSelection(type);
        selector.findViewById(R.id.schedule_buttonOk).performClick();
        assertEquals(type, prefs.getInt("timed_restore_type", -1));
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() % 60000);
        new AlarmRestore().onReceive(context(), new Intent(context(), AlarmRestore.class));
        idle();
    }

    @Test
    public void timedRestoreMergesNewerBackup() throws Exception {
        login();
        export();
        items.newItem(PASS, "mail", "me", "2222", "", 0);
        // Merging a backup holding visa into visa plus mail keeps both; after visa is removed,
        // merging brings it back once, without a duplicate.
        timedRestore(0);
        assertEquals(2, items.getAll().size());
        items.rmItems((long) items.getItems(PASS, "visa").get(0).getId());
        timedRestore(0);
        assertEquals(2, items.getAll().size());
        assertEquals(1, items.getItems(PASS, "visa").size());
    }

    @Test
    public void timedRestoreOverwritesFromNewerBackup() throws Exception {
        login();
        export();
        items.newItem(PASS, "mail", "me", "2222", "", 0);
        // Overwriting drops mail, which the backup lacks, and leaves only visa.
        timedRestore(1);
        assertEquals(1, items.getAll().size());
        assertEquals(1, items.getItems(PASS, "visa").size());
    }

    @Test
    public void timedRestoreKeepsDataWhenTheBackupCannotBeRead() throws Exception {
        login();
        export();
        // Replaces the only backup with a line the restore cannot read, so it shows the
        // alerta_config toast and visa stays.
        FileWriter damaged = new FileWriter(new File(folder.getRoot(), backups()[0]));
        damaged.write("a,b,c,0,n,extra\n");
        damaged.close();
        timedRestore(1);
        assertEquals(context().getString(R.string.alerta_config), ShadowToast.getTextOfLatestToast());
        assertEquals(1, items.getItems(PASS, "visa").size());
    }

    @Test
    public void timedRestoreSkipsBackupOlderThanPasswordChange() throws Exception {
        export();
        String[] made = backups();
        // The new name carries an earlier timestamp than the login below.
        assertTrue(new File(folder.getRoot(), made[0]).renameTo(new File(folder.getRoot(), "2020-01-01+10-00-00.ralvatec.csv")));
        // Logging in on the emptied store sets the password afresh, so the renamed backup is older
        // than it and is skipped, leaving the store empty.
        new GeneralBO(context()).rmALL();
        login();
        timedRestore(1);
        assertTrue(new GeneralBO(context()).dbisEmpty());
    }

    @Test
    public void autoDestroyErasesAfterTooManyClosedLogins() throws Exception {
        export();
        Intent start = new Intent(context(), AutodestroySelector.class)
                .putExtra(AutodestroySelector.VIEW_SELECTOR, AutodestroySelector.VIEW_AUTODESTROY);
        AutodestroySelector selector = open(AutodestroySelector.class, start).get();
        // Turns auto-destroy on with a limit of 5, its lowest bound.
        selector.findViewById(R.id.autodestroy_active).performClick();
        ((EditText) selector.findViewById(R.id.numberEditText)).setText("5");
        selector.findViewById(R.id.buttonOk).performClick();
        assertTrue(prefs.getBoolean("max_autodestruc_act", false));

        for (int closed = 1; closed <= 2; closed++) {
            LoginActivity login = null;
            // Four wrong logins: three alerts, then a login started flagged seCierra.
            for (int attempt = 0; attempt < 4; attempt++) {
                login = open(LoginActivity.class, new Intent(context(), LoginActivity.class)).get();
                ((EditText) login.findViewById(R.id.metaPassw)).setText("wrong1");
                login.findViewById(R.id.buttonOkini).performClick();
                idle();
            }
            // Opening that closing login adds 3 to the counter, so it reads 3 after the first
            // round and 6 after the second.
            open(LoginActivity.class, nextOf(login, LoginActivity.class));
            assertEquals(3 * closed, prefs.getInt("max_autodestruc_number", 0));
        }
        // With the counter at 6 and the limit 5, the next login shows alert type 4, empties the
        // data, deletes the backups and removes the auto-destroy setting.
        LoginActivity last = open(LoginActivity.class, new Intent(context(), LoginActivity.class)).get();
        assertEquals(4, nextOf(last, CustomAlertActivity.class).getIntExtra("typeOfAlert", -1));
        assertTrue(new GeneralBO(context()).dbisEmpty());
        assertEquals(0, backups().length);
        assertFalse(prefs.contains("max_autodestruc_act"));
    }

    @Test
    public void rightPasswordResetsCount() {
        // A right login clears the counter even from 6, above the limit of 5.
        prefs.edit().putInt("max_autodestruc_number", 6).commit();
        login();
        assertEquals(0, prefs.getInt("max_autodestruc_number", -1));
    }

    /** The selector's buttons stop at the bounds and OK clamps a typed value to them. */
    private void assertBounds(int mode, int low, int high, String key) {
        Intent start = new Intent(context(), AutodestroySelector.class).putExtra(AutodestroySelector.VIEW_SELECTOR, mode);
        AutodestroySelector selector = open(AutodestroySelector.class, start).get();
        EditText number = (EditText) selector.findViewById(R.id.numberEditText);
        number.setText(Integer.toString(low));
        // Down at the low bound and up at the high bound leave the value as is; a typed high + 1
        // is stored as high.
        selector.findViewById(R.id.downButton).performClick();
        assertEquals(Integer.toString(low), number.getText().toString());
        number.setText(Integer.toString(high));
        selector.findViewById(R.id.upButton).performClick();
        assertEquals(Integer.toString(high), number.getText().toString());
        number.setText(Integer.toString(high + 1));
        selector.findViewById(R.id.buttonOk).performClick();
        assertEquals(high, prefs.getInt(key, 0));
    }

    @Test
    public void limitsStayWithinTheirBounds() {
        // Auto-destroy runs from 5 to 10000 and the backup count from 1 to 500.
        assertBounds(AutodestroySelector.VIEW_AUTODESTROY, 5, 10000, "max_autodestruc_maxnumb");
        assertBounds(AutodestroySelector.VIEW_MAXBACKUPS, 1, 500, "maxbackup_number");
    }
}
