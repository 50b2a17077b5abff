package com.calmedor.weightrecord.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmedor.weightrecord.MainApplication;

/**
 * Boolean flags (e.g. guides already shown) in the app's "sp_util" preferences; absent keys read false.
 */
public class SpUtil {

    private static SharedPreferences prefs() {
        return MainApplication.mContext.getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
