package app.nativeads;

import com.lorlerel.Rangebreakout.AdsService.AppOpenManager;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Resets AppOpenManager state when onAdDismissedFullScreenContent() fires, so that another
 * app-open ad can be shown.
 */
public class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clear the shown ad and fetch the next one.
        AppOpenManager appOpenManager = this.appOpenManager;
        // The ad and the showing flag are cleared before fetchAd() starts the next load.
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.fetchAd();
    }


}
