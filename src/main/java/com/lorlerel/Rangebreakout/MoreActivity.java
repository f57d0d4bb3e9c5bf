/*
 * Shows the more-options screen: a toolbar with an up arrow, a bottom banner slot, a native ad
 * slot, and button handlers that rate, share or open info pages. The banner slot first holds a
 * random house promotion layout from loadAdLayout. When the Mobile Ads banner loads, it replaces
 * that layout; when it fails, a fresh promotion is picked. pickRandomAdLayout writes selectedIndex
 * and getAffiliateUrl reads it on click, so the layout list and the link list must stay in the
 * same order.
 */
package com.lorlerel.Rangebreakout;

import android.app.Dialog;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import app.listeners.CancelClickListener;
import app.market.ui.RatingChangeListener;
import app.nativeads.NativeAdLoader;

import java.util.ArrayList;
import java.util.Random;

public class MoreActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public AdView adView;
    public FrameLayout adViewContainer ;
    /**
     * Position of the last promotion layout picked, from 0 to 3; it also selects the matching link
     * in getAffiliateUrl.
     */
    public int selectedIndex;
    public FrameLayout nativeAdContainer;
    /**
     * Fallback used if the random pick throws, which makes the first layout and the first link the
     * default pair.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("MORE OPTION");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The completion callback is empty, so the banner request below is issued without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // The promotion layout is placed first so the slot shows something while the banner
        // request is pending.
        adViewContainer = (FrameLayout)findViewById(R.id.ad_view_container);
        loadAdLayout();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        AdRequest adRequest = new AdRequest.Builder().build();

        // This runs in onCreate, before layout, so the container width is usually zero and
        // getAdSize falls back to the full screen width.
        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode){
                Log.e("onAdFailedToLoad","onAdFailedToLoad");
                // A failed banner leaves the slot to the promotion; calling loadAdLayout again
                // swaps in a new random layout and updates selectedIndex.
                loadAdLayout();
            }
            @Override
            public void onAdLoaded(){
                Log.e("onAdLoaded","onAdLoaded");
                // Clearing the promotion before adding the banner keeps exactly one child in the
                // container.
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);
                // The parent is the container the banner was just added to; it is hidden, shown
                // again and given a slide-in-from-bottom animation so the banner enters from
                // below.
                FrameLayout frameLayout = (FrameLayout) adView.getParent();
                frameLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                Animation set = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                frameLayout.startAnimation(set);
            }
        });

        nativeAdContainer = (FrameLayout) findViewById(R.id.native_ad);
        NativeAdLoader adLoader = new NativeAdLoader();
        adLoader.loadNativeAd(this,nativeAdContainer);

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent units, truncating the result: 1080 px at density
        // 2.75 gives 392.7, which becomes 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get Ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }


    /**
     * Opens the rating dialog; the rating bar listener and the text view listener are both handed
     * this activity and the dialog.
     */
    public void rate_app(View v)
    {
        final Dialog dialog=new Dialog(MoreActivity.this);
        dialog.setContentView(R.layout.rate_us);
        final RatingBar ratingBar=(RatingBar) dialog.findViewById(R.id.appRating);
        TextView textView=(TextView) dialog.findViewById(R.id.igoneNow);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this,dialog));
        textView.setOnClickListener(new CancelClickListener(this,dialog));
    dialog.setCancelable(false);

    dialog.setCanceledOnTouchOutside(true);
        // The bounce style is set on the window attributes before show, so the window opens with
        // that animation.
        dialog.getWindow().getAttributes().windowAnimations=R.style.DialogBounce;
    dialog.show();
    }

    /**
     * Shares plain text through a chooser: the subject line, a spaced blank line, then a store
     * listing link whose id is this app's package name.
     */
    public void share_it(View v)
    {
        String app_package_name=getPackageName();
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String link = "https://play.google.com/store/apps/details?id="+app_package_name;
        String sub = "Let me recommend you this Application.";
        intent.putExtra(Intent.EXTRA_SUBJECT, sub);
        intent.putExtra(Intent.EXTRA_TEXT, sub+"\n" +" \n"+ link);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null; otherwise it reports whether that network is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each navigation handler checks connectivity first; when offline it shows the same short
     * toast and does not navigate.
     */
    public void gotoAboutUs(View v)
    {
        if(isNetworkAvailable()){

            Intent it=new Intent(MoreActivity.this,AboutUsActivity.class);
            startActivity(it);
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Connection failed, Try again!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the shared web screen with the toolbar title under the head extra and a bundled asset
     * page under myUrl.
     */
    public void gotoAboutapp(View v)
    {
        if(isNetworkAvailable()){
        Intent it=new Intent(MoreActivity.this,CommonWeb.class);
        it.putExtra("head","About App");
        it.putExtra("myUrl","file:///android_asset/rules.html");
        startActivity(it);
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Connection failed, Try again!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as gotoAboutapp, with a different title and asset page.
     */
    public void gotoSupport(View v)
    {
        if(isNetworkAvailable()){
        Intent it=new Intent(MoreActivity.this,CommonWeb.class);
        it.putExtra("head","Support Us");
        it.putExtra("myUrl","file:///android_asset/pay.html");
        startActivity(it);
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Connection failed, Try again!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern again, for the terms page.
     */
    public void gotoTerms(View v)
    {
        if(isNetworkAvailable()) {
            Intent it = new Intent(MoreActivity.this, CommonWeb.class);
            it.putExtra("head","Terms & conditions");
            it.putExtra("myUrl","file:///android_asset/disclaimer.html");
            startActivity(it);
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Connection failed, Try again!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes directly instead of calling super. The transition override comes after finish so
     * the slide animations apply to this exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

    /**
     * The banner is destroyed before the activity itself is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Only the toolbar up arrow is handled, and it finishes the screen; any other item returns
     * false so it is not consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * The banner is paused before super and resumed after super, mirroring the lifecycle order.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    /**
     * Picks one of the four promotion layouts at random and records its position in selectedIndex.
     * nextInt(4) yields 0 to 3, so a pick of 2 selects the third layout and later the third link.
     * If anything throws, the first layout and DEFAULT_INDEX remain.
     */
    public final int pickRandomAdLayout()
    {
        ArrayList<Integer>values = new ArrayList<Integer>();
        values.add(R.layout.zerodha_ad_lay);
        values.add(R.layout.upstox_ad_lay);
        values.add(R.layout.angel_ad_lay);
        values.add(R.layout.trading_view_ad_lay);
        int selectedLay=values.get(0);
        selectedIndex = DEFAULT_INDEX;
        try
        {
            int max = values.size();
            int min = 0;
             selectedIndex = new Random().nextInt((max - min)) + min;
            Log.e("lay",""+selectedIndex);
            selectedLay = values.get(selectedIndex);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return selectedLay;
    }

    /**
     * Inflates a random promotion into the banner container, replacing what it held. Both the
     * action image and the whole layout then open the matching link through a view intent. Every
     * layout must contain scroll_text and imageAction; otherwise the failed lookup throws here and
     * is caught, leaving the layout shown but without click handling.
     */
    public final void loadAdLayout()
    {
        try {
            int ad_layout = pickRandomAdLayout();
            View ad_view = getLayoutInflater().inflate(ad_layout, null);
            adViewContainer.removeAllViews();
            adViewContainer.addView(ad_view);
            final TextView scrolTextView = (TextView) adViewContainer.findViewById(R.id.scroll_text);
            final ImageView imageAction = (ImageView) adViewContainer.findViewById(R.id.imageAction);
            imageAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getAffiliateUrl(MoreActivity.this);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    MoreActivity.this.startActivity(intent);
                }
            });
            ad_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getAffiliateUrl(MoreActivity.this);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    MoreActivity.this.startActivity(intent);
                }
            });
            // Selecting the text view is what lets marquee text scroll.
            scrolTextView.setSelected(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the link at the activity's selectedIndex, so the first entry pairs with the first
     * layout in pickRandomAdLayout and so on. A layout added there without a link here would make
     * this lookup throw.
     */
    public static String getAffiliateUrl(MoreActivity activity) {
        ArrayList<String>urls = new ArrayList<String>();
        urls.add("https://zerodha.com/open-account?c=YOUR_REFERRAL_CODE");
        urls.add("http://upstox.com/open-account/?f=YOUR_REFERRAL_CODE");
        urls.add("http://tinyurl.com/YOUR_SHORT_LINK");
        urls.add("https://in.tradingview.com/gopro/?share_your_love=sampleuser");
        return urls.get(activity.selectedIndex);
    }
}
