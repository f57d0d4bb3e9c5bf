package com.lorlerel.Rangebreakout;

import static com.lorlerel.Rangebreakout.TestSupport.text;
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
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import stubs.web.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {
    /** The NSE index each tab's page shows, in tab order. */
    private static final String[] INDICES = {"NIFTY 50", "NIFTY BANK", "NIFTY IT", "NIFTY AUTO", "NIFTY PHARMA",
            "NIFTY FINANCIAL SERVICES", "NIFTY FMCG", "NIFTY METAL", "NIFTY PSU BANK", "NIFTY NEXT 50",
            "NIFTY PRIVATE BANK"};

    private MarketActivity market;
    private TabLayout tabs;
    private ViewPager pager;

    @Before
    public void setUp() {
        online();
    }

    /** MainPage's "Market watch" handler, followed to the MarketActivity it starts. */
    private void openMarketWatch() {
        MainPage main = Robolectric.buildActivity(MainPage.class).setup().get();
        settle();
        main.getMarketDetails(new View(main));
        market = next(main, MarketActivity.class);
        tabs = market.findViewById(R.id.tab_lay);
        pager = market.findViewById(R.id.view_page);
    }

    /** The view of the page the pager shows now. */
    private View page() {
        return fragment().getView();
    }

    private Fragment fragment() {
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    /** Swipes to each page in turn and checks it, with its index's name. */
    private void eachPage(BiConsumer<String, Fragment> check) {
        for (int i = 0; i < INDICES.length; i++) {
            pager.setCurrentItem(i);
            settle();
            check.accept(INDICES[i], fragment());
        }
    }


    /** Every row of the page's list. */
    private List<View> rows(View page) {
        return TestSupport.rows((ViewGroup) page.findViewById(R.id.list_data));
    }

    private View row(View page, String symbol) {
        for (View r : rows(page)) if (text(r, R.id.symbol).equals(symbol)) return r;
        throw new AssertionError("no row " + symbol);
    }

    /** Taps the row, then the menu entry `action`; returns the intent it started. */
    private Intent menuAction(View row, int action) {
        row.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(text(row, R.id.symbol), ((TextView) menu.findViewById(R.id.stock_symbol)).getText().toString());
        menu.findViewById(action).performClick();
        assertFalse(menu.isShowing());
        return shadowOf(market).getNextStartedActivity();
    }

    @Test
    public void tabListsItsIndexAndRowMenuOpensStockSearch() {
        openMarketWatch();
        assertEquals("MARKET WATCH", ((Toolbar) market.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(11, tabs.getTabCount());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick(); // the user taps "NIFTY IT"
        settle();
        assertEquals(2, pager.getCurrentItem());
        View page = page();
        assertEquals("NIFTY IT", text(page, R.id.indices));
        assertEquals("NSE:14-Jun-2024", text(page, R.id.i_time_value));
        List<String> shown = new ArrayList<>();
        for (View r : rows(page)) shown.add(text(r, R.id.symbol));
        assertEquals(Arrays.asList("PERSISTENT", "WIPRO", "TCS", "INFY", "HCLTECH", "TECHM", "LTIM", "COFORGE"), shown);
        View tcs = row(page, "TCS");
        assertEquals("3857.25", text(tcs, R.id.ltp));
        assertEquals("81.40", text(tcs, R.id.points));
        assertEquals("2.16 %", text(tcs, R.id.per));
        assertEquals("Vol: 1323014 shares", text(tcs, R.id.volume));

        Intent info = menuAction(tcs, R.id.stock_info);
        assertEquals(StockSearch.class.getName(), info.getComponent().getClassName());
        assertEquals("TCS", info.getStringExtra("myScrip"));
    }

    @Test
    public void eachSwipedPageShowsItsIndexAndItsMenuOpensInfoAndChart() {
        openMarketWatch();
        for (int i = 0; i < INDICES.length; i++) {
            pager.setCurrentItem(i); // a swipe landing on page i
            settle();
            assertEquals(i, tabs.getSelectedTabPosition());
            View page = page();
            assertEquals(INDICES[i], text(page, R.id.indices));
            View first = rows(page).get(0);
            String symbol = text(first, R.id.symbol);
            Intent info = menuAction(first, R.id.stock_info);
            assertEquals(INDICES[i], StockSearch.class.getName(), info.getComponent().getClassName());
            assertEquals(INDICES[i], symbol, info.getStringExtra("myScrip"));
            Intent chart = menuAction(first, R.id.stock_chart);
            assertEquals(INDICES[i], Chart.class.getName(), chart.getComponent().getClassName());
            assertEquals(INDICES[i], symbol, chart.getStringExtra("myScrip"));
        }
    }

    /** Up: green line, text and arrow; down: red; unchanged ("0.00"): grey with the black arrow. */
    @Test
    public void rowColourAndArrowFollowTheChange() {
        openMarketWatch();
        View page = page(); // NIFTY 50: TCS rose, RELIANCE fell, ITC closed where it opened the day
        assertRow(row(page, "TCS"), "81.40", Color.parseColor("#FF00D82B"), R.drawable.ic_green_arrow);
        assertRow(row(page, "RELIANCE"), "-39.95", Color.parseColor("#f7001e"), R.drawable.ic_red_arrow);
        assertRow(row(page, "ITC"), "0.00", Color.parseColor("#717171"), R.drawable.ic_black_arrow);
    }

    private static void assertRow(View row, String points, int colour, int arrow) {
        TextView pts = row.findViewById(R.id.points);
        assertEquals(points, pts.getText().toString());
        assertEquals(colour, pts.getCurrentTextColor());
        assertEquals(colour, ((TextView) row.findViewById(R.id.per)).getCurrentTextColor());
        assertEquals(colour | 0xFF000000, ((ColorDrawable) row.findViewById(R.id.line).getBackground()).getColor());
        assertEquals(arrow, shadowOf(pts.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** NSE answering an error: no spinner or loading dialog left up, and a pull reloads once it answers again. */
    @Test
    public void failedLoadLeavesTheScreenUsableAndPullReloads() {
        WebStandIn.failPath("www.nseindia.com", "/api/equity-stockIndices", 503);
        openMarketWatch();
        View page = page();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefresh);
        assertFalse("the spinner stops", swipe.isRefreshing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no loading dialog left over the screen", dialog == null || !dialog.isShowing());
        assertEquals("", text(page, R.id.indices));
        assertTrue(rows(page).isEmpty());

        WebStandIn.reset();
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh(); // what a pull-down does, when the layout is not already refreshing
        settle();
        assertEquals("NIFTY 50", text(page, R.id.indices));
        assertFalse(rows(page).isEmpty());
        assertFalse(swipe.isRefreshing());
    }

    /** A device whose locale writes decimal commas (German): prices keep their dot, and the colour rule still holds. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aDecimalCommaLocaleShowsTheSamePricesAndColours() {
        openMarketWatch();
        eachPage((index, f) -> {
            assertTrue(index, text(f.getView(), R.id.i_ltp).matches("\\d+\\.\\d\\d"));
            assertTrue(index, text(rows(f.getView()).get(0), R.id.ltp).matches("\\d+\\.\\d\\d"));
        });
        pager.setCurrentItem(0);
        settle();
        assertEquals("3857.25", text(row(page(), "TCS"), R.id.ltp));
        assertRow(row(page(), "ITC"), "0.00", Color.parseColor("#717171"), R.drawable.ic_black_arrow);
    }

    /** A page whose view is made again for the same fragment (detached and attached, as from the back stack) loads
     *  its own index again. */
    @Test
    public void aPageWhoseViewIsMadeAgainLoadsItsIndexAgain() {
        openMarketWatch();
        FragmentManager fm = market.getSupportFragmentManager();
        eachPage((index, f) -> {
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
            settle();
            assertEquals(index, text(f.getView(), R.id.indices));
            assertFalse(index, rows(f.getView()).isEmpty());
        });
    }

    /** NSE answering a body that is not JSON: on every page the spinner stops and its circle shrinks away. */
    @Test
    public void anAnswerThatIsNotJsonStopsEveryPagesSpinner() {
        WebStandIn.failPath("www.nseindia.com", "/api/equity-stockIndices", 200);
        openMarketWatch();
        eachPage((index, f) -> {
            SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipeRefresh);
            assertFalse(index, swipe.isRefreshing());
            assertEquals(index, 0f, ReflectionHelpers.<View>getField(swipe, "mCircleView").getScaleX(), 0f);
        });
    }

    /** NSE's index header without its last value: every page still lists its stocks under the index name. */
    @Test
    public void aHeaderWithoutItsLastValueStillListsEveryPagesStocks() {
        WebStandIn.dropField("*", "last");
        openMarketWatch();
        eachPage((index, f) -> {
            assertEquals(index, text(f.getView(), R.id.indices));
            assertFalse(index, rows(f.getView()).isEmpty());
        });
    }
}
