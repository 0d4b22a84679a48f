/*
 * Carries one comment: its id, author name and portrait, text, a float score and a long release
 * time; only setters are declared, and each stores its argument unchanged, null included.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 评论。
 * String getters return "" in place of null.
 */
public class CommentEntity {
    private String id;
    private String createName;
    private String createPortrait;
    private String comment;
    private float score;
    /**
     * A plain long with no unit fixed here; it stays 0 until setReleaseTime is called.
     */
    private long releaseTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setCreatePortrait(String createPortrait) {
        this.createPortrait = createPortrait;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }
}
