/*
 * Title-less dialog that wraps an EggCalendar. The constructor only stores the date, mark mode,
 * marked dates and mark provider, and onCreate inflates the layout and passes them to the
 * calendar's setup. When the calendar reports a selected date, the dialog keeps it in date and
 * forwards it to the DateSelectListener, if one is set. The back key dismisses the dialog.
 */
package com.zenvitia.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.calridor.common.DateTime;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

import java.util.Date;

public final class EditCalendarDialog extends Dialog implements
		android.view.View.OnClickListener, EggCalendar.OnDateSelectedListener {
	private String logTag = "xy-EditCalendarDialogDialog:";

	private DateSelectListener dateListener;
	public static interface DateSelectListener {
		void onDateSelected(Date date);
	}
	public final void setDateListener(DateSelectListener l) {
		dateListener = l;
	}
	
	public EditCalendarDialog(Context context, Date date, int mode, 
			String[] markDates, DateTime markProvider) {
		super(context, R.style.mzh_Dialog);
		this.context = context;
		this.date = date;
		markMode = mode;
		this.markDates = markDates;
		this.markProvider = markProvider;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature runs before setContentView, as the platform requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dialog_calendar);

		LinearLayout rootVG = (LinearLayout) findViewById(R.id.llCalendar);
		rootVG.setBackgroundDrawable(ThreesAndFours
				.loadDrawable(R.xml.dialog_calendar_bg_shape));

		calendar = (EggCalendar) rootVG.findViewById(R.id.ecCalendar);
		calendar.setup(date, markMode, markDates, markProvider);
		calendar.setOnDateSelectedListener(this);
	}

	@Override
	public final void onClick(View view) {

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Dismissing here does not consume the event; the key still reaches the base handler
			// below.
			dismiss();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	public Date date;
	public Context context;
	public EggCalendar calendar;
	public int selectedIndex = -1;

	private int markMode;
	private String[] markDates;
	private DateTime markProvider;

	@Override
	public final void onDateSelected(Date date) {
		// The new date is stored before notifying, so a listener reading date sees the selected
		// value; without a listener the selection is only stored.
		this.date = date;
		if (dateListener != null)
			dateListener.onDateSelected(this.date);
	}
}
