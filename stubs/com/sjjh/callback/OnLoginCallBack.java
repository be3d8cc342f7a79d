// Stand-in for the JuHe channel SDK (not available here): the login callback.
package com.sjjh.callback;

import com.sjjh.utils.JuHeUserInfo;

public interface OnLoginCallBack {
    void onLoginSuccess(JuHeUserInfo juHeUserInfo);

    void onLoginFailed(String code, String msg, String nickname);

    void onLogoutSuccess(String msg);
}
