/*
 * Drives the MListView column of channel tags, one LiveMenuTextItemView per INFO_LIVECHANNEL,
 * reusing a cached item view when the panel has one. Item views report selection and focus to the
 * adapter, which forwards them to the optional LiveTagListener. A focus event also sends a
 * group-switch log through DelayBiHelper, but only when a listener is set.
 */
package com.quadarix.viewmodule.live;

import android.content.Context;
import android.view.View;

import com.dalrerio.live.bi.DelayBiHelper;
import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.episode.live.LiveMenuTextItemView;

import java.util.List;

public class LiveTagAdapter extends MListView.Adapter implements LiveMenuTextItemView.SecondLevelListener{
    Context mContext;
    List<LiveDefine.INFO_LIVECHANNEL> mList;
    /**
     * Tag column width. LiveChannelAdapter uses the same 324 as its normal focus x base.
     */
    private static final int ITEM_VIEW_WIDTH = 324;
    private static final int ITEM_VIEW_HEIGHT = 138;
    private static final int ITEM_VIEW_PADDING = 10;

    public LiveTagAdapter(Context context,List<LiveDefine.INFO_LIVECHANNEL> mList) {
        this.mContext = context;
        this.mList = mList;
    }
    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int index) {
        return new MListView.LayoutInfo(ITEM_VIEW_WIDTH,ITEM_VIEW_HEIGHT,0,0,0,0);
    }

    @Override
    public boolean getItemViewFocusable(int index) {
        if (null != mList && index >= 0 && mList.size() > index) {
            return true;
        }
        return false;
    }

    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int i) {
        // The focus frame is the 324x138 item less 10 on each side, which gives 304x118, placed at
        // x 10, y 0.
        return new MListView.LayoutInfo(304,
                118,
                ITEM_VIEW_PADDING,0,0,0);
    }

    @Override
    public int getSafeTop() {
        return 540;
    }

    @Override
    public int getSafeBottom() {
        return 402;
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo() {
        // The panel is one tag wide and 1080 tall.
        return new MListView.LayoutInfo(ITEM_VIEW_WIDTH,1080,0,0,0,0);
    }

    @Override
    public View getView(MListView panelView, int index) {
        LiveMenuTextItemView textItemView = null;
        if (null != mList && index >= 0 && index < mList.size()) {
            LiveDefine.INFO_LIVECHANNEL liveTagData = mList.get(index);
            textItemView = (LiveMenuTextItemView) panelView.getCachedItemView(LiveMenuTextItemView.class);
            if (textItemView == null) {
                textItemView = new LiveMenuTextItemView(mContext);
            }
            textItemView.setData(liveTagData);
            // Set on every bind because a cached view may be reused from another position.
            textItemView.setSecondLevelListener(this);
        }
        return textItemView;
    }

    @Override
    public void onSelectedSecondLevel(LiveDefine.INFO_LIVECHANNEL data) {
        if (mListenerTagListener != null) {
            mListenerTagListener.onTagSelect(data);
        }
    }

    @Override
    public void onFocusListener(LiveDefine.INFO_LIVECHANNEL data) {
        if (mListenerTagListener != null) {
            mListenerTagListener.onTagFocused(data);
            // The log is sent after the listener has handled the focus. The tag's type is
            // converted with PlayUtil.getChannelType, and the log is skipped entirely when no
            // listener is set.
            DelayBiHelper.getInstance().sentChannelListSwitchGroupBiLog(data.channelTagCode,data.channelTag, PlayUtil.getChannelType(data.tagType));
        }
    }

    public interface LiveTagListener {
        void onTagSelect(LiveDefine.INFO_LIVECHANNEL tagInfo);
        void onTagFocused(LiveDefine.INFO_LIVECHANNEL tagInfo);

    }


    public void setLiveTagListener(LiveTagListener l) {
        mListenerTagListener = l;
    }

    /**
     * Public, so it can be assigned directly as well as through setLiveTagListener. When null,
     * both callbacks do nothing.
     */
    public LiveTagListener mListenerTagListener;
}
