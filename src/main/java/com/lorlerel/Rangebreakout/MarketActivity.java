/*
 * Shows a tabbed market view with eleven index tabs and, only when a network connection exists at
 * creation, drives a ViewPager through a ScreenPagerAdapter. A bottom container first shows a
 * randomly chosen in-house promo layout. An adaptive banner is then requested; it replaces the
 * promo when it loads, and a load failure swaps in a fresh random promo. pickAdLayout stores the
 * chosen position in adIndex, which affiliateUrl reads later, so the promo layout list and the URL
 * list must keep the same length and order. An interstitial is loaded once and shown, if ready,
 * when the user leaves through back or the Up button.
 */
package com.lorlerel.Rangebreakout;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import app.ui.pager.ScreenPagerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MarketActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public InterstitialAd interstitialAd;
    /**
     * Lowest promo position that pickAdLayout may choose; with 0, every promo in the list can be
     * picked.
     */
    public static final int defaultIndex = 0;
    public Toolbar toolbar;
    public FrameLayout adContainer;
    /**
     * Position of the promo picked by the last pickAdLayout call, used by affiliateUrl as its list
     * index.
     */
    public int adIndex;
    public AdView adView;
    /**
     * Returns the URL at adIndex, so the link matches the promo on screen; for example, adIndex 1
     * yields the second entry. The list is rebuilt on every call.
     */
    public static String affiliateUrl(MarketActivity marketActivity) {
        List<String> affiliateUrls = new ArrayList<>();
        affiliateUrls.add("https://zerodha.com/open-account?c=YOUR_REFERRAL_CODE");
        affiliateUrls.add("http://upstox.com/open-account/?f=YOUR_REFERRAL_CODE");
        affiliateUrls.add("http://tinyurl.com/YOUR_REFERRAL_LINK");
        affiliateUrls.add("https://in.tradingview.com/gopro/?share_your_love=YOUR_REFERRAL_CODE");
        return affiliateUrls.get(marketActivity.adIndex);
    }


    @Override
    public void onBackPressed() {
        // If the interstitial has not finished loading, the activity closes without it.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        finish();
        // Replaces the default exit animation with the app's slide pair.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("MARKET WATCH");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabLayout = findViewById(R.id.tab_lay);
        viewPager = findViewById(R.id.view_page);

        // ScreenPagerAdapter is later given tabLayout.getTabCount(), which is 11 here, so adding
        // or removing a tab changes the page count too.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("NIFTY 50");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY BANK");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY IT");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY AUTO");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY PHARMA");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY FINANCE");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY FMCG");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY METAL");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY PSU BANK");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY NEXT 50");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("NIFTY PVT BANK");
        tabLayout.addTab(tab);

        // The completion callback is empty, and the requests below do not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Create AdView programmatically.
        adContainer = findViewById(R.id.ad_view_container);
        // Fills the container with a promo as a placeholder before the banner arrives. adContainer
        // must already be assigned, because loadAdView writes into it.
        loadAdView();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        AdRequest.Builder builder1 = new AdRequest.Builder();
        // getAdSize reads the container width, which is normally still 0 during onCreate, so the
        // size usually falls back to the full screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = builder1.build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded", "onAdLoaded");
                // Swaps the promo placeholder out for the loaded banner.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                FrameLayout container = (FrameLayout) adView.getParent();
                // Forcing the container visible before the slide-in animation makes sure the
                // animation plays on a shown view.
                container.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                container.startAnimation(animation);
            }

            @Override
            public void onAdFailedToLoad(int adError) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // Inflates a newly drawn random promo, which may differ from the one shown before.
                loadAdView();
            }
        });
        // Loaded once per activity creation; only back and Up ever show it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_Id));
        interstitialAd.loadAd(new AdRequest.Builder().build());


        /* check internet*/
        int connStatus = 1;
        // connStatus stays 1 unless there is no active network or that network is not connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connNI = cm.getActiveNetworkInfo();
        if(connNI == null || !connNI.isConnected())
        {
            connStatus =0;
        }
        boolean networkIsAvailable = connStatus>0;
        // With no connection, the pager never gets an adapter and the tabs switch nothing; this
        // class never retries.
        if(networkIsAvailable) {
            ScreenPagerAdapter screenPagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(screenPagerAdapter);
            // Together with the tab listener below, this keeps the pager and tabs in sync in both
            // directions: swipes select tabs, and tab taps move pages.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Up shows the interstitial if ready and then closes, like back but without the custom
        // transition.
        if (id == android.R.id.home) {
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }
            finish();
            return true;
        }
        // Returning false leaves any other menu item unhandled here.
        return false;
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Width in pixels, which is 0 until the container has been laid out.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }

        // Converts pixels to dp for the adaptive size; for example, 1080 px at density 3.0 gives
        // 360 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onDestroy() {

        // The banner's lifecycle follows the activity's, so it is destroyed before the activity
        // finishes tearing down.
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

    /**
     * Draws a uniform random promo from the four layouts. nextInt(size - defaultIndex) gives 0..3
     * when defaultIndex is 0, and that result is shifted by defaultIndex, so a draw of 2 returns
     * the third layout and sets adIndex to 2. If anything in the try block throws, both the layout
     * and adIndex stay at defaultIndex.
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
     * Replaces the container's contents with the picked promo. Each promo layout is expected to
     * provide the scroll_text and imageAction ids; any exception here is caught and only logged.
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
                    // The URL is resolved at click time from adIndex, so it follows whichever
                    // promo was picked most recently.
                    Uri uri = Uri.parse(affiliateUrl(MarketActivity.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(affiliateUrl(MarketActivity.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            // Selecting the text view lets a marquee-configured TextView scroll.
            textView.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
