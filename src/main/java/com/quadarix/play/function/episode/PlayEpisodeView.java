/*
 * Shows a series' episodes in an MListView and turns a choice into a play request. setData builds
 * one EpisodeInfo per episode, finds the playing episode by sid and hands the list to a new
 * PlayEpisodeAdapter. A chosen row comes back through mSelectCallback, which finds its index and
 * goes through playIndex, the same path as previous, next and target play. playIndex moves the
 * marker with setCurPlayIndex before the outside callback hears of it. The layout is built lazily,
 * so setData and show call init() first.
 */
package com.quadarix.play.function.episode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MListView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.function.PlayInitDelayView;
import com.quadarix.play.function.common.BaseListUIInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The episode list of an on-demand series. OK on a row plays that episode and closes the list;
 * the playing episode carries a marker.
 */
public class PlayEpisodeView extends PlayInitDelayView implements PlayDefine.VideoPlaylistIF {
    private static final int ITEM_HEIGHT = 100;
    /**
     * Only the "tv" content type gets the narrow panel; every other type gets the wide one.
     */
    private static final int PANEL_WIDTH = 332;
    private static final int PANEL_WIDTH_WIDE = 664;

    private MTextView mTitleTextView;
    private MTextView mTotalTextView;
    private MListView mListView;
    private PlayEpisodeAdapter mAdapter;
    /**
     * One entry per episode in list order; its indices are the ones mPlayingIndex, the adapter and
     * playIndex use.
     */
    private final List<EpisodeInfo> mEpisodes = new ArrayList<>();
    /**
     * Stays 0 when setData finds no sid match, so on an empty list hasNext is false (0 < -1
     * fails).
     */
    private int mPlayingIndex = 0;
    /**
     * Receives the episode to play from playIndex; realse clears it.
     */
    private EpisodeItemView.EpisodeSelectCallback mCallback;

    public PlayEpisodeView(Context context) {
        super(context);
    }

    public PlayEpisodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayEpisodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_play_episode, this);
        mTitleTextView = (MTextView) rootView.findViewById(R.id.view_play_episode_text_title);
        mTotalTextView = (MTextView) rootView.findViewById(R.id.view_play_episode_text_total);
        mListView = (MListView) rootView.findViewById(R.id.view_play_episode_listepisode);
    }

    /**
     * program: the series with its episodes; playing: the detail of what plays now (its sid picks
     * the playing episode).
     */
    public void setData(DetailDefine.INFO_DETAIL program, DetailDefine.INFO_DETAIL playing) {
        // The text views and the list view exist only after initView has run.
        init();
        // Falls back to the playing detail when program is null or has no episode list; if neither
        // has one, the list ends up empty.
        DetailDefine.INFO_DETAIL source = (program != null && program.episodeList != null) ? program : playing;
        String contentType = source != null && source.contentType != null ? source.contentType : "";
        // compact picks the episode-count wording; e.g. "comic" gets the compact wording but the
        // wide 664 width, since only "tv" is narrow.
        boolean compact = "tv".equals(contentType) || "comic".equals(contentType) || "kids".equals(contentType);
        int width = "tv".equals(contentType) ? PANEL_WIDTH : PANEL_WIDTH_WIDE;

        mEpisodes.clear();
        mPlayingIndex = 0;
        if (source != null && source.episodeList != null) {
            for (DetailDefine.INFO_DETAIL.INFO_EPISODE episode : source.episodeList) {
                EpisodeInfo info = new EpisodeInfo();
                info.setEpisode(episode);
                info.setFocusable(true);
                info.setLayoutInfo(new MListView.LayoutInfo(width, ITEM_HEIGHT, 0, 0, 0, 0));
                // The index is overwritten on each match, so if several episodes share the playing
                // sid, the last one is marked.
                if (playing != null && playing.sid != null && playing.sid.equals(episode.sid)) {
                    mPlayingIndex = mEpisodes.size();
                }
                mEpisodes.add(info);
            }
        }

        mTitleTextView.setText(getResources().getString(R.string.play_episode_title));
        mTotalTextView.setText(String.format(getResources().getString(compact ? R.string.play_episode_total
                : R.string.play_episode_total_variety), String.valueOf(mEpisodes.size())));

        BaseListUIInfo uiInfo = new BaseListUIInfo();
        uiInfo.setSafeTop(0);
        uiInfo.setSafeBottom(0);
        uiInfo.setFocusLayoutInfo(new MListView.LayoutInfo(width, ITEM_HEIGHT, 0, 0, 0, 0));
        // A new adapter on every call, given the playing index so the marker shows at once.
        mAdapter = new PlayEpisodeAdapter(getContext(), mEpisodes, uiInfo, contentType, mSelectCallback, mPlayingIndex);
        mListView.setAdapter(mAdapter);
        mListView.setSelectedIndex(mPlayingIndex);
    }

    private final EpisodeItemView.EpisodeSelectCallback mSelectCallback = new EpisodeItemView.EpisodeSelectCallback() {
        @Override
        public void selectEpisode(DetailDefine.INFO_DETAIL.INFO_EPISODE episode) {
            for (int i = 0; i < mEpisodes.size(); i++) {
                // Compares by reference, so only an episode object taken from mEpisodes matches;
                // if none does, nothing plays and the list stays shown.
                if (mEpisodes.get(i).getEpisode() == episode) {
                    playIndex(i);
                    hide();
                    return;
                }
            }
        }
    };

    /**
     * Marks index as playing and asks the callback to play it.
     */
    private boolean playIndex(int index) {
        // An out-of-range index changes nothing and returns false; e.g. playNextEpisode on the
        // last of 10 episodes asks for index 10.
        if (index < 0 || index >= mEpisodes.size()) {
            return false;
        }
        setCurPlayIndex(index);
        if (mCallback != null) {
            mCallback.selectEpisode(mEpisodes.get(index).getEpisode());
        }
        return true;
    }

    public void setCallback(EpisodeItemView.EpisodeSelectCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Before init there is no list view, so keys are not consumed.
        if (!mHasInit) {
            return false;
        }
        // Back on key down hides the list and is consumed; every other key event, including Back's
        // key up, goes to the list.
        if (event.getAction() == KeyEvent.ACTION_DOWN && CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        }
        return mListView.dispatchKeyEvent(event);
    }

    @Override
    public boolean playPreEpisode() {
        return playIndex(mPlayingIndex - 1);
    }

    @Override
    public boolean playNextEpisode() {
        return playIndex(mPlayingIndex + 1);
    }

    @Override
    public boolean hasNext() {
        // e.g. with 5 episodes, index 3 gives true (3 < 4) and index 4 gives false.
        return mPlayingIndex >= 0 && mPlayingIndex < mEpisodes.size() - 1;
    }

    @Override
    public void show() {
        init();
        setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            // mAdapter is null until setData has run, so there is nothing to select yet.
            mListView.setSelectedIndex(mPlayingIndex);
        }
        mListView.setMFocus(true);
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public int getPlayingIndex() {
        return mPlayingIndex;
    }

    @Override
    public int getListSize() {
        return mEpisodes.size();
    }

    /**
     * Plays the episode whose title or episode number is target.
     */
    @Override
    public boolean playTarget(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        for (int i = 0; i < mEpisodes.size(); i++) {
            DetailDefine.INFO_DETAIL.INFO_EPISODE episode = mEpisodes.get(i).getEpisode();
            // The first episode whose title or episode field equals target exactly wins.
            if (episode != null && (target.equals(episode.title) || target.equals(episode.episode))) {
                return playIndex(i);
            }
        }
        return false;
    }

    @Override
    public void setCurPlayIndex(int index) {
        // Unlike playIndex, this does no range check.
        mPlayingIndex = index;
        if (mAdapter != null) {
            mAdapter.updatePlayingIndex(index);
        }
    }

    @Override
    public void realse() {
        mCallback = null;
    }
}
