/*
 * Builds and runs the play menu on top of the root layout. The controller fills it by sending
 * ADD_MENU_* events to setCommonEvent: each add method turns its data into one first-level entry
 * whose select_item children carry an extraInfo, and hands that entry to PlayMenuView. SHOW_MENU
 * opens the menu only if it has entries, and while it shows, interceptKeyEvent gives it every key.
 * A chosen child comes back through onMenuSelected, which finds the entry by its title and passes
 * the stored extraInfo to the select listener. RuntimeData's menu-visible flag is set to follow
 * show and hide.
 */
package com.quadarix.play.viewmanager;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.play.menuDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.viewmanager.listener.SelectMenuItemListener;
import com.quadarix.viewmodule.menu.PlayMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The play menu (MENU key): source, definition, picture scale, player and feedback entries that
 * the controller fills through the ADD_MENU_* events. A choice goes to the select listener.
 * Subclasses add their own entries and handle them in onMenuSelected.
 */
public class BaseMenuViewManager<T extends SelectMenuItemListener> extends PlayViewManager {

    /**
     * The titles act as keys as well as text: onMenuSelected picks its branch by comparing
     * firstMenu.itemName with them, and removeMenuItem takes them, so changing one changes both
     * what is shown and what is matched.
     */
    protected static final String TITLE_SOURCE = "切换视频源";
    protected static final String TITLE_DIFINITION = "清晰度";
    protected static final String TITLE_VIDEOSCALE = "画面比例";
    protected static final String TITLE_PLAYER = "播放器";
    protected static final String TITLE_FEEDBACK = "问题反馈";

    /**
     * Each add method writes one of these into its entry's firstMenu.gravity, a different value
     * for each base entry.
     */
    private static final int GRAVITY_SOURCE = 10;
    private static final int GRAVITY_DIFINITION = 30;
    private static final int GRAVITY_VIDEOSCALE = 40;
    private static final int GRAVITY_PLAYER = 50;
    private static final int GRAVITY_FEEDBACK = 60;

    protected PlayMenuView mMenuView;
    /**
     * While this is null, onMenuSelected drops every choice without acting.
     */
    protected T mSelectMenuItemListener;
    /**
     * The last scale set by ADD_MENU_VIDEOSCALE or picked in the menu;
     * getCommonInfo(GET_MENU_VIDEOSCALE) returns it.
     */
    protected int mCurVideoScale = 0;

    /**
     * The menu view starts GONE with the RuntimeData flag false, and is added full size at 0,0 so
     * it covers the whole root layout.
     */
    public BaseMenuViewManager(View view) {
        super(view);
        mMenuView = new PlayMenuView(mRootLayout.getContext());
        mMenuView.setVisibility(View.GONE);
        RuntimeData.getInstance().setMenuVisiable(false);
        mRootLayout.addView(mMenuView, new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        // Choices go through the overridable onMenuSelected so that subclass entries reach their
        // handlers; on hide the RuntimeData flag is cleared before onHide is reported.
        mMenuView.setOnMenuListener(new PlayMenuView.OnMenuListener() {
            @Override
            public void onMenuSelected(menuDefine.INFO_SELECT_MENU select) {
                BaseMenuViewManager.this.onMenuSelected(select);
            }

            @Override
            public void onHide() {
                RuntimeData.getInstance().setMenuVisiable(false);
                BaseMenuViewManager.this.onHide(mMenuView, PlayDefine.PLAYVIEWID.commonMenu);
            }
        });
    }

    public void setSelectMenuItemListener(T listener) {
        mSelectMenuItemListener = listener;
    }

    /**
     * A first- or second-level entry. itemType is one of next_item, select_item, text_item,
     * switch_item.
     */
    protected menuDefine.MENU_ITEM getCommonMenuItem(String itemType, String itemName, boolean isSelect, Object extraInfo) {
        // Every entry is made focusable; only isItemSelect and extraInfo differ between the
        // children of one entry.
        menuDefine.MENU_ITEM item = new menuDefine.MENU_ITEM();
        item.itemType = itemType;
        item.itemName = itemName;
        item.isFocusable = true;
        item.isItemSelect = isSelect;
        item.extraInfo = extraInfo;
        return item;
    }

    /**
     * An entry with choices; extras[i] is given back when choice i is selected.
     */
    protected menuDefine.INFO_MENU_ITEM getChoiceMenuItem(String title, int gravity, List<String> names,
                                                          List<Object> extras, int selectedIndex) {
        // For example, names ["A","B"], extras [0,1] and selectedIndex 1 give two select_item
        // children with B marked selected; -1 marks none. extras must have at least as many
        // elements as names.
        menuDefine.INFO_MENU_ITEM menuItem = new menuDefine.INFO_MENU_ITEM();
        menuItem.firstMenu = getCommonMenuItem("next_item", title, false, null);
        menuItem.firstMenu.gravity = gravity;
        menuItem.secondMenuList = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            menuItem.secondMenuList.add(getCommonMenuItem("select_item", names.get(i), i == selectedIndex, extras.get(i)));
        }
        return menuItem;
    }

    /**
     * The selection of an entry. The base entries are handled here.
     */
    protected void onMenuSelected(menuDefine.INFO_SELECT_MENU select) {
        if (select == null || select.menuItem == null || select.menuItem.firstMenu == null) {
            return;
        }
        menuDefine.INFO_MENU_ITEM menuItem = select.menuItem;
        String name = menuItem.firstMenu.itemName;
        // A child index outside the entry's list, or an entry with no children, is ignored.
        if (select.secondMenuIndex < 0 || menuItem.secondMenuList == null
                || select.secondMenuIndex >= menuItem.secondMenuList.size()) {
            return;
        }
        Object extra = menuItem.secondMenuList.get(select.secondMenuIndex).extraInfo;
        if (mSelectMenuItemListener == null || extra == null) {
            return;
        }
        // Each cast matches what the add method stored: source index Integer, definition code
        // String, scale index Integer, player Boolean (TRUE for the system player), feedback type
        // Integer 1 to 4.
        if (TITLE_SOURCE.equals(name)) {
            mSelectMenuItemListener.selectVideoSource((Integer) extra);
        } else if (TITLE_DIFINITION.equals(name)) {
            mSelectMenuItemListener.selectDifinition((String) extra);
        } else if (TITLE_VIDEOSCALE.equals(name)) {
            // The scale is stored before the listener is called, so a GET_MENU_VIDEOSCALE made
            // during the callback already returns the new value.
            mCurVideoScale = (Integer) extra;
            mSelectMenuItemListener.selectVideoScale(mCurVideoScale, true);
        } else if (TITLE_PLAYER.equals(name)) {
            mSelectMenuItemListener.changePlayer((Boolean) extra);
        } else if (TITLE_FEEDBACK.equals(name)) {
            mSelectMenuItemListener.selectUserFeedback((Integer) extra);
        }
    }

    private void showMenu() {
        // A second SHOW_MENU while the menu is open does not report onShow again, and an empty
        // menu never opens.
        if (mMenuView.isShowing() || !mMenuView.hasMenuItem()) {
            return;
        }
        mMenuView.show();
        RuntimeData.getInstance().setMenuVisiable(true);
        onShow(mMenuView, PlayDefine.PLAYVIEWID.commonMenu);
    }

    /**
     * sourceList (DetailDefine.INFO_PLAYURL) and curSourceIndex.
     */
    private void addSourceList(Map<String, Object> params) {
        List<DetailDefine.INFO_PLAYURL> sources = (List<DetailDefine.INFO_PLAYURL>) params.get("sourceList");
        Object cur = params.get("curSourceIndex");
        // A missing or non-Integer index counts as 0, so the first source is marked.
        int curIndex = cur instanceof Integer ? (Integer) cur : 0;
        // An empty or missing list removes the entry, so a source list from earlier play cannot
        // stay in the menu.
        if (sources == null || sources.isEmpty()) {
            mMenuView.removeMenuItem(TITLE_SOURCE);
            return;
        }
        List<String> names = new ArrayList<>();
        List<Object> extras = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            DetailDefine.INFO_PLAYURL source = sources.get(i);
            String name = source.sourceName != null && source.sourceName.length() > 0 ? source.sourceName : source.source;
            // Name fallback: sourceName, then source, then the prefix plus the 1-based position; a
            // third source with neither name gets index 3.
            names.add(name == null || name.length() == 0 ? ("源" + (i + 1)) : name);
            // The extra is the position in sourceList, which selectVideoSource receives.
            extras.add(i);
        }
        mMenuView.setMenuItem(getChoiceMenuItem(TITLE_SOURCE, GRAVITY_SOURCE, names, extras, curIndex));
    }

    /**
     * difinitionList (PlayDefine.DIFINITION_ITEM) and curDifinitionCode.
     */
    private void addDifinitionList(Map<String, Object> params) {
        List<PlayDefine.DIFINITION_ITEM> list = (List<PlayDefine.DIFINITION_ITEM>) params.get("difinitionList");
        String curCode = (String) params.get("curDifinitionCode");
        if (list == null || list.isEmpty()) {
            mMenuView.removeMenuItem(TITLE_DIFINITION);
            return;
        }
        List<String> names = new ArrayList<>();
        List<Object> extras = new ArrayList<>();
        // Stays -1 when no code equals curDifinitionCode (or that code is null), and then no child
        // is marked.
        int selected = -1;
        for (int i = 0; i < list.size(); i++) {
            PlayDefine.DIFINITION_ITEM item = list.get(i);
            names.add(item.name);
            extras.add(item.code);
            if (item.code != null && item.code.equals(curCode)) {
                selected = i;
            }
        }
        mMenuView.setMenuItem(getChoiceMenuItem(TITLE_DIFINITION, GRAVITY_DIFINITION, names, extras, selected));
    }

    /**
     * A negative scale removes the entry (channels whose picture must not be scaled).
     */
    private void addVideoScale(int curScale) {
        if (curScale < 0) {
            mMenuView.removeMenuItem(TITLE_VIDEOSCALE);
            return;
        }
        mCurVideoScale = curScale;
        List<String> names = new ArrayList<>();
        List<Object> extras = new ArrayList<>();
        // The scan stops at the first i > 0 whose name repeats index 0's. If indexes 0 to 3 have
        // distinct names and 4 repeats name 0, the entry has four choices with extras 0 to 3. The
        // loop never looks past 9.
        String firstName = PlayUtil.getVideoScaleName(0);
        for (int i = 0; i < 10; i++) {
            String name = PlayUtil.getVideoScaleName(i);
            // Past the known scales the name falls back to the first one.
            if (i > 0 && name.equals(firstName)) {
                break;
            }
            names.add(name);
            extras.add(i);
        }
        mMenuView.setMenuItem(getChoiceMenuItem(TITLE_VIDEOSCALE, GRAVITY_VIDEOSCALE, names, extras, curScale));
    }

    private void addPlayer(boolean isSystemPlayer) {
        List<String> names = new ArrayList<>();
        List<Object> extras = new ArrayList<>();
        names.add("系统播放器");
        extras.add(Boolean.TRUE);
        names.add("第三方播放器");
        extras.add(Boolean.FALSE);
        // Child 0 is the system player (extra TRUE) and child 1 the other player (FALSE);
        // isSystemPlayer picks which one is marked.
        mMenuView.setMenuItem(getChoiceMenuItem(TITLE_PLAYER, GRAVITY_PLAYER, names, extras, isSystemPlayer ? 0 : 1));
    }

    private void addLogReport() {
        List<String> names = new ArrayList<>();
        List<Object> extras = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            names.add(PlayUtil.getUserFeedBackLogName(type));
            extras.add(type);
        }
        // Feedback types 1 to 4, with none marked, since a report is an action and not a setting.
        mMenuView.setMenuItem(getChoiceMenuItem(TITLE_FEEDBACK, GRAVITY_FEEDBACK, names, extras, -1));
    }

    public void setCommonEvent(PlayDefine.COMMONEVENT event, Object data) {
        // Events whose data has the wrong type are ignored, which leaves the current entry
        // unchanged.
        switch (event) {
            case SHOW_MENU:
                showMenu();
                break;
            case HIDE_ALL_VIEW:
                mMenuView.hide();
                break;
            case ADD_MENU_SOURCELIST:
                if (data instanceof Map) {
                    addSourceList((Map<String, Object>) data);
                }
                break;
            case ADD_MENU_DIFINITIONLIST:
                if (data instanceof Map) {
                    addDifinitionList((Map<String, Object>) data);
                }
                break;
            case ADD_MENU_VIDEOSCALE:
                if (data instanceof Integer) {
                    addVideoScale((Integer) data);
                }
                break;
            case ADD_MENU_PLAYER:
                if (data instanceof Boolean) {
                    addPlayer((Boolean) data);
                }
                break;
            case ADD_MENU_LOG_EPORT:
                addLogReport();
                break;
            case RELEASE_ALL_VIEW:
                release();
                break;
            default:
                break;
        }
    }

    public Object getCommonInfo(PlayDefine.COMMONINFO info) {
        if (info == PlayDefine.COMMONINFO.GET_MENU_VIDEOSCALE) {
            return mCurVideoScale;
        }
        return null;
    }

    /**
     * While the menu shows it takes every key.
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        // Returns true even when the menu does not use the key, so nothing behind the menu sees
        // keys while it is open.
        if (mMenuView != null && mMenuView.isShowing()) {
            mMenuView.dispatchKeyEvent(event);
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return mMenuView != null && mMenuView.isShowing();
    }

    @Override
    protected void release() {
        // The view is hidden and released before it is taken out of the root layout; the base
        // class release runs last.
        if (mMenuView != null) {
            mMenuView.hide();
            mMenuView.release();
            mRootLayout.removeView(mMenuView);
        }
        super.release();
    }
}
