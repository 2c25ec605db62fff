package com.lorvoro.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorvoro.lib.managers.didomi.DidomiManager;
import com.lorvoro.lib.objects.Config;
import com.lorvoro.lib.objects.ConfigAd;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the app's static state, the main looper, and the stand-in server (stubs/server). */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** One process runs many tests: give each the fresh statics a new process would have. */
    public static void resetApp() throws Exception {
        BaseHomeActivity.mConfig = new Config();
        BaseHomeActivity.mConfigAd = new ConfigAd();
        BaseHomeActivity.mMostReadList.clear();
        BaseHomeActivity.mAutoPromoList.clear();
        setStatic(ActivityLifecycle.class, "instance", null);
        setStatic(DidomiManager.class, "mInstance", null);
        ProxySelector.setDefault(null);
        post("http://localhost/_reset");
        ActivityLifecycle.init(NobsApp.getInstance());
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (Volley and Glide answer on their own threads). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher as the host does and returns the intent of the screen it opens. */
    public static Intent launch(ActivityController<LauncherActivity> launcher) {
        launcher.setup();
        Intent[] next = new Intent[1];
        idleUntil("the launcher to open home", () -> (next[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static Intent launch() {
        return launch(Robolectric.buildActivity(LauncherActivity.class));
    }

    /** Every connection goes to a closed port, as when the servers are down. */
    public static void serverDown() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** The requests the stand-in server has received since the last reset, as JSON. */
    public static String serverLog() throws IOException {
        return request("GET", "http://localhost/_log");
    }

    /** Waits for the activity to show a fragment of the class (child fragments included) and returns it. */
    public static <T extends Fragment> T waitForFragment(FragmentActivity activity, Class<T> cls) {
        idleUntil(cls.getSimpleName(), () -> findFragment(activity.getSupportFragmentManager(), cls) != null);
        return findFragment(activity.getSupportFragmentManager(), cls);
    }

    /** The first fragment of the class that the manager or its fragments' managers hold, or null. */
    public static <T extends Fragment> T findFragment(FragmentManager manager, Class<T> cls) {
        for (Fragment fragment : manager.getFragments()) {
            T found = cls.isInstance(fragment) ? cls.cast(fragment) : findFragment(fragment.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drawers and view animations advance only as the window is drawn: draws it for about a second of looper time. */
    public static void drawFrames(android.app.Activity activity) {
        android.view.View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    public static String post(String url) throws IOException {
        return request("POST", url);
    }

    private static String request(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new byte[0]);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
