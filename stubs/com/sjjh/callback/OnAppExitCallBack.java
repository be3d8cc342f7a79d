// Stand-in for the JuHe channel SDK (not available here): the exit callback.
package com.sjjh.callback;

public interface OnAppExitCallBack {
    void GameExit();

    void ChannelSDKExit();
}
