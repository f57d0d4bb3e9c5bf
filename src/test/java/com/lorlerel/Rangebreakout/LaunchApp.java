/*
 * Runs one launch and writes each screen to disk. Splash is captured right after setup. settle
 * then lets its queued work run, and next picks up the MainPage it started, which is captured
 * second. For each screen, capture renders the decor view into a PNG. It also writes a text file
 * that starts with the activity name and size and then lists texts' depth-first walk of the view
 * tree.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test of the suite (surefire's default includes don't match it): launches Splash with the
 * web stand-in running, follows it to MainPage and writes what the screen shows, a PNG and the visible texts, to
 * target/app-run/. Run: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void run() throws Exception {
        // The app.run.dir system property can redirect the output; without it the files go to
        // target/app-run.
        File out = new File(System.getProperty("app.run.dir", "target/app-run"));
        out.mkdirs();
        online();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        capture(splash, out, "1-splash");
        // settle has to run before next, so that whatever Splash queued has finished before the
        // activity it started is looked up.
        settle();
        MainPage main = next(splash, MainPage.class);
        capture(main, out, "2-main-page");
        System.out.println("wrote " + out.getAbsolutePath());
    }

    private static void capture(Activity activity, File dir, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The qualifiers give 360dp by 640dp at
        // xhdpi, which is 2 pixels per dp, so 720x1280.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(new File(dir, name + ".txt"), StandardCharsets.UTF_8.name())) {
            // A header line such as "MainPage 720x1280" comes first, then one line per visible
            // text.
            txt.println(activity.getClass().getSimpleName() + " " + root.getWidth() + "x" + root.getHeight());
            texts(root, txt);
        }
    }

    private static void texts(View view, PrintWriter out) {
        // Returning here skips the view's whole subtree, so children of a gone or invisible group
        // are never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect onScreen = new Rect();
        // Only non-empty texts are written. getGlobalVisibleRect is false when the view is clipped
        // entirely off screen; otherwise it fills onScreen with the part that shows.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(onScreen)) {
            // Each line holds the on-screen top-left corner in pixels, then the quoted text.
            out.println("@" + onScreen.left + "," + onScreen.top + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
