package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherReachesMainPageWithItsTitleAndHouseAd() {
        online();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();

        MainPage main = next(splash, MainPage.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle().toString());
        ViewGroup banner = main.findViewById(R.id.ad_view_container);
        TextView promo = banner.findViewById(R.id.scroll_text);
        assertNotNull("a house ad fills the banner slot", promo);
    }
}
