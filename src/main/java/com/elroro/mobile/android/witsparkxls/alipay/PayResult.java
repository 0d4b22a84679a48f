package com.elroro.mobile.android.witsparkxls.alipay;

/**
 * The answer of Alipay's PayTask.pay, given in the form resultStatus={..};memo={..};result={..}.
 * resultStatus "9000" means paid, "8000" still being confirmed, "6001" cancelled by the user.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * The text between "key={" and the "}" that ends the part, or null without that key.
     */
    private static String getValue(String rawResult, String key) {
        int start = rawResult.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        start += key.length() + 2;
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf('}');
        }
        return end < start ? null : rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
