// Stand-in for the rewarded-video and banner ad SDK's entry point (renamed class x6.g0_2): there is
// no ad service here, so no rewarded video is ever available, a banner load reports failure to its
// listener, and there is no advertising id.
package x6;

import android.app.Activity;
import android.content.Context;

import c7.c_2;
import f7.l_2;

public class g0_2 {

    // the ad units to initialise
    public enum a_2 {
        BANNER
    }

    // initialises the SDK with the app key for the given ad units
    public static void d(Activity activity, String appKey, a_2... adUnits) {
    }

    // initialises the SDK with the app key
    public static void c(Activity activity, String appKey) {
    }

    // makes a banner view
    public static h0_2 a(Activity activity, a0_2 size) {
        return new h0_2(activity);
    }

    // loads the banner: with no ad service the load fails at once
    public static void f(h0_2 banner) {
        if (banner.bannerListener != null) {
            banner.bannerListener.b(new c_2("No ad service"));
        }
    }

    // sets the rewarded-video listener; no video ever comes, so it is never called
    public static void j(l_2 listener) {
    }

    // sets the user id
    public static void k(String userId) {
    }

    // loads a rewarded video: there is none to load
    public static void g() {
    }

    // whether a rewarded video is available
    public static boolean e() {
        return false;
    }

    // shows the rewarded video: there is none to show
    public static void l() {
    }

    // the advertising id: there is none
    public static String b(Context context) {
        return null;
    }
}
