/*
 * Clock view whose text view shows TimeServer's time, refreshed every 30 seconds by a
 * CallbackHandler that hands its messages back to handleMessage. The handler is created lazily on
 * the first send, and mClockTextView has to be assigned before MSG_UPDATETIME arrives, because
 * updateClock writes to it directly.
 */
package com.quadarix.play.function.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.helper.CallbackHandler;
import com.quadarix.helper.TimeServer;

import java.text.SimpleDateFormat;

/**
 * 定时刷新的时钟视图
 */

public class PlayClockView extends MAbsoluteLayout implements Handler.Callback {

    protected static final int MSG_UPDATETIME = 10010;
    protected CallbackHandler mHandler;
    protected TextView mClockTextView;

    public PlayClockView(Context context) {
        super(context);
    }

    public PlayClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initHandler(){
        mHandler = new CallbackHandler(this);
    }

    /**
     * Does nothing before the handler exists; removing MSG_UPDATETIME stops the refresh loop.
     */
    public void removeMessages(int what){
        if(mHandler != null){
            mHandler.removeMessages(what);
        }
    }

    /**
     * Creates the handler on demand, so callers need not call initHandler first.
     */
    public void sendMessage(Message msg){
        if(mHandler == null){
            initHandler();
        }
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessageDelayed(int what, long delay){
        if(mHandler == null){
            initHandler();
        }
        mHandler.sendEmptyMessageDelayed(what, delay);
    }

    public void updateClock() {
        // Formats TimeServer's date with TimeUtil's shared time format.
        SimpleDateFormat formatter = TimeUtil.getTimeFormat();
        mClockTextView.setText(formatter.format(TimeServer.getTimeDate()));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Each update schedules the next one 30000 ms later, so a single send starts a loop
            // that runs until the message is removed; sending it twice runs two loops.
            case MSG_UPDATETIME:
                updateClock();
                if(mHandler != null){
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATETIME, 30 * 1000);
                }
                return true;
        }
        // Any other message code returns false, leaving it unhandled.
        return false;
    }
}
