/*
 * RxJava mapping step that parses a response body's JSON as ReviewData and converts it into
 * program groups through ReviewData.transformProgram.
 */
package com.quadarix.play.data.rxfunction;

import com.dalrerio.live.data.model.ReviewData;
import com.google.gson.Gson;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup;

import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 点播的解析
 */
public class ReviewDataFunction implements Function<ResponseBody, List<LiveChannelProgramGroup>> {
    @Override
    public List<LiveChannelProgramGroup> apply(ResponseBody responseBody) throws Exception {
        Gson gson = new Gson();
        ReviewData data = null;
        // A failed read or parse is only printed, and transformProgram then receives null.
        try {
            data = gson.fromJson(responseBody.string(), ReviewData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ReviewData.transformProgram(data);
    }
}
