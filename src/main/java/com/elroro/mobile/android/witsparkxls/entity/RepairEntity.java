/*
 * Summary row of a repair request: id, title, message, state and a long date, each with a getter
 * and setter.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 报修。
 * String getters return "" in place of null.
 */
public class RepairEntity {
    private String id;
    private String title;
    private String message;
    private String state;
    private long date;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getState() {
        // Null becomes the empty string, so a row with no state can still be compared with
        // equals() without a null check.
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public long getDate() {
        // Returns 0 when no date was set, since the field is a primitive long.
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
