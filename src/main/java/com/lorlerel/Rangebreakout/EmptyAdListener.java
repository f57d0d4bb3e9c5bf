/*
 * Implements the Mobile Ads initialization callback with an empty body; the constructor takes a
 * TrendStockDetails argument and ignores it.
 */
package com.lorlerel.Rangebreakout;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class EmptyAdListener implements OnInitializationCompleteListener {
    public EmptyAdListener(TrendStockDetails details) {}

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
