/*
 * Routes events by key to registered listeners on the main thread. sListeners maps each key to its
 * listeners in registration order and is guarded by its own lock. sRoutes is a fixed table, filled
 * once at class load, that fans one key out to extra keys. dispatch either delivers inline or
 * posts the delivery to the main handler; deliver takes a snapshot of the listeners, then calls
 * them outside the lock.
 */
package com.dalrerio.live.event;

import android.os.Looper;

import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one event bus. Listeners register for a key; an event goes to the listeners of its key and
 * of the keys its key is routed to, always on the main thread, in registration order, until one
 * of them returns true.
 */
public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";

    private static final Map<Object, List<EventListener>> sListeners = new HashMap<>();
    /**
     * Fan-out table: a VOICE_TARGET event also reaches the listeners of VOICE_EVENT, VOICE_CONTROL
     * and VOICE_RESULT, and CHANNEL_JUMP also reaches VOICE_EVENT. Routes are one level deep, so
     * routed keys are not looked up again.
     */
    private static final Map<Object, Object[]> sRoutes = new HashMap<>();

    static {
        sRoutes.put(ControlConstants.VOICE_TARGET, new Object[]{
                ControlConstants.VOICE_EVENT, ControlConstants.VOICE_CONTROL, ControlConstants.VOICE_RESULT});
        sRoutes.put(ControlConstants.CHANNEL_JUMP, new Object[]{ControlConstants.VOICE_EVENT});
    }

    public static void register(Object key, EventListener listener) {
        if (key == null || listener == null) {
            return;
        }
        synchronized (sListeners) {
            List<EventListener> list = sListeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                sListeners.put(key, list);
            }
            // A second register of the same listener for a key does nothing. A listener registered
            // under both a key and one of its routed keys is still called twice for one event.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static void unregister(Object key, EventListener listener) {
        synchronized (sListeners) {
            List<EventListener> list = sListeners.get(key);
            if (list != null) {
                list.remove(listener);
                // Empty lists are dropped, so the map only holds keys that have listeners.
                if (list.isEmpty()) {
                    sListeners.remove(key);
                }
            }
        }
    }

    public static void dispatch(final Event event) {
        if (event == null) {
            return;
        }
        // On the main thread, dispatch returns after the listeners have run; from any other thread
        // it returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            StaticFunction.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private static void deliver(Event event) {
        Object key = event.getKey();
        List<Object> keys = new ArrayList<>();
        keys.add(key);
        Object[] routed = sRoutes.get(key);
        if (routed != null) {
            for (Object one : routed) {
                keys.add(one);
            }
        }
        // Listeners may register or unregister during delivery without disturbing this loop,
        // because it runs over a copy; their changes only apply to later events.
        List<EventListener> targets = new ArrayList<>();
        synchronized (sListeners) {
            for (Object one : keys) {
                List<EventListener> list = sListeners.get(one);
                if (list != null) {
                    targets.addAll(list);
                }
            }
        }
        LogHelper.debugLog(TAG, "dispatch " + key + " to " + targets.size() + " listener(s)");
        // Listeners of the event's own key run first, then those of each routed key in table
        // order. The first listener that returns true also stops the routed keys' listeners.
        for (EventListener listener : targets) {
            if (listener.onEvent(event)) {
                break;
            }
        }
    }
}
