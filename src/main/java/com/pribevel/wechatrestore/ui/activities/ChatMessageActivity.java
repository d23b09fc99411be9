/*
 * Chat-record screen naming the talker extra in its text; a missing extra shows as null.
 */
package com.pribevel.wechatrestore.ui.activities;

public class ChatMessageActivity extends DetailActivity {

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("聊天记录");
        tvContent.setText("与 " + getIntent().getStringExtra("talker") + " 的聊天记录");
    }
}
