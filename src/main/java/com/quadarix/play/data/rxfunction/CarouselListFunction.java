/*
 * RxJava mapping step that parses a response body's JSON as a CarouselPlayList and turns it into
 * program groups through CarouselPlayList.transformProgram.
 */
package com.quadarix.play.data.rxfunction;

import com.dalrerio.live.data.model.CarouselPlayList;
import com.google.gson.Gson;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup;

import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 将json解析成对应的数据
 */
public class CarouselListFunction implements Function<ResponseBody, List<LiveChannelProgramGroup>> {
    @Override
    public List<LiveChannelProgramGroup> apply(ResponseBody responseBody) throws Exception {
        Gson gson = new Gson();
        CarouselPlayList data = null;
        // If reading or parsing throws, the stack trace is printed and null goes on to
        // transformProgram.
        try {
            data = gson.fromJson(responseBody.string(), CarouselPlayList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CarouselPlayList.transformProgram(data);
    }
}
