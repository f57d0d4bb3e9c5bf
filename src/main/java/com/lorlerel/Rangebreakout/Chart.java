/*
 * Shows a chart web page inside a WebView for the symbol passed in the launching intent, with a
 * bottom ad slot that first holds a randomly chosen house promotion and switches to an adaptive
 * banner once one loads. onCreate reads the extras, builds the chart URL, saves it in preferences
 * under url, sets up the WebView for scripts, cookies and pop-up windows, and loads the page. Page
 * start and finish callbacks show and dismiss the shared loadingDialog, and WindowChromeClient
 * puts windows opened by script into a dialog tracked by popupWebView and popupDialog.
 * pickAdLayout and getUrlForIndex share layoutIndex, so their two lists must keep the same order.
 */
package com.lorlerel.Rangebreakout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import app.prefs.PreferencesStore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Random;

public class Chart extends AppCompatActivity
{
    public WebView chartWebView;
    public Toolbar toolbar;
    public String scrip;
    public String type;
    public String exchange;
    public String chartUrl;
    /**
     * Holds at most one progress dialog: showProgress replaces it and onPageFinished dismisses it.
     */
    public ProgressDialog loadingDialog;
    /**
     * Application context used to build pop-up WebViews; set in onCreate, before the loaded page
     * can request a window.
     */
    public Context appContext;
    /**
     * Only the newest pop-up is held, so a window opened before the previous one closes overwrites
     * these two fields.
     */
    public WebView popupWebView;
    public AlertDialog popupDialog;
    public  PreferencesStore storage;
    public FrameLayout adViewContainer;
    public static final int defaultIndex = 0;
    /**
     * Slot chosen by the latest pickAdLayout call, read by getUrlForIndex when the promotion is
     * tapped.
     */
    public int layoutIndex;
    public AdView adView;



    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus status)
            {

            }
        });
        adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // Shows a house promotion while the banner request is pending; the failure callback shows
        // a new one.
        showAdLayout();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));

        // Get the ad size here to be set after the view is added to window
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, assume it fills the entire width

        if (adWidthPixels == 0)
        {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts to dp for the adaptive size call, e.g. 1080 px at density 2.625 gives 411 dp
        // after truncation.
        int adWidth = (int) (adWidthPixels / density);

        AdSize adSize;

        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Chart.this, adWidth);
        adView.setAdSize(adSize);
        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // Code to be executed when an ad finishes loading.
                Log.e("onAdLoaded", "onAdLoaded");
                // Swaps the promotion for the banner; the banner's parent is then adViewContainer,
                // which makes the cast below valid.
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);
                FrameLayout frameLayout =
                        (FrameLayout) adView.getParent();
                frameLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Code to be executed when an ad request fails.
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // Draws a new random promotion and updates layoutIndex, so taps open the link for
                // what is now visible.
                showAdLayout();
            }

        });

        storage = new PreferencesStore(this);
        chartWebView = (WebView) findViewById(R.id.webChart);

        try
        {
            // getExtras() is null when the intent carries no extras; the exception is printed and
            // the fields left unset stay null.
            scrip = this.getIntent().getExtras().getString("myScrip");
            type = this.getIntent().getExtras().getString("type");
            exchange = this.getIntent().getExtras().getString("EX");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A missing type defaults to stocks and a missing exchange to NSE.
        if (type == null)
        {
            type = "stocks";
        }
        if (exchange == null)
        {
            exchange = "NSE";
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(scrip + ": Chart");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (type.equals("indices"))
        {
            chartUrl = "https://in.finance.yahoo.com/chart/%5E" + scrip;
        }
        else
        {
            if (exchange.equals("NSE"))
            {
                chartUrl = "https://in.finance.yahoo.com/chart/" + scrip + ".NS";
            }
            else
            {
                chartUrl = "https://in.finance.yahoo.com/chart/" + scrip + ".BO";
            }
        }
        // Ampersands and hyphens become underscores before the symbol enters the URL, e.g. A&B
        // becomes A_B and X-Y becomes X_Y.
        scrip = scrip.replace("&", "_");
        scrip = scrip.replace("-", "_");
        // %3A is the percent-encoded colon, so the symbol parameter reads NSE:<symbol>.
        chartUrl = "https://in.tradingview.com/chart/?symbol=NSE%3A" + scrip ;
        // storage.prefs is the SharedPreferences held by PreferencesStore; apply() writes the URL
        // in the background.
        SharedPreferences.Editor editor = storage.prefs.edit();
        editor.putString("url", chartUrl);
        editor.apply();

        chartWebView.loadUrl(chartUrl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebSettings webSettings = chartWebView.getSettings();
        chartWebView.setWebViewClient(new WebViewClient());
        webSettings.setJavaScriptEnabled(true);
        String user_agent = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19" + "yourAppName";
        webSettings.setUserAgentString(user_agent);
        CookieManager.getInstance().setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from Lollipop on, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CookieManager.getInstance().setAcceptThirdPartyCookies(chartWebView, true);
        }

        chartWebView.setWebChromeClient(new WindowChromeClient());

        // Together with multiple-window support, this routes window.open and target=_blank links
        // to WindowChromeClient.onCreateWindow rather than loading them in the chart view.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        appContext = this.getApplicationContext();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);
        chartWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Opens a cancelable progress dialog on each page start and closes it on finish; a
        // redirect chain starts several pages, which showProgress handles by dismissing the
        // previous dialog first.
        chartWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                try
                {
                    // A failure creating the dialog is printed and does not stop the page from
                    // loading.
                    showProgress(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chart_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            // Refresh reloads only with an active connected network and otherwise shows a toast;
            // either way control leaves the switch and the superclass result is returned.
            case R.id.refresh:
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (isConnected)  {
                    chartWebView.reload();
                }  else {
                    Toast.makeText(getApplicationContext(), "Connection failed, Try again!", Toast.LENGTH_SHORT).show();

                }

        }
        return super.onOptionsItemSelected(item);


    }

    @Override
    public void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }

    @Override
    public void onDestroy()
    {
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }


    public ProgressDialog showProgress(boolean cancelable)
    {
        // Dismissing any showing dialog first means repeated page starts never stack dialogs.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }

        // A new dialog is created on every call and stored in loadingDialog, which onPageFinished
        // dismisses.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait..");
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_dialog));
        loadingDialog.show();
        return loadingDialog;
    }

    public class WindowChromeClient extends WebChromeClient
    {
        @Override
        public void onCloseWindow(WebView window)
        {
            // Each step has its own try, so a failed destroy still lets the dialog be dismissed;
            // before any pop-up exists the fields are null and the exceptions are only logged.
            try
            {
                popupWebView.destroy();
            }
            catch (Exception e)
            {
                Log.d("Destroyed with Error ", e.getStackTrace().toString());
            }
            try
            {
                popupDialog.dismiss();
            }
            catch (Exception e)
            {
                Log.d("Dismissed with Error: ", e.getStackTrace().toString());
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {
            // Built on the application context and given its own WindowChromeClient, so windows
            // opened from the pop-up take this same path and replace the tracked pop-up.
            popupWebView = new WebView(appContext);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebChromeClient(new Chart.WindowChromeClient());
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setSaveFormData(true);
            popupWebView.getSettings().setEnableSmoothTransition(true);
            String user_agent = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19" + "yourAppName";
            popupWebView.getSettings().setUserAgentString(user_agent);
            popupDialog = new AlertDialog.Builder(Chart.this).create();
            popupDialog.setTitle("");
            popupDialog.setView(popupWebView);
            // Close destroys the pop-up WebView and dismisses the dialog without going through
            // onCloseWindow.
            popupDialog.setButton("Close", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    popupWebView.destroy();
                    dialog.dismiss();
                }
            });

            popupDialog.show();
            // Clearing these focus flags after show() lets fields in the pop-up bring up the soft
            // keyboard.
            popupDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are allowed for both the pop-up and the chart view.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                cookieManager.setAcceptThirdPartyCookies(popupWebView, true);
                cookieManager.setAcceptThirdPartyCookies(chartWebView, true);
            }

            // The WebView's request message carries a WebViewTransport; setting the pop-up on it
            // and sending the message hands the new window back to WebView, and returning true
            // reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            return true;
        }
    }

    /**
     * The local adView here is the inflated promotion and shadows the banner field; taps on it or
     * on imageAction open the link for layoutIndex. If the layout lacks imageAction or
     * scroll_text, the exception skips the rest and is only printed.
     */
    public final void showAdLayout() {
        try
        {
            int layoutId = pickAdLayout();
            View adView = getLayoutInflater().inflate(layoutId, null);
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
            View adScroll = adViewContainer.findViewById(R.id.scroll_text);
            adViewContainer.findViewById(R.id.imageAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage = Uri.parse(getUrlForIndex(Chart.this));
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            });
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage = Uri.parse(getUrlForIndex(Chart.this));
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            });
            ((TextView) adScroll).setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String getUrlForIndex(Chart chart) {
        ArrayList<String> layouts = new ArrayList<>();
        layouts.add("https://zerodha.com/open-account?c=ZERODHA_REFERRAL_CODE");
        layouts.add("http://upstox.com/open-account/?f=UPSTOX_REFERRAL_CODE");
        layouts.add("http://tinyurl.com/ANGEL_REFERRAL_LINK");
        layouts.add("https://in.tradingview.com/gopro/?share_your_love=TRADINGVIEW_REFERRAL_CODE");
        // The index always lies within these four URLs because pickAdLayout draws it from a list
        // of the same size.
        return layouts.get(chart.layoutIndex);
    }

    public final int pickAdLayout() {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.zerodha_ad_lay);
        layouts.add(R.layout.upstox_ad_lay);
        layouts.add(R.layout.angel_ad_lay);
        layouts.add(R.layout.trading_view_ad_lay);
        // Starting from the default leaves a valid layoutId if the random draw throws.
        layoutIndex = defaultIndex;
        int layoutId = layouts.get(layoutIndex);
        try {
            Random rnd = new Random();
            int min = 0;
            int max = layouts.size();
            // nextInt(4) returns 0 to 3; e.g. 1 selects the second layout and later the second
            // URL.
            layoutIndex = min + rnd.nextInt(max);
            Log.e("lay", ""+layoutIndex);
            layoutId = layouts.get(layoutIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutId;
    }
}
