/*
 * Start screen that shows the device maker and model, the Android release number and its release
 * name, and carries two ads: a native content ad placed in a frame and an interstitial. onCreate
 * creates and loads the interstitial, requests the native ad, then binds the device views and the
 * refresh button. A refresh click opens MainActivity and shows the interstitial if one is loaded.
 * Closing the interstitial starts a new load, so mInterstitialAd cycles between loaded and shown
 * for the activity's life. Both ad unit ids are read from LauncherActivity.adSettings, which must
 * be set before this activity is created.
 */
package ss.autointernet.refresh.networkrefresher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import ss.autointernet.refresh.networkrefresher.R;
import ss.autointernet.refresh.networkrefresher.ui.LauncherActivity;

public class StartActivity extends AppCompatActivity {
    public TextView modelNameView;//model name of device
    public TextView versionCodeView;//android version
    public TextView versionNameView;//android version name
    public ImageView refreshButton;//  refresh button
    public int sdkVersion;// sdk version
    //interstitial ad shown when the refresh button is clicked
    public InterstitialAd mInterstitialAd;
    /**
     * Static wrapper around showInterstitialAd, called from the refresh click; it does nothing
     * when no ad has finished loading.
     */
    public static void openMainAndShowAd(StartActivity activity) {
        activity.showInterstitialAd();
    }
    /**
     * Static wrapper around loadInterstitialAd, used by the close callback to prepare the next ad.
     */
    public static void reloadInterstitialAd(StartActivity activity) {
        activity.loadInterstitialAd();
    }
    /**
     * Registers each asset view of the inflated R.layout.admob_native with the ad view, then fills
     * them from the ad. The casts assume the headline, body, call-to-action and advertiser views
     * are TextViews and the image and logo views are ImageViews.
     */
    public static void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is shown; with an empty list the image view keeps its layout
        // content.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is set and filled, so the view is bound to a
        // complete ad.
        adView.setNativeAd(nativeContentAd);
    }
    /**
     * Requests one native content ad with the unit id from LauncherActivity.adSettings. The
     * context must be an Activity, because the load callback casts it to get a layout inflater.
     */
    public static void loadNativeAd(final Context context, FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(context, LauncherActivity.adSettings.getAdMobNative());
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) ((Activity) context).getLayoutInflater().inflate(R.layout.admob_native, null);
                populateContentAdView(nativeContentAd, adView);
                // Clearing first means each loaded ad replaces the previous one instead of
                // stacking in the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Videos in the native ad start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        // On a failed load nothing changes: the frame keeps its layout content and no retry is
        // made.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            // 如果广告加载失败
            @Override
            public void onAdFailedToLoad(int i) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    //this function sets the device info using the Build class
    public final void setupDeviceInfo() {
        //declare all Textviews of activity start
        this.modelNameView = (TextView) findViewById(R.id.tv_model_name);
        this.versionCodeView = (TextView) findViewById(R.id.tv_version_code);
        this.versionNameView = (TextView) findViewById(R.id.tv_version_name);
        // The maker and the model are joined by a single space.
        this.modelNameView.setText(Build.MANUFACTURER + " " + Build.MODEL);
        this.versionCodeView.setText(Build.VERSION.RELEASE);
        this.refreshButton = (ImageView) findViewById(R.id.rl_refresh_signal);
        //opens the main screen and shows the interstitial ad
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity is started before the ad is shown, so a loaded interstitial appears
                // on top of it and closing the ad returns there.
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                StartActivity.openMainAndShowAd(StartActivity.this);
            }
        });
        //maps the sdk level to the release name
        this.sdkVersion = Build.VERSION.SDK_INT;
        // Releases that span several SDK levels share one name; for example SDK_INT 22
        // (LOLLIPOP_MR1) prints "Lollipop". Levels below HONEYCOMB or above P reach default, which
        // leaves the name view with its layout text.
        switch (this.sdkVersion) {
            case Build.VERSION_CODES.HONEYCOMB:
            case Build.VERSION_CODES.HONEYCOMB_MR1:
            case Build.VERSION_CODES.HONEYCOMB_MR2:
                this.versionNameView.setText("Honeycomb");
                return;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                this.versionNameView.setText("Ice Cream Sandwich");
                return;
            case Build.VERSION_CODES.JELLY_BEAN:
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                this.versionNameView.setText("Jelly Bean");
                return;
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
                this.versionNameView.setText("KitKat");
                return;
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                this.versionNameView.setText("Lollipop");
                return;
            case Build.VERSION_CODES.M:
                this.versionNameView.setText("Marshmallow");
                return;
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                this.versionNameView.setText("Nougat");
                return;
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                this.versionNameView.setText("Oreo");
                return;
            case Build.VERSION_CODES.P:
                this.versionNameView.setText("Pie");
                return;
            default:
                return;
        }
    }
    //creates the interstitial ad and reloads it once it is closed
    public final void createInterstitialAd(Context context) {
        // This must run before loadInterstitialAd, which does nothing while the field is null.
        this.mInterstitialAd = new InterstitialAd(context);
        this.mInterstitialAd.setAdUnitId(LauncherActivity.adSettings.getAdMobInter());
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Loading again right after the ad closes lets the next refresh click show a fresh
                // ad.
                StartActivity.reloadInterstitialAd(StartActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is not retried here; the next attempt comes only from another call
                // to loadInterstitialAd.
                super.onAdFailedToLoad(errorCode);
            }
        });
    }
    public final void loadInterstitialAd() {
        // Skipping when an ad is already loaded keeps a ready ad from being replaced by a second
        // request.
        if (this.mInterstitialAd != null && !this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    public final void showInterstitialAd() {
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_new);
        // Order matters: the ad object is created, then loaded, then the native ad is requested
        // into the R.id.admob_native frame, and last the views and the click listener are bound.
        createInterstitialAd(this);
        loadInterstitialAd();
        loadNativeAd(this, (FrameLayout) findViewById(R.id.admob_native));
        setupDeviceInfo();
    }
}
