/*
 * Focus highlight view that switches its background drawable between a highlighted and a selected
 * image as its selected state changes.
 */
package com.quadarix.play.function.common;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MView;

public class PlayFocusView extends MView {

    /**
     * Image metrics exposed as non-final statics, so any code can change them.
     */
    public static int NINE_WIDTH = 78;//图片的属性
    public static int NINE_HEIGHT = 118;
    public static int NINE_X = 39;
    public static int NINE_Y = 59;

    public PlayFocusView(Context context) {
        super(context);
        init();
    }

    public PlayFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Starts with the highlight drawable, the same one the selected branch of setBackground uses.
     */
    private void init() {
        this.setBackgroundResource(R.drawable.menu_highlight);
    }

    /**
     * Keeps the base selection state and the background in step: selected shows menu_highlight,
     * unselected shows menu_selected.
     */
    @Override
    public void setMSelected(boolean mIsSelected) {
        super.setMSelected(mIsSelected);
        setBackground(mIsSelected);
    }

    public void setBackground(boolean mIsSelected) {
        if (mIsSelected) {
            setBackgroundResource(R.drawable.menu_highlight);
        } else {
            setBackgroundResource(R.drawable.menu_selected);
        }
    }

}
