/*
 * Buffering indicator for the player that shows a speed value with a unit label, an optional tip
 * line and a rotating progress view. The layout comes from the LoadingView_layout attribute and
 * defaults to view_play_loading, so any replacement layout must contain the same view ids. Making
 * the view visible starts the rotation, and release stops it.
 */
package com.quadarix.play.function.playcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.baseview.MProgressView;

@SuppressLint("DrawAllocation")
public class LoadingView extends MAbsoluteLayout {

    private View mRootView;
    private MTextView mSpeedView, mUnitView;
    private MProgressView mProgressView;
    private MTextView mTipsView;
    public LoadingView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LoadingView(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {

        // With null attributes, as from the single-argument constructor, only the fallback layout
        // applies.
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LoadingView, defStyleAttr, 0);

        final int resourceId = a.getResourceId(R.styleable.LoadingView_layout,
                R.layout.view_play_loading);

        // The resource id is read before recycling, because the TypedArray cannot be used after
        // recycle.
        a.recycle();

        LayoutInflater mInflaterExit = LayoutInflater.from(context);
        mRootView = mInflaterExit.inflate(resourceId, this, true);

        mSpeedView = (MTextView) mRootView.findViewById(R.id.view_play_loading_text_speed);
        mUnitView = (MTextView) mRootView.findViewById(R.id.view_play_loading_text_unit);
        mProgressView = (MProgressView) (Object) mRootView.findViewById(R.id.view_loading_progress_bt);
        mTipsView = (MTextView) mRootView.findViewById(R.id.view_play_loading_text_tips);
    }

    public void hideTips(){
        mTipsView.setVisibility(GONE);
    }

    public void release() {
        if (mProgressView != null) {
            mProgressView.stopRotateAnimation();
        }
    }

    /**
     * Shows the message in place of the speed number and clears the unit label.
     */
    public void setLoadMessage(String msg) {
        mSpeedView.setText(msg);
        mUnitView.setText("");
    }
    public void setSpeed(long speed) {
        String speedStr, unit = "KB/S";
        // The value is divided by 1024 once. A quotient of zero or less shows the raw value with
        // KB/S, and a quotient below 1024 shows that quotient; larger quotients are divided again
        // by 1024 or by 1024 squared. For example, 500 displays as "500 KB/S" and 3072 as "3
        // MB/S".
        long tmpSpeed = speed / 1024;
        if(0 >= tmpSpeed){
            speedStr = "" + speed;
        }else if(tmpSpeed < 1024){
            speedStr = "" + tmpSpeed;
            unit = "MB/S";
        }else if(tmpSpeed < 1024 * 1024){
            speedStr = "" + tmpSpeed / 1024;
            unit = "GB/S";
        }else {
            speedStr = "" + tmpSpeed / (1024 * 1024);
            unit = "GB/S";
        }
        mSpeedView.setText(speedStr);
        mUnitView.setText(unit);
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        // mProgressView is null until init assigns it, so the check covers calls made before that.
        // Hiding the view does not stop the rotation; only release does.
        if (mProgressView != null) {
            if (v == VISIBLE) {
                mProgressView.startRotateAnimation();
            }
        }
    }
    public void showTips(){
        mTipsView.setVisibility(VISIBLE);
    }
}
