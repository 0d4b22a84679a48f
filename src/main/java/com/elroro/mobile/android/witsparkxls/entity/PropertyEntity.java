/*
 * Record of a property-service entry with id, title, address, contact person and phone, detail
 * text, one image URL, a state string and a hurry flag; each field is set through a setter that
 * stores its argument as given.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 物业信息（报修、房屋等）。
 * String getters return "" in place of null.
 */
public class PropertyEntity {
    private String id;
    private String title;
    private String address;
    private String contact;
    private String phoneNum;
    private String detail;
    private String imageUrl;
    /**
     * state is free text; the class does not restrict it to a fixed set of values.
     */
    private String state;
    /**
     * hurry defaults to false, so an entry is not marked urgent unless setHurry(true) is called.
     */
    private boolean hurry;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setHurry(boolean hurry) {
        this.hurry = hurry;
    }
}
