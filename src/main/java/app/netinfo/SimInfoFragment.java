package app.netinfo;

import android.os.Bundle;

/**
 * Shows details for the first active SIM: SimInfoFragment2's screen for slot 0.
 */
public class SimInfoFragment extends SimInfoFragment2 {

    public SimInfoFragment() {
        slot = 0;
    }

    public static SimInfoFragment newInstance() {
        SimInfoFragment fragment = new SimInfoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void onExtrasLoaded(Bundle extras) {
        onRestoreState(extras);
    }
}
