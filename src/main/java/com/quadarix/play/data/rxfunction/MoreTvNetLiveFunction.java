/*
 * RxJava mapping step that parses a response body's JSON as MoreTvNetLive and converts it into
 * channel sources through MoreTvNetLive.transformSource.
 */
package com.quadarix.play.data.rxfunction;

import com.dalrerio.live.data.model.MoreTvNetLive;
import com.google.gson.Gson;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.live.LiveDefine.INFO_CHANNELSOURCE;

import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

public class MoreTvNetLiveFunction implements Function<ResponseBody,List<LiveDefine.INFO_CHANNELSOURCE>> {
    @Override
    public List<INFO_CHANNELSOURCE> apply(ResponseBody responseBody) throws Exception {
        Gson gson=new Gson();
        MoreTvNetLive live=null;
        // Errors are caught and printed, leaving live null for transformSource rather than ending
        // the stream.
        try{
            live=gson.fromJson(responseBody.string(),MoreTvNetLive.class);
        }catch(Exception e){
            e.printStackTrace();
        }
        return MoreTvNetLive.transformSource(live);
    }
}
