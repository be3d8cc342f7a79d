// Stand-in for the JuHe channel SDK (not available here): the server id callback.
package com.sjjh.callback;

public interface OnGetServerIdCallBack {
    void onGetServerIdSuccess(String juheServerID, String channelServerId);
}
