/*
 * Drives one playback session on the shared BasePlaySupport player, from attaching a play layout
 * to releasing it. startPlay adds the layout and the event callback. requestPlayInfoWithSid then
 * fills mPlayList, parsePlayUrl sends the chosen source's URL to UrlParseHelper, and on a matching
 * parse result doStartPlay hands the URL for the current definition to the player. Player events
 * come back through playEventCallback into onReceivePlayEvent, which drives the buffering UI, BI
 * records, completion, and on errors a walk through mAvailableSources in nextResource. A
 * PlayerAsyncTask polls play time into mViewDuration and mTotalDuration, and updateProgressBar
 * pushes them to the view manager through setCommonEvent. finishPlay must come last, because it
 * cancels timers and the task, releases the player and nulls the context, listener and view
 * manager.
 */
package com.quadarix.play.controller;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.dalrerio.live.BaseActivity;
import com.dalrerio.live.SingleActivity;
import com.dalrerio.live.base.R;
import com.dalrerio.live.bi.PlayBiDefine;
import com.dalrerio.live.bi.PlayBiHelper;
import com.dalrerio.live.event.ControlConstants;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.event.VoiceEvent;
import com.dalrerio.live.event.VoiceEventListener;
import com.dalrerio.live.event.VoiceActionTask;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.BaseTimer;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.message.dialog.PromDialog;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.LogTypeHelper;
import com.quadarix.helper.play.PlayDebugLogger;
import com.quadarix.helper.play.PlayerAsyncTask;
import com.quadarix.play.BasePlaySupport;
import com.quadarix.play.PlayControllerIF;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.helper.RequestPlayInfoHelper;
import com.quadarix.play.helper.TimerManageHelper;
import com.quadarix.play.helper.UrlParseHelper;
import com.quadarix.play.playevent.OnGetDanmuListener;
import com.quadarix.play.playevent.PlayEventListener;
import com.quadarix.play.viewmanager.BaseViewManager;
import com.belravex.api.util.NetWorkUtil;
import com.belravex.libs.LibManagerFactory;
import com.belravex.libs.LibManagerInterface;
import com.belravex.libs.OnLibEventListener;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.UrlElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放控制器基类：
 * 负责整个播放视频及相关功能控制的基类，主要包括播放视频初始化，播放视频过程中事件处理，显示UI处理等
 */
public class BasePlayController<T extends BaseViewManager> implements PlayControllerIF, BaseViewManager.BaseControlCallback {
    /**
     * Message.what codes for mHandler; every code, including REQUEST_DANMU and SEND_LIVE_DANMU
     * below, must stay distinct or handleMessage would run the wrong branch.
     */
    private static final int HIDE_LOADING = 13;
    private static final int LIB_DOWNLOAD_ERROR = 7;
    private static final int LIB_INSTALL_ERROR = 8;
    private static final int CYBERPLAYER_INSTALL_SUCCESS = 9;
    private static final int LIB_DOWNLOAD_CANCELED = 10;
    private static final int LIB_DOWNLOAD_START = 11;
    private static final int CYBERPLAYER_DOWNLOADING = 5;

    private static final int REQUEST_DANMU = 12;
    private static final int SEND_LIVE_DANMU = 14;

    /**
     * Tag for the android.util.Log and LogHelper calls in changePlayer, initPlayer and
     * switchPlayer.
     */
    private String TAG = "BasePlayController";

    protected Context mContext;
    protected MAbsoluteLayout mRootLayout;
    protected FrameLayout mPlayLayout;
    /**
     * All UI work goes through setCommonEvent and getCommonInfo, and both check this for null, so
     * once finishPlay clears it every later UI call silently does nothing.
     */
    protected T mViewManager;    //界面显示控制器
    /**
     * Both are process-wide singletons, so state such as the user-stop flag and the initialised
     * player type lives on them rather than on this controller.
     */
    protected TimerManageHelper mTimerHelper = TimerManageHelper.getInstance();  //定时器
    protected BasePlaySupport mPlayer = BasePlaySupport.getInstance(); //播放器
    /**
     * Created lazily by startProgressTimeHelper, cancelled by stopPlay(USERSTOP) and finishPlay,
     * and rebuilt by mPlayTimerListener when found cancelled.
     */
    protected PlayerAsyncTask mPlayTimeTask; //获取播放时间线程

    protected Rect mPlayRect;              //播放器位置、大小
    protected PlayDefine.PLAY_DATA mData; //播放数据
    protected PlayDefine.PLAY_CONFIGURATION mConfiguration; //配置信息
    protected PlayEventListener mPlayEventListener;         //事件监听器
    protected DetailDefine.INFO_DETAIL mPlayInfo;           //播放信息数据
    protected LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mSuperChannel;   //当前直播频道信息
    protected ArrayList<DetailDefine.INFO_PLAYURL> mPlayList;               //播放源列表
    /**
     * Sources not yet ruled out in this session. It is refilled from mPlayList when play info
     * arrives or a player fallback starts, and nextResource removes the failing entry and plays
     * the first one left.
     */
    protected ArrayList<DetailDefine.INFO_PLAYURL> mAvailableSources = new ArrayList<>(); //可用的播放源列表
    protected ArrayList<PlayDefine.DIFINITION_ITEM> mDefinitionList = new ArrayList<>();    //清晰度列表
    protected PlayDefine.INFO_PARSERESULT mParseResult;                     //解析结果

    /**
     * Values the page reads back after playback through getBackValues; initPlayBackValue fills it
     * and noticePlayReady prefers its "playindex".
     */
    private Map<String,Object> mBackValue = new HashMap<>();

    /**
     * Set only by finishPlay; the polling task and mPlayTimerListener check it so they stop
     * working on a released player.
     */
    private boolean mHasFinish;
    protected String mCurDifinitionCode;
    protected int mCurVideoScale = 0; //当前画面比例
    protected int mScaleColor;
    /**
     * Index into mPlayList; parsePlayUrl and changeVideoSource reset it to 0 when it is out of
     * range.
     */
    protected int mCurSourceIndex;  //当前播放源序号
    /**
     * Retry counters used by nextResource: the current source is parsed again only while
     * mSourceRetryCount > mSourceRetryLimtCount. With the defaults of 3 and 3 no retry happens;
     * sourceFaildChangeTo* raise the count to max + 1 = 4, which gives exactly one retry (4 > 3,
     * then decremented to 3).
     */
    protected int mSourceRetryCountMax = 3;
    protected int mSourceRetryCount = 3;
    protected int mSourceRetryLimtCount = 3;
    /**
     * Both timeouts are passed to mPlayer.setPlayTimeout each time a URL parse succeeds.
     */
    protected long mStartTimeout = 7000;//播放引擎默认启动超时时间；
    protected long mPlayTimeout = 20000;//播放引擎播放过程中网速小于一定值的超时时间；
    /**
     * Last play time read by the polling task; also the source for the resume point kept in
     * mLastPlayTime.
     */
    protected int mViewDuration; //视图显示的播放时间
    protected int mTotalDuration; //视图显示的片子总时间
    /**
     * Start position handed to startPlayUrl, so a source, definition or player change resumes
     * where playback was.
     */
    protected int mLastPlayTime; //最后播放时间
    protected long mLastWhatchTimestamp;
    /**
     * True from startPlay and every source, definition or player change until
     * onMediaEventStartPlay clears it.
     */
    protected boolean mIsInPrepare = true; //是否准备播放状态
    protected boolean mScaleAble = false;    //是否支持缩放模式
    protected boolean mIsFullScreen = true;
    protected boolean isShowLoading = false;     //是否在显示loading.
    protected boolean mIsStopGetProgress;

    public String mCurContentType = "";
    public String mCurParseUrlString = ""; //当前正在解析的url
    public String mCurSource = ""; //当前播放的来源
    /**
     * Read only by setRetryPlay, which acts on values 2 and 5.
     */
    public int mPlayErrorMode = 0; //此字段用于记录播放错误的模式，以便于处理
    public int mRetryTimes = 1; //重试次数
    private BaseTimer mRetryTimer = null; //重试定时器

    /**
     * Player type saved by onActivityStop so onActivityResume can recreate the same kind of
     * player.
     */
    private int mLastPlayerType;
    protected OnGetDanmuListener mOnGetDanmuListener;
    protected int mDanmuRequestCounts;//请求弹幕数据次数
    protected String mLastUploadBISid;//记录上传的上一次用户点击串的sid
    protected String mLastUploadEndBISid;//记录上传的上一次用户结束点击串的sid

    protected LibManagerInterface mLibCyberPlayerManager;
    protected boolean mSysPlayerFailed = false;
    protected boolean mCyberPlayerFailed = false;
    protected boolean mChangeSourceByHand = false;
    protected int mUiCompleteCount;
    protected PlayDefine.EXITTYPE mExitType = PlayDefine.EXITTYPE.noneExit;
    /**
     * Last time pushed to the page by updateProgressBar, separate from mLastPlayTime; -1 makes the
     * next update always go through, and changePlayer sets it to the player's current time so an
     * unchanged reading is skipped.
     */
    protected int lastPlayTime = -1;
    protected boolean mNeedShowTempProgress = false;
    protected boolean mHasShowDanmuQR = false;//记录是否显示过二维码
    private boolean mHasPlayRecommend = false;
    protected String mCategory = "";   //分类
    protected boolean mIsReview = false;
	protected boolean mIsFirstLook = false;
    public String mSuperTagCode = "";

    /**
     * Built lazily by getPlayBiDefine and replaced whenever the channel sid, name or tag code
     * change.
     */
    private PlayBiDefine mPlayBiDefine;

	//声控事件监听器，处理切换播放器与换源事件
    private VoiceEventListener mVoiceListener = new VoiceEventListener() {
        @Override
        public boolean onVoiceEvent(VoiceEvent event) {
            // The cast assumes every event dispatched on VOICE_CONTROL is a VoiceActionTask; any
            // other type would throw here.
            VoiceActionTask action = (VoiceActionTask) event;
            switch (action.actionType) {
                case SWITCH_SYSTEM_PLAYER:          //切换到系统播放器
                    changePlayer(true);
                    break;
                case SWITCH_THIRD_PLAYER:          //切换到第三方播放器
                    changePlayer(false);
                    break;
                case SWITCH_SOURCE:          //换源事件
                    changeSouce();
                    break;
            }
            return false;
        }
    };

	/**
	 * 播放源切换方法
	 */
	private void changeSouce() {
		// Moves to the next source and wraps at the end: with 3 sources, index 2 goes to 0 and
		// index 0 goes to 1. With a single source the target is 0 again, which changeSource
		// ignores because it equals the current index.
		int sourceCount = 0;  //当前播放源数量
		if (mPlayList != null && mPlayList.size() > 0) {
			sourceCount = mPlayList.size();
		}
		if (sourceCount > 0) {
			if (mCurSourceIndex + 1 >= sourceCount || mCurSourceIndex + 1 < 0) {
				changeSource(0);
			} else {
				changeSource(mCurSourceIndex + 1);
			}
		}
	}

	/**
	 * 返回播放时间
	 * @return
     */
	private int getCurrentPlayTime(){
		// Returns 0 when no player is held, so BI calls can always pass a time.
		return  null != mPlayer ? mPlayer.getCurrentPlayTime() : 0 ;
	}

	/**
	 * 初始化播放任务线程
	 */
    private void initPlayTimeTask() {
        // No polling task is started once the user stopped playback or the controller finished.
        if (hasStopByUser() || mHasFinish)
            return;
        mPlayTimeTask = new PlayerAsyncTask() {
            // Counts the polls in which the time changed; it wraps to 0 at 100000 so it stays
            // bounded and is handed to onGetNewPross.
            private int taskCalledCount = 0;
            @Override
            public void dotask() {
                // The task cancels itself after finishPlay, but while progress is only paused it
                // keeps running and skips reading the player.
                if (mHasFinish) {
                    criticalLog("has finish player , release");
                    cancelTask();
                    return;
                }
                if (mIsStopGetProgress) {
                    criticalLog("stopGetProgress, do not get player time");
                    return;
                }

                criticalLog(Thread.currentThread().getName() + " : task called.....");
                int currentTime = 0;//当前播放时间
                int totalTime = 0; //总播放时间
                if (null != mPlayer){//防止在视频播放过程中退出播放
                    currentTime = mPlayer.getCurrentPlayTime();
                    totalTime = mPlayer.getTotlePlayTime();
                }
                // A current time beyond the total on a stopped player is a stale reading, so the
                // previous values are kept.
                if (currentTime > totalTime && null != mPlayer && mPlayer.hasStopPlay()) {
                    criticalLog("player has stop,get curTime:" + currentTime + " , return");
                    return;
                }
                // Once playback has shown a time, a reading of 0/0 is treated as a glitch and
                // ignored instead of resetting the progress bar.
                if (mViewDuration != 0 && currentTime == 0 && totalTime == 0) { // 播放过程中，因为某种原因导致当前播放时间为0 ，不更新
                    criticalLog(Thread.currentThread().getName() + " :currentTime is 0");
                    return;
                }
                if (currentTime != mViewDuration) {
                    taskCalledCount++;
                    if (taskCalledCount >= 100000)
                        taskCalledCount = 0;
                    onGetNewPross(taskCalledCount);
                }
                // These shared fields are what updateProgressBar, getCommonParams and seekTime
                // read.
                mViewDuration = currentTime;
                mTotalDuration = totalTime;

                // Hands off to onProgressUpdate, which runs updateProgressBar to push the new
                // values to the page.
                publishProgress();
                criticalLog(Thread.currentThread().getName() + " :currentTime=" + mViewDuration
                        + " totalTime=" + mTotalDuration);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                updateProgressBar();
                super.onProgressUpdate(values);
            }
        };
        mPlayTimeTask.execute();
    }

	/**
	 * 初始化 试看数据
	 * @param trailerList 原数据
	 * @return 处理结果数据
     */
    private ArrayList<DetailDefine.INFO_PLAYURL> initTrailerData(ArrayList<DetailDefine.INFO_DETAIL.INFO_TRAILER> trailerList) {
        // Only the first trailer is used, so the result holds at most one entry and is empty when
        // there are no trailers.
        ArrayList<DetailDefine.INFO_PLAYURL> trailer = new ArrayList<>();
        if (trailerList != null && trailerList.size() > 0) {
            DetailDefine.INFO_PLAYURL temp = new DetailDefine.INFO_PLAYURL();
            DetailDefine.INFO_DETAIL.INFO_TRAILER playTemp = trailerList.get(0);
            temp.playUrl = playTemp.playUrl;
            temp.source = playTemp.source;
            trailer.add(temp);
            // Marks the data, the info and the current type as "reservation" so later info
            // requests in requestPlayInfoWithSid take the trailer path again.
            if (mData != null) {
                mData.contentType = "reservation";
                mPlayInfo.contentType = "reservation";
                mCurContentType = "reservation";
            }
        }
        return trailer;
    }

	/**
	 * 播放器全屏模式回调
	 * @param isFullScreen
     */
    private void onPlayerFullScreen(boolean isFullScreen) {
        // Acts only when the listener supplies a page background and the activity is a
        // SingleActivity. Full screen clears the background; windowed mode restores it from an
        // Integer resource id or a String image path, and any other type is ignored.
        if (mPlayEventListener != null && mPlayEventListener.getPageBgResource() != null &&
				StaticFunction.getActivity() instanceof SingleActivity) {
            if (isFullScreen) {
				((SingleActivity)StaticFunction.getActivity()).setBackgroundDrawable(null);
            } else {
                Object obj = mPlayEventListener.getPageBgResource();
                if (obj instanceof Integer) {
                    int resId = (Integer) obj;
					((SingleActivity)StaticFunction.getActivity()).setBackgroundResource(resId);
                } else if (obj instanceof String) {
					((SingleActivity)StaticFunction.getActivity()).setImagePathName((String)obj);
                }
            }
        }
    }

	/**
	 * 接收播放器事件
	 * @param event 播放事件
	 * @param bundle 事件额外信息
     */
    private void onReceivePlayEvent(int event, Bundle bundle) {
        // Events 103, 104 and 105 go to the plain log and every other event to the critical log.
        if (event != 103 && event != 104 && event != 105)
			criticalLog("onReceivePlayEvent event:" + event );
        else
            log("onReceivePlayEvent event:" + event);
		// Codes not listed below, such as 104, are only logged.
		switch (event) {
			case 103:
                getPlayBiDefine().bufferBiStart(getPlayerType(),mCurDifinitionCode,"",getPlayUrlSource(), getCurrentPlayTime());
				// Remembered so onShowView can restore the loading view when a play-control view
				// closes.
				isShowLoading = true;
				showBufferLoading(true);
				break;

			case 105:
                getPlayBiDefine().bufferBiEnd("success");
				isShowLoading = false;
				showBufferLoading(false);
				break;

			case 106:
                isShowLoading = false;
				// If the user stopped while the player was starting, it is stopped again rather
				// than treated as started.
				if (hasStopByUser()) {
					criticalLog("-----------user has called stop,stop player------");
					stopPlay();
					break;
				}
				getPlayBiDefine().playBeginBiEnd("success","");
				onMediaEventStartPlay();
				break;

			case 109:
				criticalLog("---player return error---");
				// The error code comes from the bundle's "type" int and is "0" when there is no
				// bundle or no key.
				String errorCode = bundle != null ? ("" + bundle.getInt("type",0)): "0";
				if (hasStopByUser()) {
					getPlayBiDefine().playBiEnd("userexit", "", getCurrentPlayTime());
					criticalLog("receive middle error,but has stop play by user,return");
					break;
				}
				getPlayBiDefine().playBiEnd("playerror", errorCode,getCurrentPlayTime());

				// With a network the next source is tried; without one the network error path is
				// shown instead of burning through the sources.
				if(StaticFunction.netConnected()) {
					nextResource();
				} else {
					showError(PlayDefine.ERRORTYPE.netWorkError);
				}
				break;

            case 110:
				criticalLog("---player return playend---");
				// A completion that arrives after a user stop is ignored, so no play-complete
				// action runs.
				if (hasStopByUser()) {
					criticalLog("receive middle complete,but has stop play by user,return");
					break;
				}
				getPlayBiDefine().playBiEnd("playend", "", getCurrentPlayTime());
				onPlayComplete();
				break;

			case 300:
			    onMediaEventSkipTitle();
				break;

            case 301:
                onMediaEventSkipTail();
                break;

            case 400:
                // Defaults to 0 when the event carries no bundle.
                int preloadTime = 0;
                if (bundle != null) {
                    preloadTime = bundle.getInt("preloadTime",0);
                }
                onMediaEventPreLoading(preloadTime);
                break;
		}
	}

	/**
	 * 注册控制器到页面
	 */
	private void registController() {
		// Registers only when the current activity is a SingleActivity; unRegistController mirrors
		// this check.
		BaseActivity activity = StaticFunction.getActivity();
		if (activity != null && activity instanceof SingleActivity) {
			((SingleActivity) activity).registMController(this);
		}
	}

    private void sendLiveDanmu( ArrayList<CommonDefine.INFO_DANMU> data, int sendType) {
	}

    /**
	 * 设置播放视频在父容器的位置
	 * @param rect
     */
    private void setPlayRect(Rect rect) {
        // Only a new or changed rect is stored. setScaleMode(false) repositions the player only
        // when it is currently full screen; when already windowed the rect is just kept for the
        // next setPlayerScaleMode.
        if (null == mPlayRect || !mPlayRect.equals(rect)) {
            mPlayRect = rect;
            setScaleMode(false);
        }
    }

    /**
	 * 从页面删除当前控制器
	 */
	private void unRegistController() {
		BaseActivity activity = StaticFunction.getActivity();
		if (activity != null && activity instanceof SingleActivity) {
			((SingleActivity)activity).unRegistMController(this);
		}
	}

    /**
	 * 更新播放进度条
	 */
	private void updateProgressBar() {
		// Runs after each poll and pushes the time to the listener and the view manager, and can
		// also end playback itself.
		if (mPlayer != null && mPlayer.hasStopPlay()) {
			criticalLog("player has stop , do not update progress");
			return;
		}
		if (mViewDuration == 0 && mTotalDuration == 0) {
			criticalLog("current time has not get,return");
			return;
		}
		// Only changed times go on, so the completion counter below advances only on calls where
		// the time moved.
		if (lastPlayTime == mViewDuration) {
			criticalLog("playTime has not update .. return." + "mViewDuration=" + mViewDuration);
			return;
		}else{
			lastPlayTime = mViewDuration;
		}
		if (mPlayEventListener != null){
			PlayUtil.criticalLog("time change to page:" + mViewDuration  + "/"+ mTotalDuration);
			mPlayEventListener.onPlayTimeChanged(mViewDuration,mTotalDuration);
		}
		// Completion by timer: each changed reading at or past a non-zero total counts, and the
		// tenth one in a row calls onPlayComplete. Because the test is == 10 it fires once, and
		// any reading below the total resets the count.
		if (mViewDuration >= mTotalDuration && mTotalDuration!=0 ) {
			mUiCompleteCount++;
			if (mUiCompleteCount == 10) {
				criticalLog("complete by timer");
				getPlayBiDefine().playBiEnd("playend","",mPlayer.getCurrentPlayTime());
				onPlayComplete();
			}
		}	else {
			mUiCompleteCount = 0;
		}
		// Map keys "cur" and "total" are what the view manager reads for SET_PROGRESS_TIME.
		Map map = new HashMap<>();
		map.put("cur",mViewDuration);
		map.put("total",mTotalDuration);
		setCommonEvent(PlayDefine.COMMONEVENT.SET_PROGRESS_TIME, map);
		criticalLog(" currenttime = " + mViewDuration + " totalTime = " + mTotalDuration);
	}

	/**
	 * Reads a BI path string from the shared general data; getPlayerBIParams turns empty results
	 * into "".
	 */
	public String BiHelpergetPath(SpecialDefine.KEY_APPDATA key) {
		return StaticFunction.getGeneralData().getBIlogPath(key);
	}

	/**
	 * 试看、及切换源重试前准备工作
	 */
	protected void beforeTryResource() {
		// A zero time is not copied, so a failure before playback started keeps the earlier resume
		// point.
		if (mViewDuration > 0)
			mLastPlayTime = mViewDuration ;
	}

	@Override
	public boolean canCatchEvent() {
		// Keys are caught in full screen or when the view manager asks for them; with no view
		// manager getCommonParams returns false for CATCH_KEY_EVENT.
		if (mIsFullScreen || (boolean) getCommonParams(PlayDefine.COMMONEVENT.CATCH_KEY_EVENT)  )
			return true;
		return false;
	}

	@Override
	public void changeDifinition(String difinitionCode) {
		log("BaseControlCallback  changeDifinition   code:" + difinitionCode + "  mCurDifinitionCode:" + mCurDifinitionCode);
		// Only a different code restarts playback; the new definition is taken from the existing
		// parse result without parsing the URL again.
		if (!mCurDifinitionCode.equals(difinitionCode)) {
			mCurDifinitionCode = difinitionCode;
			changeVideoDifinition();
			PlayDebugLogger.getInstance().switchDefin().definitionType(PlayUtil.getDefinitionName(mCurDifinitionCode)).
					playStatus(mPlayer.getPlayStatus()).
					videoCurrentDuration(mViewDuration).log();
		}
	}

	@Override
	public void changeLogType(int type) {
		// Only types 1 to 4 are handled; any other value is ignored and the log type stays as it
		// was.
		switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
				if(mSuperChannel != null && mSuperChannel.sid != null && mSuperChannel.channelName != null) {
					PlayBiHelper.getInstance().uploadMenuClick(mSuperChannel.sid,
							mSuperChannel.channelName,
							mIsReview ? "回看": "直播",
							"feedback",
							PlayUtil.getUserFeedBackLogName(type));
				}
				LogTypeHelper.getInstance().setLogType(type);
				break;
		}
	}

	/**
	 * Resets the per-item state for new data and re-attaches the callback, but starts nothing; the
	 * next info request drives playback.
	 */
	public void changePlay(PlayDefine.PLAY_DATA data) {
		criticalLog("changePlay");
		setUserStopStatus(false);
		mData = data;
 		mPlayer.setCallBack(playEventCallback);
		mCurSourceIndex = 0;
		mExitType = PlayDefine.EXITTYPE.noneExit;
	}

	@Override
	public void changePlayer(boolean isSystemPlayer) {
		changePlayer(isSystemPlayer, false, true);
	}

	/**
	 * needChangePlayer forces a rebuild even when the requested type is already active; otherwise
	 * nothing happens when the type already matches.
	 */
	public void changePlayer(boolean isSystemPlayer, boolean needChangePlayer, boolean needChangeSource) {
        // The player menu is updated before the switch, so it shows the requested player even when
        // the library still has to be downloaded.
        setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_PLAYER, isSystemPlayer);
        // This code treats player type 0 as the system player and type 1 as the downloadable one.
        boolean currentSystem = (mPlayer.getPlayerType() == 0) ? true : false;
        lastPlayTime = mPlayer.getCurrentPlayTime();
		Log.d(TAG,"changePlayer: isSys "+isSystemPlayer+" mustChange "+needChangePlayer+" needChangeSource "+needChangeSource
		+" currentSys "+currentSystem);
		if (needChangePlayer || currentSystem != isSystemPlayer) {
			mIsInPrepare = true;
			setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, true);
			if (isSystemPlayer) {
				// An uninitialised player is built from scratch; an initialised one only switches
				// type and needs the video scale set again.
				if (!mPlayer.isInitial()) {
					initPlayer();
				} else {
					switchPlayer(0);
					mPlayer.setChangeScale(mCurVideoScale, false);
				}
			} else {
				// The library manager is created on first use and kept for later switches and for
				// updateThirdLibrary.
				if (mLibCyberPlayerManager == null) {
					mLibCyberPlayerManager = LibManagerFactory
							.getLibManager(StaticFunction.getContext(), LibManagerFactory.LibType.CYBER_PLAYER);
				}
				if (mLibCyberPlayerManager.isLibExist()) {
					criticalLog("CyberPlayer No Need Download");
					if (!mPlayer.isInitial()) {
						initThirdPlayer();
						switchPlayer(1);
					} else {
						switchPlayer(1);
						mPlayer.setChangeScale(mCurVideoScale, false);
					}
				} else {
					criticalLog("CyberPlayer Need Download");
					// When the library is missing, the download dialog takes over, and every way
					// out of it falls back to the system player through onThirdUpdateFaild.
					updateThirdLibrary();
				}
			}
			if(mSuperChannel != null && mSuperChannel.sid != null && mSuperChannel.channelName != null) {
				PlayBiHelper.getInstance().uploadMenuClick(mSuperChannel.sid,
						mSuperChannel.channelName,
						mIsReview ? "回看": "直播",
						"player",
						isSystemPlayer ? "system" : "THRID_PARTY_PLAYER");
			}
			if (mIsReview) {
				setCommonEvent(PlayDefine.COMMONEVENT.SHOW_LIVE_TIPS,"回看");
			}
			if (mIsFirstLook) {
				setCommonEvent(PlayDefine.COMMONEVENT.SHOW_LIVE_TIPS,"抢先看");
			}
		}
	}

	@Override
	public void changeSource(int sourceIndex) {
		log("BaseControlCallback  changeSource   index:" + sourceIndex + "  mCurSourceIndex:" + mCurSourceIndex);
		// Selecting the index already playing does nothing; a different one reparses through
		// changeVideoSource(true).
		if (mCurSourceIndex != sourceIndex) {
			mCurSourceIndex = sourceIndex;
			changeVideoSource(true);
		}
	}

    /**
     * Pauses without notifying the listener, saves the resume point, and restarts from the
     * existing parse result using the new mCurDifinitionCode.
     */
    protected void changeVideoDifinition() {
		criticalLog("changeVideoDifinition   difinitionCode:" + mCurDifinitionCode);
        mLastPlayTime = mViewDuration;
		playPause(false, false);
        setCommonEvent(PlayDefine.COMMONEVENT.SET_ENTERVIEW_DIFINITION, PlayUtil.getDefinitionName(mCurDifinitionCode));
        setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		mIsInPrepare = true;
		showBufferLoading(true);
		doStartPlay();
		if(mSuperChannel != null && mSuperChannel.channelName != null && mCurDifinitionCode != null) {
			PlayBiHelper.getInstance().uploadMenuClick(mSuperChannel.sid,
					mSuperChannel.channelName,
					mIsReview ? "回看": "直播",
					"difinition",
					PlayUtil.getDefinitionName(mCurDifinitionCode));
		}
	}

	/**
	 * byHand is kept so nextResource can show a toast once if this hand-picked source fails.
	 */
	protected void changeVideoSource(boolean byHand) {
		criticalLog("changeVideoSource   sourceIndex:" + mCurSourceIndex);
		mChangeSourceByHand = byHand;
		// An out-of-range index falls back to the first source rather than throwing in
		// mPlayList.get.
		if (mCurSourceIndex < 0 || mCurSourceIndex >= mPlayList.size())
			mCurSourceIndex = 0;

		playPause(false, false);
		setCommonEvent(PlayDefine.COMMONEVENT.SET_ENTERVIEW_SOURCE, mPlayList.get(mCurSourceIndex).source);
		setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		mLastPlayTime = mViewDuration;
		mIsInPrepare = true;
		showBufferLoading(true);
		parsePlayUrl();
		if(byHand && mSuperChannel != null && mSuperChannel.sid != null && mSuperChannel.channelName != null) {
			PlayBiHelper.getInstance().uploadMenuClick(mSuperChannel.sid,
					mSuperChannel.channelName,
					mIsReview ? "回看": "直播",
					"source",
					mPlayList.get(mCurSourceIndex).source);
		}
	}

	/**
	 * Resets the per-play BI sids, the watch start timestamp and the danmu QR flag; onPlayComplete
	 * calls it before a single-cycle replay.
	 */
	protected void clearUploadInfo() {
        mLastUploadBISid = null;
        mLastUploadEndBISid = null;
        mLastWhatchTimestamp = System.currentTimeMillis();
        mHasShowDanmuQR = false;
	}

	@Override
	public void collect(boolean collect) {

	}

	protected void criticalLog(String msg) {
		PlayUtil.criticalLog(msg);
	}

	/**
	 * Volume keys are never passed to the view manager and return false, so the key continues to
	 * the normal Android handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		int keyCode = CommonDefine.KeyCode.getKeyCode(keyEvent);
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& mViewManager != null) {
			return mViewManager.dispatchKeyEvent(keyEvent);
		}
		return false;
	}

	/**
	 * When the parse result has no detailed info, pageUrl is played as it is. Otherwise the
	 * element matching mCurDifinitionCode supplies its first dullist URL, and if none matches the
	 * player is not started though the progress timer still is. The BI retry figure is max minus
	 * remaining, for example 3 - 3 = 0 on a first try.
	 */
	protected void doStartPlay() {
		criticalLog("doStartPlay");
		ArrayList<UrlElement> elements = mParseResult.parsedResultInfo != null ? mParseResult.parsedResultInfo.getUrlList() : null;
		// bitType is taken from the first parsed element for BI, whatever definition is actually
		// chosen below.
		String bitType = "" ;
		if ( elements !=null && elements.size()>0 ) {
			UrlElement element = elements.get(0) ;
			bitType = element.bittype ;
		}

		// With no URL under parse the BI source is blanked so stale source names are not reported.
		if(TextUtils.isEmpty(mCurParseUrlString))
			mCurSource = "";
		if (mParseResult.parsedResultInfo == null) {
			getPlayBiDefine().playBeginBiStart(mPlayer.getPlayerType(),bitType,false,false,mSourceRetryCountMax -
					mSourceRetryCount,mSourceRetryCountMax,mParseResult.pageUrl,mCurSource);
			mPlayer.startPlayUrl(mParseResult.pageUrl,
					mParseResult.parsedResultInfo, mLastPlayTime, StaticFunction.getContext());

		} else {
			UrlParseHelper.getInstance();
			UrlElement result = UrlParseHelper.getPlayUrlByParseResult(mParseResult.parsedResultInfo,
				mCurDifinitionCode);
			if (result != null) {
				String mCurrentPlayUrl = result.dullist.get(0).url;
				getPlayBiDefine().playBeginBiStart(mPlayer.getPlayerType(),bitType,false,false,mSourceRetryCountMax -
						mSourceRetryCount,mSourceRetryCountMax,mParseResult.pageUrl,mCurSource);
				mPlayer.startPlayUrl(mCurrentPlayUrl, mParseResult.parsedResultInfo,
						mLastPlayTime, StaticFunction.getContext());
			}
		}
		// The progress timer starts after startPlayUrl and the exit type resets, so a new start
		// clears the end state left by a completion.
		startProgressTimeHelper();
		mExitType = PlayDefine.EXITTYPE.noneExit;
		mPlayer.setChangeScale(mCurVideoScale, false);
	}

	protected void errorLog(String msg) {
		PlayUtil.errorLog(msg);
	}

	/**
	 * Returns an empty reply here; a subclass may override it with real voice handling.
	 */
	public String execVoiceEvent(int type, Object param) {
		criticalLog("execVoiceEvent");
		return "";
	}

	public void execVoiceOperation(String params) {
	    criticalLog("execVoiceOperation params:" + params);
    }

	@Override
	public void exit(PlayDefine.EXITTYPE type) {
		exitPlayer(type);
	}

	@Override
	public void exitLargeMode() {
		setScaleMode(false);
	}

	/**
	 * 继续看
	 */
	public void goOnWatching() {
		// After resuming, the completion mode becomes playCurrentEnd_exit, so the next completion
		// only logs instead of exiting or moving on.
		playPause(true);

		mConfiguration.playCompleteMode = PlayDefine.PLAYCONFIG.playCurrentEnd_exit;
		if (mPlayEventListener != null) {
			mPlayEventListener.onPlayFullScreen(mIsFullScreen, false);
		}
	}

	/**
	 * 返回儿童版
	 */
	public void goToRest() {
		// Stops first so no more player events arrive, then exits with the kids exit type and
		// tells the page the full-screen state.
		stopPlay();
		exit(PlayDefine.EXITTYPE.backToKidsExit);
		if (mPlayEventListener != null) {
			mPlayEventListener.onPlayFullScreen(mIsFullScreen, false);
		}
	}

	/**
	 * The BI end reason is "playend" only for playEndExit and "userexit" for every other exit
	 * type.
	 */
	public void exitPlayer(PlayDefine.EXITTYPE type) {
		if(PlayDefine.EXITTYPE.playEndExit == type) {
			getPlayBiDefine().playBiEnd("playend", "", mPlayer.getCurrentPlayTime());
		} else {
			getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
		}
		mExitType = type;
        if (mPlayEventListener != null){
            mPlayEventListener.exit(type);
        }
    }

	/**
	 * 按全局的源顺序获取优先播放源在源列表中的索引位置
	 */
	protected void findMatchSourceIndex() {
		// Picks the source named earliest in the global comma-separated order. For example, with
		// order "a,b,c" and sources [c, x, b], the order positions are 2, -1 and 1, so index 2
		// (source b) wins; with no match the index stays 0.
		mCurSourceIndex = 0;
		String order = Common.getGlobalData().getSourceOrder();
		if (order != null && mPlayList != null) {
			String[] sorderNames = order.split(",");
			if (sorderNames == null) {
				return;
			}

			List sorderList = new ArrayList();
			Collections.addAll(sorderList, sorderNames);
			int i = 0;
			int minOrder = Integer.MAX_VALUE;
			for (i = 0; i < mPlayList.size(); i++) {
				int sourceIndex = sorderList.indexOf(mPlayList.get(i).source);
				if (sourceIndex >= 0 && sourceIndex < minOrder) {
					minOrder = sourceIndex;
					mCurSourceIndex = i;
				}
			}
		}

	}

    /**
     * Teardown must be the last call. It clears the helper callbacks, timers, the polling task,
     * handler messages and the player, then drops the view manager, context and listener and
     * unregisters the voice listener.
     */
    public void finishPlay(PlayDefine.FINISHTYPE type) {
		// When the page itself kills the controller the unregister step is skipped and only an
		// error is logged.
		if(type != PlayDefine.FINISHTYPE.PAGE_KILL_FINISH){
			unRegistController();
		}else{
			errorLog("this controller has not finish,finish by Page");
		}
        mHasFinish = true;
        criticalLog("finishPlay:" + type);
		RequestPlayInfoHelper.getInstance().setPlayInfoCallBack(null);
		RequestPlayInfoHelper.getInstance().setPlayInfoDetailCallBack(null);
		UrlParseHelper.getInstance().release();
		mTimerHelper.release();

        if (mPlayTimeTask != null) {
            mPlayTimeTask.cancelTask();
            mPlayTimeTask = null;
        }
        if (mHandler != null) {
			mHandler.removeMessages(REQUEST_DANMU);
            mHandler.removeCallbacksAndMessages(null);
        }
        mPlayer.releasePlayer();
        releaseTimer();
        if (null != mViewManager) {
            setCommonEvent(PlayDefine.COMMONEVENT.RELEASE_ALL_VIEW, null);
            mViewManager = null;
            mPlayTimerListener = null;
        }
        mContext = null;
        mPlayEventListener = null;
        TaskDispatcher.unregister(ControlConstants.VOICE_CONTROL, mVoiceListener);
    }

	/**
	 * 获取保存过的返回值
	 * @return
     */
    public Map<String,Object> getBackValues(){
        return mBackValue;
    }

	/**
	 *  获取播放器相关信息
	 * @param info 获取类型
	 * @return
     */
    public Object getCommonInfo(PlayDefine.COMMONINFO info) {
		// Returns null when no view manager is attached.
		Object result = null ;
		if ( mViewManager!= null )
        	result = mViewManager.getCommonInfo(info) ;
		return result ;
	}

	/**
	 * 获取播放相关信息
	 * @param type 获取类型
	 * @return 获取结果
     */
	public Object getCommonParams(PlayDefine.COMMONEVENT type) {
		// Types not listed here return null; CATCH_KEY_EVENT falls back to false and
		// GET_MENU_VIDEOSCALE to 0 when the view manager has no answer.
		Object object = null;
		switch (type) {
		case PLAYEVENT_CUR_PLAYTIME:
			object =  mViewDuration;
			break;
		case PLAYEVENT_TOTAL_PLAYTIME:
			object = mTotalDuration;
			break;
		case PLAYEVENT_SCREEN_LARGE:
			object = mIsFullScreen;
			break;
		case CATCH_KEY_EVENT:
			if(mViewManager == null)
				return false ;
			object = getCommonInfo(PlayDefine.COMMONINFO.CATCH_KEY_EVENT);
			if ( object ==null)// 默认为false
				object = false ;
			break;
        case PLAY_PAUSE_STATUS:
            object = mPlayer.getPlayStatus();
            break;
		case GET_MENU_VIDEOSCALE:
			if(mViewManager == null)
				return 0 ;
			object = getCommonInfo(PlayDefine.COMMONINFO.GET_MENU_VIDEOSCALE);
			if ( object ==null)// 默认为0
				object = 0 ;
			break;
		}
		return object;
	}

	/**
	 * These getters return empty strings here; getPlayerBIParams and initPlayBackValue take
	 * whatever a subclass returns.
	 */
	public String getCurrentContentType() {
		return "";
	}

	public String getCurrentImgUrl() {
		return "";
	}

	/**
	 * 获取当前显示内容的PID
	 * @return 当前pid
     */
	public String getCurrentPid() {
		return "";
	}

	@Override
	public String getCurrentSid() {
		return "";
	}
	
	/**
	 * 当前显示内容的标题(当前分集，或者当前频道名称)
	 * @return 当前标题
	 */
	public String getCurrentTitle() {
		return "";
	}

	/**
	 * Needs mData to be set. An existing BI object is finished and replaced when the channel sid,
	 * tag code or channel name no longer match, so records never mix two channels.
	 */
	public PlayBiDefine getPlayBiDefine() {
		if(mPlayBiDefine == null){
			mPlayBiDefine = new PlayBiDefine(mSuperTagCode, mData.getSubTagType(),
					mData.getChannelSid(), mData.getChannelName());
		} else if (!mPlayBiDefine.getLiveChannelSid().equals(mData.getChannelSid())
				|| !mPlayBiDefine.getContentType().equals(mSuperTagCode)
				|| !mPlayBiDefine.getLiveChannelName().equals(mData.getChannelName())) {
			mPlayBiDefine.finish();
			mPlayBiDefine = new PlayBiDefine(mSuperTagCode, mData.getSubTagType(),
					mData.getChannelSid(), mData.getChannelName());
		}
		return mPlayBiDefine;
	}

	public PlayDefine.PLAY_CONFIGURATION getPlayConfig() {
		return mConfiguration;
	}

	/**
	 * 获取播放状态
	 * @param type
	 * @return 状态值
     */
    public Object getPlayStatus(PlayDefine.PLAY_STATUS type) {
        Object info = null;
        switch (type){
        
            case get_scaleMode:
                info = mIsFullScreen;
                break;
            
            case get_playStatus:
                info = mPlayer.getPlayStatus();
                break;
				
			case get_isLive:
                info = isLive() ;
                break;
        }
        return info;
    }
    
    /**
     * Returns null when there is no list or the index is past its end.
     */
    public DetailDefine.INFO_PLAYURL getPlayUrl() {
        if (mPlayList != null && mPlayList.size() > mCurSourceIndex) {
            return mPlayList.get(mCurSourceIndex);
        }
        return null;
    }

    public String getPlayUrlSource() {
        DetailDefine.INFO_PLAYURL info = getPlayUrl();
        if (info == null) {
            return "";
        } else {
            return info.source;
        }
	}

	/**
	 * videoSid prefers mData.detailInfo.sid over mPlayInfo.sid, while episodeSid always comes from
	 * mPlayInfo. Null or empty search paths become "", and jumpCode and pid are turned into
	 * strings by concatenation.
	 */
	public Map<String, String> getPlayerBIParams() {
		String search = BiHelpergetPath(SpecialDefine.KEY_APPDATA.KEY_BILOGPATH_RETRIEVAL);
		String searchText = BiHelpergetPath(SpecialDefine.KEY_APPDATA.KEY_BILOGPATH_SEARCH_TEXT);
		if(TextUtils.isEmpty(searchText)){
			searchText = "";
		}
		if(TextUtils.isEmpty(search)){
			search = "";
		}

		String videoSid = "";
		if(mPlayInfo == null) {
			videoSid = "";
		} else {
			videoSid = mPlayInfo.sid;
		}
		String episodeSid = "";
		if(mPlayInfo == null) {
			episodeSid = "";
		} else {
			episodeSid = mPlayInfo.sid;
		}
		if(mData!= null && mData.detailInfo != null) {
			videoSid = mData.detailInfo.sid;
		}

		Map<String, String> params = new HashMap<>();
		params.put("sid",videoSid);
		params.put("videoSid",videoSid);
		params.put("episodeSid",episodeSid);
		params.put("contentType",mCurContentType);
		params.put("se",searchText);
		params.put("re",search);
		params.put("title",mData==null?"":mData.title);
		params.put("videoName",getCurrentTitle());
		params.put("jumpCode",mData==null?"":mData.jumpCode+"");
		params.put("pid", mData==null? "" : mData.pid+"");
		return params;
	}

	public int getPlayerType() {
		return mPlayer.getPlayerType();
	}

	public ArrayList<String> getVoiceParams() {
	    criticalLog("getVoiceParams");
		return new ArrayList<>();
	}

	/**
	 * 是否被用户停止播放
	 * @return true：用户停止  false：非用户停止
     */
	protected boolean hasStopByUser() {
		// Reads the flag kept on the shared player; false when no player is held.
		if (null != mPlayer && mPlayer.isStopByUser()) {
			return true;
		}
		return false;
	}

    /**
	 * 初始化清晰度数据
	 */
	protected void initDifinition() {
		// Rebuilds the definition list from the parse result, walking the elements in reverse and
		// sorting by DIFINITION_ITEM's own ordering. A current code that is not offered is
		// replaced by the first entry after the sort.
		mDefinitionList.clear();
		if(mParseResult == null || mParseResult.parsedResultInfo == null || mParseResult.parsedResultInfo.getUrlList()==null) {
			errorLog("parser result has no difinition");
			return;
		}

		ArrayList<UrlElement> list = mParseResult.parsedResultInfo.getUrlList();
		int defNum = list.size();
		boolean hasDefCode = false;
		// With no code yet, the element matching the global definition setting is chosen, and XD
		// is shown as SD.
		if (TextUtils.isEmpty(mCurDifinitionCode)) {
			String definitionCode = PlayUtil.getDefinitionCode(Common.getGlobalData().getDefinitionSetting());
			UrlParseHelper.getInstance();
			UrlElement e = UrlParseHelper.getPlayUrlByParseResult(mParseResult.parsedResultInfo, definitionCode);
			mCurDifinitionCode = e.bittype;
			if (mCurDifinitionCode.equals("XD")) {
				mCurDifinitionCode = "SD";
			}
		}
		for (int i = defNum - 1; i >= 0; i--) {
			// XD is mapped to SD on every pass, so a code that was XD can still match an SD entry
			// in the list.
			if (mCurDifinitionCode.equals("XD")) {
				mCurDifinitionCode = "SD";
			}
			criticalLog("initDifinitionData  for：" + list.get(i).bittype +" isCached:"+ list.get(i).isCached + " cur=" + mCurDifinitionCode);
			PlayDefine.DIFINITION_ITEM item = new PlayDefine.DIFINITION_ITEM();
			item.name = PlayUtil.getDefinitionName(list.get(i).bittype);
			item.code = list.get(i).bittype;
			item.num = PlayUtil.getDefinitionNum(list.get(i).bittype);
			mDefinitionList.add(item);
			if (mCurDifinitionCode != null && mCurDifinitionCode.equals(item.code)) {
				hasDefCode = true;
			}
		}

		Collections.sort(mDefinitionList);        //对清晰度数据进行排序
		if (!hasDefCode && mDefinitionList.size() > 0) {
			mCurDifinitionCode = mDefinitionList.get(0).code;
		}
		criticalLog("init difinitionCode :" + mCurDifinitionCode);
	}

	/**
	 * Publishes the list and the selected code to the menu, and the selected definition's name to
	 * the enter view.
	 */
	protected void initDifinitionMenu() {
		initDifinition();
		if (mCurDifinitionCode.equals("XD")) {  //显示和控制时将XD替换成SD
			mCurDifinitionCode = "SD";
		}
		String definitionName = PlayUtil.getDefinitionName(mCurDifinitionCode);
		Map<String,Object> params = new HashMap<>();
		params.put("difinitionList", mDefinitionList);
		params.put("curDifinitionCode", mCurDifinitionCode);
		setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_DIFINITIONLIST, params);
		setCommonEvent(PlayDefine.COMMONEVENT.SET_ENTERVIEW_DIFINITION, definitionName);
	}

    /**
     * Source menu first, then definitions (which also fix mCurDifinitionCode), then the saved
     * video scale and the log-report entry.
     */
    protected void initMenuData() {
        initSourceMenu();
        initDifinitionMenu();
        setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_VIDEOSCALE, mCurVideoScale);
		setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_LOG_EPORT, null);
	}

	/**
	 * 初始化返回值
	 */
    protected void initPlayBackValue() {
        // The play index defaults to 0 when the view manager gives none, and the episode is null
        // without play info.
        if (mHasPlayRecommend)
			return;
		//保存返回值
		saveBackValue("sid", getCurrentSid());
        Object objIndex = getCommonInfo(PlayDefine.COMMONINFO.PLAY_INDEX);
		objIndex = (objIndex == null ? 0 : objIndex);
        saveBackValue("playindex", objIndex);
        saveBackValue("episode", mPlayInfo == null ? null : mPlayInfo.episode);
        if (mPlayInfo != null) {
        	criticalLog("save backvalue - index:" + objIndex + " sid:" + mPlayInfo.sid + " episode:" + mPlayInfo.episode);
		}
    }

	protected void initPlayFailed() {
		mCyberPlayerFailed = false;
		mSysPlayerFailed = false;
	}

	protected void initPlayer() {
		initPlayer(mPlayer, mPlayLayout, mPlayRect, mIsFullScreen);
	}

	/**
	 * Rebuilds only when the player is uninitialised or not of type 0, releasing the old one first
	 * and then applying the scale mode.
	 */
	protected void initPlayer(BasePlaySupport player, FrameLayout playLayout, Rect playRect, boolean scaleMode) {
		int curPlayerType = player.getPlayerType();
		if (!player.isInitial() || curPlayerType != 0) {
			player.releasePlayer();
			LogHelper.releaseLog(TAG, "[ initPlayer ] ");
			player.initSystemPlayer(StaticFunction.getContext(), playLayout, playRect);
			setPlayerScaleMode(scaleMode);
		}

	}

    /**
	 * 切换源信息刷新
	 */
	protected void initSourceMenu() {
		// The source menu is skipped for "mv" and "xiqu" content and for an empty list.
		if (mPlayList != null && mPlayList.size() > 0 && (!mData.contentType.equals("mv") && !mData.contentType.equals
				("xiqu"))) {
			Map<String,Object> params = new HashMap<>();
			params.put("curSourceIndex", mCurSourceIndex);
			params.put("sourceList", mPlayList);
			setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_SOURCELIST, params);
		}
	}

	/**
	 * Mirror of initPlayer for type 1; it also reuses an already initialised type 1 player.
	 */
	protected void initThirdPlayer() {
		int playType = mPlayer.getPlayerType();
		if (!mPlayer.isInitial() || playType != 1) {
			mPlayer.releasePlayer();
			mPlayer.initThirdPlayer(StaticFunction.getContext(), mPlayLayout, mPlayRect);
			setPlayerScaleMode(mIsFullScreen);
		}
	}

	@Override
	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	@Override
	public boolean isInPrepare() {
		return mIsInPrepare;
	}

	/**
	 * 是否直播
	 * @return
     */
	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.getIsPlaying();
 	}

	@Override
	public boolean isScaleAble() {
		return mScaleAble;
	}

	protected boolean isShortVideo() {
		PlayDefine.PLAYLIST_TYPE type = PlayUtil.getPlayListType(mData, mCurContentType);
		if (type == PlayDefine.PLAYLIST_TYPE.shortVideo)
			return true;
		else
			return false;
	}

    protected void log(String msg) {
        PlayUtil.log(msg);
    }

	/**
	 * 切换播放源（当前源无法播放时或者手动切换源）
	 */
	public void nextResource() {
		criticalLog("nextResource");
		if (mContext != null) {
			beforeTryResource();
			playPause(false);
			mPlayer.stop();
			String nextSourceUrl;
			int nextSouceIndex;
			// Retry branch: the same source is parsed again and one retry is used up.
			if (mPlayList != null && mSourceRetryCount > mSourceRetryLimtCount && mCurSourceIndex < mPlayList.size()) {//重试当前源
				criticalLog("retry source " + mSourceRetryCount);
				parsePlayUrl(mPlayList.get(mCurSourceIndex).playUrl, mPlayList.get(mCurSourceIndex).source,
						mCurSourceIndex);
				mSourceRetryCount--;
			} else {
				// Both counters go back to the maximum, so the next source gets no retry unless a
				// fallback raises the count again.
				mSourceRetryCount = mSourceRetryCountMax;
				mSourceRetryLimtCount = mSourceRetryCountMax;
				if(mPlayList != null && mCurSourceIndex < mPlayList.size()) {
					mAvailableSources.remove(mPlayList.get(mCurSourceIndex));
					// The toast appears once, for a source the user picked by hand.
					if (mChangeSourceByHand) {
						mChangeSourceByHand = false;
						showSwitchSourceToast();
					}
				}
				if (mPlayList != null && mAvailableSources != null && !mAvailableSources.isEmpty()) {
					nextSouceIndex =  mPlayList.indexOf(mAvailableSources.get(0));
					if (nextSouceIndex >= 0 && nextSouceIndex < mPlayList.size()) {
						DetailDefine.INFO_PLAYURL temp = mPlayList.get(nextSouceIndex);
						if (temp == null) {
                            onSourceTryOver();
						} else {
							nextSourceUrl = temp.playUrl;
							String source = temp.source;
							criticalLog("nextSourceUrl:" + nextSourceUrl + " nextSouceIndex:" + nextSouceIndex);
							mCurSourceIndex = nextSouceIndex;
							onTryNextSource(mCurSourceIndex, nextSourceUrl, source);
						}
					} else {
                        onSourceTryOver();
                    }
				} else {
					criticalLog("mAvailableSources is empty");
					onSourceTryOver() ;
				}
			}
		}
	}

    /**
	 * 通知播放信息准备即可
	 */
    protected void noticePlayReady() {
		// A saved "playindex" back value overrides mData.playingIndex; the cast expects an Integer
		// there.
		if(mPlayEventListener != null) {
			int index = mData.playingIndex;
			if (mBackValue.containsKey("playindex")) {
				index = (int) mBackValue.get("playindex");
			}
			criticalLog("notice play index = " + index);
			mPlayEventListener.onPlayInfoReady(mPlayInfo, index);
		}
    }

	/**
	 * 页面恢复时，如果播放器没有初始化，则进行初始化
	 */
	public void onActivityResume() {
		// Rebuilds the player type saved in onActivityStop only when the player is no longer
		// initialised, and then re-attaches the event callback.
		if(!BasePlaySupport.getInstance().isInitial()) {
			if(mLastPlayerType == 0){
				initPlayer();
			} else {
				initThirdPlayer();
			}
			mPlayer.setCallBack(playEventCallback);
		}
	}

	/**
	 * Records a user exit, saves the resume point, pauses with listener notification and remembers
	 * the player type for onActivityResume.
	 */
	public void onActivityStop(boolean isChangePlayer) {
		getPlayBiDefine().playBiEnd("userexit","",mPlayer.getCurrentPlayTime() );
		mLastPlayTime = mViewDuration;
		setPlayPause(false);
		mLastPlayerType = mPlayer.getPlayerType();
	}

	protected void onGetNewPross(int taskCalledCount) {
		
	}

    protected void onMediaEventPreLoading(int time) {
        setCommonEvent(PlayDefine.COMMONEVENT.SET_PROGRESS_PRELOADING, time);
    }

	protected void onMediaEventSkipTail() {

	}

	protected void onMediaEventSkipTitle() {

	}

	/**
	 * The user-stop check repeats the one in onReceivePlayEvent for callers that reach this hook
	 * directly.
	 */
	protected void onMediaEventStartPlay() {
		mIsInPrepare = false;
		if (hasStopByUser()) {
			criticalLog("-----------user has called stop,stop player------");
			stopPlay();
		}
		mPlayer.setPlayStatus(isPlaying());
	}

	/**
	 * Menus come first because initDifinition fixes mCurDifinitionCode, which doStartPlay needs to
	 * pick the URL.
	 */
	protected void onParseUrlSuccess() {
		initMenuData();
		doStartPlay();
	}

	/**
	 * 播放完成
	 */
	protected void onPlayComplete() {
		// Progress polling stops and the view time is set to the total so the bar shows the end.
		stopProgressTimeHelper();
		mViewDuration = mTotalDuration;
		mExitType = PlayDefine.EXITTYPE.playEndExit;
		switch (mConfiguration.playCompleteMode) {
			case playEnd_exit:
				exitPlayer(PlayDefine.EXITTYPE.playEndExit);
				break;
			case playEnd_next:
				setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT, null);
				break;
			case playEnd_singleCycle:
				// Single cycle replays from 0 using the same parse result after saving the record
				// and resetting the per-play BI data.
				mExitType = PlayDefine.EXITTYPE.playEnd_singleCycle;
				mLastPlayTime = 0;
				savePlayRecord(false);
				clearUploadInfo();
				doStartPlay();
				break;
			case playCurrentEnd_exit:
				log("---------playcurrentEnd------ show flower");
				break;
		}
	}

	/**
	 * 播放出错
     */
	protected void onPlayError() {
		showError(PlayDefine.ERRORTYPE.playerError);
	}

	/**
	 * 播放信息准备好，准备播放
	 */
	protected void onPlayInfoReady() {
		// Resets the retry limit, and lastPlayTime to -1 so the first time update always reaches
		// the page, before parsing the current source.
		mSourceRetryLimtCount = mSourceRetryCountMax;
		lastPlayTime = -1;
		noticePlayReady();
		parsePlayUrl();
		mDanmuRequestCounts = 0;
	}

	/**
	 * 全屏模式变化后调整显示区域
	 * @param isFullScreen
	 */
	protected void onScaleModeChanged(boolean isFullScreen) {
		// Full screen uses -1 (MATCH_PARENT) for both sizes at 0,0. Windowed mode uses the rect,
		// so rect (100, 50, 740, 410) gives 640x360 at 100,50 and hides the single-cycle and
		// play-list views.
		AbsoluteLayout.LayoutParams params;
		if (isFullScreen) {
			params = new AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
			if (mConfiguration.playCompleteMode == PlayDefine.PLAYCONFIG.playEnd_singleCycle) {
				setCommonEvent(PlayDefine.COMMONEVENT.SHOW_SINGLECYLE, true);
			}
		} else {
			params = new AbsoluteLayout.LayoutParams(mPlayRect.right - mPlayRect.left, mPlayRect.bottom - mPlayRect.top,
					mPlayRect.left, mPlayRect.top);
			setCommonEvent(PlayDefine.COMMONEVENT.HIDE_SINGLECYCLE, true);
			setCommonEvent(PlayDefine.COMMONEVENT.HIDE_PLAYLIST, true);
		}
		setCommonEvent(PlayDefine.COMMONEVENT.SET_DISPLAY_SIZE, params);
		if (mPlayEventListener != null) {
			mPlayEventListener.onPlayFullScreen(isFullScreen, false);
		}
	}

	@Override
	public void onShowView(boolean show, View view, PlayDefine.PLAYVIEWID viewId) {
		LogHelper.debugLog("BasePlayController.onShowView",viewId + " - " + show) ;
		// The clock view pauses playback while shown and treats the page as full screen for the
		// background.
		if (viewId == PlayDefine.PLAYVIEWID.kidsClockView) {
			playPause(!show);
			if(mPlayEventListener != null){
				mPlayEventListener.onPlayFullScreen(mIsFullScreen, show);
			}
			onPlayerFullScreen(show ? true : mIsFullScreen);
		}else if (viewId == PlayDefine.PLAYVIEWID.commonMenu) {
			//菜单显示时不做处理
		} else if(viewId == PlayDefine.PLAYVIEWID.vodPlayCtrlView ||
				viewId == PlayDefine.PLAYVIEWID.livePlayCtrlView) {
			// When a play-control view closes, the buffering view comes back if buffering is still
			// under way.
			if (!show) {
				showBufferLoading(isShowLoading);
			}
		} else if ( viewId == PlayDefine.PLAYVIEWID.playQRCodeForDanmuView ) {
			if ( show ) {// 显示下发弹幕二维码。
				mHasShowDanmuQR = true;
			}
		}
	}

	protected void onSourceTryOver() {
		criticalLog("--has try sorce over--");
	}

	/**
	 * The user-stop flag is cleared so the forced switch to the system player is not refused by
	 * the stop checks.
	 */
	protected void onThirdUpdateFaild() {
		criticalLog("----third update faild , check to system -------");
		setUserStopStatus(false);
		changePlayer(true,true,true);

	}

	protected void onTryNextSource(int curSourceIndex,String playUrl, String source) {
		parsePlayUrl(playUrl, source, curSourceIndex);
	}

	/**
	 * 准备解析url
	 */
	protected void parsePlayUrl() {
		// Clamps an index past the end to 0; with no sources an info error is shown instead.
		criticalLog("parsePlayUrl");
		if (mPlayList != null && mPlayList.size() > 0) {
			if (mCurSourceIndex >= mPlayList.size()) {
				mCurSourceIndex = 0;
			}
			parsePlayUrl(mPlayList.get(mCurSourceIndex).playUrl, mPlayList.get(mCurSourceIndex).source, mCurSourceIndex);
		} else {
			errorLog("parsePlayUrl param error!");
			showError(PlayDefine.ERRORTYPE.infoError);
		}
	}

	/**
	 * mCurParseUrlString is what urlParserCallback compares against, so only the latest requested
	 * URL's result is used.
	 */
	protected void parsePlayUrl(String playUrl, String source, int index) {
		if (hasStopByUser()) {
			criticalLog("parse url , has stopplay by user return");
			return;
		}
		mCurParseUrlString = playUrl;
		mCurSource = source;
		getPlayBiDefine().parserBiStart(UrlParseHelper.getInstance().getLuaVersion(),source,playUrl,index);
		UrlParseHelper.getInstance().setCallBack(urlParserCallback);
		UrlParseHelper.getInstance().parseUrl(playUrl);
	}

	protected void playPause(boolean play) {
		playPause(play, true);
		}

	/**
	 * Progress polling follows play state: playing starts the timer and pausing stops it.
	 * notify=false keeps the listener from seeing switches made internally.
	 */
	protected void playPause(boolean play, boolean notify) {
		log("playPause  play: " + play);
		mPlayer.play(play);
		if (notify && mPlayEventListener != null){
			mPlayEventListener.onPlayEvent(PlayDefine.PLAYEVENT.PLAY_PAUSE, play);
		}
		if (play)
			startProgressTimeHelper();
		else
			stopProgressTimeHelper();

	}

	protected void releaseTimer() {
		if (mRetryTimer != null) {
			mRetryTimer.killTimer();
			mRetryTimer = null;
		}
	}

	public void requestChannelInfo() {

	}

	protected void requestDanmuData() {
	}

	protected void requestPlayInfoWithSid(String sid, int type) {
		requestPlayInfoWithSid(sid, false, type);
	}

    /**
     * Progress, danmu and times are cleared before the user-stop check, so even a refused request
     * leaves the UI empty.
     */
    protected void requestPlayInfoWithSid(String sid, boolean isChannel, int type) {
		stopProgressTimeHelper();
		setCommonEvent(PlayDefine.COMMONEVENT.CLEAR_PROGRESS_INFO,null);
		setCommonEvent(PlayDefine.COMMONEVENT.CLEAR_DANMU_DATA,null);
		PlayDebugLogger.initLogger(sid,mCurContentType);
   		mViewDuration = 0;
		mTotalDuration = 0;
		if (hasStopByUser()) {
			criticalLog("request play info , has stopplay by user return");
			return;
		}
		criticalLog("requestPlayInfo");
		if(sid != null && !TextUtils.isEmpty(sid)){
			mChangeSourceByHand = false;
			RequestPlayInfoHelper.getInstance().requestPlayInfo(sid, isChannel, type, new RequestPlayInfoHelper.PlayInfoCallBack() {

				@Override
				public void callback(CommonDefine.HTTP_STATE state, DetailDefine.INFO_DETAIL info) {
					criticalLog("PlayInfoCallBack  success:" + state);
					mPlayInfo = info;
					if (mPlayInfo != null) {
						mData.setChannelSid(mPlayInfo.sid);
						mData.setChannelName(mPlayInfo.title);

						// Reservation content, or info without a play list, plays the first
						// trailer through initTrailerData.
						if ("reservation".equals(mData.contentType) || mPlayInfo.playList == null || mPlayInfo.playList.size() == 0) {
							mPlayList = initTrailerData(mPlayInfo.trailerPlayList);
						} else {
							mPlayList = mPlayInfo.playList;
							if (TextUtils.isEmpty(mCurContentType)) {
								mCurContentType = mPlayInfo.contentType;
							}
						}
						initSourceMenu();
						// Source tips only make sense with more than one source.
						setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAY_SOURCETIPS, mPlayList.size() <= 1 ? false : true);
						// Every source is available again, and both player-failure flags reset,
						// for the new info.
						mAvailableSources.clear();
						if (mPlayList != null) {
							mAvailableSources.addAll(mPlayList);
						}
						initPlayFailed();
					}

					switch (state) {
						case STATE_SUCCESS:
							getPlayBiDefine().infoBiEnd("success","",mPlayInfo != null ? mPlayInfo.sourceName :"");
							onPlayInfoReady();
							break;
						case STATE_EXPIRED:
							getPlayBiDefine().infoBiEnd("failure",state.toString(),"expired");
							showError(PlayDefine.ERRORTYPE.infoExpiredError);
							break;
						default:
							getPlayBiDefine().infoBiEnd("failure",state.toString(),"error");
							showError(PlayDefine.ERRORTYPE.netWorkError);
							break;
					}
				}
			});
			
		}else{
			errorLog("requestPlayInfo param error,sid:" + sid);
			showError(PlayDefine.ERRORTYPE.infoError);
		}
	}
	
	@Override
	public void restartOrResume(boolean isRestart) {
		log("restartOrResume  restart:" + isRestart);
		if (isRestart) {
			mLastPlayTime = 0;
			seek(0);
		}
	}

	/**
	 * Recreates the map if it is missing, and a duplicate key replaces the earlier value.
	 */
	public void saveBackValue(String key, Object value) {
        if (mBackValue == null) {
            mBackValue = new HashMap<>();
        }
        mBackValue.put(key, value);
	}

    protected void savePlayRecord(boolean isActiveExit) {
    	
	}

	protected void seek(int position) {
		log("seek  time: " + position);
		setSeek(position);
	}

	@Override
	public void seekTime(int seekBy, int time, boolean absolute) {
		PlayDebugLogger.getInstance().seek(seekBy,mViewDuration).log();
		criticalLog("seek next:"+seekBy + "  distance:" + time + "  current" +mViewDuration);
		int seekTo = absolute ? seekBy : (mViewDuration + time);
		if (!absolute) {
			if (seekTo < 0) {
				seekTo = 0;
			}
			if (seekTo > mTotalDuration) {
				seekTo = mTotalDuration;
			}
		}
		criticalLog("start seek next:"+seekTo);

		if(seekTo == 0 || seekTo < mTotalDuration) {
			seek(seekTo);
		} else {
			PlayUtil.criticalLog("seek time is totalTime,complete by user");
			onPlayComplete();
		}
	}

	public void setCommonEvent(PlayDefine.COMMONEVENT type, Object value) {
		if ( mViewManager != null )
        	mViewManager.setCommonEvent(type, value);
	}

	/**
	 * Needs mData. If play info already arrived, onPlayInfoReady runs again and the current source
	 * is parsed again.
	 */
	public void setDetailInfo(DetailDefine.INFO_DETAIL infoDetail) {
		mData.detailInfo = infoDetail;
		if (mPlayInfo != null) {
			onPlayInfoReady();
		}
	}

	public void setOnGetDanmuListener(OnGetDanmuListener listener) {
		mOnGetDanmuListener = listener;
	}

	/**
	 * 设置播放窗口坐标
	 * @param rect
     */
	public void setPlayBounds(Rect rect) {
        // Moves the player window directly without touching the full-screen state; a null rect
        // throws here.
        mPlayRect = rect;
		mPlayer.setPlayRect(mPlayRect.left, mPlayRect.top, mPlayRect.right - mPlayRect.left, mPlayRect
				.bottom - mPlayRect.top);
	}

	public void setPlayConfig(PlayDefine.PLAY_CONFIGURATION configuration) {
		mConfiguration = configuration;
	}

	public void setPlayEventListener(PlayEventListener listener) {
		mPlayEventListener = listener;
	}

	@Override
	public void setPlayPause(boolean play) {
		playPause(play);
		if (play && mIsFullScreen &&  mConfiguration.playCompleteMode == PlayDefine.PLAYCONFIG
				.playEnd_singleCycle) {
			setCommonEvent(PlayDefine.COMMONEVENT.SHOW_SINGLECYLE, true);
		}
	}

    /**
     * Types other than the four handled are ignored.
     */
    public void setPlayStatus(PlayDefine.PLAY_STATUS type, Object value) {
        switch (type){

            case set_scaleMode:
                setScaleMode((Boolean) value);
                break;
            
            case set_playPause:
				playPause((Boolean)value);
                break;
                
            case set_rect:
                setPlayRect((Rect) value);
                break;
            case set_bounds:
                setPlayBounds((Rect) value) ;
                break;
            
        }
    }
    
    public void setPlayTimeOut() {
        if(mPlayer!=null){
			mPlayer.setPlayTimeout(mStartTimeout, mPlayTimeout);
		}
    }

	/**
	 * Full screen sends -1 for every coordinate with a black background; windowed mode uses the
	 * rect and mScaleColor. mIsFullScreen is updated before the feature flag and the page
	 * background read it.
	 */
	protected void setPlayerScaleMode(boolean isFullScreen) {
		if (isFullScreen) {
			mPlayLayout.setBackgroundColor(0xFF000000);
            mPlayer.setPlayRect(-1, -1, -1, -1);
		} else {
			mPlayLayout.setBackgroundColor(mScaleColor);
            if (mPlayRect != null) {
                mPlayer.setPlayRect(mPlayRect.left, mPlayRect.top, mPlayRect.right - mPlayRect.left, mPlayRect
                        .bottom - mPlayRect.top);
            }
		}
		mIsFullScreen = isFullScreen;
		mPlayer.setChangeScale(mCurVideoScale,true);
		StaticFunction.getActivity().getFeature().setFullPlay(mIsFullScreen);
		onPlayerFullScreen(mIsFullScreen);
	}

	/**
	 * Only mode 5 does more than log, by requesting channel info.
	 */
	public void setRetryPlay() {
		criticalLog("setRetryPlay:" + mPlayErrorMode);
		switch (mPlayErrorMode) {
            case 2: {
            	criticalLog("BasePlayControl---setRetryPlay--");
    		}
    		break;
            case 5:
                requestChannelInfo();
                break;
        }
	}

	/**
	 * 设置全屏模式
	 * @param isFullScreen
     */
	protected void setScaleMode(boolean isFullScreen) {
		// Does nothing when the mode is unchanged, so layout and listener callbacks fire only on a
		// real change.
		criticalLog("setScaleMode  fullScreen:" + isFullScreen);
		if (mIsFullScreen != isFullScreen) {
			setPlayerScaleMode(isFullScreen);
			onScaleModeChanged(isFullScreen);
		}

	}

	/**
	 * Only the upper bound is clamped; a negative position is passed on as it is.
	 */
	public void setSeek(int position) {
		criticalLog("seek to " + position);
		if (mPlayer != null) {
			position = position > mTotalDuration ? mTotalDuration : position;
			mPlayer.seek(position);
			getPlayBiDefine().recordSought();
		}
	}

	public void setUserStopStatus(boolean stop) {
		if (mPlayer != null)
			mPlayer.setStopByUser(stop);
	}

	@Override
	public void setVideoScale(int index, boolean needSet) {
		// needSet=false changes the scale without a BI menu record, for changes not made from the
		// menu.
		mPlayer.setChangeScale(index, true);
		mCurVideoScale = index;
		PlayDebugLogger.getInstance().switchratio().videoRatioType(PlayUtil.getVideoScaleName(index)).
				playStatus(mPlayer.getPlayStatus()).
				videoCurrentDuration(mViewDuration).log();
		if (needSet && mSuperChannel != null && mSuperChannel.sid != null && mSuperChannel.channelName != null) {
			PlayBiHelper.getInstance().uploadMenuClick(mSuperChannel.sid,
					mSuperChannel.channelName,
					mIsReview ? "回看": "直播",
					"frameRatio",
					PlayUtil.getVideoScaleName(index));
		}
	}

	/**
	 * Hiding is delayed 200 and any pending hide is dropped first, so a show shortly after a hide
	 * keeps the loading view instead of making it flicker.
	 */
	protected void showBufferLoading(boolean show) {
		log("showBufferLoading  show:" + show + " speed:" + mPlayer.getSpeed());
		mHandler.removeMessages(HIDE_LOADING);
		if (show) {
			setCommonEvent(PlayDefine.COMMONEVENT.SHOW_BUFFER_LOADING, mPlayer.getSpeed());
		} else {
			mHandler.sendEmptyMessageDelayed(HIDE_LOADING, 200);
		}
	}

	/**
	 * 播放出错，需要显示错误窗
	 * @param error 错误信息
     */
	protected void showError(PlayDefine.ERRORTYPE error) {
        // Order of handling: a user stop drops the error, a listener returning TRUE consumes it,
        // expiry and network errors get their dialogs, and any other error exits only when a
        // listener exists.
        errorLog("showError type = " + error);
        if (hasStopByUser()) {
            criticalLog("has stop by user return this error");
            return;
        }

        if (mPlayEventListener != null) {
            Object result = mPlayEventListener.onPlayEvent(PlayDefine.PLAYEVENT.PLAY_ERROR, error);
            if (result != null && Boolean.TRUE.equals(result)) {
                criticalLog("error:" + error + " has catch by page");
                return;
            }
        }

        if (error == PlayDefine.ERRORTYPE.infoExpiredError) {
            showExpiredDialog();
        } else if (error == PlayDefine.ERRORTYPE.netWorkError) {
            showNetErrorDialog();
        } else {
            if (mPlayEventListener != null) {
                exitPlayer(PlayDefine.EXITTYPE.errorExit);
            }
        }
	}

	/**
	 * Confirm and cancel both exit with expiredExit; dismiss does nothing.
	 */
	protected void showExpiredDialog() {
        if (mPlayer != null && mPlayer.isStopByUser()) {
            criticalLog("--user has called stop,dont show error dialog----");
            return;
        }
        StaticFunction.getDialog().setPromptListener(new PromDialog.PromptListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm() {
                exitPlayer(PlayDefine.EXITTYPE.expiredExit);
            }

            @Override
            public void onCancel() {
                exitPlayer(PlayDefine.EXITTYPE.expiredExit);
            }

        });
        StaticFunction.getDialog().showPrompt(StaticFunction.getString(R.string.common_expired_error), ""
                , StaticFunction.getString(R.string.common_btn_title_ok));

	}

	/**
	 * Same as the expiry dialog but with netErrorExit and a text chosen by whether the device is
	 * online.
	 */
	protected void showNetErrorDialog() {
        if (mPlayer != null && mPlayer.isStopByUser()) {
            criticalLog("--user has called stop,dont show error dialog----");
            return;
        }
        StaticFunction.getDialog().setPromptListener(new PromDialog.PromptListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm() {
                exitPlayer(PlayDefine.EXITTYPE.netErrorExit);
            }

            @Override
            public void onCancel() {
                exitPlayer(PlayDefine.EXITTYPE.netErrorExit);
            }

        });

        if (NetWorkUtil.isOnLineNet()) {
            StaticFunction.getDialog().showPrompt(StaticFunction.getString(R.string.common_net_content_error), ""
                    , StaticFunction.getString(R.string.common_btn_title_ok));
        } else {
            StaticFunction.getDialog().showPrompt(StaticFunction.getString(R.string.tip_unconnect_network), ""
                    , StaticFunction.getString(R.string.common_btn_title_ok));
        }

	}

	/**
	 * Shown for 3000 with the failing source's name formatted into the string resource.
	 */
	protected void showSwitchSourceToast() {
		StaticFunction.getToast().show(String.format(StaticFunction.getString(R.string
                .play_toast_source_cannotplay_vod), mPlayList.get(mCurSourceIndex).sourceName), 3000);
	}

	/**
	 * Marks the player as failed, switches to the system player without forcing a rebuild, refills
	 * the sources and sets the count to max + 1, so nextResource retries source 0 exactly once on
	 * the new player.
	 */
	protected void sourceFaildChangeToSys() {
		criticalLog("source faild change to sys");
		mCyberPlayerFailed = true;
		changePlayer(true, false, false);
		mAvailableSources.clear();
		if (mPlayList != null) {
			mAvailableSources.addAll(mPlayList);
		}
		mCurSourceIndex = 0;
		mSourceRetryCount = mSourceRetryCountMax + 1;
		nextResource();
	}

	/**
	 * With no play list a toast and next-channel event are sent, and nextResource then finds
	 * nothing and calls onSourceTryOver.
	 */
	protected void sourceFaildChangeToThird() {
		criticalLog("source faild change to third");
		mSysPlayerFailed = true;
		changePlayer(false,false,false);
		mAvailableSources.clear();
		if (mPlayList == null) {
			StaticFunction.showToast(R.string.play_toast_channel_cannotplay, 3000);
			setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL,true);
		}
		if (mPlayList != null) {
			mAvailableSources.addAll(mPlayList);
		}
		mCurSourceIndex = 0;
		mSourceRetryCount = mSourceRetryCountMax + 1;
		nextResource();
	}

    /**
     * Prepares the layout and callback only; playback begins when play info is requested and
     * parsed. A null rect means full screen and no scaling, and a scaleColor of -1 becomes 0.
     */
    public void startPlay(Context context, MAbsoluteLayout rootLayout, Rect rect, PlayDefine
			.PLAY_DATA data) {
		TaskDispatcher.register(ControlConstants.VOICE_CONTROL, mVoiceListener);

		criticalLog("startPlay");
		registController();
		setUserStopStatus(false);

        mContext = context;
        mRootLayout = rootLayout;
        mPlayRect = rect;
        mData = data;
		mLastWhatchTimestamp = System.currentTimeMillis();

		mIsInPrepare = true;
        mScaleAble = (mPlayRect != null);
        mIsFullScreen = !mScaleAble;
        mCurSourceIndex = 0;
        mCurDifinitionCode = PlayUtil.getDefinitionCode(Common.getGlobalData().getDefinitionSetting());
        mCurVideoScale = Common.getGlobalData().getVideoScale();
        mScaleColor = data.scaleColor == -1 ? 0 : data.scaleColor;

        mPlayLayout = new FrameLayout(mContext);
        if (mIsFullScreen) {
            mPlayLayout.setBackgroundColor(0xFF000000);
        } else {
            mPlayLayout.setBackgroundColor(mScaleColor);
        }

		// The play layout is added at a fixed 1920x1080 at 0,0; the player's own rect decides the
		// video area.
		rootLayout.addView(mPlayLayout, new AbsoluteLayout.LayoutParams(1920, 1080, 0, 0));
		mPlayer.setCallBack(playEventCallback);
	}

    /**
     * Builds the polling task only if none exists, then restarts the helper timer and lets the
     * poll read the player again.
     */
    protected void startProgressTimeHelper() {
        if (mTimerHelper != null) {
			if ( mPlayTimeTask == null )
            	initPlayTimeTask();
            mTimerHelper.setPlayTimerListener(mPlayTimerListener);
            mTimerHelper.startProgressTimer() ;
			mIsStopGetProgress = false;
			criticalLog("start time helper");
        }
	}

	/**
	 * The timer is created once and reused; its callback kills it before calling setRetryPlay, so
	 * each start gives one retry.
	 */
	public void startRetryTimer(boolean start) {
		if (null == mRetryTimer) {
			mRetryTimer = new BaseTimer();
		}
		if (start) {
			mRetryTimer.startTimer(100, retryTimerCb);
		} else {
			mRetryTimer.killTimer();
		}
	}

	public void stopPlay() {
		stopPlay(PlayDefine.STOPTYPE.PLAYERSTOP);
	}

	/**
	 * Every stop pauses, stops the player, stops progress and hides the views; only USERSTOP also
	 * saves the record and drops the polling task.
	 */
	public void stopPlay(PlayDefine.STOPTYPE type) {
		criticalLog("stopplay type = " + type);
		playPause(false);
		mPlayer.stop(type);
		stopProgressTimeHelper();
		if (mHandler != null)
			mHandler.removeMessages(REQUEST_DANMU);
		setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		if (type == PlayDefine.STOPTYPE.USERSTOP) {
			savePlayRecord(false);
			if (mPlayTimeTask != null ) {
				mPlayTimeTask.cancelTask();
				mPlayTimeTask = null;
			}
		}

	}

    /**
     * The flag is set even without a timer helper, so the polling task stops reading the player.
     */
    protected void stopProgressTimeHelper() {
        if (mTimerHelper != null)
            mTimerHelper.stopProgressTimer() ;
        mIsStopGetProgress = true;
        criticalLog("stop time helper");
    }

    public void switchPlayer(int type) {
        LogHelper.releaseLog(TAG, "[ switchPlayer ] playType is" + type);
        mPlayer.switchType(type);
    }

	/**
	 * Every dialog outcome stops the upgrade, falls back to the system player and updates the
	 * player menu to match the type that is now active.
	 */
	protected void updateThirdLibrary() {
		StaticFunction.getDialog().setPromptListener(new PromDialog.PromptListener() {
				@Override
				public void onDismiss() {
					mLibCyberPlayerManager.stopUpgradeLibrary();
					onThirdUpdateFaild();
					setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_PLAYER, getPlayerType() == 0 ? true : false);
				}

				@Override
				public void onConfirm() {
					mLibCyberPlayerManager.stopUpgradeLibrary();
					onThirdUpdateFaild();
					setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_PLAYER, getPlayerType() == 0 ? true : false);
				}

				@Override
				public void onCancel() {
					mLibCyberPlayerManager.stopUpgradeLibrary();
					onThirdUpdateFaild();
					setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_PLAYER, getPlayerType() == 0 ? true : false);
				}
			});
			StaticFunction.getDialog().showDownload("更新解码器");
			mLibCyberPlayerManager.setOnLibEventListener(libCyberPlayerCallback);
			mLibCyberPlayerManager.checkUpdateOnline();
	}

	/**
	 * 播放器消息通知类
     */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CYBERPLAYER_DOWNLOADING:
				// At 100 the dialog switches to an installing tip while the install runs.
				int progress = (int) msg.obj;
				criticalLog("lib download progress：" + progress);
				StaticFunction.getDialog().setProgress(progress);
				if (progress == 100) {
					StaticFunction.getDialog().setProgressTip("正在安装");
				}
				break;
			case LIB_DOWNLOAD_ERROR:
				criticalLog("lib download failed");
				StaticFunction.getDialog().showPrompt("软解播放器", "下载失败", "确定");
                StaticFunction.getDialog().setPromptListener(new PromDialog.PromptListener() {

                    @Override
                    public void onDismiss() {
                        onThirdUpdateFaild();
                    }

                    @Override
                    public void onConfirm() {
                        onThirdUpdateFaild();
                    }

                    @Override
                    public void onCancel() {
                        onThirdUpdateFaild();
                    }
                });
				break;
			case LIB_DOWNLOAD_CANCELED:
				criticalLog("lib download cancled");
				StaticFunction.getDialog().showPrompt("软解播放器", "安装失败", "确定");
                StaticFunction.getDialog().setPromptListener(new PromDialog.PromptListener() {

                    @Override
                    public void onDismiss() {
                        onThirdUpdateFaild();

                    }

                    @Override
                    public void onConfirm() {
                        onThirdUpdateFaild();
                    }

                    @Override
                    public void onCancel() {
                        onThirdUpdateFaild();
                    }
                });
				break;
			case LIB_DOWNLOAD_START:
				criticalLog("lib download start");
				break;
			// Hides the dialog and clears the user stop before switching to type 1 and marking the
			// player as playing.
			case CYBERPLAYER_INSTALL_SUCCESS:
				StaticFunction.getDialog().setShowing(false);
				setUserStopStatus(false);
				if (null != mPlayer) {
					switchPlayer(1);
				} else {
					initThirdPlayer();
				}
				criticalLog("lib install success");
				if (null != mPlayer) {
					mPlayer.setPlayStatus(true);
				}
				break;
			case REQUEST_DANMU:
				requestDanmuData();
				break;
			case SEND_LIVE_DANMU:
				sendLiveDanmu((ArrayList<CommonDefine.INFO_DANMU>) msg.obj, msg.arg1);
				break;
            case HIDE_LOADING:
                setCommonEvent(PlayDefine.COMMONEVENT.HIDE_BUFFER_LOADING, null);
                break;
			}
		}
	};

	/**
	 * Single entry for player events; startPlay, changePlay and onActivityResume attach it to the
	 * shared player.
	 */
	private BasePlaySupport.PlayEventCallBack playEventCallback = new BasePlaySupport.PlayEventCallBack() {
        @Override
        public void onPlayEvent(int what, Bundle extra) {
			onReceivePlayEvent(what, extra);
        }
    };
    
    /**
     * Used by startRetryTimer; it stops the timer first so the retry runs once.
     */
    private BaseTimer.TimerCallBack retryTimerCb = new BaseTimer.TimerCallBack() {
		@Override
		public void callback() {
			startRetryTimer(false);
			setRetryPlay();
		}
	};

	/**
	 * Results whose pageUrl differs from the URL last sent to the parser are dropped, so a late
	 * result cannot restart a source that was replaced. Success sets timeouts and starts; failure
	 * moves on through nextResource.
	 */
	UrlParseHelper.ParseCallback urlParserCallback = new UrlParseHelper.ParseCallback() {
        @Override
        public void onParseResult(final PlayDefine.INFO_PARSERESULT info) {
			criticalLog("UrlParserCallback  success:" + (info != null && info.result == IParseCallback.ParseState.SUCCESS));
			//当前解析串与正在播放的解析串要一致。
			if(!mCurParseUrlString.equals(info.pageUrl))
				return;
            mParseResult = info ;

			if (mParseResult != null && mParseResult.result == IParseCallback.ParseState.SUCCESS) {
				//播放数据解析成功
                setPlayTimeOut(); //设置超时时间
				getPlayBiDefine().parserBiEnd("success", "");
                onParseUrlSuccess();
            } else {
                //播放数据解析失败
				getPlayBiDefine().parserBiEnd("failure", info.resultCode.toString());
                nextResource();
            }
        }
    };



	/**
	 * Library events are only forwarded to mHandler as messages; events other than 10, 11, 12, 13
	 * and 22 are ignored. The progress arg travels boxed in msg.obj.
	 */
	OnLibEventListener libCyberPlayerCallback = new OnLibEventListener() {
        @Override
        public void onLibEvent(int event, int arg, int result) {
            switch (event) {
            case 10: {
                criticalLog("CyberPlayer -> download start");
                mHandler.sendEmptyMessage(LIB_DOWNLOAD_START);
            }
                break;
            case 12: {
                mHandler.sendEmptyMessage(LIB_DOWNLOAD_ERROR);
            }
                break;
            case 11: {
                Message msg = new Message();
                msg.what = CYBERPLAYER_DOWNLOADING;
                msg.obj = arg;
                mHandler.sendMessage(msg);
            }
                break;
            case 13: {
                criticalLog("CyberPlayer -> download canceled");
                mHandler.sendEmptyMessage(LIB_DOWNLOAD_CANCELED);
            }
                break;
            case 22: {
                criticalLog("CyberPlayer -> Intall Finish");
                mHandler.sendEmptyMessage(CYBERPLAYER_INSTALL_SUCCESS);
            }
            break;
            }

        }
    };

	/**
	 * Speed is read only while the player has not stopped. A cancelled polling task is rebuilt
	 * here unless the controller finished, which keeps progress updates going.
	 */
	protected TimerManageHelper.PlayTimerListener mPlayTimerListener = new TimerManageHelper.PlayTimerListener() {
		@Override
		public void timeToUpdateProgress() {
			//取播放速度前要先判断是否播放完成，播放完成的情况不需要取速度
			if (null != mPlayer && !mPlayer.hasStopPlay()) {
				setCommonEvent(PlayDefine.COMMONEVENT.SET_ENTERVIEW_SPEED, mPlayer.getSpeed());
			}
			if (!mHasFinish && mPlayTimeTask != null && mPlayTimeTask.isCancelled())
				initPlayTimeTask();
		}
	};

}
