/*
 * Robolectric tests of the item screens: adding with a random password and a chosen category, the
 * detail view and copying from it, editing from a long press, deleting, validation, hidden fields
 * and the password generator. setUp stores Bank with two items, visa (notes "card") and master.
 * bankPage taps Bank on the first page so that page 1 lists its items, and detailOfFirst opens the
 * first of them. Items read back from ItemBO come encrypted, so tests pass them through decrypted
 * before reading fields.
 */
package com.alsatro.ralvatec;

import static com.alsatro.ralvatec.CategoryTest.open;
import static com.alsatro.ralvatec.CategoryTest.result;
import static com.alsatro.ralvatec.MainScreenTest.main;
import static com.alsatro.ralvatec.MainScreenTest.pageList;
import static com.alsatro.ralvatec.MainScreenTest.tap;
import static com.alsatro.ralvatec.TestSupport.PASS;
import static com.alsatro.ralvatec.TestSupport.context;
import static com.alsatro.ralvatec.TestSupport.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.selector.ItemCategorySelector;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

    private ItemBO items;
    private long bank;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("inicio", false).commit();
        items = new ItemBO(context());
        bank = new CategoryBO(context()).newCat(PASS, "Bank", "ci_green_lock");
        items.newItem(PASS, "visa", "me", "1111", "card", bank);
        items.newItem(PASS, "master", "you", "2222", "", bank);
    }

    private static Item decrypted(Item item) {
        // The item is given the master password so that its getters return plain text.
        item.encryptDecrypt(PASS);
        return item;
    }

    /** The main screen showing the items of Bank. */
    private MainContainerActivity bankPage() {
        MainContainerActivity main = main().get();
        // Row 2 of the category page is Bank, the same row the category tests long-press.
        tap(pageList(main, 0), 2);
        return main;
    }

    private ItemDetailActivity detailOfFirst(MainContainerActivity main) {
        tap(pageList(main, 1), 0);
        return open(ItemDetailActivity.class, nextOf(main, ItemDetailActivity.class)).get();
    }

    @Test
    public void addWithRandomPasswordInChosenCategory() throws Exception {
        MainContainerActivity main = main().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        main.findViewById(R.id.add_option).performClick();
        ActivityController<ItemAddActivity> add = open(ItemAddActivity.class, nextOf(main, ItemAddActivity.class));
        ((EditText) add.get().findViewById(R.id.item_add_acount)).setText("forum");
        ((EditText) add.get().findViewById(R.id.item_add_name)).setText("nick");
        add.get().findViewById(R.id.random_button).performClick();
        // The random button fills the password field, and the stored item must hold exactly this
        // value.
        String generated = ((EditText) add.get().findViewById(R.id.item_add_passw)).getText().toString();

        add.get().findViewById(R.id.item_icon).performClick();
        Intent pick = nextOf(add.get(), ItemCategorySelector.class);
        ItemCategorySelector selector = open(ItemCategorySelector.class, pick).get();
        // Row 1 of the category selector is Bank, as the stored category confirms.
        tap((ListView) selector.findViewById(R.id.listdelete), 1);
        selector.findViewById(R.id.category_delete_buttonOk).performClick();
        result(add, pick, selector);

        add.get().findViewById(R.id.item_add_buttonOk).performClick();
        List<Item> stored = items.getItems(PASS, "forum");
        assertEquals(1, stored.size());
        Item forum = decrypted(stored.get(0));
        assertEquals(bank, forum.getCategory());
        assertEquals("nick", forum.getUser());
        assertEquals(generated, forum.getPass());
    }

    @Test
    public void detailShowsDecryptedFieldsCopiesAndOpensEditor() {
        ItemDetailActivity detail = detailOfFirst(bankPage());
        assertEquals("visa", ((TextView) detail.findViewById(R.id.item_acount)).getText().toString());
        assertEquals("me", ((TextView) detail.findViewById(R.id.item_edit_name)).getText().toString());
        assertEquals("1111", ((TextView) detail.findViewById(R.id.item_edit_passw)).getText().toString());
        assertEquals("card", ((TextView) detail.findViewById(R.id.item_edit_notes)).getText().toString());

        // The copy button puts the decrypted password on the clipboard.
        detail.findViewById(R.id.clipboard_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        detail.findViewById(R.id.top_bar_button_edit).performClick();
        // The editor must get the same "itemid" as the detail screen, and the detail screen
        // finishes itself.
        assertEquals(detail.getIntent().getLongExtra("itemid", 0),
                nextOf(detail, ItemEditActivity.class).getLongExtra("itemid", -1));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editFromLongPressSavesChanges() throws Exception {
        MainContainerActivity main = bankPage();
        ListView list = pageList(main, 1);
        // The row's id is kept to reload the item after saving.
        long id = list.getItemIdAtPosition(0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, id);
        CustomAlertActivity menu = open(CustomAlertActivity.class, nextOf(main, CustomAlertActivity.class)).get();
        menu.findViewById(R.id.buttonEdit).performClick();

        ItemEditActivity edit = open(ItemEditActivity.class, nextOf(menu, ItemEditActivity.class)).get();
        EditText pass = (EditText) edit.findViewById(R.id.item_edit_passw);
        assertEquals("1111", pass.getText().toString());
        pass.setText("");
        edit.findViewById(R.id.item_edit_buttonOk).performClick();
        // An empty password requests alert type 7 and keeps the editor open, the same type used
        // for an empty category name.
        assertEquals(7, nextOf(edit, CustomAlertActivity.class).getIntExtra("typeOfAlert", -1));
        assertFalse(edit.isFinishing());
        pass.setText("9999");
        edit.findViewById(R.id.item_edit_buttonOk).performClick();
        Item saved = decrypted(items.getItem(id));
        assertEquals("9999", saved.getPass());
        // Only the password changed. The account and the category are kept.
        assertEquals("visa", saved.getAccount());
        assertEquals(bank, saved.getCategory());
    }

    @Test
    public void deleteSomeThenAllOfTheCategory() {
        MainContainerActivity main = bankPage();
        main.findViewById(R.id.delete_option).performClick();
        ItemDeleteActivity delete = open(ItemDeleteActivity.class, nextOf(main, ItemDeleteActivity.class)).get();
        ListView list = (ListView) delete.findViewById(R.id.listdelete);
        // The id of row 0 is read before the delete, to prove that this very item is gone.
        long first = list.getItemIdAtPosition(0);
        tap(list, 0);
        delete.findViewById(R.id.item_delete_buttonOk).performClick();
        open(CustomAlertActivity.class, nextOf(delete, CustomAlertActivity.class)).get().findViewById(R.id.buttonOk).performClick();
        assertNull(items.getItem(first));
        assertEquals(1, items.getItems(bank).size());

        main.findViewById(R.id.delete_option).performClick();
        delete = open(ItemDeleteActivity.class, nextOf(main, ItemDeleteActivity.class)).get();
        // Both setUp items were in Bank, so deleting all of Bank's items empties the whole table.
        delete.findViewById(R.id.all_items).performClick();
        delete.findViewById(R.id.item_delete_buttonOk).performClick();
        open(CustomAlertActivity.class, nextOf(delete, CustomAlertActivity.class)).get().findViewById(R.id.buttonOk).performClick();
        assertTrue(items.getAll().isEmpty());
    }

    @Test
    public void emptyPasswordShowsAlertAndAddsNothing() {
        Intent start = new Intent(context(), ItemAddActivity.class).putExtra("passw", PASS);
        ItemAddActivity add = open(ItemAddActivity.class, start).get();
        ((EditText) add.findViewById(R.id.item_add_acount)).setText("forum");
        add.findViewById(R.id.item_add_buttonOk).performClick();
        assertEquals(7, nextOf(add, CustomAlertActivity.class).getIntExtra("typeOfAlert", -1));
        // Both setUp items and nothing else are stored, so the refused add saved nothing.
        assertEquals(2, items.getAll().size());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.item_add_passw)).setText("5555");
        add.findViewById(R.id.item_add_buttonOk).performClick();
        assertEquals(1, items.getItems(PASS, "forum").size());
        assertTrue(add.isFinishing());
    }

    @Test
    public void fieldSettingsHideRowsInDetail() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("dfield_passw", false).putBoolean("dfield_user", false).commit();
        ItemDetailActivity detail = detailOfFirst(bankPage());
        assertEquals(View.GONE, detail.findViewById(R.id.passw_row).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.user_row).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.notes_row).getVisibility());
        // The notes row and its copy button stay visible. That button copies the password, even
        // though the password row is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.clipboard_button_n).getVisibility());
        detail.findViewById(R.id.clipboard_button_n).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void generatedPasswordFollowsItsPattern() {
        // The password is random, so the check is repeated 20 times.
        for (int i = 0; i < 20; i++) {
            // The pattern is one symbol from the listed set, one digit, one lowercase letter, one
            // uppercase letter and six more letters, ten characters in all.
            assertTrue(ItemBO.generatePass().matches("[!#$%&*+\\-.<=>?@\\[\\]_{}()^][0-9][a-z][A-Z][a-zA-Z]{6}"));
        }
    }
}
