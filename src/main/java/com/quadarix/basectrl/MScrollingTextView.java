package com.quadarix.basectrl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line text that ends with an ellipsis and scrolls as a marquee while focused.
 */
public class MScrollingTextView extends MTextView {

    public MScrollingTextView(Context context) {
        super(context);
        init();
    }

    public MScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Starts the marquee (focused) or stops it and shows the ellipsis again. */
    public void setFocus(boolean focused) {
        setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setSelected(focused);
    }

    /** Padding in design units. */
    public void setMPadding(int left, int top, int right, int bottom) {
        setPadding(Util.convertIn(left), Util.convertIn(top), Util.convertIn(right), Util.convertIn(bottom));
    }
}
