/*
 * Finds resource ids by name and type at run time with getIdentifier in the context's own package;
 * every lookup but getLayout uses the context stored by init, so init must run first, and an
 * unknown name gives 0.
 */
package com.obvanix.utils.PDUtils;

import android.content.Context;

public class ResourcesUtil {

    private static Context mContext;

    public static void init(Context context) {
        // Keeping the application context avoids holding on to an activity passed here.
        mContext = context.getApplicationContext();
    }

    private static int get(String name, String type, Context ctx) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayout(String name, Context ctx) {
        return get(name, "layout", ctx);
    }

    public static int getString(String name) {
        return get(name, "string", mContext);
    }

    public static int getStyle(String name) {
        return get(name, "style", mContext);
    }

    public static int getId(String name) {
        return get(name, "id", mContext);
    }

    public static int getDimen(String name) {
        return get(name, "dimen", mContext);
    }

    public static int getDrawable(String name) {
        return get(name, "drawable", mContext);
    }
}
