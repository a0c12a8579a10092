// Stand-in for the Facebook SDK's access token (not the real library): the token a login result carried.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String mToken, mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
