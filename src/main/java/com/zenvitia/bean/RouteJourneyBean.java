package com.zenvitia.bean;

import java.util.Vector;

/**
 * 路线信息数据JAVA BEAN文件
 * <p>
 * 路线信息数据JAVA BEAN文件，用于保存从服务器返回的路线信息
 */
public final class RouteJourneyBean {

	private final String tag = "xy-RouteJourneyBean:";

	/** title. */
	private String title;
	/** 日期. */
	private String date;
	/** 第几天. */
	private String weather;
	/** dayLabel. */
	private String dayLabel;
	/** 景点列表. */
	private Vector<ScenicBean> scenics;

	/**
	 * 构造函数.
	 * <p>
	 * title中带有半角或全角冒号时取冒号后的部分.
	 * 
	 * @param title
	 *            标题
	 * @param time
	 *            日期
	 * @param dayLabel
	 * @param scenics
	 *            景点列表
	 * @param count
	 *            第几天
	 */
	public RouteJourneyBean(String title, String time, String dayLabel,
			Vector<ScenicBean> scenics, int count) {
		weather = "";
		// The half-width colon is tried first; the full-width colon is tried only when that yields
		// a single part. Only exactly two parts take the text after the colon: "D1:Old town" gives
		// "Old town", while a title with two colons is kept whole.
		String[] weatherStr = title.split(":");
		if (weatherStr == null || weatherStr.length == 1) {
			weatherStr = title.split("：");
		}
		if (weatherStr != null && weatherStr.length == 2) {
			// weather becomes "第N天" from count in both branches, e.g. count 2 gives "第2天".
			this.weather = "第"+String.valueOf(count)+"天";
			this.title =weatherStr[1];
		} else {
			this.weather = "第"+String.valueOf(count)+"天";
			this.title = title;
		}
		 

		this.date = time;
		this.dayLabel = dayLabel;
		this.scenics = scenics;
	}

	/**
	 * @return 标题.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return 日期.
	 */
	public final String getDate() {
		return date;
	}

	/**
	 * @return dayLabel.
	 */
	public final String getWeather() {
		return dayLabel;
	}

	/**
	 * @return 景点列表.
	 */
	public final Vector<ScenicBean> getScenics() {
		return scenics;
	}

	/**
	 * @return 第几天.
	 */
	public final String getDayLabel() {
		return weather;
	}

}
