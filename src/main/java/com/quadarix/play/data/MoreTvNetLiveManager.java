/*
 * Serves network live channels through the program-list interface, although these channels have no
 * schedule. Both schedule queries fail at once: getProgram reports failure through the callback,
 * and getRxProgram returns an error. The only working call is getSourceObservable, which requests
 * the viewing sources for a sid from the server. The singleton keeps no data apart from its own
 * instance.
 */
package com.quadarix.play.data;

import com.dalrerio.live.http.PlayDataServer;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.play.data.interfaces.IPlayListCallBack;
import com.quadarix.play.data.interfaces.IProgramList;
import com.quadarix.play.data.rxfunction.MoreTvNetLiveFunction;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MoreTvNetLiveManager implements IProgramList {

    private static final String TAG = "MoreTvNetLiveManager";
    private static final String NETLIVE_API_VERSION = "2.3.3";
    private static volatile MoreTvNetLiveManager ourInstance;

    public static MoreTvNetLiveManager getInstance() {
        if (ourInstance == null) {
            synchronized (MoreTvNetLiveManager.class) {
                if (ourInstance == null) {
                    ourInstance = new MoreTvNetLiveManager();
                }
            }
        }
        return ourInstance;
    }

    private MoreTvNetLiveManager() {

    }

    @Override
    public void getProgram(IPlayListCallBack callBack, String sid) {
        LogHelper.debugLog(TAG, " [ getProgram ] sid is " + sid);
        // Fails synchronously on the caller's thread, before this method returns.
        callBack.onFail(sid);
    }

    @Override
    public Maybe<List<LiveDefine.LiveChannelProgramGroup>> getRxProgram(String sid) {
        // 不支持节目单的查询
        LogHelper.debugLog(TAG, " [ getRxProgram ]  sid is " + sid);
        // Every subscriber gets an error and no value, so callers fall into their failure path.
        return new Maybe<List<LiveDefine.LiveChannelProgramGroup>>() {
            @Override
            protected void subscribeActual(MaybeObserver<? super List<LiveDefine.LiveChannelProgramGroup>> observer) {
                observer.onError(new Exception(" method not support "));
            }
        };
    }

    /**
     * Not cached, so each subscription sends a new request. MoreTvNetLiveFunction converts the
     * response; the work runs on the io scheduler and results are delivered on the main thread.
     */
    public Observable<List<LiveDefine.INFO_CHANNELSOURCE>> getSourceObservable(String sid) {
        // 观看源查询
        LogHelper.releaseLog(TAG, " [ getSourceObservable ]  sid is " + sid);
        return com.dalrerio.live.network.ServiceManager.getInstance().create(PlayDataServer.class)
                .getNetLiveInfo(NETLIVE_API_VERSION, sid)
                .map(new MoreTvNetLiveFunction())
                .subscribeOn(Schedulers.io())  //数据获取在io线程
                .observeOn(AndroidSchedulers.mainThread());//UI更新在主线程
    }


}
