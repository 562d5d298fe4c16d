/*
 * The contract a page uses to drive playback, with no logic of its own. The generic calls carry a
 * key enum from PlayDefine plus an Object, so the type of each argument and result depends on the
 * key and is fixed by the implementing controller.
 */
package com.quadarix.play;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.play.playevent.OnGetDanmuListener;
import com.quadarix.play.playevent.PlayEventListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * What a page can ask of a player: PlayManager offers it to the pages and hands each call to the
 * controller (BasePlayController and its kinds) that does the work.
 */
public interface PlayControllerIF {

    void startPlay(Context context, MAbsoluteLayout rootView, Rect dstRect, PlayDefine.PLAY_DATA playData);

    void changePlay(PlayDefine.PLAY_DATA data);

    /**
     * In H5VodPlayController a USERSTOP also reports a user exit to the page, but only while no
     * exit has happened yet.
     */
    void stopPlay(PlayDefine.STOPTYPE type);

    void finishPlay(PlayDefine.FINISHTYPE finishType);

    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * The type of args follows the event, e.g. H5VodPlayController passes the player speed with
     * SHOW_BUFFER_LOADING.
     */
    void setCommonEvent(PlayDefine.COMMONEVENT event, Object args);

    Object getCommonParams(PlayDefine.COMMONEVENT event);

    /**
     * H5VodPlayController reads set_cycle and set_collect with Boolean.TRUE.equals, so null or a
     * non-Boolean value means false.
     */
    void setPlayStatus(PlayDefine.PLAY_STATUS status, Object value);

    Object getPlayStatus(PlayDefine.PLAY_STATUS status);

    void setPlayConfig(PlayDefine.PLAY_CONFIGURATION configuration);

    PlayDefine.PLAY_CONFIGURATION getPlayConfig();

    void setPlayEventListener(PlayEventListener listener);

    void setOnGetDanmuListener(OnGetDanmuListener listener);

    void setDetailInfo(DetailDefine.INFO_DETAIL detail);

    void setSeek(int seconds);

    boolean isInPrepare();

    boolean isLive();

    void saveBackValue(String key, Object value);

    Map<String, Object> getBackValues();

    Map<String, String> getPlayerBIParams();

    void onActivityResume();

    void onActivityStop(boolean finishing);

    String execVoiceEvent(int type, Object args);

    void execVoiceOperation(String action);

    ArrayList<String> getVoiceParams();
}
