/*
 * Shows one episode cell: a caption built from the episode number by a format string, fully opaque
 * when focused and half faded when not, plus a marker image shown only for the episode now
 * playing. setData, setCurrent and setMFocus each store their part of the state and call
 * setItemData, which reapplies fade and marker together. Enter on the cell passes its episode to
 * the EpisodeSelectCallback.
 */
package com.quadarix.play.function.episode;

import android.content.Context;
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

public class EpisodeItemView extends MAbsoluteLayout {
    private EpisodeSelectCallback mCallback;
    private MTextView mCurEpisodeTextView;
    private boolean mFocus;
    private EpisodeInfo mItemInfo;
    private boolean mPlaying;
    private MImageView mPlayingImageView;
    private View mRootView;

    public EpisodeItemView(Context context) {
        super(context);
        this.init(context);
    }

    public EpisodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public EpisodeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout to it, so the children are found
        // inside this view.
        this.mRootView = LayoutInflater.from(context).inflate(
                R.layout.view_play_episodeitem, this);
        this.mCurEpisodeTextView = (MTextView) this.mRootView
                .findViewById(R.id.view_play_episodeitem_text_episode);
        this.mPlayingImageView = (MImageView) this.mRootView
                .findViewById(R.id.view_play_episodeitem_img_playing);
    }

    private void setItemData() {
        // Any running fade is cancelled first so an older 80 ms fade cannot finish after the new
        // one and leave the wrong opacity.
        ViewPropertyAnimator.animate(this.mCurEpisodeTextView).cancel();
        if (mFocus) {
            ViewPropertyAnimator.animate(mCurEpisodeTextView).alpha((float) 1)
                    .setDuration(80).start();
        } else {
            ViewPropertyAnimator.animate(mCurEpisodeTextView).alpha((float) 0.5)
                    .setDuration(80).start();
        }

        if (mPlaying) {
            mPlayingImageView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so the caption does not shift when the playing
            // episode changes.
            mPlayingImageView.setVisibility(INVISIBLE);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        switch (keyCode) {
            // Enter is consumed only when both a callback and an episode exist, and it selects on
            // key down only. Otherwise the key goes to the normal dispatch.
            case KeyEvent.KEYCODE_ENTER:
                // Needs a prior setData with a non-null item; otherwise mItemInfo is null here.
                DetailDefine.INFO_DETAIL.INFO_EPISODE ep = mItemInfo
                        .getEpisode();
                if (mCallback != null && ep != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        mCallback.selectEpisode(ep);
                    // Key up is also consumed, so neither half of the press reaches other
                    // handlers.
                    return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setCallback(EpisodeItemView.EpisodeSelectCallback callback) {
        mCallback = callback;
    }

    public void setCurrent(boolean current) {
        mPlaying = current;
        setItemData();
    }

    public void setData(EpisodeInfo data) {
        mItemInfo = data;
        // A null item leaves the caption, fade and marker as they were.
        if (mItemInfo != null) {
            DetailDefine.INFO_DETAIL.INFO_EPISODE ep = mItemInfo.getEpisode();
            if (ep != null) {
                String text = String.format(getResources().getString(
                                R.string.play_episode_current),
                        ep.episode);
                mCurEpisodeTextView.setText(text);
            } else {
                mCurEpisodeTextView.setText("");
            }
            setItemData();
        }
    }

    public void setMFocus(boolean focus) {
        // The base class is told of the focus first; the stored flag then drives the fade.
        super.setMFocus(focus);
        mFocus = focus;
        setItemData();
    }

    public interface EpisodeSelectCallback {
        void selectEpisode(DetailDefine.INFO_DETAIL.INFO_EPISODE episode);
    }
}
