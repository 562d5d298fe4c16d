/*
 * Builds the list of net-live sub-tags from a bundled JSON asset and hands the same list to every
 * caller. getInstance creates the one instance. getNetChannelSubTag reads the asset on its first
 * call only, holding the instance lock, and caches the result, so every later call returns that
 * same list object.
 */
package com.dalrerio.live.data;

import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The sub-tags of net live (webcast), read once from the app's asset netLiveSubTags.json:
 * [{"code","name"}, ...] in menu order. A sub-tag's code is also its subTagCode (the "types" of
 * NetliveService.getProgramList). Without the file the list is empty.
 */
public class EagleDataManager {
    private static final String TAG = "EagleDataManager";
    private static final String SUB_TAG_ASSET = "netLiveSubTags.json";

    private static EagleDataManager sInstance;

    private List<NetChannelDataMoretv.NetChannelSubTagMoretv> mSubTags;

    private EagleDataManager() {
    }

    public static synchronized EagleDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new EagleDataManager();
        }
        return sInstance;
    }

    public synchronized List<NetChannelDataMoretv.NetChannelSubTagMoretv> getNetChannelSubTag() {
        // A failed read still caches its list, so the asset is not read again while the process
        // lives.
        if (mSubTags == null) {
            mSubTags = readSubTags();
        }
        return mSubTags;
    }

    private static List<NetChannelDataMoretv.NetChannelSubTagMoretv> readSubTags() {
        List<NetChannelDataMoretv.NetChannelSubTagMoretv> list = new ArrayList<NetChannelDataMoretv.NetChannelSubTagMoretv>();
        try {
            InputStream in = StaticFunction.getContext().getAssets().open(SUB_TAG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                // Copies the asset in 4 KB chunks until read stops returning a positive count.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String code = obj.optString("code");
                // An entry without a code is skipped, because the code also serves as subTagCode;
                // e.g. [{"name":"A"},{"code":"b","name":"B"}] yields the single sub-tag b.
                if (code.isEmpty()) {
                    continue;
                }
                NetChannelDataMoretv.NetChannelSubTagMoretv subTag = new NetChannelDataMoretv.NetChannelSubTagMoretv();
                subTag.code = code;
                subTag.subTagCode = code;
                subTag.name = obj.optString("name");
                list.add(subTag);
            }
        } catch (Exception e) {
            // A missing asset leaves the list empty, while a JSON error partway through keeps the
            // entries added before it.
            LogHelper.releaseError(TAG, "no net-live sub-tags: " + e);
        }
        return list;
    }
}
