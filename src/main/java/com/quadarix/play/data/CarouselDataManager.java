/*
 * Keeps carousel program schedules per sid in a concurrent in-memory map and serves them as RxJava
 * streams that read the map first and then the server. getObservable concatenates a cache source
 * with a network source. The cache source emits the stored list only if the sid is present and
 * then completes; the network source stores each fetched list through savaPlayList. getRxProgram
 * takes only the first element, so on a cache hit the network source is never subscribed. Every
 * stored list also goes to updatePlayTip, which derives a current-program tip and puts it in the
 * shared application data map under the same sid. A single-thread scheduler started by the
 * constructor empties the map every day, so schedules are fetched again.
 */
package com.quadarix.play.data;

import android.text.TextUtils;

import com.dalrerio.live.http.PlayDataServer;
import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.play.data.interfaces.IPlayListCallBack;
import com.quadarix.play.data.interfaces.IProgramList;
import com.quadarix.play.data.rxfunction.CarouselCurrentProgram;
import com.quadarix.play.data.rxfunction.CarouselDetailFunction;
import com.quadarix.play.data.rxfunction.CarouselListFunction;
import com.quadarix.play.data.rxfunction.PlayTipFunction;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CarouselDataManager implements IProgramList {

    private static final String TAG = "CarouselDataManager";

    private static final String CAROUSEL_API_VERSION = "2.3.3";

    // 直播数据维护
    private Map<String, List<LiveDefine.LiveChannelProgramGroup>> mCarouselPlayListMap = new ConcurrentHashMap<>();

    private static volatile CarouselDataManager ourInstance;

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the lock
     * allows only one construction, so only one clearing timer is started.
     */
    public static CarouselDataManager getInstance() {
        if (ourInstance == null) {
            synchronized (CarouselDataManager.class) {
                if (ourInstance == null) {
                    ourInstance = new CarouselDataManager();
                }
            }
        }
        return ourInstance;
    }

    /**
     * The first getInstance() call starts the daily cache clearing.
     */
    private CarouselDataManager() {
        startTimer();
    }

    /**
     * Observable.create defers the map lookup until subscription, so a list cached after this
     * Observable was built is still found. On a miss it completes without a value, which lets
     * concat move on to the network source.
     */
    private Observable<List<LiveDefine.LiveChannelProgramGroup>> getListObservableByCache(final String sid) {
        return Observable.create(new ObservableOnSubscribe<List<LiveDefine.LiveChannelProgramGroup>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LiveDefine.LiveChannelProgramGroup>> e) throws Exception {
                if (mCarouselPlayListMap != null && mCarouselPlayListMap.containsKey(sid)) {
                    LogHelper.releaseLog(TAG, " [ getListObservableByCache ]find sid " + sid);
                    e.onNext(mCarouselPlayListMap.get(sid));
                }
                e.onComplete();
            }
        });

    }

    /**
     * The server response is converted by CarouselListFunction, then cached and turned into a play
     * tip in doOnNext, before the list reaches the subscriber.
     */
    private Observable<List<LiveDefine.LiveChannelProgramGroup>> getListObservableByNet(final String sid) {
        // An empty TimeUtil.getCarouselPlayDate() selects the two-argument request. Otherwise its value is sent as an extra
        // argument.
        if (TextUtils.isEmpty(TimeUtil.getCarouselPlayDate())) {
            return com.dalrerio.live.network.ServiceManager.getInstance().create(PlayDataServer.class)
                    .getTurnProgramList(CAROUSEL_API_VERSION, sid)
                    .map(new CarouselListFunction())
                    .doOnNext(new Consumer<List<LiveDefine.LiveChannelProgramGroup>>() {
                        @Override
                        public void accept(List<LiveDefine.LiveChannelProgramGroup> groups) throws Exception {
                            LogHelper.debugLog(TAG, " [ getListObservableByNet ] date not null groups is " + groups.size());
                            savaPlayList(sid, groups);
                        }
                    });
        } else {
            return com.dalrerio.live.network.ServiceManager.getInstance().create(PlayDataServer.class)
                    .getTurnProgramList(CAROUSEL_API_VERSION, sid, TimeUtil.getCarouselPlayDate())
                    .map(new CarouselListFunction())
                    .doOnNext(new Consumer<List<LiveDefine.LiveChannelProgramGroup>>() {
                        @Override
                        public void accept(List<LiveDefine.LiveChannelProgramGroup> groups) throws Exception {
                            LogHelper.debugLog(TAG, " [ getListObservableByNet ] date is null groups is " + groups.size());
                            savaPlayList(sid, groups);
                        }
                    });
        }
    }

    /**
     * Always appends the network source; getRxProgram relies on this overload.
     */
    private Observable<List<LiveDefine.LiveChannelProgramGroup>> getObservable(String sid) {
        return getObservable(sid, true);
    }

    /**
     * With needAppendNet false, a cache miss gives an empty stream and no request is made. With
     * true and a cache hit, the cached list comes first and the fetched list follows, unless the
     * subscriber stops after the first item. Work runs on the io scheduler and results are
     * delivered on the main thread.
     */
    public Observable<List<LiveDefine.LiveChannelProgramGroup>> getObservable(final String sid, boolean needAppendNet) {
        LogHelper.releaseLog(TAG, " [ getObservable ]sid is" + sid + " appendNet " + needAppendNet);
        if (needAppendNet) {
            return Observable.concat(getListObservableByCache(sid), getListObservableByNet(sid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        } else {
            return getListObservableByCache(sid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        }
    }

    /**
     * A null list is skipped, so a sid is never mapped to null and no tip is computed for it.
     */
    public void savaPlayList(String sid, List<LiveDefine.LiveChannelProgramGroup> groupList) {
        LogHelper.releaseLog(TAG, " [ savaPlayList ] sid is " + sid);
        if (groupList != null) {

            if (mCarouselPlayListMap == null) {
                mCarouselPlayListMap = new ConcurrentHashMap<String, List<LiveDefine.LiveChannelProgramGroup>>();
            }

            mCarouselPlayListMap.put(sid, groupList);
            // 添加
            updatePlayTip(sid, groupList);
        }
    }

    /**
     * The executor and its thread are created once per instance and are never shut down here, so
     * clearing goes on for the life of the process.
     */
    private void startTimer() {
        // The first clear runs after TimeUtil.getMinutesUntilMidnight() minutes, then every 1440 minutes (24 hours). This sends
        // the next lookup for each sid back to the network.
        Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // 定时清空节目单缓存
                LogHelper.releaseLog(TAG, " [ startTimer ]clear CarouselPlayListMap");
                if (mCarouselPlayListMap != null) {
                    mCarouselPlayListMap.clear();
                }
            }
        }, TimeUtil.getMinutesUntilMidnight(), 1440, TimeUnit.MINUTES);

    }

    /**
     * Looks up the shared channel play-program map and, if none exists yet, registers an empty
     * HashMap under KEY_PARSEMODE_PLAYPROGRAM. It then computes the tip synchronously on the
     * calling thread: CarouselCurrentProgram picks the current items and PlayTipFunction builds
     * the tip, which is stored under sid. An error in either step is only logged, and the previous
     * tip for that sid stays in place.
     */
    private void updatePlayTip(final String sid, List<LiveDefine.LiveChannelProgramGroup> groupList) {
        LogHelper.releaseLog(TAG, " [ updatePlayTip ]  sid is " + sid);
        Map tempPplayProgramMap = StaticFunction.getGeneralData().getChannelPlayProgramList();
        if (tempPplayProgramMap == null) {
            tempPplayProgramMap = new HashMap<>();
            StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_PLAYPROGRAM, tempPplayProgramMap);
        }
        // The anonymous consumer needs a final reference, because tempPplayProgramMap may have
        // been reassigned.
        final Map finalProgramList = tempPplayProgramMap;
        if (groupList != null) {
            Single.just(groupList)
                    .map(new CarouselCurrentProgram())
                    .map(new PlayTipFunction())
                    .subscribe(new Consumer<LiveDefine.INFO_CHANNEL_PLAYITEM>() {
                        @Override
                        public void accept(LiveDefine.INFO_CHANNEL_PLAYITEM tip) throws Exception {
                            LogHelper.debugLog(TAG, " [ updatePlayTip ] success " + tip.toString());
                            finalProgramList.put(sid, tip);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogHelper.releaseError(TAG, " [ updatePlayTip ] error sid " + sid);
                        }
                    });
        }
    }

    // 根据 sid 获取当前节目
    public Maybe<List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem>> getCurrentProgram(String sid) {
        LogHelper.releaseLog(TAG, " [ getCurrentProgram ]sid is " + sid);
        // Uses the same cache-then-network first element and maps it to the current items; a
        // failed request reaches the subscriber as a Maybe error.
        return getRxProgram(sid)
                .map(new CarouselCurrentProgram());
    }

    @Override
    public void getProgram(final IPlayListCallBack callBack, final String sid) {
        LogHelper.releaseLog(TAG, " [ getProgram ]sid");
        getRxProgram(sid).subscribe(new Consumer<List<LiveDefine.LiveChannelProgramGroup>>() {
            @Override
            public void accept(List<LiveDefine.LiveChannelProgramGroup> channelInfo) throws Exception {
                LogHelper.releaseLog(TAG, " [ accept ]channelInfo" + channelInfo.size());
                callBack.onSuccess(sid, channelInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogHelper.releaseError(TAG, " [ accept ]getProgram fail");
                callBack.onFail(sid);
            }
        });
    }

    /**
     * Not cached: each subscription sends a new detail request for programSid within channel sid,
     * and CarouselDetailFunction converts the response.
     */
    public Observable<List<LiveDefine.INFO_CHANNELSOURCE>> getDatailObservable(String sid, String programSid) {
        LogHelper.releaseLog(TAG, " [ getDatailObservable ]sid is " + sid + " type is " + programSid);
        return com.dalrerio.live.network.ServiceManager.getInstance().create(PlayDataServer.class)
                .getTurnProgramInfo(CAROUSEL_API_VERSION, sid, programSid)
                .map(new CarouselDetailFunction())
                .subscribeOn(Schedulers.io())  //数据获取在io线程
                .observeOn(AndroidSchedulers.mainThread());//UI更新在主线程
    }

    /**
     * Recomputes tips for every cached sid without fetching anything. Iterating a
     * ConcurrentHashMap key set does not throw if the timer clears the map at the same moment. A
     * sid removed mid-loop yields a null list, which the private overload skips.
     */
    public void updatePlayTip() {
        for (String sid : mCarouselPlayListMap.keySet()) {
            updatePlayTip(sid, mCarouselPlayListMap.get(sid));
        }
    }

    @Override
    public Maybe<List<LiveDefine.LiveChannelProgramGroup>> getRxProgram(final String sid) {
        // firstElement ends the stream after one list, so a cache hit returns the stored schedule
        // and a miss returns the freshly fetched one.
        return getObservable(sid).firstElement();
    }
}
