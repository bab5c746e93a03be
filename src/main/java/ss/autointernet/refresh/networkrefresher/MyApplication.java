/*
 * Holds app-wide startup and two static helpers for AdMob banners. When the process starts,
 * onCreate initializes the Audience Network SDK and configures the builder returned by t1_2.p1.
 * Activities such as SignalInfo call loadBannerAd, which sizes an adaptive banner through
 * getBannerAdSize and places it in the given container once it has loaded.
 */
package ss.autointernet.refresh.networkrefresher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import b8.t1_2;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ss.autointernet.refresh.networkrefresher.ui.LauncherActivity;

public class MyApplication extends Application {

    public MyApplication() {
    }

    /**
     * The context must be an Activity, because it is cast to one to reach the window manager; any
     * other context throws ClassCastException. Width is converted from pixels to dp: for example,
     * 1080 px at density 2.75 gives 392 dp, the width requested for the anchored banner in the
     * current orientation.
     */
    public static AdSize getBannerAdSize(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,adWidth);
    }
    /**
     * The banner joins the container only in onAdLoaded, which runs after the asynchronous load
     * started below. Until then the container is emptied, so nothing from before stays on screen.
     */
    public static void loadBannerAd(Context context, FrameLayout fbStanderBannerAdView) {
        AdView adView = new AdView(context);
        adView.setAdSize(getBannerAdSize(context));
        adView.setAdUnitId(LauncherActivity.adSettings.getAdMobBanner());
        adView.setAdListener(new AdListener()  {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if
                (fbStanderBannerAdView != null){
                    // Clears anything the container still holds, such as a banner from an earlier
                    // call, so only the newly loaded one is shown.
                    fbStanderBannerAdView.removeAllViews();
                }
                fbStanderBannerAdView.addView(adView);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        if
        (fbStanderBannerAdView != null){
            fbStanderBannerAdView.removeAllViews();
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        // The builder's flags are all set before d() is called last.
        t1_2.p_2 builder = t1_2.p1(this);
        builder.a(false);
        builder.c(t1_2.b0_2.Notification);
        builder.e(true);
        builder.b(true);
        builder.d();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
