package com.lorlerel.Rangebreakout.AdsService;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lorlerel.Rangebreakout.R;

import app.nativeads.AppOpenAdCallback;

/**
 * App-open ads, as in the Mobile Ads app-open guide: keeps one loaded ad, shows it when the app
 * comes to the foreground, and loads the next one once it is dismissed (AppOpenAdCallback).
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public final Application application;
    public AppOpenAd appOpenAd = null;
    public static boolean isShowingAd = false;
    /** The activity an ad is shown over: the one started or resumed last. */
    public Activity currentActivity;
    /** Started activities; going from 0 to 1 means the app came to the foreground. */
    public int startedActivities;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Requests an ad unless one is already loaded. */
    public void fetchAd() {
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }
        };
        AppOpenAd.load(application, application.getString(R.string.app_open_ad_unit),
                new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Shows the loaded ad over the current activity, or requests one when none is loaded. */
    public void showAdIfAvailable() {
        if (!isShowingAd && appOpenAd != null) {
            isShowingAd = true;
            appOpenAd.show(currentActivity, new AppOpenAdCallback(this));
        } else {
            fetchAd();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
