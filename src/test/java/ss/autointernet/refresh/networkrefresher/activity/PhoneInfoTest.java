/*
 * Checks PhoneInfo's device screen against a faked device. ShadowBuild sets manufacturer, model
 * and release, and ShadowCamera registers a single back camera. The xhdpi qualifier fixes the
 * display that the resolution, size and density values come from. Each value is read by view id
 * through StartAndHomeTest.text.
 */
package ss.autointernet.refresh.networkrefresher.activity;

import android.hardware.Camera;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

import ss.autointernet.refresh.networkrefresher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ss.autointernet.refresh.networkrefresher.activity.StartAndHomeTest.text;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void showsModelCamerasDisplayAndCpu() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7");
        ShadowBuild.setVersionRelease("15");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Built only after the fakes, because building runs the activity's lifecycle, where the
        // screen is filled.
        PhoneInfo activity = Robolectric.buildActivity(PhoneInfo.class).setup().get();

        assertEquals("Acme Phone 7", text(activity, R.id.tv_model_name));
        assertEquals("15", text(activity, R.id.tv_version_code));
        // Robolectric's camera offers 800 x 600 at most: 480,000 px rounds up to 1 MP.
        assertEquals("1 MP", text(activity, R.id.tv_back_camera_value));
        // No front camera is registered, and the screen shows -1 MP for that case.
        assertEquals("-1 MP", text(activity, R.id.tv_front_camera_value));
        // 720 x 1280 px at 320 dpi, with the 48 px status bar added twice to the height
        assertEquals("720 x 1376", text(activity, R.id.tv_resolution_value));
        // Consistent with the 720 x 1376 figure: its diagonal is about 1553 px, which is 4.85
        // inches at 320 dpi, shown rounded as 4.9; 1553 / 4.9 gives 317.
        assertEquals("4.9 Inches", text(activity, R.id.tv_size_value));
        assertEquals("317 PPI", text(activity, R.id.tv_density_value));
        // "-" where the frequency table is missing or unreadable, as on this host
        assertTrue(text(activity, R.id.tv_cpu_value).matches("\\d+\\.\\d GHz|-"));
        // No ad view is added to the banner container here.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.bannerContainer)).getChildCount());
    }
}
