package com.quadarix.basectrl.grid;

/**
 * An item that zooms itself when focused (ItemAttr.isSelfScale) and is reset when recycled.
 */
public interface IItemAware {
    void zoomInItemView();

    void revertItemView();
}
