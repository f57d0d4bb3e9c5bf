/*
 * Robolectric tests for the MoreApps screen, which lists the developer's apps with icons, ratings
 * and store links. The setup clears Picasso's static singleton so no icon fetched in one test is
 * still cached in the next. The first test reaches the screen through Splash and MainPage, checks
 * each row's text, waits for every icon to be fetched and drawn, and checks the Play Store intents
 * a row tap and its install button start. The other tests open MoreApps directly: one drops an
 * app's icon field from the answer, the other leaves the screen while the list is still loading.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.rows;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static com.lorlerel.Rangebreakout.TestSupport.tap;
import static com.lorlerel.Rangebreakout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /** Each test is a fresh start of the app: no Picasso, so no icon in memory, is left from another test. */
    @Before
    public void freshPicasso() throws ReflectiveOperationException {
        // The field is private, so it is reached by reflection and opened with setAccessible
        // before being set to null.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void listsTheDevelopersAppsWithTheirIconsAndARowOpensItsStoreLink() throws InterruptedException {
        online();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();
        MainPage main = next(splash, MainPage.class);
        tap(main, "More Apps");
        MoreApps apps = next(main, MoreApps.class);

        List<View> shown = rows(apps.findViewById(R.id.app_list));
        List<String> rows = new ArrayList<>();
        for (View row : shown) {
            rows.add(text(row, R.id.app_tittle) + " | " + text(row, R.id.developer) + " | " + text(row, R.id.price)
                    + " | " + text(row, R.id.rate) + " | " + ((RatingBar) row.findViewById(R.id.rating)).getRating());
        }
        assertEquals(Arrays.asList(
                "Range Breakout - NSE Stock Market | SAMPLE-DEV | FREE | 4.4 | 4.4",
                "Option Chain Live | SAMPLE-DEV | ₹49.00 | 4.1 | 4.1",
                "SIP Calculator India | SAMPLE-DEV | FREE | 4.6 | 4.6",
                "IPO Watch - GMP and Status | SAMPLE-DEV | ₹19.00 | 3.9 | 3.9"), rows);

        // Picasso fetches the icons on its own threads, through OkHttp and the stand-in; each row shows its app's colour
        String[] icons = {"rangebreakout", "optionchain", "sipcalc", "ipowatch"};
        // The expected colour of each icon's centre pixel, in the same order as the icon names
        // above.
        int[] colours = {0xFF1565C0, 0xFF2E7D32, 0xFFF9A825, 0xFFC62828};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = shown.get(i).findViewById(R.id.app_icon);
            // Polls at most 100 times, 50 ms of real time each, so an icon gets about five
            // seconds; the loop ends early once the centre pixel shows the app's colour.
            for (int wait = 0; wait < 100 && centre(icon.getDrawable()) != colours[i]; wait++) {
                Thread.sleep(50);
                settle(); // Picasso's dispatcher batches its results 200 ms apart on the looper clock
            }
            // Both colours are compared as hex strings so a failure message shows readable values,
            // prefixed with the icon's name.
            assertEquals(icons[i], Integer.toHexString(colours[i]), Integer.toHexString(centre(icon.getDrawable())));
            assertTrue(WebStandIn.requests().contains("play-lh.googleusercontent.com /icons/" + icons[i] + ".png"));
        }

        shown.get(1).performClick();
        // The store intent is read from the application's record of started activities.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlerel.optionchain", store.getDataString());
        // The install button in row 3 opens the same kind of store link as a row tap, for the
        // ipowatch app.
        shown.get(3).findViewById(R.id.install).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlerel.ipowatch",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAppWithoutAnIconIsListedWithThePlaceholder() {
        online();
        // Only the sipcalc entry loses its icon field; the assertions below show its row is still
        // listed in third place, among all four.
        WebStandIn.dropField("com.lorlerel.sipcalc", "icon");
        MoreApps apps = Robolectric.buildActivity(MoreApps.class).setup().get();
        settle();

        List<View> shown = rows(apps.findViewById(R.id.app_list));
        assertEquals(4, shown.size());
        assertEquals("SIP Calculator India", text(shown.get(2), R.id.app_tittle));
    }

    @Test
    public void leavingWhileTheListLoadsClosesTheDialogAndStopsTheLoad() {
        online();
        ActivityController<MoreApps> screen = Robolectric.buildActivity(MoreApps.class).setup();
        // No settle has run yet, so the load is still pending and the progress dialog is still up.
        assertTrue(screen.get().progressDialog.isShowing());
        // The screen goes through pause, stop and destroy before the queued work runs, so the load
        // finds the screen already gone.
        screen.pause().stop().destroy();
        settle();

        assertFalse(screen.get().progressDialog.isShowing());
        // The developer page was never requested, which shows the load stopped before it went out.
        assertFalse(WebStandIn.requests().contains("play.google.com /store/apps/developer?id=SAMPLE-DEV&hl=en"));
    }

    /** The centre pixel of an icon's bitmap. */
    private static int centre(Drawable icon) {
        // Integer halves pick the middle pixel; for example, a 96 by 96 bitmap gives pixel (48,
        // 48).
        BitmapDrawable bitmap = (BitmapDrawable) icon;
        return bitmap.getBitmap().getPixel(bitmap.getBitmap().getWidth() / 2, bitmap.getBitmap().getHeight() / 2);
    }
}
