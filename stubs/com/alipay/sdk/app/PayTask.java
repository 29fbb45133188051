// Stand-in for the Alipay SDK (billing, not rebuilt). No payment is ever made: pay() answers in Alipay's result
// format with status 6001 (cancelled, unpaid) unless a test's own call to setAnswer says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String answerStatus = "6001";
    private static String answerMemo = "用户取消";

    /** For tests only: the status and memo the next payments are answered with. */
    public static void setAnswer(String status, String memo) {
        answerStatus = status;
        answerMemo = memo;
    }

    public PayTask(Activity activity) {
    }

    /** An empty order string is refused as a failed payment. */
    public String pay(String orderInfo) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return "resultStatus={4000};memo={订单信息为空};result={}";
        }
        // Answers at once; Alipay's shows a payment screen first.
        return "resultStatus={" + answerStatus + "};memo={" + answerMemo + "};result={}";
    }
}
