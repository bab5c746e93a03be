/*
 * Home screen that sends the user to four other screens and runs ads around those moves. onCreate
 * attaches a banner, creates and loads an AdMob interstitial, then fetches a user id on a
 * background thread and uses it to register the g0_2 callbacks the refresh button depends on. The
 * three info buttons share nextIntent and clickCount: each click stores its target in nextIntent,
 * and navigateNext opens it, showing the interstitial on every second click. The refresh button
 * either shows the g0_2 ad, whose callbacks open RefreshSignalActivity, or opens that screen
 * directly.
 */
package ss.autointernet.refresh.networkrefresher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdGate;

import c7.c_2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import f7.l_2;

import ss.autointernet.refresh.networkrefresher.R;
import ss.autointernet.refresh.networkrefresher.ui.LauncherActivity;

import x6.a0_2;
import x6.g0_2;
import x6.h0_2;

public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_REFRESH_SIGNAL = 11;

    public ImageView refreshSignalButton;
    public ImageView phoneInfoButton;
    public ImageView storageInfoButton;
    public ImageView signalInfoButton;
    /**
     * Created once in initInterstitialAd; the same instance is loaded again after each close.
     */
    public InterstitialAd interstitialAd;

    /**
     * Each info button sets this just before navigateNext reads it, so it holds the target of the
     * latest click.
     */
    public Intent nextIntent;
    public int clickCount = 0; // toggles between 0 and 1; the interstitial is shown on every second navigation

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Order matters for the interstitial: initInterstitialAd must run before
        // loadInterstitialAd, which does nothing while interstitialAd is null.
        setupBannerAd();
        initInterstitialAd(MainActivity.this);
        loadInterstitialAd();
        fetchUserId();
        setupClickListeners();
    }

    public final void setupClickListeners() {
        refreshSignalButton = findViewById(R.id.btnRefreshSignal);
        phoneInfoButton     = findViewById(R.id.btnPhoneInfo);
        storageInfoButton   = findViewById(R.id.btnStorageInfo);
        signalInfoButton    = findViewById(R.id.btnSignalInfo);

        refreshSignalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the ad when available; its callbacks open RefreshSignalActivity
                if (AdGate.shouldShowRewardedAd(MainActivity.this) && g0_2.e()) {
                    g0_2.l();
                } else {
                    // This is the only path that opens RefreshSignalActivity with a request code,
                    // also when an ad should show but none is available yet. The ad callbacks
                    // below use plain startActivity.
                    startActivityForResult(new Intent(MainActivity.this, RefreshSignalActivity.class),
                            REQUEST_CODE_REFRESH_SIGNAL);
                }
            }
        });

        phoneInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(MainActivity.this, PhoneInfo.class);
                MainActivity.proceedAfterClick(MainActivity.this);
            }
        });

        storageInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(MainActivity.this, StorageInfo.class);
                MainActivity.proceedAfterClick(MainActivity.this);
            }
        });

        signalInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(MainActivity.this, SignalInfo.class);
                MainActivity.proceedAfterClick(MainActivity.this);
            }
        });
    }

    /**
     * The ad unit id is read from LauncherActivity.adSettings here, so that object must be
     * non-null by the time this activity's onCreate runs.
     */
    public final void initInterstitialAd(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(LauncherActivity.adSettings.getAdMobInter());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // no-op
            }

            @Override
            public void onAdClosed() {
                // Reload interstitial after it closes
                MainActivity.reloadInterstitial(MainActivity.this);
            }

            @Override
            public void onAdLoaded() {
                // no-op
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Skipped when initInterstitialAd hasn't run yet (null) or when an ad is already loaded, so a
     * ready ad isn't requested again.
     */
    public final void loadInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * doInBackground runs off the main thread, so the id lookup doesn't block the UI;
     * onPostExecute runs back on the main thread, where the ad setup continues.
     */
    public final void fetchUserId() {
        // Fetch the user id in the background, then prepare the ad with it
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... voids) {
                return g0_2.b(MainActivity.this);
            }
            @Override
            public void onPostExecute(String userId) {
                // A null or empty id falls back to the literal "userId", so the setup below always
                // receives a non-empty id.
                if (TextUtils.isEmpty(userId)) {
                    userId = "userId";
                }
                MainActivity.openRefreshSignal(MainActivity.this,
                        "YOUR_APP_KEY",
                        userId);
            }
        }.execute();
    }

    public final void setupBannerAd() {
        // Initialize the banner ad unit and attach the banner to its container
        g0_2.d(this, "YOUR_APP_KEY", g0_2.a_2.BANNER);
            // Captured by the failure callback below, which empties it.
            FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
            h0_2 banner = g0_2.a(this, a0_2.e);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Index 0 places the banner ahead of the container's other children; it fills the
            // width and wraps its height.
            bannerContainer.addView(banner, 0, params);
            banner.setBannerListener(new f7.a_2() {
                @Override
                public void e() {

                }

                @Override
                public void f() {

                }

                @Override
                public void b(c_2 adError) {
                    // The view change is posted to the UI thread because this code doesn't fix
                    // which thread the listener runs on. On failure the banner is taken out of the
                    // layout.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bannerContainer.removeAllViews();
                        }
                    });
                    // Called when an ad fails to load
                }

            });
            g0_2.f(banner);
    }

    /**
     * Worked sequence: click 1 opens the screen and sets 1; click 2 opens the next screen, shows
     * the interstitial if one is loaded, and resets to 0; click 3 repeats click 1. The count
     * resets even when no ad was loaded, so that turn's ad is dropped rather than carried over.
     */
    public final void navigateNext() {
        // First navigation: just open the screen
        if (clickCount == 0) {
            startActivity(nextIntent);
            clickCount = 1;
        }
        // Second navigation: open the screen and show the interstitial
        else if (clickCount == 1) {
            startActivity(nextIntent);
            showInterstitialAd();
            clickCount = 0;
        }
    }

    public final void showInterstitialAd() {
        // When no ad has finished loading, this shows nothing; it neither waits nor retries.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    ///// Static accessors used by the inner classes /////

    public static void proceedAfterClick(MainActivity activity) {
        // Each of these static forwarders only calls the matching instance method on the activity
        // passed in.
        activity.navigateNext();
    }

    public static void reloadInterstitial(MainActivity activity) {
        activity.loadInterstitialAd();
    }

    public static void openRefreshSignal(MainActivity activity, String placementId, String userId) {
        activity.loadRefreshSignalAd(placementId, userId);
    }

    // Registers ad callbacks that open RefreshSignalActivity, then sets the user id and initializes the ad unit.
    public final void loadRefreshSignalAd(String placementId, String userId) {
        // The listener is registered before k, c and g below, so its callbacks are in place before
        // the ad unit is set up.
        g0_2.j(new l_2() {
            @Override
            public void g() {
                g0_2.g();
                // Calls g0_2.g() once more, the same call that ends this method's setup, before
                // opening RefreshSignalActivity.
                startActivity(new Intent(MainActivity.this, RefreshSignalActivity.class));
            }

            @Override
            public void c() {
            }

            @Override
            public void a(c_2 adError) {
                // Callbacks a and f both receive a c_2 error and still open RefreshSignalActivity,
                // so an ad error doesn't keep the user from that screen; a also logs the text from
                // adError.a().
                Log.e("print","onInterstitialAdLoadFailed: "+adError.a());
                startActivity(new Intent(MainActivity.this, RefreshSignalActivity.class));
            }

            @Override
            public void f(c_2 adError) {
                startActivity(new Intent(MainActivity.this, RefreshSignalActivity.class));
            }

            @Override
            public void h() {
            }

            @Override
            public void i() {
            }

            @Override
            public void k() {
            }
        });

        // Set the user id and initialize the ad unit
        g0_2.k(userId);
        g0_2.c(this, placementId);
        g0_2.g();
    }
}
