// Stand-in for the voice SDK's manager (com.voice.sdk): keeps the registered callback and delivers recognised phrases.
package com.voice.sdk.manager;

import android.content.Context;

import com.voice.sdk.api.VoiceCallback;
import com.voice.sdk.api.VoiceKeyEntity;

import java.util.List;

/**
 * There is no speech recogniser here: a caller (the start command's SAY line, a test) hands over
 * the phrase that was "heard". As the real service only recognises the words the client asked
 * for, a phrase outside the client's current keys is not delivered.
 */
public class VoiceManager {
    private static VoiceManager sInstance;

    private VoiceCallback mCallback;

    public static synchronized VoiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceManager();
        }
        return sInstance;
    }

    public synchronized void register(Context context, VoiceCallback callback) {
        mCallback = callback;
    }

    private synchronized VoiceCallback getCallback() {
        return mCallback;
    }

    /**
     * The client's current keys (asked from the callback each time, as the list changes).
     */
    private List<String> getKeys() {
        VoiceCallback callback = getCallback();
        VoiceKeyEntity entity = callback != null ? callback.getVoiceKeys() : null;
        return entity != null ? entity.keys : null;
    }

    /**
     * Delivers a recognised phrase to the registered callback. Returns false when nothing is
     * registered or the phrase is not one of the client's keys.
     */
    public boolean deliver(String phrase) {
        VoiceCallback callback = getCallback();
        List<String> keys = getKeys();
        if (callback == null || phrase == null || keys == null || !keys.contains(phrase)) {
            return false;
        }
        callback.onEvent(phrase, "", phrase);
        return true;
    }
}
