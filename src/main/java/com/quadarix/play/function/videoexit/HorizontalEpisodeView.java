/*
 * A poster card with a title that lays itself out for one of two poster shapes and animates on
 * focus. setData stores the item, and when the shape code changes resetView moves the glow,
 * poster, mask and title to fixed design-unit positions (0 uses the H_ sizes, 1 the V_ sizes).
 * setMFocus drives setUIFocusStatus. Focus brings the card to the front, scales poster and mask to
 * 1.15, slides and brightens the title, then fades in the selection glow once the poster animation
 * ends. Losing focus reverses this and hides the glow at once.
 */
package com.quadarix.play.function.videoexit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.Util;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basefunction.CommonDefine;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class HorizontalEpisodeView extends MAbsoluteLayout {

	private NetImageView mPosterView;
	private MImageView mMaskView;
	private MImageView mSelectMaskView;
	private View mRootView;
	private MScrollingTextView mTitleTextView;
	private CommonDefine.INFO_BASEITEM mData;
	private boolean mFocused;
	
	public final static int NINE_W = 158;
	public final static int NINE_H = 238;
	public final static int NINE_X = 79;
	public final static int NINE_Y = 119;

	public final static int V_WIDTH = 232;
	public final static int V_HEIGHT = 347;
	public final static int V_X_OFFSET = 17;
	public final static int V_Y_OFFSET = 26;
	public final static int H_WIDTH = 324;
	public final static int H_HEIGHT = 201;
	public final static int H_X_OFFSET = 24;
	public final static int H_Y_OFFSET = 15;
	
	public final static int TITLESPACE = 24;
	public final static int GAP = 6;

	public HorizontalEpisodeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HorizontalEpisodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalEpisodeView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Starts at -1, so the first setData with 0 or 1 always differs and runs resetView.
	 */
	private int posterTyle = -1;

	private void init(Context mContext) {
		mRootView = LayoutInflater.from(mContext).inflate(
				R.layout.view_play_horizontalepisode, this);
		mSelectMaskView=(MImageView) mRootView.findViewById(R.id.view_horizontalepisode_img_selectmask);
		mSelectMaskView.setBackgroundResource(R.drawable.poster_sunshine);
		mMaskView=(MImageView) mRootView.findViewById(R.id.view_horizontalepisode_img_mask);
		mMaskView.setBackgroundResource(R.drawable.common_poster_highlight);
		mPosterView = (NetImageView) mRootView.findViewById(R.id.view_horizontalepisode_img_poster);
		mTitleTextView = (MScrollingTextView) mRootView.findViewById(R.id.view_horizontalepisode_text_name);
		mFocused = false;
		resetUI();
	}

	/**
	 * Converts design units to pixels with Util.convertIn; the view's params must already be
	 * AbsoluteLayout.LayoutParams, or the cast throws ClassCastException.
	 */
	private void resetViewLayoutParams(View view, int w, int h, int x, int y) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
				.getLayoutParams();
		lp.width = Util.convertIn(w);
		lp.height = Util.convertIn(h);
		lp.x = Util.convertIn(x);
		lp.y = Util.convertIn(y);
		view.setLayoutParams(lp);
	}

	/**
	 * Poster size as it appears when focused, using the same 1.15 scale; a poster 201 px tall
	 * reports (int)(201*1.15) = 231.
	 */
	public int getImgHeight() {
		return (int) (mPosterView.getHeight() * 1.15);
	}

	public int getImgWidth() {
		return (int) (mPosterView.getWidth() * 1.15);
	}

	public void resetUI() {
		// Calls super.setMFocus so the overridden setMFocus does not start a 200 ms animation;
		// duration 0 then forces the unfocused look at once, even though mFocused already starts
		// false.
		super.setMFocus(false);
		setUIFocusStatus(false, 0);
	}

	public void resetView() {
		if (posterTyle == 0) {
			resetViewLayoutParams(mSelectMaskView, 542, 481, 0, 0);
			resetViewLayoutParams(mPosterView, H_WIDTH, H_HEIGHT, 109, 140);
			resetViewLayoutParams(mMaskView, H_WIDTH, H_HEIGHT, 109, 140);
			AbsoluteLayout.LayoutParams titleLp = (AbsoluteLayout.LayoutParams) mTitleTextView.getLayoutParams();
			titleLp.width = Util.convertIn(H_WIDTH);
			titleLp.x = Util.convertIn(109);
			// The title sits TITLESPACE below the poster: 140 + 201 + 24 = 365 design units here,
			// and 151 + 347 + 24 = 522 in the vertical branch.
			titleLp.y = Util.convertIn(140 + H_HEIGHT + TITLESPACE);
			mTitleTextView.setLayoutParams(titleLp);
		} else if (posterTyle == 1) {
			resetViewLayoutParams(mSelectMaskView, 436, 649, 0, 0);
			resetViewLayoutParams(mPosterView, V_WIDTH, V_HEIGHT, 102, 151);
			resetViewLayoutParams(mMaskView, V_WIDTH, V_HEIGHT, 102, 151);
			AbsoluteLayout.LayoutParams titleLp = (AbsoluteLayout.LayoutParams) mTitleTextView.getLayoutParams();
			titleLp.width = Util.convertIn(V_WIDTH);
			titleLp.x = Util.convertIn(102);
			titleLp.y = Util.convertIn(151 + V_HEIGHT + TITLESPACE);
			mTitleTextView.setLayoutParams(titleLp);
		}
		// Any other posterTyle keeps the positions from the inflated layout; only the scale type
		// is set.
		mPosterView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	private void setUIFocusStatus(boolean focused, long duration) {

		// A zero duration applies the state even when it is unchanged; otherwise a repeated call
		// with the same focus value does nothing.
		if (duration == 0 || mFocused != focused) {
			mFocused = focused;
			mTitleTextView.setFocus(focused);
			if (!mFocused) {
				// Cancelling first stops a running focus animation, so the reverse one starts from
				// the current values.
				ViewPropertyAnimator.animate(mTitleTextView).cancel();
				ViewPropertyAnimator.animate(mTitleTextView).translationY(0)
						.alpha(0.5f).setDuration(duration)
						.start();
				ViewPropertyAnimator.animate(mPosterView).cancel();
				ViewPropertyAnimator.animate(mSelectMaskView).cancel();
				// The glow is hidden at once rather than faded, so it never shows while the poster
				// shrinks.
				mSelectMaskView.setVisibility(View.INVISIBLE);
				ViewPropertyAnimator.animate(mMaskView).scaleX(1).scaleY(1)
						.setDuration(duration).start();
				ViewPropertyAnimator
						.animate(mPosterView)
						.scaleX(1)
						.scaleY(1)
						.setDuration(duration)
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});
			} else {
				// bringToFront moves the card to the top of its parent's drawing order, so the
				// enlarged poster is not covered by neighbouring cards.
				bringToFront();
				ViewPropertyAnimator.animate(mTitleTextView).cancel();
				ViewPropertyAnimator.animate(mTitleTextView)
						.translationY(Util.convertIn(TITLESPACE)).alpha(1)
						.setDuration(duration).start();
				ViewPropertyAnimator.animate(mMaskView).scaleX(1.15f)
						.scaleY(1.15f).setDuration(duration).start();
				ViewPropertyAnimator
						.animate(mPosterView)
						.scaleX(1.15f)
						.scaleY(1.15f)
						.setDuration(duration)
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Posted after the scale-up ends, so the glow appears only once
								// the poster is full size; alpha jumps to 0 with a zero-duration
								// animation before the 80 ms fade to 1.
								post(new Runnable() {

									@Override
									public void run() {
										// 仍有焦点时淡入选中高光
										if (mFocused) {
											mSelectMaskView
													.setVisibility(View.VISIBLE);
											ViewPropertyAnimator
													.animate(mSelectMaskView)
													.alpha(0).setDuration(0)
													.start();
											ViewPropertyAnimator
													.animate(mSelectMaskView)
													.alpha(1)
													.setDuration(80)
													.start();
										}
									}
								});
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});
			}
		}
	}

	public void setData(CommonDefine.INFO_BASEITEM data, int posterTyle) {
		this.mData = data;
		// The layout is rebuilt only when the shape code changes; items of the same shape reuse
		// the current positions.
		if (this.posterTyle != posterTyle) {
			this.posterTyle = posterTyle;
			resetView();
		}
		// The placeholder goes in first, so the previous item's poster is replaced even when data
		// is null.
		mPosterView.setImageResource(R.drawable.common_bgicon);
		if (mData != null) {
			mPosterView.setSrc(mData.imgUrl);
			// A null title is shown as an empty label.
			mTitleTextView.setText(mData.title == null ? "" : mData.title+"");
		} else {
			mTitleTextView.setText("");
		}
	}

	@Override
	public void setMFocus(boolean newMFocus) {
		super.setMFocus(newMFocus);
		setUIFocusStatus(newMFocus, 200);
	}
}
