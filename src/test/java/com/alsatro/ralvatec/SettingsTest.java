/*
 * Robolectric tests of the Settings screen, each starting from a reset database that holds one
 * category, "Bank", with one item in it. The settings() helper opens SettingsActivity with the
 * master password in the "passw" extra. row() clicks a Settings row and opens the sub-screen that
 * click started. The tests then check the stored preferences, the row summaries, and what other
 * screens show afterwards. Preferences are written before a screen is opened, and a fresh screen
 * is opened to see a change, because the tests read summaries from a newly created instance.
 */
package com.alsatro.ralvatec;

import static com.alsatro.ralvatec.CategoryTest.open;
import static com.alsatro.ralvatec.MainScreenTest.main;
import static com.alsatro.ralvatec.MainScreenTest.pageList;
import static com.alsatro.ralvatec.MainScreenTest.tap;
import static com.alsatro.ralvatec.TestSupport.PASS;
import static com.alsatro.ralvatec.TestSupport.context;
import static com.alsatro.ralvatec.TestSupport.idle;
import static com.alsatro.ralvatec.TestSupport.next;
import static com.alsatro.ralvatec.TestSupport.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatro.ralvatec.controller.GeneralMethods;
import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.GeneralBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Default shared preferences of the app, shared by the tests and every screen they open.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Must run first, so the database and static flags are fresh before the business objects
        // below write rows.
        TestSupport.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // commit() is synchronous, so the value is in place before any activity in the test reads
        // it.
        prefs.edit().putBoolean("inicio", false).commit();
        // After a reset this is the first category, so its id is 1, which
        // changePasswordReEncryptsAll later expects from a lookup by name.
        long bank = new CategoryBO(context()).newCat(PASS, "Bank", "ci_green_lock");
        new ItemBO(context()).newItem(PASS, "visa", "me", "1111", "", bank);
    }

    /**
     * Passes the password in the "passw" extra, the same one the main screen is checked to pass in
     * openedFromMenuWithSummariesAndLockedRowsHidden.
     */
    private static ActivityController<SettingsActivity> settings() {
        Intent start = new Intent(context(), SettingsActivity.class).putExtra("passw", PASS);
        return open(SettingsActivity.class, start);
    }

    private static String text(SettingsActivity screen, int id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a Settings row and opens the sub-screen it starts. */
    private static <T extends android.app.Activity> T row(SettingsActivity screen, int id, Class<T> sub) {
        // The click comes first. nextOf then skips any other started activities until it reaches
        // one of class sub.
        screen.findViewById(id).performClick();
        return open(sub, nextOf(screen, sub)).get();
    }

    /** Test code alone installs the unlocker, signed like the app. */
    private static void installUnlocker() {
        // One signature array is given to both the app package and a second package, so a
        // signature comparison between the two matches.
        Signature[] signed = { new Signature("0102") };
        // Changes the app's own package info in place instead of installing the app again.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures = signed;
        PackageInfo unlocker = new PackageInfo();
        unlocker.packageName = "com.example.passneitorunlocker";
        unlocker.signatures = signed;
        // Installs the second package, so package manager lookups for it find it.
        shadowOf(context().getPackageManager()).installPackage(unlocker);
    }

    @Test
    public void openedFromMenuWithSummariesAndLockedRowsHidden() {
        MainContainerActivity main = main().get();
        // Clicking the menu option is one way to reach Settings; nextOf skips any other screens
        // started on the way.
        main.findViewById(R.id.settings_option).performClick();
        SettingsActivity screen = open(SettingsActivity.class, nextOf(main, SettingsActivity.class)).get();
        assertEquals(PASS, screen.getIntent().getStringExtra("passw"));
        // The hardware menu key also starts Settings, so a second SettingsActivity intent must be
        // queued.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertNotNull(nextOf(main, SettingsActivity.class));

        // With nothing stored, the summaries show the defaults: Light, Blue, "Off - 10" for
        // backups, "Off - 15:00" for the schedule and "Off - Attempts: 100".
        assertEquals("Light", text(screen, R.id.theme_summary));
        assertEquals("Blue", text(screen, R.id.secondary_color_summary));
        assertEquals("Off - 10", text(screen, R.id.max_backups_summary));
        assertEquals("Off - 15:00", text(screen, R.id.schedule_summary));
        assertEquals("Off - Attempts: 100", text(screen, R.id.autodestroy_summary));
        // Without the second package installed, the timed restore and block rows stay hidden;
        // blockAsksForPasswordAfterBackground shows them visible once it is installed.
        assertEquals(View.GONE, screen.findViewById(R.id.timed_restore).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.block).getVisibility());
        assertFalse(screen.findViewById(R.id.importid).isEnabled());
    }

    @Test
    public void summariesFollowStoredValues() {
        // Hour 9 and minute 5 must read "9:05": the minute is zero-padded and the hour is not. No
        // on-flag is stored for timed restore, so its summary stays "Off" while it shows the
        // stored 15:30.
        prefs.edit().putBoolean("schedule_act", true).putInt("hora", 9).putInt("min", 5)
                .putInt("timed_restore_hora", 15).putInt("timed_restore_min", 30)
                .putBoolean("maxbackup_on", true).putInt("maxbackup_number", 7)
                .putBoolean("max_autodestruc_act", true).putInt("max_autodestruc_maxnumb", 20).commit();
        SettingsActivity screen = settings().get();
        assertEquals("On - 9:05", text(screen, R.id.schedule_summary));
        assertEquals("Off - 15:30", text(screen, R.id.timed_restore_summary));
        assertEquals("On - 7", text(screen, R.id.max_backups_summary));
        assertEquals("On - Attempts: 20", text(screen, R.id.autodestroy_summary));
    }

    @Test
    public void themeIsStoredAndScreensFollow() {
        SettingsActivity screen = settings().get();
        // Choosing dark stores 1 under "themes". A newly built main screen then resolves the
        // cat_back attribute to dark_background.
        row(screen, R.id.theme, SettingsSubActivity.class).findViewById(R.id.theme_dark).performClick();
        assertEquals(1, prefs.getInt("themes", 0));
        // A new SettingsActivity is built because the summary is expected from a newly created
        // screen.
        assertEquals("Dark", text(settings().get(), R.id.theme_summary));
        TypedArray back = main().get().getTheme().obtainStyledAttributes(new int[] { R.attr.cat_back });
        assertEquals(R.color.dark_background, back.getResourceId(0, 0));
    }

    @Test
    public void colourIsStoredAndScreensFollow() {
        SettingsActivity screen = settings().get();
        row(screen, R.id.secondary_color, SettingsSubActivity.class).findViewById(R.id.secolor_red).performClick();
        // Red is stored as 4 under "themes_color", and a new Settings screen tints its alertTitle
        // with backs_red.
        assertEquals(4, prefs.getInt("themes_color", 0));
        SettingsActivity after = settings().get();
        assertEquals("Red", text(after, R.id.secondary_color_summary));
        assertEquals(context().getResources().getColor(R.color.backs_red),
                ((TextView) after.findViewById(R.id.alertTitle)).getCurrentTextColor());
    }

    @Test
    public void fieldFlagsAreStoredAndListsFollow() {
        SettingsSubActivity fields = row(settings().get(), R.id.fields, SettingsSubActivity.class);
        ((CheckBox) fields.findViewById(R.id.field_luser)).setChecked(false);
        ((CheckBox) fields.findViewById(R.id.field_lpass)).setChecked(true);
        ((CheckBox) fields.findViewById(R.id.field_nrows)).setChecked(false);
        // The boxes are saved only when OK is clicked.
        fields.findViewById(R.id.buttonOk).performClick();
        assertFalse(prefs.getBoolean("lfield_user", true));
        assertTrue(prefs.getBoolean("lfield_passw", false));
        // The notes box is not touched here, yet it is expected to read true after OK.
        assertTrue(prefs.getBoolean("dfield_notes", false));

        MainContainerActivity main = main().get();
        // Tapping position 2 on the first page fills the second page. Its first row must hide
        // item_name and show the password "1111", with the page titled "Bank".
        tap(pageList(main, 0), 2);
        View row = pageList(main, 1).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.item_name).getVisibility());
        assertEquals("1111", ((TextView) row.findViewById(R.id.item_pass)).getText().toString());
        assertEquals("Bank", ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getAdapter().getPageTitle(1));
    }

    /** Settings > change password, with the given current and new ones, by OK or by Done. */
    private static void changePassword(String current, String newPassword, boolean done) {
        // The alert takes the current password in input1 and the new one in input2.
        CustomAlertActivity alert = row(settings().get(), R.id.change_passw, CustomAlertActivity.class);
        ((EditText) alert.findViewById(R.id.input1)).setText(current);
        EditText input = (EditText) alert.findViewById(R.id.input2);
        input.setText(newPassword);
        // Done on the keyboard and the OK button are two submit paths; the tests check both.
        if (done) {
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            alert.findViewById(R.id.buttonOk).performClick();
        }
        // TestSupport.reset runs AsyncTasks in line, so idling the main looper delivers their
        // onPostExecute, and its toast, before the asserts.
        idle();
    }

    @Test
    public void changePasswordReEncryptsAll() {
        // After the change, only the new password is accepted, and "Bank" is still found as id 1
        // under it, so the stored names were re-encrypted.
        changePassword(PASS, "newer1", false);
        assertEquals(context().getString(R.string.passw_ok), ShadowToast.getTextOfLatestToast());
        GeneralMethods methods = new GeneralMethods(context());
        assertTrue(methods.checkPassword("newer1"));
        assertFalse(methods.checkPassword(PASS));
        assertEquals(1, new CategoryBO(context()).getCatIdByName("Bank", "newer1"));
    }

    @Test
    public void newPasswordOfWrongLengthOnlyShowsToast() {
        // Runs once by OK and once by Done. "ab" has two characters and is rejected both times,
        // and PASS still works after each attempt.
        for (boolean done : new boolean[] { false, true }) {
            changePassword(PASS, "ab", done);
            assertEquals(context().getString(R.string.alerta_passlength), ShadowToast.getTextOfLatestToast());
            assertTrue(new GeneralMethods(context()).checkPassword(PASS));
        }
    }

    @Test
    public void wrongCurrentPasswordShowsErrorAndKeepsTheOld() {
        // Read before the attempt, possibly null, so the check below shows a failed attempt leaves
        // the stored value as it was.
        String changed = prefs.getString("last_passw_change", null);
        changePassword("wrong1", "newer1", false);
        assertEquals(context().getString(R.string.passw_error), ShadowToast.getTextOfLatestToast());
        assertTrue(new GeneralMethods(context()).checkPassword(PASS));
        assertEquals(changed, prefs.getString("last_passw_change", null));
    }

    @Test
    public void deleteAllWithPasswordFromKeyboardDone() {
        // Stored only so the test can see that deleting everything also clears the preferences.
        prefs.edit().putInt("themes", 1).commit();
        CustomAlertActivity alert = row(settings().get(), R.id.deleteall, CustomAlertActivity.class);
        EditText input = (EditText) alert.findViewById(R.id.input);
        input.setText(PASS);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(new GeneralBO(context()).dbisEmpty());
        assertFalse(prefs.contains("themes"));
    }

    @Test
    public void blockAsksForPasswordAfterBackground() {
        installUnlocker();
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timed_restore).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.block).getVisibility());
        // Clicking block stores true under "block". The empty loop below drains the started
        // intents, so the later nextOf sees only what the lifecycle starts.
        screen.findViewById(R.id.block).performClick();
        assertTrue(prefs.getBoolean("block", false));
        while (next(screen) != null) {
        }

        // Losing focus, pausing and stopping stand for going to the background. Restarting and
        // resuming must then start LoginActivity.
        controller.windowFocusChanged(false).pause().stop();
        controller.restart().resume();
        assertNotNull(nextOf(screen, LoginActivity.class));
    }

    @Test
    public void aboutAndLinksStartTheirIntents() {
        SettingsActivity screen = settings().get();
        CustomAlertActivity about = row(screen, R.id.about, CustomAlertActivity.class);
        // The link in the about alert must start an ACTION_VIEW intent for the project page.
        about.findViewById(R.id.droidePass).performClick();
        Intent project = next(about);
        assertEquals(Intent.ACTION_VIEW, project.getAction());
        assertEquals("https://app-site.example/", project.getDataString());

        screen.findViewById(R.id.buydonate).performClick();
        assertEquals("https://app-site.example/donate/", next(screen).getDataString());
        screen.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.ralvatec", next(screen).getDataString());
        screen.findViewById(R.id.contribute).performClick();
        // The contribute row wraps its mail intent in EXTRA_INTENT. The inner intent must be
        // ACTION_SENDTO, and its scheme-specific part must be the address alone.
        Intent mail = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
    }
}
