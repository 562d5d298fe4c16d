/*
 * Builds a frame holding one centred NetImageView. On show, it resizes that view to a square and
 * fills it with a QR bitmap generated from a URL. All three constructors go through init, so the
 * image view exists before show can run. Each show call replaces the view's layout params, and
 * when generating the code throws, the image is cleared instead.
 */
package com.dalrerio.live.push.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.Util;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.UtilHelper;

/**
 * The live screen's QR cover: a QR code of a page address, centred. The code's image view has the
 * id R.id.push_live_qrcode.
 */
public class MDSPushLiveQRCode extends FrameLayout {
    private static final String TAG = "MDSPushLiveQRCode";

    private NetImageView mQrImageView;

    public MDSPushLiveQRCode(Context context) {
        super(context);
        init(context);
    }

    public MDSPushLiveQRCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MDSPushLiveQRCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mQrImageView = new NetImageView(context);
        mQrImageView.setId(R.id.push_live_qrcode);
        mQrImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mQrImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the QR code of url, size design units square (1920x1080 design).
     */
    public void show(String url, int size) {
        // Width and height both use this one converted value, so the code stays square at any
        // screen scale.
        int side = Util.convertIn(size);
        LayoutParams params = new LayoutParams(side, side, Gravity.CENTER);
        mQrImageView.setLayoutParams(params);
        try {
            Bitmap code = UtilHelper.Create2DCode(url);
            mQrImageView.setImageBitmap(code);
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "QR code of " + url + " failed: " + e);
            // Clearing the drawable keeps a code from an earlier call from staying on screen, at
            // the new size, after a failure.
            mQrImageView.setImageDrawable(null);
        }
    }
}
