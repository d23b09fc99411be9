/*
 * Shows the signed-in user's account screen: ID, app name and version, membership details, a
 * support contact and a QR code for the app link. It also lets the user share a snapshot of a
 * share panel as an image. initView first fills these from cached login data. It then logs in
 * again on a background executor with the stored credentials and posts the result with
 * postUIMessage, and processUIMessage routes it to onLoginSuccess or onLoginFailed to refresh the
 * text and QR code. Sharing renders the panel into a bitmap, writes it to a fixed file, has the
 * media scanner index it, and hands the resulting Uri to the system share chooser.
 */
package com.pribevel.wechatrestore.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.share2.Share2;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;
import com.pribevel.wechatrestore.utils.QMUIDisplayHelper;
import com.pribevel.wechatrestore.utils.QRCodeUtil;
import com.pribevel.wechatrestore.utils.ToastUtil;
import com.pribevel.wechatrestore.utils.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class MeFragment extends BaseFragment {

    /**
     * Distinct what-codes that processUIMessage uses to pick the success or failure handler for
     * the background login result.
     */
    private final static int MSG_LOGIN_SUCCESS = 0x2b;
    private final static int MSG_LOGIN_FAILED = 0x22f;

    private TextView tvUsername;
    private TextView tvVipname;
    private TextView tvAppname;
    private TextView tvKefuqq;
    private ImageView ivQrcode;

    private View lvShareAppView;
    private View rootView;

    /**
     * One fixed path is reused for every share, so each share overwrites the previous image;
     * despite the .jpg name, saveBitMap writes PNG data here.
     */
    private String shareAppQRCodePath = EnvironmentUtil.getSDPath() + File.separator + "docconvert_1688.jpg";

    public MeFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same title is set again in onHiddenChanged, because a fragment that is hidden and
        // then shown does not run onCreate again.
        setToolbarTitle("我的");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root; the
        // view is kept in rootView.
        rootView = inflater.inflate(R.layout.fragment_me, null, false);

        initView(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            setToolbarTitle("我的");
        }
    }

    /**
     * The view must already be measured and laid out, since Bitmap.createBitmap throws for a zero
     * width or height. The background or plain white is painted first so transparent parts of the
     * view do not come out clear in the shared image.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * The callback runs only after the media scan finishes; if writing the file fails, a toast is
     * shown and the callback never runs.
     */
    private void saveBitMap(Context context, View drawView, OnFileComplete callback) {
        File pictureFile = new File(shareAppQRCodePath);
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            // createNewFile returns false when the file already exists, but FileOutputStream then
            // truncates it, so the old snapshot is replaced either way.
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            ToastUtil.showToast("分享图片保存失败");
            return;
        }

        // Scanning is what gives the callback a media Uri that the share intent can use.
        scanGallery(context, pictureFile.getAbsolutePath(), callback);
    }

    private void scanGallery(Context cntx, String path, OnFileComplete callback) {
        try {
            // Per the platform API, the Uri is null when the file was not added to the media
            // store, and it is passed to the callback as is.
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    callback.onComplete(path, uri);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue scanning gallery.");
        }
    }


    /**
     * Cached values are shown at once; the background login started at the end refreshes the
     * membership text, the support contact and the QR code from server data.
     */
    private void initView(View rootView) {
        tvUsername = rootView.findViewById(R.id.tvUsername);
        tvVipname = rootView.findViewById(R.id.tvVipname);
        tvAppname = rootView.findViewById(R.id.tvAppname);
        tvKefuqq = rootView.findViewById(R.id.tvKefuqq);
        ivQrcode = rootView.findViewById(R.id.ivQrcode);

        lvShareAppView = rootView.findViewById(R.id.lvShareAppView);

        final String username = UserUtil.getUsername();
        tvUsername.setText("ID:" + username);
        tvAppname.setText(PublicUtil.getAppName() + "  V" + PublicUtil.getAppInfo().versionName);

        ((TextView) rootView.findViewById(R.id.tvShareAppName)).setText(PublicUtil.getAppName() + "  v" + PublicUtil.getAppInfo().versionName);
        // Tapping share snapshots lvShareAppView and, once it is saved and scanned, opens the
        // system chooser for an image MIME type.
        rootView.findViewById(R.id.tvShareApp).setOnClickListener(view -> {
            saveBitMap(getContext(), lvShareAppView, (path, uri) -> {
                Share2.Builder builder = new Share2.Builder(getActivity())
                        .setContentType("image/*")
                        .setShareFileUri(uri)
                        .setTitle("分享App二维码")
                        .forcedUseSystemChooser(true);
                Share2 share2 = builder.build();
                share2.shareBySystem();
            });
        });

        LoginData loginData = CacheUtil.getLoginData();
        if (loginData != null) {
            // 150 dp is converted to pixels so the square QR code has the same physical size on
            // every screen density.
            int width = QMUIDisplayHelper.dp2px(WxRApplication.getContext(), 150);
            ivQrcode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(loginData.getAppUrl(), width, width));
        }

        final String password = UserUtil.getPassword();
        // The network login runs off the main thread, and views are only updated through the
        // posted message. The cache is written before the success message is posted, so later
        // cache reads see the fresh data.
        AppExecutors.runOnMulti(() -> {
            DataResponse<LoginData> response = HttpManager.login(username, password);
            if (response.isOk()) {
                CacheUtil.setLoginData(response.getData(), password);
                postUIMessage(MSG_LOGIN_SUCCESS, 0, 0, response.getData());
            } else {
                postUIMessage(MSG_LOGIN_FAILED, 0, 0, response.getMessage());
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // This runs when a host such as a pager reports visibility, and it sets a different
            // title from the onCreate and onHiddenChanged paths.
            setToolbarTitle("我的信息");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void processUIMessage(Message msg) {
        super.processUIMessage(msg);

        // Codes other than the two login codes are ignored here after the superclass has handled
        // them.
        switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                onLoginSuccess((LoginData) msg.obj);
                break;
            case MSG_LOGIN_FAILED:
                onLoginFailed((String) msg.obj);
                break;
        }
    }

    /**
     * Posts msg to the default EventBus so that any registered subscriber receives it.
     */
    public void postEvent(Object msg) {
        EventBus.getDefault().post(msg);
    }


    /**
     * Builds the membership line from the name, then the end time if the user is a member and one
     * is set, then a tag for image and then for video recovery. For example, name Gold with an end
     * time E and only image recovery gives "Gold    有效期：E[图片恢复服务]".
     */
    public void onLoginSuccess(LoginData data) {
        if (data != null) {
            VipInfoData vipinfo = data.getVipinfo();
            String vip = vipinfo.getVipname();
            if (vipinfo.getVip() && !TextUtils.isEmpty(vipinfo.getEndtime())) {
                vip += "    有效期：" + vipinfo.getEndtime();
            }

            if (vipinfo.isCanRecoverImage()) {
                vip += "[图片恢复服务]";
            }

            if (vipinfo.isCanRecoverVideo()) {
                vip += "[视频恢复服务]";
            }

            tvVipname.setText(vip);
            tvKefuqq.setText("QQ客服: " + data.getKefuqq());

            int width = QMUIDisplayHelper.dp2px(WxRApplication.getContext(), 150);
            ivQrcode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(data.getAppUrl(), width, width));
        }
    }

    /**
     * The server message is shown if present. The label then falls back to the cached membership
     * name, while the QR code keeps what initView drew from the same cache.
     */
    public void onLoginFailed(String msg) {
        if (msg != null) {
            ToastUtil.showToast(msg);
        }

        LoginData loginData = CacheUtil.getLoginData();
        if (loginData != null) {
            tvVipname.setText(loginData.getVipinfo().getVipname());
        }
    }

    /**
     * Called once the saved image has been scanned, with its path and media Uri.
     */
    public interface OnFileComplete {
        void onComplete(String path, Uri uri);
    }

}
