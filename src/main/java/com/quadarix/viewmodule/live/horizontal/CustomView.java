/*
 * Full-screen overlay that pairs a left pane with a right pane and routes remote keys between
 * them. Left and right keys go to the focused pane first, and only when the pane does not consume
 * a key does focus move across. setData must run before key handling, since it sets mViewFocused
 * and stores the channel list view that BACK returns focus to. refreshUI rebuilds both panes and
 * settles focus on the left.
 */
package com.quadarix.viewmodule.live.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.live.play.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.play.function.PlayInitDelayView;
import com.quadarix.play.function.episode.live.LiveChannelListView;

public class CustomView extends PlayInitDelayView {
    private CustomLeftView mViewLeft;
    private LiveChannelListView mContainerView;

    private CustomExtendRightView mViewRight;

    private View mViewFocused;
    private boolean mIsShowing = false;
    View rootView = null;

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        // Only key-down events are handled; key-up events return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (CommonDefine.KeyCode.getKeyCode(event)) {
                case KeyEvent.KEYCODE_BACK:
                    // BACK hides the overlay, gives focus back to the channel list, clears the
                    // showing flag and resets the right pane's focus view.
                    setViewVisibility(View.INVISIBLE);
                    mContainerView.showFocus();
                    mIsShowing = false;

                    mViewRight.resetFocusView();
                    result = true;

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // When the left pane does not consume a left key, result stays false and the
                    // key goes up to the parent.
                    if (mViewFocused.dispatchKeyEvent(event)) {
                        result = true;
                    } else {
                        if (mViewFocused == mViewRight) {
                            mViewRight.setStatus(false);

                            mViewFocused = mViewLeft;

                            mViewLeft.setStatus(true);

                            result = true;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mViewFocused.dispatchKeyEvent(event)) {
                        result = true;
                    } else {
                        if (mViewFocused == mViewLeft) {
                            // A right key toward an empty right pane is still consumed, so focus
                            // stays on the left pane and the key does not leave the overlay.
                            if (mViewRight.isEmpty()) {
                                result = true;
                            } else {
                                mViewLeft.setStatus(false);

                                mViewFocused = mViewRight;

                                mViewRight.setStatus(true);

                                result = true;
                            }
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_ENTER:
                    // Up, down and enter go only to the focused pane, and its answer is returned
                    // unchanged.
                    result = mViewFocused.dispatchKeyEvent(event);

                    break;
            }
        }

        return result;
    }

    protected void initView(Context context) {
        // The layout is inflated with this view as its root, so the findViewById calls below
        // resolve its children directly.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_live_custom,
                CustomView.this);
        mViewLeft = (CustomLeftView) findViewById(R.id.view_live_custom_left);
        mViewRight = (CustomExtendRightView) findViewById(R.id.view_live_custom_right);

        TextView tip = (TextView) findViewById(R.id.view_live_custom_tip);
        tip.setText(getContext().getResources().getString(R.string.custom_back_str));

        setBackgroundColor(0xd9000000);
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(CommonDefine.LiveParam.WIDTH, CommonDefine.LiveParam.HEIGHT);
    }

    public void refreshUI(boolean custom) {
        // The container is only reset once setData has stored it.
        if (mContainerView != null) {
            mContainerView.resetCustom();
        }

        // Focus is moved to the left pane before the refresh, and nothing before the check at the
        // bottom reassigns mViewFocused. The final branch therefore always focuses the left pane
        // and unfocuses the right.
        if (mViewFocused == mViewRight) {
            mViewFocused = mViewLeft;
        }

        mViewLeft.refreshUI(custom);

        mViewRight.refreshUI(custom);

        if (mViewFocused == mViewRight) {
            mViewLeft.setStatus(false);

            mViewRight.setStatus(true);
        } else {
            mViewLeft.setStatus(true);

            mViewRight.setStatus(false);
        }
    }

    /**
     * init() runs first so the panes exist before they are filled. Focus always starts on the left
     * pane.
     */
    public void setData(LiveChannelListView container) {
        // 必须传递containerView
        init();

        mViewFocused = mViewLeft;

        mViewLeft.setData();
        mViewLeft.setStatus(true);

        mViewRight.setData();

        mContainerView = container;
    }

    public void setShowing(boolean showing) {
        mIsShowing = showing;
    }

    public void setStatus(boolean focus) {
        // Applies the focus state only to the pane that currently holds focus.
        if (mViewFocused == mViewLeft) {
            mViewLeft.setStatus(focus);
        } else {
            mViewRight.setStatus(focus);
        }
    }

    public void setViewVisibility(int v) {
        setVisibility(v);
    }
}
