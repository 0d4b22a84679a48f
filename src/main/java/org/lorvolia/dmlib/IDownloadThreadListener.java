package org.lorvolia.dmlib;

/**
 * 文件描述: 下载线程状态监听
 */

public interface IDownloadThreadListener {

    /**
     * 下载完成
     *
     * @param threadId 当前下载线程id
     */
    void onFinish(int threadId);

    /**
     * 下载失败
     *
     * @param threadId 当前下载线程id
     */
    void onFailed(int threadId, String msg);

    /**
     * 下载过程实时反馈
     *
     * @param threadId       当前下载线程id
     * @param finishedLength 当前下载的文件大小
     */
    void onProcess(int threadId, long finishedLength);

    /**
     * 任务取消
     *
     * @param threadId 当前下载线程id
     */
    void onCancel(int threadId);

}
