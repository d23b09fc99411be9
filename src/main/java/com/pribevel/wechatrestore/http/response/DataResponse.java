package com.pribevel.wechatrestore.http.response;

/**
 * A server reply with a body of type T in data.
 */
public class DataResponse<T> extends BaseResponse {
    T data;

    public T getData() {
        return data;
    }

    /**
     * A reply that is not ok, for a request that got no answer from the server.
     */
    public static <T> DataResponse<T> error(String message) {
        DataResponse<T> response = new DataResponse<>();
        response.code = -1;
        response.message = message;
        return response;
    }
}
