// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (not served by any registry).
// Messages travel as MethodCall objects, not encoded bytes: the stand-in has no Dart VM to decode them.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a call from the platform side to whatever listens on the channel on the Dart side. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /** Sets (or, with null, clears) the platform-side handler of a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
