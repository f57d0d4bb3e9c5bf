/*
 * Serves as the completion callback passed to MobileAds.initialize; it does nothing when
 * initialization finishes and never reads the status.
 */
package com.lorlerel.Rangebreakout;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class InitializationListener implements OnInitializationCompleteListener {

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
