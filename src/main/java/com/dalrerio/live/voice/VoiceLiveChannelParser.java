package com.dalrerio.live.voice;

import com.dalrerio.live.command.VoiceCommand;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.module.parser.HttpParser;

import java.util.Map;

public class VoiceLiveChannelParser extends HttpParser {

    @Override
    public void run() {
        try {
            // An empty map, including a repeat of the last catchDate, leaves both the keys and the
            // cached file unchanged. Success is still reported.
            Map<String, VoiceCommand> voiceMap = VoiceUtils.parserData(mParseData);
            if (voiceMap != null && !voiceMap.isEmpty()) {
                VoiceHelper.getInstance().resetChannelVoiceKey(voiceMap);
                VoiceUtils.saveJsonFile(mParseData);
            }
            sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }
}
