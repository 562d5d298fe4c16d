/*
 * Drives live TV playback on top of BasePlayController: it loads the last saved play record,
 * requests the channel list, picks the first channel to play, resolves that channel's sources and
 * starts the player. playChannel chooses the source list by channel type: type 2 plays a queue of
 * carousel programs from CarouselDataManager, type 3 asks MoreTvNetLiveManager, and other types
 * use the channel's own list. Review and look-first programs go through playProgramItem and
 * onProgramInfoReady instead. Both paths end in onGetLivePlayRecord, which restores source index,
 * video scale and player type, starts playback and schedules source pre-parsing on mHandler.
 * Shared state lives in fields such as mCurChannel, mCurLiveType, mPlayList and mCurSourceIndex,
 * and the task listeners registered in initControl are unregistered in finishPlay.
 */
package com.quadarix.play.controller;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.base.R;
import com.dalrerio.live.bi.PlayBiHelper;
import com.dalrerio.live.bi.PlayChannelListClickBiLog;
import com.dalrerio.live.db.entity.ProgramItem;
import com.dalrerio.live.data.hotrecommend.HotRecommindMgr;
import com.dalrerio.live.data.hotrecommend.PlayReordHelper;
import com.dalrerio.live.data.request.LiveChannelListDataHelper;
import com.dalrerio.live.event.TaskListener;
import com.dalrerio.live.event.ControlConstants;
import com.dalrerio.live.event.TaskEvent;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.event.VoiceActionTask;
import com.dalrerio.live.msg.ChannelListEvent;
import com.dalrerio.live.msg.ChannelListEventId;
import com.dalrerio.live.plugin.extensions.ConfigManagerEx;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.dalrerio.live.util.ChannelLookup;
import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.TimeServer;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.home.http.PlayHttpHelper;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.helper.play.PlayDebugLogger;
import com.quadarix.helper.play.StorageHelper;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.data.CarouselDataManager;
import com.quadarix.play.data.MoreTvNetLiveManager;
import com.quadarix.play.function.episode.live.LiveChannelListViewModel;
import com.quadarix.play.viewmanager.LiveViewManager;
import com.quadarix.viewmodule.live.LiveChannelModel;
import com.quadarix.viewmodule.live.horizontal.CustomDataManager;
import com.belravex.api.util.NetWorkUtil;
import com.belravex.libs.LibManagerFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.dalrerio.channel.PlayRecordBean;

/**
 * Implements LiveControlCallback so that LiveViewManager can report list clicks, program choices
 * and menu actions back here; initControl registers this instance with the view manager.
 */
public class LivePlayController extends BasePlayController<LiveViewManager> implements LiveViewManager.LiveControlCallback{

	private static final String TAG = "LivePlayController";

    /**
     * Message code for the periodic current-program refresh; it must differ from the pre-parse
     * codes 1 to 3 because all of them share mHandler.
     */
    private static final int REFRESH_CURRENT_LIST = 0;

	/**
	 * Channel sid asked for by backToChannel when no channel is current; getFirstPlayChannelSid
	 * gives it the highest priority on the next channel-list result.
	 */
	private String mPlayChannelSid = null;

	/**
	 * First holds the last record read by initPlayRecord, later the per-channel record delivered
	 * through mLivePlayRecordCB, or null when onProgramInfoReady starts a program.
	 */
	private LiveDefine.LIVE_PLAY_RECORD mLivePlayRecord=null;

    /**
     * Current channel, assigned through setCurChannel; playChannel stores a clone here, so writes
     * such as sourceList or tagCode do not touch the list's own item when cloning succeeds.
     */
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mCurChannel = null;

	/**
	 * Set from mCurChannel.sid in playChannel and reused as the logger id by onProgramInfoReady,
	 * so review logs carry the sid of the last live channel.
	 */
	private String mCurSid=null;
	                                          // 当前提交给服务器的sid
	private PlayDefine.LIVE_TYPE mCurLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;
	/**
	 * Review or look-first program now playing; PLAY_NEXT events and onPlayComplete hand it on so
	 * the view side can pick the following program.
	 */
	private LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mCurProgram ;
	/**
	 * Head of the carousel queue for a type 2 channel; doStartPlay derives the start offset from
	 * its beginTime, and BI uploads read its sid.
	 */
	private LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mTurnProgramItem;
	/**
	 * Remaining carousel programs after the head; stratPlayTurn removes the next one from this
	 * same list when a program ends.
	 */
	private List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> mTurnPlayList = null;
	/**
	 * Mirror of mCurSourceIndex, updated at the end of changeResouce.
	 */
	protected int mSourceIndex = 0;

	/**
	 * Set once in initControl with the same TimeUtil date format that savePlayRecord writes into
	 * records, so onGetLivePlayRecord can compare the two strings.
	 */
	private String mInitDateTime; //此次打开应用视频启动的时间，需要统一定义，用于判断直播和回看记录是今天或者之前


    /**
     * Created at most once by startProgramChangeTimer, guarded by mTimerStarted, and cancelled in
     * exitPlay.
     */
    private Timer mProgramChangeTimer;
    /**
     * Task scheduled on mProgramChangeTimer; it is a ProgramEndTask that uploads a BI record each
     * minute.
     */
    private TimerTask mProgramChangeTimerTask;

	/**
	 * Tag code of the channel group in use; when set, initPlayListView searches only that group,
	 * savePlayRecord stores it as the last group, and the value "collect" relabels the channel's
	 * tagCode.
	 */
	private  String mCurChanelModelId;

	/**
	 * Mirrors the last result of setLiveQrData; while true, dispatchKeyEvent consumes the MENU
	 * key.
	 */
	private boolean mQrViewFlag = false;//二维码开关
	/**
	 * Value sent with ADD_MENU_VIDEOSCALE instead of the real scale when the channel has is_cover
	 * equal to 1.
	 */
	private int HideVideoScale = -1;

	/**
	 * Creates the live view manager on the given layer; outside full screen it also reports the
	 * non-fullscreen scale mode at once.
	 */
	protected void initViewManager(MAbsoluteLayout absLayer) {

        mViewManager = new LiveViewManager(absLayer);

		if(!mIsFullScreen) {
			onScaleModeChanged(false);
		}
	}

    /**
     * Depends on mViewManager existing, so startPlay calls it after initViewManager.
     */
    private void initControl() {
        mViewManager.setLiveControlCallback(this);
        TaskDispatcher.register(ChannelListEventId.FIRST_LOOK_CONTROLLER, mChannelListListener);
        TaskDispatcher.register(ControlConstants.VOICE_RESULT, mVoiceListener);
        // Captures the session's launch date once; it stays fixed even if playback crosses
        // midnight.
        mInitDateTime = TimeUtil.getDateFormat().format(TimeServer.getTimeMillis());
    }

	/**
	 * Order matters: the tag code is set before the base start, the view manager before
	 * initControl uses it, and initPlayRecord starts the asynchronous chain that leads to the
	 * channel list and first playback.
	 */
	@Override
	public void startPlay(Context context, MAbsoluteLayout absLayer, Rect rect, PlayDefine.PLAY_DATA playData) {
        this.mSuperTagCode = "telecaste";
        super.startPlay(context, absLayer, rect, playData);
        initViewManager(absLayer);
        initPlayer();
        initControl();
        initPlayRecord();
        initHistoryData();
	}

    /**
     * Adds the entry channel to the live history only when the launch data carries a sid and
     * entryType equals 2; other entry types leave history untouched.
     */
    private void initHistoryData(){
        if(mData!=null && !TextUtils.isEmpty(mData.sid)){
            ProgramItem item=new DBDefine.EagleLiveChannelData();
            item.setSid(mData.sid);
            item.setName(mData.title);
            item.setImageUrl(mData.sid);
            item.setUpdateTime(System.currentTimeMillis());
            if(mData.entryType==2){
                LiveChannelListDataHelper.getInstance().addHistoryItem(item);
            }
        }
    }

    /**
     * Both the channel-list request and the current-program refresh wait for this database
     * callback, so getFirstPlayChannelSid can fall back to the last record when the launch data
     * names no channel.
     */
    private void initPlayRecord(){
		LogHelper.releaseLog(TAG," [ initPlayRecord ] in");
        StorageHelper.getInstance().getLastLivePlayRecord(new InterfaceDefine.DBParseCallback() {
            @Override
            public void onResult(DBDefine.ENUM_DBOPERATION operation, Object data) {
				LogHelper.releaseLog(TAG," [ initPlayRecord ] onResult");
                mLivePlayRecord = (LiveDefine.LIVE_PLAY_RECORD) data;
                requestChannelInfo();
                requestCurrentPlayList();
            }
        });


    }

    /**
     * Resets the error mode and shows buffer loading before the list request; the result arrives
     * in mLiveChannelCb, which also drives retries.
     */
    @Override
    public void requestChannelInfo() {

		LogHelper.releaseLog(TAG," [ requestChannelInfo ] in");
        setCommonEvent(PlayDefine.COMMONEVENT.SHOW_BUFFER_LOADING, 10L);
        mPlayErrorMode = 0;
        LiveChannelListDataHelper.getInstance().requestLiveChannelList(mLiveChannelCb, mData);
    }

    /**
     * 播放节目回调
     */
    private InterfaceDefine.HttpCallback mLiveChannelCb = new InterfaceDefine.HttpCallback() {
		@Override
        public void onState(final CommonDefine.HTTP_STATE result) {
			criticalLog("mLiveChannelCb result:" + result);

            // Each response lowers the retry budget and success restores it to 1. Starting from 1,
            // a first failure leaves 0 and posts a retry; a second failure leaves -1, shows the
            // error dialog and resets the budget to 1.
            mRetryTimes -= 1;
			if (result == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                mRetryTimes = 1;
				mPlayErrorMode = 0;

				// A successful state with a null or empty cached list is treated like a failure
				// and goes through the same retry budget.
				ArrayList<LiveDefine.INFO_LIVECHANNEL> list = StaticFunction.getGeneralData().getLiveChannelList();
				if (list != null && ! list.isEmpty()) {

                    LiveDefine.INFO_LIVECHANNEL currentGroup = null;
                    // For linkType 2, linkValue names a group tag code; the first matching group
                    // with channels redirects mData to its first channel and becomes the preferred
                    // group.
                    if (mData.linkType == 2) {
                        for (int i = 0; i < list.size(); i++) {
                            if (mData.linkValue.equals(list.get(i).channelTagCode) && list.get(i).channelList != null && list.get(i).channelList.size() > 0) {
                                mData.tagCode = mData.linkValue;
                                mData.sid = list.get(i).channelList.get(0).sid;
                                currentGroup = list.get(i);
                                break;
                            }
                        }
                    }

			    	// The play list is set up before the recommended channels are pre-parsed, so
			    	// playback starts without waiting for pre-parse work.
			    	initPlayListView(list, currentGroup);
                    preParseHistoryRecord(list);
				} else {
                    if (mRetryTimes < 0) {
                        mRetryTimes = 1;
                        showNetErrorDialog();
                    } else {
                        mHandler.post(mRetryRequestChannelListRunnable);
                    }
				}
            } else {
                // Without a network connection the dialog appears at once and no retry is made;
                // with a connection the error mode becomes 5 and the retry budget applies.
                if (!NetWorkUtil.isOnLineNet()) {
                    showNetErrorDialog();
                } else {
                    mPlayErrorMode = 5;
                    if (mRetryTimes < 0) {
                        mRetryTimes = 1;
                        showNetErrorDialog();
                    } else {
                        mHandler.post(mRetryRequestChannelListRunnable);
                    }
                }
			}
		}
	};

    /**
     * Repeats the same request with the same callback, so each retry passes through mLiveChannelCb
     * and its counting again.
     */
    private Runnable mRetryRequestChannelListRunnable = new Runnable() {
        @Override
        public void run() {
            LiveChannelListDataHelper.getInstance().requestLiveChannelList(mLiveChannelCb, mData);
        }
    };


	/**
	 * Finds the channel to start: the link group's first channel if it matches the wanted sid,
	 * else the first group holding that sid, else the first channel of the third group.
	 */
	protected void initPlayListView(ArrayList<LiveDefine.INFO_LIVECHANNEL> list, LiveDefine.INFO_LIVECHANNEL currentGroup) {
		PlayUtil.criticalLog("into initPlayListView");
		String playChannelSid = getFirstPlayChannelSid();
		// select current model
		LiveDefine.INFO_LIVECHANNEL playDataItem = null;
		LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM playItem = null;
		
		// The link group wins only when the sid chosen by getFirstPlayChannelSid equals its first
		// channel, for example after linkType 2 overwrote mData.sid.
		if (currentGroup != null && currentGroup.channelList != null && playChannelSid.equals(currentGroup.channelList.get(0).sid)) {
			playDataItem = currentGroup;
			playItem = currentGroup.channelList.get(0);
		} else {
            LiveDefine.INFO_LIVECHANNEL defaultPlayDataItem = null;
            LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM defaultPlayItem = null;
            // The third group's first channel is the fallback; with fewer than three groups or an
            // empty group the exception is caught and the fallback stays null.
            try {
                defaultPlayDataItem = list.get(2);
                defaultPlayItem = defaultPlayDataItem.channelList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
			for(LiveDefine.INFO_LIVECHANNEL model : list) {
                // When a group id is known, from the saved group or an earlier choice, other
                // groups are skipped even if they hold the same sid.
                if (mCurChanelModelId != null && !mCurChanelModelId.equals(model.channelTagCode)) {
                    continue;
                }
				LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM tmp = ChannelLookup.findInChannel(playChannelSid, model);
				if (tmp != null) {
					playDataItem = model;
					playItem = tmp;
					break;
				}
			}
            // If the sid was not found, or was empty, the fallback channel is used; if that is
            // also null, firstPlayReviewOrChannel shows an error toast.
            if (playDataItem == null || playItem == null) {
                playDataItem = defaultPlayDataItem;
                playItem = defaultPlayItem;
            }

		}

		// The list data is sent only when a channel exists; the review or live start has already
		// begun in firstPlayReviewOrChannel by then.
		if (!firstPlayReviewOrChannel(playItem)) {
            initPlayChannelList(list, playItem, playDataItem);
		}
	}

    /**
     * Keeps an existing group id, so a group restored from the saved record or set by a click is
     * not replaced by the group where the channel was found.
     */
    private void initPlayChannelList(ArrayList<LiveDefine.INFO_LIVECHANNEL> list, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM playItem, LiveDefine.INFO_LIVECHANNEL playDataItem) {
        if (mCurChanelModelId == null) {
            mCurChanelModelId = playDataItem.channelTagCode;
        }
        HashMap<String,Object> datas = new HashMap<String,Object>();
        datas.put("playData", playItem);
        datas.put("playGroup", playDataItem.channelTagCode);
        datas.put("playInfo", list);
        this.setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYLIST_DATA, datas);
    }

    /**
     * Priority is mPlayChannelSid, then the launch sid, then the saved record's sid; only the
     * record branch also restores the saved group. With none of them it returns an empty string.
     */
    private String getFirstPlayChannelSid() {
        String playChannelSid = "";
        if (!UtilHelper.isTextNull(mPlayChannelSid)) {
            playChannelSid = mPlayChannelSid;
		} else if (!UtilHelper.isTextNull(mData.sid)) {
			playChannelSid = mData.sid;
		}else if (mLivePlayRecord != null && mLivePlayRecord.channelSid != null) {
            playChannelSid = mLivePlayRecord.channelSid;
            mCurChanelModelId = StorageHelper.getInstance().getLastPlayGroup();
		}
        return playChannelSid;
    }

    /**
     * Returns true only when there is no channel to play. A review starts when the chosen channel
     * is the launch channel and the launch data has a date, start and end time; otherwise the
     * channel plays live.
     */
    private boolean firstPlayReviewOrChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM playItem) {
        if (playItem != null && playItem.sid.equals(mData.sid) && mData.playDate != null && mData.playTimeStart != null && mData.playTimeEnd != null) {
            playReview(playItem);
			return false;
        } else if (playItem == null) {
            StaticFunction.showToast(R.string.tip_error_data_daily);
            return true;
        } else {
            playChannel(playItem, false, mData.showList);
			return false;
        }
    }

    /**
     * 播放回看：在八天节目单中查找与播放数据的日期和时间段相符的节目
     */
    private void playReview(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM reviewChannel) {
        // The channel is made current before the asynchronous request, so the live fallback in the
        // callback has a channel to play.
        setCurChannel(reviewChannel);
        this.mSuperChannel = reviewChannel;
        PlayHttpHelper.getInstance().requestEightDayProgramList(reviewChannel.channelType, reviewChannel.sid, new InterfaceDefine.HttpCallback() {
            @Override
            public void onState(CommonDefine.HTTP_STATE result) {
                // The callback does not check the HTTP state; if the cache holds no groups for
                // this sid, no program is found and the channel plays live.
                ArrayList<LiveDefine.LiveChannelProgramGroup> programGroups = StaticFunction.getGeneralData().getEightDayChannelList(mData.sid);
                LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem reviewItem = null;
                if (programGroups != null) {
                    for (LiveDefine.LiveChannelProgramGroup group : programGroups) {
                        if (mData.playDate.equals(group.playDate)) {
                            List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> programList = group.programList;
                            if (programList != null) {
                                for (LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem : programList) {
                                    if (mData.playTimeStart.equals(programItem.beginTime) && mData.playTimeEnd.equals(programItem.endTime)) {
                                        reviewItem = programItem;
                                        break;
                                    }
                                }
                            }
                        }
                        // Leaves the outer loop as soon as the inner loop matched, so only the
                        // first matching date and time slot is used.
                        if (reviewItem != null) {
                            break;
                        }
                    }
                }
                // Only a program whose status is PLAYBACK is replayed; a missing, living or future
                // program plays the channel live with realPlay false, which skips the same-channel
                // check and the save-and-stop step.
                if (reviewItem != null && LiveHelper.getLiveStatus(reviewItem.playDate, reviewItem.beginTime, reviewItem.endTime) == LiveHelper.LiveStatus.PLAYBACK) {
                    mIsReview = true;
                    mCurLiveType = PlayDefine.LIVE_TYPE.LIVE_PROGRAM;
                    playProgramItem(reviewItem);
                } else {
                    playChannel(mCurChannel, false, mData.showList, false);
                }
            }
        });
    }


	/**
	 * 同步onActivityStop()函数里面需要保存的播放状态信息
	 */
	public void savePlayRecord() {
		// Saves with fast set to false; playChannel and onProgramInfoReady use this form before
		// switching.
		savePlayRecord(false);
	}

	/**
	 * 同步onActivityStop()函数里面需要保存的播放状态信息
	 */
	@Override
	public void savePlayRecord(boolean fast) {
		// Nothing is saved before a channel is set. The record holds the channel, source index,
		// live type, player type, scale, watch time and date, which onGetLivePlayRecord later
		// reads back.
		if(mCurChannel!=null){
            LiveDefine.LIVE_PLAY_RECORD playRecord=new LiveDefine.LIVE_PLAY_RECORD();
            playRecord.channelSid=mCurChannel.sid;
            playRecord.sourcePosition=mCurSourceIndex;
            playRecord.playType=mCurLiveType.getIndex();
            playRecord.playerType=mPlayer.getPlayerType();
            playRecord.videoScale=mCurVideoScale;
            // Seconds since uploadStartBILog last set mLastWhatchTimestamp; for example 90,500 ms
            // gives 90 through integer division.
            playRecord.duration=(int)( (System.currentTimeMillis() - mLastWhatchTimestamp ) / 1000);
            playRecord.channelName=mCurChannel.channelName;
            // Written with the same format as mInitDateTime so that onGetLivePlayRecord can
            // compare the two date strings.
            playRecord.date=TimeUtil.getDateFormat().format(TimeServer.getTimeMillis());
            StorageHelper.getInstance().saveLivePlayRecord(playRecord, fast);
            // The group is stored next to the record so getFirstPlayChannelSid can restore both
            // together on the next start.
            StorageHelper.getInstance().saveLastPlayGroup(mCurChanelModelId);
            PlayDebugLogger.getInstance().exitStatus("1").exitDuration(playRecord.duration).packetLossNum("").log();
        }

	}

	/**
	 * Publishes the channel to RuntimeData as well; assigning mCurChannel directly would leave
	 * RuntimeData pointing at the old channel.
	 */
	public void setCurChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
		this.mCurChannel = channelItem;
		RuntimeData.getInstance().setCurrentChannel(channelItem);
	}

	/**
	 * False for review and look-first types, which play finite programs; true for all other live
	 * types.
	 */
	@Override
    public boolean isLive() {
        return !PlayUtil.isReviewOrLookFirst(mCurLiveType);
    }

    /**
     * Pause requests are ignored while live, since only review and look-first programs can be
     * paused here.
     */
    @Override
    public void setPlayPause(boolean isPause) {
        if (!isLive()) {
            playPause(isPause);
        }
    }

    /**
     * Errors after a user stop are dropped; network errors go to the base handling, and any other
     * error moves to the next source.
     */
    @Override
	protected void showError(PlayDefine.ERRORTYPE error) {
		if(hasStopByUser()){
			criticalLog("has stop by user return this error");
			return;
		}
		if (error == PlayDefine.ERRORTYPE.netWorkError) {
			super.showError(error);
		}else{
			nextResource();
		}
	}
	
	/**
	 * A live channel marked offline (isDownLine equal to 1) stops playback instead of cycling
	 * through sources; review and look-first always use the base behaviour.
	 */
	@Override
	public void nextResource() {
		if (! PlayUtil.isReviewOrLookFirst(mCurLiveType) && mCurChannel != null && mCurChannel.isDownLine == 1) {
			playPause(false);
			mPlayer.stop();
		} else {
			super.nextResource();
		}
	}

	/**
	 * For live channels the base pre-try step is skipped; other live types run it.
	 */
	@Override
	protected void beforeTryResource() {
		if (mCurLiveType != PlayDefine.LIVE_TYPE.LIVE_CHANEL) {
			super.beforeTryResource();
		}
	}

	/**
	 * Clears the resume position and shows the source label, for example "源1/3" for index 0 of
	 * three sources; mPlayList must already be built.
	 */
	protected void beforeOnInfoReady() {
		mLastPlayTime = 0;
		setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MSG_LOADING, "源" + (mCurSourceIndex + 1) + "/" + mPlayList.size());
	}

	/**
	 * Uses the current channel's sid while one is set, including during review, otherwise the base
	 * value.
	 */
	@Override
	public String getCurrentSid() {
		if (mCurChannel != null) {
			return mCurChannel.sid;
		}
		return super.getCurrentSid();
	}

	/**
	 * Uses the current channel's name while one is set, otherwise the base title.
	 */
	@Override
	public String getCurrentTitle() {
		if (mCurChannel != null) {
			return mCurChannel.channelName;
		}
		return super.getCurrentTitle();
	}

	/**
	 * Reports "live" for every live type, review and look-first included.
	 */
	@Override
	public String getCurrentContentType() {
		return "live";
	}

	/**
	 * Reached from mLivePlayRecordCB with the record for the current sid, or from
	 * onProgramInfoReady with null, so review starts from source 0 with default settings.
	 */
	private void onGetLivePlayRecord(LiveDefine.LIVE_PLAY_RECORD record) {
		mLivePlayRecord=record;
		
		// 必须已经获取到频道列表
		if (mCurChannel == null && isLive()) {
			return;
		}
		
		setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_PLAYER, true);
		mCurSourceIndex = 0;

        // Starts from the global default player type; a matching record can replace it below.
        int playerType = Common.getGlobalData().getDefaultPlayerType();
        if(mCurChannel!=null){
			// A covered channel is forced to scale 2; a live channel takes the global default;
			// review and look-first keep the current scale.
			if ( mCurChannel.is_cover == 1) {
				mCurVideoScale = 2;
			} else if (PlayDefine.LIVE_TYPE.LIVE_CHANEL.equals(mCurLiveType)) {
				mCurVideoScale = Common.getGlobalData().getDefaultVideoScale();
			}
            // Both strings come from TimeUtil.getDateFormat(). overTime is true when the launch
            // date string compares greater than the record's date. A record from an earlier date
            // is reused only when isUsingLiveSourceRecord() allows it.
            boolean overTime=(mLivePlayRecord!=null && mInitDateTime.compareTo(mLivePlayRecord.date)>0);
            // The record is applied only when it belongs to the current sid and its source index
            // is within the new play list; with three sources, a saved index of 3 is rejected and
            // playback starts from source 0.
            if(!overTime || ConfigManagerEx.getInstance().isUsingLiveSourceRecord()){
                if(mLivePlayRecord !=null
                        && mLivePlayRecord.channelSid.equals(mCurChannel.sid)
                        && mLivePlayRecord.sourcePosition<mPlayList.size()
                        ){
                    mCurSourceIndex=mLivePlayRecord.sourcePosition;
                    // A covered channel keeps the forced scale even when its record holds another
                    // one.
                    if ( mCurChannel.is_cover != 1) {
						mCurVideoScale = mLivePlayRecord.videoScale;
					}
                    playerType = mLivePlayRecord.playerType;
                }
            }
        }
        // Player type 1 maps to changePlayer(false) and every other value to changePlayer(true).
        if (playerType == 1) {
            criticalLog("settings create cyb");
            changePlayer(false);
        } else {
        	changePlayer(true);
        }

        // The source label must be shown before the base class starts playback.
        beforeOnInfoReady();
		super.onPlayInfoReady();
		if(mCurChannel!=null){
            // Pre-parse of the current channel is scheduled 1000 ms later with the playing source
            // index in arg1, so preParseChannel skips the source already in use; older pending
            // requests are removed so only the latest channel is handled.
            mHandler.removeMessages(1);
            Message msg=Message.obtain();
            msg.what=1;
            msg.arg1=mCurSourceIndex;
            msg.obj=mCurChannel;
            mHandler.sendMessageDelayed(msg,PREPARSE_CURRENT_DELAYED);
            mHandler.removeMessages(2);
            mHandler.removeMessages(3);
            try {
                // Neighbours are pre-parsed only if they are type 1, online and outside channel
                // numbers 4000 to 4999; for example 4500 is excluded while 3999 and 5000 pass.
                Predicate<LiveChannelModel> itemBiPredicate = new Predicate<LiveChannelModel>() {
                    @Override
                    public boolean test(LiveChannelModel item) {
                        if (item == null || item.levelItem == null || item.levelItem.type != 1 || (item.levelItem.channelNo < 5000 && item.levelItem.channelNo >= 4000) || item.levelItem.getDownLineStatus()) {
                            return false;
                        }
                        return true;
                    }
                };
                LiveChannelModel next=LiveChannelListViewModel.getInstance().getNextPlayItem();
                LiveChannelModel prev=LiveChannelListViewModel.getInstance().getPrevPlayItem();
                // Neighbours use arg1 -1 so that every source is pre-parsed, and they run 2000 ms
                // later, after the current channel's pre-parse.
                if(itemBiPredicate.test(next)){
                    preParseLog("cache next item");
                    Message nextMsg=Message.obtain();
                    nextMsg.what=2;
                    nextMsg.arg1=-1;
                    nextMsg.obj=next.levelItem;
                    mHandler.sendMessageDelayed(nextMsg,PREPARSE_NEIGHBOR_DELAYED);

                }
                if(itemBiPredicate.test(prev)){
                    preParseLog("cache prev item");
                    Message preMsg=Message.obtain();
                    preMsg.what=3;
                    preMsg.arg1=-1;
                    preMsg.obj=prev.levelItem;
                    mHandler.sendMessageDelayed(preMsg,PREPARSE_NEIGHBOR_DELAYED);
                }

            }catch (Throwable e){
                e.printStackTrace();
            }
        }
	}

	@Override
	protected void doStartPlay() {
        // The cover-ad event gets the channel before playback; mCurChannel must be non-null here.
        setCommonEvent(PlayDefine.COMMONEVENT.COVER_AD_SCREEN, mCurChannel);

		// Covered channels show the scale menu with HideVideoScale; other channels show their
		// current scale.
		if ( mCurChannel.is_cover == 1) {
			setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_VIDEOSCALE, HideVideoScale);
		} else {
			setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_VIDEOSCALE, mCurVideoScale);
		}

        // For a live carousel channel the player starts inside the program: the offset is derived
        // from the head program's beginTime, and a parse failure, including a missing head
        // program, starts at 0.
        if (mCurLiveType == PlayDefine.LIVE_TYPE.LIVE_CHANEL && mCurChannel.type == 2) {
            Date date = null;
            try {
                date = TimeUtil.getTimeFormat().parse(mTurnProgramItem.beginTime);
                int skip = generateSkip(date);
                mLastPlayTime = skip;
            } catch (Exception e) {
                mLastPlayTime = 0;
            }
        }

		super.doStartPlay();
	}

    /**
     * Uses only the hour and minute fields. A program starting at 20:50 with the clock at 21:05
     * gives hourDiff 1 and minuteDiff 5+60-50 = 15, so the skip is 900 s; any negative result,
     * such as now being earlier than the start time, becomes 0.
     */
    private int generateSkip(Date date) {
        int skip = 0;
        try {
            Calendar programTime = Calendar.getInstance();
            programTime.setTime(date);
            Calendar now = TimeServer.getTimeCalendar();
            int hourDiff = now.get(Calendar.HOUR_OF_DAY) - programTime.get(Calendar.HOUR_OF_DAY);
            int minuteDiff = now.get(Calendar.MINUTE) + 60 * hourDiff - programTime.get(Calendar.MINUTE);
            skip = minuteDiff * 60;
            if (skip < 0) {
                skip = 0;
            }
        } catch (Exception e) {
            skip = 0;
        }
        return skip;
    }


	/**
	 * True only while a live channel plays with the same sid and the same non-null tagCode; the
	 * caller must ensure mCurChannel is set. A review of the same channel does not count.
	 */
	protected boolean isPlayCurrent(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM currentFocusChannel) {
		return mCurLiveType == PlayDefine.LIVE_TYPE.LIVE_CHANEL
                && mCurChannel.sid.equals(currentFocusChannel.sid)
                && mCurChannel.tagCode != null
                && mCurChannel.tagCode.equals(currentFocusChannel.tagCode);
	}


	/**
	 * Shorthand with realPlay true, so a click on the channel already playing only refreshes the
	 * UI.
	 */
	public void playChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM currentFocusChannel, final boolean fromPrev, final boolean showList){
		playChannel(currentFocusChannel,fromPrev,showList,true);
	}

	/**
	 * Switches to a channel: it resets review flags, saves and stops the previous channel, copies
	 * the new channel into the current state, then resolves its sources asynchronously before
	 * onSourceListReady starts playback.
	 */
	public void playChannel(final LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM currentFocusChannel, final boolean fromPrev, final boolean showList, boolean realPlay) {
		this.mSuperTagCode = "telecaste";
		mIsReview=false;
		mIsFirstLook = false;
		PlayUtil.criticalLog("into playChannel");

		// A null channel is skipped by asking the view side to play the next channel.
		if (currentFocusChannel == null) {
			criticalLog("channel is null,play next channel");
			setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
			return ;
		}
		PlayUtil.criticalLog("playChannel is" + currentFocusChannel.sid+"\t"+currentFocusChannel.tagCode);

		// Carousel channels need the progress helper for their program timeline; other types stop
		// it.
		if (currentFocusChannel.type == 2) {
			startProgressTimeHelper();
		}else{
			stopProgressTimeHelper();
		}

		// With realPlay false, as in the review fallback, neither the same-channel shortcut nor
		// the save-and-stop step runs.
		if (mCurChannel != null&&realPlay) {
			if ( isPlayCurrent(currentFocusChannel) ) {
				LogHelper.debugLog(TAG, "isPlayCurrent: return true");
				setCurChannel(currentFocusChannel);
				this.mSuperChannel = currentFocusChannel;
				this.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_PLAYLIST, true);
				noticePlayInfo(currentFocusChannel, false, false);
				return ;
			}
			savePlayRecord();
			mPlayer.stop();
		}
		// A clone keeps later writes, such as the new sourceList, off the item held by the channel
		// list; if cloning is unsupported the shared item is used.
		try {
			setCurChannel( (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) currentFocusChannel.clone());
		} catch (CloneNotSupportedException e) {
			setCurChannel(currentFocusChannel);
		}

		// Unlike mCurChannel, mSuperChannel keeps the original, uncloned item.
		mSuperChannel = currentFocusChannel;

		// Copies tag, channel code and name into the play data for later BI and reporting calls.
		mData.setSubTagType(currentFocusChannel.tagCode);
		mData.setChannelSid(currentFocusChannel.channelCode);
		mData.setChannelName(currentFocusChannel.channelName);
		mCurSid = mCurChannel.sid;
		mCurSourceIndex = 0;
		mCurParseUrlString = "";
		mChangeSourceByHand = false;
		
		// Only channelType 1 resets the live type to live channel; other channel types keep the
		// previous mCurLiveType.
		if (currentFocusChannel.channelType == 1) {
			mCurLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;
			setCommonEvent(PlayDefine.COMMONEVENT.SET_LIVE_TYPE, mCurLiveType);
		}

		// When switching from the preview, the channel code and name banner is shown.
		if (fromPrev) {
			setCommonEvent(PlayDefine.COMMONEVENT.SHOW_CHANNEL_CODE, mCurChannel.channelCode + "  " + mCurChannel.channelName);
		}

		noticePlayInfo(currentFocusChannel, fromPrev, showList);

		PlayDebugLogger.initLogger(mCurSid, "live");
		clearUploadInfo();
        setCommonEvent(PlayDefine.COMMONEVENT.CLEAR_DANMU_DATA, null);
		// Chooses the source list by channel type: 2 loads the carousel queue and the head
		// program's detail, 3 asks the net-live manager, and anything else uses the channel's own
		// list. The result replaces the clone's sourceList before onSourceListReady runs.
		Observable.just(currentFocusChannel.type).flatMap(new Function<Integer, ObservableSource<List<LiveDefine.INFO_CHANNELSOURCE>>>() {
            @Override
            public ObservableSource<List<LiveDefine.INFO_CHANNELSOURCE>> apply(Integer integer) throws Exception {
                switch (integer) {
                    case 2: {
                        return CarouselDataManager.getInstance().getCurrentProgram(currentFocusChannel.sid).flatMapObservable(new Function<List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem>, Observable<List<LiveDefine.INFO_CHANNELSOURCE>>>() {
                            @Override
                            public Observable<List<LiveDefine.INFO_CHANNELSOURCE>> apply(List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> programItems) throws Exception {
                                LogHelper.debugLog(TAG," [ playChannel ] programItems size is " + programItems.size());
                                // The first program becomes the playing head and the rest stay in
                                // mTurnPlayList for stratPlayTurn. An empty list makes remove(0)
                                // throw, which RxJava turns into the error path below.
                                mTurnProgramItem = programItems.remove(0);
                                mTurnPlayList = programItems;
                                return CarouselDataManager.getInstance().getDatailObservable(mTurnProgramItem.sid,mTurnProgramItem.contentType);
                            }
                        });
                    }
                    case 3: {
                        return MoreTvNetLiveManager.getInstance().getSourceObservable(currentFocusChannel.sid);
                    }
                    case 1:
                    default: {
                        return Observable.<List<LiveDefine.INFO_CHANNELSOURCE>>just(currentFocusChannel.sourceList);
                    }
                }

            }
        }).subscribe(new Consumer<List<LiveDefine.INFO_CHANNELSOURCE>>() {
            @Override
            public void accept(List<LiveDefine.INFO_CHANNELSOURCE> sourceItemList) throws Exception {
                mCurChannel.sourceList = (ArrayList<LiveDefine.INFO_CHANNELSOURCE>)sourceItemList;
                onSourceListReady();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure a carousel channel shows the QR cover with suggestions; other
                // channels move to the next channel.
                if (currentFocusChannel.type == 2) {
                    setLiveQrData(mCurChannel,true);
                } else {
                    setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
                }

            }
        });


	}


    /**
     * Entry point for the FIRST_LOOK_CONTROLLER event: it marks the look-first type and plays the
     * program directly, without checking its live status.
     */
    public void onLunboFirstLook(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem currentFocusProgram, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
        if (channelItem != null) {
            LogHelper.debugLog("LivePlayController.playProgram", " currentFocusChannel is not null " + channelItem.sid);
            setCurChannel(channelItem);
        }
        mIsFirstLook = true;
        mCurLiveType= PlayDefine.LIVE_TYPE.LIVE_LOOKFIRST;
        setCommonEvent(PlayDefine.COMMONEVENT.SET_LIVE_TYPE, mCurLiveType);
        playProgramItem(currentFocusProgram);
    }

    /**
	 * 播放回看
	 * @param currentFocusProgram
	 */
	@Override
	public void playProgram(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem currentFocusProgram, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
        // Switching the current channel here keeps later saving and BI calls tied to the program's
        // channel.
        if (channelItem != null) {
            LogHelper.debugLog("LivePlayController.playProgram", " currentFocusChannel is not null " + channelItem.sid);
            setCurChannel(channelItem);
        }
		// A program that is still on air is not replayed; only the progress panel is updated and
		// the current live playback continues.
		if (LiveHelper.LiveStatus.LIVING == LiveHelper.getLiveStatus(currentFocusProgram.playDate, currentFocusProgram.beginTime, currentFocusProgram.endTime)) {
            LogHelper.debugLog("LivePlayController.playProgram", " status is living set SET_PLAYCTRL_PROGRESSINFO");
			setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYCTRL_PROGRESSINFO, currentFocusProgram);
			return;
		}
		
		mIsReview = true;
		mCurLiveType = PlayDefine.LIVE_TYPE.LIVE_PROGRAM;
		setCommonEvent(PlayDefine.COMMONEVENT.SET_LIVE_TYPE, mCurLiveType);
		
		playProgramItem(currentFocusProgram);
	}

	/**
	 * 播放回看
	 * @param currentFocusProgram
	 */
	private void playProgramItem(final LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem currentFocusProgram) {

		// When the QR cover is shown, nothing plays. Programs whose contentType is not "REVIEW"
		// need their sources fetched first; "REVIEW" programs already carry backPlayList.
		if (setLiveQrData(mCurChannel, false)) {
            LogHelper.releaseLog(TAG," [ playProgramItem ] show qr view and return");
        } else if (!"REVIEW".equals(currentFocusProgram.contentType)) {
            CarouselDataManager.getInstance().getDatailObservable(currentFocusProgram.sid, currentFocusProgram.contentType).subscribe(new Consumer<List<LiveDefine.INFO_CHANNELSOURCE>>() {
                @Override
                public void accept(List<LiveDefine.INFO_CHANNELSOURCE> infoChannelsources) throws Exception {
                    currentFocusProgram.backPlayList = infoChannelsources;
                    onProgramInfoReady(currentFocusProgram);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On a failed detail fetch the BI info ends as failure, a toast is shown and
                    // the view side moves to the next program.
                    getPlayBiDefine().infoBiEnd("failure", "", "");
                    StaticFunction.showToast(R.string.play_toast_program_cannotplay, 3000L);
                    setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT, currentFocusProgram);
                }
            });
        } else {
            onProgramInfoReady(currentFocusProgram);
        }
	}

	/**
	 * Starts a review or look-first program: it checks the sources, saves the live channel's
	 * record, stops the player and hands a play list built from backPlayList to
	 * onGetLivePlayRecord.
	 */
	private void onProgramInfoReady(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem currentFocusProgram) {
        // The tag code switches to "replay" here and back to "telecaste" in playChannel.
        mSuperTagCode = "replay";
        // The display name joins title and start time with no separator, for example "News" and
        // "19:00" give "News19:00".
        mData.setChannelName(currentFocusProgram.title + currentFocusProgram.beginTime);
        criticalLog("--into onProgramInfoReady--");
        setCommonEvent(PlayDefine.COMMONEVENT.CLEAR_DANMU_DATA, null);
        List<LiveDefine.INFO_CHANNELSOURCE> playResource = currentFocusProgram.backPlayList;
        // Without sources the program is skipped with a toast and PLAY_NEXT, and the current
        // playback is not stopped.
        if (playResource == null || playResource.size() == 0) {
            criticalLog("program sourcelist is empty");
            getPlayBiDefine().infoBiEnd("failure", "", "");
            //toast提示
            StaticFunction.showToast(R.string.play_toast_program_cannotplay, 3000L);
            //播放下一个节目
            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT, currentFocusProgram);
            return;
        }
        getPlayBiDefine().infoBiStart();
        getPlayBiDefine().infoBiEnd("local", "", playResource.get(0).source);
        startProgressTimeHelper();
        if (mCurChannel != null) {
            // The record saved here is that of the live channel being left, so a later start can
            // return to it.
            savePlayRecord();
        }
        clearUploadInfo();
        mPlayer.stop();
        mCurProgram = currentFocusProgram;
        mCurSourceIndex = 0;
        mCurParseUrlString = "";
        mChangeSourceByHand = false;
        
        PlayDebugLogger.initLogger(mCurSid, "review");
        setCommonEvent(PlayDefine.COMMONEVENT.SET_LIVE_TYPE, mCurLiveType);
        setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYCTRL_PROGRESSINFO, mCurProgram);
        
        // Builds mPlayList before the empty check below and before onGetLivePlayRecord reads its
        // size.
        buildPlayList(currentFocusProgram.backPlayList);
        
        if (mPlayList == null || mPlayList.size() == 0) {
            criticalLog("playList is empty,play next channel");
            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
        } else {
            // Passing null means no saved source index, scale or player type applies to a program.
            onGetLivePlayRecord(null);
        }
    }

	/**
	 * Always replaces mPlayList with a new list, empty when the input is null, mirrors it into
	 * mAvailableSources and rebuilds the menu from it.
	 */
	private void buildPlayList(List<LiveDefine.INFO_CHANNELSOURCE> channelSourceList) {

        mPlayList = new ArrayList<DetailDefine.INFO_PLAYURL>();
		if(channelSourceList !=null ){
            for(LiveDefine.INFO_CHANNELSOURCE channelSource:channelSourceList){
                DetailDefine.INFO_PLAYURL item=new DetailDefine.INFO_PLAYURL();
                item.source=channelSource.sourceCode;
                item.sourceName=channelSource.channelName;
                item.playUrl=channelSource.playUrl;
                mPlayList.add(item);
            }
        }
        mAvailableSources.clear();
		if(mPlayList!=null){
			mAvailableSources.addAll(mPlayList);
		}
        initMenuData();
    }

	//////////////////////////////////////////////////////////////////////

	protected void uploadStartBILog()
	{
		//发送开始直播或回看的BI log
		String channelSid = ((mCurChannel == null) ? "" : mCurChannel.sid);

		if(mCurLiveType == PlayDefine.LIVE_TYPE.LIVE_PROGRAM)
		{
		}
		
		// The start log is sent once per channel sid; replaying the same sid returns early and
		// keeps the earlier mLastWhatchTimestamp, so savePlayRecord counts watch time from the
		// first start.
		if( mLastUploadBISid != null && mLastUploadBISid.equals(channelSid))
		{
			criticalLog(mLastUploadBISid+" start log has upload to server..return");
			return;
		}
		mLastUploadBISid = channelSid;

		
		mLastWhatchTimestamp = System.currentTimeMillis();

		if(mPlayList!=null){
			// Falls back to an empty source name when the current index lies beyond the play list.
			String playsource = (mPlayList.size() > mCurSourceIndex) ? mPlayList.get(mCurSourceIndex).sourceName : "";
			PlayDebugLogger.getInstance()
					.start()
					.videoSource(playsource)
					.videoRatioType(PlayUtil.getVideoScaleName(mCurVideoScale))
					.definitionType(PlayUtil.getDefinitionName(mCurDifinitionCode))
					.startPlay("1")
					.initDuration(-1L)
					.analysisResponse(-1L)
					.playResponse(-1L)
					.log();
		}
	}

	/**
	 * Runs after every source has failed. Programs move to the next program; live channels first
	 * try the other player, and only after both players failed move to the next channel.
	 */
	@Override
	protected void onSourceTryOver() {
		super.onSourceTryOver();

		if (PlayUtil.isReviewOrLookFirst(mCurLiveType)) {
			//toast提示
			StaticFunction.showToast(R.string.play_toast_program_cannotplay, 3000L);
			//播放下一个节目
			setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT, mCurProgram);
			
		} else {
			// From player type 0 the fallback needs the cyber player library; its manager is
			// created on first use, and without the library the next channel plays instead.
			if (mPlayer.getPlayerType() == 0 && ! mCyberPlayerFailed) {
				if(mLibCyberPlayerManager == null){
					mLibCyberPlayerManager = LibManagerFactory.getLibManager(mContext, LibManagerFactory.LibType.CYBER_PLAYER);
				}
				if(mLibCyberPlayerManager.isLibExist()){
					//toast提示
					StaticFunction.showToast(R.string.play_toast_switch_player, 3000L);
					sourceFaildChangeToThird();
				} else {
					//toast提示
					StaticFunction.showToast(R.string.play_toast_channel_cannotplay, 3000L);
					setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
				}
			} else if (mPlayer.getPlayerType() == 1  && ! mSysPlayerFailed) {
				//toast提示
				StaticFunction.showToast(R.string.play_toast_switch_player, 3000L);
				sourceFaildChangeToSys();
			} else {
				//toast提示
				StaticFunction.showToast(R.string.play_toast_channel_cannotplay, 3000L);
				//播放下一个频道
				setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
			}
		}
	}

	//////////////////////////////////////////////////////////////////////



	/**
	 * 显示界面
	 * @param show
	 * @param mCurView
	 * @param currentViewId
	 */
	@Override
	public void onShowView(boolean show, View mCurView, PlayDefine.PLAYVIEWID currentViewId) {
		// Closing the custom-channel view refreshes the add or remove menu entry, hidden for type
		// 3 channels; closing the review view reopens menu 1; other views use the base handling.
		LogHelper.debugLog(TAG + ".onShowView", currentViewId + " - " + show);
		if (currentViewId == PlayDefine.PLAYVIEWID.liveCustomer) {
			if (!show) {
				if (mCurChannel.type != 3) {
					setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_CHANNEL, CustomDataManager.getInstance().isInRight(mCurChannel) ? PlayDefine.ADD_MY_CHANNEL_PARAM.PARAM_TO_DELETE : PlayDefine.ADD_MY_CHANNEL_PARAM.PARAM_TO_ADD);
				} else {
					setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_CHANNEL, PlayDefine.ADD_MY_CHANNEL_PARAM.PARAM_TO_HIDE);
				}
			}
		}else if(currentViewId == PlayDefine.PLAYVIEWID.liveReviewView){
			if(!show){
				this.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MENU, new Integer(1));
			}
		}else {
			super.onShowView(show, mCurView, currentViewId);
		}
	}


    /**
     * Shift requests are ignored for live playback.
     */
    @Override
    public void onShift(int dir){

    }


	/**
	 * Adds a clone of the current channel to the custom list, or removes it and adopts the tag
	 * code reported by the view as the current group; BI is uploaded only when sid and name exist.
	 */
	@Override
	public void onAddToChannel(boolean add) {
		if (add) {
            LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM addItem=null;
            try{
                addItem=(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM)mCurChannel.clone();
            }catch (Exception e){
                addItem=mCurChannel;
            }
			CustomDataManager.getInstance().addChannel(addItem);

		} else {
			CustomDataManager.getInstance().removeChannel(mCurChannel);
			Object tagCode = getCommonInfo(PlayDefine.COMMONINFO.GET_LIVE_PLAY_TAGCODE);
			if (tagCode != null) {
				mCurChanelModelId = String.valueOf(tagCode);
			}
		}
		StaticFunction.showToast(add ? R.string.play_toast_collect_success : R.string.play_toast_collect_delete, 3000L);
		String label = add ? "add" : "remove";
		if (mCurChannel.sid != null && mCurChannel.channelName != null) {
			PlayBiHelper.getInstance().uploadMenuClick(mCurChannel.sid, mCurChannel.channelName, "直播", label, "ok");
		}
	}

	/**
	 * Sends BI for the program list click, then plays the current channel live. After a review,
	 * mCurLiveType is not live channel, so isPlayCurrent fails and the channel restarts fully;
	 * without a channel the sid is stored and the list is requested again.
	 */
	@Override
	public void backToChannel(String playChannelSid, LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem) {
		if (mCurChannel != null && programItem != null) {
			PlayBiHelper.getInstance().uploadProgramListClick(PlayUtil.getChannelType(mCurChannel.type), mCurChannel.tagCode, "直播", programItem.channelCode, programItem.channelName, programItem.sid, programItem.title, programItem.beginTime, programItem.playDate);
		}
		if (mCurChannel != null) {
			playChannel(mCurChannel, false, false);
		} else if (playChannelSid != null) {
			mPlayChannelSid = playChannelSid;
			requestChannelInfo();
		}
	}

	/**
	 * 频道单击事件
	 */
	@Override
	public void onClickAnotherLiveChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {		
		if (mCurChannel != null && programItem != null) {
			PlayBiHelper.getInstance().uploadProgramListClick(PlayUtil.getChannelType(mCurChannel.type), mCurChannel.tagCode, "直播", programItem.channelCode, programItem.channelName, programItem.sid, programItem.title, programItem.beginTime, programItem.playDate);
		}
		
        // The current play record and BI are closed before switching, so the end time belongs to
        // the old channel.
        PlayReordHelper.recordEndPlay();
        getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
        playChannel(channelItem, false, false);

	}

	/**
	 * Leaving a program ends its BI and returns to live playback of the current channel.
	 */
	@Override
	public void onProgramBack() {
        getPlayBiDefine().playBiEnd("userexit","",mPlayer.getCurrentPlayTime());
        playChannel(mCurChannel, false, false);
	}

	/**
	 * 播放推荐
	 * @param info
	 */
	@Override
	public void playReCommend(CommonDefine.INFO_BASEITEM info) {
	}

	/**
	 * The group id is set before playChannel so that savePlayRecord stores the new group.
	 * isFromPreview is passed as fromPrev, which shows the channel code banner and suppresses the
	 * panels in noticePlayInfo.
	 */
	@Override
	public void playChannelModel(LiveChannelModel channelModel, boolean isFromPreview) {
		if (channelModel == null) {
			criticalLog("liveModel is null return --");
			return;
		}
		mCurChanelModelId = channelModel.channelTagCode;
        PlayReordHelper.recordEndPlay();
        getPlayBiDefine().playBiEnd("userexit","",mPlayer.getCurrentPlayTime());
        playChannel(channelModel.levelItem, isFromPreview, false);
		new PlayChannelListClickBiLog(channelModel.levelItem.sid,channelModel.channelTagCode,channelModel.levelItem.channelName,channelModel.levelChannelName).upload();
	}

	/**
	 * Stops the per-minute BI timer if it was started, then closes BI and the play record.
	 */
	@Override
	public void exitPlay() {
        if (mTimerStarted) {
            mProgramChangeTimer.cancel();
        }
        getPlayBiDefine().playBiEnd("userexit","",mPlayer.getCurrentPlayTime());
		PlayReordHelper.recordEndPlay();
	}

	/**
	 * Reopens the channel list on resume unless a voice action in the last 500 ms cleared
	 * mShowListOnResumed.
	 */
	@Override
	public void onActivityResume() {
		super.onActivityResume();
		mActivityResumed = true;
		if (mCurChannel != null && mShowListOnResumed) {
			noticePlayInfo(mCurChannel, false, true);
		}
	}

	/**
	 * Uploads a click log with null values first; programs then use the base stop handling, while
	 * live channels save their record and end BI.
	 */
	@Override
	public void onActivityStop(boolean fast) {
        mActivityResumed = false;
		PlayBiHelper.getInstance().uploadLiveChannelListPlayClick(null, null, null, null, null, 0L, null, null, null, null, null);

		if(PlayUtil.isReviewOrLookFirst(mCurLiveType)){
			super.onActivityStop(fast);
		}else{
			savePlayRecord(fast);
            getPlayBiDefine().playBiEnd("userexit","",mPlayer.getCurrentPlayTime());
		}
	}

	/**
	 * All four message kinds are removed before the base finish so that no refresh or pre-parse
	 * runs afterwards; the live cache is cleared and the listeners from initControl are
	 * unregistered.
	 */
	@Override
	public void finishPlay(PlayDefine.FINISHTYPE playFlag) {
		mHandler.removeMessages(REFRESH_CURRENT_LIST);
		mHandler.removeMessages(PREPARSE_CURRENT_CHANNEL);
		mHandler.removeMessages(PREPARSE_NEXT_CHANNEL);
		mHandler.removeMessages(PREPARSE_PREV_CHANNEL);
		super.finishPlay(playFlag);
		StaticFunction.getGeneralData().clearLiveData();

		TaskDispatcher.unregister(ChannelListEventId.FIRST_LOOK_CONTROLLER , mChannelListListener);
		TaskDispatcher.unregister(ControlConstants.VOICE_RESULT, mVoiceListener);

	}

    /**
     * Keeps exactly one pending refresh: any earlier one is removed, the next one is scheduled 5 ×
     * 60 × 1000 = 300,000 ms later, and then the request is sent.
     */
    public void requestCurrentPlayList() {
        mHandler.removeMessages(REFRESH_CURRENT_LIST);
        mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_LIST, 5 * 60 * 1000);
        PlayHttpHelper.getInstance().requestLiveCurrentPlayProgram(mCallbackCurrentListListener);
    }
	
	/**
	 * Only success updates carousel tips, the play list and the current channel's info; failures
	 * change nothing and wait for the next scheduled refresh.
	 */
	private InterfaceDefine.HttpCallback mCallbackCurrentListListener = new InterfaceDefine.HttpCallback(){
		@Override
		public void onState(CommonDefine.HTTP_STATE result) {
			if (result == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                CarouselDataManager.getInstance().updatePlayTip();
				setCommonEvent(PlayDefine.COMMONEVENT.REFRESH_PLAYLIST_DATA, null);
				if (mCurChannel != null) {
					setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYCTRL_INFO, mCurChannel.channelCode);
                    setCommonEvent(PlayDefine.COMMONEVENT.REFRESH_CURRENTPLAYINFO, mCurChannel.channelCode);
				}
			}
		}
	};


	/**
	 * While live, the toast names the failed source with a 1-based number, for example index 0
	 * gives 1.
	 */
	@Override
	protected void showSwitchSourceToast() {
		if (isLive()) {
			String errorStr = String.format(StaticFunction.getString(R.string.play_toast_source_cannotplay), (mCurSourceIndex + 1));
			StaticFunction.getToast().show(errorStr, 3000L);
		} else {
			super.showSwitchSourceToast();
		}
	}

	/**
	 * 播放器通知开始播放
	 */
	@Override
	protected void onMediaEventStartPlay() {
		super.onMediaEventStartPlay();

		// The base handling has already run; a user stop skips BI, timers and records.
		if(mPlayer.isStopByUser()){
			return;
		}

		uploadStartBILog();
		
		LiveDefine.INFO_CHANNEL_PLAYITEM programItem = null;

        this.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ENTERVIEW, null);

        this.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_BUFFER_LOADING,null);

        // Looks up the channel's current program by sid for the BI title.
        Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> playProgramMap = StaticFunction.getGeneralData().getChannelPlayProgramList();
		if (playProgramMap != null && mCurChannel != null && mCurChannel.sid != null) {
			programItem = playProgramMap.get(mCurChannel.sid);
		}

        if(mCurChannel!=null && mData!=null){
            String programName = mData.title;
            String programSid = mData.sid;
            // BI program fields: type 1 live uses the current program title and starts the minute
            // timer, type 1 review uses mCurProgram's title and channel code, type 2 uses the
            // carousel head when live and mCurProgram otherwise; other types keep the launch title
            // and sid.
            if(mCurChannel.type==1){
                if(PlayDefine.LIVE_TYPE.LIVE_CHANEL.equals(mCurLiveType)){
                    // Channels played from the "collect" group get the fixed display tag "我的频道".
                    if (mCurChanelModelId != null && "collect".equals(mCurChanelModelId)) {
                        mCurChannel.tagCode = "我的频道";
                    }
                    startProgramChangeTimer();
                    programName = programItem != null ? programItem.title : "";
                }else{
                    programName=getProgramName(mCurChannel.type,mCurProgram);
                    programSid=getProgramSid(mCurChannel.type,mCurProgram);
                }
            }else if(mCurChannel.type==2){
                LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item = PlayDefine.LIVE_TYPE.LIVE_CHANEL.equals(mCurLiveType) ? mTurnProgramItem:mCurProgram;
                programName=getProgramName(mCurChannel.type,item);
                programSid=getProgramSid(mCurChannel.type,item);
            }
            PlayBiHelper.getInstance().uploadLiveChannelListPlayClick(mData.sourcePage, PlayUtil.getChannelType(mCurChannel.type), mCurChannel.tagCode,
                    mCurChannel.sid, mCurChannel.channelName, 0L, mCurLiveType.getName(),"live","live",programSid,programName);
        }


        // The play record starts only when tag code, sid and name are all present.
        if (mCurChannel != null && mCurChannel.tagCode != null && mCurChannel.sid != null && mCurChannel.channelName != null) {
            PlayReordHelper.recordStartPlay("live", mCurChannel.tagCode, mCurChannel.sid, mCurChannel.channelName, mCurChannel.type);
        }

	}

    /**
     * The channel type is not used; a null program gives an empty name.
     */
    public static String getProgramName(int channelType,LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem){
        return programItem!=null?programItem.title:"";
    }

    /**
     * Type 2 reports the program sid, type 1 the program's channel code, and other types or a null
     * program an empty string.
     */
    public static String getProgramSid(int channelType,LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem){
        if(channelType==2 && programItem!=null){
            return programItem.sid;

        }else if( channelType==1 && programItem!=null){
            return programItem.channelCode;
        }
        return "";
    }

    /**
     * On completion a program asks for the next one, a live carousel channel plays its next queued
     * program from offset 0, and other live channels try the next source.
     */
    @Override
    protected void onPlayComplete() {
        getPlayBiDefine().playBiEnd("playend","",mPlayer.getCurrentPlayTime());
		LogHelper.releaseLog(TAG, "[ onPlayComplete ] ");
        // 回看或者轮播节目播放结束
        if (PlayUtil.isReviewOrLookFirst(mCurLiveType)) {
			LogHelper.releaseLog(TAG, "[ onPlayComplete ] isReviewOrLookFirst send PLAY_NEXT CommonEvent");
            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT, mCurProgram);
        } else if (PlayDefine.LIVE_TYPE.LIVE_CHANEL.equals(mCurLiveType)) {
			LogHelper.releaseLog(TAG, "[ onPlayComplete ] LIVE_CHANEL mCurChannel type is "+mCurChannel.type);
            if (mCurChannel.type == 2) {
				mLastPlayTime = 0;
                stratPlayTurn(mTurnPlayList);
            } else {
                nextResource();
            }
        } else {
            super.onPlayComplete();
        }
    }

	/**
	 * Any player error moves to the next source, which for an offline live channel stops playback.
	 */
	@Override
	protected void onPlayError() {
		nextResource();
	}

	@Override
	public void onReverseClick() {
	}

	
	/**
	 * Called after mCurChannel.sourceList was replaced, from playChannel or stratPlayTurn; it
	 * builds the play list and either shows the QR cover or continues to afterGetSourceList.
	 */
	protected void onSourceListReady() {
        LogHelper.debugLog(TAG, " [ onSourceListReady ] into");
        getPlayBiDefine().infoBiStart();
		this.setCommonEvent(PlayDefine.COMMONEVENT.REFRESH_PLAYINFO, mCurChannel.channelCode);

        this.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_COVER_AD_SCREEN, null);

        buildPlayList(mCurChannel.sourceList);

        // 如果节目下线也应该显示界面
        if (mCurChannel.getDownLineStatus() || (mPlayList != null && mPlayList.size() != 0)) {

            // An offline channel continues here even without sources so that the QR cover can be
            // shown.
            criticalLog("channel name:" + mCurChannel.channelName);
            // When the cover is shown, playback is not started and BI records a failure.
            if (setLiveQrData(mCurChannel, false)) {
                LogHelper.debugLog(TAG, " [ onPlayInfoReady2 ] playChannel 节目下线");
                getPlayBiDefine().infoBiEnd("failure", "need show qrCode", "");
            } else {
                afterGetSourceList(mCurChannel.sid);
                getPlayBiDefine().infoBiEnd("local", "", mCurChannel.getSourceListForInfoBi());
            }
        } else {
            // An online channel with no sources is skipped.
            criticalLog("playList is empty,play next channel");
            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, true);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed while the QR cover is shown, so no menu opens over it.
        if (mQrViewFlag && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Adds menus, resets the failure flags and reads the saved record for this sid asynchronously;
     * mLivePlayRecordCB then calls onGetLivePlayRecord.
     */
    protected void afterGetSourceList(String sid) {
		addLiveMenu();
		initPlayFailed();
		StorageHelper.getInstance().getLivePlayRecordByChannelCode(sid, mLivePlayRecordCB);
	}

    /**
     * Updates the list focus and info panels; in full screen and not from the preview it opens the
     * list when asked, or the info panel for a live channel, and nothing for programs.
     */
    protected void noticePlayInfo(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM currentFocusChannel, boolean mFromPrev, boolean showList) {
        //切换更新列表左侧焦点
        this.setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYLIST_INDEX, currentFocusChannel);
        this.setCommonEvent(PlayDefine.COMMONEVENT.SET_LIVE_TYPE, mCurLiveType);
        // 切换更新直播控制面板的时移进度
        this.setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYINFO, currentFocusChannel);
        this.setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYCTRL_INFO, currentFocusChannel.channelCode);
        if (mIsFullScreen && !mFromPrev) {
            if (showList) {
                this.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYLIST, true);
            } else if (mCurLiveType == PlayDefine.LIVE_TYPE.LIVE_CHANEL) {
               this.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO, true);
            }
        }

    }

    @Override
    protected void onTryNextSource(int tryTime, String errorCode, String url) {
        // Ignores its arguments and re-parses whatever source index is current.
        changeResouce(mCurSourceIndex, false);
    }

    /**
     * Type 3 channels hide the add-to-my-channels entry; others show add or delete depending on
     * whether the channel is already in the custom list.
     */
    protected void addLiveMenu() {
        LogHelper.cd("addLiveMenu " + CustomDataManager.getInstance().isInRight(mCurChannel));
        if (mCurChannel.type != 3) {
            setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_CHANNEL, CustomDataManager.getInstance().isInRight(mCurChannel) ? PlayDefine.ADD_MY_CHANNEL_PARAM.PARAM_TO_DELETE : PlayDefine.ADD_MY_CHANNEL_PARAM.PARAM_TO_ADD);
        } else {
            setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_CHANNEL, PlayDefine.ADD_MY_CHANNEL_PARAM.PARAM_TO_HIDE);
        }
        setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_GUIDE, null);
    }


	/**
	 * Parses the chosen source only when a channel is set and the index is below the list size; a
	 * negative index becomes 0, so -1 with two sources plays source 0 and shows "源1/2".
	 */
	public void changeResouce(final int index, boolean fromInfoExit) {
		if (mCurChannel != null && index < mPlayList.size()) {

			this.mCurSourceIndex = (index < 0) ? 0 : index;

			String msg = "源" + (mCurSourceIndex + 1) + "/" + mPlayList.size();
			setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MSG_LOADING, msg);

	        if (mCurSourceIndex < mPlayList.size() && mPlayList != null) {
				if (mCurSourceIndex < mPlayList.size()) {
					parsePlayUrl(mPlayList.get(mCurSourceIndex).playUrl, mPlayList.get(mCurSourceIndex).source, mCurSourceIndex);
				} else {
					parsePlayUrl(mPlayList.get(0).playUrl, mPlayList.get(0).source, 0);
				}
			}
		}

		// Runs even when nothing was parsed, so mSourceIndex follows mCurSourceIndex in every
		// case.
		this.mSourceIndex = this.mCurSourceIndex;
	}

	private TaskListener mChannelListListener = new TaskListener() {
		@Override
		public boolean handleTask(TaskEvent event) {
			// Only FIRST_LOOK_CONTROLLER is handled and reported as consumed; other ids return
			// false.
			ChannelListEvent channelListEvent = (ChannelListEvent) event;
			boolean isDeal = false;
			switch (channelListEvent.id) {
			case FIRST_LOOK_CONTROLLER:
                onLunboFirstLook((LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem) channelListEvent.data1, (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) channelListEvent.data2);
				isDeal = true;
                break;
			default:
				break;
			}
			return isDeal;
		}
	};

    /**
     * Read by onActivityResume; the voice listener clears it and the runnable below sets it back.
     */
    boolean mShowListOnResumed = true;
    Runnable mShowListOnResumedRunnable = new Runnable() {
        @Override
        public void run() {
            mShowListOnResumed = true;
        }
    };

    // 语音操作后短时间内恢复界面时不显示频道列表
    private TaskListener mVoiceListener = new TaskListener() {
        @Override
        public boolean handleTask(TaskEvent event) {
            VoiceActionTask task = (VoiceActionTask) event;

            // These four voice result codes hide the list on resume for 500 ms; a new action
            // restarts the window, and returning false leaves the event to other listeners.
            switch (task.resultCode) {
                case PROGRAM:
                case CHANNEL:
                case SEARCH:
                case COMMAND: {
                    mShowListOnResumed = false;
                    mHandler.removeCallbacks(mShowListOnResumedRunnable);
                    mHandler.postDelayed(mShowListOnResumedRunnable, 500);
                    break;
                }
                default:
                    break;
            }

            return false;
        }
    };

	/**
	 * Created without a looper argument, so it runs on the thread that constructs the controller;
	 * it handles the periodic refresh and the pre-parse messages sent from onGetLivePlayRecord.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
                case REFRESH_CURRENT_LIST:
                    requestCurrentPlayList();
                    break;
				case PREPARSE_CURRENT_CHANNEL:
                    //当前频道全部源解析
					LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM curItem= (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) msg.obj;
                    int index=msg.arg1;
                    preParseChannel(curItem,index);
					break;
				// Next and previous share one branch through fall-through; arg1 is -1 for both, so
				// all their sources are parsed.
				case PREPARSE_NEXT_CHANNEL:
					//解析下一个频道
				case PREPARSE_PREV_CHANNEL:
                    //解析上一个频道
                    LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM nextOrPrevItem= (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) msg.obj;
                    int sindex=msg.arg1;
                    preParseChannel(nextOrPrevItem,sindex);
                    break;
				default:
					break;
			}
		}		
	};

    /**
     * Takes up to five recommended records, for example five of eight, and for each non-empty
     * channel code pre-parses every source of the first channel with that code across all groups.
     */
    private void preParseHistoryRecord(List<LiveDefine.INFO_LIVECHANNEL> channelGroups) {
        List<PlayRecordBean> recordBeans = HotRecommindMgr.getInstance().getRecommindList();
        if (recordBeans == null || recordBeans.size() == 0) {
            return;
        }

        int maxRecommindNum = 5;
        int recommindSize = Math.min(recordBeans.size(),maxRecommindNum);

        List<PlayRecordBean> recommindbeans=new ArrayList<PlayRecordBean>(maxRecommindNum);
        recommindbeans.addAll(recordBeans.subList(0,recommindSize));
        // Any error, such as a group without a channel list, ends the remaining lookups but does
        // not affect playback.
        try{
            for(PlayRecordBean playRecordBean:recommindbeans){
                String recommindCode=playRecordBean.channelCode;
                if(TextUtils.isEmpty(recommindCode)){
                    continue;
                }
                boolean isHit=false;
                for(int i=0;i<channelGroups.size();i++){
                    LiveDefine.INFO_LIVECHANNEL group =channelGroups.get(i);
                    List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> channelItems= group.channelList;
                    for(int j=0;j<channelItems.size();j++){
                        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem=  channelItems.get(j);
                        if (recommindCode.equals(channelItem.channelCode)) {
                            preParseChannel(channelItem); //预解析
                            isHit=true;
                            break;
                        }
                    }
                    if(isHit){
                        break;
                    }
                }
            }

        }catch (Throwable r){
            r.printStackTrace();
        }

    }

    private void preParseChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
		preParseChannel(channelItem,-1);
    }

    /**
     * Collects the play URLs of all non-null sources except escapeIndex; with three sources and
     * escapeIndex 1, the URLs of sources 0 and 2 are sent, and -1 sends all of them.
     */
    private void preParseChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem,int escapeIndex){
		if(channelItem!=null && channelItem.sourceList!=null && channelItem.sourceList.size()>=1){
            preParseLog("cache "+channelItem.channelName+" skip "+escapeIndex);
            List<String> parseAddresses = new ArrayList<String>();
            int size= channelItem.sourceList.size();
            for(int i=0;i<size;i++){
                if(i==escapeIndex){
                    continue;
                }
                LiveDefine.INFO_CHANNELSOURCE item= channelItem.sourceList.get(i);
                if(item!=null){
                    parseAddresses.add(item.playUrl);
                }
            }

            if (parseAddresses.size() > 0) {
                preParseSourceList(parseAddresses);
            }
        }
    }

    private void preParseLog(String mssage) {
        log("PreParse "+mssage);
    }

	private void preParseSourceList(List<String> parseAddresses) {
		com.preparse.engine.PreParseManager.getInstance().preParse(parseAddresses);
	}

    /**
     * Creates the view manager from the root layout if none exists, then shares the cover result
     * with the QR notifier and mQrViewFlag.
     */
    private boolean setLiveQrData(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item, boolean needSuggion) {
        if (mViewManager == null) {
            mViewManager = new LiveViewManager(mRootLayout);
        }

        boolean canShow = mViewManager.showQrCover(item, needSuggion);
        com.dalrerio.live.push.QrCodeNotifier.getInstance().setQrCoverShown(canShow);
        mQrViewFlag = canShow;
        return canShow;
    }

    /**
     * Synchronized together with the flag so that one timer per controller is started, with a
     * first run after 60,000 ms and a period of 60,000 ms.
     */
    private synchronized void startProgramChangeTimer() {
        if (!mTimerStarted) {
            mTimerStarted = true;
            mProgramChangeTimer = new Timer();
            mProgramChangeTimerTask = new ProgramEndTask();
            mProgramChangeTimer.schedule(mProgramChangeTimerTask, 1 * 60 * 1000, 1 * 60 * 1000);
            LogHelper.releaseLog(TAG, "program timer start");
        }
    }

	/**
	 * Runs on the timer thread. While the activity is resumed and a type 1 live channel (or no
	 * channel) is current, it uploads the play BI with the current program title once a minute.
	 */
	private class ProgramEndTask extends TimerTask {

        @Override
        public void run() {
            if (!mActivityResumed) {
                LogHelper.releaseLog(TAG, "program task activity not resumed");
                return;
            }

            if (PlayDefine.LIVE_TYPE.LIVE_CHANEL.equals(mCurLiveType) && (mCurChannel == null || 1 == mCurChannel.type)) {

                Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> playProgramMap = StaticFunction.getGeneralData().getChannelPlayProgramList();
                LiveDefine.INFO_CHANNEL_PLAYITEM infoItem = null;
                if (playProgramMap != null && mCurChannel != null && mCurChannel.sid != null) {
                    infoItem = playProgramMap.get(mCurChannel.sid);
                }
                String title = "";
                if(infoItem!=null ){
                    title = infoItem.title ;
                }
                if(mData!=null && mCurChannel!=null){
                    PlayBiHelper.getInstance().uploadLiveChannelListPlayClick(mData.sourcePage, PlayUtil.getChannelType(mCurChannel.type), mCurChannel.tagCode,
                            mCurChannel.sid, mCurChannel.channelName, 0L, mCurLiveType.getName(),"live","live", getProgramSid(mCurChannel.type, mTurnProgramItem), title);
                }

            }
        }
    }

    /**
     * Advances the carousel by taking the next program from the list; with none left, the QR cover
     * with suggestions is shown.
     */
    private void stratPlayTurn(List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> turnPlayList) {
    	if (turnPlayList == null || turnPlayList.size() == 0) {
     		setLiveQrData(mCurChannel, true);
    		return;
    	}
    	
        mTurnProgramItem = turnPlayList.remove(0);
        mTurnPlayList = turnPlayList;

        CarouselDataManager.getInstance().getDatailObservable(mTurnProgramItem.sid, mTurnProgramItem.contentType).subscribe(new Consumer<List<LiveDefine.INFO_CHANNELSOURCE>>() {
            @Override
            public void accept(List<LiveDefine.INFO_CHANNELSOURCE> infoResources) throws Exception {
                // The fetched sources replace the channel's list, and onSourceListReady runs the
                // usual chain again, ending in doStartPlay with a new offset.
                mCurChannel.sourceList=(ArrayList)infoResources;
                onSourceListReady();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                setLiveQrData(mCurChannel, true);
            }
        });
    }

    @Override
    protected void startProgressTimeHelper() {
        // Live playback other than carousel has no progress timeline, so the helper stops;
        // programs and carousel channels use the base start.
        if (isLive() && (mCurChannel == null || mCurChannel.type != 2)) {
            stopProgressTimeHelper();
        } else {
            super.startProgressTimeHelper();
        }
    }

    /**
     * Receives the record looked up in afterGetSourceList and continues playback in
     * onGetLivePlayRecord.
     */
    private InterfaceDefine.DBParseCallback mLivePlayRecordCB = new InterfaceDefine.DBParseCallback() {
        @Override
        public void onResult(DBDefine.ENUM_DBOPERATION operation, Object data) {
            onGetLivePlayRecord((LiveDefine.LIVE_PLAY_RECORD) data);
        }
    };

    /**
     * Set by startProgramChangeTimer and checked by exitPlay before cancelling the timer.
     */
    private boolean mTimerStarted = false;
    /**
     * Cleared in onActivityStop and set in onActivityResume; the timer task skips uploads while it
     * is false.
     */
    private boolean mActivityResumed = true;

	/**
	 * These codes match the literals 1, 2 and 3 used when onGetLivePlayRecord queues pre-parse
	 * messages.
	 */
	private static final int PREPARSE_CURRENT_CHANNEL = 1;
	private static final int PREPARSE_NEXT_CHANNEL = 2;
	private static final int PREPARSE_PREV_CHANNEL = 3;
    /**
     * Milliseconds, passed to sendMessageDelayed.
     */
    private static final int PREPARSE_CURRENT_DELAYED = 1000;// 当前频道延迟时间
    private static final int PREPARSE_NEIGHBOR_DELAYED = 2000;// 前后频道延迟时间

	/**
	 * On resume a live channel is played again, which only refreshes the UI if it is still the
	 * current channel; otherwise param must be a Boolean that is passed to playPause.
	 */
	@Override
	public void setPlayStatus(PlayDefine.PLAY_STATUS playStatus, Object param) {
		super.setPlayStatus(playStatus, param);
		switch (playStatus) {
		case set_onresume: {
			if (mCurLiveType == PlayDefine.LIVE_TYPE.LIVE_CHANEL) {
                playChannel(mCurChannel, false, false);
            } else {
                boolean isPlayCallback = (Boolean) param;
                playPause(isPlayCallback);
            }
            break;
        }
        default:
            LogHelper.debugLog(TAG, " [ setPlayStatus ] default");
            break;
        }
    }

}
