package com.quadarix.play.data.rxfunction;

import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem;
import com.quadarix.helper.LogHelper;

import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarouselCurrentProgram implements Function<List<LiveChannelProgramGroup>, List<LiveChannelProgramItem>> {
    private static final String TAG = "CarouselCurrentProgram";

    public CarouselCurrentProgram() {
    }

    private boolean isCurrentProgam(LiveChannelProgramItem pItem) {
        boolean find = false;
        SimpleDateFormat sdf = TimeUtil.getTimeFormat();
        try {
            Date beginTime = sdf.parse(pItem.beginTime);
            // Now is formatted and reparsed so it has the same precision as beginTime. True means
            // the program has not started yet. A parse failure gives false.
            find = sdf.parse(sdf.format(new Date())).before(beginTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return find;
    }

    /**
     * A started program airs until its end time; an end time not after the begin time lies past
     * midnight. A parse failure gives false.
     */
    private boolean isAiring(LiveChannelProgramItem pItem) {
        SimpleDateFormat sdf = TimeUtil.getTimeFormat();
        try {
            Date endTime = sdf.parse(pItem.endTime);
            return sdf.parse(sdf.format(new Date())).before(endTime) || !endTime.after(sdf.parse(pItem.beginTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 只要当前节目及当前节目之后的节目
     */
    @Override
    public List<LiveChannelProgramItem> apply(List<LiveChannelProgramGroup> list) throws Exception {
        // Only the first group is used, and it is copied. An empty list throws here.
        List<LiveChannelProgramItem> pItems = new ArrayList<>(list.get(0).programList);

        for (int index = 0; index < pItems.size(); index++) {
            LiveChannelProgramItem pItem = pItems.get(index);
            if (isCurrentProgam(pItem)) {
                LogHelper.releaseLog(TAG, " [ apply ]  find index is " + index);
                // The first future program comes right after the one airing, so step back one. If
                // the first future program is at 3, the list starts at 2. At 0 nothing airs yet,
                // so everything is kept.
                index = index == 0 ? 0 : index - 1;
                return pItems.subList(index, pItems.size());
            }
        }
        // Every program has already started. The last one is kept while it still airs; once it has
        // ended, or with an empty list, the Rx chain ends with an error.
        if (!pItems.isEmpty() && isAiring(pItems.get(pItems.size() - 1))) {
            return pItems.subList(pItems.size() - 1, pItems.size());
        }
        throw new Exception("can not find program");
    }
}
