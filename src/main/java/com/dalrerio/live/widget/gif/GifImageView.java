package com.dalrerio.live.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadarix.helper.LogHelper;

import java.nio.ByteBuffer;

/**
 * An ImageView that plays the GIF it is given as bytes (setBytes, then startAnimation). Bytes
 * that are not an animation are shown as a still picture.
 */
public class GifImageView extends ImageView {
    private static final String TAG = "GifImageView";
    private AnimatedImageDrawable mAnimation;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decodes the bytes and shows the first frame; a previous animation is stopped.
     */
    public void setBytes(byte[] bytes) {
        clear();
        if (bytes == null || bytes.length == 0) {
            return;
        }
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
            if (drawable instanceof AnimatedImageDrawable) {
                mAnimation = (AnimatedImageDrawable) drawable;
            }
            setImageDrawable(drawable);
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "decode gif failed: " + e);
            Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            setImageBitmap(frame);
        }
    }

    /**
     * Plays the animation given by setBytes, looping as the GIF says.
     */
    public void startAnimation() {
        if (mAnimation != null && !mAnimation.isRunning()) {
            mAnimation.start();
        }
    }

    /**
     * Stops the animation and lets go of it.
     */
    public void clear() {
        if (mAnimation != null) {
            mAnimation.stop();
            mAnimation = null;
        }
    }
}
