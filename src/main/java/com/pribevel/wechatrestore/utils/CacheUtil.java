/*
 * Persists the last login result in one private SharedPreferences file and answers entitlement
 * questions from it. setLoginData stores the account fields under "login.*" keys and the
 * membership info as JSON under "vipinfo". getLoginData rebuilds a LoginData only when a username
 * was stored, then attaches the decoded membership info. Each entitlement check decodes "vipinfo"
 * again on every call. The time-limited checks parse an end time in yyyy-MM-dd HH:mm:ss against
 * the device clock.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.gson.GsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheUtil {

    private static final String SHARED_PREFERENCE_KEY = "com.pribevel.wxhf";

    private static SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return WxRApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPublicPreferences() {
        return getSharedPreferences(SHARED_PREFERENCE_KEY);
    }

    public static void setLoginData(LoginData loginData, String password) {
        // commit writes synchronously and blocks the calling thread; the membership info then
        // follows in a separate commit inside setVipInfo.
        getPublicPreferences()
                .edit()
                .putString("login.username", loginData.getUsername())
                .putString("login.password", password)
                .putString("login.kefuqq", loginData.getKefuqq())
                .putString("login.token", loginData.getToken())
                .putString("login.appurl", loginData.getAppUrl())

                .putString("login.huaweiBackupApkUrl", loginData.getHuaweiBackupApkUrl())
                .putInt("login.maxFileSize", loginData.getMaxFileSize())
                .putInt("login.noVipMaxFileSize", loginData.getNoVipMaxFileSize())
                .putInt("login.noVipMaxPageCount", loginData.getNoVipMaxPageCount())
                .commit();

        setVipInfo(loginData.getVipinfo());
    }

    public static LoginData getLoginData() {
        SharedPreferences pref = getPublicPreferences();

        LoginData loginData = null;
        // The presence of the username key marks a stored login; any other missing key falls back
        // to "" or 0.
        if (pref.contains("login.username")) {
            String username = pref.getString("login.username", "");
            String password = pref.getString("login.password", "");
            String kefuqq = pref.getString("login.kefuqq", "");
            String token = pref.getString("login.token", "");
            String appurl = pref.getString("login.appurl", "");

            String huaweiBackupApkUrl = pref.getString("login.huaweiBackupApkUrl", "");
            int maxFileSize = pref.getInt("login.maxFileSize", 0);
            int noVipMaxFileSize = pref.getInt("login.noVipMaxFileSize", 0);
            int noVipMaxPageCount = pref.getInt("login.noVipMaxPageCount", 0);

            // The stored password is read but not set on the rebuilt object.
            loginData = new LoginData();
            loginData.setUsername(username)
                    .setToken(token)
                    .setKefuqq(kefuqq)
                    .setAppUrl(appurl)

                    .setHuaweiBackupApkUrl(huaweiBackupApkUrl)
                    .setMaxFileSize(maxFileSize)
                    .setNoVipMaxFileSize(noVipMaxFileSize)
                    .setNoVipMaxPageCount(noVipMaxPageCount);

            // setLoginData keeps the VIP info as JSON under "vipinfo".
            loginData.setVipinfo(getVipInfo());
        }

        return loginData;
    }

    public static String getToken() {
        return getPublicPreferences().getString("login.token", "");
    }

    public static VipInfoData getVipInfo() {
        String json = getPublicPreferences().getString("vipinfo", "");
        // An absent or empty value yields null, so callers must handle having no membership info.
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, VipInfoData.class);
    }


    /**
     * Serializes vipInfo with Gson and stores it under "vipinfo", replacing any earlier value.
     */
    public static void setVipInfo(VipInfoData vipInfo) {
        if (vipInfo == null) {
            getPublicPreferences().edit().remove("vipinfo");
        }

        String json = GsonUtil.toJson(vipInfo);
        getPublicPreferences().edit().putString("vipinfo", json).commit();
    }


    /**
     * Returns true when the member flag is set and the end time is either empty (open-ended) or
     * later than now. SimpleDateFormat uses the device's default time zone, so an end time one
     * minute ahead gives true, while one that fails to parse gives false.
     */
    public static boolean isVip() {
        VipInfoData vipInfo = getVipInfo();
        if (vipInfo == null || !vipInfo.getVip()) {
            return false;
        }

        if (TextUtils.isEmpty(vipInfo.getEndtime())) {
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = sdf.parse(vipInfo.getEndtime());
            return endDate.getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the same end-time rule as isVip, but gated on the view-chat flag instead of the member
     * flag.
     */
    public static boolean canViewChat() {
        VipInfoData vipInfo = getVipInfo();
        if (vipInfo == null || !vipInfo.isCanViewChat()) {
            return false;
        }

        if (TextUtils.isEmpty(vipInfo.getEndtime())) {
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = sdf.parse(vipInfo.getEndtime());
            return endDate.getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the same end-time rule again, gated on the export-chat flag.
     */
    public static boolean canExportChat() {
        VipInfoData vipInfo = getVipInfo();
        if (vipInfo == null || !vipInfo.isCanExportChat()) {
            return false;
        }

        if (TextUtils.isEmpty(vipInfo.getEndtime())) {
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date endDate = sdf.parse(vipInfo.getEndtime());
            return endDate.getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Unlike the three checks above, these return the stored flag without looking at the end time,
     * and give false when no membership info is stored.
     */
    public static boolean canRecoverImage() {
        VipInfoData vipInfo = getVipInfo();
        return vipInfo == null ? false : vipInfo.isCanRecoverImage();
    }

    public static boolean canRecoverVideo() {
        VipInfoData vipInfo = getVipInfo();
        return vipInfo == null ? false : vipInfo.isCanRecoverVideo();
    }

    public static boolean canRecoverVoice() {
        VipInfoData vipInfo = getVipInfo();
        return vipInfo == null ? false : vipInfo.isCanRecoverVoice();
    }

    public static boolean canRecoverFile() {
        VipInfoData vipInfo = getVipInfo();
        return vipInfo == null ? false : vipInfo.isCanRecoverFile();
    }

    /**
     * Compares the current time, in whole seconds since the epoch, with a fixed cutoff; it is true
     * only before that cutoff.
     */
    public static boolean isFreeTime() {
        return System.currentTimeMillis() / 1000 < 1552974002;
    }
}
