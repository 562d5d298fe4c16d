/*
 * Extends the base playback menu with two VOD entries, a favourite switch and a single-loop on/off
 * submenu, and turns picks of them into VodSelectMenuItemListener calls. setCommonEvent lets the
 * base class handle the event first, then builds whichever entry was requested. onMenuSelected
 * recognises the entries by item name, so those names must stay equal to the title constants.
 */
package com.quadarix.play.viewmanager;

import android.view.View;

import com.quadarix.basefunction.play.menuDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.viewmanager.listener.VodSelectMenuItemListener;

import java.util.ArrayList;

public class VodMenuViewManager extends BaseMenuViewManager<VodSelectMenuItemListener> {
    private static final String TITLE_SINGLECYCLE = "单曲循环";
    private static final String TITLE_COLLECT = "收藏";

    private menuDefine.INFO_MENU_ITEM mSingleCycleItem;
    private menuDefine.INFO_MENU_ITEM mCollectItem;

    public VodMenuViewManager(View view) {
        super(view);
    }

    /**
     * Builds a switch item whose isForward is the inverse of isCollect, pairing the forward
     * (collect) text with the not-yet-collected state.
     */
    private menuDefine.MENU_ITEM getCollectMenuItem(boolean isCollect) {
        menuDefine.MENU_ITEM firstMenu = new menuDefine.MENU_ITEM();
        firstMenu.itemType = "switch_item";
        // Must equal TITLE_COLLECT, because onMenuSelected matches on this name.
        firstMenu.itemName = "收藏";
        firstMenu.isFocusable = true;
        firstMenu.isItemSelect = false;

        menuDefine.INFO_MENU_SWITCHITEM dataSwitchitem = new menuDefine.INFO_MENU_SWITCHITEM();
        dataSwitchitem.forwardOperationText = "收藏节目";
        dataSwitchitem.reverseOperationText = "取消收藏";
        dataSwitchitem.isForward =  !isCollect;

        firstMenu.dataSwitchitem = dataSwitchitem;

        return firstMenu;
    }

    public void addCollectItem(boolean isCollect){
        menuDefine.INFO_MENU_ITEM collectItem = new menuDefine.INFO_MENU_ITEM();
        menuDefine.MENU_ITEM item = getCollectMenuItem(isCollect);
        collectItem.firstMenu = item;
        collectItem.firstMenu.gravity = 1000;
        mCollectItem = collectItem;

        // Each call replaces the stored item and passes the new one to the menu view.
        mMenuView.setMenuItem(mCollectItem);
    }

    public void addSingleCycleItem(boolean isOpen){
        mSingleCycleItem = new menuDefine.INFO_MENU_ITEM();
        menuDefine.MENU_ITEM firstMenu = getCommonMenuItem("next_item",TITLE_SINGLECYCLE,false,null);
        firstMenu.gravity = 20;
        mSingleCycleItem.firstMenu = firstMenu;

        mSingleCycleItem.secondMenuList = new ArrayList<>();
        // The two children carry true and false as extraInfo, and exactly one is preselected from
        // isOpen.
        mSingleCycleItem.secondMenuList.add(getCommonMenuItem("select_item","开",isOpen,Boolean.valueOf(true)));
        mSingleCycleItem.secondMenuList.add(getCommonMenuItem("select_item","关",!isOpen,Boolean.valueOf(false)));

        mMenuView.setMenuItem(mSingleCycleItem);
    }

    @Override
    protected void onMenuSelected(menuDefine.INFO_SELECT_MENU select) {
        super.onMenuSelected(select);

        menuDefine.INFO_MENU_ITEM menuItem = select.menuItem;
        menuDefine.MENU_ITEM firstMenu = menuItem.firstMenu;

        // Favourite: passes the negation of the switch's isForward, so a switch unchanged since it
        // was built sends the original isCollect. For example, built with true it has isForward
        // false and calls collect(true). The item is then deselected.
        if(firstMenu.itemName.equals(TITLE_COLLECT)){
            menuDefine.INFO_MENU_SWITCHITEM dataSwitchitem = firstMenu.dataSwitchitem;
            mSelectMenuItemListener.collect(!dataSwitchitem.isForward);
            firstMenu.isItemSelect = false;
        }

        // The index is bounds-checked, so picks without a submenu or with a negative index are
        // ignored here.
        if (select.secondMenuIndex >= 0 && menuItem.secondMenuList != null && menuItem.secondMenuList.size() > select.secondMenuIndex) {
            menuDefine.MENU_ITEM secondItem = menuItem.secondMenuList.get(select.secondMenuIndex);
            if (firstMenu.itemName.equals(TITLE_SINGLECYCLE)) {
                // extraInfo is the Boolean set in addSingleCycleItem.
                mSelectMenuItemListener.switchSingleCyle((Boolean)secondItem.extraInfo);
            }
        }
    }

    @Override
    public void setCommonEvent(PlayDefine.COMMONEVENT commonEvent, Object extra) {
        super.setCommonEvent(commonEvent, extra);
        switch (commonEvent) {
            case ADD_MENU_SINGLECYCLE:
                // extra must be a non-null Boolean for both entries, or unboxing throws.
                addSingleCycleItem((Boolean) extra);
                break;
            case ADD_MENU_COLLECT:
                addCollectItem((Boolean) extra);
                break;
        }
    }
}
