package com.pribevel.wechatrestore.ui.activities;

import com.pribevel.wechatrestore.ui.R;

/**
 * Tells the user how recovering chat messages works.
 */
public class RecoverIntroActivity extends DetailActivity {

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("恢复聊天记录");
        tvContent.setText(R.string.recover_intro);
    }
}
