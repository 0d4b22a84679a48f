/*
 * Holds the details of one asset as strings: an id, title, department, content, year, number,
 * purchase method, image url, location, status and type. Each getter shown turns a null field into
 * "" only when read, so the stored field stays null. The setters store values without checks.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 资产详情。
 * String getters return "" in place of null.
 */
public class AssetManagementDetailEntity {
    private String id;
    private String title;
    private String department;
    private String content;
    /**
     * Year and number are strings, so their text is stored as given, leading zeros included, with
     * no numeric check.
     */
    private String year;
    private String number;
    private String buyMethod;
    private String imageUrl;
    private String location;
    private String status;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getYear() {
        return year == null ? "" : year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getNumber() {
        return number == null ? "" : number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBuyMethod() {
        return buyMethod == null ? "" : buyMethod;
    }

    public void setBuyMethod(String buyMethod) {
        this.buyMethod = buyMethod;
    }

    public String getImageUrl() {
        // An unset image url comes back as "", so code loading it gets an empty string rather than
        // null.
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
