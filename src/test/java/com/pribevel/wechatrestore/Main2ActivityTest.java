package com.pribevel.wechatrestore;

import android.widget.TextView;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.BaseResponse;
import com.pribevel.wechatrestore.ui.Main2Activity;
import com.pribevel.wechatrestore.ui.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String entry(String phone, String desc, long agoMillis) {
        return String.format("{\"contactPhone\":\"%s\",\"recoverDesc\":\"%s\",\"time\":%d}",
                phone, desc, System.currentTimeMillis() - agoMillis);
    }

    @Test
    public void startShowsTheAppNameAndRotatesTheHistoryEveryFiveSeconds() throws Exception {
        server = TestSupport.startServer("{}", "[" + entry("p1", "d1", 50 * 3600_000L)
                + "," + entry("p2", "d2", 200 * 60_000L) + "," + entry("p3", "d3", 330_000L)
                + "," + entry("p4", "d4", -3600_000L) + "]");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals("微信数据恢复", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        TextView notice = activity.findViewById(R.id.tvNotice);
        TestSupport.waitFor(() -> notice.length() > 0);
        for (String expected : new String[]{"p1  d1  2天前", "p2  d2  3小时前", "p3  d3  5分钟前", "p4  d4  1分钟前", "p1  d1  2天前"}) {
            assertEquals(expected, notice.getText().toString());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void withoutTheServerARequestIsNotOkAndSaysWhy() throws Exception {
        BaseResponse response = HttpManager.login("u", "p");
        assertFalse(response.isOk());
        assertTrue(response.getMessage().startsWith("网络错误"));
    }
}
