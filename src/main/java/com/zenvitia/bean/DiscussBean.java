package com.zenvitia.bean;

import com.calridor.bean.NetImage;
import com.calridor.common.DateTime;

/**
 * Forum entry. All counts are kept as strings and never parsed here. Praise, reply and share start
 * at "0", and the view count starts at "".
 */
public final class DiscussBean {

    private final String tag = "xy-DiscussBean:";
    /**
     * 对应论坛条目中唯一标识
     */
    private String discussId;

    /**
     * 对应论坛条目中发表评论用户ID
     */
    private String userId;

    /**
     * 对应论坛条目中发表评论用户名字
     */
    private String userName;

    /**
     * 对应论坛条目中用户头像
     */
    private NetImage face;

    /**
     * 对应论坛条目中内容
     */
    private String content;

    /**
     * 对应论坛条目中回复时间
     */
    private DateTime dateTime;

    /**
     * 对应论坛条目中点赞数
     */
    private String praiseCount = "0";

    /**
     * 对应论坛条目中评论数
     */
    private String replyCount = "0";

    /**
     * 对应论坛条目中分享数
     */
    private String shareCount = "0";

    /**
     * 对应论坛条目中扩展字段
     */
    private String remark = "";

    /**
     * 对应论坛条目中扩展字段
     */
    private String viewCount = "";

    /**
     * Leaves the id, user id, user name, face, content and time null. Only the count defaults
     * are set.
     */
    public DiscussBean() {

    }

    /**
     * Praise, reply, share and view counts keep their defaults.
     */
    public DiscussBean(String discussId, String userId, String userName, String face,
                       String content, String dateTimeText) {
        this.discussId = discussId;
        this.userId = userId;
        this.userName = userName;
        this.face = new NetImage(face);
        this.content = content;
        // The dateTimeText string is turned into a DateTime, which is the type dateTime holds.
        this.dateTime = new DateTime(dateTimeText);
    }

    /**
     * 包括赞和回复得构造函数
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
    public DiscussBean(String discussId, String userId, String userName, String face,
                       String praiseNum, String replyCnt, String content, String dateTimeText) {
        // This parameter order puts the two counts before content, unlike the field order, so swapped
        // arguments still compile. Share and view counts keep their defaults.
        this.discussId = discussId;
        this.userId = userId;
        this.userName = userName;
        this.face = new NetImage(face);
        this.content = content;
        this.praiseCount = praiseNum;
        this.replyCount = replyCnt;
        this.dateTime = new DateTime(dateTimeText);
    }

    /**
     * Replaces all four counts together, with no checks. A null argument is stored as null.
     */
    public void updateStats(String praiseCount, String replyCount, String viewCount, String shareCount) {
        this.praiseCount = praiseCount;
        this.replyCount = replyCount;
        this.viewCount = viewCount;
        this.shareCount = shareCount;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public NetImage getFace() {
        return face;
    }

    public void setFace(NetImage face) {
        this.face = face;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
