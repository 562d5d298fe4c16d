/*
 * Shows one selectable episode entry whose text fades with focus and whose marker follows
 * playback. setData fills the text with the episode's own title, or with the formatted episode
 * number when the title is empty. setMFocus and setCurrent record the focus and playing flags, and
 * each then calls updateState to redraw from both flags. A down press of ENTER hands the stored
 * episode to the callback and consumes the key.
 */
package com.quadarix.play.function.episode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.detail.DetailDefine;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * One wide episode row, for content whose episodes have their own titles: the title (or the
 * episode number when there is none), a marker on the playing episode, full opacity when focused.
 */
public class WideEpisodeItemView extends MAbsoluteLayout {
    private EpisodeItemView.EpisodeSelectCallback mCallback;
    private MTextView mEpisodeTextView;
    private MImageView mPlayingImageView;
    private EpisodeInfo mItemInfo;
    private boolean mFocus;
    private boolean mPlaying;

    public WideEpisodeItemView(Context context) {
        super(context);
        init(context);
    }

    public WideEpisodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WideEpisodeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout into this view and keeps the text and marker children, which every later
     * call uses, so each constructor runs this before anything else.
     */
    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_play_wideepisodeitem, this);
        mEpisodeTextView = (MTextView) rootView.findViewById(R.id.view_play_wideepisodeitem_text_episode);
        mPlayingImageView = (MImageView) rootView.findViewById(R.id.view_play_wideepisodeitem_img_playing);
    }

    private void updateState() {
        // The running fade is cancelled first so that, on quick focus changes, an older fade
        // cannot finish after the newer one and leave the wrong opacity.
        ViewPropertyAnimator.animate(mEpisodeTextView).cancel();
        ViewPropertyAnimator.animate(mEpisodeTextView).alpha(mFocus ? 1f : 0.5f).setDuration(80).start();
        // INVISIBLE rather than GONE keeps the marker's space, so the row does not shift when
        // playback moves.
        mPlayingImageView.setVisibility(mPlaying ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a down press of ENTER, as mapped by CommonDefine.KeyCode, is consumed, and only
        // when data, its episode and a callback are all present; every other key goes to the base
        // class.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER
                && mItemInfo != null && mItemInfo.getEpisode() != null && mCallback != null) {
            mCallback.selectEpisode(mItemInfo.getEpisode());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setCallback(EpisodeItemView.EpisodeSelectCallback callback) {
        mCallback = callback;
    }

    public void setCurrent(boolean current) {
        mPlaying = current;
        updateState();
    }

    /**
     * Null data is stored but leaves the text and state as they were; data without an episode
     * keeps the old text but still redraws the state.
     */
    public void setData(EpisodeInfo data) {
        mItemInfo = data;
        if (mItemInfo != null) {
            DetailDefine.INFO_DETAIL.INFO_EPISODE ep = mItemInfo.getEpisode();
            if (ep != null) {
                // For example, an empty title with episode 3 shows the play_episode_current string
                // formatted with 3.
                mEpisodeTextView.setText(!TextUtils.isEmpty(ep.title) ? ep.title
                        : String.format(getResources().getString(R.string.play_episode_current), ep.episode));
            }
            updateState();
        }
    }

    @Override
    public void setMFocus(boolean focus) {
        // The base class handles focus first, then the flag is stored and the fade follows it.
        super.setMFocus(focus);
        mFocus = focus;
        updateState();
    }
}
