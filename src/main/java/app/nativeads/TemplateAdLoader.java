package app.nativeads;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.lorlerel.Rangebreakout.R;
import com.lorlerel.Rangebreakout.application.AppClass;

import d.b.b.c.a.c_2;
import d.b.b.c.a.e_2;
import d.b.b.c.a.p;
import d.b.b.c.a.y.k;
import d.b.b.c.f.a.gp2;
import d.b.b.c.f.a.hb;
import d.b.b.c.f.a.jm2;
import d.b.b.c.f.a.jn2;
import d.b.b.c.f.a.jp2;
import d.b.b.c.f.a.ql2;
import d.b.b.c.f.a.u5;
import d.b.b.c.f.a.um2;
import d.b.b.c.f.a.wl2;
import d.b.b.c.f.a.ym2;

/**
 * Fills TemplateView widgets with native ads. Each call builds and sends its own request.
 */
public class TemplateAdLoader {

    public void loadAd(Context context, TemplateView template) {
        // Initialize with the app id.
        p.p(context, context.getString(R.string.app_id));

        String adUnitId = context.getString(R.string.my_native_advance);
        p.j(context, "context cannot be null");
        jm2 clientApi = ym2.j.b;
        hb adapterCreator = new hb();
        jn2 builder = (jn2) new um2(clientApi, context, adUnitId, adapterCreator).b(context, false);


        k.a adLoadedListener = new k.a() {
            @Override
            public void f(k unifiedNativeAd) {
                // Cached app-wide for the dialogs, which read it when they are constructed.
                AppClass.nativeAd = unifiedNativeAd;
                template.setNativeAd(unifiedNativeAd);
                template.setVisibility(View.VISIBLE);
            }
        };

        try {
            builder.M6(new u5(adLoadedListener));
        } catch (RemoteException e) {
            d.b.b.c.c.k.V1("Failed to add google native ad listener", e);
        }

        // A() shows the template and r() hides it, so a failed load leaves no empty space.
        c_2 adListener = new c_2() {

            @Override
            public void A() {
                template.setVisibility(View.VISIBLE);
            }

            @Override
            public void r(int errorCode) {
                template.setVisibility(View.GONE);
            }
        };

        try {
            builder.r6(new ql2(adListener));
        } catch (RemoteException e) {
            d.b.b.c.c.k.V1("Failed to set AdListener.", e);
        }

        e_2 adLoader;
        try {
            adLoader = new e_2(context, builder.K1());
        } catch (RemoteException e) {
            d.b.b.c.c.k.R1("Failed to build AdLoader.", e);
            // adLoader stays null when building fails.
            adLoader = null;
        }

        jp2 requestBuilder = new jp2();
        // This is the same fixed entry used in loadAd and NativeAdLoader.
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        gp2 adRequest = new gp2(requestBuilder);
        try {
            adLoader.b.A1(wl2.a(adLoader.a, adRequest));
        } catch (RemoteException e) {
            d.b.b.c.c.k.R1("Failed to load ad.", e);
        }
    }



    /**
     * Works like loadAd but fills two templates from one request. Both templates are shown or
     * hidden together.
     */
    public void loadAdPair(Context context, TemplateView template, TemplateView secondTemplate) {
        // Initialize with the app id.
        p.p(context, context.getString(R.string.app_id));

        String adUnitId = context.getString(R.string.my_native_advance);
        p.j(context, "context cannot be null");
        jm2 clientApi = ym2.j.b;
        hb adapterCreator = new hb();
        jn2 builder = (jn2) new um2(clientApi, context, adUnitId, adapterCreator).b(context, false);


        k.a adLoadedListener = new k.a() {
            @Override
            public void f(k unifiedNativeAd) {
                template.setNativeAd(unifiedNativeAd);

                // Prefer the ad loaded for the custom layout in the second template.
                k customNativeAd = AppClass.customNativeAd;
                if (customNativeAd != null) {
                    secondTemplate.setNativeAd(customNativeAd);
                } else secondTemplate.setNativeAd(unifiedNativeAd);

                // Only the freshly loaded ad is cached, never the custom one.
                AppClass.nativeAd = unifiedNativeAd;
                template.setVisibility(View.VISIBLE);
                secondTemplate.setVisibility(View.VISIBLE);
            }
        };

        try {
            builder.M6(new u5(adLoadedListener));
        } catch (RemoteException e) {
            d.b.b.c.c.k.V1("Failed to add google native ad listener", e);
        }

        c_2 adListener = new c_2() {

            @Override
            public void A() {
                template.setVisibility(View.VISIBLE);
                secondTemplate.setVisibility(View.VISIBLE);
            }

            @Override
            public void r(int errorCode) {
                template.setVisibility(View.GONE);
                secondTemplate.setVisibility(View.GONE);
            }
        };

        try {
            builder.r6(new ql2(adListener));
        } catch (RemoteException e) {
            d.b.b.c.c.k.V1("Failed to set AdListener.", e);
        }

        e_2 adLoader;
        try {
            adLoader = new e_2(context, builder.K1());
        } catch (RemoteException e) {
            d.b.b.c.c.k.R1("Failed to build AdLoader.", e);
            adLoader = null;
        }

        jp2 requestBuilder = new jp2();
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        gp2 adRequest = new gp2(requestBuilder);
        try {
            adLoader.b.A1(wl2.a(adLoader.a, adRequest));
        } catch (RemoteException e) {
            d.b.b.c.c.k.R1("Failed to load ad.", e);
        }
    }
}
