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
     * 对应论坛条目中发表评论用户名字
     */
    private String userName;

    /**
     * 对应论坛条目中内容
     */
    private String content;

    /**
     * 对应论坛条目中用户logo
     */
    private NetImage userInfo;

    /**
     * 对应论坛条目中回复时间
     */
    private String time;

    /**
     * 对应论坛条目中图片
     */
    private DateTime imageInfo;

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
     * Leaves the id, user name, content, time and both image fields null. Only the count defaults
     * are set.
     */
    public DiscussBean() {

    }

    /**
     * Praise, reply, share and view counts keep their defaults.
     */
    public DiscussBean(String discussId, String userName, String content, String userInfo,
                       String time, String imageId) {
        this.discussId = discussId;
        this.userName = userName;
        this.content = content;
        this.userInfo = new NetImage(userInfo);
        this.time = time;
        // The imageId string is turned into a DateTime, which is the type imageInfo holds.
        this.imageInfo = new DateTime(imageId);
    }

    /**
     * 包括赞和回复得构造函数
     *
     * @param discussId
     * @param userName
     * @param content
     * @param userInfo
     * @param praiseNum
     * @param replyCnt
     * @param time
     * @param imageInfo
     */
    public DiscussBean(String discussId, String userName, String content, String userInfo,
                       String praiseNum, String replyCnt, String time, String imageInfo) {
        // This parameter order puts the two counts before time, unlike the field order, so swapped
        // arguments still compile. Share and view counts keep their defaults.
        this.discussId = discussId;
        this.userName = userName;
        this.content = content;
        this.userInfo = new NetImage(userInfo);
        this.time = time;
        this.praiseCount = praiseNum;
        this.replyCount = replyCnt;
        this.imageInfo = new DateTime(imageInfo);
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NetImage getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NetImage userInfo) {
        this.userInfo = userInfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DateTime getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(DateTime imageInfo) {
        this.imageInfo = imageInfo;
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
