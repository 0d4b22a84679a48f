/*
 * One service-type entry: a value, a display title, and a parent id that has only a setter.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 服务类型。
 * String getters return "" in place of null.
 */
public class ServiceTypeEntity {
    private String value;
    private String title;
    private String parentId;

    /**
     * value and title are independent strings; nothing here ties one to the other.
     */
    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
