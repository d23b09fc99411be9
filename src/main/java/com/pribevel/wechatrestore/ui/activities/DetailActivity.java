package com.pribevel.wechatrestore.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;

/**
 * Base for the screens on activity_detail: a back icon, then a picture, a text and an action
 * button that stays hidden until showAction.
 */
public abstract class DetailActivity extends BaseActivity {

    protected TextView tvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material);
        tvContent = findViewById(R.id.tvContent);
    }

    protected void showAction(String text, View.OnClickListener listener) {
        Button btnAction = findViewById(R.id.btnAction);
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setText(text);
        btnAction.setOnClickListener(listener);
    }
}
