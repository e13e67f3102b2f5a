package com.zenvitia.bean;

/**
 * 私信会话中的一条私信：发送者、内容和时间
 */
public final class PrivateMessageBean {

    private String senderId = "";

    private String content = "";

    /** Time as "yyyy-MM-dd HH:mm:ss". */
    private String time = "";

    public PrivateMessageBean(String senderId, String content, String time) {
        this.senderId = senderId;
        this.content = content;
        this.time = time;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
