// Stand-in for the Alipay SDK (a payment service, not run here). Billing stays in force: no payment can be made
// through it, so every order is answered unpaid (resultStatus 6001, cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
