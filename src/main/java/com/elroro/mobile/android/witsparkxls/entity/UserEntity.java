/*
 * Signed-in user profile kept as a Realm row: account and login ids, name and nickname, sex,
 * phone, email, portrait, company id and name, registration source, access token, open id, status
 * and role. accountId is the primary key, so Realm holds at most one row per account id. Most
 * fields have getters that map null to the empty string; name, accessToken, openId and status can
 * only be set.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 登录的用户，存入 accounts_database，accountId 为主键。
 * String getters return "" in place of null.
 */
public class UserEntity extends RealmObject {
    /**
     * The key has to be set before the object is copied into Realm, and Realm does not allow it to
     * change once the row is managed; a different accountId means a different row.
     */
    @PrimaryKey
    private String accountId;
    private String loginName;
    private String name;
    private String nickname;
    private String sex;
    private String phone;
    private String email;
    private String portrait;
    private String companyId;
    private String companyName;
    private String registerSource;
    /**
     * Stored in the same row as the profile whenever the object is written to Realm; no getter for
     * it is declared here.
     */
    private String accessToken;
    private String openId;
    private String status;
    private String role;

    public String getAccountId() {
        return accountId == null ? "" : accountId;
    }

    public void setAccountId(String accountId) {
        // Set this only on an unmanaged instance; on a managed object it would change the primary
        // key, which Realm rejects.
        this.accountId = accountId;
    }

    public String getLoginName() {
        return loginName == null ? "" : loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPortrait() {
        return portrait == null ? "" : portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getCompanyId() {
        return companyId == null ? "" : companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRegisterSource() {
        // registerSource is free text, and an unset value reads as empty.
        return registerSource == null ? "" : registerSource;
    }

    public void setRegisterSource(String registerSource) {
        this.registerSource = registerSource;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRole() {
        // role is free text with no fixed set of values here; an unset role reads as empty.
        return role == null ? "" : role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
