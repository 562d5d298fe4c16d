/*
 * Builds fixed layout presets for poster walls and menus. Each static factory allocates fresh
 * ItemAttr, GridAttr or ListAttr objects, fills their paddings, sizes, column counts and gaps with
 * literal values, and stores them in a new instance along with an X/Y offset and, for list
 * presets, selection flags. Grid presets set a GridAttr and leave the ListAttr null. The three
 * menu presets do the reverse, so a consumer must check which one is present. Once built, an
 * instance is a plain holder whose setters and getters write and read the fields directly, with no
 * checks and no copying.
 */
package com.quadarix.baseview.poster;

import com.quadarix.basectrl.grid.GridAttr;
import com.quadarix.basectrl.grid.ItemAttr;
import com.quadarix.basectrl.grid.ListAttr;

/**
 * Mutable holder, with a new instance for each factory call. Each factory allocates its own
 * attribute objects, so two results share an ItemAttr, GridAttr or ListAttr only if a caller
 * passes the same object to a setter.
 */
public class WebCastPosterWallLayoutInfo{
    /**
     * Set only by getMenuInfo, getFilterMenuInfo and getMusicMenuInfo, each with a vertical list;
     * null in every grid preset.
     */
    private ListAttr mListAttr;
    private ItemAttr mItemAttr;
    /**
     * Set by every grid preset and left null by the three list presets, so code reading it must
     * handle null.
     */
    private GridAttr mGridAttr;
    /**
     * Every factory sets this. Its paddings are negative in several presets (every side in
     * getMenuInfo and getFilterMenuInfo, right and bottom in generateVertical), so consumers must
     * accept values below zero.
     */
    private ItemAttr mFocusAttr;
    /**
     * Left null by generateCustomLeftView, generateAppRecommendView and generateSearchView; every
     * other factory sets it. MusicCollection's paddings are negative, unlike every other preset.
     */
    private ItemAttr mShadowAttr;
    /**
     * Both offsets start at 0, and every factory sets both explicitly, sometimes to 0.
     */
    private int mOffsetX;
    private int mOffsetY;
    /**
     * The three flags start false, and only the list presets set any of them.
     */
    private boolean mIsCanSelected;
    private boolean mIsCanOkSelected;
    private boolean mIsSelectedChangeByFocused;

    /**
     * Four-column grid of 288×288 items with 14 padding on each side. The focus padding, shadow
     * padding and 305/130 offset are the same as in generateHorizontal.
     */
    public static WebCastPosterWallLayoutInfo generateSquare() {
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
        gridAttr.paddingRight = 120;
        gridAttr.paddingBottom = 94;
        gridAttr.columns = 4;
        gridAttr.columnGap = 80;
        gridAttr.rowGap = 160;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 288;
        itemAttr.height = 288;
        itemAttr.paddingLeft = 14;
        itemAttr.paddingTop = 14;
        itemAttr.paddingRight = 14;
        itemAttr.paddingBottom = 14;

        // The instance is created only after every attribute object is filled. Fields not set
        // below keep their Java defaults: mListAttr stays null and all three flags stay false.
        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(305);
        layoutInfo.setOffsetY(130);
        return layoutInfo;
    }

    /**
     * Two-column grid of 426×90 items with no row gap and zero focus padding. The shadow attribute
     * stays null and both offsets are 0.
     */
    public static WebCastPosterWallLayoutInfo generateCustomLeftView(){
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 0;
        focusAttr.paddingTop = 0;
        focusAttr.paddingRight = 0;
        focusAttr.paddingBottom = 0;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 0;
        gridAttr.paddingTop = 104;
        gridAttr.paddingRight = 0;
        gridAttr.paddingBottom = 0;
        gridAttr.columns = 2;
        gridAttr.columnGap = 10;
        gridAttr.rowGap = 0;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 426;
        itemAttr.height = 90;
        itemAttr.paddingTop = 0;
        itemAttr.paddingRight = 0;
        itemAttr.paddingBottom = 0;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setOffsetX(0);
        layoutInfo.setOffsetY(0);
        return layoutInfo;
    }

    /**
     * Four-column grid of 359×280 items with zero item padding and no shadow attribute, so
     * getShadowAttr returns null for this preset. Focus padding is 19 horizontally against 15
     * vertically.
     */
    public static WebCastPosterWallLayoutInfo generateAppRecommendView(){
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 19;
        focusAttr.paddingTop = 15;
        focusAttr.paddingRight = 19;
        focusAttr.paddingBottom = 15;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 19;
        gridAttr.paddingTop = 35;
        gridAttr.paddingRight = 30;
        gridAttr.paddingBottom = 0;
        gridAttr.columns = 4;
        gridAttr.columnGap = 41;
        gridAttr.rowGap = 80;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 359;
        itemAttr.height = 280;
        itemAttr.paddingLeft = 0;
        itemAttr.paddingTop = 0;
        itemAttr.paddingRight = 0;
        itemAttr.paddingBottom = 0;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setOffsetX(180);
        layoutInfo.setOffsetY(225);
        return layoutInfo;
    }

    /**
     * Shares its focus, shadow and offset values with generateSquare. It differs in the grid
     * bottom padding (63 against 94), the gaps (30/108 against 80/160), and the item size and
     * padding (324×201 with 16/10 padding).
     */
    public static WebCastPosterWallLayoutInfo generateHorizontal() {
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
        gridAttr.paddingRight = 120;
        gridAttr.paddingBottom = 63;
        gridAttr.columns = 4;
        gridAttr.columnGap = 30;
        gridAttr.rowGap = 108;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 324;
        itemAttr.height = 201;
        itemAttr.paddingLeft = 16;
        itemAttr.paddingTop = 10;
        itemAttr.paddingRight = 16;
        itemAttr.paddingBottom = 10;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(305);
        layoutInfo.setOffsetY(130);
        return layoutInfo;
    }

    /**
     * Four-column grid at offset 440/61. The focus paddings are mixed in sign: 449 and 61 on the
     * left and top, -434 and -64 on the right and bottom. The shadow is slightly asymmetric, 75 on
     * the left against 73 on the right.
     */
    public static WebCastPosterWallLayoutInfo generateVertical() {
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 449;
        focusAttr.paddingTop = 61;
        focusAttr.paddingRight = -434;
        focusAttr.paddingBottom = -64;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = 75;
        shadowAttr.paddingTop = 110;
        shadowAttr.paddingRight = 73;
        shadowAttr.paddingBottom = 110;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 39;
        gridAttr.paddingTop = 60;
        gridAttr.paddingRight = 30;
        gridAttr.paddingBottom = 48;
        gridAttr.columns = 4;
        gridAttr.columnGap = 30;
        gridAttr.rowGap = 48;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 337;
        itemAttr.height = 249;
        itemAttr.paddingLeft = 12;
        itemAttr.paddingTop = 17;
        itemAttr.paddingRight = 12;
        itemAttr.paddingBottom = 17;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(440);
        layoutInfo.setOffsetY(61);
        return layoutInfo;
    }

    /**
     * Three-column grid of 232×348 items with no shadow attribute. generateKidsCommonView and
     * generateTagResPosterWallLayoutInfo reuse this item size with smaller item paddings (12/18
     * against 18/28).
     */
    public static WebCastPosterWallLayoutInfo generateSearchView(){
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 6;
        focusAttr.paddingTop = 6;
        focusAttr.paddingRight = 6;
        focusAttr.paddingBottom = 6;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 34;
        gridAttr.paddingTop = 20;
        gridAttr.paddingRight = 120;
        gridAttr.paddingBottom = 125;
        gridAttr.columns = 3;
        gridAttr.columnGap = 47;
        gridAttr.rowGap = 90;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 232;
        itemAttr.height = 348;
        itemAttr.paddingLeft = 18;
        itemAttr.paddingTop = 28;
        itemAttr.paddingRight = 18;
        itemAttr.paddingBottom = 28;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setOffsetX(326);
        layoutInfo.setOffsetY(160);
        return layoutInfo;
    }

    /**
     * Vertical list with no gaps or list padding, 400×106 items, and negative focus padding on
     * every side. The list is marked selectable and selection follows focus; OK-selection is never
     * set and so stays false.
     */
    public static WebCastPosterWallLayoutInfo getMenuInfo() {
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = -74;
        focusAttr.paddingTop = -16;
        focusAttr.paddingRight = -74;
        focusAttr.paddingBottom = -16;

        ListAttr listAttr = new ListAttr();
        listAttr.paddingLeft = 0;
        listAttr.paddingTop = 0;
        listAttr.paddingRight = 0;
        listAttr.paddingBottom = 0;
        listAttr.gap = 0;
        ListAttr.Orientation orientation = ListAttr.Orientation.VERTICAL;
        // The orientation goes straight into the public field. All three list presets choose
        // VERTICAL.
        listAttr.mOrientation = orientation;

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

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setListAttr(listAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(0);
        layoutInfo.setOffsetY(143);
        layoutInfo.setIsCanSelected(true);
        layoutInfo.setIsSelectedChangeByFocused(true);
        return layoutInfo;
    }
    /**
     * Vertical list of 178×70 items at Y offset 398. Unlike getMenuInfo, it turns on
     * isCanOkSelected and sets follow-focus to false.
     */
    public static WebCastPosterWallLayoutInfo getFilterMenuInfo(){
        ListAttr listAttr = new ListAttr();
        listAttr.paddingLeft = 0;
        listAttr.paddingTop = 0;
        listAttr.paddingRight = 0;
        listAttr.paddingBottom = 0;
        listAttr.gap = 0;
        ListAttr.Orientation orientation = ListAttr.Orientation.VERTICAL;
        listAttr.mOrientation = orientation;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 178;
        itemAttr.height = 70;
        itemAttr.paddingLeft = 0;
        itemAttr.paddingTop = 0;
        itemAttr.paddingRight = 0;
        itemAttr.paddingBottom = 0;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = 39;
        shadowAttr.paddingTop = 59;
        shadowAttr.paddingRight = 39;
        shadowAttr.paddingBottom = 59;

        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = -22;
        focusAttr.paddingTop = -6;
        focusAttr.paddingRight = -22;
        focusAttr.paddingBottom = -6;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setListAttr(listAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(0);
        layoutInfo.setOffsetY(398);
        layoutInfo.setIsCanSelected(true);
        layoutInfo.setIsCanOkSelected(true);
        // Passing false here gives the same result as leaving the call out, because the field of a
        // new instance already starts false.
        layoutInfo.setIsSelectedChangeByFocused(false);
        return layoutInfo;
    }
    /**
     * Five-column grid with generateSquare's 288×288 item size and 14 padding. The shadow padding
     * is smaller (39/69) and the offset is 0/186.
     */
    public static WebCastPosterWallLayoutInfo getMusicSqaurePosterInfo() {
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 6;
        focusAttr.paddingTop = 6;
        focusAttr.paddingRight = 6;
        focusAttr.paddingBottom = 6;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = 39;
        shadowAttr.paddingTop = 69;
        shadowAttr.paddingRight = 39;
        shadowAttr.paddingBottom = 69;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 128;
        gridAttr.paddingTop = 14;
        gridAttr.paddingRight = 128;
        gridAttr.paddingBottom = 110;
        gridAttr.columns = 5;
        gridAttr.columnGap = 56;
        gridAttr.rowGap = 160;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 288;
        itemAttr.height = 288;
        itemAttr.paddingLeft = 14;
        itemAttr.paddingTop = 14;
        itemAttr.paddingRight = 14;
        itemAttr.paddingBottom = 14;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(0);
        layoutInfo.setOffsetY(186);
        return layoutInfo;
    }

    /**
     * Three-column grid of 516×258 items. Focus and shadow padding and the 128 side grid padding
     * match getMusicSqaurePosterInfo; the top and bottom padding, gaps, item size and Y offset
     * (134) differ.
     */
    public static WebCastPosterWallLayoutInfo getMusicRactPosterInfo(){
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 6;
        focusAttr.paddingTop = 6;
        focusAttr.paddingRight = 6;
        focusAttr.paddingBottom = 6;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = 39;
        shadowAttr.paddingTop = 69;
        shadowAttr.paddingRight = 39;
        shadowAttr.paddingBottom = 69;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 128;
        gridAttr.paddingTop = 13;
        gridAttr.paddingRight = 128;
        gridAttr.paddingBottom = 48;
        gridAttr.columns = 3;
        gridAttr.columnGap = 58;
        gridAttr.rowGap = 120;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 516;
        itemAttr.height = 258;
        itemAttr.paddingLeft = 26;
        itemAttr.paddingTop = 13;
        itemAttr.paddingRight = 26;
        itemAttr.paddingBottom = 13;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(0);
        layoutInfo.setOffsetY(134);
        return layoutInfo;
    }

    /**
     * Vertical list of 380×100 items with a gap of 2 and a top list padding of -2. Focus padding
     * is vertical only, 9 at the top and 49 at the bottom. Only isCanSelected is set, so
     * follow-focus and OK-selection stay false.
     */
    public static WebCastPosterWallLayoutInfo getMusicMenuInfo() {
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 0;
        focusAttr.paddingTop = 9;
        focusAttr.paddingRight = 0;
        focusAttr.paddingBottom = 49;

        ListAttr listAttr = new ListAttr();
        listAttr.paddingLeft = 0;
        listAttr.paddingTop = -2;
        listAttr.paddingRight = 0;
        listAttr.paddingBottom = 0;
        listAttr.gap = 2;
        ListAttr.Orientation orientation = ListAttr.Orientation.VERTICAL;
        listAttr.mOrientation = orientation;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 380;
        itemAttr.height = 100;
        itemAttr.paddingLeft = 0;
        itemAttr.paddingTop = 0;
        itemAttr.paddingRight = 0;
        itemAttr.paddingBottom = 0;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = 39;
        shadowAttr.paddingTop = 59;
        shadowAttr.paddingRight = 39;
        shadowAttr.paddingBottom = 59;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setListAttr(listAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(0);
        layoutInfo.setOffsetY(160);
        layoutInfo.setIsCanSelected(true);
        return layoutInfo;
    }

    /**
     * Five-column grid with generateHorizontal's 324×201 item size and 16/10 padding. The focus
     * paddings are large (75/120) and the shadow paddings are negative (-34/-48), the opposite of
     * every other shadow preset.
     */
    public static WebCastPosterWallLayoutInfo getMusicCollectionInfo(){
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 75;
        focusAttr.paddingTop = 120;
        focusAttr.paddingRight = 75;
        focusAttr.paddingBottom = 120;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = -34;
        shadowAttr.paddingTop = -48;
        shadowAttr.paddingRight = -34;
        shadowAttr.paddingBottom = -48;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 90;
        gridAttr.paddingTop = 10;
        gridAttr.paddingRight = 90;
        gridAttr.paddingBottom = 82;
        gridAttr.columns = 5;
        gridAttr.columnGap = 30;
        gridAttr.rowGap = 108;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 324;
        itemAttr.height = 201;
        itemAttr.paddingLeft = 16;
        itemAttr.paddingTop = 10;
        itemAttr.paddingRight = 16;
        itemAttr.paddingBottom = 10;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(0);
        layoutInfo.setOffsetY(150);
        return layoutInfo;
    }

    //kids
    public static WebCastPosterWallLayoutInfo generateKidsCommonView(){
        // Five-column grid of 232×348 items at offset 304/130. The focus padding is 8 on the right
        // against 6 on the other sides.
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 6;
        focusAttr.paddingTop = 6;
        focusAttr.paddingRight = 8;
        focusAttr.paddingBottom = 6;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 100;
        gridAttr.paddingTop = 30;
        gridAttr.paddingRight = 120;
        gridAttr.paddingBottom = 106;
        gridAttr.columns = 5;
        gridAttr.columnGap = 50;
        gridAttr.rowGap = 94;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 232;
        itemAttr.height = 348;
        itemAttr.paddingLeft = 12;
        itemAttr.paddingTop = 18;
        itemAttr.paddingRight = 12;
        itemAttr.paddingBottom = 18;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = 79;
        shadowAttr.paddingTop = 119;
        shadowAttr.paddingRight = 79;
        shadowAttr.paddingBottom = 119;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(304);
        layoutInfo.setOffsetY(130);
        return layoutInfo;
    }

    /**
     * Same column count, item size and item padding as generateKidsCommonView. Its shadow is one
     * pixel smaller (78/118), its focus padding is an even 6, its offset is 305/130, and its grid
     * padding and gaps differ.
     */
    public static WebCastPosterWallLayoutInfo generateTagResPosterWallLayoutInfo(){
        ItemAttr focusAttr = new ItemAttr();
        focusAttr.paddingLeft = 6;
        focusAttr.paddingTop = 6;
        focusAttr.paddingRight = 6;
        focusAttr.paddingBottom = 6;

        ItemAttr shadowAttr = new ItemAttr();
        shadowAttr.paddingLeft = 78;
        shadowAttr.paddingTop = 118;
        shadowAttr.paddingRight = 78;
        shadowAttr.paddingBottom = 118;

        GridAttr gridAttr = new GridAttr();
        gridAttr.paddingLeft = 97;
        gridAttr.paddingTop = 30;
        gridAttr.paddingRight = 120;
        gridAttr.paddingBottom = 40;
        gridAttr.columns = 5;
        gridAttr.columnGap = 46;
        gridAttr.rowGap = 122;

        ItemAttr itemAttr = new ItemAttr();
        itemAttr.width = 232;
        itemAttr.height = 348;
        itemAttr.paddingLeft = 12;
        itemAttr.paddingTop = 18;
        itemAttr.paddingRight = 12;
        itemAttr.paddingBottom = 18;

        WebCastPosterWallLayoutInfo layoutInfo = new WebCastPosterWallLayoutInfo();
        layoutInfo.setFocusAttr(focusAttr);
        layoutInfo.setGridAttr(gridAttr);
        layoutInfo.setItemAttr(itemAttr);
        layoutInfo.setShadowAttr(shadowAttr);
        layoutInfo.setOffsetX(305);
        layoutInfo.setOffsetY(130);
        return layoutInfo;
    }

    public ItemAttr getFocusAttr() {
        return mFocusAttr;
    }

    /**
     * Stores the reference as given, without copying it. Later changes to the passed ItemAttr, or
     * to the one getFocusAttr returns, change this layout too.
     */
    public void setFocusAttr(final ItemAttr focusAttr) {
        mFocusAttr = focusAttr;
    }

    public ListAttr getListAttr() {
        return mListAttr;
    }

    /**
     * Accepts null. Grid presets never call this, which is why mListAttr stays null for them.
     */
    public void setListAttr(final ListAttr listAttr) {
        mListAttr = listAttr;
    }

    public ItemAttr getItemAttr() {
        return mItemAttr;
    }

    public void setItemAttr(final ItemAttr itemAttr) {
        mItemAttr = itemAttr;
    }

    public GridAttr getGridAttr() {
        return mGridAttr;
    }

    /**
     * Accepts null. The list presets never call this, so their mGridAttr stays null.
     */
    public void setGridAttr(final GridAttr gridAttr) {
        mGridAttr = gridAttr;
    }

    public ItemAttr getShadowAttr() {
        return mShadowAttr;
    }

    /**
     * Accepts null. Three grid presets skip this call, leaving the shadow unset.
     */
    public void setShadowAttr(final ItemAttr shadowAttr) {
        mShadowAttr = shadowAttr;
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    /**
     * No range check. The presets pass X offsets from 0 to 440.
     */
    public void setOffsetX(final int offsetX) {
        mOffsetX = offsetX;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    /**
     * No range check. The presets pass Y offsets from 0 to 398.
     */
    public void setOffsetY(final int offsetY) {
        mOffsetY = offsetY;
    }

    /**
     * True only for getMenuInfo, getFilterMenuInfo and getMusicMenuInfo; false for every grid
     * preset.
     */
    public boolean isCanSelected() {
        return mIsCanSelected;
    }

    public void setIsCanSelected(final boolean isCanSelected) {
        mIsCanSelected = isCanSelected;
    }

    /**
     * True only for getFilterMenuInfo; every other preset leaves it at its false default.
     */
    public boolean isCanOkSelected() {
        return mIsCanOkSelected;
    }

    public void setIsCanOkSelected(final boolean isCanOkSelected) {
        this.mIsCanOkSelected = isCanOkSelected;
    }

    /**
     * True only for getMenuInfo. getFilterMenuInfo sets it to false explicitly, and all other
     * presets leave the default false.
     */
    public boolean isSelectedChangeByFocused() {
        return mIsSelectedChangeByFocused;
    }

    public void setIsSelectedChangeByFocused(final boolean isSelectedChangeByFocused) {
        mIsSelectedChangeByFocused = isSelectedChangeByFocused;
    }
}
