package com.quadarix.basectrl;

import android.content.Context;
import android.util.AttributeSet;

import com.quadarix.basectrl.commonctrl.NetImageView;

/**
 * A network image that fills its whole area (a cover over the picture, a mark on a row).
 */
public class CoverImageView extends NetImageView {

    public CoverImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public CoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_XY);
    }
}
