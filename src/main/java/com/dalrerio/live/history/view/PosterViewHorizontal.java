/*
 * Renders one history entry as a horizontal poster tile with an image, a scrolling title and two
 * overlay views that make up the delete mode. bindItemData fills the image and title from a
 * ProgramItem and sets the overlays from the mode stored by setModel, while setMFocus reads the
 * mode from PContentView.getCurrentMode() instead. Focus changes animate the frame through
 * FocusAnimHelper and slide and brighten the title over 200 ms. zoomInItemView and revertItemView
 * jump straight to the focused or resting look with zero-duration animations.
 */
package com.dalrerio.live.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dalrerio.live.base.R;
import com.dalrerio.live.ui.anim.FocusAnimHelper;
import com.dalrerio.live.db.entity.ProgramItem;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basectrl.grid.IItemAware;
import com.quadarix.baseview.item.PosterItemView;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PosterViewHorizontal extends MAbsoluteLayout implements IItemAware,PosterItemView {

    private MImageView mDelModeFocusedView;//删除按钮布局+边框
    private MView mDelModeUnfocusedView;//删除按钮布局以外的仿布局

    /**
     * Only the values 1 and 3 are acted on in bindItemData; any other value leaves the overlay
     * visibility as it was.
     */
    private int mModel = 1;//item显示状态

    private NetImageView mViewImg;
    private MScrollingTextView mViewTitle;
    private View mScreamFrame;

    public PosterViewHorizontal(Context context) {
        super(context);
        init();
    }

    public PosterViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Maps the tag to a fallback drawable: "live" and "shortvideo" each get their own, and any
     * other tag gets common_bgicon. Because equals is called on the literal, a null tag also gets
     * common_bgicon and cannot throw.
     */
    private int getDefaultPoster(String tagCode){
	    if("live".equals(tagCode))
            return R.drawable.history_default_live;
	    else if("shortvideo".equals(tagCode))
			return R.drawable.history_default_video;
	    return R.drawable.common_bgicon;
	}

    private void hideDelMode(){
        mDelModeUnfocusedView.setVisibility(INVISIBLE);
        mDelModeFocusedView.setVisibility(INVISIBLE);
    }

    private void init(){
        // Inflates with attachToRoot true, so the ids looked up below are found inside this view;
        // every findViewById call has to come after this inflate.
        LayoutInflater.from(getContext()).inflate(R.layout.view_poster_herizontal, this, true);
	
	    mScreamFrame = findViewById(R.id.screamFrame);
        mViewImg = (NetImageView)findViewById(R.id.universal_poster_img);

        mViewTitle = (MScrollingTextView)findViewById(R.id.universal_poster_title);
        // A resting title alpha of 0.5 is the same value that revertItemView and focus loss
        // animate back to.
        mViewTitle.setMAlpha(0.5f);
        mDelModeUnfocusedView = (MView)findViewById(R.id.universal_poster_superposition);
        mDelModeFocusedView = (MImageView)findViewById(R.id.universal_poster_delete);
    }

    private void showDelMode(boolean hasFocused){
        if (hasFocused) {
            mDelModeUnfocusedView.setVisibility(INVISIBLE);
            mDelModeFocusedView.setVisibility(View.VISIBLE);
        } else {
            mDelModeUnfocusedView.setVisibility(VISIBLE);
            mDelModeFocusedView.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void bindItemData(Object data) {

        // A null item gets the generic fallback poster and an empty title, and the delete-mode
        // overlays are left as they were.
        if (data == null) {//item为空时，清空数据显示
            mViewImg.setSrc("", getDefaultPoster(null));
            mViewTitle.setText("");
        } else {
            //绑定数据，刷新界面
            ProgramItem pi = (ProgramItem)data;
            // An empty URL shows the default poster for the item's tag.
            if(!TextUtils.isEmpty(pi.getImageUrl())){
                mViewImg.setSrc(pi.getImageUrl(), getDefaultPoster(pi.getTagCode()));
            } else {
                mViewImg.setSrc("", getDefaultPoster(pi.getTagCode()));
            }
            mViewTitle.setText(pi.getName());
            switch (mModel) {//根据当前的显示模式来显示或隐藏删除按钮的布局
                case 1:
                    hideDelMode();
                    break;
                case 3:
                    // In mode 3 the focused tile shows the delete frame, and every other tile
                    // shows the plain overlay.
                    if (hasMFocus()) {
                        showDelMode(true);
                    } else {
                        showDelMode(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void unbindItemData(Object data) {

    }

    @Override
    public void revertItemView() {
        // Calls the superclass directly so that this class's delete-mode switch and 200 ms
        // animations do not run; the steps below reset the same pieces instantly.
        super.setMFocus(false);
	    mViewTitle.setFocus(false);
	    
        // Duration 0 snaps the frame back to scale 1, and the title back to offset 0 and alpha
        // 0.5, with no visible motion.
        ViewPropertyAnimator.animate(mScreamFrame)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(0)
                .start();
        
        ViewPropertyAnimator.animate(mViewTitle).translationY(0)
                .alpha(0.5f)
                .setDuration(0)
                .start();

        mDelModeUnfocusedView.setVisibility(INVISIBLE);
        mDelModeFocusedView.setVisibility(INVISIBLE);
    }

    @Override
    public void setMFocus(boolean hasFocus) {
        super.setMFocus(hasFocus);
	    mViewTitle.setFocus(hasFocus);
        //删除列表中，区分mFocus是否获得焦点
        int ModeNow = PContentView.getCurrentMode();
        if (3 == ModeNow) {
            showDelMode(hasFocus);
        } else {
            hideDelMode();
        }

        if(hasFocus){
            FocusAnimHelper.playFocusIn(mScreamFrame, null);
            // On focus gain the title moves down 20 px and goes to full opacity. The else branch
            // reverses this to offset 0 and alpha 0.5 over the same 200 ms.
            ViewPropertyAnimator.animate(mViewTitle).translationY(20)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

            ViewPropertyAnimator.animate(mViewTitle)
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

        }else{
            FocusAnimHelper.playFocusOut(mScreamFrame);
            ViewPropertyAnimator.animate(mViewTitle).translationY(0)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
            ViewPropertyAnimator.animate(mViewTitle)
                    .alpha(0.5f)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

        }
    }

    /**
     * Only bindItemData reads this, so a new mode shows on the tile at its next bind, not at once.
     */
    public void setModel(int mode){
        this.mModel = mode;
    }

    @Override
    public void zoomInItemView() {
	    // Puts the tile straight into its focused look: frame scale 1.1, title offset 20 and title
	    // alpha 1. The title values match the end of the animations in setMFocus(true). The
	    // delete-mode overlays are not touched.
	    super.setMFocus(true);
	    mViewTitle.setFocus(true);
        ViewPropertyAnimator.animate(mScreamFrame)
			    .scaleX(1.1f)
			    .setListener(null)
			    .scaleY(1.1f)
			    .setDuration(0)
			    .setInterpolator(new AccelerateDecelerateInterpolator())
			    .start();

		ViewPropertyAnimator.animate(mViewTitle)
				.translationY(20)
				.setDuration(0)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.start();

		ViewPropertyAnimator.animate(mViewTitle)
				.alpha(1f)
				.setDuration(0)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.start();
    }
}
