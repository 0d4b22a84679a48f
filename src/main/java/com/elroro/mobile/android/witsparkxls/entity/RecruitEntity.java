/*
 * Realm-stored record of one recruitment posting, keyed by id. Every String field except accountId
 * uses the same pair of rules. Its setter returns early on null or the literal text "null", so
 * such input never overwrites an earlier value. Its getter returns "" while the field is still
 * null. Because of this, a field set once cannot be cleared back to null through its setter. The
 * long times, accountId and delFlag are stored and returned without any checks.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 企业招聘
 */
public class RecruitEntity extends RealmObject{
    /**
     * Realm primary key. setId ignores null and "null", so an object that never gets a real id
     * keeps null in this field, even though getId reports it as "".
     */
    @PrimaryKey
    private String id;
    private String title;
    //企业联系人
    private String contact;
    //联系人电话
    private String contactPhone;
    //招聘内容详情
    private String content;
    private String address;
    /**
     * The publish and update times are plain longs with no filtering; both read 0 until set.
     */
    private long publishTime;
    private long updateTime;
    private String status;
    private String priority;
    private String enterpriseLogo;
    /**
     * The head count is kept as text, so it follows the same null and "null" filtering as the
     * other strings.
     */
    private String number;//招聘人数
    private String remark;
    private String publishEnterprise;//发文机构
    private String workYears;//工作经验
    private String education;//学历要求
    private String workAddress;//工作地点
    private String salary;//薪资待遇

    /**
     * Unlike the other strings, accountId is stored as given and returned raw, so getAccountId can
     * return null.
     */
    private String accountId;
    /**
     * Starts false, so a new record counts as not deleted until setDelFlag(true) is called.
     */
    private boolean delFlag = false;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }

    public String getSalary() {
        return salary == null? "" : salary;
    }

    public void setSalary(String salary) {
        // For example, with salary holding "5000", calling setSalary("null") leaves "5000" in
        // place; only a non-null value other than that text replaces it.
        if (salary == null || salary.equals("null")) return;
        this.salary = salary;
    }

    public String getWorkAddress() {
        return workAddress == null? "" : workAddress;
    }

    public void setWorkAddress(String workAddress) {
        if (workAddress == null || workAddress.equals("null")) return;
        this.workAddress = workAddress;
    }

    public String getEducation() {
        return education == null? "" : education;
    }

    public void setEducation(String education) {
        if (education == null || education.equals("null")) return;
        this.education = education;
    }

    public String getWorkYears() {
        return workYears == null? "" : workYears;
    }

    public void setWorkYears(String workYears) {
        if (workYears == null || workYears.equals("null")) return;
        this.workYears = workYears;
    }

    public String getPublishEnterprise() {
        return publishEnterprise == null? "" : publishEnterprise;
    }

    public void setPublishEnterprise(String publishEnterprise) {
        if (publishEnterprise == null || publishEnterprise.equals("null")) return;
        this.publishEnterprise = publishEnterprise;
    }

    public String getRemark() {
        return remark == null? "" : remark;
    }

    public void setRemark(String remark) {
        if (remark == null || remark.equals("null")) return;
        this.remark = remark;
    }

    public String getNumber() {
        return number == null? "" : number;
    }

    public void setNumber(String number) {
        if (number == null || number.equals("null")) return;
        this.number = number;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo == null? "" : enterpriseLogo;
    }

    public void setEnterpriseLogo(String enterpriseLogo) {
        if (enterpriseLogo == null || enterpriseLogo.equals("null")) return;
        this.enterpriseLogo = enterpriseLogo;
    }

    public String getAddress() {
        return address == null? "" : address;
    }

    public void setAddress(String address) {
        if (address == null || address.equals("null")) return;
        this.address = address;
    }

    public String getPriority() {
        return priority == null? "" : priority;
    }

    public void setPriority(String priority) {
        if (priority == null || priority.equals("null")) return;
        this.priority = priority;
    }

    public String getStatus() {
        return status == null? "" : status;
    }

    public void setStatus(String status) {
        if (status == null || status.equals("null")) return;
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getContact() {
        return contact == null? "" : contact;
    }

    public void setContact(String contact) {
        if (contact == null || contact.equals("null")) return;
        this.contact = contact;
    }

    public String getContactPhone() {
        return contactPhone == null? "" : contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        if (contactPhone == null || contactPhone.equals("null")) return;
        this.contactPhone = contactPhone;
    }

    public String getContent() {
        return content == null? "" : content;
    }

    public void setContent(String content) {
        if (content == null || content.equals("null")) return;
        this.content = content;
    }

    public String getId() {
        // Callers see "" rather than null for an object whose id was never set.
        return id == null? "" : id;
    }

    public void setId(String id) {
        if (id == null || id.equals("null")) return;
        this.id = id;
    }

    public String getTitle() {
        return title == null? "" : title;
    }

    public void setTitle(String title) {
        if (title == null || title.equals("null")) return;
        this.title = title;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

}
