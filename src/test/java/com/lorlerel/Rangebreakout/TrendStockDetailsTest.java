/*
 * Tests TrendStockDetails as opened from row 1 of Market Trend, using MarketTrendTest's row
 * helper. The @Before walks MainPage to MarketTrend to the details screen, so each test starts
 * with the daily technical page loaded. The tests check the quote and technical summary against
 * the daily figures, open the momentum, moving-average and pivot sheets and read their rows, and
 * switch the in-screen analysis to pivots. They also select a time-frame tab, then check that the
 * weekly page is requested and that its Buy ratings replace the daily Sell ones.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.colour;
import static com.lorlerel.Rangebreakout.MarketTrendTest.row;
import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.web.WebStandIn;

/** Axis Bank, as the stand-in gives it: last 1,142.45, down 11.80; rated Sell on the daily page, Buy on the weekly. */
@RunWith(RobolectricTestRunner.class)
public class TrendStockDetailsTest {
    private TrendStockDetails details;

    /** MainPage → Market Trend → the Axis Bank row (row 1 of NIFTY 50). */
    @Before
    public void openAxisBankFromMarketTrend() {
        online();
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        // The Market Trend handler is called directly with a null view instead of finding and
        // clicking its button.
        main.gotoFinance(null);
        MarketTrend trend = next(main, MarketTrend.class);
        // Row index 1 is the stock the class comment describes; clicking it starts
        // TrendStockDetails, which next() builds and settles.
        row(trend.findViewById(R.id.items), 1).performClick();
        details = next(trend, TrendStockDetails.class);
        settle();
    }

    /**
     * Reads a TextView's text from anywhere in the details window.
     */
    private String shown(int id) {
        return text(details.getWindow().getDecorView(), id);
    }

    @Test
    public void showsTheQuoteTrendAndTechnicalSummaryAndChartsTheSymbol() {
        assertEquals("Axis Bank", details.getSupportActionBar().getTitle().toString());
        assertEquals("Axis Bank Ltd", shown(R.id.stock_name).trim());
        assertEquals("1,142.45", shown(R.id.stock_ltp));
        assertEquals("-11.80", shown(R.id.stock_change));
        // #f7001e is the red the negative -11.80 change must be drawn in.
        assertEquals(Color.parseColor("#f7001e"), colour(details.getWindow().getDecorView(), R.id.stock_change));
        assertEquals("1,133.80", shown(R.id.stock_DayLow));
        assertEquals("1,452.10", shown(R.id.stock_YearHigh));
        assertEquals("1,154.25", shown(R.id.stock_pClose));
        assertEquals("INE177B01111", shown(R.id.isin));
        // With the default data, the earnings-date field must hold "-".
        assertEquals("-", shown(R.id.stock_earningDate));
        assertEquals("Sell", shown(R.id.trend));
        assertEquals("Buy: 2", shown(R.id.buy));
        assertEquals("Sell: 8", shown(R.id.msell));

        // Row 0 of analysisList must be the moving-averages summary, with its sell, neutral and
        // buy counts and the action the daily page gives.
        View movingAverages = row(details.findViewById(R.id.analysisList), 0);
        assertEquals("Moving Averages:", text(movingAverages, R.id.label_title));
        assertEquals("10", text(movingAverages, R.id.label_sell));
        assertEquals("0", text(movingAverages, R.id.label_neutral));
        assertEquals("2", text(movingAverages, R.id.label_buy));
        assertEquals("Sell", text(movingAverages, R.id.label_action));

        // getChart is called directly; the chart must receive the symbol code AXISBANK, not the
        // display title.
        details.getChart(null);
        Intent chart = shadowOf(details).getNextStartedActivity();
        assertEquals(Chart.class.getName(), chart.getComponent().getClassName());
        assertEquals("AXISBANK", chart.getStringExtra("myScrip"));
    }

    @Test
    public void sheetsAndAnalysisToggleShowTheLoadedRows() {
        // Each sheet handler opens a dialog, so the latest dialog right after each call is that
        // sheet.
        details.goToMomentum(null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView indicators = sheet.findViewById(R.id._list);
        assertEquals(12, indicators.getAdapter().getItemCount());
        assertEquals("RSI(14)", text(row(indicators, 0), R.id.name));
        // The neutral count lives in the sheet's own window, so it is read from the dialog's decor
        // view, not the activity's.
        assertEquals("Neutral: 3", text(sheet.getWindow().getDecorView(), R.id.neutral));

        details.goToMovingAverage(null);
        RecyclerView averages = ShadowDialog.getLatestDialog().findViewById(R.id.moving_average_list);
        assertEquals(6, averages.getAdapter().getItemCount());
        assertEquals("MA5", text(row(averages, 0), R.id.label));

        details.gotoPivotSheet(null);
        RecyclerView pivots = ShadowDialog.getLatestDialog().findViewById(R.id.ppList);
        assertEquals(5, pivots.getAdapter().getItemCount());
        assertEquals("1,152.70", text(row(pivots, 0), R.id.r1));

        // analyze_pivots swaps the in-screen list: analysisList goes GONE and the activity's own
        // ppList shows, with Classic as its first row.
        details.findViewById(R.id.analyze_pivots).performClick();
        assertEquals(View.GONE, details.findViewById(R.id.analysisList).getVisibility());
        RecyclerView pivotList = details.findViewById(R.id.ppList);
        assertEquals(View.VISIBLE, pivotList.getVisibility());
        assertEquals("Classic", text(row(pivotList, 0), R.id.name));
    }

    @Test
    public void aTimeFrameTabLoadsThatFramesPage() {
        // reset() clears the requests the @Before recorded, so the check below only sees what the
        // tab selection fetched.
        WebStandIn.reset();
        TabLayout tabs = details.findViewById(R.id.tab_layout);
        // Tab index 7 must request the weekly frame, timeFrame=week.
        tabs.getTabAt(7).select();
        settle();

        assertTrue(WebStandIn.requests().toString(),
                WebStandIn.requests().contains("in.investing.com /equities/axis-bank-technical?timeFrame=week"));
        assertEquals(7, tabs.getSelectedTabPosition());
        // After the weekly page loads, the trend, counts and moving-averages row show its Buy
        // ratings in place of the daily Sell.
        assertEquals("Buy", shown(R.id.trend));
        assertEquals("Buy: 9", shown(R.id.buy));
        assertEquals("Buy: 7", shown(R.id.mbuy));
        View movingAverages = row(details.findViewById(R.id.analysisList), 0);
        assertEquals("9", text(movingAverages, R.id.label_buy));
        assertEquals("Buy", text(movingAverages, R.id.label_action));
    }
}
