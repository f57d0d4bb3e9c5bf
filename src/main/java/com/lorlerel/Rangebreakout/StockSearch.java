/*
 * Shows a quote screen for one listed equity symbol: a price summary, a five-level order book and
 * buyer/seller shares, surrounded by several ad slots. A search starts in searchStock, which
 * builds quoteUrl and runs StockInfoTask. That task parses the quote JSON into the activity's
 * String fields and, on success, chains QuoteFetchTask for the trade-info section.
 * QuoteFetchTask's onPostExecute calls parseMarketDepth and then copies all the stored fields into
 * the views, so the screen only updates once both requests have finished in that order. A progress
 * dialog opens when StockInfoTask starts and is closed by hideLoading when the chain succeeds or
 * fails, while symbol suggestions come from a list kept in PreferencesStore.
 */
package com.lorlerel.Rangebreakout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import app.SymbolListLoader;
import app.network.HttpFetcher;
import app.nativeads.LoadingNativeDialog;
import app.nativeads.NativeAdLoader;
import app.nativeads.TemplateAdLoader;
import app.prefs.PreferencesStore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity expects a "myScrip" String extra: an empty value opens a blank search screen, and
 * any other value is put in the search box and searched at once.
 */
public class StockSearch extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Static, so one reference is shared by every instance of this activity and is reassigned in
     * each onCreate; the text watcher, searchStock and SymbolListTask all reach the search box
     * through it.
     */
    public static AutoCompleteTextView symbolInput;
    public LoadingNativeDialog progressDialog;
    public TextView stockNameView, stockPriceView, changePtsView, companyNameView, seriesView, previousCloseView, openPriceView, highPriceView, lowPriceView,
            lastPriceView, vwapView, faceValueView, volumeView, totalValueView, freeFloatView, weekHighView, weekHighDateView, weekLowView, weekLowDateView,
            lowerCircuitView, upperCircuitView, isinView, symbolPeView, sectorPeView, sectorIndustryView, displayedNameView, bidQty1View, bidQty2View, bidQty3View,
            bidQty4View, bidQty5View, bidPrice1View, bidPrice2View, bidPrice3View, bidPrice4View, bidPrice5View, sellQty1View, sellQty2View, sellQty3View, sellQty4View,
            sellQty5View, sellPrice1View, sellPrice2View, sellPrice3View, sellPrice4View, sellPrice5View, totalBuyQtyView, totalSellQtyView, lastTimeView,
            sellPercentView,buyPercentView, emptyView;
    public LinearLayout spinnerLayout;
    public ImageView clearView, chartView;
    /**
     * Most of these Strings are written by StockInfoTask off the UI thread or by parseMarketDepth,
     * then read in QuoteFetchTask.onPostExecute; a field a failed parse never reaches stays null
     * or keeps the previous search's value. baseUrl and baseUrlCopy hold the same prefix: quoteUrl
     * is baseUrl plus the encoded symbol, and QuoteFetchTask adds tradeInfoSuffix to baseUrlCopy.
     */
    public String scrip, series, symbol, lastUpdateTime, isin, symbolPe, sectorPe, sectorIndustry, lastPrice, percentChange, change, previousClose, openPrice,
            closePrice, vwap, lowerCircuit, upperCircuit, intraDayLow, intraDayHigh, weekHigh, weekHighDate, weekLow, weekLowDate, faceValue, companyName,
            bidQty1, bidPrice1, bidQty2, bidPrice2, bidQty3, bidPrice3, bidQty4, bidPrice4, bidQty5, bidPrice5, askPrice1, askQty1, askPrice2, askQty2,
            askPrice3, askQty3, askPrice4, askQty4, askPrice5, askQty5, totalBuy, totalSellQty, totalTradedVolume, totalTradedValue, freeFloatPercent,
            quoteResponse, displayedName, baseUrl = "https://www.nseindia.com/api/quote-equity?symbol=", baseUrlCopy = "https://www.nseindia.com/api/quote-equity?symbol=",
            quoteUrl, tradeInfoSuffix = "&section=trade_info";
    public SwipeRefreshLayout refreshLayout;
    public Button searchButton;
    public PreferencesStore favoritesStore;
    /**
     * Backs the autocomplete suggestions; onCreate replaces it with the stored list, and
     * SymbolListTask replaces it again and binds a new adapter.
     */
    public ArrayList<String> symbols = new ArrayList<>();
    public TemplateView templateAd, templateAd2;
    public InterstitialAd interstitialAd;
    public FrameLayout nativeAdContainer;
    /**
     * Set by pickRandomAdLayout and read by getAdUrl, so a house banner's click target matches the
     * layout chosen last; the layout list and the URL list must keep the same order and length.
     */
    public int adIndex;
    public com.google.android.gms.ads.AdView adView;
    public FrameLayout adContainer;

    /**
     * Shows the interstitial if one has finished loading, then lets default back handling close
     * the screen. It is only requested when the screen opens with an empty symbol, so otherwise
     * back just closes.
     */
    @Override
    public void onBackPressed(){

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        super.onBackPressed();

    }

    /**
     * The text watcher is registered after the passed symbol is written into the box, so that
     * first setText does not filter the adapter, and clearView is made visible by hand instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_search);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        favoritesStore = new PreferencesStore(this);
        stockNameView = findViewById(R.id.stockName);
        stockPriceView = findViewById(R.id.stockPrice);
        changePtsView = findViewById(R.id.changePts);
        companyNameView = findViewById(R.id.cName);
        seriesView = findViewById(R.id.series);
        previousCloseView = findViewById(R.id.pclose);
        openPriceView = findViewById(R.id.oPrice);
        highPriceView = findViewById(R.id.hPrice);
        lowPriceView = findViewById(R.id.lPrice);
        lastPriceView = findViewById(R.id.cPrice);
        vwapView = findViewById(R.id.vwap);
        faceValueView = findViewById(R.id.faceValue);
        volumeView = findViewById(R.id.Volume);
        totalValueView = findViewById(R.id.value);
        freeFloatView = findViewById(R.id.crs);
        weekHighView = findViewById(R.id.whigh);
        weekHighDateView = findViewById(R.id.whighDate);
        weekLowView = findViewById(R.id.wlow);
        weekLowDateView = findViewById(R.id.wlowDate);
        lowerCircuitView = findViewById(R.id.lBand);
        upperCircuitView = findViewById(R.id.uBand);
        isinView = findViewById(R.id.isinvalue);
        symbolPeView = findViewById(R.id.peValue);
        sectorPeView = findViewById(R.id.spV);
        sectorIndustryView = findViewById(R.id.sindexvalue);
        displayedNameView = findViewById(R.id.jstock);
        symbolInput = findViewById(R.id.spinner);
        searchButton = findViewById(R.id.search);
        spinnerLayout = findViewById(R.id.spinnerL);
        clearView = findViewById(R.id.clear);
        bidQty1View = findViewById(R.id.bQ1);
        bidQty2View = findViewById(R.id.bQ2);
        bidQty3View = findViewById(R.id.bQ3);
        bidQty4View = findViewById(R.id.bQ4);
        bidQty5View = findViewById(R.id.bQ5);
        bidPrice1View = findViewById(R.id.bP1);
        bidPrice2View = findViewById(R.id.bP2);
        bidPrice3View = findViewById(R.id.bP3);
        bidPrice4View = findViewById(R.id.bP4);
        bidPrice5View = findViewById(R.id.bP5);
        sellQty1View = findViewById(R.id.sQ1);
        sellQty2View = findViewById(R.id.sQ2);
        sellQty3View = findViewById(R.id.sQ3);
        sellQty4View = findViewById(R.id.sQ4);
        sellQty5View = findViewById(R.id.sQ5);
        sellPrice1View = findViewById(R.id.sP1);
        sellPrice2View = findViewById(R.id.sP2);
        sellPrice3View = findViewById(R.id.sP3);
        sellPrice4View = findViewById(R.id.sP4);
        sellPrice5View = findViewById(R.id.sP5);
        totalBuyQtyView = findViewById(R.id.tBqty);
        totalSellQtyView = findViewById(R.id.tSqty);
        lastTimeView = findViewById(R.id.lastTime);
        sellPercentView = findViewById(R.id.sellPercent);
        buyPercentView = findViewById(R.id.buyPercent);
        chartView = findViewById(R.id.chart);
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.swipeRefresh);
        // Kept hidden until a quote has been shown; QuoteFetchTask.onPostExecute makes it visible.
        refreshLayout.setVisibility(View.GONE);

        // When the store holds no symbols yet, SymbolListLoader is run on the UI thread; the block
        // below then copies whatever list the store returns into symbols.
        if(favoritesStore.loadStocks().isEmpty()){
            runOnUiThread(new SymbolListLoader(this));
        }

        // If loading throws, symbols stays the empty list created with the field, so the adapter
        // starts with no suggestions.
        try{
            if(favoritesStore.loadStocks()!=null){
                symbols= favoritesStore.loadStocks();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Hidden while the box is empty; the text watcher below toggles it as the text changes.
        clearView.setVisibility(View.INVISIBLE);

        templateAd = findViewById(R.id.my_template);
        templateAd2 = findViewById(R.id.my_template_2);
        // Fills both native template views in one call.
        new TemplateAdLoader().loadAdPair(this, templateAd, templateAd2);

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                symbolInput.setText("");
            }
        });

        // Opens the chart for the symbol held in stockNameView, which is the symbol returned by
        // the last successful quote, not the raw text typed in the search box.
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkAvailable()){
                    String symbol = stockNameView.getText().toString();
                    Intent intent = new Intent(StockSearch.this, Chart.class);
                    intent.putExtra("myScrip",symbol);
                    startActivity(intent);
                }else {
                    showToast("Network Connection error");
                }
            }
        });

        // Final so the text watcher below can call its filter; it wraps the same symbols list
        // object loaded above.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_row, symbols);
        symbolInput.setAdapter(adapter);

        // The completion callback is empty, and the banner, native and interstitial loads below go
        // ahead without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainer = findViewById(R.id.ad_view_container);
        // A random house banner fills adContainer first so the slot is not empty while the Google
        // banner loads; onAdLoaded later replaces it.
        showAdBanner();

        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));

        // Adaptive banner width: container width, or screen width before layout
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        // Before layout the container usually reports width 0, so the screen width in pixels is
        // used instead.
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0.0F) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The width is converted to dp for the adaptive size: a 1080-pixel screen at density 2.75
        // gives 1080 / 2.75 = 392.7, truncated to 392 dp by the int cast.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
        adView.setAdSize(adSize);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        //ad request
        AdRequest adRequest = adRequestBuilder.build();
        //Load ad
        adView.loadAd(adRequest);
        //ad listener
        adView.setAdListener(new AdListener() {
            // Swaps the house banner out for the loaded AdView; toggling GONE then VISIBLE and
            // starting the bottom slide-in animation makes the new banner appear with motion.
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded", "onAdLoaded");
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // After addView the AdView's parent is adContainer itself, so this cast to
                // FrameLayout holds.
                FrameLayout frameLayout = (FrameLayout)adView.getParent();
                frameLayout.setVisibility(android.view.View.GONE);
                frameLayout.setVisibility(android.view.View.VISIBLE);

                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));

            }
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // On failure a fresh random house banner is inflated, which may pick a different
                // layout and change adIndex.
                showAdBanner();
            }
        });


        nativeAdContainer = findViewById(R.id.native_ad);
        // Loads a native ad into its own container, separate from the two template views.
        new NativeAdLoader().loadNativeAd(this,  nativeAdContainer);


        // Created on every launch but loaded only in the empty-symbol branch below; elsewhere
        // isLoaded stays false, so both back paths skip showing it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_Id));


        Intent intent = getIntent();
        // The intent must carry extras with "myScrip"; a null value would fail at the equals call
        // below.
        scrip= intent.getExtras().getString("myScrip");
        spinnerLayout.setVisibility(View.VISIBLE);

        if (scrip.equals("")){

            InterstitialAd interstitialAd1 = interstitialAd;
            AdRequest.Builder adRequestBuilder2 = new AdRequest.Builder();
            //Load ad
            AdRequest adRequest2 = adRequestBuilder2.build();
            interstitialAd1.loadAd(adRequest2);

            refreshLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle("STOCK SEARCH");
        }else{
            // Writing the symbol into the box first matters because searchStock reads the box, not
            // scrip, to build the URL.
            symbolInput.setText(scrip);
            clearView.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(scrip);
            searchStock();
        }

        symbolInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the box's full current text length to toggle the clear icon, then filters
                // the suggestions by the changed text.
                if (charSequence != null) {

                    if (symbolInput.getText().length()>0){
                         clearView.setVisibility(View.VISIBLE);
                    }else{
                         clearView.setVisibility(View.INVISIBLE);
                    }

                    adapter.getFilter().filter(charSequence);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Hides the keyboard, and when online hides any previous result and clears the
        // company-name line before starting a new search; offline it only shows a toast and stops
        // the spinners.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(StockSearch.this);
                if(isNetworkAvailable()){
                    if(refreshLayout.isShown()){refreshLayout.setVisibility(View.GONE);}
                    displayedNameView.setText("");
                    searchStock();
                }else {
                    showToast("Connection Error");
                    refreshLayout.setRefreshing(false);
                    // When no dialog is showing, hideLoading does nothing, so the refresh spinner
                    // is stopped explicitly on the line above.
                    hideLoading();
                }
            }
        });

        // Pull-to-refresh reruns the search for the box's current text; the spinner stops through
        // hideLoading or through searchStock's own error branches.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hideKeyboard(StockSearch.this);
                searchStock();
            }
        });
    }

    /**
     * The Up arrow shows a loaded interstitial, then finishes with the slide animation; any other
     * item returns false so default handling applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            return true;
        } else
            return false;
    }

    /**
     * Works for any activity; when nothing has focus, a new unattached View stands in so there is
     * still a view to take a window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The null check comes first because it guards the two later calls; the result is true only
     * when an active network exists, is available and is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    /**
     * Has three outcomes: offline shows a toast, an empty box shows a toast, and otherwise a
     * request starts. Each error branch stops the refresh spinner. The encoded symbol is stored
     * back into scrip, which QuoteFetchTask later reads. Example: "m & m" becomes "M & M", then "M
     * %26 M", then "M%26M", giving quoteUrl = baseUrl + "M%26M".
     */
    public void searchStock(){
        if(!isNetworkAvailable()){
            showToast("Connection Error");
            refreshLayout.setRefreshing(false);
        }else{
            scrip = symbolInput.getText().toString();
            if(!scrip.isEmpty()) {
                displayedNameView.setText("");
                // Make the symbol usable as a URL query value
                scrip=scrip.toUpperCase();
                scrip = scrip.replace("&", "%26");
                scrip = scrip.replace(" ", "");
                quoteUrl = baseUrl + scrip;
                // StockInfoTask shows the progress dialog before fetching, and on success starts
                // QuoteFetchTask.
                new StockInfoTask().execute();
            }else{
                showToast("Search field empty");
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Shows a short toast in the middle of the screen rather than at the default position.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Creates the dialog on first use and reuses the same instance for every later search.
     */
    public LoadingNativeDialog showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new LoadingNativeDialog(this);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Dismisses only a showing dialog and, only in that case, stops the refresh spinner. If no
     * dialog was ever created, isShowing throws on null and the outer catch swallows it, so the
     * call does nothing.
     */
    public void hideLoading() {
        try {
            if (progressDialog.isShowing()) {
                try{
                    progressDialog.dismiss();
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                }catch (Exception ex)
                {ex.printStackTrace();}
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * The second request of a search, started only from StockInfoTask.onPostExecute after the main
     * quote parsed; it fetches the trade-info section of the same symbol.
     */
    public class QuoteFetchTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Object doInBackground(Object[] params) {
            try {
                // This reads the scrip field when the task runs, not when the search started. For
                // "m & m" the URL becomes baseUrlCopy + "M%26M" + "&section=trade_info".
                String url = new HttpFetcher().fetch(baseUrlCopy + scrip + tradeInfoSuffix);
                // The body is kept in quoteResponse and returned; any exception falls through to a
                // null return.
                if (url != null) {
                    quoteResponse = url;
                    return quoteResponse;
                } else {
                    return null;
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // A null result means the fetch failed: the screen is left unchanged and the dialog closed.
            String s = (String) result;
            if (s != null) {
                super.onPostExecute(s);
                // parseMarketDepth runs first: it fills the order-book views and also closes the
                // dialog. The summary views below are then set from the fields StockInfoTask
                // stored.
                parseMarketDepth(s);
                seriesView.setText(series);
                // Commas are removed before display, so a value such as "1,234.50" shows as
                // "1234.50".
                previousClose = previousClose.replace(",", "");
                previousCloseView.setText(previousClose);
                openPrice = openPrice.replace(",", "");
                openPriceView.setText(openPrice);
                intraDayHigh = intraDayHigh.replace(",", "");
                highPriceView.setText(intraDayHigh);
                intraDayLow = intraDayLow.replace(",", "");
                lowPriceView.setText(intraDayLow);
                closePrice = closePrice.replace(",", "");
                lastPriceView.setText(closePrice);
                vwapView.setText(vwap);
                faceValueView.setText(faceValue);
                volumeView.setText(totalTradedVolume);
                totalValueView.setText(totalTradedValue);
                freeFloatView.setText(freeFloatPercent);
                weekLowView.setText(weekLow);
                weekHighView.setText(weekHigh);
                lowerCircuitView.setText(lowerCircuit);
                upperCircuitView.setText(upperCircuit);
                isinView.setText(isin);
                weekHighDateView.setText(weekHighDate);
                weekLowDateView.setText(weekLowDate);
                sectorIndustryView.setText(sectorIndustry);
                sectorPeView.setText(sectorPe);
                symbolPeView.setText(symbolPe);
                companyNameView.setText(companyName);
                stockNameView.setText(symbol);
                displayedNameView.setText(companyName);

                lastPrice = lastPrice.replace(",", "");
                stockPriceView.setText(lastPrice);

                // A literal "-" is replaced with "0.00", which sends it to the grey branch below.
                if (change.equals("-")) {
                    change = change.replace("-", "0.00");
                }
                changePtsView.setText(change + " ("+percentChange+" %)");

                lastTimeView.setText("Last Update - " + lastUpdateTime);


                // The percent check wins over the change check. Example: change "12.40" with
                // percentChange "1.05" goes green, "-3.10" with "-0.80" goes red, and "0.00" with
                // "0.00" goes grey.
                if (percentChange.contains("-")) {
                    stockPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    changePtsView.setTextColor(Color.parseColor("#f7001e"));
                    stockPriceView.setTextColor(Color.parseColor("#f7001e"));

                } else if (change.equals("0.00")) {
                    stockPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                    changePtsView.setTextColor(Color.parseColor("#717171"));
                    stockPriceView.setTextColor(Color.parseColor("#717171"));

                }else {
                    stockPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    changePtsView.setTextColor(Color.parseColor("#009b2c"));
                    stockPriceView.setTextColor(Color.parseColor("#009b2c"));
                }

                // Reveals the result area; the name check below may hide it again.
                if (!refreshLayout.isShown()) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

                // displayedNameView was just set from companyName, so empty text means the quote
                // carried no company name, and the empty view and a toast replace the result.
                displayedName= displayedNameView.getText().toString();
                if (displayedName.isEmpty()){
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    showToast("Stock name not found");
                    hideLoading();
                }else{
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

            } else {
                hideLoading();
            }
        }
    }

    /**
     * Runs on the UI thread with the trade-info body. If the order-book object or either total
     * fails to parse, the outer catch closes the dialog and no view here changes. Each catch path,
     * like the success path, ends in hideLoading.
     */
    public void parseMarketDepth(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            JSONObject marketDepthObj = jObject.getJSONObject("marketDeptOrderBook");
            totalBuy = String.valueOf(marketDepthObj.getLong("totalBuyQuantity"));
            totalSellQty = String.valueOf(marketDepthObj.getLong("totalSellQuantity"));

            // Reads five bid and five ask levels in a separate try, so an array with fewer entries
            // stops at the first missing index. The levels not reached keep earlier values, yet
            // the trade-info block and the view updates still run.
            try {
                JSONArray bidArray = marketDepthObj.getJSONArray("bid");
                bidQty1 = String.valueOf(bidArray.getJSONObject(0).getLong("quantity"));
                // Quantities go through String.valueOf(long) and prices through "%.2f", so a price
                // of 1234.5 shows as "1234.50".
                bidPrice1 = String.format("%.2f", bidArray.getJSONObject(0).getDouble("price"));
                bidQty2 = String.valueOf(bidArray.getJSONObject(1).getLong("quantity"));
                bidPrice2 = String.format("%.2f", bidArray.getJSONObject(1).getDouble("price"));
                bidQty3 = String.valueOf(bidArray.getJSONObject(2).getLong("quantity"));
                bidPrice3 = String.format("%.2f", bidArray.getJSONObject(2).getDouble("price"));
                bidQty4 = String.valueOf(bidArray.getJSONObject(3).getLong("quantity"));
                bidPrice4 = String.format("%.2f", bidArray.getJSONObject(3).getDouble("price"));
                bidQty5 = String.valueOf(bidArray.getJSONObject(4).getLong("quantity"));
                bidPrice5 = String.format("%.2f", bidArray.getJSONObject(4).getDouble("price"));

                JSONArray askArray = marketDepthObj.getJSONArray("ask");
                askQty1 = String.valueOf(askArray.getJSONObject(0).getLong("quantity"));
                askPrice1 = String.format("%.2f", askArray.getJSONObject(0).getDouble("price"));
                askQty2 = String.valueOf(askArray.getJSONObject(1).getLong("quantity"));
                askPrice2 = String.format("%.2f", askArray.getJSONObject(1).getDouble("price"));
                askQty3 = String.valueOf(askArray.getJSONObject(2).getLong("quantity"));
                askPrice3 = String.format("%.2f", askArray.getJSONObject(2).getDouble("price"));
                askQty4 = String.valueOf(askArray.getJSONObject(3).getLong("quantity"));
                askPrice4 = String.format("%.2f", askArray.getJSONObject(3).getDouble("price"));
                askQty5 = String.valueOf(askArray.getJSONObject(4).getLong("quantity"));
                askPrice5 = String.format("%.2f", askArray.getJSONObject(4).getDouble("price"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The tradeInfo object sits inside the order-book object. A failure here leaves
            // volume, value and free float unchanged but does not stop the view updates below.
            try {
                JSONObject tradeInfoObject = marketDepthObj.getJSONObject("tradeInfo");
                totalTradedVolume = String.valueOf(tradeInfoObject.getLong("totalTradedVolume"));
                totalTradedValue = String.format("%.2f", tradeInfoObject.getDouble("totalTradedValue"));
                // ffmc is divided by 100 and shown with two decimals: 12345.678 becomes 123.45678,
                // displayed as "123.46".
                freeFloatPercent = String.format("%.2f", (Double.valueOf(tradeInfoObject.getDouble("ffmc")) / 100));

                totalBuy = totalBuy.replace("-", "0");
                totalSellQty = totalSellQty.replace("-", "0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            bidQty1View.setText(bidQty1);
            bidQty2View.setText(bidQty2);
            bidQty3View.setText(bidQty3);
            bidQty4View.setText(bidQty4);
            bidQty5View.setText(bidQty5);

            sellQty1View.setText(askQty1);
            sellQty2View.setText(askQty2);
            sellQty3View.setText(askQty3);
            sellQty4View.setText(askQty4);
            sellQty5View.setText(askQty5);

            bidPrice1View.setText(bidPrice1);
            bidPrice2View.setText(bidPrice2);
            bidPrice3View.setText(bidPrice3);
            bidPrice4View.setText(bidPrice4);
            bidPrice5View.setText(bidPrice5);

            sellPrice1View.setText(askPrice1);
            sellPrice2View.setText(askPrice2);
            sellPrice3View.setText(askPrice3);
            sellPrice4View.setText(askPrice4);
            sellPrice5View.setText(askPrice5);

            totalBuyQtyView.setText(totalBuy);
            totalSellQtyView.setText(totalSellQty);

            // Repeats the replacements from the tradeInfo block, which are skipped when that block
            // throws, so the percentage step below always sees them applied.
            totalSellQty = totalSellQty.replace("-", "0");
            totalBuy = totalBuy.replace("-", "0");

            totalBuy = totalBuy.replace(",", "");
            totalSellQty = totalSellQty.replace(",", "");

            // When both totals are "0", zero shares are written directly without dividing.
            if (totalBuy.equals("0") && totalSellQty.equals("0")) {
                buyPercentView.setText("Buyers : 0 %");
                sellPercentView.setText("Sellers : 0 %");
            } else {
                float buy = Float.parseFloat(totalBuy);
                float sell = Float.parseFloat(totalSellQty);

                float totalQty = buy + sell;

                // Each share is rounded separately against the combined total: buy 3000 and sell
                // 1000 give 4000, so 75 % and 25 %; buy 1 and sell 2 give 33.3 and 66.7, shown as
                // 33 % and 67 %.
                int buyPercent = Math.round((buy * 100) / totalQty);
                int sellPercent = Math.round((sell * 100) / totalQty);

                buyPercentView.setText("Buyers : " + buyPercent + " %");
                sellPercentView.setText("Sellers : " + sellPercent + " %");
            }

            // Closes the dialog that StockInfoTask opened; every catch below does the same.
            hideLoading();
        }catch (NullPointerException ex){
            ex.printStackTrace();
            hideLoading();
        } catch (JSONException ex) {
            ex.printStackTrace();
            hideLoading();
        }catch (Exception ex) {
            ex.printStackTrace();
            hideLoading();
        }
    }



    /**
     * The first request of a search. onPreExecute opens the progress dialog, which stays open
     * until the trade-info step or a failure closes it.
     */
    public class StockInfoTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                // companyName, series, symbol, lastUpdateTime and isin are required: a missing key
                // throws, the method returns null, and onPostExecute reports "Stock name not
                // found".
                String url = new HttpFetcher().fetch(quoteUrl);
                if(url!= null) {
                    JSONObject jObject = new JSONObject(url);
                    JSONObject infoObject = jObject.getJSONObject("info");
                    companyName = infoObject.getString("companyName");
                    JSONObject metaDataObject = jObject.getJSONObject("metadata");
                    series = metaDataObject.getString("series");
                    symbol = metaDataObject.getString("symbol");
                    lastUpdateTime = metaDataObject.getString("lastUpdateTime");
                    isin = metaDataObject.getString("isin");

                    // The three P/E and sector fields are optional as a group: any failure sets
                    // all three to "NA". For example, pdSymbolPe present but pdSectorPe missing
                    // still leaves symbolPe as "NA".
                    try{
                        symbolPe = String.valueOf(metaDataObject.getDouble("pdSymbolPe"));
                        sectorPe = String.valueOf(metaDataObject.getDouble("pdSectorPe"));
                        sectorIndustry = metaDataObject.getString("pdSectorInd");
                    }catch (Exception ex)
                    {
                        symbolPe="NA";
                        sectorPe="NA";
                        sectorIndustry="NA";
                        ex.printStackTrace();
                    }

                    JSONObject priceInfoObject = jObject.getJSONObject("priceInfo");
                    // Numeric prices are formatted to two decimals with Locale.US, so 1234.5
                    // becomes "1234.50"; previousClose and the circuit limits are kept as the
                    // strings given.
                    lastPrice = String.format(Locale.US, "%.2f", priceInfoObject.getDouble("lastPrice"));
                    percentChange = String.format(Locale.US, "%.2f", priceInfoObject.getDouble("pChange"));
                    change = String.format(Locale.US, "%.2f", priceInfoObject.getDouble("change"));
                    previousClose = priceInfoObject.getString("previousClose");
                    openPrice = String.format(Locale.US, "%.2f", priceInfoObject.getDouble("open"));
                    closePrice = String.format(Locale.US, "%.2f", priceInfoObject.getDouble("close"));
                    vwap = String.format("%.2f", priceInfoObject.getDouble("vwap"));
                    lowerCircuit = priceInfoObject.getString("lowerCP");
                    upperCircuit = priceInfoObject.getString("upperCP");

                    JSONObject intraDayHighLowObject = priceInfoObject.getJSONObject("intraDayHighLow");
                    intraDayLow = String.format(Locale.US, "%.2f", intraDayHighLowObject.getDouble("min"));
                    intraDayHigh = String.format(Locale.US, "%.2f", intraDayHighLowObject.getDouble("max"));

                    JSONObject weekHighLowObject = priceInfoObject.getJSONObject("weekHighLow");
                    weekHigh = String.format("%.2f", weekHighLowObject.getDouble("max"));
                    weekHighDate = weekHighLowObject.getString("maxDate");
                    weekLow = String.format("%.2f", weekHighLowObject.getDouble("min"));
                    weekLowDate = weekHighLowObject.getString("minDate");

                    JSONObject securityInfoObject = jObject.getJSONObject("securityInfo");
                    faceValue = String.valueOf(securityInfoObject.getDouble("faceValue"));
                    // The raw body is returned only as a non-null success signal; the parsed
                    // fields are what later steps read.
                    return url;
                }else {
                    return null;
                }
            }catch (NullPointerException ex){
                ex.printStackTrace();
            } catch (RuntimeException ex){
            ex.printStackTrace();
            }catch (JSONException ex){
                ex.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * On success with the network still up, it chains QuoteFetchTask and leaves the dialog
         * open; if the network dropped, it just closes the dialog. On failure it shows the empty
         * view and a toast.
         */
        @Override
        public void onPostExecute(Object result) {
            String s = (String) result;
            if(s!= null) {
                if (isNetworkAvailable()) {new QuoteFetchTask().execute();} else {hideLoading();}
            } else {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                showToast("Stock name not found");
                hideLoading();
            }
            super.onPostExecute(s);
        }
    }

    // Picks one of the broker ad banners at random and remembers its index in adIndex
    public final int pickRandomAdLayout() {
        // Holds four layouts, and nextInt(4) picks an index from 0 to 3. adIndex stays 0 with the
        // first layout if anything throws. Example: a draw of 2 selects the third layout, and
        // getAdUrl later returns the third URL.
        ArrayList<Integer> ads = new ArrayList<>();
        ads.add(R.layout.zerodha_ad_lay);
        ads.add(R.layout.upstox_ad_lay);
        ads.add(R.layout.angel_ad_lay);
        ads.add(R.layout.trading_view_ad_lay);

        adIndex = 0;
        int random = 0;
        int lay = ads.get(0);

        try {
            Random r = new Random();
            random = 0 + r.nextInt(4 - 0);
            adIndex = random;
            Log.e("lay",""+random);
            lay = ads.get(random);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return lay;
    }

    /**
     * Inflates the chosen layout into adContainer, replacing whatever is there. Both the image and
     * the whole banner open the matching URL through ACTION_VIEW. If the layout lacks scroll_text
     * or imageAction, the exception is caught after the banner is already added, leaving it
     * without click handlers.
     */
    public final void showAdBanner() {
        try {
            View adBanner = getLayoutInflater().inflate(pickRandomAdLayout(), null);
            adContainer.removeAllViews();
            adContainer.addView(adBanner);

            TextView scrollText = adContainer.findViewById(R.id.scroll_text);
            ImageView imageAction = adContainer.findViewById(R.id.imageAction);

            imageAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(getAdUrl(StockSearch.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            adBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(getAdUrl(StockSearch.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            // A TextView set to marquee only scrolls while it is selected.
            scrollText.setSelected(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Indexes by the adIndex of the given activity, so it must be called after pickRandomAdLayout
     * has run; the four URLs are listed in the same order as the layouts.
     */
    public static String getAdUrl(StockSearch search) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("https://zerodha.com/open-account?c=REFERRAL_CODE");
        urls.add("http://upstox.com/open-account/?f=REFERRAL_CODE");
        urls.add("http://tinyurl.com/SHORT_LINK_ID");
        urls.add("https://in.tradingview.com/gopro/?share_your_love=sampleuser");

        return urls.get(search.adIndex);
    }

    /**
     * Downloads the full symbol list, stores it through favoritesStore and rebinds the search
     * box's suggestions. doInBackground returns null when offline or on any failure.
     */
    public class SymbolListTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
        @Override
        public Object doInBackground(Object[] params) {

            ArrayList<String> symbolList = new ArrayList<>();
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                if (!isNetworkAvailable()) {
                    return null;
                } else {

                    URL endpoint = new URL("https://appdata.example/app-json/stocks.json");
                    urlConnection = (HttpURLConnection) endpoint.openConnection();
                    urlConnection.connect();

                    InputStream inputStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer buffer = new StringBuffer();
                    String line;

                    // The list was created empty just above, so this clear has no effect on a
                    // first pass.
                    symbolList.clear();
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    String url = buffer.toString();

                    // Expects an object whose "data" array holds objects with a "SYMBOLS" string,
                    // each of which becomes one suggestion.
                    JSONObject jObject = new JSONObject(url);
                    JSONArray arrayObject = jObject.getJSONArray("data");

                    for (int i = 0; i < arrayObject.length(); i++) {
                        String symbol = arrayObject.getJSONObject(i).getString("SYMBOLS");
                        symbolList.add(symbol);
                    }

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                hideLoading();
                return null;
            }catch (NullPointerException ex){
                ex.printStackTrace();
                hideLoading();
                return null;
            } catch (RuntimeException ex){
                ex.printStackTrace();
                hideLoading();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                hideLoading();
                return null;
            } catch (JSONException ex){
                ex.printStackTrace();
                hideLoading();
                return null;
            }catch (Exception ex){
                ex.printStackTrace();
                hideLoading();
                return null;
            }finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (reader != null) {
                     try {
                         reader.close();
                     } catch (IOException e) {
                         e.printStackTrace();
                         hideLoading();
                     }
                }
            }
            return symbolList;
        }

        /**
         * Saves only a non-null list, but always reloads from the store and binds a new adapter,
         * so after a failed download the suggestions still come from whatever was stored before.
         */
        @Override
        public void onPostExecute(Object result) {
            ArrayList<String> s = (ArrayList<String>) result;
            if(s!= null) {
                try {
                    favoritesStore.saveStocks(s);
                    super.onPostExecute(s);
                }catch (Exception ex){ex.printStackTrace();}
            }
            // Closes the dialog opened in onPreExecute, whether or not the download succeeded.
            hideLoading();
            try {
                symbols = new ArrayList<>();
                symbols = favoritesStore.loadStocks();
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(StockSearch.this, R.layout.spinner_row, symbols);
                symbolInput.setAdapter(adapter);
            }catch (Exception ex){ex.printStackTrace();}
        }
    }

    /**
     * Resumes the banner AdView along with the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Destroys the banner AdView before the activity itself is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the banner AdView before the activity pauses.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

}
