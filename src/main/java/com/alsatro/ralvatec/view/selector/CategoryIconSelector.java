package com.alsatro.ralvatec.view.selector;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.adapter.ImageAdapter;
import com.alsatro.ralvatec.view.base.themes.BaseDialogPredActivity;
import com.ralvatec.R;

/**
 * Lets the user pick a category icon and its color. The choice is returned in the extra
 * "resultado" as "ci_<color>_<icon>", so color "green" and icon "star" give "ci_green_star".
 */
public class CategoryIconSelector extends BaseDialogPredActivity implements View.OnClickListener {
	
	/**
	 * Esta clase se utilizara para seleccionar el icono de una categoria y su color.
	 * 
	 * Los datos seran devueltos a quien llamo a esta clase.
	 * 
	 * Devolvemos una variable String con el color y el nombre del icono, del estilo
	 * ci_color_icono.
	 */
	

	private Integer iconNumber = 0;
	private ImageAdapter adapt;
	private Integer color = Data.COLOR_BLUE;
	private String string_color = "blue";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Programamos los parametros genericos de este activity
        //Definimos el layout basico de esta clase.
        CheckData.initLayout(this, R.string.title_activity_category_icon_selector,
        		R.layout.activity_category_icon_selector);
        
        // "caticon" is expected as "ci_<color>_<icon>". Part 1 is the color and part 2 the icon
        // name, so fewer than three parts throw. An empty string keeps icon 0 and color 0.
        String icondb = getIntent().getStringExtra("caticon");
        if(!"".equals(icondb)){
        	String [] iconidparted = icondb.split("_");
        	String inicolor = iconidparted[1];
        	String icon_res = iconidparted[2];
        	// getIdentifier returns 0 when no such drawable exists. In that case nothing matches
        	// and iconNumber stays 0.
        	int icon_id = getResources().getIdentifier("com.ralvatec:drawable/ci_" + icon_res, null, null);
        	ImageAdapter adapt = new ImageAdapter(this, 0L);
        	color = CheckData.getColorFromString(inicolor);
        	adapt.setColor(color);
        	Integer[] iconIds = adapt.getColorDraw();
        	// If an id appears more than once, the last matching position wins.
        	for(int i=0; i<iconIds.length;i++){
        		if(iconIds[i] == icon_id){
        			iconNumber = i;
        		}
        	}
        } 
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	/*
    	 * Definimos el adaptador con el icono y el color seleccionados.
    	 */
    	adapt = new ImageAdapter(this, iconNumber);
    	adapt.setColor(color);
    	final GridView gridview = (GridView) findViewById(R.id.gridview);
    	
        gridview.setAdapter(adapt);
        
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				//Indicamos la id posicion
				iconNumber = position;
				//Indicamos el id del icono
				adapt.setItem(iconNumber);
				//invalidamos la vista
				gridview.invalidateViews();
			}
		});
		
		//*************** spinner
		Spinner spinner = (Spinner) findViewById(R.id.color_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.colorIcons, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    public void onItemSelected(AdapterView<?> parent, View selectedItemView,
		            int position, long id) {
		    	String colorString = parent.getItemAtPosition(position).toString();
		    	//A minusculas
		    	string_color = colorString.toLowerCase();
		    	color = CheckData.getColorFromString(string_color);
		    	adapt.setColor(color);
    			gridview.setAdapter(adapt);
		    }

		    public void onNothingSelected(AdapterView<?> parentView) {
		    }

		});
		//definimos la seleccion del color activo.
		spinner.setSelection(color);
		/**
		 * Definimos la accion del boton segun pulsación.
		 */
		ImageButton button_ok = (ImageButton) findViewById(R.id.selector_buttonOk);
		ImageButton button_cancel = (ImageButton) findViewById(R.id.selector_buttonCancel);
		
		button_ok.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		
		/**
		 * Recogemos los datos necesarios de las preferencias del usuario.
		 */
		Integer color_selector = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("themes_color", Data.COLOR_BLUE);
		// Values outside 0..4 leave the layout's own button backgrounds.
		switch (color_selector){
        case Data.COLOR_BLUE:
        	button_ok.setBackgroundResource(R.drawable.button_background_blue);
        	button_cancel.setBackgroundResource(R.drawable.button_background_blue);
            break;
        case Data.COLOR_GREEN:
        	button_ok.setBackgroundResource(R.drawable.button_background_green);
        	button_cancel.setBackgroundResource(R.drawable.button_background_green);
            break;
        case Data.COLOR_ORANGE:
        	button_ok.setBackgroundResource(R.drawable.button_background_orange);
        	button_cancel.setBackgroundResource(R.drawable.button_background_orange);
            break;
        case Data.COLOR_PURPLE:
        	button_ok.setBackgroundResource(R.drawable.button_background_purple);
        	button_cancel.setBackgroundResource(R.drawable.button_background_purple);
            break;
        case Data.COLOR_RED:
        	button_ok.setBackgroundResource(R.drawable.button_background_red);
        	button_cancel.setBackgroundResource(R.drawable.button_background_red);
            break;
        }	
    }

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.selector_buttonCancel:
				//En caso de cancel no realizaremos ninguna acción sencillamente nos salimos
				//del programa.
				this.finish();
				break;
			case R.id.selector_buttonOk:
				/**
				 * Devolvemos el nombre del icono seleccionado junto con su color.
				 */
				//Definimos el array de iconos del color activo.
			    Integer arraydr[] = adapt.getColorDraw();
				
				//recogemos en forma de String el nombre del recurso
				String nombre_recurso = view.getResources()
						.getResourceEntryName(arraydr[iconNumber]);
				//nos quedamos con la segunda parte del nombre del recurso,
				//que es del estilo ci_id
				String [] partes = nombre_recurso.split("_");
				String id_icono = partes[1];
				//definimos los parametros de salida.
				Intent intent = new Intent();
				intent.putExtra("resultado", "ci_" + string_color + "_" + id_icono);
				setResult(RESULT_OK, intent);
				
				//Indicamos la salida.
				this.finish();
				
				break;
		}
		
	}
}
