package com.pribevel.wechatrestore.ui.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.pribevel.wechatrestore.ui.BaseActivity;

/**
 * Base for the app's fragments: the toolbar title goes to the host BaseActivity, and messages
 * posted from any thread reach processUIMessage on the main thread while the fragment is added.
 */
public class BaseFragment extends Fragment {

    private final Handler uiHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (isAdded()) {
            processUIMessage(msg);
        }
        return true;
    });

    public void setToolbarTitle(String title) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setToolbarTitle(title);
        }
    }

    public void postUIMessage(int what, int arg1, int arg2, Object obj) {
        uiHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    public void processUIMessage(Message msg) {

    }
}
