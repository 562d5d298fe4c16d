/*
 * Wraps the live channel list view and its linked custom view, turning player commands and voice
 * events into list actions and passing the list's user actions out through one
 * PlayListEventListener. The constructor finds both views, links them, registers the voice
 * listener with TaskDispatcher and installs the list callbacks; release() undoes the registration.
 * Showing the list posts a delayed ATUOHIDE message on this manager's handler, and each key the
 * list or custom view takes posts it again, so the list hides after 10 seconds without input. The
 * static sShouldShowOkTips flag is shared by all instances and is only ever cleared, so the hint
 * toast appears at most once while the class stays loaded.
 */
package com.quadarix.play.viewmanager;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.event.ControlConstants;
import com.dalrerio.live.event.Event;
import com.dalrerio.live.event.EventListener;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.event.JumpToChannelTask;
import com.dalrerio.live.event.VoiceActionTask;
import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.function.episode.live.LiveChannelListView;
import com.quadarix.viewmodule.live.LiveChannelModel;
import com.quadarix.viewmodule.live.horizontal.CustomView;

import java.util.ArrayList;
import java.util.HashMap;

public class LivePlayListManager extends PlayViewManager {
    /**
     * Message code for auto-hide, handled in handleMessage; every show or consumed key removes any
     * pending one and posts a new one 10000 ms later.
     */
    private static final int ATUOHIDE                      = 12;

    /**
     * Cleared after the toast is shown once, or when the list is shown a second time; nothing here
     * sets it back to true.
     */
    public static boolean sShouldShowOkTips             = true;
    /**
     * Counts showPlayList(true) calls, including voice SHOW_CHANNEL_LIST and calls that do not
     * show the list because the player is not full screen. First show: count 1, the flag stays
     * true, so the auto-hide may show the toast; second show: count 2, the flag is cleared.
     */
    public int mPlayListShownCount                      = 0;

    private LiveChannelListView mLVPlayListView         = null;
    private CustomView mCustomView                      = null;
    private String      mCurrentChannelCode             = null;
    private PlayListEventListener mPlayListEventListener;
    protected PlayDefine.LIVE_TYPE mLiveType;

    public LivePlayListManager(View view) {
        super(view);
        mLVPlayListView = (LiveChannelListView) view.findViewById(R.id.playlist);
        mCustomView     = (CustomView) view.findViewById(R.id.customView);
        mLVPlayListView.setCustomView(mCustomView);
        // Paired with the unregister call in release(); until release() runs, voice events keep
        // reaching this manager.
        TaskDispatcher.register(ControlConstants.VOICE_EVENT, mVoiceListener);
        // setListener dereferences mLVPlayListView, so it must run after the findViewById above.
        setListener();
    }

    private EventListener mVoiceListener = new EventListener() {

        @Override
        public boolean onEvent(Event task) {
            VoiceActionTask vat = (VoiceActionTask) task;
            switch (vat.type) {
                case NEXT_CHANNEL:
                    playNextChannel();
                    break;
                case PRE_CHANNEL:
                    playPreChannel();
                    break;
                case PLAY_CHANNEL_NUM:
                    if (mLVPlayListView != null) {
                        // The numeric value is passed as text, the same form SET_LIVE_PLAY_NO
                        // uses.
                        mLVPlayListView.playChannel(String.valueOf(vat.value));
                    }
                    break;
                case PLAY_CHANNEL_SID:
                    // Only a JumpToChannelTask carries a sid, so other tasks of this type are
                    // ignored.
                    if (mLVPlayListView == null || !(task instanceof JumpToChannelTask)) {
                        break;
                    }
                    mLVPlayListView.playChannelBySid(((JumpToChannelTask) task).sid);
                    break;
                case SHOW_CHANNEL_LIST:
                    showPlayList(true);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private String getRefreshTag() {
        return mLVPlayListView != null ? mLVPlayListView.getRefreshTag() : null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean isHandled = true;
        switch (msg.what) {
        // The toast needs both the flag and a list still showing when the timer fires; clearing
        // the flag here keeps it to one showing. The list is then hidden through the normal path,
        // which also notifies the listener.
        case ATUOHIDE:
            if (sShouldShowOkTips && mLVPlayListView.isShowing()) {
                StaticFunction.showToast(R.string.tip_show_live_list);
                sShouldShowOkTips = false;
            }
            showPlayList(false);
            break;
        default:
            // Other message codes go to PlayViewManager.
            isHandled = super.handleMessage(msg);
            break;
        }
        return isHandled;
    }

    /**
     * Bridges the list view's callbacks to mPlayListEventListener, checking for null each time
     * because the listener is set after construction. onHide and onShow update RuntimeData's
     * channel list visibility first, so it stays correct even with no listener.
     */
    private void setListener() {
        mLVPlayListView.setPlayListener(new LiveChannelListView.PlayListListener() {

            @Override
            public void onItemClick(LiveChannelModel modle, boolean isPlayCode) {
                // Clicks with a null model are dropped.
                if (mPlayListEventListener != null && modle != null) {
                    mPlayListEventListener.playChannel(modle, isPlayCode);
                }
            }

            @Override
            public void onHide(boolean hideImmediately) {
                RuntimeData.getInstance().setChannelListVisiable(false);
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.onHide(hideImmediately);
                }
            }

            @Override
            public void onShow() {
                RuntimeData.getInstance().setChannelListVisiable(true);
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.onShow();
                }
            }
        });
        mLVPlayListView.setmOnReviewItemClickListener(new LiveChannelListView.OnReviewItemClickListener() {
            
            @Override
            public void onItemClick(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM preChannelCode) {
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.playReview(item, preChannelCode);
                }
            }

            @Override
            public void onClickAnotherLiveChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM info){
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.onClickAnotherLiveChannel(item, info);
                }
            }

            @Override
            public void backToChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item) {
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.backToChannel(item);
                }
            }
        });
    }

    private void initPlayList(String title, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM curPlayCode, ArrayList<LiveDefine.INFO_LIVECHANNEL> data) {
        if (mLVPlayListView != null) {
            mLVPlayListView.setData(title, curPlayCode, data);
        }
    }

    /**
     * The view only changes when there is no listener or the listener reports full screen;
     * otherwise nothing is shown or hidden and no timer is posted. Hiding calls hide() and
     * onHide(false) only if the list is actually showing, but always cancels a pending auto-hide.
     */
    private void showPlayList(boolean show) {
        if (show) {
            mPlayListShownCount++;
            if (mPlayListShownCount > 1 && sShouldShowOkTips) {
                sShouldShowOkTips = false;
            }
        }
        if (mLVPlayListView != null && (mPlayListEventListener == null || mPlayListEventListener.isFullScreen())) {
            if (show) {
                mLVPlayListView.show();
                removeMessages(ATUOHIDE);
                // Removing first keeps a single pending auto-hide, counted from the latest show.
                sendEmptyMessageDelayed(ATUOHIDE, 10000);
            } else {
                if (mLVPlayListView.isShowing()) {
                    mLVPlayListView.hide();
                    if (mPlayListEventListener != null) {
                        mPlayListEventListener.onHide(false);
                    }
                }
                removeMessages(ATUOHIDE);
            }
        }
    }

    public void setPlayListEventListener(PlayListEventListener listener) {
        this.mPlayListEventListener = listener;
    }

    public boolean isShowing() {
        return mLVPlayListView != null && mLVPlayListView.isShowing();
    }

    /**
     * A missing list view, or playPreEpisode returning false, both end in playEnd on the listener;
     * playNextChannel follows the same rule.
     */
    private void playPreChannel() {
        if (mLVPlayListView == null) {
            if (mPlayListEventListener != null) {
                mPlayListEventListener.playEnd();
            }
            return;
        }
        if (!mLVPlayListView.playPreEpisode() && mPlayListEventListener != null) {
            mPlayListEventListener.playEnd();
        }
    }

    private void playNextChannel() {
        if (mLVPlayListView == null) {
            if (mPlayListEventListener != null) {
                mPlayListEventListener.playEnd();
            }
            return;
        }
        if (!mLVPlayListView.playNextEpisode() && mPlayListEventListener != null) {
            mPlayListEventListener.playEnd();
        }
    }

    /**
     * Keeps the channel code, or null for a null channel, then passes the channel to the list
     * view, which must exist here.
     */
    private void setCurPlayIndex(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channel) {
        mCurrentChannelCode = channel != null ? channel.channelCode : null;
        mLVPlayListView.setCurPlayChannel(channel);
    }

    private void hideAllView() {
        if (mLVPlayListView != null) {
            mLVPlayListView.hide();
        }
    }

    private void refreshPlayList() {
        if (mLVPlayListView != null) {
            mLVPlayListView.refreshPlayList();
        }
    }

    /**
     * Returns true when the list or custom view took the key. The custom view wins while it shows;
     * the list gets keys only while the custom view is hidden. Each taken key restarts the 10
     * second auto-hide.
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        boolean intercepted = true;
        if (mLVPlayListView.isShowing() && !mCustomView.isShowing()) {
            mLVPlayListView.dispatchKeyEvent(event);
            removeMessages(ATUOHIDE);
            sendEmptyMessageDelayed(ATUOHIDE, 10000);
        } else if (mCustomView.isShowing()) {
            mCustomView.dispatchKeyEvent(event);
            removeMessages(ATUOHIDE);
            sendEmptyMessageDelayed(ATUOHIDE, 10000);
            // If the key made the custom view go invisible, the base class is told through onHide
            // with the custom view id.
            if(mCustomView.getVisibility() != View.VISIBLE){
                onHide(mCustomView, PlayDefine.PLAYVIEWID.liveCustomer);
            }
        } else {
            intercepted = false;
        }
        return intercepted;
    }

    /**
     * The type of obj depends on cmd. SET_PLAYLIST_DATA expects a HashMap with "playGroup" as the
     * String title, "playData" as the current channel item and "playInfo" as the channel list.
     */
    public void setCommonEvent(PlayDefine.COMMONEVENT cmd, Object obj){
        switch (cmd) {
            case SET_PLAYLIST_DATA:
                HashMap<String, Object> datas = (HashMap<String, Object>)obj;
                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM curPlayCode = (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) datas.get("playData");
                ArrayList<LiveDefine.INFO_LIVECHANNEL> data = (ArrayList<LiveDefine.INFO_LIVECHANNEL>) datas.get("playInfo");
                initPlayList((String)datas.get("playGroup"), curPlayCode, data);
                break;
            case REFRESH_PLAYLIST_DATA:
                refreshPlayList();
                break;
            case SET_PLAYLIST_INDEX:
                setCurPlayIndex((LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) obj);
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
            case RELEASE_ALL_VIEW:
                release();
                break;
            case PLAY_NEXT:
                // This case, the two review cases and SET_PLAYCTRL_PROGRESSINFO use
                // mLVPlayListView without a null check.
                mLVPlayListView.onReviewPlayEnd((LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem)obj);
                break;
            case PLAY_REVIEW_NEXT:
                mLVPlayListView.onReviewPlayNext();
                break;
            case PLAY_REVIEW_PREVIOUS:
                mLVPlayListView.onReviewPlayPrevious();
                break;
            case SET_LIVE_PLAY_NO:
                if (mLVPlayListView != null) {
                    mLVPlayListView.playChannel((String)obj);
                }
                break;
            case SET_LIVE_TYPE:
                mLiveType = (PlayDefine.LIVE_TYPE) obj;
                break;
            case SET_PLAYCTRL_PROGRESSINFO:
                mLVPlayListView.setCurrentPlayInfo((LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem)obj);
                break;
            default:
                break;
        }
    }

    /**
     * HAS_NEXT yields a Boolean (false with no list view), GET_LIVE_PLAY_TAGCODE the list's
     * refresh tag or null, and any other command null.
     */
    public Object getCommonInfo(PlayDefine.COMMONINFO cmd) {
        Object obj = null;
        switch (cmd) {
            case HAS_NEXT:
                obj = mLVPlayListView != null ? mLVPlayListView.hasNext() : false;
                break;
            case GET_LIVE_PLAY_TAGCODE:
                obj = getRefreshTag();
                break;
            default:
                break;
        }
        return obj;
    }

    @Override
    protected void release() {
        // Unregistering first stops voice events from reaching a list view that is being released;
        // the base release runs last.
        TaskDispatcher.unregister(ControlConstants.VOICE_EVENT, mVoiceListener);
        if (mLVPlayListView != null) {
            mLVPlayListView.realse();
        }
        super.release();
    }

    /**
     * Releases only the list's custom view; the voice registration and the list itself stay in
     * place.
     */
    public void releaseView(){
        if (mLVPlayListView != null) {
            mLVPlayListView.releaseCustomView();
        }
    }


    /**
     * Callbacks supplied by the owner; isFullScreen gates every show and hide in showPlayList, and
     * playEnd reports that no previous or next channel could be played.
     */
    public interface PlayListEventListener {
        public void playChannel(LiveChannelModel channel, boolean isPlayCode);
        public void playReview(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM preChannelCode);
        public void backToChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item);
        public void playEnd();
        public boolean isFullScreen();
        public void onHide(boolean hideImmediately);
        public void onShow();
        public void onClickAnotherLiveChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM info);
    }


}
