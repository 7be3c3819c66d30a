package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.JsbBridgeWrapper;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The example game's script side, as a game's script uses the bridge: it sends
 * {"code","params"} on "JsNativeSdkHelperListener" and receives {"code","resultCode","params"}
 * on "JsNativeListener". Each request and reply is printed.
 */
public class ExampleScript {
    private final ConcurrentLinkedQueue<JSONObject> replies = new ConcurrentLinkedQueue<>();

    public ExampleScript() {
        JsbBridgeWrapper.getInstance().addNativeEventListener("JsNativeListener", arg -> {
            System.out.println("[script] reply " + arg);
            try {
                replies.add(new JSONObject(arg));
            } catch (JSONException e) {
                System.out.println("[script] reply is no JSON: " + e);
            }
        });
    }

    public void send(int code, String params) {
        JSONObject request = new JSONObject();
        try {
            request.put("code", code);
            request.put("params", params);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        System.out.println("[script] request " + request);
        JsbBridgeWrapper.getInstance().dispatchEventToNative("JsNativeSdkHelperListener", request.toString());
    }

    /** The oldest reply not taken yet, or null. */
    public JSONObject nextReply() {
        return replies.poll();
    }

    /** globalThis[name] as the native side set it, or null. */
    public String global(String name) {
        return CocosJavascriptJavaBridge.getGlobal(name);
    }
}
