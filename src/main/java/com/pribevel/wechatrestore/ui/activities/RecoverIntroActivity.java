package com.pribevel.wechatrestore.ui.activities;

import android.widget.TextView;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;

/**
 * Tells the user how recovering chat messages works.
 */
public class RecoverIntroActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material).setToolbarTitle("恢复聊天记录");
        ((TextView) findViewById(R.id.tvContent)).setText(R.string.recover_intro);
    }
}
