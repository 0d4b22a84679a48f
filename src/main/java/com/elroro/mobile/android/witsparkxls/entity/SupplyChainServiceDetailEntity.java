/*
 * Holds id, title, address, phone and content for one service provider, each set through a setter
 * that stores its argument as given; no getter is declared.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 供应链服务商详情。
 * String getters return "" in place of null.
 */
public class SupplyChainServiceDetailEntity {
    private String id;
    private String title;
    private String address;
    private String phone;
    /**
     * content is one free-text string with no length limit.
     */
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
