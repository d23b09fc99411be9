/*
 * The scan runs on an AppExecutors pool thread while a progress dialog shows. It walks the tree
 * depth first and keeps each path whose name ends with one of getExtensions. The finished list
 * returns to the main thread as the obj of a MSG_SCAN_DONE UI message. processUIMessage then
 * closes the dialog, makes the list the view's data and shows the count.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pictures found under WeChat's folder on the SD card, or under the whole card with the
 * extra EXTRA_SCAN_ALL. Subclasses list other kinds of file through getExtensions.
 */
public class ImageListActivity extends BaseActivity {

    private static final int MSG_SCAN_DONE = 1;

    private TextView tvContent;
    private ListView lvFiles;
    /**
     * Empty until the scan ends, and the list has no adapter before then. The click lambda reads
     * this field on each click, so it indexes the same list the adapter shows.
     */
    private List<String> files = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material).setToolbarTitle("恢复微信图片");
        tvContent = findViewById(R.id.tvContent);
        lvFiles = findViewById(R.id.lvFiles);
        lvFiles.setOnItemClickListener((parent, view, position, id) -> onFileClick(files.get(position)));

        // Only the extra's presence counts, not its value.
        File root = getIntent().hasExtra("EXTRA_SCAN_ALL") ? new File(EnvironmentUtil.getSDPath())
                : new File(EnvironmentUtil.getSDPath(), "tencent/MicroMsg");
        showPgDialog("扫描中", "正在扫描文件，请稍后...");
        AppExecutors.runOnMulti(() -> {
            List<String> found = new ArrayList<>();
            scan(root, found);
            postUIMessage(MSG_SCAN_DONE, 0, 0, found);
        });
    }

    protected String[] getExtensions() {
        return new String[]{".jpg", ".jpeg", ".png", ".gif", ".webp"};
    }

    protected void onFileClick(String path) {
        goImageViewActivity(path, false, false);
    }

    /**
     * listFiles gives null for a path that is missing, unreadable or not a directory. Such a root
     * or folder adds nothing, and an empty result shows as no files found.
     */
    private void scan(File dir, List<String> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                scan(file, found);
                continue;
            }
            // Matching ignores case and stops at the first hit, so IMG.JPG is added once.
            for (String extension : getExtensions()) {
                if (file.getName().toLowerCase().endsWith(extension)) {
                    found.add(file.getAbsolutePath());
                    break;
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processUIMessage(Message message) {
        if (message.what == MSG_SCAN_DONE) {
            dismissPgDialog();
            files = (List<String>) message.obj;
            lvFiles.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
            tvContent.setText(files.isEmpty() ? "没有找到文件" : "找到 " + files.size() + " 个文件");
        }
    }
}
