/*
 * Builds a two-column play menu. setMenuItem and removeMenuItem keep mMenuItems sorted by gravity
 * and rebuild the first column from each item's firstMenu, while openSecondLevel copies the
 * focused item's secondMenuList into the second column. mLevel and mOpenItem record which column
 * has the focus and whose choices are open, and dispatchKeyEvent routes each key-down to the
 * handler for that level. show resets both columns and focuses the top row. select hides the menu
 * before calling onMenuSelected.
 */
package com.quadarix.viewmodule.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MListView;
import com.quadarix.basectrl.Util;
import com.quadarix.basectrl.play.MenuFocusView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.play.menuDefine;
import com.quadarix.play.function.common.BaseListUIInfo;

import java.util.ArrayList;

/**
 * The play menu: a column of first-level items at the right edge and, beside it, the choices of
 * the focused item. Items are kept in the order of their gravity; an item of the same name
 * replaces the old one.
 * <p>
 * Keys: UP/DOWN move; RIGHT or OK opens a "next_item"'s choices; OK on a choice, a switch or a
 * text item selects it; LEFT/BACK leave the choices; BACK, LEFT and MENU close the menu.
 */
public class PlayMenuView extends MAbsoluteLayout {

    /**
     * Both callbacks come after the menu has been set GONE; onHide comes first when a selection
     * closes it.
     */
    public interface OnMenuListener {
        void onMenuSelected(menuDefine.INFO_SELECT_MENU select);

        void onHide();
    }

    /**
     * Sizes are in 1920-wide design units scaled by Util.convertIn. The first column sits flush at
     * the right edge and the second directly left of it.
     */
    private static final int LIST_WIDTH = 344;
    private static final int SCREEN_WIDTH = 1920;

    private PlayModuleListView mFirstList;
    private PlayModuleListView mSecondList;
    private PlayMenuAdapter mFirstAdapter;
    private PlayMenuAdapter mSecondAdapter;

    /**
     * The menu's own item list, sorted by firstMenu.gravity; the first column is rebuilt from it,
     * so row i of that column is mMenuItems.get(i).
     */
    private final ArrayList<menuDefine.INFO_MENU_ITEM> mMenuItems = new ArrayList<>();
    private ArrayList<menuDefine.MENU_ITEM> mFirstItems = new ArrayList<>();
    /**
     * A copy of the open item's secondMenuList; the copy holds the same MENU_ITEM objects, so
     * isItemSelect flags set on them change the item's own choices too.
     */
    private ArrayList<menuDefine.MENU_ITEM> mSecondItems = new ArrayList<>();

    /**
     * 0 while the first column has the focus, 1 while the choices have it.
     */
    private int mLevel = 0;
    /**
     * The item whose choices are open, or null; read by ENTER at level 1, and used to close the
     * choices when that item is replaced or removed.
     */
    private menuDefine.INFO_MENU_ITEM mOpenItem;
    private OnMenuListener mListener;

    public PlayMenuView(Context context) {
        super(context);
        init(context);
    }

    public PlayMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // In design units the first column spans 1576 to 1920 and the second 1232 to 1576.
        int width = Util.convertIn(LIST_WIDTH);
        int right = Util.convertIn(SCREEN_WIDTH);

        mFirstList = new PlayModuleListView(context);
        mFirstAdapter = new PlayMenuAdapter(context, mFirstItems, createUIInfo());
        mFirstList.setAdapter(mFirstAdapter);
        mFirstList.setFocusView(new MenuFocusView(context));
        mFirstList.setBackgroundColor(getResources().getColor(R.color.black_90));
        addView(mFirstList, new AbsoluteLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
                right - width, 0));

        mSecondList = new PlayModuleListView(context);
        mSecondAdapter = new PlayMenuAdapter(context, mSecondItems, createUIInfo());
        mSecondList.setAdapter(mSecondAdapter);
        mSecondList.setFocusView(new MenuFocusView(context));
        mSecondList.setBackgroundColor(getResources().getColor(R.color.black_90));
        addView(mSecondList, new AbsoluteLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
                right - 2 * width, 0));
        // The choices column stays hidden until openSecondLevel shows it.
        mSecondList.setVisibility(View.INVISIBLE);
    }

    private BaseListUIInfo createUIInfo() {
        BaseListUIInfo info = new BaseListUIInfo();
        info.setSafeTop(430);
        info.setSafeBottom(430);
        info.setFocusLayoutInfo(new MListView.LayoutInfo(334, 92, 0, 0, 0, 0));
        return info;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
    }

    /**
     * Adds an item, or replaces the one with the same first-level name.
     */
    public void setMenuItem(menuDefine.INFO_MENU_ITEM item) {
        // Items without a firstMenu are dropped, so every stored item has one; indexOf and the
        // gravity loop below rely on that.
        if (item == null || item.firstMenu == null) {
            return;
        }
        // Removing the old entry first keeps first-level names unique.
        int index = indexOf(item.firstMenu.itemName);
        if (index >= 0) {
            mMenuItems.remove(index);
        }
        // Insertion goes after every item of equal or lower gravity, so equal gravities keep their
        // arrival order: with gravities [1, 3, 3], a new 3 lands at pos 3 and a new 2 at pos 1.
        int pos = 0;
        while (pos < mMenuItems.size() && mMenuItems.get(pos).firstMenu.gravity <= item.firstMenu.gravity) {
            pos++;
        }
        mMenuItems.add(pos, item);
        if (mOpenItem != null && mOpenItem.firstMenu != null
                && equalsName(mOpenItem.firstMenu.itemName, item.firstMenu.itemName)) {
            // The open choices belong to the replaced item: they are closed.
            closeSecondLevel();
        }
        refreshFirstList();
    }

    /**
     * An unknown name does nothing; a null name matches an item whose itemName is null.
     */
    public void removeMenuItem(String itemName) {
        int index = indexOf(itemName);
        if (index >= 0) {
            mMenuItems.remove(index);
            if (mOpenItem != null && mOpenItem.firstMenu != null
                    && equalsName(mOpenItem.firstMenu.itemName, itemName)) {
                closeSecondLevel();
            }
            refreshFirstList();
        }
    }

    public boolean hasMenuItem() {
        return !mMenuItems.isEmpty();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        // Each showing restarts at the first column with its top row focused, dropping any choices
        // left open.
        mLevel = 0;
        mOpenItem = null;
        mSecondList.setVisibility(View.INVISIBLE);
        mSecondList.setMFocus(false);
        setVisibility(View.VISIBLE);
        refreshFirstList();
        mFirstList.setSelectedIndex(0);
        mFirstList.setMFocus(true);
    }

    public void hide() {
        // A call while the menu is not visible returns here, so onHide is not reported again.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        mFirstList.setMFocus(false);
        mSecondList.setMFocus(false);
        mSecondList.setVisibility(View.INVISIBLE);
        mOpenItem = null;
        mLevel = 0;
        setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onHide();
        }
    }

    /**
     * Drops the listener and empties the item lists; the views and adapters stay in place.
     */
    public void release() {
        mListener = null;
        mMenuItems.clear();
        mFirstItems.clear();
        mSecondItems.clear();
    }

    /**
     * Every key is taken while the menu shows; only key-downs act.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Anything other than a key-down is consumed with no action, so the matching key-up never
        // reaches other views.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        if (mLevel == 0) {
            onFirstLevelKey(event, keyCode);
        } else {
            onSecondLevelKey(event, keyCode);
        }
        return true;
    }

    private void onFirstLevelKey(KeyEvent event, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The list moves its own selection; the menu only reads it back through
                // getSelectedIndex.
                mFirstList.dispatchKeyEvent(event);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER: {
                menuDefine.INFO_MENU_ITEM item = getSelectedFirstItem();
                if (item == null) {
                    break;
                }
                // An item with choices opens them on RIGHT or ENTER; one without choices acts only
                // on ENTER, and RIGHT does nothing.
                if (item.secondMenuList != null && !item.secondMenuList.isEmpty()) {
                    openSecondLevel(item);
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    menuDefine.MENU_ITEM first = item.firstMenu;
                    // A switch item flips its direction flag before being reported, so the
                    // listener reads the new value in firstMenu.dataSwitchitem.
                    if ("switch_item".equals(first.itemType) && first.dataSwitchitem != null) {
                        first.dataSwitchitem.isForward = !first.dataSwitchitem.isForward;
                    }
                    // A secondMenuIndex of -1 reports the first-level item itself.
                    select(item, -1);
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                hide();
                break;
            default:
                break;
        }
    }

    private void onSecondLevelKey(KeyEvent event, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mSecondList.dispatchKeyEvent(event);
                break;
            case KeyEvent.KEYCODE_ENTER: {
                int index = mSecondList.getSelectedIndex();
                menuDefine.INFO_MENU_ITEM item = mOpenItem;
                // The index is checked against the copied list, so a negative or out-of-range
                // selection does nothing.
                if (item != null && index >= 0 && index < mSecondItems.size()) {
                    // Exactly one choice ends up flagged; because the elements are shared with
                    // secondMenuList, the mark remains and openSecondLevel starts on it next time.
                    for (int i = 0; i < mSecondItems.size(); i++) {
                        mSecondItems.get(i).isItemSelect = (i == index);
                    }
                    mSecondAdapter.updateAdapter(mSecondItems);
                    select(item, index);
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_BACK:
                // LEFT and BACK only return to the first column; the menu stays open.
                closeSecondLevel();
                break;
            case KeyEvent.KEYCODE_MENU:
                hide();
                break;
            default:
                break;
        }
    }

    /**
     * Reports the selection and closes the menu.
     */
    private void select(menuDefine.INFO_MENU_ITEM item, int secondIndex) {
        menuDefine.INFO_SELECT_MENU select = new menuDefine.INFO_SELECT_MENU();
        select.menuItem = item;
        select.secondMenuIndex = secondIndex;
        // mListener is read before hide runs, so a listener cleared inside onHide still receives
        // the selection.
        OnMenuListener listener = mListener;
        hide();
        if (listener != null) {
            listener.onMenuSelected(select);
        }
    }

    private void openSecondLevel(menuDefine.INFO_MENU_ITEM item) {
        mOpenItem = item;
        // The copy is a new list each time, so the item's list itself is never reordered or
        // resized here.
        mSecondItems = new ArrayList<>(item.secondMenuList);
        mSecondAdapter.updateAdapter(mSecondItems);
        // Focus starts on the first flagged choice, or on the top one when none is flagged: flags
        // [false, true, true] start at 1.
        int selected = 0;
        for (int i = 0; i < mSecondItems.size(); i++) {
            if (mSecondItems.get(i).isItemSelect) {
                selected = i;
                break;
            }
        }
        mLevel = 1;
        mSecondList.setVisibility(View.VISIBLE);
        // The first column loses focus before the second gains it, so only one column shows focus.
        mFirstList.setMFocus(false);
        mSecondList.setSelectedIndex(selected);
        mSecondList.setMFocus(true);
    }

    /**
     * Also called by setMenuItem and removeMenuItem while the menu may be hidden, which is why the
     * first column is refocused only when it shows.
     */
    private void closeSecondLevel() {
        mOpenItem = null;
        mLevel = 0;
        mSecondList.setMFocus(false);
        mSecondList.setVisibility(View.INVISIBLE);
        if (isShowing()) {
            mFirstList.setMFocus(true);
        }
    }

    private menuDefine.INFO_MENU_ITEM getSelectedFirstItem() {
        // The row index maps directly onto mMenuItems because refreshFirstList builds the column
        // in the same order; -1 or any out-of-range index gives null.
        int index = mFirstList.getSelectedIndex();
        if (index < 0 || index >= mMenuItems.size()) {
            return null;
        }
        return mMenuItems.get(index);
    }

    private void refreshFirstList() {
        // A fresh list replaces mFirstItems instead of clearing it, so the list the adapter held
        // before is left unchanged.
        ArrayList<menuDefine.MENU_ITEM> firstItems = new ArrayList<>();
        for (menuDefine.INFO_MENU_ITEM item : mMenuItems) {
            firstItems.add(item.firstMenu);
        }
        mFirstItems = firstItems;
        mFirstAdapter.updateAdapter(mFirstItems);
    }

    private int indexOf(String itemName) {
        for (int i = 0; i < mMenuItems.size(); i++) {
            if (equalsName(mMenuItems.get(i).firstMenu.itemName, itemName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Two nulls match; a null and a name do not.
     */
    private static boolean equalsName(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
