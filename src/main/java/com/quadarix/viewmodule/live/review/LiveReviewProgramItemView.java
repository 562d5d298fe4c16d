/*
 * A single row in the live review date list. setData stores a program group, shows its play date
 * and picks a day label: today, yesterday, tomorrow, or a string from TimeServer. setMFocus
 * switches the row between focused and unfocused spacing, colors and font sizes. When the row
 * gains focus with data set, it reports the group to the registered listener. A key-down of Enter
 * or DPAD left reports the group through the click callback, so setData and
 * setOnLiveReviewProgramListener should both run before the row takes keys.
 */
package com.quadarix.viewmodule.live.review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.live.base.R;
import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.TimeServer;
import com.quadarix.helper.livereview.LiveHelper;

import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class LiveReviewProgramItemView extends MAbsoluteLayout {

	View mRootView;

	MTextView mReviewDayWeek;// 周几
	MTextView mReviewDate;// 日期
	MView mSpaceBegin;// 第一行空行
	MView mSpaceEnd;// 第三行空行

	public static String TAG = "LiveReviewProgramItemView";

	public LiveReviewProgramItemView(Context context) {
		super(context);
		init(context);
	}

	public LiveReviewProgramItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);

	}

	public LiveReviewProgramItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		mRootView = LayoutInflater.from(context).inflate(R.layout.view_live_review_program_item, this);

		mReviewDayWeek = (MTextView) mRootView.findViewById(R.id.view_live_review_day_week);
		mReviewDate = (MTextView) mRootView.findViewById(R.id.view_live_review_data);
		mSpaceBegin = (MView) mRootView.findViewById(R.id.space1);
		mSpaceEnd = (MView) mRootView.findViewById(R.id.space3);

	}

	/**
	 * Set only by setData; both listener callbacks receive this object.
	 */
	LiveDefine.LiveChannelProgramGroup mItemInfo;// data model

	/**
	 * 判断是否为 明日节目
	 */
	public boolean isTomorrow(String day) {
		// Returns false for null, so a missing date never matches.
		boolean isT = false;
		if (day != null) {
			Calendar c = Calendar.getInstance();
			// 过1天
			c.add(Calendar.DATE, 1);
			if (TimeUtil.getMonthDayFormat().format(c.getTime()).equals(day)) {
				isT = true;
			}
		}
		return isT;
	}

	/**
	 * 判断是否为 昨日节目
	 */
	public boolean isYesterday(String day) {
		boolean isY = false;
		if (day != null) {
			Calendar c = Calendar.getInstance();
			// 减1天
			c.add(Calendar.DATE, -1);
			if (TimeUtil.getMonthDayFormat().format(c.getTime()).equals(day)) {
				isY = true;
			}
		}
		return isY;
	}

	/**
	 * set data
	 */
	public void setData(LiveDefine.LiveChannelProgramGroup data, int focusIndex) {
		mItemInfo = data;

		// The fallback label comes from TimeServer.getDay at focusIndex minus 3. For example,
		// focusIndex 3 asks for getDay(0), and focusIndex 5 asks for getDay(2).
		int index = focusIndex - 3;
		String str;
		try {
			// This is called before the date is written. If getDay throws, the catch leaves both
			// labels unchanged.
			str = TimeServer.getDay(index);

			mReviewDate.setText(mItemInfo.playDate);

			// The order of checks matters: today, then yesterday, then tomorrow. The TimeServer
			// string is used only when none of the three match the play date.
			if (LiveHelper.isToday(mItemInfo.playDate)) {
				mReviewDayWeek.setText(StaticFunction.getString(R.string.messagecenter_today));
			} else if (isYesterday(mItemInfo.playDate)) {
				mReviewDayWeek.setText("昨天");
			} else if (isTomorrow(mItemInfo.playDate)) {
				mReviewDayWeek.setText("明天");
			} else
				mReviewDayWeek.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setMFocus(boolean bFocus) {
		// Only gaining focus notifies the listener, and only after setData has supplied an item.
		if (mLiveReiveProgramListener != null && mItemInfo != null && bFocus) {
			mLiveReiveProgramListener.onLiveFocusListener(mItemInfo);
		}

		if (bFocus) {
			// Focused rows use 19 for both spacer heights and unfocused rows use 18, so the row is
			// a little taller while focused.
			ViewGroup.LayoutParams spaceBeginLayoutParams = mSpaceBegin.getMLayoutParams();
			spaceBeginLayoutParams.height = 19;
			mSpaceBegin.setMLayoutParams(spaceBeginLayoutParams);

			ViewGroup.LayoutParams spaceEndLayoutParams = mSpaceEnd.getMLayoutParams();
			spaceEndLayoutParams.height = 19;
			mSpaceEnd.setMLayoutParams(spaceEndLayoutParams);

			mReviewDayWeek.setTextColor(getContext().getResources().getColor(R.color.color_00d15d));
			// A unit of 0 is TypedValue.COMPLEX_UNIT_PX, so the sizes are the pixel values from
			// Util.convertIn: 36/28 when focused and 30/24 when not.
			mReviewDayWeek.setTextSize(0, Util.convertIn(36));

			mReviewDate.setTextColor(getContext().getResources().getColor(R.color.white_80));
			mReviewDate.setTextSize(0, Util.convertIn(28));

			this.setBackgroundColor(getContext().getResources().getColor(R.color.white_15));
		} else {
			ViewGroup.LayoutParams spaceBeginLayoutParams = mSpaceBegin.getMLayoutParams();
			spaceBeginLayoutParams.height = 18;
			mSpaceBegin.setMLayoutParams(spaceBeginLayoutParams);

			ViewGroup.LayoutParams spaceEndLayoutParams = mSpaceEnd.getMLayoutParams();
			spaceEndLayoutParams.height = 18;
			mSpaceEnd.setMLayoutParams(spaceEndLayoutParams);

			mReviewDayWeek.setTextColor(getContext().getResources().getColor(R.color.white_50));
			mReviewDayWeek.setTextSize(0, Util.convertIn(30));

			mReviewDate.setTextColor(getContext().getResources().getColor(R.color.white_30));
			mReviewDate.setTextSize(0, Util.convertIn(24));

			this.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		}
		// The superclass receives the focus state only after this row's own restyling is done.
		super.setMFocus(bFocus);
	}

	LiveReviewProgramListener mLiveReiveProgramListener;// listener

	public interface LiveReviewProgramListener {
		void onLiveFocusListener(LiveDefine.LiveChannelProgramGroup liveChannelProgramGroup);

		void onLiveProgramItemClickCallBack(LiveDefine.LiveChannelProgramGroup mItemInfo);
	}

	/**
	 * init Function listener
	 */
	public void setOnLiveReviewProgramListener(LiveReviewProgramListener listener) {
		mLiveReiveProgramListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		// Key-up and other actions go straight to the superclass without touching the listener.
		if (action != KeyEvent.ACTION_DOWN) {
			return super.dispatchKeyEvent(event);
		}
		if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER
				|| CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Both Enter and DPAD left fire the click callback. The event is still passed on to
			// the superclass afterwards.
			mLiveReiveProgramListener.onLiveProgramItemClickCallBack(mItemInfo);
		}

		return super.dispatchKeyEvent(event);
	}

}
