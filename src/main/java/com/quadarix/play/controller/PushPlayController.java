package com.quadarix.play.controller;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dalrerio.live.push.PushDataInfo;
import com.dalrerio.live.push.PushManager;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;

import java.util.ArrayList;

/**
 * Play of a push (modes 5 and 7) with the on-demand views. Mode 5 plays the pushed playUrl;
 * mode 7 plays the push that PushManager holds: its url, or else the programme of its sid. A push
 * arriving while playing (PlayManager's push listener) changes the play.
 */
public class PushPlayController extends VodPlayController {
    private static final String TAG = "PushPlayController";
    private static final String PUSH_SOURCE = "push";

    @Override
    public void startPlay(Context context, MAbsoluteLayout rootLayout, Rect rect, PlayDefine.PLAY_DATA playData) {
        mSuperTagCode = "push";
        // The base start requests the programme of mData.sid; a url push must not.
        fillFromPush(playData, pushInfoFor(playData));
        startController(context, rootLayout, rect, playData);
        PlayUtil.criticalLog(TAG + " start mode " + playData.playMode + " url:" + playData.playUrl + " sid:" + playData.sid);
        playPush();
    }

    /**
     * Sets up the player and the views without requesting anything.
     */
    private void startController(Context context, MAbsoluteLayout rootLayout, Rect rect, PlayDefine.PLAY_DATA playData) {
        startBase(context, rootLayout, rect, playData);
        initContentType();
        initViewManager(rootLayout);
        mViewManager.setVodControlCallback(this);
        initPlayer();
        setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_SINGLECYCLE, mSingleCycle);
    }

    /**
     * A push while playing: mode 5 carries the url, mode 7 means PushManager's last push.
     */
    @Override
    public void changePlay(PlayDefine.PLAY_DATA data) {
        if (data == null) {
            return;
        }
        fillFromPush(data, pushInfoFor(data));
        PlayUtil.criticalLog(TAG + " changePlay mode " + data.playMode + " url:" + data.playUrl + " sid:" + data.sid);
        getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
        savePlayRecord(false);
        changeBase(data);
        initContentType();
        mPlayer.stop();
        setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
        playPush();
    }

    /**
     * The push behind the play data: mode 7 plays PushManager's last push; a url (mode 5) takes
     * the title of that push when it carried this url.
     */
    private PushDataInfo pushInfoFor(PlayDefine.PLAY_DATA data) {
        PushDataInfo info = PushManager.getInstance().getPushDataInfo();
        if (info == null || data.playMode == 7) {
            return info;
        }
        return !TextUtils.isEmpty(data.playUrl) && data.playUrl.equals(info.playUrl) ? info : null;
    }

    /**
     * Copies a pushed programme into the play data.
     */
    private void fillFromPush(PlayDefine.PLAY_DATA data, PushDataInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.playUrl)) {
            data.playUrl = info.playUrl;
        }
        if (!TextUtils.isEmpty(info.sid)) {
            data.sid = info.sid;
        }
        if (!TextUtils.isEmpty(info.title)) {
            data.title = info.title;
        }
        if (!TextUtils.isEmpty(info.contentType)) {
            data.contentType = info.contentType;
        }
    }

    /**
     * A url plays at once; otherwise the programme of the sid is requested.
     */
    private void playPush() {
        mPlayEnded = false;
        mIsInPrepare = true;
        setCommonEvent(PlayDefine.COMMONEVENT.SHOW_ENTERVIEW, null);
        if (!TextUtils.isEmpty(mData.playUrl)) {
            mCurSid = mData.playUrl;
            playUrl(mData.playUrl);
        } else if (!TextUtils.isEmpty(mData.sid)) {
            mCurSid = mData.sid;
            requestProgram(mData.sid);
            getPlayBiDefine().infoBiStart();
        } else {
            errorLog(TAG + " push without url or sid");
            showError(PlayDefine.ERRORTYPE.infoError);
        }
    }

    /**
     * A pushed url is the only source of a programme made here.
     */
    private void playUrl(String url) {
        stopProgressTimeHelper();
        setCommonEvent(PlayDefine.COMMONEVENT.CLEAR_PROGRESS_INFO, null);
        mViewDuration = 0;
        mTotalDuration = 0;
        mCurParseUrlString = "";
        mCurSourceIndex = 0;
        mChangeSourceByHand = false;

        DetailDefine.INFO_DETAIL detail = new DetailDefine.INFO_DETAIL();
        detail.sid = url;
        detail.title = TextUtils.isEmpty(mData.title) ? url : mData.title;
        detail.contentType = mData.contentType;
        DetailDefine.INFO_PLAYURL playUrl = new DetailDefine.INFO_PLAYURL();
        playUrl.playUrl = url;
        playUrl.source = PUSH_SOURCE;
        playUrl.sourceName = PUSH_SOURCE;
        detail.playList = new ArrayList<>();
        detail.playList.add(playUrl);

        mPlayInfo = detail;
        mPlayList = detail.playList;
        mData.setChannelSid(url);
        mData.setChannelName(detail.title);
        mAvailableSources.clear();
        mAvailableSources.addAll(mPlayList);
        initPlayFailed();
        initSourceMenu();
        setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAY_SOURCETIPS, false);
        getPlayBiDefine().infoBiStart();
        getPlayBiDefine().infoBiEnd("local", "", PUSH_SOURCE);
        onPlayInfoReady();
    }

    @Override
    public String getCurrentContentType() {
        return "push";
    }
}
