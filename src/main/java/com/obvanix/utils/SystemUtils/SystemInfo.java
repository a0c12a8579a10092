/*
 * Singleton carrying the app key the host sets and a device id generated from a random UUID on
 * first request, then stored through SPUtils so later calls and launches return the same id.
 */
package com.obvanix.utils.SystemUtils;

import com.obvanix.utils.PDUtils.SPUtils;

import java.util.UUID;

public class SystemInfo {

    private static final SystemInfo mInstance = new SystemInfo();
    private String mAppkey;

    public static SystemInfo getInstance() {
        return mInstance;
    }

    public String getAppkey() {
        return mAppkey;
    }

    public void setAppkey(String appkey) {
        mAppkey = appkey;
    }

    // made once, then kept in the SDK's preferences
    public String getDeviceId() {
        // Needs SPUtils.initSPUtils to have run.
        String id = SPUtils.getString("pd_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            SPUtils.putString("pd_device_id", id);
        }
        return id;
    }
}
