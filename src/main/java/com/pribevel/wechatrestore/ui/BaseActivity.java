/*
 * Base for the app's screens. onCreate inflates the layout from getLayoutId, wires the toolbar and
 * then calls the initView hook. The lifecycle callbacks forward to the Umeng analytics agent and
 * to a per-activity uiHandler; onDestroy clears that handler and closes both dialogs. The
 * navigation helpers share one redirecting flag, which lets only the first jump through between
 * two resumes. The class also offers a dialog and a progress dialog, toasts, EventBus posting,
 * toolbar setters, hiding the keyboard on outside taps, and message posting to uiHandler.
 */
package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.pribevel.wechatrestore.http.ProductTypeEnum;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by the first navigation helper that runs and cleared in onResume. For example, on a fast
     * double tap the first getAndSet sees false and opens the screen, the second sees true and
     * does nothing, and coming back to this screen turns navigation on again.
     */
    protected AtomicBoolean redirecting = new AtomicBoolean(false);
    protected Toolbar toolbar;
    protected TextView toolbar_title;
    protected ActivitySafeHandler uiHandler;
    protected MaterialDialog materialDialog;
    protected MaterialDialog progressDialog;
    /**
     * The fragment that showFragment last made visible, or null before its first call.
     */
    Fragment mCurrentFragment = null;

    /**
     * The layout must contain R.id.toolbar and R.id.toolbar_title, because internalInitToolbar
     * calls methods on both views without a null check.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The handler is created before setContentView and initView, so subclasses may already
        // post UI messages from initView.
        uiHandler = new ActivitySafeHandler(this);
        setContentView(getLayoutId());
        internalInitToolbar();
        // Runs after the toolbar is set up, so a subclass can call setToolbarTitle or
        // setToolbarLeftIcon inside initView.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the navigation guard when this screen becomes active again, for example after
        // returning from a screen it opened.
        redirecting.set(false);
        MobclickAgent.onResume(this);
        uiHandler.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        uiHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        uiHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable, so none of them reach the
        // activity after it is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.onDestroy();
        // Both dialogs are closed here, so no dialog window outlives its activity.
        dismissDialog();
        dismissPgDialog();
    }

    /**
     * Empty hook for subclasses; it is called once from onCreate.
     */
    protected void initView() {

    }

    /**
     * The previous fragment is hidden rather than removed, so its state stays. Showing the
     * fragment already shown does nothing. mCurrentFragment always names the fragment currently
     * visible.
     */
    public void showFragment(Fragment fragment) {
        if (fragment != mCurrentFragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (mCurrentFragment != null) {
                fragmentTransaction.hide(mCurrentFragment);
            }
            if (!fragment.isAdded()) {
                // New fragments go into R.id.fragment_container, so a layout that uses
                // showFragment needs that view; commit() applies the change asynchronously.
                fragmentTransaction.add(R.id.fragment_container, fragment).commit();
            } else {
                fragmentTransaction.show(fragment).commit();
            }
            mCurrentFragment = fragment;
        }
    }


    /**
     * The shorter overloads all pass false for finishing and null for the bundle to the
     * four-argument version.
     */
    public void goActivity(Class<? extends Activity> destination_class) {
        goActivity(destination_class, false, null);
    }

    public void goActivity(Class<? extends Activity> destination_class, Bundle bundle) {
        goActivity(destination_class, false, bundle);
    }

    public void goActivity(Class<? extends Activity> destination_class, boolean finishcurrent) {
        goActivity(destination_class, finishcurrent, null);
    }

    public void goActivity(Class<? extends Activity> destination_class, boolean finishcurrent, Bundle bundle) {
        // getAndSet checks and sets the flag in one step, so of two calls made before the next
        // onResume only the first starts an activity.
        if (!redirecting.getAndSet(true)) {
            Intent intent = new Intent();
            if (bundle != null)
                intent.putExtras(bundle);

            intent.setClass(BaseActivity.this, destination_class);
            startActivity(intent);
            // The current screen is finished only after startActivity, so the new screen is
            // already requested when this one closes.
            if (finishcurrent)
                finish();
        }
    }


    /**
     * Same as the overload above, but with the bundle before the flag; this one puts the bundle in
     * without a null check, so callers pass a real bundle.
     */
    public void goActivity(Class<? extends Activity> destination_class, Bundle bundle, boolean finishcurrent) {
        if (!redirecting.getAndSet(true)) {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.this, destination_class);
            intent.putExtras(bundle);
            startActivity(intent);
            if (finishcurrent)
                finish();
        }
    }

    /**
     * These helpers let NavigateUtil build the intent but share the same redirecting guard and the
     * same optional finish.
     */
    public void goContactInfoActivity(String username, boolean finishcurrent){
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goContactInfoActivity(this, username);
            if(finishcurrent)
                finish();
        }
    }

    public void goChatMessageActivity(String talker, boolean finishcurrent){
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goChatMessageActivity(this, talker);
            if(finishcurrent)
                finish();
        }
    }

    public void goImageViewActivity(String imgpath, boolean isRecoverd, boolean finishcurrent){
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goImageViewActivity(this, imgpath, isRecoverd);
            if(finishcurrent)
                finish();
        }
    }

    public void goBuyVipActivity(boolean finishcurrent){
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goBuyVipActivity(this);
            if(finishcurrent)
                finish();
        }
    }

    public void goBuyProductActivity(ProductTypeEnum type, boolean finishcurrent){
        if (!redirecting.getAndSet(true)) {
            NavigateUtil.goBuyProductActivity(this,type );
            if(finishcurrent)
                finish();
        }
    }

    /**
     * The shorter overloads pass null as the text and callback of each button they don't use.
     */
    public void showMDialog(String title, String content,
                            String btnPositive, MaterialDialog.SingleButtonCallback btnPositiveCallback,
                            boolean isCancelable) {
        showMDialog(title, content,
                btnPositive, btnPositiveCallback,
                null, null,
                null, null,
                isCancelable);
    }

    public void showMDialog(String title, String content,
                            String btnPositive, MaterialDialog.SingleButtonCallback btnPositiveCallback,
                            String btnNegative, MaterialDialog.SingleButtonCallback btnNegativeCallback,
                            boolean isCancelable) {
        showMDialog(title, content,
                btnPositive, btnPositiveCallback,
                btnNegative, btnNegativeCallback,
                null, null,
                isCancelable);
    }

    public void showMDialog(String title, String content,
                            String btnPositive, MaterialDialog.SingleButtonCallback btnPositiveCallback,
                            String btnNegative, MaterialDialog.SingleButtonCallback btnNegativeCallback,
                            String btnNeutral, MaterialDialog.SingleButtonCallback btnNeutralCallback,
                            boolean isCancelable) {
        // The field keeps only the most recent dialog, so dismissDialog closes that one.
        // autoDismiss closes the dialog after any button press, and isCancelable only controls
        // closing by a touch outside the dialog.
        materialDialog = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(btnPositive)
                .negativeText(btnNegative)
                .neutralText(btnNeutral)
                .onPositive(btnPositiveCallback)
                .onNegative(btnNegativeCallback)
                .onNeutral(btnNeutralCallback)
                .autoDismiss(true)
                .canceledOnTouchOutside(isCancelable)
                .show();
    }


    public void dismissDialog() {
        if (materialDialog != null) {
            materialDialog.dismiss();
            // Clearing the field makes a second dismissDialog, including the one in onDestroy, do
            // nothing.
            materialDialog = null;
        }
    }

    public void showPgDialog(String title, String content) {
        showPgDialog(title, content, false);
    }

    public void showPgDialog(String title, String content, boolean isCancelable) {
        // When a progress dialog already exists it is shown again as it is, and the new title,
        // content and isCancelable are ignored; updatePgDialogContent changes the text.
        if (progressDialog != null) {
            progressDialog.show();
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(isCancelable)
                .canceledOnTouchOutside(false);

        // A cancelable progress dialog gets a close button. That button dismisses the dialog but
        // keeps the field set, so the next showPgDialog shows the same dialog again.
        if (isCancelable) {
            builder.positiveText("关闭")
                    .onPositive((dlg, which) -> {
                        dlg.dismiss();
                    });
        }

        // builder.show() both builds and displays the dialog, and the field keeps it until
        // dismissPgDialog.
        progressDialog = builder.show();
    }

    public void showPgDialog() {
        showPgDialog("加载中", "正在加载数据，请稍后...");
    }

    public void dismissPgDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Needs an open progress dialog: when progressDialog is null this call throws
     * NullPointerException.
     */
    public void updatePgDialogContent(String content) {
        progressDialog.setContent(content);
    }

    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts to the default EventBus instance, so only subscribers registered there receive the
     * event.
     */
    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * By default the toolbar's left icon acts like the back key; subclasses can override this.
     */
    public void onToolbarLeftIconClicked() {
        onBackPressed();
    }

    private void internalInitToolbar() {
        //初始化 toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is emptied because the visible title goes into toolbar_title,
        // which setToolbarTitle fills.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar_title = findViewById(R.id.toolbar_title);
    }

    public BaseActivity setToolbarLeftIcon(@DrawableRes int leftIcon) {
        // A resource id of 0 means no icon: the navigation icon is removed, and any click listener
        // set earlier is left as it is.
        if(leftIcon != 0) {
            toolbar.setNavigationIcon(leftIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarLeftIconClicked();
                }
            });
        }else{
            toolbar.setNavigationIcon(null);
        }
        return this;
    }

    public BaseActivity setToolbarTitle(String title) {
        toolbar_title.setText(title);
        return this;
    }

    public BaseActivity setToolbarColor(Drawable color) {
        // setBackground only exists from API 16, so on older systems this method leaves the
        // toolbar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(color);
        }
        return this;
    }

    //Keyboard
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event always goes on to super, so views
        // still get the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside it.
        // For example, with a field at left 0, top 200, width 300 and height 50, a touch at y 400
        // is outside and returns true. A touch exactly on an edge also counts as outside, because
        // the comparisons are strict.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // Without a window token there is nothing to hide, so a null token does nothing.
        if (token != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS is the input method manager flag for hiding a keyboard that was
                // not forced open.
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Empty default for subclasses to override.
     */
    public void processUIMessage(Message message) {

    }

    public void postUIMessage(int what) {
        // Message.obtain takes a pooled message with uiHandler as its target, and sendToTarget
        // queues it on that handler.
        Message msg = Message.obtain(uiHandler);
        msg.what = what;
        msg.sendToTarget();
    }

    public void postUIMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = Message.obtain(uiHandler);
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * setData attaches the bundle to the message; arg1, arg2 and obj keep their defaults.
     */
    public void postUIMessage(int what, Bundle bundle) {
        Message msg = Message.obtain(uiHandler);
        msg.what = what;
        msg.setData(bundle);
        msg.sendToTarget();
    }
}
