/*
 * Full news article: id, title, source, a long creation time, read time as text and the body
 * content. Title, source, readTime and content have getters that return the empty string for null;
 * id can only be set.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 新闻详情。
 * String getters return "" in place of null.
 */
public class NewsInforEntity {
    private String id;
    private String title;
    private String source;
    private long createTime;
    private String readTime;
    /**
     * content holds the whole article body as one string; no length limit or format is applied
     * when it is set.
     */
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getReadTime() {
        // Stored and returned as text, so a missing value reads as an empty string rather than 0.
        return readTime == null ? "" : readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
