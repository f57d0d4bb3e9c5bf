/*
 * Robolectric tests for the PreOpenMarket screen, which lists pre-open prices for the category
 * chosen in a spinner. The setup opens it through MainPage's handler and keeps main, screen and
 * the list in fields, with the NIFTY category already loaded. The tests cover switching category
 * and tapping a row, filtering through the search box and hiding it again, prices under a German
 * locale, leaving before the list arrives, and a row tap while offline. A row tap starts
 * StockSearch with the row's symbol as myScrip, and the filtered list decides which symbol that
 * is.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.rows;
import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.texts;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.offline;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class PreOpenMarketTest {
    private MainPage main;
    private PreOpenMarket screen;
    private ListView list;

    /** MainPage's "Pre-Open Market" button, as the user taps it; the NIFTY category loads at once. */
    @Before
    public void open() {
        online();
        main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        main.gotoPreOpen(null);
        screen = next(main, PreOpenMarket.class);
        list = screen.findViewById(R.id.listView);
    }

    @Test
    public void aCategoryLoadsItsPreOpenListAndARowOpensStockSearch() {
        assertEquals("Pre-Open Market", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
        Spinner spinner = screen.findViewById(R.id.spinner);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) categories.add(spinner.getItemAtPosition(i).toString());
        // Six categories are offered, and NIFTY, at position 0, is the one the setup loaded.
        assertEquals(List.of("NIFTY", "NIFTY BANK", "EMERGE", "SECURITIES in F&O", "OTHERS", "ALL"), categories);

        List<View> nifty = rows(list);
        assertEquals(36, nifty.size());
        assertEquals(List.of("M&M", "MARUTI", "COALINDIA", "RELIANCE", "HDFCBANK"), texts(nifty, R.id.symbol).subList(0, 5));
        View top = nifty.get(0);
        assertEquals("2829.45", text(top, R.id.ltp));
        assertEquals("33.30", text(top, R.id.points));
        assertEquals("1.19 %", text(top, R.id.per));
        assertEquals("Qty: 87532", text(top, R.id.volume));
        // The previous close is shown with a Pclose prefix; for M&M, 2829.45 minus 2796.15 gives
        // the 33.30 points shown.
        assertEquals("Pclose: 2796.15", text(top, R.id.time_value));
        assertEquals(Color.parseColor("#FF00D82B"), ((TextView) top.findViewById(R.id.per)).getCurrentTextColor());

        spinner.setSelection(1);
        settle();
        // Choosing NIFTY BANK requests the key BANKNIFTY, so the spinner label and the query key
        // differ.
        assertTrue(WebStandIn.requests().contains("www.nseindia.com /api/market-data-pre-open?key=BANKNIFTY"));
        assertEquals(List.of("HDFCBANK", "IDFCFIRSTBK", "PNB", "SBIN", "ICICIBANK", "INDUSINDBK", "CANBK", "BANKBARODA",
                "BANDHANBNK", "AXISBANK", "KOTAKBANK", "FEDERALBNK"), texts(rows(list), R.id.symbol));

        // Position 2 of the bank list is PNB, the third symbol shown.
        shadowOf(list).performItemClick(2);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockSearch.class.getName(), info.getComponent().getClassName());
        assertEquals("PNB", info.getStringExtra("myScrip"));
    }

    @Test
    public void theSearchBoxFiltersTheListAndHidingItBringsEveryRowBack() {
        View search = screen.findViewById(R.id.search);
        AutoCompleteTextView box = screen.findViewById(R.id.autoText);
        // The search button toggles the box; this first tap shows it.
        search.performClick();
        assertEquals(View.VISIBLE, box.getVisibility());

        // A lower-case query leaves these four rows, whose symbols are upper case.
        box.setText("bank");
        settle();
        List<View> shown = rows(list);
        assertEquals(List.of("HDFCBANK", "ICICIBANK", "AXISBANK", "KOTAKBANK"), texts(shown, R.id.symbol));
        // ICICIBANK has not moved, so its percent is grey while the others take a rise or fall
        // colour.
        assertEquals("unchanged ICICIBANK is grey", Color.parseColor("#717171"),
                ((TextView) shown.get(1).findViewById(R.id.per)).getCurrentTextColor());
        // Position 2 resolves through the filtered list to AXISBANK; in the full list position 2
        // would be COALINDIA.
        shadowOf(list).performItemClick(2);
        assertEquals("AXISBANK", shadowOf(screen).getNextStartedActivity().getStringExtra("myScrip"));

        // The second tap hides the box, empties it and restores all 36 rows.
        search.performClick();
        settle();
        assertEquals(View.GONE, box.getVisibility());
        assertEquals("", box.getText().toString());
        assertEquals(36, rows(list).size());
    }

    /** A device whose locale writes decimal commas (German): prices keep their dot, and unchanged ICICIBANK stays
     *  grey. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aDecimalCommaLocaleShowsTheSamePricesAndColours() {
        List<View> nifty = rows(list);
        assertEquals("2829.45", text(nifty.get(0), R.id.ltp));
        // The row is found by its symbol, since its place in the list depends on the sort.
        View icici = nifty.get(texts(nifty, R.id.symbol).indexOf("ICICIBANK"));
        assertEquals("0.00", text(icici, R.id.points));
        assertEquals(Color.parseColor("#717171"), ((TextView) icici.findViewById(R.id.per)).getCurrentTextColor());
    }

    /** Leaving the screen before its list arrives: the late answer is dropped, and nothing crashes. */
    @Test
    public void leavingBeforeTheListArrivesDropsItQuietly() {
        // A second intent is started so that a fresh screen can be built from it below.
        main.gotoPreOpen(null);
        // The new screen is set up and destroyed at once, before settle lets its request be
        // answered.
        Robolectric.buildActivity(PreOpenMarket.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
        settle();
        // Two NIFTY requests, one from the setup's screen and one from the destroyed screen, show
        // the late answer was really sent and came back after the destroy.
        assertTrue(WebStandIn.requests().stream().filter(r -> r.contains("market-data-pre-open?key=NIFTY")).count() >= 2);
    }

    @Test
    public void offlineARowTapToastsAndOpensNothing() {
        // The list was loaded online in the setup; going offline afterwards leaves the rows in
        // place for the tap.
        offline();
        shadowOf(list).performItemClick(0);
        assertEquals("Network Connection error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
