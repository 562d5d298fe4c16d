package com.quadarix.module.parser;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;

/**
 * Base of every HTTP response parser. BaseHttpHelper puts the response body into mParseData and
 * runs the parser on its worker thread; the parser stores its result (mostly in the general data)
 * and reports one state through sendMessage, which calls the request's HttpCallback on the main
 * thread.
 */
public abstract class HttpParser implements Runnable {

    /** The response body, set before run(). */
    protected String mParseData;

    private InterfaceDefine.HttpCallback mCallback;

    public void setParseData(String data) {
        mParseData = data;
    }

    public void setHttpCallback(InterfaceDefine.HttpCallback callback) {
        mCallback = callback;
    }

    /**
     * Delivers state to the request's callback on the main thread. Without a callback nothing
     * happens.
     */
    protected void sendMessage(final CommonDefine.HTTP_STATE state) {
        final InterfaceDefine.HttpCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        StaticFunction.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onState(state);
            }
        });
    }

    @Override
    public abstract void run();
}
