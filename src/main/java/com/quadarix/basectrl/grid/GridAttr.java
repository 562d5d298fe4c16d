package com.quadarix.basectrl.grid;

/**
 * Columns, gaps and padding of a grid, in design units.
 */
public class GridAttr {
    public int columns;
    public int columnGap;
    public int rowGap;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
}
