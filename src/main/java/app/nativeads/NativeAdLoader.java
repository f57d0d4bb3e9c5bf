package app.nativeads;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorlerel.Rangebreakout.R;
import com.lorlerel.Rangebreakout.application.AppClass;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads one native ad into a caller-supplied FrameLayout. Only the first ad delivered to an
 * instance is inflated and added to the container.
 */
public class NativeAdLoader {

    public LayoutInflater inflater;
    /**
     * Set from the first delivered ad and never cleared here, so it also decides how every later
     * delivery to this instance is handled.
     */
    public UnifiedNativeAd unifiedAd;


    /**
     * Returns without requesting anything when frameLayout is null. The container is made visible
     * when the listener's onAdLoaded() fires, not when the ad view is added.
     */
    public void loadNativeAd(final Context context, final FrameLayout frameLayout) {

        if (frameLayout == null) {
            return;
        }
        // Stored in a field because the load callback inflates later, after this method has
        // returned.
        inflater = LayoutInflater.from(context);

        String adUnitId = context.getString(R.string.my_native_advance);
        // Each call builds a separate loader, so calling twice sends two requests that target the
        // same container.
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(final UnifiedNativeAd ad) {
                if (unifiedAd != null) {
                    // An ad is already shown: destroy the new one instead of showing it.
                    ad.destroy();


                } else {
                    unifiedAd = ad;
                    // Published app-wide so TemplateAdLoader.loadAdPair can show this ad in its
                    // second template.
                    AppClass.customNativeAd = ad;
                    // Inflated without a parent. It is attached to frameLayout only at the end,
                    // after every asset is bound.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unifiedad_ad, null);
                    // Set the media view.
                    MediaView mediaView = adView.findViewById(R.id.ads_media);
                    adView.setMediaView(mediaView);

                    // Set other ad assets.
                    adView.setHeadlineView(adView.findViewById(R.id.ads_headline));
                    adView.setBodyView(adView.findViewById(R.id.ads_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ads_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ads_app_icon));
                    adView.setStarRatingView(adView.findViewById(R.id.ads_stars));
                    adView.setAdvertiserView(adView.findViewById(R.id.ads_advertiser));

                    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

                    // The remaining assets may be missing, so check them before displaying.
                    if (ad.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(View.GONE);
                    } else {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
                    }

                    // The icon is read from getIcon(). When it is absent, the layout's
                    // default image stays; call to action, body and advertiser are hidden instead.
                    if (ad.getIcon() != null) {
                        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    }

                    // With no rating, the RatingBar keeps the layout's value and is not hidden.
                    if (ad.getStarRating() != null) {
                        ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
                    }

                    if (ad.getBody() == null) {
                        adView.getBodyView().setVisibility(View.GONE);
                    } else {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(ad.getBody());
                    }

                    if (ad.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.GONE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }

                    // The ad is registered only after all asset views are assigned and filled.
                    adView.setNativeAd(ad);

                    // Attach video callbacks only when the ad has video content.
                    VideoController vc = ad.getVideoController();
                    boolean hasVideoContent = false;
                    if (vc.hasVideoContent()) {
                        hasVideoContent = true;
                    }
                    if (hasVideoContent) {
                        vc.setVideoLifecycleCallbacks(new VideoEndListener());
                    }
                    frameLayout.addView(adView);
                }
            }
        };

        builder.forUnifiedNativeAd(adLoadedListener);

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        adOptionsBuilder.setVideoOptions(videoOptionsBuilder.build());
        // The video flag set on videoOptionsBuilder reaches the loader only through these options,
        // applied to builder before build() below.
        NativeAdOptions adOptions = adOptionsBuilder.build();

        builder.withNativeAdOptions(adOptions);

        // onAdFailedToLoad() ignores errors, so after a failed load frameLayout keeps its current
        // visibility.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failures are ignored.
            }

            @Override
            public void onAdLoaded() {
                if (context != null || frameLayout != null) {
                    frameLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        builder.withAdListener(adListener);

        AdLoader adLoader = builder.build();

        AdRequest.Builder builder1 = new AdRequest.Builder();
        // The same fixed entry is added to every request in this package.
        builder1.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder1.build();
        adLoader.loadAd(adRequest);

    }
}
