/*
 * Runs the live-TV channel menu shown over the player: a column of channel groups, a column of
 * channels and, slid in from the right, a program guide with its own date column, all driven by
 * remote keys. Key events go only to the list held in mFocusedListView, and each adapter listener
 * moves focus between columns by toggling setMFocus, updating that field and telling the shared
 * LiveChannelListViewModel singleton which column is focused. Data lives in the view model:
 * setData fills it and builds the adapters, guide data is requested through it and answered via
 * programCallback, and a channel-update stream refreshes the lists. Opening the guide starts a 200
 * ms slide while the guide request may still be pending, so three flags decide where focus lands
 * when either one finishes. Playback choices leave through PlayListListener for channels,
 * OnReviewItemClickListener for replayed programs, or TaskDispatcher events; realse undoes the
 * subscription and event registration made in setup.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.base.R;
import com.dalrerio.live.bi.DelayBiHelper;
import com.dalrerio.live.data.request.LiveChannelListDataHelper;
import com.dalrerio.live.event.Event;
import com.dalrerio.live.event.EventListener;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.msg.ChannelListEvent;
import com.dalrerio.live.msg.ChannelListEventId;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MListView;
import com.quadarix.basectrl.MRelativeLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.live.LiveDefine.INFO_LIVECHANNEL;
import com.quadarix.basefunction.live.LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem;
import com.quadarix.baseview.MProgressView;
import com.quadarix.baseview.focus.FocusLayout;
import com.quadarix.baseview.detail.CommonFocusView;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayDefine.LIVE_TYPE;
import com.quadarix.play.function.PlayInitDelayView;
import com.quadarix.play.function.episode.live.LiveChannelListViewModel.ProgramCallback;
import com.quadarix.viewmodule.live.LiveChannelAdapter;
import com.quadarix.viewmodule.live.LiveChannelModel;
import com.quadarix.viewmodule.live.LiveReviewDateAdapter;
import com.quadarix.viewmodule.live.LiveReviewProgramAdapter;
import com.quadarix.viewmodule.live.LiveTagAdapter;
import com.quadarix.viewmodule.live.horizontal.CustomDataManager;
import com.quadarix.viewmodule.live.horizontal.CustomView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表View
 */
public class LiveChannelListView extends PlayInitDelayView implements PlayDefine.LivePlaylistIF {

    private final static String TAG = "LiveChannelListView";
    /**
     * Offset passed to setSelectedIndexFromTop so the selected group or channel is placed this far
     * below the top of its list instead of at the edge.
     */
    private static final int TOP_DISTANCE = 138;
    private MListView mChannelGroupListView;//分组ListView
    private MListView mChannelListView;//频道ListView
    private MListView mLiveReviewProgramListView;//当前频道节目单ListView
    private MListView mLiveReviewDateListView;//当前频道节目单日期ListView
    private LiveTagAdapter mChannelGroupAdapter;
    private LiveChannelAdapter mLiveChannelAdapter;
    private LiveReviewDateAdapter mLiveReviewDateAdapter;
    private LiveReviewProgramAdapter mLiveReviewProgramAdapter;
    private Context mContext;
    private PlayListListener mPlayListlistener;//列表回调接口，播放列表回调接口
    private CommonFocusView mFocusView;//焦点View
    /**
     * The only list that receives key events from dispatchKeyEvent; every focus move must reassign
     * it, or keys keep going to the column that lost focus.
     */
    private IView mFocusedListView;//获取焦点listview
    private MRelativeLayout mToLeftView;//到左边view
    private MRelativeLayout mToRightView;//到右边view
    private MRelativeLayout mEpgGroup; //节目单所在ViewGroup
    private MTextView mNoEpgMsg;//无节目单提示View
    private MImageView mOuterGlowView;//焦点发光
    private MImageView mUnSelectedGlowView;//未选中但有效果图
    private MAbsoluteLayout mRootGroup;//根布局
    private MProgressView mProgressView;//节目单启动进度条
    private OnReviewItemClickListener mOnReviewItemClickListener;//从LiveChannelListView，回调PlayActivity 的接口

    /**
     * Set by requestChannelEpg and cleared by programCallback; dealAnimationFinish moves focus
     * into the guide only when this is false and the success flag below is true.
     */
    private boolean mProgramDataInRequest = false;//节目单是否正在加载中
    /**
     * Set to true only in afterGetCurrentProgramList when programs exist and the view model says
     * focus is moving to the guide; every other outcome leaves it false.
     */
    private boolean mProgramDataRequestResultSuccess = false;//节目单加载成功
    /**
     * True from showAndFocusEpgView until the slide-in animation ends; while it is true
     * dealProgramRequestFinish leaves focus alone so the animation end can choose it.
     */
    private boolean mAnimationIsMoving = false;//动画在移动
    private LiveChannelListViewModel mViewModel;

    /**
     * Handle for the channel-update subscription, kept so realse can dispose it.
     */
    private Disposable mChannelUpdateDataDisposable;

    /**
     * Optional channel-editing panel supplied through setCustomView; when it is null the edit
     * action does nothing.
     */
    private CustomView myChannelEditView;

    public LiveChannelListView(Context context) {
        super(context);
        setup();
    }

    public LiveChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public LiveChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        // The view model is a process-wide instance, so every LiveChannelListView built shares the
        // same selection, focus and guide state.
        mViewModel = LiveChannelListViewModel.getInstance();
        mViewModel.setup();
        dealUpdateChannels();
        // The visibility is recorded once here; hide and show in this class do not update
        // RuntimeData.
        RuntimeData.getInstance().setChannelListVisiable(isShowing());
        // Registers for FIRST_LOOK events; the matching unregister is in realse, and without it
        // the dispatcher keeps a reference to this view.
        TaskDispatcher.register(ChannelListEventId.FIRST_LOOK,mChannelListEventListener);

    }

    /**
     * Turns a FIRST_LOOK event into a FIRST_LOOK_CONTROLLER event carrying the program (data1) and
     * the currently selected channel (data2), updates the view model with the program and closes
     * the menu; it returns true only for FIRST_LOOK and false for any other id.
     */
    EventListener mChannelListEventListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {

            ChannelListEvent e = (ChannelListEvent)event;
            switch (e.id)
            {
                case FIRST_LOOK:
                    // The new event names this view as its source, unlike the one sent from
                    // playLiveChannelProgramItem, which has a null source and no data2.
                    ChannelListEvent event1 = new ChannelListEvent(ChannelListEventId.FIRST_LOOK_CONTROLLER,LiveChannelListView.this);
                    event1.data1 = e.data1;
                    event1.data2 = mViewModel.getmCurSelectChannel();

                    TaskDispatcher.dispatch(event1);

                    //回调
                    mViewModel.dealParagramItemClick((LiveChannelProgramGroup.LiveChannelProgramItem)e.data1);
                    hide();
                    return true;
            }


            return false;
        }
    };

    /**
     * Subscribes to channel updates on an IO thread and handles them on the main thread, so
     * view-model updates and list refreshes happen on the UI thread.
     */
    public void dealUpdateChannels() {
        LiveChannelListDataHelper.getInstance().getUpdateChannels().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LiveDefine.INFO_LIVECHANNEL>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogHelper.releaseLog(TAG, "[dealUpdateChannels] onSubscribe");
                        // Stored so realse can stop the stream when the view is discarded.
                        mChannelUpdateDataDisposable = d;
                    }

                    @Override
                    public void onNext(List<LiveDefine.INFO_LIVECHANNEL> tags) {
                        LogHelper.releaseLog(TAG, "[dealUpdateChannels] onNext");

                        // The view model always takes the update, but the adapters are refreshed
                        // here only while the menu is GONE; a visible or INVISIBLE menu keeps
                        // showing its current rows.
                        mViewModel.dealUpdateChannels(tags);
                        if (LiveChannelListView.this.getVisibility() == GONE)
                            refreshPlayList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the stream ends and later updates are not
                        // received.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks the view model for the user's own channel group off the main thread, then rebuilds
     * channel data, list contents and selection with initData once it arrives; a failure is only
     * logged and the lists keep the data set by setData.
     */
    public void initMyChannel(){

        mViewModel.requestMyChannel().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        initData();
                    }
                }, new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.releaseError(TAG,"[ initMyChannel ] Exception");
                    }
                });
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView(Context context) {
        mContext = context;
        View panel = LayoutInflater.from(context).inflate(R.layout.view_common_live_menu, this);
        //频道组ListView
        mChannelGroupListView = (MListView) panel.findViewById(R.id.view_common_live_menu_tag_list);
        //频道ListView
        mChannelListView = (MListView) panel.findViewById(R.id.view_common_menu_channel_list);
        //显示节目单（历史节目List）的ListView
        mLiveReviewProgramListView = (MListView) panel.findViewById(R.id.view_live_channel_program);
        //显示有节目单的日期List
        mLiveReviewDateListView = (MListView) panel.findViewById(R.id.view_live_channel_date);
        // Each list's top cover is hidden so the first rows are not overlaid.
        mChannelGroupListView.getTopCover().setVisibility(GONE);
        mChannelListView.getTopCover().setVisibility(GONE);
        mLiveReviewProgramListView.getTopCover().setVisibility(GONE);
        mLiveReviewDateListView.getTopCover().setVisibility(GONE);
        //焦点发光View
        mOuterGlowView = (MImageView) findViewById(R.id.message_item_outerglow);
        mOuterGlowView.setBackgroundResource(R.drawable.tab_sunshine);
        //列表焦点View
        mFocusView = (CommonFocusView) panel.findViewById(R.id.message_item_vodfocusview);
        mFocusView.setFilletMode(true);
        // The shared focus frame draws the outer glow as its background; all four lists use this
        // one frame through setGlobalFocusView.
        mFocusView.setFocusBg(mOuterGlowView);
        mProgressView = (MProgressView) panel.findViewById(R.id.view_live_channel_getting_program_progress);
        mProgressView.setVisibility(GONE);

        mRootGroup = (MAbsoluteLayout) panel.findViewById(R.id.view_common_live_menu_view_root);
        mEpgGroup = (MRelativeLayout) panel.findViewById(R.id.view_live_channel_epg_root_view);
        mToLeftView = (MRelativeLayout) panel.findViewById(R.id.tag_view_to_left);
        mToRightView = (MRelativeLayout) panel.findViewById(R.id.tag_view_to_right);
        mNoEpgMsg = (MTextView) panel.findViewById(R.id.view_live_channel_noprogram);

        // The guide and its back arrow start fully transparent; animatorShowProgramList fades them
        // in and the collapse animations fade them out again.
        mToLeftView.setAlpha(0f);
        mEpgGroup.setAlpha(0f);

        mUnSelectedGlowView = (MImageView) findViewById(R.id.message_item_unselectedlow);//未选中频道的焦点
        mUnSelectedGlowView.setBackgroundResource(R.drawable.menu_nomarl);
    }

    /**
     * 初始化 设置主要数据,只进行一次赋值，不再重复赋值
     */
    public void setData(String currentTag, INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem, ArrayList<INFO_LIVECHANNEL> list) {
        this.init();
        // The view model is filled before the adapters are built because each adapter is
        // constructed from lists the view model returns.
        mViewModel.setmCurPlayingGroupCode(currentTag);
        mViewModel.setmCurPlayingChannel(channelItem);
        mViewModel.setmChannelList(list);
        mViewModel.initLiveChannelCodeToLiveChannelMap();

        initLiveTagAdapter();
        initLiveChannelAdapater();
        initLiveReviewProgramAdapter();
        initLiveReviewDateAdapter();

        // initData runs synchronously with the lists given here; initMyChannel then repeats it
        // asynchronously once the personal channel group is loaded.
        initData();
        initMyChannel();

        mViewModel.initProgramStatusData();
        // The guide callback is attached last, so a guide answer can only reach this view after
        // the adapters exist.
        mViewModel.setmProgramCallback(programCallback);

    }

    /**
     * Receives guide results from the view model; the request flag is cleared first in both
     * branches so the animation end sees the request as finished.
     */
    ProgramCallback programCallback = new ProgramCallback() {

        @Override
        public void onGetProgram(String channgelCode, boolean hasProgram) {
            mProgramDataInRequest = false;
            if(hasProgram) {
                afterGetCurrentProgramList();
            }else{
                mProgramDataRequestResultSuccess = false;
                onGetLiveChannelProgramGroupsFalse();
            }

        }
    };

    /**
     * Shows the no-guide message, hides the program list by alpha only (it stays laid out) and
     * cancels the pending focus move into the guide.
     */
    private void onGetLiveChannelProgramGroupsFalse() {
        mNoEpgMsg.setVisibility(View.VISIBLE);
        mLiveReviewProgramListView.setAlpha(0f);
        mViewModel.setmIsFocusMovingToEpg(false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mViewModel.initLiveChannelData();

        refreshPlayList();
        initSelectedPosition();
    }

    /**
     * 刷新 播放列表
     */
    public void refreshPlayList(){
        // Only mLiveChannelAdapter is checked, but mChannelGroupAdapter is created just before it
        // in setData, so both are present together.
        if (mLiveChannelAdapter != null) {
            Log.d(TAG, "refreshPlayList: ");
            // Current-program text on each channel row is recomputed before the redraw, so rows
            // show the program airing now.
            mLiveChannelAdapter.refreshLiveChannelCurEpg();
            mLiveChannelAdapter.notifyDataSetChanged();

            mChannelGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化分组名称ListView的数据适配器
     */
    private void initLiveTagAdapter() {
        mChannelGroupAdapter = new LiveTagAdapter(mContext, mViewModel.getmChannelList());//分组名称数据源
        mChannelGroupListView.setGlobalFocusView(mFocusView);
        mChannelGroupListView.setAdapter(mChannelGroupAdapter);
        mChannelGroupListView.setSelectedIndex(0);
        mChannelGroupAdapter.setLiveTagListener(mLiveTagListener);
    }

    /**
     * 初始化频道名称ListView 的数据适配器
     */
    private void initLiveChannelAdapater() {
        mLiveChannelAdapter = new LiveChannelAdapter(mContext, mViewModel.getmLiveChannelModelList());//频道号数据源
        mChannelListView.setGlobalFocusView(mFocusView);
        mChannelListView.setAdapter(mLiveChannelAdapter);
        mChannelListView.setSelectedIndex(0);
        mLiveChannelAdapter.setOnLiveChannelListener(mLiveChannelListener);
    }

    /**
     * 初始化 直播历史节目列表同步进度
     */
    private void initLiveReviewProgramAdapter() {
        mLiveReviewProgramAdapter = new LiveReviewProgramAdapter(mContext, mViewModel.getmOneDayProgramList(), mViewModel.getmCurPlayingChannel());//回看节目单数据源
        mLiveReviewProgramListView.setGlobalFocusView(mFocusView);
        mLiveReviewProgramListView.setAdapter(mLiveReviewProgramAdapter);
        mLiveReviewProgramListView.setSelectedIndex(0);
        mLiveReviewProgramAdapter.setOnLiveReviewProgramListener(mLiveReviewProgramListener);
    }

    /**
     * 初始化 节目单日期列表
     */
    private void initLiveReviewDateAdapter() {
        mLiveReviewDateAdapter = new LiveReviewDateAdapter(mContext, mViewModel.getmAllProgramList());//回看节目日期数据源
        mLiveReviewDateListView.setGlobalFocusView(mFocusView);
        mLiveReviewDateListView.setAdapter(mLiveReviewDateAdapter);
        mLiveReviewDateListView.setSelectedIndex(0);
        mLiveReviewDateAdapter.setOnLiveReviewDateListener(mLiveReviewDateListener);
    }

    /**
     * 获得已选标签的第一Item索引
     * 设置选中项
     */
    private void initSelectedPosition() {
        mChannelGroupListView.setMFocus(true);
        mChannelGroupListView.setSelectedIndexFromTop(mViewModel.getTagIndex(), TOP_DISTANCE);
        FocusLayout focusLayout = mChannelGroupListView.getFocusLayout();
        mChannelListView.setMFocus(false);
        mChannelListView.setSelectedIndexFromTop(mViewModel.getChannelIndex(), TOP_DISTANCE);
        if (focusLayout != null) {//设置选中频道层的焦点
            mUnSelectedGlowView.setVisibility(View.VISIBLE);
            // The glow is 78 wider and 118 taller than the focus layout and shifted by half of
            // each (39 left, 59 up), so it stays centred on the focused group row; for a 200 by 60
            // row at (10, 100) it becomes 278 by 178 at (-29, 41).
            mUnSelectedGlowView.setMLayoutParams(new AbsoluteLayout.LayoutParams(focusLayout.getWidth() + 78, focusLayout.getHeight() + 118, focusLayout.getX() - 39, focusLayout.getY() - 59));
            focusSecondLevelListView();
        } else {
            focusFirstLevelListView();
        }
    }

    /**
     * Empties the guide data in the view model and redraws both guide lists so old dates and
     * programs disappear before the new request answers.
     */
    private void clearEpgData() {
        mViewModel.clearEpgData();
        mLiveReviewDateAdapter.notifyDataSetChanged();
        mLiveReviewProgramAdapter.notifyDataSetChanged();
    }

    /**
     * @param time 节目单对应的频道
     */
    private void requestChannelEpg(INFO_CHANNELITEM time) {
        mProgramDataInRequest = true;//正在请求节目单
        mProgramDataRequestResultSuccess = false;//节目单请求返回初始值为false
        mViewModel.requestChannelEpg(time);
    }

    /**
     * Applies a finished guide load: selects the view model's date and program indices, shows
     * either the program list or the no-guide message, and then lets dealProgramRequestFinish
     * restore focus.
     */
    private void afterGetCurrentProgramList() {
        mLiveReviewDateAdapter.notifyDataSetChanged();
        mLiveReviewDateListView.setSelectedIndex(mViewModel.getDataSelectIndex());

        List<LiveChannelProgramGroup.LiveChannelProgramItem> selectProgramList = mViewModel.getSelectProgramList();
        if (selectProgramList != null && selectProgramList.size() > 0) {
            mNoEpgMsg.setVisibility(View.INVISIBLE);
            mLiveReviewProgramListView.setVisibility(View.VISIBLE);
            mLiveReviewProgramListView.setAlpha(1f);//将节目单列表显示
        } else {
            mNoEpgMsg.setVisibility(View.VISIBLE);
            mLiveReviewProgramListView.setAlpha(0f);//将节目单列表隐藏
        }
        mLiveReviewProgramAdapter.setPlayDate(mViewModel.getSelectProgramPlayDate());
        mLiveReviewProgramAdapter.setChannelItem(mViewModel.getmCurSelectChannel());
        mLiveReviewProgramAdapter.notifyDataSetChanged();
        mLiveReviewProgramListView.setSelectedIndex(mViewModel.getProgramSelectIndex());

        if (selectProgramList != null && selectProgramList.size() > 0) {
            mNoEpgMsg.setVisibility(View.INVISIBLE);
            mLiveReviewProgramListView.setAlpha(1f);
            // Success is recorded only when the guide was opened by moving focus right; the flag
            // is then consumed so a later load does not pull focus into the guide again.
            if (mViewModel.getmIsFocusMovingToEpg()) {
                mProgramDataRequestResultSuccess = true;
                dealProgramRequestFinish();
                mViewModel.setmIsFocusMovingToEpg(false);
            } else {
                mProgramDataRequestResultSuccess = false;
                dealProgramRequestFinish();
            }

        } else {
            mNoEpgMsg.setVisibility(View.VISIBLE);
            mLiveReviewProgramListView.setAlpha(0f);
            // With no programs, focus is restored first and the success flag stays false, so a
            // still-running slide ends with focus on the channel list.
            dealProgramRequestFinish();
            mProgramDataRequestResultSuccess = false;//赋值结束
            if (mViewModel.getmIsFocusMovingToEpg()) {
                mViewModel.setmIsFocusMovingToEpg(false);
            }
        }
    }

    /**
     * If the slide is still running, focus is left for dealAnimationFinish; otherwise the list in
     * mFocusedListView gets focus again. For example, when the guide answers after the slide
     * ended, the slide already focused the channel list and this call only re-focuses it.
     * mFocusedListView must be set beforehand; initSelectedPosition does that during setData.
     */
    private void dealProgramRequestFinish() {
        LogHelper.releaseLog(TAG, "dealProgramRequestFinish mAnimationIsMoving : " + mAnimationIsMoving);
        if (!mAnimationIsMoving) {//判断动画在移动
            mFocusedListView.setMFocus(true);//动画未在移动时，恢复当前焦点listview的焦点
        }
    }

    /**
     * Checks only that the channel list view and the group list exist; it compares no position, so
     * it answers true whenever setData has supplied a list.
     */
    public boolean hasNext() {
        if (mChannelListView != null) {
            if (mViewModel.getmChannelList() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 播放下一集
     */
    public boolean playNextEpisode() {
        if (hasNext()) {
            if (mPlayListlistener != null) {
                LiveChannelModel next = mViewModel.playNextItem();
                mPlayListlistener.onItemClick(next, false);
            }
            mChannelListView.setSelectedIndex(mViewModel.getmCurPlayingChannelModelIndex());
            return true;
        }
        return false;
    }

    /**
     * Unlike playNextEpisode, this refuses at the first channel: the playing index must be above 0
     * before the view model is asked for the previous one.
     */
    public boolean playPreEpisode() {
        if (mViewModel.getmCurPlayingChannelModelIndex() > 0) {
            if (mChannelListView != null) {
                if (mPlayListlistener != null) {
                    LiveChannelModel next = mViewModel.playPrevItem();
                    mPlayListlistener.onItemClick(next, false);
                }
                mChannelListView.setSelectedIndex(mViewModel.getmCurPlayingChannelModelIndex());
                return true;
            }
        }
        return false;
    }

    /**
     * 动画方式显示 节目单列表
     */
    public void animatorShowProgramList() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(mRootGroup, "translationX", Util.convertIn(-267)),
                ObjectAnimator.ofFloat(mToRightView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(mEpgGroup, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(mToLeftView, "alpha", 0f, 1f));
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimationIsMoving = false;//动画结束
                mViewModel.setmIsEpgViewShowing(true);
                dealAnimationFinish();//处理此时的焦点listview
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Chooses where focus lands after the slide: the program list only when the guide request is
     * finished and flagged successful, otherwise the channel list; the channel adapter's location
     * type is set false here and set back to true when the guide collapses.
     */
    private void dealAnimationFinish() {
        LogHelper.releaseLog(TAG, "dealProgramRequestFinish : " + mAnimationIsMoving + " " + mProgramDataRequestResultSuccess);
        mLiveChannelAdapter.setLocationType(false);
        if (!mProgramDataInRequest && mProgramDataRequestResultSuccess) {
            mChannelListView.setMFocus(false);
            mLiveReviewProgramListView.setMFocus(true);
            mFocusedListView = mLiveReviewProgramListView;
            mViewModel.setProgramListViewFocused();
        } else {
            mLiveReviewProgramListView.setMFocus(false);
            mChannelListView.setMFocus(true);
            mFocusedListView = mChannelListView;
            mViewModel.setChannelListViewFocused();
        }
    }

    /**
     * 焦点移动到分组列表，EPG 界面显示时先收起
     */
    private void focusFirstLevelListView() {
        if (!mViewModel.getmIsEpgViewShowing()) {
            mChannelListView.setMFocus(false);
            mChannelGroupListView.setMFocus(true);
            mFocusedListView = mChannelGroupListView;
            mViewModel.setTagListViewFocused();
            mChannelGroupListView.notifyDataSetChanged();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(mRootGroup, "translationX", 0),
                    ObjectAnimator.ofFloat(mToRightView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(mEpgGroup, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(mToLeftView, "alpha", 1f, 0f));
            animatorSet.setDuration(200);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mChannelListView.setMFocus(false);
                    mLiveChannelAdapter.setLocationType(true);
                    mChannelGroupListView.setMFocus(true);
                    mFocusedListView = mChannelGroupListView;
                    mViewModel.setTagListViewFocused();
                    mViewModel.setmIsEpgViewShowing(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * 焦点从分组列表移动到频道列表
     */
    private void focusSecondLevelListView() {
        mChannelGroupListView.setMFocus(false);
        mChannelListView.setMFocus(true);
        mFocusedListView = mChannelListView;
        mViewModel.setChannelListViewFocused();
        mChannelGroupListView.notifyDataSetChanged();
        mChannelListView.setMFocus(true);
    }

    /**
     * 改变焦点listview设置焦点
     */
    private void focusEpgListView() {
        if (mViewModel.curProgramListHasData()) {
            mChannelListView.setMFocus(false);
            mLiveReviewProgramListView.setMFocus(true);
            mFocusedListView = mLiveReviewProgramListView;
            mViewModel.setProgramListViewFocused();
        } else {
            mChannelListView.setMFocus(true);
            mLiveReviewDateListView.setMFocus(false);
            mFocusedListView = mChannelListView;
            mViewModel.setChannelListViewFocused();
        }
    }

    /**
     * 焦点移动到日期列表
     */
    private void focusForthLevelListView() {//到右键事件时，焦点移动到节目单日期列表
        mLiveReviewProgramListView.setMFocus(false);
        mLiveReviewDateListView.setMFocus(true);
        mFocusedListView = mLiveReviewDateListView;
        mViewModel.setDateListViewFocused();
    }

    /**
     * Same as hide except that it also cancels the pending channel-list report and tells the
     * listener the close came from the user.
     */
    private boolean onKeyBack() {
        DelayBiHelper.getInstance().cancelChannelListBi();
        this.setVisibility(GONE);
        if (mPlayListlistener != null) {
            mPlayListlistener.onHide(true);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of BACK closes the menu; the release of BACK and every other key go to
        // the focused list, and the event is reported unhandled when no list has focus.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_BACK)) {
            return onKeyBack();
        } else
            return mFocusedListView != null ? mFocusedListView.dispatchKeyEvent(event) : false;
    }

    /**
     * A group counts as having guide data only when it, its program list and at least one program
     * are present.
     */
    private boolean ifHasEpg(LiveChannelProgramGroup epg) {
        return epg != null && epg.programList != null && !epg.programList.isEmpty();
    }

    /**
     * 重新设置 节目单数据
     */
    private void resetEpgData(LiveChannelProgramGroup find) {
        mViewModel.setNewChannelPrograms(find.programList);
        mLiveReviewProgramAdapter.setPlayDate(find.playDate);
        mLiveReviewProgramAdapter.setChannelItem(mViewModel.getmCurSelectChannel());
        mLiveReviewProgramAdapter.notifyDataSetChanged();
        mLiveReviewProgramListView.setSelectedIndex(mViewModel.getDefaultLocationIndex(find.playDate));
    }

    /**
     * Reacts to the group list: moving over a group scrolls the channel list to that group's first
     * channel, and confirming a group also draws the glow on it and moves focus to the channel
     * list.
     */
    LiveTagAdapter.LiveTagListener mLiveTagListener = new LiveTagAdapter.LiveTagListener() {
        @Override
        public void onTagFocused(INFO_LIVECHANNEL group) {
            LogHelper.releaseLog(TAG, "group callback onGroupfocused" + group.channelTagCode);
            // The channel list moves only when the view model reports the group as a new
            // selection; the extra false argument in the focused case is the only difference from
            // the confirm case.
            if (mViewModel.onTagSelect(group)) {
                mChannelListView.setSelectedIndexFromTop(mViewModel.getSelectGroupFirstItemIndex(), TOP_DISTANCE, false);
            }
        }

        @Override
        public void onTagSelect(INFO_LIVECHANNEL group) {
            LogHelper.releaseLog(TAG, "group callback onGroupSelect" + group.channelTagCode);
            if (mViewModel.onTagSelect(group)) {
                mChannelListView.setSelectedIndexFromTop(mViewModel.getSelectGroupFirstItemIndex(), TOP_DISTANCE);
            }
            mUnSelectedGlowView.setVisibility(View.VISIBLE);
            FocusLayout focusLayout = mChannelGroupListView.getFocusLayout();
            mUnSelectedGlowView.setMLayoutParams(new AbsoluteLayout.LayoutParams(focusLayout.getWidth() + 78, focusLayout.getHeight() + 118, focusLayout.getX() - 39, focusLayout.getY() - 59));
            // Focus moves only if the group list held it, so a confirm from another state does not
            // steal focus.
            if (mFocusedListView == mChannelGroupListView) {
                focusSecondLevelListView();
            }
        }
    };

    /**
     * Reacts to the channel list: focus changes keep the group list and guide in step, and
     * confirm, left, right, edit and my-channel actions come through here.
     */
    LiveChannelAdapter.LiveChannelListener mLiveChannelListener = new LiveChannelAdapter.LiveChannelListener() {
        @Override
        public void onChannelFocused(LiveChannelModel channelModel) {
            LogHelper.releaseLog(TAG, "channle callback focused ");
            // The group is compared before onChannelFocused updates the view model; checked
            // afterwards, the change could no longer be detected.
            boolean isTagChanged = !mViewModel.getmCurSelectGroupCode().equals(channelModel.channelTagCode);
            if (mViewModel.onChannelFocused(channelModel)) {
                // While the guide is open, each new channel clears the old guide and requests its
                // own; the channel list keeps focus during the load.
                if (mViewModel.getmIsEpgViewShowing()) {
                    clearEpgData();
                    mChannelListView.setMFocus(true);
                    requestChannelEpg(channelModel.levelItem);
                }
            }
            // When the channel belongs to another group, the group list follows without focus and
            // the glow keeps its size but is moved to the new row, 43 left and 58 above it.
            if (isTagChanged && mViewModel.getmCurSelectGroupIndex() >= 0) {
                AbsoluteLayout.LayoutParams tagLp = mChannelGroupListView.setSelectedIndex(mViewModel.getmCurSelectGroupIndex(), false);
                AbsoluteLayout.LayoutParams glowlp = (AbsoluteLayout.LayoutParams) mUnSelectedGlowView.getMLayoutParams();
                if (glowlp != null && tagLp != null) {
                    mUnSelectedGlowView.setMLayoutParams(new AbsoluteLayout.LayoutParams(glowlp.width, glowlp.height, tagLp.x - 43, tagLp.y - 58));
                }
            }
        }

        @Override
        public void liveOperationOK(LiveChannelModel channelModel) {
            LogHelper.releaseLog(TAG, "channle callback click" + channelModel.getChannelCode());
            // Plays the chosen channel with the program overlay flag set and closes the menu;
            // without a play listener nothing happens and the menu stays open.
            if (channelModel != null && mPlayListlistener != null) {
                mViewModel.liveOperationOK(channelModel);
                mPlayListlistener.onItemClick(channelModel, true);
                LiveChannelListView.this.hide();
            }
        }

        @Override
        public void liveOperationLEFT() {
            LogHelper.releaseLog(TAG, "channle callback left");
            mUnSelectedGlowView.setVisibility(View.GONE);
            // Left only goes back to the group list when the channel list holds focus; the glow is
            // hidden in either case.
            if (mFocusedListView == mChannelListView) {
                focusFirstLevelListView();
            }
        }

        @Override
        public void liveEditOperationLEFT() {
            LogHelper.releaseLog(TAG, "channle callback left");
            mUnSelectedGlowView.setVisibility(View.GONE);
            if (mFocusedListView == mChannelListView) {
                focusFirstLevelListView();
            }
        }


        @Override
        public void liveOperationRight() {//右键事件
            LogHelper.releaseLog(TAG, "channle callback right");
            // Right opens the guide, or enters it if already open, only from the channel list.
            if (mFocusedListView == mChannelListView) {
                showAndFocusEpgView();
            }
        }

        @Override
        public void liveEditClick() {
            LogHelper.releaseLog(TAG, "channle callback edit");
            showEditChannelMenu(true);
        }

        // Selecting the personal group places the group list at index 0 without focus and moves
        // the glow to that row at the same offsets as in onChannelFocused.
        @Override
        public void onFocusMyChannel() {
            LogHelper.releaseLog(TAG, "channle callback focus myChannel");
            mViewModel.onFocusMyChannel();
            AbsoluteLayout.LayoutParams tagLp = mChannelGroupListView.setSelectedIndex(0, false);
            AbsoluteLayout.LayoutParams glowlp = (AbsoluteLayout.LayoutParams) mUnSelectedGlowView.getMLayoutParams();
            if (glowlp != null && tagLp != null) {
                mUnSelectedGlowView.setMLayoutParams(new AbsoluteLayout.LayoutParams(glowlp.width, glowlp.height, tagLp.x - 43, tagLp.y - 58));
            }

        }

    };

    /**
     * 设置焦点 显示节目单列表
     */
    private void showAndFocusEpgView() {
        if (mViewModel.getmIsEpgViewShowing()) {//如果EPG界面已经显示，则右键将焦点放置到EPG界面
            focusEpgListView();
        } else {
            mChannelListView.setMFocus(false);
            mChannelListView.notifyDataSetChanged();
            mUnSelectedGlowView.setVisibility(INVISIBLE);
            clearEpgData();
            requestChannelEpg(mViewModel.getmCurSelectChannel());
            mViewModel.setmIsFocusMovingToEpg(true);
            mAnimationIsMoving = true;
            animatorShowProgramList();
        }
    }

    /**
     * 直播选台窗口，选中回看节目日期的回调LiveReviewDateListener，
     * 功能在选中节目日期处，显示该日期下的节目
     */
    LiveReviewDateAdapter.LiveReviewDateListener mLiveReviewDateListener = new LiveReviewDateAdapter.LiveReviewDateListener() {

        @Override
        public void onLiveReviewDateCallBack(LiveChannelProgramGroup find) {
            if (ifHasEpg(find)) {//选中某个日期查看相应的节目单
                mNoEpgMsg.setVisibility(View.INVISIBLE);
                mLiveReviewProgramListView.setAlpha(1f);

                // The program list is rebuilt only when the chosen date differs from the one
                // already shown, so revisiting the same date keeps the current scroll position.
                if (mLiveReviewProgramAdapter == null || mLiveReviewProgramAdapter.getPlayDate() == null || !mLiveReviewProgramAdapter.getPlayDate().equals(find.playDate)) {
                    resetEpgData(find);
                }

                mLiveReviewDateListView.setMFocus(false);
                mLiveReviewProgramListView.setMFocus(true);
                mFocusedListView = mLiveReviewProgramListView;
                mViewModel.setProgramListViewFocused();

            } else {//没有节目单数据
                mNoEpgMsg.setVisibility(View.VISIBLE);
                mLiveReviewProgramListView.setAlpha(0f);

                mLiveReviewDateListView.setMFocus(false);
                mChannelListView.setMFocus(true);
                mFocusedListView = mChannelListView;
                mViewModel.setChannelListViewFocused();
            }
        }

        @Override
        public void onFocusReviewDate(LiveChannelProgramGroup find) {
            if (ifHasEpg(find)) {
                mNoEpgMsg.setVisibility(View.INVISIBLE);//选中某个日期后，将节目单提示View 隐藏，
                mLiveReviewProgramListView.setVisibility(View.VISIBLE);
                // Reload and re-focus of the date list happen only on a date change; the program
                // list is shown by visibility here, while the confirm path uses alpha.
                if (mLiveReviewProgramAdapter == null || mLiveReviewProgramAdapter.getPlayDate() == null || !mLiveReviewProgramAdapter.getPlayDate().equals(find.playDate)) {
                    resetEpgData(find);
                    mLiveReviewDateListView.setMFocus(true);
                }
            } else {
                mNoEpgMsg.setVisibility(View.VISIBLE);
                mLiveReviewProgramListView.setVisibility(View.INVISIBLE);
                // With no programs, the date list claims focus only if it lacks it, so the focus
                // fields are not reset on every move.
                if (!mLiveReviewDateListView.hasMFocus()) {
                    mLiveReviewDateListView.setMFocus(true);
                    mFocusedListView = mLiveReviewDateListView;
                    mViewModel.setDateListViewFocused();
                }

            }
        }
    };

    /**
     * 当前频道节目单的 回调(回看主界面与历史节目组件进行交互)
     */
    LiveReviewProgramAdapter.LiveReviewProgramListener mLiveReviewProgramListener = new LiveReviewProgramAdapter.LiveReviewProgramListener() {
        @Override
        public void onLiveReviewProgramLeftCallBack() {
            mLiveReviewProgramListView.setMFocus(false);
            mChannelListView.setMFocus(true);
            mFocusedListView = mChannelListView;
            mViewModel.setChannelListViewFocused();
        }

        @Override
        public void onLiveReviewProgramRightCallBack() {
            focusForthLevelListView();
        }

        @Override
        public void onLiveChannelLivingCallBack(LiveChannelProgramItem item) {
            if (mOnReviewItemClickListener != null) {
                // Returning to the live stream happens before locationToList, so the guide is
                // re-selected against the program state cleared by backToChannel.
                backToChannel(item);
                locationToList();//定位到当前播放位置
                LiveChannelListView.this.hide();
            }
        }

        @Override
        public void onAnotherChannelLivingCallBack(LiveChannelProgramItem item) {
            if (mOnReviewItemClickListener != null) {
                mOnReviewItemClickListener.onClickAnotherLiveChannel(item, mViewModel.getmCurSelectChannel());
                LiveChannelListView.this.hide();
            }
        }

        @Override
        public void onLiveChannelReviewCallBack(LiveChannelProgramItem item) {
            if (mOnReviewItemClickListener != null) {
                mOnReviewItemClickListener.onItemClick(item, mViewModel.getmCurSelectChannel());
                // The player is told first, then the view model records the chosen program, then
                // the menu closes.
                mViewModel.dealParagramItemClick(item);
                LiveChannelListView.this.hide();
            }
        }

        // Re-applies guide selection only once the base view reports it has been initialised;
        // before that the lists are not set up.
        private void locationToList() {
            if (mHasInit) {
                afterGetCurrentProgramList();
            }
        }
    };

    public void setmOnReviewItemClickListener(OnReviewItemClickListener mOnReviewItemClickListener) {
        this.mOnReviewItemClickListener = mOnReviewItemClickListener;
    }

    /**
     * 回看节目播放结束，播放下一个节目
     *
     * @param programItem 播放结束的节目
     */
    @Override
    public void onReviewPlayEnd(LiveChannelProgramItem programItem) {
        LiveChannelProgramGroup.LiveChannelProgramItem next = mViewModel.getNextProgram(programItem);
        if (next == null && mViewModel.getmCurrentLiveType() == LIVE_TYPE.LIVE_LOOKFIRST) {
            LiveChannelModel nextLiveProgram = mViewModel.playNextItem();
            // The switch to the next channel happens only when a next channel and a listener both
            // exist; otherwise control falls through to the null-program path.
            if (nextLiveProgram != null && mPlayListlistener != null) {
                LogHelper.releaseLog(TAG, "[ onReviewPlayEnd ] lookfirst play last progam play next channel");
                mViewModel.liveOperationOK(nextLiveProgram);
                mPlayListlistener.onItemClick(nextLiveProgram, true);
                return;
            }
        }
        LogHelper.releaseLog(TAG, "[ onReviewPlayEnd ] play next program");
        playLiveChannelProgramItem(next, programItem);
    }

    /**
     * With no current program this just returns to live; otherwise it plays the next program, or
     * when none is left and the current program's status from getProgramStatusByTime is 2, tries
     * the next channel before falling back to live.
     */
    @Override
    public void onReviewPlayNext() {
        if (mViewModel.getmCurProgram() == null) {
            backToChannel(null);
        } else {
            LiveChannelProgramGroup.LiveChannelProgramItem next = mViewModel.getNextProgram(null);
            if (next != null) {
                playLiveChannelProgramItem(next, null);
            } else {
                LiveChannelProgramGroup.LiveChannelProgramItem currentProgram = mViewModel.getmCurProgram();
                if (currentProgram != null && LiveHelper.getProgramStatusByTime(currentProgram.beginTime, currentProgram.endTime, currentProgram.playDate) == 2) {
                    if (playNextEpisode()) {
                        LogHelper.releaseLog(TAG, "[ playLiveChannelProgramItem ] playNext Channel");
                        return;
                    }
                }
                LogHelper.releaseLog(TAG, "[ playLiveChannelProgramItem ] backToChannel");
                mViewModel.setReviewID("");
                backToChannel(null);
            }
        }
    }

    /**
     * Mirror of onReviewPlayNext: the previous program is played, or when none is left and the
     * status is 0, the previous channel is tried; playPreEpisode refuses at the first channel,
     * which leads to the return to live.
     */
    @Override
    public void onReviewPlayPrevious() {
        if (mViewModel.getmCurProgram() == null) {
            backToChannel(null);
        } else {
            LiveChannelProgramGroup.LiveChannelProgramItem previous = mViewModel.getPreviousProgram();
            if (previous != null) {
                playLiveChannelProgramItem(previous, null);
            } else {
                LiveChannelProgramGroup.LiveChannelProgramItem currentProgram = mViewModel.getmCurProgram();
                if (currentProgram != null && LiveHelper.getProgramStatusByTime(currentProgram.beginTime, currentProgram.endTime, currentProgram.playDate) == 0) {
                    if (playPreEpisode()) {
                        LogHelper.releaseLog(TAG, "[ playLiveChannelProgramItem ] playPre Channel");
                        return;
                    }
                }
                LogHelper.releaseLog(TAG, "[ playLiveChannelProgramItem ] backToChannel");
                mViewModel.setReviewID("");
                backToChannel(null);
            }
        }
    }

    /**
     * Builds a review ID from the program's date and start time and the playing channel's sid,
     * stores it, then in LIVE_LOOKFIRST mode sends a FIRST_LOOK_CONTROLLER event and otherwise
     * calls the review listener; a null item resets the review ID and returns to live. The
     * non-LOOKFIRST and null-item paths both require mOnReviewItemClickListener to be set.
     */
    private void playLiveChannelProgramItem(LiveChannelProgramItem item, LiveChannelProgramItem curProgramItem) {
        if (item != null) {
            String reviewId = LiveHelper.generateReviewID(item.playDate,
                    item.beginTime, mViewModel.getmCurPlayingChannel().sid);
            LogHelper.releaseLog(TAG, "[ playLiveChannelProgramItem ] reviewId is " + reviewId);
            mViewModel.setReviewID(reviewId);
            if(mViewModel.getmCurrentLiveType() == LIVE_TYPE.LIVE_LOOKFIRST){
                ChannelListEvent channelListEvent = new ChannelListEvent(ChannelListEventId.FIRST_LOOK_CONTROLLER, null);
                channelListEvent.data1 = item;
                TaskDispatcher.dispatch(channelListEvent);
            }else {
                mOnReviewItemClickListener.onItemClick(item, null);
            }
        } else {
            LogHelper.releaseLog(TAG, "[ playLiveChannelProgramItem ] backToChannel");
            mViewModel.setReviewID("");
            backToChannel(curProgramItem);
        }
    }

    /**
     * The listener is told first, then the current program is cleared and the mode set to live
     * channel, so later next and previous requests take the no-program branch;
     * mOnReviewItemClickListener must be non-null here.
     */
    private void backToChannel(LiveChannelProgramItem programItem) {
        mOnReviewItemClickListener.backToChannel(programItem);
        mViewModel.setmCurProgram(null);
        mViewModel.setmCurrentLiveType(LIVE_TYPE.LIVE_CHANEL);
    }

    /**
     * Implemented by the player screen to leave replay for live, to play a replayed program, or to
     * play another channel's live program.
     */
    public interface OnReviewItemClickListener {
        void backToChannel(LiveChannelProgramItem reviewInfo);

        void onItemClick(LiveChannelProgramItem reviewInfo, INFO_CHANNELITEM channelItem);

        void onClickAnotherLiveChannel(LiveChannelProgramItem programItem, INFO_CHANNELITEM channelItem);
    }

    public void setPlayListener(PlayListListener listener) {
        mPlayListlistener = listener;
    }

    /**
     * Implemented by the player screen; showProgramAfterPlay is true for confirmed channel choices
     * and false for next, previous and number-entry switches.
     */
    public interface PlayListListener {
        void onItemClick(LiveChannelModel model, boolean showProgramAfterPlay);//列表播放回调事件

        void onShow();//列表显示事件回调

        void onHide(boolean isByUser);//列表隐藏事件回调
    }


    /*
     * 初始化当前播放位置
     */
    public void setCurPlayChannel(INFO_LIVECHANNEL.INFO_CHANNELITEM info_channelitem) {
        mViewModel.setmCurPlayingChannel(info_channelitem);
    }

    public PlayDefine.LIVE_TYPE getLiveType() {
        return mViewModel.getmCurrentLiveType();
    }

    /**
     * Closes the menu and tells the listener the close was not made by the user; onKeyBack is the
     * user path.
     */
    @Override
    public void hide() {
        this.setVisibility(GONE);
        if (mPlayListlistener != null) {
            mPlayListlistener.onHide(false);
        }
    }

    /**
     * The listener is told first; if the guide was left open, a 1 ms collapse snaps the menu back
     * to its resting position and only its end makes the menu visible and re-selects rows, so the
     * menu does not show with the guide open. Otherwise the same steps run at once.
     */
    @Override
    public void show() {
        if (mPlayListlistener != null) {
            mPlayListlistener.onShow();
        }
        if (mViewModel.getmIsEpgViewShowing()) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(mRootGroup, "translationX", 0),
                    ObjectAnimator.ofFloat(mToRightView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(mEpgGroup, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(mToLeftView, "alpha", 1f, 0f));
            animatorSet.setDuration(1);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mLiveChannelAdapter.setLocationType(true);
                    mViewModel.setmIsEpgViewShowing(false);

                    // The base view's init runs before the menu is shown, then resetCustom
                    // rebuilds channel data and restores the saved selection and focus.
                    LiveChannelListView.this.init();
                    LiveChannelListView.this.setVisibility(VISIBLE);
                    resetCustom();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        } else {
            LiveChannelListView.this.init();
            this.setVisibility(VISIBLE);
            resetCustom();
        }
    }


    /**
     * 获取焦点
     */
    public void showFocus() {
        mChannelListView.setSelectedIndexFromTop(1, 138);
        mChannelGroupListView.setMFocus(false);
        mChannelListView.setMFocus(true);
        mFocusedListView = mChannelListView;
        mViewModel.setChannelListViewFocused();
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 按频道号播放频道
     */
    @Override
    public void playChannel(String channel) {
        LiveChannelModel model = mViewModel.getPlayItemByNo(channel);
        if (model != null) {
            if (mPlayListlistener != null) {
                mPlayListlistener.onItemClick(model, false);
            }
        } else {
            StaticFunction.showToast(R.string.play_notfind_channel);
        }
    }

    /**
     * Same as playChannel but looked up by sid, with a different toast text on failure.
     */
    @Override
    public void playChannelBySid(String channelSid) {
        LiveChannelModel model = mViewModel.getPlayItemBySid(channelSid);
        if (model != null) {
            if (mPlayListlistener != null) {
                mPlayListlistener.onItemClick(model, false);
            }
        } else {
            StaticFunction.showToast(com.dalrerio.live.play.R.string.play_channel_code_failed);
        }
    }


    /**
     * 显示编辑选台菜单
     */
    private void showEditChannelMenu(boolean run) {

        if (myChannelEditView != null) {
            myChannelEditView.setShowing(run);
            if(run) {
                mChannelGroupListView.setMFocus(false);
                mChannelListView.setMFocus(false);
                myChannelEditView.setData(this);
                myChannelEditView.setViewVisibility(VISIBLE);
            }
        }
    }

    /**
     * 返回选中频道的分组code
     */
    public String getRefreshTag() {
        resetCustom();
        return mViewModel.getmCurSelectGroupCode();
    }


    /**
     * 此接口用于置入自定义编辑选台菜单
     *
     * @param customView 自定义view
     */
    public void setCustomView(CustomView customView) {
        myChannelEditView = customView;
        CustomDataManager.getInstance().init(myChannelEditView);

    }

    public void releaseCustomView() {
        myChannelEditView = null;
        CustomDataManager.getInstance().releaseCustomView();
    }

    /**
     * 重置自定义编辑选台菜单
     */
    public void resetCustom() {


        mViewModel.initLiveChannelData();

        refreshPlayList();

        initSelectedPosition();

    }

    /**
     * Disposes the channel-update stream at most once by clearing the field after disposing, and
     * removes the FIRST_LOOK listener registered in setup.
     */
    public void realse() {
        if (mChannelUpdateDataDisposable != null && !mChannelUpdateDataDisposable.isDisposed()) {
            mChannelUpdateDataDisposable.dispose();
            mChannelUpdateDataDisposable = null;
        }

        TaskDispatcher.unregister(ChannelListEventId.FIRST_LOOK,mChannelListEventListener);
    }

    /**
     * 获取当前的播放信息
     */
    public void setCurrentPlayInfo(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item) {//直播条信息赋值
        mViewModel.setmCurProgram(item);
        if (mHasInit) {
            afterGetCurrentProgramList();
        }
    }
}
