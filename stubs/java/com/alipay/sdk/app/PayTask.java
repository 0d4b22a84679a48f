// A stand-in for the Alipay SDK's PayTask: Alipay is not here, so a payment answers "cancelled by the user" (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /**
     * The resultStatus every payment answers: "6001" (cancelled, unpaid). Only code among the
     * tests may set another, e.g. "9000" (paid).
     */
    public static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers in Alipay's form: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        boolean paid = "9000".equals(resultStatus);
        return "resultStatus={" + resultStatus + "};memo={" + (paid ? "" : "用户取消")
                + "};result={" + (paid ? orderInfo : "") + "}";
    }
}
