/*
 * Device-information screen: on creation it attaches a banner and fills each text view with one
 * reading, all computed synchronously on the main thread. The two camera methods open each camera
 * of one facing in turn and report its largest picture size in megapixels. The three screen
 * methods combine the default display's DisplayMetrics with the system status bar height. The CPU
 * method parses a kernel frequency-statistics file, and the Android version is shown with its
 * release name where the switch knows one. Nothing is cached, so every value is read once per
 * onCreate.
 */
package ss.autointernet.refresh.networkrefresher.activity;

import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c7.c_2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

import ss.autointernet.refresh.networkrefresher.R;

import x6.a0_2;
import x6.g0_2;
import x6.h0_2;

public class PhoneInfo extends AppCompatActivity {

    public TextView modelNameView;
    public TextView versionView;
    public TextView sizeView;
    public TextView densityView;
    public TextView resolutionView;
    public TextView backCameraView;
    public TextView frontCameraView;
    public TextView cpuView;
    public ImageView backButton;

    public int sdkVersion;

    /**
     * Calculate back-camera megapixels by iterating its supported picture sizes.
     */
    public String getBackCameraResolution() {
        // Opens every back-facing camera and keeps the largest picture size among them. Each
        // camera is released before the next is opened. With no back camera that can be opened,
        // maxResolution stays -1 and the text is "-1 MP".
        int numberOfCameras = Camera.getNumberOfCameras();
        // -1 means nothing has been read yet for both values, so the first real picture size
        // replaces it.
        float maxResolution = -1;
        long numberOfPixels = -1;

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // A camera that can't be opened (no permission, or in use by another app) is
                // skipped; one that was opened is released even when reading it fails.
                Camera cam = null;
                try {
                    cam = Camera.open(i);
                    Camera.Parameters cameraParameters = cam.getParameters();
                    // Each size's pixel count is width times height; for example, 4000 x 3000
                    // gives 12,000,000 px, and 12,000,000 / 1,024,000 is about 11.72.
                    for (int j = 0; j < cameraParameters.getSupportedPictureSizes().size(); j++) {
                        long thisResolution =
                                cameraParameters.getSupportedPictureSizes().get(j).width
                                        * cameraParameters.getSupportedPictureSizes().get(j).height;
                        // Only a strictly larger count updates the maximum, so repeated sizes
                        // leave it unchanged.
                        if (thisResolution > numberOfPixels) {
                            numberOfPixels = thisResolution;
                            maxResolution = (float) numberOfPixels / 1024000f;
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (cam != null) {
                        cam.release();
                    }
                }
            }
        }
        // Rounds up to a whole number, so 11.72 shows as "12 MP".
        return ((int) Math.ceil(maxResolution)) + " MP";
    }

    /**
     * Calculate screen PPI (pixels per inch) using width pixels, xdpi, and calculated diagonal inches.
     */
    public String getScreenDensity() {
        // PPI is the diagonal in pixels divided by the diagonal in inches; each side is converted
        // to inches as its pixels over that axis's own dpi.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mHeightPixels = metrics.heightPixels;
        int mWidthPixels  = metrics.widthPixels;
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension; statusBarHeight then
        // stays 0 and only the raw display height is used.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Worked example: a display 2280 px tall with a 60 px status bar gives 2400.
        int totalHeight = mHeightPixels + statusBarHeight + statusBarHeight;
        double x = mWidthPixels;
        double dpiX = metrics.xdpi;
        x = x / dpiX;
        x = Math.pow(x, 2);
        double y = totalHeight;
        double dpiY = metrics.ydpi;
        y = y / dpiY;
        y = Math.pow(y, 2);
        double screenHypotenusePixels = Math.sqrt(
                Math.pow(mWidthPixels, 2) + Math.pow(totalHeight, 2)
        );
        // The inch diagonal is rounded to one decimal before dividing. Locale.US keeps '.' as the
        // separator, so Double.valueOf can parse it in any device locale. Example: 1080 x 2400 at
        // 400 dpi on both axes gives 2.7 and 6.0 inches, and sqrt(7.29 + 36) = 6.58, which rounds
        // to 6.6.
        double diagonalInches = Double.valueOf(
                String.format(Locale.US, "%.1f", Math.sqrt(x + y))
        );
        // Continuing the example: sqrt(1080² + 2400²) ≈ 2631.8 px, and 2631.8 / 6.6 ≈ 398.8, which
        // rounds up to "399 PPI".
        return ((int) Math.ceil(screenHypotenusePixels / diagonalInches)) + " PPI";
    }

    /**
     * Build screen resolution string "W x H" (including status bar).
     */
    public String getScreenResolution() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels  = displayMetrics.widthPixels;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Example: 1080 wide, 2280 tall and a 60 px status bar give "1080 x 2400".
        int totalHeight = heightPixels + statusBarHeight + statusBarHeight;
        return widthPixels + " x " + totalHeight;
    }

    /**
     * Calculate screen size in inches (including status bar).
     */
    public String getScreenSize() {
        // Uses the same inch arithmetic as getScreenDensity, without that method's Locale.US
        // rounding step.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double x = metrics.widthPixels;
        double dpiX = metrics.xdpi;
        x = x / dpiX;
        x = Math.pow(x, 2);
        double y = metrics.heightPixels + statusBarHeight + statusBarHeight;
        double dpiY = metrics.ydpi;
        y = y / dpiY;
        y = Math.pow(y, 2);
        // String.format here uses the device's default locale, so the decimal separator follows
        // it, for example "6.6 Inches" or "6,6 Inches".
        return String.format("%.1f", Math.sqrt(x + y)) + " Inches";
    }

    /**
     * Calculate front-camera megapixels by iterating its supported picture sizes.
     */
    public String getFrontCameraResolution() {
        // Same search as getBackCameraResolution, limited to front-facing cameras; if none can be
        // opened, the result is "-1 MP".
        int numberOfCameras = Camera.getNumberOfCameras();
        float maxResolution = -1;
        long numberOfPixels = -1;

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Released in finally, so the camera is free for the next loop step and for other
                // apps even when reading its parameters throws.
                Camera cam = null;
                try {
                    cam = Camera.open(i);
                    Camera.Parameters cameraParameters = cam.getParameters();
                    for (int j = 0; j < cameraParameters.getSupportedPictureSizes().size(); j++) {
                        long thisResolution =
                                cameraParameters.getSupportedPictureSizes().get(j).width
                                        * cameraParameters.getSupportedPictureSizes().get(j).height;
                        if (thisResolution > numberOfPixels) {
                            numberOfPixels = thisResolution;
                            maxResolution = (float) numberOfPixels / 1024000f;
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (cam != null) {
                        cam.release();
                    }
                }
            }
        }
        return ((int) Math.ceil(maxResolution)) + " MP";
    }

    /**
     * Read /sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state
     * and return the highest frequency (in GHz).
     */
    public String getCpuMaxFrequency() {
        // -1 means no frequency has been read yet; any real reading replaces it.
        int maxFreqMHz = -1;
        // try-with-resources closes the file on every exit, including the IOException path.
        try (RandomAccessFile reader = new RandomAccessFile(
                "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state",
                "r")) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Token 0 is read as a frequency in kHz, divided by 1000 to get MHz, and token 1
                // as the time spent at it; for example, "1800000 523" gives 1800 MHz.
                String[] tokens = line.split("\\s+");
                int timeInState = Integer.parseInt(tokens[1]);
                // Frequencies with zero time are skipped, so the result is the highest frequency
                // the core actually ran at, not the highest one listed.
                if (timeInState > 0) {
                    int freqMHz = Integer.parseInt(tokens[0]) / 1000;
                    if (freqMHz > maxFreqMHz) {
                        maxFreqMHz = freqMHz;
                    }
                }
            }
        } catch (IOException e) {
            // On an IOException (no such file, or reading it denied), maxFreqMHz stays -1.
            e.printStackTrace();
        }
        if (maxFreqMHz < 0) {
            // no frequency could be read: shown as unknown, not as a negative speed
            return "-";
        }
        // Example: 1800 MHz * 0.001 = 1.8, shown as "1.8 GHz"; as in getScreenSize, the separator
        // follows the default locale.
        double maxFreqGHz = maxFreqMHz * 0.001;
        return String.format("%.1f", maxFreqGHz) + " GHz";
    }

    /**
     * Initialize UI views and populate all device information fields.
     */
    public final void initViews() {
        modelNameView = findViewById(R.id.tv_model_name);
        versionView   = findViewById(R.id.tv_version_code);
        // Each getter runs here, synchronously, so camera opening and file reading happen on the
        // main thread during onCreate.
        backCameraView = findViewById(R.id.tv_back_camera_value);
        backCameraView.setText(getBackCameraResolution());
        frontCameraView = findViewById(R.id.tv_front_camera_value);
        frontCameraView.setText(getFrontCameraResolution());
        resolutionView = findViewById(R.id.tv_resolution_value);
        resolutionView.setText(getScreenResolution());
        sizeView = findViewById(R.id.tv_size_value);
        sizeView.setText(getScreenSize());
        densityView = findViewById(R.id.tv_density_value);
        densityView.setText(getScreenDensity());
        cpuView = findViewById(R.id.tv_cpu_value);
        cpuView.setText(getCpuMaxFrequency());
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Display manufacturer & model
        modelNameView.setText(
                Build.MANUFACTURER + " " + Build.MODEL
        );
        // Stored before the switch, which reads only this value.
        sdkVersion = Build.VERSION.SDK_INT;
        // Levels with no name here (above 28) show the release alone.
        switch (sdkVersion) {
            case Build.VERSION_CODES.HONEYCOMB:
            case Build.VERSION_CODES.HONEYCOMB_MR1:
            case Build.VERSION_CODES.HONEYCOMB_MR2:
                // 11–13
                versionView.setText(Build.VERSION.RELEASE + " : " + "Honeycomb");
                break;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                // 14–15
                versionView.setText(Build.VERSION.RELEASE + " : " + "Ice Cream Sandwich");
                break;
            case Build.VERSION_CODES.JELLY_BEAN:
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                // 16–18
                versionView.setText(Build.VERSION.RELEASE + " : " + "Jelly Bean");
                break;
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
                // 19–20
                versionView.setText(Build.VERSION.RELEASE + " : " + "KitKat");
                break;
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                // 21–22
                versionView.setText(Build.VERSION.RELEASE + " : " + "Lollipop");
                break;
            case Build.VERSION_CODES.M:
                // 23
                versionView.setText(Build.VERSION.RELEASE + " : " + "Marshmallow");
                break;
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                // 24–25
                versionView.setText(Build.VERSION.RELEASE + " : " + "Nougat");
                break;
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                // 26–27
                versionView.setText(Build.VERSION.RELEASE + " : " + "Oreo");
                break;
            case Build.VERSION_CODES.P:
                // 28
                versionView.setText(Build.VERSION.RELEASE + " : " + "Pie");
                break;
            default:
                versionView.setText(Build.VERSION.RELEASE);
                break;
        }
    }
    /**
     * Same banner setup as MainActivity.setupBannerAd. On a load failure the container is emptied
     * through runOnUiThread, since this code doesn't fix the listener's thread.
     */
    public final void setupBannerAd() {
        // Initialize the banner ad unit and attach the banner to its container
        g0_2.d(this, "YOUR_APP_KEY", g0_2.a_2.BANNER);
        FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
        h0_2 banner = g0_2.a(this, a0_2.e);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 places the banner before the container's other children; it spans the width and
        // wraps its height.
        bannerContainer.addView(banner, 0, params);
        banner.setBannerListener(new f7.a_2() {
            @Override
            public void e() {

            }

            @Override
            public void f() {

            }

            @Override
            public void b(c_2 adError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.removeAllViews();
                    }
                });
                // Called when an ad fails to load
            }

        });
        g0_2.f(banner);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because setupBannerAd and initViews both look up
        // views by id in it.
        setContentView(R.layout.activity_phone_info_new);
        setupBannerAd();
        initViews();
    }
}
