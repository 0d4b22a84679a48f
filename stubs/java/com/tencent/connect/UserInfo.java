// A stand-in for the QQ SDK's UserInfo: QQ is not installed here, so the request answers through the listener with an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, Object token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "未安装QQ"));
    }
}
