/*
 * Parses the JSON response in mParseData into one detail record for the sid passed to the
 * constructor, then stores it in shared app data under KEY_WEB_PAGE_PLAYSOURCE_LIST and sends
 * STATE_SUCCESS. run reads status, the title and the source array, and turns each source entry
 * into one play URL, keeping the array order. A negative status, or any exception while parsing,
 * sends STATE_ERROR instead and stores nothing.
 */
package com.dalrerio.live.data.requst;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.module.parser.HttpParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5PlaySourceParser extends HttpParser {
    private static final String TAG = H5PlaySourceParser.class.toString();
    /**
     * Shared-data key the parsed record is stored under; it is the same for every instance.
     */
    private SpecialDefine.KEY_APPDATA mParseKey = SpecialDefine.KEY_APPDATA.KEY_WEB_PAGE_PLAYSOURCE_LIST;
    private String sid;

    public H5PlaySourceParser(String sid) {
        this.sid = sid;
    }

    @Override
    public void run() {
        try {
            ArrayList<DetailDefine.INFO_PLAYURL> playList = new ArrayList<DetailDefine.INFO_PLAYURL>(8);
            DetailDefine.INFO_DETAIL infoDetail = new DetailDefine.INFO_DETAIL();

            JSONObject json = new JSONObject(mParseData);
            LogHelper.debugLog(TAG, json.toString());
            // A missing status reads as 0 and counts as success; only values below zero take the
            // error branch.
            int status = json.optInt("status");
            if ( status < 0) {
                sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
            } else {
                JSONObject data = json.optJSONObject("data");
                String title = data.optString("title");
                // If data or source is absent, the null dereference that follows is caught below
                // and ends as STATE_ERROR.
                JSONArray source = data.optJSONArray("source");
                for(int i = 0; i < source.length(); i++){
                    DetailDefine.INFO_PLAYURL playUrl = new DetailDefine.INFO_PLAYURL();
                    JSONObject sourceObj = source.optJSONObject(i);
                    String pu = sourceObj.optString("play_url");
                    // play_type defaults to 1 when absent, so entries without it also get the
                    // fixed suffix; e.g. a play_url of "a?x=1" is stored as "a?x=1&flag=.moretv".
                    int flag = sourceObj.optInt("play_type", 1);
                    LogHelper.debugLog(TAG, "source url == " + pu);
                    if(flag == 1){
                        playUrl.playUrl = pu+"&flag=.moretv";
                    }else {
                        playUrl.playUrl = pu;
                    }
                    playList.add(playUrl);
                }
                infoDetail.sid = sid;
                infoDetail.title = title;
                infoDetail.playList = playList;
                LogHelper.debugLog(TAG, "infoDetail====>"+ infoDetail.toString());
                // The record is stored before STATE_SUCCESS is sent, so the data is already set
                // when the message goes out.
                StaticFunction.getGeneralData().setAppData(mParseKey, infoDetail);
                sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }

}
