/*
 * Holds a date-time as text parts ordered year, month, day, hour, minute, second and millisecond,
 * and renders them through letter patterns. The string constructor precomputes five common
 * renderings, while formatPattern serves toString and format2 on demand. A Calendar is built from
 * the same parts only when a weekday letter or getTimeMillis needs it, and is then reused. The
 * static formatRelativeTime turns a Date into a relative phrase such as minutes or hours ago.
 */
package com.calridor.common;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateTime implements Serializable {
	private final String tag = "xy-DateTime:";

	private Calendar calendar = null;

	/**
	 * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
	 * both weekday arrays are indexed by it directly.
	 */
	private final String[] weekdayCn = { "", "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	private final String[] weekdayEn = { "", "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday" };

	private String[] parts = null;

	private String monthDayTime;

	private String fullDateTime;
	private String slashDateTime;
	private String compactDate;
	private String timeOnly;

	private String defaultFormat = "";

	private long timeMillis = 0;

	public DateTime() {
	}

	public DateTime(final String dateTime) {
		this.parts = StringUtils.splitString(StringUtils.replaceText(StringUtils
				.replaceText(StringUtils.replaceText(dateTime, "-", ","), " ",
						","), ":", ","), ",");
		// With only h:m, toString shows just hour and minute.
		this.defaultFormat = "h:m";
		this.monthDayTime = this.formatPattern("M-D h:m");
		this.fullDateTime = this.formatPattern("y-M-D h:m");
		this.slashDateTime = this.formatPattern("M/D h:m");
		this.compactDate = this.formatPattern("MD");
		this.timeOnly = this.formatPattern("h:m");
	}

	/**
	 * Substitutes the first M, D, h, m and s with two-digit parts, then y with the year and w or W
	 * with the Chinese or English weekday; returns null when there are no parts. A part of length
	 * 2 is kept and any other length gets a leading 0, so 5 becomes 05. M is handled before m and
	 * inserted digits match no later letter: parts 2013, 5, 7, 9, 30 with y-M-D h:m give 13-05-07
	 * 09:30.
	 */
	private String formatPattern(final String pattern) {
		String result = null;
		if (this.parts != null && this.parts.length > 0) {
			result = pattern;
			if (this.parts.length > 2) {
				result = StringUtils.replaceFirst(result, "Y", this.parts[0]);
				result = StringUtils.replaceFirst(result, "M",
						this.parts[1].length() == 2 ? this.parts[1] : "0"
								+ this.parts[1]);
				result = StringUtils.replaceFirst(result, "D",
						this.parts[2].length() == 2 ? this.parts[2] : "0"
								+ this.parts[2]);
			}
			if (this.parts.length > 4) {
				result = StringUtils.replaceFirst(result, "h",
						this.parts[3].length() == 2 ? this.parts[3] : "0"
								+ this.parts[3]);
				result = StringUtils.replaceFirst(result, "m",
						this.parts[4].length() == 2 ? this.parts[4] : "0"
								+ this.parts[4]);
			}
			// Without a seconds part, any s becomes 00.
			if (this.parts.length > 5) {
				result = StringUtils.replaceFirst(result, "s",
						this.parts[5].length() == 2 ? this.parts[5] : "0"
								+ this.parts[5]);
			} else {
				result = StringUtils.replaceFirst(result, "s", "00");
			}

			// 根据年的位数决定是否取后两位
			if (result.indexOf("y") >= 0) {
				// A two-digit year stays, a four-digit year keeps its last two digits, and any
				// other length drops y- from the pattern.
				if (this.parts[0].length() == 2) {
					result = StringUtils.replaceFirst(result, "y", this.parts[0]);
				} else if (this.parts[0].length() == 4) {
					result = StringUtils.replaceFirst(result, "y",
							this.parts[0].substring(2));
				} else {
					result = StringUtils.replaceFirst(result, "y-", "");
				}
			}

			// 这个地方要处理为中文还是英文星期几
			if (result.indexOf("w") >= 0) {
				if (this.calendar == null) {
					initCalendar();
				}
				// 星期几
				result = StringUtils.replaceFirst(result, "w",
						weekdayCn[this.calendar.get(Calendar.DAY_OF_WEEK)]);
			}

			if (result.indexOf("W") >= 0) {
				if (this.calendar == null) {
					initCalendar();
				}

				result = StringUtils.replaceFirst(result, "W",
						weekdayEn[this.calendar.get(Calendar.DAY_OF_WEEK)]);

			}
		}
		return result;
	}

	public final String getFullDateTime() {
		return this.fullDateTime;
	}

	/**
	 * Computed once from the calendar and cached; 0 marks not yet computed, so an instant exactly
	 * at the epoch is recomputed on each call.
	 */
	public final long getTimeMillis() {
		if (this.timeMillis == 0) {
			if (this.calendar == null) {
				this.initCalendar();
			}
			this.timeMillis = this.calendar.getTime().getTime();
		}
		return this.timeMillis;
	}

	@Override
	public final String toString() {
		return this.formatPattern(this.defaultFormat);
	}

	public final String format2(final String format) {
		return this.formatPattern(format);
	}

	/**
	 * Starts from Calendar.getInstance and overwrites each field from the parts, setting a missing
	 * hour, minute, second or millisecond to 0. The month is reduced by 1 because Calendar months
	 * start at 0, so part 5 means May.
	 */
	private void initCalendar() {
		if (this.parts.length > 0) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR,
					StringUtils.extractFirstNumber(this.parts[0]));
			cal.set(Calendar.MONTH,
					StringUtils.extractFirstNumber(this.parts[1]) - 1);
			cal.set(Calendar.DATE,
					StringUtils.extractFirstNumber(this.parts[2]));

			if (parts.length > 3) {
				cal.set(Calendar.HOUR_OF_DAY,
						StringUtils.extractFirstNumber(this.parts[3]));
			} else {
				cal.set(Calendar.HOUR_OF_DAY, 0);
			}

			if (parts.length > 4) {
				cal.set(Calendar.MINUTE,
						StringUtils.extractFirstNumber(this.parts[4]));
			} else {
				cal.set(Calendar.MINUTE, 0);
			}

			if (parts.length > 5) {
				cal.set(Calendar.SECOND,
						StringUtils.extractFirstNumber(this.parts[5]));
			} else {
				cal.set(Calendar.SECOND, 0);
			}

			if (parts.length > 6) {
				cal.set(Calendar.MILLISECOND,
						StringUtils.extractFirstNumber(this.parts[6]));
			} else {
				cal.set(Calendar.MILLISECOND, 0);
			}

			this.calendar = cal;
		}
	}

	/**
	 * Uses the absolute gap, so future dates read like past ones. Under 10 seconds gives 刚刚 and
	 * under 30 gives 前不久; longer gaps count whole seconds, minutes or hours by integer division,
	 * so 150000 ms gives 2分钟前. From one day on, the date is formatted with format, which defaults
	 * to yyyy-MM-dd HH:mm.
	 */
	public static String formatRelativeTime(Date date, String format) {
		String result = "";
		if (date != null) {
			if (format == null)
				format = "yyyy-MM-dd HH:mm";
			long elapsedMillis = Math.abs(System.currentTimeMillis() - date.getTime());
			if (elapsedMillis < 60 * 1000) {
				long sec = elapsedMillis / 1000;
				if (sec < 10)
					result = "刚刚";
				else if (sec < 30)
					result = "前不久";
				else
					result = sec + "秒钟前";
			} else if (elapsedMillis >= 60 * 1000 && elapsedMillis < 60 * 60 * 1000) {
				result = elapsedMillis / (60 * 1000) + "分钟前";
			} else if (elapsedMillis >= 60 * 60 * 1000 && elapsedMillis < 24 * 60 * 60 * 1000) {
				result = elapsedMillis / (60 * 60 * 1000) + "小时前";
			} else
				result = new SimpleDateFormat(format).format(date);
		}
		return result;
	}

}
