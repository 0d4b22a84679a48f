/*
 * Base contract whose only method, stopAllReuqst, is inherited by the other model interfaces that
 * extend it.
 */
package com.elroro.mobile.android.witsparkxls.model;

/**
 * ClassName:IBaseModel
 * PackageName:com.elroro.mobile.android.witsparkxls.model
 */

public interface IBaseModel {
    void stopAllReuqst();
}
