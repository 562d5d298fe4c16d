package com.quadarix.viewmodule.accountcenter;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all do nothing; callers override onAnimationEnd.
 */
public class AnimatorEndAdapter extends AnimatorListenerAdapter {
}
