/*
 * Caches catch-up program schedules per sid and serves them cache-first. getObservable
 * concatenates a cache source with a network source that stores each fetched list in the map.
 * getRxProgram keeps only the first element, so a cached list means the request is never
 * subscribed. getProgram passes that result to a callback. A timer started by the constructor
 * empties the map every day so the data is fetched again. Unlike the carousel manager, storing a
 * list has no play-tip side effect.
 */
package com.quadarix.play.data;

import com.dalrerio.live.http.PlayDataServer;
import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.UtilHelper;
import com.quadarix.play.data.interfaces.IPlayListCallBack;
import com.quadarix.play.data.interfaces.IProgramList;
import com.quadarix.play.data.rxfunction.ReviewDataFunction;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ReviewDataManager implements IProgramList {

    private static final String TAG = "ReviewDataManager";

    /**
     * Keyed by sid. Written on the io thread by the network source and cleared on the timer
     * thread, which is why the map is concurrent.
     */
    private Map<String, List<LiveDefine.LiveChannelProgramGroup>> mReviewInfoMap = new ConcurrentHashMap<>();

    private static volatile ReviewDataManager ourInstance;

    public static ReviewDataManager getInstance() {
        if (ourInstance == null) {
            synchronized (ReviewDataManager.class) {
                if (ourInstance == null) {
                    ourInstance = new ReviewDataManager();
                }
            }
        }
        return ourInstance;
    }

    private ReviewDataManager() {
        startTimer();
    }

    /**
     * Reads the map at subscription time. On a miss it completes without a value, which lets
     * concat fall through to the request.
     */
    private Observable<List<LiveDefine.LiveChannelProgramGroup>> getListObservableByCache(final String sid) {
        return Observable.create(new ObservableOnSubscribe<List<LiveDefine.LiveChannelProgramGroup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LiveDefine.LiveChannelProgramGroup>> e) throws Exception {
                if (mReviewInfoMap != null && mReviewInfoMap.containsKey(sid)) {
                    LogHelper.releaseLog(TAG, " [ getListObservableByCache ]  find sid " + sid);
                    e.onNext(mReviewInfoMap.get(sid));
                }
                e.onComplete();
            }
        });
    }

    /**
     * Each successful response, converted by ReviewDataFunction, replaces any earlier list for
     * this sid before it is emitted.
     */
    private Observable<List<LiveDefine.LiveChannelProgramGroup>> getListObservableByNet(final String sid) {
        LogHelper.debugLog(TAG, " [ getListObservableByNet ]  sid is " + sid);
        return com.dalrerio.live.network.ServiceManager.getInstance().create(PlayDataServer.class)
                .getReviewData(sid, "1", UtilHelper.getVersionName())
                .map(new ReviewDataFunction())
                .doOnNext(new Consumer<List<LiveDefine.LiveChannelProgramGroup>>() {
                    @Override
                    public void accept(List<LiveDefine.LiveChannelProgramGroup> groups) throws Exception {
                        // The field is only reassigned here, so this guard only matters if the
                        // field has been set to null.
                        if (mReviewInfoMap == null) {
                            mReviewInfoMap = new ConcurrentHashMap<>();
                        }
                        mReviewInfoMap.put(sid, groups);
                    }
                });
    }

    private void startTimer() {
        // The first clear runs after TimeUtil.getMinutesUntilMidnight() minutes, then every 1440 minutes (24 hours), so later
        // lookups go back to the network.
        Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // 定时清空回看数据缓存
                LogHelper.releaseLog(TAG, " [ startTimer ]clear mReviewInfoMap");
                if (mReviewInfoMap != null) {
                    mReviewInfoMap.clear();
                }
            }
        }, TimeUtil.getMinutesUntilMidnight(), 1440, TimeUnit.MINUTES);

    }

    public Observable<List<LiveDefine.LiveChannelProgramGroup>> getObservable(String sid) {
        return getObservable(sid, true);
    }

    /**
     * With isAppend false, a miss gives an empty stream and no request is made. Subscription runs
     * on the io scheduler and results are delivered on the main thread.
     */
    public Observable<List<LiveDefine.LiveChannelProgramGroup>> getObservable(String sid, boolean isAppend) {
        LogHelper.debugLog(TAG, " [ getObservable ]  sid is " + sid + " appendNet " + isAppend);
        if (isAppend) {
            return Observable.concat(getListObservableByCache(sid), getListObservableByNet(sid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return getListObservableByCache(sid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    @Override
    public void getProgram(final IPlayListCallBack callBack, final String sid) {
        LogHelper.releaseLog(TAG, " [ getProgram ]  sid is " + sid);
        getRxProgram(sid).subscribe(new Consumer<List<LiveDefine.LiveChannelProgramGroup>>() {
            @Override
            public void accept(List<LiveDefine.LiveChannelProgramGroup> channelInfo) throws Exception {
                callBack.onSuccess(sid, channelInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callBack.onFail(sid);
            }
        });
    }

    @Override
    public Maybe<List<LiveDefine.LiveChannelProgramGroup>> getRxProgram(final String sid) {
        // firstElement stops after one list: the cached one if present, otherwise the fetched one.
        return getObservable(sid).firstElement();
    }


}
