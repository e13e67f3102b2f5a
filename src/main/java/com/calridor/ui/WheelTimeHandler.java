package com.calridor.ui;

import android.os.Handler;
import android.os.Message;

import com.calridor.common.StringUtils;
import com.calridor.dateselect.IntRangeAdapter;

/**
 * Only message 1001 is handled; other codes do nothing. It reads the dialog's static wheels, so it
 * needs a dialog whose onCreate has run.
 */
final class WheelTimeHandler extends Handler {

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1001:
			// Limit the hour and minute ranges on the first and last day
			int hourNumStart = 0;
			int hourNumEnd = 23;
			int minuteNumStart = 0;
			int minuteNumEnd = 59;
			// Only the first day limits hours to start at the start hour, and only the last day
			// limits them to end at the end hour.
			if (FootprintAddStopDialog.dateWheel.getCurrentItem() == 0) {
				hourNumStart = StringUtils.extractFirstNumber(StringUtils
						.formatHour(FootprintAddStopDialog.startTime));
			}
			if (FootprintAddStopDialog.dateWheel.getCurrentItem() == FootprintAddStopDialog.dayCount - 1) {
				hourNumEnd = StringUtils.extractFirstNumber(StringUtils
						.formatHour(FootprintAddStopDialog.endTime));
			}
			FootprintAddStopDialog.hourWheel.setAdapter(new IntRangeAdapter(
					hourNumStart, hourNumEnd));
			// When the value read before narrowing lies past the new range's last offset, 0 is
			// passed instead. The minute wheel below follows the same rule.
			if (FootprintAddStopDialog.hourWheel.getCurrentItem() > hourNumEnd
					- hourNumStart) {
				FootprintAddStopDialog.hourWheel.setCurrentItem(0);
			}
			// The minute limits follow the hour offset after narrowing: the first day's first hour
			// starts at the start minute, and the last day's last hour (offset hourNumEnd -
			// hourNumStart, 8 for 9 to 17) ends at the end minute.
			if (FootprintAddStopDialog.dateWheel.getCurrentItem() == 0
					&& FootprintAddStopDialog.hourWheel.getCurrentItem() == 0) {
				minuteNumStart = StringUtils.extractFirstNumber(StringUtils
						.formatMinute(FootprintAddStopDialog.startTime));
			}
			if (FootprintAddStopDialog.dateWheel.getCurrentItem() == FootprintAddStopDialog.dayCount - 1
					&& FootprintAddStopDialog.hourWheel.getCurrentItem() == hourNumEnd - hourNumStart) {
				minuteNumEnd = StringUtils.extractFirstNumber(StringUtils
						.formatMinute(FootprintAddStopDialog.endTime));
			}
			FootprintAddStopDialog.minuteWheel.setAdapter(new IntRangeAdapter(
					minuteNumStart, minuteNumEnd));
			if (FootprintAddStopDialog.minuteWheel.getCurrentItem() > minuteNumEnd
					- minuteNumStart) {
				FootprintAddStopDialog.minuteWheel.setCurrentItem(0);
			}
			break;
		}
	}
}
