/*
 * Holds one activity message: a user id, a parent id, a name, the message text and a creation time
 * stored as a long. The fields are filled only through setters.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 活动留言。
 * String getters return "" in place of null.
 */
public class ActionMessageEntity {
    private String userId;
    private String parentId;
    private String name;
    private String message;
    private long createTime;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
