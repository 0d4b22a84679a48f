/*
 * One list item with id, title, content, source, read time as text, a long creation time and a
 * remark. Every field has both a getter and a setter; the string getters map null to the empty
 * string while createTime is returned raw.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 大厅列表项（新闻、政策、活动等）。
 * String getters return "" in place of null.
 */
public class HallEnterpriseEntity {
    private String id;
    private String title;
    private String content;
    private String source;
    /**
     * readTime is kept as text rather than a number, so no parsing or range check happens on it
     * here.
     */
    private String readTime;
    private long createTime;
    private String remark;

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

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getReadTime() {
        return readTime == null ? "" : readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public long getCreateTime() {
        // Returned raw; a primitive long cannot be null, so a time that was never set shows as 0.
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
