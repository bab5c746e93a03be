package utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * Shows the fragment in the container, tagged and added to the back stack under its class
     * name, the name SignalInfo finds it by and pops back to.
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        String tag = fragment.getClass().getName();
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
