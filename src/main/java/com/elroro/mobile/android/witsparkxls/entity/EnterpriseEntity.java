/*
 * Holds the detail record of one enterprise: id, name, logo, type, legal body, website, phone,
 * address, description, a long entry date and industry. Every field is filled through its own
 * setter. Getters exist only for id, name, logo, telephone number, address and description, and
 * each of these turns null into the empty string.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 企业详情。
 * String getters return "" in place of null.
 */
public class EnterpriseEntity {
    private String id;
    private String name;
    private String logo;
    private String enterpriseType;
    private String legalBody;
    private String website;
    private String telephoneNumber;
    private String address;
    private String describe;
    /**
     * enterDate is a primitive long with no unit fixed here; it stays 0 until setEnterDate is
     * called.
     */
    private long enterDate;
    /**
     * industry and enterpriseType are free strings; nothing here limits them to a fixed set of
     * values.
     */
    private String industry;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setEnterpriseType(String enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public void setLegalBody(String legalBody) {
        this.legalBody = legalBody;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTelephoneNumber() {
        // Null becomes the empty string, so a caller that dials this number must test isEmpty()
        // rather than null.
        return telephoneNumber == null ? "" : telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescribe() {
        return describe == null ? "" : describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setEnterDate(long enterDate) {
        this.enterDate = enterDate;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}
