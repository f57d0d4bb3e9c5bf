package com.lorlerel.Rangebreakout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.web.WebStandIn;

/** What the tests and the launcher share: the web stand-in, AsyncTasks run on demand, and the screens' hand-over. */
final class TestSupport {
    private static PausedExecutorService background;

    private TestSupport() {
    }

    /** Starts the web stand-in with its data as shipped, and holds every AsyncTask until settle(). */
    static void online() {
        WebStandIn.start();
        WebStandIn.reset();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** No active network, as the app's getActiveNetworkInfo() checks see it. */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper (timers up to 5 s ahead included) and the held AsyncTasks until neither has work left. */
    static void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            if (background == null || background.runAll() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (background == null || background.runAll() == 0) {
                    return;
                }
            }
        }
    }

    /** The activity that `from` started last, which must be `type`, created and resumed with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }
}
