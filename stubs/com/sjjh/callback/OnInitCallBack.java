// Stand-in for the JuHe channel SDK (not available here): the init callback.
package com.sjjh.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject result);

    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
