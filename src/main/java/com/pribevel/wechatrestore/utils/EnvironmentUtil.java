/*
 * Absolute path of primary external storage, the SD root used elsewhere.
 */
package com.pribevel.wechatrestore.utils;

import android.os.Environment;

public class EnvironmentUtil {

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
