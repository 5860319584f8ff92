// Stand-in for Flutter's embedding API (the engine that loads the plugins is not to be had here).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** The activity a plugin is attached to. */
public interface ActivityPluginBinding {
    Activity getActivity();
}
