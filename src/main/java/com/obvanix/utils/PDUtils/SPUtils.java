/*
 * Reads and writes strings in one private preferences file that initSPUtils opens; initSPUtils
 * must run before any get or put.
 */
package com.obvanix.utils.PDUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SharedPreferences mSp;

    public static void initSPUtils(Context context) {
        mSp = context.getSharedPreferences("pd_sdk_sp", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return mSp.getString(key, def);
    }

    public static void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
