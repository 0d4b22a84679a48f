package org.lorvolia.dmlib;

/**
 * 文件描述: 下载状态监听
 */

public interface IDownloadStateListener {

    /**
     * 准备
     *
     * @param task        任务
     * @param fileSize 文件大小
     */
    void onPrepare(Object task, long fileSize);

    /**
     * 完成
     *
     * @param task     任务
     * @param filePath 文件名
     */
    void onFinish(Object task, String filePath);

    /**
     * 失败
     *
     * @param task 任务
     * @param msg  原因
     */
    void onFailed(Object task, String msg);

    /**
     * 下载过程实时反馈
     *
     * @param task           任务
     * @param finishedLength 当前下载的文件大小
     */
    void onProcess(Object task, long finishedLength);

    /**
     * 任务取消
     *
     * @param task 任务
     */
    void onCancel(Object task);

    /**
     * 任务暂停
     *
     * @param task           任务
     * @param finishedLength 当前下载的文件大小
     */
    void onPause(Object task, long finishedLength);
}
