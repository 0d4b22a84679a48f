/*
 * Describes one goods listing with id, title, name, contact person, phone number, description, and
 * a float quantity and price; only setters are declared and each stores its value as given.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 商品。
 * String getters return "" in place of null.
 */
public class CommodityEntity {
    private String id;
    private String title;
    private String name;
    private String contact;
    private String phoneNum;
    private String describe;
    /**
     * number is a float, so fractional amounts fit; like price it starts at 0 and no range is
     * checked when it is set.
     */
    private float number;
    private float price;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
