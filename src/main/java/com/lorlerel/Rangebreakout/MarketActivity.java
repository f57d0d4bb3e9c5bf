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

import c.b.c.j;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import app.ui.pager.ScreenPagerAdapter;

import d.b.b.c.a.f_2;
import d.b.b.c.a.g_2;
import d.b.b.c.a.m;
import d.b.b.c.a.p;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Market overview screen with index tabs over a view pager. The ad container first shows a
 * randomly picked promo layout, which is swapped for the banner; interstitialAd is consulted when
 * leaving.
 */
public class MarketActivity extends j {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public m interstitialAd;
    public static final int defaultIndex = 0;
    public Toolbar toolbar;
    public FrameLayout adContainer;
    public int adIndex;
    public AdView adView;
    /**
     * Returns the link for the promo that pickAdLayout last chose. adIndex indexes this list, so
     * it must keep the same order and length (four entries) as the layouts in pickAdLayout, or a
     * click opens the wrong link or throws IndexOutOfBoundsException.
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
        if (interstitialAd.a())
            interstitialAd.e();
        finish();
        // Called right after finish() so the slide animations replace the default exit transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        toolbar = findViewById(R.id.toolbar);
        w(toolbar);
        s().s("MARKET WATCH");
        s().q(true);
        s().m(true);
        tabLayout = findViewById(R.id.tab_lay);
        viewPager = findViewById(R.id.view_page);

        TabLayout.g_2 tab = tabLayout.h();
        tab.b("NIFTY 50");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY BANK");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY IT");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY AUTO");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY PHARMA");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY FINANCE");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY FMCG");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY METAL");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY PSU BANK");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY NEXT 50");
        tabLayout.a(tab, tabLayout.b.isEmpty());
        tab = tabLayout.h();
        tab.b("NIFTY PVT BANK");
        tabLayout.a(tab, tabLayout.b.isEmpty());

        p.o(this, new d.b.b.c.a.b0.c_2() {
            @Override
            public void a(d.b.b.c.a.b0.b_2 initializationStatus) {
            }
        });
        // Create AdView programmatically.
        adContainer = findViewById(R.id.ad_view_container);
        // adContainer must be looked up before this call and before getAdSize(), since both use
        // it. The promo fills the container until the banner replaces it.
        loadAdView();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        f_2.a builder1 = new f_2.a();
        // This runs in onCreate, before the first layout pass, so the container width is normally
        // 0 and the screen width is used.
        g_2 adSize = getAdSize();
        adView.setAdSize(adSize);

        f_2 adRequest = new f_2(builder1);
        adView.b(adRequest);
        adView.setAdListener(new d.b.b.c.a.c_2() {
            @Override
            public void A() {
                Log.e("onAdLoaded", "onAdLoaded");
                // The banner replaces the promo, and the promo views are discarded.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                FrameLayout container = (FrameLayout) adView.getParent();
                container.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                container.startAnimation(animation);
            }

            @Override
            public void r(int adError) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // Falls back to a freshly picked promo, which may differ from the one shown
                // before.
                loadAdView();
            }
        });
        interstitialAd = new m(this);
        interstitialAd.c(getString(R.string.interstitial_Id));
        interstitialAd.b(new f_2(new f_2.a()));


        /* check internet*/
        int connStatus = 1;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connNI = cm.getActiveNetworkInfo();
        if(connNI == null || !connNI.isConnected())
        {
            connStatus =0;
        }
        // Checked only once, at creation. Without a connection the pager gets no adapter and stays
        // empty, and nothing here sets it later.
        boolean networkIsAvailable = connStatus>0;
        if(networkIsAvailable) {
            // The page count is read from the tab layout, so every tab must already be added above
            // this line.
            ScreenPagerAdapter screenPagerAdapter = new ScreenPagerAdapter(n(), tabLayout.getTabCount());
            viewPager.setAdapter(screenPagerAdapter);
            viewPager.b(new TabLayout.h_2(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {
                @Override
                public void a(TabLayout.g_2 tab) {
                }

                @Override
                public void b(TabLayout.g_2 tab) {

                }

                @Override
                public void c(TabLayout.g_2 tab) {
                    viewPager.setCurrentItem(tab.d);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Up closes the screen like back, but without the slide transition. Other items return
        // false without reaching the superclass.
        if (id == android.R.id.home) {
            if(interstitialAd.a()){
                interstitialAd.e();
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * Converts the container width from pixels to density-independent units for the adaptive
     * banner size. For example, 1080 px at density 2.75 gives 392 (392.7 truncated).
     */
    private g_2 getAdSize() {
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

        int adWidth = (int) (adWidthPixels / density);
        return g_2.a(this, adWidth);
    }

    @Override
    public void onDestroy() {

        if (adView != null) {
            adView.a();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        if (adView != null) {
            adView.c();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.d();
        }
    }

    /**
     * Picks one of four promo layouts at random and records its position in adIndex for
     * affiliateUrl. adIndex is set to defaultIndex first, so a failed pick still leaves the first
     * layout with a matching index. With defaultIndex 0 this is nextInt(4), which gives 0..3.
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

    public final void loadAdView() {
        try {
            // This local adView is the inflated promo, not the banner field of the same name.
            View adView = getLayoutInflater().inflate(pickAdLayout(), null);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // Every promo layout must contain scroll_text and imageAction. If one is missing, the
            // exception is caught and the promo stays in place without click handling.
            TextView textView = adContainer.findViewById(R.id.scroll_text);
            ImageView imageView = adContainer.findViewById(R.id.imageAction);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // A marquee TextView only scrolls while it is selected.
            textView.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
