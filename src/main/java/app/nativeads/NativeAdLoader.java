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

import d.b.b.c.a.c_2;
import d.b.b.c.a.e_2;
import d.b.b.c.a.p;
import d.b.b.c.a.u;
import d.b.b.c.a.v;
import d.b.b.c.a.y.d_2;
import d.b.b.c.a.y.k;
import d.b.b.c.f.a.a3;
import d.b.b.c.f.a.gp2;
import d.b.b.c.f.a.hb;
import d.b.b.c.f.a.jm2;
import d.b.b.c.f.a.jn2;
import d.b.b.c.f.a.jp2;
import d.b.b.c.f.a.l5;
import d.b.b.c.f.a.ql2;
import d.b.b.c.f.a.u5;
import d.b.b.c.f.a.um2;
import d.b.b.c.f.a.wl2;
import d.b.b.c.f.a.ym2;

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
    public k unifiedAd;


    /**
     * Returns without requesting anything when frameLayout is null. The container is made visible
     * when the listener's A() fires, not when the ad view is added.
     */
    public void loadNativeAd(final Context context, final FrameLayout frameLayout) {

        if (frameLayout == null) {
            return;
        }
        // Stored in a field because the load callback inflates later, after this method has
        // returned.
        inflater = LayoutInflater.from(context);

        String adUnitId = context.getString(R.string.my_native_advance);
        p.j(context, "context cannot be null");
        jm2 clientApi = ym2.j.b;
        hb adapterCreator = new hb();
        // Each call builds a separate loader, so calling twice sends two requests that target the
        // same container.
        jn2 builder = (jn2) new um2(clientApi, context, adUnitId, adapterCreator).b(context, false);

        k.a adLoadedListener = new k.a() {

            @Override
            public void f(final k ad) {
                if (unifiedAd != null) {
                    // An ad is already shown: destroy it instead of showing the new one.
                    try {
                        ((l5) unifiedAd).a.destroy();
                    } catch (RemoteException e) {
                        d.b.b.c.c.k.R1("", e);
                    }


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

                    ((TextView) adView.getHeadlineView()).setText(ad.d());

                    // The remaining assets may be missing, so check them before displaying.
                    if (ad.c() == null) {
                        adView.getCallToActionView().setVisibility(View.GONE);
                    } else {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(ad.c());
                    }

                    // The icon is read straight from the l5 field. When it is absent, the layout's
                    // default image stays; call to action, body and advertiser are hidden instead.
                    if (((l5) ad).c != null) {
                        ((ImageView) adView.getIconView()).setImageDrawable(((l5) ad).c.b);
                    }

                    // With no rating, the RatingBar keeps the layout's value and is not hidden.
                    if (ad.e() != null) {
                        ((RatingBar) adView.getStarRatingView()).setRating(ad.e().floatValue());
                    }

                    if (ad.b() == null) {
                        adView.getBodyView().setVisibility(View.GONE);
                    } else {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(ad.b());
                    }

                    if (ad.a() == null) {
                        adView.getAdvertiserView().setVisibility(View.GONE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(ad.a());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }

                    // The ad is registered only after all asset views are assigned and filled.
                    adView.setNativeAd(ad);

                    // Attach video callbacks only when the ad has video content.
                    u vc = ad.g();
                    boolean hasVideoContent = false;
                    // Video presence is read under vc.a's lock. The flag is copied out so the
                    // listener is attached outside the lock.
                    synchronized (vc.a) {
                        if (vc.b != null) {
                            hasVideoContent = true;
                        }
                    }
                    if (hasVideoContent) {
                        vc.a(new VideoEndListener());
                    }
                    frameLayout.addView(adView);
                }
            }
        };

        try {
            builder.M6(new u5(adLoadedListener));
        } catch (RemoteException e) {
            d.b.b.c.c.k.V1("Failed to add google native ad listener", e);
        }

        d_2.a adOptionsBuilder = new d_2.a();
        v.a videoOptionsBuilder = new v.a();
        videoOptionsBuilder.a = true;
        adOptionsBuilder.e = new v(videoOptionsBuilder, null);
        // The video flag set on videoOptionsBuilder reaches the loader only through these options,
        // applied to builder before K1() below.
        d_2 adOptions = adOptionsBuilder.a();

        try {
            builder.Z1(new a3(adOptions));
        } catch (RemoteException e) {
            d.b.b.c.c.k.V1("Failed to specify native ad options", e);
        }

        // r() ignores errors, so after a failed load frameLayout keeps its current visibility.
        c_2 adListener = new c_2() {
            @Override
            public void r(int errorCode) {
                // Failures are ignored.
            }

            @Override
            public void A() {
                if (context != null || frameLayout != null) {
                    frameLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        try {
            builder.r6(new ql2(adListener));
        } catch (RemoteException e) {
            d.b.b.c.c.k.V1("Failed to set AdListener.", e);
        }

        // Stays null when building the loader fails.
        e_2 adLoader = null;
        try {
            adLoader = new e_2(context, builder.K1());
        } catch (RemoteException e) {
            d.b.b.c.c.k.R1("Failed to build AdLoader.", e);
        }

        jp2 builder1 = new jp2();
        // The same fixed entry is added to every request in this package.
        builder1.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        gp2 adRequest = new gp2(builder1);
        try {
            adLoader.b.A1(wl2.a(adLoader.a, adRequest));
        } catch (RemoteException e) {
            d.b.b.c.c.k.R1("Failed to load ad.", e);
        }

    }
}
