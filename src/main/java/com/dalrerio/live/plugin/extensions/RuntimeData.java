/*
 * Holds shared runtime state in one lazily created instance: whether the channel list and menu are
 * visible, the play mode, and the current channel. LiveMessageTimerEx reads the visibility flags
 * to hold notifications back. NotificationManagerEx reads the play mode to choose how it jumps and
 * whether to skip the playing channel.
 */
package com.dalrerio.live.plugin.extensions;

import com.quadarix.basefunction.live.LiveDefine;

public class RuntimeData {
    public static final int MODE_DEFAULT = -1;
    public static final int MODE_STOPED = -2;
    private static RuntimeData sInstance;
    private boolean mIsChannelListVisiable;
    private boolean mIsMenuVisiable;

    /**
     * Starts at MODE_DEFAULT (-1) until setPlayMode changes it; elsewhere, mode 1 selects
     * in-player channel switching.
     */
    private int mPlayMode = MODE_DEFAULT;
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mCurrentChannel;

    private RuntimeData() {
        mIsChannelListVisiable = false;
        mIsMenuVisiable = false;
        mCurrentChannel = null;
    }

    public static RuntimeData getInstance() {
        if (sInstance == null) {
            sInstance = new RuntimeData();
        }
        return sInstance;
    }

    public LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getCurrentChannel() {
        return mCurrentChannel;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public boolean isChannelListVisiable() {
        return mIsChannelListVisiable;
    }

    public boolean isMenuVisiable() {
        return mIsMenuVisiable;
    }

    public void setChannelListVisiable(boolean channelListVisiable) {
        mIsChannelListVisiable = channelListVisiable;
    }

    public void setCurrentChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM currentChannel) {
        mCurrentChannel = currentChannel;
    }

    public void setMenuVisiable(boolean menuVisiable) {
        mIsMenuVisiable = menuVisiable;
    }

    public void setPlayMode(int playMode) {
        mPlayMode = playMode;
    }
}
