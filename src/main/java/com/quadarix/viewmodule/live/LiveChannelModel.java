/*
 * One row of the live channel list. liveType chooses the view that LiveChannelAdapter builds, and
 * channel rows carry their data in levelItem. Equality and getChannelCode are both based on
 * levelItem.channelCode.
 */
package com.quadarix.viewmodule.live;

import com.quadarix.basefunction.live.LiveDefine;

public class LiveChannelModel {
    @Override
    public boolean equals(Object o) {
        // Two models are equal only when both have a non-null levelItem and equal non-null
        // channelCode values. Rows without levelItem are never equal to anything, not even to
        // themselves.
        LiveChannelModel model = (LiveChannelModel)o;

        if (model.levelItem != null && levelItem != null &&
            levelItem.channelCode != null && model.levelItem.channelCode != null &&
            levelItem.channelCode.equals(model.levelItem.channelCode)) {
            return true;
        }
        return false;
    }

    /**
     * Rows with no levelItem fall back to their index as text, so itemIndex 3 gives "3".
     */
    public String getChannelCode() {
        if (levelItem == null) {
            return "" + itemIndex;
        } else {
            return levelItem.channelCode;
        }
    }

    @Override
    public String toString() {
        return "LiveChannelModel{" +
                "liveType=" + liveType +
                ", channelTagCode='" + channelTagCode + '\'' +
                ", isFocus=" + isFocus +
                ", levelChannelName='" + levelChannelName + '\'' +
                ", levelItem=" + levelItem +
                ", itemIndex=" + itemIndex +
                '}';
    }

    public enum LiveType {
        LIVE_NET, //网络问题的tip
        LIVE_TAG,//频道标签
        LIVE_CHANNEL,//频道
        LIVE_EDIT,//我的频道编辑入口
        LIVE_TEXT, //空页面提示语
        LIVE_LOADING//livemenu 频道列表中的loading状态
    }

    public LiveType liveType;//当前在channel中显示的item类型
    public String channelTagCode;//所属的频道标签
    public boolean isFocus;//是否可获得焦点
    public String levelChannelName;// 一级页面 要显示的频道名称
    public LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM levelItem;// 频道数据  LIVE_CHANNEL
    public int itemIndex;//频道的index位置


}
