package com.dalrerio.live.voice;

import com.dalrerio.live.command.VoiceCommand;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.module.parser.HttpParser;

import java.util.Map;

public class VoiceLiveChannelParser extends HttpParser {

    @Override
    public void run() {
        try {
            // An empty map, including a repeat of the last catchDate, leaves both the keys and the
            // cached file unchanged. Success is still reported.
            final Map<String, VoiceCommand> voiceMap = VoiceUtils.parserData(mParseData);
            if (voiceMap != null && !voiceMap.isEmpty()) {
                // Applied on the main thread, after the cached or bundled keys posted there before
                // this request started, so those never replace the newer server keys.
                StaticFunction.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        VoiceHelper.getInstance().resetChannelVoiceKey(voiceMap);
                    }
                });
                VoiceUtils.saveJsonFile(mParseData);
            }
            sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }
}
