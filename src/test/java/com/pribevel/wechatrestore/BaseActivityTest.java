/*
 * Checks BaseActivity's shared screen helpers through Recorder, a minimal subclass that copies
 * each UI message it receives. Before each test a fresh Recorder is created and resumed, and tests
 * drive it through pause, resume, stop and destroy where lifecycle matters. Started screens come
 * back from the shadow's queue of intents, dialogs from ShadowDialog and toasts from ShadowToast.
 * Posted messages are delivered only when the main looper is idled.
 */
package com.pribevel.wechatrestore;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.RecoverIntroActivity;
import com.pribevel.wechatrestore.ui.activities.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A screen that keeps the UI messages it is handed.
     */
    public static class Recorder extends BaseActivity {
        final List<Message> messages = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            // Reuses the detail layout for its toolbar and tvContent, which later tests look up.
            return R.layout.activity_detail;
        }

        @Override
        public void processUIMessage(Message message) {
            // A copy is kept because the dispatched Message is recycled after this returns, which
            // would wipe what, args, obj and data.
            messages.add(Message.obtain(message));
        }
    }

    private ActivityController<Recorder> controller;
    private Recorder activity;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void open() {
        // setup takes the activity through create, start and resume to a visible state.
        controller = Robolectric.buildActivity(Recorder.class).setup();
        activity = controller.get();
    }

    private Intent next() {
        // Pops the next started intent; null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String content(MaterialDialog dialog) {
        return dialog.getContentView().getText().toString();
    }

    @Test
    public void goOpensOneScreenUntilShownAgainAndPassesItsBundle() {
        activity.goActivity(RecoverIntroActivity.class);
        // A second go call before the screen is shown again starts nothing. So only the intro
        // intent is queued, and the next pop is null.
        activity.goChatMessageActivity("x", true);
        assertEquals(RecoverIntroActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
        // Without the finish flag the caller stays open.
        assertFalse(activity.isFinishing());

        // Pausing and resuming lets go start a screen again. This call also passes the bundle as
        // extras and finishes the caller.
        controller.pause().resume();
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        activity.goActivity(SettingActivity.class, true, bundle);
        assertEquals("v", next().getStringExtra("k"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogsShowTheirButtonsAndCloseOnAPressOrDismiss() {
        List<DialogAction> pressed = new ArrayList<>();
        MaterialDialog.SingleButtonCallback record = (dialog, which) -> pressed.add(which);
        activity.showMDialog("t", "c", "ok", record, true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("c", content(dialog));
        // With only a positive label, the negative button is hidden.
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
        activity.dismissDialog();
        assertFalse(dialog.isShowing());

        activity.showMDialog("t", "c", "ok", record, "no", record, "later", record, false);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Any of the three buttons reports its DialogAction to its callback and closes the dialog.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(DialogAction.NEUTRAL, pressed.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogIsReusedUpdatedAndDismissed() {
        activity.showPgDialog();
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        progress.dismiss();
        // The dismissed dialog is reused and shown again. Its content stays the default text, so
        // the new arguments are not applied to it.
        activity.showPgDialog("other", "ignored", true);
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertTrue(progress.isShowing());
        assertEquals("正在加载数据，请稍后...", content(progress));
        // Updates the text of the showing dialog in place.
        activity.updatePgDialogContent("50%");
        assertEquals("50%", content(progress));
        activity.dismissPgDialog();
        assertFalse(progress.isShowing());
    }

    @Test
    public void toolbarIconGoesBackAndTitleAndColourAreSet() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The setters return the activity, so they chain.
        activity.setToolbarLeftIcon(R.drawable.abc_ic_ab_back_material).setToolbarTitle("标题")
                .setToolbarColor(new ColorDrawable(Color.RED));
        assertEquals("标题", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) toolbar.getBackground()).getColor());
        // The toolbar's navigation button is its ImageButton child; clicking it finishes the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
        // Icon id 0 removes the navigation icon.
        activity.setToolbarLeftIcon(0);
        assertNull(toolbar.getNavigationIcon());
    }

    @Test
    public void touchOutsideAFocusedEditTextHidesTheKeyboard() {
        EditText edit = new EditText(activity);
        ((ViewGroup) activity.findViewById(R.id.tvContent).getParent()).addView(edit);
        // Idling runs layout, so the edit has a position and height for the touches.
        ShadowLooper.idleMainLooper();
        shadowOf(activity).setCurrentFocus(edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
        int[] l = new int[2];
        edit.getLocationInWindow(l);
        long now = SystemClock.uptimeMillis();
        // A touch 5px inside the focused edit leaves the keyboard up.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, l[0] + 5, l[1] + 5, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // A touch 5px below its bottom edge is outside, so the keyboard is hidden.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, l[0] + 5, l[1] + edit.getHeight() + 5, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void uiMessagesArriveWhileShownWaitWhilePausedAndNeverAfterDestroy() {
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        // The four-value form fills what, arg1, arg2 and obj; the bundle form puts the bundle in
        // the message data.
        activity.postUIMessage(1, 2, 3, "o");
        activity.postUIMessage(4, bundle);
        // Posted messages reach processUIMessage only when the looper runs.
        ShadowLooper.idleMainLooper();
        Message first = activity.messages.get(0);
        assertEquals("1 2 3 o", first.what + " " + first.arg1 + " " + first.arg2 + " " + first.obj);
        assertEquals("v", activity.messages.get(1).getData().getString("k"));

        controller.pause();
        // While paused the message is held back, so the count stays at two until resume delivers
        // it.
        activity.postUIMessage(5);
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.messages.size());
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(5, activity.messages.get(2).what);

        controller.pause();
        // Message 6 is held while paused and then dropped once the screen is destroyed. Message 7,
        // posted after destroy, is never delivered, which leaves three.
        activity.postUIMessage(6);
        ShadowLooper.idleMainLooper();
        controller.stop().destroy();
        activity.postUIMessage(7);
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.messages.size());
    }

    /**
     * Receives String events posted on EventBus while the test is registered.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Test
    public void toastAndEventReachTheirTargets() {
        activity.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().register(this);
        // EventBus delivers on the posting thread by default, so the event is recorded before
        // unregister.
        activity.postEvent("e");
        EventBus.getDefault().unregister(this);
        assertEquals("e", events.get(0));
    }
}
