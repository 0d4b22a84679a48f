/*
 * Realm-stored record of one app: its listing details, version numbers and local download
 * progress. Each String getter turns null into "", but the setters store what they get, so a null
 * can still sit in a field and be saved. The numeric fields have no checks, and their units are
 * not fixed here.
 */
package com.elroro.mobile.android.witsparkxls.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Extending RealmObject lets Realm persist every non-static field of this class as a column.
 */
public class BaseAppEntity extends RealmObject {
    /**
     * Primary key, so Realm keeps at most one stored record per id value.
     */
    @PrimaryKey
    private String id;
    private String appName;
    private String appLogoUrl;
    private String appDownUrl;
    private String appDescribe;
    private double appSize;
    private long appDownloads;
    /**
     * Version number held as an int beside appVersionName as a string; nothing here keeps the two
     * in step.
     */
    private int appVersion;
    private String appVersionName;
    private String packgeName;
    private float appScore;
    private String appNewVersionName;
    /**
     * Pairs with appNewVersionName the same way appVersion pairs with appVersionName.
     */
    private int appNewVersion;
    // Download state code
    private int status;
    private String localPath;
    /**
     * Stored as a double like appSize; this class does not relate the two or check that one stays
     * within the other.
     */
    private double hasDownloadSize;
    /**
     * Plain long with no unit or clock checked here.
     */
    private long downloadTime;

    public int getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(int appNewVersion) {
        this.appNewVersion = appNewVersion;
    }

    public String getAppNewVersionName() {
        return appNewVersionName == null ? "" : appNewVersionName;
    }

    public void setAppNewVersionName(String appNewVersionName) {
        this.appNewVersionName = appNewVersionName;
    }

    public float getAppScore() {
        return appScore;
    }

    public void setAppScore(float appScore) {
        this.appScore = appScore;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public double getHasDownloadSize() {
        return hasDownloadSize;
    }

    public void setHasDownloadSize(double hasDownloadSize) {
        this.hasDownloadSize = hasDownloadSize;
    }

    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppDownUrl() {
        return appDownUrl == null ? "" : appDownUrl;
    }

    public void setAppDownUrl(String appDownUrl) {
        this.appDownUrl = appDownUrl;
    }

    /**
     * Returns "" for an unset key even though the stored field stays null.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogoUrl() {
        return appLogoUrl == null ? "" : appLogoUrl;
    }

    public void setAppLogoUrl(String appLogoUrl) {
        this.appLogoUrl = appLogoUrl;
    }

    public String getAppDescribe() {
        return appDescribe == null ? "" : appDescribe;
    }

    public void setAppDescribe(String appDescribe) {
        this.appDescribe = appDescribe;
    }

    public double getAppSize() {
        return appSize;
    }

    public void setAppSize(double appSize) {
        this.appSize = appSize;
    }

    public long getAppDownloads() {
        return appDownloads;
    }

    public void setAppDownloads(long appDownloads) {
        this.appDownloads = appDownloads;
    }

    public String getPackgeName() {
        return packgeName == null ? "" : packgeName;
    }

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionName() {
        return appVersionName == null ? "" : appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
}
