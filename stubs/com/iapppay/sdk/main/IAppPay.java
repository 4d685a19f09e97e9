// Stand-in for iapppay (com.iapppay.sdk.main.IAppPay): init works; a payment never takes money.
// startPay answers "cancelled by the user" through the app's callback, on the main thread, unless
// a test has called answerNextPayAsPaidForTests() just before.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_CANCEL = 2;

    private static String appId;
    private static volatile boolean nextPayPaid;

    private IAppPay() {
    }

    public static void init(Activity activity, String appid) {
        appId = appid;
    }

    public static void startPay(Activity activity, String transdata, final IPayResultCallback callback) {
        final boolean paid = nextPayPaid;
        nextPayPaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    // The signvalue is a fixed string, so checking it against the platform key
                    // fails; iapppay signs the result.
                    callback.onPayResult(PAY_SUCCESS, "standin-signature", "支付成功");
                } else {
                    callback.onPayResult(PAY_CANCEL, null, "用户取消支付");
                }
            }
        });
    }

    /**
     * For tests only: the next startPay answers paid (resultCode 0) instead of cancelled.
     * Used once, then it goes back to unpaid.
     */
    public static void answerNextPayAsPaidForTests() {
        nextPayPaid = true;
    }
}
