/*
 * A single message with id, title, content and a long date, each reachable through a getter and
 * setter.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 消息。
 * String getters return "" in place of null.
 */
public class MessageEntity {
    private String id;
    private String title;
    private String content;
    private long date;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        // The primitive long defaults to 0, so a message whose date was never set reports 0 here.
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
