package com.quadarix.basectrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The program's basic container: children placed by x/y in design units, focus by setMFocus.
 */
public class MAbsoluteLayout extends android.widget.AbsoluteLayout implements IView {
    private boolean mMFocus;

    public MAbsoluteLayout(Context context) {
        super(context);
    }

    public MAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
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

    /** Adds v with its own layout params (design units). */
    public void addIView(IView v) {
        ViewGroup.LayoutParams params = v.getMLayoutParams();
        if (params == null) {
            addView((View) v);
        } else {
            addIView(v, params);
        }
    }

    /** Adds v with params given in design units. */
    public void addIView(IView v, ViewGroup.LayoutParams params) {
        addView((View) v, Util.toReal(this, params));
    }

    /**
     * Background from the drawable named name in image set imageSet ("imageSet_name"), else the
     * drawable named name; with neither the background stays as it is.
     */
    public void setImagePathName(String name, String imageSet) {
        String pkg = getContext().getPackageName();
        int id = getResources().getIdentifier(imageSet + "_" + name, "drawable", pkg);
        if (id == 0) {
            id = getResources().getIdentifier(name, "drawable", pkg);
        }
        if (id != 0) {
            setBackgroundResource(id);
        }
    }
}
