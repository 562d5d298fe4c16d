/*
 * Receives a program-list request's outcome: the sid with its program groups on success, otherwise
 * a message.
 */
package com.quadarix.play.data.interfaces;

import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup;

import java.util.List;

/**
 * 获取节目单的回调
 */
public interface IPlayListCallBack{
    void onSuccess(String sid, List<LiveChannelProgramGroup> channelProgramList);
    void onFail(String msg);
}
