// Stand-in for Flutter's embedding API (the engine that loads the plugins is not to be had here).
package io.flutter.plugin.common;

import android.util.Log;

/** A named channel between the plugin and Dart, carried by a BinaryMessenger. */
public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** As Flutter does, a handler's exception is answered as an error reply. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (call, result) -> {
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        });
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        // Sends the MethodCall object itself, unlike Flutter, which encodes it with the standard
        // method codec.
        messenger.send(name, new MethodCall(method, arguments), callback);
    }
}
