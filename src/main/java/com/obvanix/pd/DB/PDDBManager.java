/*
 * Eager singleton in front of the account database. init opens a PDDBMaster for the app key, and
 * every other method delegates to it, so each of them throws NullPointerException until init has
 * run. Calling init again switches to the database file of the new key.
 */
package com.obvanix.pd.DB;

import android.content.Context;

public class PDDBManager {

    private static final PDDBManager sInstance = new PDDBManager();
    private PDDBMaster mPddbMaster;

    public static PDDBManager getInstance() {
        return sInstance;
    }

    public void init(Context context, String appKey) {
        mPddbMaster = new PDDBMaster(context, appKey);
    }

    public PDDBMaster getmPddbMaster() {
        return mPddbMaster;
    }

    public void login(String acc, String token, String userid, String loginType, String accountType) {
        mPddbMaster.login(acc, token, userid, loginType, accountType);
    }

    public PdAccBean getLoginAcc() {
        return mPddbMaster.getLoginAcc();
    }

    public void logout() {
        mPddbMaster.logout();
    }

    public void deleteAcc(PdAccBean bean) {
        mPddbMaster.deleteAcc(bean);
    }
}
