/*
 * A singleton that links the voice SDK to the player. It registers itself as the SDK callback,
 * publishes a list of spoken keywords and turns each recognised keyword into a dispatched task or
 * a page jump. Keywords come from two sources: a fixed set of navigation and menu words and a
 * channel-name map loaded asynchronously. resetChannelVoiceKey merges both into allVoiceMap and
 * allVoiceKey, which are the structures the SDK callbacks read. init does nothing unless the
 * constructor matched the app channel number, and it builds the fixed words before channel loading
 * starts so that every merge includes them.
 */
package com.dalrerio.live.voice;

import android.content.Context;

import com.voice.sdk.api.VoiceCallback;
import com.voice.sdk.api.VoiceKeyEntity;
import com.voice.sdk.manager.VoiceManager;
import com.dalrerio.live.base.R;
import com.dalrerio.live.event.ControlConstants;
import com.dalrerio.live.event.TaskDispatcher;
import com.dalrerio.live.event.JumpToChannelTask;
import com.dalrerio.live.event.VoiceActionTask;
import com.dalrerio.live.command.VoiceCommand;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.home.HomeJumpManager;
import com.quadarix.play.BasePlaySupport;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceHelper implements VoiceCallback {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile VoiceHelper mInstance = null;

    /**
     * Fixed keyword-to-command entries, filled by setupNormalVoiceKey and copied into every merge.
     */
    private Map<String, VoiceCommand> normalVoiceMap = new HashMap<>();
    /**
     * Merged map that onEvent looks up; it stays empty until the first non-empty channel map is
     * merged, so voice events before then do nothing.
     */
    private Map<String, VoiceCommand> allVoiceMap = new HashMap<>();
    private ArrayList<String> normalVoiceKey = new ArrayList<>();
    /**
     * Keyword list handed to the voice service and rebuilt together with allVoiceMap; a word
     * present in both sources appears twice in it.
     */
    private ArrayList<String> allVoiceKey = new ArrayList<>();
    private boolean voiceOpen = false;

    private VoiceHelper() {
        // Voice control is enabled only for the two channel constants below; any other value,
        // including null, leaves voiceOpen false.
        String channel = UtilHelper.getAppChannelNo();
        if (CHANNEL_WHALEY.equals(channel) || CHANNEL_WHALEY2.equals(channel)) {
            voiceOpen = true;
        }
    }

    public static VoiceHelper getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (VoiceHelper.class) {
                if (mInstance == null) {
                    mInstance = new VoiceHelper();
                    LogHelper.releaseLog(TAG, " create V1 ");
                }
            }
        }
        return mInstance;
    }

    private static final String TAG = "VoiceHelper";

    private static final String CHANNEL_WHALEY = "Channel_whaley";
    private static final String CHANNEL_WHALEY2 = "Channel_whaleywebconsole";

    /**
     * go live page
     */
    private void jumpLiveChannel(String liveId) {
        // With the player already set up, the switch goes through a task carrying -1 and the
        // channel id; otherwise the play page opens in live mode with the id passed as SID.
        if (BasePlaySupport.getInstance().isInitial()) {
            TaskDispatcher.dispatch(new JumpToChannelTask(ControlConstants.VOICE_TARGET, this, VoiceActionTask.Keys.JUMP_CHANNEL, -1, liveId));
        } else {
            Map<String, String> models = new HashMap<String, String>();
            models.put(CommonDefine.EXTRA_JUMPER_MODEL.LIVE_MODE, "live");
            models.put(CommonDefine.EXTRA_JUMPER_MODEL.SID, liveId);
            HomeJumpManager.getInstance().homeJumpToAnotherPage(R.string.page_id_play, models);
        }
    }

    /**
     * load live channel key from network, local file and assets file.
     */
    private void setupChannelVoiceKey() {
        Observable<Map<String, VoiceCommand>> observable = new VoiceUtils().getLiveVoicedata();
        // Loading runs on an io thread and each emitted map is merged on the main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Map<String, VoiceCommand>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map<String, VoiceCommand> value) {
                LogHelper.releaseLog(TAG, "onNext");
                // resetChannelVoiceKey ignores null or empty maps, so a load that yields nothing
                // keeps the current keywords.
                resetChannelVoiceKey(value);
            }

            @Override
            public void onError(Throwable e) {
                LogHelper.releaseError(TAG, "setupChannelVoiceKey", e);
            }

            @Override
            public void onComplete() {
                LogHelper.releaseLog(TAG, "onComplete");
            }
        });
    }

    private void setupNormalVoiceKey() {
        // Three menu words share the KEY_MENU type; onEvent tells the change-source word apart by
        // its text, not by its type.
        normalVoiceMap.put(VoiceUtils.LAST_CHANNEL, new VoiceCommand(VoiceUtils.VOICE_MSG_TYPE_LIVE_LAST, null));
        normalVoiceMap.put(VoiceUtils.NEXT_CHANNEL, new VoiceCommand(VoiceUtils.VOICE_MSG_TYPE_LIVE_NEXT, null));
        normalVoiceMap.put(VoiceUtils.CHANNEL_LIST, new VoiceCommand(VoiceUtils.VOICE_MSG_TYPE_KEY_CHANNELLIST, null));
        normalVoiceMap.put(VoiceUtils.MENU_CHANGESOURCE, new VoiceCommand(VoiceUtils.VOICE_MSG_TYPE_KEY_MENU, null));
        normalVoiceMap.put(VoiceUtils.MENU_YUYUE, new VoiceCommand(VoiceUtils.VOICE_MSG_TYPE_KEY_MENU, null));
        normalVoiceMap.put(VoiceUtils.MENU_HUIKAN, new VoiceCommand(VoiceUtils.VOICE_MSG_TYPE_KEY_MENU, null));
        normalVoiceKey.add(VoiceUtils.LAST_CHANNEL);
        normalVoiceKey.add(VoiceUtils.NEXT_CHANNEL);
        normalVoiceKey.add(VoiceUtils.CHANNEL_LIST);
        normalVoiceKey.add(VoiceUtils.MENU_CHANGESOURCE);
        normalVoiceKey.add(VoiceUtils.MENU_YUYUE);
        normalVoiceKey.add(VoiceUtils.MENU_HUIKAN);
    }

    private void showChannelList() {
        LogHelper.releaseLog(TAG, "showChannelList");
        TaskDispatcher.dispatch(new VoiceActionTask(ControlConstants.VOICE_TARGET, this, VoiceActionTask.Keys.CHANNEL_LIST, 1));
    }

    private void showMenu() {
        TaskDispatcher.dispatch(new VoiceActionTask(ControlConstants.VOICE_TARGET, this, VoiceActionTask.Keys.MENU, 1));
    }

    /**
     * supplies the current voice keywords to the voice service
     */
    @Override
    public VoiceKeyEntity getVoiceKeys() {
        VoiceKeyEntity voiceKeyEntity = new VoiceKeyEntity();
        // The entity holds this same list object, so later merges change the keys it reports.
        voiceKeyEntity.keys = allVoiceKey;
        return voiceKeyEntity;
    }

    /**
     * to handle the voice msg
     */
    @Override
    public void onEvent(String resultKey, String locate, String view) {
        LogHelper.releaseLog(TAG, "onEvent " + resultKey + " ; " + locate + " ; " + view + " ; ");
        // The lookup uses the view argument, not resultKey; a word missing from the merged map
        // does nothing.
        if (allVoiceMap.containsKey(view)) {
            VoiceCommand command = allVoiceMap.get(view);
            if (command.getType() == VoiceUtils.VOICE_MSG_TYPE_LIVE_CHANNEL) {
                jumpLiveChannel(command.getData());
            } else if (command.getType() == VoiceUtils.VOICE_MSG_TYPE_LIVE_LAST) {
                preChannel();
            } else if (command.getType() == VoiceUtils.VOICE_MSG_TYPE_LIVE_NEXT) {
                nextChannel();
            } else if (command.getType() == VoiceUtils.VOICE_MSG_TYPE_KEY_CHANNELLIST) {
                showChannelList();
            } else if (VoiceUtils.MENU_CHANGESOURCE.equals(view)) {
                changeSource();
            } else if (command.getType() == VoiceUtils.VOICE_MSG_TYPE_KEY_MENU) {
                showMenu();
            }
        }
    }

    /**
     * switch the player type
     */
    public void changePlayer() {
        if (BasePlaySupport.getInstance().isInitial()) {
            // Only player types 0 and 1 dispatch a task; any other type, or a player that is not
            // initialised, does nothing.
            if (BasePlaySupport.getInstance().getPlayerType() == 0) {
                TaskDispatcher.dispatch(new VoiceActionTask(ControlConstants.VOICE_TARGET, this, VoiceActionTask.Keys.PLAYER_0, 1));
            } else if (BasePlaySupport.getInstance().getPlayerType() == 1) {
                TaskDispatcher.dispatch(new VoiceActionTask(ControlConstants.VOICE_TARGET, this, VoiceActionTask.Keys.PLAYER_1, 1));
            }
        }
    }

    /**
     * switch channel source
     */
    public void changeSource() {
        // Without an initialised player there is nothing to switch, so the request is dropped.
        if (BasePlaySupport.getInstance().isInitial()) {
            TaskDispatcher.dispatch(new VoiceActionTask(ControlConstants.VOICE_TARGET, this, VoiceActionTask.Keys.CHANGE_SOURCE, 1));
        }
    }

    public void init(Context context) {
        if (!voiceOpen) {
            LogHelper.releaseLog(TAG, "voice close,not init ");
            return;
        }
        LogHelper.releaseLog(TAG, "voice open, init");
        VoiceManager.getInstance().register(context, this);
        // The fixed words must exist before channel loading starts, because resetChannelVoiceKey
        // copies normalVoiceMap and normalVoiceKey at merge time.
        setupNormalVoiceKey();
        setupChannelVoiceKey();
    }

    public void nextChannel() {
        LogHelper.releaseLog(TAG, "nextChannel");
        TaskDispatcher.dispatch(new VoiceActionTask(ControlConstants.VOICE_TARGET, this, VoiceActionTask.Keys.NEXT_CHANNEL, 1));
    }

    public void preChannel() {
        LogHelper.releaseLog(TAG, "preChannel");
        TaskDispatcher.dispatch(new VoiceActionTask(ControlConstants.VOICE_TARGET, this, VoiceActionTask.Keys.PRE_CHANNEL, 1));
    }

    public void resetChannelVoiceKey(Map<String, VoiceCommand> liveChannelVoiceMap) {
        // This guard keeps the current keywords when a load yields nothing, for example when
        // parserData skips data with a catchDate it has already seen.
        if (liveChannelVoiceMap == null || liveChannelVoiceMap.isEmpty()) {
            return;
        }
        allVoiceMap.clear();
        allVoiceMap.putAll(liveChannelVoiceMap);
        // Fixed entries go in last, so on a shared keyword the fixed command replaces the channel
        // one; a channel name equal to the next-channel word still maps to
        // VOICE_MSG_TYPE_LIVE_NEXT.
        allVoiceMap.putAll(normalVoiceMap);
        allVoiceKey.clear();
        allVoiceKey.addAll(liveChannelVoiceMap.keySet());
        allVoiceKey.addAll(normalVoiceKey);
    }
}
