/*
 * Stores the date picked in a DatePickerDialog on UserRealDataActivity as year, 1-based month and
 * day. It also builds a zero-padded year-month-day string and shows it in the birthday field.
 */
package com.zenvitia.deal;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class UserDateListener implements DatePickerDialog.OnDateSetListener {
	final UserRealDataActivity activity;

	UserDateListener(UserRealDataActivity activity){
		this.activity = activity;
	}

	public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months start at 0, so March arrives as 2 and is stored as 3.
		int month = monthOfYear + 1;
		this.activity.birthYear = year;
		this.activity.birthMonth = month;
		this.activity.birthDay = dayOfMonth;
		// For example, year 1990, monthOfYear 2 and day 5 give 1990-03-05.
		this.activity.birthday = year + "-" + (month < 10 ? "0" + month : new StringBuilder(String.valueOf(month)).toString()) + "-"
				+ (dayOfMonth < 10 ? "0" + dayOfMonth : new StringBuilder(String.valueOf(dayOfMonth)).toString());
		this.activity.birthdayEdit.setText(this.activity.birthday);
	}
}
