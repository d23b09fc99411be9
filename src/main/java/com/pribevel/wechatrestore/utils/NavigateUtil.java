/*
 * Each method builds an explicit Intent for one screen, puts its values under the keys that screen
 * reads, and starts it from the given activity at once.
 */
package com.pribevel.wechatrestore.utils;

import android.app.Activity;
import android.content.Intent;

import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.activities.BuyProductActivity;
import com.pribevel.wechatrestore.ui.activities.ChatMessageActivity;
import com.pribevel.wechatrestore.ui.activities.ContactInfoActivity;
import com.pribevel.wechatrestore.ui.activities.ImageViewActivity;

/**
 * Starts the screens that take values, with those values as extras.
 */
public class NavigateUtil {

    public static void goContactInfoActivity(Activity activity, String username) {
        activity.startActivity(new Intent(activity, ContactInfoActivity.class).putExtra("username", username));
    }

    public static void goChatMessageActivity(Activity activity, String talker) {
        activity.startActivity(new Intent(activity, ChatMessageActivity.class).putExtra("talker", talker));
    }

    /**
     * isRecoverd true makes the image screen hide its recover button.
     */
    public static void goImageViewActivity(Activity activity, String imgpath, boolean isRecoverd) {
        activity.startActivity(new Intent(activity, ImageViewActivity.class)
                .putExtra("imgpath", imgpath)
                .putExtra("isRecoverd", isRecoverd));
    }

    /**
     * Shortcuts that fix the product to VIP or ZIXUN.
     */
    public static void goBuyVipActivity(Activity activity) {
        goBuyProductActivity(activity, ProductTypeEnum.VIP);
    }

    public static void goBuyZixunActivity(Activity activity) {
        goBuyProductActivity(activity, ProductTypeEnum.ZIXUN);
    }

    /**
     * An enum is Serializable, so putExtra stores it and BuyProductActivity casts
     * getSerializableExtra back. A null type fails there on getDisplayName.
     */
    public static void goBuyProductActivity(Activity activity, ProductTypeEnum type) {
        activity.startActivity(new Intent(activity, BuyProductActivity.class).putExtra("type", type));
    }
}
