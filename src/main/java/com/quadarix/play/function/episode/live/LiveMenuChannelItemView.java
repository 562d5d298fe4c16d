/*
 * One row of the live channel menu. setData fills it from a channel model and picks a layout by
 * channel type: a numbered layout with program detail and an optional time-limited cover mark, or
 * a name-only layout. Key-down Enter, left and right go to the registered listener, whose result
 * decides whether they are consumed. A static field shared by every row remembers which row shows
 * the playing channel. Focus changes and Enter move that field and schedule a runnable 30 ms later
 * that reads the singleton list view model to decide whether the moving live icon is shown.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.bi.DelayBiHelper;
import com.dalrerio.live.util.TimeUtil;
import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.LiveDefineEx;
import com.quadarix.basectrl.CoverImageView;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.play.PlayUtil;
import com.quadarix.viewmodule.live.LiveChannelModel;
import com.quadarix.viewmodule.live.MovableLiveImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveMenuChannelItemView extends MAbsoluteLayout {
    private static final String TAG = "LiveMenuChannelItemView";

    /**
     * Key callbacks return whether the key is consumed; onChannelFocused is called from setMFocus
     * only.
     */
    public static interface LiveMenuChannelListener {
        public boolean LiveMenuOperationLEFT();

        public boolean liveMenuOperationRight();

        public boolean LiveMenuOperationOK(LiveChannelModel itemInfo);

        public void onChannelFocused(LiveChannelModel itemInfo);
    }

    /**
     * Shared by all instances, so at most one row at a time is the playing row; set in setMFocus
     * and on Enter, cleared in onDetachedFromWindow.
     */
    private static LiveMenuChannelItemView mPlayingItem;

    /**
     * Set by setData and read by every later handler, so setData must run before focus or key
     * handling.
     */
    private LiveChannelModel mItemInfo;

    private MTextView mChannelNum;

    private MScrollingTextView mChannelName;

    private MScrollingTextView mNetChannelName;

    private MScrollingTextView mChannelCurProgram;

    private CoverImageView mCoverMarkImageView;

    private MovableLiveImageView movableLiveImageView;

    private LiveMenuChannelListener mLiveMenuChannelListener;

    /**
     * When it runs, it hides the icon if this row no longer holds the playing channel. While the
     * model's in-showing flag is set it reposts itself every 30 ms. Once the showing flag is set,
     * it hides the icon only on the row that is also the selected channel. In every other case it
     * shows the icon.
     */
    private Runnable delayCheckIfToShowAnimation = new Runnable() {
        @Override
        public void run() {
            if (mItemInfo.levelItem != LiveChannelListViewModel.getInstance().getmCurPlayingChannel()) {
                showMovableLiveImageView(false);
            } else if (LiveChannelListViewModel.getInstance().getmIsEpgViewInShowing()) {
                // Removing first keeps a single pending copy on the handler, so repeated posts
                // never stack.
                StaticFunction.getHandler().removeCallbacks(delayCheckIfToShowAnimation);
                StaticFunction.getHandler().postDelayed(delayCheckIfToShowAnimation, 30);
            } else if (LiveChannelListViewModel.getInstance().getmIsEpgViewShowing()) {
                if (mItemInfo.levelItem == LiveChannelListViewModel.getInstance().getmCurSelectChannel()) {
                    showMovableLiveImageView(false);
                } else {
                    showMovableLiveImageView(true);
                }
            } else {
                showMovableLiveImageView(true);
            }
        }

    };


    public LiveMenuChannelItemView(Context context) {
        super(context);
        init(context);
    }

    public LiveMenuChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveMenuChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.liveplay_menu_channel_item_view, this);
        mChannelNum = (MTextView) root.findViewById(R.id.detail_left_channel_channel_number);
        mChannelName = (MScrollingTextView) root.findViewById(R.id.detail_left_channel_channel_name);
        mNetChannelName = (MScrollingTextView) root.findViewById(R.id.detail_left_channel_channel_name_net);
        mChannelCurProgram = (MScrollingTextView) root.findViewById(R.id.detail_left_channel_channel_detail);

        movableLiveImageView = (MovableLiveImageView) root.findViewById(R.id.movable_icon_live);

        mCoverMarkImageView = (CoverImageView) root.findViewById(R.id.cover_mark_image);
        // The mark starts hidden; setNormalData shows it only while a mark is active.
        mCoverMarkImageView.setVisibility(GONE);
    }

    /**
     * Returns true only when both mark times are non-empty, both parse with the shared date-time
     * format, and now lies strictly between them; a parse failure is logged and yields false.
     * Example: start 10:00, end 12:00 and now 11:00 gives true, while now exactly 10:00 gives
     * false because after is strict.
     */
    private boolean isCoverTime(LiveDefineEx.InfoChannelItemEx item) {
        boolean result = false;
        SimpleDateFormat dateFormat = TimeUtil.getDateTimeFormat();

        if (!TextUtils.isEmpty(item.markStartTime) && !TextUtils.isEmpty(item.markEndTime)) {
            try {
                Date startTime = dateFormat.parse(item.markStartTime);
                Date endTime = dateFormat.parse(item.markEndTime);
                Date current = new Date();
                if (current.after(startTime) && current.before(endTime)) result = true;
            } catch (Exception e) {
                LogHelper.debugLog(TAG, "isCoverTime --- error");
            }
        }
        return result;
    }

    /**
     * Name-only layout: number, channel name and program line are hidden and the separate net name
     * view carries the channel name.
     */
    private void setNetData(LiveChannelModel data) {
        mChannelNum.setVisibility(View.GONE);
        mChannelName.setVisibility(View.GONE);
        mChannelCurProgram.setVisibility(View.GONE);
        mNetChannelName.setVisibility(View.VISIBLE);
        mNetChannelName.setText(data.levelItem.channelName);
    }

    /**
     * Numbered layout; the net name view is hidden so the two layouts never overlap.
     */
    private void setNormalData(LiveChannelModel data) {
        mNetChannelName.setVisibility(View.GONE);
        mChannelNum.setVisibility(View.VISIBLE);
        mChannelName.setVisibility(View.VISIBLE);
        mChannelCurProgram.setVisibility(View.VISIBLE);
        // Zero-padded to three digits, e.g. channel 7 shows as 007; numbers of four or more digits
        // print in full.
        mChannelNum.setText(String.format("%03d", mItemInfo.levelItem.channelNo));
        // Falls back to a default detail string resource when the channel has no detail text.
        if (!TextUtils.isEmpty(data.levelItem.channelDetail))
            mChannelCurProgram.setText(data.levelItem.channelDetail);
        else mChannelCurProgram.setText(R.string.default_video_detail);
        mChannelName.setText(data.levelItem.channelName);

        // Reset first so a mark left from earlier data does not stay visible when setData is
        // called again.
        mCoverMarkImageView.setVisibility(View.GONE);
        if (data.levelItem instanceof LiveDefineEx.InfoChannelItemEx) {
            LiveDefineEx.InfoChannelItemEx item = (LiveDefineEx.InfoChannelItemEx) data.levelItem;
            Boolean isCoverTime = isCoverTime(item);
            // Shown only when the flag is 1, the time window is active and an image address is
            // present; with flag and window set but no image, the reset above keeps it hidden.
            if (item.isMark == 1 && isCoverTime) {
                if (!TextUtils.isEmpty(item.markImage)) {
                    mCoverMarkImageView.setVisibility(View.VISIBLE);
                    mCoverMarkImageView.setSrc(item.markImage);
                }
            } else
                mCoverMarkImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // On Enter, the playing marker moves here only if a different row with a different
            // item index holds it: that row's icon is hidden and the delayed check is scheduled
            // for this row. Nothing moves when no row is marked yet, and the listener's result
            // decides consumption.
            if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER) {
                if (mPlayingItem != null) {
                    if (mPlayingItem != LiveMenuChannelItemView.this &&
                            mPlayingItem.mItemInfo.itemIndex != mItemInfo.itemIndex) {
                        mPlayingItem.showMovableLiveImageView(false);
                        mPlayingItem = LiveMenuChannelItemView.this;
                        StaticFunction.getHandler().removeCallbacks(delayCheckIfToShowAnimation);
                        StaticFunction.getHandler().postDelayed(delayCheckIfToShowAnimation, 30);
                    }
                }
                return mLiveMenuChannelListener.LiveMenuOperationOK(mItemInfo);
            } else if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                return mLiveMenuChannelListener.LiveMenuOperationLEFT();
            } else if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return mLiveMenuChannelListener.liveMenuOperationRight();
            }
        }
        // Reached for key-up events and for any key other than Enter, left and right.
        return super.dispatchKeyEvent(event);
    }

    public boolean hasMFocus() {
        return super.hasMFocus();
    }

    public void setData(LiveChannelModel data) {
        mItemInfo = data;
        // channel types 1 and 2 show number and program detail, others only the name
        if (mItemInfo.levelItem.type == 1 || mItemInfo.levelItem.type == 2) {
            setNormalData(data);
        } else {
            setNetData(data);
        }
        // New data always hides the icon; a later focus change or Enter brings it back for the
        // playing row.
        showMovableLiveImageView(false);
        // Below API level 21 the program text view is explicitly re-laid out and redrawn after its
        // text changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mChannelCurProgram.requestLayout();
            mChannelCurProgram.invalidate();
        }
    }


    public void setLiveMenuChannelListener(LiveMenuChannelListener listener) {
        this.mLiveMenuChannelListener = listener;
    }


    public void setMFocus(boolean value) {

        // On gaining focus with data present, a channel-switch analytics event is sent with code,
        // name and mapped type, and the listener is told only when the model has a tag code.
        if (value && mItemInfo != null) {
            DelayBiHelper.getInstance().sentChannelListSwitchChannelBiLog(mItemInfo.levelItem.channelCode, mItemInfo.levelItem.channelName
                    , PlayUtil.getChannelType(mItemInfo.levelItem.type));
            if (mItemInfo.channelTagCode != null) {
                mLiveMenuChannelListener.onChannelFocused(mItemInfo);
            }
        }

        // When focus lands on another row while the marked row still holds the playing channel,
        // that row's icon is turned back on.
        if (value && this != mPlayingItem && mPlayingItem != null && mPlayingItem.mItemInfo.levelItem == LiveChannelListViewModel.getInstance().getmCurPlayingChannel()) {
            mPlayingItem.showMovableLiveImageView(true);
        }

        // Follows setData's type split: types 1 and 2 highlight the normal name view and other
        // types the net name view; focused text uses white_80 and unfocused white_60.
        if (mItemInfo.levelItem.type != 1 && mItemInfo.levelItem.type != 2) {
            mNetChannelName.setFocus(value);
            mNetChannelName.setTextColor(value ? getContext().getResources().getColor(R.color.white_80) : getContext().getResources().getColor(R.color.white_60));
        } else {
            mChannelName.setFocus(value);
            mChannelName.setTextColor(value ? getContext().getResources().getColor(R.color.white_80) : getContext().getResources().getColor(R.color.white_60));
        }
        mChannelCurProgram.setFocus(value);
        mChannelCurProgram.setTextColor(value ? getContext().getResources().getColor(R.color.white_80) : getContext().getResources().getColor(R.color.white_60));

        mChannelNum.setTextColor(value ? getContext().getResources().getColor(R.color.white_80) : getContext().getResources().getColor(R.color.white_60));

        // Runs on both gaining and losing focus: a row showing the playing channel claims the
        // static marker and defers the icon decision to the runnable, and any other row hides its
        // icon at once.
        if (mItemInfo.levelItem == LiveChannelListViewModel.getInstance().getmCurPlayingChannel()) {
            mPlayingItem = this;
            StaticFunction.getHandler().removeCallbacks(delayCheckIfToShowAnimation);
            StaticFunction.getHandler().postDelayed(delayCheckIfToShowAnimation, 30);
        } else {
            showMovableLiveImageView(false);
        }

        super.setMFocus(value);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Clearing the static reference keeps later focus or Enter handling from hiding or showing
        // the icon of a detached row.
        if (mPlayingItem == this) {
            mPlayingItem = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * True makes the icon visible and starts it; false makes it invisible but still taking space,
     * and stops it, so the row layout does not shift.
     */
    public void showMovableLiveImageView(boolean flag) {
        if (flag) {
            movableLiveImageView.setVisibility(View.VISIBLE);
            movableLiveImageView.start();
        } else {
            movableLiveImageView.setVisibility(View.INVISIBLE);
            movableLiveImageView.stop();
        }
    }
}
