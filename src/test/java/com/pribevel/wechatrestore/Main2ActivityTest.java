/*
 * Drives Main2Activity against a local StubServer to check its notice line. The line is filled
 * from the server's recover history after a background fetch, then steps to the next entry every
 * five seconds of main-looper time and wraps at the end. A second case keeps the shared pool busy
 * so that the fetch lands after onPause. A third calls HttpManager with no server started.
 */
package com.pribevel.wechatrestore;

import android.os.Looper;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.BaseResponse;
import com.pribevel.wechatrestore.ui.Main2Activity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    /**
     * Set only by tests that start a server; the last test leaves it null, hence the check before
     * stopping.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * time is an epoch millisecond value agoMillis before now; a negative agoMillis puts the entry
     * in the future.
     */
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
        // Expected texts: 50 hours shows as 2 days, 200 minutes as 3 hours, 330 seconds as 5
        // minutes, and the entry an hour in the future as 1 minute; the fifth text is the first
        // entry again after wrapping.
        for (String expected : new String[]{"p1  d1  2天前", "p2  d2  3小时前", "p3  d3  5分钟前", "p4  d4  1分钟前", "p1  d1  2天前"}) {
            assertEquals(expected, notice.getText().toString());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void aFetchThatEndsWhilePausedShowsNothingAndResumeRotatesOnce() throws Exception {
        server = TestSupport.startServer("{}", "[" + entry("p1", "d1", 50 * 3600_000L)
                + "," + entry("p2", "d2", 200 * 60_000L) + "]");
        // Holds the pool's four threads so that the first fetch ends only after onPause.
        CountDownLatch gate = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            AppExecutors.runOnMulti(() -> {
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup().pause();
        gate.countDown();
        // Polls for up to 250 × 20 ms, five seconds, until the fetch posts its result to the main
        // looper, so the idle below runs it while the activity is paused.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        TextView notice = controller.get().findViewById(R.id.tvNotice);
        assertEquals("", notice.getText().toString());

        controller.resume();
        TestSupport.waitFor(() -> notice.length() > 0);
        // After resume the first entry shows; five seconds later exactly one step has happened, to
        // the second entry.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("p2  d2  3小时前", notice.getText().toString());
    }

    @Test
    public void withoutTheServerARequestIsNotOkAndSaysWhy() throws Exception {
        // No server is started in this test, so the request fails and the response carries a
        // network-error message instead of throwing.
        BaseResponse response = HttpManager.login("u", "p");
        assertFalse(response.isOk());
        assertTrue(response.getMessage().startsWith("网络错误"));
    }
}
