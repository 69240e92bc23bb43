package com.alsatro.ralvatec.view.selector;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsatro.ralvatec.controller.task.DeleteBackupsTask;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.ralvatec.R;

/**
 * Dialog that edits one numeric limit and its on/off switch, chosen by the VIEW_SELECTOR extra.
 * VIEW_AUTODESTROY keeps 5..10000 (stored default 100), and VIEW_MAXBACKUPS keeps 1..500 (stored
 * default 10).
 */
public class AutodestroySelector extends BaseDialogActivity implements View.OnClickListener {
	
	/**
	 * Esta clase se utilizara para definir numericamente el numero máximo de autodestruccion y/o
	 * numero maximo de backups activos.
	 * Hay 2 modos que deben ser definido antes de llamar a la clase.
	 * 
	 * Estos modos seran definidos por el campo pasado a traves de un intent.
	 * el texto clave para identificarlo sera "view_selector".
	 * 
	 * Los valores que deberá poseer sera VIEW_AUTODESTROY y VIEW_MAXBACKUPS
	 */
	
	/**
	 * Clave para identificar el intent donde se programara el valor 
	 */
	public static String VIEW_SELECTOR = "view_selector";
	/**
	 * Valor identificador del formato
	 */
	public static final int VIEW_AUTODESTROY = 0;
	public static final int VIEW_MAXBACKUPS = 1;
	
	/**
	 * Definimos los botones y que su valor sea visible solo desde este activity
	 */
	private ImageButton upButton;
	private ImageButton downButton;
	private EditText editText;
	private CheckBox autodestroy_active;
	/**
	 * Any other selector value leaves the autodestroy title, values at 100 and the switch off, and
	 * OK then saves nothing.
	 */
	private int view_selector = VIEW_AUTODESTROY;
	private int values = 100;
	private boolean on_off = false;
	private Integer temaint;
	
	/**
     * Definimos que ocurre en el momento en que entramos a esta clase.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //leemos el identificador del formato, aunque solo pueden ser dos el resto seran descartados.
        Intent intent = getIntent();
        //definimos el numero de identificador por defecto como VIEW_AUTODESTROY EN CASO DE QUE HAYA ALGUN
        //ERROR el nos dibujar el titulo VIEW_AUTODESTROY
        int title_id = R.string.title_activity_autodestroy_selector;
        // A missing extra falls back to VIEW_AUTODESTROY.
        view_selector = intent.getIntExtra(VIEW_SELECTOR, VIEW_AUTODESTROY);
        
        /**
         * Definimos las referencias a nuestra base de datos de preferencias
         */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int theme = prefs.getInt("themes", Data.THEME_LIGHT);
        int color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
        

        switch (view_selector){
			case VIEW_AUTODESTROY:
				/*
				 * En caso de ser autodestruccion recogeremos el maximo intentos de autodestruccion.
				 * Y la seleccion on/ off de la autodestruccion.
				 */
				title_id = R.string.title_activity_autodestroy_selector;
				
				// The same preference keys are written back by the OK button, so renaming one here
				// needs the same change there.
				values = prefs.getInt("max_autodestruc_maxnumb", 100);
				on_off =  prefs.getBoolean("max_autodestruc_act",false);
				
				break;
			case VIEW_MAXBACKUPS:
				/*
				 * En caso de tener el maximo numero backups activos, recogeremos el numero de backup
				 * que habra como máximo.
				 * Y el estado On/ de de activacion.
				 */
				title_id = R.string.max_backups;
				//definimos el numero por defecto si hubo fallo de recogida de valor.
				values = 100;
				values = prefs.getInt("maxbackup_number", 10);
				on_off = prefs.getBoolean("maxbackup_on",false);
				
				break;
		}       
        
        //Definimos parametros comunes a toda la clase
        CheckData.initLayout(this, title_id, R.layout.activity_autodestroy_selector);
        // temaint only decides the checkbox text color below. The dialog theme itself is set by
        // BaseDialogActivity.
        switch (theme){
			case Data.THEME_DARK:
				temaint = R.style.Dark_DialogTheme;
			break;
			default:
				temaint = R.style.Light_DialogTheme;
			break;
		}
        //Programamos la referencias a los botones y EditText.
        autodestroy_active = (CheckBox) findViewById(R.id.autodestroy_active);
        upButton = (ImageButton) findViewById(R.id.upButton);
        downButton= (ImageButton) findViewById(R.id.downButton);
        editText = (EditText) findViewById(R.id.numberEditText);
        
        /**
         * Definimos los valores de los elementos.
         * 
         * Para el checkbox de activacion segun recogimos del preferences, aunque si fallo
         * sera por defecto desactivado.
         */
        autodestroy_active.setChecked(on_off);
        //segun la el estado del tema, el color del checkbox sera uno u otro.
        if(temaint == R.style.Light_DialogTheme){
        	autodestroy_active.setTextColor(getResources()
                    .getColor(R.color.light_text));
        }else{
        	autodestroy_active.setTextColor(getResources()
                    .getColor(R.color.dark_text));
        }
        
        //Definimos el valo en el EditText segun lo recibido
        editText.setText(Integer.toString(values));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a non-empty field on the send action is parsed. Returning false lets the
                // keyboard's default handling of the action continue.
                if(actionId == EditorInfo.IME_ACTION_SEND && editText.getText().length() > 0){
                	values = Integer.parseInt(editText.getText().toString());
                }
				return false;
            }                       
        });
        
        editText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                	// Also fires for the setText calls made by the up and down buttons. An empty
                	// field leaves the last value in place.
                	if(s.toString().compareTo("") != 0){
                		values= Integer.parseInt(s.toString());
                	}
                 }

                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                   
                 }

                 public void afterTextChanged(Editable s) {
                                    
                }
        });
        
        //Nos programamos la accion de los botones
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        
        Button button_ok = (Button) findViewById(R.id.buttonOk);
        button_ok.setOnClickListener(this);
        
        //Segun el color y el tipo programamos el fondo de los botones.
        switch (theme){
        // The outer switch picks dark or light button backgrounds and the inner one the accent
        // color. A color_selector outside 0..4 leaves the layout's own backgrounds.
        case Data.THEME_DARK:
            switch (color_selector){
            case Data.COLOR_BLUE:
            	upButton.setBackgroundResource(R.drawable.button_background_blue_dark);
            	downButton.setBackgroundResource(R.drawable.button_background_blue_dark);
            	button_ok.setBackgroundResource(R.drawable.button_background_blue);
                break;
            case Data.COLOR_GREEN:
            	upButton.setBackgroundResource(R.drawable.button_background_green_dark);
            	downButton.setBackgroundResource(R.drawable.button_background_green_dark);
            	button_ok.setBackgroundResource(R.drawable.button_background_green);
                break;
            case Data.COLOR_ORANGE:
            	upButton.setBackgroundResource(R.drawable.button_background_orange_dark);         
            	downButton.setBackgroundResource(R.drawable.button_background_orange_dark);
            	button_ok.setBackgroundResource(R.drawable.button_background_orange);
                break;
            case Data.COLOR_PURPLE:
            	upButton.setBackgroundResource(R.drawable.button_background_purple_dark);
            	downButton.setBackgroundResource(R.drawable.button_background_purple_dark);
            	button_ok.setBackgroundResource(R.drawable.button_background_purple);
                break;
            case Data.COLOR_RED:
            	upButton.setBackgroundResource(R.drawable.button_background_red_dark);
            	downButton.setBackgroundResource(R.drawable.button_background_red_dark);
            	button_ok.setBackgroundResource(R.drawable.button_background_red);
                break;
            }
        break;
        default:
            switch (color_selector){
            case Data.COLOR_BLUE:
            	upButton.setBackgroundResource(R.drawable.button_background_blue_light);
            	downButton.setBackgroundResource(R.drawable.button_background_blue_light);
            	button_ok.setBackgroundResource(R.drawable.button_background_blue);
                break;
            case Data.COLOR_GREEN:
            	upButton.setBackgroundResource(R.drawable.button_background_green_light);
            	downButton.setBackgroundResource(R.drawable.button_background_green_light);
            	button_ok.setBackgroundResource(R.drawable.button_background_green);
                break;
            case Data.COLOR_ORANGE:
            	upButton.setBackgroundResource(R.drawable.button_background_orange_light);
            	downButton.setBackgroundResource(R.drawable.button_background_orange_light);
            	button_ok.setBackgroundResource(R.drawable.button_background_orange);
                break;
            case Data.COLOR_PURPLE:
            	upButton.setBackgroundResource(R.drawable.button_background_purple_light);
            	downButton.setBackgroundResource(R.drawable.button_background_purple_light);
            	button_ok.setBackgroundResource(R.drawable.button_background_purple);
                break;
            case Data.COLOR_RED:
            	upButton.setBackgroundResource(R.drawable.button_background_red_light);
            	downButton.setBackgroundResource(R.drawable.button_background_red_light);
            	button_ok.setBackgroundResource(R.drawable.button_background_red);
                break;
            }
        break;
        }
    }

    /**
	 * Definimos la acción que tendrán los botones.
	 */
	@Override
	public void onClick(View view) {
		// values holds the latest number from the field, the buttons or the editor action. Each
		// button writes it back to the field.
		switch (view.getId()) {
			case R.id.downButton:
				//Este es el botón de dismuir los valores.
				switch (view_selector){
				case VIEW_AUTODESTROY:
					// Steps only inside the range, then clamps. At 5 a press gives 4, which is
					// raised back to 5.
					if(values >= Data.AUTODESTROY_DOWNRANGE && values <= Data.AUTODESTROY_UPRANGE){
						values--;
					}
					if(values < Data.AUTODESTROY_DOWNRANGE) values = Data.AUTODESTROY_DOWNRANGE;
					break;
				case VIEW_MAXBACKUPS:
					// The same for backups: at 1 a press gives 0, which is raised back to 1.
					if(values >= Data.MAXBACKUPS_DOWNRANGE && values <= Data.MAXBACKUPS_UPRANGE){
						values--;
					}
					if(values < Data.MAXBACKUPS_DOWNRANGE) values = Data.MAXBACKUPS_DOWNRANGE;
					break;
				}
				//Una vez ya hemos modificado los valores procedemos a reflejarlos en el EditText.
				editText.setText(Integer.toString(values));
				break;
			case R.id.upButton:
				//Este es el botón de aumentar los valores.
				switch (view_selector){
				case VIEW_AUTODESTROY:
					// At 10000 a press gives 10001, which is lowered back to 10000.
					if(values >= Data.AUTODESTROY_DOWNRANGE && values <= Data.AUTODESTROY_UPRANGE){
						values++;
					}
					if(values > Data.AUTODESTROY_UPRANGE) values = Data.AUTODESTROY_UPRANGE;
					break;
				case VIEW_MAXBACKUPS:
					// At 500 a press gives 501, which is lowered back to 500.
					if(values >= Data.MAXBACKUPS_DOWNRANGE && values <= Data.MAXBACKUPS_UPRANGE){
						values++;
					}
					if(values > Data.MAXBACKUPS_UPRANGE) values = Data.MAXBACKUPS_UPRANGE;
					break;
				}
				//Una vez ya hemos modificado los valores procedemos a reflejarlos en el EditText.
				editText.setText(Integer.toString(values));
				break;
			
			case R.id.buttonOk:
				//Obtenemos el editor para la base de datos de preferencias
				//recuperamos la base de datos de las preferencias.
		        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		        SharedPreferences.Editor editor;
				switch(view_selector){
					case VIEW_AUTODESTROY:
						/*
						 * Verificamos que este dentro de rango
						 * Definimos el valor en las preferencias.
						 * Salimos del programa
						 */
						if(values < Data.AUTODESTROY_DOWNRANGE) values = Data.AUTODESTROY_DOWNRANGE;
						if(values > Data.AUTODESTROY_UPRANGE) values = Data.AUTODESTROY_UPRANGE;
						
						editor = prefs.edit();
						editor.putBoolean("max_autodestruc_act", autodestroy_active.isChecked());
						editor.putInt("max_autodestruc_maxnumb", values);
						// commit writes synchronously, before the activity finishes.
						editor.commit();
						break;
					case VIEW_MAXBACKUPS:
						/*
						 * Verificamos que este dentro de rango
						 * definimos el valor en las preferencias.
						 * Salimos del programa.
						 */
						if(values < Data.MAXBACKUPS_DOWNRANGE) values = Data.MAXBACKUPS_DOWNRANGE;
						if(values > Data.MAXBACKUPS_UPRANGE) values = Data.MAXBACKUPS_UPRANGE;
						
						editor = prefs.edit();
						editor.putBoolean("maxbackup_on", autodestroy_active.isChecked());
						editor.putInt("maxbackup_number", values);
						editor.commit();
						//definimos la ejecucion de esto
						if(autodestroy_active.isChecked()){
							// Started only when the limit is enabled, and after commit, so the new
							// limit is already stored when the task begins.
							DeleteBackupsTask deleteBackupsTask = new DeleteBackupsTask(this);
							deleteBackupsTask.execute();
						}
						
						break;
				}
				this.finish();
				break;
		}
	}
}
