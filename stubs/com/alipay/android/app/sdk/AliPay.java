// Stand-in for the Alipay SDK's AliPay (billing): there is no payment service, so every order stays
// unpaid. pay answers status 6001 (the user cancelled / not paid) in the usual result shape
// resultStatus={...};memo={...};result={...}.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    static final String UNPAID = "resultStatus={6001};memo={用户取消支付};result={}";

    private final Activity activity;
    private final Handler handler;

    public AliPay(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public String pay(String orderInfo) {
        return UNPAID;
    }
}
