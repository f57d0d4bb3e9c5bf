package com.lorlerel.Rangebreakout.application;

import android.app.Application;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lorlerel.Rangebreakout.AdsService.AppOpenManager;

/**
 * The application: holds the native ads that the screens share and starts the app-open ad manager.
 */
public class AppClass extends Application {
    /** Cached by TemplateAdLoader, shown by LoadingNativeDialog and ExitNativeDialog. */
    public static UnifiedNativeAd nativeAd;
    /** The ad NativeAdLoader showed last, reused by TemplateAdLoader.loadAdPair. */
    public static UnifiedNativeAd customNativeAd;
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
