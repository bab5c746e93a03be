// Stand-in for the rewarded-video and banner ad SDK's banner view (renamed class x6.h0_2): there is
// no ad service here, so it stays empty.
package x6;

import android.app.Activity;
import android.widget.FrameLayout;

import f7.a_2;

public class h0_2 extends FrameLayout {
    a_2 bannerListener;

    h0_2(Activity activity) {
        super(activity);
    }

    public void setBannerListener(a_2 bannerListener) {
        this.bannerListener = bannerListener;
    }
}
