/*
 * Reads and writes single ints and strings in a private SharedPreferences file named by the
 * caller. A missing int key reads as 0, the same as a stored 0.
 */
package com.google.utils;

import android.content.Context;

/**
 * Ints and strings in a named SharedPreferences file.
 */
public class PreferenceUtils {

    public static int getInt(Context context, String key, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value, String fileName) {
        // apply writes to disk in the background, but the next get on the same file already sees
        // the new value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(Context context, String key, String value, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
