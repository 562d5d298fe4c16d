package com.dalrerio.live.data.model;

import com.quadarix.basefunction.live.LiveDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the carousel program detail (TurnPlayService.info), read with Gson:
 * {"status":200,"data":{"sid":"…","title":"…","playList":[{"source":"…","url":"…","definition":"…"}]}}.
 */
public class CarouselDetail {
    public static final int STATUS_OK = 200;

    private int status;
    private DataBean data;

    /** The program's play sources, in answer order; empty for a missing or failed answer. */
    public static ArrayList<LiveDefine.INFO_CHANNELSOURCE> transformUrls(CarouselDetail detail) {
        ArrayList<LiveDefine.INFO_CHANNELSOURCE> list = new ArrayList<LiveDefine.INFO_CHANNELSOURCE>();
        if (detail == null || detail.status != STATUS_OK || detail.data == null || detail.data.playList == null) {
            return list;
        }
        for (PlayUrlBean bean : detail.data.playList) {
            if (bean == null || bean.url == null || bean.url.length() == 0) {
                continue;
            }
            LiveDefine.INFO_CHANNELSOURCE source = new LiveDefine.INFO_CHANNELSOURCE();
            source.playUrl = bean.url;
            source.source = bean.source;
            source.sourceCode = bean.source;
            source.definition = bean.definition;
            source.channelName = detail.data.title;
            list.add(source);
        }
        return list;
    }

    /** The program and its play addresses. */
    public static class DataBean {
        private String title;
        private List<PlayUrlBean> playList;
    }

    /** One play address. */
    public static class PlayUrlBean {
        private String source;
        private String url;
        private String definition;
    }
}
