/*
 * Contact screen naming the username extra in its text; a missing extra shows as null.
 */
package com.pribevel.wechatrestore.ui.activities;

public class ContactInfoActivity extends DetailActivity {

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("联系人信息");
        tvContent.setText("联系人：" + getIntent().getStringExtra("username"));
    }
}
