/*
 * Holds one asset record whose text fields read back as "" when unset. Each string setter ignores
 * null and the literal text "null", so such input keeps any earlier value, while entryDate is
 * stored exactly as given.
 */
package com.elroro.mobile.android.witsparkxls.entity;

public class AssetManagementEntity {
    private String id;
    //标题
    private String title;
    //编号
    private String number;
    //属于部门
    private String department;
    //购入年份
    private String year;
    //物品图片
    private String imageurl;
    //入库时间
    private long entryDate;


    public long getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(long entryDate) {
        this.entryDate = entryDate;
    }

    public String getId() {
        return id==null?"":id;
    }

    /**
     * Same guard as the other setters: setId(null) or setId("null") leaves id unchanged, and getId
     * still returns "" if it was never set.
     */
    public void setId(String id) {
        if(null!=id&&!id.equals("null"))
        this.id = id;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    public void setTitle(String title) {
        if(null!=title&&!title.equals("null"))
        this.title = title;
    }

    public String getNumber() {
        return number==null?"":number;
    }

    public void setNumber(String number) {
        if(null!=number&&!number.equals("null"))
        this.number = number;
    }

    public String getDepartment() {
        return department==null?"":department;
    }

    public void setDepartment(String department) {
        if(null!=department&&!department.equals("null"))
        this.department = department;
    }

    public String getYear() {
        return year==null?"":year;
    }

    public void setYear(String year) {
        if(null!=year&&!year.equals("null"))
        this.year = year;
    }

    public String getImageurl() {
        return imageurl==null?"":imageurl;
    }

    public void setImageurl(String imageurl) {
        if(null!=imageurl&&!imageurl.equals("null"))
        this.imageurl = imageurl;
    }
}
