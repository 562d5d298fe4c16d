/*
 * Holds the position and size of a shadow as four ints, each with a plain getter and setter. The
 * public static mCustomShadowModel is never assigned inside this class, so callers must store an
 * instance there themselves before reading it.
 */
package com.quadarix.viewmodule.live.horizontal;

public class CustomShadowModel {
    public static CustomShadowModel mCustomShadowModel;
    private int shadowWidth;
    private int shadowHeight;

    public int getShadowX() {
        return shadowX;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
    }

    public int getShadowY() {
        return shadowY;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
    }

    /**
     * These position fields sit below their accessors but behave the same as the size fields.
     */
    private int shadowX;
    private int shadowY;
    public int getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public int getShadowHeight() {
        return shadowHeight;
    }

    public void setShadowHeight(int shadowHeight) {
        this.shadowHeight = shadowHeight;
    }



}
