/*
 * Download states, each carrying an integer code read through getValue; NONE is zero and the other
 * states use codes from 0x21 upward.
 */
package org.lorvolia.dmlib.status;

/**
 * 文件描述: 文件下载状态
 */
public enum DownloadStatus {
    /**
     * 无状态
     */
    NONE(0x00000000),
    /**
     * 等待状态
     */
    WAIT(0x00000021),
    /**
     * 下载中
     */
    DLING(0x00000022),
    /**
     * 处理暂停
     */
    PAUSE(0x00000023),
    /**
     * 执行暂停
     */
    PAUSEING(0x00000024),
    /**
     * 下载完成
     */
    DONE(0x00000025),
    /**
     * 下载失败
     */
    ERROR(0x00000026),
    /**
     * 下载安装
     */
    INSTALLED(0x00000027),
    /**
     * 下载更新
     */
    UPDATED(0x00000027);

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private int value;

    DownloadStatus(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }
}
