/*
 * Shows one live channel as a poster tile: an image loaded from the item's URL, with a default
 * poster as fallback, and a scrolling title. A grid binds data through bindItemData and drives the
 * highlight through setMFocus. setMFocus passes focus to the title and plays the shared focus-in
 * or focus-out animation on the inflated root. zoomInItemView instead puts the tile into the
 * focused look with no animation time. Both constructors call init, which looks up the child views
 * once, so every other method relies on them being non-null.
 */
package com.quadarix.viewmodule.home.ui.content.webcast;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dalrerio.live.base.R;
import com.dalrerio.live.ui.anim.FocusAnimHelper;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basectrl.grid.IItemAware;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.item.PosterItemView;
import com.quadarix.helper.UtilHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class WebCastCatalogView extends MAbsoluteLayout implements IItemAware, PosterItemView {

    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mData = null;
    private MImageView mViewBorder;
    private NetImageView mViewImg;
    private MScrollingTextView mViewTitle;

    private View rootView;

    public WebCastCatalogView(Context context) {
        super(context);
        init();
    }

    public WebCastCatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // inflate with attachToRoot true returns this layout itself, so rootView is the whole tile
        // and the focus and zoom animations act on all of it.
        rootView=LayoutInflater.from(getContext()).inflate(R.layout.view_webcast_catalog_vertical, this, true);
        mViewImg = (NetImageView) findViewById(R.id.universal_poster_img);
        mViewBorder = (MImageView) findViewById(R.id.universal_poster_border);
        mViewTitle = (MScrollingTextView) findViewById(R.id.universal_poster_title);
        mViewTitle.setMTextSize(28);
    }

    @Override
    public void bindItemData(Object obj) {
        // A null item resets the tile to the default poster and an empty title. mData is only
        // replaced when a non-null item is bound.
        if (obj == null) {
            mViewImg.setImageResource(UtilHelper.getDefaultPoster());
            mViewImg.setSrc("", UtilHelper.getDefaultPoster());
            mViewTitle.setText("");
        } else {
            // Callers must pass INFO_CHANNELITEM objects; any other type throws ClassCastException
            // here.
            this.mData = (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) obj;
            if (!TextUtils.isEmpty(this.mData.imgUrl)) {
                mViewImg.setSrc(this.mData.imgUrl, UtilHelper.getDefaultPoster());
            } else {
                mViewImg.setImageResource(UtilHelper.getDefaultPoster());
            }
            // TextUtils.isEmpty covers both null and empty names, so a real item always falls back
            // to the default title string rather than a blank title.
            if (!TextUtils.isEmpty(this.mData.channelName)) {
                mViewTitle.setText(this.mData.channelName);
            } else {
                mViewTitle.setText(getResources().getString(R.string.default_webcast_catalog_title));
            }
        }
    }

    @Override
    public void unbindItemData(Object obj) {

    }

    @Override
    public void revertItemView() {
        mViewImg.setImageResource(UtilHelper.getDefaultPoster());
    }

    @Override
    public void setMFocus(boolean isFocus) {
        super.setMFocus(isFocus);
        mViewTitle.setFocus(isFocus);
        // play the focus animation on the whole item view
        if (isFocus) {
            FocusAnimHelper.playFocusIn(rootView,null);
        } else {
            FocusAnimHelper.playFocusOut(rootView);
        }
    }

    @Override
    public void zoomInItemView() {
        super.setMFocus(true);
        mViewTitle.setFocus(true);
        // A duration of 0 applies the 1.1 scale at once, so the interpolator has no visible
        // effect. setListener(null) drops any listener that earlier animations left on this view's
        // animator.
        ViewPropertyAnimator.animate(rootView).scaleX(1.1f).setListener(null).scaleY(1.1f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
