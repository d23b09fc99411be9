/*
 * Tests the my-info screen reached from Main2Activity's settings menu. SettingActivity hosts
 * MeFragment, which logs in through a local StubServer in the background and fills the VIP name,
 * contact and QR code views. Each test starts the server through openMyInfo with its own users
 * JSON, so stopServer always has a server to stop. A shadow makes media scans complete at once, so
 * the share flow can reach the system chooser.
 */
package com.pribevel.wechatrestore;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.ui.Main2Activity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.SettingActivity;
import com.pribevel.wechatrestore.ui.fragments.MeFragment;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.UserUtil;
import com.pribevel.wechatrestore.utils.gson.GsonUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeFragmentTest.AnsweringMediaScanner.class)
public class MeFragmentTest {

    /**
     * Robolectric's media scanner never answers; this one answers at once with the file's uri.
     */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Only the first path is reported, synchronously, on the calling thread.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    private HttpServer server;
    private SettingActivity activity;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Opens my info through the home screen's menu, as a user does, and waits for the login.
     */
    private TextView openMyInfo(String usersJson) throws Exception {
        server = TestSupport.startServer(usersJson, "[]");
        Main2Activity main = Robolectric.setupActivity(Main2Activity.class);
        // Selecting the menu item only records a started intent; the next line builds
        // SettingActivity from that intent.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setting));
        activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MeFragment);
        TextView tvVipname = activity.findViewById(R.id.tvVipname);
        // The VIP name is set when the background login returns, so a non-empty text means the
        // login finished, whether it was accepted or refused.
        TestSupport.waitFor(() -> tvVipname.length() > 0);
        return tvVipname;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myInfoShowsTheVipLoginAndCachesIt() throws Exception {
        String username = UserUtil.getUsername();
        // The users JSON is keyed by UserUtil's own username and password, so the server accepts
        // the login and returns this vipinfo.
        TextView tvVipname = openMyInfo("{'" + username + "':{password:'" + UserUtil.getPassword() + "',vipinfo:"
                + "{vip:true,vipname:'年度VIP',endtime:'2099-01-01 00:00:00',canRecoverImage:true,canRecoverVideo:true}}}");
        assertEquals("我的", text(R.id.toolbar_title));
        assertEquals("ID:" + username, text(R.id.tvUsername));
        assertEquals("微信数据恢复  V4.0", text(R.id.tvAppname));
        // The expected text is the VIP name and the end date, then one bracketed label per granted
        // recovery service, here image and then video.
        assertEquals("年度VIP    有效期：2099-01-01 00:00:00[图片恢复服务][视频恢复服务]", tvVipname.getText().toString());
        // The QQ number and app url are not in the users JSON; StubServer copies them from
        // stubs/server's settings into the login answer.
        assertEquals("QQ客服: 800012345", text(R.id.tvKefuqq));
        assertNotNull(((ImageView) activity.findViewById(R.id.ivQrcode)).getDrawable());
        assertEquals("http://127.0.0.1:8090/app.apk", CacheUtil.getLoginData().getAppUrl());
        assertTrue(CacheUtil.isVip());
    }

    @Test
    public void aRefusedLoginToastsWhyAndShowsTheCachedVipName() throws Exception {
        // Caches an earlier login first. The server then refuses the wrong password with its
        // message, and the screen falls back to the cached VIP name.
        CacheUtil.setLoginData(GsonUtil.fromJson("{username:'old',appUrl:'http://a',vipinfo:{vipname:'月度VIP'}}",
                LoginData.class), "old");
        TextView tvVipname = openMyInfo("{'" + UserUtil.getUsername() + "':{password:'another'}}");
        assertEquals("月度VIP", tvVipname.getText().toString());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivQrcode)).getDrawable());
    }

    @Test
    public void shareAppSavesThePictureAndOpensTheSystemChooser() throws Exception {
        // An empty users object makes StubServer register this username as a new, non-VIP user.
        openMyInfo("{}");
        activity.findViewById(R.id.tvShareApp).performClick();
        File picture = new File(EnvironmentUtil.getSDPath(), "docconvert_1688.jpg");
        assertTrue(picture.length() > 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享App二维码", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the SEND intent, whose stream is the uri the shadow scanner reported
        // for the saved file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
