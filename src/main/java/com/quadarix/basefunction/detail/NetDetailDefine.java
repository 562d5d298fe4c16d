package com.quadarix.basefunction.detail;

import com.quadarix.basefunction.live.LiveDefine;

import java.util.ArrayList;

/**
 * Data holders of a net-live (webcast) program's detail.
 */
public class NetDetailDefine {

    /** The detail of a net-live program: its title and its streams. */
    public static class NetDetailDataDefine {
        public String title;
        /** The playable streams; null when the detail has none. */
        public ArrayList<STREAM> streams;

        /** One playable stream. */
        public static class STREAM {
            public String streamSource;
            public String chname;
            public String analysesPlayUrl;
        }

        /** The streams as play sources, in stream order (empty when there are none). */
        public ArrayList<LiveDefine.INFO_CHANNELSOURCE> getSourceList() {
            ArrayList<LiveDefine.INFO_CHANNELSOURCE> list = new ArrayList<LiveDefine.INFO_CHANNELSOURCE>();
            if (streams != null) {
                for (STREAM stream : streams) {
                    if (stream == null) {
                        continue;
                    }
                    LiveDefine.INFO_CHANNELSOURCE source = new LiveDefine.INFO_CHANNELSOURCE();
                    source.playUrl = stream.analysesPlayUrl;
                    source.source = stream.streamSource;
                    source.sourceCode = stream.streamSource;
                    source.channelName = stream.chname;
                    list.add(source);
                }
            }
            return list;
        }
    }
}
