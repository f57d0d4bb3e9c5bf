/*
 * Checks the path from StockSearch to Chart and back: the chart icon opens Chart for the searched
 * symbol, and Chart's refresh item reloads the WebView while online but only toasts when offline.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.offline;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    @Test
    public void stockSearchChartIconOpensTheSymbolsChartAndRefreshReloadsIt() {
        online();
        StockSearch search = StockSearchTest.start("bajaj-auto");
        search.findViewById(R.id.chart).performClick();
        Chart chart = next(search, Chart.class);

        // The lower-case symbol reaches the title upper-cased. In the TradingView address it
        // follows NSE%3A, the encoded colon, with its hyphen turned into an underscore: bajaj-auto
        // gives NSE%3ABAJAJ_AUTO.
        assertEquals("BAJAJ-AUTO: Chart", ((Toolbar) chart.findViewById(R.id.toolbar)).getTitle().toString());
        WebView web = chart.findViewById(R.id.webChart);
        assertEquals("https://in.tradingview.com/chart/?symbol=NSE%3ABAJAJ_AUTO", shadowOf(web).getLastLoadedUrl());

        shadowOf(chart).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        offline();
        // Offline, refresh only toasts, so the reload count stays at the 1 from the online tap.
        shadowOf(chart).clickMenuItem(R.id.refresh);
        assertEquals("Connection failed, Try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
