/*
 * Checks both banner view types, using a fresh ExampleHost for each test. Each view is made with
 * host.view, which waits for the first message toward Dart, and then its children and host.toDart
 * are checked. Disposal and the version call on the plugin's own channel are checked too.
 */
package com.rentetor.admobile_android_view2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import example.ExampleHost;

import io.flutter.plugin.platform.PlatformView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdmobileAndroidView2PluginTest {
    ExampleHost host;

    @Before
    public void start() {
        host = new ExampleHost().start();
    }

    @Test
    public void bothViewTypesShowTheAdAndTellDart() {
        // The loop index is also the view id, so the expected channel names end in id_0 and id_1.
        // Both expected messages carry the first type's prefix, including the one from the view
        // made under the second type.
        String[] viewTypes = {"com.rentetor~admobile_android_view/banner", "com.rentetor~gdt_android_view/banner"};
        for (int id = 0; id < viewTypes.length; id++) {
            // Creation params are a map with unitid and appid. A non-empty unitid leads to a
            // single TextView reading AD inside the banner.
            ViewGroup banner = (ViewGroup) host.view(viewTypes[id], id, Map.of("unitid", "unit-" + id, "appid", "app")).getView();
            assertEquals(1, banner.getChildCount());
            assertEquals("AD", ((TextView) banner.getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("com.rentetor~admobile_android_view/banner/id_0 adReceived null",
                "com.rentetor~admobile_android_view/banner/id_1 adReceived null"), host.toDart);
    }

    @Test
    public void anEmptyUnitIdTellsDartTheAdFailed() {
        // An empty unitid leaves the banner with no child and sends adFailed instead of
        // adReceived.
        ViewGroup banner = (ViewGroup) host.view("com.rentetor~admobile_android_view/banner", 5, Map.of("unitid", "", "appid", "app")).getView();
        assertEquals(0, banner.getChildCount());
        assertEquals(Collections.singletonList("com.rentetor~admobile_android_view/banner/id_5 adFailed null"), host.toDart);
    }

    @Test
    public void disposeRemovesTheAdAndClearsTheChannel() {
        PlatformView view = host.view("com.rentetor~admobile_android_view/banner", 0, Map.of("unitid", "unit", "appid", "app"));
        view.dispose();
        assertEquals(0, ((ViewGroup) view.getView()).getChildCount());
        // answered is false both when the channel has no handler and when its handler gives no
        // answer within ANSWER_MILLIS. Either way, after dispose the view's channel no longer
        // replies.
        assertFalse(host.call("com.rentetor~admobile_android_view/banner/id_0", "anything", null).answered);
    }

    @Test
    public void getPlatformVersionNamesTheRelease() {
        assertEquals("Android " + Build.VERSION.RELEASE, host.call("admobile_android_view2", "getPlatformVersion", null).value);
    }
}
