/*
 * Runs one of two tests, chosen by the tablet system property through Assume so that the other is
 * skipped rather than failed. start builds the launcher, captures it, idles until it starts its
 * next activity, builds that activity from the same intent, waits a fixed five seconds and
 * captures again. show draws the decor view into a bitmap and walks the view tree for visible
 * text.
 */
package com.lorvoro.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part. Launches the app from LauncherActivity against the stand-in
 * server until the home screen shows, saves a PNG of each screen reached under target/screens/ and
 * prints its text. Not part of the test suite (see README): on a phone by default, on a tablet
 * (xlarge-land) with -Dtablet=true.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void phone() throws Exception {
        Assume.assumeFalse(Boolean.getBoolean("tablet"));
        start();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tablet() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("tablet"));
        start();
    }

    private void start() throws Exception {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        show(launcher.get(), "1-launcher");
        Intent[] next = new Intent[1];
        // The launcher's next intent is stored through a one-slot array because a lambda cannot
        // assign a local variable.
        AppTestSupport.idleUntil("the home screen", () -> (next[0] = shadowOf(launcher.get()).getNextStartedActivity()) != null);

        // The class comes from the intent's component, so whichever home activity the launcher
        // picks is the one built.
        Class<? extends Activity> homeClass = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(homeClass, next[0]).setup().get();
        // The wait ends only by time: for five seconds idleUntil keeps running the main looper so
        // that answers arriving on other threads are delivered. This stays under its twenty-second
        // limit.
        long end = System.currentTimeMillis() + 5000;
        AppTestSupport.idleUntil("the lists to load", () -> System.currentTimeMillis() > end);
        show(home, "2-home");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        // The printed line is the activity's simple name, the file, then the collected texts, each
        // on its own indented line.
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")" + text);
    }

    private static void collectText(View view, StringBuilder text) {
        // INVISIBLE and GONE views are skipped together with every child they hold.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
