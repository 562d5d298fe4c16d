/*
 * Image view that plays an animation-list drawable as its own background. start sets the
 * background and runs its AnimationDrawable, and stop halts the animation and drops the reference.
 */
package com.quadarix.viewmodule.live;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MImageView;

public class MovableLiveImageView extends MImageView {
    private AnimationDrawable mAnimation = null;
    public MovableLiveImageView(Context context) {
        super(context);
    }

    public MovableLiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovableLiveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start(){
        // The cast below requires this resource to inflate as an AnimationDrawable.
        this.setBackgroundResource(R.drawable.eagle_live_playing);
        if(mAnimation == null){
            // Fetched only when no reference is held, so a start that follows stop picks up the
            // newly set background.
            mAnimation = (AnimationDrawable) this.getBackground();
        }

        mAnimation.start();
    }
    public void stop(){
        if (mAnimation != null) {
            mAnimation.stop();
            // Clearing the reference makes the next start fetch the animation from the background
            // again.
            mAnimation = null;
        }
    }
}
