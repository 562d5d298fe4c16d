/*
 * Manages the on-demand playback list overlay, choosing either an episode list or a paged
 * short-video list for the current program and routing selections back to the player. A caller
 * sends SET_PLAYLIST_DATA through setCommonEvent first; that picks the current list view, and the
 * other events and key handling then act on that view and do nothing while none is chosen.
 * Short-video lists read their pages through an SVAbstractPlayListHelper shared with the PLAY_DATA
 * object. A visible list hides itself through the handler message MESSAGE_AUTOHIDE, which is
 * re-armed on every show and every key the list handles.
 */
package com.quadarix.play.viewmanager;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.episode.EpisodeItemView;
import com.quadarix.play.function.episode.PlayEpisodeView;
import com.quadarix.play.function.shortvideo.PlayShortVideoView;
import com.quadarix.play.helper.shortvideo.DefaultSVPlayListHelper;
import com.quadarix.play.helper.shortvideo.SVAbstractPlayListHelper;

import java.util.HashMap;
import java.util.List;

public class VodPlayListManager extends PlayViewManager {


    /**
     * Message code handled in handleMessage to hide the visible list once TIMER has passed.
     */
    private static final int MESSAGE_AUTOHIDE = 0;

    private PlayEpisodeView mLVPlayListView;
    private PlayShortVideoView mSVPlayListView;
    /**
     * The list view in use, either mLVPlayListView, mSVPlayListView or null when the program has
     * no list; every public path checks it for null.
     */
    private PlayDefine.VideoPlaylistIF mCurPlayListView;

    private PlayDefine.PLAY_DATA mPlayData;

    /**
     * Auto-hide delay in milliseconds: 10 * 1000 = 10 seconds.
     */
    private static final int TIMER = 10 * 1000;

    /**
     * When true, showing or hiding the list is also reported to the base class through
     * onShow/onHide with the mvTopRankList id, and MENU closes the list.
     */
    private boolean mIsMvTopRank = false;

    public interface PlayListEventListener {
        void playProgram(ShortVideoDefine.SHORTVIDEOITEM item);

        void playEnd();

        void playMVTopRank(PlayDefine.PLAY_DATA data);

        boolean isFullScreen();
    }

    private PlayListEventListener mPlayListEventListener;

    public void setPlayListEventListener(PlayListEventListener listener) {
        this.mPlayListEventListener = listener;
    }

    private SVAbstractPlayListHelper mSVPlayListHelper;

    /**
     * Both list views are looked up once here and their callbacks are wired immediately, so they
     * exist before any list data arrives.
     */
    public VodPlayListManager(View layout) {
        super(layout);
        mLVPlayListView = (PlayEpisodeView) layout.findViewById(R.id.playlist);
        mSVPlayListView = (PlayShortVideoView) layout.findViewById(R.id.svPlaylist);
        setListener();
    }

    @Override
    protected void release() {
        // Callbacks are detached first so neither view can call back into the helper while it is
        // being released.
        releaseListener();
        if (mCurPlayListView != null)
            mCurPlayListView.realse();
        if (mSVPlayListHelper != null) {
            mSVPlayListHelper.release();
        }
        super.release();
    }

    private void hideAllView() {
        if (mCurPlayListView != null)
            mCurPlayListView.hide();
        if (mIsMvTopRank && mCurPlayListView != null)
            onHide((View) mCurPlayListView, PlayDefine.PLAYVIEWID.mvTopRankList);
    }


    private void hidePlayList() {
        if (mCurPlayListView != null) {
            removeMessages(MESSAGE_AUTOHIDE);

            mCurPlayListView.hide();
            if (mIsMvTopRank)
                onHide((View) mCurPlayListView, PlayDefine.PLAYVIEWID.mvTopRankList);
        }
    }

    /**
     * A recommend jump clears the list; otherwise a list is built only while none is current, so a
     * later SET_PLAYLIST_DATA keeps the first list.
     */
    private void initPlayList(PlayDefine.PLAY_DATA data, DetailDefine.INFO_DETAIL detailInfo) {
        if (data.jumpCode == PlayDefine.JUMPCODE.recommend)
            mCurPlayListView = null;
        else if (mCurPlayListView == null) {
            mPlayData = data;


            // An external short-video helper on the play data overrides whatever type PlayUtil
            // reports.
            PlayDefine.PLAYLIST_TYPE mPlayListType = PlayUtil.getPlayListType(data, mPlayData.contentType);
            //如果有外部提供的短视频播放列表助手，认为是短视频列表播放
            if(mPlayData.sVPlayListHelper != null){
                mPlayListType = PlayDefine.PLAYLIST_TYPE.shortVideo;
            }

            switch (mPlayListType) {
                case longVideo:
                    mLVPlayListView.setData(data.detailInfo, detailInfo);
                    mCurPlayListView = mLVPlayListView;
                    break;
                case shortVideo:
                    // needPlayFirst is false here, so helper updates refresh the visible list
                    // instead of starting playback.
                    initSVListHelper(data, false);
                    // A short-video list with zero items leaves no current list, so it is never
                    // shown and PLAY_NEXT falls through to playEnd.
                    if (mSVPlayListHelper.getTotleCount() > 0) {
                        mSVPlayListView.setData(data, mSVPlayListHelper.getCountPerPage(), mSVPlayListHelper.getTotleCount());
                        mCurPlayListView = mSVPlayListView;
                    }else{
                        mCurPlayListView = null;
                    }
                    break;
                case none:
                    mCurPlayListView = null;
                    break;
            }
        }
    }

    /**
     * This implementation keeps one flag: when it is set, a() plays item 0 of page 1 and b() plays
     * an empty item; when it is clear, a() refreshes the short-video view and b() does nothing.
     */
    private SVAbstractPlayListHelper.a dataUpdateListener = new SVAbstractPlayListHelper.a() {

        private boolean needPlayFirst;

        @Override
        public void a() {
            if (needPlayFirst) {
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.playProgram(mSVPlayListHelper.getItemData(1, 0));
                }
            } else {
                mSVPlayListView.updatePlayList();
            }
        }

        @Override
        public void a(boolean needPlayFirst) {
            this.needPlayFirst = needPlayFirst;
        }

        @Override
        public void b() {
            if (needPlayFirst) {
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.playProgram(new ShortVideoDefine.SHORTVIDEOITEM());
                }
            }
        }
    };

    /**
     * Reuses the helper carried by the play data, or creates a default one and stores it back on
     * the data so later uses of the same PLAY_DATA share it; the listener is attached after
     * setData.
     */
    private void initSVListHelper(PlayDefine.PLAY_DATA data, boolean needPlayFirst) {
        if (data.sVPlayListHelper != null) {
            mSVPlayListHelper = data.sVPlayListHelper;
        } else {
            mSVPlayListHelper = new DefaultSVPlayListHelper();
            data.sVPlayListHelper = mSVPlayListHelper;
        }
        mSVPlayListHelper.setData(data);
        dataUpdateListener.a(needPlayFirst);
        mSVPlayListHelper.setListener(dataUpdateListener);
    }

    private void setCurPlayIndex(int index) {
        if (mCurPlayListView != null)
            mCurPlayListView.setCurPlayIndex(index);
    }

    /**
     * The list is only shown in full screen, or when no listener can be asked; otherwise even a
     * show request hides it.
     */
    private void showPlayList(boolean show) {
        if (mCurPlayListView != null) {
            if (mPlayListEventListener == null || mPlayListEventListener.isFullScreen()) {
                if (show) {
                    mCurPlayListView.show();
                    // Clearing the pending message first leaves exactly one auto-hide scheduled,
                    // 10 seconds after the latest show.
                    removeMessages(MESSAGE_AUTOHIDE);
                    sendEmptyMessageDelayed(MESSAGE_AUTOHIDE, TIMER);
                    if (mIsMvTopRank)
                        onShow((View) mCurPlayListView, PlayDefine.PLAYVIEWID.mvTopRankList);
                } else
                    hidePlayList();
            } else {
                hidePlayList();
            }
        }
    }

    /**
     * Lists with fewer than two items ignore the request; an episode list opens so the user can
     * pick, while a short-video list moves directly to the neighbouring item.
     */
    private void switchNeibourVideo(boolean next) {
        if (mCurPlayListView != null && mCurPlayListView.getListSize() > 1) {
            if (mCurPlayListView instanceof PlayEpisodeView) {
                showPlayList(true);
            } else {
                if (next) {
                    if (!mCurPlayListView.playNextEpisode()) {
                    }
                } else {
                    if (!mCurPlayListView.playPreEpisode()) {
                    }
                }
            }
        }
    }

    /**
     * With no list, or when the list cannot advance, the listener is told playback has ended.
     */
    private void playNextVideo() {
        if (mCurPlayListView == null) {
            if (mPlayListEventListener != null) {
                mPlayListEventListener.playEnd();
            }
        } else {
            if (!mCurPlayListView.playNextEpisode()) {
                if (mPlayListEventListener != null) {
                    mPlayListEventListener.playEnd();
                }
            }
        }
    }

    private void setListener() {
        mLVPlayListView.setCallback(new EpisodeItemView.EpisodeSelectCallback() {

            @Override
            public void selectEpisode(DetailDefine.INFO_DETAIL.INFO_EPISODE episode) {
                if (mPlayListEventListener != null) {
                    ShortVideoDefine.SHORTVIDEOITEM item = new ShortVideoDefine.SHORTVIDEOITEM();
                    item.title = episode.title;
                    item.sid = episode.sid;
                    item.index = mLVPlayListView.getPlayingIndex();
                    mPlayListEventListener.playProgram(item);
                }
            }
        });
        // The short-video view pulls items and page requests through the current helper and
        // reports the chosen item to the player.
        mSVPlayListView.setRequestNextCallback(new PlayShortVideoView.RequestNextCallback() {
            @Override
            public List<ShortVideoDefine.SHORTVIDEOITEM> getTotalPageList() {
                return mSVPlayListHelper.getTotalPageList();
            }

            @Override
            public ShortVideoDefine.SHORTVIDEOITEM getData(int pageIndex, int itemIndex) {
                return mSVPlayListHelper.getItemData(pageIndex, itemIndex);
            }

            @Override
            public void request(int pageIndex) {
                mSVPlayListHelper.requestData(pageIndex);
            }

            @Override
            public void onSelect(ShortVideoDefine.SHORTVIDEOITEM item) {
                if (mPlayListEventListener != null)
                    mPlayListEventListener.playProgram(item);
            }
        });
    }

    private void releaseListener() {
        if (mLVPlayListView != null)
            mLVPlayListView.setCallback(null);
        if (mSVPlayListView != null)
            mSVPlayListView.setRequestNextCallback(null);
    }

    /**
     * With no current list, HAS_NEXT gives false, PLAY_INDEX 0 and GET_LIST_SIZE 0; any other type
     * returns null.
     */
    public Object getCommonInfo(PlayDefine.COMMONINFO type) {
        Object result = null;
        switch (type) {
            case HAS_NEXT:
                boolean hasNext = false;
                if (mCurPlayListView != null)
                    hasNext = mCurPlayListView.hasNext();
                result = hasNext;
                break;
            case PLAY_INDEX:
                int index = 0;
                if (mCurPlayListView != null)
                    index = mCurPlayListView.getPlayingIndex();
                result = index;
                break;
            case GET_LIST_SIZE:
                int size = 0;
                if (mCurPlayListView != null)
                    size = mCurPlayListView.getListSize();
                result = size;
        }
        return result;
    }

    /**
     * arg must match the event: a HashMap with keys "playData" and "playInfo" for
     * SET_PLAYLIST_DATA, an Integer for SET_PLAYLIST_INDEX and a String for VOICE_EXCUTE_CMD.
     */
    public void setCommonEvent(PlayDefine.COMMONEVENT event, Object arg) {
        switch (event) {
            case SET_PLAYLIST_DATA:
                HashMap<String, Object> datMap = (HashMap<String, Object>) arg;
                initPlayList((PlayDefine.PLAY_DATA) datMap.get("playData"), (DetailDefine.INFO_DETAIL) datMap.get("playInfo"));
                break;
            case PLAY_NEXT:
                playNextVideo();
                break;
            case SET_PLAYLIST_INDEX:
                setCurPlayIndex((Integer) arg);
                break;
            case SWITCH_PREVIOUS:
                switchNeibourVideo(false);
                break;
            case SWITCH_NEXT:
                switchNeibourVideo(true);
                break;
            case SHOW_PLAYLIST:
                showPlayList(true);
                break;
            case HIDE_PLAYLIST:
                showPlayList(false);
                break;
            case HIDE_ALL_VIEW:
                hideAllView();
                break;
            case VOICE_EXCUTE_CMD:
                String excute = (String) arg;
                if (mCurPlayListView != null) {
                    mCurPlayListView.playTarget(excute);
                }
                break;
            case RELEASE_ALL_VIEW:
                release();
                break;
        }
    }

    public boolean isShowing() {
        return mCurPlayListView != null && mCurPlayListView.isShowing();
    }

    /**
     * Keys are only examined while the list is visible; each one cancels the auto-hide, and all
     * but the top-rank MENU case re-arm it.
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        boolean consumeEvent = false;
        if (mCurPlayListView != null && mCurPlayListView.isShowing()) {
            removeMessages(MESSAGE_AUTOHIDE);
            if (mIsMvTopRank && event.getAction() == KeyEvent.ACTION_DOWN && CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_MENU) {
                mCurPlayListView.hide();
                consumeEvent = true;

            } else {
                sendEmptyMessageDelayed(MESSAGE_AUTOHIDE, TIMER);
                consumeEvent = mCurPlayListView.dispatchKeyEvent(event);
                if (mIsMvTopRank && !mCurPlayListView.isShowing())
                    onHide((View) mCurPlayListView, PlayDefine.PLAYVIEWID.mvTopRankList);
                // Arrow, MENU and ENTER keys are consumed even when the list view did not handle
                // them, so they never reach the player while the list is shown.
                if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT || CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT
                        || CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP || CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_DOWN
                        || CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_MENU || CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER) {
                    consumeEvent = true;
                }
            }
        }

        return consumeEvent;
    }

    protected boolean hasNoVoiceKey() {
        return Common.getGlobalData().hasNoVoiceKey();
    }

    /**
     * Hides the list on the auto-hide message, then still passes the message to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_AUTOHIDE:
                if (mCurPlayListView != null) {
                    mCurPlayListView.hide();
                    removeMessages(MESSAGE_AUTOHIDE);
                }
                break;
        }
        return super.handleMessage(msg);
    }

}
