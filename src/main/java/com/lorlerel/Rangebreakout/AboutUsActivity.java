/*
 * Shows the about screen with a toolbar up button, a native ad, and a bottom ad slot that first
 * holds a randomly chosen house promotion and switches to an adaptive banner once the Mobile Ads
 * SDK loads one. pickAdLayout stores a random index in layoutIndex, and getUrlForIndex reads that
 * same index to choose the link opened when the promotion is tapped, so the layout list and the
 * URL list must keep the same order and length. The public methods taking a View open fixed links
 * in the browser or, when online, inside CommonWeb. The lifecycle overrides forward pause, resume
 * and destroy to the banner.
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
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.nativeads.NativeAdLoader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;

public class AboutUsActivity extends AppCompatActivity
{
    public Toolbar toolbar;
    public FrameLayout nativeAdContainer;
    /**
     * Starting slot for layoutIndex, kept if the random draw throws; with four entries it selects
     * the first layout and first URL.
     */
    public static final int defaultIndex = 0;
    /**
     * Slot chosen by the latest pickAdLayout call; getUrlForIndex reads it on every tap, so the
     * link always matches the promotion shown last.
     */
    public int layoutIndex;
    public AdView adView;
    public FrameLayout adViewContainer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ABOUT DEV");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus status)
            {

            }
        });
        adViewContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // Fills the slot with a house promotion while the banner request is pending; the failure
        // callback below calls it again.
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

        // The adaptive size call takes width in dp, e.g. 1080 px at density 2.625 gives 411.43,
        // truncated to 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        AdSize adSize;

        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AboutUsActivity.this, adWidth);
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
                // Replaces the promotion with the banner; after addView the banner's parent is
                // adViewContainer, so the cast below holds.
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);
                FrameLayout frameLayout =
                        (FrameLayout) adView.getParent();
                // Hiding then showing the slot before starting the bottom slide-in makes the
                // banner appear with that animation.
                frameLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Code to be executed when an ad request fails.
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                // Picks a new random promotion, which may differ from the first one and rewrites
                // layoutIndex to match.
                showAdLayout();
            }

        });

        nativeAdContainer = findViewById(R.id.native_ad);
        NativeAdLoader loader = new NativeAdLoader();
        loader.loadNativeAd(AboutUsActivity.this, nativeAdContainer);
    }

    //checking the internet connection
    public boolean isOnline() {
        boolean connected;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, so the result is false; it is true only when a
        // network exists and reports connected.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
        {
            connected = true;
        }
        else
        {
            connected = false;
        }
        return connected;
    }

    public final void showAdLayout() {
        try
        {
            int layoutId = pickAdLayout();
            // Inflated with no parent; this local adView is the promotion view and shadows the
            // banner field of the same name.
            View adView = getLayoutInflater().inflate(layoutId, null);
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
            View adScroll = adViewContainer.findViewById(R.id.scroll_text);
            // Needs ids imageAction and scroll_text in the chosen layout; if either is missing,
            // the exception skips the remaining setup and is only printed.
            adViewContainer.findViewById(R.id.imageAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both tap targets read layoutIndex at click time, the slot pickAdLayout set
                    // for the promotion now shown.
                    openInBrowser(getUrlForIndex(AboutUsActivity.this));
                }
            });
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInBrowser(getUrlForIndex(AboutUsActivity.this));
                }
            });
            ((TextView) adScroll).setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    public void openInBrowser(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser.
        startActivity(intent);
    }

    public final int pickAdLayout() {
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.zerodha_ad_lay);
        layouts.add(R.layout.upstox_ad_lay);
        layouts.add(R.layout.angel_ad_lay);
        layouts.add(R.layout.trading_view_ad_lay);
        // Setting the default first leaves a valid layoutId if the random draw below throws.
        layoutIndex = defaultIndex;
        int layoutId = layouts.get(layoutIndex);
        try {
            Random rnd = new Random();
            int min = 0;
            int max = layouts.size();
            // nextInt(4) yields 0 to 3; e.g. 2 selects the third layout here and the third URL in
            // getUrlForIndex.
            layoutIndex = min + rnd.nextInt(max);
            Log.e("lay", ""+layoutIndex);
            layoutId = layouts.get(layoutIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutId;
    }

    public static String getUrlForIndex(AboutUsActivity aboutUsActivity) {
        ArrayList<String> layouts = new ArrayList<>();
        layouts.add("https://zerodha.com/open-account?c=ZERODHA_REFERRAL_CODE");
        layouts.add("http://upstox.com/open-account/?f=UPSTOX_REFERRAL_CODE");
        layouts.add("http://tinyurl.com/ANGEL_REFERRAL_LINK");
        layouts.add("https://in.tradingview.com/gopro/?share_your_love=TRADINGVIEW_REFERRAL_CODE");
        // The index always lies within the four URLs because pickAdLayout draws it from a list of
        // the same size.
        return layouts.get(aboutUsActivity.layoutIndex);
    }


     /*About Developer Links*/

    public void getZerodha(View view)
    {
        String url = "https://zerodha.com/open-account?c=ZERODHA_REFERRAL_CODE";
        openInBrowser(url);

    }

    public void getAngel(View view)
    {
        String url = "http://tinyurl.com/ANGEL_REFERRAL_LINK";
        openInBrowser(url);

    }

    public void myYoutube(View view)
    {
        // Offline this does nothing; online it opens the page in CommonWeb, passing the URL as
        // myUrl and the toolbar title as head.
        if(isOnline()) {
            Intent intent = new Intent(this, CommonWeb.class);
            String url = "https://www.youtube.com/c/ExampleChannel";
            intent.putExtra("myUrl", url);
            intent.putExtra("head", "EXAMPLE-CHANNEL");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }
    public void getPaisa(View view)
    {
        String url = "https://www.5paisa.com/open-demat-account/?referralcode=PAISA_REFERRAL_CODE";
        openInBrowser(url);

    }
    public void getAliceBlue(View view)
    {
        String url = "https://app.aliceblueonline.com/OpenAccount.aspx?C=ALICEBLUE_REFERRAL_CODE&C=ALICEBLUE_REFERRAL_CODE";
        openInBrowser(url);

    }
    public void getUpstocks(View view)
    {
        String url = "http://upstox.com/open-account/?f=UPSTOX_REFERRAL_CODE";
        openInBrowser(url);

    }
    public void openAccount(View view)
    {
        openInBrowser("http://upstox.com/3-in-1account/IndusStox/register?f=UPSTOX_REFERRAL_CODE");
}
    public void readThis(View view)
    {
        // Offline a toast is shown; online the bundled asset page opens in CommonWeb with the same
        // extras.
        if(isOnline()) {

            Intent intent = new Intent(this, CommonWeb.class);
            intent.putExtra("head", "Read this");
            String url = "file:///android_asset/readthis.html";
            intent.putExtra("myUrl", url);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else
        Toast.makeText(getApplicationContext(), "Connection failed, Try again!", Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onPause()
    {
        // The banner is paused before super.onPause and resumed after super.onResume, so it runs
        // only while the screen is in front; the null checks skip a banner that was never created.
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
            // Releases the banner before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen with the slide transition; any other item
            // returns false, marking it unhandled.
            case android.R.id.home:
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                return true;

        }
        return false;
    }

}
