/*
 * Renders one channel cell at a fixed size, showing an icon, a zero-padded channel number and a
 * scrolling name. All of its visuals are recomputed from three flags: whether the cell is on the
 * left side, whether it is focused and whether it is selected. setData, setStatus, setMFocus and
 * performOk each change one or more of these flags and then call performStatus, so what is shown
 * always comes from the flags as a whole. On the right side, an Enter key press is passed to the
 * registered listener along with the item's data and index.
 */
package com.quadarix.viewmodule.live.horizontal;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;

public class CustomItemView extends MAbsoluteLayout {

	/**
	 * Same color as TEXT_COLOR_WHITE but with an alpha byte of 0x7F instead of 0xFF, so it draws
	 * at about half opacity.
	 */
	private static final int TEXT_COLOR_GRAY = 0x7FEFEFEF;
	private static final int TEXT_COLOR_WHITE = 0xFFEFEFEF;

	/** 本Item对应信息 */
	LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mItemInfo;

	/**
	 * Index reported to the listener on Enter; it stays 0 unless setIndexPostion is called.
	 */
	private int mIndexPosition;

	private MImageView mViewIcon;
	private MTextView mViewCode;
	private MScrollingTextView mViewName;

	private String mName;
	/** mViewName 在布局中的原始内边距（左、上、右、下） */
	private int[] mNamePadding;

	/** true:选中 false:未选中 */
	private boolean mSelected;
	/** true:焦点在本Item上 false:焦点离开本Item */
	private boolean mFocused = false;
	/** 是否是左侧 */
	private boolean mIsLeft;
	MView mTopBackGround;

	View mRootView;
	GradientDrawable mFocusDrawable;

	public interface CustomOperationListener {
		// ////////////////////////////////////////////////////////////////////////
		// 事件处理 //
		// ////////////////////////////////////////////////////////////////////////

		/**
		 * @category 列表项目被点击
		 * @param itemInfo
		 *            数据
		 * @param position
		 *            在view内的位置
		 */
		public void onCustomItemClick(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM itemInfo,
				int position);
	}

	CustomOperationListener mCustomOperationListener;

	public CustomItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomItemView(Context context) {
		super(context);
		init();
	}

	/**
	 * The inflated layout is added as a single child at (0,0) with the fixed item size. The name
	 * padding is saved before any setData can alter it, and performStatus runs last so the initial
	 * flags (selected, unfocused) are already shown.
	 */
	private void init() {
		mRootView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_live_custom_item, null);
		mViewIcon = (MImageView) mRootView
				.findViewById(R.id.view_live_custom_item_operate);
		mViewCode = (MTextView) mRootView
				.findViewById(R.id.view_live_custom_item_channel_code);
		mViewName = (MScrollingTextView) mRootView
				.findViewById(R.id.view_live_custom_item_channel_name);
		mNamePadding = new int[] { mViewName.getPaddingLeft(), mViewName.getPaddingTop(),
				mViewName.getPaddingRight(), mViewName.getPaddingBottom() };
		mTopBackGround = (MView) mRootView
				.findViewById(R.id.view_live_custom_item_focused);
		addView(mRootView, new AbsoluteLayout.LayoutParams(CommonDefine.CustomItem.WIDTH,
				CommonDefine.CustomItem.HEIGHT, 0, 0));
		mSelected = true;
		mFocused = false;

		mFocusDrawable = new GradientDrawable();
		mFocusDrawable.setStroke(Util.convertIn(3),
				StaticFunction.getColor(R.color.common_focus_stroke));
		mFocusDrawable.setColor(StaticFunction.getColor(R.color.transparent));
		mFocusDrawable.setShape(GradientDrawable.RECTANGLE);
		mFocusDrawable.setCornerRadius(6.0f);
		performStatus();
	}

	/**
	 * 根据当前状态（左右、焦点、选中）设置UI显示
	 * 选中：icon_del，未选中：icon_plus
	 * 焦点在本Item上时显示图标，隐藏编号
	 * 各个文字颜色不一样
	 */
	private void performStatus() {
		// Only left-side items draw the rounded stroke border, and only while focused; right-side
		// items never get one.
		if (mIsLeft) {
			mTopBackGround.setBackgroundDrawable(mFocused ? mFocusDrawable
					: null);
		} else {
			mTopBackGround.setBackgroundDrawable(null);
		}
		// Focus swaps the icon in for the channel number, so exactly one of the two is visible at
		// a time.
		mViewIcon.setVisibility(mFocused ? View.VISIBLE : View.INVISIBLE);
		mViewIcon
				.setImageResource(mSelected ? R.drawable.live_icon_edit_del
						: R.drawable.live_icon_edit_plus);
		mViewCode.setVisibility(mFocused ? View.INVISIBLE : View.VISIBLE);
		mViewName.setFocus(mFocused);
		// 左侧
		if (mIsLeft) {
			// 如果处于选中
			if (mSelected) {
				// 则选中的项名称一直为白色
				mViewName.setTextColor(TEXT_COLOR_WHITE);

			} else {
				// 未选中时，有焦点为白色，否则为灰色
				mViewName.setTextColor(mFocused ? TEXT_COLOR_WHITE : TEXT_COLOR_GRAY);

			}
			mViewCode.setTextColor(mSelected ? TEXT_COLOR_WHITE : TEXT_COLOR_GRAY);

		}
		// 右侧
		else {
			// On the right side the number is always gray and the name turns white only under
			// focus, whatever the selection.
			mViewCode.setTextColor(TEXT_COLOR_GRAY);
			mViewName.setTextColor(mFocused ? TEXT_COLOR_WHITE : TEXT_COLOR_GRAY);
		}

	}

	// ****************************************************************
	// override
	// ****************************************************************

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = CommonDefine.KeyCode.getKeyCode(event);
			switch (keyCode) {
			// Only right-side items report Enter to the listener; on the left,
			// CustomLeftContentView toggles selection through performOk itself.
			case KeyEvent.KEYCODE_ENTER:
				if (!mIsLeft && mCustomOperationListener != null) {
					mCustomOperationListener.onCustomItemClick(mItemInfo, mIndexPosition);
				}
				break;
			default:
				break;
			}
		}
		// The event is always forwarded to the superclass, whether or not the listener was called.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Reports the fixed item size, overriding whatever the superclass measured.
		setMeasuredDimension(CommonDefine.CustomItem.WIDTH, CommonDefine.CustomItem.HEIGHT);
	}

	// ****************************************************************
	// user define
	// ****************************************************************

	/** 执行操作后的刷新 mSelected标志位改变，调用performStatus()更新UI信息*/
	public void performOk() {
		// Flips selection, so calling it twice restores the original icon and colors.
		mSelected = !mSelected;
		performStatus();
	}

	/**
	 * 更新数据
	 * 
	 * @param itemInfo
	 *            Item信息
	 * @param selected
	 *            是否已经选中
	 * @param isLeft
	 *            是否位于左侧
	 */
	public void setData(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM itemInfo, boolean selected,
			boolean isLeft) {
		this.mItemInfo = itemInfo;
		mName = mItemInfo.channelName;
		mSelected = selected;
		mIsLeft = isLeft;
		// Focus is reset on every data change, so callers must call setStatus(true) again to
		// re-highlight.
		mFocused = false;

		mViewCode.setVisibility(View.GONE);
		// Width 3 with zero padding: channel 7 shows "007" and 1234 shows "1234". A code longer
		// than three characters gets a left name padding of 20 instead of the saved padding.
		mViewCode.setText(String.format("%03d", mItemInfo.channelNo));
		mViewCode.setVisibility(View.VISIBLE);
		if (mViewCode.length() > 3) {
			mViewName.setMPadding(20, 0, 0, 0);
		} else {
			mViewName.setPadding(mNamePadding[0], mNamePadding[1], mNamePadding[2],
					mNamePadding[3]);
		}

		mViewName.setVisibility(View.GONE);
		mViewName.setText(mName);
		mViewName.setVisibility(View.VISIBLE);

		performStatus();

	}

	/**
	 * 设置本信息在MAbsolutelayout所对应的位置，若没有调用则默认为0
	 * 
	 * @param index
	 */
	public void setIndexPostion(int index) {
		mIndexPosition = index;
	}

	@Override
	public void setMFocus(boolean status) {
		// Local state is updated and redrawn before the superclass handles the focus change.
		mFocused = status;
		performStatus();
		super.setMFocus(status);
	}

	/**
	 * 设置事件响应接口
	 * 
	 * @param listener
	 *            操作相应接口 ，若不设置，则无对应操作事件
	 */
	public void setOnCustomOperationListener(CustomOperationListener listener) {
		mCustomOperationListener = listener;
	}

	/** 设置本Item状态 */
	public void setStatus(boolean focused) {
		// Like setMFocus, but without informing the superclass.
		mFocused = focused;
		performStatus();
	}
}
