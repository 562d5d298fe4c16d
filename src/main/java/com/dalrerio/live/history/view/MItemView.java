/*
 * Contract for a poster wall that takes data, layout, resume status, focus and a listener, and
 * reports focus, clicks and page requests back through PosterWallViewListener.
 */
package com.dalrerio.live.history.view;

import com.dalrerio.live.db.entity.ProgramItem;
import com.quadarix.basectrl.IView;

import java.util.ArrayList;
import java.util.List;

public interface MItemView extends IView {
	public interface PosterWallViewListener {
		void onFocusChanged(int dupHead, int pageSize ,int index);

		void onAdvanceRequest(int start);

		/**
		 * Returns the page of items for a page number, which HistoryPosterGridAdapter numbers from
		 * 1. A null return is treated as no data.
		 */
		List<ProgramItem> onAdvanceLoad(int start);

		void onClick(ProgramItem mOnDemandData, int index);
	}

	public static final int TAG_POSTER_WALL_HORIZONTAL = 1001;

	public boolean canFocusable();

	public void setGuessYouLikeTitle(Object info,boolean isResume);

	public Object getLastStatus();

	public void onClick();

	public void onRelease();

	public void onResume();

	public void setAdvance(boolean isAdvance);

	public void setCategoryTitle(Object info,Object categoryType);

	public void setData(ArrayList<ProgramItem> datas);

	public void setDataChanged(Object info);

	public void setDataInfo(Object dataInfo);

	public void setFocusView(IView focusView);

	public void setLastStatus(Object resumeStatus);

	public void setLayoutPosition(PosterWallLayoutInfo layoutInfo);

	public void setPosterWallViewListener(PosterWallViewListener listener);
}
