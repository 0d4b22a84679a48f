/*
 * Bundles the data for one share action: id, title, description, image and a tab code. The String
 * getters return "" for null. getShareUrl rebuilds the link from tab and shareId on every call by
 * running initShareUrl first. For a recognised tab code, any value given to setShareUrl is
 * therefore overwritten. getShareImageUrl substitutes a fixed fallback URL when no image is set.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 分享实体类
 */

public class ShareEntity {
    private String shareId;
    private String shareTitle;
    private String shareUrl;
    private String shareDescribe;
    private String shareImageUrl;
    /**
     * Selects which link pattern initShareUrl builds; only the codes listed in its switch change
     * shareUrl.
     */
    private int tab;

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public String getShareTitle() {
        return shareTitle == null? "" : shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        // The rebuild happens before the null check, so a recognised tab always wins over
        // setShareUrl. For an unrecognised tab, the set value is returned unchanged, or "" if none
        // was set.
        initShareUrl();
        return shareUrl == null? "" : shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareId() {
        return shareId == null? "" : shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareDescribe() {
        return shareDescribe == null? "" : shareDescribe;
    }

    public void setShareDescribe(String shareDescribe) {
        this.shareDescribe = shareDescribe;
    }

    public String getShareImageUrl() {
        String url = (shareImageUrl == null)? "" : shareImageUrl;
        // A null or empty image URL yields the fixed fallback URL string; any other value is
        // returned as stored.
        return url.length() == 0? "http://error" : shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * Most cases append shareId as the id query value, so tab 0 with shareId "5" gives a link
     * ending in "&id=5". Cases 32 and 55 use no id at all, and any other code leaves shareUrl as
     * it was.
     */
    private void initShareUrl() {
        switch (tab) {
            case 0://政策新规详情
                shareUrl = "http://203.0.113.10:8080/ls/#/Main?state=OZcfgXq&id=" + shareId;
                break;
            case 1://师资推荐详情
                shareUrl = "http://203.0.113.10:8080/ls/#/Main?state=OSqxq&id=" + shareId;
                break;
            case 2://行业动态详情
                shareUrl = "http://203.0.113.10:8080/ls#/Main?state=OXmsb&id=" + shareId;
                break;
            case 3://招商引资详情
                shareUrl = "http://203.0.113.10:8080/ls/#/Main?state=OBsznXq&id=" + shareId;
                break;
            case 10://孵化基地地图查找详情
                shareUrl = "http://203.0.113.10:8080/ls/#/Main?state=OQydtXq&id=" + shareId;
                break;
            case 11://企业详情
                shareUrl = "http://203.0.113.10:8080/ls/#/Main?state=OQyxq&id=" + shareId;
                break;
            case 18://学堂推荐详情
                shareUrl = "http://203.0.113.10:8080/ls/#/Main?state=OZpxq&id=" + shareId;
                break;
            case 24://项目信息详情
                // Builds the same link as case 11.
                shareUrl = "http://203.0.113.10:8080/ls/#/Main?state=OQyxq&id=" + shareId;
                break;
            case 32://招聘
                shareUrl = "http://203.0.113.10:8080/ls/#/OYqXq";
                break;
            case 55://主页分享
                shareUrl = "http://203.0.113.10:8080/ls/#/OZs";
                break;
        }
    }
}
