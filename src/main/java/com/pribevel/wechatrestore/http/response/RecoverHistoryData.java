package com.pribevel.wechatrestore.http.response;

/**
 * One past recovery, shown in the home screen's notice. time is in milliseconds.
 */
public class RecoverHistoryData {
    String contactPhone;
    String recoverDesc;
    long time;

    public String getContactPhone() {
        return contactPhone;
    }

    public String getRecoverDesc() {
        return recoverDesc;
    }

    public long getTime() {
        return time;
    }
}
