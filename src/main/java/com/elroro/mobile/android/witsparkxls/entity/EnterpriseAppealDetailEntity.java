/*
 * Holds the full detail of one appeal, with strings that read back as "" when unset. Most string
 * setters ignore null and the literal "null", keeping the earlier value; readTime is stored
 * exactly as given, and publishTime is a plain long.
 */
package com.elroro.mobile.android.witsparkxls.entity;

public class EnterpriseAppealDetailEntity {
    //期望日期
    private String readTime;
    private String id;
    //申请人
    private String contact;
    //申诉标题
    private String title;
    //发布部门
    private String publishDepartment;
    //发布时间
    private long publishTime;
    //申诉内容
    private String content;
    //优先级
    private String priority;
    //接受部门
    private String department;
    //状态
    private String status;
    //回复内容
    private String replyContent;

    public String getReadTime() {
        return readTime==null?"":readTime;
    }

    /**
     * Unlike the other setters this one has no guard, so null clears the field and "null" is kept
     * and read back as "null".
     */
    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getId() {
        return id==null?"":id;
    }

    /**
     * A null or "null" id leaves the earlier id in place, so reusing an instance can keep a stale
     * id.
     */
    public void setId(String id) {
        if(null!=id&&!id.equals("null"))
        this.id = id;
    }

    public String getPriority() {
        return priority==null?"":priority;
    }

    public void setPriority(String priority) {
        if(null!=priority&&!priority.equals("null"))
        this.priority = priority;
    }

    public String getContact() {
        return contact==null?"":contact;
    }

    public void setContact(String contact) {
        if(null!=contact&&!contact.equals("null"))
        this.contact = contact;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public void setTitle(String title) {
        if(null!=title&&!title.equals("null"))
        this.title = title;
    }

    public String getPublishDepartment() {
        return publishDepartment==null?"":publishDepartment;
    }

    public void setPublishDepartment(String publishDepartment) {
        if(null!=publishDepartment&&!publishDepartment.equals("null"))
        this.publishDepartment = publishDepartment;
    }

    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Stored unchecked; 0 is the default when it is never set.
     */
    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getContent() {
        return content==null?"":content;
    }

    public void setContent(String content) {
        if(null!=content&&!content.equals("null"))
        this.content = content;
    }

    public String getDepartment() {
        return department==null?"":department;
    }

    public void setDepartment(String department) {
        if(null!=department&&!department.equals("null"))
        this.department = department;
    }

    /**
     * Here status is free text; this class does not turn it into a display string.
     */
    public String getStatus() {
        return status==null?"":status;
    }

    public void setStatus(String status) {
        if(null!=status&&!status.equals("null"))
        this.status = status;
    }

    public String getReplyContent() {
        return replyContent==null?"":replyContent;
    }

    public void setReplyContent(String replyContent) {
        if(null!=replyContent&&!replyContent.equals("null"))
        this.replyContent = replyContent;
    }
}
