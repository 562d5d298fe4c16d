package com.quadarix.basefunction.play;

import java.util.ArrayList;

/**
 * Data holders of the play menu.
 */
public class menuDefine {

    /** One menu entry (a first-level tab or a second-level option). */
    public static class MENU_ITEM {
        public String itemName;
        public String itemType;
        public int gravity;
        public boolean isFocusable;
        public boolean isItemSelect;
        public Object extraInfo;
        public INFO_MENU_SWITCHITEM dataSwitchitem;
    }

    /** A two-state (switch) option: the text of each state and the state now. */
    public static class INFO_MENU_SWITCHITEM {
        public String forwardOperationText;
        public String reverseOperationText;
        public boolean isForward;
    }

    /** A first-level entry and its options. */
    public static class INFO_MENU_ITEM {
        public MENU_ITEM firstMenu;
        public ArrayList<MENU_ITEM> secondMenuList;
    }

    /** The option chosen in the menu. */
    public static class INFO_SELECT_MENU {
        public INFO_MENU_ITEM menuItem;
        public int secondMenuIndex;
    }
}
