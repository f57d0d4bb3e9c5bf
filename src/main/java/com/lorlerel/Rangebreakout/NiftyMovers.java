/*
 * Shows market movers in two tabs, gainers and losers, in a swipeable pager, with a banner area.
 * onCreate sets up the toolbar and tabs and fills the banner container with one of four built-in
 * layouts picked at random. It then requests an adaptive Mobile Ads banner sized to the screen
 * width, which replaces the built-in one once loaded; if loading fails, a fresh random layout is
 * picked. The random pick stores its position in adIndex, and getAffiliateUrl reads it so a tap on
 * the built-in banner opens the link at the same position. The pager is attached only when a
 * network connection is active at creation time.
 */
package com.lorlerel.Rangebreakout;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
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

import app.shared.util.outline.Outlines;
import app.ui.pager.SmallPagerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fields are public and are read by the anonymous listeners below and by the static
 * getAffiliateUrl. adIndex is written by pickRandomAdLayout and holds a value from 0 to 3.
 */
public class NiftyMovers extends AppCompatActivity {
    public TabLayout tabLayout= null;
    public Toolbar toolbar;
    public ViewPager viewPager = null;
    public FrameLayout adContainer;
    public AdView adView;
    public int adIndex;
    /**
     * This is the fallback slot used before the random pick runs, so resID already points at the
     * first layout if that pick throws.
     */
    public final static int initialIndex = 0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_movers);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar set on the line above, which is why these calls
        // follow setSupportActionBar.
        getSupportActionBar().setTitle("NIFTY MOVERS");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager ) findViewById(R.id.view_pager);

        // Tabs are added in this order, so position 0 is gainers and position 1 is losers.
        TabLayout.Tab gainersTab = tabLayout.newTab();
        gainersTab.setText("Nifty Gainers");
        tabLayout.addTab(gainersTab);
        TabLayout.Tab losersTab = tabLayout.newTab();
        losersTab.setText("Nifty Losers");
        tabLayout.addTab(losersTab);

        // Starts the Mobile Ads SDK. The completion callback does nothing, and the banner request
        // below is sent without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // adContainer must be assigned before loadAdLayout, which adds views to it.
        adContainer = findViewById(R.id.ad_view_container);
        // The built-in banner fills the container first so the area is not empty while the ad view
        // loads. It is replaced in onAdLoaded below.
        loadAdLayout();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        DisplayMetrics metrics = Outlines.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        float density = metrics.density;
        float adWidthPixels = adContainer.getWidth();
        // The container is not measured yet, so fall back to the screen width
        if (adWidthPixels == 0f) {
            adWidthPixels = metrics.widthPixels;
        }
        // Converts pixels to density-independent units as the adaptive size expects; for example,
        // 1080 px / 2.625 = 411.4, truncated to 411.
        int adWidth = (int) (adWidthPixels / density);
        // The SDK chooses the height for this width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        AdRequest.Builder adRequestBuilder = Outlines.sizedRequestBuilder(adView, adSize);
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded", "onAdLoaded");
                // Drops the built-in banner so the container holds only the loaded ad view.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // After addView the parent is adContainer itself, so the cast holds. The container
                // is toggled back to visible and then animated in from the bottom.
                FrameLayout frameLayout = (FrameLayout) adView.getParent();
                frameLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // On failure a new random built-in banner replaces the old one, which also
                // re-rolls adIndex so the tap link changes with it.
                loadAdLayout();
            }

        });

        // "connectivity" is the connectivity service name. With no active or no connected network,
        // the adapter and tab listener are never set, so the tabs show but the pager has no pages.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
            // The adapter receives the tab count, two here.
            SmallPagerAdapter adapter = new SmallPagerAdapter
                    (getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            // Swipes move the tab indicator through this listener, and taps move the pager through
            // the one below, keeping the two in step both ways.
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

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows the finish done by super so the slide animations apply
        // to this exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        switch (id)
        {
            // The toolbar up arrow closes this screen and reports the item as handled; any other
            // item returns false.
            case android.R.id.home:
                finish();
                result = true;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the activity's own teardown.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null){
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad view pauses before the activity pauses, and in onResume it resumes only after the
        // activity does.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Returns one of four banner layout ids chosen at random and records its position in adIndex
     * for getAffiliateUrl.
     */
    public final int pickRandomAdLayout() {
        int resID = 0;
        List<Integer> adList = new ArrayList<Integer>() {{
            add(R.layout.zerodha_ad_lay);
            add(R.layout.upstox_ad_lay);
            add(R.layout.angel_ad_lay);
            add(R.layout.trading_view_ad_lay);
        }};
        adIndex = 0;
        resID = adList.get(initialIndex);
        try {
            Random rand = new Random();
            int max = 3;
            int min = 0;
            // nextInt((3 - 0) + 1) + 0 is nextInt(4), giving 0 to 3, one per list entry. For
            // example, a roll of 2 picks the third layout and later the third link.
            adIndex = rand.nextInt((max - min) + 1) + min;
            Log.e("lay",""+adIndex);
            resID = adList.get(adIndex);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return resID;
    }

    /**
     * Inflates a randomly chosen banner into adContainer, replacing whatever was there, and wires
     * both the image and the whole banner to open the link for the current adIndex.
     */
    public final void loadAdLayout()
    {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View zerodha_ad = inflater.inflate(pickRandomAdLayout(), null);
            adContainer.removeAllViews();
            adContainer.addView(zerodha_ad);

            // Lookups search the container, so each banner layout needs scroll_text and
            // imageAction views. If one is missing, the null dereference below is caught and the
            // remaining click listener and text selection are skipped.
            TextView scrollText = (TextView) adContainer.findViewById(R.id.scroll_text);
            ImageView imageView = (ImageView) adContainer.findViewById(R.id.imageAction);
            imageView.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The link is resolved at tap time, so it follows adIndex as it stands then.
                    Uri uri = Uri.parse(getAffiliateUrl(NiftyMovers.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            zerodha_ad.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(getAffiliateUrl(NiftyMovers.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            // Marks the text selected, which a TextView needs before a marquee ellipsis will
            // scroll.
            scrollText.setSelected(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Maps adIndex to the link at the same position; adIndex must be 0 to 3, as set by
     * pickRandomAdLayout.
     */
    public static String getAffiliateUrl(NiftyMovers niftyMovers)
    {
        ArrayList<String> links = new ArrayList<String>() {{
            add("https://zerodha.com/open-account?c=REFERRAL_CODE");
            add("http://upstox.com/open-account/?f=REFERRAL_CODE");
            add("http://tinyurl.com/SHORT_LINK_ID");
            add("https://in.tradingview.com/gopro/?share_your_love=REFERRAL_CODE");
        }};
        return links.get(niftyMovers.adIndex);
    }


}
