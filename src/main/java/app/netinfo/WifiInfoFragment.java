/*
 * Shows the current Wi-Fi connection in seven text views, read once when the view is created.
 * onCreateView inflates the layout, and onViewCreated binds the views and fills them straight away
 * from WifiManager.getConnectionInfo. percentFromRssi turns the RSSI into the percentage shown.
 * Within this class the values are read only in onViewCreated.
 */
package app.netinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ss.autointernet.refresh.networkrefresher.R;

public class WifiInfoFragment extends Fragment {

    public TextView wifiNameView;
    public TextView wifiPercentView;
    public TextView ipView;
    public TextView macView;
    public TextView bssidView;
    public TextView linkSpeedView;
    public TextView rssiView;

    /**
     * Attaches an empty bundle so getArguments returns a Bundle instead of null.
     */
    public static WifiInfoFragment newInstance() {
        WifiInfoFragment fragment = new WifiInfoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    public View rootView;


    @Override
    @SuppressLint({"HardwareIds", "SetTextI18n"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wifiNameView = view.findViewById(R.id.tv_wifi_name_value);
        wifiPercentView = view.findViewById(R.id.tv_wifi_percentage_value);
        ipView =  view.findViewById(R.id.tv_ip_address_value);
        macView = view.findViewById(R.id.tv_mac_address_value);
        bssidView = view.findViewById(R.id.tv_bssid_value);
        linkSpeedView = view.findViewById(R.id.tv_link_speed_value);
        rssiView =  view.findViewById(R.id.tv_wifi_rssi_value);
        // onRestoreState has an empty body, so passing the arguments here has no effect.
        this.onRestoreState(this.getArguments());



        this.getContext();

        // The WifiManager comes from the application context; getContext must be non-null, as it
        // is while the view is being created.
        WifiManager wifiMan = (WifiManager) this.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        // With no connection info nothing is written and the views keep their layout text.
        if (wifiInfo != null) {
            int signalPercentage = percentFromRssi(wifiInfo.getRssi());
            wifiPercentView.setText(signalPercentage + "%");
            String ssid =wifiInfo.getSSID();
            // strip the surrounding quotes, where there are any (an unknown or hex SSID has none)
            String ssid1 = ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;

            ipView.setText(
                    Formatter.formatIpAddress(wifiMan.getConnectionInfo().getIpAddress()));
            wifiNameView.setText(ssid1);
            macView.setText(wifiInfo.getMacAddress());
            bssidView.setText(wifiInfo.getBSSID());
            linkSpeedView.setText(wifiInfo.getLinkSpeed()+" Mbps");
            // The RSSI is in dBm and is shown with a " dB" suffix, so -67 shows as "-67 dB".
            rssiView.setText(wifiInfo.getRssi()+" dB");

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }



    /**
     * If inflation throws, rootView stays null on a first creation and the fragment has no view,
     * so onViewCreated is not called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            this.rootView = inflater.inflate(R.layout.fragment_wifi_new, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.rootView;
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.toString();
        }
    }
    /**
     * Maps RSSI in dBm linearly between -100 and -50: -70 gives (-70+100)*2 = 60. -50 and above
     * gives 100, -100 and below gives 0, and 0 or more also gives 0.
     */
    public Integer percentFromRssi(int rssi) {
        if (rssi >= 0) {
            return 0;
        } else if (rssi <= -100) {
            return 0;
        } else if (rssi >= -50) {
            return 100;
        } else {
            return (rssi + 100) * 2;
        }
    }
}
