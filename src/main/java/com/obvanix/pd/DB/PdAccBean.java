/*
 * Carries one row of the acc table as PDDBMaster.query reads it, without seq. The setters only
 * store values and check nothing.
 */
package com.obvanix.pd.DB;

public class PdAccBean {

    private String mAcc;
    private String mToken;
    private String mUserID;
    /**
     * 1 for the logged-in account and 0 otherwise, as PDDBMaster writes it.
     */
    private int mState;
    private String mAccountType;
    /**
     * Account logins through PDSDKLoginFragment.onLoginSuccess store "ACCOUNT" here.
     */
    private String mLoginType;

    public String getmAcc() {
        return mAcc;
    }

    public void setmAcc(String acc) {
        mAcc = acc;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String token) {
        mToken = token;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String userID) {
        mUserID = userID;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int state) {
        mState = state;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    public String getLoginType() {
        return mLoginType;
    }

    public void setLoginType(String loginType) {
        mLoginType = loginType;
    }
}
