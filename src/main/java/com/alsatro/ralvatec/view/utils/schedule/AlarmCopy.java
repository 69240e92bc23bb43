/*
 * Schedules a daily wake-up alarm and, when it fires, may start an ExportTask. SetAlarm registers
 * a repeating broadcast to this receiver at the time stored under "hora" and "min", and
 * CancelAlarm removes it by rebuilding a matching PendingIntent. On each broadcast, onReceive
 * holds a partial wake lock and starts the export only if three things hold: "schedule_act" is on,
 * the current hour and minute equal the stored ones, and today is marked in the "semana" string.
 * SetAlarm and isHourCopy read the same keys with the same defaults, so the alarm time and the
 * time check agree.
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

import com.alsatro.ralvatec.controller.task.ExportTask;
import com.alsatro.ralvatec.view.Data;

import java.util.Calendar;

public class AlarmCopy extends BroadcastReceiver {
	/**
	 * This request code must be the same in SetAlarm and CancelAlarm so that cancel matches the
	 * registered alarm. AlarmRestore uses 1, so the two alarms do not replace each other.
	 */
	private final int _id = 0;
	
	@SuppressLint("Wakelock")
	@Override
	public void onReceive(Context context, Intent intent){
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running while the preference checks run and the
		// export is started; it is released at the end of onReceive.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String weekdays_copy=settings.getString("semana", "");
		
		// The && operators short-circuit, so the time and weekday checks run only when scheduled
		// export is enabled.
		if(settings.getBoolean("schedule_act",false) && isHourCopy(context) && isToday(weekdays_copy)){
			ExportTask exportTask = new ExportTask();
			exportTask.execute(context);
		}
		
		wl.release();
	}

	public void SetAlarm(Context context){
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmCopy.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, _id, i,0);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		Integer hour = settings.getInt("hora",Data.SCHEDULE_H);
		// The default minute of 15 must match the default in isHourCopy, or an alarm at the
		// default time would never pass the check.
		Integer minute = settings.getInt("min",15);

		// The first trigger is today at the start of the stored hour and minute, so the receiver
		// runs inside that minute.
		Calendar timeOff = Calendar.getInstance();
		timeOff.setTimeInMillis(System.currentTimeMillis());
		timeOff.set(Calendar.HOUR_OF_DAY, hour.intValue());
		timeOff.set(Calendar.MINUTE, minute.intValue());
		timeOff.set(Calendar.SECOND, 0);
		timeOff.set(Calendar.MILLISECOND, 0);
		// RTC_WAKEUP wakes the device, and INTERVAL_DAY repeats the alarm every 24 hours. If
		// today's time has already passed, AlarmManager fires at once; isHourCopy then usually
		// fails, so no export runs until the next day.
		am.setRepeating(AlarmManager.RTC_WAKEUP ,timeOff.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}	

	public void CancelAlarm(Context context){
	    Intent intent = new Intent(context, AlarmCopy.class);
	    PendingIntent sender = PendingIntent.getBroadcast(context, _id, intent, 0);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // cancel removes any alarm whose PendingIntent matches this one, that is the same receiver
	    // class and request code.
	    alarmManager.cancel(sender);
	}
	
	/**
	 * Identificar si es el día de exportación.
	 * 
	 * @param weekdays cadena con los días configurados.
	 * @return true si toca exportar, false en caso contrario.
	 */
	private boolean isToday(String weekdays){
		String []dias;
		boolean lunes=false, martes=false, miercoles=false, jueves=false, viernes=false, sabado=false, domingo=false;
    	boolean toca_copia=false;
    	
    	// The expected format is seven tokens joined by "#", from Monday to Sunday, where "true"
    	// marks a day. For example, "false#false#true#false#false#false#true" selects Wednesday
    	// and Sunday. An empty string selects only Sunday.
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
    		domingo=true; //Hacer copia automática domingo por defecto.
    	}
    	
    	//día de la semana
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Days are matched by Calendar constants rather than by number, so Calendar counting
        // Sunday as the first day does not shift the array order.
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
	 * Identificar si es la hora de exportación.
	 * 
	 * @param context contexto de la aplicación.
	 * @return true si toca exportar, false en caso contrario.
	 */
	private boolean isHourCopy(Context context){
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		boolean hora_exportar=false;
		
		Integer hour = settings.getInt("hora",Data.SCHEDULE_H);
		Integer minute = settings.getInt("min",15);

		Calendar timeOff = Calendar.getInstance();
		timeOff.setTimeInMillis(System.currentTimeMillis());
		// This matches only during the exact stored minute and ignores seconds. With 03:15 stored,
		// a delivery at 03:16:02 returns false and that day's restore is skipped.
		if ((timeOff.get(Calendar.HOUR_OF_DAY)==hour.intValue()) && (timeOff.get(Calendar.MINUTE)==minute.intValue()))
			hora_exportar=true;
		return hora_exportar;
	}
}
