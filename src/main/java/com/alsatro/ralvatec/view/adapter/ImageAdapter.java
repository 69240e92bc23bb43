/*
 * Fills a grid with the fixed set of icon drawables in mThumbIds and marks one cell, chosen by
 * position, as selected. getView reads the theme and colour preferences on each call and picks a
 * colour for the selected cell and a drawable for the other cells. It then draws the icon through
 * CheckData.getIconDrawable, using the colour set by setColor. setItem and setColor only change
 * fields, which take effect the next time cells are drawn. getItem and getItemId carry no data, so
 * callers map a position to an icon through getColorDraw.
 */
package com.alsatro.ralvatec.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.ralvatec.R;

public class ImageAdapter extends BaseAdapter 
{	
	/**
	 * Grid position of the highlighted cell, not an icon id; it is compared directly with
	 * getView's position.
	 */
	private long selecteditem;
	/**
	 * Passed to CheckData.getIconDrawable for every cell; it stays COLOR_BLUE until setColor is called.
	 */
	private Integer color = Data.COLOR_BLUE;
	
    public ImageAdapter(Context c, long selecteditem) {
        mContext = c;
        this.selecteditem = selecteditem;
    }

    /**
     * One cell per entry in mThumbIds, which has 40 entries.
     */
    public int getCount() {
        return mThumbIds.length;
    }

    /**
     * No item object is exposed; the icon for a position is getColorDraw()[position].
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every position reports id 0, so ids cannot tell cells apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // These defaults stay in use only when color_selector matches no case below;
        // grid_background_blue is never chosen by any of the cases.
        Integer color_focused = R.color.light_blue;
        Integer color_selectordr = R.drawable.grid_background_blue;
        
        // Get the preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext); 
    	Integer theme = prefs.getInt("themes", Data.THEME_LIGHT);
    	Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
        
        //Set color for the text and backgrounds
    	switch (theme) {
    	case Data.THEME_DARK:
	        switch (color_selector) {
	        case Data.COLOR_BLUE:
	        	color_focused = R.color.dark_blue;
	        	color_selectordr = R.drawable.listview_background_blue_dark;
	        	break;
	        case Data.COLOR_GREEN:
	        	color_focused = R.color.dark_green;
	        	color_selectordr = R.drawable.listview_background_green_dark;
	        	break;
	        case Data.COLOR_ORANGE:
	        	color_focused = R.color.dark_orange;
	        	color_selectordr = R.drawable.listview_background_orange_dark;
	        	break;
	        case Data.COLOR_PURPLE:
	        	color_focused = R.color.dark_purple;
	        	color_selectordr = R.drawable.listview_background_purple_dark;
	        	break;
	        case Data.COLOR_RED:
	        	color_focused = R.color.dark_red;
	        	color_selectordr = R.drawable.listview_background_red_dark;
	        	break;
	        }
	        break;
    	default:
 	        switch (color_selector) {
	 	        case Data.COLOR_BLUE:
	 	        	color_focused = R.color.light_blue;
		        	color_selectordr = R.drawable.listview_background_blue_light;
	 	        	break;
	 	        case Data.COLOR_GREEN:
	 	        	color_focused = R.color.light_green;
		        	color_selectordr = R.drawable.listview_background_green_light;
	 	        	break;
	 	        case Data.COLOR_ORANGE:
	 	        	color_focused = R.color.light_orange;
		        	color_selectordr = R.drawable.listview_background_orange_light;
	 	        	break;
	 	        case Data.COLOR_PURPLE:
	 	        	color_focused = R.color.light_purple;
		        	color_selectordr = R.drawable.listview_background_purple_light;
	 	        	break;
	 	        case Data.COLOR_RED:
	 	        	color_focused = R.color.light_red;
		        	color_selectordr = R.drawable.listview_background_red_light;
	 	        	break;
 	        }
 	        break;
    	}   
        
        // Only new cells get 8 px padding; both branches set the background again, because the
        // selected position can change between draws.
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setPadding(8, 8, 8, 8);
            
            if (selecteditem == position) {
            	imageView.setBackgroundResource(color_focused); 
            }
            else {
            	imageView.setBackgroundResource(color_selectordr); 
            }
        } 
        else {
            imageView = (ImageView) convertView;

            if (selecteditem == position) {
            	imageView.setBackgroundResource(color_focused); 
            }
            else {
            	imageView.setBackgroundResource(color_selectordr); 
            }
        }
        // The drawable is built from the adapter's colour field and the resource id at this
        // position, so setColor recolours every icon on the next draw.
        imageView.setImageDrawable(CheckData.getIconDrawable(mContext, color, mThumbIds[position]));
       
        return imageView;
    }
    
    /**
	 * Set Item
	 * @param id
	 */
	public void setItem(Integer id) {
		// The Integer is unboxed into a long, so passing null throws a NullPointerException.
		selecteditem  = id;
	}
	
	/**
	 * Set color picture
	 * @param col
	 */
	public void setColor(Integer col) {
		color  = col;
	}
	
	/**
	 * Returns the array itself; its index order matches grid positions, so callers can map a
	 * clicked position to a drawable id.
	 */
	public Integer[] getColorDraw() {
		return mThumbIds;
	}
	
    /**
     * Used for preferences, resources and creating new ImageViews.
     */
    private Context mContext;
    
    // references to our images
    private Integer[] mThumbIds = {
            R.drawable.ci_air, R.drawable.ci_alchemy,
            R.drawable.ci_androidin, R.drawable.ci_beer,
            R.drawable.ci_bomb, R.drawable.ci_book,
            R.drawable.ci_bus, R.drawable.ci_calendar,
            R.drawable.ci_cloud, R.drawable.ci_diamond,	
            R.drawable.ci_dino, R.drawable.ci_disk,	
            R.drawable.ci_football, R.drawable.ci_gallery,
            R.drawable.ci_game, R.drawable.ci_heart,
            R.drawable.ci_key, R.drawable.ci_location,
            R.drawable.ci_lock, R.drawable.ci_lucky, 
            R.drawable.ci_mail, R.drawable.ci_market,	
            R.drawable.ci_medicine, R.drawable.ci_messages,
            R.drawable.ci_mobile, R.drawable.ci_music,		
            R.drawable.ci_office, R.drawable.ci_people,	
            R.drawable.ci_pig, R.drawable.ci_pushpin,			
            R.drawable.ci_ring, R.drawable.ci_skull,	
            R.drawable.ci_spaceinvader, R.drawable.ci_star,		
            R.drawable.ci_sun, R.drawable.ci_tv,
            R.drawable.ci_twitter,R.drawable.ci_video,	
            R.drawable.ci_whale, R.drawable.ci_world,				
    };
}
