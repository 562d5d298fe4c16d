/*
 * Hosts one full-size poster wall per category name and shows one at a time, passing focus, keys,
 * data changes and resume state to the wall on show. showCategory hides the current wall and finds
 * or builds the wall for the name. It then removes children the map no longer holds, feeds the
 * wall its data, applies any pending resume status, makes the wall visible and hides the parent's
 * loading view. Delete mode lives in a static field shared by every instance, and each constructor
 * resets it to normal. setDataManager has to run before a new wall is built, because new walls
 * take their listeners from the data manager.
 */
package com.dalrerio.live.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.base.R;
import com.dalrerio.live.db.entity.ProgramItem;
import com.dalrerio.live.history.HistoryDataManager;
import com.quadarix.basectrl.MAbsoluteLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryContentView extends MAbsoluteLayout {

	/**
	 * Keyed by category name and holds the first wall stored for each name.
	 */
	private Map<String, MItemView> mCategoryMap = new HashMap<String, MItemView>();
	private MItemView mCurrentCategory = null;
	private HistoryDataManager mDataManager = null;
	/**
	 * Used only while mIsResume is set, which showCategory clears after one use.
	 */
	private PosterWallView.ResumeData mResumeData;
	private boolean mIsResume = false;
	private boolean mIsFocused = false;

	public static final int MODE_NORMAL = 1;
	public static final int MODE_DELETE = 3;
    /**
     * Static, so all instances and every getCurrentMode caller share one mode, and building any
     * new view resets it to normal.
     */
    private static int mCurrentMode = MODE_NORMAL;


	public interface OnItemDeleteListener {
		 void onDelete(ProgramItem item, int pos, boolean isWave);
    }

    public HistoryContentView(Context context) {
        super(context);
        this.setClipChildren(false);
        mCurrentMode = MODE_NORMAL;
    }

    public HistoryContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClipChildren(false);
        mCurrentMode = MODE_NORMAL;
    }

    public HistoryContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setClipChildren(false);
        mCurrentMode = MODE_NORMAL;
    }
    
    public static int getCurrentMode(){
        return mCurrentMode;
    }


    /**
     * Always creates a fresh PosterWallView. A new view has no parent, so it is added at full size
     * at the origin and given its title and the data manager's listeners. Only "live" and
     * "shortvideo" get a title. If the name is already mapped, the new wall is not recorded.
     */
    private MItemView generateNewCategory(String category) {
        MItemView itemView = null;
       	itemView = new PosterWallView(this.getContext());
		itemView.setLayoutPosition(PosterWallLayoutInfo.generateHorizontal());

        if(((View)itemView).getParent() == null) {
            this.addIView(itemView, new AbsoluteLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));

			if ("live".equals(category)) {
				itemView.setCategoryTitle("直播频道", "");
			}else if ("shortvideo".equals(category)){
				itemView.setCategoryTitle("短视频", "");
			}
			// mDataManager is null here unless setDataManager ran first.
			itemView.setPosterWallViewListener(mDataManager.getPosterWallViewListener());
			((PosterWallView)itemView).setOnItemDeleteListener(mDataManager.getPosterItemDeleteListener());
        }

        if(!mCategoryMap.containsKey(category)) {
            mCategoryMap.put(category, itemView);
        }
        return itemView;
    }

    private void onResume() {
        // Only reached from showCategory after mCurrentCategory is assigned, so it is not null
        // here.
        mCurrentCategory.onResume();
    }

    public boolean canFocusContent() {
        return mCurrentCategory != null ? mCurrentCategory.canFocusable() : false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no wall shown, every key is reported as unhandled.
        return mCurrentCategory != null ? mCurrentCategory.dispatchKeyEvent(event) : false;
    }

    public Object getLastStatus() {
        // Before any category is shown, a default ResumeData is returned instead of null.
        return mCurrentCategory != null ? mCurrentCategory.getLastStatus() : new PosterWallView.ResumeData();
    }

    /**
     * Only forgets the name-to-view mapping. Views stay attached until the next showCategory, and
     * mCurrentCategory is kept.
     */
    public void onPause() {
        if(mCategoryMap != null) {
            mCategoryMap.clear();
        }
    }

    public void onRelease() {
        if(mCurrentCategory != null) {
            mCurrentCategory.onRelease();
        }
    }

    public void setCallback(Object callback) {
        // Reaches only the wall shown now. Walls built later take the data manager's listener
        // instead.
        if(mCurrentCategory != null) {
            mCurrentCategory.setPosterWallViewListener((MItemView.PosterWallViewListener) callback);
        }
    }

    public void setDataChanged(int position) {
        if(mCurrentCategory != null) {
            mCurrentCategory.setDataChanged(position);
        }
    }

    public void setDataManager(Object manager) {
        mDataManager = (HistoryDataManager)manager;
    }

    public void setDelMode(boolean isDelMode) {
        // The mode is stored before the wall is told, so onModeChanged can read the new value, and
        // then the menu is refreshed.
        if(isDelMode){
            mCurrentMode = MODE_DELETE;
        }else{
            mCurrentMode = MODE_NORMAL;
        }
        if(mCurrentCategory !=null && mCurrentCategory instanceof PosterWallView){
            ((PosterWallView)mCurrentCategory).onModeChanged();
        }
        updateDelModeMenu(true);
    }

    public void setIsFocused(boolean isFocused) {
        mIsFocused = isFocused;
    }

    public void setIsResume(boolean isResume) {
        mIsResume = isResume;
    }

    public void setLastStatus(PosterWallView.ResumeData lastStatus) {
        mResumeData = lastStatus;
    }

    @Override
    public void setMFocus(boolean isFocused) {
        super.setMFocus(isFocused);

        if(mCurrentCategory != null) {
            mCurrentCategory.setMFocus(isFocused);
        }
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        if(mCurrentCategory != null && mCurrentCategory instanceof PosterWallView) {
            ((PosterWallView)mCurrentCategory).setOnItemDeleteListener(listener);
        }
    }

    public void showCategory(String category, ArrayList<ProgramItem> dataList) {
        MItemView itemView = null;

        // The previous wall is only hidden here. It stays a child unless the loop below removes
        // it.
        if(mCurrentCategory != null && mCurrentCategory.getVisibility() == View.VISIBLE) {
            mCurrentCategory.setVisibility(View.GONE);
        }

        // A name that is mapped to null is also rebuilt.
        if(mCategoryMap.containsKey(category) && mCategoryMap.get(category) != null) {
            itemView = mCategoryMap.get(category);
        } else {
            itemView = generateNewCategory(category);
        }
        // Walls that onPause forgot leave the layout.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Children are matched against the map's walls, so the chosen wall stays. After
            // onPause has emptied the map, every older wall is removed. Walking backwards keeps
            // the indexes still to visit valid.
            if (!mCategoryMap.containsValue(getChildAt(i))) {
                removeViewAt(i);
            }
        }

        // Advance loading is switched off for every wall shown here.
        itemView.setAdvance(false);
        mCurrentCategory = itemView;

        // Resume status is handed over before setData. The flag is cleared afterwards, so one
        // saved status applies to one showCategory call only.
        if(mIsResume) {
            mCurrentCategory.setLastStatus(mResumeData);
        }
        itemView.setData(dataList);

        if(mIsResume) {
            mIsResume = false;

            // Focus is given back only if setIsFocused marked the view as focused before the
            // resume.
            if(mIsFocused) {
                setMFocus(true);
            }
            onResume();
        }

        if(mCurrentCategory != null && mCurrentCategory.getVisibility() != View.VISIBLE) {
            mCurrentCategory.setVisibility(View.VISIBLE);
        }
        ((com.quadarix.basectrl.MAbsoluteLayout) this.getParent()).findViewById(R.id.channel_view_loading).setVisibility(GONE);
    }
	/**
	 * Only PosterWallView walls get a menu. Delete mode offers the back entry and normal mode
	 * offers the ok entry.
	 */
	public void updateDelModeMenu(boolean isFirst){
		if(mCurrentCategory !=null && mCurrentCategory instanceof PosterWallView){
			PosterWallView pwv = (PosterWallView)mCurrentCategory;
            pwv.showMenu(isFirst);
            if(MODE_DELETE ==mCurrentMode){
                pwv.setMenu(R.string.watch_history_menu_back_text, R.drawable.common_icon_back);
            }else{
                pwv.setMenu(R.string.watch_history_menu_ok_text, R.drawable.common_icon_menu);
            }
        }
    }
}
