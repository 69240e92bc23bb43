/*
 * Robolectric tests of the category screens: adding with an icon, a colour and items, editing from
 * a long press, deleting some and then all categories, name checks, the icon selector's round
 * trip, and icon tinting. setUp sets "inicio" to false and stores Bank with visa in it, plus two
 * items with category 0. The open and result helpers defined here are shared with BackupTest and
 * ItemTest to start a screen from its intent and to return a sub-screen's result to its caller.
 */
package com.alsatro.ralvatec;

import static com.alsatro.ralvatec.MainScreenTest.main;
import static com.alsatro.ralvatec.MainScreenTest.pageList;
import static com.alsatro.ralvatec.MainScreenTest.tap;
import static com.alsatro.ralvatec.MainScreenTest.texts;
import static com.alsatro.ralvatec.TestSupport.PASS;
import static com.alsatro.ralvatec.TestSupport.context;
import static com.alsatro.ralvatec.TestSupport.idle;
import static com.alsatro.ralvatec.TestSupport.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.view.selector.CategoryIconSelector;
import com.alsatro.ralvatec.view.selector.CategoryItemSelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private CategoryBO categories;
    private ItemBO items;
    private long bank;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("inicio", false).commit();
        categories = new CategoryBO(context());
        items = new ItemBO(context());
        bank = categories.newCat(PASS, "Bank", "ci_green_lock");
        items.newItem(PASS, "visa", "me", "1111", "", bank);
        items.newItem(PASS, "mail", "me", "2222", "", 0);
        items.newItem(PASS, "shop", "me", "3333", "", 0);
    }

    /** Starts the screen the intent names and returns its controller. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // The check fails fast when a screen launches a different activity than the test expects.
        // setup() then creates, starts and resumes the screen and makes it visible.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** Hands a finished sub-screen's result back, with the pause and resume around it. */
    static void result(ActivityController<?> caller, Intent request, Activity callee) {
        // The caller is paused, receives the callee's result code and intent for the original
        // request, and is resumed. This is the order a real return from a sub-screen follows.
        caller.pause();
        shadowOf(caller.get()).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        caller.resume();
        idle();
    }

    private Category named(String name) throws Exception {
        // The id is looked up by name under PASS, then the category is loaded by that id.
        return categories.getCat(categories.getCatIdByName(name, PASS));
    }

    @Test
    public void addWithIconColourAndTwoItems() throws Exception {
        MainContainerActivity main = main().get();
        main.findViewById(R.id.add_option).performClick();
        ActivityController<CategoryAddActivity> add = open(CategoryAddActivity.class, nextOf(main, CategoryAddActivity.class));
        ((EditText) add.get().findViewById(R.id.category_add_name)).setText("Mail");

        add.get().findViewById(R.id.category_add_icon).performClick();
        Intent pickIcon = nextOf(add.get(), CategoryIconSelector.class);
        CategoryIconSelector icons = open(CategoryIconSelector.class, pickIcon).get();
        ((Spinner) icons.findViewById(R.id.color_spinner)).setSelection(4);
        idle();
        GridView grid = (GridView) icons.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(33), 33, 0);
        icons.findViewById(R.id.selector_buttonOk).performClick();
        result(add, pickIcon, icons);

        add.get().findViewById(R.id.itempick).performClick();
        Intent pickItems = nextOf(add.get(), CategoryItemSelector.class);
        CategoryItemSelector selector = open(CategoryItemSelector.class, pickItems).get();
        ListView list = (ListView) selector.findViewById(R.id.listdelete);
        // Rows 1 and 2 of the item list are picked. Afterwards Mail holds two items, while Bank
        // keeps its one.
        tap(list, 1);
        tap(list, 2);
        selector.findViewById(R.id.item_delete_buttonOk).performClick();
        result(add, pickItems, selector);

        add.get().findViewById(R.id.category_add_buttonOk).performClick();
        idle();
        Category mail = named("Mail");
        assertEquals("ci_red_star", mail.getIcon());
        assertEquals(2, items.getItems((long) mail.getId()).size());
        assertEquals(1, items.getItems(bank).size());
    }

    @Test
    public void editFromLongPressSavesNameAndIcon() throws Exception {
        MainContainerActivity main = main().get();
        ListView list = pageList(main, 0);
        // Row 2 of the first page is Bank, as the editor's name field confirms below.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        CustomAlertActivity menu = open(CustomAlertActivity.class, nextOf(main, CustomAlertActivity.class)).get();
        menu.findViewById(R.id.buttonEdit).performClick();

        CategoryEditActivity edit = open(CategoryEditActivity.class, nextOf(menu, CategoryEditActivity.class)).get();
        EditText name = (EditText) edit.findViewById(R.id.category_edit_name);
        assertEquals("Bank", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.category_edit_buttonOk).performClick();
        // An empty name requests alert type 7 and leaves the editor open, so a corrected name can
        // still be saved from it.
        assertEquals(7, nextOf(edit, CustomAlertActivity.class).getIntExtra("typeOfAlert", -1));
        assertFalse(edit.isFinishing());
        name.setText("Banks");
        edit.findViewById(R.id.category_edit_buttonOk).performClick();
        idle();
        // A rename keeps the same id, icon and items.
        assertEquals(bank, categories.getCatIdByName("Banks", PASS));
        assertEquals("ci_green_lock", categories.getImage(bank));
        assertEquals(1, items.getItems(bank).size());
    }

    @Test
    public void deleteSomeThenAllMovesTheirItemsToNone() throws Exception {
        long shops = categories.newCat(PASS, "Shops", "ci_red_star");
        MainContainerActivity main = main().get();
        main.findViewById(R.id.delete_option).performClick();
        CategoryDeleteActivity delete = open(CategoryDeleteActivity.class, nextOf(main, CategoryDeleteActivity.class)).get();
        // Row 0 of the delete list is Bank. After it is confirmed, Bank's item joins the two items
        // with category 0, giving three.
        tap((ListView) delete.findViewById(R.id.listdelete), 0);
        delete.findViewById(R.id.category_delete_buttonOk).performClick();
        CustomAlertActivity confirm = open(CustomAlertActivity.class, nextOf(delete, CustomAlertActivity.class)).get();
        // The confirmation is requested with alert type 1, checked as it stands.
        assertEquals(1, confirm.getIntent().getIntExtra("typeOfAlert", -1));
        confirm.findViewById(R.id.buttonOk).performClick();
        assertNull(categories.getCat(bank));
        assertEquals(3, items.getItems(0L).size());
        assertEquals(1, categories.getAll().size());

        main.findViewById(R.id.delete_option).performClick();
        delete = open(CategoryDeleteActivity.class, nextOf(main, CategoryDeleteActivity.class)).get();
        // all_items selects every remaining category. Shops had no items, so only its row goes.
        delete.findViewById(R.id.all_items).performClick();
        delete.findViewById(R.id.category_delete_buttonOk).performClick();
        open(CustomAlertActivity.class, nextOf(delete, CustomAlertActivity.class)).get().findViewById(R.id.buttonOk).performClick();
        assertNull(categories.getCat(shops));
        assertTrue(categories.getAll().isEmpty());
    }

    @Test
    public void emptyOrTakenNameShowsAlertAndSavesNothing() {
        Intent start = new Intent(context(), CategoryAddActivity.class).putExtra("passw", PASS);
        // An empty name and the taken name "Bank" each request alert type 7, and the alert text
        // includes the name.
        for (String name : new String[] { "", "Bank" }) {
            CategoryAddActivity add = open(CategoryAddActivity.class, start).get();
            ((EditText) add.findViewById(R.id.category_add_name)).setText(name);
            add.findViewById(R.id.category_add_buttonOk).performClick();
            Intent alert = nextOf(add, CustomAlertActivity.class);
            assertEquals(7, alert.getIntExtra("typeOfAlert", -1));
            assertTrue(alert.getStringExtra("textoalerta").contains(name));
            assertFalse(add.isFinishing());
        }
        // Only Bank from setUp exists, so neither attempt saved anything.
        assertEquals(1, categories.getAll().size());
    }

    @Test
    public void iconSelectorReturnsTheIconItWasGiven() {
        // With no new pick, OK returns the icon the selector was given, unchanged, in "resultado".
        Intent start = new Intent(context(), CategoryIconSelector.class).putExtra("caticon", "ci_purple_whale");
        CategoryIconSelector icons = open(CategoryIconSelector.class, start).get();
        icons.findViewById(R.id.selector_buttonOk).performClick();
        assertEquals("ci_purple_whale", shadowOf(icons).getResultIntent().getStringExtra("resultado"));
    }

    @Test
    public void oneIconInTwoColoursKeepsEachColourInTheList() throws Exception {
        categories.newCat(PASS, "Shop", "ci_red_lock");
        ListView list = pageList(main().get(), 0);
        List<String> names = texts(list, R.id.category_name);
        // Bank and Shop share the lock icon. Each row's drawable must carry the tint of its own
        // colour, so one colour does not overwrite the other.
        assertEquals(tint(R.color.dark_green), icon(list, names.indexOf("Bank")).getColorFilter());
        assertEquals(tint(R.color.dark_red), icon(list, names.indexOf("Shop")).getColorFilter());
    }

    private static PorterDuffColorFilter tint(int colour) {
        // The tint the list is expected to use: the colour resource applied with MULTIPLY.
        return new PorterDuffColorFilter(context().getResources().getColor(colour), PorterDuff.Mode.MULTIPLY);
    }

    private static Drawable icon(ListView list, int row) {
        return ((ImageView) list.getChildAt(row).findViewById(R.id.category_icon)).getDrawable();
    }
}
