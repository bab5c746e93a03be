/*
 * Robolectric tests for the StorageInfo screen and its two static size formatters. Each screen
 * test fakes its inputs first (RAM through the shadow ActivityManager, the data partition through
 * ShadowStatFs, files on external storage, an extra installed package), then builds the activity.
 * The memory and partition values must be on screen as soon as setup() returns. The file and app
 * totals appear only after the main looper is idled, which hides the progress bar and shows the
 * results card.
 */
package ss.autointernet.refresh.networkrefresher.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ss.autointernet.refresh.networkrefresher.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ss.autointernet.refresh.networkrefresher.activity.StartAndHomeTest.text;

@RunWith(RobolectricTestRunner.class)
public class StorageInfoTest {

    /**
     * Fills the file with zero bytes, so only its length matters to the totals; the parent folders
     * are made first because the activity-free test storage starts empty.
     */
    private static void write(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void showsRamAndDataPartitionThenCountsFilesBySuffix() throws IOException {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 2147483648 bytes is 2048 MiB, and 2048 / 1000 rounds to the expected "2.05 GB"; likewise
        // 4096 MiB gives "4.10GB", which is asserted with no space.
        memoryInfo.availMem = 2147483648L;
        memoryInfo.totalMem = 4294967296L;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memoryInfo);
        // 4 GiB in 4096-byte blocks, 1 GiB of them available
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 262144, 262144);
        write("DCIM/a.jpg", 1000);
        write("DCIM/b.png", 536);
        // The upper-case ".JPG" file is left out of the Photos total below, so suffix matching is
        // case-sensitive as asserted.
        write("DCIM/c.JPG", 4000);
        write("Music/d.mp3", 2048);
        write("e.apk", 100);
        // Runs each AsyncTask's background work at once on the calling thread, so the scan
        // finishes inside setup(); its completion is still posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        StorageInfo activity = Robolectric.buildActivity(StorageInfo.class).setup().get();
        assertEquals("2.05 GB", text(activity, R.id.tv_available_ram_value));
        assertEquals("4.10GB", text(activity, R.id.tv_total_ram_value));
        // Used is total minus available blocks: (1048576 - 262144) × 4096 = 3 GiB.
        assertEquals("3.00 GB", text(activity, R.id.tv_used_storage_value));
        // One GiB free is exactly 1024 MiB, and formatSize moves up a unit only above 1024, so it
        // stays in MB.
        assertEquals("1024.00 MB", text(activity, R.id.tv_free_storage_value));
        assertEquals("4.00 GB", text(activity, R.id.tv_total_storage_value));

        // Without this idle the posted completion never runs, and the bar, card and totals stay
        // unset.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_main).getVisibility());
        // 1000 + 536 = 1536 bytes, shown as 1.5 KB; Video has no matching file and shows "0".
        assertEquals("Photos | 1.5 KB", text(activity, R.id.tvphotos));
        assertEquals("Video | 0", text(activity, R.id.tvVideo));
        assertEquals("Audio | 2 KB", text(activity, R.id.tvAudio));
        assertEquals("Apk | 100 B", text(activity, R.id.tvApk));
    }

    @Test
    public void anAppThatCannotBeLookedUpDuringTheScanAddsNothing() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        long ownApk = new File(packageManager.getApplicationInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 0).publicSourceDir).length();
        // listed under a name whose lookup fails, as for an app removed while the scan runs
        PackageInfo removed = new PackageInfo();
        removed.packageName = "com.example.removed";
        removed.applicationInfo = new ApplicationInfo();
        // The application name differs from the package name, so a lookup by one of them fails and
        // adds no size.
        removed.applicationInfo.packageName = "com.example.gone";
        shadowOf(packageManager).installPackage(removed);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        StorageInfo activity = Robolectric.buildActivity(StorageInfo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the app's own APK, sized from its publicSourceDir, is expected in the total.
        assertEquals("Applications | " + StorageInfo.formatBytesShort(ownApk), text(activity, R.id.tvinstallApp));
    }

    @Test
    public void formatSizeTakesAUnitOnlyAboveOneOfIt() {
        // Exactly 1024 stays in Bytes; 1025 is the first value to switch to KB.
        assertEquals("1024.00 Bytes", StorageInfo.formatSize(1024));
        assertEquals("1.00 KB", StorageInfo.formatSize(1025));
        assertEquals("1024.00 KB", StorageInfo.formatSize(1048576));
        assertEquals("3.00 GB", StorageInfo.formatSize(3221225472L));
        assertEquals("1024.00 GB", StorageInfo.formatSize(1099511627776L));
        assertEquals("2.00 TB", StorageInfo.formatSize(2199023255552L));
    }

    @Test
    public void formatBytesShortGroupsBy1024() {
        assertEquals("0", StorageInfo.formatBytesShort(0));
        // Negative sizes are shown like zero.
        assertEquals("0", StorageInfo.formatBytesShort(-5));
        // Values under 1024 keep the byte unit with a grouping separator; whole multiples of 1024
        // drop the decimal.
        assertEquals("1,023 B", StorageInfo.formatBytesShort(1023));
        assertEquals("1 KB", StorageInfo.formatBytesShort(1024));
        assertEquals("1.5 KB", StorageInfo.formatBytesShort(1536));
        assertEquals("1 GB", StorageInfo.formatBytesShort(1073741824L));
    }
}
