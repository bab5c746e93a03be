// Stand-in for the rewarded-video and banner ad SDK's error (renamed class c7.c_2): there is no ad
// service here.
package c7;

public class c_2 {
    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    // the error's text
    public String a() {
        return message;
    }
}
