/*
 * Holds the geometry and selection flags a grid or list widget needs to lay out poster items,
 * built by one of two static factories. generateHorizontal fills a four-column grid setup and
 * leaves the list attributes null. getMenuInfo fills a vertical list setup and leaves the grid
 * attributes null, so a caller has to check which of the two is set. The rest of the class is
 * plain getters and setters over the fields.
 */
package com.dalrerio.live.history.view;

import com.quadarix.basectrl.grid.GridAttr;
import com.quadarix.basectrl.grid.HeadAttr;
import com.quadarix.basectrl.grid.ItemAttr;
import com.quadarix.basectrl.grid.ListAttr;

public class PosterWallLayoutInfo {
    private ItemAttr mFocusAttr;
    private ItemAttr mItemAttr;
    private ItemAttr mShadowAttr;
    private ListAttr mListAttr;
    private GridAttr mGridAttr;
    private HeadAttr mHeadAttr;

    private boolean mHasHead = false;

    /**
     * The factories set the offsets to (305, 130) for the horizontal grid and (0, 143) for the
     * menu list.
     */
    private int mOffsetX;
    private int mOffsetY;

    /**
     * Only getMenuInfo sets this flag and the next one to true; generateHorizontal leaves both
     * false.
     */
    private boolean mIsCanSelected;//是否可以选择
    private boolean mIsSelectedChangeByFocused;//是否选择随着焦点的改变而改变
    /**
     * Neither factory sets this flag, so it stays false for both layouts.
     */
    private boolean mIsCanOkSelected;//是否可以通过点击ok键选择

    //横版海报墙
    public static PosterWallLayoutInfo generateHorizontal() {
        ItemAttr focusAttr = new ItemAttr();
        // Uses the same 6 on every side, while the menu layout uses negative focus paddings
        // instead.
        focusAttr.paddingLeft = 6;
        focusAttr.paddingTop = 6;
        focusAttr.paddingRight = 6;
        focusAttr.paddingBottom = 6;

        ItemAttr shadowAttr = new ItemAttr();
        // The horizontal shadow paddings, 79 and 119, are about twice the menu's 39 and 59.
        shadowAttr.paddingLeft = 79;
        shadowAttr.paddingTop = 119;
        shadowAttr.paddingRight = 79;
        shadowAttr.paddingBottom = 119;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 109;
        gridAttr.paddingRight = 120;
        gridAttr.paddingTop = 30;
        gridAttr.paddingBottom = 63;
        // With items 324 wide and a 30 gap, four columns side by side take 4×324 + 3×30 = 1386, or
        // 1615 with the 109 and 120 side paddings.
        gridAttr.columns = 4;
        gridAttr.columnGap = 30;
        gridAttr.rowGap = 108;

        ItemAttr itemAttr = new ItemAttr();
        // Written as a base size plus extra: 308 + 16 = 324 wide and 181 + 20 = 201 high.
        itemAttr.width = 308+16;
        itemAttr.height = 181+20;
        itemAttr.paddingLeft = 16;
        itemAttr.paddingTop = 10;
        itemAttr.paddingRight = 16;
        itemAttr.paddingBottom = 10;

        PosterWallLayoutInfo info = new PosterWallLayoutInfo();
        info.setFocusAttr(focusAttr);
        info.setGridAttr(gridAttr);
        info.setItemAttr(itemAttr);
        info.setShadowAttr(shadowAttr);

        info.setOffsetX(305);
        info.setOffsetY(130);

        return info;
    }
    
    public static PosterWallLayoutInfo getMenuInfo() {
        ItemAttr focusAttr = new ItemAttr();
        // Negative on every side, unlike the positive 6 in the horizontal layout; their effect
        // depends on how the list widget applies focus padding.
        focusAttr.paddingLeft = -74;
        focusAttr.paddingTop = -16;
        focusAttr.paddingRight = -74;
        focusAttr.paddingBottom = -16;

        ListAttr listAttr = new ListAttr();
        listAttr.paddingLeft = 0;
        listAttr.paddingRight = 0;
        listAttr.paddingTop = 0;
        listAttr.paddingBottom = 0;
        listAttr.gap = 0;
        // No padding and a zero gap, so if the vertical list stacks items by height, consecutive
        // 106-high rows sit back to back.
        listAttr.mOrientation = ListAttr.Orientation.VERTICAL;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 400;
        itemAttr.height = 106;
        itemAttr.paddingLeft = 0;
        itemAttr.paddingTop = 0;
        itemAttr.paddingRight = 0;
        itemAttr.paddingBottom = 0;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = 39;
        shadowAttr.paddingTop = 59;
        shadowAttr.paddingRight = 39;
        shadowAttr.paddingBottom = 59;



        PosterWallLayoutInfo info = new PosterWallLayoutInfo();
        info.setFocusAttr(focusAttr);
        info.setListAttr(listAttr);
        info.setItemAttr(itemAttr);
        info.setShadowAttr(shadowAttr);

        info.setOffsetX(0);
        info.setOffsetY(143);
        // Selection follows focus in this menu, while the OK-key flag is left false.
        info.setIsCanSelected(true);
        info.setIsSelectedChangeByFocused(true);
        return info;
    }

    public ItemAttr getFocusAttr() {
        return mFocusAttr;
    }

    public GridAttr getGridAttr() {
        return mGridAttr;
    }

    public ItemAttr getItemAttr() {
        return mItemAttr;
    }

    public ListAttr getListAttr() {
        return mListAttr;
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public ItemAttr getShadowAttr() {
        return mShadowAttr;
    }

    public boolean isCanOkSelected() {
        return mIsCanOkSelected;
    }

    public boolean isCanSelected() {
        return mIsCanSelected;
    }

    public boolean isSelectedChangeByFocused() {
        return mIsSelectedChangeByFocused;
    }

    public void setFocusAttr(ItemAttr mFocusAttr) {
        this.mFocusAttr = mFocusAttr;
    }

    public void setGridAttr(GridAttr mGridAttr) {
        this.mGridAttr = mGridAttr;
    }

    public void setIsCanSelected(boolean isCanSelected) {
        this.mIsCanSelected = isCanSelected;
    }

    public void setIsSelectedChangeByFocused(boolean isSelectedChangeByFocused) {
        this.mIsSelectedChangeByFocused = isSelectedChangeByFocused;
    }

    public void setItemAttr(ItemAttr mItemAttr) {
        this.mItemAttr = mItemAttr;
    }

    public void setListAttr(ListAttr mListAttr) {
        this.mListAttr = mListAttr;
    }

    public void setOffsetX(int mOffsetX) {
        this.mOffsetX = mOffsetX;
    }

    public void setOffsetY(int mOffsetY) {
        this.mOffsetY = mOffsetY;
    }

    public void setShadowAttr(ItemAttr mShadowAttr) {
        this.mShadowAttr = mShadowAttr;
    }
}
