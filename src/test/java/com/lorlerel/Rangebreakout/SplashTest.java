/*
 * Follows the launcher Splash through its three outcomes. With a network and WebStandIn's default
 * app status, it hands over to MainPage, whose toolbar title and banner slot are checked. With no
 * active network, it starts ConnectionError and finishes. With the status set to inactive, it
 * starts nothing, stays open and shows a dialog that back cannot close. Each test sets the network
 * and web data first, builds Splash, then calls settle() so that held tasks and timers up to 5 s
 * ahead run before anything is asserted.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.offline;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.web.WebStandIn;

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
        // Only the presence of scroll_text inside ad_view_container is asserted, not what it says.
        assertNotNull("a house ad fills the banner slot", promo);
    }

    @Test
    public void offlineItOpensConnectionError() {
        offline();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();

        next(splash, ConnectionError.class);
        // isFinishing() shows Splash closed itself after starting ConnectionError, so Back cannot
        // return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anInactiveAppIsHeldBehindTheGetAppDialog() {
        online();
        // setAppStatus comes after online(), so the reset inside online() runs before the status
        // is set and cannot clear it.
        WebStandIn.setAppStatus("inactive");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        settle();

        // A null next intent means Splash started no activity at all, and not finishing means it
        // stays open behind the dialog.
        assertNull("no MainPage", shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse("back cannot close it", shadowOf(ask).isCancelable());

        ask.findViewById(R.id.getApp).performClick();
        // The getApp button must fire an ACTION_VIEW intent; its data string is compared exactly
        // with the app's own store page.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlerel.Rangebreakout",
                store.getDataString());

        // The cancel button still closes the dialog; not being cancelable only blocks Back and
        // outside touches.
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
    }
}
