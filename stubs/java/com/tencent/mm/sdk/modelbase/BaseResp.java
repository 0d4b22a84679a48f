// A stand-in for the WeChat SDK's BaseResp: a response WeChat hands back to the app in an Intent's extras.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    /** Extras keys of a response: its type (1 = login), error code and error text. */
    public static final String KEY_TYPE = "_wxapi_command_type";
    public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    private final int type;

    public BaseResp(Bundle bundle) {
        type = bundle.getInt(KEY_TYPE);
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }

    public int getType() {
        return type;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, type);
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
    }
}
