/*
 * Plain holder for one reply: code, success flag, count, and result and error texts. Setters fill
 * the fields and getters read them back; responseCode has a setter only.
 */
package com.elroro.mobile.android.witsparkxls.entity;

/**
 * 服务器回复：结果码、是否成功、记录总数、数据（dataList 或 result 的文本）和消息（失败时是错误信息）。
 * String getters return "" in place of null.
 */
public class ResponseEntity {
    private String responseCode;
    private boolean isSuccess;
    /**
     * count is an int that defaults to 0, so a reply that never set it reports zero records.
     */
    private int count;
    private String result;
    private String error;

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error == null ? "" : error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isSuccess() {
        // Returns false until setIsSuccess(true) is called, because a boolean field starts out
        // false.
        return isSuccess;
    }
}
