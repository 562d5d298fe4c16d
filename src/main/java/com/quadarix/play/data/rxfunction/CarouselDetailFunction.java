/*
 * RxJava mapping step that reads a response body as JSON into a CarouselDetail and converts it
 * into a list of channel sources through CarouselDetail.transformUrls.
 */
package com.quadarix.play.data.rxfunction;

import com.dalrerio.live.data.model.CarouselDetail;
import com.google.gson.Gson;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.live.LiveDefine.INFO_CHANNELSOURCE;

import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 对数据进行解析
 */
public class CarouselDetailFunction implements Function<ResponseBody, List<LiveDefine.INFO_CHANNELSOURCE>> {
    @Override
    public List<INFO_CHANNELSOURCE> apply(ResponseBody responseBody) throws Exception {
        Gson gson = new Gson();
        CarouselDetail detail = null;
        // A read or parse failure is only printed, so transformUrls then receives null and the
        // chain does not fail here.
        try {
            String js = responseBody.string();
            detail = gson.fromJson(js, CarouselDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CarouselDetail.transformUrls(detail);
    }
}
