/*
 * RxJava mapping step that parses a response body's JSON into LivePlayData and turns it into a
 * single channel item through transformChannelItem.
 */
package com.quadarix.play.data.rxfunction;

import com.dalrerio.live.data.model.LivePlayData;
import com.google.gson.Gson;
import com.quadarix.basefunction.live.LiveDefine;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

/**
 * 获取到的网络数据进行解析
 */
public class PlayDataFunction implements Function<ResponseBody, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> {

    @Override
    public LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM apply(ResponseBody responseBody) throws Exception {
        Gson gson = new Gson();
        LivePlayData data = null;
        // Any read or parse error is printed and swallowed, so transformChannelItem gets null.
        try {
            data = gson.fromJson(responseBody.string(), LivePlayData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LivePlayData.transformChannelItem(data);
    }
}
