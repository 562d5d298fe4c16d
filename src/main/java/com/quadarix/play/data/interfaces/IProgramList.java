/*
 * Fetches program groups for a sid, either through an IPlayListCallBack or as an RxJava Maybe.
 */
package com.quadarix.play.data.interfaces;

import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup;

import io.reactivex.Maybe;

import java.util.List;

public interface IProgramList {
    void getProgram(IPlayListCallBack callBack,String sid);
    Maybe<List<LiveChannelProgramGroup>> getRxProgram(String sid);
}
