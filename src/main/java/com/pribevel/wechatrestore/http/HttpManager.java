/*
 * Posts form data to the server and parses each JSON reply into a DataResponse of the type the
 * caller names. The public methods supply a path and a TypeToken type. post encodes the form,
 * joins base_url and path with no separator added, writes the body, reads the whole reply and
 * hands it to GsonUtil. Any exception becomes DataResponse.error, so callers check isOk instead of
 * catching.
 */
package com.pribevel.wechatrestore.http;

import com.google.gson.reflect.TypeToken;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.RecoverHistoryData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.gson.GsonUtil;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

/**
 * Calls to the app's server, whose address is R.string.base_url. Blocking: call off the UI thread.
 */
public class HttpManager {

    public static DataResponse<LoginData> login(String username, String password) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a LoginData
        // inside data rather than a map.
        return post("login", new TypeToken<DataResponse<LoginData>>() {}.getType(),
                "username", username, "password", password);
    }

    public static DataResponse<List<RecoverHistoryData>> getRecoveryHistory() {
        return post("recoverHistory", new TypeToken<DataResponse<List<RecoverHistoryData>>>() {}.getType());
    }

    /**
     * Posts params, name and value pairs, as a form. A request that gets no answer gives a reply
     * that is not ok, with the reason as its message.
     */
    private static <T> DataResponse<T> post(String path, Type type, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            // Params come in pairs: ("username", "a b") gives username=a+b. Only values are
            // encoded, and an odd count reads past the array, which ends as an error reply.
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            String baseUrl = WxRApplication.getContext().getString(R.string.base_url);
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // The \A delimiter makes next() return the whole body. An empty body throws, and so
            // does getInputStream on an error status; both end as an error reply.
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return GsonUtil.fromJson(in.next(), type);
            }
        } catch (Exception e) {
            return DataResponse.error("网络错误：" + e.getMessage());
        }
    }
}
