/*
 * Renders one row of a live channel's program schedule: begin time, title, a status label, an
 * optional action tag and an animated live icon. setData stores the program, play date and
 * channel, builds a review ID from them, then picks one of five Status strategies by date and
 * airing time and lets it paint the row. Focus changes and the OK key go to that strategy, while
 * left and right keys go straight to the registered listener. The strategies share the row's views
 * and fields, and they read or write shared state in the LiveChannelListViewModel singleton: the
 * current review ID, the appointment list and the playing channel. setData has to run before any
 * focus change or OK key, because both use the strategy it assigns.
 */
package com.quadarix.viewmodule.live.review;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.bi.PlayBiHelper;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.util.TimeUtil;
import com.dalrerio.live.msg.ChannelListEvent;
import com.dalrerio.live.msg.ChannelListEventId;
import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.LiveMessageRemindHelperEx;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MScrollingTextView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.TimeServer;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.module.live.reservation.ReservationManager;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.episode.live.LiveChannelListViewModel;
import com.quadarix.viewmodule.live.MovableLiveImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A reusable list row whose behaviour depends on the Status object chosen in setData. Left and
 * right keys are passed to the listener directly, not to the strategy.
 */
public class LiveReviewChannelItemView extends MAbsoluteLayout {

    private static final String TAG = "LiveReviewChannelItemView";

    private MTextView mTimeTextView;
    private MScrollingTextView mProgramNameView;
    private MTextView mProgramStatusView;
    private MTextView mOptionView;
    private MovableLiveImageView mMovableIconLiveView;

    private LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mItemInfo;
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mChannelItem;
    private String mPlayDate;

    /**
     * Replaced on every setData call and never null afterwards, because getStatus falls back to
     * NoStatus.
     */
    private Status mStatus;

    private LiveReviewChannelListener mLiveReviewChannelListener;

    /**
     * Key that ties this row to the view model's review ID and appointment list. setData rebuilds
     * it, and it is empty when no channel item was given.
     */
    private String mChannelID;

    public LiveReviewChannelItemView(Context context) {
        super(context);
        init(context);
    }

    public LiveReviewChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveReviewChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Combines the play date, the program's begin time and the channel sid through LiveHelper.
     * Without a channel item it returns an empty string.
     */
    private String generateID() {
        String ret = "";
        if(mChannelItem != null) {
            ret = LiveHelper.generateReviewID(this.mPlayDate, this.mItemInfo.beginTime, mChannelItem.sid);
        }
        return ret;
    }

    /**
     * Reviewable when the channel has type 2, or when the channel is not marked offline, allows
     * look-back (bBaclLook) and the program has a non-empty backPlayList. A null channel gives
     * false. The parameter hides the field of the same name.
     */
    private boolean getReviewStatus(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mItemInfo, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelitem) {
        boolean ret = false;
        if(channelitem != null) {
            if(channelitem.type == 2){
                ret = true;
            }else if(!channelitem.getDownLineStatus() && channelitem.bBaclLook &&
                    mItemInfo.backPlayList != null && !mItemInfo.backPlayList.isEmpty()){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Past days map to review and later days to appointment. For today the airing-time code
     * decides: 0 (ended) maps to review, 1 to playing, and 2 (not started) maps to appointment on
     * type-1 channels, NoStatus without a channel, and first look otherwise. For example, a
     * program later today on a type-3 channel gets FirstLookStatus. Any other code or date falls
     * back to NoStatus.
     */
    private Status getStatus(String playdate, LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mItemInfo){
        Status ret = null;
        if(LiveHelper.isPreDay(playdate)){
            ret = new ReviewStatus();
        }else if(isLaterDay(playdate)){
            ret = new AppointmentStatus();
        }else if(LiveHelper.isToday(playdate)){
            int status = LiveHelper.getProgramStatusByTime(mItemInfo.beginTime, mItemInfo.endTime);
            if(status == 0){
                ret = new ReviewStatus();
            }else if (status == 1){
                ret = new PlayingStatus();
            }else if (status == 2){
                if (mChannelItem != null && mChannelItem.type == 1) {
                    ret = new AppointmentStatus();
                }else if(mChannelItem == null){
                    ret = new NoStatus();
                }else{
                    ret = new FirstLookStatus();
                }
            }
        }
        return ret == null ? new NoStatus() : ret;
    }

    private void init(Context context) {
        // The option tag and live icon start hidden, and each status shows them as it needs.
        LayoutInflater.from(context).inflate(R.layout.view_live_review_channel, this);
        mTimeTextView = (MTextView) this.findViewById(R.id.view_live_review_time);
        mProgramNameView = (MScrollingTextView) this.findViewById(R.id.view_live_review_program_name);
        mProgramStatusView = (MTextView) this.findViewById(R.id.view_live_review_living);
        mOptionView = (MTextView) this.findViewById(R.id.view_live_review_option);
        mMovableIconLiveView = (MovableLiveImageView) this.findViewById(R.id.movable_icon_live);
        mOptionView.setVisibility(View.GONE);
        mMovableIconLiveView.setVisibility(View.GONE);
    }

    /**
     * Parses the play date with the pattern TimeUtil picks for that string. It also formats the
     * server time with the same pattern and parses it back, so both sides keep only the fields
     * that pattern holds. With a date-only pattern, for instance, the current time drops to the
     * start of the day, and today's date does not count as later. On a parse error it logs and
     * compares whatever the calendars hold.
     */
    public static boolean isLaterDay(String playDate) {
        if (!TextUtils.isEmpty(playDate)) {
            SimpleDateFormat format = TimeUtil.getFormat(playDate);
            Calendar beCalendar = Calendar.getInstance();
            Calendar nowCalendar = Calendar.getInstance();
            try {
                beCalendar.setTime(format.parse(playDate));
                Date nowDate = format.parse(format.format(TimeServer.getTimeDate()));
                nowCalendar.setTime(nowDate);
            } catch (ParseException e) {
                PlayUtil.errorLog("parse PreDay error : " + playDate + " format=" + format);
            }
            return beCalendar.after(nowCalendar);
        }
        return false;
    }

    /**
     * Gives the title view focus and brightens all three text views to white_80 when focused.
     * Unfocused they dim to white_60.
     */
    private void setNormalViewFocus(boolean isFocus) {
        mProgramNameView.setFocus(isFocus);
        if(isFocus){
            mTimeTextView.setTextColor(getContext().getResources().getColor(R.color.white_80));
            mProgramNameView.setTextColor(getContext().getResources().getColor(R.color.white_80));
            mProgramStatusView.setTextColor(getContext().getResources().getColor(R.color.white_80));
        }else {
            mTimeTextView.setTextColor(getContext().getResources().getColor(R.color.white_60));
            mProgramNameView.setTextColor(getContext().getResources().getColor(R.color.white_60));
            mProgramStatusView.setTextColor(getContext().getResources().getColor(R.color.white_60));
        }
    }

    /**
     * Base colours are set first, so the status can then override the status label text and the
     * option tag. Both run before the superclass handles focus.
     */
    @Override
    public void setMFocus(boolean isFocus) {
        setNormalViewFocus(isFocus);
        mStatus.onFocus(isFocus);
        super.setMFocus(isFocus);
    }

    /**
     * The fields must be assigned before generateID and getStatus, because both read them.
     * mChannelID must also exist before mStatus.setData, since review and appointment rows compare
     * it against shared view model state.
     */
    public void setData(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item, String playDate,
            LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
        mPlayDate = playDate;
        mItemInfo = item;
        mChannelItem = channelItem;
        mChannelID = generateID();
        mProgramNameView.setText(item.title);
        mTimeTextView.setText(item.beginTime);
        mStatus = getStatus(playDate, item);
        mStatus.setData();
    }

    /**
     * Only key-down events are handled here. Left and right are always consumed. Enter returns
     * whatever the strategy reports, so NoStatus's false lets the superclass handle it. Key-up
     * events and other keys fall through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                mLiveReviewChannelListener.onLiveReviewLeftCallBack();
                return true;
            }else if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mLiveReviewChannelListener.onLiveReviewRightCallBack();
                return true;
            }else if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER) {
                if (mStatus != null) {
                    return mStatus.dispatchaKeyEventKeyOk();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnLiveReviewChannelListener(LiveReviewChannelListener listener) {
        this.mLiveReviewChannelListener = listener;
    }

    /**
     * Callbacks for horizontal navigation out of the row, and for OK on a playing or review row.
     * First-look and appointment rows do not use this listener when OK is pressed.
     */
    public interface LiveReviewChannelListener {

        void onLiveReviewLeftCallBack();

        void onLiveReviewRightCallBack();

        void onChannelLivingCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item);

        void onAnotherChannelLivingCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item);

        void onChannelReviewCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item);
    }
    /**
     * Per-state behaviour. setData paints the row once the status is chosen, onFocus adjusts it on
     * focus changes, and dispatchaKeyEventKeyOk returns whether the OK key was consumed.
     */
    interface Status{
        void setData();
        void onFocus(boolean hasFocus);
        boolean dispatchaKeyEventKeyOk();
    }

    /**
     * State for a program that is airing now.
     */
    class PlayingStatus implements Status{

        @Override
        public void setData() {
            mProgramStatusView.setText(StaticFunction.getString(R.string.play_live_epg_program_status_playing));
            mOptionView.setVisibility(View.INVISIBLE);
            checkPlayChannle();
        }

        @Override
        public void onFocus(boolean hasFocus) {
            checkPlayChannle();
        }

        /**
         * Shows and animates the live icon only when the view model's playing channel has a sid
         * equal to this row's channelCode, and otherwise hides and stops it. Because it also runs
         * on every focus change, the icon follows a change of playing channel.
         */
        private void checkPlayChannle(){
            if(LiveChannelListViewModel.getInstance().getmCurPlayingChannel() != null
                    && LiveChannelListViewModel.getInstance().getmCurPlayingChannel().sid.equals(mItemInfo.channelCode)){
                mMovableIconLiveView.setVisibility(View.VISIBLE);
                mMovableIconLiveView.start();
            }else {
                mMovableIconLiveView.setVisibility(View.GONE);
                mMovableIconLiveView.stop();
            }
        }

        @Override
        public boolean dispatchaKeyEventKeyOk() {
            if (mLiveReviewChannelListener != null) {
                // Clearing the review ID means no review row's mChannelID matches it any more, so
                // none of them keeps the reviewing colour after live playback is chosen.
                LiveChannelListViewModel.getInstance().setReviewID("");
                // This reads channelCode of the playing channel; with no playing channel the row
                // is treated as another live channel.
                if (LiveChannelListViewModel.getInstance().getmCurPlayingChannel() != null && mItemInfo.channelCode
                        .equals(LiveChannelListViewModel.getInstance().getmCurPlayingChannel().channelCode)) {
                    // 点击的是当前播放的台
                    mLiveReviewChannelListener.onChannelLivingCallBack(mItemInfo);
                } else {
                    // 点击的是其它直播台
                    mLiveReviewChannelListener.onAnotherChannelLivingCallBack(mItemInfo);
                }
            }
            // OK is consumed even when no listener is set.
            return true;
        }
    }

    /**
     * State for an ended program, which offers a review tag when look-back is possible.
     */
    class ReviewStatus implements Status{

        /**
         * Cached in setData. onFocus and the OK key both depend on it.
         */
        private boolean mReviewIsOk;

        @Override
        public void setData() {
            mReviewIsOk = getReviewStatus(mItemInfo, mChannelItem);
            mOptionView.setText(StaticFunction.getString(R.string.reviewing));
            mProgramStatusView.setText(StaticFunction.getString(R.string.play_live_epg_program_status_finish));
            // The row whose ID equals the view model's review ID gets the reviewing colour, and
            // other reviewable rows get white_30. Rows that cannot be reviewed get transparent
            // text and no background. Visibility is left to onFocus.
            if(mReviewIsOk){
                if(LiveChannelListViewModel.getInstance().getReviewID().equals(mChannelID)){
                    mOptionView.setTextColor(getResources().getColor(R.color.live_reviewing_color));
                    mOptionView.setBackgroundResource(R.drawable.tag_bg);
                }else {
                    mOptionView.setTextColor(getResources().getColor(R.color.white_30));
                    mOptionView.setBackgroundResource(R.drawable.tag_bg);
                }
            }else {
                mOptionView.setTextColor(getResources().getColor(R.color.transparent));
                mOptionView.setBackgroundResource(0);
            }
            mMovableIconLiveView.setVisibility(GONE);
            mMovableIconLiveView.stop();
        }

        @Override
        public void onFocus(boolean hasFocus) {
            // A focused, reviewable row shows the tag and the long finished label, coloured white
            // or in the reviewing colour. In every other case it shows the short label and makes
            // the tag invisible, which still keeps its layout space.
            if(hasFocus && mReviewIsOk){
                mOptionView.setVisibility(VISIBLE);
                mProgramStatusView.setText(getContext().getResources().getString(R.string.play_live_epg_program_status_finish_long));
                if(LiveChannelListViewModel.getInstance().getReviewID().equals(mChannelID)){
                    mOptionView.setTextColor(getResources().getColor(R.color.live_reviewing_color));
                }else {
                    mOptionView.setTextColor(getResources().getColor(R.color.white));
                }
            }else {
                mProgramStatusView.setText(getContext().getResources().getString(R.string.play_live_epg_program_status_finish));
                mOptionView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean dispatchaKeyEventKeyOk() {
            // Stores this row's ID as the review ID before calling the listener, so rows repainted
            // afterwards highlight it. The click is reported only when a current channel is known.
            // A row that cannot be reviewed still consumes OK without acting.
            if (mReviewIsOk) {
                LiveChannelListViewModel.getInstance().setReviewID(mChannelID);
                final LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM playingChannelItem = RuntimeData.getInstance().getCurrentChannel();
                if(playingChannelItem != null && mItemInfo != null){
                    PlayBiHelper.getInstance().uploadProgramListClick(PlayUtil.getChannelType(playingChannelItem.type),playingChannelItem.tagCode,"回看",
                            mItemInfo.channelCode,mItemInfo.channelName,mItemInfo.sid,mItemInfo.title,mItemInfo.beginTime,mItemInfo.playDate);
                }
                mLiveReviewChannelListener.onChannelReviewCallBack(mItemInfo);
            }
            return true;
        }
    }

    /**
     * Fallback state that sets the playing label only and leaves the option tag and live icon
     * untouched. Focus does nothing, and OK is not consumed, so Enter reaches the superclass.
     */
    class NoStatus implements Status{
        @Override
        public void setData() {
            mProgramStatusView.setText(StaticFunction.getString(R.string.play_live_epg_program_status_playing));
        }

        @Override
        public void onFocus(boolean hasFocus) {

        }

        @Override
        public boolean dispatchaKeyEventKeyOk() {
            return false;
        }
    }

    /**
     * State for a program that has not started and can be reserved.
     */
    class AppointmentStatus implements Status{
        /**
         * Mirrors whether mChannelID is in the view model's appointment list, and flips on every
         * OK press.
         */
        private boolean isAppointmented;
        @Override
        public void setData() {
            // A row whose ID is already in the shared list starts as reserved, with the reserved
            // text and the selected colour. Otherwise it shows the plain reserve text in white.
            if(LiveChannelListViewModel.getInstance().getmAppointmentList().contains(mChannelID)){
                isAppointmented = true;
                mOptionView.setText(StaticFunction.getString(R.string.appointmented));
                mOptionView.setTextColor(getResources().getColor(R.color.live_day_control_selected));
            }else {
                isAppointmented = false;
                mOptionView.setText(StaticFunction.getString(R.string.appointment));
                mOptionView.setTextColor(getResources().getColor(R.color.white));
            }
            mProgramStatusView.setText(StaticFunction.getString(R.string.play_live_epg_program_status_has_no_start));
            mOptionView.setBackgroundResource(R.drawable.tag_bg);
            mMovableIconLiveView.setVisibility(GONE);
            mMovableIconLiveView.stop();
        }

        @Override
        public void onFocus(boolean hasFocus) {
            if(hasFocus){
                mOptionView.setVisibility(VISIBLE);
            }else {
                mOptionView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean dispatchaKeyEventKeyOk() {
            // The click is reported before the toggle, so the upload happens in both directions.
            final LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM playingChannelItem = RuntimeData.getInstance().getCurrentChannel();
            if(playingChannelItem != null && mItemInfo != null){
                PlayBiHelper.getInstance().uploadProgramListClick(PlayUtil.getChannelType(playingChannelItem.type),playingChannelItem.tagCode,"预约",
                        mItemInfo.channelCode,mItemInfo.channelName,mItemInfo.sid,mItemInfo.title,mItemInfo.beginTime,mItemInfo.playDate);
            }
            // Undoing a reservation resets the tag, removes the reservation from
            // ReservationManager and the ID from the shared list, then refreshes reminders with
            // false. The else branch does the reverse with add and true. Keeping the shared list
            // in step lets other rows show the right state the next time their setData runs.
            if(isAppointmented){
                isAppointmented = false;
                mOptionView.setText(StaticFunction.getString(R.string.appointment));
                mOptionView.setTextColor(getResources().getColor(R.color.white));
                mOptionView.setBackgroundResource(R.drawable.tag_bg);

                // A fresh reservation record is built on each press from the program, the channel
                // and the play date.
                final LiveDefine.INFO_ITEM_LIVERESERVATION info = new LiveDefine.INFO_ITEM_LIVERESERVATION(mItemInfo,mChannelItem,mPlayDate);
                ReservationManager.getInstance().removeReservation(info);
                LiveChannelListViewModel.getInstance().getmAppointmentList().remove(mChannelID);
                LiveMessageRemindHelperEx.getInstance().refreshCheck(info, false);
            }else {
                isAppointmented = true;
                mOptionView.setText(StaticFunction.getString(R.string.appointmented));
                mOptionView.setTextColor(getResources().getColor(R.color.live_day_control_selected));
                mOptionView.setBackgroundResource(R.drawable.tag_bg);

                final LiveDefine.INFO_ITEM_LIVERESERVATION info = new LiveDefine.INFO_ITEM_LIVERESERVATION(mItemInfo,mChannelItem,mPlayDate);
                ReservationManager.getInstance().addReservation(info);
                LiveChannelListViewModel.getInstance().getmAppointmentList().add(mChannelID);
                LiveMessageRemindHelperEx.getInstance().refreshCheck(info, true);
            }
            return true;
        }
    }

    /**
     * State for a program that has not started, on a channel that is present and not of type 1.
     */
    class FirstLookStatus implements Status{

        @Override
        public void setData() {
            mProgramStatusView.setText(StaticFunction.getString(R.string.play_live_epg_program_status_has_no_start));
            mOptionView.setText(StaticFunction.getString(R.string.look_first));
            mOptionView.setTextColor(getResources().getColor(R.color.white));
            mOptionView.setBackgroundResource(R.drawable.tag_bg);
            mMovableIconLiveView.setVisibility(GONE);
            mMovableIconLiveView.stop();
        }

        @Override
        public void onFocus(boolean hasFocus) {
            if(hasFocus){
                mOptionView.setVisibility(VISIBLE);
            }else {
                mOptionView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean dispatchaKeyEventKeyOk() {
            // First look goes out as a FIRST_LOOK event through TaskDispatcher, with the program
            // in data1, instead of through the listener. The click report follows, and OK is
            // always consumed.
            ChannelListEvent event = new ChannelListEvent(ChannelListEventId.FIRST_LOOK, null);
            event.data1 = mItemInfo;
            TaskDispatcher.dispatch(event);
            final LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM playingChannelItem = RuntimeData.getInstance().getCurrentChannel();
            if(playingChannelItem != null && mItemInfo != null){
                PlayBiHelper.getInstance().uploadProgramListClick(PlayUtil.getChannelType(playingChannelItem.type),playingChannelItem.tagCode,"抢先看",
                        mItemInfo.channelCode,mItemInfo.channelName,mItemInfo.sid,mItemInfo.title,mItemInfo.beginTime,mItemInfo.playDate);
            }
            return true;
        }
    }
}
