package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribevel.wechatrestore.ui.WxRApplication;

import java.util.UUID;

/**
 * This device's account on the app's server: made at first use and kept in the app's preferences.
 */
public class UserUtil {

    public static String getUsername() {
        return get("username");
    }

    public static String getPassword() {
        return get("password");
    }

    private static String get(String key) {
        SharedPreferences pref = WxRApplication.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        if (!pref.contains(key)) {
            pref.edit().putString(key, UUID.randomUUID().toString().substring(0, 8)).commit();
        }
        return pref.getString(key, "");
    }
}
