/*
 * Shows one tutorial page. onCreateView reads the OPTION_VIEW argument and inflates the matching
 * layout; 0 or an unknown code gives the home layout. Only the home page does more: in onResume it
 * finds its button, colors it from the stored theme and color, and closes the host activity when
 * the button is tapped. The view codes are shared with MainInitActivity's adapter, which puts them
 * in the arguments.
 */
package com.alsatro.ralvatec.view.utils.startup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alsatro.ralvatec.view.Data;
import com.ralvatec.R;

public class TutoFragment extends Fragment implements View.OnClickListener{
	public static final String OPTION_VIEW = "option_view";

	/**
	 * These codes equal the pager positions. The switch in onCreateView uses literal numbers, so
	 * renumbering these constants also requires changing that switch.
	 */
	public static final Integer HOME_VIEW=0;
	public static final Integer PASSW_INI_VIEW=1;
	public static final Integer PASSW_MANAGE_VIEW=2;
	public static final Integer PASSW_MANAGE_VIEW2=3;
	public static final Integer PASSW_MANAGE_VIEW3=4;
	public static final Integer SEARCH_VIEW=5;
	public static final Integer CATEGORY_INI_VIEW=6;
	public static final Integer CATEGORY_MANAGE_VIEW=7;
	public static final Integer CATEGORY_MANAGE_VIEW2=8;
	public static final Integer CATEGORY_MANAGE_VIEW3=9;
	public static final Integer SETTINGS_VIEW=10;
	
	/**
	 * Set in onCreateView, which runs before onResume reads it to decide whether this is the home
	 * page.
	 */
	private Integer option_view=0;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The fragment must be created with arguments, as the adapter does. A missing key gives 0,
    	// which means the home page.
    	option_view=getArguments().getInt(OPTION_VIEW, 0);
    	
    	View view;
    	//Seleccionar vista a mostrar según el parametro option_view
        switch (option_view) {
	        case 1:
	            view=inflater.inflate(R.layout.ini_passw, container, false);
	            break;
	        case 2:
	            view=inflater.inflate(R.layout.ini_passwmanage, container, false);
	            break;
	        case 3:
	            view=inflater.inflate(R.layout.ini_passwmanage2, container, false);
	            break;
	        case 4:
	            view=inflater.inflate(R.layout.ini_passwmanage3, container, false);
	            break;
	        case 5:
	            view=inflater.inflate(R.layout.ini_search, container, false);
	            break;
	        case 6:
	            view=inflater.inflate(R.layout.ini_category, container, false);
	            break;
	        case 7:
	            view=inflater.inflate(R.layout.ini_categorymanage, container, false);
	            break;
	        case 8:
	            view=inflater.inflate(R.layout.ini_categorymanage2, container, false);
	            break;
	        case 9:
	            view=inflater.inflate(R.layout.ini_categorymanage3, container, false);
	            break;
	        case 10:
	            view=inflater.inflate(R.layout.ini_settings, container, false);
	            break;
	        default:
	            view=inflater.inflate(R.layout.ini_home, container, false);
	            break;
        }
        return view;
    }

	@Override
	public void onResume(){
		super.onResume();
		
		if (this.option_view==0){
			// The button is looked up in the activity's whole view hierarchy rather than in this
			// fragment's own view.
			Button button_ok = (Button) getActivity().findViewById(R.id.ini_home_button);
			button_ok.setOnClickListener(this);

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			Integer theme=pref.getInt("themes", Data.THEME_LIGHT);
			Integer color_selector=pref.getInt("themes_color", Data.COLOR_BLUE);
			// THEME_DARK selects the _dark backgrounds. Any other theme value, including the
			// default THEME_LIGHT, selects the _light ones. A color with no matching case keeps
			// the layout's background.
			switch(theme){
				case Data.THEME_DARK:
					switch(color_selector){
						case Data.COLOR_BLUE: //Blue.
							button_ok.setBackgroundResource(R.drawable.button_background_blue_dark);
							break;
						case Data.COLOR_GREEN: //Green.
							button_ok.setBackgroundResource(R.drawable.button_background_green_dark);
							break;
						case Data.COLOR_ORANGE: //Orange.
							button_ok.setBackgroundResource(R.drawable.button_background_orange_dark);
							break;
						case Data.COLOR_PURPLE: //Purple.
							button_ok.setBackgroundResource(R.drawable.button_background_purple_dark);
							break;
						case Data.COLOR_RED: //Red.
							button_ok.setBackgroundResource(R.drawable.button_background_red_dark);
							break;
					}
					break;
				default:
					switch(color_selector){
						case Data.COLOR_BLUE: //Blue.
							button_ok.setBackgroundResource(R.drawable.button_background_blue_light);
							break;
						case Data.COLOR_GREEN: //Green.
							button_ok.setBackgroundResource(R.drawable.button_background_green_light);
							break;
						case Data.COLOR_ORANGE: //Orange.
							button_ok.setBackgroundResource(R.drawable.button_background_orange_light);
							break;
						case Data.COLOR_PURPLE: //Purple.
							button_ok.setBackgroundResource(R.drawable.button_background_purple_light);
							break;
						case Data.COLOR_RED: //Red.
							button_ok.setBackgroundResource(R.drawable.button_background_red_light);
							break;
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
			switch(v.getId()) {
			case R.id.ini_home_button: {
					// Finishing the host activity ends the whole tutorial, not just this page.
					getActivity().finish();
				break;
			}
		}
	}
    
    
}
