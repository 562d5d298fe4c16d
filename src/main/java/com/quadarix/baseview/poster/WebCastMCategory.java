/*
 * Defines the contract for a poster-wall category view and its callbacks. A host configures the
 * view with a category tag, layout, data and titles, registers listeners, and drives it through
 * onClick, onResume and onRelease. The view reports focus, paging and clicks back through
 * PosterWallViewListener. Most data setters take Object, so each implementation decides which
 * types it accepts.
 */
package com.quadarix.baseview.poster;

import com.quadarix.basectrl.IView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;

import java.util.List;

public interface WebCastMCategory extends IView {
    public interface PosterWallViewListener {
        /**
         * The listener offers two parallel sets of methods. onClick and onAdvanceLoad use
         * INFO_BASEITEM, while onClick2 and onAdvanceLoad2 use live channel items.
         */
        public void onAdvanceRequest(int topindex);

        public void onSetMoreData(int page);

        public void onRequestMoreData(int page);

        /**
         * 垂直海报墙焦点改变
         * */
        public void onFocusChanged(int from,int to,int pageSize);

        public void onClick(CommonDefine.INFO_BASEITEM item, int index);

        public void onClick2(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item, int index);

        public List<CommonDefine.INFO_BASEITEM> onAdvanceLoad(int nextpage);

        public List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> onAdvanceLoad2(int nextpage);
    }

    public interface PosterWallViewMusicChannelListener {
        public void onPlayCompleted();

        public void onPrepared();

        public void onPlayCustomClick(String str);

        /**
         * The caller receives a MVStationListener and answers through onLoadList with a return
         * code and the loaded item list.
         */
        public void onTvStationClick(int pos, MVStationListener listener);

        /* MV电台回调*/
        public interface MVStationListener {
            public void onLoadList(int ret, List<CommonDefine.INFO_BASEITEM> list);
        }
    }

    public void setCategoryType(int typevalue);

    public void setAdvance(boolean advance);

    public boolean canFocusable();

    /**
     * The status is an opaque Object, so whatever setLastStatus stores is what getLastStatus
     * returns for the caller to cast.
     */
    public Object getLastStatus();

    public void setLastStatus(Object obj);

    public void setLayoutPosition(WebCastPosterWallLayoutInfo layout);

    public void setData(Object obj);

    public void setDataChanged(Object obj);

    public void setDataInfo(Object obj);

    public void setCategoryTitle(Object title, Object subTitle);

    public void setFocusView(IView view);

    public void setPosterWallViewListener(PosterWallViewListener mlistener);

    public void setPosterWallViewMusicChannelListener(PosterWallViewMusicChannelListener listener);

    public void setGuessYouLikeTitle(Object title, boolean show);

    public void onClick();

    public void onRelease();

    public void onResume();

    public static final int TAG_POSTER_WALL_VERTICAL = 1000;
    public static final int TAG_POSTER_WALL_HORIZONTAL = 1001;
    public static final int TAG_POSTER_WALL_SQUARE = 1002;
    /**
     * This resolves to 1003, directly after SQUARE (1002). HOT_HOME through KIDS_ANIM_VIEW then
     * run from 1004 to 1008.
     */
    public static final int TAG_POSTER_WALL_MV_STATION = TAG_POSTER_WALL_HORIZONTAL + 2;
    public static final int TAG_POSTER_WALL_HOT_HOME = TAG_POSTER_WALL_MV_STATION + 1;
    public static final int TAG_POSTER_WALL_LABEL = TAG_POSTER_WALL_HOT_HOME + 1;
    public static final int TAG_POSTER_WALL_SEARCH_VIEW = TAG_POSTER_WALL_LABEL + 1;
    public static final int TAG_POSTER_WALL_APP_RECOMMEND = TAG_POSTER_WALL_SEARCH_VIEW + 1;
    /**
     * This is 1008. The custom left view constant that follows adds 2 rather than 1, giving 1010
     * and leaving 1009 unassigned.
     */
    public static final int TAG_POSTER_WALL_KIDS_ANIM_VIEW = TAG_POSTER_WALL_APP_RECOMMEND + 1;
    //附加，放在最后，当做自定义左边View来用
    public static final int TAG_POSTER_WALL_CUSTOM_LEFT_VIEW = TAG_POSTER_WALL_KIDS_ANIM_VIEW + 2;
}
