/*
 * Holds one person's id, name, description and portrait URL as a plain mutable bean; setters store
 * any value as given, null included, and only the getters substitute the empty string.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 人物。
 * String getters return "" in place of null.
 */
public class CharacterEntity {
    private String id;
    private String name;
    private String describe;
    private String portraitUrl;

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

    public String getDescribe() {
        return describe == null ? "" : describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPortraitUrl() {
        // An unset URL reads as empty rather than null, so a caller checks isEmpty() before
        // loading a portrait.
        return portraitUrl == null ? "" : portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
