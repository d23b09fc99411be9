/*
 * Reads the app's label and its own PackageInfo through WxRApplication's context, so both need
 * that application's onCreate to have run.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;

public class PublicUtil {

    public static String getAppName() {
        return WxRApplication.getContext().getString(R.string.app_name);
    }

    public static PackageInfo getAppInfo() {
        Context context = WxRApplication.getContext();
        try {
            // Flags 0 returns the basic fields, such as version name and code, without component
            // lists.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
