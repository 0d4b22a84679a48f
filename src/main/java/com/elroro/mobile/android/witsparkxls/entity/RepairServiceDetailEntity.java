/*
 * Detail of one repair request: id, title, status, address, contact, phone, content, a long date
 * and a list of image strings. The string fields are read through getters that turn null into the
 * empty string. The image list is passed in and out unchanged.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import java.util.List;

/**
 * 报修详情。
 * String getters return "" in place of null.
 */
public class RepairServiceDetailEntity {
    private String id;
    private String title;
    private String status;
    private String address;
    private String contact;
    private String phone;
    private String content;
    private long date;
    /**
     * The list is held by reference: setImages keeps the caller's list and getImages returns that
     * same object, so a change made through either side is seen by both.
     */
    private List<String> images;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact == null ? "" : contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        // phone is set apart from contact, so the person and the number can each be present or
        // empty on their own.
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<String> getImages() {
        // Unlike the string getters this returns null when no list was set, so callers null-check
        // before iterating.
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
