package org.lorvolia.dmlib.model;

import org.lorvolia.dmlib.Type;

import java.io.Serializable;

/**
 * 文件描述: 下载任务 (passed in Intent extras, so Serializable)
 */
public class AppInfo implements Serializable {
    /** 下载地址, also the task's key */
    public String APKURL;
    public String APPNAME;
    /** 包名 */
    public String BAONAME;
    public String VERSIONCODE;
    /** DownloadStatus value; the manager keeps its task's state here, read by the task's worker */
    public volatile int curStatus;
    public Type downloadType;
}
