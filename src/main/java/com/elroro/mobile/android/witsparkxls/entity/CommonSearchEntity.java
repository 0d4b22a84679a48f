/*
 * One search hit with id, content text, creator name and a long creation time, each read and
 * written through a plain getter and setter pair.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 搜索结果。
 * String getters return "" in place of null.
 */
public class CommonSearchEntity {
    private String id;
    private String content;
    private String createName;
    private long createTime;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateName() {
        return createName == null ? "" : createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public long getCreateTime() {
        // Returns the raw long, 0 when never set; unlike the string fields there is no substitute
        // value, so an unset time and a time of 0 look the same.
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
