// Stand-in for the JuHe channel SDK (not available here): the payment callback.
package com.sjjh.callback;

public interface OnPayCallBack {
    void onPaySuccess(String msg);

    void onPayFailed(String code, String msg, String arg);
}
