/*
 * Shows a single-choice list of categories with a leading "none" row and returns the chosen
 * category id to the calling activity. onCreate reads the current id from the "category_id" extra
 * and builds a CategoryListAdapter over every category from CategoryBO. It also adds a header row
 * that stands for id 0 and starts checked when that id is 0. onItemClick keeps categoryID, the
 * header checkbox and the adapter's chosen item in step. The OK button returns categoryID under
 * "category_id" with RESULT_OK, and Cancel finishes without a result.
 */
package com.alsatro.ralvatec.view.selector;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.adapter.CategoryListAdapter;
import com.alsatro.ralvatec.view.base.themes.BaseDialogFragmentActivity;
import com.ralvatec.R;

import java.util.List;

public class ItemCategorySelector extends BaseDialogFragmentActivity  implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Current choice; 0 means no category and is also the value used when the extra is missing.
     */
    private long categoryID = 0;
    private String mpassw;

    private ListView list;
    private CategoryListAdapter passad;
    /**
     * The "none" row is not drawn by passad, so its checkbox is set and cleared by hand in
     * onCreate and onItemClick.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CheckData.initLayout(this, R.string.title_activity_item_category_selector, R.layout.activity_item_category_selector);

        Intent i = getIntent();
        mpassw = i.getStringExtra("passw");
        categoryID = i.getLongExtra("category_id", 0);

        CategoryBO categoryBO = new CategoryBO(this);
        List<Category> entries = categoryBO.getAll();

        passad = new CategoryListAdapter(this, R.layout.activity_item_category_selector, entries, mpassw, categoryID);

        list = (ListView) findViewById(R.id.listdelete);
        list.setEmptyView(findViewById(R.id.empty_list_view));

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent from the same row layout the categories use, so the "none" entry
        // looks like a category row.
        headerView = inflater.inflate(R.layout.category_delete_list_view, null);

        CategoryBO catm = new CategoryBO(this);
        ((TextView) headerView.findViewById(R.id.category_name)).setText(R.string.none);

        ImageView icon = (ImageView) headerView.findViewById(R.id.category_icon);
        icon.setImageDrawable(catm.getDefaultIcon());


        // The header's data object is the Integer 0 and the row is selectable; onItemClick reads
        // that 0 back as the chosen id. It is added before setAdapter, which older Android
        // releases require for header views.
        list.addHeaderView(headerView, 0, true);


        // When no category is chosen yet, the "none" row starts out checked.
        if (categoryID == 0) {
            CheckBox cb = (CheckBox) headerView.findViewById(R.id.category_ID);
            cb.setChecked(true);
        }

        list.setAdapter(passad);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(this);

        ImageButton ok_button = (ImageButton) findViewById(R.id.category_delete_buttonOk);
        ImageButton cancel_button = (ImageButton) findViewById(R.id.category_delete_buttonCancel);
        ok_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);

        switch (color_selector) {
            case Data.COLOR_BLUE:
                ok_button.setBackgroundResource(R.drawable.button_background_blue);
                cancel_button.setBackgroundResource(R.drawable.button_background_blue);
                break;
            case Data.COLOR_GREEN:
                ok_button.setBackgroundResource(R.drawable.button_background_green);
                cancel_button.setBackgroundResource(R.drawable.button_background_green);
                break;
            case Data.COLOR_ORANGE:
                ok_button.setBackgroundResource(R.drawable.button_background_orange);
                cancel_button.setBackgroundResource(R.drawable.button_background_orange);
                break;
            case Data.COLOR_PURPLE:
                ok_button.setBackgroundResource(R.drawable.button_background_purple);
                cancel_button.setBackgroundResource(R.drawable.button_background_purple);
                break;
            case Data.COLOR_RED:
                ok_button.setBackgroundResource(R.drawable.button_background_red);
                cancel_button.setBackgroundResource(R.drawable.button_background_red);
                break;
        }
    }

    public void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.category_delete_buttonOk:
                intent = new Intent();
                // Returns the last tapped id, or the starting id if nothing was tapped.
                intent.putExtra("category_id", categoryID);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.category_delete_buttonCancel:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ListView wraps the adapter in a header-aware adapter, which reports -1 as the id of a
        // header row, so a negative id marks the "none" row. For a category row, the row id is
        // taken as the category id.
        categoryID = (int) id;

        if (categoryID < 0) {
            // the header row: its data object holds the category id
            categoryID = (Integer) parent.getAdapter().getItem(position);
            CheckBox cb = (CheckBox) headerView.findViewById(R.id.category_ID);
            cb.setChecked(true);
        }
        else {
            CheckBox cb = (CheckBox) headerView.findViewById(R.id.category_ID);
            cb.setChecked(false);
        }
        // Hands the chosen id to the adapter and redraws the rows so their checkboxes can follow
        // it. For example, tapping the header sets categoryID to 0 and passes 0 here.
        this.passad.setItem(categoryID);
        list.invalidateViews();

    }
}
