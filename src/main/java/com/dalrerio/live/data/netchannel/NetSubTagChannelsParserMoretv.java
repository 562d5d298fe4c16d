/*
 * Parses the channel list of one sub-tag from a JSON response. run reads the "programList" array
 * from the raw text in mParseData and builds a NetChannelSubTagMoretv for the sub-tag code given
 * to the constructor, with one channel item per array element. It stores that result in
 * NetChannelDataManager and then reports success; any exception during parsing reports an error
 * instead, and nothing is stored. Two sets of mapping helpers exist, and run uses only the pair
 * ending in 1, which reads sid, image and title.
 */
package com.dalrerio.live.data.netchannel;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.module.parser.HttpParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetSubTagChannelsParserMoretv extends HttpParser {
    public static final String TAG = "NetSubTagChannelsParserMoretv";

    /**
     * The sub-tag these channels belong to; run copies it into both subTagCode and code.
     */
    String subTagCode;

    public NetSubTagChannelsParserMoretv(String subTagCode) {
        this.subTagCode = subTagCode;
    }

    /**
     * Maps the link-based format: linkType becomes the channel number and linkValue fills both sid
     * and channelCode. Missing keys give "" from optString and 0 from optInt rather than an error.
     */
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getChannelItemFromJObj(JSONObject jObj,String tagCode) {
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();

        item.tagCode  = tagCode;
        item.channelNo = jObj.optInt("linkType");
        item.bBaclLook = false;
        item.sid = jObj.optString("linkValue");
        item.channelCode = jObj.optString("linkValue");
        item.imgUrl = jObj.optString("imgUrl");
        item.channelName = jObj.optString("title");
        item.liveType = jObj.optString("liveType");
        item.subType = jObj.optString("subType");
        item.playingStatus = jObj.optString("playingStatus");
        item.liveType2 = jObj.optString("liveType2");
        item.liveType2Name = jObj.optString("liveType2Name");
        item.programCompere = jObj.optString("programCompere");
        item.beginTimestamp = jObj.optString("beginTimestamp");
        item.endTimestamp = jObj.optString("endTimestamp");

        item.channelType = 1;
        return item;
    }
    /**
     * sid fills both sid and channelCode, and image becomes imgUrl; look-back is always off and
     * the channel type is always 1.
     */
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getChannelItemFromJObj1(JSONObject jObj,String subTagCode) {
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
        item.bBaclLook = false;
        item.sid = jObj.optString("sid");
        item.channelCode = jObj.optString("sid");
        item.imgUrl = jObj.optString("image");
        item.channelName = jObj.optString("title");
        item.subTagCode = subTagCode;
        item.channelType = 1;
        return item;
    }
    private void getChannelsFromJArray(JSONArray jArray,String tagCode,List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> outList) throws JSONException {
        for(int i = 0; i< jArray.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and the mapping call
            // then throws.
            JSONObject jObj = jArray.optJSONObject(i);
            LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = getChannelItemFromJObj(jObj,tagCode);

            if(item != null){
                outList.add(item);
            }
        }
    }

    /**
     * Appends to outList, so the channel list passed in by run must already exist.
     */
    private void getChannelsFromJArray1(JSONArray jArray,String subTagCode,ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> outList) throws JSONException {
        for(int i = 0; i< jArray.length(); i++) {
            JSONObject jObj = jArray.optJSONObject(i);
            LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = getChannelItemFromJObj1(jObj,subTagCode);

            if(item != null){
                outList.add(item);
            }
        }
    }

    @Override
    public void run() {
        try {
            JSONObject parseObj = new JSONObject(mParseData);
            // A missing or non-array "programList" yields null here, the loop then throws, and the
            // catch reports STATE_ERROR.
            JSONArray array = parseObj.optJSONArray("programList");

            NetChannelDataMoretv.NetChannelSubTagMoretv subTagData = new NetChannelDataMoretv.NetChannelSubTagMoretv();

            // Marked as loaded with no newer version, since it was just parsed.
            subTagData.hasData = true;
            subTagData.hasNewVer = false;
            subTagData.subTagCode = subTagCode;
            subTagData.code = subTagCode;
            getChannelsFromJArray1(array,subTagData.subTagCode,subTagData.channelList);

            // Saved before the success message, so a listener reacting to STATE_SUCCESS can read
            // the list back from NetChannelDataManager.
            NetChannelDataManager.getInstance().saveSubTagChannels(subTagData);

            sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
        } catch (Exception e) {
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
            e.printStackTrace();
        }
    }


}
