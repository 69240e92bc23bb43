/*
 * Lets the user tick a set of items in a checklist and hands the chosen ids back to the activity
 * that started it for a result. onCreate reads the starting selection from the "itemsselected"
 * Integer extra and widens it into the Long list selectedItems. That list is given to the
 * PassListAdapter, which renders every item that ItemBO loads. Row taps, the select-all checkbox
 * and setAllItems all edit selectedItems. The OK button copies it back into itemsselected and
 * returns it under "resultado" with RESULT_OK; Cancel finishes without setting a result.
 */
package com.alsatro.ralvatec.view.selector;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.adapter.PassListAdapter;
import com.alsatro.ralvatec.view.base.themes.BaseDialogFragmentActivity;
import com.ralvatec.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryItemSelector extends BaseDialogFragmentActivity  implements View.OnClickListener {

    private String mpassw;
    private ListView list;
    private CheckBox all_items;
    private PassListAdapter passad;
    /**
     * Working selection as item ids, held as Long so it can be compared directly with the long row
     * ids that ListView reports.
     */
    private ArrayList<Long> selectedItems = new ArrayList<Long>();
    /**
     * The selection passed in by the caller; on OK it is cleared and refilled to become the
     * outgoing result.
     */
    private ArrayList<Integer> itemsselected = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CheckData.initLayout(this, R.string.title_activity_category_item_selector, R.layout.activity_item_delete);

        Intent i = getIntent();
        mpassw = i.getStringExtra("passw");
        itemsselected = i.getIntegerArrayListExtra("itemsselected");

        // Widens each incoming id, so 5 becomes 5L; later removals by row id then match by value.
        for (Integer temp : itemsselected) {
            selectedItems.add(temp.longValue());
        }

        ItemBO itemBO = new ItemBO(this);
        List<Item> entries = itemBO.getAll();

        passad = new PassListAdapter(this, R.layout.activity_item_delete, entries, mpassw, selectedItems);

        list = (ListView) findViewById(R.id.listdelete);
        // If ItemBO returns no entries, the empty placeholder view is shown in place of the list.
        list.setEmptyView(findViewById(R.id.empty_list_view));
        list.setAdapter(passad);

        all_items = (CheckBox) findViewById(R.id.all_items);
        all_items.setOnClickListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                CheckBox cb = (CheckBox) v.findViewById(R.id.item_ID);
                // Flips the row checkbox and mirrors the change in selectedItems by row id.
                // Unchecking any row also unchecks select-all, because the selection is no longer
                // complete.
                if (!cb.isChecked()) {
                    cb.setChecked(true);
                    selectedItems.add(list.getItemIdAtPosition(position));
                }
                else {
                    cb.setChecked(false);
                    all_items.setChecked(false);
                    // getItemIdAtPosition returns a long, which boxes to Long, so this resolves to
                    // remove(Object) and removes that id value rather than an index.
                    selectedItems.remove(list.getItemIdAtPosition(position));
                }
            }
        });

        ImageButton button_ok = (ImageButton) findViewById(R.id.item_delete_buttonOk);
        ImageButton button_cancel = (ImageButton) findViewById(R.id.item_delete_buttonCancel);
        button_ok.setOnClickListener(this);
        button_cancel.setOnClickListener(this);

        // The saved "themes_color" preference picks both button backgrounds, with blue as the
        // default. A value that matches no case leaves the layout's own backgrounds.
        Integer color_selector = PreferenceManager.getDefaultSharedPreferences(this).getInt("themes_color", Data.COLOR_BLUE);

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

    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.all_items:
                // Unchecking select-all empties the selection, and checking it adds every item id.
                // invalidateViews then redraws the visible rows after selectedItems has changed.
                if (!this.all_items.isChecked())
                    this.selectedItems.clear();
                else
                    setAllItems();
                list.invalidateViews();
                break;
            case R.id.item_delete_buttonOk:
                // Narrows each Long id back to Integer, so the result extra carries the same
                // element type the caller sent in.
                Iterator<Long> it = selectedItems.iterator();
                itemsselected.clear();
                while (it.hasNext()) {
                    Long temp = it.next();
                    itemsselected.add(temp.intValue());
                }

                intent = new Intent();
                intent.putExtra("resultado", itemsselected);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.item_delete_buttonCancel:
                // Cancel finishes without setResult, so the caller receives RESULT_CANCELED and no
                // "resultado" extra.
                finish();
                break;
        }
    }

    /**
     * Reloads every item from ItemBO and appends each id that CheckData.containsObject does not
     * already find in selectedItems, so no id is added twice. For example, a selection of [3] with
     * items 1, 2 and 3 becomes [3, 1, 2].
     */
    private void setAllItems() {
        ItemBO itemBO = new ItemBO(this);
        List<Item> allitems = itemBO.getAll();
        for (Iterator<Item> i = allitems.iterator(); i.hasNext(); ) {
            long item = i.next().getId();
            if (!CheckData.containsObject(this.selectedItems, item))
                this.selectedItems.add(item);
        }
    }
}
