package org.lorvolia.dmlib;

/**
 * 文件描述: 下载任务操作基类
 */
public interface IDownloadBaseOption {

    /**
     * 准备
     */
    void onPrepareOption();

    /**
     * 开始
     */
    void onStartOption();

    /**
     * 暂停
     */
    void onPauseOption();

    /**
     * 取消
     */
    void onCancelOption();

    /**
     * 停止
     */
    void onStopOption();

}
