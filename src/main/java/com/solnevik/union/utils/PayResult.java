package com.solnevik.union.utils;

import android.os.Message;
import android.text.TextUtils;

/**
 * Parses the Alipay result string, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * The text between "key={" and the last "}" of one "key={value}" part.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultInfo() {
        return result;
    }

    /**
     * what is the numeric resultStatus ("9000" paid, "8000" pending, "6001" cancelled, 0 when
     * missing); obj is the memo.
     */
    public Message getResultMessage() {
        Message message = new Message();
        try {
            message.what = Integer.parseInt(resultStatus);
        } catch (NumberFormatException e) {
            message.what = 0;
        }
        message.obj = memo;
        return message;
    }
}
