package com.zenvitia.bean;

/**
 * 消息中心中一条私信会话的摘要：对方用户、最后一条内容、时间和未读数
 */
public final class MessageSummary {

    private String userId = "";

    private String userName = "";

    private String faceUrl = "";

    private String content = "";

    /** Time as "yyyy-MM-dd HH:mm:ss", or "0" for none. */
    private String time = "0";

    /** Unread count as sent by the server; its first number decides whether it is shown. */
    private String unreadCount = "0";

    /** Empty when the conversation is not blocked. */
    private String shield = "";

    private String markType = "";

    private String markLevel = "";

    private String markStatus = "";

    public MessageSummary(String userId, String userName, String faceUrl, String content,
            String time, String unreadCount, String shield, String markType, String markLevel,
            String markStatus) {
        this.userId = userId;
        this.userName = userName;
        this.faceUrl = faceUrl;
        this.content = content;
        this.time = time;
        this.unreadCount = unreadCount;
        this.shield = shield;
        this.markType = markType;
        this.markLevel = markLevel;
        this.markStatus = markStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public String getShield() {
        return shield;
    }

    public String getMarkType() {
        return markType;
    }

    public String getMarkLevel() {
        return markLevel;
    }

    public String getMarkStatus() {
        return markStatus;
    }
}
