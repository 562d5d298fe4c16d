/*
 * Manages the channel list overlay of a network live player and reports list actions to a host
 * through PlayListEventListener. The constructor finds the list view and attaches a listener that
 * forwards channel picks and hides. Callers drive it through setCommonEvent and query it through
 * getCommonInfo. A visible list hides itself after 10 s without keys via the ATUOHIDE message,
 * which restarts on each show and each intercepted key. It also reads and clears the static
 * LivePlayListManager.sShouldShowOkTips flag, which decides whether the auto-hide shows a one-time
 * tip.
 */
package com.quadarix.play.viewmanager;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.dalrerio.live.play.R;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.function.episode.live.NetChannelListView2;
import com.quadarix.viewmodule.live.LiveChannelModel;

import java.util.HashMap;

public class NetPlayListManager extends PlayViewManager {
    
    private NetChannelListView2 mLVPlayListView;
    private PlayListEventListener mPlayListEventListener;
    /**
     * Counts show requests, including those the full-screen check then ignores; once the count
     * passes 1, the tip flag is cleared.
     */
    public int mPlayListShownCount = 0;
    private String mCurrentChannelCode;
    
    /**
     * Message code for the 10 s auto-hide of the list.
     */
    private static final int ATUOHIDE = 12;
    
    public NetPlayListManager(View view) {
        super(view);
        mLVPlayListView = (NetChannelListView2) view.findViewById(R.id.playlist);
        setListener();
    }
    
    private String getRefreshTag(){
        if(mLVPlayListView != null){
         return   mLVPlayListView.getRefreshTag();
        }else{
            return null;
        }
    }
    
    /**
     * HAS_NEXT is false when there is no list view; any query other than the two listed yields
     * null.
     */
    public Object getCommonInfo(PlayDefine.COMMONINFO commoninfo) {
        Object result = null;
        switch (commoninfo) {
            case HAS_NEXT:
                result = mLVPlayListView != null ? mLVPlayListView.hasNext() : false;
                break;
            case GET_LIVE_PLAY_TAGCODE:
                result = getRefreshTag();
        }
        return result;
    }
    
    /**
     * The host is told playback ended when there is no list, or when the list reports no previous
     * channel, for example at the first channel; the next-channel path below mirrors this.
     */
    private void playPreChannel() {
        if (mLVPlayListView == null) {
            if (mPlayListEventListener != null) {
                mPlayListEventListener.playEnd();
            }
        } else {
            if(!mLVPlayListView.playPreEpisode() ){
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.playEnd();
                }
            }
            
        }
    }
    
    private void playNextChannel() {
        if (mLVPlayListView == null) {
            if (mPlayListEventListener != null) {
                mPlayListEventListener.playEnd();
            }
        } else {
            if( !mLVPlayListView.playNextEpisode() ){
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.playEnd();
                }
            }
        }
    }
    
    private void initPlayList(String group, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM data,
            NetChannelDataMoretv.NetChannelSubTagMoretv playInfo) {
        mLVPlayListView.setData(group,data, playInfo);
    }

    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The tip shows at most once per setting of the flag: it needs the flag and a
            // still-visible list, and clearing the flag at once keeps later hides silent. The hide
            // then goes through showPlayList(false), so the host also gets onHide.
            case ATUOHIDE:
                if (LivePlayListManager.sShouldShowOkTips && mLVPlayListView.isShowing()) {
                    StaticFunction.showToast(com.dalrerio.live.base.R.string.tip_show_live_list);
                    LivePlayListManager.sShouldShowOkTips = false;
                }
                showPlayList(false);
                return true;
            default:
                return super.handleMessage(msg);
        }
        
    }
    
    private void refreshPlayInfo(String pagecode) {
    }
    
    /**
     * A visible list consumes every key, whatever its own dispatch returns, and each key pushes
     * the auto-hide back; a key at 8 s moves the hide from 10 s to 18 s.
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        if (mLVPlayListView.isShowing()) {
            mLVPlayListView.dispatchKeyEvent(event);
            removeMessages(ATUOHIDE);
            sendEmptyMessageDelayed(ATUOHIDE, 10 * 1000);
            return true;
        }
        return false;
    }
    
    private void setListener() {
        mLVPlayListView.setPlayListener(new NetChannelListView2.PlayListListener(){
            public void onItemClick(LiveChannelModel liveChannelModel, boolean isChangeGroup) {
                // A null model from the list is dropped rather than forwarded.
                if (mPlayListEventListener != null && null != liveChannelModel) {
                    mPlayListEventListener.playChannel(liveChannelModel,isChangeGroup);
                }
            }

            public void onHide() {
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.onHide();
                }
            }
            
            
        });
    }
    
    private void showPlayList(boolean isShow) {
        if (isShow) {
            // The first show leaves the count at 1 and the flag unchanged, so the first auto-hide
            // may show the toast; the second show makes the count 2 and clears the flag.
            mPlayListShownCount++;

            if (mPlayListShownCount > 1) {
                if (LivePlayListManager.sShouldShowOkTips) {
                    LivePlayListManager.sShouldShowOkTips = false;
                }
            }
        }
        
        if (mLVPlayListView != null) {
            // Both show and hide are skipped when a host exists and reports it is not full screen,
            // so no timer is set in that case.
            if (mPlayListEventListener == null || mPlayListEventListener.isFullScreen()) {
                if (isShow) {
                    mLVPlayListView.show();
                    removeMessages(ATUOHIDE);
                    sendEmptyMessageDelayed(ATUOHIDE, 10 * 1000);
                } else {
                    mLVPlayListView.hide();
                    if (mPlayListEventListener != null) {
                        mPlayListEventListener.onHide();
                    }
                    // Removing the pending message stops a manual hide from being followed later
                    // by a second hide and onHide.
                    removeMessages(ATUOHIDE);
                }
            }
        }
    }
    
    /**
     * Hides the list directly, without calling the host's onHide or removing a pending auto-hide.
     */
    private void hideAllView() {
        if (mLVPlayListView != null) {
            mLVPlayListView.hide();
        }
    }
    
    public boolean isShowing() {
        if (mLVPlayListView != null) {
            return mLVPlayListView.isShowing();
        }
        return false;
    }
    
    @Override
    protected void release() {
        if (mLVPlayListView != null) {
            mLVPlayListView.realse();
        }
        super.release();
        
    }
    
    public void setCommonEvent(PlayDefine.COMMONEVENT commonevent, Object data) {
        
        HashMap<String, Object> map = null;
        switch (commonevent) {
            case SET_PLAYLIST_DATA:
                // The payload map must carry "playData", "playGroup" and "playInfo" entries.
                map = (HashMap<String, Object>) data;
                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mLiveData = (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM)map.get("playData");
                String group = (String)map.get("playGroup");
                NetChannelDataMoretv.NetChannelSubTagMoretv netChannelSubTag = (NetChannelDataMoretv.NetChannelSubTagMoretv)map.get("playInfo");
                initPlayList(group, mLiveData,netChannelSubTag);
                break;
            case SET_PLAYLIST_INDEX:
                setCurPlayIndex((LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) data);
                break;
            case SHOW_PLAYLIST:
                showPlayList(true);
                break;
            case HIDE_PLAYLIST:
                showPlayList(false);
                break;
            case PLAY_NEXT_CHANNEL:
                playNextChannel();
                break;
            case PLAY_PRE_CHANNEL:
                playPreChannel();
                break;
            case HIDE_ALL_VIEW:
                hideAllView();
                break;
            case REFRESH_CURRENTPLAYINFO:
                String coreMenuCode = (String) data;
                refreshPlayInfo(coreMenuCode);
                break;
            case VOICE_EXCUTE_CMD:
                String target = (String) data;
                if (mLVPlayListView != null) {
                    mLVPlayListView.playTarget(target);
                }
                break;
            case RELEASE_ALL_VIEW:
                release();
                break;
            case SET_LIVE_PLAY_NO:
                String cNo = (String)data;
                if(mLVPlayListView != null){
                    mLVPlayListView.playChannel(cNo);
                }
                break;
            default:
                break;
        }
        
    }
    
    private void setCurPlayIndex(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        // A null item stores a null channel code and is still passed to the list.
        mCurrentChannelCode = item != null ? item.channelCode : null;
        mLVPlayListView.setCurPlayIndex(item);
    }
    
    public void setPlayListEventListener(PlayListEventListener listener) {
        mPlayListEventListener = listener;
    }
    
    /**
     * On the host side, playEnd is called when prev or next cannot move, isFullScreen decides
     * whether showing and hiding happen, and playChannel and onHide relay list actions.
     */
    public interface PlayListEventListener {
        public void playEnd();

        public boolean isFullScreen();

        void playChannel(LiveChannelModel model, boolean isChangeGroup);

        void onHide();
    }
    
}
