// Stand-in for the rewarded-video and banner ad SDK's banner listener (renamed interface f7.a_2):
// there is no ad service here, so only b, the load failure, is ever called.
package f7;

import c7.c_2;

public interface a_2 {
    void e();

    void f();

    // the banner failed to load
    void b(c_2 adError);
}
