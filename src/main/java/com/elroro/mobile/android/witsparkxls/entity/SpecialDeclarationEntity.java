/*
 * List-level record of a special declaration: id, title, type, content, read time as text,
 * publishing department and three long times. The string fields and endDate can be read back
 * through getters. publishDate and updateTime can only be set.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 专项申报。
 * String getters return "" in place of null.
 */
public class SpecialDeclarationEntity {
    private String id;
    private String title;
    private String type;
    private String content;
    private String readTime;
    private String publishDepartment;
    private long publishDate;
    private long updateTime;
    /**
     * endDate defaults to 0 when never set, and no order against publishDate is enforced.
     */
    private long endDate;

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

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReadTime() {
        return readTime == null ? "" : readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getPublishDepartment() {
        // Empty when unset, so the value can be concatenated or displayed without a null check.
        return publishDepartment == null ? "" : publishDepartment;
    }

    public void setPublishDepartment(String publishDepartment) {
        this.publishDepartment = publishDepartment;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
