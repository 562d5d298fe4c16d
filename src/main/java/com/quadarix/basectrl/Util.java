/*
 * Converts sizes and layout params between design units for a 1920-wide screen and pixels of this
 * display. scale() is read again on every call, so each conversion follows the current display
 * metrics. toReal and toDesign both go through convert, which takes width, height and a
 * left/top/right/bottom box from any params type, scales them, and rebuilds params of the type
 * that kind names.
 */
package com.quadarix.basectrl;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Design units: the program is drawn for a 1920x1080 screen. convertIn turns design units into
 * pixels of this screen (scale = screen width / 1920), convertOut turns pixels back.
 */
public class Util {
    private static final float DESIGN_WIDTH = 1920f;

    /**
     * Uses the longer side, so a portrait display scales like landscape; a 1280x720 screen gives
     * 1280/1920, about 0.667, and a zero width falls back to 1.
     */
    private static float scale() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int width = Math.max(dm.widthPixels, dm.heightPixels);
        return width > 0 ? width / DESIGN_WIDTH : 1f;
    }

    public static int convertIn(int value) {
        // Rounds to whole pixels: on the 0.667 scale, 120 design units become 80.
        return Math.round(value * scale());
    }

    public static float convertIn(float value) {
        return value * scale();
    }

    public static int convertOut(int value) {
        // Divides by the same scale, so a round trip can drift by one unit: convertIn(1) is 1 on
        // that scale, but convertOut(1) rounds 1.5 up to 2.
        return Math.round(value / scale());
    }

    private static int size(int value, boolean in) {
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are kept as they are.
        if (value < 0) {
            return value;
        }
        return in ? convertIn(value) : convertOut(value);
    }

    private static int pos(int value, boolean in) {
        // Unlike size, negative values are scaled here, as they are offsets, not MATCH_PARENT or
        // WRAP_CONTENT flags.
        return in ? convertIn(value) : convertOut(value);
    }

    /**
     * Design-unit params to pixel params for view v, of the type its parent lays out with (the
     * type of p itself while v has no known parent). A position given as AbsoluteLayout x/y and a
     * left/top margin stand for each other.
     */
    static ViewGroup.LayoutParams toReal(View v, ViewGroup.LayoutParams p) {
        ViewParent parent = v.getParent();
        // Only these four parent classes and their subclasses, such as MAbsoluteLayout, decide the
        // output type; any other parent, or none, leaves p's own type in charge.
        Object kind = parent instanceof AbsoluteLayout || parent instanceof RelativeLayout
                || parent instanceof FrameLayout || parent instanceof LinearLayout ? parent : p;
        return convert(p, kind, true);
    }

    static ViewGroup.LayoutParams toDesign(ViewGroup.LayoutParams p) {
        return p == null ? null : convert(p, p, false);
    }

    private static ViewGroup.LayoutParams convert(ViewGroup.LayoutParams p, Object kind, boolean in) {
        int w = size(p.width, in);
        int h = size(p.height, in);
        int l = 0, t = 0, r = 0, b = 0;
        // AbsoluteLayout params have no right or bottom, so r and b stay 0; params of neither kind
        // give no position.
        if (p instanceof AbsoluteLayout.LayoutParams) {
            l = ((AbsoluteLayout.LayoutParams) p).x;
            t = ((AbsoluteLayout.LayoutParams) p).y;
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            l = m.leftMargin;
            t = m.topMargin;
            r = m.rightMargin;
            b = m.bottomMargin;
        }
        l = pos(l, in);
        t = pos(t, in);
        r = pos(r, in);
        b = pos(b, in);
        // On the 0.667 scale, AbsoluteLayout params 300x200 at x 60, y 90 for a view in a
        // RelativeLayout come out as 200x133 RelativeLayout params with left margin 40 and top
        // margin 60.
        if (kind instanceof AbsoluteLayout || kind instanceof AbsoluteLayout.LayoutParams) {
            return new AbsoluteLayout.LayoutParams(w, h, l, t);
        }
        ViewGroup.MarginLayoutParams out;
        if (kind instanceof RelativeLayout || kind instanceof RelativeLayout.LayoutParams) {
            // Copying p keeps its extra fields, such as rules, gravity or weight, before size and
            // margins are overwritten below.
            out = p instanceof RelativeLayout.LayoutParams
                    ? new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) p) : new RelativeLayout.LayoutParams(w, h);
        } else if (kind instanceof FrameLayout || kind instanceof FrameLayout.LayoutParams) {
            out = p instanceof FrameLayout.LayoutParams
                    ? new FrameLayout.LayoutParams((FrameLayout.LayoutParams) p) : new FrameLayout.LayoutParams(w, h);
        } else if (kind instanceof LinearLayout || kind instanceof LinearLayout.LayoutParams) {
            out = p instanceof LinearLayout.LayoutParams
                    ? new LinearLayout.LayoutParams((LinearLayout.LayoutParams) p) : new LinearLayout.LayoutParams(w, h);
        } else if (kind instanceof ViewGroup.MarginLayoutParams) {
            out = new ViewGroup.MarginLayoutParams(w, h);
        } else {
            return new ViewGroup.LayoutParams(w, h);
        }
        out.width = w;
        out.height = h;
        out.setMargins(l, t, r, b);
        return out;
    }
}
