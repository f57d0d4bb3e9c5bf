/*
 * Shows one stock's quote, fundamentals and technical-analysis tables in an Android activity. It
 * scrapes HTML pages with Jsoup inside AsyncTask workers, stores the parsed text in public fields,
 * and copies those fields into views on the UI thread. onCreate wires the views, starts a banner
 * ad with a random promo layout as fallback, loads the symbol list from preferences or a JSON
 * endpoint, reads the "URL" and "NAME" extras, and starts QuoteLoadTask and FullLoadTask for the
 * page in url. QuoteLoadTask fills the price and fundamentals fields. TechnicalLoadTask and
 * FullLoadTask both fill the technicals, movingAverages, sentiments and pivots lists and the
 * buy/neutral/sell counts from the url + "-technical" page, and only TechnicalLoadTask adds the
 * selected timeFrame query. The bottom-sheet methods and the static accessors read whatever the
 * last finished task stored in those shared fields.
 */
package com.lorlerel.Rangebreakout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.listeners.AnalyzeToggleListener;
import app.listeners.ExchangeToggleListener;
import app.listeners.SearchClickListener;
import app.listeners.TabSelectListener;
import app.model.EightStringHolder;
import app.model.FiveStringBuffer;
import app.model.FiveStringHolder;
import app.model.TripleStrings;
import app.nativeads.LoadingNativeDialog;
import app.nativeads.TemplateAdLoader;
import app.prefs.PreferencesStore;
import app.shared.util.outline.Outlines;
import app.stocks.ui.MomentumAdapter;
import app.stocks.ui.MovingAverageAdapter;
import app.stocks.ui.PivotPointAdapter;
import app.stocks.ui.TechAnalysisAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TrendStockDetails extends AppCompatActivity {

    /**
     * Added to the random draw in pickAdLayout; at 0 the draw of 0..3 stays a direct index into
     * the four promo layouts and the four links in getAdUrl.
     */
    public static final int DEFAULT_INDEX = 0;
    public String stockName;
    /**
     * Neutral count from the second sentiment table, shown in mNeutralView and in the momentum
     * sheet; it starts as an empty string while mBuyText and mSellText start as null until a
     * technical task sets them.
     */
    public String mNeutralText = "";
    /**
     * Symbol or path taken from the "URL" extra; getChart passes it on, and getRefrsh appends an
     * exchange suffix to it.
     */
    public String stockUrl;
    /**
     * Set to "-technical" by both technical tasks just before they build the page address, so it
     * never differs between them.
     */
    public String urlSuffix;
    public String ltp;
    public String dayLow;
    public String dayHigh;
    public String yearLow;
    public String yearHigh;
    public String change;
    public String percent;
    public String lastTraded;
    public String buyText;
    public String sellText;
    public String neutralText;
    public String mBuyText;
    public String mSellText;
    /**
     * Backing list for the search autocomplete; replaced either by the cached list from
     * PreferencesStore or, after SymbolListTask runs, by a reload of that cache.
     */
    public ArrayList<String> symbols = new ArrayList<>();
    public ProgressBar progressBar;
    public AutoCompleteTextView searchSpinner;
    public Button searchButton;
    public ArrayAdapter<String> symbolAdapter;
    public PreferencesStore stockCache;
    public RadioButton bseRadio;
    public RadioButton nseRadio;
    /**
     * Rebuilt on each refresh as stockUrl plus ".BO" or ".NS", for example "ABC" becomes "ABC.BO"
     * when the BSE radio is checked.
     */
    public StringBuilder urlBuilder;
    public String pClose;
    public String open;
    public String volume;
    public String avgVolume;
    public String yearChange;
    public String marketCap;
    public String beta;
    public String pe;
    public String marketType;
    public String market;
    public String isin;
    public String outstandingShares;
    public String turnover;
    public String eps;
    public String dividendYield;
    public String earningDate;
    public RadioGroup exchangeToggle;
    public RadioGroup analyzeToggle;
    /**
     * Base page address read by every Jsoup task; it starts empty and is replaced by the "URL"
     * extra in onCreate, and the technical tasks append "-technical" to it.
     */
    public String url = "";

    public TextView neutralView;
    public TextView sellView;
    public TextView buyView;
    public TextView trendView;
    public TextView stockNameView;
    public TextView ltpView;
    public TextView changeView;
    public TextView percentView;
    public TextView openView;
    public TextView yearChangeView;
    public TextView lastTradedView;
    public TextView volumeView;
    public TextView prevCloseView;
    public TextView turnoverView;
    public TextView dayHighView;
    public TextView dayLowView;
    public TextView yearHighView;
    public TextView yearLowView;
    public TextView peView;
    public TextView epsView;
    public TextView marketTypeView;
    public TextView marketCapView;
    public TextView outstandingSharesView;
    public TextView isinView;
    public TextView dividendDateView;
    public TextView dividendYieldView;
    public TextView betaView;
    public TextView avgVolumeView;
    public TextView earningDateView;
    public ImageView arrowImage;
    /**
     * Target angle chosen by updateTrendArrow and read later by its delayed runnable, so it must
     * be a field rather than a local.
     */
    public float arrowRotation;
    /**
     * Query string appended by TechnicalLoadTask, set by selectTimeFrame from the tab position,
     * for example "?timeFrame=3600" for position 4.
     */
    public String timeFrame;
    public TextView mBuyView;
    public TextView mNeutralView;
    public TextView mSellView;
    public RecyclerView pivotList;
    public RecyclerView technicalList;
    public RecyclerView movingAverageList;
    public RecyclerView momentumList;
    /**
     * Each technical task replaces these four lists with fresh ones before filling them, so an
     * adapter built earlier keeps pointing at the old list until onPostExecute builds a new
     * adapter.
     */
    public ArrayList<FiveStringHolder> movingAverages = new ArrayList<>();
    public ArrayList<TripleStrings> sentiments = new ArrayList<>();
    public ArrayList<EightStringHolder> pivots = new ArrayList<>();
    public ArrayList<FiveStringBuffer> technicals = new ArrayList<>();
    /**
     * Forecast label scraped from the page, or "wait..." when the fetch fails; updateTrendArrow
     * turns it into an arrow angle.
     */
    public String trendText;
    public TabLayout tabLayout;
    public FrameLayout adContainer;
    public AdView adView;
    public TemplateView templateView1, templateView2;
    /**
     * Index drawn by pickAdLayout; getAdUrl uses the same index, so the layout list and the link
     * list must keep the same order and length.
     */
    public int adLayoutIndex;
    /**
     * "BSE" or "NSE" after getRefrsh runs and null before, passed to Chart under the "EX" key.
     */
    public String exchange;
    public LinearLayout emptyView;
    public NestedScrollView scrollView;
    /**
     * Created lazily by showDialog and shared by SymbolListTask and QuoteLoadTask, so one dialog
     * instance serves both.
     */
    public LoadingNativeDialog loadingDialog;
    public Toolbar toolbar;
    /**
     * Replaced by a new dialog each time one of the three sheet methods runs.
     */
    public BottomSheetDialog bottomSheet;

    /**
     * Maps a tab position to a timeFrame query, moves the tab indicator, and starts a new
     * TechnicalLoadTask. The position must be a valid tab index below 9; a larger value throws
     * from the array lookup, and a missing tab makes getTabAt return null before select() is
     * called.
     */
    public final void selectTimeFrame(int position) {

        // Placeholder shown until updateTrendArrow writes the new label after its two-second
        // delay.
        trendView.setText("wait...");

        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // Moves the indicator at once without waiting for a tab-change callback.
        tabLayout.setScrollPosition(position, 0.0F, true);

        // Index 0 gives one-minute data ("?timeFrame=60"), index 6 gives "86400" (one day), and
        // indices 7 and 8 use the words week and month instead of seconds.
        timeFrame = new String[]{"?timeFrame=60", "?timeFrame=300", "?timeFrame=900", "?timeFrame=1800",
                "?timeFrame=3600", "?timeFrame=18000", "?timeFrame=86400", "?timeFrame=week", "?timeFrame=month"}[position];

        tab.select();

        // A new task object is needed each time because an AsyncTask instance can be executed only
        // once.
        new TechnicalLoadTask().execute();

    }

    /**
     * Opens a bottom sheet listing the momentum rows from sentiments, with the second-table
     * buy/neutral/sell counts at its top. It shows whatever the last technical task stored; before
     * any task finishes, the list is the empty initial one.
     */
    public void goToMomentum(View view) {

        ArrayList<TripleStrings> momentums = sentiments;

        bottomSheet = new BottomSheetDialog(TrendStockDetails.this);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_momentum, null);
        // These locals shadow the activity fields of the same names and refer to the sheet's own
        // views, so the activity's mBuyView and the other two are left untouched.
        TextView mBuyView = sheetView.findViewById(R.id.buy);
        TextView mNeutralView = sheetView.findViewById(R.id.neutral);
        TextView mSellView = sheetView.findViewById(R.id.sell);

        mBuyView.setText(mBuyText);
        mNeutralView.setText(mNeutralText);
        mSellView.setText(mSellText);

        bottomSheet.setContentView(sheetView);

        // The list is looked up on the dialog, which only works after setContentView has attached
        // the inflated sheet.
        RecyclerView subList = bottomSheet.findViewById(R.id._list);

        // Each call builds a new dialog and list, so the divider is added once per list rather
        // than piling up.
        subList.addItemDecoration(new DividerItemDecoration(TrendStockDetails.this, LinearLayout.VERTICAL));
        MomentumAdapter adapter = new MomentumAdapter(TrendStockDetails.this, momentums);
        subList.setAdapter(adapter);

        bottomSheet.show();

    }

    /**
     * Opens the moving-average sheet from movingAverages and also writes the first-table counts
     * into the activity's own buyView, neutralView and sellView, so both places show the same
     * numbers.
     */
    public void goToMovingAverage(View view) {

        ArrayList<FiveStringHolder> moving = movingAverages;

        bottomSheet = new BottomSheetDialog(TrendStockDetails.this);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_moving_average, null);
        TextView mBuyView = sheetView.findViewById(R.id.buy);
        TextView mNeutralView = sheetView.findViewById(R.id.neutral);
        TextView mSellView = sheetView.findViewById(R.id.sell);

        mBuyView.setText(buyText);
        mNeutralView.setText(neutralText);
        mSellView.setText(sellText);

        // Refreshes the on-screen summary with the same counts the sheet shows, in case a task has
        // changed them since the last redraw.
        buyView.setText(buyText);
        neutralView.setText(neutralText);
        sellView.setText(sellText);

        bottomSheet.setContentView(sheetView);

        RecyclerView subList = bottomSheet.findViewById(R.id.moving_average_list);

        subList.addItemDecoration(new DividerItemDecoration(TrendStockDetails.this, LinearLayout.VERTICAL));
        MovingAverageAdapter adapter = new MovingAverageAdapter(TrendStockDetails.this, moving);
        subList.setAdapter(adapter);

        bottomSheet.show();

    }

    /**
     * Opens the pivot-point sheet over the current pivots list; unlike the other two sheets, it
     * has no count header.
     */
    public void gotoPivotSheet(View view) {

        ArrayList<EightStringHolder> pps = pivots;

        bottomSheet = new BottomSheetDialog(TrendStockDetails.this);

        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_pivot_point, null);

        bottomSheet.setContentView(sheetView);

        RecyclerView subList = bottomSheet.findViewById(R.id.ppList);

        subList.addItemDecoration(new DividerItemDecoration(TrendStockDetails.this, LinearLayout.VERTICAL));
        PivotPointAdapter adapter = new PivotPointAdapter(TrendStockDetails.this, pps);
        subList.setAdapter(adapter);

        bottomSheet.show();

    }

    /**
     * Only delegates to the default back handling; the toolbar home button is handled separately
     * in onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Builds the whole screen in a fixed order: toolbar, ads, view lookups, initial time frame,
     * lists, symbol source, intent extras, first page loads, then click and toggle listeners. The
     * tasks write into views looked up here, so the lookups have to come before any task is
     * started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trend_stock_details);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar()
                .setHomeButtonEnabled(true);
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        // Initializes the ads SDK before the banner and native templates request anything.
        MobileAds.initialize(this, new EmptyAdListener(this));
        adContainer = findViewById(R.id.ad_view_container);
        // Fills the container with a random promo layout first, so the slot is not blank while the
        // banner loads or if it fails.
        showAdLayout();

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));

        // The banner width is computed in dp: for example, a 1080-pixel-wide screen at density
        // 2.625 gives 1080 / 2.625 = 411 dp.
        DisplayMetrics displayMetrics = Outlines.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        float density = displayMetrics.density;

        float windowWidth = displayMetrics.widthPixels;
        // During onCreate the container has not been laid out yet, so getWidth() is normally 0 and
        // the screen width is used instead.
        if (adContainer.getWidth() != 0) {
            windowWidth = adContainer.getWidth();
        }
        int adWidth = (int) (windowWidth / density);

        // Asks the SDK for an anchored adaptive banner height that fits this width in the current
        // orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        AdRequest.Builder builder = Outlines.sizedRequestBuilder(adView, adSize);

        AdRequest adRequest = builder.build();
        // The load is asynchronous and its callbacks come later on the main thread, so the
        // listener set just below still receives them.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded", "onAdLoaded");
                // Swaps the promo layout out for the loaded banner.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                FrameLayout anim1 = (FrameLayout) adView.getParent();
                // Toggling visibility to GONE and back before the slide-in animation makes the
                // container reappear with the animation rather than sitting already visible.
                anim1.setVisibility(View.GONE);
                anim1.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                anim1.startAnimation(anim);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // On failure a new random promo layout replaces whatever is in the container, so
                // each failure can show a different promo.
                showAdLayout();
            }
        });

        progressBar = findViewById(R.id.progress_circular);
        emptyView = findViewById(R.id.empty_view);
        scrollView = findViewById(R.id.scrollable);
        templateView1 = findViewById(R.id.my_template);
        templateView2 = findViewById(R.id.my_template2);
        // One loader fills both native template views with separate requests.
        TemplateAdLoader adLoader = new TemplateAdLoader();
        adLoader.loadAd(this, templateView1);
        adLoader.loadAd(this, templateView2);
        stockNameView = findViewById(R.id.stock_name);
        ltpView = findViewById(R.id.stock_ltp);
        changeView = findViewById(R.id.stock_change);
        percentView = findViewById(R.id.stock_per);
        openView = findViewById(R.id.stock_open);
        yearChangeView = findViewById(R.id.stock_year_change);
        TextView realSymbol = findViewById(R.id.realSymbol);
        lastTradedView = findViewById(R.id.last);
        volumeView = findViewById(R.id.stock_volume);
        prevCloseView = findViewById(R.id.stock_pClose);
        turnoverView = findViewById(R.id.stock_turnover);
        dayHighView = findViewById(R.id.stock_DayHigh);
        dayLowView = findViewById(R.id.stock_DayLow);
        yearHighView = findViewById(R.id.stock_YearHigh);
        yearLowView = findViewById(R.id.stock_YearLow);
        peView = findViewById(R.id.stock_pe);
        epsView = findViewById(R.id.stock_eps);
        marketTypeView = findViewById(R.id.market_type);
        outstandingSharesView = findViewById(R.id.outstanding_share);
        isinView = findViewById(R.id.isin);
        marketCapView = findViewById(R.id.market_cap);
        dividendDateView = findViewById(R.id.stock_dividendDate);
        dividendYieldView = findViewById(R.id.stock_dividend_yield);
        betaView = findViewById(R.id.stock_beta);
        avgVolumeView = findViewById(R.id.stock_avgVolume);
        earningDateView = findViewById(R.id.stock_earningDate);
        exchangeToggle = findViewById(R.id.exchange_toggle);
        arrowImage = findViewById(R.id.imageView2);
        // The arrow starts level; updateTrendArrow rotates it later from this angle.
        arrowRotation = 0.0f;

        arrowImage = findViewById(R.id.imageView2);
        trendView = findViewById(R.id.trend);
        buyView = findViewById(R.id.buy);
        neutralView = findViewById(R.id.neutral);
        sellView = findViewById(R.id.sell);
        mBuyView = findViewById(R.id.mbuy);
        mNeutralView = findViewById(R.id.mneutral);
        mSellView = findViewById(R.id.msell);
        tabLayout = findViewById(R.id.tab_layout);
        // Converts a 2 dp indicator to pixels; at density 3 this is 6 pixels.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        // Starts on tab 4, the "?timeFrame=3600" entry, and runs before the listener is added
        // below, so this first selection reaches no tab listener and the task is started directly
        // by selectTimeFrame.
        selectTimeFrame(4);
        // register the tab listener only once
        TabSelectListener tabSelectListener = new TabSelectListener(TrendStockDetails.this);
        tabLayout.addOnTabSelectedListener(tabSelectListener);
        searchButton = findViewById(R.id.search);
        searchSpinner = findViewById(R.id.spinner);
        bseRadio = findViewById(R.id.bse);
        nseRadio = findViewById(R.id.nse);
        // Each list gets the adapter it is named for; the moving averages are in R.id.list.
        // Both load tasks keep this pairing.
        movingAverageList = findViewById(R.id.list);
        momentumList = findViewById(R.id.momentum_list);
        pivotList = findViewById(R.id.ppList);
        technicalList = findViewById(R.id.analysisList);
        momentumList.addItemDecoration(new DividerItemDecoration(TrendStockDetails.this, LinearLayout.VERTICAL));
        movingAverageList.addItemDecoration(new DividerItemDecoration(TrendStockDetails.this, LinearLayout.VERTICAL));
        pivotList.addItemDecoration(new DividerItemDecoration(TrendStockDetails.this, LinearLayout.VERTICAL));
        technicalList.addItemDecoration(new DividerItemDecoration(TrendStockDetails.this, LinearLayout.VERTICAL));
        analyzeToggle = findViewById(R.id.analyze_toggle);
        urlBuilder = new StringBuilder();
        // The cache object is kept in stockCache so SymbolListTask can later save to the same
        // store and reload from it.
        PreferencesStore preferencesStore = new PreferencesStore(TrendStockDetails.this);
        stockCache = preferencesStore;
        try {
            // A stored list wins over the network; the download runs only when nothing is cached
            // and a network is up.
            if (preferencesStore.loadStocks() != null) {
                symbols = stockCache.loadStocks();
            } else if (isNetworkAvailable()) {
                new SymbolListTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isNetworkAvailable()) {
                new SymbolListTask().execute();
            }
        }
        // This adapter wraps the list as it stands now; SymbolListTask builds and sets a new
        // adapter instead of notifying this one.
        symbolAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_row, symbols);

        searchSpinner.setAdapter(symbolAdapter);

        try {
            // With no extras, getExtras() returns null and the call throws; the catch then sets
            // the title "Details" and leaves url as it was.
            stockUrl = getIntent().getExtras().getString("URL");
            url = stockUrl;
            String name = getIntent().getExtras().getString("NAME");
            getSupportActionBar().setTitle(name);
        } catch (Exception e) {
            e.printStackTrace();
            getSupportActionBar().setTitle("Details");
        }

        // getString returns null for a missing "URL" key, and in that case no page loads are
        // started.
        if (url != null) {
            searchSpinner.setText(stockUrl);
            // With plain execute(), AsyncTasks run one after another on a single background
            // thread, so the quote load finishes before the full technical load begins.
            new QuoteLoadTask().execute();
            new FullLoadTask().execute();
        }

        // Listeners are attached last, so user input cannot reach them before the views and lists
        // above exist.
        searchButton.setOnClickListener(new SearchClickListener(TrendStockDetails.this));
        exchangeToggle.setOnCheckedChangeListener(new ExchangeToggleListener(this));
        analyzeToggle.setOnCheckedChangeListener(new AnalyzeToggleListener(TrendStockDetails.this));
    }

    /**
     * Picks one of four promo layouts at random and records its index in adLayoutIndex for
     * getAdUrl. For example, a draw of 2 gives the third layout and later the third link.
     */
    public final int pickAdLayout() {

        ArrayList<Integer> layouts = new ArrayList<>();

        layouts.add(R.layout.zerodha_ad_lay);
        layouts.add(R.layout.upstox_ad_lay);
        layouts.add(R.layout.angel_ad_lay);
        layouts.add(R.layout.trading_view_ad_lay);

        // The index is reset to 0 and the first layout is preselected, so a failed draw still
        // leaves a matching layout and link pair.
        adLayoutIndex = 0;

        int layout = layouts.get(0);

        try {

            // nextInt(4) returns 0 to 3, which always falls inside the four-entry list.
            adLayoutIndex = new Random().nextInt(4) + DEFAULT_INDEX;
            Log.e("lay", adLayoutIndex + "");
            layout = layouts.get(adLayoutIndex);

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Returns a layout resource id for showAdLayout to inflate.
        return layout;

    }

    /**
     * Inflates a random promo layout into the ad container and makes both its action image and the
     * whole view open the matching referral link in an external viewer.
     */
    public final void showAdLayout() {
        try {

            View view = getLayoutInflater().inflate(pickAdLayout(), null);
            // Any earlier content, including a previously loaded banner, is removed, so the
            // container holds exactly one child.
            adContainer.removeAllViews();
            adContainer.addView(view);

            TextView scrollText = adContainer.findViewById(R.id.scroll_text);

            // Both views are searched inside the container after the new layout is added; if a
            // layout lacks one of them, the resulting NullPointerException is caught and the rest
            // of the setup, including the click handlers after it, is skipped.
            ImageView imageAction = adContainer.findViewById(R.id.imageAction);
            imageAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(getAdUrl(TrendStockDetails.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            // The whole promo area is clickable, not only the action image, and both go to the
            // same link.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(getAdUrl(TrendStockDetails.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            // A TextView set to marquee ellipsizing scrolls only while it is selected.
            scrollText.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // link matching the randomly picked ad layout
    public static String getAdUrl(TrendStockDetails trendStockDetails) {

        // These entries are in the same order as the layouts in pickAdLayout, because
        // adLayoutIndex selects from both.
        ArrayList<String> strings = new ArrayList<>();

        strings.add("https://zerodha.com/open-account?c=REFERRAL_ID");
        strings.add("http://upstox.com/open-account/?f=REFERRAL_ID");
        strings.add("http://tinyurl.com/REFERRAL_ID");
        strings.add("https://in.tradingview.com/gopro/?share_your_love=REFERRAL_ID");

        return strings.get(trendStockDetails.adLayoutIndex);
    }

    /**
     * Opens the Chart activity for stockUrl with the current exchange; it does nothing until
     * stockUrl is set, and exchange may still be null if no refresh has run.
     */
    public void getChart(View view) {

        if (stockUrl != null) {
            Intent chartIntent = new Intent(this, Chart.class);
            chartIntent.putExtra("myScrip", stockUrl);
            chartIntent.putExtra("EX", exchange);
            startActivity(chartIntent);

        }

    }

    /**
     * Empties the search box so a new symbol can be typed.
     */
    public void clearText(View view) {
        searchSpinner.setText("");
    }

    /**
     * Reloads the quote for the exchange picked by the radios: BSE appends ".BO" and NSE appends
     * ".NS" to stockUrl. If neither radio is checked, nothing happens.
     */
    public void getRefrsh(View view) {

        if (bseRadio.isChecked()) {

            // A null or empty stockUrl skips the reload, but the exchange below is still recorded.
            if (stockUrl != null && !stockUrl.isEmpty()) {
                // A new builder each time stops suffixes from piling up, as in "ABC.BO.BO" on a
                // second refresh.
                urlBuilder = new StringBuilder();
                urlBuilder.append(stockUrl).append(".BO");
                new QuoteLoadTask().execute();
            }

            // For BSE the exchange is stored after the task is started, while for NSE it is stored
            // before; both happen on the main thread before the task's worker code runs.
            exchange = "BSE";

        } else if (nseRadio.isChecked()) {

            exchange = "NSE";

            if (stockUrl != null && !stockUrl.isEmpty()) {

                urlBuilder = new StringBuilder();
                urlBuilder.append(stockUrl).append(".NS");
                new QuoteLoadTask().execute();

            }

        }

    }

    /**
     * Every static accessor below takes the activity as its first argument; each setter stores its
     * value and returns it unchanged, and each getter reads the field with no checks, so null
     * values pass straight through.
     */
    public static String setStockName(TrendStockDetails trendStockDetails, String stockName) {
        trendStockDetails.stockName = stockName;
        return stockName;
    }

    public static String getTrendText(TrendStockDetails trendStockDetails) {
        return trendStockDetails.trendText;
    }

    public static String getLtp(TrendStockDetails trendStockDetails) {
        return trendStockDetails.ltp;
    }

    public static String setLtp(TrendStockDetails trendStockDetails, String ltp) {
        trendStockDetails.ltp = ltp;
        return ltp;
    }

    public static String setTrendText(TrendStockDetails trendStockDetails, String trendText) {
        trendStockDetails.trendText = trendText;
        return trendText;
    }

    public static String getChange(TrendStockDetails trendStockDetails) {
        return trendStockDetails.change;
    }

    public static ArrayList getMovingAverages(TrendStockDetails trendStockDetails) {
        return trendStockDetails.movingAverages;
    }

    public static String setChange(TrendStockDetails trendStockDetails, String change) {
        trendStockDetails.change = change;
        return change;
    }

    public static ArrayList setMovingAverages(TrendStockDetails trendStockDetails, ArrayList movingAverages) {
        trendStockDetails.movingAverages = movingAverages;
        return movingAverages;
    }

    public static String getPercent(TrendStockDetails trendStockDetails) {
        return trendStockDetails.percent;
    }

    public static String getUrlSuffix(TrendStockDetails trendStockDetails) {
        return trendStockDetails.urlSuffix;
    }

    public static String setPercent(TrendStockDetails trendStockDetails, String percent) {
        trendStockDetails.percent = percent;
        return percent;
    }

    public static String setUrlSuffix(TrendStockDetails trendStockDetails, String urlSuffix) {
        trendStockDetails.urlSuffix = urlSuffix;
        return urlSuffix;
    }

    public static String getLastTraded(TrendStockDetails trendStockDetails) {
        return trendStockDetails.lastTraded;
    }

    public static ArrayList getTechnicalList(TrendStockDetails trendStockDetails) {
        return trendStockDetails.technicals;
    }

    public static String setLastTraded(TrendStockDetails trendStockDetails, String lastTraded) {
        trendStockDetails.lastTraded = lastTraded;
        return lastTraded;
    }

    public static ArrayList setTechnicalList(TrendStockDetails trendStockDetails, ArrayList technicals) {
        trendStockDetails.technicals = technicals;
        return technicals;
    }

    public static String getDayLow(TrendStockDetails trendStockDetails) {
        return trendStockDetails.dayLow;
    }

    public static String getBuyText(TrendStockDetails trendStockDetails) {
        return trendStockDetails.buyText;
    }

    public static String setDayLow(TrendStockDetails trendStockDetails, String dayLow) {
        trendStockDetails.dayLow = dayLow;
        return dayLow;
    }

    public static String setBuyText(TrendStockDetails trendStockDetails, String buyText) {
        trendStockDetails.buyText = buyText;
        return buyText;
    }

    public static String getDayHigh(TrendStockDetails trendStockDetails) {
        return trendStockDetails.dayHigh;
    }

    public static String getSellText(TrendStockDetails trendStockDetails) {
        return trendStockDetails.sellText;
    }

    public static String setDayHigh(TrendStockDetails trendStockDetails, String dayHigh) {
        trendStockDetails.dayHigh = dayHigh;
        return dayHigh;
    }

    public static String setSellText(TrendStockDetails trendStockDetails, String sellText) {
        trendStockDetails.sellText = sellText;
        return sellText;
    }

    public static String getYearLow(TrendStockDetails trendStockDetails) {
        return trendStockDetails.yearLow;
    }

    public static String getNeutralText(TrendStockDetails trendStockDetails) {
        return trendStockDetails.neutralText;
    }

    public static String setYearLow(TrendStockDetails trendStockDetails, String yearLow) {
        trendStockDetails.yearLow = yearLow;
        return yearLow;
    }

    public static String setNeutralText(TrendStockDetails trendStockDetails, String neutralText) {
        trendStockDetails.neutralText = neutralText;
        return neutralText;
    }

    public static String getYearHigh(TrendStockDetails trendStockDetails) {
        return trendStockDetails.yearHigh;
    }

    public static ArrayList getPivotList(TrendStockDetails trendStockDetails) {
        return trendStockDetails.pivots;
    }

    public static String setYearHigh(TrendStockDetails trendStockDetails, String yearHigh) {
        trendStockDetails.yearHigh = yearHigh;
        return yearHigh;
    }

    public static ArrayList setPivotList(TrendStockDetails trendStockDetails, ArrayList pivots) {
        trendStockDetails.pivots = pivots;
        return pivots;
    }

    public static String getPClose(TrendStockDetails trendStockDetails) {
        return trendStockDetails.pClose;
    }

    public static String getMBuyText(TrendStockDetails trendStockDetails) {
        return trendStockDetails.mBuyText;
    }

    public static String setPClose(TrendStockDetails trendStockDetails, String pClose) {
        trendStockDetails.pClose = pClose;
        return pClose;
    }

    public static String setMBuyText(TrendStockDetails trendStockDetails, String mBuyText) {
        trendStockDetails.mBuyText = mBuyText;
        return mBuyText;
    }

    public static String getOpen(TrendStockDetails trendStockDetails) {
        return trendStockDetails.open;
    }

    public static String getMSellText(TrendStockDetails trendStockDetails) {
        return trendStockDetails.mSellText;
    }

    public static String setOpen(TrendStockDetails trendStockDetails, String open) {
        trendStockDetails.open = open;
        return open;
    }

    public static String setMSellText(TrendStockDetails trendStockDetails, String mSellText) {
        trendStockDetails.mSellText = mSellText;
        return mSellText;
    }

    public static String getVolume(TrendStockDetails trendStockDetails) {
        return trendStockDetails.volume;
    }

    public static String getMNeutralText(TrendStockDetails trendStockDetails) {
        return trendStockDetails.mNeutralText;
    }

    public static String setVolume(TrendStockDetails trendStockDetails, String volume) {
        trendStockDetails.volume = volume;
        return volume;
    }

    public static String setMNeutralText(TrendStockDetails trendStockDetails, String mNeutralText) {
        trendStockDetails.mNeutralText = mNeutralText;
        return mNeutralText;
    }

    public static String getAvgVolume(TrendStockDetails trendStockDetails) {
        return trendStockDetails.avgVolume;
    }

    public static ArrayList getSentimentList(TrendStockDetails trendStockDetails) {
        return trendStockDetails.sentiments;
    }

    public static String setAvgVolume(TrendStockDetails trendStockDetails, String avgVolume) {
        trendStockDetails.avgVolume = avgVolume;
        return avgVolume;
    }

    public static ArrayList setSentimentList(TrendStockDetails trendStockDetails, ArrayList sentiments) {
        trendStockDetails.sentiments = sentiments;
        return sentiments;
    }

    public static String getYearChange(TrendStockDetails trendStockDetails) {
        return trendStockDetails.yearChange;
    }

    public static String getTimeFrame(TrendStockDetails trendStockDetails) {
        return trendStockDetails.timeFrame;
    }

    public static String setYearChange(TrendStockDetails trendStockDetails, String yearChange) {
        trendStockDetails.yearChange = yearChange;
        return yearChange;
    }

    public static String getMarketCap(TrendStockDetails trendStockDetails) {
        return trendStockDetails.marketCap;
    }

    public static String setMarketCap(TrendStockDetails trendStockDetails, String marketCap) {
        trendStockDetails.marketCap = marketCap;
        return marketCap;
    }

    public static String getBeta(TrendStockDetails trendStockDetails) {
        return trendStockDetails.beta;
    }

    public static String setBeta(TrendStockDetails trendStockDetails, String beta) {
        trendStockDetails.beta = beta;
        return beta;
    }

    public static String getPe(TrendStockDetails trendStockDetails) {
        return trendStockDetails.pe;
    }

    public static String setPe(TrendStockDetails trendStockDetails, String pe) {
        trendStockDetails.pe = pe;
        return pe;
    }

    public static String getMarketType(TrendStockDetails trendStockDetails) {
        return trendStockDetails.marketType;
    }

    public static String setMarketType(TrendStockDetails trendStockDetails, String marketType) {
        trendStockDetails.marketType = marketType;
        return marketType;
    }

    public static String getMarket(TrendStockDetails trendStockDetails) {
        return trendStockDetails.market;
    }

    public static String setMarket(TrendStockDetails trendStockDetails, String market) {
        trendStockDetails.market = market;
        return market;
    }

    public static String getIsin(TrendStockDetails trendStockDetails) {
        return trendStockDetails.isin;
    }

    public static String setIsin(TrendStockDetails trendStockDetails, String isin) {
        trendStockDetails.isin = isin;
        return isin;
    }

    public static String getStockUrl(TrendStockDetails trendStockDetails) {
        return trendStockDetails.stockUrl;
    }

    public static String setStockUrl(TrendStockDetails trendStockDetails, String stockUrl) {
        trendStockDetails.stockUrl = stockUrl;
        return stockUrl;
    }

    public static String getOutstandingShares(TrendStockDetails trendStockDetails) {
        return trendStockDetails.outstandingShares;
    }

    public static String setOutstandingShares(TrendStockDetails trendStockDetails, String outstandingShares) {
        trendStockDetails.outstandingShares = outstandingShares;
        return outstandingShares;
    }

    public static String getTurnover(TrendStockDetails trendStockDetails) {
        return trendStockDetails.turnover;
    }

    public static String setTurnover(TrendStockDetails trendStockDetails, String turnover) {
        trendStockDetails.turnover = turnover;
        return turnover;
    }

    public static String getEps(TrendStockDetails trendStockDetails) {
        return trendStockDetails.eps;
    }

    public static String setEps(TrendStockDetails trendStockDetails, String eps) {
        trendStockDetails.eps = eps;
        return eps;
    }

    public static String getDividendYield(TrendStockDetails trendStockDetails) {
        return trendStockDetails.dividendYield;
    }

    public static String setDividendYield(TrendStockDetails trendStockDetails, String dividendYield) {
        trendStockDetails.dividendYield = dividendYield;
        return dividendYield;
    }

    public static String getUrl(TrendStockDetails trendStockDetails) {
        return trendStockDetails.url;
    }

    public static String getEarningDate(TrendStockDetails trendStockDetails) {
        return trendStockDetails.earningDate;
    }

    public static String getStockName(TrendStockDetails trendStockDetails) {
        return trendStockDetails.stockName;
    }

    public static String setEarningDate(TrendStockDetails trendStockDetails, String earningDate) {
        trendStockDetails.earningDate = earningDate;
        return earningDate;
    }

    /**
     * Reports true only when there is an active network that is connected; no active network gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Creates the loading dialog on first use and reuses it afterwards, so repeated tasks show the
     * same instance.
     */
    public LoadingNativeDialog showDialog() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingNativeDialog(this);
        }

        loadingDialog.show();

        return loadingDialog;
    }

    public void hideDialog() {

        // This must follow at least one showDialog call, because loadingDialog is null until then.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * The toolbar home button closes the screen with a slide transition.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
            return true;
        }
        // Returning false leaves every other menu item to default handling.
        return false;
    }

    /**
     * Releases the banner before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The banner is paused before the activity pauses and resumed after it resumes, matching the
     * activity lifecycle on both sides.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * First rotates the arrow back to level over half a second, then after two seconds turns it to
     * an angle for the trend label, hides the progress bar and shows the label. For example,
     * "Strong Sell" ends at -84 degrees and "Neutral" at 0. The trend must be non-null, because a
     * switch on a null String throws.
     */
    public void updateTrendArrow(final String trend) {

        arrowImage.animate()
                .rotation(0f)
                .setDuration(500);

        // Only these four exact labels tilt the arrow; any other text, including "wait...", leaves
        // it level.
        switch (trend) {

            case "Buy":
                arrowRotation = 42f;
                break;
            case "Sell":
                arrowRotation = -42f;
                break;
            case "Strong Buy":
                arrowRotation = 84f;
                break;
            case "Strong Sell":
                arrowRotation = -84f;
                break;
            default:
                arrowRotation = 0f;
                break;

        }

        // Called from a task's onPostExecute on the main thread, so this Handler posts back to the
        // main thread where views can be changed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Starts from whatever angle the first animation has reached and turns to the
                // chosen target over one second.
                arrowImage.animate()
                        .rotationBy(0f)
                        .rotation(arrowRotation).setDuration(1000);
                // The progress bar shown by the technical tasks is hidden only here, two seconds
                // after their results arrive.
                progressBar.setVisibility(View.INVISIBLE);
                trendView.setText(trend);
                trendView.animate().setDuration(1000);

            }
        }, 2000);

    }

    /**
     * Downloads the list of searchable symbols as JSON, saves it to the preference cache, and
     * rebinds the search box to the reloaded cache. It returns null when offline or on any
     * failure.
     */
    public class SymbolListTask extends AsyncTask<String, Void, ArrayList> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute hides it.
            showDialog();
        }

        @Override
        protected ArrayList doInBackground(String... params) {

            ArrayList<String> symbolList = new ArrayList<>();
            HttpURLConnection conn = null;
            BufferedReader reader = null;

            try {
                // Connectivity is checked again on the worker thread; if offline, the method falls
                // through and returns null.
                if (isNetworkAvailable()) {
                    URL url = new URL("https://stocks-data.example/app-json/stocks.json");

                    conn = (HttpURLConnection) url.openConnection();

                    conn.connect();
                    InputStream is = conn.getInputStream();

                    reader = new BufferedReader(new InputStreamReader(is));

                    // The body is joined without line breaks, which leaves valid JSON intact.
                    StringBuffer buffer = new StringBuffer();

                    symbolList.clear();

                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    String finalJson = buffer.toString();
                    // Expects an object with a "data" array of objects that each carry a "SYMBOLS"
                    // string; {"data":[{"SYMBOLS":"ABC"},{"SYMBOLS":"XYZ"}]} yields ["ABC",
                    // "XYZ"], and a missing key throws a JSONException that is caught below.
                    JSONArray parentArray = new JSONObject(finalJson).getJSONArray("data");
                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject finalObject = parentArray.getJSONObject(i);
                        symbolList.add(finalObject.getString("SYMBOLS"));
                    }

                    // The finally block still runs after this return, so the connection and reader
                    // are closed on success as well.
                    return symbolList;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                hideDialog();
            } catch (NullPointerException e) {
                e.printStackTrace();
                hideDialog();
            } catch (RuntimeException e) {
                e.printStackTrace();
                hideDialog();
            } catch (IOException e) {
                e.printStackTrace();
                hideDialog();
            } catch (JSONException e) {
                e.printStackTrace();
                hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hideDialog();
            } finally {
                // Runs on every path, disconnecting and closing whatever was opened before a
                // failure.
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    hideDialog();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList symbolList) {

            try {

                // Only a real download is saved; a null result leaves the existing cache as it is.
                if (symbolList != null) {
                    stockCache.saveStocks(symbolList);
                    super.onPostExecute(symbolList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is hidden whether or not the download worked.
            hideDialog();
            try {
                // The list is reread from the store rather than taken from the result, so the
                // search box shows exactly what was cached, or the older cache if this download
                // failed.
                symbols = stockCache.loadStocks();
                symbolAdapter = new ArrayAdapter<>(TrendStockDetails.this,
                        R.layout.spinner_row, symbols);
                searchSpinner.setAdapter(symbolAdapter);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    /**
     * Scrapes the quote page in url into the price and fundamentals fields, then copies them into
     * their views and colours the change value. Each group of fields is parsed in its own try
     * block, so a missing element affects only its own group.
     */
    public class QuoteLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared loading dialog; onPostExecute hides it on success.
            showDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Jsoup fetches and parses the page in one call; network errors and HTTP error
                // statuses throw, and the outer catch then leaves all fields holding their
                // previous values.
                Element doc = Jsoup.connect(url).get();

                try {
                    // Clearing the name first means a failed lookup leaves it empty, which
                    // onPostExecute treats as "no data" and shows the empty view.
                    stockName = "";
                    stockName = doc.getElementsByClass("main-title").get(0).text();
                    if (stockName != null) {
                        // Keeps the text before the first "(": "Foo Ltd (FOO)" becomes "Foo Ltd "
                        // with its trailing space.
                        String[] items = stockName.split("\\(");
                        stockName = items[0];
                    }
                    Log.e("SYMBOL", getStockName(TrendStockDetails.this));
                    ltp = doc.getElementsByClass("last-price-value").text();
                    Log.e("LTP", getLtp(TrendStockDetails.this));
                    change = doc.getElementsByClass("last-diff-value").text();
                    Log.e("RANGE", getChange(TrendStockDetails.this));
                    percent = doc.getElementsByClass("last-diff-percent").text();
                    Log.e("Per", getPercent(TrendStockDetails.this));
                    lastTraded = doc.getElementsByClass("js-streamable-element text").text();
                    Log.e("Status", getLastTraded(TrendStockDetails.this));
                    // lastTraded is overwritten here with the text of the first "inbetween" block;
                    // if no such block exists, get(0) throws and the value from the line above
                    // stays.
                    ArrayList<Element> status = doc.getElementsByClass("inbetween");
                    lastTraded = status.get(0).getElementsByClass("text").text();
                    Log.e("Status", getLastTraded(TrendStockDetails.this));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                // quote data items in page order
                ArrayList<Element> dataItems = doc.getElementsByClass("common-data-item");

                // Each group of data items has its own try block, so a bad range or a short list
                // only loses that group.
                try {

                    // The first item holds the day range as "low - high": "1,200.50 - 1,250.00"
                    // splits into dayLow "1,200.50" and dayHigh "1,250.00". Text with no dash
                    // throws at parts[1], and dayHigh keeps its old value.
                    String _textD = dataItems.get(0).getElementsByClass("common-data-details").text();
                    String[] parts = _textD.split("-");
                    dayLow = parts[0].trim();
                    Log.e("s_dayMoveLow", getDayLow(TrendStockDetails.this));
                    dayHigh = parts[1].trim();
                    Log.e("s_dayMoveHigh", getDayHigh(TrendStockDetails.this));

                } catch (Exception e3) {
                    e3.printStackTrace();
                }

                try {

                    // The second item holds the year range, parsed in the same way as the day
                    // range.
                    String _textY = dataItems.get(1).getElementsByClass("common-data-details").text();
                    String[] parts1 = _textY.split("-");
                    yearLow = parts1[0].trim();
                    Log.e("s_yearMoveLow", getYearLow(TrendStockDetails.this));
                    yearHigh = parts1[1].trim();
                    Log.e("s_yearMoveHigh", getYearHigh(TrendStockDetails.this));

                } catch (Exception e4) {
                    e4.printStackTrace();
                }

                try {

                    // The remaining fields are read by fixed position 2 to 18; if the page has
                    // fewer items, the first missing index throws and that field and all later
                    // ones keep their previous values.
                    pClose = dataItems.get(2).getElementsByClass("common-data-details").text();
                    Log.e("s_pClose", getPClose(TrendStockDetails.this));
                    open = dataItems.get(3).getElementsByClass("common-data-details").text();
                    Log.e("s_open", getOpen(TrendStockDetails.this));
                    volume = dataItems.get(4).getElementsByClass("common-data-details").text();
                    Log.e("s_volume", getVolume(TrendStockDetails.this));

                    avgVolume = dataItems.get(5).getElementsByClass("common-data-details").text();
                    Log.e("s_avg_volume", getAvgVolume(TrendStockDetails.this));

                    yearChange = dataItems.get(6).getElementsByClass("common-data-details").text();
                    Log.e("s_year_change", getYearChange(TrendStockDetails.this));

                    marketCap = dataItems.get(7).getElementsByClass("common-data-details").text();
                    Log.e("s_marketCap", getMarketCap(TrendStockDetails.this));

                    beta = dataItems.get(8).getElementsByClass("common-data-details").text();
                    Log.e("s_beta", getBeta(TrendStockDetails.this));

                    pe = dataItems.get(9).getElementsByClass("common-data-details").text();
                    Log.e("s_pe", getPe(TrendStockDetails.this));

                    marketType = dataItems.get(10).getElementsByClass("common-data-details").text();
                    Log.e("s_type", getMarketType(TrendStockDetails.this));

                    market = dataItems.get(11).getElementsByClass("common-data-details").text();
                    Log.e("s_market", getMarket(TrendStockDetails.this));

                    isin = dataItems.get(12).getElementsByClass("common-data-details").text();
                    Log.e("s_isin", getIsin(TrendStockDetails.this));

                    stockUrl = dataItems.get(13).getElementsByClass("common-data-details").text();
                    Log.e("CUSIP", getStockUrl(TrendStockDetails.this));

                    outstandingShares = dataItems.get(14).getElementsByClass("common-data-details").text();
                    Log.e("shares_outstanding", getOutstandingShares(TrendStockDetails.this));

                    turnover = dataItems.get(15).getElementsByClass("common-data-details").text();
                    Log.e("s_turnover", getTurnover(TrendStockDetails.this));

                    eps = dataItems.get(16).getElementsByClass("common-data-details").text();
                    Log.e("s_eps", getEps(TrendStockDetails.this));

                    dividendYield = dataItems.get(17).getElementsByClass("common-data-details").text();
                    Log.e("s_dividend_yield", getDividendYield(TrendStockDetails.this));

                    earningDate = dataItems.get(18).getElementsByClass("common-data-details").text();
                    Log.e("s_earningDate", getEarningDate(TrendStockDetails.this));
                } catch (Exception e5) {
                    e5.printStackTrace();
                }

                try {

                    // An element that is absent gives an empty string here, not an exception.
                    trendText = doc.getElementsByClass("title js-forecast-box-label").text();

                    Log.e("trend_text", getTrendText(TrendStockDetails.this));

                } catch (Exception e6) {
                    trendText = "wait...";
                    e6.printStackTrace();
                }

                try {

                    ArrayList<Element> aDoc = doc.getElementsByClass("table-links-item js-searchable-item");

                    for (int i = 0; i < aDoc.size(); i++) {

                        String _1 = aDoc.get(i).attr("href");
                        Log.e("_text" + i, _1);
                        String url_suffix = url.replace("https://in.investing.com", "");

                        boolean isBseFound = aDoc.get(i).attr("href").contains(url_suffix + "?cid=");

                        if (isBseFound) {

                            String _2 = aDoc.get(i).attr("href");
                            Log.e("BSE_LINK" + i, _2);

                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
                hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hideDialog();
            }

            return null;
        }

        /**
         * Copies every parsed field into its view on the main thread, switches between the empty
         * view and the content based on whether a name was found, and colours the change. Null
         * fields show as blank text.
         */
        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);

            try {

                stockNameView.setText(stockName);
                ltpView.setText(ltp);
                percentView.setText(percent);
                prevCloseView.setText(pClose);
                openView.setText(open);
                lastTradedView.setText("Last Traded : " + lastTraded);
                volumeView.setText(volume);
                turnoverView.setText(turnover);
                dayHighView.setText(dayHigh);
                dayLowView.setText(dayLow);
                yearHighView.setText(yearHigh);
                yearLowView.setText(yearLow);
                peView.setText(pe);
                epsView.setText(eps);
                marketCapView.setText(marketCap);
                marketTypeView.setText(marketType);
                betaView.setText(beta);
                yearChangeView.setText(yearChange);
                outstandingSharesView.setText(outstandingShares);
                isinView.setText(isin);
                dividendDateView.setText(earningDate);
                dividendYieldView.setText(dividendYield);
                avgVolumeView.setText(avgVolume);
                earningDateView.setText(earningDate);
                changeView.setText(change);

                // The decision uses the name view's text, so an empty name hides all the content
                // even if other fields were parsed.
                if (stockNameView.getText().toString().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // The colour is chosen from the change text: "-3.20" gets a red down arrow, exactly
            // "0.00" gets grey text with no icon, and anything else, such as "+1.10" or "1.10",
            // gets a green up arrow.
            if (change != null) {

                if (change.contains("-")) {
                    changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    changeView.setTextColor(Color.parseColor("#f7001e"));
                } else if (change.equals("0.00")) {
                    changeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    changeView.setTextColor(Color.parseColor("#717171"));
                } else {
                    changeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    changeView.setTextColor(Color.parseColor("#009b2c"));
                }

            }

            // Hidden here on every completion path of onPostExecute.
            hideDialog();
        }

    }

    /**
     * Loads the technical page for the selected time frame into the shared technical,
     * moving-average, momentum and pivot fields, then rebuilds all four list adapters and animates
     * the trend arrow. It returns no result; onPostExecute reads the fields directly.
     */
    public class TechnicalLoadTask extends AsyncTask<Void, Void, ArrayList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and hidden later by updateTrendArrow's delayed runnable.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList doInBackground(Void... ts) {

            setUrlSuffix(TrendStockDetails.this, "-technical");

            Element doc = null;
            try {
                // For base url P and the default tab 4, this requests P +
                // "-technical?timeFrame=3600".
                doc = Jsoup.connect(getUrl(TrendStockDetails.this) + getUrlSuffix(TrendStockDetails.this) + timeFrame).get();
                Log.e("TAG", "URL: " + getUrl(TrendStockDetails.this) + getUrlSuffix(TrendStockDetails.this) + timeFrame);
                String _trend = doc.getElementsByClass("title js-forecast-box-label").text();
                trendText = _trend;
            } catch (Exception e) {
                // On a failed fetch doc stays null, so every block below throws and is caught, and
                // the lists keep their previous contents.
                setTrendText(TrendStockDetails.this, "wait...");
                e.printStackTrace();
            }

            try {
                // Rows of the technical summary table; row 0 is the header, so the loop starts at
                // 1.
                ArrayList<Element> tab2 = doc.getElementsByClass("common-table-comp e-technical-summary-table").get(0).getElementsByTag("tr");

                // A new list is installed only after the table lookup succeeds, so an older list
                // survives a missing table.
                setTechnicalList(TrendStockDetails.this, new ArrayList<FiveStringBuffer>());

                // Each row becomes one entry holding title, sell, neutral, buy and action text, in
                // page order.
                for (int i = 1; i < tab2.size(); i++) {

                    FiveStringBuffer book = new FiveStringBuffer();

                    Elements title_2 = tab2.get(i).getElementsByClass("col-title");
                    Elements sell = tab2.get(i).getElementsByClass("col-sell");
                    Elements neutral = tab2.get(i).getElementsByClass("col-natural");
                    Elements buy = tab2.get(i).getElementsByClass("col-buy");
                    Elements action = tab2.get(i).getElementsByClass("col-action");

                    book.setTitle(title_2.text());
                    Log.e("TAG", "title: " + title_2.text());

                    book.setSell(sell.text());
                    Log.e("TAG", "sell: " + sell.text());

                    book.setNeutral(neutral.text());
                    Log.e("TAG", "neutral: " + neutral.text());

                    book.setBuy(buy.text());
                    Log.e("TAG", "buy: " + buy.text());

                    book.setAction(action.text());
                    Log.e("TAG", "action: " + action.text());

                    getTechnicalList(TrendStockDetails.this).add(book);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // tabC is kept outside the try so the second sentiment table can be read further down.
            ArrayList<Element> tabC = null;

            try {
                // The first sentiment table supplies the counts for the moving-average summary;
                // the second one, read further down, supplies the m-prefixed counts.
                tabC = doc.getElementsByClass("common-table-comp e-sentiment-table");

                String bt = tabC.get(0).getElementsByClass("buy").text();
                setBuyText(TrendStockDetails.this, bt);
                Log.e("TAG", "bt: " + getBuyText(TrendStockDetails.this));

                String st = tabC.get(0).getElementsByClass("sell").text();
                setSellText(TrendStockDetails.this, st);
                Log.e("TAG", "st: " + getSellText(TrendStockDetails.this));

                String nt = tabC.get(0).getElementsByClass("neutral").text();
                setNeutralText(TrendStockDetails.this, nt);
                Log.e("TAG", "nt: " + getNeutralText(TrendStockDetails.this));

                // The moving-average list is emptied here, just before its rows are parsed.
                setMovingAverages(TrendStockDetails.this, new ArrayList<FiveStringHolder>());

            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<Element> tab = null;
            ArrayList<Element> tab1 = null;

            try {
                // The table wrappers are used by position: index 1 holds the moving-average rows
                // and index 2 the momentum rows.
                tab = doc.getElementsByClass("common-table-scroller js-table-wrapper");
                tab1 = tab.get(1).getElementsByTag("tr");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Each row gives a label, then a simple and an exponential column, each with an
                // amount and a trend text; a row without one of these columns throws at get(0),
                // which ends the loop but keeps the rows already added.
                for (int i = 1; i < tab1.size(); i++) {

                    FiveStringHolder book = new FiveStringHolder();

                    String title = tab1.get(i).getElementsByClass("col-title").text();
                    book.setLabel(title);
                    Log.e("TAG", "title: " + title);

                    // The amount and the trend label come from different child elements of the
                    // same cell.
                    String col_simple = tab1.get(i).getElementsByClass("col-simple").get(0).getElementsByClass("amount").text();
                    Log.e("TAG", "col-simple: " + col_simple);
                    book.setSimple(col_simple);

                    String col_simpleT = tab1.get(i).getElementsByClass("col-simple").get(0).getElementsByClass("u-txt-align-end").text();
                    book.setSimpleTrend(col_simpleT);

                    Log.e("TAG", "col-simpleT: " + col_simpleT);

                    String col_exponential = tab1.get(i).getElementsByClass("col-exponential").get(0).getElementsByClass("amount").text();
                    Log.e("TAG", "col-exponential: " + col_exponential);
                    book.setExponential(col_exponential);

                    String col_exponentialT = tab1.get(i).getElementsByClass("col-exponential").get(0).getElementsByClass("u-txt-align-end").text();
                    Log.e("TAG", "col-exponentialT: " + col_exponentialT);
                    book.setExponentialTrend(col_exponentialT);

                    getMovingAverages(TrendStockDetails.this).add(book);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Index 1 is the second sentiment table; if only one exists, this throws and the
                // m-prefixed counts keep their previous values.
                String mbt = tabC.get(1).getElementsByClass("buy").text();
                setMBuyText(TrendStockDetails.this, mbt);
                Log.e("TAG", "bt1: " + getMBuyText(TrendStockDetails.this));

                String mst = tabC.get(1).getElementsByClass("sell").text();
                setMSellText(TrendStockDetails.this, mst);
                Log.e("TAG", "st1: " + getMSellText(TrendStockDetails.this));

                String mnt = tabC.get(1).getElementsByClass("neutral").text();
                setMNeutralText(TrendStockDetails.this, mnt);
                Log.e("TAG", "nt1: " + getMNeutralText(TrendStockDetails.this));

            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<Element> tab2 = null;

            try {
                // If the wrapper list could not be read above, tab is null and this throws,
                // leaving tab2 null.
                tab2 = tab.get(2).getElementsByTag("tr");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // The momentum list is replaced before the loop, so a null tab2 leaves it empty
                // rather than stale.
                setSentimentList(TrendStockDetails.this, new ArrayList<TripleStrings>());

                for (int i = 1; i < tab2.size(); i++) {

                    TripleStrings book = new TripleStrings();
                    String title = tab2.get(i).getElementsByClass("col-title").text();
                    book.setTitle(title);
                    Log.e("TAG", "name: " + title);

                    // Each row yields title, amount text and sentiment text, taken from the first
                    // matching cell.
                    String col_simple = tab2.get(i).getElementsByClass("col-amount").get(0).getElementsByClass("text").text();
                    Log.e("TAG", "amount: " + col_simple);
                    book.setSubtitle(col_simple);

                    String col_simpleT = tab2.get(i).getElementsByClass("col-sentiment").get(0).getElementsByClass("text").text();
                    Log.e("TAG", "action: " + col_simpleT);
                    book.setSummary(col_simpleT);

                    getSentimentList(TrendStockDetails.this).add(book);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Pivot table rows after the header; each becomes one eight-value entry.
                ArrayList<Element> bDoc = doc.getElementsByClass("common-table medium is-th-nowrap js-streamable-table");

                ArrayList<Element> articleElements = bDoc.get(0).getElementsByTag("tr");

                setPivotList(TrendStockDetails.this, new ArrayList<EightStringHolder>());

                for (int i = 1; i < articleElements.size(); i++) {

                    EightStringHolder pivot_book = new EightStringHolder();

                    Elements name = articleElements.get(i).getElementsByClass("col-name");
                    Elements s1 = articleElements.get(i).getElementsByClass("col-s1");
                    Elements s2 = articleElements.get(i).getElementsByClass("col-s2");
                    Elements s3 = articleElements.get(i).getElementsByClass("col-s3");
                    Elements pp = articleElements.get(i).getElementsByClass("col-pivot-point");
                    Elements r1 = articleElements.get(i).getElementsByClass("col-r1");
                    Elements r2 = articleElements.get(i).getElementsByClass("col-r2");
                    Elements r3 = articleElements.get(i).getElementsByClass("col-r3");

                    pivot_book.setId(name.text());
                    Log.e("TAG", "name: " + name.text());

                    // Levels are stored from the top down: r3 in first, r2 in second, r1 in third,
                    // the pivot point in fourth, and s1 to s3 in fifth to seventh, with the row
                    // name as the id.
                    pivot_book.setThird(r1.text());
                    Log.e("TAG", "r1: " + r1.text());

                    pivot_book.setSecond(r2.text());
                    Log.e("TAG", "r2: " + r2.text());

                    pivot_book.setFirst(r3.text());
                    Log.e("TAG", "r3: " + r3.text());

                    pivot_book.setFourth(pp.text());
                    Log.e("TAG", "pp: " + pp.text());

                    pivot_book.setFifth(s1.text());
                    Log.e("TAG", "s1: " + s1.text());

                    pivot_book.setSixth(s2.text());
                    Log.e("TAG", "s2: " + s2.text());

                    pivot_book.setSeventh(s3.text());
                    Log.e("TAG", "s3: " + s3.text());

                    getPivotList(TrendStockDetails.this).add(pivot_book);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result type is unused; everything is handed over through the activity fields.
            return null;

        }

        @Override
        protected void onPostExecute(ArrayList results) {
            super.onPostExecute(results);

            try {

                // All of the UI updates run in one try block, so an exception here skips the
                // adapters below it.
                updateTrendArrow(trendText);

                // New adapters are built over the lists installed by doInBackground, because the
                // old adapters still hold the replaced lists.
                TechAnalysisAdapter adapter = new TechAnalysisAdapter(TrendStockDetails.this, technicals);
                technicalList.setAdapter(adapter);

                MovingAverageAdapter adapter1 = new MovingAverageAdapter(TrendStockDetails.this, movingAverages);
                movingAverageList.setAdapter(adapter1);

                // The first-table counts go to the main summary, and the m-prefixed ones to the
                // momentum summary.
                buyView.setText(buyText);

                neutralView.setText(neutralText);

                sellView.setText(sellText);

                mBuyView.setText(mBuyText);

                mNeutralView.setText(mNeutralText);

                mSellView.setText(mSellText);

                MomentumAdapter adapter2 = new MomentumAdapter(TrendStockDetails.this, sentiments);
                momentumList.setAdapter(adapter2);

                PivotPointAdapter adapter3 = new PivotPointAdapter(TrendStockDetails.this, pivots);
                pivotList.setAdapter(adapter3);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Does the same scraping as TechnicalLoadTask, but requests the technical page without a
     * timeFrame query and returns the moving-average list, which onPostExecute passes straight to
     * MovingAverageAdapter. Pivots are parsed before the second sentiment counts here, the reverse
     * of TechnicalLoadTask's order.
     */
    public class FullLoadTask extends AsyncTask<Void, Void, ArrayList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden later by updateTrendArrow's delayed runnable, as in TechnicalLoadTask.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList doInBackground(Void... ts) {

            // Starts with an empty moving-average list, so a fetch failure ends with no rows
            // rather than stale ones.
            setMovingAverages(TrendStockDetails.this, new ArrayList<FiveStringHolder>());

            Element doc = null;

            try {

                setUrlSuffix(TrendStockDetails.this, "-technical");
                // For base url P this requests P + "-technical" with no time-frame query, so the
                // page's default period is used.
                doc = Jsoup.connect(getUrl(TrendStockDetails.this) + getUrlSuffix(TrendStockDetails.this)).get();
                String _trend = doc.getElementsByClass("title js-forecast-box-label").text();
                trendText = _trend;
            } catch (Exception e) {
                setTrendText(TrendStockDetails.this, "wait...");
                e.printStackTrace();
            }

            try {
                // Header row skipped; each later row becomes one summary entry, in the same way as
                // in TechnicalLoadTask.
                ArrayList<Element> tab2 = doc.getElementsByClass("common-table-comp e-technical-summary-table").get(0).getElementsByTag("tr");

                setTechnicalList(TrendStockDetails.this, new ArrayList<FiveStringBuffer>());

                for (int i = 1; i < tab2.size(); i++) {

                    FiveStringBuffer book = new FiveStringBuffer();

                    Elements title_2 = tab2.get(i).getElementsByClass("col-title");
                    Elements sell = tab2.get(i).getElementsByClass("col-sell");
                    Elements neutral = tab2.get(i).getElementsByClass("col-natural");
                    Elements buy = tab2.get(i).getElementsByClass("col-buy");
                    Elements action = tab2.get(i).getElementsByClass("col-action");

                    book.setTitle(title_2.text());
                    Log.e("TAG", "title: " + title_2.text());

                    book.setSell(sell.text());
                    Log.e("TAG", "sell: " + sell.text());

                    book.setNeutral(neutral.text());
                    Log.e("TAG", "neutral: " + neutral.text());

                    book.setBuy(buy.text());
                    Log.e("TAG", "buy: " + buy.text());

                    book.setAction(action.text());
                    Log.e("TAG", "action: " + action.text());

                    getTechnicalList(TrendStockDetails.this).add(book);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<Element> tabC = null;

            try {
                tabC = doc.getElementsByClass("common-table-comp e-sentiment-table");

                String bt = tabC.get(0).getElementsByClass("buy").text();
                setBuyText(TrendStockDetails.this, bt);
                Log.e("TAG", "bt: " + getBuyText(TrendStockDetails.this));

                String st = tabC.get(0).getElementsByClass("sell").text();
                setSellText(TrendStockDetails.this, st);
                Log.e("TAG", "st: " + getSellText(TrendStockDetails.this));

                String nt = tabC.get(0).getElementsByClass("neutral").text();
                setNeutralText(TrendStockDetails.this, nt);
                Log.e("TAG", "nt: " + getNeutralText(TrendStockDetails.this));

                // Emptied again right before the moving-average rows are parsed.
                setMovingAverages(TrendStockDetails.this, new ArrayList<FiveStringHolder>());

            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<Element> tab = null;
            ArrayList<Element> tab1 = null;

            try {
                // Index 1 holds the moving averages and index 2 the momentum rows, the same layout
                // TechnicalLoadTask expects.
                tab = doc.getElementsByClass("common-table-scroller js-table-wrapper");
                tab1 = tab.get(1).getElementsByTag("tr");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                for (int i = 1; i < tab1.size(); i++) {

                    FiveStringHolder book = new FiveStringHolder();

                    String title = tab1.get(i).getElementsByClass("col-title").text();
                    book.setLabel(title);
                    Log.e("TAG", "title: " + title);

                    String col_simple = tab1.get(i).getElementsByClass("col-simple").get(0).getElementsByClass("amount").text();
                    Log.e("TAG", "col-simple: " + col_simple);
                    book.setSimple(col_simple);

                    String col_simpleT = tab1.get(i).getElementsByClass("col-simple").get(0).getElementsByClass("u-txt-align-end").text();
                    book.setSimpleTrend(col_simpleT);

                    Log.e("TAG", "col-simpleT: " + col_simpleT);

                    String col_exponential = tab1.get(i).getElementsByClass("col-exponential").get(0).getElementsByClass("amount").text();
                    Log.e("TAG", "col-exponential: " + col_exponential);
                    book.setExponential(col_exponential);

                    String col_exponentialT = tab1.get(i).getElementsByClass("col-exponential").get(0).getElementsByClass("u-txt-align-end").text();
                    Log.e("TAG", "col-exponentialT: " + col_exponentialT);
                    book.setExponentialTrend(col_exponentialT);
                    getMovingAverages(TrendStockDetails.this).add(book);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The pivot entries use the same top-down column order as in TechnicalLoadTask.
            try {
                ArrayList<Element> bDoc = doc.getElementsByClass("common-table medium is-th-nowrap js-streamable-table");

                ArrayList<Element> articleElements = bDoc.get(0).getElementsByTag("tr");

                setPivotList(TrendStockDetails.this, new ArrayList<EightStringHolder>());

                for (int i = 1; i < articleElements.size(); i++) {

                    EightStringHolder pivot_book = new EightStringHolder();

                    Elements name = articleElements.get(i).getElementsByClass("col-name");
                    Elements s1 = articleElements.get(i).getElementsByClass("col-s1");
                    Elements s2 = articleElements.get(i).getElementsByClass("col-s2");
                    Elements s3 = articleElements.get(i).getElementsByClass("col-s3");
                    Elements pp = articleElements.get(i).getElementsByClass("col-pivot-point");
                    Elements r1 = articleElements.get(i).getElementsByClass("col-r1");
                    Elements r2 = articleElements.get(i).getElementsByClass("col-r2");
                    Elements r3 = articleElements.get(i).getElementsByClass("col-r3");

                    pivot_book.setId(name.text());
                    Log.e("TAG", "name: " + name.text());

                    pivot_book.setThird(r1.text());
                    Log.e("TAG", "r1: " + r1.text());

                    pivot_book.setSecond(r2.text());
                    Log.e("TAG", "r2: " + r2.text());

                    pivot_book.setFirst(r3.text());
                    Log.e("TAG", "r3: " + r3.text());

                    pivot_book.setFourth(pp.text());
                    Log.e("TAG", "pp: " + pp.text());

                    pivot_book.setFifth(s1.text());
                    Log.e("TAG", "s1: " + s1.text());

                    pivot_book.setSixth(s2.text());
                    Log.e("TAG", "s2: " + s2.text());

                    pivot_book.setSeventh(s3.text());
                    Log.e("TAG", "s3: " + s3.text());

                    getPivotList(TrendStockDetails.this).add(pivot_book);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The second sentiment table gives the momentum counts; if it is missing, the previous
            // values stay.
            try {

                String mbt = tabC.get(1).getElementsByClass("buy").text();
                setMBuyText(TrendStockDetails.this, mbt);
                Log.e("TAG", "bt1: " + getMBuyText(TrendStockDetails.this));

                String mst = tabC.get(1).getElementsByClass("sell").text();
                setMSellText(TrendStockDetails.this, mst);
                Log.e("TAG", "st1: " + getMSellText(TrendStockDetails.this));

                String mnt = tabC.get(1).getElementsByClass("neutral").text();
                setMNeutralText(TrendStockDetails.this, mnt);
                Log.e("TAG", "nt1: " + getMNeutralText(TrendStockDetails.this));

            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<Element> tab2 = null;

            try {
                tab2 = tab.get(2).getElementsByTag("tr");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The momentum list is replaced before its loop, as in TechnicalLoadTask.
            try {

                setSentimentList(TrendStockDetails.this, new ArrayList<TripleStrings>());

                for (int i = 1; i < tab2.size(); i++) {

                    TripleStrings book = new TripleStrings();
                    String title = tab2.get(i).getElementsByClass("col-title").text();
                    book.setTitle(title);
                    Log.e("TAG", "name: " + title);

                    String col_simple = tab2.get(i).getElementsByClass("col-amount").get(0).getElementsByClass("text").text();
                    Log.e("TAG", "amount: " + col_simple);
                    book.setSubtitle(col_simple);

                    String col_simpleT = tab2.get(i).getElementsByClass("col-sentiment").get(0).getElementsByClass("text").text();
                    Log.e("TAG", "action: " + col_simpleT);
                    book.setSummary(col_simpleT);

                    getSentimentList(TrendStockDetails.this).add(book);

                }
                // The moving averages are returned only when the momentum block completes; an
                // exception in it leads to the null return below.
                return getMovingAverages(TrendStockDetails.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on any failure in the momentum block, including a null tab2 after a failed
            // fetch.
            return null;
        }

        /**
         * Rebuilds the arrow, the four lists and the six counts from the fields, except that the
         * moving-average adapter gets the returned list.
         */
        @Override
        protected void onPostExecute(ArrayList results) {
            super.onPostExecute(results);

            try {
                // A null result is logged as size 0.
                Log.e("TAG", "text size: " + (results == null ? 0 : results.size()));

                updateTrendArrow(trendText);

                TechAnalysisAdapter adapter = new TechAnalysisAdapter(TrendStockDetails.this, technicals);
                technicalList.setAdapter(adapter);

                // Unlike TechnicalLoadTask, this uses the task result rather than the
                // movingAverages field.
                MovingAverageAdapter adapter1 = new MovingAverageAdapter(TrendStockDetails.this, results);
                movingAverageList.setAdapter(adapter1);

                MomentumAdapter adapter2 = new MomentumAdapter(TrendStockDetails.this, sentiments);
                momentumList.setAdapter(adapter2);

                PivotPointAdapter adapter3 = new PivotPointAdapter(TrendStockDetails.this, pivots);
                pivotList.setAdapter(adapter3);

                buyView.setText(buyText);
                neutralView.setText(neutralText);
                sellView.setText(sellText);
                mBuyView.setText(mBuyText);
                mNeutralView.setText(mNeutralText);
                mSellView.setText(mSellText);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
