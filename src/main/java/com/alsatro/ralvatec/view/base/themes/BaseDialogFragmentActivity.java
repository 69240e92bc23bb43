package com.alsatro.ralvatec.view.base.themes;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.BaseFragmentActivity;
import com.ralvatec.R;

public class BaseDialogFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
        //primero recogeremos el valor de nuestra variable de temas da color si es 0 es un 
        //tema para colores claros y si es 1 es para colores oscuros.
        Integer theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("themes", Data.THEME_LIGHT);
        // Only 1 selects the dark dialog style. Every other value, including the default 0, uses
        // the light one.
        switch (theme){
            case Data.THEME_DARK:
            	super.setTheme(R.style.Dark_DialogTheme);
            break;
            default:
            	super.setTheme(R.style.Light_DialogTheme);
            break;
        }
        // Requested before super.onCreate, because window features must be set before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Una vez ya hemos establecido el tema nos dedicamos ya a cerrar el resto de la clase.
        super.onCreate(savedInstanceState);
    }

}
