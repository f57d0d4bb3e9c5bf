/*
 * Shows a detailed quote for one NSE or BSE symbol chosen from an autocomplete list. On creation
 * the activity fills the symbol list from PreferencesStore, or downloads a JSON list in
 * StocksListFetchTask and caches it. It then either looks up the symbol passed in the intent or
 * waits for a search. QuoteFetchTask scrapes a quote page with Jsoup in the background into the
 * activity's String fields, and its onPostExecute copies them into the TextViews and switches
 * between the empty view and the scroll view. Both tasks share one lazily created loading dialog,
 * and the banner, native and interstitial ads are set up alongside.
 */
package com.lorlerel.Rangebreakout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.shared.util.outline.Outlines;
import app.stock.core.ExchangeToggleListener;
import app.stock.core.SearchClickListener;
import app.nativeads.LoadingNativeDialog;
import app.nativeads.TemplateAdLoader;
import app.prefs.PreferencesStore;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockSearchDetails extends AppCompatActivity  {
    public TextView stockNameText, ltpText, changeText, percentText, openText, yearTargetText, lastTradedText, volumeText, dayHighText, dayLowText, previousCloseText, turnoverText, dividendYieldText, dividendDateText, avgVolumeText, earningDateText, yearHighText, yearLowText, peText, epsText, marketTypeText, marketCapText, betaText;
    /**
     * These fields are written by QuoteFetchTask.doInBackground on a background thread and read by
     * its onPostExecute on the main thread. Each TextView in the line above shows the field with
     * the matching name.
     */
    public String stockName, ltp, change, percentChange, lastTraded, previousClose, openPrice, volume, turnover, yearHigh, yearLow, dayHigh, dayLow, peRatio, eps, marketType, marketCap, beta, yearTarget, dividendYield, dividendDate, avgVolume, earningDate, exchange, scrip;
    /**
     * Holds the symbol plus its exchange suffix, e.g. ABC.NS for NSE or ABC.BO for BSE.
     * QuoteFetchTask reads it to build the URL, so it must be set before each execute.
     */
    public StringBuilder symbolBuilder;
    public RadioGroup exchangeToggle;
    public RadioButton nseButton, bseButton;
    public Button searchButton;
    public AutoCompleteTextView symbolInput;
    public ArrayAdapter<String> scripAdapter;
    public InterstitialAd interstitialAd;
    public PreferencesStore scripCache;
    /**
     * Starts empty so the adapter built in onCreate always has a list, even when neither the cache
     * nor the network supplies one.
     */
    public ArrayList<String> scripList = new ArrayList<>();
    public LinearLayout emptyView;
    public ScrollView scrollView;
    public FrameLayout adContainer;
    /**
     * Stays null until the first showProgressDialog call creates it.
     */
    public LoadingNativeDialog progressDialog;
    public AdView bannerAdView;
    public TemplateView firstAdTemplate;
    public TemplateView secondAdTemplate;

    @Override
    public void onBackPressed() {
        // The interstitial is requested in onCreate only when no scrip arrived in the intent;
        // otherwise isLoaded stays false and back just finishes.
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }


        // Back navigation goes ahead whether or not an ad was shown.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_stock_search_details);

        emptyView=findViewById(R.id.empty_view);
        scrollView=findViewById(R.id.scrollable);

        firstAdTemplate = findViewById(R.id.my_template);
        secondAdTemplate = findViewById(R.id.my_template2);
        // One loader fills both native templates.
        TemplateAdLoader templateAdLoader=new TemplateAdLoader();
        templateAdLoader.loadAd(this, firstAdTemplate);
        templateAdLoader.loadAd(this, secondAdTemplate);


        stockNameText = (TextView) findViewById(R.id.stock_name);
        ltpText = (TextView) findViewById(R.id.stock_ltp);
        changeText = (TextView) findViewById(R.id.stock_change);
        percentText = (TextView) findViewById(R.id.stock_per);
        openText = (TextView) findViewById(R.id.stock_open);
        yearTargetText = (TextView) findViewById(R.id.stock_yrTarget);
        TextView realSymbolText = (TextView) findViewById(R.id.realSymbol);
        lastTradedText = (TextView) findViewById(R.id.last);
        volumeText = (TextView) findViewById(R.id.stock_volume);
        previousCloseText = (TextView) findViewById(R.id.stock_pClose);
        turnoverText=(TextView) findViewById(R.id.stock_turnover);
        dayHighText = (TextView) findViewById(R.id.stock_DayHigh);
        dayLowText = (TextView) findViewById(R.id.stock_DayLow);
        yearHighText = (TextView) findViewById(R.id.stock_YearHigh);
        yearLowText = (TextView) findViewById(R.id.stock_YearLow);
        peText = (TextView) findViewById(R.id.stock_pe);
        epsText = (TextView) findViewById(R.id.stock_eps);
        marketTypeText = (TextView) findViewById(R.id.market_type);
        marketCapText = (TextView) findViewById(R.id.market_cap);
        dividendDateText = (TextView) findViewById(R.id.stock_dividendDate);
        dividendYieldText = (TextView) findViewById(R.id.stock_dividend_yield);
        betaText = (TextView) findViewById(R.id.stock_beta);
        avgVolumeText=(TextView) findViewById(R.id.stock_avgVolume);
        earningDateText = (TextView) findViewById(R.id.stock_earningDate);
        exchangeToggle = (RadioGroup) findViewById(R.id.exchange_toggle);
        searchButton = (Button)  findViewById(R.id.search);
        symbolInput = (AutoCompleteTextView) findViewById(R.id.spinner);
        nseButton = (RadioButton) findViewById(R.id.nse);
        bseButton = (RadioButton) findViewById(R.id.bse);

        // Gets a symbol only from the intent below or from getRefrsh.
        symbolBuilder = new StringBuilder();

        interstitialAd=new InterstitialAd(this);
        scripCache = new PreferencesStore(this);

        // A cached list is used as is. When there is no cache, or reading it throws, the list is
        // downloaded, but only while a network is up. With no cache and no network the suggestions
        // stay empty.
        try {
            if (scripCache.loadStocks() != null) {
                scripList = scripCache.loadStocks();
            } else {
                if (isNetworkAvailable()) {
                    new StocksListFetchTask().execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isNetworkAvailable()) {
                new StocksListFetchTask().execute();
            }
        }
        // Bound to the current scripList. StocksListFetchTask finishes later and replaces this
        // adapter with one over the reloaded cache.
        scripAdapter = new ArrayAdapter<>(StockSearchDetails.this, R.layout.spinner_row,scripList);
        symbolInput.setAdapter(scripAdapter);
        MobileAds.initialize(StockSearchDetails.this, new InitializationListener());

        // getExtras returns null when the activity was started without extras; the exception is
        // caught and scrip stays null.
        try {
            scrip = getIntent().getExtras().getString("myScrip");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A passed-in symbol is always shown on NSE first: e.g. ABC becomes ABC.NS, the NSE radio
        // is checked and the quote is fetched at once.
        if (scrip != null) {
            symbolInput.setText(scrip);
            symbolBuilder = new StringBuilder();
            symbolBuilder.append(scrip);
            symbolBuilder.append(".NS");
            exchange = "NSE";
            exchangeToggle.check(R.id.nse);
            new QuoteFetchTask().execute();
        }
        else
        {
            // The interstitial ad is loaded only on this path.
            interstitialAd.setAdUnitId(getString(R.string.interstitial_Id));
            interstitialAd.loadAd(new AdRequest.Builder().build());

        }

        searchButton.setOnClickListener(new SearchClickListener(StockSearchDetails.this));
        adContainer = (FrameLayout) this.findViewById(R.id.ad_view_container);
        this.bannerAdView = new AdView(this);
        this.bannerAdView.setAdUnitId(getString(R.string.Add_banner));
        adContainer.addView(this.bannerAdView);

        this.bannerAdView = new AdView(this);
        this.bannerAdView.setAdUnitId(getString(R.string.Add_banner));
        adContainer.removeAllViews();
        adContainer.addView(this.bannerAdView);
        DisplayMetrics displayMetrics = Outlines.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Despite its name, widthPixels holds the screen density, which is the divisor that turns
        // pixels into dp below.
        float widthPixels = displayMetrics.density;
        float adWidthPixels = (float) adContainer.getWidth();
        // Before layout has run the container width is 0, so the screen width is used instead. For
        // example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp for the adaptive size.
        if (adWidthPixels == 0.0f) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / widthPixels);

        // Get the adaptive ad size for the computed width.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        // Build the ad request for the banner.
        AdRequest.Builder requestBuilder = Outlines.sizedRequestBuilder(this.bannerAdView, adSize);
        AdRequest adRequest = requestBuilder.build();

        // Start loading the ad in the background.
        this.bannerAdView.loadAd(adRequest);

        // The parent is adContainer, which the banner was just added to. It stays hidden until an
        // ad loads, so no blank strip shows.
        final FrameLayout bannerParent = (FrameLayout) bannerAdView.getParent();
        bannerParent.setVisibility(View.GONE);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Revealed with a slide-in from the bottom once the banner has content.
                bannerParent.setVisibility(View.VISIBLE);
                Animation bottomUp = AnimationUtils.makeInChildBottomAnimation(bannerAdView.getContext());
                bannerParent.startAnimation(bottomUp);
            }
        });

        exchangeToggle.setOnCheckedChangeListener(new ExchangeToggleListener(StockSearchDetails.this));
    }
    /**
     * Downloads the symbol list, caches it and rebinds the autocomplete adapter. The raw AsyncTask
     * passes the list back as a plain Object.
     */
    @SuppressLint("StaticFieldLeak")
    public class StocksListFetchTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public ArrayList doInBackground(Object[] urls) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            ArrayList<String> symbolList = new ArrayList<>();

            try {
                // Checked again here because the network may have dropped since the caller
                // checked. Without a network the method falls through to return null.
                if (isNetworkAvailable()) {
                    URL url = new URL("https://stocks-data.example/app-json/stocks.json");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();

                    InputStream inputStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    // Lines are joined without separators, which JSON tolerates because newlines
                    // there are only whitespace between tokens.
                    StringBuffer buffer = new StringBuffer();
                    symbolList.clear();
                    String line;
                    while ((line = reader.readLine()) != null)
                        buffer.append(line);

                    String jsonString = buffer.toString();

                    JSONObject finalJObject = new JSONObject(jsonString);
                    // Expects an object whose data array holds objects with a SYMBOLS string, e.g.
                    // {"data":[{"SYMBOLS":"ABC"}]} gives ["ABC"]. A missing key throws
                    // JSONException and the whole list is dropped.
                    JSONArray symbols = finalJObject.getJSONArray("data");

                    for (int i = 0; i < symbols.length(); i++) {

                        String symbol = symbols.getJSONObject(i).getString("SYMBOLS");
                        symbolList.add(symbol);

                    }
                    return symbolList;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                hideProgressDialog();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                hideProgressDialog();
            } catch (RuntimeException rs) {
                rs.printStackTrace();
                hideProgressDialog();
            } catch (IOException e) {
                e.printStackTrace();
                hideProgressDialog();
            } catch (JSONException jr) {
                jr.printStackTrace();
                hideProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hideProgressDialog();
            } finally {
                // Runs after success and failure alike, so the connection and reader are released
                // even after the return above.
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }
            }
            // A null result tells onPostExecute that nothing new should be cached.
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            ArrayList<String> symbolList = (ArrayList<String>) o;
            // A null result leaves the previously cached list untouched.
            if (symbolList != null) {
                try {
                    scripCache.saveStocks(symbolList);
                    super.onPostExecute(symbolList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            hideProgressDialog();

            try {
                // The adapter is rebuilt from the cache rather than from the result, so after a
                // failed download it shows whatever was cached earlier. If loading throws, the old
                // adapter stays.
                scripList = scripCache.loadStocks();
                scripAdapter = new ArrayAdapter<>(StockSearchDetails.this, R.layout.spinner_row,scripList);
                symbolInput.setAdapter(scripAdapter);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It clears only the search box and leaves
     * the displayed quote as it is.
     */
    public void clearText(View view)
    {
        symbolInput.setText("");
    }

    /**
     * Opens Chart with the current symbol and exchange, and does nothing until a symbol has been
     * set.
     */
    public void getChart(View view)
    {
        if(scrip!=null) {
            Intent intent = new Intent(StockSearchDetails.this, Chart.class);
            intent.putExtra("myScrip", scrip);
            intent.putExtra("EX", exchange);
            startActivity(intent);
        }

    }

    /**
     * Refetches the current symbol on the exchange whose radio is checked, e.g. ABC with BSE
     * checked becomes ABC.BO. The exchange field is updated even when no fetch runs.
     */
    public void getRefrsh(View view)
    {
        if(bseButton.isChecked()) {
            if (scrip!=null && !scrip.isEmpty()) {
                symbolBuilder = new StringBuilder();
                symbolBuilder.append(scrip);
                symbolBuilder.append(".BO");

                new QuoteFetchTask().execute();
            }
            exchange = "BSE";
        }

        else if(nseButton.isChecked())
        {
            exchange = "NSE";
            if (scrip!=null && !scrip.isEmpty()) {
                symbolBuilder = new StringBuilder();
                symbolBuilder.append(scrip);
                symbolBuilder.append(".NS");

                new QuoteFetchTask().execute();
            }
        }
    }

    /**
     * Scrapes one quote page for symbolBuilder into the String fields. doInBackground returns
     * nothing, so onPostExecute reads those fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class QuoteFetchTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
        @Override
        public Void doInBackground(Void... params) {
            Element doc;
            // Cleared before the request, so a failed one shows the empty view, not the last stock.
            stockName = "";
            try {
                // The same suffixed symbol goes in both the path and the p query parameter. get
                // throws IOException on a network or HTTP failure, which the outer catch handles.
                Connection connect = Jsoup.connect("https://in.finance.yahoo.com/quote/" + symbolBuilder.toString() + "?p=" + symbolBuilder.toString());
                doc = connect.get();

                try {
                    stockName = "";
                    // Only the first element with this class set is used. An empty result makes
                    // get(0) throw, which leaves stockName empty.
                    ArrayList stockNameElements = doc.getElementsByClass("D(ib) Fz(18px)");
                    Element stockNameElement = (Element) stockNameElements.get(0);
                    stockName = stockNameElement.text();
                    // Strips the suffixes anywhere in the text, e.g. ABC.NS becomes ABC.
                    stockName = stockName.replace(".NS", "");
                    stockName = stockName.replace(".BO", "");

                    // Elements.text joins the texts of all matches with spaces. ltp is not cleared
                    // first, so when the name lookup throws it keeps the previous fetch's value.
                    ltp = doc.getElementsByClass("Trsdu(0.3s) Fw(b) Fz(36px) Mb(-4px) D(ib)").text();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Change and percent come from the eleventh element with this class. For
                    // example, '+12.30 (+1.25%)' loses its brackets and plus signs to become
                    // '12.30 1.25%', then splits into change 12.30 and percentChange 1.25%. A
                    // falling quote keeps its minus signs, giving '-3.10 -0.40%'.
                    ArrayList btnAndValue = doc.getElementsByClass("Trsdu(0.3s)");
                    change = ((Element) btnAndValue.get(10)).text();
                    change = change.replace("(", "");
                    change = change.replace(")", "");
                    change = change.replace("+", "");

                    String[] changeList = change.split(" ");


                    change = changeList[0];
                    percentChange = "";
                    percentChange = changeList[1];
                    lastTraded = "";
                    // Jsoup's getElementById returns null when no element has that id; the text
                    // call then throws, and lastTraded stays empty.
                    lastTraded = doc.getElementById("quote-market-notice").text();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The summary cells are read by position, indexes 0 to 15, so each field depends
                // on the page keeping this order.
                ArrayList elements = doc.getElementsByClass("Ta(end) Fw(600) Lh(14px)");

                try {
                    previousClose = "";
                    previousClose = ((Element) elements.get(0)).text();
                    openPrice = "";
                    openPrice = ((Element) elements.get(1)).text();
                    marketCap = "";
                    marketCap = ((Element) elements.get(2)).text();
                    marketType = "";
                    marketType = ((Element) elements.get(3)).text();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This read is outside an inner try. With fewer than five cells, the outer catch
                // ends the whole parse here, and the later fields stay empty.
                dayLow = dayHigh = yearLow = yearHigh = volume = avgVolume = turnover = beta = peRatio = eps = "";
                earningDate = dividendYield = dividendDate = yearTarget = "";
                String[] s_dayMove = ((Element) elements.get(4)).text().split("-");

                try {
                    // A range such as '1,200.00 - 1,250.50' splits on the hyphen into low and
                    // high, and each part is trimmed of the spaces around the hyphen.
                    dayLow = s_dayMove[0].trim();
                    dayHigh = s_dayMove[1].trim();


                    Log.e("s_dayMoveLow",s_dayMove[0]);
                    Log.e("s_dayMoveHigh",s_dayMove[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The year range is split the same way, and cells 6 to 15 follow in order. A
                    // short cell list stops at the first missing index, and every later field
                    // keeps the empty value set above.
                    String[] s_yearMove = ((Element) elements.get(5)).text().split("-");
                    yearLow = s_yearMove[0].trim();
                    yearHigh = s_yearMove[1].trim();

                    volume = "";
                    volume = ((Element) elements.get(6)).text();
                    avgVolume ="";
                    avgVolume =((Element) elements.get(7)).text();
                    turnover = "";
                    turnover =((Element) elements.get(8)).text();
                    beta = "";
                    beta = ((Element) elements.get(9)).text();
                    peRatio = "";
                    peRatio = ((Element) elements.get(10)).text();
                    eps = "";
                    eps = ((Element) elements.get(11)).text();
                    earningDate = "";
                    earningDate = ((Element) elements.get(12)).text();
                    dividendYield = "";
                    dividendYield = ((Element) elements.get(13)).text();
                    dividendDate = "";
                    dividendDate = ((Element) elements.get(14)).text();
                    // yearTarget was cleared with the others above, so on failure it stays
                    // empty.
                    yearTarget = ((Element) elements.get(15)).text();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
                hideProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                hideProgressDialog();
            }


            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                stockNameText.setText(stockName);
                ltpText.setText(ltp);
                percentText.setText(percentChange);
                previousCloseText.setText(previousClose);
                openText.setText(openPrice);
                // The label is added here, so lastTraded holds only the scraped notice text.
                lastTradedText.setText("Last Traded : " + lastTraded);
                volumeText.setText(volume);
                turnoverText.setText(turnover);
                dayHighText.setText(dayHigh);
                dayLowText.setText(dayLow);
                yearHighText.setText(yearHigh);
                yearLowText.setText(yearLow);
                peText.setText(peRatio);
                epsText.setText(eps);
                marketTypeText.setText(marketType);
                marketCapText.setText(marketCap);
                betaText.setText(beta);
                yearTargetText.setText(yearTarget);
                dividendDateText.setText(dividendDate);
                dividendYieldText.setText(dividendYield);
                avgVolumeText.setText(avgVolume);
                earningDateText.setText(earningDate);
                changeText.setText(change);



                // An empty name, from a failed fetch or a missing title element, swaps the details
                // for the empty view. Other fields may still be blank while the details show.
                if (stockNameText.getText().toString().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);

                } else{
                    emptyView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // change is null until the first parse reaches it. The sign picks the style: '-3.10'
            // gets ic_red_arrow and its color, exactly '0.00' gets no arrow and its own color, and
            // anything else, such as '12.30', gets ic_green_arrow.
            if (change != null) {
                if (change.contains("-")) {
                    changeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_red_arrow, 0, 0, 0);
                    changeText.setTextColor(Color.parseColor("#f7001e"));
                } else if (change.equals("0.00")) {
                    changeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    changeText.setTextColor(Color.parseColor("#717171"));
                } else {
                    changeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_arrow, 0, 0, 0);
                    changeText.setTextColor(Color.parseColor("#009b2c"));
                }
            }
            // Dismissed here after both success and failure.
            hideProgressDialog();
        }

    }

    @Override
    public void onDestroy() {

        // Destroys the banner before the activity goes away so the banner releases its resources.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Forwards the pause to the banner; onResume below forwards resume after super.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }
    /**
     * Dismisses only while the dialog is showing, so repeated calls from a task's catch blocks and
     * its onPostExecute have no further effect.
     */
    public void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so this is false both then and
     * when a network exists but is not connected.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Creates the dialog once and reuses it for both tasks. It returns the dialog so callers can
     * keep a reference.
     */
    public LoadingNativeDialog showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new LoadingNativeDialog(StockSearchDetails.this);
        progressDialog.show();
        return progressDialog;
    }
}
