/*
 * Wraps the map returned by the payment call and keeps its resultStatus and result values. A
 * missing key leaves the matching field null.
 */
package com.module.pay_module;

import java.util.Map;

/**
 * 支付宝支付结果：解析 PayTask.payV2 返回的 Map(resultStatus、result、memo)。
 * resultStatus 为 "9000" 表示支付成功，其余(如 "6001" 用户取消)为未支付。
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
