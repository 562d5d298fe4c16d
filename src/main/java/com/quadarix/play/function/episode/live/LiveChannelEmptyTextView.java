/*
 * Shows the hint for an empty channel list: each constructor inflates one fixed layout straight
 * into this view, which keeps no references, state or key handling.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;

/**
 * 频道列表为空的提示
 */
public class LiveChannelEmptyTextView extends MAbsoluteLayout {

    public LiveChannelEmptyTextView(Context context) {
        super(context);
        init(context);
    }

    public LiveChannelEmptyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveChannelEmptyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing this as parent attaches the inflated views as children at once, so no addView call
     * is needed.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.live_channel_menu_empty_text_item_view, this);
    }
}
