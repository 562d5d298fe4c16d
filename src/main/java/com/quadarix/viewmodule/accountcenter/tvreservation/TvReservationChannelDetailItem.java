/*
 * A grid item showing one reservation's channel name, title, a month/day date with start and end
 * times, and a live or playback tag chosen by LiveHelper from the item's date and times. The
 * adapter sets its mode before setData, which then shows or hides the delete tag and translucent
 * overlay. Focus handling reads the grid's static mode directly: setMFocus animates the frame and
 * fades the texts over 200 ms, and applies delete-mode visuals when the title's fade ends.
 * zoomInItemView and revertItemView reach the focused or resting look at once, using zero-duration
 * animations.
 */
package com.quadarix.viewmodule.accountcenter.tvreservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dalrerio.live.base.R;
import com.dalrerio.live.ui.anim.FocusAnimHelper;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basectrl.grid.IItemAware;
import com.quadarix.basefunction.live.LiveDefine.INFO_ITEM_LIVERESERVATION;
import com.quadarix.helper.livereview.LiveHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 频道台
 * 
 */
public class TvReservationChannelDetailItem extends MAbsoluteLayout implements IItemAware {

	/**
	 * Item图片
	 */
	private NetImageView mImg = null;
	/**
	 * Item数据
	 */
	private INFO_ITEM_LIVERESERVATION mData = null;
	/**
	 * 节目状态标识
	 */
	private MImageView mViewTag;
	/**
	 * Shown when LiveHelper reports PLAYBACK status for the item.
	 */
	private MImageView mReviewTag;
	/**
	 * 背景
	 */
	private MImageView mViewBg;
	/**
	 * 播出时间
	 */
	private MScrollingTextView mTimeView;
	/**
	 * 删除栏背景
	 */
	private MView mDeleteModeBackView;
	/**
	 * 删除标签
	 */
	private MImageView mDeleteModeTagView;
	/**
	 * 频道名
	 */
	private MScrollingTextView mViewProgramTitle;
	/**
	 * 节目名字
	 */
	private MScrollingTextView mViewTitle;
	/**
	 * 子标题
	 */
	private MScrollingTextView mViewSubTitle;
	/** 编辑模式：正常和删除 */
	private int mMode;
	/**
	 * 边框
	 */
	private View mScreamFrame;

	public TvReservationChannelDetailItem(Context context) {
		super(context);
		init();
	}

	public TvReservationChannelDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TvReservationChannelDetailItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void changeTitleAlpha() {

	}

	/**
	 * 删除模式背景处理
	 */
	private void deleteMode(boolean hasFocus) {
		// Swaps between the delete tag when focused and the translucent overlay when not; unlike
		// deleteModeShow, it leaves title alpha alone.
		if (hasFocus) {
			// 获取焦点时，显示删除标签
			mDeleteModeTagView.setVisibility(View.VISIBLE);
			mDeleteModeBackView.setVisibility(View.INVISIBLE);
		} else {
			// 失去焦点时，隐藏删除标签，显示半透背景标签
			mDeleteModeBackView.setVisibility(View.VISIBLE);
			mDeleteModeTagView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 删除模式背景显示
	 */

	private void deleteModeShow(boolean hasFocus) {
		// Same swap as deleteMode, but the unfocused case also dims both titles to 0.25.
		if (hasFocus) {
			// 获取焦点时，显示删除标签
			mDeleteModeTagView.setVisibility(View.VISIBLE);
			mDeleteModeBackView.setVisibility(View.INVISIBLE);
		} else {
			// 失去焦点时，隐藏删除标签，显示半透背景标签
			mDeleteModeBackView.setVisibility(View.VISIBLE);
			mDeleteModeTagView.setVisibility(View.INVISIBLE);
			mViewTitle.setMAlpha(0.25f);
			mViewProgramTitle.setAlpha(0.25f);
		}
	}

	/**
	 * 隐藏删除模式的背景和标签
	 */
	private void hideEditorModeView() {
		// 完全透明背景标签
		mDeleteModeBackView.setVisibility(View.INVISIBLE);
		// 删除标签
		mDeleteModeTagView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// 添加控件
		LayoutInflater.from(getContext()).inflate(R.layout.view_account_live_appointment_item, this, true);

		// 获取控件
		mViewTag = (MImageView) findViewById(R.id.view_account_live_appointment_state);
		mReviewTag = (MImageView) findViewById(R.id.view_account_huikan_appointment_state);
		mViewBg = (MImageView) findViewById(R.id.view_account_live_appointment_bg);
		mTimeView = (MScrollingTextView) findViewById(R.id.view_account_live_appointment_time);
		mDeleteModeBackView = (MView) findViewById(R.id.view_account_live_appointment_superposition);
		mDeleteModeTagView = (MImageView) findViewById(R.id.view_account_live_appointment_delete);
		mViewProgramTitle = (MScrollingTextView) findViewById(R.id.view_account_live_appointment_program_title);

		/* 隐藏fontpadding */
		mViewProgramTitle.setIncludeFontPadding(false);
		// 0.5 is the resting alpha that normal-mode focus-out fades back to.
		mViewProgramTitle.setMAlpha(0.5f);
		mViewTitle = (MScrollingTextView) findViewById(R.id.view_account_live_appointment_title);
		mViewTitle.setMAlpha(0.5f);
		mViewSubTitle = (MScrollingTextView) findViewById(R.id.view_account_live_appointment_subtitle);
		mScreamFrame = findViewById(R.id.view_account_live_appointment_screamframe);

		mViewBg.setBackgroundResource(R.drawable.channel_account_bg);

	}

	/**
	 * Turns "02-02" into "2月02日": the month loses one leading zero and the day is kept as is. A
	 * value with three or more parts uses its second and third parts, and null or undashed input
	 * gives "".
	 */
	private String transform(String now) {
		String date = "";
		/** 02-02 或 2013-02-02 */
		if (now != null) {
			String[] strs = now.split("-");
			if (strs != null && strs.length > 1) {
				String preTime = "";
				String subTime = "";
				if (strs.length == 2) {
					// A two-part value holds the month first.
					if (strs[0].substring(0, 1).equals("0")) {
						preTime = strs[0].substring(1, 2);
					} else {
						preTime = strs[0];
					}
					subTime = strs[1];

				} else {
					if (strs[1].substring(0, 1).equals("0")) {
						preTime = strs[1].substring(1, 2);
					} else {
						preTime = strs[1];
					}
					subTime = strs[2];
				}
				// Joins month and day with the 月 and 日 markers.
				date = preTime + "月" + subTime + "日";
			}
		}
		return date;
	}

	/**
	 * 重置状态
	 */
	public void reSetLiveIcon() {
		// setData only ever shows these tags, so each rebind must hide them first.
		mViewTag.setVisibility(View.INVISIBLE);
		mReviewTag.setVisibility(View.INVISIBLE);

	}

	@Override
	public void revertItemView() {
		// Calls the superclass directly to clear focus without this class's animated setMFocus.
		super.setMFocus(false);
		mViewTitle.setFocus(false);

		// Zero duration snaps the frame back to scale 1.0 and the title to offset 0 and alpha 0.5;
		// the cancel calls below stop any focus animation still running.
		ViewPropertyAnimator.animate(mScreamFrame).scaleX(1.0f).scaleY(1.0f).setDuration(0).start();
		ViewPropertyAnimator.animate(mViewTitle).setListener(null).translationY(0f).alpha(0.5f).setDuration(0).start();

		ViewPropertyAnimator.animate(mViewTitle).cancel();
		ViewPropertyAnimator.animate(mScreamFrame).cancel();

		mViewTitle.clearAnimation();
		mScreamFrame.clearAnimation();

		// 恢复非焦点的删除模式显示
		deleteModeShow(false);
	}

	public void setData(Object item) {

		// With a null item only the background and title are reset; the other views keep any
		// earlier binding.
		if (item == null) {
			mViewBg.setBackgroundResource(R.drawable.img_channel);
			mViewTitle.setText("");
		} else {
			mData = (INFO_ITEM_LIVERESERVATION) item;
			// A null channel name keeps the text from the previous binding of this recycled view.
			if (mData.channelName != null)
				mViewProgramTitle.setText(mData.channelName);
			mViewTitle.setText(mData.title);
			String timestr = "";
			// With playDate "02-02", beginTime "19:30" and endTime "20:00", the time text is
			// "2月02日19:30-20:00".
			timestr = transform(mData.playDate) + mData.beginTime + "-" + mData.endTime;
			mTimeView.setText(timestr);
			// These checks only ever make tags visible, so a rebind relies on reSetLiveIcon to
			// hide them first.
			if (LiveHelper.LiveStatus.LIVING == LiveHelper.getLiveStatus(mData.playDate, mData.beginTime, mData.endTime)) {
				mViewTag.setVisibility(View.VISIBLE);
			}

			if (LiveHelper.LiveStatus.PLAYBACK == LiveHelper.getLiveStatus(mData.playDate, mData.beginTime, mData.endTime)) {
				mReviewTag.setVisibility(View.VISIBLE);
			}
			// Keeps the live tag and time text drawn above their sibling views.
			mViewTag.bringToFront();
			mTimeView.bringToFront();

			// mMode comes from setMode, called by the adapter just before setData.
			switch (mMode) {
			case TvEditorHorizontalGridView.NORMAL_MODE:
				// 隐藏删除模式的背景和标签
				hideEditorModeView();
				if (!hasMFocus()) {
					changeTitleAlpha();
				}
				break;
			case TvEditorHorizontalGridView.EDITOR_DELETE_MODE:
				// 删除模式
				if (hasMFocus()) {
					// Focused items show the delete tag; unfocused ones get the overlay and 0.25
					// title alpha.
					deleteModeShow(true);
				} else {
					deleteModeShow(false);
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void setMFocus(final boolean hasFocus) {
		super.setMFocus(hasFocus);
		float defautAlpha = 0.5f;
		// Unfocused texts rest at 0.5 alpha in normal mode and 0.25 in delete mode.
		if (TvEditorHorizontalGridView.getCurrentMode() == TvEditorHorizontalGridView.EDITOR_DELETE_MODE) {
			defautAlpha = 0.25f;
		}
		if (hasFocus) {
			FocusAnimHelper.playFocusIn(mScreamFrame, null);
			mViewTitle.setFocus(true);
			mViewProgramTitle.setFocus(true);
			// Moves the title 20 px along Y and fades it to full alpha over 200 ms.
			ViewPropertyAnimator.animate(mViewTitle).translationY(0 + 20).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
			ViewPropertyAnimator listener = ViewPropertyAnimator.animate(mViewTitle).alpha(1.0f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
			// The delete tag appears only when the fade ends and the item still has focus, so
			// focus that moves on within 200 ms never shows it.
			listener.setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (TvEditorHorizontalGridView.getCurrentMode() == TvEditorHorizontalGridView.EDITOR_DELETE_MODE && hasMFocus()) {
						// 处理删除模式
						deleteMode(hasFocus);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			listener.start();
			// Fades the channel name to full alpha alongside the title.
			ViewPropertyAnimator listener2 = ViewPropertyAnimator.animate(mViewProgramTitle).alpha(1.0f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
			listener.setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (TvEditorHorizontalGridView.getCurrentMode() == TvEditorHorizontalGridView.EDITOR_DELETE_MODE && hasMFocus()) {
						// 处理删除模式
						deleteMode(hasFocus);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			listener2.start();

		} else {
			FocusAnimHelper.playFocusOut(mScreamFrame);

			mViewTitle.setFocus(false);
			mViewProgramTitle.setFocus(false);

			// On focus loss, delete mode switches to the overlay at once instead of waiting for an
			// animation.
			if (TvEditorHorizontalGridView.getCurrentMode() == TvEditorHorizontalGridView.EDITOR_DELETE_MODE) {
				// 处理删除模式
				deleteMode(hasFocus);
			}
			ViewPropertyAnimator.animate(mViewTitle).translationY(0f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
			// Both texts return to offset 0 and the mode's resting alpha over 200 ms, with no end
			// listener.
			ViewPropertyAnimator.animate(mViewTitle).alpha(defautAlpha).setListener(null).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();

			ViewPropertyAnimator.animate(mViewProgramTitle).translationY(0f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
			ViewPropertyAnimator.animate(mViewProgramTitle).alpha(defautAlpha).setListener(null).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
		}
	}

	/**
	 * 设置编辑模式
	 */
	public void setMode(int mode) {
		// Only stores the mode; it is applied on the next setData.
		mMode = mode;
	}

	@Override
	public void zoomInItemView() {
		// Shows the focused look at once: frame scaled to 1.1, title moved 20 px and fully opaque,
		// with no delete-mode change.
		super.setMFocus(true);
		ViewPropertyAnimator.animate(mScreamFrame).scaleX(1.1f).setListener(null).scaleY(1.1f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
		mViewTitle.setFocus(true);
		ViewPropertyAnimator.animate(mViewTitle).translationY(0 + 20).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
		ViewPropertyAnimator.animate(mViewTitle).alpha(1.0f).setDuration(0).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(null).start();
	}
}
