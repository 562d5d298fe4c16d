package com.quadarix.helper.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrerio.live.base.R;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.module.jump.IJump;
import com.quadarix.module.jump.PageInfoGen;

import java.util.HashMap;
import java.util.Map;

/**
 * The jumps the program makes on its own behalf (start, notifications, voice, lists) to its pages,
 * and to other apps.
 */
public class HomeJumpManager {
    private static final String TAG = "HomeJumpManager";
    private static final HomeJumpManager sInstance = new HomeJumpManager();

    public static HomeJumpManager getInstance() {
        return sInstance;
    }

    /**
     * Opens the page with a copy of the values. From the start state the new page takes its place
     * (shouldFinishOnJump); from a page it goes on top.
     */
    public void homeJumpToAnotherPage(int pageId, Map<String, ?> values) {
        jump(pageId, values == null ? null : new HashMap<String, Object>(values), false);
    }

    /** True while the start state is current: a jump from it replaces it. */
    public boolean shouldFinishOnJump() {
        IJump jumper = StaticFunction.getJumpHelper();
        return jumper != null && jumper.getPageId() == R.string.page_id_start_page;
    }

    /** Opens live TV on its default channel, with the info bar (not the channel list). */
    public void autoStartLive() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("mode", "live");
        values.put("showList", "0");
        homeJumpToAnotherPage(R.string.page_id_play, values);
    }

    /**
     * Opens another app (extInfo "app_package_name") through its launch intent; an app that is
     * not installed is only logged.
     */
    public void jumpToPlugin(String plugin, Map<String, String> extInfo, String from) {
        String packageName = extInfo == null ? null : extInfo.get("app_package_name");
        LogHelper.releaseLog(TAG, "jumpToPlugin " + plugin + " package:" + packageName + " from:" + from);
        Context context = StaticFunction.getContext();
        Intent launch = TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            LogHelper.releaseWarn(TAG, "jumpToPlugin: " + packageName + " is not installed");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    /**
     * Plays a net-live channel (play page, mode "net").
     *
     * @param finishCurrent the play page replaces the current page
     * @param extra         more forward values, or null
     * @param fromPage      the page the jump comes from, for the play data; may be empty
     */
    public void jumpToNetLivePlay(String sid, String tagCode, boolean finishCurrent,
                                  Map<String, Object> extra, String fromPage) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("mode", "net");
        values.put("channelCode", sid);
        values.put("sid", sid);
        values.put("tagCode", tagCode);
        values.put("linkType", 4);
        if (extra != null) {
            values.putAll(extra);
        }
        if (!TextUtils.isEmpty(fromPage)) {
            values.put("fromWhichPage", fromPage);
        }
        jump(R.string.page_id_play, values, finishCurrent);
    }

    /**
     * Plays a reservation: live on its channel, or the program itself (review) once it has aired.
     */
    public void myReservationJump(LiveDefine.INFO_ITEM_LIVERESERVATION reservation) {
        if (reservation == null) {
            return;
        }
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("mode", "live");
        values.put("sid", TextUtils.isEmpty(reservation.sid) ? reservation.channelCode : reservation.sid);
        values.put("channelName", reservation.channelName);
        values.put("linkType", 1);
        if (LiveHelper.getLiveStatus(reservation.playDate, reservation.beginTime, reservation.endTime)
                == LiveHelper.LiveStatus.PLAYBACK) {
            values.put("title", reservation.title);
            values.put("playDate", reservation.playDate);
            values.put("beginTime", reservation.beginTime);
            values.put("endTime", reservation.endTime);
        }
        jump(R.string.page_id_play, values, false);
    }

    private void jump(int pageId, Map<String, Object> values, boolean finishCurrent) {
        IJump jumper = StaticFunction.getJumpHelper();
        if (jumper == null) {
            LogHelper.releaseWarn(TAG, "no host, jump to " + pageId + " dropped");
            return;
        }
        Intent intent = PageInfoGen.generateIntent(StaticFunction.getContext(), pageId);
        if (finishCurrent || shouldFinishOnJump()) {
            jumper.finishAndJumpTo(intent, values, null);
        } else {
            jumper.jumpTo(intent, values);
        }
    }
}
