// Stand-in for the rewarded-video and banner ad SDK's banner size (renamed class x6.a0_2): there is
// no ad service here.
package x6;

public class a0_2 {
    // the standard banner size
    public static final a0_2 e = new a0_2();
}
