/*
 * Login screen: on each resume it applies the auto-destruct counter rules and finishes if the
 * intent asks to close. Otherwise it clears the password field, shows a notice when the database
 * is empty and themes the OK button. A login starts from the keyboard's Done action or the OK
 * button. A password of accepted length is handed to CheckPassTask; any other length opens a
 * toast-style alert.
 */
package com.alsatro.ralvatec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsatro.ralvatec.controller.task.AutodestruccionTask;
import com.alsatro.ralvatec.controller.task.CheckPassTask;
import com.alsatro.ralvatec.model.BO.GeneralBO;
import com.alsatro.ralvatec.view.CheckData;
import com.alsatro.ralvatec.view.Data;
import com.alsatro.ralvatec.view.base.themes.BasePlainActivity;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

public class LoginActivity extends BasePlainActivity implements View.OnClickListener {
	/**
	 * Bound in onResume, so onClick relies on onResume having run.
	 */
	private EditText mpass;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

	public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When the "seCierra" extra is true, the counter check still runs, then the activity
        // finishes.
        boolean itCloses = getIntent().getBooleanExtra("seCierra", false);
        
        boolean max_autodestruc_act = prefs.getBoolean("max_autodestruc_act", false);
		if(max_autodestruc_act){
			manageMaxAutodestr(itCloses);
		}
		
        if(itCloses){
        	finish();
        }

        mpass = (EditText)findViewById(R.id.metaPassw);
        mpass.setText("");
        mpass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		@Override
    		public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
    			boolean handled = false;
    	            // Only the Done action logs in; returning false for other actions leaves them
    	            // to default handling.
    	            if (actionId == EditorInfo.IME_ACTION_DONE) {;
    				callLogin(v.getText().toString());
    				handled = true;
    	            }
    	            return handled;
    	        }
    	    });
        TextView tx = (TextView)findViewById(R.id.empty_db);
        GeneralBO gbo = new GeneralBO(this);
        if(gbo.dbisEmpty()){
        	tx.setVisibility(View.VISIBLE);
        }else{
        	tx.setVisibility(View.GONE);
        }
        

        ImageButton button_ok = ((ImageButton)findViewById(R.id.buttonOkini));
        button_ok.setOnClickListener(this);
        
        
        
        // Same colour mapping as the list selectors; an unknown value keeps the layout's own
        // background.
        Integer color_selector = prefs.getInt("themes_color", Data.COLOR_BLUE);
		switch (color_selector) {
			case Data.COLOR_BLUE:
				button_ok.setBackgroundResource(R.drawable.button_background_blue);
			break;
			case Data.COLOR_GREEN:
				button_ok.setBackgroundResource(R.drawable.button_background_green);
			break;
			case Data.COLOR_ORANGE:
				button_ok.setBackgroundResource(R.drawable.button_background_orange);
			break;
			case Data.COLOR_PURPLE:
				button_ok.setBackgroundResource(R.drawable.button_background_purple);
			break;
			case Data.COLOR_RED:
				button_ok.setBackgroundResource(R.drawable.button_background_red);
			break;
			default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buttonOkini:
				callLogin(mpass.getText().toString());
				break;
		}
	}
	
	private void manageMaxAutodestr(Boolean itCloses) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter defaults to 0 and the limit to 100.
        Integer max_autodestruc_number = prefs.getInt("max_autodestruc_number", 0);
        Integer max_autodestruc_maxnumb = prefs.getInt("max_autodestruc_maxnumb", 100);
        
        // Strictly greater triggers: with a limit of 100, a count of 100 does not, but 101 runs
        // AutodestruccionTask.
        if(max_autodestruc_maxnumb < max_autodestruc_number){
        	AutodestruccionTask autodestruccionTask = new AutodestruccionTask(this);
        	autodestruccionTask.execute(new Object[] { true });

        } else {
        	if(itCloses){
        		SharedPreferences.Editor editor = prefs.edit();
                // Each closing visit adds 3; for example, a count of 98 becomes 101, which exceeds
                // 100 on the next resume.
                editor.putInt("max_autodestruc_number", max_autodestruc_number+3);
                editor.commit();
        	}
        	
        }
	}

	private void callLogin(String pass) {
		// Only the length is checked here; the raw string is passed to the task.
		if(CheckData.isCorrectLength(pass.length())){
			CheckPassTask checkPassTask = new CheckPassTask(this);
			checkPassTask.execute(new Object[] { pass });	
		}else{
			Intent inten = new Intent(this, CustomAlertActivity.class);
			inten.putExtra("typeOfAlert", CustomAlertActivity.ALERT_TOAST);
			inten.putExtra("textoalerta", getString(R.string.alerta_passlength));
			startActivity(inten);
		}
	}
}
