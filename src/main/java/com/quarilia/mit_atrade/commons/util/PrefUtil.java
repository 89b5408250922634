/*
 * Reads and writes single settings in one private SharedPreferences file, fetched through the
 * given Context on every call. Each write opens an editor, changes one key and commits before
 * returning. Getters fall back to fixed defaults (null, false, 0), or to a caller-given default
 * for longs.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地参数存取工具类，所有参数保存在同一个 SharedPreferences 文件中。
 */
public final class PrefUtil {

    /** SharedPreferences 文件名 */
    private static final String FILE_NAME = "mit_atrade_prefs";

    /**
     * Android caches SharedPreferences per file name, so repeated calls return the same instance
     * rather than reloading the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否保存过该参数
     */
    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    /**
     * 取字符串参数，未保存时返回 null
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread and returns only after the write; its
        // success flag is dropped.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * 取布尔参数，未保存时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * defValue is returned when the key is absent; a key stored with another type makes getLong
     * throw ClassCastException.
     */
    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * 取长整型参数，未保存时返回 0
     */
    public static long getSavedLong(Context context, String key) {
        // Zero also stands for "not saved", so a stored 0 can only be told apart from a missing
        // key with contains.
        return getLong(context, key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void remove(Context context, String key) {
        // Removing an absent key still commits but changes nothing.
        prefs(context).edit().remove(key).commit();
    }
}
