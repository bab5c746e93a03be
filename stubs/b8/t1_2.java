// Stand-in for the push-notification SDK (renamed class b8.t1_2): there is no push service here, so
// starting it does nothing.
package b8;

import android.content.Context;

public class t1_2 {

    // how notifications are displayed
    public enum b0_2 {
        Notification
    }

    // the SDK's start-up settings
    public static p_2 p1(Context context) {
        return new p_2();
    }

    public static class p_2 {
        public p_2 a(boolean value) {
            return this;
        }

        public p_2 b(boolean value) {
            return this;
        }

        public p_2 c(b0_2 displayOption) {
            return this;
        }

        public p_2 e(boolean value) {
            return this;
        }

        // starts the SDK: there is no push service to start
        public void d() {
        }
    }
}
