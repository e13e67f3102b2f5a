package com.zenvitia.bean;

import com.calridor.bean.NetImage;
import com.calridor.common.StringUtils;

/**
 * 消息-评论信息待审核详细数据JAVA BEAN文件
 * <p>
 * 数据消息-评论信息待审核详细数据JAVA BEAN文件，用于保存从服务器返回的消息-评论信息待审核详细列表中每一条数据
 */
public final class MessageDiscussBean {

	/**
	 * Beans from the first constructor carry their values only inside data. The other constructors
	 * also fill sender, receiver, avatar, extra, state, total and enabled.
	 */
	private final String tag = "xy-MessageDiscussBean:";

	/** 标题. */
	private String title;
	/** 副标题. */
	private String subtitle;
	/** 日期. */
	private String date;

	/** (分享：官推链接，评论：原文链接) */
	private String url;
	/**  (分享：留言，评论：原文链接). */
	private String detail;
	/**
	 * (类型1-全部2-分享未审核的信息3-未审核评论 )
	 */
	private int mode = 0;
	/**
	 * (排序1-新分享2-旧分享3-新一评4-旧一评5-新二评6-旧二评)
	 */
	private int sort = 0;

	/** (历史消息- 未读分享消息（0-未读1-已读)). */
	private int status;
	/** (历史消息- 未读评论数（被几个人评论)). */
	private int count;
	/** (历史消息- 消息类型（1-分享消息2-评论消息)). */
	private int type;
	/** (历史消息- 摘要内容). */
	private String summary;
	/** (历史消息- 用户名称). */
	private String name;
	/** (历史消息- 评论时间). */
	private String time;
	/** (历史消息- 评论地址). */
	private String address;
	/** (历史消息- 用户名称). */
	private String userName;
	/** (历史消息- 头像图片小图). */
	private String icon;
	/** (举报列表- 举报内容). */
	private String content;
	/** (举报列表- 举报内容图片). */
	private NetImage photo;

	/** (审核列表- 分享、评论信息). */
	private DiscussBean data;
	/** (消息列表- 发送警告的官方用户名). */
	private String sender;
	/** (消息列表- 被警告用户的用户名). */
	private String receiver;
	/** (消息列表- 被警告用户的头像). */
	private NetImage avatar;

	/** (消息列表-原来发布的信息). */
	private DiscussBean extra;
	/**
	 * (消息列表- 警告状态（发送-0,阅读-1,被参考-2,商家解释-3,警告申诉-4))
	 */
	private int state;
	/** (消息列表- 被警告次数). */
	private int total;
	/** (消息列表- 警告状态（是否可申请警告-1可申请警告,0不可申请警告)). */
	private boolean enabled;

	/** 构造函数. */
	public MessageDiscussBean() {

	}

	/**
	 * 构造函数
	 * 
	 * @param discussId
	 * @param userId
	 * @param userName
	 * @param face
	 * @param praiseNum
	 * @param replyCnt
	 * @param content
	 * @param dateTimeText
	 */
	public MessageDiscussBean(String discussId, String userId, String userName,
			String face, String praiseNum, String replyCnt, String content,
			String dateTimeText) {
		// Only the nested data bean is filled here. This bean's own title, subtitle, date, url,
		// detail and summary stay null, so those values are reachable only through getData().
		this.data = new DiscussBean(discussId, userId, userName, face, praiseNum,
				replyCnt, content, dateTimeText);
	}

	/**
	 * 构造函数
	 * <p>
	 * 前六项与最后四项组成分享、评论信息，其后依次为警告信息、原来发布的信息、警告状态、被警告次数与是否可申请警告（"0"为不可申请）.
	 */
	public MessageDiscussBean(String discussId, String userId,
			String userName, String face, String content,
			String dateTimeText, String sender, String receiver, String avatar,
			String extraDiscussId, String extraUserId,
			String extraUserName, String extraFace,
			String extraContent, String extraDateTimeText, String stateString,
			String totalString, String isEnabled, String praiseCount,
			String replyCount, String viewCount, String shareCount) {

		// The first six arguments build the shared or commented item. The four trailing ones
		// (praiseCount, replyCount, viewCount, shareCount) are added afterwards, so data must exist
		// before updateStats is called.
		this.data = new DiscussBean(discussId, userId, userName,
				face, content, dateTimeText);
		this.data.updateStats(praiseCount, replyCount, viewCount, shareCount);
		this.sender = sender;
		this.receiver = receiver;
		// A NetImage is always created, even for an empty avatar string, so getAvatar never
		// returns null for beans built by this constructor.
		this.avatar = new NetImage(avatar);
		this.extra = new DiscussBean(extraDiscussId, extraUserId,
				extraUserName, extraFace, extraContent,
				extraDateTimeText);
		// Text rejected by StringUtils.isInteger falls back to 0, the "sent" state. total below
		// follows the same rule.
		if (StringUtils.isInteger(stateString))
			this.state = Integer.parseInt(stateString);
		else
			this.state = 0;
		if (StringUtils.isInteger(totalString))
			this.total = Integer.parseInt(totalString);
		else
			this.total = 0;
		// Only the exact text "0" disables warning requests; "1", "" or any other text enables
		// them. A null isEnabled throws NullPointerException.
		if (isEnabled.equals("0")) {
			this.enabled = false;
		} else {
			this.enabled = true;
		}

	}

	/**
	 * 构造函数
	 * <p>
	 * 另外带有日期、标题、副标题、链接和详情.
	 */
	public MessageDiscussBean(String date, String discussId,
			String userId, String userName, String face,
			String content, String dateTimeText, String sender, String receiver,
			String avatar, String extraDiscussId, String extraUserId,
			String extraUserName, String extraFace,
			String extraContent, String extraDateTimeText, String stateString,
			String totalString, String isEnabled, String title,
			String subtitle, String url, String detail) {

		// Same parsing as the constructor above but without updateStats, so data carries only the
		// six leading fields. Date, title, subtitle, url and detail go to this bean itself.
		this.data = new DiscussBean(discussId, userId, userName,
				face, content, dateTimeText);
		this.sender = sender;
		this.receiver = receiver;
		this.avatar = new NetImage(avatar);
		this.extra = new DiscussBean(extraDiscussId, extraUserId,
				extraUserName, extraFace, extraContent,
				extraDateTimeText);
		if (StringUtils.isInteger(stateString))
			this.state = Integer.parseInt(stateString);
		else
			this.state = 0;
		if (StringUtils.isInteger(totalString))
			this.total = Integer.parseInt(totalString);
		else
			this.total = 0;
		if (isEnabled.equals("0")) {
			this.enabled = false;
		} else {
			this.enabled = true;
		}
		this.title = title;
		this.subtitle = subtitle;
		this.date = date;
		this.url = url;
		this.detail = detail;
	}

	/**
	 * @return (举报列表- 举报内容).
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            (举报列表- 举报内容).
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return (分享：官推链接，评论：原文链接)
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return 日期.
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            日期.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return (历史消息- 未读分享消息（0-未读1-已读)).
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            (历史消息- 未读分享消息（0-未读1-已读)).
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return (历史消息- 未读评论数（被几个人评论)).
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            (历史消息- 未读评论数（被几个人评论)).
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return (历史消息- 消息类型（1-分享消息2-评论消息))
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            (历史消息- 消息类型（1-分享消息2-评论消息))
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return (历史消息- 摘要内容).
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary
	 *            (历史消息- 摘要内容).
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @return (历史消息- 用户名称).
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            (历史消息- 用户名称).
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return (历史消息- 评论时间).
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            (历史消息- 评论时间).
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @param address
	 *            (历史消息- 评论地址).
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return (历史消息- 用户名称).
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            (历史消息- 用户名称).
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return (历史消息- 头像图片小图).
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            (历史消息- 头像图片小图).
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return 标题.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            标题.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 副标题.
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * @param subtitle
	 *            副标题.
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * @return (分享：留言，评论：原文链接)
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @return (举报列表- 举报内容图片).
	 */
	public NetImage getPhoto() {
		return photo;
	}

	/**
	 * (举报列表- 举报内容图片).
	 * 
	 * @param photo
	 */
	public void setPhoto(String photo) {
		// Every value is wrapped, so getPhoto is null only until setPhoto is first called.
		this.photo = new NetImage(photo);
	}

	/**
	 * @return (审核列表- 分享、评论信息)
	 */
	public DiscussBean getData() {
		return data;
	}

	/**
	 * (审核列表- 分享、评论信息)
	 * 
	 * @param data
	 */
	public void setData(DiscussBean data) {
		this.data = data;
	}

	/**
	 * @return (消息列表- 发送警告的官方用户名).
	 */
	public String getSender() {
		return sender;
	}

	/**
	 * @param sender
	 *            (消息列表- 发送警告的官方用户名).
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * @param receiver
	 *            (消息列表- 被警告用户的用户名).
	 */
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	/**
	 * @return (消息列表- 被警告用户的用户名).
	 */
	public String getReceiver() {
		return receiver;
	}

	/**
	 * @return (消息列表- 被警告用户的头像).
	 */
	public NetImage getAvatar() {
		return avatar;
	}

	/**
	 * 头像地址为图片服务器根地址时不更新.
	 * 
	 * @param avatar
	 *            (消息列表- 被警告用户的头像).
	 */
	public void setAvatar(String avatar) {
		// An avatar equal to the image server root address keeps the previous NetImage unchanged.
		// A null argument throws NullPointerException.
		if (!avatar.equals("http://images.example"))
			this.avatar = new NetImage(avatar);

	}

	/**
	 * (消息列表- 原来发布的信息).
	 * 
	 * @return extra
	 */
	public DiscussBean getExtra() {
		return extra;
	}

	/**
	 * (消息列表- 警告状态（发送-0,阅读-1,被参考-2,商家解释-3,警告申诉-4)).
	 * 
	 * @return state
	 */
	public int getState() {
		return state;
	}

	/** 将警告状态设为4（警告申诉）. */
	public void resetState() {
		// Overwrites whatever the current state is with 4 (appeal), with no check of the previous
		// value.
		this.state = 4;
	}

	/**
	 * @return (消息列表- 被警告次数).
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @return (消息列表- 警告状态（是否可申请警告-1可申请警告,0不可申请警告))
	 */
	public boolean isEnabled() {
		return enabled;
	}

}
