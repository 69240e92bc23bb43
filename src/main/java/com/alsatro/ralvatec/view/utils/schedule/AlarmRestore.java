/*
 * Schedules a daily wake-up alarm and, when it fires, may start a RestoreTask. SetAlarm registers
 * a repeating broadcast to this receiver at the time stored under "timed_restore_hora" and
 * "timed_restore_min". CancelAlarm removes it with a PendingIntent built the same way. On each
 * broadcast, onReceive holds a partial wake lock and starts the restore only if three things hold:
 * "timed_restore_act" is on, the current hour and minute equal the stored ones, and today is
 * marked in "timed_restore_semana". The alarm setup and the time check read the same keys and
 * defaults.
 */
package com.alsatro.ralvatec.view.utils.schedule;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.alsatro.ralvatec.controller.task.RestoreTask;
import com.alsatro.ralvatec.view.Data;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class AlarmRestore extends BroadcastReceiver {
	/**
	 * This request code must be the same in SetAlarm and CancelAlarm so that cancel finds the
	 * alarm. It differs from AlarmCopy's 0, so the export and restore alarms stay separate.
	 */
	private final int _id = 1;
	
	@SuppressLint("Wakelock")
	@Override
	public void onReceive(Context context, Intent intent){
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		// The wake lock keeps the CPU awake while the checks run and the task is started, and it
		// is released at the end.
		wl.acquire();
				
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String weekdays_rest=settings.getString("timed_restore_semana", "");

		// Evaluation short-circuits, so the time and weekday are checked only when timed restore
		// is enabled.
		if(settings.getBoolean("timed_restore_act",false) && isHourRestore(context) && isToday(weekdays_rest)){
			RestoreTask rt = new RestoreTask(context);
			rt.execute();
		}
		
		wl.release();
	}

	public void SetAlarm(Context context){
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmRestore.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, _id, i,0);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		Integer hour = settings.getInt("timed_restore_hora",Data.SCHEDULE_H);
		// The default minute of 15 must match the one in isHourRestore so that the default
		// schedule passes the check.
		Integer minute = settings.getInt("timed_restore_min",15);

		// The first trigger is today at the start of the stored minute. The repeat interval is
		// one day.
		Calendar timeOff = Calendar.getInstance();
		timeOff.setTimeInMillis(System.currentTimeMillis());
		timeOff.set(Calendar.HOUR_OF_DAY, hour.intValue());
		timeOff.set(Calendar.MINUTE, minute.intValue());
		timeOff.set(Calendar.SECOND, 0);
		timeOff.set(Calendar.MILLISECOND, 0);
		// If the stored time is already past today, AlarmManager fires immediately; the minute
		// check then fails and nothing is restored until a later day's trigger. After that the
		// alarm repeats every INTERVAL_DAY.
		am.setRepeating(AlarmManager.RTC_WAKEUP ,timeOff.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}

	public void CancelAlarm(Context context){
	    Intent intent = new Intent(context, AlarmRestore.class);
	    PendingIntent sender = PendingIntent.getBroadcast(context, _id, intent, 0);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // Only an alarm with a matching PendingIntent, meaning this class and request code 1, is
	    // removed.
	    alarmManager.cancel(sender);
	}
	
	/**
	 * Identificar si es el día de restauración.
	 * 
	 * @param weekdays cadena con los días configurados.
	 * @return true si toca restaurar, false en caso contrario.
	 */
	private boolean isToday(String weekdays){
		String []dias;
		boolean lunes=false, martes=false, miercoles=false, jueves=false, viernes=false, sabado=false, domingo=false;
    	boolean toca_copia=false;
    	
    	// The expected format is seven "#"-separated tokens, Monday first and Sunday last, where
    	// "true" selects a day. For example, "true#false#false#false#false#false#false" restores
    	// only on Mondays. An empty string means Sunday only.
    	if (weekdays.compareTo("")!=0){
    		dias = weekdays.split("#");
    		//lunes
    		if ("true".equals(dias[0]))
    			lunes=true;
    		//martes
    		if ("true".equals(dias[1]))
    			martes=true;
    		//miercoles
    		if ("true".equals(dias[2]))
    			miercoles=true;
    		//jueves
    		if ("true".equals(dias[3]))
    			jueves=true;
    		//viernes
    		if ("true".equals(dias[4]))
    			viernes=true;
    		//sabado
    		if ("true".equals(dias[5]))
    			sabado=true;
    		//domingo
    		if ("true".equals(dias[6]))
    			domingo=true;
    	}
    	else{
    		domingo=true; //Hacer restauración automática domingo por defecto.
    	}
    	
    	//día de la semana
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The constants are compared by name, so it does not matter that DAY_OF_WEEK numbers
        // Sunday as 1.
        switch (dayOfWeek) {
        	case Calendar.MONDAY: //LUNES
        		if (lunes)
        			toca_copia=true;
        		break;
        	case Calendar.TUESDAY: //MARTES
        		if (martes)
        			toca_copia=true;
        		break;
        	case Calendar.WEDNESDAY: //MIERCOLES
        		if (miercoles)
        			toca_copia=true;
        		break;
        	case Calendar.THURSDAY: //JUEVES
        		if (jueves)
        			toca_copia=true;
        		break;
        	case Calendar.FRIDAY: //VIERNES
        		if (viernes)
        			toca_copia=true;
        		break;
        	case Calendar.SATURDAY: //SABADO
        		if (sabado)
        			toca_copia=true;
        		break;
        	case Calendar.SUNDAY: //DOMINGO
        		if (domingo)
        			toca_copia=true;
        		break;
        }
        
    	return toca_copia;
	}
	
	/**
	 * Identificar si es la hora de restauración.
	 * 
	 * @param context contexto de la aplicación.
	 * @return true si toca restaurar, false en caso contrario.
	 */
	private boolean isHourRestore(Context context){
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		boolean hora_exportar=false;
		
		Integer hour = settings.getInt("timed_restore_hora",Data.SCHEDULE_H);
		Integer minute = settings.getInt("timed_restore_min",15);

		Calendar timeOff = Calendar.getInstance();
		timeOff.setTimeInMillis(System.currentTimeMillis());
		// Both the hour and the minute must match, and seconds are ignored. An alarm delivered in
		// a later minute returns false and skips that day's restore.
		if ((timeOff.get(Calendar.HOUR_OF_DAY)==hour.intValue()) && (timeOff.get(Calendar.MINUTE)==minute.intValue()))
			hora_exportar=true;
		return hora_exportar;
	}
}
