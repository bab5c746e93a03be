package ss.autointernet.refresh.networkrefresher.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ss.autointernet.refresh.networkrefresher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives RefreshSignalActivity's refresh buttons on Robolectric's main looper, where delayed work
 * runs only when the test advances the clock. confirm clicks a button, accepts the AlertDialog it
 * opens and runs the work due now. after advances the clock and returns the status text, so each
 * assertion pins what the screen shows at a given elapsed time. For a data refresh the steps
 * appear at 0.2 s, 4 s, 7 s, 17 s and 29 s after confirming. RadioRecordingActivity and the
 * anonymous SignalStrength readings let tests see radio calls and feed signal values.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshSignalActivityTest {

    private RefreshSignalActivity activity;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Acme");
        // Robolectric's phone service cannot be linked to death, which leaves TelephonyManager's
        // cached ITelephony null; read it uncached, as a device with a phone service hands it out.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", false);
        // Mobile data is down unless a test brings it up, so no refresh tries to switch it.
        mobileData(NetworkInfo.State.DISCONNECTED);
        // Built last, so the faked operator name, telephony access and mobile state are in place
        // when it starts.
        activity = Robolectric.buildActivity(RefreshSignalActivity.class).setup().get();
    }

    /**
     * Replaces the TYPE_MOBILE entry, marked available. The null first argument leaves the
     * detailed state unset, so only the coarse state is given.
     */
    private void mobileData(NetworkInfo.State state) {
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    /** Records what the refresh asks of the radio, which the phone service here does not take. */
    public static class RadioRecordingActivity extends RefreshSignalActivity {
        /**
         * Each status passed to setRadio, in call order; the last entry is the radio's final
         * state.
         */
        public final List<Integer> radio = new ArrayList<>();

        @Override
        public void setRadio(int status) {
            radio.add(status);
            // Still calls through, so the activity's own radio code runs as usual.
            super.setRadio(status);
        }
    }

    /**
     * The latest dialog must be the confirmation this click opened, or the cast fails. idle runs
     * only work due now, so delayed steps wait for after.
     */
    private void confirm(int buttonId) {
        activity.findViewById(buttonId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Time adds up across calls: after(200) then after(3800) reads the screen 4 s after
     * confirming.
     */
    private String after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return status();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.tv_no_network)).getText().toString();
    }

    @Test
    public void wifiRefreshWalksStatusTextsToSsidThenShowsDone() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifiManager).setConnectionInfo(info);
        wifiManager.setWifiEnabled(true);
        confirm(R.id.btn_wifi_refresh);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_animation).getVisibility());
        // Steps at 0.2 s, 4 s, 7 s and 17 s; the last names the SSID from the faked connection
        // info, in quotes.
        assertEquals("Stopping current connection...", after(200));
        assertEquals("Getting list of WiFi info...", after(3800));
        assertEquals("Finding best WiFi Network...", after(3000));
        assertEquals("Setting up \"Home\" network...", after(10000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_done).getVisibility());
    }
    @Test
    public void wifiRefreshWithWifiOffOnlyToasts() {
        // With Wi-Fi off the refresh stops at a toast and the animation layout stays gone.
        wifiManager.setWifiEnabled(false);
        confirm(R.id.btn_wifi_refresh);
        assertEquals("Please enable Wifi !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_animation).getVisibility());
    }

    @Test
    public void wifiRefreshWithNoActiveNetworkOffersToConnect() {
        wifiManager.setWifiEnabled(true);
        // With no active network, the end of the 17 s walk shows a SweetAlertDialog instead of the
        // done layout.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        confirm(R.id.btn_wifi_refresh);
        after(17000);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Could not connect to wifi. Save password to connect or refresh again.", dialog.getContentText());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_done).getVisibility());
    }

    @Test
    public void dataRefreshWithWifiDownEndsInSuccessAt29Seconds() {
        // Mobile data is down from setUp and Wi-Fi is not connected, so the full schedule runs and
        // succeeds at 29 s (0.2 + 3.8 + 3 + 10 + 12); clicking the done layout then finishes the
        // activity.
        confirm(R.id.btn_data_refresh);
        assertEquals("Stopping current connection...", after(200));
        assertEquals(activity.getString(R.string.status_getting), after(3800));
        assertEquals(activity.getString(R.string.status_finding), after(3000));
        assertEquals("Setting up Acme network...", after(10000));
        assertEquals("Connected to Acme with a refreshed signal.", after(12000));
        activity.findViewById(R.id.rl_done).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataRefreshLeavesTheRadioOn() {
        // Replaces the setUp activity before any dialog opens, so confirm finds this activity's
        // button and dialog.
        activity = Robolectric.buildActivity(RadioRecordingActivity.class).setup().get();
        confirm(R.id.btn_data_refresh);
        after(9000);
        List<Integer> radio = ((RadioRecordingActivity) activity).radio;
        // After 9 s the last recorded radio status must be 1; earlier entries may switch it off.
        assertEquals(1, (int) radio.get(radio.size() - 1));
    }

    @Test
    public void dataRefreshWhoseToggleFailsReturnsAtOnceAndEndsAsAFailure() {
        // mobile data is up, and the hidden switch is missing here, as on current Android
        mobileData(NetworkInfo.State.CONNECTED);
        // Clicked by hand instead of through confirm, so that the idle below can be timed on its
        // own.
        activity.findViewById(R.id.btn_data_refresh).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idle();
        // Less than 2 s of wall time for the queued work shows that the failed toggle returns at
        // once rather than holding the main thread.
        assertTrue("the main thread was held", System.nanoTime() - start < 2_000_000_000L);
        // Even after the failed toggle the schedule still runs to 29 s, ending on the failure text
        // and the done layout.
        assertEquals(activity.getString(R.string.status_fail2), after(29000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_done).getVisibility());
    }

    @Test
    public void allRefreshWithWifiUpFailsAtTheTimeout() {
        // Wi-Fi connected keeps the all-refresh on the finding step at 7 s and at 69 s, and it
        // fails at 70 s.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        confirm(R.id.btn_all_refresh);
        assertEquals(activity.getString(R.string.status_finding), after(7000));
        assertEquals(activity.getString(R.string.status_finding), after(62000));
        assertEquals(activity.getString(R.string.status_fail2), after(1000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_done).getVisibility());
    }
    /**
     * Only these four getters are overridden; the others keep SignalStrength's defaults. isGsm
     * decides whether the GSM value or the CDMA pair applies.
     */
    private static SignalStrength reading(final boolean gsm, final int gsmSignal, final int cdmaDbm, final int cdmaEcio) {
        return new SignalStrength() {
            @Override
            public boolean isGsm() {
                return gsm;
            }

            @Override
            public int getGsmSignalStrength() {
                return gsmSignal;
            }

            @Override
            public int getCdmaDbm() {
                return cdmaDbm;
            }

            @Override
            public int getCdmaEcio() {
                return cdmaEcio;
            }
        };
    }

    /** Starts a data refresh with Wi-Fi down, runs it to the finding step and sends the readings. */
    private void signalAtFindingStep(SignalStrength... readings) {
        // After 7 s the finding step is showing. Each reading then goes through the telephony
        // shadow, which passes it to the listeners registered with it.
        confirm(R.id.btn_data_refresh);
        after(7000);
        for (SignalStrength signalStrength : readings) {
            shadowOf(activity.telephonyManager).setSignalStrength(signalStrength);
        }
    }

    @Test
    public void weakOrUnknownGsmReadingsLeaveTheSchedule() {
        // GSM 4 and GSM 99 both change nothing: the finding text still shows at 16 s and setting
        // up comes at 17 s, as with no reading.
        signalAtFindingStep(reading(true, 4, 0, 0), reading(true, 99, 0, 0));
        assertEquals(activity.getString(R.string.status_finding), after(9000));
        assertEquals("Setting up Acme network...", after(1000));
    }

    @Test
    public void usableGsmReadingResumesAfterTheFindingStep() {
        // GSM 5 brings the schedule forward: setting up by 12 s and success by 14 s, instead of 17
        // s and 29 s.
        signalAtFindingStep(reading(true, 5, 0, 0));
        assertEquals("Setting up Acme network...", after(5000));
        assertEquals("Connected to Acme with a refreshed signal.", after(2000));
    }

    @Test
    public void cdmaReadingIsSkippedOnlyWhenBothValuesAreWeak() {
        // CDMA -96 dBm with Ec/Io -131 is skipped, so finding still shows at 12 s. Raising only
        // Ec/Io to -130 is accepted and brings success by 19 s.
        signalAtFindingStep(reading(false, 0, -96, -131));
        assertEquals(activity.getString(R.string.status_finding), after(5000));
        shadowOf(activity.telephonyManager).setSignalStrength(reading(false, 0, -96, -130));
        assertEquals("Connected to Acme with a refreshed signal.", after(7000));
    }
}
