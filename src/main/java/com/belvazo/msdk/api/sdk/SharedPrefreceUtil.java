/*
 * Stores each time as a string under the caller's key in one private preferences file, with apply
 * writing asynchronously. The level-up accessors reuse the create-time ones, so only different
 * keys keep the two apart. A missing key reads as '0'.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;

/** The role times the platform keeps between reports, in SharedPreferences. */
public class SharedPrefreceUtil {
    private static final String FILE = "belvazo_sdk";

    public static void setCreateRoleTime(Context context, String key, String time) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, time).apply();
    }

    public static String getCreateRoleTime(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "0");
    }

    public static void setRoleLevelUPTime(Context context, String key, String time) {
        setCreateRoleTime(context, key, time);
    }

    public static String getRoleLevelUPTime(Context context, String key) {
        return getCreateRoleTime(context, key);
    }
}
