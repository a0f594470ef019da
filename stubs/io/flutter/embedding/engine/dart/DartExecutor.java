// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (not served by any registry).
// There is no Dart VM: tests and the start command play the Dart side through dartCall and setDartHandler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final Map<String, List<Object[]>> buffered = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /**
     * Platform to Dart: reaches the Dart-side listener of the channel. As Flutter's channel buffers do,
     * a call sent before anything listens waits until a listener is set.
     */
    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.Result reply = callback != null ? callback : NO_REPLY;
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) {
            // Runs the handler at once on the caller's thread, where Flutter delivers
            // asynchronously.
            handler.onMethodCall(call, reply);
        } else {
            List<Object[]> waiting = buffered.get(channel);
            if (waiting == null) {
                waiting = new ArrayList<>();
                buffered.put(channel, waiting);
            }
            // Keeps every waiting call, where Flutter's channel buffers by default keep one per
            // channel and drop older ones.
            waiting.add(new Object[] {call, reply});
        }
    }

    /** The Dart side listens on a channel, and gets what was sent to it before. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
        List<Object[]> waiting = buffered.remove(channel);
        if (waiting != null) {
            for (Object[] message : waiting) {
                handler.onMethodCall((MethodCall) message[0], (MethodChannel.Result) message[1]);
            }
        }
    }

    /** Dart to platform: the channel's handler answers through the result; no handler answers not implemented. */
    public void dartCall(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {}

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {}

        @Override
        public void notImplemented() {}
    };
}
