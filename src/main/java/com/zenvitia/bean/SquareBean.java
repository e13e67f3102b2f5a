/*
 * Data for one square feed entry, built by several positional constructors and one String[]
 * constructor, each filling a different subset of fields. Most of these wrap image strings in
 * NetImage and unescape userName with StringUtils.unescapeHtml. Several getters read fields under
 * other names, for example getLineId returns tagline and getUserId returns extraTwo. So what a
 * field means depends on which constructor filled it. getLayoutText computes and keeps a layout
 * string through SquareLinearLayout.classifyRecord when the field is null.
 */
package com.zenvitia.bean;

import com.calridor.bean.NetImage;
import com.calridor.common.StringUtils;
import com.zenvitia.ui.SquareLinearLayout;

import java.io.Serializable;

public final class SquareBean implements Serializable {

    private final String tag = "yc-SquareBean:";
    /**
     * The only field hashCode uses; equals also requires it to match.
     */
    private String squareId = "0";
    /**
     * 用户名
     */
    private String userName = "";
    /**
     * 空间主题
     */
    private String title = "";
    /**
     * 空间副标题
     */
    private String subtitle = "";
    /**
     * 空间描述
     */
    private String content = "";
    private String imageUrl = "";

    private String extraOne = "";

    /**
     * 空间标签
     */
    private String tagline = "";

    /**
     * 地址
     */
    private String address = "";

    /**
     * Public but also reachable through getCoverName and setCoverName; set by the first, third and
     * String[] constructors.
     */
    public String coverName;
    private String extraTwo = "";

    /**
     * 简短描述
     */
    public String description = "";

    /**
     * Set to 1 only by the constructor that takes coordinates; 0 otherwise.
     */
    public int count;

    public String extraFour = "";

    /**
     * 备用标题
     */
    private String altTitle = "";
    /**
     * 头像
     */
    private String avatarUrl = "";
    /**
     * 状态
     */
    public String status = "1";
    private String extraThree = "";

    /**
     * 地区
     */
    private String district = "";

    private String createTime = "";

    /**
     * 分类名称
     */
    private String category = "";

    /**
     * author
     */
    private NetImage author = null;
    /**
     * photo
     */
    private NetImage photo = null;
    /**
     * 空间封面
     */
    private NetImage thumb = null;
    /**
     * venue
     */
    private NetImage venue = null;

    /**
     * Stay 0 unless the coordinate constructor receives a non-empty string for them.
     */
    public double latitude = 0;
    public double longitude = 0;

    /**
     * layoutState
     */
    private String state = "";
    /**
     * layoutType
     */
    private String type = "";
    /**
     * remark
     */
    private String remark = "";
    /**
     * layoutText
     */
    private String layoutText = "";
    /**
     * note
     */
    private String note = "";

    /**
     * replyNum and shareNum default to "0", while viewNum stays null unless the coordinate
     * constructor sets it.
     */
    public String replyNum = "0";
    public String shareNum = "0";
    public String viewNum;

    /**
     * layoutText starts as an empty string, so classifyRecord runs only after it has been set to
     * null; its result is stored, and later calls return it without classifying again.
     */
    public String getLayoutText() {
        if (layoutText == null) {
            layoutText = SquareLinearLayout.classifyRecord(this);

        }
        return layoutText;
    }

    public void setLayoutText(String layoutText) {
        this.layoutText = layoutText;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    /**
     * 时间
     */
    private String startTime;
    /**
     * 时间
     */
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }


    /**
     * Defaults to "0"; getSortOrder and getListFlag both return it.
     */
    private String sortOrder = "0";

    public SquareBean() {

    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The photo argument feeds both author and photo, each as its own NetImage.
     */
    public SquareBean(String squareId, String userName, String imageUrl, String photo, String address,
                      String state, String coverName) {
        this.squareId = squareId;
        this.userName = StringUtils.unescapeHtml(userName);
        this.imageUrl = imageUrl;
        this.author = new NetImage(photo);
        this.photo = new NetImage(photo);
        this.address = address;
        this.state = state;
        this.coverName = coverName;
    }

    /**
     * The description string also becomes both author and photo.
     */
    public SquareBean(String squareId, String userName, String description, String shareNum, String title,
                      String glat, String glong, String replyNum, String viewNum, String extraFour, String status) {
        this.squareId = squareId;
        this.userName = StringUtils.unescapeHtml(userName);
        this.description = description;
        this.author = new NetImage(description);
        this.photo = new NetImage(description);
        this.shareNum = shareNum;
        this.title = title;
        // Parsed only when non-empty: "31.2" gives 31.2, while "" leaves 0. A non-numeric string
        // throws NumberFormatException, and a null one throws NullPointerException at length().
        if (glat.length() > 0) {
            this.latitude = Double.valueOf(glat).doubleValue();
        }
        if (glong.length() > 0) {
            this.longitude = Double.valueOf(glong).doubleValue();
        }
        this.replyNum = replyNum;
        this.count = 1;
        this.viewNum = viewNum;
        this.extraFour = extraFour;
        this.status = status;

    }

    /**
     * The first twelve parameters follow the order of the String[] constructor's indexes 0 to 11;
     * this one also unescapes userName and wraps thumb.
     */
    public SquareBean(String squareId, String userName, String title, String content, String imageUrl,
                      String tagline, String address, String district, String coverName, String photo, String venue,
                      String state, String thumb) {
        this.squareId = squareId;
        this.userName = StringUtils.unescapeHtml(userName);
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.tagline = tagline;
        this.address = address;
        this.district = district;
        this.coverName = coverName;
        this.photo = new NetImage(photo);
        this.venue = new NetImage(venue);
        this.state = state;
        this.thumb = new NetImage(thumb);

    }

    /**
     * content, imageUrl and tagline keep their empty defaults here, so getLineId returns an empty
     * string for a bean built this way.
     */
    public SquareBean(String squareId, String userName, String address, String photo, String title,
                      String altTitle, String extraThree, String createTime, String category, String author,
                      String startTime, String endTime, String sortOrder, String venue) {
        this.squareId = squareId;
        this.userName = StringUtils.unescapeHtml(userName);
        this.address = address;
        this.photo = new NetImage(photo);
        this.title = title;
        // 副标题与标题相同
        this.subtitle = title;
        this.altTitle = altTitle;
        this.extraThree = extraThree;
        this.createTime = createTime;
        this.category = category;
        this.author = new NetImage(author);
        this.startTime = startTime;
        this.endTime = endTime;
        this.sortOrder = sortOrder;
        this.venue = new NetImage(venue);
        // state is "1" whatever the row held, since no parameter feeds it.
        this.state = "1";
    }

    /**
     * Each parameter is stored in its field as given, except that userName is unescaped and photo,
     * author and venue are wrapped in NetImage. coverName, description, thumb and the count fields
     * keep their defaults.
     */
    public SquareBean(String squareId, String userName, String title, String subtitle,
                      String content, String imageUrl, String photo, String tagline, String address,
                      String extraTwo, String altTitle, String avatarUrl, String extraThree,
                      String district, String createTime, String category, String author, String venue,
                      String state, String type, String startTime, String endTime, String sortOrder) {
        this.squareId = squareId;
        this.userName = StringUtils.unescapeHtml(userName);
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.imageUrl = imageUrl;
        this.photo = new NetImage(photo);
        this.tagline = tagline;
        this.address = address;
        this.extraTwo = extraTwo;
        this.altTitle = altTitle;
        this.avatarUrl = avatarUrl;
        this.extraThree = extraThree;
        this.district = district;
        this.createTime = createTime;
        this.category = category;
        this.author = new NetImage(author);
        this.venue = new NetImage(venue);
        this.state = state;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sortOrder = sortOrder;
    }

    /**
     * Reads indexes 0 to 11, so rs needs at least 12 entries or ArrayIndexOutOfBoundsException is
     * thrown. userName is stored without unescaping, and thumb stays null.
     */
    public SquareBean(String[] rs) {
        this.squareId = rs[0];
        this.userName = rs[1];
        this.title = rs[2];
        this.content = rs[3];
        this.imageUrl = rs[4];
        this.tagline = rs[5];
        this.address = rs[6];
        this.district = rs[7];
        this.coverName = rs[8];
        this.photo = new NetImage(rs[9]);
        this.venue = new NetImage(rs[10]);
        this.state = rs[11];

    }

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Returns the same createTime field as getCreateTime.
     */
    public String getTimestamp() {
        return createTime;
    }

    /**
     * Returns the same category field that getLineType returns.
     */
    public String getCategoryName() {
        return category;
    }

    /*
     * The square adapter's names for slots of a square feed row (SquareLinearLayout.parseShowData,
     * fullest constructor): 7 line id, 9 user id, 10 to 12 the user's marks (6+1, vip, expert),
     * 13 content type, 15 line type, 23 list flag.
     */
    public String getLineId() {
        return tagline;
    }

    public String getUserId() {
        return extraTwo;
    }

    public String getMarkStyle() {
        return altTitle;
    }

    public String getMarkLevel() {
        return avatarUrl;
    }

    public String getMarkState() {
        return extraThree;
    }

    public String getContentType() {
        return district;
    }

    public String getLineType() {
        return category;
    }

    public String getListFlag() {
        return sortOrder;
    }

    public NetImage getAuthor() {
        return author;
    }

    public NetImage getPhoto() {
        return photo;
    }

    public void setPhoto(NetImage photo) {
        this.photo = photo;
    }

    public NetImage getVenue() {
        return venue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getSortOrder() {
        return sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** Photo count of a journey, held in the slot of a journey row's index 7. */
    public void setPhotoCount(String photoCount) {
        // Overwrites district, so getContentType returns this value afterwards.
        this.district = photoCount;
    }

    /**
     * Equal when both squareId and photo match. A bean from the no-arg constructor has a null
     * photo, which matches only another null photo.
     */
    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        if (obj instanceof SquareBean) {
            SquareBean s = (SquareBean) obj;
            flag = true;
            // flag starts true, so both matches must hold; a null obj or any other type fails
            // instanceof and gives false.
            flag &= this.squareId.equals(s.squareId);
            flag &= this.photo == null ? s.photo == null : this.photo.equals(s.photo);
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // Uses only squareId, which equals also requires to match, so beans that are equal share a
        // hash.
        return squareId == null ? 0 : squareId.hashCode();
    }

}
