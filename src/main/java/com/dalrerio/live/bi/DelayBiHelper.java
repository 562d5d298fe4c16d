/*
 * Debounces channel-list switch logs: each send call cancels the pending message of its kind and
 * schedules a new PlayChannelListSwitchBiLog on one Handler, so only the last switch within the
 * delay window is uploaded. Group switches wait 5 seconds and channel switches 2 seconds. The two
 * kinds are cancelled independently, except that cancelChannelListBi drops both. One instance is
 * shared process-wide.
 */
package com.dalrerio.live.bi;

import android.os.Handler;
import android.os.Message;

import com.quadarix.helper.LogHelper;

public class DelayBiHelper {
    private static final String TAG = "DelayBiHelper";
    private static final int MSG_TYPE_LIVE_LIST_GROUP = 1;
    private static final int MSG_TYPE_LIVE_LIST_CHANNEL = 2;

    /**
     * Read and written under double-checked locking in getInstance; volatile makes a fully built
     * instance visible to other threads.
     */
    private static volatile DelayBiHelper mInstance = null;
    private DelayBiHelper(){}
    public static DelayBiHelper getInstance(){
        if(mInstance==null){
            synchronized (DelayBiHelper.class){
                if(mInstance == null){
                    mInstance = new DelayBiHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that first
     * calls getInstance, which must have one; uploads run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both cases upload the carried log the same way; the separate what values exist so
            // removeMessages can cancel each kind on its own.
            switch (msg.what) {
                case MSG_TYPE_LIVE_LIST_GROUP:
                    LogHelper.debugLog(TAG, "MSG_TYPE_LIVE_LIST_GROUP ");
                    ((PlayChannelListSwitchBiLog)msg.obj).upload();
                    break;
                case MSG_TYPE_LIVE_LIST_CHANNEL:
                    LogHelper.debugLog(TAG, "MSG_TYPE_LIVE_LIST_CHANNEL ");
                    ((PlayChannelListSwitchBiLog)msg.obj).upload();
                    break;
            }
        }
    };

    //频道组切换日志延迟5秒上报，期间再次切换则取消上一条
    public void sentChannelListSwitchGroupBiLog(String oriGroupChannelSid,String groupChannelSid,String groupChannelName){
        LogHelper.debugLog(TAG, "sentChannelListSwitchGroupBiLog : "+oriGroupChannelSid + " : "+groupChannelSid);
        // Switching groups at 0 s and again at 3 s removes the first message, so only the second
        // is uploaded, at 8 s.
        mHandler.removeMessages(MSG_TYPE_LIVE_LIST_GROUP);
        PlayChannelListSwitchBiLog log = new PlayChannelListSwitchBiLog("group",oriGroupChannelSid,groupChannelSid,groupChannelName);
        Message msg = new Message();
        msg.what = MSG_TYPE_LIVE_LIST_GROUP;
        msg.obj = log;
        mHandler.sendMessageDelayed(msg,5*1000);
    }
    //频道切换日志延迟2秒上报，期间再次切换则取消上一条
    public void sentChannelListSwitchChannelBiLog(String oriChannelSid,String channelSid,String channelName){
        LogHelper.debugLog(TAG, "sentChannelListSwitchGroupBiLog : "+oriChannelSid + " : "+channelSid);
        mHandler.removeMessages(MSG_TYPE_LIVE_LIST_CHANNEL);
        PlayChannelListSwitchBiLog log = new PlayChannelListSwitchBiLog("channel",oriChannelSid,channelSid,channelName);
        Message msg = new Message();
        msg.what = MSG_TYPE_LIVE_LIST_CHANNEL;
        msg.obj = log;
        mHandler.sendMessageDelayed(msg,2*1000);
    }
    public void cancelChannelListBi(){
        LogHelper.debugLog(TAG, "cancelChannelListBi : ");
        mHandler.removeMessages(MSG_TYPE_LIVE_LIST_CHANNEL);
        mHandler.removeMessages(MSG_TYPE_LIVE_LIST_GROUP);
    }
}
