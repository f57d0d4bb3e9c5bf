/*
 * Hosts a two-tab market movers screen with a toolbar and a bottom banner slot. The slot first
 * shows a random in-house promo layout; a Mobile Ads adaptive banner replaces it once loaded, and
 * a failed load shows a fresh promo. pickAdLayout records its choice in selectedIndex, which
 * getAffiliateUrl reads, so a promo's clicks open the link at the same index. The tab pager is set
 * up only if a network connection exists at creation.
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
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import app.shared.util.outline.Outlines;
import app.ui.pager.TwoPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ValueMovers extends AppCompatActivity{
    public Toolbar toolbar;
    public TabLayout tabLayout = null;
    public ViewPager viewPager = null;
    public AdView adView;
    public FrameLayout adContainer;
    public static final int defaultIndex = 0;
    /**
     * Index of the promo currently shown, 0 to 3; written by pickAdLayout and read by
     * getAffiliateUrl.
     */
    public int selectedIndex;

    /**
     * Rebuilds the list on each call and returns the entry at selectedIndex; the links follow the
     * order of the layouts in pickAdLayout, so index 2 pairs the third layout with the third link.
     */
    public static String getAffiliateUrl(ValueMovers valueMovers) {
        List<String> mUrls  = new ArrayList<>();
        mUrls.add("https://zerodha.com/open-account?c=REFERRAL_CODE");// zerodha
        mUrls.add("http://upstox.com/open-account/?f=REFERRAL_CODE");// upstox
        mUrls.add("http://tinyurl.com/SHORT_LINK_ID");// angelbroking tiny url
        mUrls.add("https://in.tradingview.com/gopro/?share_your_love=REFERRAL_CODE");// tradingview
        return mUrls.get(valueMovers.selectedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_movers);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("MARKET MOVERS");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        TabLayout.Tab mainTab = tabLayout.newTab();
        mainTab.setText("Value movers");
        tabLayout.addTab(mainTab);
        TabLayout.Tab Tab2 = tabLayout.newTab();
        Tab2.setText("Volume movers");
        tabLayout.addTab(Tab2);
        // The completion callback is empty, so nothing waits for initialization before the request
        // below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        // Fills the slot with a promo before any ad has loaded, so it is not blank while the
        // request runs.
        showAdBanner();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        DisplayMetrics displayMetrics = Outlines.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        float density = displayMetrics.density;
        // During onCreate the container is usually not laid out, so its width reads 0 and the
        // screen width is used. Example: 1080 px at density 2.75 gives 392.7, cast down to 392 dp.
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0){
            adWidthPixels = displayMetrics.widthPixels;
        }
        int adWidth = (int)(adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ValueMovers.this,adWidth);
        AdRequest.Builder adRequestBuild = Outlines.sizedRequestBuilder(adView,adSize);
        AdRequest adRequest = adRequestBuild.build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded","onAdLoaded");
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // The parent is adContainer, since the ad view was just added to it; after the
                // visibility toggle, the ad slides in from the bottom.
                FrameLayout layout = (FrameLayout) adView.getParent();
                layout.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                layout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // code to handle error
                Log.e("onAdFailedToLoad","onAdFailedToLoad");
                // Draws a new random promo, which may differ from the one shown before the
                // request.
                showAdBanner();
            }
        });

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // Checked once; with no connection the adapter is never set, so the tabs show over an
        // empty pager even if the network returns later.
        if ((netInfo == null) || !netInfo.isConnected()) {
            //no network connection
        }else {
            TwoPagerAdapter trendPage = new TwoPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
            viewPager.setAdapter(trendPage);
            // Swiping the pager moves the tab indicator, and the tab listener below moves the
            // pager when a tab is tapped, keeping both in step.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * nextInt(4) gives 0 to 3, stored in selectedIndex as a side effect; for example, 1 returns
     * the second layout. If anything throws, index 0 and its layout remain.
     */
    public final int pickAdLayout(){
        List<Integer> mLayouts = new ArrayList<>();
        mLayouts.add(R.layout.zerodha_ad_lay);
        mLayouts.add(R.layout.upstox_ad_lay);
        mLayouts.add(R.layout.angel_ad_lay);
        mLayouts.add(R.layout.trading_view_ad_lay);
        selectedIndex = defaultIndex;
        int textHeader = mLayouts.get(defaultIndex);
        try {
            Random random = new Random();
            int high = 4;
            int low = 0;
            selectedIndex = random.nextInt(high-low)+low;
            Log.e("lay",""+selectedIndex);
            textHeader = mLayouts.get(selectedIndex);
        }catch (Exception e){
            e.printStackTrace();
        }
        return textHeader;
    }


    public final void showAdBanner(){

        try{
            // Each call draws a new layout and replaces whatever the container held, including a
            // loaded ad.
            View adLay = getLayoutInflater().inflate(pickAdLayout(), null);
            adContainer.removeAllViews();
            adContainer.addView(adLay);
            TextView textView = adContainer.findViewById(R.id.scroll_text);
            ImageView imageView = adContainer.findViewById(R.id.imageAction);
            // Both the image and the whole promo open the current selectedIndex link through an
            // ACTION_VIEW intent.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(getAffiliateUrl(ValueMovers.this)));
                    startActivity(i);
                }
            });
            adLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(getAffiliateUrl(ValueMovers.this)));
                    startActivity(i);
                }
            });
            // A TextView's marquee scrolls only while the view is selected and its layout requests
            // marquee ellipsizing.
            textView.setSelected(true);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button is handled; other items return false without calling super.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view is resumed after super here and paused before super in onPause.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
