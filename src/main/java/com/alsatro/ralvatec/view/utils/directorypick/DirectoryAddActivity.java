/*
 * Lets the user create a folder with a typed name inside the directory passed in the "path" extra.
 * The OK button and the keyboard's Done action both lead to buttonOkAction. That method calls
 * mkdirs, shows a success or error toast and then closes the dialog. The OK button's background
 * follows the color stored under "themes_color".
 */
package com.alsatro.ralvatec.view.utils.directorypick;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BaseDialogActivity;
import com.ralvatec.R;

import java.io.File;

public class DirectoryAddActivity extends BaseDialogActivity implements View.OnClickListener{
	String path="";
	EditText folderName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		CheckData.initLayout(this,R.string.title_activity_directory_add, R.layout.activity_directory_add);
		
		Intent i = getIntent();
		// This is the base directory for the new folder; buttonOkAction joins it to the typed name
		// with "/", so path "/sdcard/backup" and name "old" give "/sdcard/backup/old".
		this.path=i.getStringExtra("path");
		
		folderName = (EditText) findViewById(R.id.folder_add);
		folderName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Done action creates the folder, and returning true consumes it. Other
				// actions return false, so the system handles them as usual.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					buttonOkAction();
					handled = true;
				}
				return handled;
			}
		});
		
		Button button_ok = (Button) findViewById(R.id.folder_add_buttonOk);
		button_ok.setOnClickListener(this);
		
		// Poner el color del botón correspondiente.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Integer color_selector=pref.getInt("themes_color", Data.COLOR_BLUE);
		
		// A stored color that matches no case leaves the background from the layout.
		switch(color_selector){
			case Data.COLOR_BLUE: //Blue.
				button_ok.setBackgroundResource(R.drawable.button_background_blue);
				break;
			case Data.COLOR_GREEN: //Green.
				button_ok.setBackgroundResource(R.drawable.button_background_green);
				break;
			case Data.COLOR_ORANGE: //Orange.
				button_ok.setBackgroundResource(R.drawable.button_background_orange);
				break;
			case Data.COLOR_PURPLE: //Purple.
				button_ok.setBackgroundResource(R.drawable.button_background_purple);
				break;
			case Data.COLOR_RED: //Red.
				button_ok.setBackgroundResource(R.drawable.button_background_red);
				break;
		}
	}

	@Override
	public void onClick(View v) {		
		switch(v.getId()){
			case R.id.folder_add_buttonOk: {
				buttonOkAction();
				break;
			}
		}
	}
	
	private void buttonOkAction(){
		File newDirectory = new File(this.path+"/"+folderName.getText().toString());
		// mkdirs also creates any missing parent directories, and a name containing "/" makes
		// nested folders. It returns false when the folder already exists or cannot be made, and
		// both of those cases show the error toast.
		boolean isCreated=newDirectory.mkdirs();
		Toast toast;
		if (isCreated)
			toast = Toast.makeText(getApplicationContext(),getString(R.string.directorio_add_ok), Toast.LENGTH_SHORT);
		else
			toast = Toast.makeText(getApplicationContext(),getString(R.string.directorio_add_error), Toast.LENGTH_SHORT);
		toast.show();
		// The dialog closes whether or not the folder was created.
		finish();
	}
}
