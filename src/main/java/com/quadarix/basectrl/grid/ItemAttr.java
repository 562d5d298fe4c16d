package com.quadarix.basectrl.grid;

/**
 * Size of an item (or the growth of a focus/shadow frame around it) in design units.
 */
public class ItemAttr {
    public int width;
    public int height;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /** Zoom of the focused item; 0 or 1 for none. */
    public float scale;
    /** The item zooms itself (IItemAware) instead of being zoomed by the list. */
    public boolean isSelfScale;
}
