/*
 * Record with id, title, content, image URL and price text; title, content, image URL and price
 * have getters that turn null into the empty string, while id has only a setter.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 商铺的商品或服务。
 * String getters return "" in place of null.
 */
public class RestuarantServiceEntity {
    private String id;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * price is a String, not a number, so it is kept exactly as supplied, formatting included, and
     * no arithmetic is done on it here.
     */
    private String price;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
