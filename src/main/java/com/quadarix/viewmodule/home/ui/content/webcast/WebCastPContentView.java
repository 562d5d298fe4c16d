/*
 * Hosts one poster-wall category view at a time, chosen by the category type the data manager
 * reports. showCategory looks the type up in a cache and builds and attaches a new view when
 * needed. It then drops child views the cache no longer holds, loads data into the chosen view and
 * makes it current; onPause empties the cache so the next call rebuilds. Key events, focus, data
 * changes and saved status are forwarded to the current category. For a resume, setLastStatus and
 * setIsResume come before showCategory, which applies the saved status once; loading and content
 * panels are sibling views found by id in the parent layout.
 */
package com.quadarix.viewmodule.home.ui.content.webcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.baseview.poster.WebCastMCategory;
import com.quadarix.baseview.poster.WebCastPosterWallLayoutInfo;
import com.quadarix.baseview.poster.WebCastPosterWallView;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: 内容面板
 */
@SuppressLint("UseSparseArrays")
public class WebCastPContentView extends MAbsoluteLayout implements WebCastMContent {
    /** 正常模式 */
    public static final int MODE_NORMAL = 1;
    /** 删除模式 */
    public static final int MODE_DELETE = 3;

    /** 管理的分类容器的列表 */
    private Map<Integer, WebCastMCategory> mCategoryMap = new HashMap<Integer, WebCastMCategory>();
    /** 当前分类类型 */
    private int mCategoryType = 0;
    /** 当前活动分类容器 */
    private WebCastMCategory mCurrentCategory = null;
    /** 分类数据管理类 */
    private WebCastDataManager mDataManager = null;

    /** 当前页面模式 */
    private static int mCurrentMode = MODE_NORMAL;
    /** 上次退出的状态 */
    private WebCastPosterWallView.ResumeData mResumeData;
    /** 是否处于恢复状态 */
    private boolean mIsResume = false;
    /** 记录是否有获得过焦点 */
    private boolean mIsFocused = false;

    /**
     * Holds the last non-null value given to setData(Object, int).
     */
    private CommonDefine.INFO_LISTSITE mDatas;

    public WebCastPContentView(Context context) {
        super(context);
        setClipChildren(false);
        // mCurrentMode is static, so creating any instance resets the mode that getCurrentMode
        // reports for all of them.
        this.mCurrentMode = MODE_NORMAL;
    }

    public WebCastPContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        this.mCurrentMode = MODE_NORMAL;
    }

    public WebCastPContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
        this.mCurrentMode = MODE_NORMAL;
    }

    // 编辑模式
    private int MODE_EDIT = 2;

    /**
     * Function:生成分类容器
     *
     * @param categoryType
     *            分类容器类型
     * @return WebCastMCategory
     */
    private WebCastMCategory generateNewCategory(int categoryType) {
        WebCastMCategory category;
        switch (categoryType) {
            // Type 1000 gets the vertical layout info. Every other type is built as a poster wall
            // tagged 1001 with no layout info set here, yet it is cached under the requested type
            // key.
            case 1000:
                category = new WebCastPosterWallView(this.getContext());
                category.setCategoryType(1000);
                category.setLayoutPosition(WebCastPosterWallLayoutInfo.generateVertical());
                break;
            default:
                category = new WebCastPosterWallView(this.getContext());
                category.setCategoryType(1001);
        }

        if (category != null) {
            // A newly constructed view has no parent, so it is attached full-size at 0,0 and gets
            // the data manager's listener; this requires setDataManager to have been called first.
            if (((View) category).getParent() == null) {
                addIView(category, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
                Object listener = mDataManager.getPosterWallViewListener();
                // The manager's listener is applied under whichever of the two listener interfaces
                // it implements; any other object leaves the view without one.
                if (listener instanceof WebCastMCategory.PosterWallViewListener) {
                    category.setPosterWallViewListener((WebCastMCategory.PosterWallViewListener) listener);
                } else if (listener instanceof WebCastMCategory.PosterWallViewMusicChannelListener) {
                    category.setPosterWallViewMusicChannelListener((WebCastMCategory.PosterWallViewMusicChannelListener) listener);
                }
            }

            // An existing cache entry for the type is never replaced.
            if (!mCategoryMap.containsKey(categoryType))
                mCategoryMap.put(categoryType, category);
        }
        return category;
    }

    public static int getCurrentMode() {
        return mCurrentMode;
    }

    private void onResume() {
        this.mCurrentCategory.onResume();
    }

    private void showContentView() {
        // Assumes the parent is an MAbsoluteLayout that contains the content panel id; otherwise
        // the cast or the setVisibility call fails.
        MAbsoluteLayout root = (MAbsoluteLayout) this.getParent();
        root.findViewById(R.id.channel_view_context).setVisibility(VISIBLE);
    }

    /**
     * Function: 该分类是否焦点到分类内容
     *
     * @return boolean
     */
    public boolean canFocusContent() {
        // With no current category, nothing can take focus.
        if (mCurrentCategory != null) {
            return mCurrentCategory.canFocusable();
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // All keys go to the current category; with none shown, events are not handled and false
        // is returned.
        if (this.mCurrentCategory != null) {
            return this.mCurrentCategory.dispatchKeyEvent(event);
        }

        return false;
    }

    /**
     * Function: 在页面还原时返回上次退出的状态
     */
    public Object getLastStatus() {
        if (mCurrentCategory != null) {
            return mCurrentCategory.getLastStatus();
        }

        // Before any category is shown, an empty ResumeData is returned instead of null.
        return new WebCastPosterWallView.ResumeData();
    }

    /**
     * Function: 隐藏分类面板
     */
    public void hideContentView() {
        MAbsoluteLayout root = (MAbsoluteLayout) this.getParent();
        root.findViewById(R.id.channel_view_context).setVisibility(GONE);
    }

    /**
     * Function: 隐藏loading view
     */
    public void hideProgressBar() {
        // Stopping and dropping the animation means the next showProgressBar reads the drawable
        // again from the cached image view.
        MAbsoluteLayout root = (MAbsoluteLayout) this.getParent();
        root.findViewById(R.id.channel_view_loading).setVisibility(GONE);
        if (this.mAnimation != null) {
            this.mAnimation.stop();
            this.mAnimation = null;
        }
    }
    /**
     * Function:释放资源
     */
    public void onPause() {
        // 回收容器
        if (this.mCategoryMap != null) {
            // Only the cache is emptied. Views already added stay attached as children until the
            // next showCategory, and mCurrentCategory still points at the last one. A later
            // showCategory for the same type builds and adds a new view.
            this.mCategoryMap.clear();
        }
    }

    /**
     * Function: 释放资源
     */
    public void onRelease() {
        // Only the current category is released, not other views still attached as children.
        if (this.mCurrentCategory != null) {
            this.mCurrentCategory.onRelease();
        }
    }

    /**
     * Function: 重置焦点到第一个分类
     */
    public void resetFocus() {
        // The cast holds because generateNewCategory only builds WebCastPosterWallView instances.
        if (mCurrentCategory != null) {
            ((WebCastPosterWallView) mCurrentCategory).toTop();
        }
    }

    /**
     * Function: 为分类内容设置事件处理函数
     */
    @Override
    public void setCallback(Object callback) {
        // Applies only to a cached category for the manager's current type. If that category has
        // not been built yet, or onPause cleared the cache, the callback is dropped and not kept
        // for later.
        int categoryType = this.mDataManager.getCategoryType();
        if (this.mCategoryMap != null) {
            if (this.mCategoryMap.containsKey(categoryType)) {
                WebCastMCategory category = this.mCategoryMap.get(categoryType);
                if (category != null) {
                    if (callback instanceof WebCastMCategory.PosterWallViewListener) {
                        category.setPosterWallViewListener((WebCastMCategory.PosterWallViewListener) callback);
                    } else if (callback instanceof WebCastMCategory.PosterWallViewMusicChannelListener) {
                        category.setPosterWallViewMusicChannelListener((WebCastMCategory.PosterWallViewMusicChannelListener) callback);
                    }
                }
            }
        }
    }

    /**
     * Stores only non-null data, cast to INFO_LISTSITE; pageIndex is not used.
     */
    @Override
    public void setData(Object data, int pageIndex) {
        if (data != null) {
            mDatas = (CommonDefine.INFO_LISTSITE) data;
        }
    }
    /**
     * Function:  重写datachange
     */
    public void setDataChange(Object data) {

        // Both data-change methods reach only the current category; with none shown the change is
        // ignored.
        if (mCurrentCategory != null) {
            mCurrentCategory.setDataChanged(data);
        }
    }

    public void setDataChanged(int pageIndex) {

        if (mCurrentCategory != null) {
            mCurrentCategory.setDataChanged(pageIndex);
        }
    }
    @Override
    public void setData(Object data) {

    }
    @Override
    public void setDataManager(Object dataManager) {
        this.mDataManager = (WebCastDataManager) dataManager;
    }

    private AnimationDrawable mAnimation = null;
    private MImageView mAnimationLoad = null;
    /**
     * Function: 筛选title的显示设置
     *
     * @param describe
     *            true:删除 false:筛选
     */
    public void setGuessYouLikeTitle(boolean describe) {
        // true passes MODE_EDIT (2) and false passes MODE_NORMAL (1); the second argument is
        // always true.
        if (mCurrentCategory != null) {
            if (describe) {
                mCurrentCategory.setGuessYouLikeTitle(MODE_EDIT, true);
            } else {
                mCurrentCategory.setGuessYouLikeTitle(MODE_NORMAL, true);
            }
        }
    }

    /**
     * Function: 记录是否有获得过焦点
     */
    public void setIsFocused(boolean isFocused) {
        // Read by showCategory during a resume to decide whether the new category gets focus.
        this.mIsFocused = isFocused;
    }

    /**
     * Function: 设置是否为重新被点中
     */
    public void setIsResume(boolean isResume) {
        // Consumed by the next showCategory, which clears it after applying the saved status.
        this.mIsResume = isResume;
    }

    /**
     * Function: 设置上次退出时的状态信息
     */
    public void setLastStatus(WebCastPosterWallView.ResumeData resumeData) {
        // The stored status is applied only when showCategory runs with mIsResume set.
        this.mResumeData = resumeData;
    }

    @Override
    public void setMFocus(boolean isFocus) {
        super.setMFocus(isFocus);

        if (this.mCurrentCategory != null) {
            this.mCurrentCategory.setMFocus(isFocus);
        }
    }
    /**
     * Function: 设置分类内容的删除事件
     */
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        // Set on the current category only; a category shown later does not receive it from here.
        if (mCurrentCategory != null) {
            if (mCurrentCategory instanceof WebCastPosterWallView) {
                ((WebCastPosterWallView) mCurrentCategory).setOnItemDeleteListener(listener);
            }
        }
    }
    /**
     * setDataManager must be called before this; for a resume, setLastStatus and setIsResume(true)
     * must come before it as well.
     */
    @Override
    public void showCategory(Object data) {
        // 获取分类容器类型
        this.mCategoryType = this.mDataManager.getCategoryType();
        // The previous category is hidden before the switch; if the same type is shown again, it
        // is made visible again below.
        if (mCurrentCategory != null
                && mCurrentCategory.getVisibility() == VISIBLE)
            mCurrentCategory.setVisibility(GONE);

        if (mCategoryMap != null) {
            WebCastMCategory category;
            // 选择 容器的实现类型 重复使用
            if (mCategoryMap.containsKey(this.mCategoryType) && mCategoryMap.get(this.mCategoryType) != null) {
                category = mCategoryMap.get(this.mCategoryType);
            } else {
                category = this.generateNewCategory(this.mCategoryType);
            }
            // Categories that onPause forgot leave the layout.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                // Walks children from the end so that removals do not shift indexes still to be
                // visited. After onPause cleared the cache, only the category just built is in it,
                // so older views leave the layout.
                if (!mCategoryMap.containsValue(getChildAt(i))) {
                    removeViewAt(i);
                }
            }

            // 需要更新的分类
            if (category != null) {
                // 设置该容器可滚动
                category.setAdvance(true);
                // Site and program info are pushed on every call, including to a reused category.
                category.setDataInfo(this.mDataManager.getProgramSite());
                category.setDataInfo(mDataManager.getProgramInfo());

                // The current category is switched before status and data are set, so the
                // setMFocus and onResume calls below act on the new one.
                mCurrentCategory = category;
                // 恢复时设置上次退出的状态
                if (this.mIsResume) {
                    category.setLastStatus(mResumeData);
                }
                // 设置数据
                category.setData(data);

                // Resume runs once: the flag is cleared, focus is restored only if the panel had
                // focus before, and then the category's onResume is called.
                if (mIsResume) {
                    mIsResume = false;
                    if(this.mIsFocused) {
                        this.setMFocus(true);
                    }
                    this.onResume();
                }
            }

            // 显示加载的 跳到当前的分类面板
            if (mCurrentCategory != null && mCurrentCategory.getVisibility() != VISIBLE)
                mCurrentCategory.setVisibility(VISIBLE);

            // 隐藏loading图片
            this.hideProgressBar();
            // Both parent panels are toggled after every switch, so a loading animation started by
            // showProgressBar is stopped here.
            this.showContentView();
        }
    }
    /**
     * Function: 显示loading View
     */
    public void showProgressBar() {
        // Makes the loading panel visible. The image view is looked up once and given the loading
        // drawable, whose AnimationDrawable is then started.
        MAbsoluteLayout root = (MAbsoluteLayout) this.getParent();
        root.findViewById(R.id.channel_view_loading).setVisibility(VISIBLE);

        if (mAnimationLoad == null) {
            mAnimationLoad = (MImageView) root.findViewById(R.id.channel_animation_load);
            mAnimationLoad.setBackgroundResource(R.drawable.eagle_loading);
        }
        // The animation is null again after hideProgressBar, so it is re-read from the image
        // background on each show.
        if (this.mAnimation == null) {
            this.mAnimation = (AnimationDrawable) mAnimationLoad.getBackground();
        }

        if (this.mAnimation != null) {
            this.mAnimation.start();
        }
    }

    /**
     * Receives the deleted item, its index and a favorite flag.
     */
    public interface OnItemDeleteListener {
        void onDelete(CommonDefine.INFO_BASEITEM item, int index, boolean isFavorite);
    }

}
