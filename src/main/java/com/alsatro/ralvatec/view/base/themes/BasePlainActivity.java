package com.alsatro.ralvatec.view.base.themes;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.BaseActivity;
import com.ralvatec.R;

/**
 * Esta clase nos sirve como plantilla para todas las clases que hereden
 * Activity. Nos quita el problema de que cuando clickamos el boton "volver" y no 
 * como debe ser en el boton puntero nos hace un logout y se desbloque la aplicacion.
 * Y otra ventaja que nos aporta es que dependiendo del estado de la preferencia "themes" nos
 * precargara un tema u otro.
 * Este tiene el titlebar escondido
 */
public class BasePlainActivity extends BaseActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        //primero recogeremos el valor de nuestra variable de temas da color si es 0 es un 
        //tema para colores claros y si es 1 es para colores oscuros.
        Integer theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("themes", Data.THEME_LIGHT);
        // Only 1 selects the dark theme. Any other value, including the default 0, selects the
        // light one.
        switch (theme){
            case Data.THEME_DARK:
            	super.setTheme(R.style.Dark);
            break;
            default:
            	super.setTheme(R.style.Light);
            break;
        }
            
        // The title bar is removed before super.onCreate, since window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Una vez ya hemos establecido el tema nos dedicamos ya a cerrar el resto de la clase.
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public void onResume(){
        Integer theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("themes", Data.THEME_LIGHT);
        // Re-reads the stored theme on every resume and sets it again, using the same rule where 1
        // means dark.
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
}
