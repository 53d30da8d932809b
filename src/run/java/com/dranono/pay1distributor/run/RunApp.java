/*
 * Drives the app headlessly in one test method. A loop advances the main looper 100 ms of virtual
 * time per step, switches to any newly started activity before trying a tap, and stops after
 * run.millis worth of steps. On exit it walks the visible view tree for texts and renders the
 * decor view to a PNG.
 */
package com.dranono.pay1distributor.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.pay1distributor.testing.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start run (mvn -B -Prun test): launches the manifest's launcher activity under Robolectric against the backend
 * stand-in, lets the virtual clock run, follows each started activity, taps the views named in run.click when they
 * show (by default the onboarding's Login button), then prints the visible screen's texts and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void start() throws Exception {
        Harness.setUp();
        String launcher = System.getProperty("run.activity", "com.dranono.pay1distributor.UI.Uam.Activity_SplashScreen");
        // Ids are tried in the listed order, and on each step only the first one that is shown
        // gets tapped.
        String[] clicks = System.getProperty("run.click", "btn_login").split(",");
        // Counts steps, not wall time: the default 8000 gives 80 steps, each idling 100 ms of
        // virtual time and then sleeping 100 ms of real time.
        long budgetMs = Long.getLong("run.millis", 8000);
        // setup() takes the activity through create, start and resume, so it is showing before the
        // first step.
        Activity current = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        for (long spent = 0; spent < budgetMs; spent += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Reading the next started intent removes it, so each started activity is followed
            // once.
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent without a component names no class to build, so the run stays on the
            // current screen.
            if (next != null && next.getComponent() != null) {
                System.out.println("[run] " + current.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
                // Passing the intent on gives the new activity its extras; the continue gives it a
                // looper step before any tap.
                current = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                continue;
            }
            for (String name : clicks) {
                // getIdentifier returns 0 for an unknown name, which is skipped.
                int id = current.getResources().getIdentifier(name.trim(), "id", current.getPackageName());
                View v = id == 0 ? null : current.findViewById(id);
                // A button that stays shown is tapped again on each later step.
                if (v != null && v.isShown()) {
                    System.out.println("[run] tap " + name.trim());
                    v.performClick();
                    break;
                }
            }
            // Gives work on other threads real time, which the virtual idle above does not
            // advance.
            Thread.sleep(100);
        }
        System.out.println("[run] screen: " + current.getClass().getName());
        dumpTexts(current.getWindow().getDecorView());
        File png = new File(System.getProperty("run.out", "target/screenshots"), current.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        View decor = current.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come from the class's native graphics mode.
        decor.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[run] screenshot " + png.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    /**
     * Pre-order walk that skips hidden subtrees; buttons and edit fields are TextViews too, and an
     * empty text falls back to the hint.
     */
    private static void dumpTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) System.out.println("[run]  " + v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpTexts(g.getChildAt(i));
        }
    }
}
