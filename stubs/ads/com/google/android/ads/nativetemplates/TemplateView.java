/*
 * Stand-in for Google's native-templates TemplateView (a source module, not published to any registry): the view
 * the app puts a cached native ad in. The ads stand-in never loads an ad, so the app only ever hides it.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    private final TextView headline;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headline = new TextView(context);
        addView(headline);
    }

    /** Shows the ad's headline and store; like the real view it needs an ad (null throws). */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        String store = nativeAd.getStore();
        headline.setText(nativeAd.getHeadline() + (store == null ? "" : " - " + store));
    }
}
