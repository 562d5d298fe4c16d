/*
 * Drives a two-list channel menu: sub tags on one side and the rows of the shown sub tag on the
 * other. Two sets of state are kept apart: mShownTag names the sub tag whose rows are listed,
 * while mPlayingTag, mPlayingSubTag and mPlayingChannel describe what plays. setData and show pick
 * the playing sub tag, showTag fills the rows from the held sub tag, from the cache, or from an
 * asynchronous request behind a loading row, and selectPlaying then chooses which list takes keys.
 * BACK hides the menu and every other key goes to the list in mFocusedListView. Stepping, and
 * playing by code or name, only look inside the playing sub tag's own channel list.
 */
package com.quadarix.play.function.episode.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.data.EagleDataManager;
import com.dalrerio.live.data.netchannel.NetChannelDataManager;
import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.dalrerio.live.play.R;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM;
import com.quadarix.baseview.detail.CommonFocusView;
import com.quadarix.helper.LogHelper;
import com.quadarix.play.function.PlayInitDelayView;
import com.quadarix.viewmodule.live.LiveChannelModel;
import com.quadarix.viewmodule.live.NetChannelAdapter;
import com.quadarix.viewmodule.live.NetTagAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel list of net-live play: the sub tags on the left, the channels of the chosen sub tag
 * on the right. Focusing a sub tag shows its channels (loading them when they are not cached);
 * OK or RIGHT on it moves to the channels, LEFT comes back, OK on a channel plays it. Next and
 * previous step through the channels of the playing sub tag.
 */
public class NetChannelListView2 extends PlayInitDelayView {
    private static final String TAG = "NetChannelListView2";

    /** The sub tag of the channels the list shows; a focused channel of another one reports the change. */
    public static String mCurrentSelectedChannelCode;
    /** The row of the focused channel. */
    public static int mCurrentChannelIndex;

    public interface PlayListListener {
        /**
         * isChangeGroup is true when the chosen channel belongs to a sub tag other than the
         * playing one.
         */
        void onItemClick(LiveChannelModel model, boolean isChangeGroup);

        /**
         * Called by hide, after any onItemClick from the same OK press.
         */
        void onHide();
    }

    private MListView mTagListView;
    private MListView mChannelListView;
    /**
     * The list that receives keys; it stays null until one of the focus methods sets it, and until
     * then only BACK is consumed.
     */
    private IView mFocusedListView;
    private NetTagAdapter mTagAdapter;
    private NetChannelAdapter mChannelAdapter;
    /**
     * Final and refilled in place, then the adapter is notified, because the adapter was built
     * with this list.
     */
    private final List<NetChannelDataMoretv.NetChannelSubTagMoretv> mTags = new ArrayList<>();
    /**
     * Holds either channel rows or a single LIVE_LOADING row; hasChannels tells the two apart by
     * looking at the first row.
     */
    private final List<LiveChannelModel> mChannelModels = new ArrayList<>();
    private PlayListListener mPlayListener;

    /** The sub tag whose channels the list shows. */
    private String mShownTag;
    /** The sub tag that plays and its channels. */
    private String mPlayingTag;
    private NetChannelDataMoretv.NetChannelSubTagMoretv mPlayingSubTag;
    /**
     * Compared with channel rows by identity or by sid, through indexOf.
     */
    private INFO_CHANNELITEM mPlayingChannel;

    public NetChannelListView2(Context context) {
        super(context);
    }

    public NetChannelListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetChannelListView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // Both lists share one focus view with a rounded outline and an outer glow, so focus keeps
        // one look when it moves between them.
        View panel = LayoutInflater.from(context).inflate(R.layout.view_common_net_menu, this);
        mTagListView = (MListView) panel.findViewById(R.id.view_common_live_menu_tag_list);
        mChannelListView = (MListView) panel.findViewById(R.id.view_common_menu_channel_list);
        MImageView outerGlow = (MImageView) panel.findViewById(R.id.channel_item_outerglow);
        outerGlow.setBackgroundResource(R.drawable.tab_sunshine);
        CommonFocusView focusView = (CommonFocusView) panel.findViewById(R.id.channel_item_vodfocusview);
        focusView.setFilletMode(true);
        focusView.setFocusBg(outerGlow);

        mTagAdapter = new NetTagAdapter(context, mTags);
        mTagAdapter.setNetTagListener(mTagListener);
        mTagListView.setGlobalFocusView(focusView);
        mTagListView.setAdapter(mTagAdapter);

        mChannelAdapter = new NetChannelAdapter(context, mChannelModels);
        mChannelAdapter.setOnLiveChannelListener(mChannelListener);
        mChannelListView.setGlobalFocusView(focusView);
        mChannelListView.setAdapter(mChannelAdapter);
    }

    public void setPlayListener(PlayListListener listener) {
        mPlayListener = listener;
    }

    /**
     * group: the playing group code; channelItem: the playing channel; netSubTag: the sub tag whose
     * channels play.
     */
    public void setData(String group, INFO_CHANNELITEM channelItem, NetChannelDataMoretv.NetChannelSubTagMoretv netSubTag) {
        init();
        // A null channelItem keeps the previously playing channel, while the sub tag is always
        // replaced, even by null.
        if (channelItem != null) {
            mPlayingChannel = channelItem;
        }
        mPlayingSubTag = netSubTag;
        // The playing tag is the sub tag's code, falling back to group when the sub tag or its
        // code is null.
        mPlayingTag = netSubTag != null && netSubTag.subTagCode != null ? netSubTag.subTagCode : group;

        mTags.clear();
        // The tag list is reloaded from EagleDataManager on each call; a null result leaves it
        // empty.
        List<NetChannelDataMoretv.NetChannelSubTagMoretv> tags = EagleDataManager.getInstance().getNetChannelSubTag();
        if (tags != null) {
            mTags.addAll(tags);
        }
        mTagAdapter.notifyDataSetChanged();
        // showTag runs before selectPlaying so that hasChannels sees the new rows; a sub tag that
        // has to be requested leaves the loading row, and focus then goes to the tags.
        showTag(mPlayingTag);
        selectPlaying();
    }

    /** The channel that plays now (an INFO_CHANNELITEM, or null). */
    public void setCurPlayIndex(Object item) {
        // A value that is not an INFO_CHANNELITEM throws ClassCastException; null is accepted and
        // clears the playing channel.
        mPlayingChannel = (INFO_CHANNELITEM) item;
        // The selection moves only when the listed rows are those of the playing sub tag; a
        // channel that cannot be found selects row 0.
        if (mHasInit && mPlayingTag != null && mPlayingTag.equals(mShownTag)) {
            int index = indexOf(playingChannels(), mPlayingChannel);
            mChannelListView.setSelectedIndex(Math.max(index, 0));
        }
    }

    public String getRefreshTag() {
        // The listed sub tag wins; before any has been listed the playing one is returned.
        return mShownTag != null ? mShownTag : mPlayingTag;
    }

    public boolean hasNext() {
        // True for any non-empty playing list, because playNeighbour wraps at both ends.
        return !playingChannels().isEmpty();
    }

    public boolean playPreEpisode() {
        return playNeighbour(-1);
    }

    public boolean playNextEpisode() {
        return playNeighbour(1);
    }

    /**
     * Plays the channel of the playing sub tag whose code is no.
     */
    public void playChannel(String no) {
        // Matches on channelCode within the playing sub tag and plays the first hit without
        // changing group; with no hit, a toast is shown.
        for (INFO_CHANNELITEM item : playingChannels()) {
            if (no != null && no.equals(item.channelCode)) {
                play(item, mPlayingTag, false);
                return;
            }
        }
        StaticFunction.showToast(R.string.play_notfind_channel);
    }

    /**
     * Plays the channel of the playing sub tag named target; false when there is none.
     */
    public boolean playTarget(String target) {
        for (INFO_CHANNELITEM item : playingChannels()) {
            // Same search as playChannel, but matched on channelName and reported through the
            // return value instead of a toast.
            if (target != null && target.equals(item.channelName)) {
                play(item, mPlayingTag, false);
                return true;
            }
        }
        return false;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        init();
        // The playing sub tag is listed again only when another one is listed; otherwise the
        // current rows and any pending load are kept.
        if (mPlayingTag != null && !mPlayingTag.equals(mShownTag)) {
            showTag(mPlayingTag);
        }
        setVisibility(VISIBLE);
        selectPlaying();
    }

    public void hide() {
        setVisibility(GONE);
        if (mPlayListener != null) {
            mPlayListener.onHide();
        }
    }

    public void realse() {
        // Both fields are static and therefore shared by every instance; this returns them to
        // their starting values.
        mCurrentSelectedChannelCode = null;
        mCurrentChannelIndex = 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A down press of BACK hides the menu; every other event, including the release of BACK,
        // goes to the focused list, and false is returned when there is none.
        if (event.getAction() == KeyEvent.ACTION_DOWN && CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        }
        return mFocusedListView != null && mFocusedListView.dispatchKeyEvent(event);
    }

    private List<INFO_CHANNELITEM> playingChannels() {
        // Returns the sub tag's own list, or a fresh empty list, so callers never receive null.
        if (mPlayingSubTag != null && mPlayingSubTag.channelList != null) {
            return mPlayingSubTag.channelList;
        }
        return new ArrayList<>();
    }

    private static int indexOf(List<INFO_CHANNELITEM> list, INFO_CHANNELITEM item) {
        // A null item is never found; otherwise a match is the same object or an equal non-null
        // sid.
        if (item == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            INFO_CHANNELITEM one = list.get(i);
            // The first match is returned, so with duplicate sids the earlier row wins.
            if (one == item || (one.sid != null && one.sid.equals(item.sid))) {
                return i;
            }
        }
        return -1;
    }

    private static LiveChannelModel toModel(INFO_CHANNELITEM item, String tagCode, int index) {
        LiveChannelModel model = new LiveChannelModel();
        model.liveType = LiveChannelModel.LiveType.LIVE_CHANNEL;
        model.channelTagCode = tagCode;
        // isFocus is set on every channel row, including rows built only to report a play.
        model.isFocus = true;
        model.levelChannelName = item.channelName;
        model.levelItem = item;
        model.itemIndex = index;
        return model;
    }

    /**
     * The channel count steps by step from the playing one, round the ends.
     */
    private boolean playNeighbour(int step) {
        List<INFO_CHANNELITEM> channels = playingChannels();
        if (channels.isEmpty()) {
            return false;
        }
        int index = indexOf(channels, mPlayingChannel);
        // A channel that cannot be found restarts at row 0; otherwise the index wraps. For 5
        // channels: index 0 with step -1 gives (0-1+5)%5 = 4, and index 4 with step 1 gives 0.
        int next = index < 0 ? 0 : (index + step + channels.size()) % channels.size();
        play(channels.get(next), mPlayingTag, false);
        return true;
    }

    private void play(INFO_CHANNELITEM item, String tagCode, boolean isChangeGroup) {
        if (mPlayListener != null) {
            // itemIndex is recomputed against the playing list and is -1 when the item is not in
            // it.
            mPlayListener.onItemClick(toModel(item, tagCode, indexOf(playingChannels(), item)), isChangeGroup);
        }
    }

    /**
     * Shows the channels of tagCode: the playing sub tag's own list, a cached one, or a loading row
     * while it is asked for.
     */
    private void showTag(final String tagCode) {
        mShownTag = tagCode;
        // The static field mirrors the listed sub tag so other code can read it.
        mCurrentSelectedChannelCode = tagCode;
        NetChannelDataMoretv.NetChannelSubTagMoretv data = null;
        // The playing sub tag uses the object held in mPlayingSubTag rather than the cache, so its
        // rows match playingChannels.
        if (tagCode != null && tagCode.equals(mPlayingTag) && mPlayingSubTag != null) {
            data = mPlayingSubTag;
        } else if (tagCode != null) {
            data = NetChannelDataManager.getInstance().getNetChannelBySubTag(tagCode);
        }
        // A null tagCode is filled straight away with an empty list and never requested.
        if (data != null || tagCode == null) {
            fillChannels(tagCode, data);
            return;
        }
        // The loading row replaces any earlier rows until the request answers.
        mChannelModels.clear();
        LiveChannelModel loading = new LiveChannelModel();
        loading.liveType = LiveChannelModel.LiveType.LIVE_LOADING;
        loading.channelTagCode = tagCode;
        mChannelModels.add(loading);
        mChannelAdapter.notifyDataSetChanged();
        NetChannelDataManager.getInstance().requestNetChannelBySubTag(tagCode, new InterfaceDefine.HttpCallback() {
            @Override
            public void onState(CommonDefine.HTTP_STATE state) {
                LogHelper.releaseLog(TAG, "channels of " + tagCode + " " + state);
                // The answer is used only if this sub tag is still listed, so a slow reply cannot
                // overwrite a newer choice. Every state, failure included, refills from the cache,
                // and a missing cache entry leaves an empty list.
                if (tagCode.equals(mShownTag)) {
                    fillChannels(tagCode, NetChannelDataManager.getInstance().getNetChannelBySubTag(tagCode));
                }
            }
        });
    }

    private void fillChannels(String tagCode, NetChannelDataMoretv.NetChannelSubTagMoretv data) {
        mChannelModels.clear();
        if (data != null && data.channelList != null) {
            for (int i = 0; i < data.channelList.size(); i++) {
                mChannelModels.add(toModel(data.channelList.get(i), tagCode, i));
            }
        }
        mChannelAdapter.notifyDataSetChanged();
        // Inside the playing sub tag the playing channel is selected; any other sub tag starts at
        // row 0, and a channel that is not found also gives row 0.
        int index = tagCode != null && tagCode.equals(mPlayingTag) ? indexOf(playingChannels(), mPlayingChannel) : 0;
        mChannelListView.setSelectedIndex(Math.max(index, 0));
    }

    private int tagIndex(String tagCode) {
        for (int i = 0; i < mTags.size(); i++) {
            // Returns -1 for a null code or a code that is not in the list.
            if (tagCode != null && tagCode.equals(mTags.get(i).subTagCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the playing sub tag and channel, and focuses the channels (the sub tags when there
     * are none).
     */
    private void selectPlaying() {
        // A playing sub tag that is not in the tag list selects row 0.
        mTagListView.setSelectedIndex(Math.max(tagIndex(mPlayingTag), 0));
        if (hasChannels()) {
            focusChannelList();
        } else {
            focusTagList();
        }
    }

    private boolean hasChannels() {
        return !mChannelModels.isEmpty() && mChannelModels.get(0).liveType == LiveChannelModel.LiveType.LIVE_CHANNEL;
    }

    private void focusTagList() {
        // The other list is unfocused first so that only one list shows focus at a time.
        mChannelListView.setMFocus(false);
        mTagListView.setMFocus(true);
        mFocusedListView = mTagListView;
    }

    private void focusChannelList() {
        mTagListView.setMFocus(false);
        mChannelListView.setMFocus(true);
        mFocusedListView = mChannelListView;
    }

    private final NetTagAdapter.NetTagListener mTagListener = new NetTagAdapter.NetTagListener() {
        @Override
        public boolean NetTagListener(NetChannelDataMoretv.NetChannelSubTagMoretv subTag) {
            // A sub tag that is already listed is not reloaded. Focus moves to the channels only
            // when real rows are there, so a loading sub tag keeps focus on the tags; true is
            // always returned.
            if (subTag != null && subTag.subTagCode != null && !subTag.subTagCode.equals(mShownTag)) {
                showTag(subTag.subTagCode);
            }
            if (hasChannels()) {
                focusChannelList();
            }
            return true;
        }

        @Override
        public void NetTagFocusListener(NetChannelDataMoretv.NetChannelSubTagMoretv subTag) {
            // Focusing a sub tag lists its channels but leaves focus on the tags.
            if (subTag != null && subTag.subTagCode != null && !subTag.subTagCode.equals(mShownTag)) {
                showTag(subTag.subTagCode);
            }
        }
    };

    private final NetChannelAdapter.NetChannelListener mChannelListener = new NetChannelAdapter.NetChannelListener() {
        @Override
        public boolean netOperationUP() {
            return false;
        }

        @Override
        public boolean netOperationDOWN() {
            return false;
        }

        @Override
        public void netOperationLEFT() {
            focusTagList();
        }

        @Override
        public void netChannelChange(String tagName, String channelName, int lastPosition) {
            // The value passed as channelName is looked up among the sub tag codes, and the tag
            // list selection follows it when it is found.
            int index = tagIndex(channelName);
            if (index >= 0) {
                mTagListView.setSelectedIndex(index);
            }
        }

        @Override
        public void netOperationOK(LiveChannelModel model) {
            // Rows without a channel, such as the loading row, do nothing.
            if (model == null || model.levelItem == null) {
                return;
            }
            // Choosing a channel from another sub tag makes that sub tag the playing one, taking
            // its list from the cache; if the cache has none, later next, previous and lookups
            // find nothing.
            boolean isChangeGroup = model.channelTagCode != null && !model.channelTagCode.equals(mPlayingTag);
            if (isChangeGroup) {
                mPlayingTag = model.channelTagCode;
                mPlayingSubTag = NetChannelDataManager.getInstance().getNetChannelBySubTag(mPlayingTag);
            }
            mPlayingChannel = model.levelItem;
            if (mPlayListener != null) {
                mPlayListener.onItemClick(model, isChangeGroup);
            }
            // The menu closes after each play, so onHide follows onItemClick.
            hide();
        }
    };
}
