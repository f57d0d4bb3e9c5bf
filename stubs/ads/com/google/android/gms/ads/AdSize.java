/*
 * Stand-in for Google Mobile Ads 19.x (not served by any registry here): the public names the app calls, and no
 * more. No ad ever loads, so every screen runs its own fallback (house ads, hidden containers).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner of the given width in dp; its height follows the SDK's rule of thumb (about 15%, 50-90 dp). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
