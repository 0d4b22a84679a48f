/*
 * Holds one business service provider as strings: id, name, logo, contact, phone number, company
 * and service briefs, and type. Values go in only through setters and are stored as given, null
 * included.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 商务服务商详情。
 * String getters return "" in place of null.
 */
public class BusinessServiceDetailEntity {
    private String id;
    private String name;
    private String logo;
    private String contact;
    private String phoneNumber;
    private String companyBreif;
    private String serviceBreif;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCompanyBreif(String companyBreif) {
        this.companyBreif = companyBreif;
    }

    public void setServiceBreif(String serviceBreif) {
        this.serviceBreif = serviceBreif;
    }

    public void setType(String type) {
        this.type = type;
    }
}
