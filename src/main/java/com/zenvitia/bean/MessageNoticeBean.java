/*
 * Holds one notice-history entry built from server strings. The id, kind and status are parsed to
 * ints, falling back to 0 when the text is not an integer, read is set only when isRead parses to
 * 1, and a category is derived from kind and read for getCategory.
 */
package com.zenvitia.bean;

import com.calridor.common.StringUtils;

/**
 * 消息-提醒杂项历史消息数据JAVA BEAN文件
 * <p>
 * 消息-提醒杂项历史消息数据JAVA BEAN文件，用于保存从服务器返回的消息-提醒杂项历史消息列表中每一条数据
 */
public final class MessageNoticeBean {

	private final String tag = "xy-MessageNoticeBean:";
	private int noticeId;
	private int kind;
	private String content;
	private int status;
	private String detail;
	private int category;
	/** 是否已读. */
	private boolean read;
	/** 构造函数   */
	public MessageNoticeBean() {

	}

	/**
	 * 构造函数
	 * 
	 */
	public MessageNoticeBean(String id, String kindStr, String contentStr,
			String status, String isRead, String detail) {
		if (StringUtils.isInteger(id)) {
			this.noticeId = Integer.parseInt(id);
		} else {
			this.noticeId = 0;
		}
		if (StringUtils.isInteger(kindStr)) {
			this.kind = Integer.parseInt(kindStr);
		} else {
			this.kind = 0;
		}
		this.content = contentStr;
		if (StringUtils.isInteger(status)) {
			this.status = Integer.parseInt(status);
		} else {
			this.status = 0;
		}
		// Any other integer, such as "0" or "2", and any non-integer text leave read false.
		if (StringUtils.isInteger(isRead)) {
			if(Integer.parseInt(isRead) == 1){
			this.read = true;
			}else{
				this.read = false;
			}
		} else {
			this.read = false;
		}
		// read must already be set here because kinds 12, 15 and 17 depend on it. For example,
		// kind 15 read gives 2 and unread gives 3; kind 3 gives 1, kind 13 gives 3, and kind 7
		// gives 4.
		switch (kind) {
		case 3:
			category = 1;
			break;
		case 11:
		case 13:
		case 14:
			category = 3;
			break;
		case 12:
		case 15:
		case 17:
			if(read){
			category = 2;
			}else{
			category = 3;	
				
			}
			break;
		default:
			category = 4;
			break;
		}
		this.detail = detail;
	}


	/**
	 * (历史消息- ).
	 * 
	 * @return noticeId
	 */
	public int getNoticeId() {
		return noticeId;
	}

	/**
	 * (历史消息-种类 ).
	 * 
	 * @return kind
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * (历史消息-内容 ).
	 * 
	 * @return content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * (历史消息- ).
	 * 
	 * @return status
	 */
	public int getStatus() {
		return status;
	}

	public String getDetail() {
		return detail;
	}

	public int getCategory() {
		return category;
	}
    
}
