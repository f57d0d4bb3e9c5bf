/*
 * Builds the home screen. On creation it sets up the toolbar, a bottom ad slot that shows a
 * randomly picked broker promo until a network banner loads, a second promo slot, a rate prompt
 * driven by launch counts, an update check and a first download of stock symbols. Most public
 * one-argument View handlers open another screen only when a network is connected. The pick*Layout
 * methods store the random index that the getBrokerUrl* methods later read, so a tap opens the
 * link for the promo shown. StockSymbolLoader downloads symbol names off the main thread and saves
 * them through PreferencesStore.
 */
package com.lorlerel.Rangebreakout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.lorlerel.Rangebreakout.application.AppClass;

import app.listeners.CancelClickListener;
import app.listeners.MainPageRefreshClickListener;
import app.market.ui.RatingChangeListener;
import app.listeners.RestartAppClickListener;
import app.market.ui.StockRefreshRunnable;
import app.nativeads.ExitNativeDialog;
import app.nativeads.LoadingNativeDialog;
import app.nativeads.NativeAdLoader;
import app.prefs.PreferencesStore;
import app.ui.rating.DontRemindClickListener;
import app.ui.rating.RemindLaterClickListener;
import app.ui.rating.UpdateCheckTask;
import app.shared.util.outline.Outlines;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the main menu. Its lifecycle callbacks forward pause, resume and destroy to the
 * banner AdView, so the banner only does work while this screen is active.
 */
public class MainPage extends AppCompatActivity {

    /**
     * Static, so code outside this activity can reach the update bar; onCreate hides it and
     * gotoLater hides it again.
     */
    public static RelativeLayout updateLayout;
    public static boolean updateShown;
    /**
     * Created in onCreate, recreated by getProgressDialog if null, and dismissed by
     * hideProgressDialog only when showing.
     */
    public LoadingNativeDialog progressDialog;
    public AdView adView;
    public Toolbar toolbar;
    /**
     * Only created when the toolbar home button is tapped; the sheet handlers below dismiss it, so
     * they must run after that.
     */
    public BottomSheetDialog mBottomSheetDialog;
    public CardView card1;
    public LinearLayout card2;
    public FrameLayout adContainer;
    /**
     * Index 0 to 3 set by pickBannerLayout; getBrokerUrlByBannerIndex uses it to pick the link
     * that matches the fallback promo in adContainer.
     */
    public int bannerIndex;
    public PreferencesStore preferenceHelper;
    public FrameLayout nativeAdContainer;
    /**
     * Index 0 to 3 set by pickAdLayout for the promo in my_ad_container; read by
     * getBrokerUrlByNativeIndex.
     */
    public int nativeBannerIndex;

    /**
     * The URL order must match the layout order in pickBannerLayout, because both are looked up
     * with the same bannerIndex; with the index at 2, the third layout and the third link go
     * together.
     */
    public static String getBrokerUrlByBannerIndex(MainPage mainPage) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("https://zerodha.com/open-account?c=ZERODHA_REFERRAL_ID");
        arrayList.add("http://upstox.com/open-account/?f=UPSTOX_REFERRAL_ID");
        arrayList.add("http://tinyurl.com/ANGEL_SHORT_LINK_ID");
        arrayList.add("https://in.tradingview.com/gopro/?share_your_love=TRADINGVIEW_REFERRAL_ID");
        return arrayList.get(mainPage.bannerIndex);
    }

    /**
     * Same four links as the banner version, indexed by nativeBannerIndex so the link matches the
     * layout pickAdLayout chose.
     */
    public static String getBrokerUrlByNativeIndex(MainPage mainPage) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("https://zerodha.com/open-account?c=ZERODHA_REFERRAL_ID");
        arrayList.add("http://upstox.com/open-account/?f=UPSTOX_REFERRAL_ID");
        arrayList.add("http://tinyurl.com/ANGEL_SHORT_LINK_ID");
        arrayList.add("https://in.tradingview.com/gopro/?share_your_love=TRADINGVIEW_REFERRAL_ID");
        return arrayList.get(mainPage.nativeBannerIndex);
    }

    /**
     * Shows the rate dialog and then closes the bottom sheet. Back cannot close it, but an outside
     * tap can.
     */
    public void gotoRate(View view) {
        Dialog dialogshare = new Dialog(this);
        dialogshare.setContentView(R.layout.rate_us);
        RatingBar ratingBar = dialogshare.findViewById(R.id.appRating);
        TextView igoneNow = dialogshare.findViewById(R.id.igoneNow);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, dialogshare));
        igoneNow.setOnClickListener(new CancelClickListener(this, dialogshare));
        dialogshare.setCancelable(false);
        dialogshare.setCanceledOnTouchOutside(true);
        dialogshare.getWindow().getAttributes().windowAnimations = R.style.DialogBounce;
        dialogshare.show();
        mBottomSheetDialog.dismiss();
    }

    /**
     * Opens a share chooser whose text is a fixed line plus the store page link built from this
     * app's package name.
     */
    public void gotoShare(View view) {
        String appPackageName = getPackageName();
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName;
        sendIntent.putExtra("android.intent.extra.SUBJECT", "Let me recommend you this Application.");
        sendIntent.putExtra("android.intent.extra.TEXT", "Let me recommend you this Application.\n \n" + shareBody);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
        mBottomSheetDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        Dialog dialog;
        // When AppClass.nativeAd is non-null the native exit dialog is used. Otherwise a yes/no dialog
        // opens that neither back nor an outside tap can close.
        if (AppClass.nativeAd != null) {
            dialog = new ExitNativeDialog(this);
        } else {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_for_exit);
            Button yes = dialog.findViewById(R.id.yes);
            Button no = dialog.findViewById(R.id.no);
            yes.setOnClickListener(new RestartAppClickListener(this, dialog));
            no.setOnClickListener(new CancelClickListener(this, dialog));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogBounce;
        }
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        preferenceHelper = new PreferencesStore(this);
        progressDialog = new LoadingNativeDialog(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        adContainer = findViewById(R.id.ad_view_container);
        // Fills the bottom slot with a promo at once, so it is never empty while the network
        // banner loads.
        loadAdFallback();

        // Any failure while inflating or wiring the second promo is logged and skipped, leaving
        // the rest of onCreate to run.
        try {
            // pickAdLayout also sets nativeBannerIndex as a side effect.
            View myLay = getLayoutInflater().inflate(pickAdLayout(), null);
            FrameLayout myContainer = findViewById(R.id.my_ad_container);
            myContainer.removeAllViews();
            myContainer.addView(myLay);
            TextView scrollText = myContainer.findViewById(R.id.scroll_text);
            ImageView actionImage = myContainer.findViewById(R.id.imageAction);
            actionImage.setOnClickListener(new MainPageRefreshClickListener(this));
            myLay.setOnClickListener(new MainPageRefreshClickListener(this));
            // The scrolling text only scrolls while the view is selected.
            scrollText.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        DisplayMetrics metrics =
                Outlines.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        float density = metrics.density;
        // During onCreate the container has not been laid out yet, so its width is usually 0 and
        // the screen width in pixels is used instead.
        float width = this.adContainer.getWidth();
        if (width == 0.0F) {
            width = (float) metrics.widthPixels;
        }
        // The adaptive size wants a width in dp, so pixels are divided by density and truncated;
        // for example, 1080 px at density 2.75 gives 392.7, passed as 392.
        AdRequest.Builder adBuilder = Outlines.sizedRequestBuilder(adView, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / density)));
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("onAdLoaded", "onAdLoaded");
                adContainer.removeAllViews();
                adContainer.addView(adView);
                FrameLayout adFrame = (FrameLayout) adView.getParent();
                adFrame.setVisibility(View.GONE);
                adFrame.setVisibility(View.VISIBLE);
                Animation slide_in = AnimationUtils.makeInChildBottomAnimation(adView.getContext());
                adFrame.startAnimation(slide_in);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("onAdFailedToLoad", "onAdFailedToLoad");
                loadAdFallback();
            }
        });
        updateLayout = findViewById(R.id.update_lay);
        updateLayout.setVisibility(View.GONE);
        card1 = findViewById(R.id.card_1);
        card2 = findViewById(R.id.card_2);
        // Both cards appear only when the stored data channel is exactly "NSE"; any other value
        // hides them.
        if (preferenceHelper.getDataChannel().equals("NSE")) {
            card1.setVisibility(View.VISIBLE);
            card2.setVisibility(View.VISIBLE);
        } else {
            card1.setVisibility(View.GONE);
            card2.setVisibility(View.GONE);
        }
        // Rate-prompt bookkeeping in the "rateus" prefs. Once dontshowagain is true, nothing is
        // counted or shown again.
        SharedPreferences prefs = getSharedPreferences("rateus", 0);
        Boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        if (dontshowagain) {
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            Long launch_count = prefs.getLong("launch_count", 0);
            launch_count = launch_count + 1;
            editor.putLong("launch_count", launch_count);
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }
            // The prompt shows on the third launch or later, but only once 86,400,000 ms (24
            // hours) have passed since the first launch. First launch at time T and third launch
            // at T plus 2 hours: no prompt. Any later launch after T plus 24 hours: prompt.
            if (launch_count >= 3) {
                Long d = System.currentTimeMillis();
                if (d >= date_firstLaunch + (1000 * 60 * 60 * 24)) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.app_rate_ask, null);
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setView(view);
                    Button notnow = view.findViewById(R.id.notnow);
                    Button remind = view.findViewById(R.id.remind);
                    RatingBar appRate = view.findViewById(R.id.appRate);
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    // The three listeners get the same editor and the dialog, so a choice in the
                    // dialog goes through this editor.
                    appRate.setOnRatingBarChangeListener(new app.ui.rating.RatingChangeListener(editor, this, dialog));
                    remind.setOnClickListener(new DontRemindClickListener(editor, dialog));
                    notnow.setOnClickListener(new RemindLaterClickListener(editor, dialog));
                    dialog.show();
                }
            }
            // Saves the new launch count, and the first-launch time when it was just set, whether
            // or not the prompt was shown.
            editor.commit();
        }
        if (isNetworkAvailable()) {
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Passes the installed version name to the update check, which also gets this
            // activity.
            new UpdateCheckTask(pInfo.versionName, MainPage.this).execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to the Internet", Toast.LENGTH_LONG).show();
        }
        // When online, stored symbols are refreshed only if the saved list is empty or loading it
        // throws. runOnUiThread runs the runnable at once, since onCreate is already on the main
        // thread.
        if (isNetworkAvailable()) {
            try {
                ArrayList<String> stocksData = preferenceHelper.loadStocks();
                if (stocksData.isEmpty()) {
                    runOnUiThread(new StockRefreshRunnable(this));
                }
            } catch (Exception e) {
                runOnUiThread(new StockRefreshRunnable(this));
            }
        }

        nativeAdContainer = findViewById(R.id.native_ad);
        NativeAdLoader nal = new NativeAdLoader();
        // The native ad goes into a separate container from the banner and the promo slots.
        nal.loadNativeAd(MainPage.this, nativeAdContainer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, shown with a menu icon, opens the bottom sheet. The lookups below only
        // check that the sheet layout has these views; their clicks go to the goto* handlers.
        if (item.getItemId() == android.R.id.home) {
            mBottomSheetDialog = new BottomSheetDialog(MainPage.this);
            mBottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog_layout);
            ImageView share = mBottomSheetDialog.findViewById(R.id.share);
            ImageView rate = mBottomSheetDialog.findViewById(R.id.rate);
            ImageView about_us = mBottomSheetDialog.findViewById(R.id.about_us);
            ImageView aboutapp = mBottomSheetDialog.findViewById(R.id.aboutapp);
            ImageView disclaimer = mBottomSheetDialog.findViewById(R.id.disclaimer);
            mBottomSheetDialog.show();
            return true;
        }
        // Search opens a different screen by data channel; the NSE screen gets an empty "myScrip"
        // extra.
        if (item.getItemId() == R.id.search) {
            Intent i;
            if (preferenceHelper.getDataChannel().equals("NSE")) {
                i = new Intent(this, StockSearch.class);
                i.putExtra("myScrip", "");
            } else {
                i = new Intent(this, StockSearchDetails.class);
            }
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            return true;
        }
        // False leaves items not handled here to other handlers.
        return false;
    }

    /**
     * Picks one of four promo layouts for my_ad_container. The index is first 0, giving the first
     * layout, and is then replaced by Random.nextInt(4), which gives 0 to 3, so it always stays
     * inside the list of four. The chosen index is stored in nativeBannerIndex.
     */
    public final int pickAdLayout() {
        int lay;
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.zerodha_ad_lay);
        layouts.add(R.layout.upstox_ad_lay);
        layouts.add(R.layout.angel_ad_lay);
        layouts.add(R.layout.trading_view_ad_lay);
        int nextIndex = 0;
        nativeBannerIndex = nextIndex;
        lay = layouts.get(nextIndex);
        try {
            Random random = new Random();
            nextIndex = random.nextInt(4 - 0) + 0;
            nativeBannerIndex = nextIndex;
            Log.e("lay", "" + nextIndex);
            lay = layouts.get(nextIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lay;
    }

    /**
     * Same as pickAdLayout, but records the pick in bannerIndex for the bottom slot, so the two
     * promos are chosen and linked independently.
     */
    public final int pickBannerLayout() {
        int lay;
        ArrayList<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.zerodha_ad_lay);
        layouts.add(R.layout.upstox_ad_lay);
        layouts.add(R.layout.angel_ad_lay);
        layouts.add(R.layout.trading_view_ad_lay);
        int nextIndex = 0;
        bannerIndex = nextIndex;
        lay = layouts.get(nextIndex);
        try {
            Random random = new Random();
            nextIndex = random.nextInt(4 - 0) + 0;
            bannerIndex = nextIndex;
            Log.e("lay", "" + nextIndex);
            lay = layouts.get(nextIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lay;
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. Nothing here catches the case where no app can
     * handle it.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * True only when there is an active network and it reports connected; no active network gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Creates the dialog on first use, then shows it on every call; StockSymbolLoader calls this
     * before its download.
     */
    public LoadingNativeDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingNativeDialog(this);
        }
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Puts a random promo in the bottom slot, replacing whatever is there. Both the icon and the
     * whole promo open the broker link for the current bannerIndex. Errors are logged and leave
     * the slot as it was.
     */
    public final void loadAdFallback() {
        try {
            View myLay;
            myLay = getLayoutInflater().inflate(pickBannerLayout(), null);
            this.adContainer.removeAllViews();
            this.adContainer.addView(myLay);
            TextView scrollText = this.adContainer.findViewById(R.id.scroll_text);
            ImageView actionImage = this.adContainer.findViewById(R.id.imageAction);
            actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl(getBrokerUrlByBannerIndex(MainPage.this));
                }
            });
            myLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUrl(getBrokerUrlByBannerIndex(MainPage.this));
                }
            });
            // Selection starts the marquee scrolling of the promo text.
            scrollText.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getAliceBlue(View view) {
        openUrl("https://app.aliceblueonline.com/OpenAccount.aspx?C=ALICEBLUE_REFERRAL_ID&C=ALICEBLUE_REFERRAL_ID");
    }

    public void getAngel(View view) {
        openUrl("http://tinyurl.com/ANGEL_SHORT_LINK_ID");
    }

    /**
     * Does nothing when offline; any failure starting the screen is logged rather than thrown.
     */
    public void getMarketDetails(View view) {
        if (isNetworkAvailable()) {
            Intent i;
            try {
                i = new Intent(this, MarketActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getPaisa(View view) {
        openUrl("https://www.5paisa.com/open-demat-account/?referralcode=PAISA_REFERRAL_ID");
    }

    public void getUpstocks(View view) {
        openUrl("http://upstox.com/open-account/?f=UPSTOX_REFERRAL_ID");
    }

    public void getZerodha(View view) {
        openUrl("https://zerodha.com/open-account?c=ZERODHA_REFERRAL_ID");
    }

    /**
     * Both branches close the bottom sheet; offline, a short toast is shown instead of opening the
     * screen.
     */
    public void gotoAboutUs(View view) {
        if (isNetworkAvailable()) {
            Intent intent = new Intent(MainPage.this, AboutUsActivity.class);
            startActivity(intent);
            mBottomSheetDialog.dismiss();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            mBottomSheetDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Connection failed, Try again!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a bundled asset page in CommonWeb, with the header text, yet still needs a network
     * connection.
     */
    public void gotoAboutapp(View view) {
        if (isNetworkAvailable()) {
            Intent i = new Intent(this, CommonWeb.class);
            i.putExtra("head", "About App");
            i.putExtra("myUrl", "file:///android_asset/rules.html");
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            mBottomSheetDialog.dismiss();
        } else {
            mBottomSheetDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Connection failed, Try again!", Toast.LENGTH_SHORT).show();
        }

    }

    public void gotoDisclaimer(View view) {
        if (isNetworkAvailable()) {
            Intent i = new Intent(this, CommonWeb.class);
            i.putExtra("head", "Disclaimer");
            i.putExtra("myUrl", "file:///android_asset/disclaimer.html");
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            mBottomSheetDialog.dismiss();
        } else {
            mBottomSheetDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Connection failed, Try again!", Toast.LENGTH_SHORT).show();
        }

    }

    public void gotoFinance(View view) {
        Intent i = new Intent(this, MarketTrend.class);
        startActivity(i);
    }

    /**
     * Hides the update bar at once, then also starts a 5 second slide-down fade on it.
     */
    public void gotoLater(View view) {
        updateLayout.setVisibility(View.GONE);
        updateLayout.animate().translationY(500.0F).alpha(0.0F).setDuration(5000L);
    }

    /**
     * The market screens below share one pattern: they open only when online and do nothing
     * otherwise.
     */
    public void gotoMarketMovers(View view) {
        if (isNetworkAvailable()) {
            Intent i;
            i = new Intent(this, ValueMovers.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    public void gotoMore(View view) {
        if (isNetworkAvailable()) {
            Intent i;
            i = new Intent(this, MoreActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

    }

    public void gotoNiftyMovers(View view) {
        if (isNetworkAvailable()) {
            Intent i;
            i = new Intent(this, NiftyMovers.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    public void gotoPreOpen(View view) {
        if (isNetworkAvailable()) {
            Intent i;
            i = new Intent(this, PreOpenMarket.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * Same channel choice as the search menu item, but this one does nothing when offline.
     */
    public void gotoSearch(View view) {
        if (isNetworkAvailable()) {
            Intent i;
            if (preferenceHelper.getDataChannel().equals("NSE")) {
                i = new Intent(this, StockSearch.class);
                i.putExtra("myScrip", "");
            } else {
                i = new Intent(this, StockSearchDetails.class);
            }
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * Opens settings without a network check, then closes the bottom sheet.
     */
    public void gotoSetting(View view) {
        startActivity(new Intent(MainPage.this, Setting.class));
        mBottomSheetDialog.dismiss();
    }

    public void gotoSupport(View view) {
        if (isNetworkAvailable()) {
            Intent i = new Intent(this, CommonWeb.class);
            i.putExtra("head", "Support Us");
            i.putExtra("myUrl", "file:///android_asset/pay.html");
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            mBottomSheetDialog.dismiss();
        } else {
            mBottomSheetDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Connection failed, Try again!", Toast.LENGTH_SHORT).show();
        }

    }

    public void gotoUpdate(View view) {
        String appPackageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the store page as a separate task that is not kept in history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void more_apps(View view) {
        if (isNetworkAvailable()) {
            Intent i;
            i = new Intent(this, MoreApps.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * A successful result from a started screen rebuilds the toolbar menu through
     * onCreateOptionsMenu.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Frees the banner before the activity goes away; adView is null only if onCreate did not
        // get that far.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    public void openAccount(View view) {
        openUrl("http://upstox.com/3-in-1account/IndusStox/register?f=UPSTOX_REFERRAL_ID");
    }

    public void rangeabreak(View view) {
        if (isNetworkAvailable()) {
            Intent i = new Intent(this, BreakOutActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * Dismisses only a dialog that is showing; an exception from dismiss is logged and not
     * rethrown.
     */
    public void hideProgressDialog() {
        boolean dialogShowing = progressDialog.isShowing();
        if (dialogShowing) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the list of stock symbols: the progress dialog shows on the UI thread, the download
     * runs in the background, and the result is saved in onPostExecute.
     */
    public class StockSymbolLoader extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getProgressDialog();
        }

        @Override
        public ArrayList<String> doInBackground(String... url) {
            HttpURLConnection urlConnection = null;
            ArrayList<String> stockList = new ArrayList<>();
            BufferedReader reader = null;
            try {
                if (isNetworkAvailable()) {
                    String myurl = "https://app-data.example/app-json/stocks.json";
                    URL requestedURL = new URL(myurl);
                    urlConnection = (HttpURLConnection) requestedURL.openConnection();
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuffer buffer = new StringBuffer();
                    // The whole body is joined with no line breaks, which JSON parsing does not
                    // need.
                    stockList.clear();
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    String FinalJson = buffer.toString();
                    JSONObject parentObject = new JSONObject(FinalJson);
                    JSONArray parentArray = parentObject.getJSONArray("data");
                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject finalObject = parentArray.getJSONObject(i);
                        stockList.add(finalObject.getString("SYMBOLS"));
                    }
                    return stockList;
                } else {
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                hideProgressDialog();
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                hideProgressDialog();
                return null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                hideProgressDialog();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                hideProgressDialog();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                hideProgressDialog();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                hideProgressDialog();
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }
            }

        }

        @Override
        public void onPostExecute(ArrayList<String> stocks) {
            try {
                if (stocks != null) {
                    preferenceHelper.saveStocks(stocks);
                    super.onPostExecute(stocks);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideProgressDialog();
        }
    }

}
