package com.valritro.com.gzedu.pay.demo;

import java.util.Map;

/**
 * The Alipay result map: "resultStatus" ("9000" = paid) and "result" (the "memo" text is not read).
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
