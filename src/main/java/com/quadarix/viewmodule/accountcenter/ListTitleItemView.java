/*
 * A focusable menu-list row holding one centred, single-line MTextView that fills the row.
 * setTitle only changes the text, and setMFocus switches the text between full white and a dimmed
 * white.
 */
package com.quadarix.viewmodule.accountcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.Util;

/**
 * A row of a menu list that shows one title, centred; the title is full white while the row has
 * focus and dimmed otherwise.
 */
public class ListTitleItemView extends MAbsoluteLayout {
    private static final int COLOR_FOCUSED = 0xFFFFFFFF;
    /**
     * The same white at alpha 0x66 (102 of 255, about 40% opacity), used while the row has no
     * focus.
     */
    private static final int COLOR_NORMAL = 0x66FFFFFF;
    private MTextView mTitleView;

    public ListTitleItemView(Context context) {
        super(context);
        init(context);
    }

    public ListTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListTitleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTitleView = new MTextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        // The size is in raw pixels, taken from Util.convertIn(36f), so the TextView applies no
        // further density or font scaling.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertIn(36f));
        mTitleView.setTextColor(COLOR_NORMAL);
        // Placed at 0,0 and matching the parent both ways, the title covers the whole row, so
        // Gravity.CENTER centres it within the row.
        addView(mTitleView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    public void setMFocus(boolean isFocused) {
        // The base focus handling runs first, then the colour follows the same flag; repeating a
        // call with the same flag sets the same colour again.
        super.setMFocus(isFocused);
        mTitleView.setTextColor(isFocused ? COLOR_FOCUSED : COLOR_NORMAL);
    }
}
