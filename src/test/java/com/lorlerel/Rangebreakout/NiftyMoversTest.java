/*
 * Robolectric tests for the NiftyMovers screen, which shows the NIFTY gainers and losers on two
 * tabs of a pager. open reaches the screen through MainPage's handler, and pageRows finds a tab's
 * list by the class of the fragment showing it rather than by tab position. The main test checks
 * tab titles, the order of both lists, a gainer row's fields and colour, then switches tab and
 * checks the losers. It also checks that a loser's menu opens StockSearch and that Back finishes
 * the screen. A second test repeats the price checks under a German locale.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.texts;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.indices.GainersFragment;
import app.indices.LosersFragment;

@RunWith(RobolectricTestRunner.class)
public class NiftyMoversTest {

    @Test
    public void gainersAndLosersTabsListTheNiftyMoversInOrderAndARowOpensStockSearch() {
        online();
        NiftyMovers screen = open();

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals("Nifty Gainers", tabs.getTabAt(0).getText().toString());
        assertEquals("Nifty Losers", tabs.getTabAt(1).getText().toString());

        List<View> gainers = pageRows(screen, GainersFragment.class);
        assertEquals(List.of("BHARTIARTL", "NTPC", "ICICIBANK", "BAJAJFINSV", "INDUSINDBK", "KOTAKBANK", "MARUTI",
                "DRREDDY", "NESTLEIND", "HDFCBANK", "WIPRO", "TCS", "BAJAJ-AUTO", "INFY", "ASIANPAINT", "BAJFINANCE",
                "M&M", "CIPLA"), texts(gainers, R.id.symbol));
        // The top gainer's change, price, volume and time are checked as formatted text, including
        // the space before the percent sign.
        View top = gainers.get(0);
        assertEquals("4.02 %", text(top, R.id.netP));
        assertEquals("1429.55", text(top, R.id.ltp));
        assertEquals("Qty: 2358541", text(top, R.id.volume));
        assertEquals("NSE:14-Jun-2024 15:30:00 IST", text(top, R.id.m_time));
        // A rise is drawn in #FF00D82B; the losers below use #f7001e.
        assertEquals(Color.parseColor("#FF00D82B"), ((TextView) top.findViewById(R.id.netP)).getCurrentTextColor());

        // Selecting the tab and settling must move the pager to page 1 before the losers' rows are
        // read.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        List<View> losers = pageRows(screen, LosersFragment.class);
        assertEquals(List.of("SBIN", "TATASTEEL", "JSWSTEEL", "TECHM", "EICHERMOT", "HINDUNILVR", "HDFCLIFE",
                "RELIANCE", "COALINDIA", "TATAMOTORS", "TITAN", "BRITANNIA", "AXISBANK", "HINDALCO", "SUNPHARMA"),
                texts(losers, R.id.symbol));
        assertEquals("-3.67 %", text(losers.get(0), R.id.netP));
        assertEquals(Color.parseColor("#f7001e"), ((TextView) losers.get(0).findViewById(R.id.netP)).getCurrentTextColor());

        losers.get(0).performClick();
        // The row tap shows a menu dialog; the newest dialog is that menu, and its stock_info
        // entry starts StockSearch.
        ShadowDialog.getLatestDialog().findViewById(R.id.stock_info).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockSearch.class.getName(), info.getComponent().getClassName());
        assertEquals("SBIN", info.getStringExtra("myScrip"));

        screen.onBackPressed();
        assertTrue("Back leaves the screen", screen.isFinishing());
    }

    /** A device whose locale writes decimal commas (German): prices and changes keep their dot. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aDecimalCommaLocaleShowsTheSamePrices() {
        online();
        NiftyMovers screen = open();
        // Under the German locale the price still uses a dot, exactly as in the default-locale
        // test.
        assertEquals("1429.55", text(pageRows(screen, GainersFragment.class).get(0), R.id.ltp));
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        assertEquals("-3.67 %", text(pageRows(screen, LosersFragment.class).get(0), R.id.netP));
    }

    /** MainPage's "Nifty Movers" button, as the user taps it. */
    static NiftyMovers open() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        main.gotoNiftyMovers(null);
        return next(main, NiftyMovers.class);
    }

    /** The rows of the tab showing `page`, laid out tall enough that the user could scroll to each. */
    static List<View> pageRows(FragmentActivity screen, Class<? extends Fragment> page) {
        // The list is found inside the fragment's own view, so each page's value_list is read
        // separately even though both use the same id.
        return TestSupport.rows((ViewGroup) page(screen, page).findViewById(R.id.value_list));
    }

    /** The view of the tab showing `page`. */
    static View page(FragmentActivity screen, Class<? extends Fragment> page) {
        // Only fragments the manager currently holds are searched, and the first one of the wanted
        // class is used.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView();
        // The page not being among those fragments fails the test here rather than with a null
        // view later.
        throw new AssertionError("no " + page.getSimpleName() + " page");
    }



}
