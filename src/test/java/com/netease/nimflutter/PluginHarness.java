package com.netease.nimflutter;

import com.brivomex.qzc.MainActivity;
import com.netease.nimlib.AccountInfo;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Robolectric hosts it and plays the Dart side of the messaging plugin's channel.
 */
public final class PluginHarness {

    public final MainActivity activity;

    public PluginHarness() {
        // setup() drives the activity through create, start and resume, so its Flutter engine
        // exists before any call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Dart's "initialize": starts the SDK, with no account logged in (an earlier test's is not this app's). */
    public Map<String, Object> initialize() {
        // Cleared before "initialize", so the SDK does not start with an account that an earlier
        // test logged in.
        AccountInfo.clear();
        return call("initialize", args("appKey", "test-app-key"));
    }

    /** Sends a call from Dart and waits for the answer, running the main looper meanwhile. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String method, Map<String, Object> arguments) {
        // One-element arrays let the anonymous callback write results that this method reads
        // afterwards.
        final Object[] answer = new Object[1];
        final boolean[] answered = new boolean[1];
        activity.getFlutterEngine().getDartExecutor().dartCall(NimCorePlugin.CHANNEL, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                        answered[0] = true;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = errorCode + ": " + errorMessage;
                        answered[0] = true;
                    }

                    @Override
                    public void notImplemented() {
                        // No result is stored, so the caller gets null for an unimplemented
                        // method.
                        answered[0] = true;
                    }
                });
        // The answer is delivered on the main looper, which only runs while waitFor idles it.
        if (!waitFor(() -> answered[0])) {
            throw new AssertionError("no answer to " + method);
        }
        return (Map<String, Object>) answer[0];
    }

    /** Runs the main looper until the condition holds, at most ten seconds; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Runs the tasks due on the main looper; the short sleep gives other threads time to
            // post theirs.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    public static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments come in key, value pairs; keys must be Strings, and an odd count throws on the
        // missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
