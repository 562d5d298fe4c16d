/*
 * Holds one entry of the episode list: its episode data, whether the list may focus it, and its
 * layout info, which PlayEpisodeAdapter reads for focus and item layout queries. Fields start
 * non-null and unfocusable, and each setter stores what it is given, null included.
 */
package com.quadarix.play.function.episode;

import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.detail.DetailDefine;

public class EpisodeInfo {
    private boolean mFocusable = false;
    private DetailDefine.INFO_DETAIL.INFO_EPISODE mEpisodeInfo = new DetailDefine.INFO_DETAIL.INFO_EPISODE();
    private MListView.LayoutInfo mLayout = new MListView.LayoutInfo();

    public DetailDefine.INFO_DETAIL.INFO_EPISODE getEpisode() {
        return mEpisodeInfo;
    }

    public boolean getFocusable() {
        return mFocusable;
    }

    public MListView.LayoutInfo getLayoutInfo() {
        return mLayout;
    }

    public void setEpisode(DetailDefine.INFO_DETAIL.INFO_EPISODE episodeInfo) {
        mEpisodeInfo = episodeInfo;
    }

    public void setFocusable(boolean focus) {
        mFocusable = focus;
    }

    public void setLayoutInfo(MListView.LayoutInfo layout) {
        mLayout = layout;
    }

}
