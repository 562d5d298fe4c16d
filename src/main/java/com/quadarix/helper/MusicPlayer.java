/*
 * Keeps one lazily created player that streams a URL and tracks whether it is ready. startPlayUrl
 * resets the player, sets the source and prepares it in the background; onPrepared then marks it
 * ready and starts it if playback is still wanted. play and pause record that wish and touch the
 * player only once it is ready. stop releases the player, so the next startPlayUrl builds a new
 * one through initMediaPlayer.
 */
package com.quadarix.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quadarix.play.PlayUtil;

import java.io.IOException;

/**
 * Holds one shared MediaPlayer. Playback starts in onPrepared, so startPlayUrl alone is enough to
 * begin playing; play() and pause() before the prepare has finished only say whether it starts then
 * (a MediaPlayer can't start or pause while it prepares).
 */
public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private final String TAG = "MusicPlayer --> ";
	/**
	 * Created on the first getInstance call; there is no locking, so that first call is assumed to
	 * come from a single thread.
	 */
	private static MusicPlayer mMusicPlayer = null;
	public MediaPlayer mMediaPlayer;
	/**
	 * True only from onPrepared until the next startPlayUrl reset or stop; every start, pause and
	 * stop call checks it first.
	 */
	private boolean mPrepared = false;
	/**
	 * pause sets this to false and play sets it to true, so the last of these calls made during
	 * preparation decides whether onPrepared starts playback.
	 */
	private boolean mPlayWhenPrepared = true;
	
	public static MusicPlayer getInstance() {
		if (mMusicPlayer == null) {
			mMusicPlayer = new MusicPlayer();
		}
		return mMusicPlayer;
	}
	
	private void initMediaPlayer() {
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnPreparedListener(this);
		} catch (Exception e) {
			PlayUtil.errorLog(TAG + "musicPlayer initPlayer error:" + e.toString());
		} 
		
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogHelper.debugLog(TAG, "musicPlayer onBufferingUpdate:" + percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogHelper.debugLog(TAG, "musicPlayer onCompletion");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogHelper.debugLog(TAG, "musicPlayer onPrepared");
		mPrepared = true;
		if (mp != null && mPlayWhenPrepared) {
			mp.start();
		}
	}
	
	public void pause() {
		LogHelper.debugLog(TAG, "musicPlayer pause");
		mPlayWhenPrepared = false;
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.pause();
		}
	}
	
	public void play() {
		LogHelper.debugLog(TAG, "musicPlayer play");
		mPlayWhenPrepared = true;
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.start();
		}
	}
	
	public void startPlayUrl(String url) {
		LogHelper.debugLog(TAG, "musicPlayer startPlayUrl:" + url);
		if (mMediaPlayer == null) {
			initMediaPlayer();
		}
		try {
			mMediaPlayer.reset();
			// Cleared after reset so that play or pause calls made before the new onPrepared do
			// not act on a player that is still preparing.
			mPrepared = false;
			// A new URL always plays once prepared, even if pause was called for the previous one.
			mPlayWhenPrepared = true;
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			PlayUtil.errorLog(TAG + "startPlayUrl IllegalArgumentException error:" + e.toString());
		} catch (IllegalStateException e) {
			PlayUtil.errorLog(TAG + "startPlayUrl IllegalStateException error:" + e.toString());
		} catch (IOException e) {
			PlayUtil.errorLog(TAG + "startPlayUrl IOException error:" + e.toString());
		}
	}
	
	public void stop() {
		LogHelper.debugLog(TAG, "musicPlayer stop");
		if (mMediaPlayer != null) {
			// stop is called only on a prepared player, but release runs either way.
			if (mPrepared) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			// Nulling the field makes the next startPlayUrl create a fresh player.
			mMediaPlayer = null;
			mPrepared = false;
		}
	}
	
}
