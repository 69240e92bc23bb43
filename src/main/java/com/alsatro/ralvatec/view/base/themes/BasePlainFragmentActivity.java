/*
 * Applies the Dark or Light style chosen by the "themes" preference. It does so before onCreate,
 * before onResume and before onResumeFragments, and the preference is read fresh each time.
 * Lifecycle handling comes from BaseFragmentActivity.
 */
package com.alsatro.ralvatec.view.base.themes;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.BaseFragmentActivity;
import com.ralvatec.R;

public class BasePlainFragmentActivity extends BaseFragmentActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        //primero recogeremos el valor de nuestra variable de temas da color si es 0 es un 
        //tema para colores claros y si es 1 es para colores oscuros.
        Integer theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("themes", Data.THEME_LIGHT);
        // Any value other than THEME_DARK falls to Light, and so does a missing key, which yields
        // THEME_LIGHT.
        switch (theme){
            case Data.THEME_DARK:
            	super.setTheme(R.style.Dark);
            break;
            default:
            	super.setTheme(R.style.Light);
            break;
        }
        // setTheme runs before super.onCreate, so the style is in place before any content view is
        // inflated.
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume(){
        Integer theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("themes", Data.THEME_LIGHT);
        // The same switch as in onCreate runs again, with nothing cached between calls.
        switch (theme){
            case Data.THEME_DARK:
            	super.setTheme(R.style.Dark);
            break;
            default:
            	super.setTheme(R.style.Light);
            break;
        }
        super.onResume();
    }
    
    @Override
    public void onResumeFragments(){
        // This runs once more before fragments resume, using the same preference and default.
        Integer theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("themes", Data.THEME_LIGHT);
        switch (theme){
            case Data.THEME_DARK:
            	super.setTheme(R.style.Dark);
            break;
            default:
            	super.setTheme(R.style.Light);
            break;
        }
        super.onResumeFragments();
    }

}
