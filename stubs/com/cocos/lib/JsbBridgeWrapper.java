package com.cocos.lib;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos engine's com.cocos.lib.JsbBridgeWrapper: named events between the
 * native side and the game's script. The native side uses addScriptEventListener and
 * dispatchEventToScript as with the engine; the script side (jsb.jsbBridgeWrapper in a game's
 * script) uses addNativeEventListener and dispatchEventToNative, whose events reach the native
 * listeners on the game thread, as the engine's script runs there.
 */
public class JsbBridgeWrapper {

    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    /** The script side's listener for events from the native side */
    public interface OnNativeEventListener {
        void onNativeEvent(String arg);
    }

    private static JsbBridgeWrapper instance;
    private final Map<String, List<OnScriptEventListener>> scriptEventListeners = new ConcurrentHashMap<>();
    private final Map<String, List<OnNativeEventListener>> nativeEventListeners = new ConcurrentHashMap<>();

    public static synchronized JsbBridgeWrapper getInstance() {
        if (instance == null) {
            instance = new JsbBridgeWrapper();
        }
        return instance;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        scriptEventListeners.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Delivers the event to the script side's listeners of that name, on the calling thread. */
    public void dispatchEventToScript(String eventName, String arg) {
        List<OnNativeEventListener> listeners = nativeEventListeners.get(eventName);
        if (listeners != null) {
            for (OnNativeEventListener listener : listeners) {
                listener.onNativeEvent(arg);
            }
        }
    }

    public void removeAllListeners() {
        scriptEventListeners.clear();
        nativeEventListeners.clear();
    }

    // The script side

    public void addNativeEventListener(String eventName, OnNativeEventListener listener) {
        nativeEventListeners.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Delivers the event to the native listeners of that name, on the game thread. */
    public void dispatchEventToNative(final String eventName, final String arg) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                List<OnScriptEventListener> listeners = scriptEventListeners.get(eventName);
                if (listeners != null) {
                    for (OnScriptEventListener listener : listeners) {
                        listener.onScriptEvent(arg);
                    }
                }
            }
        });
    }
}
