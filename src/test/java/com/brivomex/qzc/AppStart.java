package com.brivomex.qzc;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The app's start (README): Robolectric hosts the app, this plays the Dart side and sends one
 * channel call, given as -Dchannel, -Dmethod and -Dargs (a JSON object), then prints the reply.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHarness harness = new AppHarness();
        String channel = System.getProperty("channel", "app_launcher");
        String method = System.getProperty("method", "checkInstalledApps");
        String args = System.getProperty("args", "");
        Map<String, Object> arguments = args.isEmpty() ? null : toMap(new JSONObject(args));
        System.out.println("started " + harness.activity.getComponentName().flattenToShortString()
                + "; calling " + channel + "#" + method + " " + (arguments != null ? arguments : ""));

        AppHarness.Reply reply = harness.call(channel, method, arguments);
        for (int i = 0; i < 100 && !reply.answered; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (!reply.answered) {
            System.out.println("reply: none yet (the call answers later, for example from a dialog)");
        } else if (reply.notImplemented) {
            System.out.println("reply: not implemented");
        } else if (reply.errorCode != null) {
            System.out.println("reply: error " + reply.errorCode + ": " + reply.errorMessage);
        } else {
            System.out.println("reply: " + (reply.value instanceof java.util.Collection
                    ? new JSONArray((java.util.Collection<?>) reply.value) : JSONObject.wrap(reply.value)));
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new java.util.HashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value == JSONObject.NULL ? null : value);
        }
        return map;
    }
}
