/*
 * Tests ValueMovers, opened from MainPage's Market Movers handler, with its two tabs of
 * ValueMoversFragment and VolumeMoversFragment pages; page and pageRows come from NiftyMoversTest.
 * The tests check the order and formatting of both lists, the grey of an unchanged row, a row's
 * chart dialog and Back. They also check that a row missing its change field is dropped while the
 * rest stay, and that a decimal-comma locale keeps every row and its dot. The failure tests make
 * both movers APIs fail, open this screen and NiftyMovers, pull each list, then pull again once
 * the failures are lifted.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.NiftyMoversTest.page;
import static com.lorlerel.Rangebreakout.NiftyMoversTest.pageRows;
import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.texts;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.indices.GainersFragment;
import app.indices.ValueMoversFragment;
import app.indices.VolumeMoversFragment;
import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class ValueMoversTest {

    @Before
    public void setUp() {
        online();
    }

    /** MainPage's "Market Movers" button, as the user taps it. */
    private static ValueMovers open() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        main.gotoMarketMovers(null);
        return next(main, ValueMovers.class);
    }

    @Test
    public void valueAndVolumeTabsListTheMostActiveInOrderAndARowOpensChart() {
        ValueMovers screen = open();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals("Value movers", tabs.getTabAt(0).getText().toString());
        assertEquals("Volume movers", tabs.getTabAt(1).getText().toString());

        // pageRows lays out the whole value page; all 20 symbols must appear in exactly this
        // order.
        List<View> byValue = pageRows(screen, ValueMoversFragment.class);
        assertEquals(List.of("BAJFINANCE", "MARUTI", "LTIM", "EICHERMOT", "COFORGE", "RELIANCE", "KOTAKBANK", "COLPAL",
                "BAJAJ-AUTO", "CIPLA", "TATAMOTORS", "M&M", "JSWSTEEL", "TITAN", "SBIN", "HDFCLIFE", "AXISBANK",
                "SUNPHARMA", "INFY", "DRREDDY"), texts(byValue, R.id.symbol));
        // The first row shows its value with the "Value in Lakh: " prefix and two decimals, its
        // change as a percentage and its last price.
        assertEquals("Value in Lakh: 225530.71", text(byValue.get(0), R.id.volume));
        assertEquals("0.59 %", text(byValue.get(0), R.id.netP));
        assertEquals("7228.65", text(byValue.get(0), R.id.ltp));

        // Selecting tab 1 shows the volume page; settle() runs its load before its rows are read.
        tabs.getTabAt(1).select();
        settle();
        List<View> byVolume = pageRows(screen, VolumeMoversFragment.class);
        assertEquals(List.of("IDFCFIRSTBK", "TATASTEEL", "PNB", "BANDHANBNK", "ITC", "COALINDIA", "HDFCLIFE", "INDIANB",
                "BANKBARODA", "ASHOKLEY", "CANBK", "JSWSTEEL", "SBIN", "NTPC", "TATAMOTORS", "HINDALCO", "KOTAKBANK",
                "WIPRO", "AXISBANK", "CIPLA"), texts(byVolume, R.id.symbol));
        assertEquals("Qty: 37351569", text(byVolume.get(0), R.id.volume));
        // m_time carries the exchange label and the data's timestamp as given.
        assertEquals("NSE:14-Jun-2024 15:30:00 IST", text(byVolume.get(0), R.id.m_time));
        assertEquals("0.00 %", text(byVolume.get(4), R.id.netP));
        assertEquals("unchanged ITC is grey", Color.parseColor("#717171"),
                ((TextView) byVolume.get(4).findViewById(R.id.netP)).getCurrentTextColor());

        // Row index 2 is PNB; a row click opens a dialog whose stock_chart button must start Chart
        // with that row's symbol.
        byVolume.get(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stock_chart).performClick();
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(Chart.class.getName(), chart.getComponent().getClassName());
        assertEquals("PNB", chart.getStringExtra("myScrip"));

        // Back must finish the screen instead of staying on the dialog or the tab.
        screen.onBackPressed();
        assertTrue("Back leaves the screen", screen.isFinishing());
    }

    @Test
    public void aRowWithoutItsChangeIsDroppedAndTheRestAreListed() {
        // dropField removes pChange from one row of the data before the screen opens, so the first
        // load meets the gap.
        WebStandIn.dropField("TATASTEEL", "pChange");
        ValueMovers screen = open();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();

        List<String> shown = texts(pageRows(screen, VolumeMoversFragment.class), R.id.symbol);
        assertFalse(shown.contains("TATASTEEL"));
        // The row is skipped rather than ending the list: the following symbols close up and 19 of
        // the 20 remain.
        assertEquals(List.of("IDFCFIRSTBK", "PNB", "BANDHANBNK"), shown.subList(0, 3));
        assertEquals(19, shown.size());
    }

    /** NSE's movers APIs answering an error: on both movers screens no loading dialog is left up and a pull's spinner
     *  stops; a pull once NSE answers again fills the list. */
    @Test
    public void failedLoadsCloseTheLoadingDialogAndStopTheSpinnerAndALaterPullFillsTheList() {
        // 503 is an error status, so the request itself fails.
        failedLoadsLeaveBothScreensUsable(503);
    }

    /** The same with a body that is not JSON, which fails inside the background parse. */
    @Test
    public void answersThatAreNotJsonCloseTheLoadingDialogAndStopTheSpinner() {
        // Only the status differs; 200 with failPath gives a successful answer whose body cannot
        // be parsed.
        failedLoadsLeaveBothScreensUsable(200);
    }

    /** A device whose locale writes decimal commas (German): value movers keep every row and its dot, and unchanged
     *  ITC stays grey among the volume movers. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aDecimalCommaLocaleListsTheSameMovers() {
        ValueMovers screen = open();
        List<View> byValue = pageRows(screen, ValueMoversFragment.class);
        // All 20 value rows must still appear under the German locale.
        assertEquals(20, byValue.size());
        assertEquals("Value in Lakh: 225530.71", text(byValue.get(0), R.id.volume));
        assertEquals("7228.65", text(byValue.get(0), R.id.ltp));
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        View itc = pageRows(screen, VolumeMoversFragment.class).get(4);
        assertEquals("0.00 %", text(itc, R.id.netP));
        assertEquals(Color.parseColor("#717171"), ((TextView) itc.findViewById(R.id.netP)).getCurrentTextColor());
    }

    private static void failedLoadsLeaveBothScreensUsable(int status) {
        // Both movers paths fail on every request until WebStandIn.reset().
        WebStandIn.failPath("www.nseindia.com", "/api/live-analysis-variations", status);
        WebStandIn.failPath("www.nseindia.com", "/api/live-analysis-most-active-securities", status);
        ValueMovers value = open();
        // NiftyMovers is opened in the same test, so both screens meet the same failing paths.
        NiftyMovers nifty = NiftyMoversTest.open();
        // One swipe layout comes from the value page and one from the gainers page; each is pulled
        // in turn.
        SwipeRefreshLayout[] swipes = {page(value, ValueMoversFragment.class).findViewById(R.id.swipeRefresh),
                page(nifty, GainersFragment.class).findViewById(R.id.swipeRefresh)};
        for (SwipeRefreshLayout swipe : swipes) {
            pull(swipe);
            assertFalse("the spinner stops", swipe.isRefreshing());
        }
        // Every dialog shown during the test is checked, since either screen may have opened a
        // loading dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse("no loading dialog left over the list", dialog.isShowing());
        // After the failed loads, the value list has no rows.
        assertTrue(pageRows(value, ValueMoversFragment.class).isEmpty());

        // reset() lifts the failures, so a second pull on each layout must fill both lists.
        WebStandIn.reset();
        for (SwipeRefreshLayout swipe : swipes) pull(swipe);
        assertEquals("BAJFINANCE", text(pageRows(value, ValueMoversFragment.class).get(0), R.id.symbol));
        assertEquals("BHARTIARTL", text(pageRows(nifty, GainersFragment.class).get(0), R.id.symbol));
        // Only the gainers spinner is rechecked after the successful pull.
        assertFalse(swipes[1].isRefreshing());
    }

    /** What a pull-down does: the spinner turns and the layout's listener is told. */
    private static void pull(SwipeRefreshLayout swipe) {
        // setRefreshing(true) alone does not notify the listener, so the registered listener is
        // read from SwipeRefreshLayout's private mListener field and called, and settle() then
        // runs the load it starts.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        settle();
    }
}
