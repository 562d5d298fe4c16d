/*
 * Draws a rounded, translucent band with a stroked border covering the whole view, its stroke
 * width and corner radius given in design units and converted with Util.convertIn.
 */
package com.quadarix.basectrl.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.Util;

/**
 * The focus frame of a menu list: a light band with a green border, drawn over the focused row.
 */
public class MenuFocusView extends MView {
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final RectF mRect = new RectF();

    public MenuFocusView(Context context) {
        super(context);
        init();
    }

    public MenuFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mFill.setColor(0x26FFFFFF);
        mBorder.setColor(0xFF00D15D);
        mBorder.setStyle(Paint.Style.STROKE);
        // Set once here; onDraw reads it back to inset the rectangle.
        mBorder.setStrokeWidth(Util.convertIn(4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so insetting by half its width keeps the whole border
        // inside the view.
        float inset = mBorder.getStrokeWidth() / 2;
        float radius = Util.convertIn(8f);
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The fill is drawn first so the border lies on top of it.
        canvas.drawRoundRect(mRect, radius, radius, mFill);
        canvas.drawRoundRect(mRect, radius, radius, mBorder);
    }
}
