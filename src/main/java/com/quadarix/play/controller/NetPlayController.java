/*
 * Plays network live channels. It fetches a channel's detail by sid, turns each channel's source
 * list into the play list, and loads the stored play record for that channel. Once the record
 * arrives it restores the source index, video scale and player type, then hands off to the base
 * controller's onPlayInfoReady. When playback fails it steps through the sources, may switch
 * between the system player (type 0) and the cyber player (type 1), and finally posts
 * PLAY_NEXT_CHANNEL. curChannel, curLiveType, mPlayList and mCurSourceIndex are shared by every
 * step, and startPlay must run first so the view manager, player and callback exist before info is
 * requested.
 */
package com.quadarix.play.controller;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.dalrerio.live.SingleJumper;
import com.dalrerio.live.base.R;
import com.dalrerio.live.bi.PlayBiHelper;
import com.dalrerio.live.data.netchannel.NetChannelDataManager;
import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.detail.NetDetailDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.message.dialog.PromDialog;
import com.quadarix.helper.TimeServer;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.home.http.PlayHttpHelper;
import com.quadarix.helper.play.PlayDebugLogger;
import com.quadarix.helper.play.StorageHelper;
import com.quadarix.module.jump.IJump;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.helper.RequestPlayInfoHelper;
import com.quadarix.play.viewmanager.NetViewManager;
import com.quadarix.viewmodule.live.LiveChannelModel;
import com.belravex.libs.LibManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the NetViewManager's control callback as well as the play controller, so channel choices
 * made in the view arrive here.
 */
public class NetPlayController extends BasePlayController<NetViewManager> implements NetViewManager.NetControlCallback {

    /**
     * Detail fetched by requestPlayInfoWithSid(String); when it stays null after the group loads,
     * the group's first channel is played or an error dialog is shown.
     */
    protected NetDetailDefine.NetDetailDataDefine mPlayInfo;
    /**
     * Copied from mCurSourceIndex at the end of changeResouce, except when that method returns
     * early for a non-channel live type.
     */
    protected int sourceIndex = 0;  // 当前播放源

    // ----------------------------------------------private-----------------------------------------------
    private static final String TAG = "NetPlayController";

    /**
     * Last record read from storage; onGetLivePlayRecord uses it to restore source, scale and
     * player, and initPlayListView uses its sid when mData.sid is empty.
     */
    private LiveDefine.LIVE_PLAY_RECORD livePlayRecord = null;      // 播放记录
    /**
     * Reused for every save so repeated savePlayRecord calls fill one object.
     */
    private LiveDefine.LIVE_PLAY_RECORD liveSaveRecord = null;

    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM curChannel = null;  // 正在播放的频道

    /**
     * Set from curChannel in playChannel and used to start the debug logger for that channel.
     */
    private String curSid = null;   // 正在播放的频道sid
    /**
     * Only playChannel assigns this, and only to LIVE_CHANEL, when a channel has channelType 1;
     * many overrides branch on LIVE_PROGRAM versus the rest.
     */
    private PlayDefine.LIVE_TYPE curLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;

    /**
     * Group code stored with the play record; it comes from a chosen LiveChannelModel, from
     * mData.tagCode, or from the last saved group.
     */
    private String curChanelModelId;        // 当前播放的节目组

    /**
     * Becomes 1 after the first player-switch retry, so any later changePlayerRetry call returns
     * false.
     */
    private int playerRetryCount = 0;       // 切换播放器重试次数

    /**
     * Both buttons of the error dialog do the same thing: when the jump helper is a SingleJumper,
     * they call finish on it.
     */
    private PromDialog.OnDialogClickListener mDialogClickListener = new PromDialog.OnDialogClickListener() {
        @Override
        public void onShow() {
        }

        @Override
        public void onConfirm() {
            IJump jumpHelper = StaticFunction.getJumpHelper();
            if (null != jumpHelper && jumpHelper instanceof SingleJumper) {
                SingleJumper singleJumper = (SingleJumper) jumpHelper;
                singleJumper.finish(null);
            }
        }

        @Override
        public void onCancel() {
            IJump jumpHelper = StaticFunction.getJumpHelper();
            if (null != jumpHelper && jumpHelper instanceof SingleJumper) {
                SingleJumper singleJumper = (SingleJumper) jumpHelper;
                singleJumper.finish(null);
            }
        }
    };

    /**
     * Runs when the group request reports any state, success or not, and then reads the cache
     * again; a group still missing is replaced by an empty one so the list code can run.
     */
    private InterfaceDefine.HttpCallback mChannelListRequestCallback = new InterfaceDefine.HttpCallback() {
        @Override
        public void onState(CommonDefine.HTTP_STATE state) {
            criticalLog("liveChannelCb result:" + state);
            NetChannelDataMoretv.NetChannelSubTagMoretv data = NetChannelDataManager.getInstance().getNetChannelBySubTag(mData.tagCode);
            if (null == data) {
                data = new NetChannelDataMoretv.NetChannelSubTagMoretv();
            }
            // A channel built from the detail is put at the front when the group lacks the
            // requested sid, so the detail being played still shows in the list; channelType 1
            // makes playChannel treat it as a live channel.
            if (!data.hasChannel(mData.sid) && null != mPlayInfo && !TextUtils.isEmpty(mPlayInfo.title)) {
                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM d = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
                d.bBaclLook = false;
                d.sid = mData.sid;
                d.channelCode = mData.sid;
                d.channelName = mPlayInfo.title;
                d.subTagCode = mData.tagCode;
                d.channelType = 1;
                d.sourceList = mPlayInfo.getSourceList();
                data.addFirst(d);
            }

            // initPlayListView already picks and plays a channel when the list is not empty; the
            // block below only matters when no detail was loaded.
            initPlayListView(data);
            // Without detail, the first group channel is played, or the error dialog is shown for
            // an empty group; if initPlayListView already chose that same sid, playChannel just
            // refreshes its info through isPlayCurrent.
            if(null == mPlayInfo) {
                if (!data.channelList.isEmpty()) {
                    playChannel(data.channelList.get(0), false, false);
                } else {
                    showDialog();
                }
            }
        }
    };

    // 将频道的播放源转换为播放列表
    private void buildPlayList(List<LiveDefine.INFO_CHANNELSOURCE> list) {
        // Each channel source becomes one play entry in the same order, so source 0 maps to entry
        // 0; a null list gives an empty play list.
        mPlayList = new ArrayList<DetailDefine.INFO_PLAYURL>();
        DetailDefine.INFO_PLAYURL curdata = null;
        if (null != list) {
            for (LiveDefine.INFO_CHANNELSOURCE data : list) {
                curdata = new DetailDefine.INFO_PLAYURL();
                curdata.source = data.source;
                curdata.sourceName = data.channelName;
                curdata.playUrl = data.playUrl;
                mPlayList.add(curdata);
            }
        }

        // The available sources are rebuilt from scratch so entries from a previous channel do not
        // remain, and the menu is then rebuilt from them.
        mAvailableSources.clear();
        if (null != mPlayList) {
            mAvailableSources.addAll(mPlayList);
        }

        initMenuData();
    }

    /**
     * Returns true only when there is no channel to play, after a toast; on false, playback of the
     * channel has started and the caller goes on to fill the play list area.
     */
    private boolean firstPlayReviewOrChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM curChannel) {
        if (null == curChannel) {
            StaticFunction.showToast(R.string.tip_error_data_daily);
            return true;
        }
        playChannel(curChannel, false, mData.showList);
        return false;
    }

    private void initChannelList() {
        // Any linkType other than 4 (net live) uses only cached group data and never requests it, so
        // a missing group leaves the list empty.
        if (mData.linkType != 4) {
            // Cached group data is used as is; nothing is requested on a miss.
            NetChannelDataMoretv.NetChannelSubTagMoretv data = NetChannelDataManager.getInstance().getNetChannelBySubTag(mData.tagCode);
            if (null != data && data.channelList.size() > 0) {
                this.initPlayListView(data);
                // When no detail or no streams came back, PLAY_NEXT_CHANNEL is posted after the
                // list has been set up.
                if (mPlayInfo == null || mPlayInfo.streams == null) {
                    setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
                }
            }
        } else {
            // 分组频道数据不存在时重新请求频道数据
            NetChannelDataMoretv.NetChannelSubTagMoretv data = NetChannelDataManager.getInstance().getNetChannelBySubTag(mData.tagCode);
            if (null == data) {
                // The list is built later in mChannelListRequestCallback, which repeats the steps
                // of the branch below.
                NetChannelDataManager.getInstance().requestNetChannelBySubTag(mData.tagCode, mChannelListRequestCallback);
            } else {
                // Same steps as mChannelListRequestCallback, run at once because the group is
                // already cached.
                if (!data.hasChannel(mData.sid) && null != mPlayInfo && !TextUtils.isEmpty(mPlayInfo.title)) {
                    LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM d = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
                    d.bBaclLook = false;
                    d.sid = mData.sid;
                    d.channelCode = mData.sid;
                    d.channelName = mPlayInfo.title;
                    d.subTagCode = mData.tagCode;
                    d.channelType = 1;
                    d.sourceList = mPlayInfo.getSourceList();
                    data.addFirst(d);
                }
                initPlayListView(data);
                if(null == mPlayInfo) {
                    if (!data.channelList.isEmpty()) {
                        playChannel(data.channelList.get(0), false, false);
                    } else {
                        showDialog();
                    }
                }
            }
        }
    }

    private void initControl() {
        // Registers this controller so the view manager can call back into it, for example through
        // playChannelModel.
        mViewManager.setNetControlCallback(this);
    }

    // 将频道信息加入播控区域
    private void initPlayChannelList(NetChannelDataMoretv.NetChannelSubTagMoretv data,
                                     LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelitem) {
        // The playlist event carries the chosen channel under "playData", the group code under
        // "playGroup" and the whole group under "playInfo".
        HashMap<String, Object> playList = new HashMap<>();
        playList.put("playData", channelitem);
        playList.put("playGroup", curChanelModelId);
        playList.put("playInfo", data);
        setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYLIST_DATA, playList);
    }

    private void initPlayInfo() {
        requestChannelInfo();
    }

    /**
     * Reached through the storage callback once afterGetSourceList has asked for the record; it
     * ends by starting playback through the base onPlayInfoReady.
     */
    private void onGetLivePlayRecord(LiveDefine.LIVE_PLAY_RECORD data) {
        livePlayRecord = data;
        // With no current channel, nothing is started unless the live type is LIVE_PROGRAM.
        if (curChannel == null && curLiveType != PlayDefine.LIVE_TYPE.LIVE_PROGRAM) {
            return;
        }
        setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_PLAYER, Boolean.valueOf(true));
        // A record is restored only for the same sid and a source index inside the list; for
        // example, a stored position of 2 works with 3 sources, while with 2 sources the defaults
        // are used and source 0 plays.
        if (livePlayRecord != null
                && livePlayRecord.channelSid.equals(curChannel.sid)
                && livePlayRecord.sourcePosition < mPlayList.size()) {
            mCurSourceIndex = livePlayRecord.sourcePosition;
            mCurVideoScale = livePlayRecord.videoScale;
            if (getPlayerType() != livePlayRecord.playerType) {
                // Stored player type 0 maps to changePlayer(true) and type 1 to
                // changePlayer(false); other values keep the current player.
                if (livePlayRecord.playerType == 0) {
                    this.changePlayer(true);
                } else if (livePlayRecord.playerType == 1) {
                    this.changePlayer(false);
                }
            }
        } else {
            mCurSourceIndex = 0;
            mCurVideoScale = Common.getGlobalData().getDefaultVideoScale();
            // With no usable record, the global default player type decides: 1 gives
            // changePlayer(false), anything else gives changePlayer(true).
            if (Common.getGlobalData().getDefaultPlayerType() == 1) {
                criticalLog("settings create cyb");
                this.changePlayer(false);
            } else {
                this.changePlayer(true);
            }
        }
        beforeOnInfoReady();
        super.onPlayInfoReady();
    }

    /**
     * Shows the content error with a single OK button; either button ends up in
     * mDialogClickListener.
     */
    private void showDialog() {
        StaticFunction.getDialog().setOnDialogClickListener(mDialogClickListener);
        StaticFunction.getDialog().show(StaticFunction.getString(R.string.common_net_content_error), "", StaticFunction.getString(R.string.common_btn_title_ok));
    }

    private InterfaceDefine.DBParseCallback livePlayRecodeCB = new InterfaceDefine.DBParseCallback() {
        @Override
        public void onResult(DBDefine.ENUM_DBOPERATION enum_dboperation, Object o) {
            // The result is cast straight to a record; a null result leads onGetLivePlayRecord to
            // its default branch.
            onGetLivePlayRecord((LiveDefine.LIVE_PLAY_RECORD) o);
        }
    };

    // -------------------------------------------------protected------------------------------------

    protected void afterGetSourceList(String sid) {
        // Called once a play list exists; the record lookup is asynchronous and continues in
        // onGetLivePlayRecord.
        initPlayFailed();
        //调用请求播放记录的方法
        StorageHelper.getInstance().getLivePlayRecordByChannelCode(sid, livePlayRecodeCB);
    }

    /**
     * Resets the last play time and shows a 1-based source counter; with index 0 and 3 sources the
     * text is "源1/3".
     */
    protected void beforeOnInfoReady() {
        mLastPlayTime = 0;
        setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MSG_LOADING, "源" + (mCurSourceIndex + 1) + "/" + mPlayList.size());
    }

    @Override
    protected void beforeTryResource() {
        // The base step runs only for live types other than LIVE_CHANEL.
        if(curLiveType != PlayDefine.LIVE_TYPE.LIVE_CHANEL){
            super.beforeTryResource();
        }
    }

    // 切换播放器后从第一个源重试，只重试一次
    public boolean changePlayerRetry() {
        if (playerRetryCount != 0) {
            return false;
        }
        // The library manager is created on first use and kept for onSourceTryOver.
        if (mLibCyberPlayerManager == null) {
            mLibCyberPlayerManager = LibManagerFactory.getLibManager(mContext, LibManagerFactory.LibType.CYBER_PLAYER);
        }
        // Without the cyber player library a switch cannot happen, so the retry is not spent.
        if (!mLibCyberPlayerManager.isLibExist()) {
            return false;
        }
        // The player is swapped to the other type, type 0 to 1 or 1 to 0, and playback restarts
        // from the first source.
        if (mPlayer.getPlayerType() == 0) {
            criticalLog("change cyber retry");
            switchPlayer(1);
        } else {
            criticalLog("change sys retry");
            switchPlayer(0);
        }
        changeResouce(0, false);
        playerRetryCount = 1;
        return true;
    }

    public void changeResouce(int index, boolean byHand) {
        // Only live channels switch sources here; other live types return before sourceIndex is
        // updated.
        if (curLiveType != PlayDefine.LIVE_TYPE.LIVE_CHANEL) {
            return;
        }
        // An index at or past the list size is ignored, and a negative one is clamped to 0. With 3
        // sources, index 2 parses the third URL and shows "源3/3", index -1 plays the first, and
        // index 5 does nothing.
        if (curChannel != null && index < mPlayList.size()) {
            mCurSourceIndex = index;
            if (mCurSourceIndex < 0) {
                mCurSourceIndex = 0;
            }
            if (curChannel != null) {
                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MSG_LOADING, "源" + (mCurSourceIndex + 1) + "/" + mPlayList.size());
            }
            if (mCurSourceIndex < mPlayList.size() && mPlayList != null) {
                if (mCurSourceIndex < mPlayList.size()) {
                    DetailDefine.INFO_PLAYURL playUrl = mPlayList.get(mCurSourceIndex);
                    parsePlayUrl(playUrl.playUrl, playUrl.source, mCurSourceIndex);
                } else {
                    parsePlayUrl(mPlayList.get(0).playUrl, mPlayList.get(0).source, 0);
                }
            }
        }
        sourceIndex = mCurSourceIndex;
    }

    @Override
    public void exitPlay() {
        if (curChannel != null && mData != null) {
            PlayBiHelper.getInstance().uploadLiveChannelListPlayClick(
                    null, null, null, null, null, 0L, null, null, null, null, null);
        }
        // Ends the play BI with "userexit" and the player's current time, as onActivityStop and
        // playChannelModel also do.
        getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
    }

    @Override
    public void finishPlay(PlayDefine.FINISHTYPE finishType) {
        super.finishPlay(finishType);
        // Live data held in the general data is cleared after the base class has finished the
        // play.
        StaticFunction.getGeneralData().clearLiveData();
    }

    /**
     * Picks the channel to start in a group: the requested sid, else the sid of the loaded play
     * record (which also restores the last group code), else the first non-null entry.
     */
    protected void initPlayListView(NetChannelDataMoretv.NetChannelSubTagMoretv data) {
    	PlayUtil.criticalLog("into initPlayListView");
    	LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM curChannel = null;
    	String sid = this.mData.sid;
    	// The record sid is used only when no sid was passed in.
    	if(UtilHelper.isTextNull(sid) && livePlayRecord != null && null != livePlayRecord.channelSid){
    		sid = livePlayRecord.channelSid;
    		this.curChanelModelId = StorageHelper.getInstance().getLastPlayGroup();
    	}
    	
    	if(curChannel == null){
    		if(!UtilHelper.isTextNull(sid)){
    			if(this.curChanelModelId == null){
        			this.curChanelModelId = mData.tagCode;
        		}
    			
    			// The loop does not stop at a match, so when a sid appears twice the later entry
    			// is chosen.
    			for(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM temp : data.channelList){
    				if(sid.equals(temp.sid)){
    					curChannel = temp;
    				}
    			}
    		}
    		else{
    			ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> channelList = data.channelList;
    			if(null != channelList){
    				for(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM temp : channelList){
        				if(sid != null && sid.equals(temp.sid)){
        					curChannel = temp;
        				}
        			}
    			}
    		}
    	}
    	
    	if(curChannel == null){
    		//若没有找到取分组中的第一个频道
    		for(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM temp : data.channelList){
    			if(temp != null){
    				curChannel = temp;
    				break;
    			}
   			}
    	}
    	
        if (!firstPlayReviewOrChannel(curChannel)) {
            initPlayChannelList(data, curChannel);
        }
    }

    protected void initViewManage(MAbsoluteLayout playView) {
        mViewManager = new NetViewManager(playView);
        // Outside full screen the view starts in the small scale mode.
        if (!mIsFullScreen) {
            onScaleModeChanged(false);
        }
    }

    @Override
    public boolean isLive() {
        // Every type except LIVE_PROGRAM counts as live.
        return curLiveType != PlayDefine.LIVE_TYPE.LIVE_PROGRAM;
    }

    /**
     * In live-channel mode, choosing the channel already playing only swaps in the new item, hides
     * the list and refreshes the info; the true result makes playChannel skip the restart.
     */
    protected boolean isPlayCurrent(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM data) {
        if (curLiveType == PlayDefine.LIVE_TYPE.LIVE_CHANEL && this.curChannel.sid.equals(data.sid)) {
            this.curChannel = data;
            this.mSuperChannel = data;
            setCommonEvent(PlayDefine.COMMONEVENT.HIDE_PLAYLIST, true);
            noticePlayInfo(data, false, false);
            return true;
        }
        return false;
    }

    /**
     * Playlist index and info are always updated; an overlay opens only in full screen while no
     * channel code is shown, the list when showList is set and the info panel otherwise.
     */
    protected void noticePlayInfo(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM data, boolean showCode, boolean showList) {
        setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYLIST_INDEX, data);
        setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYINFO, data);
        if (mIsFullScreen && !showCode) {
            if (showList) {
                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYLIST, true);
            } else {
                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO, true);
            }
        }
    }

    @Override
    public void onActivityStop(boolean moveToRecord) {
        // Programs use the base stop handling; channels save the record and end the play BI
        // instead.
        if (curLiveType == PlayDefine.LIVE_TYPE.LIVE_PROGRAM) {
            super.onActivityStop(moveToRecord);
        } else {
            savePlayRecord(moveToRecord);
            getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
        }
    }

    @Override
    protected void onMediaEventStartPlay() {
        super.onMediaEventStartPlay();

        // 若已被用户停止,则不再上报start log和数据统计
        if (mPlayer.isStopByUser()) {
            return;
        }

        // The source retry limit count is cleared here, once playback has started.
        mSourceRetryLimtCount = 0;//播放成功之后清零
        // uploadStartBILog uploads at most once per sid and records the watch start time used by
        // savePlayRecord.
        uploadStartBILog();
        setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ENTERVIEW, null);
        setCommonEvent(PlayDefine.COMMONEVENT.HIDE_BUFFER_LOADING, null);

        if (curChannel != null && mData != null) {
            // The BI event uses the fixed page code "webcast" and "netLive" labels along with the
            // channel's sid, name and live type name.
            PlayBiHelper.getInstance().uploadLiveChannelListPlayClick(
                    mData.sourcePage,
                    "webcast",
                    mData.getSubTagType(),
                    curChannel.sid,
                    curChannel.channelName,
                    0L,
                    curLiveType.getName(),
                    "netLive",
                    "netLive",
                    "",
                    "");
        }
    }

    @Override
    protected void onPlayComplete() {
        // A live channel that reaches its end is handled like a failed source and moves to the
        // next one.
        if (PlayDefine.LIVE_TYPE.LIVE_CHANEL.equals(curLiveType)) {
            criticalLog("live - onplaycomplete -- nextsource");
            nextResource();
        } else {
            super.onPlayComplete();
        }
    }

    @Override
    protected void onPlayError() {
        // Any player error moves on to the next source without other checks.
        nextResource();
    }

    @Override
    protected void onPlayInfoReady() {
        // Starts the record lookup for the current channel, which then starts playback.
        afterGetSourceList(curChannel.sid);
    }

    @Override
    public void onProgramBack() {
        // Replays the current channel; because isSave is true and the sid matches, in live-channel
        // mode this goes through isPlayCurrent and refreshes the info.
        playChannel(curChannel, false, false);
    }

    @Override
    public void onShift(int key) {

    }

    @Override
    public void onShowView(boolean show, View view, PlayDefine.PLAYVIEWID id) {
        // Custom views are left alone; hiding the review view opens menu 1, and every other view
        // goes to the base class.
        if (id == PlayDefine.PLAYVIEWID.liveCustomer) {
            // 自定义视图不处理
        } else if (id == PlayDefine.PLAYVIEWID.liveReviewView) {
            if (!show) {
                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MENU, new Integer(1));
            }
        } else {
            super.onShowView(show, view, id);
        }
    }

    @Override
    protected void onSourceTryOver() {
        super.onSourceTryOver();

        if (mPlayer.getPlayerType() == 0 && !mCyberPlayerFailed) {
            if (mLibCyberPlayerManager == null) {
                mLibCyberPlayerManager = LibManagerFactory.getLibManager(mContext, LibManagerFactory.LibType.CYBER_PLAYER);
            }
            if (mLibCyberPlayerManager.isLibExist()) {
                StaticFunction.showToast(R.string.play_toast_switch_player, 3000L);
                sourceFaildChangeToThird();
            } else {
                StaticFunction.showToast(R.string.play_toast_channel_cannotplay, 3000L);
                setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
            }

        } else if (mPlayer.getPlayerType() == 1 && !mSysPlayerFailed) {
            StaticFunction.showToast(R.string.play_toast_switch_player, 3000L);
            sourceFaildChangeToSys();
        } else {
            StaticFunction.showToast(R.string.play_toast_channel_cannotplay, 3000L);
            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
        }
    }

    @Override
    protected void onTryNextSource(int curIndex, String nextUrl, String nextSourceName) {
        // The passed index and URL are not used; the source at mCurSourceIndex is parsed.
        changeResouce(mCurSourceIndex, false);
    }

    public void playChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM data, boolean showCode, boolean showList) {
        // Saving the current channel's record before switching is on by default.
        playChannel(data, showCode, showList, true);
    }

    /**
     * Switches to a channel. A null channel asks for the next channel, and a missing network shows
     * the net error dialog. Otherwise per-channel state is reset, then the play list is built from
     * local sources or requested by sid.
     */
    public void playChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM data, boolean showCode, boolean showList, boolean isSave) {
    	PlayUtil.criticalLog("into playChannel");
    	
        if (data == null) {
            criticalLog("channel is null,play next channel");
            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
        } else if (!StaticFunction.netConnected()) {
            showError(PlayDefine.ERRORTYPE.netWorkError);
        } else {
            stopProgressTimeHelper();
            // With isSave false, both the same-channel check and the record save are skipped, and
            // the old playback is not stopped here.
            if (curChannel != null && isSave) {
                if (isPlayCurrent(data)) return;
                savePlayRecord();
                mPlayer.stop();
            }

            curChannel = data;
            mSuperChannel = data;
            curSid = curChannel.sid;
            // Every new channel starts from source 0 with no parsed URL; a stored record can
            // change the source later in onGetLivePlayRecord.
            mCurSourceIndex = 0;
            mCurParseUrlString = "";
            mChangeSourceByHand = false;
            
            if (data.channelType == 1) {
                curLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;
            }
            if (showCode) {


                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_CHANNEL_CODE, curChannel.channelCode + "  " + curChannel.channelName);
            }
            noticePlayInfo(data, showCode, showList);

            PlayDebugLogger.initLogger(curSid, "live");
            clearUploadInfo();

            setCommonEvent(PlayDefine.COMMONEVENT.CLEAR_DANMU_DATA, null);

            // PlayBi
            mData.setChannelName(data.channelName);
            // BI fields are set before infoBiStart so the info event carries this channel's name,
            // group name and sid.
            mData.setSubTagType(NetChannelDataManager.getInstance().getSubTagName(data.subTagCode));
            mData.setChannelSid(data.sid);
            getPlayBiDefine().infoBiStart();

            // A channel without local sources needs a network request; with sources the info BI
            // ends as "local" and the record lookup starts at once.
            if (data.sourceList == null || data.sourceList.isEmpty()) {
                requestPlayInfoWithSid(data, false);
                return;
            } else {
                getPlayBiDefine().infoBiEnd("local", "", data.getSourceListForInfoBi());
                buildPlayList(data.sourceList);
                if (mPlayList == null || mPlayList.size() == 0) {
                    criticalLog("playList is empty,play next channel");
                    setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
                    return;
                }

                criticalLog("channel name:" + data.channelName);
                afterGetSourceList(data.sid);
            }
        }
    }

    // NetControlCallback
    /**
     * 播放某一个频道
     */
    @Override
    public void playChannelModel(LiveChannelModel data, boolean showCode) {
        // Ends the current play BI, remembers the group code of the chosen model and plays its
        // level item with the list closed.
        if (null == data) {
            criticalLog("liveModel is null return --");
            return;
        }
        if (!StaticFunction.netConnected()) {
            showError(PlayDefine.ERRORTYPE.netWorkError);
        } else {
            getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
            this.curChanelModelId = data.channelTagCode;
            this.playChannel(data.levelItem, showCode, false);
        }
    }

    @Override
    public void playReCommend(CommonDefine.INFO_BASEITEM data) {
        // 不需要实现
    }

    @Override
    public void requestChannelInfo() {
        // Shows buffer loading and clears the error mode before a new request.
        setCommonEvent(PlayDefine.COMMONEVENT.SHOW_BUFFER_LOADING, new Long(10));
        mPlayErrorMode = 0; //重新开始播放，需要清楚错误状态
        // An empty or unknown group code is replaced by the first known group; if there is no
        // group at all, the error dialog is shown and nothing is requested.
        if (TextUtils.isEmpty(mData.tagCode) ||
                NetChannelDataManager.getInstance().getSubTagName(mData.tagCode) == null) {
            // 没有有效的分组code时取第一个分组
            if (null == NetChannelDataManager.getInstance().getFirstSubTagCode()) {
                showDialog();
                return;
            } else {
                mData.tagCode = NetChannelDataManager.getInstance().getFirstSubTagCode();
            }
        }

        requestPlayInfoWithSid(mData.sid);
    }

    /**
     * Clears progress and danmu state, resets durations, then asks the detail parser for the
     * channel's sources.
     */
    protected void requestPlayInfoWithSid(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item, boolean isProgram) {
        stopProgressTimeHelper();
        setCommonEvent(PlayDefine.COMMONEVENT.CLEAR_PROGRESS_INFO, null);
        setCommonEvent(PlayDefine.COMMONEVENT.CLEAR_DANMU_DATA, null);

        PlayDebugLogger.initLogger(item.sid, mCurContentType);
        mViewDuration = 0;
        mTotalDuration = 0;

        // 获取播放信息的时候判断是否手动暂停
        // 如果已经停止播放,则不再请求播放信息
        if (hasStopByUser()) {
            criticalLog("request play info , has stopplay by user return");
            return;
        }

        criticalLog("requestPlayInfo");

        if (item.sid == null || TextUtils.isEmpty(item.sid)) {
            errorLog("requestPlayInfo param error,sid:" + item.sid);
            // An empty sid goes through showError with infoError, which leads to nextResource
            // unless the user has stopped.
            showError(PlayDefine.ERRORTYPE.infoError);
            return;
        }

        mChangeSourceByHand = false;

        PlayHttpHelper.getInstance().requestNetDetailParser(
                item,
                new InterfaceDefine.HttpCallback() {
                    @Override
                    public void onState(CommonDefine.HTTP_STATE state) {
                        // The callback looks only at item.sourceList, whatever the HTTP state: an
                        // empty list asks for the next channel and ends the info BI as "failure".
                        if (item.sourceList == null || item.sourceList.isEmpty()) {
                            criticalLog("channel sourceList is null,play next channel");
                            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
                            getPlayBiDefine().infoBiEnd("failure", state.toString(), "");
                            return;
                        }
                        buildPlayList(item.sourceList);
                        criticalLog("channel name:" + item.channelName);
                        getPlayBiDefine().infoBiEnd("success", "", item.getSourceListForInfoBi());
                        afterGetSourceList(item.sid);
                    }
                }
        );
    }

    protected void requestPlayInfoWithSid(final String callerSid) {
        // Detail with a title is kept, its sources become the play list and the group list is set
        // up; without a title the group list is still set up, and mPlayInfo keeps its old value.
        RequestPlayInfoHelper.getInstance().requestDetailPlayInfo(callerSid, new RequestPlayInfoHelper.PlayInfoDetailCallBack() {
            @Override
            public void callback(CommonDefine.HTTP_STATE state, NetDetailDefine.NetDetailDataDefine data) {
                if(null != data && !TextUtils.isEmpty(data.title)) {
                    mPlayInfo = data;
                    buildPlayList(mPlayInfo.getSourceList());
                    initChannelList();
                    // The record lookup starts only when the detail has streams; without streams
                    // initChannelList has already asked for the next channel.
                    if(null != mPlayInfo.streams)
                        afterGetSourceList(mData.sid);
                } else {
                    initChannelList();
                }
            }
        });
    }

    /**
     * 根据Sid 进行播放
     *
     * @param sid   sid
     * @param index 索引
     */
    @Override
    protected void requestPlayInfoWithSid(String sid, int index) {
        // Forwards to the three-argument overload with false.
        requestPlayInfoWithSid(sid, false, index);
    }

    public void savePlayRecord() {
        // Saves as a normal, not destroying, save.
        savePlayRecord(false);
    }

    @Override
    public void savePlayRecord(boolean isDestroy) {
        // Nothing is saved while no channel is set.
        if (null != curChannel) {
            if (null == liveSaveRecord) {
                liveSaveRecord = new LiveDefine.LIVE_PLAY_RECORD();
            }
            liveSaveRecord.channelSid = curChannel.sid;
            liveSaveRecord.sourcePosition = mCurSourceIndex;
            liveSaveRecord.playType = curLiveType.getIndex();
            liveSaveRecord.playerType = mPlayer.getPlayerType();
            liveSaveRecord.videoScale = mCurVideoScale;
            // Watch time in whole seconds since uploadStartBILog set mLastWhatchTimestamp; 90,500
            // ms gives 90.
            liveSaveRecord.duration = (int) ((System.currentTimeMillis() - mLastWhatchTimestamp) / 1000);
            liveSaveRecord.channelName = curChannel.channelName;
            // The date comes from the server clock, not the device clock.
            liveSaveRecord.date = TimeUtil.getDateFormat()
                    .format(Long.valueOf(TimeServer.getTimeMillis()));

            StorageHelper.getInstance().saveLivePlayRecord(liveSaveRecord, isDestroy);
            // The group code and the exit debug log are written with every record.
            StorageHelper.getInstance().saveLastPlayGroup(curChanelModelId);
            PlayDebugLogger.getInstance().exitStatus("1").exitDuration(liveSaveRecord.duration).packetLossNum("").log();//exit log
        }
    }

    @Override
    public void setPlayPause(boolean isPause) {
        // Only programs can pause; live channels ignore pause requests.
        if (curLiveType == PlayDefine.LIVE_TYPE.LIVE_PROGRAM) {
            playPause(isPause);
        }
    }

    /**
     * 设置播放器状态，请界面显示， 播放控制，错误恢复
     */
    @Override
    public void setPlayStatus(PlayDefine.PLAY_STATUS type, Object data) {
        super.setPlayStatus(type, data);
        switch (type) {
            // On resume, non-channel types apply the pause flag, whose data must be a Boolean.
            // Channels call playChannel with the current channel, which asks for the next channel
            // when curChannel is null.
            case set_onresume:
                if (curLiveType != PlayDefine.LIVE_TYPE.LIVE_CHANEL) {
                    playPause(((Boolean)data).booleanValue());
                } else {
                    playChannel(curChannel, false, false);
                }
                break;
        }
    }

    @Override
    protected void showError(PlayDefine.ERRORTYPE errorType) {
        // Network errors show the dialog; any other error moves to the next source unless the user
        // has stopped.
        if (errorType == PlayDefine.ERRORTYPE.netWorkError) {
            showNetErrorDialog();
        } else {
            if (hasStopByUser()) {
                criticalLog("has stop by user return this error");
                return;
            }
            nextResource();
        }
    }

    @Override
    protected void showSwitchSourceToast() {
        if (curLiveType == PlayDefine.LIVE_TYPE.LIVE_PROGRAM) {
            super.showSwitchSourceToast();
        } else {
            // Channel mode shows the failed source as a 1-based number, so index 0 appears as
            // source 1.
            StaticFunction.getToast().show(String.format(StaticFunction.getString(R.string.play_toast_source_cannotplay), mCurSourceIndex + 1), 3000L);
        }
    }

    @Override
    public void startPlay(Context context, MAbsoluteLayout absoluteLayout, Rect position, PlayDefine.PLAY_DATA data) {
        // The tag code is set before super.startPlay, and initControl needs the view manager
        // created by initViewManage; initPlayInfo runs last and starts the requests.
        mSuperTagCode = "webcast";
        super.startPlay(context, absoluteLayout, position, data);
        initViewManage(absoluteLayout);
        initPlayer();
        initControl();
        initPlayInfo();
    }

    @Override
    protected void startProgressTimeHelper() {
        // The progress timer runs only for programs; live types stop it instead.
        if (curLiveType != PlayDefine.LIVE_TYPE.LIVE_PROGRAM) {
            stopProgressTimeHelper();
        } else {
            super.startProgressTimeHelper();
        }
    }



    @Override
    public String getCurrentSid() {
        // Falls back to the base value while no channel is set.
        return curChannel != null ? curChannel.sid : super.getCurrentSid();
    }

    @Override
    public String getCurrentTitle() {
        return curChannel != null ? curChannel.channelName : super.getCurrentTitle();
    }

    @Override
    public String getCurrentContentType() {
        return "live";
    }

    protected void uploadStartBILog() {
        // With no channel the sid is empty, so the check below compares against "".
        String sid = curChannel==null?"":curChannel.sid;

        if (curLiveType ==  PlayDefine.LIVE_TYPE.LIVE_PROGRAM) {

        }

        // The start log is sent once per sid; replaying the same channel does not reset the watch
        // timestamp.
        if (mLastUploadBISid != null && mLastUploadBISid.equals(sid)) {
            criticalLog(mLastUploadBISid + " start log has upload to server..return");
            return;
        }
        mLastUploadBISid = sid;
        mLastWhatchTimestamp = System.currentTimeMillis();

        // The source name is read at mCurSourceIndex, which must be inside the play list.
        String videoSource = mPlayList != null ? (mPlayList.get(mCurSourceIndex) != null ?mPlayList.get(mCurSourceIndex).sourceName : "") : "";
        PlayDebugLogger.getInstance().start().videoSource(videoSource).videoRatioType(PlayUtil.getVideoScaleName(mCurVideoScale)).definitionType(PlayUtil.getDefinitionName(mCurDifinitionCode)).startPlay("1").initDuration(-1L).analysisResponse(-1L).playResponse(-1L).log();  // start log
    }
}
