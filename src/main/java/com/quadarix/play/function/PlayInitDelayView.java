package com.quadarix.play.function;

import android.content.Context;
import android.util.AttributeSet;

import com.quadarix.basectrl.MAbsoluteLayout;

/**
 * A play view that builds its content only when it is first needed: the constructors build
 * nothing, and the first init() call runs initView. Later init() calls do nothing.
 */
public abstract class PlayInitDelayView extends MAbsoluteLayout {
    /** True once initView has run. */
    protected boolean mHasInit = false;

    public PlayInitDelayView(Context context) {
        super(context);
    }

    public PlayInitDelayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayInitDelayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        if (!mHasInit) {
            mHasInit = true;
            initView(getContext());
        }
    }

    /**
     * Builds the view's content; called once, from the first init().
     */
    protected abstract void initView(Context context);
}
