package com.quadarix.helper.jump;

import android.text.TextUtils;

import com.dalrerio.live.base.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.helper.LogHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the jump a web page asks for (execCommonEvent 4): a JSON object with "linkType",
 * "linkValue" and, by type, "tagcode", "title", "imgUrl", "playType". The link types are the ones
 * WebpageActivity.routesJumpToPage handles:
 * 1 live channel (linkValue = channel sid, with tagcode) or live on the default channel,
 * 4 net-live channel, 6 short-video subject, 99 H5 full-screen play, 98 the update page.
 */
public class ExtraJumpParser {
    private static final String TAG = "ExtraJumpParser";

    /** The page and its forward values; null when the text is no jump this program makes. */
    public static CommonDefine.INFO_EXTRAJUMP parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            String linkValue = json.optString("linkValue");
            String tagCode = json.optString("tagcode");
            Map<String, Object> values = new HashMap<String, Object>();
            int pageId;
            switch (json.optInt("linkType")) {
                case 1:
                    pageId = R.string.page_id_play;
                    values.put("mode", "live");
                    if (!TextUtils.isEmpty(tagCode)) {
                        values.put("tagCode", tagCode);
                        values.put("linkType", 1);
                        values.put("sid", linkValue);
                    }
                    break;
                case 4:
                    pageId = R.string.page_id_play;
                    values.put("mode", "net");
                    values.put("channelCode", linkValue);
                    values.put("sid", linkValue);
                    values.put("tagCode", tagCode);
                    values.put("linkType", 4);
                    break;
                case 6:
                    pageId = R.string.page_id_shortvideo_subject;
                    values.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SUB_CODE, linkValue);
                    values.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TYPE, 6);
                    values.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SID, linkValue);
                    values.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TITLE, json.optString("title"));
                    values.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_IMG_URL, json.optString("imgUrl"));
                    break;
                case 99:
                    pageId = R.string.page_id_play;
                    values.put("mode", "h5FullScreen");
                    values.put("linkValue", linkValue);
                    values.put("playType", json.optString("playType"));
                    break;
                case 98:
                    pageId = R.string.page_id_setting_update;
                    break;
                default:
                    LogHelper.releaseWarn(TAG, "no page for link: " + text);
                    return null;
            }
            CommonDefine.INFO_EXTRAJUMP jump = new CommonDefine.INFO_EXTRAJUMP();
            jump.pageID = pageId;
            jump.pageInfo = values;
            return jump;
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "cannot read jump: " + text, e);
            return null;
        }
    }
}
