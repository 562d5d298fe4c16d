/*
 * Turns hot-program tip messages into reminder refreshes, whether they arrive over the long
 * connection or are pulled over HTTP. The resuming activity calls startReceiver, which registers a
 * PlayLongConnectReceiver for the push action, fetches tips once and, if LongConnectManager
 * reports no connection, polls every ten minutes; stopReceiver unregisters the receiver and
 * cancels the timer. Pushed messages come back through dealBusinessLogicMsg, pulled ones through
 * the Gson parser and observer, and both end in dealHotProgramMsg, which passes each item to
 * LiveMessageRemindHelperEx. mReceiver and mTimer are shared between start and stop, so those
 * calls are expected in matched pairs.
 */
package com.dalrerio.live.module.play.connect;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.dalrerio.live.network.ServiceManager;
import com.dalrerio.live.helper.connect.LongConnectManager;
import com.dalrerio.live.http.PlayDataServer;
import com.dalrerio.live.module.play.model.HotProgramData;
import com.dalrerio.live.module.play.model.HotProgramInfo;
import com.dalrerio.live.plugin.extensions.LiveDefineEx;
import com.dalrerio.live.plugin.extensions.LiveMessageRemindHelperEx;
import com.google.gson.Gson;
import com.quadarix.helper.LogHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门节目长链接数据处理
 */
public class PlayLongConnectHelper{
    /*热门节目消息*/
    private static final String MSG_TYPE_HOT_PROGRAM = "eagle_message_tips";

    private static final String TAG = "PlayLongConnect";

    /**
     * volatile lets the double-checked locking in getInstance publish the fully built instance to
     * other threads.
     */
    private static volatile PlayLongConnectHelper mInstance = null;
    /*自定义广播接收器*/
    private PlayLongConnectReceiver mReceiver;
    /*长链接未连接时的轮询计时器*/
    private Timer mTimer;
    private TimerTask mTask;
    /*热门消息数据订阅者*/
    private Observer<HotProgramData> mHotProgramDataObserver = new Observer<HotProgramData>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(HotProgramData hotProgramData) {
            // Runs on the main thread because of observeOn in requestHotProgram; a null payload is
            // dropped.
            LogHelper.releaseLog(TAG, "get hot data ");
            if (hotProgramData != null) {
                dealHotProgramMsg(hotProgramData.getHotProgramInfos());
            }
        }

        @Override
        public void onError(Throwable e) {
            LogHelper.releaseError(TAG, "HotProgramDataObserver", e);
        }

        @Override
        public void onComplete() {

        }
    };

    /*热门消息数据parser*/
    private Function<ResponseBody, HotProgramData> mHotProgramParser = new Function<ResponseBody, HotProgramData>() {
        @Override
        public HotProgramData apply(ResponseBody responseBody) throws Exception {
            // Runs on the IO thread along with the network call. Every item parsed from a pulled
            // response gets status 1, which items arriving through the pushed JSON string path are
            // not given here.
            HotProgramData data = new Gson().fromJson(responseBody.charStream(), HotProgramData.class);
            if (data != null && data.getHotProgramInfos() != null) {
                for (HotProgramInfo info : data.getHotProgramInfos()) {
                    info.setStatus(1);
                }
            }
            return data;
        }
    };

    private PlayLongConnectHelper() {
    }

    public static PlayLongConnectHelper getInstance() {
        if (mInstance == null) {
            synchronized (PlayLongConnectHelper.class) {
                if (mInstance == null) {
                    mInstance = new PlayLongConnectHelper();
                }
            }
        }
        return mInstance;
    }

    /*注册广播接收器*/
    public void startReceiver(Context context) {
        LogHelper.releaseLog(TAG, "start");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalrerio.live.push.outmsg");

        // A fresh receiver is created on every call and stored so stopReceiver can unregister it;
        // a registration failure is only logged, and polling is still started.
        mReceiver = new PlayLongConnectReceiver();
        try {
            context.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
            LogHelper.releaseWarn(TAG, "startReceiver error " + e);
        }
        //检测是否开启轮询复活计时
        startPollingIfNeed();
    }

    /*注销广播接收器*/
    public void stopReceiver(Context context) {
        LogHelper.releaseLog(TAG, "stop");
        if (mReceiver != null) {
            try {
                context.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                LogHelper.releaseWarn(TAG, "stopReceiver error " + e);
            }
            // Clearing the reference makes a repeated stop call skip unregistering.
            mReceiver = null;
        }
        //取消计时器
        stopPollingIfneed();
    }

    public void onAccountResponse(String s) {
    }

    public void onConnected(int i, String s, String s1) {
    }

    /*主动拉取热门消息*/
    private void requestHotProgram() {
        try {
            // The fetch runs on the IO scheduler, the body is mapped to HotProgramData there, and
            // the result reaches mHotProgramDataObserver on the main thread. Errors inside the
            // stream go to the observer's onError, while exceptions thrown while building the
            // chain are printed here.
            ServiceManager.getInstance().create(PlayDataServer.class)
                    .getHotProgramData()
                    .map(mHotProgramParser)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(mHotProgramDataObserver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*开启定时轮询功能*/
    private void startPollingIfNeed() {
        // One pull happens on every start. The timer is created only when the long connection is
        // down; its first run comes 10 * 60 * 1000 = 600000 ms later and repeats at that interval,
        // each run either pulling again or, once connected, cancelling the timer.
        requestHotProgram();
        if (LongConnectManager.getInstance().isConnected()) {
            LogHelper.releaseLog(TAG, "check connect ok");
        } else {
            mTimer = new Timer();
            mTask = new TimerTask() {
                @Override
                public void run() {
                    LogHelper.releaseLog(TAG, "mTask  run");
                    if (LongConnectManager.getInstance().isConnected()) {
                        LogHelper.releaseLog(TAG, "check connect ok");
                        mTimer.cancel();
                    } else {
                        requestHotProgram();
                    }
                }
            };
            mTimer.schedule(mTask, 10 * 60 * 1000, 10 * 60 * 1000);
        }
    }

    /*停止定时轮询功能*/
    private void stopPollingIfneed() {
        // Only cancels; mTimer keeps pointing at the cancelled timer until the next start replaces
        // it.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void dealHotProgramMsg(String data) {
        LogHelper.releaseLog(TAG, "");
        Gson gson = new Gson();
        HotProgramData hotProgramData = null;
        try {
            // A malformed string is logged and leaves hotProgramData null, so nothing is
            // forwarded.
            hotProgramData = gson.fromJson(data, HotProgramData.class);
        } catch (Exception e) {
            Log.e(TAG, "dealHotProgramMsg: ", e);
        }
        if (hotProgramData != null) {
            dealHotProgramMsg(hotProgramData.getHotProgramInfos());
        }
    }

    private void dealHotProgramMsg(List<HotProgramInfo> hotProgramMsg) {
        LogHelper.debugLog(TAG, "hotProgramMsg" + hotProgramMsg);
        // A null or empty list ends here. Otherwise each item is wrapped in a ReminderItem and
        // handed to the reminder helper together with its isAddMsg flag.
        if (hotProgramMsg == null || hotProgramMsg.isEmpty()) {
            return;
        }
        for (HotProgramInfo hotProgramInfo : hotProgramMsg) {
            LiveMessageRemindHelperEx.getInstance().refreshCheck(new LiveDefineEx.ReminderItem(hotProgramInfo), hotProgramInfo.isAddMsg());
        }
    }

    /*当接收消息为业务逻辑后，选择解析*/
    private void disposeData(String businessType, String businessData) {
        LogHelper.debugLog(TAG, "disposeData : type is " + businessType + "jsonData is " + businessData);
        // Only the eagle_message_tips type is handled; any other business type is ignored.
        if (MSG_TYPE_HOT_PROGRAM.equals(businessType)) {
            dealHotProgramMsg(businessData);
        }
    }

    public void onDisconnected(int i, String s) {
    }

    public void dealBusinessLogicMsg(String s) {
        LogHelper.releaseLog(TAG, "get a Business Logic Msg");
        try {
            // Expects an object shaped like
            // {"msg_data":{"business_type":"…","business_data":"…"}}. A missing msg_data or
            // invalid JSON throws JSONException, which is logged. optString yields an empty string
            // for absent fields, and the emptiness checks stop those.
            JSONObject jsonObject = new JSONObject(s);
            JSONObject msgObject = jsonObject.getJSONObject("msg_data");
            String businessType = msgObject.optString("business_type");
            if (!TextUtils.isEmpty(businessType)) {
                String businessData = msgObject.optString("business_data");
                if (!TextUtils.isEmpty(businessData)) {
                    disposeData(businessType, businessData);
                }
            }
        } catch (JSONException e) {
            LogHelper.releaseError(TAG, "disposeData  " + e);
        }
    }


}
