/*
 * Home screen: the menu and its buttons open the settings, message, image, video, VIP and
 * consulting screens. Each onResume fetches the recovery history on a background thread and stores
 * it in historyData. updateNotice then shows one entry in tvNotice every 5 seconds. noticeHandler
 * carries that rotation, and onPause, onStop and onDestroy clear it.
 */
package com.pribevel.wechatrestore.ui;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.RecoverHistoryData;
import com.pribevel.wechatrestore.ui.activities.ImageListActivity;
import com.pribevel.wechatrestore.ui.activities.RecoverIntroActivity;
import com.pribevel.wechatrestore.ui.activities.SettingActivity;
import com.pribevel.wechatrestore.ui.activities.VideoListActivity;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;

import java.util.ArrayList;
import java.util.List;

public class Main2Activity extends BaseActivity {

    private TextView tvNotice;
    /**
     * Created in initView on the main thread, so its runnables, including updateNotice, run on the
     * main thread.
     */
    private Handler noticeHandler;
    /**
     * Replaced as a whole by each successful fetch rather than changed in place.
     */
    private List<RecoverHistoryData> historyData = new ArrayList<>();
    /**
     * Never reset, even across fetches; updateNotice wraps it with a modulo.
     */
    private int noticeIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    protected void initView() {
        super.initView();
        noticeHandler = new Handler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist from API 23 (M), so older systems skip this request; 0 is
            // the request code.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET}, 0);
        }

        setToolbarTitle(PublicUtil.getAppName());

        tvNotice = findViewById(R.id.tvNotice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so the notice restarts after each return to this screen.
        getRecoverHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the rotation so the notice isn't updated while the screen is not in the
        // foreground.
        noticeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        noticeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        noticeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is handled here; every item then also goes to the default
        // handling.
        switch (item.getItemId()) {
            case R.id.menu_setting:
                goActivity(SettingActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each button handler opens its screen through goActivity, so the redirecting guard stops
     * double taps.
     */
    public void recoverMessageClick(View v) {
        goActivity(RecoverIntroActivity.class);
    }

    public void recoverImageClick(View v) {
        goActivity(ImageListActivity.class);
    }

    public void recoverVideoClick(View v) {
        goActivity(VideoListActivity.class);
    }

    public void recoverVideoClickAll(View v) {
        Bundle bundle = new Bundle();
        // Opens the same screen as recoverVideoClick, with the extra EXTRA_SCAN_ALL added under
        // the key of the same name.
        bundle.putString("EXTRA_SCAN_ALL", "EXTRA_SCAN_ALL");
        goActivity(VideoListActivity.class, bundle);
    }

    public void kefuClick(View v) {
        // The positive button opens the consulting purchase screen directly through NavigateUtil,
        // so the redirecting guard does not apply; the negative button just closes the dialog.
        showMDialog("温馨提示",
                "为节省您的时间，我们提供付费咨询服务",
                "支付并咨询",
                (dialog, which) -> {
                    NavigateUtil.goBuyZixunActivity(this);
                },
                "取消",
                (d, w) -> {
                    dismissDialog();
                },
                false);
    }

    public void vipClick(View v) {
        goBuyVipActivity(false);
    }


    public void getRecoverHistory() {
        AppExecutors.runOnMulti(() -> {
            // Runs off the UI thread. The list is swapped here, and the text is updated only
            // through noticeHandler on the main thread.
            DataResponse<List<RecoverHistoryData>> response = HttpManager.getRecoveryHistory();
            // On a failed response historyData stays the same, and any rotation still running
            // keeps going.
            if (response.isOk()) {
                historyData = response.getData();

                noticeHandler.post(() -> {
                    // One rotation at a time, and only on a resumed screen: a fetch that ends
                    // after onPause or onDestroy starts none, and the next resume fetches again.
                    noticeHandler.removeCallbacksAndMessages(null);
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        updateNotice();
                    }
                });
            }
        });
    }

    public void updateNotice() {
        // An empty list shows nothing and schedules nothing, which ends the rotation until a later
        // fetch.
        if (historyData.size() == 0) {
            return;
        }

        // The index wraps around the current list: with 3 entries and noticeIndex 7, entry 1 is
        // shown.
        int index = noticeIndex % historyData.size();
        RecoverHistoryData data = historyData.get(index);

        // t is the age in milliseconds. Days are checked first, then hours, then minutes. For
        // example, t = 90,000,000 gives d = 1 and a day label, and t = 7,200,000 gives d = 0 and h
        // = 2. An age under 60 seconds, or a time in the future, has m of 0 or less and gets the
        // fixed one-minute label.
        long t = System.currentTimeMillis() - data.getTime();
        long d = t / 1000 / 3600 / 24;
        long h = t / 1000 / 3600;
        long m = t / 1000 / 60;

        String timeTagString = "";
        if (d > 0) {
            timeTagString = d + "天前";
        } else if (h > 0) {
            timeTagString = h + "小时前";
        } else if (m > 0) {
            timeTagString = m + "分钟前";
        } else {
            timeTagString = "1分钟前";
        }

        tvNotice.setText(data.getContactPhone() + "  " + data.getRecoverDesc() + "  " + timeTagString);

        // Moves to the next entry for the following tick.
        noticeIndex++;

        // Schedules itself every 5000 ms, which makes the loop; it only stops when the handler's
        // callbacks are removed or the list is empty.
        noticeHandler.postDelayed(() -> {
            updateNotice();
        }, 5000);
    }
}
