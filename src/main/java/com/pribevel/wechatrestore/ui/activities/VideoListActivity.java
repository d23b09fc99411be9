package com.pribevel.wechatrestore.ui.activities;

/**
 * The same listing as ImageListActivity, for video files.
 */
public class VideoListActivity extends ImageListActivity {

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("恢复微信视频");
    }

    @Override
    protected String[] getExtensions() {
        return new String[]{".mp4", ".3gp", ".mov", ".avi", ".mkv"};
    }

    @Override
    protected void onFileClick(String path) {
        // Videos are listed only: no screen shows or recovers them.
    }
}
