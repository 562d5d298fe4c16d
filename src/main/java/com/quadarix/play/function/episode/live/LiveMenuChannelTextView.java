/*
 * Text row of the channel menu that shows a shortened channel group name: init finds the single
 * text view, and setData writes the cut name into it, with no key or focus handling.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.helper.UtilHelper;
import com.quadarix.viewmodule.live.LiveChannelModel;

public class LiveMenuChannelTextView extends MAbsoluteLayout {

    MTextView mTag_Name;
    View rootView;

    public LiveMenuChannelTextView(Context context) {
        super(context);
        init(context);

    }

    public LiveMenuChannelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveMenuChannelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.live_channel_menu_text_item_view, this);
        mTag_Name = (MTextView) rootView.findViewById(R.id.detail_left_channel_item_text);
    }

    public void setData(LiveChannelModel data) {
        // Reads the model's group-level name, not the channel item's name; the shared helper
        // shortens it from the given arguments, and the result is shown as is.
        mTag_Name.setText(UtilHelper.getSubString(data.levelChannelName, 36f, 200f, 1));
    }
}
