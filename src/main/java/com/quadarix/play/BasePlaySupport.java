/*
 * Wraps a single MoreTvPlayer for the app, holding it as a lazily created shared instance that
 * callers create, drive and release. initSystemPlayer or initThirdPlayer builds the player once
 * and records which kind was built, so recreatePlayer can rebuild the same kind after
 * releasePlayer. Player events arrive through mediaEventCallback, are re-posted onto the handler's
 * thread, and reach whichever PlayEventCallBack is set at that moment. The class keeps its own
 * play/pause, stopped and stopped-by-user flags beside the player; startPlayUrl refuses to run
 * while the stopped-by-user flag is set.
 */
package com.quadarix.play;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.dalrerio.live.EagleConfigManager;
import com.quadarix.helper.play.PlayDebugLogger;
import com.belravex.player.MoreTvPlayer;
import com.belravex.player.MoreTvPlayerStore;
import com.belravex.player.core.MediaEventCallback;
import com.belravex.videoParser.result.ParsedResult;

public class BasePlaySupport {
    private static final String TAG = "BasePlaySupport";
    private String logTitle = "BasePlaySupport";

    /**
     * Shared instance handed out by getInstance, created on first request.
     */
    private static BasePlaySupport playManager = null;

    private MoreTvPlayer moreTvPlayer = null;
    /**
     * Pushed to the player on every startPlayUrl, so a change takes effect with the next URL.
     */
    private boolean skipTitleTail = false;
    private PlayEventCallBack playEventCallBack = null;
    private boolean mStopByUser;
    /**
     * Player kind last built or switched to, 0 or 1, and not reset by releasePlayer, which lets
     * recreatePlayer rebuild the same kind.
     */
    private int curPlayerType = 0;
    private boolean mHasStopPlay;
    /**
     * True means playing, not paused: play(true) resumes and stores true, and getIsPlaying returns
     * this value.
     */
    private boolean pauseStatus = true;

    /**
     * Turns each player event into a Message whose what is the event code and whose obj is the
     * Bundle, then queues it on handler.
     */
    private MediaEventCallback mediaEventCallback = new MediaEventCallback() {
        @Override
        public void onPlayEvent(int event, Bundle arg1) {
            Message msg = Message.obtain(handler, event, arg1);
            handler.sendMessage(msg);
        }
    };

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that created this
     * instance; the callback is read at delivery time, so events queued before releasePlayer
     * clears it are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (playEventCallBack != null) {
                playEventCallBack.onPlayEvent(msg.what, (Bundle) msg.obj);
            }
        }
    };

    public static BasePlaySupport getInstance() {
        if (playManager == null) {
            playManager = new BasePlaySupport();
        }
        return playManager;
    }

    private boolean useNativePlayer() {
        return !EagleConfigManager.getIjkSwitch();
    }

    public BasePlaySupport() {
    }

    /**
     * Both speed getters return 0 when no player exists.
     */
    public long getAverageSpeed() {
        if (moreTvPlayer != null)
            return moreTvPlayer.getAverageSpeed();
        return 0;
    }

    public int getCurrentPlayTime() {
        int curPlayTime = 0;
        if (moreTvPlayer != null) {
            try {
                // Player time is divided by 1000 to whole seconds, so 12345 becomes 12; any
                // exception is logged and 0 is returned.
                curPlayTime = (int) moreTvPlayer.getCurrentTime() / 1000;
            } catch (Exception e) {
                PlayUtil.errorLog("get currentTime get exception");
            }

        }
        return curPlayTime;
    }

    /**
     * Display mode 1 maps to scale 4, 5 maps to scale 1, and 2 and 3 map to themselves. Any other
     * mode reads back as 0.
     */
    public int getCurrentScale() {
        int currentScale = 0;
        // The inverse of setChangeScale: scale 1 is set as mode 5 and read back as 1, and scale 4
        // is set as mode 1 and read back as 4.
        if (moreTvPlayer != null) {
            // 播放器显示模式转换为画面比例
            switch (moreTvPlayer.getDisplayMode()) {
                case 1:
                    currentScale = 4;
                    break;
                case 2:
                    currentScale = 2;
                    break;
                case 3:
                    currentScale = 3;
                    break;
                case 5:
                    currentScale = 1;
                    break;
            }
        }
        return currentScale;
    }

    /**
     * Reports the stored flag, not the player's own state, and false when no player exists.
     */
    public boolean getIsPlaying() {
        if (moreTvPlayer != null) {
            return getPlayStatus();
        } else
            return false;
    }

    public MoreTvPlayer getMoreTvPlayer() {
        return moreTvPlayer;
    }

    public boolean getPlayStatus() {
        return pauseStatus;
    }

    public int getPlayerType() {
        return curPlayerType;
    }

    /**
     * 查询播放器类型
     *
     * @param type 0为系统播放器, 1为第三方播放器
     * @return 播放器类型
     */
    public MoreTvPlayer.a getPlayerType(int type) {
        MoreTvPlayer.a playerType = MoreTvPlayer.a.a;
        switch (type) {
            case 0:
                // Type 0 picks MoreTvPlayer.a.c only when the ijk switch is on and the API level
                // is 16 or higher, and MoreTvPlayer.a.a otherwise. Any type other than 0 or 1
                // keeps the default MoreTvPlayer.a.a.
                if (!useNativePlayer() && Build.VERSION.SDK_INT >= 16) {
                    playerType = MoreTvPlayer.a.c;
                } else {
                    playerType = MoreTvPlayer.a.a;
                }
                break;
            case 1:
                playerType = MoreTvPlayer.a.b;
                break;
        }
        return playerType;
    }

    public long getSpeed() {
        if (moreTvPlayer != null) {
            return moreTvPlayer.getSpeed();
        } else return 0;
    }

    public int getTotlePlayTime() {
        int totalPlayTime = 0;
        if (moreTvPlayer != null) {
            try {
                totalPlayTime = (int) moreTvPlayer.getTotalTime() / 1000;
            } catch (Exception e) {
                PlayUtil.errorLog("get totalTime get exception");
            }
        }
        return totalPlayTime;
    }

    public boolean hasStopPlay() {
        return mHasStopPlay;
    }

    public void initSystemPlayer(Context context, FrameLayout rootLayout, Rect
            dstRect) {
        // Does nothing if a player already exists, so switching kinds on a live player has to go
        // through switchType.
        if (moreTvPlayer == null) {
            PlayUtil.criticalLog("BasePlaySupport  initSystemPlayer  ");
            moreTvPlayer = MoreTvPlayerStore.getPlayer(getPlayerType(0),
                    context, rootLayout, mediaEventCallback, dstRect);
            curPlayerType = 0;
        }

    }

    public void initThirdPlayer(Context context, FrameLayout rootLayout, Rect
            dstRect) {
        // Like initSystemPlayer, but always requests MoreTvPlayer.a.b and records type 1.
        if (moreTvPlayer == null) {
            PlayUtil.criticalLog("BasePlaySupport  initThirdPlayer  ");
            moreTvPlayer = MoreTvPlayerStore.getPlayer(MoreTvPlayer.a.b,
                    context, rootLayout, mediaEventCallback, dstRect);
            curPlayerType = 1;
        }
    }

    public boolean isInitial() {
        return moreTvPlayer != null;
    }

    public boolean isStopByUser() {
        return mStopByUser;
    }

    /**
     * true resumes and false pauses, even when status already matches the flag; only a real change
     * updates the flag and writes a pause or cancel-pause debug entry.
     */
    public void play(boolean status) {
        PlayUtil.criticalLog("playpause -> " + status + " : " + this.pauseStatus);
        if (moreTvPlayer != null) {
            if (status) {
                moreTvPlayer.resume();
                // Resuming clears the stopped flag that stop sets.
                mHasStopPlay = false;
            } else
                moreTvPlayer.pause();
            if (status != this.pauseStatus) {
                this.pauseStatus = status;
                if (status)
                    PlayDebugLogger.getInstance().cancelPause().log();
                else
                    PlayDebugLogger.getInstance().pause().log();

            }
        }

    }

    public void recreatePlayer(Context context, FrameLayout rootLayout, Rect
            dstRect) {
        // Only rebuilds after releasePlayer has cleared the player, using the kind kept in
        // curPlayerType.
        if (moreTvPlayer == null) {
            PlayUtil.criticalLog("BasePlaySupport  recreate Player  ");
            if (curPlayerType == 0) {
                initSystemPlayer(context, rootLayout, dstRect);
            } else {
                initThirdPlayer(context, rootLayout, dstRect);
            }
        }
    }

    public void releasePlayer() {
        if (moreTvPlayer != null) {
            PlayUtil.criticalLog("BasePlaySupport  releasePlayer  ");
            // The callback is dropped with the player, so setCallBack has to be called again after
            // recreatePlayer.
            playEventCallBack = null;
            moreTvPlayer.destroy();
            moreTvPlayer = null;
        }
    }

    public void seek(int seconds) {
        if (moreTvPlayer != null) {
            // Seconds become milliseconds, so 90 seeks to 90000; play(pauseStatus) then re-applies
            // the current state, resuming if playing and staying paused otherwise.
            moreTvPlayer.seekTo(seconds * 1000);
            play(pauseStatus);
        }
    }

    public void setCallBack(PlayEventCallBack callBack) {
        this.playEventCallBack = callBack;
    }

    public void setChangeScale(int type, boolean isReset) {
        if (moreTvPlayer != null) {
            int displayMode = 0;
            // Scale 1 goes to mode 5, 4 to 1, and 2 and 3 map to themselves; any other type sends
            // mode 0.
            switch (type) {
                case 1:
                    displayMode = 5;
                    break;
                case 2:
                    displayMode = 2;
                    break;
                case 3:
                    displayMode = 3;
                    break;
                case 4:
                    displayMode = 1;
                    break;
            }
            moreTvPlayer.setDisplayMode(displayMode, isReset);
        }
    }

    public void setPlayRect(int left, int top, int width, int height) {
        if (moreTvPlayer != null) {
            PlayUtil.criticalLog("BasePlaySupport  setPlayRect  width:" + width
            + "  height:" + height);
            moreTvPlayer.setBoundary(left, top, width, height);
        }
    }

    /**
     * Only sets the flag and does not pause or resume the player.
     */
    public void setPlayStatus(boolean status) {
        pauseStatus = status;
    }

    public void setPlayTimeout(long bufferTimeoutMs, long readTimeoutMs) {
        if (moreTvPlayer != null)
            moreTvPlayer.setPlayTimeout(bufferTimeoutMs, readTimeoutMs);
    }

    /**
     * Forwards to the same player call as setPlayTimeout.
     */
    public void setPlayerTimeOut(long bufferTimeoutMs, long readTimeOutMs) {
        if (moreTvPlayer != null)
            moreTvPlayer.setPlayTimeout(bufferTimeoutMs, readTimeOutMs);
    }

    public void setSkipTitleTail(boolean open) {
        this.skipTitleTail = open;
    }

    public void setStopByUser(boolean stopByUser) {
        this.mStopByUser = stopByUser;
    }

    public boolean skipTitleTail() {
        return skipTitleTail;
    }

    public void startPlayUrl(String url, ParsedResult result, int seekTime,
                             Context context) {
        // Once stop(USERSTOP) has run, nothing plays until setStopByUser(false) clears the flag.
        if (isStopByUser()) {
            PlayUtil.criticalLog("startPlayUrl,player has stop by user,return");
            return;
        }
        if (moreTvPlayer != null) {
            // A new URL is taken as playing and not stopped before the player starts it.
            pauseStatus = true;
            mHasStopPlay = false;
            PlayUtil.criticalLog("BasePlaySupport  setDataSourceAndPlay   url:"
            + url + "  seekTime:" + seekTime);
            // The current stream is stopped first, and the skip setting is applied before the new
            // source so it covers this URL.
            moreTvPlayer.stop();

            moreTvPlayer.enableSkipTitleTail(skipTitleTail);
            // seekTime is in seconds; 30 starts playback at 30000 ms.
            moreTvPlayer.setDataSourceAndPlay(url, result, seekTime * 1000);
        } else {
            PlayUtil.errorLog("BasePlaySupport  setDataSourceAndPlay   moretvplayer is null");
        }
    }

    public void stop() {
        stop(PlayDefine.STOPTYPE.PLAYERSTOP);
    }

    public void stop(PlayDefine.STOPTYPE type) {
        // The stopped flag is set even when no player exists.
        mHasStopPlay = true;
        if (moreTvPlayer != null) {
            moreTvPlayer.stop();
            mHasStopPlay = true;
        }
        // Only USERSTOP sets the stopped-by-user flag, which makes later startPlayUrl calls return
        // early.
        if (type == PlayDefine.STOPTYPE.USERSTOP)
            setStopByUser(true);
    }

    public void switchType(int type) {
        PlayUtil.criticalLog("change player type to " + type);
        if (moreTvPlayer != null) {
            try {
                // On success the new kind is recorded and the state is reset to playing and not
                // stopped.
                moreTvPlayer.switchType(getPlayerType(type));
                curPlayerType = type;
                pauseStatus = true;
                mHasStopPlay = false;
            } catch (Throwable e) {
                e.printStackTrace();
                // If switching fails, it falls back to MoreTvPlayer.a.a and records type 0,
                // leaving the play and stop flags unchanged.
                moreTvPlayer.switchType(MoreTvPlayer.a.a);
                curPlayerType = 0;
            }
        }
    }

    /**
     * Receives event codes and Bundles on the handler's thread, after mediaEventCallback has
     * re-posted them.
     */
    public interface PlayEventCallBack {
        public void onPlayEvent(int event, Bundle args);
    }

}
