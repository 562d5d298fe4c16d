package com.quadarix.baseview.message.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;

/**
 * The program's one message dialog (StaticFunction.getDialog()). It is a view laid over the host
 * Activity's content: a title, a message, a confirm and a cancel button, or a download progress
 * with its tip. While it shows it takes the remote's keys (the host, SingleActivity, gives them to
 * dispatchKeyEvent before the pages): LEFT/RIGHT move between the buttons, OK presses the focused
 * one, BACK cancels.
 *
 * Each way of showing it goes with one kind of callback, set by the caller before or right after
 * the show call: showPrompt and showDownload with the PromptListener, showDialog(title, message,
 * button) with the DialogCallback, showDialog(title, message, confirm, cancel) and show with the
 * OnDialogClickListener. A button press closes the dialog and calls onConfirm or onCancel;
 * onDismiss is called when the dialog is taken away with the host window while it shows.
 * setShowing(false) closes it without any callback. The callbacks are dropped once it closes.
 */
public class PromDialog {
    private static final String TAG = "PromDialog";

    public interface PromptListener {
        void onDismiss();

        void onConfirm();

        void onCancel();
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    public interface OnDialogClickListener {
        default void onShow() {
        }

        void onConfirm();

        void onCancel();

        default void onDismiss() {
        }
    }

    private static final int MODE_ONE_BUTTON = 0;
    private static final int MODE_TWO_BUTTONS = 1;
    private static final int MODE_DOWNLOAD = 2;

    private static final int RESULT_CONFIRM = 0;
    private static final int RESULT_CANCEL = 1;
    private static final int RESULT_DISMISS = 2;

    private static final int COLOR_DIM = 0xB3000000;
    private static final int COLOR_BOX = 0xF0262A33;
    private static final int COLOR_BUTTON = 0x1AFFFFFF;
    private static final int COLOR_BUTTON_FOCUSED = 0xFFE03C3C;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_DIM = 0x99FFFFFF;

    private PromptListener mPromptListener;
    private DialogCallback mDialogCallback;
    private OnDialogClickListener mClickListener;

    private boolean mShowing = false;
    private boolean mDetaching = false;
    private boolean mHasContent = false;
    private int mMode = MODE_ONE_BUTTON;
    private String mTitle = "";
    private String mMessage = "";
    private String mConfirmText = "";
    private String mCancelText = "";
    private int mProgress = 0;
    private String mProgressTip = null;
    private View mFocusedButton;
    private int mClosingKey = KeyEvent.KEYCODE_UNKNOWN;

    private Activity mActivity;
    private FrameLayout mRootView;
    private TextView mTitleView;
    private TextView mMessageView;
    private ProgressBar mProgressBar;
    private TextView mProgressTipView;
    private TextView mConfirmButton;
    private TextView mCancelButton;

    public void setPromptListener(PromptListener listener) {
        mPromptListener = listener;
    }

    public void setDialogCallback(DialogCallback callback) {
        mDialogCallback = callback;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mClickListener = listener;
    }

    /**
     * One-button prompt; answers go to the PromptListener.
     */
    public void showPrompt(String title, String message, String button) {
        mDialogCallback = null;
        mClickListener = null;
        open(MODE_ONE_BUTTON, title, message, button, null);
    }

    /**
     * One-button dialog; answers go to the DialogCallback.
     */
    public void showDialog(String title, String message, String button) {
        mPromptListener = null;
        mClickListener = null;
        open(MODE_ONE_BUTTON, title, message, button, null);
    }

    /**
     * Confirm/cancel dialog; answers go to the OnDialogClickListener.
     */
    public void showDialog(String title, String message, String confirm, String cancel) {
        mPromptListener = null;
        mDialogCallback = null;
        open(MODE_TWO_BUTTONS, title, message, confirm, cancel);
    }

    /**
     * One-button dialog; answers go to the OnDialogClickListener.
     */
    public void show(String title, String message, String button) {
        mPromptListener = null;
        mDialogCallback = null;
        open(MODE_ONE_BUTTON, title, message, button, null);
    }

    /**
     * Download progress of the player library, from 0, with a cancel button; answers go to the
     * PromptListener.
     */
    public void showDownload(String title) {
        mDialogCallback = null;
        mClickListener = null;
        mProgress = 0;
        mProgressTip = null;
        open(MODE_DOWNLOAD, title, "", null, StaticFunction.getContext().getString(com.dalrerio.live.base.R.string.cancel));
    }

    /**
     * Download progress in percent (0-100). The tip shows the percentage until setProgressTip
     * gives it a text.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        runOnMain(new Runnable() {
            @Override
            public void run() {
                bindProgress();
            }
        });
    }

    public void setProgressTip(String tip) {
        mProgressTip = tip;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                bindProgress();
            }
        });
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * false closes the dialog without calling back; true shows the last content again.
     */
    public void setShowing(boolean showing) {
        if (showing) {
            if (!mShowing && mHasContent) {
                mShowing = true;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        attach();
                    }
                });
            }
        } else if (mShowing) {
            close();
        }
    }

    /**
     * The remote's keys while the dialog shows. Every key but the volume keys is taken, so the
     * page below gets none; actions happen on key down.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        if (!mShowing) {
            // The release of the key that closed the dialog is the dialog's too, not the page's.
            boolean closingRelease = keyCode == mClosingKey && event.getAction() == KeyEvent.ACTION_UP;
            mClosingKey = KeyEvent.KEYCODE_UNKNOWN;
            return closingRelease;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return false;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mMode == MODE_TWO_BUTTONS) {
                    focusButton(mConfirmButton);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mMode == MODE_TWO_BUTTONS) {
                    focusButton(mCancelButton);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                mClosingKey = keyCode;
                finish(mFocusedButton == mCancelButton ? RESULT_CANCEL : RESULT_CONFIRM);
                break;
            case KeyEvent.KEYCODE_BACK:
                mClosingKey = keyCode;
                finish(RESULT_CANCEL);
                break;
            default:
                break;
        }
        return true;
    }

    private void open(int mode, String title, String message, String confirm, String cancel) {
        mMode = mode;
        mTitle = title == null ? "" : title;
        mMessage = message == null ? "" : message;
        mConfirmText = confirm == null ? "" : confirm;
        mCancelText = cancel == null ? "" : cancel;
        mHasContent = true;
        LogHelper.debugLog(TAG, "show mode " + mode + ": " + mTitle);
        // It shows on the main looper's next turn, as a window the system adds: a page that clears
        // a dialog still showing as it starts keeps the one its own start raises.
        StaticFunction.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mShowing = true;
                attach();
            }
        });
        if (mClickListener != null) {
            mClickListener.onShow();
        }
    }

    private void finish(int result) {
        finish(result, true);
    }

    /**
     * Closes the dialog, drops the callbacks, then calls the one that was set. removeView is false
     * when the view is already going away with its window.
     */
    private void finish(int result, boolean removeView) {
        PromptListener promptListener = mPromptListener;
        DialogCallback dialogCallback = mDialogCallback;
        OnDialogClickListener clickListener = mClickListener;
        if (removeView) {
            close();
        } else {
            mShowing = false;
            mPromptListener = null;
            mDialogCallback = null;
            mClickListener = null;
        }
        switch (result) {
            case RESULT_CONFIRM:
                if (promptListener != null) promptListener.onConfirm();
                if (dialogCallback != null) dialogCallback.onConfirm();
                if (clickListener != null) clickListener.onConfirm();
                break;
            case RESULT_CANCEL:
                if (promptListener != null) promptListener.onCancel();
                if (dialogCallback != null) dialogCallback.onCancel();
                if (clickListener != null) clickListener.onCancel();
                break;
            default:
                if (promptListener != null) promptListener.onDismiss();
                if (dialogCallback != null) dialogCallback.onDismiss();
                if (clickListener != null) clickListener.onDismiss();
                break;
        }
    }

    private void close() {
        mShowing = false;
        mPromptListener = null;
        mDialogCallback = null;
        mClickListener = null;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                detach();
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            StaticFunction.getHandler().post(r);
        }
    }

    private void attach() {
        if (!mShowing) {
            return;
        }
        Activity activity = StaticFunction.getActivity();
        if (activity == null) {
            LogHelper.releaseError(TAG, "no host window, dialog not shown: " + mTitle);
            return;
        }
        if (activity != mActivity || mRootView == null) {
            detach();
            mActivity = activity;
            buildViews(activity);
        }
        bindContent();
        if (mRootView.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(mRootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mRootView.bringToFront();
    }

    private void detach() {
        if (mRootView != null && mRootView.getParent() instanceof ViewGroup) {
            mDetaching = true;
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            mDetaching = false;
        }
    }

    private void buildViews(Context context) {
        mRootView = new FrameLayout(context);
        mRootView.setBackgroundColor(COLOR_DIM);
        mRootView.setClickable(true);
        mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Taken away with the host window while still showing: dismissed without an answer.
                if (mShowing && !mDetaching) {
                    finish(RESULT_DISMISS, false);
                }
            }
        });

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = px(48);
        box.setPadding(pad, pad, pad, pad);
        box.setBackground(roundRect(COLOR_BOX));
        mRootView.addView(box, new FrameLayout.LayoutParams(px(900), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTitleView = text(context, 40, COLOR_TEXT);
        box.addView(mTitleView, matchWidth(0));
        mMessageView = text(context, 30, COLOR_TEXT_DIM);
        box.addView(mMessageView, matchWidth(px(24)));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(16));
        progressParams.topMargin = px(40);
        box.addView(mProgressBar, progressParams);
        mProgressTipView = text(context, 28, COLOR_TEXT_DIM);
        box.addView(mProgressTipView, matchWidth(px(16)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        box.addView(buttons, matchWidth(px(48)));
        mConfirmButton = button(context);
        buttons.addView(mConfirmButton, new LinearLayout.LayoutParams(px(300), px(90)));
        mCancelButton = button(context);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(px(300), px(90));
        cancelParams.leftMargin = px(60);
        buttons.addView(mCancelButton, cancelParams);
    }

    private void bindContent() {
        mTitleView.setText(mTitle);
        mMessageView.setText(mMessage);
        mMessageView.setVisibility(mMessage.length() > 0 ? View.VISIBLE : View.GONE);
        boolean download = mMode == MODE_DOWNLOAD;
        mProgressBar.setVisibility(download ? View.VISIBLE : View.GONE);
        mProgressTipView.setVisibility(download ? View.VISIBLE : View.GONE);
        mConfirmButton.setText(mConfirmText);
        mConfirmButton.setVisibility(download ? View.GONE : View.VISIBLE);
        mCancelButton.setText(mCancelText);
        mCancelButton.setVisibility(mMode == MODE_ONE_BUTTON ? View.GONE : View.VISIBLE);
        bindProgress();
        focusButton(download ? mCancelButton : mConfirmButton);
    }

    private void bindProgress() {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setProgress(mProgress);
        mProgressTipView.setText(mProgressTip != null ? mProgressTip : mProgress + "%");
    }

    private void focusButton(View button) {
        mFocusedButton = button;
        if (mConfirmButton == null) {
            return;
        }
        mConfirmButton.setBackground(roundRect(button == mConfirmButton ? COLOR_BUTTON_FOCUSED : COLOR_BUTTON));
        mCancelButton.setBackground(roundRect(button == mCancelButton ? COLOR_BUTTON_FOCUSED : COLOR_BUTTON));
        mConfirmButton.setTextColor(button == mConfirmButton ? COLOR_TEXT : COLOR_TEXT_DIM);
        mCancelButton.setTextColor(button == mCancelButton ? COLOR_TEXT : COLOR_TEXT_DIM);
    }

    private static int px(int design) {
        return (int) Util.convertIn((float) design);
    }

    private static LinearLayout.LayoutParams matchWidth(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }

    private static TextView text(Context context, int size, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertIn((float) size));
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static TextView button(Context context) {
        TextView view = text(context, 32, COLOR_TEXT_DIM);
        view.setSingleLine(true);
        return view;
    }

    private static GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(Util.convertIn(8f));
        return drawable;
    }
}
