package com.zenvitia.bean;

/**
 * Plain list entry. id has no getter, so it can only be set through the constructor and never
 * read back. The no-arg constructor leaves the strings null and type 0.
 */
public final class ListItem {
    private String id;
    private String content;
    private String time;
    private String replyContent;
    private String replyTime;
    private int type;

    public final String getContent(){
        return content;
    }
    public final String getTime(){
        return time;
    }
    public final String getReplyContent(){
        return replyContent;
    }
    public final String getReplyTime(){
        return replyTime;
    }
    public ListItem(){
    }
    public ListItem(String id,String content,String time,String replyContent,String replyTime,int type) {
        this.id = id;
        this.content = content;
        this.time = time;
        this.replyContent = replyContent;
        this.replyTime = replyTime;
        this.type = type;
    }
    public final int getType(){
        return type;
    }
}
