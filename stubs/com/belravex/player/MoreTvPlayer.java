// Stand-in for the player SDK's player (com.belravex.player.MoreTvPlayer): it opens the URL on the stand-in server and keeps the play position on the uptime clock.
package com.belravex.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravex.player.core.MediaEventCallback;
import com.belravex.videoParser.result.ParsedResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A player without a decoder. setDataSourceAndPlay opens the URL with an HTTP GET on a worker
 * thread. A 2xx answer posts 103 (buffering) as the data starts to come, then 105 and 106 (playing)
 * once it has been read; from then on the position runs with SystemClock.uptimeMillis (so
 * Robolectric's paused clock moves it). A URL that
 * is not http(s), a non-2xx answer or an I/O failure posts 109 with the int "type" (1 bad URL,
 * 2 HTTP status, also in "httpCode", 3 I/O error).
 * <p>
 * A media is finite when its length is known: the query parameter "duration" of the URL, or else
 * the answer header "X-Media-Duration", in seconds. A finite media posts 110 when the position
 * reaches its end; without a length (live) the position just runs on and getTotalTime is 0.
 * Events reach the callback on the main thread.
 */
public class MoreTvPlayer {
    private static final String TAG = "MoreTvPlayer";

    public static final int EVENT_BUFFERING_START = 103;
    public static final int EVENT_BUFFERING_END = 105;
    public static final int EVENT_PLAYING = 106;
    public static final int EVENT_ERROR = 109;
    public static final int EVENT_COMPLETE = 110;

    public static final int ERROR_BAD_URL = 1;
    public static final int ERROR_HTTP_STATUS = 2;
    public static final int ERROR_IO = 3;

    public static final String DURATION_PARAMETER = "duration";
    public static final String DURATION_HEADER = "X-Media-Duration";

    /** Bytes read from the answer to measure the speed. */
    private static final int PROBE_BYTES = 256 * 1024;

    /** Player kinds: a system player, b third-party (soft decoding) player, c ijk player. */
    public enum a {
        a, b, c
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout mRootLayout;
    private View mVideoView;
    private MediaEventCallback mCallback;
    private a mType;

    private int mGeneration;
    private String mUrl;
    private ParsedResult mParseResult;
    private boolean mStopped = true;
    private boolean mOpened;
    private boolean mPlaying;
    private long mPositionMs;
    private long mAnchorUptime;
    private long mDurationMs;
    private long mSpeed;
    private long mAverageSpeed;
    private int mDisplayMode;
    private boolean mSkipTitleTail;
    private long mBufferTimeoutMs = 7000;
    private long mReadTimeoutMs = 20000;
    private Runnable mCompleteRunnable;

    MoreTvPlayer(a type, Context context, FrameLayout rootLayout, MediaEventCallback callback, Rect dstRect) {
        mType = type;
        mCallback = callback;
        mRootLayout = rootLayout;
        if (rootLayout != null && context != null) {
            mVideoView = new View(context);
            mVideoView.setBackgroundColor(Color.BLACK);
            rootLayout.addView(mVideoView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (dstRect != null) {
                setBoundary(dstRect.left, dstRect.top, dstRect.width(), dstRect.height());
            }
        }
    }

    public synchronized void setDataSourceAndPlay(final String url, ParsedResult result, int seekMs) {
        stopLocked();
        final int generation = mGeneration;
        mUrl = url;
        mParseResult = result;
        mStopped = false;
        mPlaying = true;
        mPositionMs = Math.max(0, seekMs);
        final long connectTimeout = mBufferTimeoutMs;
        final long readTimeout = mReadTimeoutMs;
        Thread opener = new Thread(new Runnable() {
            @Override
            public void run() {
                open(generation, url, connectTimeout, readTimeout);
            }
        }, "MoreTvPlayer-open");
        opener.setDaemon(true);
        opener.start();
    }

    private void open(int generation, String url, long connectTimeout, long readTimeout) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            fail(generation, ERROR_BAD_URL, 0);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout((int) Math.max(1, connectTimeout));
            connection.setReadTimeout((int) Math.max(1, readTimeout));
            long begin = System.nanoTime();
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                fail(generation, ERROR_HTTP_STATUS, code);
                return;
            }
            post(generation, EVENT_BUFFERING_START, null);
            long bytes = 0;
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (bytes < PROBE_BYTES && (n = in.read(buffer)) > 0) {
                bytes += n;
            }
            in.close();
            long elapsedMs = Math.max(1, (System.nanoTime() - begin) / 1000000);
            long duration = readDuration(url, connection.getHeaderField(DURATION_HEADER));
            opened(generation, duration, bytes * 1000 / elapsedMs);
        } catch (Exception e) {
            Log.w(TAG, "open " + url + " failed: " + e);
            fail(generation, ERROR_IO, 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long readDuration(String url, String header) {
        String value = null;
        try {
            value = Uri.parse(url).getQueryParameter(DURATION_PARAMETER);
        } catch (Exception e) {
            value = null;
        }
        if (value == null || value.isEmpty()) {
            value = header;
        }
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return (long) (Double.parseDouble(value.trim()) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void opened(final int generation, final long durationMs, final long speed) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaEventCallback callback;
                synchronized (MoreTvPlayer.this) {
                    if (generation != mGeneration) {
                        return;
                    }
                    mOpened = true;
                    mDurationMs = durationMs;
                    mSpeed = speed;
                    mAverageSpeed = mAverageSpeed == 0 ? speed : (mAverageSpeed + speed) / 2;
                    if (mDurationMs > 0 && mPositionMs > mDurationMs) {
                        mPositionMs = mDurationMs;
                    }
                    mAnchorUptime = SystemClock.uptimeMillis();
                    scheduleCompleteLocked();
                    callback = mCallback;
                }
                if (callback != null) {
                    callback.onPlayEvent(EVENT_BUFFERING_END, null);
                    callback.onPlayEvent(EVENT_PLAYING, null);
                }
            }
        });
    }

    private void fail(int generation, int type, int httpCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (httpCode != 0) {
            bundle.putInt("httpCode", httpCode);
        }
        post(generation, EVENT_ERROR, bundle);
    }

    /** Delivers an event on the main thread unless the media it belongs to was replaced. */
    private void post(final int generation, final int event, final Bundle bundle) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaEventCallback callback;
                synchronized (MoreTvPlayer.this) {
                    if (generation != mGeneration) {
                        return;
                    }
                    if (event == EVENT_ERROR) {
                        mOpened = false;
                        mPlaying = false;
                    }
                    callback = mCallback;
                }
                if (callback != null) {
                    callback.onPlayEvent(event, bundle);
                }
            }
        });
    }

    private void scheduleCompleteLocked() {
        cancelCompleteLocked();
        if (!mOpened || !mPlaying || mDurationMs <= 0) {
            return;
        }
        final int generation = mGeneration;
        mCompleteRunnable = new Runnable() {
            @Override
            public void run() {
                MediaEventCallback callback;
                synchronized (MoreTvPlayer.this) {
                    if (generation != mGeneration || mCompleteRunnable != this) {
                        return;
                    }
                    mCompleteRunnable = null;
                    mPositionMs = mDurationMs;
                    mPlaying = false;
                    callback = mCallback;
                }
                if (callback != null) {
                    callback.onPlayEvent(EVENT_COMPLETE, null);
                }
            }
        };
        mMainHandler.postDelayed(mCompleteRunnable, Math.max(0, mDurationMs - currentLocked()));
    }

    private void cancelCompleteLocked() {
        if (mCompleteRunnable != null) {
            mMainHandler.removeCallbacks(mCompleteRunnable);
            mCompleteRunnable = null;
        }
    }

    private long currentLocked() {
        long position = mPositionMs;
        if (mOpened && mPlaying) {
            position += SystemClock.uptimeMillis() - mAnchorUptime;
        }
        if (mDurationMs > 0 && position > mDurationMs) {
            position = mDurationMs;
        }
        return position;
    }

    /** The URL in play or being opened; null once stopped. */
    public synchronized String getDataSource() {
        return mStopped ? null : mUrl;
    }

    /** True while the media has answered and is not paused. */
    public synchronized boolean isPlaying() {
        return mOpened && mPlaying;
    }

    /** Position in milliseconds. */
    public synchronized long getCurrentTime() {
        return currentLocked();
    }

    /** Length in milliseconds, 0 when unknown (live). */
    public synchronized long getTotalTime() {
        return mDurationMs;
    }

    public synchronized void pause() {
        if (mPlaying) {
            mPositionMs = currentLocked();
            mPlaying = false;
            cancelCompleteLocked();
        }
    }

    public synchronized void resume() {
        if (!mPlaying && !mStopped) {
            mPositionMs = currentLocked();
            mAnchorUptime = SystemClock.uptimeMillis();
            mPlaying = true;
            scheduleCompleteLocked();
        }
    }

    public synchronized void seekTo(int ms) {
        if (mStopped) {
            return;
        }
        long position = Math.max(0, ms);
        if (mDurationMs > 0 && position > mDurationMs) {
            position = mDurationMs;
        }
        mPositionMs = position;
        mAnchorUptime = SystemClock.uptimeMillis();
        scheduleCompleteLocked();
    }

    public synchronized void stop() {
        stopLocked();
    }

    private void stopLocked() {
        mGeneration++;
        cancelCompleteLocked();
        mStopped = true;
        mOpened = false;
        mPlaying = false;
        mPositionMs = 0;
        mDurationMs = 0;
        mSpeed = 0;
    }

    public void destroy() {
        synchronized (this) {
            stopLocked();
            mCallback = null;
            mUrl = null;
        }
        if (mVideoView != null && mRootLayout != null) {
            mRootLayout.removeView(mVideoView);
            mVideoView = null;
        }
    }

    /** Changes the decoder; a media in play is opened again at its position. */
    public void switchType(a type) {
        String url;
        ParsedResult result;
        int position;
        synchronized (this) {
            mType = type;
            if (mStopped || mUrl == null) {
                return;
            }
            url = mUrl;
            result = mParseResult;
            position = (int) currentLocked();
        }
        setDataSourceAndPlay(url, result, position);
    }

    public synchronized a getType() {
        return mType;
    }

    public synchronized void enableSkipTitleTail(boolean enable) {
        mSkipTitleTail = enable;
    }

    public synchronized void setPlayTimeout(long bufferTimeoutMs, long readTimeoutMs) {
        mBufferTimeoutMs = bufferTimeoutMs;
        mReadTimeoutMs = readTimeoutMs;
    }

    /** Bytes per second of the last open. */
    public synchronized long getSpeed() {
        return mSpeed;
    }

    public synchronized long getAverageSpeed() {
        return mAverageSpeed;
    }

    public synchronized int getDisplayMode() {
        return mDisplayMode;
    }

    public synchronized void setDisplayMode(int mode, boolean reset) {
        mDisplayMode = mode;
    }

    /** Places the picture; a negative width or height fills the layout. */
    public void setBoundary(int left, int top, int width, int height) {
        if (mVideoView == null) {
            return;
        }
        FrameLayout.LayoutParams params;
        if (width < 0 || height < 0) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new FrameLayout.LayoutParams(width, height);
            params.leftMargin = Math.max(0, left);
            params.topMargin = Math.max(0, top);
        }
        mVideoView.setLayoutParams(params);
    }
}
