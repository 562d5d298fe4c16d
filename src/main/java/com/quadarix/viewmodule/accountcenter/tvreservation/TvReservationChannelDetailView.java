/*
 * Shows the user's TV reservations as a horizontal editor grid, with a row counter, an empty-list
 * placeholder and a slide-in side menu for deleting one or all entries. setData sorts the incoming
 * list and initDatas hands it to the grid, creating the grid on the first call and refreshing it
 * afterwards. dispatchKeyEvent sends keys to either the grid or the menu, as chosen by mFocusView,
 * and moves between normal and delete mode. Deletions go through ReservationManager and the
 * reminder helper, and then update the local list, the grid and the counters together.
 */
package com.quadarix.viewmodule.accountcenter.tvreservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.LiveMessageRemindHelperEx;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MListView;
import com.quadarix.basectrl.MRelativeLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.PlayMenuAdapter;
import com.dalrerio.live.history.view.MGridView;
import com.quadarix.basectrl.play.MenuFocusView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.message.dialog.PromDialog;
import com.quadarix.helper.home.HomeJumpManager;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.module.live.reservation.ReservationManager;
import com.quadarix.play.function.common.BaseListUIInfo;
import com.quadarix.viewmodule.accountcenter.AccountDataListener;
import com.quadarix.viewmodule.accountcenter.AccountPage;
import com.quadarix.viewmodule.accountcenter.AnimatorEndAdapter;
import com.quadarix.viewmodule.menu.PlayModuleListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TvReservationChannelDetailView extends MAbsoluteLayout implements AccountPage {

    private String TAG = "TvReservationChannelDetailView";
    private Context mContext = null;
    /**
     * Set by resetParams so that the next initDatas pushes the whole list into an existing grid
     * instead of only refreshing its adapter; initDatas clears it again.
     */
    private boolean mIsRefresh = false;
    private MTextView mTotal = null;
    private MTextView mNumber = null;
    private MRelativeLayout mNullView = null;
    /**
     * Passed to the grid in setPosterGrid; getTotalNowLine reads its mFocusedIdex to find which
     * row holds the focus.
     */
    private MGridView.GridData mGridData = new MGridView.GridData();
    /**
     * Zero-based row of the focused item; mNumber shows it plus one, and updateTotal sets it to -1
     * for an empty grid so the counter reads 0.
     */
    private int mLineNumber = 0;

    private TvEditorHorizontalGridView mEditorGridView = null;
    private ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> mProgramItemList = new ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>();
    /**
     * Local mirror of the grid's mode; the grid listener asks the grid's own static getCurrentMode
     * instead.
     */
    private int mCurrentMode = NORMAL_MODE;

    public static final int NORMAL_MODE = 0;
    public static final int EDITOR_DELETE_MODE = 1;

    /**
     * Last focus flag received while the grid existed; setPosterGrid hands it to setGridData.
     */
    private boolean mFocuse;

    private PlayModuleListView mFirstMenuList;

    /**
     * Created once in init and reused: the left set slides the menu in, the right set slides it
     * out.
     */
    private AnimatorSet mLeftMoveAnimationSet, mRightMoveAnimationSet;
    /**
     * Menu row remembered for ENTER: 0 starts delete mode, 1 asks to delete all; it is reset to 0
     * when the slide-out ends.
     */
    private int mCurrIndex = 0;

    /**
     * Decides which child receives key events in dispatchKeyEvent: the editor grid or the side
     * menu.
     */
    private IView mFocusView;


    public TvReservationChannelDetailView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public TvReservationChannelDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public TvReservationChannelDetailView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    /**
     * Receives clicks and focus moves from the grid, with positions that index mProgramItemList.
     */
    private TvEditorHorizontalGridView.TvEditorHorizontalGridViewListener
            mEditorGridViewListener = new TvEditorHorizontalGridView.TvEditorHorizontalGridViewListener() {
        @Override
        public void onClick(int position) {
            // In delete mode a click removes that reservation at once, with no confirmation.
            if (TvEditorHorizontalGridView.getCurrentMode() == TvReservationChannelDetailView.EDITOR_DELETE_MODE) {
                LiveDefine.INFO_ITEM_LIVERESERVATION item =
                    mProgramItemList.get(position);

                if (item != null) {
                    String sid = item.sid;
                    // The manager and the reminder helper are told first, while the item is still
                    // at that position in mProgramItemList.
                    ReservationManager.getInstance().removeReservation(mProgramItemList.get(position));
                    forgetReservation(item);

                    // The local list is shrunk before the grid update, so removeSelectedIndex
                    // receives whether any item remains and updateTotal counts the new size.
                    mProgramItemList.remove(position);
                    mEditorGridView.removeSelectedIndex(mProgramItemList.size() != 0);
                    updateTotal();

                    showNonDataView(mEditorGridView.getCount() == 0);
                }
            } else if (TvEditorHorizontalGridView.getCurrentMode() ==
                TvReservationChannelDetailView.NORMAL_MODE) {
                LiveDefine.INFO_ITEM_LIVERESERVATION mInfo = mProgramItemList.get(position);
                if (mInfo == null) {
                    return;
                }

                // Opening a reservation needs the network; without it only a toast is shown and
                // nothing else happens.
                if (!StaticFunction.netConnected()) {
                    StaticFunction.showToast(R.string.tip_unconnect_network);
                    return;
                }

                LiveDefine.INFO_ITEM_LIVERESERVATION reservation = mProgramItemList.get(position);
                HomeJumpManager.getInstance().myReservationJump(reservation);
            }
        }

        // y is the focused row; the counter is rewritten only when the row changes, e.g. a move to
        // row 2 shows "3".
        @Override
        public void onFocusChange(int position, int y, int x) {
            if (mLineNumber != y) {
                mLineNumber = y;
                mNumber.setText(Integer.toString(mLineNumber + 1));
            }
        }
    };

    /**
     * Inflates the page layout, finds the counter and placeholder views, and builds the side menu,
     * which starts hidden.
     */
    private void init(Context context) {
        this.setClipChildren(false);
        this.setImagePathName("page_common_bg", "medusa");

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        layoutInflater.inflate(com.dalrerio.live.base.R.layout.view_reservation_channel_detail, this, true);
        mTotal = (MTextView) this.findViewById(com.dalrerio.live.base.R.id.view_reservation_channel_detail__text_total);
        mNumber = (MTextView) this.findViewById(com.dalrerio.live.base.R.id.view_reservation_channel_detail__text_number);
        mNullView = (MRelativeLayout) findViewById(com.dalrerio.live.base.R.id.view_reservation_channel_detail__layout_null);

        mLeftMoveAnimationSet = new AnimatorSet();
        mRightMoveAnimationSet = new AnimatorSet();

        // The side menu has two rows, delete one and delete all, whose positions 0 and 1 are the
        // indices used by dispatchKeyEvent and onMenuItemSelected.
        mFirstMenuList = new PlayModuleListView(context);
        PlayMenuAdapter mAdapter;
        // This local focus highlight belongs to the menu list and shadows the mFocusView field.
        MenuFocusView mFocusView = new MenuFocusView(context);
        BaseListUIInfo uiInfo = new BaseListUIInfo();
        uiInfo.setSafeTop(430);
        uiInfo.setSafeBottom(430);
        uiInfo.setFocusLayoutInfo(new MListView.LayoutInfo(422, 220, -39, 0, 0, 0));
        ArrayList<String> models = new ArrayList<>(2);
        models.add(mContext.getString(com.dalrerio.live.base.R.string.accountcenter_delete_content));
        models.add(mContext.getString(com.dalrerio.live.base.R.string.accountcenter_delete_allcontent));

        mAdapter = new PlayMenuAdapter(context, models, uiInfo);
        mFirstMenuList.setAdapter(mAdapter);
        mFirstMenuList.setFocusView(mFocusView);
        mFirstMenuList.setBackgroundColor(this.getResources().getColor(com.dalrerio.live.base.R.color.black_90));

        mFirstMenuList.setMFocus(true);
        mFirstMenuList.setSelectedIndex(0);
        // The menu is 370 wide, full height, and placed at x 1550 along the right edge.
        AbsoluteLayout.LayoutParams mMenuParams = new AbsoluteLayout.LayoutParams(
            370, AbsoluteLayout.LayoutParams.MATCH_PARENT, 1550, 0);

        addIView(mFirstMenuList, mMenuParams);
        // It stays hidden until MENU is pressed; menuListAnimator makes it visible before sliding
        // it in.
        mFirstMenuList.setVisibility(View.INVISIBLE);
    }


    public void setParentView(IView view) {

    }

    @Override
    public void setDataListener(AccountDataListener l) {

    }

    /**
     * The cast assumes a list of reservation items; a null argument leaves the list empty, because
     * resetParams has already cleared it.
     */
    public void setData(Object data) {
        resetParams();
        ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>
            listData = (ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>) data;

        if (listData != null) {
            // The list is replaced by a new sorted copy, so later deletions do not touch the
            // caller's list.
            mProgramItemList = timeSort(listData);
        }

        initDatas();
    }

    @Override
    public void onDisplayChanged(boolean isDisplay) {

    }

    @Override
    public boolean hasData() {
        return mProgramItemList != null && mProgramItemList.size() > 0 ? true : false;
    }

    @Override
    public void onDetach() {

    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void setArgument(Object args) {

    }

    /**
     * Setting the grid to null makes the next initDatas run setPosterGrid again and rebind the
     * grid from the layout.
     */
    @Override
    public void reset() {
        resetParams();
        if (null != mEditorGridView) {
            mEditorGridView.resetParams();
        }
        mGridData = new MGridView.GridData();
        mEditorGridView = null;
        if (mProgramItemList != null) {
            mProgramItemList.clear();
        }
    }

    @Override
    public void setCategoryTitle(Object data) {
        // The data argument is ignored; the title is always the fixed live reservation string.
        String title = mContext.getString(com.dalrerio.live.base.R.string.viewhistory_livereservation);
        MTextView categoryText = (MTextView) findViewById(com.dalrerio.live.base.R.id.view_reservation_channel_detail__text_category);
        categoryText.setText(title);

    }

    /**
     * Keys first go to whichever child mFocusView names; the rules below run only for keys that
     * the child does not consume.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int mKeyCode = CommonDefine.KeyCode.getKeyCode(event);
        if (mFocusView == mEditorGridView) {
            // A key consumed by the grid ends here with true.
            if (mEditorGridView != null && mEditorGridView.dispatchKeyEvent(event) != true) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // MENU in normal mode opens the menu only when the list has items; with an
                    // empty list the key falls through and false is returned.
                    if (KeyEvent.KEYCODE_MENU == mKeyCode && mCurrentMode == NORMAL_MODE) {
                        if (mProgramItemList == null) {
                            return true;
                        }
                        if (mProgramItemList.size() > 0) {
                            mFocusView = mFirstMenuList;
                            menuListAnimator(true);
                            mFirstMenuList.setMFocus(true);
                            return true;
                        }
                    } else {
                        // In delete mode BACK or MENU leaves it and consumes the key; ENTER also
                        // leaves delete mode but still returns false.
                        if (mCurrentMode == EDITOR_DELETE_MODE) {
                            if (KeyEvent.KEYCODE_BACK == mKeyCode || KeyEvent.KEYCODE_MENU == mKeyCode) {
                                switchMode(NORMAL_MODE);
                                mCurrentMode = NORMAL_MODE;
                                return true;
                            } else if (KeyEvent.KEYCODE_ENTER == mKeyCode) {
                                switchMode(NORMAL_MODE);
                                mCurrentMode = NORMAL_MODE;
                            }
                        } else if (KeyEvent.KEYCODE_BACK == mKeyCode && mCurrentMode == NORMAL_MODE) {
                            hide();
                            StaticFunction.getJumpHelper().finish(null);
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        } else if (mFocusView == mFirstMenuList) {

            // Key-up events never reach the menu list and are reported as not handled.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            // Keys that the menu list does not consume are handled here: BACK or MENU closes the
            // menu without a choice.
            if (mFirstMenuList.dispatchKeyEvent(event) != true) {
                switch (mKeyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_MENU:
                        mFocusView.setMFocus(false);
                        mFocusView = mEditorGridView;
                        menuListAnimator(false);
                        mCurrentMode = NORMAL_MODE;
                        return true;
                    // ENTER acts on the row stored in mCurrIndex; row 0 enters delete mode, and
                    // row 1 is handled inside onMenuItemSelected by the confirm dialog.
                    case KeyEvent.KEYCODE_ENTER:
                        menuListAnimator(false);
                        onMenuItemSelected(mCurrIndex);
                        if (mCurrIndex == 0) {
                            switchMode(EDITOR_DELETE_MODE);
                            mCurrentMode = EDITOR_DELETE_MODE;
                        }
                        return true;
                    default:
                        break;
                }
            } else {
                // After the menu list moves its selection, its index is copied so that a later
                // ENTER uses the current row.
                switch (mKeyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        mCurrIndex = mFirstMenuList.getSelectedIndex();
                        break;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    public int getCurrentMode() {
        return this.mCurrentMode;
    }

    /**
     * Updates the grid's mode and the hint at the bottom, then the local mode field.
     */
    public void switchMode(int mode) {
        this.setCurrentMode(mode == EDITOR_DELETE_MODE);
        this.mCurrentMode = mode;
    }

    /**
     * Hides the grid, clears the page state through reset and removes the page from the layout.
     */
    public void hide() {
        mEditorGridView.setVisibility(INVISIBLE);
        reset();
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Three cases: the first call builds the grid, a call after resetParams replaces the grid
     * data, and any other call only refreshes the adapter.
     */
    @Override
    public void initDatas() {
        resetView();
        if (mEditorGridView == null) {
            setPosterGrid();
        } else if (mIsRefresh) {
            mEditorGridView.setData(mProgramItemList);
            updateTotal();
        } else {
            mEditorGridView.updateAdapter();
        }
        mIsRefresh = false;
    }

    @Override
    public void setExtraData(Object extra) {

    }

    /**
     * Clears the current list in place, flags a full refresh and moves the row counter back to the
     * first row.
     */
    private void resetParams() {
        if (mProgramItemList != null) {
            mProgramItemList.clear();
        }
        mIsRefresh = true;
        mLineNumber = 0;
    }

    private void resetView() {

    }

    /**
     * true means delete mode, where the hint shows back text with a back icon; false shows OK text
     * with a menu icon. The grid must already exist.
     */
    private void setCurrentMode(boolean flag) {
        MTextView mTextView = null;
        MImageView mImgView = null;
        if (flag) {
            mEditorGridView.setCurrentMode(EDITOR_DELETE_MODE);
            mTextView = (MTextView) this.findViewById(
                com.dalrerio.live.base.R.id.view_reservation_channel_detail__menu_text);
            mTextView.setText(this.getResources().getString(
                com.dalrerio.live.base.R.string.watch_history_menu_back_text));

            mImgView = (MImageView) this.findViewById(
                com.dalrerio.live.base.R.id.view_reservation_channel_detail__menu_img);
            mImgView.setBackgroundResource(com.dalrerio.live.base.R.drawable.common_icon_back);

        } else {
            mEditorGridView.setCurrentMode(NORMAL_MODE);
            mTextView = (MTextView) this.findViewById(
                com.dalrerio.live.base.R.id.view_reservation_channel_detail__menu_text);
            mTextView.setText(this.getResources().getString(
                com.dalrerio.live.base.R.string.watch_history_menu_ok_text));
            mImgView = (MImageView) this.findViewById(
                com.dalrerio.live.base.R.id.view_reservation_channel_detail__menu_img);
            mImgView.setBackgroundResource(com.dalrerio.live.base.R.drawable.common_icon_menu);
        }
    }

    /**
     * The grid gets the flag only when there are items, so an empty page never puts focus on the
     * grid; before the grid exists the flag is not stored.
     */
    @Override
    public void setMFocus(boolean flag) {
        super.setMFocus(flag);
        if (mEditorGridView != null) {
            mFocuse = flag;
            if (mProgramItemList != null && mProgramItemList.size() > 0) {
                mEditorGridView.setMFocus(flag);
            }
        }
    }

    /**
     * Binds the grid from the layout, gives it the data, the listener and focus, then fills the
     * counters and picks the placeholder or the grid.
     */
    private void setPosterGrid() {
        mEditorGridView = (TvEditorHorizontalGridView) this
            .findViewById(com.dalrerio.live.base.R.id.view_reservation_channel_detail__layout_grid);
        // Grid data is shared by reference, so the focus index that the grid records can be read
        // back in getTotalNowLine.
        mEditorGridView.setGridData(mGridData, mFocuse);
        mFocusView = mEditorGridView;
        mEditorGridView.initView();
        mEditorGridView.setData(mProgramItemList);
        mEditorGridView.setEditorGridViewListener(mEditorGridViewListener);
        mEditorGridView.setMFocus(true);
        String totalString = String.format(
            this.getResources().getString(com.dalrerio.live.base.R.string.watch_history_line_count_num),
            "" + getTotalAllLine());
        // Turns the one-based row count into a zero-based index, e.g. focused index 5 with 4
        // columns is row count 2, so mLineNumber is 1 and "2" is shown.
        mLineNumber = getTotalNowLine() == 0 ? getTotalNowLine() : (getTotalNowLine() - 1);
        mTotal.setText(totalString);
        mNumber.setText(Integer.toString(mLineNumber + 1));
        showNonDataView(mEditorGridView.getCount() == 0);

        mEditorGridView.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the total-rows text after a change in count, leaving the focused row as it is
     * unless the grid is now empty.
     */
    private void updateTotal() {
        String totalString = "";
        // With no items the total is 0 / columns = 0 rows and mLineNumber becomes -1, so both
        // counters read 0.
        if (mEditorGridView.getCount() == 0) {
            totalString = String.format(
                this.getResources().getString(com.dalrerio.live.base.R.string.watch_history_line_count_num), ""
                + mEditorGridView.getCount() / mEditorGridView.getGridColumns());
            mLineNumber = -1;
        } else {
            totalString = String.format(
                this.getResources().getString(com.dalrerio.live.base.R.string.watch_history_line_count_num),
                "" + getTotalAllLine());
        }

        mTotal.setText(totalString);
        mNumber.setText(Integer.toString(mLineNumber + 1));
    }

    /**
     * true shows the empty placeholder and hides the hint and both counters; false does the
     * opposite.
     */
    private void showNonDataView(boolean flag) {
        MTextView mText = (MTextView) this.
            findViewById(com.dalrerio.live.base.R.id.view_reservation_channel_detail__menu_text);
        MImageView mImg = (MImageView) this.
            findViewById(com.dalrerio.live.base.R.id.view_reservation_channel_detail__menu_img);
        if (flag) {
            mNullView.setVisibility(View.VISIBLE);
            mText.setVisibility(View.GONE);
            mImg.setVisibility(View.GONE);
            mTotal.setVisibility(View.INVISIBLE);
            mNumber.setVisibility(View.INVISIBLE);

        } else {
            mNullView.setVisibility(View.GONE);
            mText.setVisibility(View.VISIBLE);
            mImg.setVisibility(View.VISIBLE);
            mTotal.setVisibility(View.VISIBLE);
            mNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true slides the menu in from translationX 1920 to 0 over 500 ms; false slides it back out to
     * 1920.
     */
    private void menuListAnimator(boolean eventIsMenu) {
        if (eventIsMenu) {
            mFirstMenuList.setVisibility(View.VISIBLE);
            mLeftMoveAnimationSet.playTogether(ObjectAnimator.ofFloat(
                mFirstMenuList, "translationX", 1920, 0));
            mLeftMoveAnimationSet.setDuration(500);
            mLeftMoveAnimationSet.start();
        } else {
            mRightMoveAnimationSet.playTogether(ObjectAnimator.ofFloat(
                mFirstMenuList, "translationX", 0, 1920));
            mRightMoveAnimationSet.setDuration(500);
            // Earlier end listeners are dropped, so each slide-out runs only one end handler.
            mRightMoveAnimationSet.removeAllListeners();
            // The menu is hidden and its selection put back to row 0 only after the slide-out
            // finishes, so the next opening starts on the delete row.
            mRightMoveAnimationSet.addListener(new AnimatorEndAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mFirstMenuList.setVisibility(View.GONE);
                    mFirstMenuList.setSelectedIndex(0);
                    mCurrIndex = 0;
                }
            });
            mRightMoveAnimationSet.start();
        }
    }

    /**
     * Gives focus back to the grid and slides the menu out; for row 1 it then shows the delete-all
     * confirm dialog.
     */
    public void onMenuItemSelected(int index) {
        if (mFirstMenuList != null) {
            mFocusView.setMFocus(false);
            mFocusView = mEditorGridView;
            menuListAnimator(false);
        }
        // Index 1 is "delete all": ask for confirmation first
        if (index == 1) {
            String title = mContext.getString(com.dalrerio.live.base.R.string.delete_all_tv_reservation);
            String confirmText = getResources().getString(com.dalrerio.live.base.R.string.delete);
            String cancelText = getResources().getString(com.dalrerio.live.base.R.string.cancel);
            StaticFunction.getDialog().setOnDialogClickListener(new DialogClickListener(index));
            StaticFunction.getDialog().showDialog(title, "", confirmText, cancelText);
        }

    }


    /**
     * Handles the delete-all dialog; only a confirm acts, and only while the grid exists.
     */
    class DialogClickListener implements PromDialog.OnDialogClickListener {

        private int flag = 0;

        public DialogClickListener(int f) {
            flag = f;
        }

        @Override
        public void onConfirm() {
            if (mEditorGridView != null) {
                deleteAllData();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss() {
        }

    }

    /**
     * Each item's reminder is dropped before the list is cleared, then the grid, the local list
     * and the manager's store are emptied and the placeholder is shown.
     */
    private void deleteAllData() {
        if (mEditorGridView != null) {
            for (LiveDefine.INFO_ITEM_LIVERESERVATION item : mProgramItemList) {
                forgetReservation(item);
            }
            mEditorGridView.removeAll();
            if (mProgramItemList != null) {
                mProgramItemList.clear();
                ReservationManager.getInstance().clearReservations();
            }

            showNonDataView(mEditorGridView.getCount() == 0);
        }
    }

    /** As the guide's own toggle does, the reminders forget a removed reservation. */
    private void forgetReservation(LiveDefine.INFO_ITEM_LIVERESERVATION item) {
        LiveMessageRemindHelperEx.getInstance().refreshCheck(item, false);
    }

    /**
     * Rounds count divided by columns upwards, e.g. 10 items with 4 columns give 3 rows and 8
     * items give 2.
     */
    private int getTotalAllLine() {
        return mEditorGridView.getCount() % mEditorGridView.getGridColumns() == 0 ? mEditorGridView
            .getCount() / mEditorGridView.getGridColumns() : mEditorGridView.getCount()
            / mEditorGridView.getGridColumns() + 1;
    }

    /**
     * One-based row of the focused item, rounded upwards: index 0 with 4 columns gives 1, index 4
     * gives 2.
     */
    private int getTotalNowLine() {
        return (mGridData.mFocusedIdex + 1) % mEditorGridView.getGridColumns() == 0 ? (mGridData.mFocusedIdex + 1)
            / mEditorGridView.getGridColumns()
            : (mGridData.mFocusedIdex + 1) / mEditorGridView.getGridColumns() + 1;
    }

    // Orders items by play date and begin time, then moves items that are live to the end
    private ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>
    timeSort(ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> listData) {
        // Keys are playDate followed by beginTime as one string, so the TreeMap orders groups by
        // plain string comparison; items with an equal key share a list in input order.
        Map<String, List<LiveDefine.INFO_ITEM_LIVERESERVATION>> items = new
            TreeMap<String, List<LiveDefine.INFO_ITEM_LIVERESERVATION>>();
        for (int i = 0; i < listData.size(); i++) {
            LiveDefine.INFO_ITEM_LIVERESERVATION bean = listData
                .get(i);
            StringBuilder strr = new StringBuilder();
            strr.append(bean.playDate).append(bean.beginTime);
            List<LiveDefine.INFO_ITEM_LIVERESERVATION> itemlist =
                items.get(strr.toString());
            if (itemlist == null) {
                itemlist = new ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>();
            }
            itemlist.add(bean);
            items.put(strr.toString(), itemlist);
        }

        Set<String> sets = items.keySet();
        ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>
            sortLisSowHave = new ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>();
        // Flattens the groups in key order into one list.
        for (Iterator<String> ile = sets.iterator(); ile.hasNext(); ) {
            String key = ile.next();
            List<LiveDefine.INFO_ITEM_LIVERESERVATION> val = items.get(key);
            sortLisSowHave.addAll(val);
        }


        ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> listDataNoLive = new ArrayList<>();
        ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> listDataLive = new ArrayList<>();
        ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> listData2 = new ArrayList<>();

        // Splits by live status while keeping the sorted order in each part, so live items end up
        // after all others, still in time order.
        for (int i = 0; i < sortLisSowHave.size(); i++) {
            if (LiveHelper.LiveStatus.LIVING == LiveHelper.getLiveStatus(sortLisSowHave.get(i).playDate, sortLisSowHave.get(i).beginTime,
                    sortLisSowHave.get(i).endTime)) {
                listDataLive.add(sortLisSowHave.get(i));
            } else {
                listDataNoLive.add(sortLisSowHave.get(i));
            }
        }
        listData2.addAll(listDataNoLive);
        listData2.addAll(listDataLive);

        return listData2;
    }


}
