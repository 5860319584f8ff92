// Stand-in for Flutter's embedding API (the engine that loads the plugins is not to be had here).
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that is told when the Flutter activity attaches and detaches. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
