/*
 * Receives times chosen in a TimePickerDialog for FootprintLineActivity; onTimeSet changes
 * nothing, so a picked time has no effect.
 */
package com.zenvitia.deal;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements
		TimePickerDialog.OnTimeSetListener {


	final FootprintLineActivity host;
	TimeSetListener(FootprintLineActivity actv) {
		this.host = actv;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	}
}
