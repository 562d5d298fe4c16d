package com.dalrerio.live.ui.anim;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * The focus zoom of poster and list items: a focused item grows to 1.1 times its size in 200 ms
 * and shrinks back when it loses focus. The global shadow of a grid fades out while the focus
 * moves and fades in once it has arrived.
 */
public class FocusAnimHelper {
    public static final float FOCUS_SCALE = 1.1f;
    public static final long FOCUS_DURATION = 200;
    private static final long SHADOW_IN_DURATION = 200;
    private static final long SHADOW_OUT_DURATION = 100;

    /**
     * Zooms the view in; listener (may be null) hears the animation.
     */
    public static void playFocusIn(View view, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        ViewPropertyAnimator.animate(view).scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE)
                .setDuration(FOCUS_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(listener)
                .start();
    }

    public static void playFocusOut(View view) {
        if (view == null) {
            return;
        }
        ViewPropertyAnimator.animate(view).scaleX(1f).scaleY(1f)
                .setDuration(FOCUS_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .start();
    }

    /**
     * Fades the shadow in from transparent.
     */
    public static void playShadowIn(View shadow) {
        if (shadow == null) {
            return;
        }
        com.nineoldandroids.view.ViewHelper.setAlpha(shadow, 0f);
        ViewPropertyAnimator.animate(shadow).alpha(1f)
                .setDuration(SHADOW_IN_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .start();
    }

    public static void playShadowOut(View shadow) {
        if (shadow == null) {
            return;
        }
        ViewPropertyAnimator.animate(shadow).alpha(0f)
                .setDuration(SHADOW_OUT_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .start();
    }
}
