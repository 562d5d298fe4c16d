/*
 * Keeps a set of live reservations, works out how many seconds each is from starting, and
 * schedules reminders for those due within two hours. startCheck loads every reservation from the
 * database. The result callback fills the set and calls refreshReservation, which groups pending
 * items by seconds-to-start, starts one LiveMessageTimerEx per group, and starts an hourly timer
 * that repeats the grouping and scheduling. Each reminder timer reports back through onNotified,
 * and ids reported that way are dropped from the set on the next grouping. refreshCheck adds,
 * replaces or removes one reservation and then reschedules everything.
 */
package com.dalrerio.live.plugin.extensions;

import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basefunction.BaseTimer;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.TimeServer;
import com.quadarix.module.storage.DBDefine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class LiveMessageRemindHelperEx implements LiveMessageTimerEx.Callback {
    private static final String TAG = "LiveMessageRemindHelperEx";
    /**
     * Interval of the repeating refresh, 3,600,000 ms, which is one hour.
     */
    public static int REQUEST_TIME = 60 * 60 * 1000;
    /**
     * Scheduling window of 7,200,000 ms; only items starting within two hours get a reminder
     * timer, so each hourly pass overlaps the next by an hour.
     */
    public static int REQUEST_DATA_TIME = REQUEST_TIME * 2;

    BaseTimer mRequestTimer;

    /**
     * Pending reservations; the HashSet relies on ReminderItem equality, so an equal item is not
     * stored twice.
     */
    Set<LiveDefineEx.ReminderItem> mInfoReservations = new HashSet<>();
    /**
     * Ids that have already been reminded; setReservationData drops items with these ids from the
     * pending set.
     */
    Set<String> mShowedIds = new HashSet<>();
    /**
     * Maps seconds-until-start to the items starting at that moment, sorted by key; it is rebuilt
     * from scratch on every pass.
     */
    TreeMap<Integer, List<LiveDefineEx.ReminderItem>> mReservationMap = new TreeMap<>();
    /**
     * Reminder timers started by the last pass, one per map key; all of them are killed before new
     * ones are made.
     */
    List<LiveMessageTimerEx> mLiveMessageTime = new ArrayList<>();

    private static LiveMessageRemindHelperEx mLiveMessageRemindHelper;

    private void clearLiveMessageTime() {
        if (mLiveMessageTime != null && mLiveMessageTime.size() > 0) {
            for (int i = 0; i < mLiveMessageTime.size(); i++) {
                mLiveMessageTime.get(i).clearTimer();
            }
            mLiveMessageTime.clear();
        }
    }

    /**
     * Created lazily on the first call and then shared by every caller.
     */
    public static LiveMessageRemindHelperEx getInstance() {
        if (mLiveMessageRemindHelper == null) {
            mLiveMessageRemindHelper = new LiveMessageRemindHelperEx();
        }
        return mLiveMessageRemindHelper;
    }

    /**
     * Removes the first stored item equal to cmp; the loop stops right after the removal, so the
     * iterator never advances over the changed set.
     */
    private void removeReservation(LiveDefineEx.ReminderItem cmp) {
        if (mInfoReservations != null && mInfoReservations.size() > 0 && cmp != null) {
            for (LiveDefineEx.ReminderItem item : mInfoReservations) {
                if (cmp.equals(item)) {
                    mInfoReservations.remove(item);
                    break;
                }

            }
        }
    }

    /**
     * 添加测试预约数据
     */
    protected void addTestData() {
        LogHelper.releaseLog(TAG, "initTestData");
        // Test reservations start two minutes after the device clock, written into the same
        // hour-minute and month-day fields a stored reservation carries.
        long time = System.currentTimeMillis() + 120 * 1000;
        Date date = new Date(time);
        SimpleDateFormat dataFormat2 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dataFormat3 = new SimpleDateFormat("MM-dd");
        LiveDefine.INFO_ITEM_LIVERESERVATION infor1 = new LiveDefine.INFO_ITEM_LIVERESERVATION();

        infor1.beginTime = dataFormat2.format(date).toString();
        infor1.endTime = "23:59";
        infor1.playDate = dataFormat3.format(date).toString();
        infor1.title = "甄嬛传";
        infor1.channelCode = "cctv1";
        mInfoReservations.add(new LiveDefineEx.ReminderItem(infor1));
        // Adding the same item again logs the boolean result, which shows whether ReminderItem
        // equality treats the two objects as one.
        LogHelper.debugLog(TAG, "add dulipcate item: " + mInfoReservations.add(new LiveDefineEx.ReminderItem(infor1)));

        LiveDefine.INFO_ITEM_LIVERESERVATION infor2 = new LiveDefine.INFO_ITEM_LIVERESERVATION();
        infor2.beginTime = dataFormat2.format(date).toString();
        infor2.endTime = "23:59";
        infor2.playDate = dataFormat3.format(date).toString();
        infor2.title = "\u7504\u5b1b\u4f202222222222222222";
        infor2.channelCode = "cctv33";
        mInfoReservations.add(new LiveDefineEx.ReminderItem(infor2));
        LogHelper.debugLog(TAG, "add dulipcate item: " + mInfoReservations.add(new LiveDefineEx.ReminderItem(infor2)));

        LogHelper.debugLog(TAG, "mInfoReservations size: " + mInfoReservations.size());
    }

    /**
     * 计算距离开始的秒数，解析出错时返回 -1
     *
     * @param entry
     * @return
     */
    protected Integer generateGapTime(LiveDefineEx.ReminderItem entry) {
        Integer gapT = -1;
        try {
            // The current time is formatted and parsed back with the same format used for
            // beginTime, so both sides have the same precision before they are subtracted.
            Date current = TimeServer.getTimeDate();
            SimpleDateFormat dataFormat = TimeUtil.getDateTimeFormat();
            long time = dataFormat.parse(dataFormat.format(current)).getTime();
            long target = dataFormat.parse(entry.beginTime).getTime();
            // The gap is in seconds and is positive when the start lies ahead; for example, a
            // start of 20:30 with the clock at 20:00 gives 1800.
            gapT = (int) ((target - time) / 1000);
            // For type 22, a start that has already passed still counts while the end lies ahead.
            // With start 20:00, end 21:00 and now 20:05, the gap is -300 and the end gap is 3300,
            // so the result becomes 1 and the item stays pending.
            if (gapT < 0 && entry.type == 22) {
                long targetEnd = dataFormat.parse(entry.endTime).getTime();
                int endTemp = (int) ((targetEnd - time) / 1000);
                if (endTemp >= 0) {
                    //直播尚未结束
                    gapT = 1;
                }

            }

        } catch (ParseException e) {
            LogHelper.releaseError("LiveMessageRemindHelper.generateGapTime", "parse time error");
            gapT = -1;
        }
        return gapT;
    }


    /**
     * Hourly pass; it rebuilds and reschedules but does not call startTime, so the repeating
     * interval keeps running as first started.
     */
    BaseTimer.TimerCallBack mRequestMessageCallBack = new BaseTimer.TimerCallBack() {

        @Override
        public void callback() {

            setReservationData();
            showNotificationReservation();

        }
    };
    /**
     * onResult处理数据转换
     */
    InterfaceDefine.DBParseCallback mDBParseCallback = new InterfaceDefine.DBParseCallback() {

        @Override
        public void onResult(DBDefine.ENUM_DBOPERATION enDBOperation, Object objParsedResult) {

            if (objParsedResult != null) {
                // The result is expected to be a list of reservation rows; each row is wrapped in
                // a ReminderItem and merged into the set.
                ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> data = (ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>) objParsedResult;
                for (LiveDefine.INFO_ITEM_LIVERESERVATION i : data) {
                    mInfoReservations.add(new LiveDefineEx.ReminderItem(i));
                }

            }
            // Runs even when the query returns null, so timers and the hourly pass still start
            // from whatever the set already holds.
            refreshReservation();
        }

    };


    @Override
    public void onNotified(String id) {
        mShowedIds.add(id);
    }

    public void refreshCheck(LiveDefine.INFO_ITEM_LIVERESERVATION reservation, boolean isAdd) {
        // Kills the hourly timer and every reminder timer first; refreshReservation below starts
        // them again from the updated set.
        stopCheck();

        final LiveDefineEx.ReminderItem reminderItem;
        if (reservation instanceof LiveDefineEx.ReminderItem) {
            reminderItem = (LiveDefineEx.ReminderItem) reservation;
        } else {
            reminderItem = new LiveDefineEx.ReminderItem(reservation);
        }
        if (isAdd) {
            // HashSet.add does not replace an equal element, so when add fails the stored copy is
            // swapped out by remove and add, and only when the new updateTime compares greater.
            if (!mInfoReservations.add(reminderItem)) {
                for (LiveDefineEx.ReminderItem item : mInfoReservations) {
                    if (item.equals(reminderItem)) {
                        if (reminderItem.updateTime.compareTo(item.updateTime) > 0) {
                            mInfoReservations.remove(item);
                            mInfoReservations.add(reminderItem);
                        }
                        break;
                    }
                }
            }
        } else {
            removeReservation(reminderItem);
        }

        refreshReservation();
    }

    public void refreshReservation() {
        setReservationData();
        showNotificationReservation();
        startTime();
    }

    /**
     * An item is kept only when its gap is above zero and its id has not been reminded. Anything
     * else, including a parse failure that gives -1, is removed from the set for good.
     */
    protected void setReservationData() {
        mReservationMap.clear();
        List<LiveDefineEx.ReminderItem> remove = null;
        for (LiveDefineEx.ReminderItem item : mInfoReservations) {
            Integer gap = generateGapTime(item);
            if (gap > 0 && !mShowedIds.contains(item.id)) {
                List<LiveDefineEx.ReminderItem> items = mReservationMap.get(gap);
                if (items == null) {
                    items = new ArrayList<>();
                    items.add(item);
                    mReservationMap.put(gap, items);
                } else {
                    items.add(item);
                    mReservationMap.put(gap, items);
                }
            } else {
                if (remove == null) {
                    remove = new ArrayList<>();
                }
                remove.add(item);
            }
        }
        if (remove != null) {
            // Removals are collected and applied after the loop so the set is not changed while it
            // is being iterated.
            mInfoReservations.removeAll(remove);
        }
    }

    protected void showNotificationReservation() {
        // Old reminder timers are cleared first, so a key present in two passes never ends up with
        // two timers.
        clearLiveMessageTime();
        if (mReservationMap != null && mReservationMap.size() > 0) {
            LogHelper.releaseLog(TAG, "notifaction reservation data");
            Set<Integer> integers = mReservationMap.keySet();
            for (Integer key : integers) {
                //key 以秒为单位，REQUEST_DATA_TIME 以毫秒为单位
                if (key < REQUEST_DATA_TIME / 1000) {
                    // Only keys below 7200 s get a timer now; later keys are picked up by the
                    // hourly pass once they fall inside the window.
                    LiveMessageTimerEx mLiveMessageTimer = new LiveMessageTimerEx(key, mReservationMap.get(key));
                    mLiveMessageTimer.startReservationRemind();
                    mLiveMessageTimer.setCallback(this);
                    mLiveMessageTime.add(mLiveMessageTimer);
                }
            }
        }
    }

    public void startCheck() {
        LogHelper.releaseLog(TAG, "startCheck");
        // The query runs through the event helper, and scheduling starts only when
        // mDBParseCallback receives the rows.
        StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_QUERY_ALL, null, mDBParseCallback);
    }

    public void startTime() {

        if (mRequestTimer == null) {
            mRequestTimer = new BaseTimer();
        }
        // Repeats every REQUEST_TIME ms and reuses an existing timer object.
        mRequestTimer.startInterval(REQUEST_TIME, mRequestMessageCallBack);

    }

    /**
     * 停止
     */
    public void stopCheck() {
        LogHelper.releaseLog(TAG, "stopCheck");
        if (mRequestTimer != null) {
            mRequestTimer.killTimer();
        }
        // Set to null so the next startTime creates a fresh timer.
        mRequestTimer = null;
        clearLiveMessageTime();
    }

}
