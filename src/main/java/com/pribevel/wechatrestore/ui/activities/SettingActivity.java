/*
 * Settings screen on its own layout: a toolbar back icon, with a MeFragment placed in the body
 * through showFragment.
 */
package com.pribevel.wechatrestore.ui.activities;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.fragments.MeFragment;

public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material);
        showFragment(new MeFragment());
    }
}
