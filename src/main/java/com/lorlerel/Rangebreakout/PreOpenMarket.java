/*
 * Shows the pre-open market screen. When a network connection is active at creation time, a
 * PreOpenFragment is placed in main_content; otherwise no fragment is added. The banner handling
 * matches the movers screen: a random built-in banner fills adContainer and sets adIndex, and an
 * adaptive Mobile Ads banner sized to the screen width replaces it on load. A failed load brings
 * in a fresh built-in banner, and getAffiliateUrl turns adIndex into the tap link.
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
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.indices.PreOpenFragment;
import app.shared.util.outline.Outlines;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Public fields are shared with the anonymous listeners and the static getAffiliateUrl; adIndex
 * stays between 0 and 3.
 */
public class PreOpenMarket extends AppCompatActivity {

    public Fragment fragment;
    public FrameLayout adContainer;
    public AdView adView;
    public int adIndex;
    public final static int initialIndex = 0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_open_market);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        // The default title is hidden so the header_text view set below carries the screen name,
        // and ic_back replaces the up icon.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        TextView textViewToolBar = (TextView) findViewById(R.id.header_text);
        textViewToolBar.setText("Pre-Open Market");

        // Without an active, connected network no fragment is added, so main_content keeps
        // whatever the layout gives it.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
            // Create new fragment and transaction
            fragment = new PreOpenFragment();
            if(fragment!=null){
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // replace removes any fragment already in main_content before adding this one, and
                // commit schedules the change rather than running it at once.
                ft.replace(R.id.main_content, fragment);
                ft.commit();
            }

        }

        // SDK start-up is not awaited; its callback is empty and the banner request below goes out
        // straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // loadAdLayout uses adContainer, so the container has to be looked up first.
        adContainer = findViewById(R.id.ad_view_container);
        // The built-in banner fills the container until the ad view replaces it in onAdLoaded below.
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
        // Pixel width divided by density gives dp; for example, 720 px at density 2.0 yields 360.
        int adWidth = (int) (adWidthPixels / density);
        // The SDK picks the height for this width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        AdRequest.Builder adRequestBuilder = Outlines.sizedRequestBuilder(adView, adSize);
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("onAdLoaded", "onAdLoaded");
                // The built-in banner is cleared so only the loaded ad shows.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // adView's parent is now adContainer. The visibility flip followed by the bottom
                // slide-in animation brings the container into view.
                FrameLayout frameLayout = (FrameLayout) adView.getParent();
                frameLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // Falls back to another random built-in banner, which also picks a new adIndex and
                // so a new tap link.
                loadAdLayout();
            }

        });

    }

    @Override
    public void onDestroy() {
        // Releases the ad view before the activity's own teardown.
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
        // Ad refresh pauses before the activity pauses, and in onResume it resumes only after the
        // activity does.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Picks one of four layout ids at random and saves its position in adIndex for
     * getAffiliateUrl.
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
        // Defaults to the first layout and index 0, so a failure in the try block still returns a
        // usable id.
        resID = adList.get(initialIndex);
        try {
            Random rand = new Random();
            int max = 3;
            int min = 0;
            // The bound is (3 - 0) + 1 = 4, so the roll is 0, 1, 2 or 3, matching the four list
            // entries.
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
     * Replaces adContainer's content with a random built-in banner. Both the image and the banner
     * itself open the link chosen by the current adIndex.
     */
    public final void loadAdLayout()
    {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View zerodha_ad = inflater.inflate(pickRandomAdLayout(), null);
            adContainer.removeAllViews();
            adContainer.addView(zerodha_ad);

            // These views are looked up in the container, so every banner layout needs scroll_text
            // and imageAction. A missing one throws inside the try and leaves the later wiring
            // undone.
            TextView scrollText = (TextView) adContainer.findViewById(R.id.scroll_text);
            ImageView imageView = (ImageView) adContainer.findViewById(R.id.imageAction);
            imageView.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // getAffiliateUrl runs on each tap, reading adIndex at that moment.
                    Uri uri = Uri.parse(getAffiliateUrl(PreOpenMarket.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            zerodha_ad.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(getAffiliateUrl(PreOpenMarket.this));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            // Selecting the text lets a marquee TextView keep scrolling.
            scrollText.setSelected(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Returns the link at position adIndex, which is valid only for 0 to 3.
     */
    public static String getAffiliateUrl(PreOpenMarket preOpenMarket)
    {
        ArrayList<String> links = new ArrayList<String>() {{
            add("https://zerodha.com/open-account?c=REFERRAL_CODE");
            add("http://upstox.com/open-account/?f=REFERRAL_CODE");
            add("http://tinyurl.com/SHORT_LINK_ID");
            add("https://in.tradingview.com/gopro/?share_your_love=REFERRAL_CODE");
        }};
        return links.get(preOpenMarket.adIndex);
    }

    @Override
    public void onBackPressed() {
        // The slide animations are set right after super finishes the activity, which is when this
        // override takes effect.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
