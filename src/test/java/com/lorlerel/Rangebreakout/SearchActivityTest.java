/*
 * Drives SearchActivity under Robolectric, started with a myScrip extra as its code reads it.
 * online() primes WebStandIn and holds the activity's AsyncTasks until settle() runs them. The
 * first test therefore checks the quote, change colour, week-low date, P/E and sector only after
 * every task has finished, then follows the chart button into Chart through next(). The second
 * test uses that hold to cut the network between setup() and settle(), so the quote and P/E tasks
 * start online but run their background work offline.
 */
package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.text;
import static com.lorlerel.Rangebreakout.TestSupport.next;
import static com.lorlerel.Rangebreakout.TestSupport.offline;
import static com.lorlerel.Rangebreakout.TestSupport.online;
import static com.lorlerel.Rangebreakout.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Nothing in the app starts SearchActivity; it is started as its code expects, with myScrip. */
    @Test
    public void startedWithASymbolShowsItsQuoteAndPeAndOpensItsChart() {
        online();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("myScrip", "INFY");
        // setup() runs create, start and resume, so the tasks are queued here, but they stay held
        // by the executor online() installed until settle() on the next line runs them.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle();

        assertEquals("INFY", text(search, R.id.header_text));
        assertEquals(View.GONE, search.findViewById(R.id.spinnerL).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.swipeRefresh).getVisibility());
        assertEquals("Infosys Ltd", text(search, R.id.cName));
        assertEquals("1568.70", text(search, R.id.stockPrice));
        assertEquals("20.40 (1.32 %)", text(search, R.id.changePts));
        // #009b2c is the green the positive 20.40 change is expected to be drawn in.
        assertEquals(Color.parseColor("#009b2c"), ((TextView) search.findViewById(R.id.changePts)).getCurrentTextColor());
        assertEquals("15-JAN-24", text(search, R.id.wlowDate));
        assertEquals("75.44", text(search, R.id.peValue));
        assertEquals("IT - Software", text(search, R.id.sindexvalue));

        // next() fails unless the last activity started by SearchActivity is Chart, then builds
        // and settles it, so the toolbar title shows the symbol that was handed on.
        search.findViewById(R.id.chart).performClick();
        Chart chart = next(search, Chart.class);
        assertEquals("INFY: Chart", ((Toolbar) chart.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** The network drops after the quote and P/E tasks start and before their background work runs. */
    @Test
    public void losingTheNetworkBeforeTheRequestsRunShowsConnectionErrorAndClosesTheDialog() {
        online();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("myScrip", "INFY");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // offline() must come after setup() and before settle(): the tasks were queued while a
        // network was active, so the failure can only surface inside their background work or its
        // result.
        offline();
        settle();

        // Both spellings are asserted because each of the two tasks must raise its own toast;
        // checking one alone would still pass if only that task failed.
        assertTrue(ShadowToast.showedToast("Connection Error"));
        assertTrue(ShadowToast.showedToast("Connection error"));
        // loadingDialog is read straight from the activity; it must be closed even though neither
        // task produced any data.
        assertFalse(search.loadingDialog.isShowing());
    }
}
