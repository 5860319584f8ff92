// Stand-in for Flutter's embedding API (the engine that loads the plugins is not to be had here).
package io.flutter.plugin.common;

/** Flutter's standard codec: numbers, strings, lists and maps. */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
