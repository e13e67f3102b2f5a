/*
 * Dialog with date, hour and minute wheels for choosing a moment, in seconds, between a start and
 * an end time. The chosen moment goes to a listener when confirm is tapped. The wheels, bounds and
 * day count are static so that WheelTimeHandler, reached through refreshHandler with message 1001,
 * can narrow the hour and minute ranges for the selected day. The constructor must run before
 * onCreate, which reads those static bounds, and each new dialog overwrites them.
 */
package com.calridor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridor.AppResources;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.dateselect.IntRangeAdapter;
import com.calridor.dateselect.StringArrayAdapter;
import com.calridor.dateselect.WheelView;
import com.zenvitia.R;

public final class FootprintAddStopDialog extends Dialog implements
		View.OnClickListener {

	public String title = UiStrings.addStopTitle;
	/**
	 * Seconds value built in onClick from the three wheels.
	 */
	public double selectedTime = 0;
	public int selectedIndex = -1;
	private String logTag = "mk-FootprintAddStopDialog:";
	public Context context;
	public boolean dirty = false;
	private OnTimeSelectedListener listener;
	/**
	 * Range bounds in seconds, shared statically with WheelTimeHandler.
	 */
	static double startTime = 0;
	static double endTime = 0;
	static WheelView dateWheel;
	static WheelView hourWheel;
	static WheelView minuteWheel;
	static int dayCount = 0;
	/**
	 * Sending it a message with what 1001 reapplies the first-day and last-day hour and minute
	 * limits to the static wheels.
	 */
	public static Handler refreshHandler = new WheelTimeHandler();

	public interface OnTimeSelectedListener {
		public void onTimeSelected(double selectedTime);
	}

	public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
		this.listener = listener;
	}

	public FootprintAddStopDialog(Context context, double startTime,
			double endTime) {
		super(context, R.style.mzh_Dialog);
		this.context = context;
		FootprintAddStopDialog.startTime = startTime;
		FootprintAddStopDialog.endTime = endTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(AppResources.Layout2.footprintAddStopDialog);
		LinearLayout container = (LinearLayout) findViewById(AppResources.Id.dialogContainer);
		container.setBackgroundResource(AppResources.DrawableBackgrounds.dialogBackground);

		dateWheel = (WheelView) findViewById(AppResources.Id.dateWheel);
		hourWheel = (WheelView) findViewById(AppResources.Id.hourWheel);
		minuteWheel = (WheelView) findViewById(AppResources.Id.minuteWheel);

		// Set minute adapter, if time span < 60 min, then minute must between
		// start and end minute, otherwise can only choose between 0 to 59
		int minuteStart = 0;
		int minuteEnd = 59;
		// The span is converted to minutes. For example, 3000 s gives 50, which is under 60, so
		// the minute wheel is limited to the start and end minutes.
		if ((endTime - startTime) / 60 < 60) {
			minuteStart = StringUtils.extractFirstNumber(StringUtils
					.formatMinute(startTime));
			minuteEnd = StringUtils.extractFirstNumber(StringUtils
					.formatMinute(endTime));
		}
		// A range that crosses an hour boundary gives a reversed pair, for example 10:50 to 11:20
		// gives 50 and 20. In that case the full 0 to 59 range is restored.
		if (minuteStart > minuteEnd) {
			minuteStart = 0;
			minuteEnd = 59;
		}
		IntRangeAdapter minuteAdapter = new IntRangeAdapter(minuteStart,
				minuteEnd);
		minuteWheel.setAdapter(minuteAdapter);
		minuteWheel.textSize = 30;

		// Set hour adapter, if timespam < 24 hours, then hour must between
		// start and end hour, otherwise can only choose between 0 to 23
		int hourStart = 0;
		int hourEnd = 23;
		// The span is converted to hours. Under 24 hours, the hour wheel is limited to the start
		// and end hours, and a reversed pair such as 22 to 02 falls back to 0 to 23 below.
		if ((endTime - startTime) / 3600 < 24) {
			hourStart = StringUtils.extractFirstNumber(StringUtils
					.formatHour(startTime));
			hourEnd = StringUtils
					.extractFirstNumber(StringUtils.formatHour(endTime));
		}
		if (hourStart > hourEnd) {
			hourStart = 0;
			hourEnd = 23;
		}
		IntRangeAdapter hourAdapter = new IntRangeAdapter(hourStart, hourEnd);
		hourWheel.setAdapter(hourAdapter);
		hourWheel.textSize = 30;

		// Set date adapter
		double startTimeNoSecond = StringUtils.parseDateToSeconds(
				StringUtils.formatDate(startTime), "yyyy-MM-dd");
		double endTimeNoSecond = StringUtils.parseDateToSeconds(
				StringUtils.formatDate(endTime), "yyyy-MM-dd");
		// Counts calendar days inclusively from the midnight-truncated bounds. For example, 23:00
		// one day to 01:00 the next gives midnights 86400 apart, so dayCount is 2.
		dayCount = (int) ((endTimeNoSecond - startTimeNoSecond) / 86400) + 1;
		String[] contents = new String[dayCount];
		for (int i = 0; i < dayCount; i++) {
			// Labels step by whole days from startTime itself. Only the date part of each label is
			// shown and later parsed.
			contents[i] = StringUtils.formatDate(startTime + i * 3600 * 24);
		}
		StringArrayAdapter dayAdapter = new StringArrayAdapter(contents, (byte) 0);
		dateWheel.setAdapter(dayAdapter);
		dateWheel.textSize = 30;
		dateWheel.setCurrentItem(1);

		LinearLayout buttonBar = (LinearLayout) container
				.findViewById(AppResources.Id.buttonBar);
		TextView button = (TextView) buttonBar
				.findViewById(AppResources.Id.confirmButton);
		button.setBackgroundResource(AppResources.DrawableBackgrounds.buttonBackground);
		button.setText(UiStrings.confirmText);
		button.setTextColor(Color.parseColor("#FFFFFF"));
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The result is the label's midnight in seconds plus hour times 3600 plus minute times 60.
		// For example, hour 9 and minute 30 add 34200 to the date's seconds.
		if (view.getId() == AppResources.Id.confirmButton) {
			selectedTime = StringUtils.parseDateToSeconds(
					dateWheel.getAdapter().getItem(dateWheel.getCurrentItem()), "yyyy-MM-dd");
			selectedTime += (StringUtils.extractFirstNumber(hourWheel
					.getAdapter().getItem(hourWheel.getCurrentItem())) * 3600);
			selectedTime += (StringUtils.extractFirstNumber(minuteWheel
					.getAdapter().getItem(minuteWheel.getCurrentItem())) * 60);
			if (listener != null) {
				listener.onTimeSelected(selectedTime);
			}
		}
	}
}
