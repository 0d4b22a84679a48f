/*
 * Download modes with integer codes read through getValue: MULTI 1, SINGLE 2.
 */
package org.lorvolia.dmlib;

/**
 * 文件描述: 下载类型
 */
public enum Type {
    MULTI(1), SINGLE(2);

    private int value;

    Type(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }
}
