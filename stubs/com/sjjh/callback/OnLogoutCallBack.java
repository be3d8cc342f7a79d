// Stand-in for the JuHe channel SDK (not available here): the logout callback.
package com.sjjh.callback;

public interface OnLogoutCallBack {
    void onLogoutSuccess(String msg);

    void onLogoutFailed(String msg);
}
