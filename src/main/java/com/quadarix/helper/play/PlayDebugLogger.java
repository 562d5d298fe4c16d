/*
 * A single shared instance holds the current item's sid and content type, the pending action name
 * and its fields in insertion order. Callers chain one action method, which resets the fields,
 * then field setters, then log(). log() builds the line under the instance lock, clears the action
 * and fields, and writes after releasing the lock. Sid and content type survive every log() call
 * and change only when initLogger runs again, so initLogger must come before an item's actions.
 */
package com.quadarix.helper.play;

import com.quadarix.helper.LogHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Play diagnostics log. initLogger starts a record for one item (sid and content type); each
 * action (start, pause, seek, ...) collects its fields through the chained setters and log()
 * writes one line "action key=value ..." and clears the fields for the next action.
 */
public class PlayDebugLogger {
    private static final String TAG = "PlayDebugLogger";

    /**
     * Created lazily by getInstance; initLogger and every chained call work on this one object.
     */
    private static PlayDebugLogger sInstance;

    private String mSid = "";
    private String mContentType = "";
    private String mAction = "";
    /**
     * A LinkedHashMap keeps the fields in put order, so the line lists them in call order; a
     * repeated key keeps its first place but takes the later value.
     */
    private final Map<String, Object> mFields = new LinkedHashMap<>();

    public static synchronized PlayDebugLogger getInstance() {
        if (sInstance == null) {
            sInstance = new PlayDebugLogger();
        }
        return sInstance;
    }

    /** Starts the record of a new item. */
    public static void initLogger(String sid, String contentType) {
        PlayDebugLogger logger = getInstance();
        synchronized (logger) {
            // A null sid or content type becomes "", so the line never prints null for them.
            logger.mSid = sid == null ? "" : sid;
            logger.mContentType = contentType == null ? "" : contentType;
            logger.mAction = "";
            logger.mFields.clear();
        }
    }

    /**
     * Every action method passes through here, so fields put before it and not yet logged are
     * dropped: call the action first, then the setters.
     */
    private synchronized PlayDebugLogger action(String action) {
        mAction = action;
        mFields.clear();
        return this;
    }

    private synchronized PlayDebugLogger put(String key, Object value) {
        mFields.put(key, value);
        return this;
    }

    public PlayDebugLogger start() {
        return action("start");
    }

    public PlayDebugLogger pause() {
        return action("pause");
    }

    public PlayDebugLogger cancelPause() {
        return action("cancelPause");
    }

    public PlayDebugLogger switchDefin() {
        return action("switchDefinition");
    }

    public PlayDebugLogger switchratio() {
        return action("switchRatio");
    }

    /**
     * For example, seek(30, 12).log() writes "seek sid=… contentType=… seekTo=30
     * videoCurrentDuration=12".
     */
    public PlayDebugLogger seek(int seekTo, int currentDuration) {
        return action("seek").put("seekTo", seekTo).put("videoCurrentDuration", currentDuration);
    }

    public PlayDebugLogger exitStatus(String status) {
        return action("exit").put("exitStatus", status);
    }

    /**
     * Adds to the current action without resetting it, so it belongs after exitStatus in the
     * chain.
     */
    public PlayDebugLogger exitDuration(int seconds) {
        return put("exitDuration", seconds);
    }

    public PlayDebugLogger packetLossNum(String num) {
        return put("packetLossNum", num);
    }

    public PlayDebugLogger videoSource(String source) {
        return put("videoSource", source);
    }

    public PlayDebugLogger videoRatioType(String ratio) {
        return put("videoRatioType", ratio);
    }

    public PlayDebugLogger definitionType(String definition) {
        return put("definitionType", definition);
    }

    public PlayDebugLogger startPlay(String startPlay) {
        return put("startPlay", startPlay);
    }

    public PlayDebugLogger initDuration(long ms) {
        return put("initDuration", ms);
    }

    public PlayDebugLogger analysisResponse(long ms) {
        return put("analysisResponse", ms);
    }

    public PlayDebugLogger playResponse(long ms) {
        return put("playResponse", ms);
    }

    public PlayDebugLogger playStatus(boolean playing) {
        return put("playStatus", playing ? "play" : "pause");
    }

    public PlayDebugLogger videoCurrentDuration(int seconds) {
        return put("videoCurrentDuration", seconds);
    }

    /** Writes the collected action and clears it. */
    public void log() {
        StringBuilder line = new StringBuilder();
        // The line is built and the state cleared in one locked block, because action and put lock
        // the same object.
        synchronized (this) {
            line.append(mAction).append(" sid=").append(mSid).append(" contentType=").append(mContentType);
            for (Map.Entry<String, Object> field : mFields.entrySet()) {
                line.append(' ').append(field.getKey()).append('=').append(field.getValue());
            }
            // A later log() with no new action prints an empty action name followed only by sid
            // and content type.
            mAction = "";
            mFields.clear();
        }
        LogHelper.releaseLog(TAG, line.toString());
    }
}
