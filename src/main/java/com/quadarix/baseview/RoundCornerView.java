/*
 * Fills its whole bounds with a rounded rectangle whose colour follows a view type. setViewType
 * stores the type and redraws only when it changes. onDraw picks the colour at draw time, and any
 * value other than 1 or 2 falls back to the translucent normal fill.
 */
package com.quadarix.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.Util;

/**
 * Colour block with rounded corners behind a dialog button. setViewType picks the fill:
 * 0 = normal (unfocused), 1 = focused cancel button, 2 = focused confirm button.
 */
public class RoundCornerView extends MView {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CANCEL_FOCUSED = 1;
    public static final int TYPE_COMMIT_FOCUSED = 2;

    /**
     * ARGB values: the normal fill is white at alpha 0x1A, about 10% opaque; both focused fills
     * are fully opaque.
     */
    private static final int COLOR_NORMAL = 0x1AFFFFFF;
    private static final int COLOR_CANCEL_FOCUSED = 0xFF5A5A5A;
    private static final int COLOR_COMMIT_FOCUSED = 0xFFE03C3C;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mViewType = TYPE_NORMAL;
    private float mRadius;

    public RoundCornerView(Context context) {
        super(context);
        init();
    }

    public RoundCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRadius = Util.convertIn(8f);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewType(int type) {
        // Skips invalidate when the type is unchanged, so repeated focus updates cause no extra
        // redraws.
        if (mViewType != type) {
            mViewType = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw runs first, so any content it draws lies under the rounded fill.
        super.onDraw(canvas);
        switch (mViewType) {
            case TYPE_COMMIT_FOCUSED:
                mPaint.setColor(COLOR_COMMIT_FOCUSED);
                break;
            case TYPE_CANCEL_FOCUSED:
                mPaint.setColor(COLOR_CANCEL_FOCUSED);
                break;
            default:
                mPaint.setColor(COLOR_NORMAL);
                break;
        }
        // No inset is needed because a fill has no stroke that could spill past the bounds.
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
