/*
 * Keeps the live-TV channel groups up to date and splices a "history" group of played channels
 * into them. init loads stored history, starts a 15-minute refresh timer and listens for location
 * changes. Each refresh goes through requestLiveChannelList, which either re-merges data already
 * loaded or starts one HTTP request at a time; that request's callback calls mergeChannelList. The
 * merge builds the history group on an IO thread and inserts it as the second group, then on the
 * main thread publishes the list to app data, to the emitter handed out by getUpdateChannels and
 * to the caller's callback. History items are resolved from two sid-keyed caches, then the loaded
 * groups, then a per-sid server request.
 */
package com.dalrerio.live.data.request;

import android.annotation.SuppressLint;

import com.dalrerio.live.EagleConfigManager;
import com.dalrerio.live.db.model.LiveHistoryItem;
import com.dalrerio.live.data.hotrecommend.HotRecommindMgr;
import com.dalrerio.live.event.LiveEvent;
import com.dalrerio.live.event.LiveEventKeys;
import com.dalrerio.live.event.LiveEventListener;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.http.PlayDataServer;
import com.dalrerio.live.network.ServiceManager;
import com.dalrerio.live.util.ChannelLookup;
import com.dalrerio.live.voice.VoiceHelper;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.home.http.PlayHttpHelper;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.data.rxfunction.PlayDataFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The lint suppression covers the log tag, whose 25 characters exceed the 23-character limit lint
 * checks for Android log tags.
 */
@SuppressLint("LongLogTag")
public class LiveChannelListDataHelper implements LiveEventListener {
    /**
     * Created on the first getInstance call; all callers then share this one helper.
     */
    private static LiveChannelListDataHelper mSelf;
    private static final String TAG = "LiveChannelListDataHelper";
    /**
     * Volatile so the unlocked first check in init sees a true written by another thread inside
     * the class lock.
     */
    private volatile boolean mIsInit;
    /**
     * Emitter of the most recent subscriber to getUpdateChannels; each merge pushes its list here
     * when it is set.
     */
    private ObservableEmitter<List<LiveDefine.INFO_LIVECHANNEL>> mEemitter;
    private Observable<List<LiveDefine.INFO_LIVECHANNEL>> mChannelsObservable;
    /**
     * Callback of the caller waiting for the in-flight request; MyNormalChannelHttpCallback
     * answers it once and clears it.
     */
    private InterfaceDefine.HttpCallback mRequestCallback;
    /**
     * True while a normal channel-list request is in flight, so further requests are skipped until
     * its callback clears it; read and written while holding this object's lock.
     */
    private boolean mNormalChannelInRequest;
    /**
     * Sid and entry type from the last two-argument requestLiveChannelList call with a non-zero
     * entry type; for that sid only, the entry type replaces the default request type "1" when
     * caching and fetching history items.
     */
    private String mPlayHistorySid;
    private int mPlayHistoryEntryType;
    /**
     * Played channels, guarded by synchronizing on the set itself, because the DB callback,
     * addHistoryItem and the IO-thread merge all touch it.
     */
    private Set<LiveHistoryItem> mHistorySet;
    /**
     * Resolved history items keyed by sid: request type "1" goes in mHistoryChannelItems, any
     * other type in mNineChannelItems. They are concurrent maps because both the merge thread and
     * request callbacks fill them.
     */
    private Map<String, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mHistoryChannelItems;
    private Map<String, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mNineChannelItems;

    private LiveChannelListDataHelper() {
        mIsInit = false;
        this.mNormalChannelInRequest = false;
        this.mPlayHistorySid = "";
        this.mPlayHistoryEntryType = 0;
        this.mHistorySet = new TreeSet<>();
        this.mHistoryChannelItems = new ConcurrentHashMap<>();
        this.mNineChannelItems = new ConcurrentHashMap<>();
    }

    /**
     * When the flag from getCCTVSupport is true, removes the first group tagged "cctv" from the
     * list returned by getLiveChannelOneList. Later groups with that tag stay, and with no match
     * the list is unchanged. When the flag is false it only logs.
     */
    private void dealCCTVSupport() {
        ArrayList<LiveDefine.INFO_LIVECHANNEL> tmp;
        Iterator iterator;
        LiveDefine.INFO_LIVECHANNEL liveChannel;
        if (EagleConfigManager.getCCTVSupport()) {
            LogHelper.releaseLog(TAG, " do dealCCTVSupport");
            tmp = StaticFunction.getGeneralData().getLiveChannelOneList();
            iterator = tmp.iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                liveChannel = (LiveDefine.INFO_LIVECHANNEL) iterator.next();
            } while (!"cctv".equals(liveChannel.channelTagCode));
            tmp.remove(liveChannel);
        } else {
            LogHelper.releaseLog(TAG, "not dealCCTVSupport ");
        }
    }

    /**
     * Scans the groups in order and returns the first item ChannelLookup.findInChannel finds for
     * the sid, or null when no group has it or the list is empty. allChannels must not be null, as
     * the for-each would throw. getChannelByNet uses it only to copy channelNo onto fetched items.
     */
    public static LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM firstChannelItemBySid(String sid, List<LiveDefine.INFO_LIVECHANNEL> allChannels) {
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM oneInfo = null;

        for (LiveDefine.INFO_LIVECHANNEL INFO_LIVECHANNEL : allChannels) {
            oneInfo = ChannelLookup.findInChannel(sid, INFO_LIVECHANNEL);
            if (oneInfo != null) {
                return oneInfo;
            }
        }

        return oneInfo;
    }

    /**
     * Resolves one history entry in three steps, cheapest first: the sid caches, a search of the
     * loaded groups, then a server request. Items found in the groups are cached in
     * mHistoryChannelItems whatever the request type. The result is null when the server step
     * yields nothing.
     */
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getChannel(LiveHistoryItem one, List<LiveDefine.INFO_LIVECHANNEL> allChannels) {
        String tSid = one.getSid();
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem = this.getChannelByMap(tSid);
        if (channelItem != null) {
            LogHelper.debugLog(TAG, " [ getChannel ] by May");
        } else {
            channelItem = ChannelLookup.findInChannels(tSid, allChannels);
            if (channelItem != null) {
                // A copy of the found item is relabelled as history and marked online before it is
                // cached; the item stays as it is in its own group.
                try {
                    channelItem = (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) channelItem.clone();
                } catch (CloneNotSupportedException e) {
                }
                channelItem.tagCode = "history";
                channelItem.isDownLine = 0;
                this.mHistoryChannelItems.put(tSid, channelItem);
                LogHelper.debugLog(TAG, " [ getChannel ] by allChannels");
            } else {
                channelItem = this.getChannelByNet(tSid, one.getName());
            }
        }

        return channelItem;
    }

    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getChannelByMap(String tSid) {
        // The request type is the stored entry type only for the sid last recorded by the
        // two-argument requestLiveChannelList; every other sid uses "1". Example: with
        // mPlayHistorySid "abc" and entry type 2, "abc" gives "2" and is looked up in
        // mNineChannelItems, while "xyz" gives "1" and uses mHistoryChannelItems.
        String reType = tSid.equals(this.mPlayHistorySid) ? this.mPlayHistoryEntryType + "" : "1";
        if (String.valueOf(1).equals(reType)) {
            if (this.mHistoryChannelItems.containsKey(tSid)) {
                return this.mHistoryChannelItems.get(tSid);
            }
        } else if (this.mNineChannelItems.containsKey(tSid)) {
            return this.mNineChannelItems.get(tSid);
        }

        return null;
    }

    /**
     * Requests one channel by sid from the server, collects the outcome in a local list, then
     * returns its first element or null. The value is only seen here if the request emits before
     * subscribe returns. Otherwise null is returned, while the success consumer still caches the
     * item for a later lookup.
     */
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getChannelByNet(String tSid, final String name) {
        LogHelper.releaseLog(TAG, " [ getChannelByNet ]  sid " + tSid + " name " + name);
        final List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> strings = new ArrayList();
        // Same rule as in getChannelByMap, so a fetched item lands in the cache that
        // getChannelByMap will check for this sid.
        final String reType = tSid.equals(this.mPlayHistorySid) ? this.mPlayHistoryEntryType + "" : "1";
        // Looked up once before the request so both consumers can copy the channel number from the
        // normal list.
        final LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM finalChannelItem = firstChannelItemBySid(tSid, StaticFunction.getGeneralData().getLiveChannelOneList());
        final String sid = tSid;
        ServiceManager.getInstance().create(PlayDataServer.class).getHistoryChannel("2.3.3", reType, tSid, UtilHelper.getAppChannelNo()).map(new PlayDataFunction()).subscribe(new Consumer<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>() {
            public void accept(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM oneInfo) throws Exception {
                LogHelper.releaseLog(LiveChannelListDataHelper.TAG, " [ accept ]  getChannelByNet success");
                // Marked like items taken from the loaded groups, then cached in the map that
                // matches the request type, so the next getChannelByMap hit skips the network.
                oneInfo.tagCode = "history";
                oneInfo.isDownLine = 0;
                if (String.valueOf(1).equals(reType)) {
                    LiveChannelListDataHelper.this.mHistoryChannelItems.put(sid, oneInfo);
                } else {
                    LiveChannelListDataHelper.this.mNineChannelItems.put(sid, oneInfo);
                }

                if (finalChannelItem != null) {
                    oneInfo.channelNo = finalChannelItem.channelNo;
                }

                strings.add(oneInfo);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                LogHelper.releaseError(LiveChannelListDataHelper.TAG, " [ accept ] accept: exception request failsid " + sid + " name " + name + " reType " + reType);
                // On failure a placeholder is built from the sid and name with a single source, so
                // the history group still shows the entry. Unlike the success path it is neither
                // cached nor tagged as history, so the next merge requests it again.
                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM oneInfo = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
                oneInfo.sid = sid;
                oneInfo.channelCode = sid;
                oneInfo.sourceList = new ArrayList();
                oneInfo.channelName = name;
                oneInfo.type = 1;
                LiveDefine.INFO_CHANNELSOURCE oneSrc = new LiveDefine.INFO_CHANNELSOURCE();
                oneSrc.playUrl = "null&flag=.moretv";
                oneSrc.sourceCode = "";
                oneSrc.source = "";
                oneInfo.sourceList.add(oneSrc);
                if (finalChannelItem != null) {
                    oneInfo.channelNo = finalChannelItem.channelNo;
                }

                strings.add(oneInfo);
            }
        });
        if (strings.size() == 0) {
            LogHelper.debugLog(TAG, " [ getChannelByNet ] error");
            return null;
        } else {
            LogHelper.debugLog(TAG, " [ getChannelByNet ] end");
            return strings.get(0);
        }
    }

    /**
     * Wraps the resolved history items in a group tagged "history" with its display title;
     * mergeChannelList inserts it as the second group.
     */
    private LiveDefine.INFO_LIVECHANNEL getHistoryChannel(List<LiveDefine.INFO_LIVECHANNEL> allChannels) {
        LogHelper.releaseLog(TAG, " [ getHistoryChannel ] ");
        LiveDefine.INFO_LIVECHANNEL One = new LiveDefine.INFO_LIVECHANNEL();
        One.channelList = this.getHistoryChannelItem(allChannels);
        One.channelTagCode = "history";
        One.channelTag = "历史记录";
        return One;
    }

    /**
     * Returns an empty list when the set or allChannels is null. Otherwise it resolves entries in
     * the set's iteration order, and a null from getChannel is added as it is.
     */
    private List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> getHistoryChannelItem(List<LiveDefine.INFO_LIVECHANNEL> allChannels) {
        List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> InfoList = new ArrayList();
        if (this.mHistorySet != null && allChannels != null) {
            List<LiveHistoryItem> historySnapshot;
            // The set is copied under its lock so resolving items, which may wait on a server
            // request, runs without holding the lock while other threads add entries.
            synchronized (this.mHistorySet) {
                historySnapshot = new ArrayList<LiveHistoryItem>(this.mHistorySet);
            }
            Iterator historyIterator = historySnapshot.iterator();

            while (historyIterator.hasNext()) {
                LiveHistoryItem one = (LiveHistoryItem) historyIterator.next();
                InfoList.add(this.getChannel(one, allChannels));
                // Checked after each add, so the group holds at most 10 items. With 25 history
                // entries only the first 10 in iteration order are resolved, and the rest trigger
                // no lookup or request.
                if (InfoList.size() == 10) {
                    break;
                }
            }

            return InfoList;
        } else {
            return InfoList;
        }
    }

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static LiveChannelListDataHelper getInstance() {
        if (mSelf == null) {
            mSelf = new LiveChannelListDataHelper();
        }

        return mSelf;
    }

    /**
     * Works on a copy of the loaded groups, so inserting the history group does not alter the list
     * held in general data. With an empty list nothing is emitted and cb is not called.
     */
    private void mergeChannelList(InterfaceDefine.HttpCallback callback) {
        final List<LiveDefine.INFO_LIVECHANNEL> channelInfoNormalList = new ArrayList(StaticFunction.getGeneralData().getLiveChannelOneList());
        final InterfaceDefine.HttpCallback cb = callback;
        if (channelInfoNormalList != null && !channelInfoNormalList.isEmpty()) {
            Observable.create(new ObservableOnSubscribe<LiveDefine.INFO_LIVECHANNEL>() {
                public void subscribe(ObservableEmitter<LiveDefine.INFO_LIVECHANNEL> e) throws Exception {
                    e.onNext(LiveChannelListDataHelper.this.getHistoryChannel(channelInfoNormalList));
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LiveDefine.INFO_LIVECHANNEL>() {
                public void onSubscribe(Disposable d) {
                }

                public void onNext(LiveDefine.INFO_LIVECHANNEL channel) {
                    LogHelper.debugLog(LiveChannelListDataHelper.TAG, " [ onNext ] add channel");
                    // Index 1 puts history right after the first group, and the non-empty check
                    // keeps index 1 in range. Example: groups [A, B, C] become [A, history, B, C].
                    channelInfoNormalList.add(1, channel);
                }

                public void onError(Throwable e) {
                    LogHelper.releaseError(LiveChannelListDataHelper.TAG, " [ onError ] " + e.getMessage());
                }

                public void onComplete() {
                    LogHelper.debugLog(LiveChannelListDataHelper.TAG, " [ onComplete ] ");
                    // The merged list is stored in app data, pushed to the getUpdateChannels
                    // subscriber, and only then reported as success to cb.
                    StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_CHANNEL, (Object) channelInfoNormalList);
                    if (LiveChannelListDataHelper.this.mEemitter != null) {
                        LiveChannelListDataHelper.this.mEemitter.onNext(channelInfoNormalList);
                    }

                    VoiceHelper.getInstance().init(StaticFunction.getContext());
                    if (cb != null) {
                        cb.onState(CommonDefine.HTTP_STATE.STATE_SUCCESS);
                    }

                }
            });
        }
    }

    /**
     * Must run while holding the mHistorySet lock, as addHistoryItem does. It removes the first
     * entry with the same sid and an older update time. Example: a stored "a" at time 100 is
     * removed by a new "a" at 200, while a stored "a" at 300 is kept because it is not older.
     */
    private void removeOldHistory(LiveHistoryItem one) {
        Iterator historyIterator = this.mHistorySet.iterator();

        LiveHistoryItem oldOne;
        do {
            if (!historyIterator.hasNext()) {
                oldOne = null;
                break;
            }

            oldOne = (LiveHistoryItem) historyIterator.next();
        } while (!oldOne.getSid().equals(one.getSid()) || oldOne.getUpdateTime() >= one.getUpdateTime());

        if (oldOne != null) {
            LogHelper.releaseLog(TAG, "removeOldHistory : historySet has contain this sid and need remove");
            this.mHistorySet.remove(oldOne);
        }

    }

    /**
     * On a location-change event, re-sorts the loaded channel groups in place through
     * LiveChannelParser; other event types are ignored, and false is returned in every case.
     */
    public boolean onLocationChanged(LiveEvent event) {
        if (LiveEventKeys.LOCATION_CHANGE.equals(event.type)) {
            LogHelper.debugLog(TAG, "[ onRaised ]  LOCATION_CHANGE");
            ArrayList<LiveDefine.INFO_LIVECHANNEL> allChannel = StaticFunction.getGeneralData().getLiveChannelList();
            if (allChannel != null) {
                LiveChannelParser.locationNO1Sort(allChannel);
            }
        }
        return false;
    }

    /**
     * Null items are ignored. Removing the older same-sid entry and adding the new one happen
     * under one lock, so a merge snapshot never sees the set between the two steps.
     */
    public void addHistoryItem(LiveHistoryItem one) {
        if (this.mHistorySet != null && one != null) {
            LogHelper.releaseLog(TAG, "addHistoryItem " + one.toString());
            synchronized (this.mHistorySet) {
                this.removeOldHistory(one);
                this.mHistorySet.add(one);
            }
        }
    }

    /**
     * Loads all stored history entries from the database asynchronously and adds them to the set;
     * a null result leaves the set unchanged. These adds do not go through removeOldHistory.
     */
    public void getHistoryData() {
        StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_EAGLE_LIVE_HISTORY_QUERY_ALL, null, new InterfaceDefine.DBParseCallback() {
            public void onResult(DBDefine.ENUM_DBOPERATION operation, Object obj) {
                if (obj != null) {
                    ArrayList<LiveHistoryItem> list = (ArrayList) obj;
                    synchronized (LiveChannelListDataHelper.this.mHistorySet) {
                        LiveChannelListDataHelper.this.mHistorySet.addAll(list);
                    }
                }

            }
        });
    }

    /**
     * Returns one observable, created on first use, that never completes. Each subscription
     * replaces mEemitter, so only the most recent subscriber receives lists from later merges, and
     * nothing earlier is replayed to it.
     */
    public Observable<List<LiveDefine.INFO_LIVECHANNEL>> getUpdateChannels() {
        if (this.mChannelsObservable == null) {
            this.mChannelsObservable = Observable.create(new ObservableOnSubscribe<List<LiveDefine.INFO_LIVECHANNEL>>() {
                public void subscribe(ObservableEmitter<List<LiveDefine.INFO_LIVECHANNEL>> e) throws Exception {
                    LiveChannelListDataHelper.this.mEemitter = e;
                }
            });
        }

        return this.mChannelsObservable;
    }

    /**
     * Runs setup once: the double check on the volatile flag around the class lock keeps
     * concurrent callers from starting a second timer or listener registration. The interval fires
     * at once and then every 15 minutes, each tick requesting with a null callback. The flag is
     * set only after all setup steps.
     */
    public void init() {
        LogHelper.releaseLog(TAG, "[ init ] start init");
        if (!this.mIsInit) {
            synchronized (LiveChannelListDataHelper.class) {
                if (!this.mIsInit) {
                    LogHelper.releaseLog(TAG, "[ init ] data");
                    this.getHistoryData();
                    HotRecommindMgr.getInstance().init(StaticFunction.getContext());
                    Observable.interval(0L, 15L, TimeUnit.MINUTES).subscribe(new Consumer<Long>() {
                        public void accept(Long aLong) throws Exception {
                            LogHelper.debugLog(LiveChannelListDataHelper.TAG, " [ interval ]  requestLiveChannelList " + aLong);
                            LiveChannelListDataHelper.this.requestLiveChannelList(null);
                        }
                    }, new Consumer<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                            LogHelper.releaseError(LiveChannelListDataHelper.TAG, " [ interval ] Exception");
                            throwable.printStackTrace();
                        }
                    });
                    TaskDispatcher.register(LiveEventKeys.LOCATION_CHANGE, this);
                    this.mIsInit = true;
                }
            }
        }

    }

    /**
     * With a callback and channel groups already loaded, it only re-merges and reports through the
     * callback, with no request. Otherwise a non-null callback replaces mRequestCallback, while a
     * null one from the timer leaves a waiting callback in place. A new request starts only when
     * none is in flight; if one is, the stored callback is answered when that request ends.
     */
    public synchronized void requestLiveChannelList(InterfaceDefine.HttpCallback callback) {
        LogHelper.releaseLog(TAG, " [ requestLiveChannelList ] ");
        if (callback != null) {
            if (StaticFunction.getGeneralData().getLiveChannelList() != null && !StaticFunction.getGeneralData().getLiveChannelList().isEmpty()) {
                LogHelper.releaseLog(TAG, " [ requestLiveChannelList ]  local data is not null mergeChannelList");
                this.mergeChannelList(callback);
                return;
            }

            this.mRequestCallback = callback;
        }

        if (this.mNormalChannelInRequest) {
            LogHelper.releaseLog(TAG, " [ requestLiveChannelList ]  requesting, skip");
        } else {
            this.mNormalChannelInRequest = true;
            PlayHttpHelper.getInstance().requestNormalLiveChannelList(new LiveChannelListDataHelper.MyNormalChannelHttpCallback());
        }

    }

    /**
     * Records the played channel's sid and entry type only when data is non-null and its entry
     * type is non-zero, so a zero entry type keeps the previous values; then it delegates to the
     * synchronized overload.
     */
    public void requestLiveChannelList(InterfaceDefine.HttpCallback callback, PlayDefine.PLAY_DATA data) {
        LogHelper.releaseLog(TAG, " [ requestLiveChannelList ]  in ");
        if (data != null && data.entryType != 0) {
            this.mPlayHistorySid = data.sid;
            this.mPlayHistoryEntryType = data.entryType;
            LogHelper.debugLog(TAG, " [ requestLiveChannelList ]  mPlayHistorySid " + this.mPlayHistorySid + "mPlayHistoryEntryType " + this.mPlayHistoryEntryType);
        }

        this.requestLiveChannelList(callback);
    }

    /**
     * Handles the end of the normal channel-list request, taking the helper's lock so it does not
     * interleave with requestLiveChannelList.
     */
    private class MyNormalChannelHttpCallback implements InterfaceDefine.HttpCallback {
        private MyNormalChannelHttpCallback() {
        }

        /**
         * On failure it passes the state to the waiting callback once, clears it, and frees the
         * in-flight flag so the next call can request again.
         */
        private void dealFalse(CommonDefine.HTTP_STATE state) {
            if (LiveChannelListDataHelper.this.mRequestCallback != null) {
                LiveChannelListDataHelper.this.mRequestCallback.onState(state);
                LiveChannelListDataHelper.this.mRequestCallback = null;
            }

            LiveChannelListDataHelper.this.mNormalChannelInRequest = false;
        }

        public void onState(CommonDefine.HTTP_STATE state) {
            LogHelper.releaseLog(LiveChannelListDataHelper.TAG, " [ MyNormalChannelHttpCallback ] " + state);
            synchronized (LiveChannelListDataHelper.this) {
                if (state != CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                    this.dealFalse(state);
                } else {
                    // On success the cctv filter runs on the freshly loaded groups before the
                    // merge copies them. The callback goes to the merge, which reports success
                    // asynchronously, and the field is cleared so the callback is answered only
                    // once.
                    LiveChannelListDataHelper.this.dealCCTVSupport();
                    LiveChannelListDataHelper.this.mergeChannelList(LiveChannelListDataHelper.this.mRequestCallback);
                    if (LiveChannelListDataHelper.this.mRequestCallback != null) {
                        LiveChannelListDataHelper.this.mRequestCallback = null;
                    }

                    LiveChannelListDataHelper.this.mNormalChannelInRequest = false;
                }
            }
        }
    }
}
