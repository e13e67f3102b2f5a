package com.zenvitia.bean;

/**
 * A row of the settings page: its type (what a click does), title, style and icon.
 */
public final class SettingItemBean {

	private final String tag = "yc-SquareBean:";

	/** The row's type, one of SettingPage's type constants. */
	private int type;
	/** The row's title. */
	private String title;
	/** The row's style: 1 an icon, 2 an icon and a tip dot, 3 an icon and a "new" badge. */
	private int style;
	/** Not used by the rows; always 0. */
	private int viewCount;
	/** Not used by the rows; the settings page passes "". */
	private String author;
	/** The row's icon, a drawable resource id. */
	private int iconId;

	/**
	 * 构造函数
	 */
	public SettingItemBean() {
		// Strings start as "" rather than null, so getTitle on a default bean never returns null.
		// iconId keeps its default 0.
		this.type = 0;
		this.title = "";
		this.style = 0;
		this.viewCount = 0;
		this.author = "";
	}

	/**
	 * 构造函数
	 * 
	 * @param type
	 * @param title
	 * @param style
	 * @param author
	 * @param iconId
	 */
	public SettingItemBean(int type, String title, int style,
			String author, int iconId) {

		// Values are stored as given with no range check, so negative values pass through.
		this.type = type;
		this.title = title;
		this.style = style;
		this.viewCount = 0;
		this.author = author;
		this.iconId = iconId;

	}

	/**
	 * @return the row's type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * @return the row's title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return the row's style
	 */
	public final int getStyle() {
		return style;
	}

	/**
	 * @return the row's icon
	 */
	public final int getIconId() {
		return iconId;
	}

}
