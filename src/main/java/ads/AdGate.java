package ads;

import android.content.Context;

import x6.g0_2;

/**
 * Decides whether the refresh button goes through a rewarded ad.
 */
public class AdGate {

    /**
     * True only when a rewarded video is available, so that without one the refresh screen opens
     * at once.
     */
    public static boolean shouldShowRewardedAd(Context context) {
        return g0_2.e();
    }
}
