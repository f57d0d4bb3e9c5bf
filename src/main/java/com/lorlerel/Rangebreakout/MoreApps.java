/*
 * Lists this developer's apps by scraping a store developer page in the background and showing
 * them in a RecyclerView, alongside the same banner, promotion and native ad slots as the options
 * screen. LoadAppsTask shows a loading dialog while it works. Off the main thread it builds
 * SixFieldRecord entries by pairing elements from several class-matched lists by position, then
 * hands the list to AppListAdapter on the main thread. The scrape starts only if a connection
 * exists at creation. pickRandomAdLayout and getAffiliateUrl share selectedIndex, so their lists
 * must stay in the same order.
 */
package com.lorlerel.Rangebreakout;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import app.common.core.AppItemClickListener;

import app.model.SixFieldRecord;
import app.nativeads.LoadingNativeDialog;
import app.nativeads.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MoreApps extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView appList;
    /**
     * Created in onPreExecute and dismissed by whichever of doInBackground, onPostExecute or
     * onDestroy finds it showing.
     */
    public LoadingNativeDialog progressDialog;
    /**
     * Replaced by a new list each time the task runs; the same list is the task's result on
     * success.
     */
    public List<SixFieldRecord> apps;
    /**
     * Stays null unless the network check in onCreate passes, which is also the only path that
     * starts the task.
     */
    public String developerUrl = null;
    public AdView adView;
    public FrameLayout adContainer;
    public int selectedIndex;
    public FrameLayout nativeAdContainer;
    /**
     * Kept so onDestroy can cancel a scrape that is still running.
     */
    public LoadAppsTask loadAppsTask;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onBackPressed() {
        // Unlike the options screen, this goes through super before overriding the transition with
        // the slide animations.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        appList = findViewById(R.id.app_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("MORE APPS");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // When offline at creation, no task runs and the list stays empty; nothing here retries
        // later.
        if(isNetworkAvailable()){
            developerUrl = "https://play.google.com/store/apps/developer?id=SAMPLE-DEV&hl=en";
            loadAppsTask = new LoadAppsTask();
            loadAppsTask.execute();
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        adContainer = (FrameLayout)findViewById(R.id.ad_view_container);
        // Fills the slot with a promotion until the banner loads.
        loadAdLayout();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.Add_banner));
        AdRequest adRequest = new AdRequest.Builder().build();

        // Computed before layout, so the zero container width falls back to the screen width
        // inside getAdSize.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode){
                Log.e("onAdFailedToLoad","onAdFailedToLoad");
                // On failure a new random promotion replaces the current one and selectedIndex
                // changes with it.
                loadAdLayout();
            }
            @Override
            public void onAdLoaded(){
                Log.e("onAdLoaded","onAdLoaded");
                // The promotion is removed so the banner is the container's only child, and it
                // then slides in from the bottom.
                adContainer.removeAllViews();
                adContainer.addView(adView);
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

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Truncating pixel-to-dp conversion: for example, 720 px at density 2.0 gives 360 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get Ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Binds each scraped record to a row. items is null when the scrape failed or was skipped, and
     * getItemCount then reports zero rows.
     */
    public class AppListAdapter extends RecyclerView.Adapter {

        public List<SixFieldRecord> items;

        public AppListAdapter(List<SixFieldRecord> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so RecyclerView can attach the row
            // itself.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.apps_items, parent, false);
            AppViewHolder viewHolder = new AppViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            holder.appTitle.setText(items.get(position).title);
            holder.developer.setText(items.get(position).developer);
            holder.price.setText(items.get(position).price);
            // Lazily create the shared image loader
            // The provider context must already be set, or the first bind throws here.
            String iconPath = items.get(position).icon;
            // A null path still builds a request instead of throwing.
            // An empty path would throw, so an entry without an icon is loaded as null.
            Picasso.get().load("".equals(iconPath) ? null : iconPath).placeholder(R.drawable.ic_image).into(holder.appIcon);
            // The text is set before parsing, so a rating that is not a number still shows as text
            // and the bar is left unchanged.
            try {
                holder.rate.setText(items.get(position).rating);
                float rate = Float.parseFloat(items.get(position).rating);
                holder.ratingBar.setRating(rate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The same listener type is attached to the button, the icon and the whole row, each
            // given this adapter and the row position.
            holder.installButton.setOnClickListener(new AppItemClickListener(this,position));
            holder.appIcon.setOnClickListener(new AppItemClickListener(this,position));
            holder.itemView.setOnClickListener(new AppItemClickListener(this,position));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Looks up each row view once when the holder is created, so binding does no repeated
         * searches.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {

            public TextView appTitle, price, developer,rate;
            public RatingBar ratingBar;
            public Button installButton;
            public ImageView appIcon;

            public AppViewHolder(View itemView) {
                super(itemView);
                appTitle = (TextView) itemView.findViewById(R.id.app_tittle);
                developer = (TextView) itemView.findViewById(R.id.developer);
                rate = (TextView) itemView.findViewById(R.id.rate);
                price = (TextView) itemView.findViewById(R.id.price);
                appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
                installButton = (Button) itemView.findViewById(R.id.install);
                ratingBar = (RatingBar)itemView.findViewById(R.id.rating);
            }
        }

    }

    /**
     * Takes no input. It returns null when offline or when anything fails, and otherwise the list
     * of parsed apps, which may be empty.
     */
    public class LoadAppsTask extends AsyncTask<Void,Void,List<SixFieldRecord>>{

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingNativeDialog(MoreApps.this);
            progressDialog.message = "Loading...";
            progressDialog.show();
        }

        @Override
        public List<SixFieldRecord> doInBackground(Void... aVoid) {
            // The shared field is replaced before any check, so even an early null return leaves
            // apps empty.
            apps = new ArrayList<>();
            try {
                // Connectivity is checked again because it may have dropped since onCreate.
                if (!isNetworkAvailable()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    return null;
                }
                // Scrape the developer page for the list of apps
                Element doc = Jsoup.connect(developerUrl).get();
                // Five element lists are read by class name, and the loop below pairs their
                // entries by position.
                String RELATED_TAGS_TYPE1 = "WsMG1c";
                ArrayList elements = doc.getElementsByClass(RELATED_TAGS_TYPE1);
                String RELATED_TAGS_TYPE2 = "Z2nl8b";
                ArrayList  elements1 = doc.getElementsByClass(RELATED_TAGS_TYPE2);
                String RELATED_TAGS_TYPE3 = "b8cIId";
                ArrayList elements2 = doc.getElementsByClass(RELATED_TAGS_TYPE3);
                String RELATED_TAGS_TYPE4 = "kJ9uy";
                ArrayList  elements3 = doc.getElementsByClass(RELATED_TAGS_TYPE4);
                String RELATED_TAGS_TYPE5 = "Vpfmgd";
                ArrayList elements4 = doc.getElementsByClass(RELATED_TAGS_TYPE5);
                // The loop count comes from the icon list, and the link list is read at every
                // third entry, so app i uses link element 3i: the third app (i = 2) takes element
                // 6. A list too short for any of these indexes throws, and the outer catch returns
                // null for the whole scrape.
                for (int i = 0,j=0; i <elements3.size() ; i++,j+=3) {
                    String appTitle = ((Element) elements.get(i)).text();
                    String price1 = ((Element) elements4.get(i)).select("span").text();
                    // Only the text before the first space is kept as the price. A blank span
                    // splits into one empty token, which becomes FREE below.
                    String[] tempPrice1 = price1.split(" ");

                    Log.e("amount",tempPrice1[0]);
                    String price = tempPrice1[0];

                    // The abs: prefix makes jsoup resolve the attribute against the page address.
                    // A missing data-src gives an empty string, which the adapter then loads as
                    // null.
                    String appIcon = ((Element) elements3.get(i)).select("img").attr("abs:data-src");
                    String url = ((Element) elements2.get(j)).select("a[href]").attr("abs:href");
                    // Kept as the rating when the label lookup or the split below fails.
                    String ratingS = "5.0";
                    try {
                        // The aria-label is read with the abs: prefix and the second
                        // space-separated token of the result is taken. Fewer than two tokens
                        // throws inside this inner try, so only the rating falls back, not the
                        // whole scrape.
                        String rating = ((Element) elements1.get(i)).select("div[aria-label]").attr("abs:aria-label");

                        String[] rr = rating.split(" ");
                        ratingS = rr[1];
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    SixFieldRecord app = new SixFieldRecord();
                    app.title = appTitle;
                    // Every entry gets the same fixed developer name.
                    app.developer = "SAMPLE-DEV";
                    app.url = url;
                    app.icon = appIcon;
                    if(price.length()==0) {
                        app.price = "FREE";
                    }else{
                        app.price = price;
                    }
                    app.rating = ratingS;
                    apps.add(app);
                }
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            return apps;
        }

        @Override
        public void onPostExecute(List<SixFieldRecord> list) {
            super.onPostExecute(list);
            AppListAdapter adapter = new AppListAdapter(list);
            appList.setAdapter(adapter);
            if(progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Returns false when there is no active network and otherwise reports whether that network is
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled; other items return false.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts a running scrape, and a cancelled AsyncTask skips onPostExecute.
        // The dialog is dismissed here because it belongs to this activity.
        if (adView != null)
            adView.destroy();
        if (loadAppsTask != null)
            loadAppsTask.cancel(true);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause before super, resume after super, matching the lifecycle order.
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
     * Chooses one of the four promotion layouts at random and stores its position in
     * selectedIndex; a pick of 1 means the second layout now and the second link on click. If
     * anything throws, index 0 and the first layout stay.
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
     * Replaces the banner container's content with a random promotion and sends both the action
     * image and the whole layout to the matching link. Each layout needs scroll_text and
     * imageAction views; a missing one throws here and the exception is caught.
     */
    public final void loadAdLayout()
    {
        try {
            int ad_layout = pickRandomAdLayout();
            View ad_view = getLayoutInflater().inflate(ad_layout, null);
            adContainer.removeAllViews();
            adContainer.addView(ad_view);
            final TextView scrolTextView = (TextView) adContainer.findViewById(R.id.scroll_text);
            final ImageView imageAction = (ImageView) adContainer.findViewById(R.id.imageAction);
            imageAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getAffiliateUrl(MoreApps.this);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    MoreApps.this.startActivity(intent);
                }
            });
            ad_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = getAffiliateUrl(MoreApps.this);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    MoreApps.this.startActivity(intent);
                }
            });
            // Marquee text only scrolls while its view is selected.
            scrolTextView.setSelected(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the link at selectedIndex, so this list must have an entry for every position
     * pickRandomAdLayout can produce.
     */
    public static String getAffiliateUrl(MoreApps activity) {
        ArrayList<String>urls = new ArrayList<String>();
        urls.add("https://zerodha.com/open-account?c=YOUR_REFERRAL_CODE");
        urls.add("http://upstox.com/open-account/?f=YOUR_REFERRAL_CODE");
        urls.add("http://tinyurl.com/YOUR_SHORT_LINK");
        urls.add("https://in.tradingview.com/gopro/?share_your_love=sampleuser");
        return urls.get(activity.selectedIndex);
    }
}
