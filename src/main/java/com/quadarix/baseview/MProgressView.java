/*
 * Draws a busy indicator that turns endlessly around its own centre. startRotateAnimation and
 * stopRotateAnimation drive a view animation on the whole view, so a background set in the layout
 * turns with it. onDraw draws a white three-quarter arc only when no background is set.
 */
package com.quadarix.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.Util;

/**
 * Rotating progress indicator. The background set in the layout (the loading ring) turns around
 * its centre while the rotation runs; without a background a white arc is drawn instead.
 */
public class MProgressView extends MView {
    /**
     * Time of one full turn in milliseconds; with the linear interpolator that is a steady 360
     * degrees per second.
     */
    private static final long ROUND_DURATION = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private RotateAnimation mRotateAnimation;

    public MProgressView(Context context) {
        super(context);
        init();
    }

    public MProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width in design units, converted to pixels by Util.convertIn; onDraw also uses it
        // as the arc's inset.
        mPaint.setStrokeWidth(Util.convertIn(6f));
        mPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Starts an endless turn; a rotation that is already running is left as it is.
     */
    public void startRotateAnimation() {
        // A second call while the stored rotation is still this view's animation returns early, so
        // the turn does not jump back to 0 degrees.
        if (mRotateAnimation != null && getAnimation() == mRotateAnimation) {
            return;
        }
        // The pivot at 0.5 of the view's own width and height is its centre.
        mRotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(ROUND_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        startAnimation(mRotateAnimation);
    }

    public void stopRotateAnimation() {
        if (mRotateAnimation != null) {
            // Clearing the field lets the next start build a fresh rotation instead of returning
            // early.
            mRotateAnimation.cancel();
            mRotateAnimation = null;
        }
        // Also removes any other animation set on the view.
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getBackground() != null) {
            return;
        }
        // The inset is the full stroke width, so half a stroke of margin stays around the ring;
        // with a 6-pixel stroke on a 100-pixel view the oval spans 6 to 94.
        float inset = mPaint.getStrokeWidth();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90 degrees (twelve o'clock) and sweeps 270 clockwise, leaving a quarter gap
        // so the turn can be seen.
        canvas.drawArc(mRect, -90f, 270f, false, mPaint);
    }
}
