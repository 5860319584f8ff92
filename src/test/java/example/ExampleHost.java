/*
 * Stands in for the Flutter engine in Robolectric tests. Plugins register channel handlers and
 * view factories into its maps, and tests or a calls file drive them through call, callJson and
 * view. Every call runs its handler on the test thread, then idles the main looper in runUntil
 * until the Reply is answered or ANSWER_MILLIS pass. Messages the plugins send toward Dart are
 * only recorded in toDart. start must run first, since it builds the activity that the registrar,
 * the binding and every view read.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.rentetor.admobile_android_view2.AdmobileAndroidView2Plugin;
import com.rentetor.flutter_amap.FlutterAmapPlugin;
import com.rentetor.flutter_feedback.FlutterFeedbackPlugin;
import com.rentetor.flutter_zm_foundation.FlutterZmFoundationPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The example host. Flutter's engine can't be had, so this does the engine's part and no more:
 * under Robolectric it registers the four plugins as a Flutter app would, then reads the calls of
 * the file named by -Dcalls and prints each reply, each message sent to Dart and each activity
 * started. Run it with: mvn -q test -Dtest=ExampleHost -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost implements BinaryMessenger, PlatformViewRegistry {

    /** How long a call may take to be answered. */
    static final long ANSWER_MILLIS = 5000;

    /**
     * Maps each channel name to its handler. setMessageHandler replaces any earlier handler on a
     * name, and a null handler makes call leave that channel unanswered.
     */
    final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /**
     * Maps each view type to its factory, filled by registerViewFactory and read by view.
     */
    final Map<String, PlatformViewFactory> factories = new HashMap<>();
    /** The messages the native side sent to Dart, each "channel method arguments". */
    public final List<String> toDart = new ArrayList<>();
    /** The platform views made and not yet disposed, by id. */
    final Map<Integer, PlatformView> views = new HashMap<>();
    /**
     * The permission request already reported by handle, compared by identity so one request is
     * printed only once.
     */
    ShadowActivity.PermissionsRequest lastAsked;
    public Activity activity;
    /**
     * Kept so tests can detach this plugin from the activity and attach it again.
     */
    public FlutterZmFoundationPlugin foundation;

    /** Dart's side of one call: the answer, once it comes. */
    public static class Reply implements MethodChannel.Result {
        /**
         * Every callback sets answered. A later callback overwrites value, error or notImplemented
         * but never clears the others.
         */
        public boolean answered;
        public Object value;
        public String error;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            // The error details are dropped; only the code and message are kept, joined by a
            // colon.
            error = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            // Checks run in this order: unanswered, notImplemented, error, then success, with the
            // value printed as JSON.
            return !answered ? "none" : notImplemented ? "notImplemented" : error != null ? "error " + error : "success " + json(value);
        }
    }

    /** Starts the activity and registers the four plugins, as a Flutter app's engine does. */
    public ExampleHost start() {
        // The activity is built first because the registrar and the binding hand it out whenever a
        // plugin asks.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRegistry.Registrar registrar = new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                return activity;
            }

            @Override
            public Context context() {
                // The registrar's context is the application, not the activity.
                return activity.getApplication();
            }

            @Override
            public BinaryMessenger messenger() {
                return ExampleHost.this;
            }
        };
        // The map and feedback plugins are registered through the registrar. The other two go
        // through the engine binding, followed by an activity binding.
        FlutterAmapPlugin.registerWith(registrar);
        FlutterFeedbackPlugin.registerWith(registrar);
        foundation = new FlutterZmFoundationPlugin();
        // The host is passed as both the messenger and the view registry, so handlers and
        // factories land in its own maps.
        FlutterPlugin.FlutterPluginBinding engine = new FlutterPlugin.FlutterPluginBinding(this, this);
        for (FlutterPlugin plugin : new FlutterPlugin[] {new AdmobileAndroidView2Plugin(), foundation}) {
            plugin.onAttachedToEngine(engine);
            ((ActivityAware) plugin).onAttachedToActivity(binding());
        }
        return this;
    }

    public ActivityPluginBinding binding() {
        // The lambda reads the activity field each time it is asked, not when the binding is made.
        return () -> activity;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        // Messages toward Dart are only recorded. The reply is never invoked, so native code
        // waiting for Dart's answer gets none.
        toDart.add(channel + " " + call.method + " " + json(call.arguments));
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        // Answers true only for a new view type. A repeated type replaces the factory and answers
        // false.
        return factories.put(viewTypeId, factory) == null;
    }

    /** Dart's call of method on channel; no handler on the channel leaves it unanswered. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler != null) {
            // The handler runs on the test thread; runUntil then idles the main looper so answers
            // posted there get delivered.
            handler.onMethodCall(new MethodCall(method, arguments), reply);
            runUntil(() -> reply.answered);
        }
        // The reply is returned whether or not it was answered, so callers must check answered.
        return reply;
    }

    /** Dart's call with its arguments written as JSON; null is no arguments. */
    public Reply callJson(String channel, String method, String json) throws JSONException {
        // For example, "{}" becomes an empty map, and "null" becomes Java null, the same as
        // passing null.
        return call(channel, method, json == null ? null : parse(json));
    }

    /** The view that Dart creates with its type, id and creation params. */
    public PlatformView view(String viewType, int id, Object params) {
        int sent = toDart.size();
        // An unregistered view type makes factories.get return null and the create call throw
        // NullPointerException.
        PlatformView view = factories.get(viewType).create(activity, id, params);
        views.put(id, view);
        // Waiting for the first message toward Dart means a view that sends none costs the full
        // ANSWER_MILLIS.
        runUntil(() -> toDart.size() > sent);
        return view;
    }

    /** Runs the main looper until done, or until ANSWER_MILLIS pass. */
    void runUntil(BooleanSupplier done) {
        // The deadline is wall-clock time. idle is called once before the first check, so work
        // already posted runs even when done is already true.
        long end = System.currentTimeMillis() + ANSWER_MILLIS;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, with done possibly still false.
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device's last known position. */
    public void locate(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        // The fix carries the current time, and simulateLocation makes it the last known position
        // for the GPS provider.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Carries out one line of a calls file and tells what came of it. */
    public String handle(String line) throws JSONException {
        // Splits into at most three words: a command or channel, then a method or argument, then
        // the rest, which may hold spaces. For example, a line of a channel, requestTips and
        // {"key": "x"} gives the channel, the method and the whole JSON.
        String[] words = line.trim().split("\\s+", 3);
        StringBuilder out = new StringBuilder();
        int sent = toDart.size();
        if (words[0].equals("view")) {
            // A view line reads view, type, id and JSON params, so the third word is split again
            // into the id and the params.
            String[] rest = words[2].split("\\s+", 2);
            View view = view(words[1], Integer.parseInt(rest[0]), parse(rest[1])).getView();
            out.append("view: ").append(describe(view)).append('\n');
        } else if (words[0].equals("dispose")) {
            // The id must name a view still in views, or remove returns null and dispose throws.
            PlatformView view = views.remove(Integer.parseInt(words[1]));
            view.dispose();
            out.append("disposed: ").append(describe(view.getView())).append('\n');
        } else if (words[0].equals("grant")) {
            shadowOf(activity.getApplication()).grantPermissions(words[1]);
            out.append("granted ").append(words[1]).append('\n');
        } else if (words[0].equals("location")) {
            locate(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            out.append("located at ").append(words[1]).append(' ').append(words[2]).append('\n');
        } else {
            // Any other first word is a channel, and a line with only two words makes a call with
            // no arguments.
            out.append("reply: ").append(callJson(words[0], words[1], words.length > 2 ? words[2] : null)).append('\n');
        }
        // Checked after every kind of line, since a call or a view may ask for permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && asked != lastAsked) {
            lastAsked = asked;
            out.append("asked for: ").append(Arrays.toString(asked.requestedPermissions)).append('\n');
        }
        // Only messages added during this line are printed, counted from the size noted at its
        // start.
        for (String message : toDart.subList(sent, toDart.size())) {
            out.append("to Dart: ").append(message).append('\n');
        }
        // getNextStartedActivity removes each intent it returns, so this loop drains them all and
        // none is printed twice.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            out.append("started: action=").append(intent.getAction()).append(" data=").append(intent.getDataString())
                    .append(" package=").append(intent.getPackage()).append(" component=")
                    .append(intent.getComponent() == null ? null : intent.getComponent().getClassName())
                    .append(" extras=").append(intent.getExtras()).append('\n');
        }
        return out.toString();
    }

    /**
     * Prints a view's class name, a TextView's text in quotes and a group's children in brackets,
     * recursively. A group holding one TextView reading AD gives its class name, then [TextView
     * "AD"], and an empty group gives [].
     */
    static String describe(View view) {
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            text.append(" [");
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(i > 0 ? ", " : "").append(describe(group.getChildAt(i)));
            }
            text.append(']');
        }
        return text.toString();
    }

    /** JSON as Flutter's standard codec delivers it: Integer, Double, String, Boolean, Map, List, null. */
    public static Object parse(String json) throws JSONException {
        // nextValue reads one JSON value. plain then turns nested objects and arrays into HashMap
        // and ArrayList, and JSONObject.NULL into null, leaving numbers, strings and booleans as
        // org.json made them.
        return plain(new JSONTokener(json).nextValue());
    }

    static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static String json(Object value) {
        // serializeNulls keeps null map entries in the output, and disableHtmlEscaping leaves
        // characters such as = and < unescaped.
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(value);
    }

    @Test
    public void run() throws IOException, JSONException {
        start();
        // The file path comes from the calls system property. Blank lines and lines starting with
        // # are skipped, and each other line is echoed after "> " before its outcome.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            System.out.print(handle(line));
        }
    }
}
