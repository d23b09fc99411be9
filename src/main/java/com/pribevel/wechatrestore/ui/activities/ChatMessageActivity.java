package com.pribevel.wechatrestore.ui.activities;

import android.widget.TextView;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;

public class ChatMessageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material).setToolbarTitle("聊天记录");
        ((TextView) findViewById(R.id.tvContent)).setText("与 " + getIntent().getStringExtra("talker") + " 的聊天记录");
    }
}
