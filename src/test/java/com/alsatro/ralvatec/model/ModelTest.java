/*
 * Tests CategoryBO and ItemBO against a database reset before each test. A category name is found
 * only under the password it was stored with. Removing a category moves its items to category 0
 * and leaves items in other categories alone.
 */
package com.alsatro.ralvatec.model;

import static com.alsatro.ralvatec.TestSupport.PASS;
import static com.alsatro.ralvatec.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alsatro.ralvatec.TestSupport;
import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private CategoryBO categories;
    private ItemBO items;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        categories = new CategoryBO(context());
        items = new ItemBO(context());
    }

    @Test
    public void categoryIsFoundByNameUnderItsPassword() throws Exception {
        long bank = categories.newCat(PASS, "Bank", "ci_green_lock");
        // Looking up the same name under "other1", or with the one-argument overload, must return
        // -1. A name lookup by id under "other1" must return null.
        assertEquals(bank, categories.getCatIdByName("Bank", PASS));
        assertEquals(-1, categories.getCatIdByName("Bank", "other1"));
        assertEquals(-1, categories.getCatIdByName("Bank"));
        assertEquals("Bank", categories.getCatNameById(bank, PASS));
        assertNull(categories.getCatNameById(bank, "other1"));
        assertEquals("ci_green_lock", categories.getImage(bank));
    }

    @Test
    public void removedCategoryLeavesItsItemsInCategoryZero() throws Exception {
        long bank = categories.newCat(PASS, "Bank", "ci_green_lock");
        long shop = categories.newCat(PASS, "Shop", "ci_red_star");
        items.newItem(PASS, "visa", "me", "1111", "", bank);
        items.newItem(PASS, "cart", "me", "2222", "", shop);
        // After removal the category itself is gone. Its one item must move to category 0, and the
        // "Shop" item must stay where it was.
        categories.rmCats(bank);
        assertNull(categories.getCat(bank));
        assertEquals(1, items.getItems(0L).size());
        assertEquals(1, items.getItems(shop).size());
    }
}
