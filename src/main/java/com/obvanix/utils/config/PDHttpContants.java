/*
 * Holds base URLs for the account, user center, billing and payment-page services in static fields
 * that the PDSet...DebugUrl setters overwrite; getters read the current value, so any URL built
 * after a setter call uses the new base for the rest of the process.
 */
package com.obvanix.utils.config;

public class PDHttpContants {

    public static String strActivity;
    // base URLs: no trailing slash, paths are appended as "/path"
    private static String mAccountUrl = "https://sdk.obvanix.com/account";
    private static String mUserCenterUrl = "https://sdk.obvanix.com/web";
    private static String mBillingUrl = "https://sdk.obvanix.com/billing";
    private static String mPaymentPluginUrl = "https://sdk.obvanix.com/web";

    public static String getAccountUrl() {
        return mAccountUrl;
    }

    public static String getUserCenterUrl() {
        return mUserCenterUrl;
    }

    public static String getPaymentPluginUrl() {
        return mPaymentPluginUrl;
    }

    public static void PDSetAccountDebugUrl(String url) {
        mAccountUrl = url;
    }

    public static void PDSetUserCenterDebugUrl(String url) {
        mUserCenterUrl = url;
    }

    public static void PDSetBillingDebugUrl(String url) {
        mBillingUrl = url;
    }

    public static void PDSetPaymentPluginDebugUrl(String url) {
        mPaymentPluginUrl = url;
    }
}
