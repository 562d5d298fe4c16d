/*
 * Turns one group of reservations that share a start time into reminder notifications.
 * startReservationRemind arms a one-shot timer that fires one minute before the start. Its
 * callback stores a message record for each item, reports each id to the Callback, and queues a
 * notification for each. A posted runnable then shows the queued notifications one at a time,
 * three seconds apart, and holds them back while the channel list or menu is visible.
 */
package com.dalrerio.live.plugin.extensions;

import android.annotation.SuppressLint;

import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basefunction.BaseTimer;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.MD5Util;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.TimeServer;
import com.quadarix.module.storage.DBDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveMessageTimerEx {
    private static final String TAG = "LiveMessageTimerEx";

    /**
     * Pause in milliseconds between two shown notifications, and also the retry delay while the
     * channel list or menu is open.
     */
    private static final int NOTIFICATION_DELAY_DURATION = 3000;

    private BaseTimer mReservationTimer;
    private List<LiveDefineEx.ReminderItem> mLiveReservation;
    /**
     * Seconds until the group starts, as computed by the owner.
     */
    private Integer mReservationTime;


    private Callback mCallback;

    public LiveMessageTimerEx(Integer mReservationTime, List<LiveDefineEx.ReminderItem> mLiveReservation) {
        this.mLiveReservation = mLiveReservation;
        this.mReservationTime = mReservationTime;
    }

    /**
     * Receives the id of each reminded item so the owner does not schedule it again.
     */
    public interface Callback {
        void onNotified(String id);
    }

    public void clearTimer() {
        if (mReservationTimer != null) {
            mReservationTimer.killTimer();
            mReservationTimer = null;

        }

    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void startReservationRemind() {
        if (mReservationTimer == null) {
            mReservationTimer = new BaseTimer();
        }
        LogHelper.releaseLog(TAG, "delay message:" + mReservationTime);
        if (mReservationTime > 0) {
            // Fires one minute before the start; for example, a gap of 600 s gives 600*1000-60000
            // = 540,000 ms. A gap of zero or less starts no timer.
            mReservationTimer.startTimer((mReservationTime * 1000) - 60000, mReservationCallBack);
        }
    }

    private Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy of itself, so copies posted by repeated timer callbacks
            // collapse into one display loop.
            StaticFunction.getHandler().removeCallbacks(mNotifyRunnable);
            if (mMsgList.size() > 0) {
                // While either overlay is visible, the head item stays queued and is tried again
                // after the delay.
                if (!RuntimeData.getInstance().isChannelListVisiable() && !RuntimeData.getInstance().isMenuVisiable()) {
                    CommonDefineEx.InfoNotificationEx message = mMsgList.remove(0);
                    NotificationManagerEx.getInstance().showNotification(message);
                } else {
                    LogHelper.releaseLog(TAG, "channel visiable:" + RuntimeData.getInstance().isChannelListVisiable() + " menu visiable:" + RuntimeData.getInstance().isMenuVisiable());
                }

                if (mMsgList.size() > 0) {
                    StaticFunction.getHandler().postDelayed(mNotifyRunnable, NOTIFICATION_DELAY_DURATION);
                }
            }
        }
    };

    /**
     * Runs on the one-shot timer and builds a stored message and an on-screen notification for
     * each item in the group.
     */
    BaseTimer.TimerCallBack mReservationCallBack = new BaseTimer.TimerCallBack() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void callback() {

            LogHelper.releaseLog(TAG, "callback");
            if (mLiveReservation != null && mLiveReservation.size() > 0) {
                for (int i = 0; i < mLiveReservation.size(); i++) {
                    CommonDefine.INFO_MESSAGE message = new CommonDefine.INFO_MESSAGE();
                    CommonDefineEx.InfoNotificationEx notification = new CommonDefineEx.InfoNotificationEx();
                    LiveDefineEx.ReminderItem reminderItem = mLiveReservation.get(i);
                    notification.msgType = reminderItem.type;
                    notification.type = 1;
                    notification.title = reminderItem.title;
                    notification.sid = reminderItem.sid;
                    notification.channelCode = reminderItem.channelCode;
                    notification.id = reminderItem.id;
                    message.title = getNotificationTitle(reminderItem.title, reminderItem.type);
                    message.sid = reminderItem.sid;
                    message.msgID = reminderItem.id;
                    SimpleDateFormat sdf = TimeUtil.getDateTimeFormat();
                    if (TimeServer.getTimeDate() != null) {
                        // Server time is preferred for createTime; device time is the fallback
                        // when server time is unavailable.
                        message.createTime = sdf.format(TimeServer.getTimeDate());
                    } else {
                        message.createTime = sdf.format(new Date());
                    }
                    LogHelper.debugLog(TAG, "msgCreateTime:" + message.createTime + " " + LiveMessageTimerEx.this);
                    // Replaces the id set above with an MD5 of play date, begin time and channel
                    // code, so the stored message id depends only on the showing.
                    message.msgID = MD5Util.getMD5String(reminderItem.playDate + reminderItem.beginTime + reminderItem.channelCode);
                    //保存到数据库
                    StaticFunction.getEventHelper().executeDBOperation(DBDefine.ENUM_DBOPERATION.OPERATION_MESSAGE_ADD, message);

                    if (mCallback != null) {
                        // Reports the reservation id rather than the MD5, because the reservation
                        // id is what the owner compares against.
                        mCallback.onNotified(notification.id);
                    }
                    mMsgList.add(notification);
                }
            }
            int size = mMsgList.size();
            if (mMsgList.size() > 0) {
                for (int i = 0; i < size; i++) {
                    CommonDefineEx.InfoNotificationEx notification = mMsgList.get(i);
                    if (notification == null) {
                        mMsgList.remove(i);
                    } else {
                        notification.title = getNotificationTitle(notification.title, notification.msgType);
                    }
                }
            }

            // Starts the display loop; further items follow every NOTIFICATION_DELAY_DURATION ms.
            StaticFunction.getHandler().post(mNotifyRunnable);
        }
    };
    /**
     * Initialised after the two callbacks that read it; this works because they read it only when
     * they run, after construction.
     */
    private ArrayList<CommonDefineEx.InfoNotificationEx> mMsgList = new ArrayList<>();

    /**
     * Type 22 keeps its title as is; every other type has its title wrapped in a fixed reminder
     * sentence.
     */
    private String getNotificationTitle(String title, int type) {
        if (type != 22) {
            title = "您预约的《" + title + "》即将开始";
        }
        return title;
    }
}
