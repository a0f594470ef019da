package com.brivomex.qzc;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** Starts the app as Robolectric hosts it and plays the Dart side of its channels. */
final class AppHarness {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    AppHarness(android.content.Intent launchIntent) {
        // setup() runs the activity through create, start and resume, so the Flutter engine and
        // its channels exist before the first call.
        controller = Robolectric.buildActivity(MainActivity.class, launchIntent).setup();
        activity = controller.get();
    }

    AppHarness() {
        // A null intent lets Robolectric build the activity's default launch intent.
        this(null);
    }

    DartExecutor dart() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /** Sends a call from Dart and returns what came back, after running the main looper. */
    Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dart().dartCall(channel, new MethodCall(method, arguments), reply);
        // Answers posted to the paused main looper only run once it is idled.
        ShadowLooper.idleMainLooper();
        return reply;
    }

    static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // keyValues alternates key and value. An odd count throws when it reads the value after
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * What the Dart side got back: a value, an error code or not implemented. A reply may come from another
     * thread (the OAID callback's): answered is written last, so whoever sees it set also sees the rest.
     */
    static final class Reply implements MethodChannel.Result {
        volatile boolean answered;
        Object value;
        String errorCode;
        String errorMessage;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            answered = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answered = true;
        }
    }
}
