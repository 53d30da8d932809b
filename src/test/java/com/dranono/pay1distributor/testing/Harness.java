package com.dranono.pay1distributor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Environment;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stub.backend.StubServer;

/**
 * Call setUp() from @Before in every test that lets app code reach the network: it starts the backend stand-in once
 * per JVM (stubs/backend) and makes Retrofit deliver callbacks on the main looper, as on a device.
 */
public final class Harness {
    private Harness() {
    }

    public static void setUp() throws Exception {
        StubServer.ensureStarted();
        retrofitCallbacksOnMainLooper();
        freshEventBus();
        snackbarsWithoutAnimation();
        deviceStorage();
    }

    /**
     * As on a device, the public Pictures and Download folders lie under the external storage root (FileProvider's
     * external-path); and FileProvider's static cache of resolved roots would still point at an earlier test's folders.
     */
    private static void deviceStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Screens of earlier tests stay registered on the app's static EventBus, and the static SnackbarManager may still
     * hold an earlier test's snackbar as the one showing (queueing every new one behind it): each test starts with new ones.
     */
    private static void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    /**
     * Snackbars skip their slide animations when a spoken-feedback service is on; with one listed they show and
     * hide as soon as the main looper runs, as on a test device with animations off.
     */
    private static void snackbarsWithoutAnimation() {
        AccessibilityServiceInfo spoken = new AccessibilityServiceInfo();
        spoken.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(List.of(spoken));
    }

    /**
     * Retrofit picks its Android platform (callbacks on the main looper) only when java.vm.name is "Dalvik"; the
     * property is set just while retrofit2.Platform initialises in this sandbox, so OkHttp stays on its JVM platform.
     */
    static void retrofitCallbacksOnMainLooper() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Harness.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
