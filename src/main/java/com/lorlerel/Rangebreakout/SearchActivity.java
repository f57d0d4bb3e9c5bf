/*
 * Shows a detailed quote for one stock symbol. The symbol comes either from the autocomplete
 * search field or from the launching Intent under "myScrip". fetchQuote builds two request URLs
 * from it and starts QuoteTask and then PeDetailsTask. QuoteTask keeps the text of the page's
 * "responseDiv" element and hands it to parseQuote, which fills the price, order-book and
 * buyer/seller views; PeDetailsTask reads a JSON body for P/E values and then chooses between the
 * results layout and the empty view. The public fields are shared state written by these tasks and
 * read back on the UI thread, while ads and a loading dialog are shown and hidden around each
 * fetch.
 */
package com.lorlerel.Rangebreakout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;

import app.nativeads.LoadingNativeDialog;
import app.nativeads.NativeAdLoader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.utils.AppUtils;

import org.jsoup.nodes.Element;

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

/**
 * Every view and every parsed value is a public field, so the two inner AsyncTask classes and the
 * anonymous listeners reach them directly instead of passing arguments.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all instances of this activity; fetchQuote reads the symbol from
     * its current text, not from the Intent.
     */
    public static AutoCompleteTextView searchField;
    public Button searchButton;
    public InterstitialAd interstitialAd;
    public RelativeLayout emptyView;
    public ImageView clearButton, chartButton;
    public TextView stockNameView, stockPriceView, changeView, companyNameView, seriesView, prevCloseView,
            openPriceView, highPriceView, lowPriceView, closePriceView, vwapView,
            faceValueView, volumeView, tradedValueView, crsView, weekHighView, weekHighDateView,
            weekLowView, weekLowDateView, lowerBandView, upperBandView, isinView,
            peValueView, sectorPeView, sectorIndexView, stockTitleView,
            askQty1View, askQty2View, askQty3View, askQty4View, askQty5View,
            bidPrice1View, bidPrice2View, bidPrice3View, bidPrice4View, bidPrice5View,
            askPrice1View, askPrice2View, askPrice3View, askPrice4View, askPrice5View,
            buyQty1View, buyQty2View, buyQty3View, buyQty4View, buyQty5View,
            totalBuyQtyView, totalSellQtyView, lastTimeView, buyPercentView, sellPercentView;
    /**
     * Raw strings from the latest responses. parseQuote overwrites the quote fields, PeDetailsTask
     * writes sector, sectorPE and peRatio from its background thread, and fetchQuote sets scrip,
     * quoteUrl and peUrl before starting the tasks.
     */
    public String totalSellQuantity, totalBuyQuantity, sellQuantity1,
            sellQuantity2, sellQuantity3, sellQuantity4, sellQuantity5,
            buyQuantity1, buyQuantity2, buyQuantity3, buyQuantity4, buyQuantity5,
            sellPrice1, sellPrice2, sellPrice3, sellPrice4, sellPrice5,
            buyPrice1, buyPrice2, buyPrice3, buyPrice4, buyPrice5, symbol, lastPrice,
            lastUpdateTime, companyName, series, adjHighDate, adjLowDate,
            freeFloatMcap, pChange, change, isin, totalTradedValue,
            previousClose, open, averagePrice, high52, low52, totalTradedVolume,
            dayHigh, dayLow, closePrice, priceBandUpper, priceBandLower, faceValue,
            peRatio, sectorPE, sector, quoteResponse, scrip, peUrl, quoteUrl, stockName;

    /**
     * The same list object that AppUtils.loadSymbols filled in onCreate; it backs the autocomplete
     * adapter.
     */
    public ArrayList<String> symbols;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout spinnerLayout;
    public AdView adView;
    /**
     * Created lazily by showProgressDialog and then reused, so repeated searches show one dialog
     * rather than stacking new ones.
     */
    public LoadingNativeDialog loadingDialog;
    public FrameLayout adContainer, nativeAd2View, nativeAdView;
    /**
     * Position of the ad layout chosen by pickAdLayout; getAdUrl reads it later so a click opens
     * the link at the same position as the inflated layout.
     */
    public int selectedAdIndex;

    /**
     * Downloads the quote page at quoteUrl off the UI thread and passes the extracted text to
     * parseQuote; quoteUrl must already be set, which fetchQuote does before execute.
     */
    public class QuoteTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download, so the dialog is up while doInBackground
            // works; PeDetailsTask or the failure paths dismiss it.
            showProgressDialog();

        }

        @Override
        public String doInBackground(Void... params) {
            // The text of the element with id "responseDiv" is used as the JSON quote body and is
            // also kept in quoteResponse. Any exception while fetching, including a missing
            // element, is logged and the method falls through to return null.
            if (isNetworkAvailable()) {
                try {
                    Element responseDiv = AppUtils.fetchDocument(quoteUrl).get().getElementById("responseDiv");
                    quoteResponse = responseDiv.text();
                    return quoteResponse;

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Toasts must be shown from the UI thread, hence runOnUiThread from this
                // background method.
                runOnUiThread(() -> showToast("Connection Error"));
                hideProgressDialog();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means no network or a failed fetch; the pull-to-refresh spinner is
            // stopped so it does not stay visible.
            if (result != null) {
                parseQuote(result);
            } else {
                hideProgressDialog();
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Fetches the P/E JSON at the URL given as the first argument and stores sector, sectorPE and
     * peRatio in the shared fields. On the UI thread it then decides whether the results or the
     * empty view is shown.
     */
    public class PeDetailsTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            if (isNetworkAvailable()) {
                HttpURLConnection urlConnection = null;
                String jsonString = null, line;
                BufferedReader reader = null;
                try {
                    // The body is read line by line into one string without line breaks, which
                    // JSON parsing does not need. For example,
                    // {"PE":"24.5","sectorPE":"30.1","sector":"IT"} sets peRatio to "24.5",
                    // sectorPE to "30.1" and sector to "IT".
                    URL url = new URL(params[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer buffer = new StringBuffer();

                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    jsonString = buffer.toString();

                    // getString throws JSONException for a missing key. Fields assigned before
                    // that key keep their new values, the rest keep their old ones, and null is
                    // returned.
                    JSONObject obj = new JSONObject(jsonString);
                    sector = obj.getString("sector");
                    sectorPE = obj.getString("sectorPE");
                    peRatio = obj.getString("PE");

                    return jsonString;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                runOnUiThread(() -> showToast("Connection error"));
                hideProgressDialog();
            }
            return null;
        }


        /**
         * With AsyncTask's default serial executor, the quote task started just before this one
         * finishes its background work first. parseQuote has therefore normally filled
         * stockTitleView by the time this method reads it.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Shows the interstitial only if one has finished loading; see showInterstitialAd.
            showInterstitialAd();
            if (!swipeRefresh.isShown()) {
                swipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            hideProgressDialog();
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

            // stockTitleView is cleared before each search and filled with the company name by
            // parseQuote. An empty title here means the quote step produced nothing, so the empty
            // view replaces the results.
            stockName = stockTitleView.getText().toString();
            if (stockName.isEmpty()) {
                swipeRefresh.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                showToast("Stock name not found / network problem");
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                hideProgressDialog();
            } else {
                swipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            // The P/E views are set even on failure, so they show whatever the fields last held,
            // possibly values from an earlier stock.
            peValueView.setText(peRatio);
            sectorPeView.setText(sectorPE);
            sectorIndexView.setText(sector);

        }
    }

    /**
     * Static so any activity can pass itself in; called before searches and refreshes so the
     * keyboard does not cover the results.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Binds every view, wires the listeners and starts loading the ads. The Intent must carry a
     * "myScrip" extra: an empty value selects search mode, and any other value loads that quote at
     * once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Fills the symbol list from symbols.csv before symbols is read from AppUtils.symbolList
        // further down.
        AppUtils.loadSymbols(this, "symbols.csv");
        stockNameView = findViewById(R.id.stockName);
        stockPriceView = findViewById(R.id.stockPrice);
        changeView = findViewById(R.id.changePts);
        companyNameView = findViewById(R.id.cName);
        seriesView = findViewById(R.id.series);
        prevCloseView = findViewById(R.id.pclose);
        openPriceView = findViewById(R.id.oPrice);
        highPriceView = findViewById(R.id.hPrice);
        lowPriceView = findViewById(R.id.lPrice);
        closePriceView = findViewById(R.id.cPrice);
        vwapView = findViewById(R.id.vwap);
        faceValueView = findViewById(R.id.faceValue);
        volumeView = findViewById(R.id.Volume);
        tradedValueView = findViewById(R.id.value);
        crsView = findViewById(R.id.crs);
        weekHighView = findViewById(R.id.whigh);
        weekHighDateView = findViewById(R.id.whighDate);
        weekLowView = findViewById(R.id.wlow);
        weekLowDateView = findViewById(R.id.wlowDate);
        lowerBandView = findViewById(R.id.lBand);
        upperBandView = findViewById(R.id.uBand);
        isinView = findViewById(R.id.isinvalue);
        peValueView = findViewById(R.id.peValue);
        sectorPeView = findViewById(R.id.spV);
        sectorIndexView = findViewById(R.id.sindexvalue);
        stockTitleView = findViewById(R.id.jstock);
        searchField = findViewById(R.id.spinner);
        searchButton = findViewById(R.id.search);
        spinnerLayout = findViewById(R.id.spinnerL);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // Results stay hidden until a quote has loaded; PeDetailsTask makes them visible.
        swipeRefresh.setVisibility(View.GONE);
        clearButton = findViewById(R.id.clear);
        buyQty1View = findViewById(R.id.bQ1);
        buyQty2View = findViewById(R.id.bQ2);
        buyQty3View = findViewById(R.id.bQ3);
        buyQty4View = findViewById(R.id.bQ4);
        buyQty5View = findViewById(R.id.bQ5);

        bidPrice1View = findViewById(R.id.bP1);
        bidPrice2View = findViewById(R.id.bP2);
        bidPrice3View = findViewById(R.id.bP3);
        bidPrice4View = findViewById(R.id.bP4);
        bidPrice5View = findViewById(R.id.bP5);

        askQty1View = findViewById(R.id.sQ1);
        askQty2View = findViewById(R.id.sQ2);
        askQty3View = findViewById(R.id.sQ3);
        askQty4View = findViewById(R.id.sQ4);
        askQty5View = findViewById(R.id.sQ5);

        askPrice1View = findViewById(R.id.sP1);
        askPrice2View = findViewById(R.id.sP2);
        askPrice3View = findViewById(R.id.sP3);
        askPrice4View = findViewById(R.id.sP4);
        askPrice5View = findViewById(R.id.sP5);

        totalBuyQtyView = findViewById(R.id.tBqty);
        totalSellQtyView = findViewById(R.id.tSqty);

        lastTimeView = findViewById(R.id.lastTime);
        sellPercentView = findViewById(R.id.sellPercent);
        buyPercentView = findViewById(R.id.buyPercent);

        chartButton = findViewById(R.id.chart);

        emptyView = findViewById(R.id.empty_view);

        symbols = AppUtils.symbolList;

        // The clear button is visible only while the field has text; the TextWatcher below toggles
        // it.
        clearButton.setVisibility(View.INVISIBLE);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });

        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // The chart opens for the symbol in stockNameView, which parseQuote sets from
                    // the response, rather than for the typed text.
                    String hist_script = stockNameView.getText().toString();

                    Intent charIntent = new Intent(SearchActivity.this,
                            Chart.class);
                    charIntent.putExtra("myScrip", hist_script);
                    charIntent.putExtra("type", "stock");
                    startActivity(charIntent);
                } else {
                    showToast("Network Connection error");
                }
            }
        });

        // Suggestions come from the full symbol list, with spinner_row as the layout of each row.
        final ArrayAdapter<String> adapter =
                new ArrayAdapter<>(SearchActivity.this,
                        R.layout.spinner_row, symbols);

        searchField.setAdapter(adapter);


        //Getting scrip name from Intent.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The value is also put into the search field, because fetchQuote reads the symbol from
        // there and not from scrip.
        scrip = bundle.getString("myScrip");
        searchField.setText(scrip);

        //Admob
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        // The container must be bound before showAd and the banner setup below use it.
        adContainer = findViewById(R.id.ad_view_container);


        //Show banner ad from other partners
        showAd();

        //Admob
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));

        // Adaptive banner width: container width, or the screen width before layout
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // Example: before layout the container width is 0, so 1080 px of screen width at density
        // 2.75 gives (int) (1080 / 2.75) = 392 dp.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) ((adWidthPixels == 0.0F ? outMetrics.widthPixels : adWidthPixels) / density));
        adView.setAdSize(adSize);

        AdRequest.Builder adRequest = new AdRequest.Builder();
        AdRequest adRequest1 = adRequest.build();

        adView.loadAd(adRequest1);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded", "onAdLoaded");
                // A loaded banner replaces the ad layout that showAd put into the same container.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // Switching visibility from GONE to VISIBLE and then starting the slide-in
                // animation makes the banner enter from the bottom each time one loads.
                FrameLayout parent = (FrameLayout) adView.getParent();
                parent.setVisibility(View.GONE);
                parent.setVisibility(View.VISIBLE);
                parent.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // On failure an ad layout is picked again, possibly a different one, since
                // pickAdLayout draws a new random index.
                showAd();
            }

        });

        nativeAd2View = findViewById(R.id.native_ad_2);
        nativeAdView = findViewById(R.id.native_ad);
        // Each loader fills its own container, so the two native slots load independently.
        new NativeAdLoader().loadNativeAd(this, nativeAd2View);
        new NativeAdLoader().loadNativeAd(this, nativeAdView);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_Id));
        // The interstitial is only requested in search mode. When a symbol is passed in, no load
        // is requested, so isLoaded stays false and showInterstitialAd does nothing.
        if (scrip.equals("")) {
            spinnerLayout.setVisibility(View.VISIBLE);
            interstitialAd.loadAd(new AdRequest.Builder().build());
            setupToolbar("Stock Search");
            emptyView.setVisibility(View.VISIBLE);

        } else {
            // With a symbol passed in, the search row is hidden and the quote is fetched at once
            // from the text just put into searchField.
            setupToolbar(scrip);
            spinnerLayout.setVisibility(View.GONE);
            fetchQuote();
        }

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchField.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // Each change refilters the suggestion list with the current text.
                adapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(SearchActivity.this);

                if (isNetworkAvailable()) {
                    // The old results are hidden and the title cleared before fetching. If the new
                    // quote fails, PeDetailsTask then finds an empty title and shows the empty
                    // view instead of stale data.
                    if (swipeRefresh.isShown()) {
                        swipeRefresh.setVisibility(View.GONE);
                    }
                    stockTitleView.setText("");
                    fetchQuote();
                } else {
                    showToast("Connection Error");
                    swipeRefresh.setRefreshing(false);
                    hideProgressDialog();
                }

            }
        });

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        hideKeyboard(SearchActivity.this);
                        if (isNetworkAvailable()) {
                            // A refresh reuses quoteUrl and peUrl from the last fetchQuote instead
                            // of rereading the search field, so edits to the field do not change
                            // what is refreshed.
                            QuoteTask quoteTask = new QuoteTask();
                            quoteTask.execute();

                            PeDetailsTask detailsTask = new PeDetailsTask();
                            detailsTask.execute(peUrl);
                        } else {
                            showToast("Connection Error");
                            swipeRefresh.setRefreshing(false);
                            hideProgressDialog();
                        }
                    }
                }
        );
    }

    /**
     * Picks one of the four ad layouts at random and records its position in selectedAdIndex for
     * getAdUrl.
     */
    public final int pickAdLayout() {
        /*
         * Don't forget to change the length of arraylist
         * depending upon number of ads
         * */
        ArrayList<Integer> adlayouts = new ArrayList<>();

        /*
        * Don't change the order of below items
        * as there are static reference to these positions
        * for creating banners
        * */
        adlayouts.add(R.layout.zerodha_ad_lay);         //position 0
        adlayouts.add(R.layout.upstox_ad_lay);          //position 1
        adlayouts.add(R.layout.angel_ad_lay);           //position 2
        adlayouts.add(R.layout.trading_view_ad_lay);    //position 3

        // Defaults to position 0 so randAds holds a valid layout if the random pick throws.
        selectedAdIndex = 0;
        int randAds = adlayouts.get(selectedAdIndex);
        try {
            int max = 0;
            int min = 3;
            Random random = new Random();
            // nextInt((3 - 0) + 1) + 0 is nextInt(4), giving 0 to 3, so every position in the list
            // can be drawn; a fifth layout also needs the value named min raised to 4.
            selectedAdIndex = random.nextInt((min - max) + 1) + max;
            Log.e("lay", "" + selectedAdIndex);
            randAds = adlayouts.get(selectedAdIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return randAds;
    }

    /**
     * Returns the link at selectedAdIndex, so it must be called after pickAdLayout, and this list
     * must keep the same order as adlayouts. An index beyond the list throws
     * IndexOutOfBoundsException.
     */
    public static String getAdUrl(SearchActivity context) {
        /*
         * Don't forget to add ad url accordingly
         * */
        ArrayList<String> adUrls = new ArrayList<>();
        adUrls.add("https://zerodha.com/open-account?c=REFERRAL_CODE");
        adUrls.add("http://upstox.com/open-account/?f=REFERRAL_CODE");
        adUrls.add("http://tinyurl.com/SHORT_LINK_ID");    //angelone
        adUrls.add("https://in.tradingview.com/gopro/?share_your_love=sampleuser");
        return adUrls.get(context.selectedAdIndex);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports connected; a null NetworkInfo means
        // there is no active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the symbol from the search field, encodes it into both URLs and starts the two tasks;
     * quoteUrl and peUrl stay set for later refreshes.
     */
    public void fetchQuote() {
        if (isNetworkAvailable()) {
            scrip = searchField.getText().toString();
            if (!scrip.isEmpty()) {
                stockTitleView.setText("");
                //// Hit the URL
                scrip = scrip.replace("&", "%26");
                scrip = scrip.replace(" ", "");
                quoteUrl = "https://www1.nseindia.com/live_market/dynaContent/live_watch/get_quote/GetQuote.jsp?symbol=" + scrip;
                // QuoteTask is started before PeDetailsTask because the latter checks the title
                // that parseQuote writes.
                QuoteTask quoteTask = new QuoteTask();
                quoteTask.execute();

                peUrl = "https://www1.nseindia.com/live_market/dynaContent/live_watch/get_quote/getPEDetails.jsp?symbol=" + scrip;
                PeDetailsTask detailsTask = new PeDetailsTask();
                detailsTask.execute(peUrl);
            } else {
                showToast("Search field empty");
                swipeRefresh.setRefreshing(false);
            }
        } else {
            showToast("Connection Error");
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Built on the application context and centered on screen.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(
                getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Runs on the UI thread from QuoteTask.onPostExecute. It reads lastUpdateTime and the "data"
     * array and copies each entry's values into the fields and views; with several entries the
     * last one wins. A missing key throws JSONException, which stops parsing before that entry's
     * views are set.
     */
    public void parseQuote(String quoteResponse) {
        // Without a network the response is not parsed; only the dialog and the refresh spinner
        // are reset.
        if (isNetworkAvailable()) {
            try {
                JSONObject obj = new JSONObject(quoteResponse);
                lastUpdateTime = obj.getString("lastUpdateTime");
                JSONArray DATA = obj.getJSONArray("data");

                for (int i = 0; i < DATA.length(); i++) {
                    JSONObject DATA_OBJECT = DATA.getJSONObject(i);
                    symbol = DATA_OBJECT.getString("symbol");
                    lastPrice = DATA_OBJECT.getString("lastPrice");
                    pChange = DATA_OBJECT.getString("pChange");
                    change = DATA_OBJECT.getString("change");
                    companyName = DATA_OBJECT.getString("companyName");
                    isin = DATA_OBJECT.getString("isinCode");
                    series = DATA_OBJECT.getString("series");
                    freeFloatMcap = DATA_OBJECT.getString("cm_ffm");
                    totalTradedValue = DATA_OBJECT.getString("totalTradedValue");
                    totalTradedVolume = DATA_OBJECT.getString("totalTradedVolume");
                    averagePrice = DATA_OBJECT.getString("averagePrice");
                    high52 = DATA_OBJECT.getString("high52");
                    low52 = DATA_OBJECT.getString("low52");
                    previousClose = DATA_OBJECT.getString("previousClose");
                    open = DATA_OBJECT.getString("open");
                    dayHigh = DATA_OBJECT.getString("dayHigh");
                    dayLow = DATA_OBJECT.getString("dayLow");
                    closePrice = DATA_OBJECT.getString("closePrice");
                    priceBandUpper = DATA_OBJECT.getString("pricebandupper");
                    priceBandLower = DATA_OBJECT.getString("pricebandlower");
                    faceValue = DATA_OBJECT.getString("faceValue");
                    adjHighDate = DATA_OBJECT.getString("cm_adj_high_dt");
                    adjLowDate = DATA_OBJECT.getString("cm_adj_low_dt");

                    buyQuantity1 = DATA_OBJECT.getString("buyQuantity1");
                    buyQuantity2 = DATA_OBJECT.getString("buyQuantity2");
                    buyQuantity3 = DATA_OBJECT.getString("buyQuantity3");
                    buyQuantity4 = DATA_OBJECT.getString("buyQuantity4");
                    buyQuantity5 = DATA_OBJECT.getString("buyQuantity5");

                    sellQuantity1 = DATA_OBJECT.getString("sellQuantity1");
                    sellQuantity2 = DATA_OBJECT.getString("sellQuantity2");
                    sellQuantity3 = DATA_OBJECT.getString("sellQuantity3");
                    sellQuantity4 = DATA_OBJECT.getString("sellQuantity4");
                    sellQuantity5 = DATA_OBJECT.getString("sellQuantity5");

                    buyPrice1 = DATA_OBJECT.getString("buyPrice1");
                    buyPrice2 = DATA_OBJECT.getString("buyPrice2");
                    buyPrice3 = DATA_OBJECT.getString("buyPrice3");
                    buyPrice4 = DATA_OBJECT.getString("buyPrice4");
                    buyPrice5 = DATA_OBJECT.getString("buyPrice5");

                    sellPrice1 = DATA_OBJECT.getString("sellPrice1");
                    sellPrice2 = DATA_OBJECT.getString("sellPrice2");
                    sellPrice3 = DATA_OBJECT.getString("sellPrice3");
                    sellPrice4 = DATA_OBJECT.getString("sellPrice4");
                    sellPrice5 = DATA_OBJECT.getString("sellPrice5");

                    totalBuyQuantity = DATA_OBJECT.getString("totalBuyQuantity");
                    totalSellQuantity = DATA_OBJECT.getString("totalSellQuantity");
                    // A "-" placeholder total becomes "0"; replace acts on every hyphen, not only
                    // a lone one.
                    totalBuyQuantity = totalBuyQuantity.replace("-", "0");
                    totalSellQuantity = totalSellQuantity.replace("-", "0");

                    companyNameView.setText(companyName);
                    stockNameView.setText(symbol);
                    stockTitleView.setText(companyName);
                    // Thousands separators are removed before display, e.g. "1,234.50" becomes
                    // "1234.50".
                    lastPrice = lastPrice.replace(",", "");
                    stockPriceView.setText(lastPrice);

                    // A lone "-" means no change and is shown as "0.00", which also selects the
                    // grey branch below.
                    if (change.equals("-")) {
                        change = change.replace("-", "0.00");
                    }
                    changeView.setText(change + " (" + pChange + " %)");
                    lastTimeView.setText("Last Update - " + lastUpdateTime);

                    // Any '-' in pChange means a fall and is checked first (red). Otherwise a
                    // change of exactly "0.00" is flat (grey), and anything else is a rise
                    // (green).
                    if (pChange.contains("-")) {
                        stockPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                        changeView.setTextColor(Color.parseColor("#f7001e"));
                        stockPriceView.setTextColor(Color.parseColor("#f7001e"));
                    } else if (change.equals("0.00")) {
                        stockPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_black_arrow, 0, 0, 0);
                        changeView.setTextColor(Color.parseColor("#717171"));
                        stockPriceView.setTextColor(Color.parseColor("#717171"));
                    } else {
                        stockPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                        changeView.setTextColor(Color.parseColor("#009b2c"));
                        stockPriceView.setTextColor(Color.parseColor("#009b2c"));
                    }

                    buyQty1View.setText(buyQuantity1);
                    buyQty2View.setText(buyQuantity2);
                    buyQty3View.setText(buyQuantity3);
                    buyQty4View.setText(buyQuantity4);
                    buyQty5View.setText(buyQuantity5);
                    askQty1View.setText(sellQuantity1);
                    askQty2View.setText(sellQuantity2);
                    askQty3View.setText(sellQuantity3);
                    askQty4View.setText(sellQuantity4);
                    askQty5View.setText(sellQuantity5);
                    bidPrice1View.setText(buyPrice1);
                    bidPrice2View.setText(buyPrice2);
                    bidPrice3View.setText(buyPrice3);
                    bidPrice4View.setText(buyPrice4);
                    bidPrice5View.setText(buyPrice5);
                    askPrice1View.setText(sellPrice1);
                    askPrice2View.setText(sellPrice2);
                    askPrice3View.setText(sellPrice3);
                    askPrice4View.setText(sellPrice4);
                    askPrice5View.setText(sellPrice5);
                    totalBuyQtyView.setText(totalBuyQuantity);
                    totalSellQtyView.setText(totalSellQuantity);

                    // Commas are stripped so that Float.parseFloat can read the totals.
                    totalSellQuantity = totalSellQuantity.replace("-", "0");
                    totalBuyQuantity = totalBuyQuantity.replace("-", "0");
                    totalBuyQuantity = totalBuyQuantity.replace(",", "");
                    totalSellQuantity = totalSellQuantity.replace(",", "");
                    // Both totals at zero are handled separately so that no division by a zero
                    // total is done.
                    if (totalBuyQuantity.equals("0") && totalSellQuantity.equals("0")) {
                        buyPercentView.setText("Buyers : 0 %");
                        sellPercentView.setText("Sellers : 0 %");
                    } else {
                        float totalBuy = Float.parseFloat(totalBuyQuantity);
                        float totalSell = Float.parseFloat(totalSellQuantity);
                        float total = totalBuy + totalSell;
                        // Each share is rounded on its own. For example, buy 1,200 and sell 800
                        // give a total of 2000, so 60 % and 40 %; totals of 1 and 2 give 33 % and
                        // 67 %.
                        int buyPercent = Math.round((totalBuy * 100) / total);
                        int sellPercent = Math.round((totalSell * 100) / total);
                        buyPercentView.setText("Buyers : " + buyPercent + " %");
                        sellPercentView.setText("Sellers : " + sellPercent + " %");
                    }

                    seriesView.setText(series);
                    // The daily prices lose their commas like lastPrice; the remaining values are
                    // shown as received.
                    previousClose = previousClose.replace(",", "");
                    prevCloseView.setText(previousClose);
                    open = open.replace(",", "");
                    openPriceView.setText(open);
                    dayHigh = dayHigh.replace(",", "");
                    highPriceView.setText(dayHigh);
                    dayLow = dayLow.replace(",", "");
                    lowPriceView.setText(dayLow);
                    closePrice = closePrice.replace(",", "");
                    closePriceView.setText(closePrice);
                    vwapView.setText(averagePrice);
                    faceValueView.setText(faceValue);
                    volumeView.setText(totalTradedVolume);
                    tradedValueView.setText(totalTradedValue);
                    crsView.setText(freeFloatMcap);
                    weekLowView.setText(low52);
                    weekHighView.setText(high52);
                    lowerBandView.setText(priceBandLower);
                    upperBandView.setText(priceBandUpper);
                    isinView.setText(isin);
                    weekHighDateView.setText(adjHighDate);
                    weekLowDateView.setText(adjLowDate);

                    // Runs once per data entry and again in PeDetailsTask; it only shows something
                    // when an interstitial is loaded.
                    showInterstitialAd();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hideProgressDialog();
            swipeRefresh.setRefreshing(false);
        }

    }

    /**
     * Puts the layout's toolbar in place of the action bar and shows the title in its own header
     * TextView, because the built-in title is turned off. The up arrow uses ic_back and is handled
     * in onOptionsItemSelected.
     */
    public final void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        TextView headerTitle = findViewById(R.id.header_text);
        headerTitle.setText(title);
    }

    /**
     * Returns the dialog so callers can keep a reference; show is called even if the dialog is
     * already showing.
     */
    public LoadingNativeDialog showProgressDialog() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingNativeDialog(this);
        }
        loadingDialog.show();

        return loadingDialog;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every failure path
     * can call it without checks.
     */
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Inflates a randomly picked ad layout into adContainer, replacing its contents. Both the
     * whole layout and its action image open the matching link through ACTION_VIEW. A layout
     * lacking scroll_text or imageAction throws, and the exception is logged with the inflated
     * view left in place.
     */
    public final void showAd() {
        try {
            int adLayout = pickAdLayout();
            LayoutInflater inflater = getLayoutInflater();
            View adView = inflater.inflate(adLayout, null);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            TextView scrollText = adContainer.findViewById(R.id.scroll_text);
            ImageView actionBtn = adContainer.findViewById(R.id.imageAction);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(getAdUrl(SearchActivity.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });

            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(getAdUrl(SearchActivity.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            // A marquee TextView only scrolls while it is selected, so it is selected here.
            scrollText.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loaded interstitial, then closes the screen with the slide animations; the toolbar
     * up button runs the same sequence.
     */
    @Override
    public void onBackPressed() {
        showInterstitialAd();
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onDestroy() {
        // Releases the banner with the activity; it is guarded because onCreate may not have
        // created it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                showInterstitialAd();
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            }
            default:
                break;
        }
        // Items other than home are reported as not handled.
        return false;
    }

    @Override
    public void onPause() {
        // Pauses the banner along with the activity; onResume resumes it.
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
     * isLoaded stays false until an ad has arrived, and also when none was ever requested.
     */
    public final void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
