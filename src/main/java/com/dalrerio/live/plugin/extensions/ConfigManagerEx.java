/*
 * Keeps one process-wide flag for whether live-source recording is on, read from the remote config
 * string. init reads the config as soon as it subscribes, on the computation scheduler, and again
 * about two seconds later when the delayed completion fires. It logs the second result.
 * isUsingLiveSourceRecord returns the last value read, and that value stays false until a read
 * finds the switch.
 */
package com.dalrerio.live.plugin.extensions;

import com.dalrerio.live.EagleConfigManager;
import com.dalrerio.live.data.model.SettingsBeanEx;
import com.google.gson.Gson;
import com.quadarix.helper.LogHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ConfigManagerEx {

    private static final String TAG = "ConfigManagerEx";

    private static ConfigManagerEx sInstance;
    /**
     * Volatile, because the computation thread writes it while other threads read it.
     */
    private volatile boolean mUsingLiveSourceRecord = false;

    public static ConfigManagerEx getInstance() {
        if (sInstance == null)
            sInstance = new ConfigManagerEx();
        return sInstance;
    }

    private ConfigManagerEx(){}

    /**
     * Observable.empty emits nothing, so delay only pushes completion back by two seconds, which
     * gives the remote config time to arrive before the second read.
     */
    public void init() {
        Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        initLiveSourceRecordSwitch();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .delay(2, TimeUnit.SECONDS)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        initLiveSourceRecordSwitch();
                        LogHelper.releaseLog(TAG, "liveSourceRecord switch:" + mUsingLiveSourceRecord);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                })
                .subscribe();
    }

    /**
     * A null config, bad JSON or any missing level leaves the flag false; the local variable is
     * assigned once at the end, so readers never see a half-done read.
     */
    public void initLiveSourceRecordSwitch() {
        boolean usingLiveSourceRecord = false;
        String configString = EagleConfigManager.getRemoteConfigString();
        try{
            Gson gson = new Gson();
            SettingsBeanEx settings = gson.fromJson(configString, SettingsBeanEx.class);
            if (settings != null && settings.getData() != null && settings.getData().getLiveSourceRecord() != null) {
                // Only the exact text "on" turns the switch on; "ON" or "1" leave it off.
                usingLiveSourceRecord = "on".equals(settings.getData().getLiveSourceRecord().getSwitch());
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
        mUsingLiveSourceRecord = usingLiveSourceRecord;

    }

    public boolean isUsingLiveSourceRecord() {
        return mUsingLiveSourceRecord;
    }
}
