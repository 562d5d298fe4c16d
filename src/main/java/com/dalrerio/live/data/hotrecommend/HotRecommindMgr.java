package com.dalrerio.live.data.hotrecommend;

import android.content.Context;

import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.viewmodule.accountcenter.AccountDBHelper;

import org.dalrerio.channel.PlayRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recommended channels: the channels of the hot (play time) history, most watched first, as
 * loaded by init. Until the load ends the list is empty.
 */
public class HotRecommindMgr {
    private static final String TAG = "HotRecommindMgr";

    private static HotRecommindMgr sInstance;

    private volatile List<PlayRecordBean> mRecommindList = Collections.emptyList();

    private HotRecommindMgr() {
    }

    public static synchronized HotRecommindMgr getInstance() {
        if (sInstance == null) {
            sInstance = new HotRecommindMgr();
        }
        return sInstance;
    }

    /** Loads the recommendations from the hot history (the result arrives on the main thread). */
    public void init(Context context) {
        AccountDBHelper.getInstance().queryHotChannels(new InterfaceDefine.DBParseCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(DBDefine.ENUM_DBOPERATION operation, Object result) {
                if (result != null) {
                    mRecommindList = new ArrayList<PlayRecordBean>((List<PlayRecordBean>) result);
                    LogHelper.debugLog(TAG, "recommended channels: " + mRecommindList.size());
                }
            }
        });
    }

    public List<PlayRecordBean> getRecommindList() {
        return mRecommindList;
    }
}
