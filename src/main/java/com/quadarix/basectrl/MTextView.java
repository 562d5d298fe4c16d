package com.quadarix.basectrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.util.TypedValue;

/**
 * A text view with the program's focus flag, design-unit layout params and text size.
 */
public class MTextView extends android.widget.TextView implements IView {
    private boolean mMFocus;

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMFocus(boolean focused) {
        mMFocus = focused;
    }

    public boolean hasMFocus() {
        return mMFocus;
    }

    /** The selected look is Android's selected state, so state_selected drawables show it. */
    public void setMSelected(boolean selected) {
        setSelected(selected);
    }

    /** params in design units, of any type: converted to the type the parent lays out with. */
    public void setMLayoutParams(ViewGroup.LayoutParams params) {
        setLayoutParams(Util.toReal(this, params));
    }

    /** A copy of the current params in design units, or null before any are set. */
    public ViewGroup.LayoutParams getMLayoutParams() {
        return Util.toDesign(getLayoutParams());
    }

    public void setMAlpha(float alpha) {
        setAlpha(alpha);
    }

    /** Text size in design units. */
    public void setMTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertIn(size));
    }
}
