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
	/** 住宿. */
	private String hotel;
	/** 第几天. */
	private String dayLabel;
	/** 行程描述. */
	private String description;
	/** 景点列表. */
	private Vector<ScenicBean> scenics;

	/**
	 * 构造函数.
	 * <p>
	 * title中带有半角或全角冒号时取冒号后的部分.
	 * 
	 * @param title
	 *            标题
	 * @param hotel
	 *            住宿
	 * @param description
	 *            行程描述
	 * @param scenics
	 *            景点列表
	 * @param count
	 *            第几天
	 */
	public RouteJourneyBean(String title, String hotel, String description,
			Vector<ScenicBean> scenics, int count) {
		dayLabel = "";
		// The half-width colon is tried first; the full-width colon is tried only when that yields
		// a single part. Only exactly two parts take the text after the colon: "D1:Old town" gives
		// "Old town", while a title with two colons is kept whole.
		String[] titleParts = title.split(":");
		if (titleParts == null || titleParts.length == 1) {
			titleParts = title.split("：");
		}
		if (titleParts != null && titleParts.length == 2) {
			// dayLabel becomes "第N天" from count in both branches, e.g. count 2 gives "第2天".
			this.dayLabel = "第"+String.valueOf(count)+"天";
			this.title =titleParts[1];
		} else {
			this.dayLabel = "第"+String.valueOf(count)+"天";
			this.title = title;
		}
		 

		this.hotel = hotel;
		this.description = description;
		this.scenics = scenics;
	}

	/**
	 * @return 标题.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return 住宿.
	 */
	public final String getHotel() {
		return hotel;
	}

	/**
	 * @return 行程描述.
	 */
	public final String getDescription() {
		return description;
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
		return dayLabel;
	}

}
