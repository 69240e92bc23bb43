/*
 * Shows an array of strings as list rows, one TextView per row, with a row background picked from
 * the theme and colour preferences. The constructor copies the strings into its own list, and
 * getView reads rows from that copy. getView recycles rows through a ViewHolder stored as the
 * view's tag and reads the preferences again on every call.
 */
package com.alsatro.ralvatec.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alsatro.ralvatec.view.Data;
import com.ralvatec.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomArrayAdapter extends ArrayAdapter<String> {
	
	private Activity mContext;
	private ArrayList<String> entries;
	private int textviewResource;

	/**
	 * View Holder
	 */
	public static class ViewHolder {
		public TextView item1;
    }
	
	/**
	 * Constructor
	 * @param a The current activity.
	 * @param textViewResourceId The resource ID for a layout file containing a TextView to use when instantiating views.
	 */
	public CustomArrayAdapter(Activity a, int textViewResourceId, String[] entries) {
		super(a, textViewResourceId, entries);
        // The copy is built once, so getView shows the strings as they were at construction.
        this.entries = new ArrayList<String>(Arrays.asList(entries));
		mContext = a;
		textviewResource = textViewResourceId;
	}

	/**
	 * View for the List View
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Get the preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		Integer theme = prefs.getInt("themes", Data.THEME_LIGHT);
		Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
        
        // If current view is null
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout's root layout params are not resolved against the
            // parent list.
            view = vi.inflate(textviewResource, null);
            holder = new ViewHolder();
            // The layout given as textViewResourceId must contain a TextView with the id text1, or
            // item1 is null and setText fails.
            holder.item1 = (TextView) view.findViewById(R.id.text1);
            view.setTag(holder);
        } 
        else {
            holder = (ViewHolder) view.getTag();
        }
        
        String custom =  entries.get(position);
        
		 // A null entry leaves the text unchanged, so a recycled row keeps the previous row's
		 // text.
		 if (custom != null ) {
			holder.item1.setText(custom);
		 }
        
        //Set color for the rows
		switch (theme) {
    	case Data.THEME_DARK:
	        switch (color_selector) {
	        case Data.COLOR_BLUE:
	        	view.setBackgroundResource(R.drawable.listview_background_blue_dark); 
	        	break;
	        case Data.COLOR_GREEN:
	        	view.setBackgroundResource(R.drawable.listview_background_green_dark); 
	        	break;
	        case Data.COLOR_ORANGE:
	        	view.setBackgroundResource(R.drawable.listview_background_orange_dark); 
	        	break;
	        case Data.COLOR_PURPLE:
	        	view.setBackgroundResource(R.drawable.listview_background_purple_dark); 
	        	break;
	        case Data.COLOR_RED:
	        	view.setBackgroundResource(R.drawable.listview_background_red_dark); 
	        	break;
	        } 
	        break;
    	default:
 	        switch (color_selector) {
 	        case Data.COLOR_BLUE:
 	        	view.setBackgroundResource(R.drawable.listview_background_blue_light); 
 	        	break;
 	        case Data.COLOR_GREEN:
 	        	view.setBackgroundResource(R.drawable.listview_background_green_light); 
 	        	break;
 	        case Data.COLOR_ORANGE:
 	        	view.setBackgroundResource(R.drawable.listview_background_orange_light); 
 	        	break;
 	        case Data.COLOR_PURPLE:
 	        	view.setBackgroundResource(R.drawable.listview_background_purple_light); 
 	        	break;
 	        case Data.COLOR_RED:
 	        	view.setBackgroundResource(R.drawable.listview_background_red_light); 
 	        	break;
 	        }
 	        break;
		}
        
		return view;
       
    }
}
