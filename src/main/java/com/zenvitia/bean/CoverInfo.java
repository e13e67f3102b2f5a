/*
 * Holds four strings given once to the constructor, with no setters; the cover URL is the only
 * derived value.
 */
package com.zenvitia.bean;

import com.calridor.common.PhotoUtils;

/**
 * 用于记录cover文件夹下的图片信息
 */
public final class CoverInfo {

    /**
     * The empty defaults are always overwritten by the constructor, so a null argument stays null.
     */
    private String name = "";

    private String coverPath = "";

    private String category = "";

    private String description = "";

    public CoverInfo(String name, String coverPath, String category, String description) {
        this.coverPath = coverPath;
        this.name = name;
        this.category = category;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /**
     * Example: coverPath "a.jpg" gives appMediaDir followed by "cover/a.jpg"; no separator is
     * added after appMediaDir.
     */
    public String getCoverUrl() {
        return PhotoUtils.appMediaDir + "cover/" + coverPath;
    }

    public String getCategory() {
        return this.category;
    }

    public String getDescription() {
        return this.description;
    }
}
