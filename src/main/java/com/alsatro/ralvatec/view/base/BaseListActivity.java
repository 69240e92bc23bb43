package com.alsatro.ralvatec.view.base;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alsatro.ralvatec.LoginActivity;
import com.alsatro.ralvatec.view.Data;
import com.ralvatec.R;

/**
 * Esta clase nos sirve como plantilla para todas las clases que hereden
 * ListActivity. Nos quita el problema de que cuando clickamos el boton "volver" y no 
 * como debe ser en el boton puntero nos hace un logout y se desbloque la aplicacion.
 */
public class BaseListActivity extends ListActivity {
	
	protected static final String TAG = BaseFragmentActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        //primero recogeremos el valor de nuestra variable de temas da color si es 0 es un 
        //tema para colores claros y si es 1 es para colores oscuros.
        Integer theme = PreferenceManager.getDefaultSharedPreferences(this).getInt("themes", Data.THEME_LIGHT);
        // Only 1 selects the dark theme. Any other stored value, including the default 0, selects
        // the light one.
        switch (theme){
            case Data.THEME_DARK:
            	super.setTheme(R.style.Dark);
            break;
            default:
            	super.setTheme(R.style.Light);
            break;
        }
        
        // The theme is set before super.onCreate so it applies to the views created afterwards.
        super.onCreate(savedInstanceState);
    }

	@Override
    protected void onStart() {
        Log.d(TAG, "onStart isAppWentToBg " + BaseActivity.isAppWentToBg);
        applicationWillEnterForeground();
        super.onStart();
    }

	private void applicationWillEnterForeground() {
		if (BaseActivity.isAppWentToBg) {
            // Cleared before the preference is read, so one return to the foreground triggers at
            // most one login prompt.
            BaseActivity.isAppWentToBg = false;
            Boolean block;
            //Recogemos el dato de bloqueo
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            block = prefs.getBoolean("block", false);
            if(block){
            	//es que se bloqueo la pantalla por lo que sera necesario hacer el login de nuevo
            	   Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                   // If LoginActivity is already in the task, the activities above it are finished
                   // rather than a new login screen being stacked.
                   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                   startActivity(i);
            }
        }		
	}

	@Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop ");
        applicationdidenterbackground();
    }

	public void applicationdidenterbackground() {
        if(!BaseActivity.isWindowFocused){
            BaseActivity.isAppWentToBg = true;
        }
    }

    @Override
    public void onBackPressed() {
        BaseActivity.isBackPressed=true;
        Log.d(TAG, "onBackPressed "+ BaseActivity.isBackPressed + getLocalClassName());
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        BaseActivity.isWindowFocused=hasFocus;
        // The focus flag is kept true after a back press, so the onStop that follows is not taken
        // as going to the background.
        if(BaseActivity.isBackPressed && !hasFocus) {
            BaseActivity.isBackPressed=false;
            BaseActivity.isWindowFocused=true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
