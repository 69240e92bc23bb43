/*
 * Binds a list of Category objects to list rows, showing each category's icon and name coloured
 * from the icon, plus an optional checkbox. The adapter works in one of three modes, fixed by
 * which constructor is used or changed later through setItem: a plain list, a multi-select list
 * ticked from selectedItems, or a single-select list ticked where the row's id equals categoryID.
 * getView reads the theme and colour preferences on every call. Each entry is passed through
 * encryptDecrypt with mpassw before its icon and name are read. getCount and getItemId read from
 * the entries list rather than from ArrayAdapter's own array.
 */
package com.alsatro.ralvatec.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatro.ralvatec.model.VO.Category;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.ralvatec.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends ArrayAdapter {
	
	private Context mContext;
	private List<Category> entries;
	/**
	 * Key handed to encryptDecrypt for every category as its row is drawn.
	 */
	private String mpassw;
	/**
	 * Ids whose checkboxes are ticked; null means the adapter is not in multi-select mode.
	 */
	private ArrayList<Long> selectedItems = null;
	/**
	 * -1 means no single selection; any other value makes new rows use the checkbox layout and
	 * ticks only the row whose category id equals it.
	 */
	private long categoryID = -1;

	/**
	 * View Holder
	 */
	private static class ViewHolder {
        public TextView name;
        public ImageView icon;
    }
	
	/**
	 * Constructor
	 * @param context The current context.
	 * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating views.
	 */
	public CategoryListAdapter(Context context, int textViewResourceId, List<Category> entries, String mpassw) {
        // No objects are given to ArrayAdapter, so its internal array stays empty; row count and
        // ids come from entries through the overrides below.
        super(context, textViewResourceId);
        this.mContext = context;
        this.entries = entries;
        this.mpassw = mpassw;
	}
	
	/**
	 * Constructor
	 * @param context The current context.
	 * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating views.
	 */
	public CategoryListAdapter(Context context, int textViewResourceId, List<Category> entries, String mpassw, Long categoryID) {
        super(context, textViewResourceId);
        this.mContext = context;
        this.entries = entries;
        this.mpassw = mpassw;
        this.categoryID = categoryID;
	}
	
	/**
	 * Constructor
	 * @param context The current context.
	 * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating views.
	 * @param selectedItems
	 */
	public CategoryListAdapter(Context context, int textViewResourceId, List<Category> entries, String mpassw, ArrayList<Long> selectedItems) {
        super(context, textViewResourceId);
        this.mContext = context;
        this.entries = entries;
        this.mpassw = mpassw;
        this.selectedItems = selectedItems;
	}
	
	/**
	 * Set Item
	 * @param category_list Category ID
	 */
	public void setItem(long category_list) {
		// The new value is read on the next getView; the layout is only chosen when a row is first
		// inflated, so rows already created keep the layout they had.
		this.categoryID  = category_list;
	}

	/**
	 * Return the size of the entries
	 */
	@Override
	public int getCount() {
		return entries.size();
	}

	/**
	 * Return the ID of the category in the position given
	 */
	@Override
	public long getItemId(int position) {
		// ArrayAdapter.getItemId returns the position itself, so every non-negative position is
		// swapped for the category's id; for example position 2 returns entries.get(2).getId().
		long result = super.getItemId(position);
		if (result >= 0) {
			Category category = entries.get(position);
			result = category.getId();
		}
		return result;
	}
	
	/**
	 * View for the List View
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // Get the preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Read on each call so a changed theme or colour shows the next time rows are drawn;
		// missing keys fall back to light theme and blue.
		Integer theme = prefs.getInt("themes", Data.THEME_LIGHT);
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
        
        // If current view is null
        if (v == null) {

            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            //If the are items selected, use the view selectable checkboxes
            if (selectedItems == null && categoryID == -1) {
            	v = vi.inflate(R.layout.category_list_view, parent, false);
            }
            else {
            	v = vi.inflate(R.layout.category_delete_list_view, parent, false);
            }
    
            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.category_name);
            holder.icon = (ImageView) v.findViewById(R.id.category_icon);
            
            // The holder is stored on the row so a recycled row skips the findViewById lookups.
            v.setTag(holder);

        } 
        else {
            holder = (ViewHolder) v.getTag();
        }
        
        Category category =  entries.get(position);
        // The call works on the object held in entries, not on a copy, and must come before
        // getIcon and getName are read.
        category.encryptDecrypt(mpassw);
        
        // If the icon or colour lookup throws, the trace is printed and the row is still returned
        // with its checkbox and background set.
        try {
        	
        	holder.icon.setImageDrawable(CheckData.getIconDrawable(mContext, category.getIcon()));
        	// Transparent background
        	holder.icon.setBackgroundColor(0);
        	
            holder.name.setText(category.getName());
            holder.name.setTextColor(mContext.getResources().getColor(CheckData.getIconColor(mContext, category.getIcon())));
            holder.name.setBackgroundColor(0);
            
        } 
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        //Set The checkboxes (Only the selected)
        if (selectedItems != null) {
            if (CheckData.containsObject(selectedItems, (long) category.getId())) {
            	((CheckBox)v.findViewById(R.id.category_ID)).setChecked(true);
            } 
            else {
            	((CheckBox)v.findViewById(R.id.category_ID)).setChecked(false);
            }
        }
        
        // This block runs after the multi-select block, so if both modes are active, the single
        // categoryID decides the tick.
        if (categoryID != -1) {	
            if (categoryID == category.getId()) {
            	((CheckBox)v.findViewById(R.id.category_ID)).setChecked(true);
            } 
            else {
            	((CheckBox)v.findViewById(R.id.category_ID)).setChecked(false);
            }
        } 

        //Set color for the rows: by color if no Checkbox is active, otherwise by theme and color
        if (selectedItems == null && categoryID == -1)  {
	        switch (color_selector) {
	        case Data.COLOR_BLUE:
	        	v.setBackgroundResource(R.drawable.listview_background_blue); 
	        	break;
	        case Data.COLOR_GREEN:
	        	v.setBackgroundResource(R.drawable.listview_background_green); 
	        	break;
	        case Data.COLOR_ORANGE:
	        	v.setBackgroundResource(R.drawable.listview_background_orange); 
	        	break;
	        case Data.COLOR_PURPLE:
	        	v.setBackgroundResource(R.drawable.listview_background_purple); 
	        	break;
	        case Data.COLOR_RED:
	        	v.setBackgroundResource(R.drawable.listview_background_red); 
	        	break;
	        }
        }
        else {
        	// Based in the theme
        	switch (theme) {
            	case Data.THEME_DARK:
        	        switch (color_selector) {
        	        case Data.COLOR_BLUE:
        	        	v.setBackgroundResource(R.drawable.listview_background_blue_dark); 
        	        	break;
        	        case Data.COLOR_GREEN:
        	        	v.setBackgroundResource(R.drawable.listview_background_green_dark); 
        	        	break;
        	        case Data.COLOR_ORANGE:
        	        	v.setBackgroundResource(R.drawable.listview_background_orange_dark); 
        	        	break;
        	        case Data.COLOR_PURPLE:
        	        	v.setBackgroundResource(R.drawable.listview_background_purple_dark); 
        	        	break;
        	        case Data.COLOR_RED:
        	        	v.setBackgroundResource(R.drawable.listview_background_red_dark); 
        	        	break;
        	        } 
        	        break;
            	default:
         	        switch (color_selector) {
         	        case Data.COLOR_BLUE:
         	        	v.setBackgroundResource(R.drawable.listview_background_blue_light); 
         	        	break;
         	        case Data.COLOR_GREEN:
         	        	v.setBackgroundResource(R.drawable.listview_background_green_light); 
         	        	break;
         	        case Data.COLOR_ORANGE:
         	        	v.setBackgroundResource(R.drawable.listview_background_orange_light); 
         	        	break;
         	        case Data.COLOR_PURPLE:
         	        	v.setBackgroundResource(R.drawable.listview_background_purple_light); 
         	        	break;
         	        case Data.COLOR_RED:
         	        	v.setBackgroundResource(R.drawable.listview_background_red_light); 
         	        	break;
         	        }
         	        break;
        	}       	    
        }
        
		return v;
       
    }
}
