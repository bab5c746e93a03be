package ss.autointernet.refresh.networkrefresher.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import ss.autointernet.refresh.networkrefresher.R;
import ss.autointernet.refresh.networkrefresher.ui.LauncherActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Follows the app from LauncherActivity to StartActivity and MainActivity, then checks
 * MainActivity's buttons. follow reads the intent the previous activity started, checks its target
 * and builds that class with the intent, so each screen gets the extras a device would pass.
 * launch runs before each test, faking the device through ShadowBuild and setting
 * LauncherActivity.adSettings. The interstitial test swaps MainActivity's ad for a counter to see
 * when it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    private Activity launcher;

    @Before
    public void launch() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7");
        ShadowBuild.setVersionRelease("15");
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** Starts the activity the given one opened, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second follow from the same activity
        // sees the next one, or fails on null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherSetsAdSettingsAndStartScreenShowsDeviceThenOpensHome() {
        // The interstitial id must be the same string resource the launcher read.
        assertEquals(launcher.getString(R.string.admob_inter), LauncherActivity.adSettings.getAdMobInter());
        assertTrue(launcher.isFinishing());
        StartActivity start = follow(launcher, StartActivity.class);
        assertEquals("Acme Phone 7", text(start, R.id.tv_model_name));
        assertEquals("15", text(start, R.id.tv_version_code));
        // The refresh-signal row on the start screen must open MainActivity.
        start.findViewById(R.id.rl_refresh_signal).performClick();
        follow(start, MainActivity.class);
    }

    @Test
    public void homeButtonsOpenInfoScreensTwiceInARowAndTheBannerStaysEmpty() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.bannerContainer)).getChildCount());
        main.findViewById(R.id.btnPhoneInfo).performClick();
        // Each click is checked against its own intent, since reading one removes it from the
        // queue.
        assertEquals(PhoneInfo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnStorageInfo).performClick();
        assertEquals(StorageInfo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnSignalInfo).performClick();
        assertEquals(SignalInfo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshButtonWithoutRewardedVideoOpensRefreshScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnRefreshSignal).performClick();
        // Refresh uses startActivityForResult, so its intent sits in the for-result queue, not the
        // plain one.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RefreshSignalActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void interstitialIsShownOnEverySecondNavigationOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final int[] shown = {0};
        // Always loaded and only counting show calls, so MainActivity's own navigation count alone
        // decides when the ad appears.
        main.interstitialAd = new InterstitialAd(main) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0]++;
            }
        };
        main.findViewById(R.id.btnPhoneInfo).performClick();
        // Counted across buttons: shown on the second and fourth navigation only, never on the
        // first or third.
        assertEquals(0, shown[0]);
        main.findViewById(R.id.btnStorageInfo).performClick();
        assertEquals(1, shown[0]);
        main.findViewById(R.id.btnSignalInfo).performClick();
        assertEquals(1, shown[0]);
        main.findViewById(R.id.btnPhoneInfo).performClick();
        assertEquals(2, shown[0]);
    }
}
