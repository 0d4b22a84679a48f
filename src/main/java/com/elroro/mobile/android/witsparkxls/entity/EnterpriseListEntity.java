/*
 * A lighter enterprise row for lists: id, name, logo and a sort key, each with a getter and setter
 * pair.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 企业列表项，sortLetters 是按名称拼音排序用的首字母。
 * String getters return "" in place of null.
 */
public class EnterpriseListEntity {
    private String id;
    private String name;
    private String logo;
    private String sortLetters;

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

    public String getSortLetters() {
        // An unset key reads as the empty string, which String.compareTo orders before any
        // non-empty key, so rows without a key come first when sorted by this value.
        return sortLetters == null ? "" : sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
