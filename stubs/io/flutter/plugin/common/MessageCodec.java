// Stand-in for Flutter's embedding API (the engine that loads the plugins is not to be had here).
package io.flutter.plugin.common;

/** The codec of a platform view's creation params; the host hands them over already decoded. */
public interface MessageCodec<T> {
}
