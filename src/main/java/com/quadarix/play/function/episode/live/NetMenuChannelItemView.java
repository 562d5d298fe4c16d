/*
 * Row of the net channel menu: setData stores the model and its position and shows the channel
 * name. Key-down Enter, left, up and down go to the listener, which returns whether they are
 * consumed. Focus changes write two static fields of NetChannelListView2, the selected channel
 * code and the current index. When the focused row's tag code differs from the stored code, the
 * listener is told of the change.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.viewmodule.live.LiveChannelModel;

public class NetMenuChannelItemView extends MAbsoluteLayout {

    public static interface NetMenuChannelListener {
        public boolean NetMenuOperationUP();

        public boolean NetMenuOperationDOWN();

        public boolean NetMenuOperationLEFT();

        public boolean NetMenuOperationOK(LiveChannelModel itemInfo);
        public void NetChannelChange(final String oldChannel, final String newChannel,final int channelIndex);
    }


    LiveChannelModel mItemInfo;

    MScrollingTextView mChannel_Name;
    Context mContext;
    View rootView;
    NetMenuChannelListener mLiveMenuChannelListener;

    /**
     * Position from setData; passed to the listener on a channel change and copied into the shared
     * current index on every focus change.
     */
    private int index;

    private final static int MEASURE_WRAP = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

    public NetMenuChannelItemView(Context context) {
        super(context);
        init(context);
    }

    public NetMenuChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetMenuChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.net_menu_channel_item_view, this);
        mChannel_Name = (MScrollingTextView) rootView.findViewById(R.id.detail_left_channel_channel_name);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER) {
                return mLiveMenuChannelListener.NetMenuOperationOK(mItemInfo);
            } else if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                return mLiveMenuChannelListener.NetMenuOperationLEFT();
            } else if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP) {
                return mLiveMenuChannelListener.NetMenuOperationUP();
            } else if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_DOWN) {
                return mLiveMenuChannelListener.NetMenuOperationDOWN();
            }
        }
        // Reached for right and any other key, and for all key-up events.
        return super.dispatchKeyEvent(event);
    }

    public boolean hasMFocus() {
        return super.hasMFocus();
    }

    /**
     * Keeps the index for later focus handling; only the channel name is displayed.
     */
    public void setData(LiveChannelModel data, int index) {
        mItemInfo = data;
        this.index = index;
        mChannel_Name.setText(mItemInfo.levelItem.channelName);
    }


    public void setNetMenuChannelListener(NetMenuChannelListener listener) {
        this.mLiveMenuChannelListener = listener;
    }

    public void setMFocus(boolean value) {
        // A change is reported only on gaining focus with a non-null tag code that differs from
        // the stored one. The stored code is updated afterwards, so refocusing the same channel
        // reports nothing. Example: with "A" stored, a row tagged "B" gets focus, so
        // NetChannelChange("A", "B", index) is called and the stored code becomes "B".
        if (value && mItemInfo != null && mItemInfo.channelTagCode != null) {
            if(!mItemInfo.channelTagCode.equals(NetChannelListView2.mCurrentSelectedChannelCode)){
                mLiveMenuChannelListener.NetChannelChange(NetChannelListView2.mCurrentSelectedChannelCode,mItemInfo.channelTagCode,index);
                NetChannelListView2.mCurrentSelectedChannelCode  = mItemInfo.channelTagCode;
            }
        }
        // Written on both gain and loss of focus, so the last row whose focus changed sets the
        // value.
        NetChannelListView2.mCurrentChannelIndex = index;
        mChannel_Name.setFocus(value);
        // Focused text is white, unfocused text white_50.
        mChannel_Name.setTextColor(value ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.white_50));

        super.setMFocus(value);
    }
}
