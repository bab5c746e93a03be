/*
 * Screen that shows network details for Wi-Fi and up to two SIM slots, one fragment at a time in
 * container_fragment. initViews reads the Wi-Fi and SIM states once, shows only the buttons whose
 * source is available, and opens the first fragment in priority order: Wi-Fi, then SIM 1, then SIM
 * 2. onClick switches the fragment and disables the clicked button while enabling the other two,
 * so the disabled button marks the fragment selected last.
 */
package ss.autointernet.refresh.networkrefresher.activity;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.netinfo.SimInfoFragment;
import app.netinfo.SimInfoFragment2;
import app.netinfo.WifiInfoFragment;

import ss.autointernet.refresh.networkrefresher.MyApplication;
import ss.autointernet.refresh.networkrefresher.R;

import utils.FragmentUtils;

public class SignalInfo extends FragmentActivity implements View.OnClickListener {
    public Button wifiButton;
    public Button sim1Button;
    public Button sim2Button;
    public ImageView backButton;
    public FrameLayout fragmentContainer;

    /**
     * States from TelephonyManager.getSimState for slots 0 and 1; only SIM_STATE_READY counts as
     * available.
     */
    public int sim1State;
    public int sim2State;
    /**
     * Only ever set to true, in initViews; it starts false for each new activity instance.
     */
    public boolean wifiEnabled;

    @Override
    public void onClick(View v) {
        // Any other id does nothing here; the back button has its own listener.
        switch (v.getId()) {
            case R.id.btn_wifi:
                showWifiFragment();
                wifiButton.setEnabled(false);
                sim1Button.setEnabled(true);
                sim2Button.setEnabled(true);
                break;

            case R.id.btn_sim1:
                showSim1Fragment();
                sim1Button.setEnabled(false);
                sim2Button.setEnabled(true);
                wifiButton.setEnabled(true);
                break;

            case R.id.btn_sim2:
                showSim2Fragment();
                sim2Button.setEnabled(false);
                wifiButton.setEnabled(true);
                sim1Button.setEnabled(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_info);
        // MyApplication.loadBannerAd needs an Activity context to measure the screen, and this
        // activity provides it.
        MyApplication.loadBannerAd(this,findViewById(R.id.fb_banner));
        initViews();
    }

    public void showSim1Fragment() {
        Bundle extras = new Bundle();
        // Created only to supply its class name as the tag; the instance is used only when no
        // fragment with that tag exists yet.
        SimInfoFragment simInfoFragment = SimInfoFragment.newInstance();

        SimInfoFragment simInfoFragmentInstanceFromBackStack =
                (SimInfoFragment) getSupportFragmentManager().findFragmentByTag(
                                simInfoFragment.getClass().getName()
                        );

        // An existing instance is brought back by popping every back-stack entry above the one
        // named after its class (flag 0 keeps that entry), then it is handed an empty Bundle;
        // popBackStack is asynchronous, so the pop runs after this method returns. Otherwise
        // FragmentUtils shows the new instance.
        if (simInfoFragmentInstanceFromBackStack != null) {
            getSupportFragmentManager().popBackStack(
                    simInfoFragment.getClass().getName(), 0
            );
            simInfoFragmentInstanceFromBackStack.onExtrasLoaded(extras);
        } else {
            FragmentUtils.showFragment(getSupportFragmentManager(), simInfoFragment, R.id.container_fragment);
        }
    }

    public void showSim2Fragment() {
        Bundle showStateExtra = new Bundle();
        SimInfoFragment2 simInfoFragment = SimInfoFragment2.newInstance();

        SimInfoFragment2 simInfoFragmentInstanceFromBackStack =
                (SimInfoFragment2) getSupportFragmentManager().findFragmentByTag(
                                simInfoFragment.getClass().getName()
                        );

        // Same reuse logic as showSim1Fragment, except the existing instance gets onRestoreState
        // instead of onExtrasLoaded.
        if (simInfoFragmentInstanceFromBackStack != null) {
            getSupportFragmentManager().popBackStack(
                    simInfoFragment.getClass().getName(), 0
            );
            simInfoFragmentInstanceFromBackStack.onRestoreState(showStateExtra);
        } else {
            FragmentUtils.showFragment(getSupportFragmentManager(), simInfoFragment, R.id.container_fragment);
        }
    }

    public void showWifiFragment() {
        Bundle wifiSavedState = new Bundle();
        WifiInfoFragment wifiInfoFragment = WifiInfoFragment.newInstance();

        WifiInfoFragment wifiInfoFragmentInstanceFromBackStack =
                (WifiInfoFragment) getSupportFragmentManager().findFragmentByTag(
                                wifiInfoFragment.getClass().getName()
                        );

        // Same reuse logic for the Wi-Fi fragment: pop back to the tagged entry and pass an empty
        // Bundle to onRestoreState.
        if (wifiInfoFragmentInstanceFromBackStack != null) {
            getSupportFragmentManager().popBackStack(
                    wifiInfoFragment.getClass().getName(), 0
            );
            wifiInfoFragmentInstanceFromBackStack.onRestoreState(wifiSavedState);
        } else {
            FragmentUtils.showFragment(getSupportFragmentManager(), wifiInfoFragment, R.id.container_fragment);
        }
    }

    /**
     * Set up the Wi-Fi, SIM1 and SIM2 buttons and show the first fragment
     * depending on the current Wi-Fi and SIM states.
     */
    public final void initViews() {
        wifiButton = findViewById(R.id.btn_wifi);
        wifiButton.setOnClickListener(this);

        sim1Button = findViewById(R.id.btn_sim1);
        sim1Button.setOnClickListener(this);

        sim2Button = findViewById(R.id.btn_sim2);
        sim2Button.setOnClickListener(this);

        fragmentContainer = findViewById(R.id.container_fragment);

        TelephonyManager telephonyManager =
                (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);

        // Slots are read as indices 0 and 1; a slot whose state isn't SIM_STATE_READY counts as
        // unavailable everywhere below.
        sim1State = telephonyManager.getSimState(0);
        Log.d("simStateMain", sim1State + "");

        sim2State = telephonyManager.getSimState(1);
        Log.d("simStateSecond", sim2State + "");

        WifiManager wifiManager =
                (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            wifiEnabled = true;
        }

        // Determine which fragment to show first, based on connectivity
        if (wifiEnabled) {
            // Wi-Fi wins over both SIMs even when a SIM is ready; when nothing is available none
            // of these branches runs, so no fragment is shown.
            showWifiFragment();
            wifiButton.setEnabled(false);
            sim1Button.setEnabled(true);
            sim2Button.setEnabled(true);
        } else if (sim1State == TelephonyManager.SIM_STATE_READY) {
            showSim1Fragment();
            sim1Button.setEnabled(false);
            sim2Button.setEnabled(true);
            wifiButton.setEnabled(true);
        } else if (sim2State == TelephonyManager.SIM_STATE_READY) {
            showSim2Fragment();
            sim2Button.setEnabled(false);
            wifiButton.setEnabled(true);
            sim1Button.setEnabled(true);
        }

        // Show or hide each button based on actual state
        if (wifiEnabled) {
            // Visibility comes from the same three checks, independent of the branch chosen above,
            // so a ready SIM's button stays visible while the Wi-Fi fragment is shown.
            wifiButton.setVisibility(View.VISIBLE);
        } else {
            wifiButton.setVisibility(View.GONE);
        }

        if (sim1State == TelephonyManager.SIM_STATE_READY) {
            sim1Button.setVisibility(View.VISIBLE);
        } else {
            sim1Button.setVisibility(View.GONE);
        }

        if (sim2State == TelephonyManager.SIM_STATE_READY) {
            sim2Button.setVisibility(View.VISIBLE);
        } else {
            sim2Button.setVisibility(View.GONE);
        }

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
