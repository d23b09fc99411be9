package com.pribevel.wechatrestore.http.response;

/**
 * Fields every server reply carries. code 0 means success; otherwise message says why.
 */
public class BaseResponse {
    int code;
    String message;

    public boolean isOk() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }
}
