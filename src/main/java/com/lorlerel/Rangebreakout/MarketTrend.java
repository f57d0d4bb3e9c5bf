/*
 * Lists technical-signal rows for a chosen market index, scraped with Jsoup from a remote page and
 * shown in a RecyclerView through FinanceAdapter. The user picks an index in a filterable dialog,
 * and the label's position maps to a page slug kept in indexSlug. onCreate, each pick, and the
 * fetch button (only when online) each start a TechnicalFetchTask. The task shows a loading
 * dialog, parses table rows into SixStringHolder objects off the UI thread, then drops rows with
 * an empty signal column and installs a new adapter. The bottom area shows a random promo that a
 * banner replaces once it loads; adIndex ties the shown promo to the URL from affiliateUrl.
 */
package com.lorlerel.Rangebreakout;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import app.model.SixStringHolder;
import app.nativeads.LoadingNativeDialog;
import app.stocks.ui.FinanceAdapter;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MarketTrend extends AppCompatActivity {

    /**
     * Each successful fetch replaces this with a new list. The adapter keeps the list it was built
     * with, so a new adapter is set after each of them.
     */
    public List<SixStringHolder> stocks = new ArrayList<>();
    public TextView symbolText;
    public ListView stocksList;
    public ImageView dropDown;
    public Button fetchButton;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public FinanceAdapter stockAdapter;
    /**
     * Page slugs looked up by the picked label's place in R.array.inv_indices, so R.array.inv_value
     * must follow the order of R.array.inv_indices.
     */
    public String[] indexSymbols;
    /**
     * Slug for the default index, used until the user picks another; doInBackground inserts it
     * into the page address.
     */
    public String indexSlug = "s-p-cnx-nifty-components";
    /**
     * Kept as a field so the list's item click can dismiss it.
     */
    public AlertDialog searchDialog;
    /**
     * Created lazily on first use and reused across fetches.
     */
    public LoadingNativeDialog loadingDialog;
    public AdView adView;
    public FrameLayout adContainer;
    public int adIndex;
    /**
     * Lowest promo position pickAdLayout may choose; with 0, all four promos are eligible.
     */
    public static final int defaultIndex = 0;
    /**
     * Returns the URL at adIndex, matching the promo that pickAdLayout last chose; the list is
     * rebuilt on each call.
     */
    public static String affiliateUrl(MarketTrend trend) {
        List<String> affiliateUrls = new ArrayList<>();
        affiliateUrls.add("https://zerodha.com/open-account?c=YOUR_REFERRAL_CODE");
        affiliateUrls.add("http://upstox.com/open-account/?f=YOUR_REFERRAL_CODE");
        affiliateUrls.add("http://tinyurl.com/YOUR_REFERRAL_LINK");
        affiliateUrls.add("https://in.tradingview.com/gopro/?share_your_love=YOUR_REFERRAL_CODE");
        return affiliateUrls.get(trend.adIndex);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maket_trend);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("TRENDING STOCKS");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.items);
        // Starts with an empty list, so nothing shows until the first fetch succeeds.
        stockAdapter = new FinanceAdapter(this, stocks);
        recyclerView.setAdapter(stockAdapter);
        symbolText = findViewById(R.id.sName);
        dropDown = findViewById(R.id.drop_down);
        fetchButton = findViewById(R.id.btnData);
        indexSymbols = getResources().getStringArray(R.array.inv_value);

        // Tapping either the label or the arrow opens the same picker.
        symbolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        dropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        // Starts a fetch only when a connected network exists; offline taps do nothing and show no
        // message.
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* check internet*/
                int connStatus = 1;
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo connNI = cm.getActiveNetworkInfo();
                if(connNI == null || !connNI.isConnected())
                {
                    connStatus = 0;
                }
                boolean networkIsAvailable = connStatus>0;
                if (networkIsAvailable) {
                    new TechnicalFetchTask().execute();
                }
            }
        });
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Create AdView programmatically.
        adContainer = findViewById(R.id.ad_view_container);
        // Shows a promo placeholder first; adContainer must be assigned before this call.
        loadAdView();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        AdRequest.Builder builder1 = new AdRequest.Builder();
        // The container is usually not laid out yet, so getAdSize falls back to the screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = builder1.build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded", "onAdLoaded");
                adContainer.removeAllViews();
                adContainer.addView(adView);
                FrameLayout container = (FrameLayout) adView.getParent();
                container.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                container.startAnimation(animation);
            }

            @Override
            public void onAdFailedToLoad(int adError) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // A failed banner load swaps in another randomly drawn promo.
                loadAdView();
            }
        });

        // The initial fetch uses the default slug and runs without a connectivity check; network
        // errors are caught inside doInBackground.
        new TechnicalFetchTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up simply finishes; this screen shows no interstitial.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSearchDialog() {
        // The labels are re-read each time the dialog opens. Their order must line up with
        // indexSymbols.
        String[] indices = getResources().getStringArray(R.array.inv_indices);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.serach_view, null);
        stocksList = dialogView.findViewById(R.id.stocks_list);

        // ArrayAdapter's built-in filter is what the search box below narrows.
        ArrayAdapter<String> stocksAdapter = new ArrayAdapter<>(MarketTrend.this, R.layout.spinner_row, indices);
        stocksList.setAdapter(stocksAdapter);

        stocksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts within the filtered list, so the label text, not the
                // position, is used for the lookup.
                String value = stocksList.getItemAtPosition(position).toString();
                symbolText.setText(value);
                // indexOf finds the label in the full array. For example, filtering down to one
                // label puts it at position 0, yet it still maps to its original slot. Duplicate
                // labels would all resolve to the first match.
                indexSlug = indexSymbols[Arrays.asList(indices).indexOf(value)];
                searchDialog.dismiss();
                // Refetches with the updated slug; the task reads indexSlug when its background
                // work starts.
                new TechnicalFetchTask().execute();
            }
        });

        EditText inputSearch = dialogView.findViewById(R.id.filterText);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (cs != null) {
                    // Filtering runs asynchronously and narrows the visible labels as the user
                    // types.
                    stocksAdapter.getFilter().filter(cs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // A null listener means Close only dismisses the dialog.
        builder.setNegativeButton("Close", null);
        builder.setView(dialogView);
        searchDialog = builder.create();
        searchDialog.setCancelable(true);
        searchDialog.show();
    }


    /**
     * onPreExecute shows the loading dialog on the UI thread, doInBackground does the network and
     * parsing work, and onPostExecute prunes the rows and installs the adapter on the UI thread.
     */
    public class TechnicalFetchTask extends AsyncTask<Void, Void, List<SixStringHolder>> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getLoadingDialog();
        }

        @Override
        public List<SixStringHolder> doInBackground(Void... params) {
            try {
                // The address is built from indexSlug as it stands when the task runs.
                Connection connection = Jsoup.connect("https://in.investing.com/indices/" + indexSlug + "-technical");
                // Requests the page with a desktop browser user-agent string.
                connection.userAgent("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.130 Safari/537.36");
                Element doc = connection.get();
                Log.e("TAG", "Link: https://in.investing.com/indices/" + indexSlug + "-technical");
                // Only the first matching wrapper is used. If nothing matches, get(0) throws, the
                // exception is caught below, and the method ends by returning null.
                ArrayList<Element> newsHeadlines = doc.getElementsByClass("js-table-wrapper common-table-comp scroll-view group-cells");
                ArrayList<Element> links = newsHeadlines.get(0).getElementsByTag("tr");
                stocks = new ArrayList<>();
                stocks.clear();
                // Starts at 1 to skip the table's header row.
                for (int i = 1; i < links.size(); i++) {
                    SixStringHolder stock = new SixStringHolder();
                    // Each cell is read by its class inside the row. An absent cell gives an empty
                    // string, and onPostExecute later removes those rows.
                    stock.ticker = links.get(i).getElementsByClass("col-name").text();
                    String link = links.get(i).getElementsByClass("js-instrument-page-link").attr("href");
                    // The href is relative, so the site origin is prefixed to make it openable.
                    stock.url = "https://in.investing.com" + link;
                    Log.e("TAG", "Link: " + link);
                    stock.hourly = links.get(i).getElementsByClass("col-technical_hour").text();
                    Log.e("TAG", "hour: " + links.get(i).getElementsByClass("col-technical_hour").text());
                    stock.daily = links.get(i).getElementsByClass("col-technical_day").text();
                    Log.e("TAG", "day: " + links.get(i).getElementsByClass("col-technical_day").text());
                    stock.weekly = links.get(i).getElementsByClass("col-technical_week").text();
                    Log.e("TAG", "week: " + links.get(i).getElementsByClass("col-technical_week").text());
                    stock.monthly = links.get(i).getElementsByClass("col-technical_month").text();
                    Log.e("TAG", "month: " + links.get(i).getElementsByClass("col-technical_month").text());
                    stocks.add(stock);
                }
                // Returns the same list now held in the field; onPostExecute prunes that field.
                return stocks;
            } catch (NullPointerException np) {
                np.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
            // On any failure, the dialog is dismissed and null is returned, so the previously
            // shown rows stay in place.
            hideLoadingDialog();
            return null;
        }

        @Override
        public void onPostExecute(List<SixStringHolder> html) {
            super.onPostExecute(html);
            // A null result means the fetch failed, and the screen is left unchanged.
            if (html != null) {
                try {
                    // Drop rows that have an empty technical column
                    for (int i = 0; i < stocks.size(); i++) {
                        if ("".equals(stocks.get(i).hourly)) {
                            stocks.remove(i);
                            // Steps back so the row that slid into slot i is checked too. For
                            // example, with hourly values [A, "", B], removing index 1 moves B to
                            // 1, and i goes 1→0→1 so B is still tested.
                            i--;
                        }
                    }
                    // Each pass checks one column, so a row survives only if all four columns are
                    // non-empty.
                    for (int i = 0; i < stocks.size(); i++) {
                        if ("".equals(stocks.get(i).daily)) {
                            stocks.remove(i);
                            i--;
                        }
                    }
                    for (int i = 0; i < stocks.size(); i++) {
                        if ("".equals(stocks.get(i).weekly)) {
                            stocks.remove(i);
                            i--;
                        }
                    }
                    for (int i = 0; i < stocks.size(); i++) {
                        if ("".equals(stocks.get(i).monthly)) {
                            stocks.remove(i);
                            i--;
                        }
                    }
                    // The dialog is hidden only after the new adapter is in place.
                    stockAdapter = new FinanceAdapter(MarketTrend.this, stocks);
                    recyclerView.setAdapter(stockAdapter);
                    hideLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoadingDialog();
                }
            }
        }
    }

    /**
     * Builds the dialog once and shows it on every call; the task ignores the return value.
     */
    public LoadingNativeDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingNativeDialog(this);
        }
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Relies on getLoadingDialog having run first, which onPreExecute ensures for every task.
     */
    public void hideLoadingDialog() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }

        // Converts pixels to dp for the adaptive banner; for example, 1440 px at density 4.0 gives
        // 360 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Picks a random promo layout and records its position in adIndex; for example, a draw of 3
     * returns the fourth layout. If the try block fails, the defaultIndex entry is kept.
     */
    public final int pickAdLayout() {
        List<Integer> adLayouts = new ArrayList<>();
        adLayouts.add(R.layout.zerodha_ad_lay);
        adLayouts.add(R.layout.upstox_ad_lay);
        adLayouts.add(R.layout.angel_ad_lay);
        adLayouts.add(R.layout.trading_view_ad_lay);
        adIndex = defaultIndex;
        int layIndex = adLayouts.get(defaultIndex);
        try {
            Random random = new Random();
            adIndex = defaultIndex + random.nextInt(adLayouts.size() - defaultIndex);
            Log.e("lay", "" + adIndex);
            layIndex = adLayouts.get(adIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layIndex;
    }

    /**
     * Swaps the picked promo into the container and wires both its image and its root view to open
     * the matching URL. Failures, such as a layout without the expected ids, are only logged.
     */
    public final void loadAdView() {
        try {
            View adView = getLayoutInflater().inflate(pickAdLayout(), null);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            TextView textView = adContainer.findViewById(R.id.scroll_text);
            ImageView imageView = adContainer.findViewById(R.id.imageAction);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(affiliateUrl(MarketTrend.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(affiliateUrl(MarketTrend.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            // Selecting the text view enables marquee scrolling, if its layout sets that up.
            textView.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        // The banner is released along with the activity; pause and resume below follow the same
        // lifecycle.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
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

}
