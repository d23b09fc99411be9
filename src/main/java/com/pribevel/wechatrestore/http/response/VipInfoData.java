/*
 * Holds one account's VIP state: whether it is VIP, the plan's name and dates, and a flag for each
 * service the account may use. The getters return the fields as stored.
 */
package com.pribevel.wechatrestore.http.response;

/**
 * The account's VIP status and services. endtime is "yyyy-MM-dd HH:mm:ss", or empty for no end.
 */
public class VipInfoData {
    boolean vip;
    String vipname;
    String starttime;
    String endtime;
    int viptypeno;
    /**
     * Each flag starts false, so an instance that was never filled grants no service.
     */
    boolean canViewChat;
    boolean canExportChat;
    boolean canRecoverImage;
    boolean canRecoverVideo;
    boolean canRecoverVoice;
    boolean canRecoverFile;

    public boolean getVip() {
        return vip;
    }

    public String getVipname() {
        return vipname;
    }

    public String getEndtime() {
        return endtime;
    }

    public boolean isCanViewChat() {
        return canViewChat;
    }

    public boolean isCanExportChat() {
        return canExportChat;
    }

    public boolean isCanRecoverImage() {
        return canRecoverImage;
    }

    public boolean isCanRecoverVideo() {
        return canRecoverVideo;
    }

    public boolean isCanRecoverVoice() {
        return canRecoverVoice;
    }

    public boolean isCanRecoverFile() {
        return canRecoverFile;
    }
}
