// Stand-in for Flutter's embedding API (the engine that loads the plugins is not to be had here).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

/** The v1 embedding's registry; the host hands each plugin a Registrar. */
public interface PluginRegistry {

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();
    }
}
