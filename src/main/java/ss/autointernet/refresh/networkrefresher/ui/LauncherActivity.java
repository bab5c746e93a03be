/*
 * Runs once at app start. onCreate fills the static adSettings from three string resources, starts
 * StartActivity and finishes itself. The launcher therefore leaves the back stack at once. The
 * settings hold only what getString returned and have no other source.
 */
package ss.autointernet.refresh.networkrefresher.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ss.autointernet.refresh.networkrefresher.R;
import ss.autointernet.refresh.networkrefresher.activity.StartActivity;

/**
 * The app's start. Fills the ad settings that the other screens read, opens StartActivity and
 * finishes.
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * Static and written only in onCreate, so it is null in a process where LauncherActivity has
     * not run; SignalInfoTest builds the launcher first so it is set.
     */
    public static AdSettings adSettings;

    /**
     * The ad unit ids, taken from the string resources.
     */
    public static class AdSettings {
        private final String adMobBanner;
        private final String adMobNative;
        private final String adMobInter;

        public AdSettings(String adMobBanner, String adMobNative, String adMobInter) {
            this.adMobBanner = adMobBanner;
            this.adMobNative = adMobNative;
            this.adMobInter = adMobInter;
        }

        public String getAdMobBanner() {
            return adMobBanner;
        }

        public String getAdMobNative() {
            return adMobNative;
        }

        public String getAdMobInter() {
            return adMobInter;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled before startActivity, so the settings already exist when StartActivity and later
        // screens are created.
        adSettings = new AdSettings(getString(R.string.admob_banner), getString(R.string.admob_native),
                getString(R.string.admob_inter));
        startActivity(new Intent(this, StartActivity.class));
        // finish keeps Back from StartActivity from returning here; StartAndHomeTest checks
        // isFinishing right after setup.
        finish();
    }
}
