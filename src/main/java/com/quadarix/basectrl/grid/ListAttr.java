package com.quadarix.basectrl.grid;

/**
 * Gap and padding of a one-column list, in design units.
 */
public class ListAttr {
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public int gap;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public Orientation mOrientation = Orientation.VERTICAL;
}
