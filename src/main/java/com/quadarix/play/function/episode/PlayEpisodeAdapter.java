/*
 * Feeds EpisodeInfo items to an MListView as episode cells. Content types tv, comic and kids get
 * EpisodeItemView cells, and any other type gets WideEpisodeItemView cells, reusing a cached view
 * from the list when one exists. Each cell gets its data, the shared select callback and whether
 * its index is the playing one. updatePlayingIndex moves that mark and asks the list to rebind.
 */
package com.quadarix.play.function.episode;

import android.content.Context;
import android.view.View;

import com.quadarix.basectrl.MListView;
import com.quadarix.play.function.common.BaseListAdapter;
import com.quadarix.play.function.common.BaseListUIInfo;

import java.util.List;

public class PlayEpisodeAdapter extends BaseListAdapter<EpisodeInfo> {
    private static final int EPISODE_LIST_HEIGHT = 916;
    private static final int EPISODE_LIST_WIDTH = 332;
    private static final int EPISODE_LIST_WIDTH_WIDE = 664;
    private EpisodeItemView.EpisodeSelectCallback mCallback;
    private String mContentType;
    private int mPlayingIndex;

    /**
     * current is the playing index; a value matching no index marks no cell as playing.
     */
    public PlayEpisodeAdapter(Context context, List<EpisodeInfo> list, BaseListUIInfo uiInfo, String type, EpisodeItemView.EpisodeSelectCallback callback, int current) {
        super(context, list, uiInfo);
        mCallback = callback;
        mContentType = type;
        mPlayingIndex = current;
    }

    private boolean showEpisodeStyle(String contentType) {
        boolean bView = false;
        // A null content type matches none of these, so it gets wide cells.
        if ("tv".equals(contentType) || "comic".equals(contentType) || "kids".equals(contentType)) {
            bView = true;
        }

        return bView;
    }

    public MListView.LayoutInfo getFocusViewLayoutInfo(int index) {
        MListView.LayoutInfo layout = null;
        // Every index gets the same focus layout; null when the base adapter has no mSafeInfo.
        if (mSafeInfo != null) {
            layout = mSafeInfo.getFocusLayoutInfo();
        }

        return layout;
    }

    public boolean getItemViewFocusable(int position) {
        boolean allow = false;
        // Out-of-range positions and a null list count as not focusable instead of throwing.
        if (mList != null && position >= 0 && mList.size() > position) {
            allow = mList.get(position).getFocusable();
        }

        return allow;
    }

    public MListView.LayoutInfo getItemViewLayoutInfo(int index) {
        MListView.LayoutInfo layout = null;
        if (mList != null && index >= 0 && mList.size() > index) {
            layout = mList.get(index).getLayoutInfo();
        }

        return layout;
    }

    public MListView.LayoutInfo getPanelLayoutInfo() {
        MListView.LayoutInfo layout = null;
        // Only tv gets the 332 px panel; comic and kids use narrow cells inside the 664 px panel.
        // mContentType must be non-null here.
        if (mContentType.equals("tv")) {
            layout = new MListView.LayoutInfo(EPISODE_LIST_WIDTH, EPISODE_LIST_HEIGHT, 10, 0, 0, 0);
        } else {
            layout = new MListView.LayoutInfo(EPISODE_LIST_WIDTH_WIDE, EPISODE_LIST_HEIGHT, 10, 0, 0, 0);
        }

        return layout;
    }

    public View getView(MListView listView, int index) {
        View view = null;
        if (mList != null && index >= 0 && index < mList.size()) {
            EpisodeInfo data = mList.get(index);
            if (this.showEpisodeStyle(this.mContentType)) {
                // A cached cell keeps its old state, so data, playing mark and callback are all
                // set again below.
                EpisodeItemView eView = (EpisodeItemView) listView
                        .getCachedItemView(EpisodeItemView.class);
                if (eView == null) {
                    eView = new EpisodeItemView(this.mContext);
                }

                eView.setData(data);
                // The mark is set on every bind, false included, so a reused cell does not keep an
                // old playing marker.
                if (index == mPlayingIndex) {
                    eView.setCurrent(true);
                } else {
                    eView.setCurrent(false);
                }

                eView.setCallback(mCallback);
                view = eView;
            } else {
                WideEpisodeItemView wView = (WideEpisodeItemView) listView
                        .getCachedItemView(WideEpisodeItemView.class);
                if (wView == null) {
                    wView = new WideEpisodeItemView(this.mContext);
                }

                wView.setData(data);
                if (index == mPlayingIndex) {
                    wView.setCurrent(true);
                } else {
                    wView.setCurrent(false);
                }

                wView.setCallback(mCallback);
                view = wView;
            }
        }

        return view;
    }

    public void updatePlayingIndex(int index) {
        mPlayingIndex = index;
        // Rebinding is needed because each cell stores its own playing flag.
        notifyDataSetChanged();
    }
}
