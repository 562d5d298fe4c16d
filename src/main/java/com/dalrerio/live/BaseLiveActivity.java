package com.dalrerio.live;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.module.jump.IJump;

/**
 * A page. Pages are plain objects, not activities: the host (SingleActivity) creates them through
 * SingleJumper, gives each one a root view in its window, and calls the hooks below as the page
 * and the host go through their lifecycle. A page needs an accessible no-argument constructor.
 */
public class BaseLiveActivity {

    /** The host activity, set before onCreate. */
    protected Activity mActivity;

    private FrameLayout mPageRoot;
    private IJump.PageData mPageData;

    /** Called by SingleJumper before onCreate. */
    void attach(Activity activity, FrameLayout pageRoot, IJump.PageData pageData) {
        mActivity = activity;
        mPageRoot = pageRoot;
        mPageData = pageData;
    }

    FrameLayout getPageRoot() {
        return mPageRoot;
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }

    // ---- lifecycle hooks, called by the host ----

    protected void onCreate(Bundle savedInstanceState) {
        onActivityCreate(savedInstanceState);
    }

    protected void onActivityCreate(Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onRestart() {
    }

    protected void onResume() {
        onActivityResume();
    }

    protected void onActivityResume() {
    }

    protected void onPause() {
    }

    /** The host went to the background (its onStop); the page stays on the stack. */
    protected void onBackground() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    /** The page is about to be covered and destroyed; what it puts here comes back to onCreate. */
    protected void onSaveInstanceState(Bundle outState) {
    }

    // ---- keys: handleKeyEvent -> onKeyEvent -> onKeyDown ----

    protected boolean handleKeyEvent(KeyEvent event) {
        return onKeyEvent(event);
    }

    protected boolean onKeyEvent(KeyEvent event) {
        return onKeyDown(event);
    }

    /** By default BACK closes the page. */
    protected boolean onKeyDown(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return false;
    }

    protected void exitPage() {
        StaticFunction.getJumpHelper().finish(null);
    }

    // ---- view helpers ----

    /** Inflates the layout as the page's content, replacing any earlier content. */
    protected void setContentLayout(int layoutId) {
        mPageRoot.removeAllViews();
        LayoutInflater.from(mActivity).inflate(layoutId, mPageRoot, true);
        // A layout's views are built outside the window, where the device's default touch mode
        // can refuse them focus; in the remote's window (never in touch mode) the view the layout
        // marks focusedByDefault takes it now.
        View marked = findFocusedByDefault(mPageRoot);
        if (marked != null && !mPageRoot.hasFocus() && !mPageRoot.isInTouchMode()) {
            marked.requestFocus();
        }
    }

    private static View findFocusedByDefault(View view) {
        if (view.isFocusedByDefault()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFocusedByDefault(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void setLayout(int layoutId) {
        setContentLayout(layoutId);
    }

    protected View findView(int id) {
        return mPageRoot.findViewById(id);
    }

    protected void setPageBackground(Drawable drawable) {
        mPageRoot.setBackground(drawable);
    }

    protected void setPageBackground(int resId) {
        mPageRoot.setBackgroundResource(resId);
    }

    protected String getResString(int resId) {
        return mActivity.getString(resId);
    }

    /** The data this page was opened with, and what the page above it gave back. */
    protected IJump.PageData getPageInfo() {
        return mPageData;
    }
}
