/*
 * Lists the items of one category, or all items when category_id is negative or missing, each with
 * a checkbox, and collects the checked row ids in selectedItems, which is also given to
 * PassListAdapter. Row taps toggle single ids, the "All items" checkbox clears or fills the whole
 * list, and the ok button hands the ids to CustomAlertActivity for a delete confirmation and
 * closes this dialog. After a bulk change, list.invalidateViews redraws the rows.
 */
package com.alsatro.ralvatec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.adapter.PassListAdapter;
import com.alsatro.ralvatec.view.base.themes.BaseDialogFragmentActivity;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This activity is the view responsible for selecting items and delete them
 *
 */

public class ItemDeleteActivity extends BaseDialogFragmentActivity implements
        View.OnClickListener {

    private String mpassw;
    private PassListAdapter passad;

    /**
     * -1 means no category filter; any value of 0 or more, including 0, selects a single category.
     */
    private long categoryID = -1;
    private CheckBox all_items;
    private ListView list;
    /**
     * Ids of checked items. The row toggle and the containsObject check in setAllItems keep
     * duplicates out.
     */
    private ArrayList<Long> selectedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckData.initLayout(this, R.string.title_activity_item_delete,
                R.layout.activity_item_delete);

        Intent in = getIntent();
        mpassw = in.getStringExtra("passw");
        categoryID = in.getLongExtra("category_id", -1);
        ItemBO itemBO = new ItemBO(this);
        List<Item> entries;

        // 0 is a valid category here, so only negative values load every item.
        if (categoryID >= 0) {
            entries = itemBO.getItems(categoryID);
        } else {
            entries = itemBO.getAll();
        }

        passad = new PassListAdapter(this, R.layout.activity_item_delete,
                entries, mpassw, selectedItems);

        list = (ListView) findViewById(R.id.listdelete);
        list.setEmptyView(findViewById(R.id.empty_list_view));
        list.setAdapter(passad);

        // Binding "All items" chekbox to ListView
        CategoryBO catm = new CategoryBO(this);
        all_items = (CheckBox) findViewById(R.id.all_items);
        ImageView all_items_icon = (ImageView) findViewById(R.id.all_items_icon);
        all_items_icon.setImageDrawable(catm.getAllIcon());
        all_items.setOnClickListener(this);

        // Add or delete items to selectedItems
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.item_ID);
                // Checking a row adds its id. Unchecking removes it and clears "All items",
                // because the selection is no longer complete. Long.valueOf makes remove(Object)
                // drop the matching id instead of treating the value as an index.
                if (!cb.isChecked()) {
                    cb.setChecked(true);
                    selectedItems.add(Long.valueOf(list.getItemIdAtPosition(position)));
                } else {
                    cb.setChecked(false);
                    all_items.setChecked(false);
                    selectedItems.remove(Long.valueOf(list.getItemIdAtPosition(position)));
                }
            }
        });

        ImageButton button_ok = (ImageButton) findViewById(R.id.item_delete_buttonOk);
        ImageButton button_cancel = (ImageButton) findViewById(R.id.item_delete_buttonCancel);

        button_ok.setOnClickListener(this);
        button_cancel.setOnClickListener(this);

        SharedPreferences shPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        Integer color_selector = shPref.getInt("themes_color", Data.COLOR_BLUE);

        // Set drawable based on theme
        switch (color_selector) {
        case Data.COLOR_BLUE:
            button_ok.setBackgroundResource(R.drawable.button_background_blue);
            button_cancel.setBackgroundResource(R.drawable.button_background_blue);
            break;
        case Data.COLOR_GREEN:
            button_ok.setBackgroundResource(R.drawable.button_background_green);
            button_cancel.setBackgroundResource(R.drawable.button_background_green);
            break;
        case Data.COLOR_ORANGE:
            button_ok.setBackgroundResource(R.drawable.button_background_orange);
            button_cancel.setBackgroundResource(R.drawable.button_background_orange);
            break;
        case Data.COLOR_PURPLE:
            button_ok.setBackgroundResource(R.drawable.button_background_purple);
            button_cancel.setBackgroundResource(R.drawable.button_background_purple);
            break;
        case Data.COLOR_RED:
            button_ok.setBackgroundResource(R.drawable.button_background_red);
            button_cancel.setBackgroundResource(R.drawable.button_background_red);
            break;
        }
    }

    /**
     * This method will be invoked when a button into the view is clicked.
     * Selects all items in the category or none, or opens CustomAlertActivity to delete the selected items
     *
     * @param view the button that was clicked
     */
    @Override
    public void onClick(View view) {
        Intent inten;
        switch (view.getId()) {
        case R.id.all_items:
            // The click has already toggled the checkbox, so isChecked gives the new state:
            // unchecked clears the selection, and checked adds every listed item.
            if (!all_items.isChecked()) {
                selectedItems.clear();
            } else {
                setAllItems(categoryID);
            }
            list.invalidateViews();
            break;
        case R.id.item_delete_buttonOk:
            inten = new Intent(this, CustomAlertActivity.class);
            inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_CONFIRM_DELETE);
            inten.putExtra("isItem", true);
            inten.putExtra("passw", mpassw);
            // The ids travel as a serializable ArrayList extra. finish follows startActivity, so
            // this dialog closes while the confirmation opens, and the deletion is left to that
            // activity.
            inten.putExtra("selectedItems", selectedItems);
            startActivity(inten);
            finish();
            break;
        case R.id.item_delete_buttonCancel:
            finish();
            break;
        }
    }

    /**
     * If the "All items" checkbox is clicked adds all items in the category to selected items
     *
     * @param categoryid Id of the category
     */
    private void setAllItems(long categoryid) {
        ItemBO itemBO = new ItemBO(this);
        List<Item> items;
        if (categoryid >= 0) {
            // The test uses the parameter and the query uses the field. onClick passes the field,
            // so both hold the same value.
            items = itemBO.getItems(categoryID);
        } else {
            items = itemBO.getAll();
        }

        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            long itemId = it.next().getId();
            // Ids already picked by row taps are skipped. For example, checking All after
            // selecting two rows of five adds only the other three.
            if (!CheckData.containsObject(selectedItems, itemId)) {
                selectedItems.add(itemId);
            }
        }
    }
}
