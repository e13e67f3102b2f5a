package com.zenvitia.bean;

/**
 * 帮帮广场数据JAVA BEAN文件
 * <p>
 * 帮帮广场数据JAVA BEAN文件，用于保存从服务器返回的帮帮广场信息
 */
public final class SquareBean2 {

	private final String tag = "yc-SquareBean:";

	/** (帮帮广场信息编号). */
	private int squareId;
	/** (帮帮广场帮帮标题). */
	private String title;
	/** (帮帮广场评论数). */
	private int commentCount;
	/** (帮帮广场点击数). */
	private int viewCount;
	/** (帮帮广场发布人). */
	private String author;
	/** (帮帮广场点赞数). */
	private int praiseCount;

	/**
	 * 构造函数
	 */
	public SquareBean2() {
		// Strings start as "" rather than null, so getTitle on a default bean never returns null.
		// praiseCount keeps its default 0.
		this.squareId = 0;
		this.title = "";
		this.commentCount = 0;
		this.viewCount = 0;
		this.author = "";
	}

	/**
	 * 构造函数（帮帮广场帮帮列表）
	 * 
	 * @param squareId
	 *            帮帮广场信息编号
	 * @param title
	 *            帮帮广场帮帮标题
	 * @param commentCount
	 * @param author
	 * @param praiseCount
	 */
	public SquareBean2(int squareId, String title, int commentCount,
			String author, int praiseCount) {

		// Counts are stored as given with no range check, so negative values pass through.
		this.squareId = squareId;
		this.title = title;
		this.commentCount = commentCount;
		this.viewCount = 0;
		this.author = author;
		this.praiseCount = praiseCount;

	}

	/**
	 * @return 帮帮广场信息编号
	 */
	public final int getSquareId() {
		return squareId;
	}

	/**
	 * @return 帮帮广场帮帮标题
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return 帮帮广场评论数
	 */
	public final int getCommentCount() {
		return commentCount;
	}

	/**
	 * @return 帮帮广场点赞数
	 */
	public final int getPraiseCount() {
		return praiseCount;
	}

}
