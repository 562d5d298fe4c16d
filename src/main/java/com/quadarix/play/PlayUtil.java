package com.quadarix.play;

import com.quadarix.helper.LogHelper;

/**
 * Logging of the play module and the names it shows or reports for definitions, picture scales,
 * channel types and feedback kinds.
 */
public class PlayUtil {
    private static final String TAG = "PlayModule";
    private static final String REQUEST_TAG = "PlayRequest";

    /** Definition codes by quality, lowest first; the index is the definition setting. */
    private static final String[] DEFINITION_CODES = {"SD", "HD", "SHD", "FHD", "4K"};
    private static final String[] DEFINITION_NAMES = {"标清", "高清", "超清", "1080P", "4K"};
    private static final String DEFAULT_DEFINITION_CODE = "HD";

    /** Picture scale names by scale index (see BasePlaySupport.setChangeScale). */
    private static final String[] VIDEO_SCALE_NAMES = {"原始比例", "全屏", "16:9", "4:3", "等比缩放"};

    public static void log(String msg) {
        LogHelper.debugLog(TAG, msg);
    }

    public static void criticalLog(String msg) {
        LogHelper.releaseLog(TAG, msg);
    }

    public static void errorLog(String msg) {
        LogHelper.releaseError(TAG, msg);
    }

    public static void requestLog(String msg, boolean isError) {
        if (isError) {
            LogHelper.releaseError(REQUEST_TAG, msg);
        } else {
            LogHelper.debugLog(REQUEST_TAG, msg);
        }
    }

    /** True for a past programme (review) or a coming one (look first). */
    public static boolean isReviewOrLookFirst(PlayDefine.LIVE_TYPE liveType) {
        return liveType == PlayDefine.LIVE_TYPE.LIVE_PROGRAM || liveType == PlayDefine.LIVE_TYPE.LIVE_LOOKFIRST;
    }

    /** Definition code of a definition setting (0 SD .. 4 4K); out of range gives HD. */
    public static String getDefinitionCode(int definitionSetting) {
        if (definitionSetting >= 0 && definitionSetting < DEFINITION_CODES.length) {
            return DEFINITION_CODES[definitionSetting];
        }
        return DEFAULT_DEFINITION_CODE;
    }

    /** Rank of a definition code, higher is better; XD counts as SD and unknown codes as -1. */
    public static int getDefinitionNum(String definitionCode) {
        if ("XD".equals(definitionCode)) {
            definitionCode = "SD";
        }
        for (int i = 0; i < DEFINITION_CODES.length; i++) {
            if (DEFINITION_CODES[i].equalsIgnoreCase(definitionCode)) {
                return i;
            }
        }
        return -1;
    }

    /** Shown name of a definition code; an unknown code is shown as it is. */
    public static String getDefinitionName(String definitionCode) {
        int num = getDefinitionNum(definitionCode);
        if (num >= 0) {
            return DEFINITION_NAMES[num];
        }
        return definitionCode == null ? "" : definitionCode;
    }

    public static String getVideoScaleName(int scale) {
        if (scale >= 0 && scale < VIDEO_SCALE_NAMES.length) {
            return VIDEO_SCALE_NAMES[scale];
        }
        return VIDEO_SCALE_NAMES[0];
    }

    /** BI name of a channel (or channel group) type: 1 live channel, 2 carousel. */
    public static String getChannelType(int type) {
        switch (type) {
            case 1:
                return "直播";
            case 2:
                return "轮播";
            default:
                return "其他";
        }
    }

    /** BI name of a playback feedback kind (LogTypeHelper types 1-4). */
    public static String getUserFeedBackLogName(int type) {
        switch (type) {
            case 1:
                return "卡顿";
            case 2:
                return "无法播放";
            case 3:
                return "音画不同步";
            case 4:
                return "其他";
            default:
                return "";
        }
    }

    /**
     * Kind of list a vod shows: a page's own short-video helper or a short-video content type
     * gives shortVideo, an episode content type gives longVideo, anything else none.
     */
    public static PlayDefine.PLAYLIST_TYPE getPlayListType(PlayDefine.PLAY_DATA data, String contentType) {
        if (data != null && data.sVPlayListHelper != null) {
            return PlayDefine.PLAYLIST_TYPE.shortVideo;
        }
        if (contentType == null) {
            return PlayDefine.PLAYLIST_TYPE.none;
        }
        switch (contentType) {
            case "hot":
            case "mv":
            case "xiqu":
            case "sports":
            case "shortvideo":
                return PlayDefine.PLAYLIST_TYPE.shortVideo;
            case "tv":
            case "comic":
            case "kids":
            case "zongyi":
            case "jilu":
            case "movie":
                return PlayDefine.PLAYLIST_TYPE.longVideo;
            default:
                return PlayDefine.PLAYLIST_TYPE.none;
        }
    }
}
