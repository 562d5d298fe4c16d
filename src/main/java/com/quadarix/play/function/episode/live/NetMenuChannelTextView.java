/*
 * Shows one channel entry in a live channel menu. Every constructor inflates the layout into this
 * view, and setData puts the channel's name into its text view after passing it through
 * UtilHelper.getSubString with the fixed arguments 36, 200 and 1.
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

public class NetMenuChannelTextView extends MAbsoluteLayout {
	View rootView;
	MTextView mTag_Name;
    public NetMenuChannelTextView(Context context) {
        super(context);
        init(context);
    }

    public NetMenuChannelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetMenuChannelTextView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// The layout is inflated with this view as root, so it is attached directly and the
		// returned view is this container, whose children the lookup then searches.
		rootView = mInflater.inflate(R.layout.live_channel_menu_text_item_view, this);
		mTag_Name = (MTextView) rootView.findViewById(R.id.detail_left_channel_item_text);
    }

    public void setData(LiveChannelModel info){
    	mTag_Name.setText(UtilHelper.getSubString(info.levelChannelName,
				36.0F, 200.0F,1));
    }
}
