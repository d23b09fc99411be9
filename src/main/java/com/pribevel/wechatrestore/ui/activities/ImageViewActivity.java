/*
 * CacheUtil is asked at each tap, not once when the screen opens, whether a recovery is allowed. A
 * granted recovery copies the bytes into WxRecovered at the SD root under the same file name. The
 * screen then shows the new path, or the I/O error text.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture at the extra imgpath. One not yet recovered can be copied into the recovered
 * folder, for users with the image recovery service; others are sent to buy it.
 */
public class ImageViewActivity extends DetailActivity {

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("查看图片");
        String path = getIntent().getStringExtra("imgpath");
        ((ImageView) findViewById(R.id.ivImage)).setImageBitmap(BitmapFactory.decodeFile(path));
        tvContent.setText(path);
        if (getIntent().getBooleanExtra("isRecoverd", false)) {
            return;
        }

        showAction("恢复图片", v -> {
            if (!CacheUtil.canRecoverImage()) {
                goBuyProductActivity(ProductTypeEnum.RECOVER_IMAGE, false);
                return;
            }
            // An earlier copy with the same name in that folder is overwritten.
            File target = new File(EnvironmentUtil.getSDPath() + File.separator + "WxRecovered", new File(path).getName());
            // If the folder can't be made, opening the output throws and the failure text is
            // shown.
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                tvContent.setText("已恢复到：" + target.getAbsolutePath());
            } catch (IOException e) {
                tvContent.setText("恢复失败：" + e.getMessage());
            }
        });
    }
}
