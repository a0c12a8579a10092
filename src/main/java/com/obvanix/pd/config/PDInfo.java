/*
 * Holds the app key, which stays null until set, and two flags that default to false until their
 * setters are called.
 */
package com.obvanix.pd.config;

public class PDInfo {

    private String mAppKey;
    private boolean mDebugMoudle;
    private boolean mbAutoLogin;

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public boolean getDebugMoudle() {
        return mDebugMoudle;
    }

    public void setDebugMoudle(boolean debugMoudle) {
        mDebugMoudle = debugMoudle;
    }

    public boolean isbAutoLogin() {
        return mbAutoLogin;
    }

    public void setbAutoLogin(boolean bAutoLogin) {
        mbAutoLogin = bAutoLogin;
    }
}
