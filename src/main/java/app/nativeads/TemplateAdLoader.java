/*
 * Requests native ads and shows them in one or two TemplateView widgets, storing each loaded ad in
 * AppClass.nativeAd for the exit and loading dialogs to reuse. Each method initializes MobileAds,
 * builds a loader for the native ad unit, and attaches a listener that fills the templates and an
 * AdListener that switches visibility. It then sends one request. Templates become visible when an
 * ad arrives and are set to GONE on failure.
 */
package app.nativeads;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.lorlerel.Rangebreakout.R;
import com.lorlerel.Rangebreakout.application.AppClass;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.AdRequest;

public class TemplateAdLoader {

    public void loadAd(Context context, TemplateView template) {
        // Initialize with the app id.
        MobileAds.initialize(context, context.getString(R.string.app_id));

        // Both methods read the same ad unit id from string resources.
        String adUnitId = context.getString(R.string.my_native_advance);
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);


        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Overwrites any earlier stored ad, so dialogs built after this point get the
                // newest one.
                AppClass.nativeAd = unifiedNativeAd;
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
            }
        };

        builder.forUnifiedNativeAd(adLoadedListener);

        // onAdLoaded() shows the template and onAdFailedToLoad() hides it, so a failed load leaves
        // no empty space.
        AdListener adListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                template.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                template.setVisibility(View.GONE);
            }
        };

        builder.withAdListener(adListener);

        AdLoader adLoader = builder.build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Requests from the listed device are treated as test requests; other devices get ordinary
        // ads.
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = requestBuilder.build();
        adLoader.loadAd(adRequest);
    }



    /**
     * Follows the same flow as loadAd but fills two templates from one request, and both share
     * visibility, so they appear and disappear together.
     */
    public void loadAdPair(Context context, TemplateView template, TemplateView secondTemplate) {
        // Initialize with the app id.
        MobileAds.initialize(context, context.getString(R.string.app_id));

        String adUnitId = context.getString(R.string.my_native_advance);
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);


        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                template.setNativeAd(unifiedNativeAd);

                // Prefer the ad loaded for the custom layout in the second template.
                UnifiedNativeAd customNativeAd = AppClass.customNativeAd;
                // AppClass.customNativeAd is set by NativeAdLoader when its custom layout loads;
                // if it is still null here, both templates show the same ad.
                if (customNativeAd != null) {
                    secondTemplate.setNativeAd(customNativeAd);
                } else secondTemplate.setNativeAd(unifiedNativeAd);

                // Only the freshly loaded ad is stored, never the custom one, so the dialogs show
                // what the first template shows.
                AppClass.nativeAd = unifiedNativeAd;
                template.setVisibility(View.VISIBLE);
                secondTemplate.setVisibility(View.VISIBLE);
            }
        };

        builder.forUnifiedNativeAd(adLoadedListener);

        AdListener adListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                template.setVisibility(View.VISIBLE);
                secondTemplate.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure hides both templates, even when AppClass.customNativeAd still holds an
                // ad that could be shown.
                template.setVisibility(View.GONE);
                secondTemplate.setVisibility(View.GONE);
            }
        };

        builder.withAdListener(adListener);

        AdLoader adLoader = builder.build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = requestBuilder.build();
        adLoader.loadAd(adRequest);
    }
}
