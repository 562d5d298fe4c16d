/*
 * Tracks one channel play session at a time in a static field. recordStartPlay opens the session
 * and recordEndPlay closes it. Closing stores a hot-history entry when at least a full minute was
 * played, and a live-history entry when more than 30 seconds were played. A second start replaces
 * the open session, an end without a start does nothing, and play source 3 is never recorded.
 */
package com.dalrerio.live.data.hotrecommend;

import com.dalrerio.live.data.request.LiveChannelListDataHelper;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.module.storage.DBDefine;

import org.dalrerio.channel.PlayRecordBean;

public class PlayReordHelper {
    private static final String TAG = "PlayReordHelper";

    private static PlayRecordBean mPlayRecordBean = null;

    public static void recordStartPlay(String tagCode, String subTagCode, String channelCode, String channelName, int playSource) {
        mPlayRecordBean = new PlayRecordBean();
        mPlayRecordBean.tagCode = tagCode;
        mPlayRecordBean.subTagCode = subTagCode;
        mPlayRecordBean.channelCode = channelCode;
        mPlayRecordBean.title = channelName;
        mPlayRecordBean.type = playSource;
        mPlayRecordBean.timeStamp = System.currentTimeMillis();
    }

    public static void recordEndPlay() {
        if (mPlayRecordBean != null && mPlayRecordBean.type != 3) {
            // Whole minutes by integer division: 119 s gives 1, while 59 s gives 0 and skips the
            // hot-history write.
            int time = (int) (System.currentTimeMillis() - mPlayRecordBean.timeStamp) / (60 * 1000);
            if (time > 0) {
                mPlayRecordBean.playTime = time;
                StaticFunction.getEventHelper().executeDBOperation(DBDefine.ENUM_DBOPERATION.OPERATION_HOT_HISTORY_ADD_ONE_ITEM, mPlayRecordBean);
            }

            // This threshold is separate from the minute count, so a 45 s play writes live history
            // but no hot history.
            if ((System.currentTimeMillis() - mPlayRecordBean.timeStamp) > 30000L) {
                recordLIvePlayHistory();
            }
            mPlayRecordBean = null;
        } else {
            mPlayRecordBean = null;
        }
    }

    private static void recordLIvePlayHistory() {
        DBDefine.EagleLiveChannelData history = new DBDefine.EagleLiveChannelData();
        history.setSid(mPlayRecordBean.channelCode);
        history.setImageUrl(mPlayRecordBean.channelCode);
        history.setName(mPlayRecordBean.title);
        history.setUpdateTime(System.currentTimeMillis());

        // Entries that fail paramCheckPass go to neither the in-memory history list nor the
        // database.
        if (mPlayRecordBean.type != 3 && history.paramCheckPass()) {
            LiveChannelListDataHelper.getInstance().addHistoryItem(history);
            StaticFunction.getEventHelper().executeDBOperation(DBDefine.ENUM_DBOPERATION.OPERATION_EAGLE_LIVE_HISTORY_ADD_ONE_ITEM, history);
        }
    }
}
