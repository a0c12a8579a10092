/*
 * Stores and reads single values in one private preferences file, choosing the typed
 * SharedPreferences call from the runtime type of the value on write and of the default on read.
 */
package com.obvanix.sdk.channel.platform.tools.SharePreferenceUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformPropertySP {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences("pd_platform_property", Context.MODE_PRIVATE);
    }

    // stored with the type of the value
    public static void SetValueFormSP(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSP(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this already sees the value.
        editor.apply();
    }

    // read with the type of the default
    public static Object GetValueFormSP(Context context, String key, Object def) {
        SharedPreferences sp = getSP(context);
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // The default's type must match how the key was stored: after SetValueFormSP(ctx, "k", 5),
        // reading with default 0 returns 5, while reading with default "0" makes getString throw
        // ClassCastException.
        return sp.getString(key, (String) def);
    }
}
