/*
 * Robolectric tests of the backup flows. They cover export of the app's own CSV and its import
 * under another master password, KeePass CSV and XML export and import, folder choice, trimming of
 * old backups, and refusal of bad CSV files. setUp points "path" at a fresh temporary folder, so
 * every file the screens write lands where the files, read and write helpers look. It also stores
 * one category and two items under PASS. Screens are driven through the open, nextOf and result
 * helpers, and idle() runs pending work before each check.
 */
package com.alsatro.ralvatec;

import static com.alsatro.ralvatec.CategoryTest.open;
import static com.alsatro.ralvatec.CategoryTest.result;
import static com.alsatro.ralvatec.MainScreenTest.tap;
import static com.alsatro.ralvatec.TestSupport.PASS;
import static com.alsatro.ralvatec.TestSupport.context;
import static com.alsatro.ralvatec.TestSupport.idle;
import static com.alsatro.ralvatec.TestSupport.nextOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatro.ralvatec.controller.ExportMethods;
import com.alsatro.ralvatec.controller.ImportMethods;
import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.GeneralBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.selector.AutodestroySelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.alsatro.ralvatec.view.utils.directorypick.DirectoryAddActivity;
import com.alsatro.ralvatec.view.utils.directorypick.DirectoryPicker;
import com.ralvatec.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so no test sees
     * another test's backups.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SharedPreferences prefs;
    private ItemBO items;
    private CategoryBO categories;
    private long bank;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // commit() writes synchronously, so the settings and picker screens opened later read this
        // folder as their "path".
        prefs.edit().putString("path", folder.getRoot().getPath()).commit();
        items = new ItemBO(context());
        categories = new CategoryBO(context());
        bank = categories.newCat(PASS, "Bank", "ci_green_lock");
        // visa belongs to Bank and has notes, while mail has category 0. The import test checks
        // that both links survive a round trip.
        items.newItem(PASS, "visa", "me", "1111", "card", bank);
        items.newItem(PASS, "mail", "you", "2222", "", 0);
    }

    private static ActivityController<SettingsActivity> settings() {
        return open(SettingsActivity.class, new Intent(context(), SettingsActivity.class).putExtra("passw", PASS));
    }

    private String[] files(final String end) {
        // list() gives names in no fixed order. Sorting makes indexes such as [0] deterministic,
        // and digits sort before letters, so plain backups come before "keepass-" ones.
        String[] names = folder.getRoot().list((dir, name) -> name.endsWith(end));
        Arrays.sort(names);
        return names;
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * FileWriter uses the platform's default charset. The file is returned so that a test can pass
     * its path on or delete it.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    /** Settings > import from other apps > the given row > the first file listed. */
    private void importFromApp(int row) {
        // Runs three screens in a row: settings, the import type list (row picks the type) and the
        // file list. It then taps row 0, so whichever file is listed first is the one imported.
        SettingsActivity screen = settings().get();
        screen.findViewById(R.id.importapp).performClick();
        SettingsSubActivity types = open(SettingsSubActivity.class, nextOf(screen, SettingsSubActivity.class)).get();
        types.findViewById(row).performClick();
        SettingsSubActivity list = open(SettingsSubActivity.class, nextOf(types, SettingsSubActivity.class)).get();
        tap((ListView) list.findViewById(R.id.list), 0);
        idle();
    }

    private Item only(String account, String password) {
        // The lookup by account with the password works only because encryption is deterministic
        // (see EncryptDecrypt). The found item is given the password so that its getters return
        // plain text.
        List<Item> found = items.getItems(password, account);
        assertEquals(1, found.size());
        found.get(0).encryptDecrypt(password);
        return found.get(0);
    }

    @Test
    public void exportThenImportUnderAnotherPassword() throws Exception {
        settings().get().findViewById(R.id.export).performClick();
        idle();
        String[] backups = files(".ralvatec.csv");
        assertEquals(1, backups.length);
        // The backup name must be digit groups joined by "-" and "+", followed by ".ralvatec.csv".
        assertTrue(backups[0].matches("\\d{4}-\\d\\d-\\d\\d\\+\\d\\d-\\d\\d-\\d\\d\\.ralvatec\\.csv"));
        assertEquals(context().getString(R.string.exportar_ok), ShadowToast.getTextOfLatestToast());
        NotificationManager notices = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notices).size());
        List<String[]> rows = new CSVReader(new java.io.StringReader(read(backups[0]))).readAll();
        // The file holds four CSV rows, and the first cell of the third row is "+=+". The account
        // name never appears in plain text, so fields are written encrypted.
        assertEquals(4, rows.size());
        assertEquals("+=+", rows.get(2)[0]);
        assertFalse(read(backups[0]).contains("visa"));

        // The database is emptied, and settings are then opened under a different master password,
        // "other1".
        new GeneralBO(context()).rmALL();
        Intent other = new Intent(context(), SettingsActivity.class).putExtra("passw", "other1");
        SettingsActivity screen = open(SettingsActivity.class, other).get();
        assertTrue(screen.findViewById(R.id.importid).isEnabled());
        screen.findViewById(R.id.importid).performClick();
        SettingsSubActivity list = open(SettingsSubActivity.class, nextOf(screen, SettingsSubActivity.class)).get();
        tap((ListView) list.findViewById(R.id.list), 0);
        CustomAlertActivity ask = open(CustomAlertActivity.class, nextOf(list, CustomAlertActivity.class)).get();
        // The alert type the file list requests is checked as it stands. The backup's own
        // password, PASS, is typed into that alert so the rows can be read and then stored again
        // under "other1".
        assertEquals(11, ask.getIntent().getIntExtra("typeOfAlert", -1));
        ((EditText) ask.findViewById(R.id.input)).setText(PASS);
        ask.findViewById(R.id.buttonOk).performClick();
        idle();

        assertEquals(context().getString(R.string.importar_ok), ShadowToast.getTextOfLatestToast());
        Item visa = only("visa", "other1");
        assertEquals("card", visa.getNotes());
        // Bank is looked up by name under "other1", so visa's link points at the re-created
        // category, not at the old id.
        assertEquals(categories.getCatIdByName("Bank", "other1"), visa.getCategory());
        assertEquals(0, only("mail", "other1").getCategory());
    }

    @Test
    public void keePassExportsAreDecrypted() throws Exception {
        SettingsActivity screen = settings().get();
        screen.findViewById(R.id.exportapp).performClick();
        // Each export choice is a separate trip through the export sub-screen, so the button is
        // clicked once for CSV and once for XML.
        open(SettingsSubActivity.class, nextOf(screen, SettingsSubActivity.class)).get().findViewById(R.id.ekp_csv).performClick();
        screen.findViewById(R.id.exportapp).performClick();
        open(SettingsSubActivity.class, nextOf(screen, SettingsSubActivity.class)).get().findViewById(R.id.ekp_xml).performClick();
        idle();

        String[] csv = files(".ralvatec.csv");
        // KeePass CSV exports share the ".ralvatec.csv" ending with plain backups and differ only
        // by this prefix.
        assertTrue(csv[0].startsWith("keepass-"));
        List<String[]> rows = new CSVReader(new java.io.StringReader(read(csv[0]))).readAll();
        // The KeePass CSV row is decrypted and ordered as account, user, password, an empty
        // column, then notes.
        assertArrayEquals(new String[] { "visa", "me", "1111", "", "card" }, rows.get(0));
        String xml = read(files(".ralvatec.xml")[0]);
        // The XML has the category name in plain text as the group, followed by the title and the
        // username.
        assertTrue(xml.contains("<group>Bank</group><title>visa</title><username>me</username>"));
        assertTrue(xml.contains("<password>2222</password>"));
    }

    @Test
    public void keePassExportUnderAnotherPasswordFailsAndLeavesNoFile() {
        ExportMethods methods = new ExportMethods(context());
        // Run 0 tries the CSV export and run 1 tries the XML export, both under a password that
        // did not encrypt the data.
        for (int type = 0; type < 2; type++) {
            try {
                if (type == 0) {
                    methods.exportKeePassCSV("other1");
                } else {
                    methods.exportKeePassXML("other1");
                }
                // fail() throws AssertionError, which is an Error and not an Exception. The catch
                // below therefore lets it through, and an export that succeeds fails the test.
                fail();
            } catch (Exception expected) {
            }
        }
        // No partial export file may remain in the folder.
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void importsKeePassCsvKeePassXmlAndKeePassXXml() throws Exception {
        new GeneralBO(context()).rmALL();
        // The KeePass CSV row has five quoted columns: account, user, password, empty, notes.
        write("export.csv", "\"forum\",\"nick\",\"f1\",\"\",\"old\"\n");
        importFromApp(R.id.ikp_csv);
        assertEquals("nick", only("forum", PASS).getUser());

        File xml = write("a.xml", "<?xml version=\"1.0\"?><pwlist><pwentry><group>Web</group><title>blog</title>"
                + "<username>me</username><url></url><password>b1</password><notes>n</notes></pwentry></pwlist>");
        importFromApp(R.id.ikp_xml);
        // The group "Web" in the pwlist XML becomes a category, and the entry is filed in it.
        assertEquals(categories.getCatIdByName("Web", PASS), only("blog", PASS).getCategory());
        // a.xml is removed so that it cannot be the first file listed for the KeePassX import.
        xml.delete();

        write("b.xml", "<!DOCTYPE KEEPASSX_DATABASE><database><group><title>Games</title><icon>1</icon>"
                + "<entry><title>steam</title><username>gamer</username><password>s1</password><comment>c</comment></entry>"
                + "<entry><title>gog</title><username>gamer</username><password>g1</password><comment></comment></entry>"
                + "</group></database>");
        // Both entries of the KeePassX group "Games" land in one category, and the comment becomes
        // the notes.
        importFromApp(R.id.ikpx_xml);
        long games = categories.getCatIdByName("Games", PASS);
        assertEquals(games, only("steam", PASS).getCategory());
        assertEquals(games, only("gog", PASS).getCategory());
        assertEquals("c", only("steam", PASS).getNotes());
    }

    @Test
    public void chooseAndAddFolder() throws Exception {
        // A pre-existing sub-folder, so the picker has one row after "..".
        folder.newFolder("old");
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity screen = controller.get();
        screen.findViewById(R.id.directory_path).performClick();
        Intent request = nextOf(screen, DirectoryPicker.class);
        ActivityController<DirectoryPicker> pickerController = open(DirectoryPicker.class, request);
        DirectoryPicker picker = pickerController.get();
        assertEquals("..", picker.getListView().getItemAtPosition(0));
        assertEquals("old", picker.getListView().getItemAtPosition(1));

        picker.findViewById(R.id.btnAddFolder).performClick();
        Intent add = nextOf(picker, DirectoryAddActivity.class);
        // The add screen receives the folder the picker is showing.
        assertEquals(folder.getRoot().getPath(), add.getStringExtra("path"));
        DirectoryAddActivity adder = open(DirectoryAddActivity.class, add).get();
        ((EditText) adder.findViewById(R.id.folder_add)).setText("new");
        adder.findViewById(R.id.folder_add_buttonOk).performClick();
        assertEquals(context().getString(R.string.directorio_add_ok), ShadowToast.getTextOfLatestToast());
        // A second add with the same name on a fresh screen must report the error toast, since
        // "new" now exists.
        adder = open(DirectoryAddActivity.class, add).get();
        ((EditText) adder.findViewById(R.id.folder_add)).setText("new");
        adder.findViewById(R.id.folder_add_buttonOk).performClick();
        assertEquals(context().getString(R.string.directorio_add_error), ShadowToast.getTextOfLatestToast());

        // The pause and resume trigger the picker's re-listing. "new" sorts before "old", so it
        // takes row 1.
        pickerController.pause().resume();
        assertEquals("new", picker.getListView().getItemAtPosition(1));
        // The tap enters "new", Choose returns that path, and result() hands it to settings.
        // Settings must store it as "path" and show it in the summary.
        tap(picker.getListView(), 1);
        picker.findViewById(R.id.btnChoose).performClick();
        result(controller, request, picker);
        String chosen = new File(folder.getRoot(), "new").getPath();
        assertEquals(chosen, prefs.getString("path", null));
        assertEquals(chosen, ((TextView) screen.findViewById(R.id.directory_summary)).getText().toString());
    }

    @Test
    public void maxBackupsTrimsTheOldestKeePassExportsIncluded() throws Exception {
        // Four KeePass exports and two plain backups, written oldest name first.
        for (String name : new String[] { "keepass-2018-01-01+10-00-00", "keepass-2019-06-01+10-00-00",
                "keepass-2020-01-01+10-00-00", "keepass-2020-06-01+10-00-00", "2021-01-01+10-00-00", "2022-01-01+10-00-00" }) {
            write(name + ".ralvatec.csv", "");
        }
        AutodestroySelector selector = open(AutodestroySelector.class, new Intent(context(), AutodestroySelector.class)
                .putExtra(AutodestroySelector.VIEW_SELECTOR, AutodestroySelector.VIEW_MAXBACKUPS)).get();
        ((EditText) selector.findViewById(R.id.numberEditText)).setText("2");
        // Typing 2 and pressing down sets the limit to 1, as checked below.
        selector.findViewById(R.id.downButton).performClick();
        selector.findViewById(R.id.autodestroy_active).performClick();
        selector.findViewById(R.id.buttonOk).performClick();
        idle();
        assertTrue(prefs.getBoolean("maxbackup_on", false));
        assertEquals(1, prefs.getInt("maxbackup_number", 0));
        // Only one file survives: the last one written, whose name also has the latest date. All
        // the KeePass exports are counted and removed as well.
        assertArrayEquals(new String[] { "2022-01-01+10-00-00.ralvatec.csv" }, files(".ralvatec.csv"));
    }

    @Test
    public void csvWithTooManyColumnsOrMissingIsRefused() throws Exception {
        ImportMethods methods = new ImportMethods(context());
        // A single row with six columns.
        File wide = write("wide.ralvatec.csv", "a,b,c,0,n,extra\n");
        assertFalse(methods.importCSV(PASS, PASS, wide.getPath()));
        assertFalse(methods.importKeePassCSV(PASS, wide.getPath()));
        // A path that does not exist must also return false and not throw.
        assertFalse(methods.importCSV(PASS, PASS, new File(folder.getRoot(), "none.csv").getPath()));
        // The two items from setUp are still the only ones, so no refused import added rows.
        assertEquals(2, items.getAll().size());
    }
}
