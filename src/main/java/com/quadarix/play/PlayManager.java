/*
 * Builds a single play controller per PlayManager on the first startPlay, choosing its class by
 * playMode, and forwards nearly every later call to it. After the controller exists, startPlay and
 * push messages switch content through changePlay instead of building a new controller. finishPlay
 * sets a one-way finished flag, drops the controller and clears the push listener; after that,
 * startPlay and changePlay return early. The current play mode is written to RuntimeData on start
 * and resume and replaced with -2 on stop, so other code can see whether playback is in the
 * foreground.
 */
package com.quadarix.play;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.dalrerio.live.push.PushListener;
import com.dalrerio.live.push.PushDataInfo;
import com.dalrerio.live.push.PushManager;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.play.controller.BasePlayController;
import com.quadarix.play.controller.H5FullPlayController;
import com.quadarix.play.controller.H5VodPlayController;
import com.quadarix.play.controller.LivePlayController;
import com.quadarix.play.controller.NetPlayController;
import com.quadarix.play.controller.PushPlayController;
import com.quadarix.play.controller.VodPlayController;
import com.quadarix.play.playevent.OnGetDanmuListener;
import com.quadarix.play.playevent.PlayEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放管理器,根据playmode构造出不同的播放器
 * <p>
 * 并代理各个播放器的方法
 */
public class PlayManager implements PlayControllerIF {

    /**
     * Handed to the controller when it is created; startPlay may change playCompleteMode here
     * first.
     */
    private PlayDefine.PLAY_CONFIGURATION mConfiguration;
    /**
     * Passed on only when the controller is created, so it has to be set before the first
     * startPlay.
     */
    private PlayEventListener mPlayEventListener;
    private BasePlayController mPlayController;
    /**
     * One-way: set by finishPlay and never cleared, so a finished manager cannot be started again.
     */
    private boolean mHasFinish;
    /**
     * Mode of the last startPlay that reached the end; stays 0 until then.
     */
    private int mPlayMode;//当前播放的播放类型

    public PlayManager(PlayDefine.PLAY_CONFIGURATION config) {
        this.mConfiguration = config;
    }

    /**
     * 切换节目
     *
     * @param data the data
     */
    public void changePlay(PlayDefine.PLAY_DATA data) {
        // Also ignored when no controller exists yet, so content cannot change before startPlay.
        if (mHasFinish) {
            PlayUtil.criticalLog("has finish player,not changeplay return");
            return;
        }
        if (mPlayController != null) {
            mPlayController.changePlay(data);
        }
    }

    /**
     * 监听外设按键
     *
     * @param event the event
     * @return ture 表示本界面处理, false 表示由原生处理.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no controller the key is left to the native handling.
        if (mPlayController != null) return mPlayController.dispatchKeyEvent(event);
        return false;
    }

    /**
     * 公开界面内部的语音查询或者自定义事件.
     *
     * @param type 事件类型
     */
    public String execVoiceEvent(int type, Object args) {
        if (mPlayController != null) {
            return mPlayController.execVoiceEvent(type, args);
        }
        // With no controller this returns an empty string, not null.
        return "";
    }

    /**
     * 执行语音搜索指令.
     *
     * @param action the action
     */
    public void execVoiceOperation(String action) {
        if (mPlayController != null) {
            mPlayController.execVoiceOperation(action);
        }
    }

    /**
     * 结束播放并释放播放控制器
     *
     * @param finishType 结束类型
     */
    public void finishPlay(PlayDefine.FINISHTYPE finishType) {
        // The flag is set even when there is no controller, which also blocks a later startPlay.
        mHasFinish = true;
        if (mPlayController != null) {
            mPlayController.finishPlay(finishType);
            // Clears the listener set up for push modes 5 and 7, so queued push messages find no
            // controller.
            PushManager.getInstance().setPushListener(null);
            mPlayController = null;
        }
    }

    /**
     * 获取要返回给后一个页面的参数.
     *
     * @return Map map
     */
    public Map<String, Object> getBackValues() {
        // Returns null rather than an empty map, unlike getPlayerBIParams.
        if (mPlayController == null) {
            return null;
        }
        return mPlayController.getBackValues();
    }

    /**
     * 获取公共参数
     *
     * @param event 事件
     * @return common params
     */
    public Object getCommonParams(PlayDefine.COMMONEVENT event) {
        if (mPlayController != null) {
            return mPlayController.getCommonParams(event);
        }
        return null;
    }

    /**
     * Get play config play configuration.
     *
     * @return PLAY_CONFIGURATION
     */
    public PlayDefine.PLAY_CONFIGURATION getPlayConfig() {
        if (mPlayController != null) {
            return mPlayController.getPlayConfig();
        }
        return null;
    }

    /**
     * 获取播放状态参数.
     *
     * @param status PLAY_STATUSenum项 the status
     * @return Object play status
     */
    public Object getPlayStatus(PlayDefine.PLAY_STATUS status) {
        if (mPlayController != null) {
            return mPlayController.getPlayStatus(status);
        }
        return null;
    }

    /**
     * 获取播放页参数传给BI.
     *
     * @return playerBIParams
     */
    public Map<String, String> getPlayerBIParams() {
        // Falls back to an empty map so callers can read it without a null check.
        if (mPlayController != null) {
            return mPlayController.getPlayerBIParams();
        }
        return new HashMap<String, String>();
    }

    /**
     * 获取语音控制的相关返回参数
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getVoiceParams() {
        // Falls back to an empty list, not null.
        if (mPlayController != null) return mPlayController.getVoiceParams();
        return new ArrayList<>();
    }

    public boolean isInPrepare() {
        if (mPlayController != null) {
            return mPlayController.isInPrepare();
        }
        return false;
    }

    public boolean isLive() {
        // Reads the controller's get_isLive status; null, a missing controller or a non-Boolean
        // value all give false.
        Object value = getPlayStatus(PlayDefine.PLAY_STATUS.get_isLive);
        if (value != null && value instanceof Boolean) return (boolean) value;
        return false;
    }

    /**
     * 在onresume中调用,用来更新当前播放类型
     */
    public void onActivityResume() {
        // Restores the mode that onActivityStop replaced with -2.
        RuntimeData.getInstance().setPlayMode(mPlayMode);
        if (mPlayController != null) {
            mPlayController.onActivityResume();
        }
    }

    /**
     * 在activity.onstop中调用,用来更新播放状态
     *
     * @param finishing true表示活动finish中,否则为false
     */
    public void onActivityStop(boolean finishing) {
        // -2 replaces the current mode while the activity is stopped.
        RuntimeData.getInstance().setPlayMode(-2);
        if (mPlayController != null) {
            mPlayController.onActivityStop(finishing);
        }
    }

    /**
     * 保存返回前播放的信息
     *
     * @param PLAY_RESULT_KEY 键
     * @param value           传递给后一个界面的数据
     */
    public void saveBackValue(String PLAY_RESULT_KEY, Object value) {
        if (mPlayController != null) {
            mPlayController.saveBackValue(PLAY_RESULT_KEY, value);
        }
    }

    /**
     * 播放公共事件设置.
     *
     * @param event 事件
     * @param args  事件参数
     */
    public void setCommonEvent(PlayDefine.COMMONEVENT event, Object args) {
        // setCommonEvent, setDetailInfo and setSeek call the controller directly, so they must be
        // called after startPlay has built a controller and before finishPlay.
        mPlayController.setCommonEvent(event, args);
    }

    /**
     * 设置INFO_DETAIL
     *
     * @param detail INFO_DETAIL
     */
    public void setDetailInfo(DetailDefine.INFO_DETAIL detail) {
        mPlayController.setDetailInfo(detail);
    }

    public void setOnGetDanmuListener(OnGetDanmuListener listener) {
        if (mPlayController != null) mPlayController.setOnGetDanmuListener(listener);
    }

    /**
     * 设置播放配置
     *
     * @param mConfiguration the m configuration
     */
    public void setPlayConfig(PlayDefine.PLAY_CONFIGURATION mConfiguration) {
        // Affects only a controller built after this call, since an existing controller received
        // its configuration when it was created.
        this.mConfiguration = mConfiguration;
    }

    /**
     * Sets play event listener.
     *
     * @param playEventListener the play event listener
     */
    public void setPlayEventListener(PlayEventListener playEventListener) {
        this.mPlayEventListener = playEventListener;
    }

    /**
     * 设置播放状态.
     *
     * @param status the status
     * @param value  the value
     */
    public void setPlayStatus(PlayDefine.PLAY_STATUS status, Object value) {
        if (mPlayController != null) {
            mPlayController.setPlayStatus(status, value);
        }
    }

    /**
     * Sets seek.
     *
     * @param seconds 秒
     */
    public void setSeek(int seconds) {
        mPlayController.setSeek(seconds);
    }

    /**
     * 在容器中开始播放.
     *
     * @param context  the context
     * @param rootView the root view
     * @param dstRect  the dst rect
     * @param playData PLAY_DATA,播放实体数据类
     */
    public void startPlay(Context
                                  context, MAbsoluteLayout rootView, Rect dstRect, PlayDefine
                                  .PLAY_DATA playData) {
        if (mHasFinish) {
            PlayUtil.criticalLog("has finish player,not start,return");
            return;
        }
        // Single-cycle music changes the shared configuration before the controller is built from
        // it.
        if (playData.MusicSingleCyle) {
            mConfiguration.playCompleteMode = PlayDefine.PLAYCONFIG.playEnd_singleCycle;
        }
        if (mPlayController == null) {
            //构造相应的播放器
            if (playData.playMode == 1) {//直播
                mPlayController = new LivePlayController();
            } else if (playData.playMode == 5) {//推送
                mPlayController = new PushPlayController();
                PushManager.getInstance().setPushListener(new MyPushPlaySupport());
            }else if (playData.playMode == 7) {
                mPlayController = new PushPlayController();
                PushManager.getInstance().setPushListener(new MyPushPlaySupport());
            } else if (playData.playMode == 6) {//网络播放
                mPlayController = new NetPlayController();
            } else if (playData.playMode == 0) {//点播
                mPlayController = new VodPlayController();
            } else if (playData.playMode == 8) {
                PlayUtil.criticalLog(" play_mode ==> mode web ==> h5 vod play controller");
                mPlayController = new H5VodPlayController();
            } else if (playData.playMode == 99) {
                PlayUtil.criticalLog(" play_mode ==> mode web ==> h5 vod play controller");
                mPlayController = new H5FullPlayController();
            }
            // Configuration and listener go in before startPlay so the controller has them from
            // the first frame.
            mPlayController.setPlayConfig(mConfiguration);
            mPlayController.setPlayEventListener(mPlayEventListener);
            mPlayController.startPlay(context, rootView, dstRect, playData);
        } else {
            // A push request (mode 5) is dropped unless the current controller already handles
            // push, and the early return leaves the recorded play mode unchanged.
            if (playData.playMode == 5 && !(mPlayController instanceof PushPlayController)) {
                return;
            }
            mPlayController.changePlay(playData);
        }
        // Recorded both on first start and on a content change, so mode 0 followed by mode 6
        // leaves 6.
        mPlayMode = playData.playMode;
        RuntimeData.getInstance().setPlayMode(mPlayMode);

    }

    /**
     * 停止播放
     *
     * @param type 停止播放的原因
     */
    public void stopPlay(PlayDefine.STOPTYPE type) {
        if (mPlayController != null) {
            mPlayController.stopPlay(type);
        }
    }

    /**
     * Turns push messages into content changes on the push controller, using the handler from
     * StaticFunction.
     */
    class MyPushPlaySupport implements PushListener {
        public void pushPushInfo(PushDataInfo pushInfo) {
            // Any shown dialog is hidden first, even when the current controller is not a push
            // controller.
            if(StaticFunction.getDialog().isShowing()){
                StaticFunction.getDialog().setShowing(false);
            }
            if (mPlayController instanceof PushPlayController) {
                StaticFunction.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the posted task, since finishPlay may have run
                        // between posting and running.
                        if (mHasFinish || mPlayController == null) {
                            PlayUtil.criticalLog("has finish: " + mHasFinish + " play controller:" + mPlayController);
                            return;
                        }
                        // The data carries only mode 7; fields from pushInfo are not copied into
                        // it.
                        PlayDefine.PLAY_DATA playData = new PlayDefine.PLAY_DATA();
                        playData.playMode = 7;
                        mPlayController.changePlay(playData);
                    }
                });

            }
        }

        public void pushUrl(final String url) {
            if(StaticFunction.getDialog().isShowing()){
                StaticFunction.getDialog().setShowing(false);
            }
            if (mPlayController instanceof PushPlayController) {
                StaticFunction.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHasFinish || mPlayController == null) {
                            PlayUtil.criticalLog("has finish: " + mHasFinish + " play controller:" + mPlayController);
                            return;
                        }
                        PlayDefine.PLAY_DATA playData = new PlayDefine.PLAY_DATA();
                        // The pushed URL goes out as mode 5, which the push controller plays
                        // through changePlay.
                        playData.playUrl = url;
                        playData.playMode = 5;
                        mPlayController.changePlay(playData);
                    }
                });
            }
        }
    }


}
