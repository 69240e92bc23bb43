/*
 * Binds a list of Item objects to rows that show a category icon, the account name and, depending
 * on preferences, the user and the password, with an optional checkbox per row. Each Item is
 * passed through encryptDecrypt with mpassw before its fields are read. The icon comes from
 * looking up the item's category through a new CategoryBO for each row. The layout and the row
 * background depend on whether selectedItems was given. getView reads the theme, colour and
 * field-visibility preferences again on every call.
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

import com.alsatro.ralvatec.model.BO.CategoryBO;
import com.alsatro.ralvatec.model.VO.Item;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.ralvatec.R;

import java.util.ArrayList;
import java.util.List;

public class PassListAdapter extends ArrayAdapter {
	
	private Context mContext;
	private List<Item> entries;
	/**
	 * Key passed to encryptDecrypt on each item as its row is drawn.
	 */
	private String mpassw;
	/**
	 * Ids of ticked rows; when it is non-null, rows use the delete_list_view layout with an
	 * item_ID checkbox.
	 */
	private ArrayList<Long> selectedItems = null;
	/**
	 * A resolved colour value, not a resource id; it is overwritten from the theme at the start of
	 * each getView.
	 */
	private Integer default_color = 0;

	/**
	 * View Holder
	 */
	private static class ViewHolder {
        public TextView account;
        public TextView user;
        public TextView pass;
        public ImageView icon;
    }
	
	/**
	 * Constructor
	 * @param cont The current context.
	 * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating views.
	 */
	public PassListAdapter(Context cont, int textViewResourceId, List<Item> entries, String mpassw) {
        // No objects reach ArrayAdapter, so the count and ids come from entries through the
        // overrides below.
        super(cont, textViewResourceId);
        this.mContext = cont;
        this.entries = entries;
        this.mpassw = mpassw;
	}
	
	/**
	 * Constructor
	 * @param context The current context.
	 * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating views.
	 * @param selectedItems
	 */
	public PassListAdapter(Context context, int textViewResourceId, List<Item> entries, String mpassw, ArrayList<Long> selectedItems) {
        super(context, textViewResourceId);
        this.mContext = context;
        this.entries = entries;
        this.mpassw = mpassw;
        this.selectedItems = selectedItems;
	}

	/**
	 * Return the size of the entries
	 */
	@Override
	public int getCount() {
		return entries.size();
	}

	/**
	 * Return the ID of the item in the position given
	 */
	@Override
	public long getItemId(int position) {
		// Unlike CategoryListAdapter, this does not call super and returns the item's id for any
		// position in range.
		Item item =  entries.get(position);
		return item.getId();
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
		Integer theme = prefs.getInt("themes", Data.THEME_LIGHT);
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
		// By default the user name is shown and the password is hidden; the user can change both
		// in preferences.
		Boolean field_luser = prefs.getBoolean("lfield_user", true);
		Boolean field_lpassw = prefs.getBoolean("lfield_passw", false);
        
        // Based in the theme
        switch (theme) {
        	case Data.THEME_DARK:
        		default_color = mContext.getResources().getColor(R.color.dark_text);
        		break;
        	default: // light
        		default_color = mContext.getResources().getColor(R.color.light_text);
        }
        
        // If current view is null
        if (v == null) {

            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            //If the are items selected, use the view selectable checkboxes
            if (selectedItems == null) {
            	v = vi.inflate(R.layout.item_list_view, parent, false);
            }
            else {
            	v = vi.inflate(R.layout.delete_list_view, parent, false);
            }
    
            holder = new ViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.item_icon);
            holder.account = (TextView) v.findViewById(R.id.item_acount);
            holder.user = (TextView) v.findViewById(R.id.item_name);
            holder.pass = (TextView) v.findViewById(R.id.item_pass);
            
            v.setTag(holder);

        } 
        else {
            holder = (ViewHolder) v.getTag();
        }
        
        Item item =  entries.get(position);
        // The call works on the object in entries and must come before the account, user and
        // password are read.
        item.encryptDecrypt(mpassw);
        
        try {
        	// A new CategoryBO is made for every row drawn; getImage maps the item's category to
        	// the icon name used for both the drawable and the account colour.
        	CategoryBO categoryBO = new CategoryBO(mContext);
        	String iconclear = categoryBO.getImage(item.getCategory()); 
        	
        	holder.icon.setImageDrawable(CheckData.getIconDrawable(mContext, iconclear));
        	// Transparent background
        	holder.icon.setBackgroundColor(0);
        	
            holder.account.setText(item.getAccount());
            holder.account.setTextColor(mContext.getResources().getColor(CheckData.getIconColor(mContext, iconclear)));
            holder.account.setBackgroundColor(0);
            
            // Visibility is set both ways because a recycled row may still hide or show the field
            // from an earlier draw.
            if (!field_luser) {
             	holder.user.setVisibility(View.GONE);
            }
            else {
            	holder.user.setVisibility(View.VISIBLE);
                holder.user.setText(item.getUser());
                holder.user.setTextColor(default_color);
                holder.user.setBackgroundColor(0);
            }
    
            if (!field_lpassw) {
            	holder.pass.setVisibility(View.GONE);
            }
            else {
            	holder.pass.setVisibility(View.VISIBLE);
                holder.pass.setText(item.getPass());
                holder.pass.setTextColor(default_color);
                holder.pass.setBackgroundColor(0);
            }
        } 
        catch (Exception e) {
        	e.printStackTrace();
        }
        
        //Set The checkboxes (Only the selected)
        if (selectedItems != null) {
            if (CheckData.containsObject(selectedItems, (long) item.getId())) {
            	((CheckBox)v.findViewById(R.id.item_ID)).setChecked(true);
            } 
            else {
            	((CheckBox)v.findViewById(R.id.item_ID)).setChecked(false);
            }
        }

        //Set color for the rows depending the theme
        if (selectedItems == null)  {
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
