/*
 * Shows the left-side channel list as pages of CustomLeftContentView grids, with a page-counter
 * text and a shared focus shadow. Only two page views exist. changePage refills the hidden one
 * with the target page, swaps their vertical positions, runs a slide animation on both and then
 * makes the refilled view current. Key presses go to the current page first, and an Up or Down
 * that the page cannot handle turns the page instead. setData must run before any key, refresh or
 * status call, because it creates the first page view and sets mViewPageCurrent.
 */
package com.quadarix.viewmodule.live.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;

public class CustomLeftView extends MAbsoluteLayout {

	private MTextView mViewPageInfo;
	private MAbsoluteLayout mViewContainer;
	/**
	 * The two views take turns as the current page; the second one is only created when there is
	 * more than one page.
	 */
	private CustomLeftContentView mViewPageFirst;
	private CustomLeftContentView mViewPageSecond;
	
	private CustomLeftContentView mViewPageCurrent;
	
	/** 当前页 */
	private int mCurrentPage;
	
	/** 总页数 */
	private int mPageCount;
	/**
	 * 向上移动一页
	 */
	private Animation mAnimationUp;
	/**
	 * 向下移动一页
	 */
	private Animation mAnimationDown;
	
	
	/** 焦点阴影 */
	MImageView mShadowImage;
	/** 内容背景 */
	View mContentBg;
	public CustomLeftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public CustomLeftView(Context context, AttributeSet attrs){
		super(context,attrs);
		init();
	}
	public CustomLeftView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 从fromPage翻到toPage，两个页面交替显示
	 * @param fromPage
	 * @param toPage
	 */
	private void changePage(int fromPage, int toPage) {
		// The focused column is kept across pages. Going down focuses index current % 2 in the top
		// row, and going up focuses current % 2 + 12 in the bottom row, which setData then clamps
		// on a short page. Example: going up from index 9 focuses 13 on the new page.
		if (mViewPageCurrent == mViewPageFirst) {
			mViewPageFirst.setStatus(false);
			mViewPageSecond.setData(toPage, fromPage < toPage ? mViewPageFirst.getCurrentIndex() % 2
					: mViewPageFirst.getCurrentIndex() % 2 + 12);
			mViewPageSecond.setStatus(true);
			
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mViewPageFirst.getLayoutParams();
			// The outgoing page is parked one page height above when going down and one below when
			// going up, while the incoming page moves to y = 0.
			layoutParams.y = fromPage < toPage ?  -CommonDefine.CustomRightContent.HEIGHT: CommonDefine.CustomRightContent.HEIGHT;
			mViewPageFirst.setMLayoutParams(layoutParams);
			
			layoutParams = (AbsoluteLayout.LayoutParams) mViewPageSecond.getLayoutParams();
			layoutParams.y = 0;
			mViewPageSecond.setMLayoutParams(layoutParams);
			
			// Both views run the same animation, which starts each one a page height away from its
			// new position and slides it there. Both pages therefore move together: upward toward
			// a later page, downward toward an earlier one.
			mViewPageFirst.startAnimation(fromPage < toPage ? mAnimationUp
					: mAnimationDown);
			mViewPageSecond.startAnimation(fromPage < toPage ? mAnimationUp
					: mAnimationDown);
			mViewPageCurrent = mViewPageSecond;
		} else {
			mViewPageSecond.setStatus(false);
			mViewPageFirst.setData(toPage, fromPage < toPage ? mViewPageSecond.getCurrentIndex() % 2
					: mViewPageSecond.getCurrentIndex() % 2 + 12);
			mViewPageFirst.setStatus(true);
			
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mViewPageFirst.getLayoutParams();
			layoutParams.y = 0;
			mViewPageFirst.setMLayoutParams(layoutParams);
			
			layoutParams = (AbsoluteLayout.LayoutParams) mViewPageSecond.getLayoutParams();
			layoutParams.y = fromPage < toPage ? -CommonDefine.CustomRightContent.HEIGHT: CommonDefine.CustomRightContent.HEIGHT;
			mViewPageSecond.setMLayoutParams(layoutParams);
			
			mViewPageFirst.startAnimation(fromPage < toPage ? mAnimationUp
					: mAnimationDown);
			mViewPageSecond.startAnimation(fromPage < toPage ? mAnimationUp
					: mAnimationDown);
			mViewPageCurrent = mViewPageFirst;
		}
		// The caller has already updated mCurrentPage, so the counter shows the target page.
		setPageInfo(mCurrentPage, mPageCount);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_live_custom_left, this);
		mContentBg = findViewById(R.id.view_live_custom_left_bg);
		mContentBg.setBackgroundResource(R.drawable.live_custom_left_content_bg);
		mShadowImage = (MImageView) findViewById(R.id.universal_poster_shadow_light);
		mShadowImage.setBackgroundResource(R.drawable.tab_sunshine);
		mViewPageInfo = (MTextView) findViewById(R.id.view_live_custom_left_page_info);
		mViewContainer = (MAbsoluteLayout) findViewById(R.id.view_live_custom_left_content);
		// Starts shifted down by one page height and slides to the final position; mAnimationDown
		// mirrors this from above.
		mAnimationUp = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, // 左右起点
				Animation.ABSOLUTE, 0.0f, // 左右终点
				Animation.ABSOLUTE, CommonDefine.CustomRightContent.HEIGHT, // 起点
				Animation.ABSOLUTE, 0.0f);
		mAnimationUp.setDuration(CommonDefine.ANIMATION_DURATION);
		mAnimationDown = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, // 左右起点
				Animation.ABSOLUTE, 0.0f, // 左右终点
				Animation.ABSOLUTE, -CommonDefine.CustomRightContent.HEIGHT, // 起点
				Animation.ABSOLUTE, 0.0f);
		mAnimationDown.setDuration(CommonDefine.ANIMATION_DURATION);

		// The shadow geometry must be captured before any content view calls moveShadowFocus.
		initShadowPosition();
	}

	private void initShadowPosition() {
		// The model is static and filled only once, so every later instance reuses the geometry
		// read from the first instance's shadow image.
		if (CustomShadowModel.mCustomShadowModel == null) {
			CustomShadowModel.mCustomShadowModel = new CustomShadowModel();
			AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mShadowImage
					.getMLayoutParams();
			CustomShadowModel.mCustomShadowModel.setShadowX(layoutParams.x);
			CustomShadowModel.mCustomShadowModel.setShadowY(layoutParams.y);
			CustomShadowModel.mCustomShadowModel
					.setShadowWidth(layoutParams.width);
			CustomShadowModel.mCustomShadowModel
					.setShadowHeight(layoutParams.height);
		}
	}

	private void setPageInfo(int page, int count) {
		mViewPageInfo.setText(page + "/" + count);
	}

	// ****************************************************************
	// override
	// ****************************************************************

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = CommonDefine.KeyCode.getKeyCode(event);
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_ENTER:
				result = mViewPageCurrent.dispatchKeyEvent(event);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				result = mViewPageCurrent.dispatchKeyEvent(event);
				// A false result means focus is on the top row. The page turns only when an
				// earlier page exists; otherwise the key stays unhandled.
				if (!result) {
					if (mCurrentPage > 1) {
						mCurrentPage--;
						changePage(mCurrentPage + 1, mCurrentPage);
						result = true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				result = mViewPageCurrent.dispatchKeyEvent(event);
				if (!result) {
					// Same as Up, but from the bottom row toward the next page.
					if (mCurrentPage < mPageCount) {
						mCurrentPage++;
						changePage(mCurrentPage - 1, mCurrentPage);
						result = true;
					}
				}
				break;
			default:
			}
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(CommonDefine.CustomLeft.WIDTH, CommonDefine.CustomLeft.HEIGHT);
	}

	// ****************************************************************
	// user define
	// ****************************************************************

	public void refreshUI(boolean selected) {
		// Delegates to the visible page only; the hidden page is refilled by changePage when it is
		// shown.
		mViewPageCurrent.refreshUI(selected);
	}

	public void setData() {
		// Rebuilds the container from scratch on each call, while reusing any page views already
		// created.
		mViewContainer.removeAllViews();
		mCurrentPage = 1;
		mPageCount = CustomDataManager.getInstance().getLeftPageCount();
		if (mViewPageFirst == null) {
			mViewPageFirst = new CustomLeftContentView(getContext(), mShadowImage);
		}
		mViewPageCurrent = mViewPageFirst;
		mViewPageFirst.setData(1, 0);
		mViewContainer
				.addView(
						mViewPageCurrent,
						new AbsoluteLayout.LayoutParams(CommonDefine.CustomRightContent.WIDTH,
								CommonDefine.CustomRightContent.HEIGHT, 0, 0));

		// The second view starts one page height below the first until changePage moves it to y =
		// 0.
		if (1 < mPageCount) {
			if (mViewPageSecond == null) {
				mViewPageSecond = new CustomLeftContentView(getContext(), mShadowImage);
			}
			mViewContainer
					.addView(
							mViewPageSecond,
							new AbsoluteLayout.LayoutParams(CommonDefine.CustomRightContent.WIDTH,
									CommonDefine.CustomRightContent.HEIGHT, 0,
									CommonDefine.CustomRightContent.HEIGHT));
		}
		setPageInfo(mCurrentPage, mPageCount);

	}

	public void setStatus(boolean status) {
		mViewPageCurrent.setStatus(status);
		// The shadow is hidden with GONE when focus leaves the list.
		mShadowImage.setVisibility(status?View.VISIBLE:View.GONE);
		
	}
}
