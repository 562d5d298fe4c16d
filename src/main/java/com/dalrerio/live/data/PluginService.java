/*
 * Runs one-time startup work for the live app when this Android service is created. It initialises
 * the channel list data, then either routes an external play request or schedules an automatic
 * start of live playback. It then resets the daily default-channel jump counter, starts the plugin
 * helpers and fetches exit-app recommendations. Results reach the rest of the app through
 * StaticFunction's shared object store and EagleConfigManager flags, since binding yields no
 * interface. The network step runs on the RxJava io scheduler and completes after onCreate has
 * returned.
 */
package com.dalrerio.live.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalrerio.live.EagleConfigManager;
import com.dalrerio.live.model.isp.IspInfo;
import com.dalrerio.live.base.R;
import com.dalrerio.live.data.model.ExitRecommendInfo;
import com.dalrerio.live.data.request.LiveChannelListDataHelper;
import com.dalrerio.live.helper.jump.ExternalJumpHelper;
import com.dalrerio.live.http.PlayDataServer;
import com.dalrerio.live.network.ServiceManager;
import com.dalrerio.live.plugin.extensions.ConfigManagerEx;
import com.dalrerio.live.plugin.extensions.LiveMessageRemindHelperEx;
import com.dalrerio.live.plugin.extensions.NotificationManagerEx;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.google.gson.Gson;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.PageManager;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.home.HomeJumpManager;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.module.jump.PageInfoGen;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class PluginService extends Service {
    private static final String TAG = "PluginService";
    /**
     * Guards init so the startup work runs at most once per service instance; volatile makes the
     * flag's latest value visible to any thread that reads it.
     */
    private volatile boolean mIsInit = false;

    /**
     * Reads a flag that other code stores under this key; a missing value counts as not yet
     * jumped.
     */
    private static boolean alreadyJumpedFromStartPage() {
        Boolean jumped = (Boolean) StaticFunction.getObj("key_startpage_jumped");
        return jumped != null &&  jumped;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a client that binds gets no interface, so all work happens on
        // creation.
        LogHelper.releaseLog(TAG, "[ onBind ] ");
        return null;
    }

    @Override
    public void onCreate() {
        LogHelper.releaseLog(TAG, "[ onCreate ] ");
        // Startup work is done here because onStartCommand stops the service as soon as it is
        // called.
        init();
        super.onCreate();
    }

    private void init() {
        // The steps run in a fixed order: channel data, jump decision, counter reset, plugin
        // features. mIsInit is set only after all of them return, so an exception leaves it false
        // and a later init would retry.
        if (!mIsInit) {
            LogHelper.releaseLog(TAG, "[ init ]  LiveChannelListDataHelper init");
            LiveChannelListDataHelper.getInstance().init();

            processJumpIfNeed();

            disableHostFeature();

            enablePluginFeature();

            mIsInit = true;
        }
    }

    /**
     * A single static instance lets removeCallbacks find and cancel the exact runnable that was
     * posted earlier.
     */
    private static Runnable sAutoStartLiveRunnable = new Runnable() {
        @Override
        public void run() {
            autoStartLiveIfNeed();
        }
    };

    private static void autoStartLiveIfNeed() {
        // Cancelling first keeps at most one pending check on the handler, whether this is called
        // from processJumpIfNeed or from the runnable itself.
        StaticFunction.getHandler().removeCallbacks(sAutoStartLiveRunnable);

        // Acts only while play mode is -1 and the current page is the start page; once either
        // changes, polling stops and only a log line is written.
        if (RuntimeData.getInstance().getPlayMode() == -1 && StaticFunction.getJumpHelper().getPageId() == R.string.page_id_start_page) {
            if (alreadyJumpedFromStartPage()) {
                LogHelper.releaseError(TAG, "auto start live");
                HomeJumpManager.getInstance().autoStartLive();
            } else {
                LogHelper.releaseLog(TAG, "check auto start live later");
                // Re-checks every 5 s until the start-page flag appears; if it is set at 12 s, the
                // checks run at 0, 5, 10 and 15 s, and playback starts at 15 s.
                StaticFunction.getHandler().postDelayed(sAutoStartLiveRunnable, 5 * 1000);
            }
        } else {
            LogHelper.releaseLog(TAG, "already jumped");
        }
    }

    private void processJumpIfNeed() {
        Intent intent = PageManager.getIntent();
        // An intent with this action is an external request to play; any other intent falls
        // through to the start-mode check below.
        if ("com.eagleapp.live.PlayChannel".equals(intent.getAction())) {
            String channelCode = intent.getStringExtra("channelCode");
            String actionFrom = intent.getStringExtra("actionFrom");
            StaticFunction.getGeneralData().setOutJumpActionFrom(actionFrom);
            // Only a non-empty actionFrom containing this marker notifies ExternalJumpHelper; null
            // or empty values skip the call.
            if (!TextUtils.isEmpty(actionFrom) && actionFrom.contains("moretv")) {
                ExternalJumpHelper.getInstance().onJumpFromMoretv();
            }
            Map<String, String> fromPageParamMap = new HashMap<>();
            // Without a channel code, live playback is started automatically instead of opening a
            // specific channel.
            if (TextUtils.isEmpty(channelCode)) {
                StaticFunction.putMaoToEagle(true);
                HomeJumpManager.getInstance().autoStartLive();
            } else {
                // The channel code doubles as sid, and the play page receives an empty channel
                // name and showList "0".
                fromPageParamMap.put("mode", "live");
                fromPageParamMap.put("channelCode", channelCode);
                fromPageParamMap.put("channelName", "");
                fromPageParamMap.put("sid", channelCode);
                fromPageParamMap.put("showList", "0");
                StaticFunction.putMaoToEagle(true);
                HomeJumpManager.getInstance().homeJumpToAnotherPage(R.string.page_id_play, fromPageParamMap);
            }
        } else {
            // Without an external request, the auto-start polling is used only when the global
            // start mode is 1.
            if (Common.getGlobalData().getStartMode() == 1) {
                autoStartLiveIfNeed();
            }
        }

    }

    private void disableHostFeature() {
        // Clears the jump count when no default-channel jump has happened today, so the count only
        // covers the current day.
        if (!EagleConfigManager.isDefaultChannelJumpedToday()) {
            EagleConfigManager.resetDefaultChannelJumpCount();
        }
    }

    private void enablePluginFeature() {
        LiveMessageRemindHelperEx.getInstance().startCheck();
        NotificationManagerEx.getInstance().initWindow();
        EagleConfigManager.requestRemoteConfig();
        ConfigManagerEx.getInstance().init();


        // Maps the "play" key to the exit-app page id.
        PageInfoGen.registerPage("play", R.string.page_id_exitapp);

        handleExitAppRecommend();
    }

    /**
     * 0. context 只通过弱引用在回调内部使用
     * 1. 获取退出推荐接口返回的信息
     * 2. 解析并保存模板与标题
     * 3. 获取手机已安装的应用
     * 4. 去除本机安装过的应用，只保留今天播放的
     * 5. 最多取5条，不足时用源数据补足，仍不足则重复第一条
     */
    private void handleExitAppRecommend() {
        // Falls back to ispCode "0000" when no ISP info is stored or its code is empty.
        IspInfo ispInfo = (IspInfo) StaticFunction.getGeneralData().getAppData(SpecialDefine.KEY_APPDATA.KEY_ISP_INFO);
        String ispCode = ispInfo != null ? ispInfo.ispCode : null;
        if (TextUtils.isEmpty(ispCode)) {
            ispCode = "0000";
        }

        // The callbacks hold the service only weakly, so a pending request does not keep a
        // destroyed service in memory.
        final WeakReference<Context> contextReference = new WeakReference<>(this);
        // Filled inside the map step on the io thread, not here.
        final List<ApplicationInfo> apps = new ArrayList<>();
        // Both subscribeOn and observeOn use io, so the request, JSON parsing, package query and
        // both consumers all run off the main thread.
        ServiceManager.getInstance().create(PlayDataServer.class).getExitAppRecommend(ispCode, UtilHelper.getVersionName(), UtilHelper.getAppChannelNo())
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new Function<ResponseBody, List<ExitRecommendInfo.DataBean.RecommendBean>>() {
                    @Override
                    public List<ExitRecommendInfo.DataBean.RecommendBean> apply(ResponseBody body) throws Exception {
                        Context context = contextReference.get();
                        // If the service has been collected, the body is closed unread and no list
                        // is produced, which leaves the exit recommendation disabled.
                        if(context == null) {
                            LogHelper.releaseError(TAG, "[ handleExitAppRecommend ] context null");
                            body.close();
                            return null;
                        }

                        PackageManager packageManager = context.getPackageManager();
                        // Flag 0 asks PackageManager for the basic ApplicationInfo of every
                        // installed package.
                        apps.addAll(packageManager.getInstalledApplications(0));
                        // body.string() reads the whole response and closes the body.
                        ExitRecommendInfo info = new Gson().fromJson(body.string(), ExitRecommendInfo.class);
                        ExitRecommendInfo.DataBean data = info.getData();
                        if(data != null) {
                            StaticFunction.putObj("key_exitAppTemplate", data.getTemplate());
                            String showName = data.getShow_name();
                            // An empty title from the server is replaced by the default exit-app
                            // text resource.
                            if(TextUtils.isEmpty(showName)) {
                                showName = StaticFunction.getString(com.dalrerio.live.play.R.string.default_exit_app_text);
                            }
                            StaticFunction.putObj("key_exitAppTitle", showName);

                            List<ExitRecommendInfo.DataBean.RecommendBean> recommends = data.getRecommend();
                            if(recommends != null && recommends.size() > 0) {

                                // LinkedHashSet keeps insertion order and drops duplicates as
                                // defined by RecommendBean's equals and hashCode.
                                LinkedHashSet<ExitRecommendInfo.DataBean.RecommendBean> recommendBeanLinkedHashSet = new LinkedHashSet<>();

                                // 满足条件 1、去除安装过的应用   2、只取今天的，最多5条   3、不足5条用源数据补足
                                for(ExitRecommendInfo.DataBean.RecommendBean bean : recommends) {
                                    boolean installed = false;
                                    for(ApplicationInfo info1 : apps) {
                                        // Linear scan of all installed package names for each
                                        // recommendation.
                                        if(info1.packageName.equals(bean.getExtInfo().getApp_package_name())) {
                                            installed = true;
                                            break;
                                        }
                                    }
                                    if(!installed && LiveHelper.isToday(bean.getPlayDate())) {
                                        recommendBeanLinkedHashSet.add(bean);
                                        if(recommendBeanLinkedHashSet.size() >= 5) {
                                            break;
                                        }
                                    }
                                }

                                // Second pass: tops up from the full source list in order,
                                // skipping items already chosen. Installed or older items can
                                // enter here; with 7 items of which 2 qualify, the first 3 others
                                // are added.
                                if(recommendBeanLinkedHashSet.size() < 5) {
                                    for(ExitRecommendInfo.DataBean.RecommendBean bean : recommends) {
                                        if(!recommendBeanLinkedHashSet.contains(bean)) {
                                            recommendBeanLinkedHashSet.add(bean);
                                            if (recommendBeanLinkedHashSet.size() >= 5) {
                                                break;
                                            }
                                        }
                                    }
                                }

                                List<ExitRecommendInfo.DataBean.RecommendBean> lastRecommends = new ArrayList<>(Arrays.asList(recommendBeanLinkedHashSet.toArray(new ExitRecommendInfo.DataBean.RecommendBean[recommendBeanLinkedHashSet.size()])));

                                // Third pass: repeats the first item until there are 5. With 2
                                // source items [a, b], the result is [a, b, a, a, a]; a non-empty
                                // source list guarantees that get(0) exists.
                                if (lastRecommends.size() < 5) {
                                    while (lastRecommends.size() < 5) {
                                        lastRecommends.add(lastRecommends.get(0));
                                    }
                                }

                                return lastRecommends;
                            } else {
                                LogHelper.releaseLog(TAG, "[ handleExitAppRecommend ] recommend empty");
                            }
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<List<ExitRecommendInfo.DataBean.RecommendBean>>() {
                    @Override
                    public void accept(List<ExitRecommendInfo.DataBean.RecommendBean> lastRecommends) throws Exception {

                        // Only a non-empty list turns the exit-app page on and stores the chosen
                        // items for it.
                        if (lastRecommends != null && lastRecommends.size() > 0) {
                            EagleConfigManager.setShouldShowExitApp(true);
                            StaticFunction.putObj("key_exitAppInfo", lastRecommends);
                        } else {
                            EagleConfigManager.setShouldShowExitApp(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure in the request, parsing or selection turns the exit-app page
                        // off.
                        LogHelper.releaseError(TAG, "[ handleExitAppRecommend ] getExitAppRecommend exception:" + throwable.getCause());
                        throwable.printStackTrace();
                        EagleConfigManager.setShouldShowExitApp(false);
                    }
                });
    }

    @Override
    public void onDestroy() {
        LogHelper.releaseLog(TAG, "[ onDestroy ] ");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.releaseLog(TAG, "[ onStartCommand ] ");
        // The service stops itself on every start request, and START_NOT_STICKY keeps the system
        // from recreating it after it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogHelper.releaseLog(TAG, "[ onUnbind ] ");
        return super.onUnbind(intent);
    }

}
