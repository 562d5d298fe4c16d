package com.quadarix.play;

import android.view.KeyEvent;

import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.play.helper.shortvideo.SVAbstractPlayListHelper;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.ParsedResult;

/**
 * The play module's shared types: the data a play page starts with, its configuration, the event,
 * info and status keys that pass between controllers, view managers and pages, and the play list
 * view contracts.
 */
public class PlayDefine {

    /**
     * What a play page is asked to play. playMode picks the controller (0 vod, 1 live, 5/7 push,
     * 6 net live, 8 web vod, 99 H5 full screen).
     */
    public static class PLAY_DATA {
        public int playMode;
        public int entryType;
        public String sid;
        public String pid;
        public String title;
        public String contentType = "";
        public String sourcePage;
        public String tagCode;
        public int tagType;
        public String linkValue;
        public int linkType;
        public String playUrl;
        public String channelName;
        public String playDate;
        public String playTimeStart;
        public String playTimeEnd;
        /** Whether the channel list opens with the first channel; live play (mode 1) sets it from "showList". */
        public boolean showList;
        public boolean hasDanmu;
        /** Position to start from, in seconds; -1 when none was given. */
        public int lastPlayTime = -1;
        public int playingIndex;
        public JUMPCODE jumpCode = JUMPCODE.normal;
        public PLAYFROM playFrom;
        public boolean MusicSingleCyle;
        /** Background colour of a windowed player; -1 means none. */
        public int scaleColor = -1;
        public DetailDefine.INFO_DETAIL detailInfo;
        public SVAbstractPlayListHelper sVPlayListHelper;

        private String channelSid = "";
        private String subTagType = "";

        public String getChannelSid() {
            return channelSid;
        }

        public void setChannelSid(String channelSid) {
            this.channelSid = channelSid == null ? "" : channelSid;
        }

        public String getChannelName() {
            return channelName == null ? "" : channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName == null ? "" : channelName;
        }

        public String getSubTagType() {
            return subTagType;
        }

        public void setSubTagType(String subTagType) {
            this.subTagType = subTagType == null ? "" : subTagType;
        }

        @Override
        public String toString() {
            return "PLAY_DATA{playMode=" + playMode + ", sid=" + sid + ", title=" + title
                    + ", contentType=" + contentType + ", channelName=" + channelName
                    + ", playDate=" + playDate + ", playUrl=" + playUrl + ", linkValue=" + linkValue
                    + ", tagCode=" + tagCode + ", tagType=" + tagType + ", jumpCode=" + jumpCode
                    + ", lastPlayTime=" + lastPlayTime + ", sourcePage=" + sourcePage + "}";
        }
    }

    /** How a page wants playback to behave. */
    public static class PLAY_CONFIGURATION {
        /** What happens when a media ends; never null. */
        public PLAYCONFIG playCompleteMode = PLAYCONFIG.playEnd_next;
    }

    /** What the player does when the current media ends. */
    public enum PLAYCONFIG {
        /** Leave the player. */
        playEnd_exit,
        /** Ask the play list for the next item. */
        playEnd_next,
        /** Replay the current item from the start. */
        playEnd_singleCycle,
        /** Stop at the end of the current item and stay. */
        playCurrentEnd_exit
    }

    /** Why the player is left. */
    public enum EXITTYPE {
        noneExit, userExit, backExit, playEndExit, playEnd_singleCycle, errorExit, netErrorExit,
        expiredExit, timeOutExit, backToKidsExit
    }

    /** Why a controller is finished. */
    public enum FINISHTYPE {
        USER_PAGE_FINISH, USER_SCALE_FINISH, PAGE_KILL_FINISH
    }

    /** Who stopped playback: a user stop blocks every start until it is cleared. */
    public enum STOPTYPE {
        PLAYERSTOP, USERSTOP
    }

    /** Errors a controller can show. */
    public enum ERRORTYPE {
        infoError, infoExpiredError, netWorkError, playerError
    }

    /** Events a controller reports to the page through PlayEventListener.onPlayEvent. */
    public enum PLAYEVENT {
        PLAY_PAUSE, PLAY_ERROR
    }

    /** Where a play was started from. */
    public enum PLAYFROM {
        scalePlayView
    }

    /** Kind of play list a vod shows. */
    public enum PLAYLIST_TYPE {
        longVideo, shortVideo, none
    }

    /** Menu state of the "my channel" entry. */
    public enum ADD_MY_CHANNEL_PARAM {
        PARAM_TO_ADD, PARAM_TO_DELETE, PARAM_TO_HIDE
    }

    /** What a live play shows: the channel itself, a past programme (review) or a coming one. */
    public enum LIVE_TYPE {
        LIVE_CHANEL(0, "channel"),
        LIVE_PROGRAM(1, "review"),
        LIVE_LOOKFIRST(2, "lookfirst");

        private final int index;
        private final String name;

        LIVE_TYPE(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /** How a page jumped to the player. */
    public enum JUMPCODE {
        normal, recommend, danmu;

        /**
         * Reads a jump code given by name ("recommend") or by its number (1); anything else is
         * normal.
         */
        public static JUMPCODE create(Object value) {
            if (value instanceof JUMPCODE) {
                return (JUMPCODE) value;
            }
            if (value == null) {
                return normal;
            }
            String text = String.valueOf(value).trim();
            for (JUMPCODE code : values()) {
                if (code.name().equalsIgnoreCase(text) || String.valueOf(code.ordinal()).equals(text)) {
                    return code;
                }
            }
            return normal;
        }
    }

    /** Commands and queries a controller sends to its view managers. */
    public enum COMMONEVENT {
        // queries answered by the controller
        PLAYEVENT_CUR_PLAYTIME, PLAYEVENT_TOTAL_PLAYTIME, PLAYEVENT_SCREEN_LARGE, PLAY_PAUSE_STATUS,
        CATCH_KEY_EVENT, GET_MENU_VIDEOSCALE,
        // menu
        SHOW_MENU, ADD_MENU_SOURCELIST, ADD_MENU_DIFINITIONLIST, ADD_MENU_VIDEOSCALE, ADD_MENU_PLAYER,
        ADD_MENU_LOG_EPORT, ADD_MENU_CHANNEL, ADD_MENU_GUIDE, ADD_MENU_COLLECT, ADD_MENU_SINGLECYCLE,
        // views
        HIDE_ALL_VIEW, RELEASE_ALL_VIEW, SET_DISPLAY_SIZE, SHOW_BUFFER_LOADING, HIDE_BUFFER_LOADING,
        SHOW_MSG_LOADING, SHOW_ENTERVIEW, HIDE_ENTERVIEW, SET_ENTERVIEW_DATA, SET_ENTERVIEW_SOURCE,
        SET_ENTERVIEW_DIFINITION, SET_ENTERVIEW_SPEED, SET_ENTERVIEW_TITLE, SHOW_PLAY_SOURCETIPS,
        SHOW_SINGLECYLE, HIDE_SINGLECYCLE, SHOW_QRCODE, HIDE_QRCODE, SET_QRCODE_DATA,
        SHOW_OFFLINE_QRCODE, HIDE_OFFLINE_QRCODE, COVER_AD_SCREEN, HIDE_COVER_AD_SCREEN,
        SHOW_EXITPLAY_VIEW, SET_EXITPLAY_DATA, SET_EXITPLAY_LIVE_DATA, NOTICE_PAUSE,
        // progress and play info
        SHOW_PROGRESS_VIEW, HIDE_PROGRESS_VIEW, SHOW_PROGRESS_VIEW_NOKEY, HIDE_PROGRESS_VIEW_NOKEY,
        SHOW_PROGRESS_PLATSTART, HIDE_PROGRESS_PLATSTART, SET_PROGRESS_PLATSTART_INFO,
        SET_PROGRESS_DATA, SET_PROGRESS_TIME, SET_PROGRESS_PRELOADING, SET_PROGRESS_DIFINITION,
        CLEAR_PROGRESS_INFO, SET_PLAYCTRL_INFO, SET_PLAYCTRL_PROGRESSINFO, SHOW_PLAYINFO, SET_PLAYINFO,
        REFRESH_PLAYINFO, REFRESH_CURRENTPLAYINFO,
        // play list
        SHOW_PLAYLIST, HIDE_PLAYLIST, SET_PLAYLIST_DATA, SET_PLAYLIST_INDEX, REFRESH_PLAYLIST_DATA,
        PLAY_NEXT, SWITCH_NEXT, SWITCH_PREVIOUS,
        // live
        SET_LIVE_TYPE, SET_LIVE_PLAY_NO, SHOW_CHANNEL_CODE, SHOW_LIVE_TIPS, HIDE_LIVE_TIPS, SHOW_LIVE_GUAID,
        PLAY_NEXT_CHANNEL, PLAY_PRE_CHANNEL, PLAY_REVIEW_NEXT, PLAY_REVIEW_PREVIOUS,
        // danmu
        SHOW_DANMU, HIDE_DANMU, CLEAR_DANMU_DATA, SET_DANMU_DATA, SET_DANMU_DATA_ITEM, SET_DANMU_LIVEDATA,
        DANMU_PLAY, DANMU_PAUSE,
        // voice
        VOICE_SHOW_PROGRESS, VOICE_HIDE_PROGRESS, VOICE_SEEK_PROGRESS, VOICE_SHOW_EXIT, VOICE_EXCUTE_CMD
    }

    /** Queries a controller asks its view managers. */
    public enum COMMONINFO {
        CATCH_KEY_EVENT, GET_MENU_VIDEOSCALE, PLAY_INDEX, HAS_NEXT, GET_LIST_SIZE,
        GET_LIVE_PLAY_TAGCODE, PRAISE_STATE
    }

    /** Player states a page reads (get_) or sets (set_). */
    public enum PLAY_STATUS {
        get_isLive, get_playStatus, get_scaleMode,
        set_playPause, set_scaleMode, set_rect, set_bounds, set_cycle, set_onresume, set_collect
    }

    /** Views whose showing or hiding a view manager reports to the controller. */
    public enum PLAYVIEWID {
        commonMenu, kidsClockView, vodPlayCtrlView, livePlayCtrlView, liveReviewView, liveCustomer,
        mvTopRankList, playQRCodeForDanmuView
    }

    /** One definition (clarity) of the parsed media. Sorted best first. */
    public static class DIFINITION_ITEM implements Comparable<DIFINITION_ITEM> {
        public String name;
        public String code;
        public int num;

        @Override
        public int compareTo(DIFINITION_ITEM other) {
            return Integer.compare(other.num, num);
        }
    }

    /** What the progress bar shows. Times in seconds. */
    public static class INFO_PLAY {
        public String mProgramName;
        public String mClarity;
        public String mDirector;
        public int mTotalTime;
        public int mPlayedTime;
        public int mBufferingTime;
    }

    /** What the loading (enter) view shows. */
    public static class INFO_VIDEOLOADING {
        public String mTitle;
        public String mVideoSource;
        public boolean mAlreadPlayed;
    }

    /** The answer of the URL parser for one page URL. */
    public static class INFO_PARSERESULT {
        public String pageUrl;
        public IParseCallback.ParseState result;
        public IParseCallback.ParseState resultCode;
        public ParsedResult parsedResultInfo;
    }

    /** A vod play list view (episodes or short videos). */
    public interface VideoPlaylistIF {
        boolean dispatchKeyEvent(KeyEvent event);

        boolean playPreEpisode();

        boolean playNextEpisode();

        boolean hasNext();

        void show();

        void hide();

        boolean isShowing();

        int getPlayingIndex();

        int getListSize();

        boolean playTarget(String target);

        void setCurPlayIndex(int index);

        void realse();
    }

    /** The live channel list view. */
    public interface LivePlaylistIF {
        void show();

        void hide();

        boolean isShowing();

        void playChannel(String channel);

        void playChannelBySid(String channelSid);

        void onReviewPlayEnd(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem);

        void onReviewPlayNext();

        void onReviewPlayPrevious();
    }
}
