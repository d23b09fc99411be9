package com.pribevel.wechatrestore.ui.activities;

import com.pribevel.wechatrestore.billing.BillingService;
import com.pribevel.wechatrestore.http.ProductTypeEnum;

/**
 * The purchase screen for every product: names it and pays for it through BillingService.
 */
public class BuyProductActivity extends DetailActivity {

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("购买服务");
        ProductTypeEnum type = (ProductTypeEnum) getIntent().getSerializableExtra("type");
        tvContent.setText("购买：" + type.getDisplayName());
        showAction("立即支付", v -> tvContent.setText(BillingService.pay(type)
                ? "支付成功：" + type.getDisplayName()
                : "支付未完成，" + type.getDisplayName() + "未开通"));
    }
}
