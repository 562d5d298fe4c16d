/*
 * Keeps, as one process-wide instance, the state behind a live-TV channel list: server channel
 * groups, a flat list of display rows built from them, the selected versus the playing channel,
 * and the program guide of the selected channel as all days plus one day. Rows are built in a
 * fixed order: group data is set or merged (setmChannelList or dealUpdateChannels),
 * initLiveChannelCodeToLiveChannelMap indexes channels by code, requestMyChannel resolves
 * favourites into CustomDataManager, and initLiveChannelData flattens everything into
 * mLiveChannelModelList. requestChannelEpg loads the guide asynchronously and reports through
 * ProgramCallback, after which index helpers locate the date, program and row to highlight.
 * Reservation IDs are loaded from the local database at construction and on setup. Fields are
 * plain and unsynchronized; only getInstance guards creation.
 */
package com.quadarix.play.function.episode.live;

import com.dalrerio.live.network.ServiceManager;
import com.dalrerio.live.http.PlayDataServer;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.data.ProgramFactory;
import com.quadarix.play.data.rxfunction.PlayDataFunction;
import com.quadarix.viewmodule.live.LiveChannelModel;
import com.quadarix.viewmodule.live.horizontal.CustomDataManager;
import com.quadarix.viewmodule.live.horizontal.DataManager;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LiveChannelListViewModel {
    private static final String TAG = "LiveChannelListViewModel";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile LiveChannelListViewModel mInstance = null;

    /**
     * Starts empty; onTagSelect, onChannelFocused, onFocusMyChannel and initLiveChannelData
     * overwrite it, and addMyChannel sets it to "collect" when a favourite row is the playing one.
     */
    private String mCurSelectGroupCode = "";// 当前选中的分组
    /**
     * A position in mLiveChannelModelList that counts header, edit and text rows too, so it is not
     * a channel number; playNextItem and playPrevItem step from it.
     */
    private int mCurPlayingChannelModelIndex;// 当前正在播放的index
    /**
     * Focus codes as the setters use them: 1 tag list, 2 channel list, 3 program list, 4 date
     * list; 0, the default, matches none of the getters.
     */
    private int mFocusListViewIndex;

    /**
     * Group code to the row index of that group's header row, filled by initLiveChannelData;
     * getSelectGroupFirstItemIndex adds 1 to reach the row after the header.
     */
    private Map<String, Integer> mGroupCodeToChannelIndexMap = new HashMap<>();
    /**
     * Keys are channelCode values from every group in mChannelList; getMyChannel looks up the
     * stored favourite entries here, so the map must be rebuilt before favourites are resolved.
     */
    private Map<String, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mChannelCodeToChannelMap = new HashMap<>(); // <channelCode, channel>

    /**
     * Null until setmChannelList or the first dealUpdateChannels call; later updates merge into it
     * in place.
     */
    private List<LiveDefine.INFO_LIVECHANNEL> mChannelList;
    /**
     * Programs of the single day shown in the program list; the instance keeps this list object
     * and only replaces its contents.
     */
    private List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> mOneDayProgramList;
    /**
     * One group per day, each carrying a playDate and its programList, as delivered by the last
     * successful guide request.
     */
    private List<LiveDefine.LiveChannelProgramGroup> mAllProgramList;
    /**
     * Flat display rows: group headers, one edit row, favourites, placeholder text and channel
     * rows, in the order initLiveChannelData adds them.
     */
    private List<LiveChannelModel> mLiveChannelModelList;
    /**
     * The row last passed to onChannelFocused; dealParagramItemClick reads its group code and row
     * index.
     */
    private LiveChannelModel mSelectChannelModel;

    // 记录当前播放的状态，
    // 直播/正在直播/直播回看/点播
    private PlayDefine.LIVE_TYPE mCurrentLiveType;
    // 选中的
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mCurSelectChannel;
    // 播放的
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mCurPlayingChannel;
    /**
     * Tag code of the group that owns the playing row; dealUpdateChannels keeps a group with this
     * code even when the server no longer sends it.
     */
    private String mCurPlayingGroupCode;

    // 选定的programitem, 无正在播放的item，和选中的不一样
    private LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mCurProgram;

    /**
     * Reservation keys built by generateID, one per stored reservation, without duplicates.
     */
    private List<String> mAppointmentList;

    /**
     * Subscription of the latest guide request; requestChannelEpg disposes it before starting
     * another so an earlier request stops delivering.
     */
    private Disposable mChannelProgramDisposable;
    /**
     * Receives one call per finished guide request with the requested channel sid and whether
     * usable data arrived.
     */
    private ProgramCallback mProgramCallback;

    private String mReviewID;// 正在回看的节目id

    /**
     * setmIsFocusMovingToEpg(true) raises mIsEpgViewInShowing and setmIsEpgViewShowing(true)
     * lowers it, so that flag is up only between focus starting to move to the guide and the guide
     * being reported shown.
     */
    private boolean mIsFocusMovingToEpg = false;
    private boolean mIsEpgViewInShowing;
    private boolean mIsEpgViewShowing;

    interface ProgramCallback {
        void onGetProgram(String channelSid, boolean success);
    }

    /**
     * Lists start empty rather than null, so the list getters return usable lists before any data
     * arrives; the reservation query then fills mAppointmentList when its callback fires.
     */
    private LiveChannelListViewModel() {
        mAppointmentList = new ArrayList<>();
        mAllProgramList = new ArrayList<>();
        mOneDayProgramList = new ArrayList();
        mLiveChannelModelList = new ArrayList<>();
        mReviewID = "";

        initAppointmentProgramData();
    }

    /**
     * The outer null check avoids taking the lock once the instance exists; the inner check stops
     * two threads that both passed the outer check from creating two instances.
     */
    public static LiveChannelListViewModel getInstance() {
        if (mInstance == null) {
            synchronized (LiveChannelListViewModel.class) {
                if (mInstance == null) {
                    mInstance = new LiveChannelListViewModel();
                }
            }
        }

        return mInstance;
    }

    /**
     * Linear search by channelTagCode; dealUpdateChannels calls it once per old group, so pruning
     * costs old groups times new groups comparisons.
     */
    private boolean checkItemGroupExist(LiveDefine.INFO_LIVECHANNEL liveChannel, List<LiveDefine.INFO_LIVECHANNEL> newList) {
        boolean find = false;
        for (LiveDefine.INFO_LIVECHANNEL infoLiveChannel : newList) {
            if (infoLiveChannel.channelTagCode.equals(liveChannel.channelTagCode)) {
                find = true;
                break;
            }
        }
        return find;
    }

    /**
     * Maps the status from LiveHelper: 0 gives LIVE_PROGRAM, 2 gives LIVE_LOOKFIRST, and every
     * other value gives LIVE_CHANEL.
     */
    private void checkAndSetParamgramLiveType(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem) {
        switch (LiveHelper.getProgramStatusByTime(programItem.beginTime, programItem.endTime, programItem.playDate)) {
            case 0:
                mCurrentLiveType = PlayDefine.LIVE_TYPE.LIVE_PROGRAM;
                break;
            case 2:
                mCurrentLiveType = PlayDefine.LIVE_TYPE.LIVE_LOOKFIRST;
                break;
            default:
                mCurrentLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;
                break;
        }
    }

    /**
     * For each stored sid, an on-line entry found in the code map is copied into the result with
     * isDownLine set to 0; any sid missing from the map or marked down-line is handed to
     * retuestChannelStatus, whose callback appends to the same list. Null input gives an empty
     * list.
     */
    private List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> getMyChannel(List<String> myChannelSidList) {

        List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> myChannels = new ArrayList<>();
        if (myChannelSidList != null && mChannelCodeToChannelMap != null) {
            for (String channelSid : myChannelSidList) {
                if (mChannelCodeToChannelMap.containsKey(channelSid) && !mChannelCodeToChannelMap.get(channelSid).getDownLineStatus()) {
                    LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM myChannel = null;

                    try {
                        // Cloning keeps the isDownLine change off the entry shared through the map
                        // and the groups; if clone throws, the shared entry itself is modified and
                        // added.
                        myChannel = (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) mChannelCodeToChannelMap.get(channelSid).clone();
                    } catch (Exception e) {
                        myChannel = mChannelCodeToChannelMap.get(channelSid);
                    }

                    myChannel.isDownLine = 0;
                    myChannels.add(myChannel);
                    // Skips the network lookup for entries already resolved from the map.
                    continue;
                }
                retuestChannelStatus(channelSid, myChannels);
            }
        }

        return myChannels;
    }

    /**
     * Returns the first row after curIndex that carries a channel, wrapping past the end. Example:
     * size 5, curIndex 4 starts the search at 0. An empty or null list, or one with no channel
     * row, gives -1.
     */
    private int getNextIndex(int curIndex, List<LiveChannelModel> list) {
        int nextIndex = curIndex + 1;

        if (list != null) {
            if (nextIndex > list.size() - 1) {
                nextIndex = 0;
            }
        }

        if (list != null) {
            int checked = 0;
            // checked caps the scan at list.size() steps, so a list without any channel row ends
            // with -1 instead of looping forever.
            while (nextIndex <= list.size() - 1 && checked++ < list.size()) {
                if (list.get(nextIndex).levelItem != null) {
                    PlayUtil.criticalLog("get next play index = " + curIndex);
                    return nextIndex;
                }
                nextIndex++;
                if (nextIndex > list.size() - 1) {
                    nextIndex = 0;
                }
            }
            return -1;
        }

        return -1;
    }

    /**
     * Removes repeated channel numbers with a TreeMap keyed by channelNo: a later item with the
     * same number replaces the earlier one, and the result is sorted by number. Example: numbers
     * 5, 2, 5 give two items, 2 then the second 5.
     */
    private List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> getNoDoubleChannel(
            List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> oldCustomList) {
        List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> customList = new ArrayList<>();
        TreeMap<Integer, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> map = new TreeMap<Integer, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>();
        if (oldCustomList != null) {
            if (oldCustomList.size() > 0) {
                for (int i = 0; i < oldCustomList.size(); i++) {
                    LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM customItem = oldCustomList.get(i);
                    map.put(customItem.channelNo, customItem);
                }
            }
        }

        if (map.size() > 0) {
            for (Integer i : map.keySet()) {
                customList.add(map.get(i));
            }
        }

        return customList;
    }

    /**
     * Searches backwards from the row before curIndex for a row with a channel, wrapping past the
     * start once; the list must be non-null. Example: size 5, curIndex 0 starts at 4; an empty
     * list or one with no channel row gives -1.
     */
    private int getPrevIndex(int curIndex, List<LiveChannelModel> list) {
        int prevIndex = curIndex - 1;
        if (prevIndex >= list.size()) {
            prevIndex = list.size() - 1;
        }

        if (prevIndex < 0) {
            prevIndex = list.size() - 1;
        }

        boolean needFindAll = false;
        while (prevIndex >= 0) {
            if (list.get(prevIndex).levelItem != null) {
                PlayUtil.criticalLog("get pre play index = " + curIndex);
                return prevIndex;
            }
            prevIndex--;
            // needFindAll permits a single wrap, which guarantees the loop ends when no row holds
            // a channel.
            if ((prevIndex < 0) && !needFindAll) {
                needFindAll = true;
                prevIndex = list.size() - 1;
            }
        }

        return -1;
    }

    /**
     * Returns the position of the first group whose code equals tagCode, or 0 when none matches or
     * the list is empty, so no match cannot be told apart from the first group.
     */
    public static int getTagIndex(String tagCode, List<LiveDefine.INFO_LIVECHANNEL> tagList) {
        int tagIndex = 0;
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                if (tagCode != null && tagCode.equals(tagList.get(i).channelTagCode)) {
                    tagIndex = i;
                    break;
                }
            }
        }

        return tagIndex;
    }

    /**
     * Position of the first day group whose playDate equals the program's playDate; 0 when the
     * program is null, the list is empty or no date matches.
     */
    public static int getReviewLocationIndex(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mCurProgram, List<LiveDefine.LiveChannelProgramGroup> programListList) {
        if (mCurProgram != null && programListList != null && programListList.size() > 0) {
            for (int i = 0; i < programListList.size(); i++) {
                if (programListList.get(i).playDate.equals(mCurProgram.playDate)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * When exactly 8 day groups arrive, the first one is removed from the caller's own list before
     * copying, so 8 groups become 7 in both lists; other sizes are copied unchanged. Null gives an
     * empty list.
     */
    public static List<LiveDefine.LiveChannelProgramGroup> checkDateInfo(List<LiveDefine.LiveChannelProgramGroup> programListList) {
        List<LiveDefine.LiveChannelProgramGroup> programListListTmp = new ArrayList<>();
        if (programListList != null && programListList.size() > 0 && programListList.size() == 8) {
            programListList.remove(0);
        }

        if (programListList != null) {
            programListListTmp.addAll(programListList);
        }

        return programListListTmp;
    }

    /**
     * Finds today's group by date. Example: 7 groups and none of them today leaves index at 7,
     * which is past the last position 6, so 0 is returned.
     */
    public static int getLocationIndex(List<LiveDefine.LiveChannelProgramGroup> programListList) {
        int curIndex = 0;
        if (programListList != null && programListList.size() > 0) {
            int index = 0;
            while (index < programListList.size() && !LiveHelper.isToday(programListList.get(index).playDate)) {
                index++;
            }

            curIndex = index > programListList.size() - 1 ? 0 : index;
        }

        return curIndex;
    }

    /**
     * Returns the first program LiveHelper reports as on air; when none is, the result equals the
     * list size, for example 10 for 10 programs, so callers must range-check it.
     */
    public static int getLocationProgramIndex(List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> programItems) {
        int curIndex = 0;
        if (programItems != null && programItems.size() > 0) {
            int index = 0;
            while (index < programItems.size() && !LiveHelper.isLivingChannel(programItems.get(index))) {
                index++;
            }

            curIndex = index;
        }

        return curIndex;
    }

    /**
     * Matches on equal beginTime and endTime strings, not on object identity; no match returns the
     * list size, and a null program or empty list returns 0.
     */
    public static int getLocationReviewProgramIndex(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mCurProgram, List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> programItems) {
        int curIndex = 0;
        if (mCurProgram != null && programItems != null && programItems.size() > 0) {
            int index = 0;
            while (index < programItems.size() &&
                    !(programItems.get(index).beginTime != null && programItems.get(index).beginTime.equals(mCurProgram.beginTime)
                            && programItems.get(index).endTime != null && programItems.get(index).endTime.equals(mCurProgram.endTime))) {
                index++;
            }

            curIndex = index;
        }

        return curIndex;
    }

    /**
     * Runs from the constructor and from setup(). The list is cleared first so a repeated
     * callback cannot pile up entries, and contains() keeps each generated ID unique.
     */
    private void initAppointmentProgramData() {
        StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_QUERY_ALL,
                null, new InterfaceDefine.DBParseCallback() {
                    @Override
                    public void onResult(DBDefine.ENUM_DBOPERATION optType, Object data) {
                        mAppointmentList.clear();
                        // The query result is cast without a check; a null result leaves the list
                        // empty after the clear above.
                        ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION> reservationList = (ArrayList<LiveDefine.INFO_ITEM_LIVERESERVATION>) data;
                        LogHelper.releaseLog("info", "初始化预约的大小:" + (reservationList ==
                                null ? 0 : reservationList.size()));
                        if (reservationList != null && reservationList.size() > 0) {
                            for (int i = 0; i < reservationList.size(); i++) {
                                LiveDefine.INFO_ITEM_LIVERESERVATION item = reservationList.get(i);
                                if (!mAppointmentList.contains(generateID(item))) {
                                    mAppointmentList.add(generateID(item));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The guide lists are not cleared here, so whatever the previous success stored stays in
     * place.
     */
    private void onGetLiveChannelProgramGroupsFalse(String channelSid) {
        LogHelper.releaseLog(TAG, "requestChannelEpg :: false :: " + channelSid);
        if (mProgramCallback != null) {
            mProgramCallback.onGetProgram(channelSid, false);
        }
    }

    /**
     * mAllProgramList must be replaced before mOneDayProgramList, because getSelectProgramList
     * picks the day out of mAllProgramList using mCurrentLiveType and mCurProgram.
     */
    private void onGetLiveChannelProgramGroupsSuccess(List<LiveDefine.LiveChannelProgramGroup> programListList, String channelSid) {
        LogHelper.releaseLog(TAG, "requestChannelEpg :: success :: " + channelSid);
        mAllProgramList.clear();
        mAllProgramList.addAll(programListList);

        mOneDayProgramList.clear();
        mOneDayProgramList.addAll(getSelectProgramList());

        if (mProgramCallback != null) {
            mProgramCallback.onGetProgram(channelSid, true);
        }
    }

    /**
     * The playing group is merged additively through updateOneGoup so its current channels stay in
     * the list; any other known group has its channel list replaced, and an unknown code is
     * appended.
     */
    private void refreshOneChannelGroup(LiveDefine.INFO_LIVECHANNEL originGroup) {
        boolean isExists = false;
        for (LiveDefine.INFO_LIVECHANNEL oldItem : mChannelList) {
            if (oldItem.channelTagCode.equals(originGroup.channelTagCode)) {
                isExists = true;
                if (oldItem.channelTagCode.equals(mCurPlayingGroupCode)) {
                    updateOneGoup(oldItem, originGroup);
                    break;
                }
                refreshOneGroup(oldItem, originGroup);
                break;
            }
        }

        if (!isExists) {
            mChannelList.add(originGroup);
        }
    }

    /**
     * Assigns newGroup's channelList object itself, so both groups share one channel list
     * afterwards.
     */
    private void refreshOneGroup(LiveDefine.INFO_LIVECHANNEL originGroup, LiveDefine.INFO_LIVECHANNEL newGroup) {
        originGroup.channelTag = newGroup.channelTag;
        originGroup.statusCode = newGroup.statusCode;
        originGroup.weight = newGroup.weight;
        originGroup.tagType = newGroup.tagType;
        originGroup.channelList = newGroup.channelList;
    }

    /**
     * Turns the database callback into a Maybe; the onComplete after onSuccess has no effect,
     * because a Maybe ends at its first success, and RxJava 2 turns a null emission into an error.
     */
    private Maybe<List<String>> requestMyChannelDBData() {
        return Maybe.create(new MaybeOnSubscribe<List<String>>() {
            @Override
            public void subscribe(final MaybeEmitter<List<String>> emitter) throws Exception {
                StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_MYCHANNEL_QUERY_ALLCHANNEL, null, new InterfaceDefine.DBParseCallback() {
                    @Override
                    public void onResult(DBDefine.ENUM_DBOPERATION optType, Object data) {
                        emitter.onSuccess((List<String>) data);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * getMyChannel runs at subscription time on the subscribing thread, which requestMyChannel
     * sets to the io scheduler.
     */
    private Maybe<List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>> requestMyChannelData(final List<String> myChannelSidList) {
        return Maybe.create(new MaybeOnSubscribe<List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>>() {
            @Override
            public void subscribe(final MaybeEmitter<List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>> emitter) throws Exception {
                emitter.onSuccess(getMyChannel(myChannelSidList));
                emitter.onComplete();
            }
        });
    }

    /**
     * Asks the server for one channel by sid. On success the item is marked on-line and appended
     * to datalist; on error the cached my-channel entry for that sid, if any, gets its sourceList
     * replaced by one placeholder source and is appended, modifying the cached object itself. A
     * sid absent from that cache adds nothing.
     */
    private void retuestChannelStatus(final String sid, final List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> datalist) {
        PlayDataServer server = ServiceManager.getInstance().create(PlayDataServer.class);
        String appversion = "2.3.3";
        server.getHistoryChannel(appversion, String.valueOf(3), sid, UtilHelper.getAppChannelNo())
                .map(new PlayDataFunction())
                .subscribe(new Consumer<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>() {
                    @Override
                    public void accept(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM infoChannelitem) throws Exception {
                        infoChannelitem.isDownLine = 0;
                        datalist.add(infoChannelitem);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Map myChannels = StaticFunction.getGeneralData().getMyChannelMap();
                        if (myChannels != null) {
                            if (myChannels.containsKey(sid)) {
                                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM myChnn = (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) myChannels.get(sid);
                                myChnn.sourceList = new ArrayList<>();
                                LiveDefine.INFO_CHANNELSOURCE channelsource = new LiveDefine.INFO_CHANNELSOURCE();
                                channelsource.playUrl = "null&flag=.moretv";
                                channelsource.sourceCode = "";
                                channelsource.source = "";
                                myChnn.sourceList.add(channelsource);
                                datalist.add(myChnn);
                            }
                        }

                    }
                });
    }

    /**
     * Appends channel only when no channel with the same sid is in tag; an existing entry is left
     * as it is, not refreshed.
     */
    private void updateOneChannel(LiveDefine.INFO_LIVECHANNEL tag, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channel) {
        for (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM oldChannel : (List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>) (List) tag.channelList) {
            if (oldChannel.sid.equals(channel.sid)) {
                return;
            }
        }
        tag.channelList.add(channel);

    }

    /**
     * Copies the group's descriptive fields but merges channels by sid, so channels the server
     * dropped remain in the playing group.
     */
    private void updateOneGoup(LiveDefine.INFO_LIVECHANNEL oldItem, LiveDefine.INFO_LIVECHANNEL newItem) {
        oldItem.channelTag = newItem.channelTag;
        oldItem.statusCode = newItem.statusCode;
        oldItem.weight = newItem.weight;
        oldItem.tagType = newItem.tagType;

        for (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channel : (List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>) (List) newItem.channelList) {
            updateOneChannel(oldItem, channel);
        }
    }

    /**
     * Appends one row per favourite, tagged "collect", with itemIndex set to the row's own
     * position. The playing match uses reference equality, so only the very object held as
     * mCurPlayingChannel matches, not an equal copy.
     */
    public void addMyChannel() {
        LiveChannelModel liveChannelModel;
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM myChannel;
        if (CustomDataManager.getInstance() != null) {
            List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> myCustomList = CustomDataManager.getInstance().getRightList();
            if (myCustomList != null && myCustomList.size() > 0) {
                for (int i = 0; i < myCustomList.size(); i++) {
                    myChannel = myCustomList.get(i);
                    liveChannelModel = new LiveChannelModel();
                    liveChannelModel.isFocus = true;
                    liveChannelModel.liveType = LiveChannelModel.LiveType.LIVE_CHANNEL;
                    liveChannelModel.levelItem = myChannel;
                    liveChannelModel.channelTagCode = "collect";
                    liveChannelModel.itemIndex = mLiveChannelModelList.size();
                    mLiveChannelModelList.add(liveChannelModel);
                    if (myChannel == mCurPlayingChannel) {
                        mCurPlayingChannelModelIndex = liveChannelModel.itemIndex;
                        mCurSelectGroupCode = "collect";
                    }
                }
            }
        }
    }

    /**
     * Empties both guide lists in place, keeping the list objects that getters have handed out.
     */
    void clearEpgData() {
        if (mOneDayProgramList != null) {
            mOneDayProgramList.clear();
        }

        if (mAllProgramList != null) {
            mAllProgramList.clear();
        }
    }

    boolean curProgramListHasData() {
        return mOneDayProgramList != null && !mOneDayProgramList.isEmpty();
    }

    /**
     * A program chosen on a channel other than the playing one makes the selected channel playing,
     * taking group and row index from mSelectChannelModel; onChannelFocused must have run first or
     * that field is null. The comparison is by reference.
     */
    public void dealParagramItemClick(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem current) {
        if (mCurPlayingChannel != mCurSelectChannel) {
            mCurPlayingGroupCode = mSelectChannelModel.channelTagCode;
            mCurPlayingChannel = mCurSelectChannel;
            mCurPlayingChannelModelIndex = mSelectChannelModel.itemIndex;
        }
    }

    /**
     * The first call adopts newChannels as is, without sorting. Later calls merge each incoming
     * group, drop old groups the server no longer sends except the playing one, then sort with the
     * groups' own ordering. Rows and the code map reflect the change only after
     * initLiveChannelCodeToLiveChannelMap and initLiveChannelData run again.
     */
    public void dealUpdateChannels(List<LiveDefine.INFO_LIVECHANNEL> newChannels) {
        if (mChannelList == null) {
            mChannelList = newChannels;
            return;
        }
        for (LiveDefine.INFO_LIVECHANNEL originGroup : newChannels) {
            refreshOneChannelGroup(originGroup);
        }

        // Removal goes through the iterator, since removing from mChannelList inside a for-each
        // would throw ConcurrentModificationException.
        Iterator<LiveDefine.INFO_LIVECHANNEL> iterator = mChannelList.iterator();
        while (iterator.hasNext()) {
            LiveDefine.INFO_LIVECHANNEL oldItem = iterator.next();
            if (!checkItemGroupExist(oldItem, newChannels) && !oldItem.channelTagCode.equals(mCurPlayingGroupCode)) {
                iterator.remove();
            }
        }
        Collections.sort(mChannelList);
    }

    /**
     * Joins playDate, beginTime and sid with no separator; for example parts "D", "B" and "S" give
     * "DBS".
     */
    protected String generateID(LiveDefine.INFO_ITEM_LIVERESERVATION item) {
        return item.playDate + item.beginTime + item.sid;
    }

    /**
     * Trusts the stored row index when that row still holds a channel with the playing channel
     * number; otherwise searches every row by number and, on a hit, repoints both the index and
     * mCurPlayingChannel at that row's item. No hit, or a stored index out of range, returns 0.
     */
    public int getChannelIndex() {
        int index = 0;
        if (mLiveChannelModelList != null && mLiveChannelModelList.size() > 0) {
            if (mCurPlayingChannelModelIndex < mLiveChannelModelList.size() && mCurPlayingChannel != null) {
                if (mLiveChannelModelList.get(mCurPlayingChannelModelIndex).levelItem != null && mCurPlayingChannel.channelNo == mLiveChannelModelList.get(mCurPlayingChannelModelIndex).levelItem.channelNo) {
                    index = mCurPlayingChannelModelIndex;
                } else {
                    for (int i = 0; i < mLiveChannelModelList.size(); i++) {
                        if (mLiveChannelModelList.get(i).levelItem != null &&
                                mCurPlayingChannel.channelNo == mLiveChannelModelList.get(i).levelItem.channelNo) {
                            mCurPlayingChannel = mLiveChannelModelList.get(i).levelItem;
                            mCurPlayingChannelModelIndex = i;
                            index = mCurPlayingChannelModelIndex;
                            break;
                        }
                    }
                }
            }
        }

        return index;
    }

    /**
     * Position in the date list: in review or look-first mode the date of mCurProgram, otherwise
     * today, each falling back to 0.
     */
    int getDataSelectIndex() {
        int selectIndex = 0;
        // 当前节目是回看的，需要定位到一级列表的节目
        if (PlayUtil.isReviewOrLookFirst(mCurrentLiveType)) {
            selectIndex = getReviewLocationIndex(mCurProgram, mAllProgramList);
        } else {
            selectIndex = getLocationIndex(mAllProgramList);
        }
        return selectIndex;
    }

    /**
     * For the current program's date it returns that program's row in review or look-first mode
     * and the on-air row otherwise; for today the on-air row; for any other date or null, 0. Both
     * helpers can return the list size when nothing matches.
     */
    protected int getDefaultLocationIndex(String date) {
        int curIndex = 0;
        if (date != null) {
            if (mCurProgram != null && date.equals(mCurProgram.playDate)) {
                curIndex = PlayUtil.isReviewOrLookFirst(mCurrentLiveType) ? getLocationReviewProgramIndex(mCurProgram, mOneDayProgramList) : getLocationProgramIndex(mOneDayProgramList);
            } else if (LiveHelper.isToday(date)) {
                curIndex = getLocationProgramIndex(mOneDayProgramList);
            }
        }
        return curIndex;
    }

    public boolean getIsChannelListViewFocused() {
        return mFocusListViewIndex == 2;
    }

    public boolean getIsDateListViewFocused() {
        return mFocusListViewIndex == 4;
    }

    public boolean getIsProgramListViewFocused() {
        return mFocusListViewIndex == 3;
    }

    public boolean getIsTagListViewFocused() {
        return mFocusListViewIndex == 1;
    }

    /**
     * Looks ahead without changing state, unlike playNextItem.
     */
    public LiveChannelModel getNextPlayItem() {
        LiveChannelModel playItem = null;

        if (mLiveChannelModelList != null) {
            int index = getNextIndex(mCurPlayingChannelModelIndex, mLiveChannelModelList);
            if (index >= 0 && index < mLiveChannelModelList.size()) {
                playItem = mLiveChannelModelList.get(index);
            }
        }

        return playItem;
    }

    /**
     * Walks backwards, holding in nextProgram the item just after the current position. Example:
     * [A, B, C] with B requested stores C, then meets B and returns C unless C is on air. Matching
     * is by identity, and a null argument falls back to mCurProgram.
     */
    public LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem getNextProgram(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem requestProgram) {
        LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem nextProgram = null;
        if (requestProgram == null) {
            requestProgram = mCurProgram;
        }
        if (requestProgram != null && mOneDayProgramList != null) {
            for (int i = mOneDayProgramList.size() - 1; i >= 0; i--) {
                LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem = mOneDayProgramList.get(i);
                if (programItem == requestProgram) {
                    return LiveHelper.isLivingChannel(nextProgram) ? null : nextProgram;
                }
                nextProgram = programItem;
            }
        }

        return null;
    }

    /**
     * Leading zeros are stripped before parsing, so "007" finds channel 7, while "000" becomes
     * empty, fails to parse and returns null. The first matching row wins, and favourite rows come
     * before the group rows, so a favourite copy is found first. A hit moves the playing index and
     * group code, but not mCurPlayingChannel.
     */
    LiveChannelModel getPlayItemByNo(String channelNoParam) {
        if (channelNoParam == null) {
            return null;
        }

        String channelNo = channelNoParam;

        while (channelNo.length() > 0 && channelNo.startsWith("0")) {
            channelNo = channelNo.substring(1);
        }

        int channelNoInt;

        try {
            channelNoInt = Integer.parseInt(channelNo);
        } catch (Exception e) {
            PlayUtil.criticalLog("channelNo is not Number : " + channelNo);
            return null;
        }

        if (mLiveChannelModelList != null) {
            for (int index = 0; index < mLiveChannelModelList.size(); index++) {
                LiveChannelModel playItem = mLiveChannelModelList.get(index);
                if (playItem.levelItem == null) {
                    continue;
                }
                if (playItem.levelItem.channelNo == channelNoInt) {
                    mCurPlayingChannelModelIndex = index;
                    PlayUtil.criticalLog("get play index = " + mCurPlayingChannelModelIndex + " :" + channelNo);
                    mCurPlayingGroupCode = playItem.channelTagCode;
                    return playItem;
                }
            }

        }

        return null;
    }

    /**
     * Same search and side effects as getPlayItemByNo, matching on sid instead of channel number.
     */
    LiveChannelModel getPlayItemBySid(String sid) {
        if (sid == null) {
            return null;
        }

        if (mLiveChannelModelList != null) {
            for (int index = 0; index < mLiveChannelModelList.size(); index++) {
                LiveChannelModel playItem = mLiveChannelModelList.get(index);
                if (playItem.levelItem == null) {
                    continue;
                }
                if (playItem.levelItem.sid.equals(sid)) {
                    mCurPlayingChannelModelIndex = index;
                    mCurPlayingGroupCode = playItem.channelTagCode;
                    return playItem;
                }
            }

        }

        return null;
    }

    /**
     * Looks back without changing state, unlike playPrevItem; getPrevIndex needs a non-null list,
     * which the check above ensures.
     */
    public LiveChannelModel getPrevPlayItem() {
        LiveChannelModel playItem = null;

        if (mLiveChannelModelList != null) {
            int index = getPrevIndex(mCurPlayingChannelModelIndex, mLiveChannelModelList);
            if (index >= 0 && index < mLiveChannelModelList.size()) {
                playItem = mLiveChannelModelList.get(index);
            }
        }

        return playItem;
    }

    /**
     * Walks forwards, holding the item before mCurProgram; matching is by identity, and null is
     * returned when that earlier item is on air or mCurProgram is not in the list.
     */
    public LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem getPreviousProgram() {
        LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem requestProgram = null;
        LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem prevProgram = null;
        if (mCurProgram != null && mOneDayProgramList != null) {
            requestProgram = mCurProgram;
            for (int i = 0; i < mOneDayProgramList.size(); i++) {
                LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem = mOneDayProgramList.get(i);
                if (programItem == requestProgram) {
                    return LiveHelper.isLivingChannel(prevProgram) ? null : prevProgram;
                }
                prevProgram = programItem;
            }
        }

        return null;
    }

    /**
     * First program LiveHelper reports as on air, or null.
     */
    public LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem getProgramInLive() {

        if (mOneDayProgramList != null) {
            for (LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem : mOneDayProgramList) {
                if (LiveHelper.isLivingChannel(programItem)) {
                    return programItem;
                }
            }
        }

        return null;
    }

    /**
     * Program row to highlight in the current day: the row matching mCurProgram's times in review
     * or look-first mode, else the on-air row; either can equal the list size.
     */
    int getProgramSelectIndex() {
        if (PlayUtil.isReviewOrLookFirst(mCurrentLiveType)) {
            return getLocationReviewProgramIndex(mCurProgram, mOneDayProgramList);
        } else {
            return getLocationProgramIndex(mOneDayProgramList);
        }
    }

    public String getReviewID() {
        return mReviewID;
    }

    int getSelectGroupFirstItemIndex() {
        // Auto-unboxing throws NullPointerException when mCurSelectGroupCode has no entry, such as
        // "collect" or the initial empty string; for the first group the row after the header is
        // the edit row.
        int index = mGroupCodeToChannelIndexMap.get(mCurSelectGroupCode) + 1;
        return index;
    }

    /**
     * Chooses the day the same way as getDataSelectIndex and returns that day's programs, or null
     * when the guide is empty.
     */
    List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> getSelectProgramList() {
        int selectIndex = 0;
        if (PlayUtil.isReviewOrLookFirst(mCurrentLiveType)) {
            selectIndex = getReviewLocationIndex(mCurProgram, mAllProgramList);
        } else {
            selectIndex = getLocationIndex(mAllProgramList);
        }
        return (selectIndex >= 0 && selectIndex < mAllProgramList.size()) ?
                mAllProgramList.get(selectIndex).programList : null;
    }

    /**
     * Outside review, it returns today's date, or the last group's date when none is today. With
     * no guide loaded it returns null.
     */
    String getSelectProgramPlayDate() {
        if (mAllProgramList.isEmpty()) {
            return null;
        }
        if (!PlayUtil.isReviewOrLookFirst(mCurrentLiveType)) {
            for (int i = 0; i < mAllProgramList.size(); i++) {
                String date = mAllProgramList.get(i).playDate;
                if (LiveHelper.isToday(date)) {
                    return date;
                }
            }
            return mAllProgramList.get(mAllProgramList.size() - 1).playDate;
        }
        // In review or look-first mode the date of mCurProgram's group; getReviewLocationIndex
        // falls back to the first group.
        LiveDefine.LiveChannelProgramGroup programGroup = mAllProgramList.get(getReviewLocationIndex(mCurProgram, mAllProgramList));
        return programGroup.playDate;
    }

    public int getTagIndex() {
        // Position of the playing group among the channel groups, 0 when it is absent.
        int tagIndex = getTagIndex(mCurPlayingGroupCode, mChannelList);
        return tagIndex;
    }

    /**
     * Getters return the internal objects, not copies, so changes made by callers change this
     * state directly.
     */
    public List<LiveDefine.LiveChannelProgramGroup> getmAllProgramList() {
        return mAllProgramList;
    }

    public List<String> getmAppointmentList() {
        return mAppointmentList;
    }

    public List<LiveDefine.INFO_LIVECHANNEL> getmChannelList() {
        return mChannelList;
    }

    public LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getmCurPlayingChannel() {
        return mCurPlayingChannel;
    }

    public int getmCurPlayingChannelModelIndex() {
        return mCurPlayingChannelModelIndex;
    }

    public String getmCurPlayingGroupCode() {
        return mCurPlayingGroupCode;
    }

    public LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem getmCurProgram() {
        return mCurProgram;
    }

    public LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getmCurSelectChannel() {
        return mCurSelectChannel;
    }

    public String getmCurSelectGroupCode() {
        return mCurSelectGroupCode;
    }

    /**
     * Unlike getTagIndex this returns -1 when no group matches, for example while "collect" is the
     * selected group code.
     */
    public int getmCurSelectGroupIndex() {
        int tmGroupIndex = -1;
        if (mChannelList != null && !mChannelList.isEmpty()) {
            for (int i = 0; i < mChannelList.size(); i++) {
                if (mChannelList.get(i).channelTagCode.equals(mCurSelectGroupCode)) {
                    return i;
                }
            }
        }
        return tmGroupIndex;
    }

    public PlayDefine.LIVE_TYPE getmCurrentLiveType() {
        return mCurrentLiveType;
    }

    public boolean getmIsEpgViewInShowing() {
        return mIsEpgViewInShowing;
    }

    public boolean getmIsEpgViewShowing() {
        return mIsEpgViewShowing;
    }

    public boolean getmIsFocusMovingToEpg() {
        return mIsFocusMovingToEpg;
    }

    public List<LiveChannelModel> getmLiveChannelModelList() {
        return mLiveChannelModelList;
    }

    public List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> getmOneDayProgramList() {
        return mOneDayProgramList;
    }

    /**
     * Rebuilds the code index from every group; a code present in several groups ends up pointing
     * at the channel from the last of them.
     */
    public void initLiveChannelCodeToLiveChannelMap() {
        mChannelCodeToChannelMap.clear();
        if (mChannelList != null && mChannelList.size() > 0) {
            for (int i = 0; i < mChannelList.size(); i++) {
                List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> channels = mChannelList.get(i).channelList;
                if (channels != null && channels.size() > 0) {
                    for (int j = 0; j < channels.size(); j++) {
                        mChannelCodeToChannelMap.put(channels.get(j).channelCode, channels.get(j));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every row. Example: groups A with 2 channels, B empty and C with 1, plus one
     * favourite, give rows 0 A header, 1 edit, 2 favourite, 3 and 4 A's channels, 5 B header, 6
     * text placeholder, 7 C header, 8 C's channel. All channels are also collected for
     * DataManager. Earlier entries of mGroupCodeToChannelIndexMap are overwritten, not cleared.
     */
    public void initLiveChannelData() {
        LiveDefine.INFO_LIVECHANNEL infoLiveChannel;
        LiveChannelModel liveChannelModel;
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item;
        List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> customItems = new ArrayList<>();
        mLiveChannelModelList.clear();
        if (mChannelList != null && mChannelList.size() > 0) {
            for (int i = 0; i < mChannelList.size(); i++) {
                infoLiveChannel = mChannelList.get(i);
                liveChannelModel = new LiveChannelModel();
                liveChannelModel.isFocus = false;

                liveChannelModel.levelChannelName = infoLiveChannel.channelTag;
                liveChannelModel.channelTagCode = infoLiveChannel.channelTagCode;
                liveChannelModel.liveType = LiveChannelModel.LiveType.LIVE_TAG;
                mGroupCodeToChannelIndexMap.put(infoLiveChannel.channelTagCode, mLiveChannelModelList.size());
                mLiveChannelModelList.add(liveChannelModel);

                // The edit row and the favourite rows sit under the first group's header.
                if (i == 0) {
                    liveChannelModel = new LiveChannelModel();
                    liveChannelModel.isFocus = true;
                    liveChannelModel.liveType = LiveChannelModel.LiveType.LIVE_EDIT;
                    mLiveChannelModelList.add(liveChannelModel);

                    addMyChannel();
                }

                // Only the second group gets a text placeholder row when it has no channels.
                if (i == 1 && (infoLiveChannel.channelList == null || infoLiveChannel.channelList.size() == 0)) {
                    liveChannelModel = new LiveChannelModel();
                    liveChannelModel.isFocus = false;
                    liveChannelModel.liveType = LiveChannelModel.LiveType.LIVE_TEXT;
                    mLiveChannelModelList.add(liveChannelModel);
                }

                if (infoLiveChannel.channelList != null && infoLiveChannel.channelList.size() > 0) {
                    for (int k = 0; k < infoLiveChannel.channelList.size(); k++) {
                        item = infoLiveChannel.channelList.get(k);
                        liveChannelModel = new LiveChannelModel();
                        liveChannelModel.isFocus = true;
                        liveChannelModel.channelTagCode = infoLiveChannel.channelTagCode;
                        liveChannelModel.levelChannelName = infoLiveChannel.channelTag;
                        liveChannelModel.liveType = LiveChannelModel.LiveType.LIVE_CHANNEL;
                        liveChannelModel.levelItem = item;
                        liveChannelModel.itemIndex = mLiveChannelModelList.size();

                        customItems.add(item);

                        // Reading mCurPlayingChannel.sid needs a playing channel whenever
                        // mCurPlayingGroupCode names a group; a null group code fails equals first
                        // and skips the check.
                        if (liveChannelModel.channelTagCode.equals(mCurPlayingGroupCode) &&
                                item.sid.equals(mCurPlayingChannel.sid)) {
                            // The row is added right after this, so the current size is that row's
                            // index, the same value as itemIndex.
                            mCurPlayingChannelModelIndex = mLiveChannelModelList.size();
                            mCurSelectGroupCode = infoLiveChannel.channelTagCode;
                        }

                        mLiveChannelModelList.add(liveChannelModel);
                    }
                }
            }
        }

        // Channels listed in several groups are reduced to one per channel number, sorted by
        // number.
        DataManager.getInstance().setCustomChannelList(getNoDoubleChannel(customItems));
    }

    /**
     * Returns to plain channel playback with no review ID and sets the general-data review-view
     * flag to true.
     */
    void initProgramStatusData() {
        mCurrentLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;
        setReviewID("");
        StaticFunction.getGeneralData().setIsReviewView(true);
    }

    /**
     * Records a row as playing by index and group code; mCurPlayingChannel is not changed here.
     */
    void liveOperationOK(LiveChannelModel channelModel) {
        mCurPlayingChannelModelIndex = channelModel.itemIndex;
        mCurPlayingGroupCode = channelModel.channelTagCode;
    }

    /**
     * Returns true only when the focused row holds a different channel object than the current
     * selection; a header or edit row has no item, so focusing it sets the selection to null.
     */
    boolean onChannelFocused(LiveChannelModel channelModel) {
        mSelectChannelModel = channelModel;
        mCurSelectGroupCode = channelModel.channelTagCode;

        if (mCurSelectChannel == channelModel.levelItem) {
            return false;
        } else {
            mCurSelectChannel = channelModel.levelItem;
            return true;
        }
    }

    /**
     * Favourites count as part of the first group, so its code becomes the selected group and no
     * channel stays selected.
     */
    void onFocusMyChannel() {
        if (mChannelList != null && mChannelList.size() > 0) {
            mCurSelectGroupCode = mChannelList.get(0).channelTagCode;
            mCurSelectChannel = null;
        }
    }

    /**
     * Returns true only when the group actually changes, so repeated selection of the same group
     * reports no change.
     */
    boolean onTagSelect(final LiveDefine.INFO_LIVECHANNEL liveType) {
        if (mCurSelectGroupCode.equals(liveType.channelTagCode)) {
            return false;
        } else {
            mCurSelectGroupCode = liveType.channelTagCode;
            return true;
        }
    }

    /**
     * On success the next channel row becomes playing in plain channel mode; with no channel row
     * nothing moves. In both cases the current program and review ID are cleared.
     * mCurPlayingChannel is not updated here.
     */
    LiveChannelModel playNextItem() {
        LiveChannelModel item = null;
        int nextIndex = getNextIndex(mCurPlayingChannelModelIndex, mLiveChannelModelList);
        if (nextIndex != -1) {
            item = mLiveChannelModelList.get(nextIndex);
            mCurPlayingChannelModelIndex = nextIndex;
            mCurPlayingGroupCode = item.channelTagCode;
            mCurrentLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;
        }

        mCurProgram = null;
        setReviewID("");

        return item;
    }

    LiveChannelModel playPrevItem() {
        LiveChannelModel item = null;
        int prevIndex = getPrevIndex(mCurPlayingChannelModelIndex, mLiveChannelModelList);
        if (prevIndex != -1) {
            item = mLiveChannelModelList.get(prevIndex);
            mCurPlayingChannelModelIndex = prevIndex;
            mCurPlayingGroupCode = item.channelTagCode;
            mCurrentLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;
        }

        mCurProgram = null;
        setReviewID("");

        return item;
    }

    /**
     * The guide source is chosen by mCurSelectChannel.type, so a selected channel must be set. A
     * result is treated as a failure when the selection has moved to another sid, when nothing
     * arrives, or when the only day group has no programs; for example one empty day reports
     * false. No scheduler is set here.
     */
    void requestChannelEpg(final LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channel) {
        if (channel == null) {
            LogHelper.releaseError(TAG, "requestChannelEpg with null!");
            return;
        }
        LogHelper.releaseLog(TAG, "requestChannelEpg :: " + channel.channelCode);
        if (mChannelProgramDisposable != null && !mChannelProgramDisposable.isDisposed()) {
            mChannelProgramDisposable.dispose();
        }
        mChannelProgramDisposable = ProgramFactory.getProgramaList(mCurSelectChannel.type).getRxProgram(channel.sid).subscribe(new Consumer<List<LiveDefine.LiveChannelProgramGroup>>() {
            @Override
            public void accept(List<LiveDefine.LiveChannelProgramGroup> dataList) throws Exception {

                if (mCurSelectChannel == null || !channel.sid.equals(mCurSelectChannel.sid)) {
                    onGetLiveChannelProgramGroupsFalse(channel.sid);
                    return;
                }

                if (dataList != null && !dataList.isEmpty()) {
                    if (dataList.size() == 1 && (dataList.get(0).programList == null || dataList.get(0).programList.isEmpty())) {
                        onGetLiveChannelProgramGroupsFalse(channel.sid);
                    } else {
                        onGetLiveChannelProgramGroupsSuccess(dataList, channel.sid);
                    }
                } else {
                    onGetLiveChannelProgramGroupsFalse(channel.sid);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onGetLiveChannelProgramGroupsFalse(channel.sid);
            }
        });

    }

    /**
     * Reads the stored favourites, resolves them through getMyChannel on the io scheduler, stores
     * the result with CustomDataManager on the main thread, and then emits "success". An error
     * while resolving becomes a generic exception; database stage errors are not forwarded to this
     * emitter. The map step returns a Maybe, which is why a second, nested subscribe is needed.
     */
    Maybe<String> requestMyChannel() {
        return Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(final MaybeEmitter<String> emitter) throws Exception {
                requestMyChannelDBData().map(new Function<List<String>, Maybe<List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>>>() {
                    @Override
                    public Maybe<List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>> apply(List<String> myChannelSids) throws Exception {
                        LogHelper.releaseLog(TAG, "[ requestMyChannelDBData apply ] myChannelSids " + myChannelSids);
                        return requestMyChannelData(myChannelSids);
                    }
                }).subscribe(new Consumer<Maybe<List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>>>() {
                    @Override
                    public void accept(Maybe<List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>> listMaybe) throws Exception {
                        listMaybe.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>>() {
                            @Override
                            public void accept(List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> liveChannelItemList) throws Exception {
                                LogHelper.releaseLog(TAG, "[ requestMyChannel ] success");
                                CustomDataManager.getInstance().setRightCustomList(liveChannelItemList);
                                emitter.onSuccess("success");
                                emitter.onComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                emitter.onError(new Exception(" requestMyChannel error"));
                            }
                        });
                    }
                });
            }
        });
    }

    public void setChannelListViewFocused() {
        mFocusListViewIndex = 2;
    }

    public void setDateListViewFocused() {
        mFocusListViewIndex = 4;
    }

    /**
     * Replaces the contents of the one-day list but keeps the list object, so lists already handed
     * out by getmOneDayProgramList see the new programs.
     */
    public void setNewChannelPrograms(List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> programList) {
        mOneDayProgramList.clear();
        mOneDayProgramList.addAll(programList);
    }

    public void setProgramListViewFocused() {
        mFocusListViewIndex = 3;
    }

    public void setReviewID(String id) {
        mReviewID = id;
    }

    public void setTagListViewFocused() {
        mFocusListViewIndex = 1;
    }

    public void setmChannelList(List<LiveDefine.INFO_LIVECHANNEL> mChannelList) {
        this.mChannelList = mChannelList;
    }

    public void setmCurPlayingChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mCurPlayingChannel) {
        this.mCurPlayingChannel = mCurPlayingChannel;
    }

    public void setmCurPlayingChannelModelIndex(int mCurPlayingChannelModelIndex) {
        this.mCurPlayingChannelModelIndex = mCurPlayingChannelModelIndex;
    }

    public void setmCurPlayingGroupCode(String mCurPlayingGroupCode) {
        this.mCurPlayingGroupCode = mCurPlayingGroupCode;
    }

    /**
     * Also derives mCurrentLiveType from the program's time status; null resets playback to plain
     * channel mode.
     */
    public void setmCurProgram(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mCurProgram) {
        this.mCurProgram = mCurProgram;
        if (mCurProgram != null) {
            checkAndSetParamgramLiveType(mCurProgram);
        } else {
            mCurrentLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;
        }
    }

    public void setmCurSelectChannel(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mCurSelectChannel) {
        this.mCurSelectChannel = mCurSelectChannel;
    }

    public void setmCurrentLiveType(PlayDefine.LIVE_TYPE mCurrentLiveType) {
        this.mCurrentLiveType = mCurrentLiveType;
    }

    public void setmFocusListViewIndex(int mFocusListViewIndex) {
        this.mFocusListViewIndex = mFocusListViewIndex;
    }

    /**
     * Showing the guide ends the in-showing phase that setmIsFocusMovingToEpg began.
     */
    public void setmIsEpgViewShowing(boolean mIsEpgViewShowing) {
        if (mIsEpgViewShowing) {
            this.mIsEpgViewInShowing = false;
        }
        this.mIsEpgViewShowing = mIsEpgViewShowing;
    }

    /**
     * Starting to move focus to the guide opens the in-showing phase; passing false does not close
     * it.
     */
    public void setmIsFocusMovingToEpg(boolean mIsFocusMovingToEpg) {

        if (mIsFocusMovingToEpg) {
            this.mIsEpgViewInShowing = true;
        }
        this.mIsFocusMovingToEpg = mIsFocusMovingToEpg;
    }

    /**
     * Only one listener is held; a new one replaces the previous.
     */
    public void setmProgramCallback(ProgramCallback mProgramCallback) {
        this.mProgramCallback = mProgramCallback;
    }

    /**
     * For a new list view: resets the guide flags, drops the guide an earlier view loaded and
     * reloads the reservations from the store (another page may have changed them since).
     * Channel, program and focus state are kept.
     */
    public void setup() {
        mIsEpgViewShowing = false;
        mIsEpgViewInShowing = false;
        mIsFocusMovingToEpg = false;
        clearEpgData();
        initAppointmentProgramData();
    }
}
