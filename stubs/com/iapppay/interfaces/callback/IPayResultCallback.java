// Stand-in for iapppay (com.iapppay.interfaces.callback.IPayResultCallback): result of a payment;
// resultCode 0 means paid.
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
