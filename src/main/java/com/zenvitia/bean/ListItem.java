package com.zenvitia.bean;

/**
 * Plain list entry. key has no getter, so it can only be set through the constructor and never
 * read back. The no-arg constructor leaves the strings null and sort 0.
 */
public final class ListItem {
    private String key;
    private String title;
    private String subtitle;
    private String icon;
    private String url;
    private int sort;

    public final String getTitle(){
        return title;
    }
    public final String getSubtitle(){
        return subtitle;
    }
    public final String getIcon(){
        return icon;
    }
    public final String getUrl(){
        return url;
    }
    public ListItem(){
    }
    public ListItem(String key,String title,String subtitle,String icon,String url,int sort) {
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.url = url;
        this.sort = sort;
    }
    public final int getSort(){
        return sort;
    }
}
