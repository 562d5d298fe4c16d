/*
 * Loading placeholder for the net channel list: each constructor inflates the same loading layout
 * as LiveChannelLoadingView into this view, with no state or input handling.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;

public class NetChannelLoadingView extends MAbsoluteLayout {


    public NetChannelLoadingView(Context context) {
        super(context);
        init(context);
    }

    public NetChannelLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetChannelLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing this as parent attaches the inflated children directly to this view.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.live_loading_channel_item_view, this);
    }

}
