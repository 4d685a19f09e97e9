// Stand-in for fanwei jubao pay (com.fanwei.jubaosdk.shell.FWPay): initialize works; a payment
// never takes money. pay answers as the SDK's pay screen does, through the activity's
// onActivityResult(8031, 8032, data) on the main thread, with extras "code" and "message":
// code "1" (cancelled by the user) unless a test has called answerNextPayAsPaidForTests() just
// before, which makes it code "0" (paid).
package com.fanwei.jubaosdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class FWPay {
    private static final int REQUEST_CODE = 8031;
    private static final int RESULT_CODE = 8032;

    private static Context context;
    private static volatile boolean nextPayPaid;

    private FWPay() {
    }

    public static void initialize(Context appContext, boolean debug) {
        context = appContext;
    }

    public static void pay(final Activity activity, final PayOrder order) {
        final boolean paid = nextPayPaid;
        nextPayPaid = false;
        final Intent data = new Intent();
        if (paid) {
            data.putExtra("code", "0");
            data.putExtra("message", "支付成功");
        } else {
            data.putExtra("code", "1");
            data.putExtra("message", "用户取消支付");
        }
        data.putExtra("payId", order.payId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, data);
            }
        });
    }

    /**
     * For tests only: the next pay answers paid (code "0") instead of cancelled.
     * Used once, then it goes back to unpaid.
     */
    public static void answerNextPayAsPaidForTests() {
        nextPayPaid = true;
    }

    /** Activity.onActivityResult is protected: called through reflection, it reaches the override. */
    private static void deliver(Activity activity, Intent data) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, REQUEST_CODE, RESULT_CODE, data);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot deliver the pay result", e);
        }
    }
}
