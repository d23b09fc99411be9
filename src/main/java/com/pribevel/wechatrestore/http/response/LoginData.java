/*
 * Carries the data of a login reply on top of BaseResponse: the account name, a token, nested VIP
 * details, two download URLs and three numeric limits. Each field has a getter and a setter, and
 * the setters return the same object.
 */
package com.pribevel.wechatrestore.http.response;

public class LoginData extends BaseResponse {
    /**
     * The fields have package access, so code in this package can read them without the getters.
     */
    String username;
    String kefuqq;
    String token;
    VipInfoData vipinfo;
    String appUrl;
    String huaweiBackupApkUrl;

    /**
     * The limits are plain ints, so a value that is never set reads as 0 rather than null.
     */
    int maxFileSize;
    int noVipMaxFileSize;
    int noVipMaxPageCount;

    public String getUsername() {
        return username;
    }

    /**
     * Every setter returns this, so values chain, as in new
     * LoginData().setUsername(a).setToken(b); the other setters work the same way.
     */
    public LoginData setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getKefuqq() {
        return kefuqq;
    }

    public LoginData setKefuqq(String kefuqq) {
        this.kefuqq = kefuqq;
        return this;
    }

    public String getToken() {
        return token;
    }

    public LoginData setToken(String token) {
        this.token = token;
        return this;
    }

    public VipInfoData getVipinfo() {
        return vipinfo;
    }

    public LoginData setVipinfo(VipInfoData vipinfo) {
        this.vipinfo = vipinfo;
        return this;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public LoginData setAppUrl(String appUrl) {
        this.appUrl = appUrl;
        return this;
    }

    public String getHuaweiBackupApkUrl() {
        return huaweiBackupApkUrl;
    }

    public LoginData setHuaweiBackupApkUrl(String huaweiBackupApkUrl) {
        this.huaweiBackupApkUrl = huaweiBackupApkUrl;
        return this;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public LoginData setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public int getNoVipMaxFileSize() {
        return noVipMaxFileSize;
    }

    public LoginData setNoVipMaxFileSize(int noVipMaxFileSize) {
        this.noVipMaxFileSize = noVipMaxFileSize;
        return this;
    }

    public int getNoVipMaxPageCount() {
        return noVipMaxPageCount;
    }

    public LoginData setNoVipMaxPageCount(int noVipMaxPageCount) {
        this.noVipMaxPageCount = noVipMaxPageCount;
        return this;
    }
}
