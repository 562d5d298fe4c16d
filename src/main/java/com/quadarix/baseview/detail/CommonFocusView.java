package com.quadarix.baseview.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.Util;

/**
 * The shared focus frame of a list or grid. The list moves it onto the focused item (layout
 * params and translation); its glow (the view given to setFocusBg) follows it on every frame,
 * grown around it by the shadow params, and shows and hides with it.
 */
public class CommonFocusView extends MView {
    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_FOCUS = 0xFF2FA0FF;
    /** Default glow: 78 wider and 118 higher than the frame, centred on it. */
    private static final int DEFAULT_GLOW_EXTRA_WIDTH = 78;
    private static final int DEFAULT_GLOW_EXTRA_HEIGHT = 118;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int[] mLocation = new int[2];
    private final int[] mParentLocation = new int[2];
    private float mStrokeWidth;
    private boolean mFilletMode = false;
    private View mFocusBg;
    private int mGlowExtraWidth = DEFAULT_GLOW_EXTRA_WIDTH;
    private int mGlowExtraHeight = DEFAULT_GLOW_EXTRA_HEIGHT;
    private int mGlowOffsetX = 0;
    private int mGlowOffsetY = 0;

    private final ViewTreeObserver.OnPreDrawListener mGlowFollower = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            placeFocusBg();
            return true;
        }
    };

    public CommonFocusView(Context context) {
        super(context);
        init();
    }

    public CommonFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mStrokeWidth = Util.convertIn(4f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(COLOR_NORMAL);
    }

    /**
     * true draws the frame with rounded corners, false with square ones.
     */
    public void setFilletMode(boolean fillet) {
        mFilletMode = fillet;
        invalidate();
    }

    /**
     * The glow view that follows this frame. It should sit in a layout that does not clip it.
     */
    public void setFocusBg(View focusBg) {
        mFocusBg = focusBg;
        if (mFocusBg != null) {
            mFocusBg.setVisibility(getVisibility());
        }
    }

    /**
     * Glow geometry: it is extraWidth wider and extraHeight higher than the frame, centred on it
     * and then shifted by offsetX, offsetY (design units).
     */
    public void setShadowParams(int extraWidth, int extraHeight, int offsetX, int offsetY) {
        mGlowExtraWidth = extraWidth;
        mGlowExtraHeight = extraHeight;
        mGlowOffsetX = offsetX;
        mGlowOffsetY = offsetY;
    }

    /**
     * Switches the frame to the highlight colour.
     */
    public void setFocusColor() {
        mPaint.setColor(COLOR_FOCUS);
        invalidate();
    }

    /**
     * Hides the frame and its glow.
     */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mFocusBg != null) {
            mFocusBg.setVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mGlowFollower);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mGlowFollower);
        super.onDetachedFromWindow();
    }

    /**
     * Puts the glow around the frame's place in the window, in the coordinates of the glow's
     * parent. The size is changed through the layout params only when it differs.
     */
    private void placeFocusBg() {
        if (mFocusBg == null || getVisibility() != VISIBLE || !(mFocusBg.getParent() instanceof View)) {
            return;
        }
        getLocationInWindow(mLocation);
        ((View) mFocusBg.getParent()).getLocationInWindow(mParentLocation);
        int extraWidth = (int) Util.convertIn((float) mGlowExtraWidth);
        int extraHeight = (int) Util.convertIn((float) mGlowExtraHeight);
        int width = Math.round(getWidth() * getScaleX()) + extraWidth;
        int height = Math.round(getHeight() * getScaleY()) + extraHeight;
        float x = mLocation[0] - mParentLocation[0] - extraWidth / 2f + Util.convertIn((float) mGlowOffsetX);
        float y = mLocation[1] - mParentLocation[1] - extraHeight / 2f + Util.convertIn((float) mGlowOffsetY);
        ViewGroup.LayoutParams lp = mFocusBg.getLayoutParams();
        if (lp != null && (lp.width != width || lp.height != height)) {
            lp.width = width;
            lp.height = height;
            mFocusBg.setLayoutParams(lp);
        }
        if (mFocusBg.getX() != x) {
            mFocusBg.setX(x);
        }
        if (mFocusBg.getY() != y) {
            mFocusBg.setY(y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getBackground() != null) {
            return;
        }
        float half = mStrokeWidth / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = mFilletMode ? Util.convertIn(12f) : 0f;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
