/*
 * Receives dates chosen in a DatePickerDialog for FootprintLineActivity; onDateSet changes
 * nothing, so a picked date has no effect.
 */
package com.zenvitia.deal;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class DateSetListener implements
		DatePickerDialog.OnDateSetListener {

	final FootprintLineActivity host;
	DateSetListener(FootprintLineActivity actv) {
		this.host = actv;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
	}

}
