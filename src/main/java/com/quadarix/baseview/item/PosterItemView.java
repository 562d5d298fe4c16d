package com.quadarix.baseview.item;

/**
 * A poster-wall cell. The grid adapters first hand it the extra data shared by the whole wall
 * (the site item) through unbindItemData, then the cell's own item through bindItemData; a null
 * item clears the cell.
 */
public interface PosterItemView {
    void bindItemData(Object data);

    void unbindItemData(Object extra);
}
