/*
 * Walks from the home screen to each secondary screen and checks what it shows. Each step calls a
 * Main2Activity action, takes the started intent from Robolectric's record, checks its target
 * class and builds that screen with it. File lists are filled in the background, so listed waits
 * for the adapter. Files are written under EnvironmentUtil's SD path with their own relative path
 * as content, which lets the recovery test compare the copy with its source.
 */
package com.pribevel.wechatrestore;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.billing.BillingService;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.ui.Main2Activity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.BuyProductActivity;
import com.pribevel.wechatrestore.ui.activities.ChatMessageActivity;
import com.pribevel.wechatrestore.ui.activities.ContactInfoActivity;
import com.pribevel.wechatrestore.ui.activities.ImageListActivity;
import com.pribevel.wechatrestore.ui.activities.ImageViewActivity;
import com.pribevel.wechatrestore.ui.activities.RecoverIntroActivity;
import com.pribevel.wechatrestore.ui.activities.VideoListActivity;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.gson.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private ActivityController<Main2Activity> controller;
    private Main2Activity main;

    @Before
    public void openHome() {
        // setup runs create, start and resume, so every test begins with home resumed.
        controller = Robolectric.buildActivity(Main2Activity.class).setup();
        main = controller.get();
    }

    /**
     * Checks that from started a screen of the given type, and builds it with that intent.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's record, so each call checks
        // the next screen started after the last one taken.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvContent)).getText().toString();
    }

    private static File onSdCard(String path) throws Exception {
        return TestSupport.write(new File(EnvironmentUtil.getSDPath(), path), path);
    }

    private static List<String> listed(ImageListActivity activity) throws Exception {
        ListView lvFiles = activity.findViewById(R.id.lvFiles);
        // Waits for the background scan to install its adapter before reading items.
        TestSupport.waitFor(() -> lvFiles.getAdapter() != null);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < lvFiles.getCount(); i++) {
            paths.add((String) lvFiles.getItemAtPosition(i));
        }
        return paths;
    }

    @Test
    public void recoverMessageOpensTheIntro() {
        main.recoverMessageClick(null);
        assertEquals(main.getString(R.string.recover_intro), text(open(main, RecoverIntroActivity.class)));
    }

    @Test
    public void imageListFindsPicturesInWeChatsFolderAndATapOpensTheViewer() throws Exception {
        // Only the jpg under tencent/MicroMsg may be listed: the text file there and the png
        // outside that folder are expected to be left out.
        File picture = onSdCard("tencent/MicroMsg/a/b/1.jpg");
        onSdCard("tencent/MicroMsg/a/note.txt");
        onSdCard("DCIM/2.png");
        main.recoverImageClick(null);
        ImageListActivity list = open(main, ImageListActivity.class);
        assertEquals(List.of(picture.getAbsolutePath()), listed(list));

        ListView lvFiles = list.findViewById(R.id.lvFiles);
        lvFiles.performItemClick(null, 0, 0);
        assertEquals(picture.getAbsolutePath(), text(open(list, ImageViewActivity.class)));
    }

    @Test
    public void emptyWeChatFolderSaysNothingWasFound() throws Exception {
        // Nothing is written to the SD path in this test, so the scan finds no file and the
        // content view shows a message instead.
        main.recoverImageClick(null);
        ImageListActivity list = open(main, ImageListActivity.class);
        assertTrue(listed(list).isEmpty());
        assertEquals("没有找到文件", text(list));
    }

    @Test
    public void videoListsScanWeChatsFolderOrTheWholeCard() throws Exception {
        // The first list must hold only the mp4 inside tencent/MicroMsg. The whole-card list must
        // hold both videos, including the upper-case extension, and no picture.
        File inWeChat = onSdCard("tencent/MicroMsg/v1.mp4");
        File outside = onSdCard("Movies/v2.MP4");
        onSdCard("tencent/MicroMsg/p.jpg");
        main.recoverVideoClick(null);
        assertEquals(List.of(inWeChat.getAbsolutePath()), listed(open(main, VideoListActivity.class)));

        // Home is paused and resumed, as on returning from the first list, before the second
        // screen is started from it.
        controller.pause().resume();
        main.recoverVideoClickAll(null);
        List<String> all = listed(open(main, VideoListActivity.class));
        assertEquals(2, all.size());
        assertTrue(all.contains(outside.getAbsolutePath()));
    }

    @Test
    public void recoveringAPictureNeedsTheImageRecoveryService() throws Exception {
        File picture = onSdCard("tencent/MicroMsg/3.jpg");
        main.goImageViewActivity(picture.getAbsolutePath(), false, false);
        ImageViewActivity viewer = open(main, ImageViewActivity.class);
        // With no image right cached, the action button opens the purchase screen instead of
        // recovering.
        viewer.findViewById(R.id.btnAction).performClick();
        BuyProductActivity buy = open(viewer, BuyProductActivity.class);
        assertEquals("购买：图片恢复服务", text(buy));

        // Granting canRecoverImage makes the same button copy the picture into WxRecovered on the
        // SD path and report where it went.
        CacheUtil.setVipInfo(GsonUtil.fromJson("{canRecoverImage:true}", VipInfoData.class));
        viewer.findViewById(R.id.btnAction).performClick();
        File recovered = new File(EnvironmentUtil.getSDPath(), "WxRecovered/3.jpg");
        assertEquals("已恢复到：" + recovered.getAbsolutePath(), text(viewer));
        // The copy must hold what onSdCard wrote, its own relative path, so this checks that the
        // bytes were copied.
        assertEquals("tencent/MicroMsg/3.jpg", new String(Files.readAllBytes(recovered.toPath()), "UTF-8"));
    }

    @Test
    public void kefuDialogOpensPaidConsultationAndPaymentIsRefused() {
        main.kefuClick(null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());

        // The positive button of a fresh dialog leads to the purchase screen for paid
        // consultation.
        main.kefuClick(null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        BuyProductActivity buy = open(main, BuyProductActivity.class);
        assertEquals("购买：付费咨询", text(buy));
        // BillingService.pay answers its static paid flag, false unless set, so this purchase is
        // refused.
        buy.findViewById(R.id.btnAction).performClick();
        assertEquals("支付未完成，付费咨询未开通", text(buy));
    }

    @Test
    public void vipPurchaseSucceedsOnlyWhenTheBillingServiceHasBeenPaid() throws Exception {
        // Sets the private static paid flag by reflection so that pay succeeds; finally clears it
        // even if an assertion fails, so later purchases are refused again.
        Field paid = BillingService.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            main.vipClick(null);
            BuyProductActivity buy = open(main, BuyProductActivity.class);
            buy.findViewById(R.id.btnAction).performClick();
            assertEquals("支付成功：VIP会员", text(buy));
        } finally {
            paid.set(null, false);
        }
        controller.pause().resume();
        // A product can also be chosen directly by ProductTypeEnum; the purchase screen then names
        // the video recovery service.
        main.goBuyProductActivity(ProductTypeEnum.RECOVER_VIDEO, false);
        assertEquals("购买：视频恢复服务", text(open(main, BuyProductActivity.class)));
    }

    @Test
    public void contactAndChatScreensShowWhomTheyAreAbout() {
        // Both screens take the contact's id and show it in their content text.
        main.goContactInfoActivity("wxid_a", false);
        assertEquals("联系人：wxid_a", text(open(main, ContactInfoActivity.class)));
        controller.pause().resume();
        main.goChatMessageActivity("wxid_b", false);
        assertEquals("与 wxid_b 的聊天记录", text(open(main, ChatMessageActivity.class)));
    }
}
