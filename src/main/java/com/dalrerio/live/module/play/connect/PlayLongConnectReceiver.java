/*
 * Receives the long-connection broadcasts that PlayLongConnectHelper registers it for and forwards
 * each event to that helper's singleton. onReceive reads the type, error code, message and login
 * response from the intent extras, then posts a MsgRunnable to the handler from StaticFunction,
 * which dispatches on the type.
 */
package com.dalrerio.live.module.play.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;

public class PlayLongConnectReceiver extends BroadcastReceiver {
    public static final String MSGTYPE = "msgType";
    public static final String ErrorCode = "ErrorCode";
    public static final String MSG = "msg";
    public static final String DEVICELOGINRESPONSE = "deviceLoginResponse";
    private static final String TAG = "PlayLongConnect";

    @Override
    public void onReceive(Context context, Intent intent) {
        int msgType = intent.getIntExtra(MSGTYPE, -1);
        int errorCode = intent.getIntExtra(ErrorCode, -1);
        String msg = intent.getStringExtra(MSG);
        String deviceLoginResponse = intent.getStringExtra(DEVICELOGINRESPONSE);
        LogHelper.releaseLog(TAG,"msgtype:" + msgType);
        LogHelper.debugLog(TAG,"msgtype:" + msgType + ",error:" + errorCode + ",msg:" + msg + ",rsp:" + deviceLoginResponse);
        // A missing msgType extra defaults to -1, so only intents that carry a positive type are
        // forwarded.
        if (msgType > 0) {
            StaticFunction.getHandler().post(new MsgRunnable(msgType, errorCode, msg, deviceLoginResponse));
        }
    }

    //主线程消息处理
    private class MsgRunnable implements Runnable {
        int msgType;
        int errorCode;
        String msg;
        String deviceLoginResponse;

        public MsgRunnable(int msgType, int errorCode, String msg, String deviceLoginResponse) {
            this.msgType = msgType;
            this.errorCode = errorCode;
            this.msg = msg;
            this.deviceLoginResponse = deviceLoginResponse;
        }

        @Override
        public void run() {
            // Type 1 is a connection result, 2 an account response, 3 a disconnect, and 4 a
            // business message carrying the JSON that dealBusinessLogicMsg parses; other values do
            // nothing.
            if (msgType == 1) {
                PlayLongConnectHelper.getInstance().onConnected(errorCode, msg, deviceLoginResponse);
            } else if (msgType == 2) {
                PlayLongConnectHelper.getInstance().onAccountResponse(msg);
            } else if (msgType == 3) {
                PlayLongConnectHelper.getInstance().onDisconnected(errorCode, msg);
            } else if (msgType == 4) {
                PlayLongConnectHelper.getInstance().dealBusinessLogicMsg(msg);
            }
        }
    }
}
