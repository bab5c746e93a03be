// Stand-in for the rewarded-video and banner ad SDK's rewarded-video listener (renamed interface
// f7.l_2): there is no ad service here and no video is ever available, so none is called.
package f7;

import c7.c_2;

public interface l_2 {
    void g();

    void c();

    void a(c_2 adError);

    void f(c_2 adError);

    void h();

    void i();

    void k();
}
