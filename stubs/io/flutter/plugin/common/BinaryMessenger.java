// Stand-in for Flutter's embedding API (the engine that loads the plugins is not to be had here).
package io.flutter.plugin.common;

/** The engine's side of every channel: it delivers Dart's calls and carries the plugins' calls to Dart. */
public interface BinaryMessenger {
    /** Routes the calls that Dart sends on channel to handler; null stops them. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Carries a call from the native side to Dart; Dart's answer goes to reply. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
