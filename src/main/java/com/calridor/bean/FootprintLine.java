/*
 * Serializable holder of text fields filled from positional string arrays. The long-form
 * constructor maps indexes 0 to 15 to fixed fields and reads width, height, source, zoom, mode and
 * point count only when the array is long enough. The byte-tagged constructor reads id, name,
 * image URL, category, score and district from indexes 0 to 5. A name-only constructor leaves
 * every other field at its default. Index and count are list position values set after
 * construction.
 */
package com.calridor.bean;

import java.io.Serializable;

public final class FootprintLine implements Serializable {
    private final String tag = "yc-FootprintLineBean:";
    /**
     * Text fields start as "", and width, height, mode, zoom and pointCount start as "0", so any
     * field a constructor skips reads as those values rather than null.
     */
    private String id = "";
    private String name = "";        // 名称
    private String desc = "";        // 描述
    private String flag = "";        // 标识
    private String source = "";      // 来源
    private String time = "";        // 时间
    private String address = "";     // 地址
    private String city = "";        // 城市
    private String district = "";    // 县/区
    private String street = "";      // 街道/乡镇
    private String phone = "";       // 电话
    private String detail = "";      // 详情
    private String photoUrl = "";    // 照片地址
    private String note = "";        // 备注
    private String imageUrl = "";   // 图片缩略图地址
    private String category = "";   // 分类名称
    private String score = "";      // 评分
    private String rating = "";     // 平均评分
    /**
     * Not filled by any constructor; only setOwner writes it.
     */
    private String owner = "";
    private String width = "0";     // 图片宽
    private String height = "0";    // 图片高
    private String extra = "";
    private String mode = "0";

    private String zoom = "0";      // 缩放级别
    private String pointCount = "0";
    private String lineId = "";
    // 附加属性
    private int index = 0;
    private int count = 0;


    /**
     * Needs at least 16 elements, otherwise indexing throws ArrayIndexOutOfBoundsException.
     * Indexes 18, 19 and 22 to 25 are never read. Example: a 22-element array sets width, height,
     * source and zoom, while mode and pointCount stay "0".
     */
    public FootprintLine(String[] args) {
        name = args[0];
        desc = args[1];
        flag = args[2];
        time = args[3];
        address = args[4];
        city = args[5];
        district = args[6];
        street = args[7];
        phone = args[8];
        score = args[9];
        category = args[10];
        detail = args[11];
        photoUrl = args[12];
        note = args[13];
        imageUrl = args[14];
        rating = args[15];
        // 较长的数据附带图片宽高及其他字段
        if (args.length > 16) {
            width = args[16];
        }
        if (args.length > 17) {
            height = args[17];
        }
        if (args.length > 20) {
            source = args[20];
        }
        if (args.length > 21) {
            zoom = args[21];
        }
        if (args.length > 26) {
            mode = args[26];
        }
        if (args.length > 27) {
            pointCount = args[27];
        }

    }

    public FootprintLine(String name) {
        this.name = name;


    }

    /**
     * The byte argument is never read and only separates this overload from the long-form array
     * constructor. The array needs at least 6 elements.
     */
    public FootprintLine(String[] results, byte c) {
        id = results[0];
        name = results[1];
        imageUrl = results[2];      // 图片缩略图地址
        category = results[3];      // 分类名称
        score = results[4];         // 评分
        district = results[5];      // 区域
    }


    /**
     * Sets position and total together; setIndex changes the position alone and leaves count as it
     * was.
     */
    public void setIndexAndCount(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getPhone() {
        return phone;
    }

    public String getDetail() {
        return detail;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getScore() {
        return score;
    }

    public String getRating() {
        return rating;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getZoom() {
        return zoom;
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public String getPointCount() {
        return pointCount;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

}
