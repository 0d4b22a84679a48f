// A stand-in for the QQ SDK's IUiListener: how a QQ login or share answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
