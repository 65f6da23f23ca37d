package com.zalvetec.search.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付结果: the SDK answers resultStatus={9000};memo={...};result={...}. A part that is missing
 * reads null.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * A value runs from "key={" to the first "}" that ends the string or is followed by ";", so
     * it may hold braces and semicolons of its own.
     */
    private static String getValue(String rawResult, String key) {
        Matcher matcher = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)", Pattern.DOTALL).matcher(rawResult);
        return matcher.find() ? matcher.group(1) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
