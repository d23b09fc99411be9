package com.pribevel.wechatrestore.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevel.wechatrestore.billing.BillingService;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;

/**
 * The purchase screen for every product: names it and pays for it through BillingService.
 */
public class BuyProductActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material).setToolbarTitle("购买服务");
        ProductTypeEnum type = (ProductTypeEnum) getIntent().getSerializableExtra("type");
        TextView tvContent = findViewById(R.id.tvContent);
        tvContent.setText("购买：" + type.getDisplayName());
        Button btnAction = findViewById(R.id.btnAction);
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setText("立即支付");
        btnAction.setOnClickListener(v -> tvContent.setText(BillingService.pay(type)
                ? "支付成功：" + type.getDisplayName()
                : "支付未完成，" + type.getDisplayName() + "未开通"));
    }
}
