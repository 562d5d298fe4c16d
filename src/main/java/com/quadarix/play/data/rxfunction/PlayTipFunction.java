/*
 * Builds the play tip for the display layer from a program list already ordered with the current
 * program first, pairing it with the program that follows.
 */
package com.quadarix.play.data.rxfunction;

import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * 对data数据进行简单的操作返回实际给显示层调用的数据
 */
public class PlayTipFunction implements Function<List<LiveChannelProgramItem>, LiveDefine.INFO_CHANNEL_PLAYITEM> {
    @Override
    public LiveDefine.INFO_CHANNEL_PLAYITEM apply(List<LiveChannelProgramItem> itemList) throws Exception {
        LiveChannelProgramItem selectProgram = null;
        LiveChannelProgramItem nextProgram = null;
        // Two or more items give current and next; one item gives current with next null; an empty
        // list passes both as null.
        if (itemList.size() >= 2) {
            selectProgram = itemList.get(0);
            nextProgram = itemList.get(1);
        } else if (itemList.size() == 1) {
            selectProgram = itemList.get(0);
        }
        return LiveChannelProgramItem.getPlayTips(selectProgram, nextProgram);
    }
}
