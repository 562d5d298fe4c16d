package com.quadarix.play.viewmanager;

import android.view.View;

import com.dalrerio.live.event.ControlConstants;
import com.dalrerio.live.event.Event;
import com.dalrerio.live.event.EventListener;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.event.VoiceActionTask;
import com.quadarix.basefunction.play.menuDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.viewmanager.listener.LiveSelectMenuItemListener;

/**
 * The live play menu: the base entries plus "my channels" (add or remove the channel) and the
 * guide.
 */
public class LiveMenuViewManager extends BaseMenuViewManager<LiveSelectMenuItemListener> {
    /**
     * onMenuSelected matches the entries by these names.
     */
    private static final String TITLE_MY_CHANNEL = "我的频道";
    private static final String TITLE_GUIDE = "使用引导";

    public LiveMenuViewManager(View view) {
        super(view);
        TaskDispatcher.register(ControlConstants.VOICE_EVENT, mVoiceListener);
    }

    /**
     * The voice's menu words (预约, 回看) open the menu as the MENU key does.
     */
    private final EventListener mVoiceListener = new EventListener() {
        @Override
        public boolean onEvent(Event task) {
            if (((VoiceActionTask) task).type == VoiceActionTask.Type.SHOW_MENU) {
                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MENU, null);
            }
            return false;
        }
    };

    @Override
    protected void release() {
        TaskDispatcher.unregister(ControlConstants.VOICE_EVENT, mVoiceListener);
        super.release();
    }

    /**
     * PARAM_TO_ADD offers to add the channel, PARAM_TO_DELETE to remove it, PARAM_TO_HIDE drops
     * the entry.
     */
    private void addMyChannelItem(PlayDefine.ADD_MY_CHANNEL_PARAM param) {
        if (param == null || param == PlayDefine.ADD_MY_CHANNEL_PARAM.PARAM_TO_HIDE) {
            mMenuView.removeMenuItem(TITLE_MY_CHANNEL);
            return;
        }
        menuDefine.MENU_ITEM firstMenu = getCommonMenuItem("switch_item", TITLE_MY_CHANNEL, false, null);
        firstMenu.gravity = 5;
        menuDefine.INFO_MENU_SWITCHITEM dataSwitchitem = new menuDefine.INFO_MENU_SWITCHITEM();
        dataSwitchitem.forwardOperationText = "添加到我的频道";
        dataSwitchitem.reverseOperationText = "从我的频道删除";
        dataSwitchitem.isForward = param == PlayDefine.ADD_MY_CHANNEL_PARAM.PARAM_TO_ADD;
        firstMenu.dataSwitchitem = dataSwitchitem;

        menuDefine.INFO_MENU_ITEM item = new menuDefine.INFO_MENU_ITEM();
        item.firstMenu = firstMenu;
        mMenuView.setMenuItem(item);
    }

    private void addGuideItem() {
        menuDefine.MENU_ITEM firstMenu = getCommonMenuItem("text_item", TITLE_GUIDE, false, null);
        firstMenu.gravity = 70;
        menuDefine.INFO_MENU_ITEM item = new menuDefine.INFO_MENU_ITEM();
        item.firstMenu = firstMenu;
        mMenuView.setMenuItem(item);
    }

    @Override
    protected void onMenuSelected(menuDefine.INFO_SELECT_MENU select) {
        super.onMenuSelected(select);
        if (select == null || select.menuItem == null || select.menuItem.firstMenu == null
                || mSelectMenuItemListener == null) {
            return;
        }
        menuDefine.MENU_ITEM firstMenu = select.menuItem.firstMenu;
        if (TITLE_MY_CHANNEL.equals(firstMenu.itemName) && firstMenu.dataSwitchitem != null) {
            // The menu has already flipped the switch: an entry that offered "add" now offers
            // "remove", so !isForward is the action the user chose.
            mSelectMenuItemListener.onAddToChannel(!firstMenu.dataSwitchitem.isForward);
        } else if (TITLE_GUIDE.equals(firstMenu.itemName)) {
            mSelectMenuItemListener.onGuideClick();
        }
    }

    @Override
    public void setCommonEvent(PlayDefine.COMMONEVENT event, Object data) {
        super.setCommonEvent(event, data);
        switch (event) {
            case ADD_MENU_CHANNEL:
                addMyChannelItem((PlayDefine.ADD_MY_CHANNEL_PARAM) data);
                break;
            case ADD_MENU_GUIDE:
                addGuideItem();
                break;
            default:
                break;
        }
    }
}
