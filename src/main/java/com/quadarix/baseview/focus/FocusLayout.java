package com.quadarix.baseview.focus;

/**
 * Place and size of a list's focus box, in the list's coordinates (design units), as the list
 * reports it through MListView.getFocusLayout().
 */
public class FocusLayout {
    private int mWidth;
    private int mHeight;
    private int mX;
    private int mY;

    /**
     * Same argument order as AbsoluteLayout.LayoutParams: width, height, x, y.
     */
    public FocusLayout(int width, int height, int x, int y) {
        mWidth = width;
        mHeight = height;
        mX = x;
        mY = y;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
