/*
 * Tests StockSearchDetails, reached from MainPage's Search button once the data_channel preference
 * holds OTH. The @Before stores that channel, opens the screen, checks its empty state and
 * searches one symbol with NSE checked, so every test starts from a filled quote. The tests then
 * read WebStandIn's request log to see which quote page was fetched and compare the formatted
 * figures. They also check that Clear and Chart act on the current symbol and exchange, and that
 * later searches or the BSE toggle replace the earlier figures rather than mix with them.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.tap;
import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PreferencesStore;
import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class StockSearchDetailsTest {
    private StockSearchDetails details;

    /** The OTH channel stored (as Setting stores it), then MainPage's search, then a search for TCS with NSE checked. */
    @Before
    public void searchTcsFromMainPage() {
        online();
        // commit() writes synchronously, so MainPage, built on the next line, already sees OTH
        // when its Search button chooses which screen to start.
        new PreferencesStore(RuntimeEnvironment.getApplication()).prefs.edit().putString("data_channel", "OTH").commit();
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        tap(main, "Search");
        // next() asserts that the OTH channel's search screen was started; with no stored channel,
        // StockSearch opens instead, as StockSearchTest shows.
        details = next(main, StockSearchDetails.class);
        // Before any search, only empty_view is visible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.empty_view).getVisibility());

        ((AutoCompleteTextView) details.findViewById(R.id.spinner)).setText("TCS");
        details.findViewById(R.id.search).performClick();
        // This settle() lets the quote fetch finish, so each test begins with the first symbol's
        // figures on screen.
        settle();
    }

    @Test
    public void searchOnNseShowsTheQuoteAndChartOpensIt() {
        // Request log entries are the host, a space, then the path and query; the .NS suffix shows
        // the NSE choice reached the request.
        assertTrue(WebStandIn.requests().contains("in.finance.yahoo.com /quote/TCS.NS?p=TCS.NS"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.scrollable).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.empty_view).getVisibility());
        assertEquals("Tata Consultancy Services Ltd (TCS)", text(details, R.id.stock_name));
        assertEquals("3,857.25", text(details, R.id.stock_ltp));
        assertEquals("81.40", text(details, R.id.stock_change));
        // The positive 81.40 change must be drawn in the #009b2c green.
        assertEquals(Color.parseColor("#009b2c"), ((TextView) details.findViewById(R.id.stock_change)).getCurrentTextColor());
        assertEquals("2.16%", text(details, R.id.stock_per));
        assertEquals("3,736.80", text(details, R.id.stock_DayLow));
        assertEquals("3,877.90", text(details, R.id.stock_DayHigh));
        assertEquals("1,323,014", text(details, R.id.stock_volume));
        assertEquals("386.11B", text(details, R.id.market_cap));
        assertEquals("EQ", text(details, R.id.market_type));
        assertEquals("5.06B", text(details, R.id.stock_turnover));

        // Clear empties the search field, but Chart afterwards still carries the last searched
        // symbol and the NSE exchange.
        tap(details, "Clear");
        assertEquals("", text(details, R.id.spinner));
        tap(details, "Chart");
        Intent chart = shadowOf(details).getNextStartedActivity();
        assertEquals(Chart.class.getName(), chart.getComponent().getClassName());
        assertEquals("TCS", chart.getStringExtra("myScrip"));
        assertEquals("NSE", chart.getStringExtra("EX"));
    }

    /** A later search shows nothing of TCS: not on a thinly covered page, nor when the page request fails. */
    @Test
    public void aLaterSearchShowsNoneOfTheEarlierStocksFigures() {
        // The second symbol's page lacks day range, volume and turnover, so those fields must be
        // blank rather than still holding the first quote's values.
        search("ORBITPLAST");
        assertEquals("Orbit Plastics Ltd (ORBITPLAST)", text(details, R.id.stock_name));
        assertEquals("SM", text(details, R.id.market_type));
        assertEquals("", text(details, R.id.stock_DayLow));
        assertEquals("", text(details, R.id.stock_volume));
        assertEquals("", text(details, R.id.stock_turnover));

        // failPath makes this quote page answer 500. After the search, the name is blank and the
        // empty view returns, so no earlier quote is left showing.
        WebStandIn.failPath("in.finance.yahoo.com", "/quote/INFY.NS", 500);
        search("INFY");
        assertEquals("", text(details, R.id.stock_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.scrollable).getVisibility());
    }

    private void search(String symbol) {
        ((AutoCompleteTextView) details.findViewById(R.id.spinner)).setText(symbol);
        details.findViewById(R.id.search).performClick();
        settle();
    }

    @Test
    public void bseToggleRereadsTheQuoteOnBse() {
        // Clicking bse while a quote is shown re-fetches the same symbol without a new search
        // click.
        details.findViewById(R.id.bse).performClick();
        settle();

        // .BO is the BSE form of the path. Name, market cap and type match the NSE quote, while
        // volume and turnover come from the BSE page.
        assertTrue(WebStandIn.requests().contains("in.finance.yahoo.com /quote/TCS.BO?p=TCS.BO"));
        assertEquals("Tata Consultancy Services Ltd (TCS)", text(details, R.id.stock_name));
        assertEquals("147,001", text(details, R.id.stock_volume));
        assertEquals("386.11B", text(details, R.id.market_cap));
        assertEquals("EQ", text(details, R.id.market_type));
        assertEquals("562.13M", text(details, R.id.stock_turnover));
        tap(details, "Chart");
        // The EX extra follows the toggle, so the chart opens on BSE.
        assertEquals("BSE", shadowOf(details).getNextStartedActivity().getStringExtra("EX"));
    }
}
