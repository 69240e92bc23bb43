package com.alsatro.ralvatec.view.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * The TimePicker of layout activity_schedule_selector, driven by ScheduleSelector.
 */
public class CustomTimePicker extends TimePicker {

	public CustomTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
