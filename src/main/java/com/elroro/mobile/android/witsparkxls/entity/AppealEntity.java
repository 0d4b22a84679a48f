/*
 * Holds one appeal: id, title, phone number, releasing and handling departments, detail, reply and
 * status as strings, and the release time as a long. Each field has its own setter, which stores
 * the value as given, null included.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 我的诉求。
 * String getters return "" in place of null.
 */
public class AppealEntity {
    private String id;
    private String title;
    private String phoneNumber;
    private String releaseDept;
    private String handleDept;
    private String detail;
    private long releaseTime;
    private String replyContent;
    /**
     * The status is kept as the string given, with no check against any set of values.
     */
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReleaseDept(String releaseDept) {
        this.releaseDept = releaseDept;
    }

    public void setHandleDept(String handleDept) {
        this.handleDept = handleDept;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
