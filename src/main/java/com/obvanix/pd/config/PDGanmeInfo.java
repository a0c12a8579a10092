/*
 * A plain mutable holder for game-side data: server, role, balance, VIP level, party, push info,
 * channel ids and network state. Every value is a String with one getter and one setter. Nothing
 * is validated or given a default, so each field stays null until its setter is called.
 */
package com.obvanix.pd.config;

public class PDGanmeInfo {

    private String mServerId;
    private String mServerName;
    private String mRoleId;
    /**
     * Stored as text, so a level of 12 is held as "12" and must be parsed before any numeric
     * comparison.
     */
    private String mRoleLevel;
    private String mRolename;
    /**
     * Also text; no number format is enforced for the balance.
     */
    private String mBalance;
    private String mVipLevel;
    private String mPartyName;
    private String mPushInfo;
    private String mChannelOid;
    private String mChannelId;
    private String mNetState;

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String value) {
        mServerId = value;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String value) {
        mServerName = value;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String value) {
        mRoleId = value;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String value) {
        mRoleLevel = value;
    }

    public String getRolename() {
        return mRolename;
    }

    public void setRolename(String value) {
        mRolename = value;
    }

    public String getBalance() {
        return mBalance;
    }

    public void setBalance(String value) {
        mBalance = value;
    }

    public String getVipLevel() {
        return mVipLevel;
    }

    public void setVipLevel(String value) {
        mVipLevel = value;
    }

    public String getPartyName() {
        return mPartyName;
    }

    public void setPartyName(String value) {
        mPartyName = value;
    }

    public String getPushInfo() {
        return mPushInfo;
    }

    public void setPushInfo(String value) {
        mPushInfo = value;
    }

    public String getChannelOid() {
        return mChannelOid;
    }

    public void setChannelOid(String value) {
        mChannelOid = value;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String value) {
        mChannelId = value;
    }

    public String getNetState() {
        return mNetState;
    }

    public void setNetState(String value) {
        mNetState = value;
    }
}
