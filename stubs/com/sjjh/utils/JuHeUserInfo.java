// Stand-in for the JuHe channel SDK (not available here): the signed-in user. The stand-in signs in
// guests only, so the channel and the names are the guest's.
package com.sjjh.utils;

public class JuHeUserInfo {
    private final String channelUserid;
    private final String juheToken;
    private final String juheUserid;

    public JuHeUserInfo(String channelUserid, String juheToken, String juheUserid) {
        this.channelUserid = channelUserid;
        this.juheToken = juheToken;
        this.juheUserid = juheUserid;
    }

    public String getCode() {
        return "0";
    }

    public String getMsg() {
        return "guest login";
    }

    public String getChannel_id() {
        return "guest";
    }

    public String getChannel_name() {
        return "guest";
    }

    public String getChannel_userid() {
        return channelUserid;
    }

    public String getJuhe_userid() {
        return juheUserid;
    }

    public String getJuhe_username() {
        return juheUserid;
    }

    public String getJuhe_nickname() {
        return "guest";
    }

    public String getJuhe_token() {
        return juheToken;
    }
}
