/*
 * Stand-in for Google Mobile Ads 19.x (not served by any registry here): the public names the app calls, and no
 * more. No ad ever loads, so every screen runs its own fallback (house ads, hidden containers).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
