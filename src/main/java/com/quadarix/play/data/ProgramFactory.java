/*
 * Picks the program-list singleton for a playback type code. Every code other than the two listed
 * ones falls back to the review manager, so this never returns null.
 */
package com.quadarix.play.data;

import com.quadarix.helper.LogHelper;
import com.quadarix.play.data.interfaces.IProgramList;

public class ProgramFactory {
    private static final String TAG = "ProgramFactory";

    public static IProgramList getProgramaList(int type) {
        LogHelper.releaseLog(TAG, " [ getProgramaList ]  type is " + type);
        // 2: 轮播, 3: 网络直播, 其他: 回看
        switch (type) {
            case 2:
                return CarouselDataManager.getInstance();
            case 3:
                return MoreTvNetLiveManager.getInstance();
            default:
                return ReviewDataManager.getInstance();
        }
    }
}
