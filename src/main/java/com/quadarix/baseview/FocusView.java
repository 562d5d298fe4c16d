package com.quadarix.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.Util;

/**
 * Focus frame of the menu lists: a rounded border that the list moves onto the focused row
 * (through setMLayoutParams and translation) and shows or hides with the list's focus.
 */
public class FocusView extends MView {
    private static final int STROKE_COLOR = Color.WHITE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mStrokeWidth;
    private float mRadius;

    public FocusView(Context context) {
        super(context);
        init();
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mStrokeWidth = Util.convertIn(4f);
        mRadius = Util.convertIn(8f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(STROKE_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A background set in the layout is the frame itself; the stroke is drawn only without one.
        if (getBackground() != null) {
            return;
        }
        float half = mStrokeWidth / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
