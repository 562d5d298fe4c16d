/*
 * A poster grid that wraps an MGridView with one shared focus frame and shadow, and feeds it a
 * TvReservationChannelAdapter built from the list given to setData. initView stages geometry and
 * the focus listener on the grid builder without calling apply; the apply happens in setData,
 * together with the adapter and any GridData stored by setGridData. The normal/delete mode is a
 * static field shared by all instances, and items read it through getCurrentMode while binding and
 * animating focus. Key handling reports Enter to the listener and, in delete mode, opens a 200 ms
 * window in which every key is consumed; other keys go to the grid.
 */
package com.quadarix.viewmodule.accountcenter.tvreservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.grid.GridAttr;
import com.quadarix.basectrl.grid.ItemAttr;
import com.quadarix.basectrl.grid.MAbsListView;
import com.dalrerio.live.history.view.MGridView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;

import java.util.ArrayList;

/**
 * @name 直播预约水平海报栏
 * 
 */
public class TvEditorHorizontalGridView extends MAbsoluteLayout {
	/**
	 * 正常模式
	 */
	public final static int NORMAL_MODE = 0;
	/**
	 * 删除模式
	 */
	public final static int EDITOR_DELETE_MODE = 1;
	/**
	 * 阴影
	 */
	private MImageView mShadow;
	/**
	 * 控件焦点
	 */
	private IView mFocusView = null;
	/**
	 * grid
	 */
	private MGridView mGridView;
	/**
	 * adapter
	 */
	private TvReservationChannelAdapter mPosterGridAdapter = null;
	/**
	 * 当前模式：是否删除模式
	 */
	private static int mCurrentMode = NORMAL_MODE;
	/**
	 * 点击事件
	 */
	private long mStartTime = 0;
	/**
	 * 海报数据条数
	 */
	private int mCount = 0;
	/**
	 * 海报数据
	 */
	private ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> mProgramItemList;
	/**
	 * GRID Columns
	 */
	private int mGridColumns = 5;
	/**
	 * Grid Column gap
	 */
	private int mGridColumnGap = 56;
	/** 得到GridView的状态 */
	private MGridView.GridData mGridData = new MGridView.GridData();
	/**
	 * 是否获取焦点
	 */
	private boolean mFocus;
	/**
	 * 组件点击需要处理的事件
	 */
	public interface TvEditorHorizontalGridViewListener {
		/**
		 * 焦点改变时的处理。
		 * 
		 * @param index
		 *            海报位置id
		 * @param column
		 *            列
		 * @param row
		 *            行
		 */
		public void onFocusChange(int index, int column, int row);

		/**
		 * 点击发生时的处理。
		 * 
		 * @param idex
		 *            焦点idex
		 */
		public void onClick(int idex);
	}

	/**
	 * 组件点击对应的listener
	 */
	private TvEditorHorizontalGridViewListener mEditorGridViewListener;

	/**
	 * grid焦点变化监听
	 */
	private MAbsListView.OnFocusChangedListener mFocusChangeListener = new MAbsListView.OnFocusChangedListener() {

		@Override
		public void onFocusChanged(boolean hasFocus, boolean focusVisibleInTouchMode, int index, int row, int column) {
			// Focus changes are dropped while no listener is registered.
			if (mEditorGridViewListener != null) {
				mEditorGridViewListener.onFocusChange(index, row, column);
			}
		}

	};

	/**
	 * Each constructor runs init to inflate the layout and look up the child views.
	 */
	public TvEditorHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TvEditorHorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TvEditorHorizontalGridView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 获取当前是否为删除模式
	 */
	public static int getCurrentMode() {
		// Static, so every instance and every item view sees the value set by the last
		// setCurrentMode or resetParams call on any instance.
		return mCurrentMode;
	}

	// 初始化
	private void init(Context context) {
		// 添加组件
		LayoutInflater.from(context).inflate(R.layout.view_editor_horizontal_grid, this, true);
		// 获得组件
		mGridView = (MGridView) findViewById(R.id.view_editor_grid_view_horizontal_layout);
		mFocusView = (IView) findViewById(R.id.view_editor_horizontal_grid_view_focused);
		mShadow = (MImageView) findViewById(R.id.view_editor_grid_view_horizontal_shadow);
		mShadow.setBackgroundResource(R.drawable.common_square_highlighted_shadow);
		// Starts empty, so getCount returns 0 and Enter is not consumed until setData replaces
		// this list.
		mProgramItemList = new ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>();
	}

	/**
	 * 模式切换后刷新显示
	 */
	private void modeSwitch() {
		// Redraws the grid so that getView rebinds each item with the new static mode; the focus
		// frame is shown if items remain.
		updateDatas(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		int keyCode = CommonDefine.KeyCode.getKeyCode(event);
		int keyAction = event.getAction();
		if (mGridView != null) {
			// Inside the window, every event is consumed without reaching the grid: with a
			// delete-mode Enter at time t, a key at t+150 ms is swallowed and one at t+250 ms is
			// handled.
			if (System.currentTimeMillis() - mStartTime < 200) {
				result = true;
			} else {
				// 处理其他按键
				if (keyAction == KeyEvent.ACTION_DOWN && mGridView.hasMFocus()) {
					// Only key-down events while the inner grid holds focus are inspected; key-up
					// and unfocused events go straight to the grid.
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// Enter on an empty list leaves result false, so the event is not
						// consumed.
						if ((mProgramItemList != null) && (mProgramItemList.size() != 0)) {
							if (mEditorGridViewListener != null) {
								mEditorGridViewListener.onClick(mGridView.getFocusedIndex());
							}

							if (mCurrentMode == EDITOR_DELETE_MODE && mPosterGridAdapter.getCount() >= 0) {

								// Recording the click time is what starts the 200 ms window
								// checked above.
								mStartTime = System.currentTimeMillis();

								// If the listener's click handling left the list empty, result
								// stays false.
								if (mProgramItemList.size() != 0) {
									result = true; // 点击事件处理完成，表示事件结束
								}
							} else {
								result = true; // 点击事件处理完成，表示事件结束
							}
						}
						break;

					default:
						// Arrow keys and any other key move focus inside the grid.
						result = mGridView.dispatchKeyEvent(event);
						break;
					}
				} else {
					result = mGridView.dispatchKeyEvent(event);
				}
			}
		}
		return result;
	}

	/**
	 * 获得当前view对应的海报数据条数
	 * 
	 */
	public int getCount() {
		return mProgramItemList == null ? 0 : mProgramItemList.size();
	}

	/**
	 * 获取面板列间距
	 * 
	 */
	public int getGridColumnGap() {
		return mGridColumnGap;
	}

	/**
	 * 获取面板列数
	 * 
	 */
	public int getGridColumns() {
		return mGridColumns;
	}

	/**
	 * 得到grid对应的data
	 */
	public MGridView.GridData getGridData() {
		// Refreshes the cached state from the grid so a caller can keep it and later pass it back
		// through setGridData.
		mGridData = mGridView.getResumeData();
		return mGridData;
	}

	/**
	 * 初始化 grid view
	 */
	public void initView() {
		// The focus frame extends 6 px past the item on every side.
		ItemAttr focusAttr = new ItemAttr();
		focusAttr.paddingLeft = 6;
		focusAttr.paddingTop = 6;
		focusAttr.paddingRight = 6;
		focusAttr.paddingBottom = 6;

		ItemAttr shadowAttr = new ItemAttr();
		shadowAttr.paddingLeft = 79;
		shadowAttr.paddingTop = 119;
		shadowAttr.paddingRight = 79;
		shadowAttr.paddingBottom = 119;

		GridAttr gridAttr = new GridAttr();
		gridAttr.paddingLeft = 109;
		gridAttr.paddingTop = 30;
		gridAttr.paddingBottom = 63;
		// Columns come from mGridColumns, so setGridColumns must run before initView to take
		// effect; the column gap is the literal 30.
		gridAttr.columns = mGridColumns;
		gridAttr.columnGap = 30;
		gridAttr.rowGap = 108;

		ItemAttr listItemAttr = new ItemAttr();
		listItemAttr.width = 324;
		listItemAttr.height = 201;
		listItemAttr.paddingLeft = 16;
		listItemAttr.paddingTop = 10;
		listItemAttr.paddingRight = 16;
		listItemAttr.paddingBottom = 10;

		// The grid draws the shared focus and shadow views placed at global offset (0, 130) and
		// reports focus moves to mFocusChangeListener.
		mGridView.getBuilder().setGlobalViewX(0).setGlobalViewY(130).setCursorRightDown(true).setCursorLeftUp(true)
				.setUseGlobalFocus(true).setUseGlobalShadow(true).setFocusAttr(focusAttr).setGridAttr(gridAttr)
				.setItemAttr(listItemAttr).setFocusView(mFocusView).setShadowView(mShadow).setShadowAttr(shadowAttr)
				.setOnFocusChangedListener(mFocusChangeListener);
	}

	/**
	 * 移除全部数据
	 */
	public void removeAll() {
		// The list is cleared in place and then given to the adapter through setList, so both hold
		// the same empty list and the adapter count drops to 0.
		mProgramItemList.clear();
		mPosterGridAdapter.setList(mProgramItemList);
		// Grid resources are released before the grid is told its data changed.
		mGridView.onRelease();
		mGridView.notifyDataSetChanged();
		mShadow.clearAnimation();
		mShadow.setVisibility(View.INVISIBLE);
		mFocusView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 移除焦点所在的数据项
	 */
	public void removeSelectedIndex(boolean needToUpdateDatas) {
		// The adapter is pointed at this view's list before the grid removes the focused item, so
		// its count reflects whatever that list holds.
		mPosterGridAdapter.setList(mProgramItemList);
		mGridView.removeItem(mGridView.getFocusedIndex());
		// 移除列表全部数据后隐藏焦点阴影框
		if (mPosterGridAdapter.getCount() == 0) {
			// With nothing left, the frame and shadow are hidden and the grid loses focus.
			mFocusView.setVisibility(View.INVISIBLE);
			mShadow.setVisibility(View.INVISIBLE);
			mGridView.setMFocus(false);
		}

	}

	/**
	 * 重置参数
	 */
	public void resetParams() {
		if (mProgramItemList != null) {
			mProgramItemList.clear();
		}

		// The adapter is left as is; the next setData replaces it.
		mCount = 0;

		if (mGridView != null) {
			mGridView.onRelease();// 清除资源
			mFocusView.setVisibility(View.INVISIBLE);
			mShadow.clearAnimation();
			mShadow.setVisibility(View.INVISIBLE);
			mGridView.setMFocus(false);
		}
		// 恢复grid状态
		mGridData = new MGridView.GridData();
		// A fresh GridData makes the next setData start from the grid's default focus; the static
		// mode reset that follows changes the mode for every instance.
		mGridView.getBuilder().setGridData(mGridData);
		// 重置是否为删除模式
		mCurrentMode = NORMAL_MODE;
	}

	/**
	 * 设置当前模式：是否删除模式
	 */
	public void setCurrentMode(int mode) {
		// Changes the shared static mode but refreshes only this instance's grid.
		mCurrentMode = mode;
		modeSwitch();
	}

	/**
	 * 设置数据
	 */
	public void setData(ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> list) {
		// A null or empty list changes nothing, keeping the previous list and adapter.
		if (list != null && list.size() > 0) {
			// The caller's list is kept by reference, while the adapter works on its own copy.
			mProgramItemList = list;
			mCount = mProgramItemList.size();
			mPosterGridAdapter = new TvReservationChannelAdapter(getContext(), mProgramItemList, mCount, 1001);
			// Clamps a stored focus that lies past the new data: a saved index of 7 with 5 items
			// becomes 4, and the panel and focus offsets restart at 0.
			if (mPosterGridAdapter.getCount() - 1 < mGridData.mFocusedIdex) {
				mGridData.mFocusedIdex = mPosterGridAdapter.getCount() - 1;
				mGridData.mPanelOffset = 0;
				mGridData.mFocusOffsetX = 0;
				mGridData.mFocusOffsetY = 0;
			}
			// Applies the adapter together with the focus flag and grid state from setGridData and
			// any staged initView settings.
			mGridView.getBuilder().setAdapter(mPosterGridAdapter).setMFocus(mFocus).setGridData(mGridData).apply();
		}
	}

	/**
	 * 设置点击监听
	 */
	public void setEditorGridViewListener(TvEditorHorizontalGridViewListener listener) {
		this.mEditorGridViewListener = listener;
	}

	/**
	 * 设置面板列间距
	 */
	public void setGridColumnGap(int gridColumnGap) {
		this.mGridColumnGap = gridColumnGap;
	}

	/**
	 * 设置面板列数
	 */
	public void setGridColumns(int gridColumns) {
		this.mGridColumns = gridColumns;
	}

	/**
	 * Only stores the values; they take effect on the next setData.
	 */
	public void setGridData(MGridView.GridData gridData, boolean hasFocus) {
		this.mGridData = gridData;
		this.mFocus = hasFocus;
	}

	/**
	 * 焦点监听
	 */
	@Override
	public void setMFocus(boolean hasFaucs) {
		super.setMFocus(hasFaucs);
		if (mGridView != null) {
			// An empty adapter forces focus off; with no adapter yet, the requested focus passes
			// through.
			if (mPosterGridAdapter != null && mPosterGridAdapter.getCount() == 0)
				hasFaucs = false;
			mGridView.setMFocus(hasFaucs);

			// 获取焦点时，显示焦点框；失去焦点时隐藏焦点框
			if (hasFaucs) {
				mFocusView.setVisibility(View.VISIBLE);
			} else {
				// Uses GONE here, while the other hide paths use INVISIBLE.
				mFocusView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置海报选中索引
	 */
	public void setSelected(int position) {
		this.mGridView.translateToItem(position);
	}

	/**
	 * 更新adapter数据
	 */
	public void updateAdapter() {
		if (mPosterGridAdapter != null) {
			// The adapter replaces its list with a fresh copy of this view's current list.
			mPosterGridAdapter.updateDatas(mProgramItemList);
		}
	}

	/**
	 * 更新数据
	 */
	public void updateDatas(boolean hasFocus) {
		if (mGridView != null) {
			mGridView.notifyDataSetChanged();
			// With items, the frame follows hasFocus; with none, frame and shadow are both hidden.
			if (mPosterGridAdapter.getCount() > 0) {
				if (hasFocus) { // 获取焦点时，显示焦点框
					mFocusView.setVisibility(View.VISIBLE);
				} else { // 失去焦点时隐藏焦点阴影框
					mFocusView.setVisibility(View.INVISIBLE);
					mShadow.setVisibility(View.INVISIBLE);
				}
			} else { // 移除所有数据时隐藏焦点阴影框
				mFocusView.setVisibility(View.INVISIBLE);
				mShadow.setVisibility(View.INVISIBLE);
			}
		}
	}
}
