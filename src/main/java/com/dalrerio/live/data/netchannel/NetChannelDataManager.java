/*
 * Caches the channel list of each sub-tag, keyed by subTagCode, and offers lookups into the
 * sub-tag list held by EagleDataManager. Entries are added only through saveSubTagChannels, which
 * the sub-tag parser in this package calls once a response is parsed. A cache hit in
 * getNetChannelBySubTag also starts background requests for the sub-tags just before and after it
 * in that list. A miss returns null, and the caller must use requestNetChannelBySubTag and look up
 * again after its callback.
 */
package com.dalrerio.live.data.netchannel;

import com.dalrerio.live.data.EagleDataManager;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.home.http.PlayHttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetChannelDataManager {
    private static final String TAG = "NetChannelDataManager";

    /**
     * Shared by every caller through the single instance; cleared only by clearNetChannels.
     */
    private Map<String, NetChannelDataMoretv.NetChannelSubTagMoretv> mSubTagChannelsMap = new HashMap<>();
    private static NetChannelDataManager mSelf = null;

    public static NetChannelDataManager getInstance() {
        if(mSelf == null) {
            mSelf = new NetChannelDataManager();
        }
        return mSelf;
    }

    /**
     * Requests a sub-tag only if it is not cached yet; the outcome is only logged, and the list
     * reaches the map through saveSubTagChannels.
     */
    private void preLoadingNetChannel(final String subTagCode) {
        if(!mSubTagChannelsMap.containsKey(subTagCode)) {
            PlayHttpHelper.getInstance().requestNetSubtagChannels(subTagCode, new InterfaceDefine.HttpCallback() {
                @Override
                public void onState(CommonDefine.HTTP_STATE state) {
                    LogHelper.releaseLog(TAG, "pre download tag "+subTagCode+state);
                }
            });
        }
    }

    /**
     * Finds the position by subTagCode and prefetches its neighbours: in a list of three, position
     * 0 prefetches only position 1, while position 1 prefetches positions 0 and 2. An unknown code
     * prefetches nothing, and unlike the other lookups this one does not check the list for null.
     */
    private void preLoadingUpAndDownData(String subTagCode) {
        List<NetChannelDataMoretv.NetChannelSubTagMoretv> subTagList = EagleDataManager.getInstance().getNetChannelSubTag();
        int curPos = -1;
        for(int i = 0; i < subTagList.size(); i++) {
            if(subTagList.get(i).subTagCode.equals(subTagCode)) {
                curPos = i;
                break;
            }
        }

        if(curPos != -1) {
            if(curPos > 0) {
                NetChannelDataMoretv.NetChannelSubTagMoretv up = subTagList.get(curPos - 1);
                preLoadingNetChannel(up.subTagCode);
            }

            if(curPos < (subTagList.size() - 1)) {
                NetChannelDataMoretv.NetChannelSubTagMoretv down = subTagList.get(curPos + 1);
                preLoadingNetChannel(down.subTagCode);
            }
        }
    }

    public void clearNetChannels() {
        mSubTagChannelsMap.clear();
    }

    public String getFirstSubTagCode() {
        List<NetChannelDataMoretv.NetChannelSubTagMoretv> subTagList = EagleDataManager.getInstance().getNetChannelSubTag();
        return (subTagList != null && subTagList.size() > 0) ? subTagList.get(0).subTagCode : null;
    }

    public NetChannelDataMoretv.NetChannelSubTagMoretv getNetChannelBySubTag(String subTagCode) {
        NetChannelDataMoretv.NetChannelSubTagMoretv channels = null;

        if(mSubTagChannelsMap.containsKey(subTagCode)) {
            // Prefetching runs only on a hit, so neighbours are loaded while the user browses
            // already-cached sub-tags.
            preLoadingUpAndDownData(subTagCode);
            channels = mSubTagChannelsMap.get(subTagCode);
        }

        return channels;
    }

    /**
     * Matches on code rather than subTagCode, and returns 0 both for the first sub-tag and when
     * nothing matches or the list is empty.
     */
    public int getSubTagIndex(String code){
        List<NetChannelDataMoretv.NetChannelSubTagMoretv> subTagList = EagleDataManager.getInstance().getNetChannelSubTag();
        if(subTagList != null && subTagList.size()>0){
            for(int i=0; i<subTagList.size(); i++){
                if(subTagList.get(i).code.equals(code))
                    return i;
            }
        }
        return 0;
    }
    /**
     * Matches on code like getSubTagIndex, but returns null when nothing matches.
     */
    public String getSubTagName(String code){
        List<NetChannelDataMoretv.NetChannelSubTagMoretv> subTagList = EagleDataManager.getInstance().getNetChannelSubTag();
        if(subTagList != null && subTagList.size()>0){
            for(int i=0; i<subTagList.size(); i++){
                if(subTagList.get(i).code.equals(code)){
                    return subTagList.get(i).name;
            }
            }
        }
        return null;
    }
    /**
     * Always sends a request, even when the sub-tag is cached, and passes the state to the
     * caller's callback.
     */
    public void requestNetChannelBySubTag(String subTagCode, final InterfaceDefine.HttpCallback callback) {
        PlayHttpHelper.getInstance().requestNetSubtagChannels(subTagCode, new InterfaceDefine.HttpCallback() {
            @Override
            public void onState(CommonDefine.HTTP_STATE state) {
                callback.onState(state);
            }
        });
    }

    /**
     * A later result for the same subTagCode replaces the earlier entry.
     */
    void saveSubTagChannels(NetChannelDataMoretv.NetChannelSubTagMoretv subTagChannels) {
        mSubTagChannelsMap.put(subTagChannels.subTagCode, subTagChannels);
    }
}
