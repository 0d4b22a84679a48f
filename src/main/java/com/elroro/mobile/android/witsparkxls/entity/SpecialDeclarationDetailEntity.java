/*
 * Full record of one special declaration: id, title, type, two department names (department and
 * appearDepartment), content, read time as text, three long times (publish, update, deadline) and
 * one attachment's name and path. Each field has a setter. Every field but updateTime also has a
 * getter, and the string getters return the empty string for null.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 专项申报详情。
 * String getters return "" in place of null.
 */
public class SpecialDeclarationDetailEntity {
    private String id;
    private String title;
    private String type;
    private String department;
    private String appearDepartment;
    private String content;
    private String readTime;
    private long publishTime;
    private long updateTime;
    /**
     * deadline is a long like publishTime and updateTime; all three default to 0, and nothing here
     * checks that deadline falls after publishTime.
     */
    private long deadline;
    /**
     * attachmentName and attachmentPath are set separately, so one can be filled while the other
     * is empty; a caller offering the file checks the path, not the name.
     */
    private String attachmentName;
    private String attachmentPath;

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

    public String getDepartment() {
        return department == null ? "" : department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getAppearDepartment() {
        return appearDepartment == null ? "" : appearDepartment;
    }

    public void setAppearDepartment(String appearDepartment) {
        this.appearDepartment = appearDepartment;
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

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getDeadline() {
        // Returns the raw long, which is 0 when the deadline was never set.
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getAttachmentName() {
        return attachmentName == null ? "" : attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentPath() {
        // Empty rather than null when unset, so the result can go straight into string methods
        // without a null check.
        return attachmentPath == null ? "" : attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }
}
