package com.pribevel.wechatrestore.http;

/**
 * The products on sale, each with the name the purchase screen shows.
 */
public enum ProductTypeEnum {
    VIP("VIP会员"),
    ZIXUN("付费咨询"),
    RECOVER_IMAGE("图片恢复服务"),
    RECOVER_VIDEO("视频恢复服务");

    private final String displayName;

    ProductTypeEnum(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
