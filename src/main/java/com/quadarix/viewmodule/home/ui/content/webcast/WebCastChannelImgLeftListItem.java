/*
 * A text row in a channel list whose look follows two states, focus and selection, which setMFocus
 * and setMSelected keep in step. The text sits at half opacity when the row is neither focused nor
 * selected, and at full opacity otherwise. A selected row gets a selection background, while a
 * focused row clears that background and turns the text white. Gaining focus or selection fades
 * the text in over 200 ms, but dimming is applied at once. revertItemView undoes a focus
 * brightening only when setMFocus(true) has run since the last reset.
 */
package com.quadarix.viewmodule.home.ui.content.webcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.grid.IItemAware;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class WebCastChannelImgLeftListItem extends MAbsoluteLayout implements IItemAware{
    private MScrollingTextView mTextView;
    private MView mFocusView;
    private MImageView mFlagView;
    private String mCode;

    /**
     * True from setMFocus(true) until setMFocus(false) or revertItemView, so revertItemView dims
     * only a row that focus brightened.
     */
    private boolean mIsExcute = false;

    /**
     * Last value passed to setMSelected.
     */
    private boolean mIsSelected = false;

    public WebCastChannelImgLeftListItem(Context context) {
        super(context);
        init(context);
    }

    public WebCastChannelImgLeftListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebCastChannelImgLeftListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.channel_img_left_list_item_webcast,this,true);
        mTextView = (MScrollingTextView) findViewById(com.dalrerio.live.play.R.id.tv_channel_img_left_item);
        mFocusView = (MView) findViewById(com.dalrerio.live.play.R.id.view_img_left_item);
        mFlagView = (MImageView) findViewById(com.dalrerio.live.play.R.id.img_channel_img_left_item);

        // Starts in the unfocused, unselected look.
        mTextView.setMAlpha(0.5f);
    }

    @Override
    public void revertItemView() {
        // Resets the text to half opacity at once and clears the flag, so a second call does
        // nothing until the row gains focus again.
        if (mIsExcute) {
            mIsExcute = false;
            ViewPropertyAnimator.animate(mTextView).alpha(0.5f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    @Override
    public void zoomInItemView() {

    }

    public void setCode(String code) {
        this.mCode = code;
    }

    @Override
    public void setMFocus(boolean isFocus) {
        super.setMFocus(isFocus);
        if (isFocus) {
            // Focus replaces any selection background. Losing focus puts it back if the row is
            // still selected.
            mFocusView.setBackgroundResource(android.R.color.transparent);
            mTextView.setTextColor(getResources().getColor(com.dalrerio.live.module.play.R.color.white));
            mTextView.setFocus(true);
            mIsExcute = true;
            mTextView.clearAnimation();
            ViewPropertyAnimator.animate(mTextView).alpha(1.0f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            mTextView.setFocus(false);
            mIsExcute = false;
            mTextView.clearAnimation();
            if (mIsSelected) {
                mFocusView.setBackgroundResource(R.drawable.view_detail_left_view_item_select_webcast);
            }
            // An unselected row losing focus snaps back to half opacity at once, while gaining focus
            // fades in over 200 ms. A selected row keeps full opacity.
            ViewPropertyAnimator.animate(mTextView).alpha(mIsSelected ? 1.0f : 0.5f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    @Override
    public void setMSelected(boolean isSelected) {
        super.setMSelected(isSelected);
        mIsSelected = isSelected;
        if (isSelected) {
            // Selection fades the text to full opacity whether or not the row has focus.
            mFocusView.setBackgroundResource(R.drawable.view_detail_left_view_item_select_webcast);
            mTextView.clearAnimation();
            ViewPropertyAnimator.animate(mTextView).alpha(1.0f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            mFocusView.setBackgroundResource(android.R.color.transparent);
            // A focused row keeps full opacity when deselected. It is dimmed later by
            // setMFocus(false), which then sees mIsSelected as false.
            if (!this.hasMFocus()) {
                mTextView.clearAnimation();
                ViewPropertyAnimator.animate(mTextView).alpha(0.5f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
        }

    }

}
