/*
 * Exercises the main container on phone and tablet layouts with one category, Bank, holding two
 * items, plus one item in no category. Helpers walk the view tree to find list views, read the
 * text shown in each row and tap rows. On phones the pager's page 0 holds the category list, told
 * apart by its header rows, and page 1 the items. Tests cover browsing from a category to its
 * items, the two-pane large layout, searching through the alert activity's result, and the
 * tutorial that shows only on first start.
 */
package com.alsatro.ralvatec;

import static com.alsatro.ralvatec.TestSupport.PASS;
import static com.alsatro.ralvatec.TestSupport.context;
import static com.alsatro.ralvatec.TestSupport.idle;
import static com.alsatro.ralvatec.TestSupport.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.alsatro.ralvatec.view.utils.startup.MainInitActivity;
import com.ralvatec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private long bank;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Setting "inicio" false keeps the tutorial from launching in every test; the tutorial
        // test clears it to get first-start behaviour.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("inicio", false).commit();
        // newCat returns the new category's id, which the two card items use; the item given 0
        // belongs to no category and shows under None.
        bank = new CategoryBO(context()).newCat(PASS, "Bank", "ci_green_lock");
        ItemBO items = new ItemBO(context());
        items.newItem(PASS, "visa", "me", "1111", "", bank);
        items.newItem(PASS, "master", "you", "2222", "", bank);
        items.newItem(PASS, "mail", "me", "3333", "", 0);
    }

    /**
     * setup runs create, start and resume; idling afterwards drains queued work so the tests read
     * settled lists.
     */
    static ActivityController<MainContainerActivity> main() {
        Intent start = new Intent(context(), MainContainerActivity.class).putExtra("passw", PASS);
        ActivityController<MainContainerActivity> controller = Robolectric.buildActivity(MainContainerActivity.class, start).setup();
        idle();
        return controller;
    }

    /** The list views inside a screen, in layout order. */
    static List<ListView> lists(View view) {
        // Depth-first, so lists come in layout order; a ListView's own children are not searched.
        // A null view is neither type, giving an empty list.
        List<ListView> found = new ArrayList<ListView>();
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    static List<String> texts(ListView list, int id) {
        List<String> shown = new ArrayList<String>();
        // Reads only the rows currently laid out as children, not every adapter entry; each row
        // must hold a TextView with that id.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return shown;
    }

    /** Page 0 lists the categories under their All and None header rows, page 1 the items. */
    static ListView pageList(Activity activity, int page) {
        // On the large layout there is no pager, so findViewById gives null, lists returns empty
        // and this method returns null.
        for (ListView list : lists(activity.findViewById(R.id.pager))) {
            // A list with header rows matches page 0; for page 1 the first list without headers
            // wins.
            if ((list.getHeaderViewsCount() > 0) == (page == 0)) {
                return list;
            }
        }
        return null;
    }

    static void tap(ListView list, int position) {
        // Passes the row view, its position and its adapter id as a real tap would, then idles so
        // navigation caused by the click settles.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    @Test
    public void browseShowsCategoriesAndTheItemsOfTheOneTapped() {
        MainContainerActivity main = main().get();
        ListView categories = pageList(main, 0);
        // The count includes the header rows: All and None plus Bank give 3.
        assertEquals(3, categories.getCount());
        List<String> names = texts(categories, R.id.category_name);
        assertEquals("All", names.get(0));
        assertEquals("None", names.get(1));
        assertEquals("Bank", names.get(2));
        assertNotNull(((ImageView) categories.getChildAt(2).findViewById(R.id.category_icon)).getDrawable());

        // Position 2 is Bank, after the two headers; tapping it moves the pager to page 1, titled
        // with the category name and its item count, "Bank: 2".
        tap(categories, 2);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Bank: 2", pager.getAdapter().getPageTitle(1));
        ListView items = pageList(main, 1);
        assertEquals(2, items.getCount());
        assertTrue(texts(items, R.id.item_acount).contains("visa"));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletShowsBothLists() {
        MainContainerActivity main = main().get();
        // The large qualifier picks the two-pane layout without a pager, so both lists are found
        // from the root view of list2.
        assertNull(main.findViewById(R.id.pager));
        List<ListView> shown = lists(main.findViewById(R.id.list2).getRootView());
        assertEquals(2, shown.size());
        assertEquals(3, shown.get(0).getCount());
        // Before any tap the category pane shows All, None and Bank, and the item pane all three
        // items.
        assertEquals(3, shown.get(1).getCount());

        // Position 1 is the None row, leaving only the uncategorized "mail".
        tap(shown.get(0), 1);
        ListView items = lists(main.findViewById(R.id.list2)).get(0);
        assertEquals(1, items.getCount());
        assertEquals("mail", texts(items, R.id.item_acount).get(0));
    }

    @Test
    public void searchKeepsItemsWhoseFieldEqualsTheText() {
        ActivityController<MainContainerActivity> controller = main();
        MainContainerActivity main = controller.get();
        // Search asks for its text in alert type 6.
        main.findViewById(R.id.search_option).performClick();
        Intent ask = nextOf(main, CustomAlertActivity.class);
        assertEquals(6, ask.getIntExtra("typeOfAlert", -1));

        CustomAlertActivity alert = Robolectric.buildActivity(CustomAlertActivity.class, ask).setup().get();
        ((EditText) alert.findViewById(R.id.text_search)).setText("me");
        alert.findViewById(R.id.buttonSearch).performClick();
        assertTrue(alert.isFinishing());

        controller.pause();
        // Pausing, delivering the alert's result intent for the ask intent, then resuming follows
        // the order a real return from the alert takes.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(alert).getResultIntent());
        controller.resume();
        idle();
        ListView items = pageList(main, 1);
        assertEquals(2, items.getCount());
        // "me" equals the user of visa and mail but not master's "you", so exactly those two
        // remain.
        assertTrue(texts(items, R.id.item_acount).contains("mail"));
        assertTrue(texts(items, R.id.item_acount).contains("visa"));
    }

    @Test
    public void tutorialShowsOnceAndItsFirstPageCloses() {
        // With "inicio" cleared the first main start launches the tutorial, and the test expects a
        // second start to launch none.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().clear().commit();
        MainContainerActivity first = main().get();
        Intent tutorial = nextOf(first, MainInitActivity.class);
        assertNotNull(tutorial);
        assertNull(nextOf(main().get(), MainInitActivity.class));

        ActivityController<MainInitActivity> controller = Robolectric.buildActivity(MainInitActivity.class, tutorial).setup();
        MainInitActivity init = controller.get();
        idle();
        ViewPager pager = (ViewPager) init.findViewById(R.id.pager);
        // Page 3 must survive a pause and resume; the test then returns to page 0, whose home
        // button finishes the tutorial.
        pager.setCurrentItem(3);
        controller.pause().resume();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(0);
        // Eleven pages, the last at index 10 titled with the settings title.
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals(init.getString(R.string.title_activity_ini_settings), pager.getAdapter().getPageTitle(10));
        init.findViewById(R.id.ini_home_button).performClick();
        assertTrue(init.isFinishing());
    }
}
