/*
 * Supplier record: id, name, type name, contact and contacPhone, address, an int people count,
 * injection text, a float score, and supply start and end times as longs. Getters exist only for
 * name, contacPhone, address and peopleNumer. Every other field can only be set.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 供应商。
 * String getters return "" in place of null.
 */
public class SupplierEntity {
    private String id;
    private String name;
    private String typeName;
    private String contact;
    private String contacPhone;
    private String address;
    /**
     * peopleNumer is an int that defaults to 0, and the setter accepts any value, negatives
     * included.
     */
    private int peopleNumer;
    private String injection;
    private float score;
    /**
     * supplyStartTime and supplyEndTime are independent longs; nothing here requires the start to
     * come before the end.
     */
    private long supplyStartTime;
    private long supplyEndTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContacPhone() {
        // Returns the empty string for null, so a caller checks isEmpty() before offering a call.
        return contacPhone == null ? "" : contacPhone;
    }

    public void setContacPhone(String contacPhone) {
        this.contacPhone = contacPhone;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPeopleNumer() {
        return peopleNumer;
    }

    public void setPeopleNumer(int peopleNumer) {
        this.peopleNumer = peopleNumer;
    }

    public void setInjection(String injection) {
        this.injection = injection;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSupplyStartTime(long supplyStartTime) {
        this.supplyStartTime = supplyStartTime;
    }

    public void setSupplyEndTime(long supplyEndTime) {
        this.supplyEndTime = supplyEndTime;
    }
}
