package ss.autointernet.refresh.networkrefresher.activity;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.netinfo.SimInfoFragment;
import app.netinfo.SimInfoFragment2;
import app.netinfo.WifiInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

import ss.autointernet.refresh.networkrefresher.R;
import ss.autointernet.refresh.networkrefresher.ui.LauncherActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks SignalInfo's Wi-Fi and two SIM tabs. open sets Wi-Fi and each slot's SIM state on the
 * shadows, builds the activity and idles the main looper so the fragment commit has run. shown and
 * text then read the fragment in the container. The opening fragment and which buttons are visible
 * or enabled follow from those states. twoSubscriptions and lteCell fake per-slot subscriptions,
 * device ids and cells for the SIM fragments. The last two tests call fragment helpers directly,
 * with no activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalInfoTest {

    private Context context;
    private WifiManager wifiManager;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        // Built first so LauncherActivity's static ad settings are set before any SignalInfo is.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * States are set before building, so the activity sees them while it is created.
     */
    private SignalInfo open(boolean wifi, int sim1State, int sim2State) {
        wifiManager.setWifiEnabled(wifi);
        telephony.setSimState(0, sim1State);
        telephony.setSimState(1, sim2State);
        SignalInfo activity = Robolectric.buildActivity(SignalInfo.class).setup().get();
        // Fragment commits are posted to the main looper, so without idle the container could
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(SignalInfo activity) {
        // Returns the fragment on screen, the one last placed in that container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static String text(SignalInfo activity, int id) {
        return ((TextView) shown(activity).getView().findViewById(id)).getText().toString();
    }

    private static void click(SignalInfo activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsFollowWifiAndSimStatesAndSwitchFragments() {
        // Wi-Fi on wins over the ready SIM: the Wi-Fi fragment shows and its own button is
        // disabled, while the absent second SIM hides its button.
        SignalInfo activity = open(true, TelephonyManager.SIM_STATE_READY, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(WifiInfoFragment.class, shown(activity).getClass());
        assertFalse(activity.wifiButton.isEnabled());
        assertEquals(View.VISIBLE, activity.sim1Button.getVisibility());
        assertEquals(View.GONE, activity.sim2Button.getVisibility());

        click(activity, R.id.btn_sim1);
        assertEquals(SimInfoFragment.class, shown(activity).getClass());
        // Switching disables the button of the fragment now shown and enables the others again.
        assertFalse(activity.sim1Button.isEnabled());
        assertTrue(activity.wifiButton.isEnabled());

        click(activity, R.id.btn_wifi);
        assertEquals(WifiInfoFragment.class, shown(activity).getClass());
        assertFalse(activity.wifiButton.isEnabled());
        assertTrue(activity.sim1Button.isEnabled());
    }

    @Test
    public void withWifiOffTheFirstReadySimIsShown() {
        // With Wi-Fi off its button is gone and the first ready slot decides: slot 0 gives
        // SimInfoFragment, and only slot 1 ready gives SimInfoFragment2.
        SignalInfo activity = open(false, TelephonyManager.SIM_STATE_READY, TelephonyManager.SIM_STATE_READY);
        assertEquals(SimInfoFragment.class, shown(activity).getClass());
        assertEquals(View.GONE, activity.wifiButton.getVisibility());
        activity = open(false, TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_READY);
        assertEquals(SimInfoFragment2.class, shown(activity).getClass());
        assertEquals(View.GONE, activity.sim1Button.getVisibility());
    }

    @Test
    public void wifiFragmentShowsTheConnection() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setRssi(-60);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.10"));
        shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
        shadowOf(info).setBSSID("02:11:22:33:44:55");
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifiManager).setConnectionInfo(info);
        SignalInfo activity = open(true, TelephonyManager.SIM_STATE_ABSENT, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("Home", text(activity, R.id.tv_wifi_name_value));
        // -60 dBm shows as 80%, the linear scale checked below: 2 x (-60 + 100) = 80.
        assertEquals("80%", text(activity, R.id.tv_wifi_percentage_value));
        assertEquals("192.0.2.10", text(activity, R.id.tv_ip_address_value));
        assertEquals("02:00:00:aa:bb:cc", text(activity, R.id.tv_mac_address_value));
        assertEquals("02:11:22:33:44:55", text(activity, R.id.tv_bssid_value));
        assertEquals("72 Mbps", text(activity, R.id.tv_link_speed_value));
        // RSSI keeps its sign and gets a dB suffix.
        assertEquals("-60 dB", text(activity, R.id.tv_wifi_rssi_value));
    }

    private void twoSubscriptions() {
        // Grants READ_PHONE_STATE, which reading subscriptions and device ids requires.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Subscription 1 has roaming on and ICCID 8901; subscription 2 has an empty ICCID, which
        // the screen shows as a dash.
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("Acme").setIccId("8901").setMcc("310")
                        .setMnc("260").setCountryIso("us").setDataRoaming(1).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setCarrierName("Beta").setIccId("").setMcc("234")
                        .setMnc("15").setCountryIso("gb").setDataRoaming(0).buildSubscriptionInfo()));
        // Only slot 0 gets a device id here; a test that needs slot 1's adds it.
        telephony.setDeviceId(0, "350000000000001");
    }

    /**
     * registered marks a serving cell; rsrp is the value shown as the SIM's signal strength.
     */
    private static CellInfo lteCell(boolean registered, int rsrp) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build();
    }

    @Test
    public void eachSimFragmentShowsItsOwnSubscription() {
        twoSubscriptions();
        telephony.setDeviceId(1, "350000000000002");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // One serving cell at -85 goes to SIM 1; the unregistered cell is not serving, so SIM 2
        // shows a dash.
        telephony.setAllCellInfo(Arrays.asList(lteCell(true, -85), lteCell(false, -100)));

        SignalInfo activity = open(false, TelephonyManager.SIM_STATE_READY, TelephonyManager.SIM_STATE_READY);
        assertEquals("Acme", text(activity, R.id.tv_operator_value));
        assertEquals("8901", text(activity, R.id.tv_serial_number_value));
        // MCC then MNC, 310 + 260; country ISO is upper-cased, roaming 1 reads ON and LTE reads
        // 4G.
        assertEquals("310260", text(activity, R.id.tv_operator_code_value));
        assertEquals("US", text(activity, R.id.tv_country_iso_value));
        assertEquals("4G", text(activity, R.id.tv_network_type_value));
        assertEquals("ON", text(activity, R.id.tv_data_roaming_value));
        assertEquals("350000000000001", text(activity, R.id.tv_imei_number_value));
        assertEquals("-85 Dbm", text(activity, R.id.tv_signal_strength_value));

        click(activity, R.id.btn_sim2);
        assertEquals("Beta", text(activity, R.id.tv_operator_value));
        assertEquals("-", text(activity, R.id.tv_serial_number_value));
        assertEquals("23415", text(activity, R.id.tv_operator_code_value));
        assertEquals("GB", text(activity, R.id.tv_country_iso_value));
        assertEquals("OFF", text(activity, R.id.tv_data_roaming_value));
        assertEquals("350000000000002", text(activity, R.id.tv_imei_number_value));
        assertEquals("-", text(activity, R.id.tv_signal_strength_value));
    }

    @Test
    public void servingCellsGoToTheSimsInOrderAndAMissingImeiShowsADash() {
        twoSubscriptions();
        // a neighbour cell first, and a serving cell for the first SIM only; no IMEI in slot 2
        telephony.setAllCellInfo(Arrays.asList(lteCell(false, -110), lteCell(true, -85)));
        SignalInfo activity = open(false, TelephonyManager.SIM_STATE_READY, TelephonyManager.SIM_STATE_READY);
        // The serving cell is found though a neighbour cell comes first in the list.
        assertEquals("-85 Dbm", text(activity, R.id.tv_signal_strength_value));
        click(activity, R.id.btn_sim2);
        assertEquals("Beta", text(activity, R.id.tv_operator_value));
        // Slot 1 has no device id, so the IMEI shows a dash.
        assertEquals("-", text(activity, R.id.tv_imei_number_value));
        assertEquals("-", text(activity, R.id.tv_signal_strength_value));
    }

    @Test
    public void percentFromRssiIsClampedBetweenMinus100AndMinus50() {
        WifiInfoFragment fragment = new WifiInfoFragment();
        // 0 gives 0% though -1 gives 100%, so zero is handled apart from the clamp; -99 gives 2
        // and -51 gives 98, two percent per dB.
        assertEquals(0, (int) fragment.percentFromRssi(0));
        assertEquals(0, (int) fragment.percentFromRssi(-100));
        assertEquals(2, (int) fragment.percentFromRssi(-99));
        assertEquals(98, (int) fragment.percentFromRssi(-51));
        assertEquals(100, (int) fragment.percentFromRssi(-50));
        assertEquals(100, (int) fragment.percentFromRssi(-1));
    }

    @Test
    public void networkTypeNameClassesEachType() {
        SimInfoFragment2 fragment = new SimInfoFragment2();
        // Indexed by network type constant 0 to 16; index 13, NETWORK_TYPE_LTE, is the only 4G
        // entry.
        String[] expected = {"Unknown", "2G", "2G", "3G", "2G", "3G", "3G", "2G", "3G", "3G", "3G", "2G", "3G", "4G",
                "3G", "3G", "Unknown"};
        for (int type = 0; type < expected.length; type++) {
            telephony.setNetworkType(type);
            // The type goes into the message so a failure names the type that broke.
            assertEquals("type " + type, expected[type], fragment.networkTypeName(context));
        }
    }
}
