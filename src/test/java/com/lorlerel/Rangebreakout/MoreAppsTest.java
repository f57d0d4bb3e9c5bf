package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.tap;
import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void listsTheDevelopersAppsAndARowOpensItsStoreLink() {
        online();
        iconsNeverFetched();
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        tap(main.getWindow().getDecorView(), "More Apps");
        MoreApps apps = next(main, MoreApps.class);

        RecyclerView list = apps.findViewById(R.id.app_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.app_tittle) + " | " + text(row, R.id.developer) + " | " + text(row, R.id.price)
                    + " | " + text(row, R.id.rate) + " | " + ((RatingBar) row.findViewById(R.id.rating)).getRating());
        }
        assertEquals(Arrays.asList(
                "Range Breakout - NSE Stock Market | SAMPLE-DEV | FREE | 4.4 | 4.4",
                "Option Chain Live | SAMPLE-DEV | ₹49.00 | 4.1 | 4.1",
                "SIP Calculator India | SAMPLE-DEV | FREE | 4.6 | 4.6",
                "IPO Watch - GMP and Status | SAMPLE-DEV | ₹19.00 | 3.9 | 3.9"), rows);

        list.getChildAt(1).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlerel.optionchain", store.getDataString());
        list.getChildAt(3).findViewById(R.id.install).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlerel.ipowatch",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }


    /**
     * Robolectric does not create the manifest's PicassoProvider, so Picasso.get() would throw "context == null";
     * on a device the provider hands Picasso the app context. The test gives Picasso that context itself, with an
     * executor that never runs: Picasso fetches icons through OkHttp, which the web stand-in's redirect does not
     * reach, so the rows keep their placeholder and nothing leaves this machine.
     */
    private static void iconsNeverFetched() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .executor(new PausedExecutorService()).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier test in this sandbox set it
        }
    }
}
