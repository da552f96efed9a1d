/*
 * Splits the payment result string on semicolons and reads the braced values of resultStatus and
 * result; other parts are ignored.
 */
package com.norlatro.app.alipay;

import android.text.TextUtils;

/**
 * 解析 PayTask.pay 的返回: "resultStatus={9000};result={...};memo={...}".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Empty or null input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Checked before "result" because "resultStatus" also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: "resultStatus={9000}" has a prefix of length 14 and its last brace at 18,
        // giving "9000"; with no matching prefix or brace the value is null.
        int end = content.lastIndexOf("}");
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
