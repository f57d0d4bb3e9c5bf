/*
 * Tests StockSearch: the screen MainPage's Search opens when no data channel is stored, and the
 * one start() launches directly with a myScrip extra. online() runs before every test, so
 * WebStandIn serves its default data and AsyncTasks wait for settle(). One test follows a search
 * from the typed field to the encoded trade-info request and the filled quote, trade info and
 * market depth. Others cover an unknown symbol, a failing request, a locale that writes decimal
 * commas, and the download and storage of the symbol list the field offers for autocomplete.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.tap;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.prefs.PreferencesStore;
import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @Before
    public void setUp() {
        online();
    }

    @Test
    public void mainPageSearchShowsQuoteTradeInfoAndDepth() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        tap(main, "Search");
        StockSearch search = next(main, StockSearch.class);
        assertEquals("STOCK SEARCH", ((Toolbar) search.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());

        AutoCompleteTextView field = search.findViewById(R.id.spinner);
        // Lower-case input containing & checks both upper-casing and URL encoding: the query must
        // carry symbol=M%26M, because a bare & would split it.
        field.setText("m&m");
        search.findViewById(R.id.search).performClick();
        settle();

        assertTrue(WebStandIn.requests().contains("www.nseindia.com /api/quote-equity?symbol=M%26M&section=trade_info"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.swipeRefresh).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.empty_view).getVisibility());
        assertEquals("M&M", text(search, R.id.stockName));
        assertEquals("Mahindra & Mahindra Ltd", text(search, R.id.cName));
        assertEquals("2806.60", text(search, R.id.stockPrice));
        assertEquals("10.45 (0.37 %)", text(search, R.id.changePts));
        assertEquals(Color.parseColor("#009b2c"), ((TextView) search.findViewById(R.id.changePts)).getCurrentTextColor());
        assertEquals("3075.10", text(search, R.id.whigh));
        assertEquals("20-Apr-2024", text(search, R.id.whighDate));
        assertEquals("INE254C01222", text(search, R.id.isinvalue));
        assertEquals("81.79", text(search, R.id.peValue));
        assertEquals("3525", text(search, R.id.bQ1));
        assertEquals("2806.55", text(search, R.id.bP1));
        // The buyers share is shown as a whole percentage with the default data, 54 %.
        assertEquals("Buyers : 54 %", text(search, R.id.buyPercent));
        // The latest dialog is the search's loading dialog; it must be dismissed once the data
        // shows.
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());

        // Clear empties the field without touching the shown quote.
        search.findViewById(R.id.clear).performClick();
        assertEquals("", field.getText().toString());
    }

    @Test
    public void unknownSymbolShowsStockNameNotFound() {
        // start() settles, so the lookup for the unknown symbol has already failed by the next
        // line.
        StockSearch search = start("NOSUCH");

        assertEquals("Stock name not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.swipeRefresh).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedTradeInfoRequestClosesTheLoadingDialog() {
        // An empty symbol brings the screen up with no quote, so the failure set next only meets
        // the typed search.
        StockSearch search = start("");
        // failPath must be in place before the click, because the request is only made during
        // settle().
        WebStandIn.failPath("www.nseindia.com", "/api/quote-equity?symbol=INFY&section=trade_info", 500);
        ((AutoCompleteTextView) search.findViewById(R.id.spinner)).setText("INFY");
        search.findViewById(R.id.search).performClick();
        settle();

        assertTrue(WebStandIn.requests().contains("www.nseindia.com /api/quote-equity?symbol=INFY&section=trade_info"));
        // progressDialog is read straight from the activity; a failed request must still close it.
        assertFalse(search.progressDialog.isShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aDecimalCommaLocaleShowsThePricesWithTheirDecimalPoint() {
        StockSearch search = start("M&M");
        assertEquals("2806.60", text(search, R.id.stockPrice));
        assertEquals("10.45 (0.37 %)", text(search, R.id.changePts));
        assertEquals("2829.45", text(search, R.id.oPrice));
        assertEquals("2848.95", text(search, R.id.hPrice));
        assertEquals("2797.90", text(search, R.id.lPrice));
        assertEquals("2806.60", text(search, R.id.cPrice));
    }

    @Test
    public void symbolListIsDownloadedWhenNoneIsStored() {
        // A fresh test has no stored symbol list, so start() alone triggers its download.
        StockSearch search = start("");

        assertTrue(WebStandIn.requests().contains("appdata.example /app-json/stocks.json"));
        List<String> stored = new PreferencesStore(search).loadStocks();
        // The stored list must hold 62 symbols, the field's adapter must offer that same count,
        // and ALKEM comes first.
        assertEquals(62, stored.size());
        ListAdapter offered = ((AutoCompleteTextView) search.findViewById(R.id.spinner)).getAdapter();
        assertEquals(stored.size(), offered.getCount());
        assertEquals("ALKEM", offered.getItem(0));
    }

    /** StockSearch as the market screens' "info" rows start it. */
    static StockSearch start(String scrip) {
        // Builds with setup() and settles, so callers get the screen after its first loads have
        // finished; an empty scrip starts it with no symbol.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockSearch.class).putExtra("myScrip", scrip);
        StockSearch search = Robolectric.buildActivity(StockSearch.class, intent).setup().get();
        settle();
        return search;
    }


}
