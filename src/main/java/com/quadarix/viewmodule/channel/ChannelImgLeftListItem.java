/*
 * A left-column list entry with a text label, a background view and an optional icon, whose
 * opacity and background follow focus and selection. Focus brightens the text to full opacity,
 * turns it white and, for the codes "multi_search" and "search", swaps in a focused icon.
 * Selection shows a highlight background and keeps the text bright, and losing selection dims the
 * text only when the item is not focused. mCode must be set through setCode before focus changes
 * for the icon logic to apply.
 */
package com.quadarix.viewmodule.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.grid.IItemAware;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ChannelImgLeftListItem extends MAbsoluteLayout implements IItemAware {
    /**
     * True while the text is at full opacity from focus; revertItemView uses it to skip the reset
     * when the text is already dim.
     */
    private boolean mIsExcute = false;
    private MTextView mTextView;
    private MView mFocusView;
    private MImageView mFlagView;
    /**
     * Only "multi_search" and "search" change the icon; null, empty or any other code leaves the
     * icon untouched.
     */
    private String mCode;

    public ChannelImgLeftListItem(Context context) {
        super(context);
        init(context);
    }

    public ChannelImgLeftListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelImgLeftListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.channel_img_left_list_item, this, true);
        mTextView = (MTextView) this.findViewById(R.id.tv_channel_img_left_item);
        mFocusView = (MView) this.findViewById(R.id.view_img_left_item);
        mFlagView = (MImageView) this.findViewById(R.id.img_channel_img_left_item);
        mTextView.setMAlpha(0.5f);
    }

    /**
     * Snaps the text back to 0.5 opacity with no animation, and only when focus had brightened it.
     */
    @Override
    public void revertItemView() {
        if (mIsExcute) {
            mIsExcute = false;
            ViewPropertyAnimator.animate(mTextView).alpha(0.5f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    public void setCode(String code) {
        mCode = code;
    }

    @Override
    public void setMFocus(boolean hasFocus) {
        super.setMFocus(hasFocus);

        if (hasFocus) {
            // The selection background is cleared while focused, so a focused item shows no
            // highlight even if it is selected.
            mFocusView.setBackgroundResource(android.R.color.transparent);
            mTextView.setTextColor(getResources().getColor(R.color.white));
            if (!TextUtils.isEmpty(mCode) && "multi_search".equals(mCode)) {

                mFlagView.setBackgroundResource(R.drawable.channel_icon_screening_focused);
                ViewPropertyAnimator.animate(mFlagView).alpha(1f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            } else if (!TextUtils.isEmpty(mCode) && "search".equals(mCode)) {
                mFlagView.setBackgroundResource(R.drawable.channel_icon_search_focused);
                ViewPropertyAnimator.animate(mFlagView).alpha(1f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
            mIsExcute = true;
            mTextView.clearAnimation();
            ViewPropertyAnimator.animate(mTextView).alpha(1f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            // Unfocused icons drop to half opacity at once; their focused drawable is not swapped
            // back here.
            if (!TextUtils.isEmpty(mCode) && "multi_search".equals(mCode)) {

                ViewPropertyAnimator.animate(mFlagView).alpha(0.5f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();

            } else if (!TextUtils.isEmpty(mCode) && "search".equals(mCode)) {
                ViewPropertyAnimator.animate(mFlagView).alpha(0.5f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
            mIsExcute = false;
            // Cancelling first keeps a running 200 ms fade-in from finishing after the instant dim
            // and undoing it.
            mTextView.clearAnimation();
            ViewPropertyAnimator.animate(mTextView).alpha(0.5f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    /**
     * Selection brightens the text over 200 ms; deselection dims it at once, unless focus still
     * holds it at full opacity.
     */
    @Override
    public void setMSelected(boolean hasFocus) {
        super.setMSelected(hasFocus);
        if (hasFocus) {
            mFocusView.setBackgroundResource(R.drawable.view_detail_left_view_item_select);
            mTextView.clearAnimation();
            ViewPropertyAnimator.animate(mTextView).alpha(1f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            mFocusView.setBackgroundResource(android.R.color.transparent);
            if (!hasMFocus()) {
                mTextView.clearAnimation();
                ViewPropertyAnimator.animate(mTextView).alpha(0.5f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        }

    }

    /**
     * Does nothing, so this item never scales when the grid asks it to zoom in.
     */
    @Override
    public void zoomInItemView() {

    }
}
