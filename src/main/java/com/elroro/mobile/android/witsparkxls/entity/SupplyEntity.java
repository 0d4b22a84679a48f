/*
 * Describes a service provider and, as a RealmObject, can be stored as a Realm row as well as used
 * as an ordinary bean. Storage fields sit beside the descriptive ones: dbID, accountId,
 * collectionType and delFlag are saved with the row, and the other fields describe the provider
 * itself. Almost every field has a getter and setter pair; dbID has only a setter.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 服务商（便民服务、商务服务、供应链等）。收藏时存入 system_database：dbID 为主键，
 * collectionType 为收藏类别（101-104），delFlag 为已取消收藏。
 * String getters return "" in place of null, except getAccountId: Realm queries match it against the
 * stored value, so it is returned as stored.
 */
public class SupplyEntity extends RealmObject {
    /**
     * Realm requires primary-key values to be unique in the table, so each stored row needs its
     * own dbID, set through setDbID before the object is copied into Realm.
     */
    @PrimaryKey
    private long dbID;
    /**
     * id is separate from the dbID key and carries no uniqueness rule, so two stored rows may hold
     * the same id as long as their dbID differ.
     */
    private String id;
    private String accountId;
    /**
     * collectionType is an int that defaults to 0; nothing in this class keeps it inside a given
     * range.
     */
    private int collectionType;
    /**
     * delFlag defaults to false, so a newly saved row starts with the flag clear until
     * setDelFlag(true) is called.
     */
    private boolean delFlag;
    private String title;
    private String category;
    private String content;
    private String imageUrl;
    private String personName;
    private String tel;
    private String type;
    private String address;
    private String remark;

    public void setDbID(long dbID) {
        this.dbID = dbID;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        // Because null is kept, a row with no accountId matches a Realm isNull query on this
        // field, not an equalTo query on an empty string.
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    public boolean getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public String getPersonName() {
        return personName == null ? "" : personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
