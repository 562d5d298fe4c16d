/*
 * Shows notifications as overlay windows and handles confirm keys on them. initWindow must run
 * first, because showNotification does nothing until the window manager is set. Each shown view is
 * added to the window manager and to mNotificationList, with a cap of ten. A confirm key on any
 * view either lets the notification's own listener handle it or jumps to its channel, and then
 * removes every open view. Pop and click events are reported to the BI helper.
 */
package com.dalrerio.live.plugin.extensions;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dalrerio.live.base.R;
import com.dalrerio.live.bi.PlayBiHelper;
import com.dalrerio.live.event.ControlConstants;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.event.JumpToChannelTask;
import com.dalrerio.live.event.VoiceActionTask;
import com.dalrerio.live.plugin.extensions.view.NotificationViewEx;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.home.HomeJumpManager;
import com.quadarix.play.function.episode.live.LiveChannelListViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Notification manager
 * 消息通知管理器
 */
public class NotificationManagerEx {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static NotificationManagerEx sNotificationManager;
    /**
     * windows manager
     */
    private WindowManager mWindowManager;
    /**
     * notification view params
     */
    private WindowManager.LayoutParams mParams;
    /**
     * notification views
     */
    private ArrayList<NotificationViewEx> mNotificationList;

    /**
     * 最大显示消息数量
     */
    private final static int MAX_NOTIFICATION_COUNT = 10;

    /**
     * Starts with an empty view list and no window manager; initWindow supplies the window manager
     * and its params.
     */
    public NotificationManagerEx() {
        mNotificationList = new ArrayList<>();
        mWindowManager = null;
        mParams = null;
    }

    private NotificationViewEx.NotificationCallBack mNotificationCallBack
            = new NotificationViewEx.NotificationCallBack() {
        // Detaches the callback before removing the view from the window and the list, so the view
        // no longer reports to this manager.
        private void removeNotificationView(NotificationViewEx view) {
            view.setCallBack(null);
            mWindowManager.removeView(view);
            synchronized (this) {
                mNotificationList.remove(view);
            }
            LogHelper.releaseLog(TAG, "mNotificationCount: " + mNotificationList.size());
        }

        @Override
        public void onHide(NotificationViewEx view) {
            // Nothing is removed when initWindow has not run.
            if (mWindowManager != null) {
                LogHelper.releaseLog(TAG, "onHide");
                removeNotificationView(view);
            }
        }

        @Override
        public boolean onKeyEvent(KeyEvent keyEvent, NotificationViewEx view) {
            LogHelper.debugLog(TAG, "onKeyEvent:" + keyEvent.toString()+" "+view.getInfo().title);
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        CommonDefineEx.InfoNotificationEx info = view.getInfo();
                        if (info != null) {
                            boolean forward=true;
                            // A listener that returns true consumes the click, so no channel jump
                            // follows; BI logging and view removal still happen.
                            if(info.listener!=null){
                                forward = !info.listener.handleClick(info);//判断是否特定处理点击事件
                            }
                            if (forward) {

                                LogHelper.releaseLog(TAG, "clicked:" + info.channelCode);
                                handleNotificationAction(info);
                            }
                            PlayBiHelper.getInstance().uploadMessageClickBi("", "", "click", LiveDefineEx.getMessageType(info.msgType));
                        }
                        removeNotificationView(view);

                        /**
                         * 删除点击的视图后点击时把同时存在的其他通知(也就是和点击的通知)一同移除
                         */
                        ArrayList<NotificationViewEx> cloneList = (ArrayList<NotificationViewEx>) mNotificationList.clone();

                        // Iterates a copy because removeNotificationView removes from
                        // mNotificationList; the clicked view was already removed, so it is not in
                        // the copy.
                        if (cloneList.size() > 0) {
                            for (NotificationViewEx notificationViewEx : cloneList) {
                                removeNotificationView(notificationViewEx);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returns false for every key, including the handled ones.
            return false;
        }
    };

    private String TAG = "NotificationManagerEx";

    public static NotificationManagerEx getInstance() {
        if (sNotificationManager == null) {
            sNotificationManager = new NotificationManagerEx();
        }

        return sNotificationManager;
    }

    private void handleNotificationAction(CommonDefineEx.InfoNotificationEx info) {
        // Only types 21 and 22 lead to a jump; other types just close.
        if (info.msgType == 22||info.msgType==21) {
            jumpLiveChannel(info.channelCode);
        }
    }

    private void jumpLiveChannel(String channelCode) {
        // Play mode 1 switches channel inside the current player; any other mode opens the play
        // page with the channel code passed as the sid extra.
        if (RuntimeData.getInstance().getPlayMode() == 1) {
            TaskDispatcher.dispatch(new JumpToChannelTask(ControlConstants.CHANNEL_JUMP, this, VoiceActionTask.Params.extra, -1, channelCode));
        } else {
            //跳转二级页面
            Map extraInfo = new HashMap<>();
            extraInfo.put(CommonDefine.EXTRA_JUMPER_MODEL.LIVE_MODE, "live");
            extraInfo.put(CommonDefine.EXTRA_JUMPER_MODEL.SID,channelCode);

            HomeJumpManager.getInstance().homeJumpToAnotherPage(R.string.page_id_play, extraInfo);
        }
    }


    /**
     * init notification view
     */
    public void initWindow() {
        mWindowManager = (WindowManager) StaticFunction.getContext().getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // API 19 and above use TYPE_TOAST, and older versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 19) {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mParams.format = PixelFormat.RGBA_8888;
        //设置window flag
        mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // ORing TOP with itself yields just TOP, so views sit at the top edge with y 0.
        mParams.gravity = Gravity.TOP | Gravity.TOP;
        mParams.y = 0;
        // 1f / 1 evaluates to 1.0, which is fully opaque.
        mParams.alpha = 1f / 1;
    }

    /**
     * show notification
     *
     * @param info
     */
    public void showNotification(CommonDefineEx.InfoNotificationEx info) {
        if (Common.getGlobalData().isNotificationEnabled()) {
            if (info != null && mWindowManager != null) {
                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM currentChannel = LiveChannelListViewModel.getInstance().getmCurPlayingChannel();
                // Skips a notification for the channel already playing, but only in play mode 1;
                // in other modes it is still shown.
                if(currentChannel != null && info.channelCode != null
                        && info.channelCode.equals(currentChannel.channelCode)
                        && RuntimeData.getInstance().getPlayMode() == 1){
                    LogHelper.releaseLog(TAG,"skip notify playing channel:"+info.channelCode);
                    return;
                }
                /**
                 * 限定最大的消息条数
                 */
                boolean isOutOfLargestNum = false;
                synchronized (this) {
                    if (mNotificationList.size() < MAX_NOTIFICATION_COUNT){
                        isOutOfLargestNum = false;
                    }else{
                        isOutOfLargestNum = true;
                    }
                }
                // Over the cap the notification is dropped and logged, not queued for later.
                if(isOutOfLargestNum) {
                    LogHelper.releaseError(TAG,"too much notifications");
                    return;
                }
                NotificationViewEx notificationView = new NotificationViewEx(StaticFunction.getContext());
                // All views share the single mParams instance built by initWindow.
                mWindowManager.addView(notificationView, mParams);
                mNotificationList.add(notificationView);
                notificationView.setCallBack(mNotificationCallBack);
                notificationView.setData(info);
                PlayBiHelper.getInstance().uploadMessageClickBi("", "", "pop", LiveDefineEx.getMessageType(info.msgType));
            }
            LogHelper.releaseLog(TAG, "showNotification");
        }
    }

    /**
     * Lets a notification claim its own click; returning true stops the default channel jump.
     */
    public interface OnClickListener {
        /**
         *
         * @param infoNotificationEx
         * @return 是否处理了否定特定事件
         */
        boolean handleClick(CommonDefineEx.InfoNotificationEx infoNotificationEx);
    }
}
