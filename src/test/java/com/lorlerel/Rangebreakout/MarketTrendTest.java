/*
 * Robolectric tests that drive the MarketTrend screen the way a user reaches it, from MainPage's
 * button, and check the technical-rating table it shows. The setup opens the screen once per test
 * and keeps it in the shared trend field. The first test checks the default NIFTY 50 table, its
 * rating colours, the reload button's request and a row's details intent. The second test drives
 * the index picker dialog and its filter. Before an action whose request is checked, each test
 * calls WebStandIn.reset(), so the recorded requests read afterwards are the ones that action
 * made.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.colour;
import static com.lorlerel.Rangebreakout.TestSupport.rows;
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class MarketTrendTest {
    private MarketTrend trend;

    /** MainPage's "Market Trend" button opens MarketTrend, which loads the NIFTY 50 table. */
    @Before
    public void openFromMainPage() {
        online();
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        // The click handler is called directly with no view; the next line follows the intent it
        // started to the running MarketTrend.
        main.gotoFinance(null);
        trend = next(main, MarketTrend.class);
    }

    /** Lays the list out at a fixed size so its rows exist, and returns row i. */
    static View row(RecyclerView list, int i) {
        return rows(list).get(i);
    }



    /** The stand-in's NIFTY 50 has 36 members; sorted by name, row 1 is Axis Bank (hourly Sell, weekly Buy, monthly Neutral). */
    @Test
    public void defaultIndexTableIsColouredRefreshesAndARowOpensItsDetails() {
        RecyclerView list = trend.findViewById(R.id.items);
        assertEquals("TRENDING STOCKS", trend.getSupportActionBar().getTitle().toString());
        assertEquals(36, list.getAdapter().getItemCount());
        // Row 0 holds another member, so the test reads row 1 to cover all three ratings and their
        // colours.
        View axis = row(list, 1);
        assertEquals("Axis Bank", text(axis, R.id.name));
        assertEquals("Sell", text(axis, R.id.ht));
        // Sell is shown in #fd666a, Buy in #019c04 and Neutral in #9c9c9c; the hourly, weekly and
        // monthly cells cover one of each.
        assertEquals(Color.parseColor("#fd666a"), colour(axis, R.id.ht));
        assertEquals("Sell", text(axis, R.id.dt));
        assertEquals("Buy", text(axis, R.id.wt));
        assertEquals(Color.parseColor("#019c04"), colour(axis, R.id.wt));
        assertEquals("Neutral", text(axis, R.id.mt));
        assertEquals(Color.parseColor("#9c9c9c"), colour(axis, R.id.mt));

        WebStandIn.reset();
        trend.findViewById(R.id.btnData).performClick();
        settle();
        // Requests are recorded as host, a space, then path, so this is the first request the
        // reload button made after the reset.
        assertEquals("in.investing.com /indices/s-p-cnx-nifty-components-technical", WebStandIn.requests().get(0));

        // The list is looked up again after the reload, so the tap lands on the table as it stands
        // after the refresh.
        row(trend.<RecyclerView>findViewById(R.id.items), 1).performClick();
        Intent details = shadowOf(trend).getNextStartedActivity();
        assertEquals(TrendStockDetails.class.getName(), details.getComponent().getClassName());
        // The URL and NAME extras come from the tapped row, so both must name Axis Bank.
        assertEquals("https://in.investing.com/equities/axis-bank", details.getStringExtra("URL"));
        assertEquals("Axis Bank", details.getStringExtra("NAME"));
    }

    /** Filtering shortens the list, so the tapped row's position is not the index's place in inv_value. */
    @Test
    public void pickerAfterFilteringLoadsTheChosenIndex() {
        trend.findViewById(R.id.sName).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView indices = picker.findViewById(R.id.stocks_list);
        assertEquals(11, indices.getCount());

        ((EditText) picker.findViewById(R.id.filterText)).setText("bank");
        // Filtering finishes asynchronously, so the list count is only checked after the filter's
        // loopers have run.
        finishFiltering();
        assertEquals(3, indices.getCount());
        assertEquals("Nifty PSU Bank", indices.getItemAtPosition(1));

        WebStandIn.reset();
        // Position 1 of the filtered list is Nifty PSU Bank; the request checked below proves the
        // load follows the tapped item rather than position 1 of the unfiltered list of eleven.
        indices.performItemClick(null, 1, indices.getItemIdAtPosition(1));
        settle();
        assertFalse(picker.isShowing());
        assertEquals("Nifty PSU Bank", ((TextView) trend.findViewById(R.id.sName)).getText().toString());
        assertTrue(WebStandIn.requests().contains("in.investing.com /indices/cnx-psu-bank-components-technical"));
        RecyclerView list = trend.findViewById(R.id.items);
        // The PSU Bank table holds five members, and sorting puts Bank of Baroda first.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Bank of Baroda", text(row(list, 0), R.id.name));
    }

    /** ArrayAdapter's filter works on its own "Filter" thread and posts the result to the main looper. */
    private static void finishFiltering() {
        // Every looper other than the main one is idled first so the filter result is computed and
        // posted; idling the main looper only after that delivers it to the list, which the
        // reverse order would miss.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
