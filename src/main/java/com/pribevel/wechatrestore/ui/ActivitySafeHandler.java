package com.pribevel.wechatrestore.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each message to its activity's processUIMessage on the main thread. A message that arrives
 * while the activity is paused or stopped waits for onResume; after onDestroy none is delivered.
 */
public class ActivitySafeHandler extends Handler {

    private final BaseActivity activity;
    private final List<Message> pending = new ArrayList<>();
    private boolean paused;
    private boolean destroyed;

    public ActivitySafeHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (destroyed) {
            return;
        }
        if (paused) {
            // msg is recycled once this returns, so a copy waits.
            pending.add(Message.obtain(msg));
        } else {
            activity.processUIMessage(msg);
        }
    }

    public void onResume() {
        paused = false;
        for (Message msg : pending) {
            sendMessage(msg);
        }
        pending.clear();
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }
}
