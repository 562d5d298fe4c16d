/*
 * Lays out up to fourteen CustomItemView cells of one page in a two-column grid, with even indices
 * in the left column and odd indices in the right, and moves focus among them with the directional
 * keys. Focus is tracked as a page-local index, mCurrent. It is mirrored by toggling each cell's
 * status and by moving a shared shadow image whose base geometry comes from the static
 * CustomShadowModel. setData loads a 1-based page from CustomDataManager and clamps the index.
 * Enter toggles the focused cell and reports its global index (page × 14 + index). Keys that would
 * leave the grid return false so the enclosing view can change pages.
 */
package com.quadarix.viewmodule.live.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;

public class CustomLeftContentView extends MAbsoluteLayout {

	/**
	 * Page size of 7 rows by 2 columns; also the multiplier that turns a page-local index into a
	 * global data index.
	 */
	private static final int ITEM_COUNT = 14;

	/** 14个自定义Item的数组 */
	private CustomItemView[] mViewArray = new CustomItemView[ITEM_COUNT];

	/** 焦点阴影 */
	MImageView mShadowImage;

	/** 当前页 */
	private int mPage;

	/** 当前项目在本Item组合中的位置 */
	private int mCurrent;

	/** 本页中Item个数 */
	private int mCount;

	public CustomLeftContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomLeftContentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomLeftContentView(Context context, MImageView shadowImage) {
		super(context);
		mShadowImage = shadowImage;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_live_custom_left_content, this);
		mViewArray[0] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_0);
		mViewArray[1] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_1);
		mViewArray[2] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_2);
		mViewArray[3] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_3);
		mViewArray[4] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_4);
		mViewArray[5] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_5);
		mViewArray[6] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_6);
		mViewArray[7] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_7);
		mViewArray[8] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_8);
		mViewArray[9] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_9);
		mViewArray[10] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_10);
		mViewArray[11] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_11);
		mViewArray[12] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_12);
		mViewArray[13] = (CustomItemView) findViewById(R.id.view_live_custom_left_content_13);
	}

	/**
	 * 移动焦点阴影到对应位置
	 * @param position
	 */
	private void moveShadowFocus(int position) {
		// Example: position 5 is in row 2 and odd, so the shadow goes to x = shadowX + WIDTH + 20
		// and y = shadowY + 2 × HEIGHT. Even positions use shadowX unchanged.
		int row = position / 2;
		if (position % 2 == 0) {
			int left = CustomShadowModel.mCustomShadowModel.getShadowX();
			int top = CustomShadowModel.mCustomShadowModel.getShadowY()
					+ row * CommonDefine.CustomItem.HEIGHT;
			mShadowImage
					.setMLayoutParams(new AbsoluteLayout.LayoutParams(
							CustomShadowModel.mCustomShadowModel
									.getShadowWidth(),
							CustomShadowModel.mCustomShadowModel
									.getShadowHeight(), left, top));
		} else {
			int left = CustomShadowModel.mCustomShadowModel.getShadowX()
					+ CommonDefine.CustomItem.WIDTH + 20;
			int top = CustomShadowModel.mCustomShadowModel.getShadowY()
					+ row * CommonDefine.CustomItem.HEIGHT;
			mShadowImage
					.setMLayoutParams(new AbsoluteLayout.LayoutParams(
							CustomShadowModel.mCustomShadowModel
									.getShadowWidth(),
							CustomShadowModel.mCustomShadowModel
									.getShadowHeight(), left, top));
		}
	}

	// ****************************************************************
	// override
	// ****************************************************************

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = CommonDefine.KeyCode.getKeyCode(event);
			int tempCurrent;
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left is only possible from the right column (odd index) and moves to index - 1
				// in the same row.
				tempCurrent = mCurrent % 2;
				if (tempCurrent != 0) {
					mViewArray[mCurrent].setStatus(false);
					mCurrent--;
					mViewArray[mCurrent].setStatus(true);
					moveShadowFocus(mCurrent);
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				tempCurrent = mCurrent % 2;
				// Right needs an even index and an existing item at index + 1, so a left-column
				// cell at the end of a short last page stays put.
				if (tempCurrent == 0) {
					if (mCount > mCurrent + 1) {
						mViewArray[mCurrent].setStatus(false);
						mCurrent++;
						mViewArray[mCurrent].setStatus(true);
						moveShadowFocus(mCurrent);
						result = true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up moves back one row (two indices). From row 0 it returns false so the parent
				// can turn to the previous page.
				if (mCurrent >= 2) {
					mViewArray[mCurrent].setStatus(false);
					mCurrent -= 2;
					mViewArray[mCurrent].setStatus(true);
					moveShadowFocus(mCurrent);
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down needs an item two indices ahead; otherwise it returns false. Example: with
				// mCount 5 and mCurrent 3, 5 > 5 fails, so the key is left to the parent.
				if (mCount > mCurrent + 2) {
					mViewArray[mCurrent].setStatus(false);
					mCurrent += 2;
					mViewArray[mCurrent].setStatus(true);
					moveShadowFocus(mCurrent);
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
				// The cell flips its own selection display first, then the data manager is given
				// the global index; on page index 1, cell 3, that is 17. Enter is always consumed.
				mViewArray[mCurrent].performOk();
				CustomDataManager.getInstance().
				addOrRemove(mPage * ITEM_COUNT + mCurrent, true);
				result = true;
				break;
			default:
			}
		}
		// Any other key, or a key-up, returns false without calling super.
		return result;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(CommonDefine.CustomLeftContent.WIDTH, CommonDefine.CustomLeftContent.HEIGHT);
	}

	// ****************************************************************
	// user define
	// ****************************************************************

	public int getCurrentIndex() {
		return mCurrent;
	}

	/**
	 * 
	 * @param selected
	 *            本item是否是被选中跳，true:被点击过
	 */
	public void refreshUI(boolean selected) {
		// Only a false argument reloads; true leaves the page as it is. Cells are re-bound from
		// the manager using the mPage and mCount left by the last setData.
		if (!selected) {
			CustomDataManager manager = CustomDataManager.getInstance();
			int start = mPage * ITEM_COUNT;
			for (int i = 0; i < ITEM_COUNT; i++) {
				if (i < mCount) {
					LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM data = manager.getLeftData(start + i);
					mViewArray[i].setData(data, manager.isSelected(data), true);
					mViewArray[i].setVisibility(View.VISIBLE);
				} else {
					mViewArray[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 填入各个子Item的数据，并设置当前项位置
	 * @param page
	 * @param tmpCurrent
	 */
	public void setData(int page, int tmpCurrent) {
		// Example: if getLeftPageCount returns this page and getLeftCount is 30 on page 3, start
		// is 28 and mCount is 2. A requested index of 12 is then clamped to 1, the last cell.
		this.mPage = page-1;
		this.mCurrent = tmpCurrent;
		CustomDataManager manager = CustomDataManager.getInstance();
		int start = mPage * ITEM_COUNT;
		if (manager.getLeftPageCount() == page) {
			mCount = manager.getLeftCount() - start;
		} else {
			mCount = ITEM_COUNT;
		}
		if (mCount <= mCurrent) {
			mCurrent = mCount - 1;
		}
		// Cells beyond mCount are hidden with INVISIBLE rather than GONE, so the fixed grid
		// positions are kept.
		for (int i = 0; i < ITEM_COUNT; i++) {
			if (i < mCount) {
				LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM data = manager.getLeftData(start + i);
				mViewArray[i].setData(data, manager.isSelected(data), true);
				mViewArray[i].setVisibility(View.VISIBLE);
			} else {
				mViewArray[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setStatus(boolean status) {
		if (status) {
			// The shadow is moved only when gaining focus; the cell's status is updated either
			// way.
			moveShadowFocus(mCurrent);
		}
		LogHelper.releaseLog("info", mCurrent+"---"+status);
		mViewArray[mCurrent].setStatus(status);
	}

}
