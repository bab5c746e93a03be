/*
 * Shows RAM and storage figures and a per-category breakdown of file and app sizes. onCreate binds
 * the views, fills in RAM and internal data-partition values at once, and starts StorageScanTask.
 * The task's background step walks external storage, plus an extra volume named in storagePaths,
 * summing files by suffix into the category fields, and adds up the APK sizes of installed
 * packages. onPostExecute then swaps the loader for the content, and updateStorageStats sets the
 * bar scale from volume capacity and animates each bar. The category fields are written only in
 * the background step and read only after it, an order that AsyncTask's
 * doInBackground-then-onPostExecute sequence provides.
 */
package ss.autointernet.refresh.networkrefresher.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ss.autointernet.refresh.networkrefresher.R;

public class StorageInfo extends AppCompatActivity {
    /**
     * Per-category byte totals filled by the background scan and read by updateLabels. They start
     * at zero, and scanFiles only adds to them.
     */
    public long photoBytes = 0, videoBytes = 0, audioBytes = 0, docBytes = 0, apkBytes = 0, appBytes = 0;
    public TextView allText;
    public TextView apkText;
    public TextView appsText;
    public TextView audioText;
    public RoundCornerProgressBar apkBar;
    public RoundCornerProgressBar allBar;
    public RoundCornerProgressBar appBar;
    public RoundCornerProgressBar audioBar;
    public RoundCornerProgressBar docBar;
    /**
     * RAM expressed in thousands of MiB, computed in readAvailableRam.
     */
    public double availableRamGb;
    public TextView availableRamView;
    public String availableRamText;
    /**
     * Capacity and free space of the extra volume, written by StorageScanTask; both stay 0 when
     * storagePaths is empty.
     */
    public long availableExtraBytes;
    public ImageView backButton;
    public TextView docsText;
    /**
     * Read once, when the activity is constructed; its capacity is the base of totalStorageBytes.
     */
    public String externalPath = Environment.getExternalStorageDirectory().getPath();
    public TextView freeStorageView;

    public LinearLayout mainLayout;
    public MKLoader loader;
    /**
     * Size of the latest file of each kind seen by scanFiles. These are used only for the running
     * usedBytes during the scan, which updateLabels later replaces with the full category sum.
     */
    public long lastImageSize;
    public long lastVideoSize;

    public long lastAudioSize;
    public long lastDocSize;
    public long extraTotalBytes = 0;

    /**
     * Volume names under /storage/; StorageScanTask uses only the first entry.
     */
    public static ArrayList<String> storagePaths = new ArrayList<>();
    public TextView photosText;
    public RoundCornerProgressBar photoBar;
    public RoundCornerProgressBar videoBar;
    public TextView totalRamView;
    public double totalRamGb;
    public TextView totalStorageView;
    /**
     * External storage capacity plus extra volume capacity. It is the maximum of every bar and the
     * base of the progressValue scaling.
     */
    public long totalStorageBytes;
    public TextView usedStorageView;
    public long usedBytes;
    public TextView videoText;


    /**
     * Runs the file and app scan off the main thread, then on the main thread swaps the loader for
     * the content and draws the results. It writes straight into the owner's fields, so those hold
     * final values only once onPostExecute runs.
     */
    public class StorageScanTask extends AsyncTask<Void, Void, Void> {
        public final StorageInfo owner;

        public StorageScanTask(StorageInfo storageInfo) {
            this.owner = storageInfo;
        }

        @Override
        public Void doInBackground(Void... megaBytes) {
            return scanStorage(megaBytes);
        }

        public Void scanStorage(Void... megaBytes) {
            // With an extra volume name, that volume's tree and primary external storage are both
            // scanned and their sizes added together; otherwise only primary external storage is
            // scanned.
            if (StorageInfo.storagePaths.size() > 0) {
                try {
                    owner.scanFiles(new File("/storage/" + StorageInfo.storagePaths.get(0)));
                    owner.scanFiles(Environment.getExternalStorageDirectory());
                    owner.extraTotalBytes = owner.getTotalBytesOf("/storage/" + StorageInfo.storagePaths.get(0));
                    owner.availableExtraBytes = owner.getAvailableBytesOf("/storage/" + StorageInfo.storagePaths.get(0));
                } catch (IllegalArgumentException e) {
                    Log.e("exception", e.getMessage());
                }
            } else {
                owner.scanFiles(Environment.getExternalStorageDirectory());
            }
            // Runs in both branches, after the file scan.
            owner.scanInstalledApps();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showResult(aVoid);
        }

        public void showResult(Void aVoid) {
            // Hides the spinner and reveals the layout hidden in onCreate, before the labels are
            // filled and the bar animations start.
            owner.loader.setVisibility(View.GONE);
            StorageInfo.this.mainLayout.setVisibility(View.VISIBLE);
            owner.updateStorageStats();
        }
    }

    /**
     * Picks the largest unit whose value is above 1 and prints it with two decimals. For example,
     * 3,221,225,472 bytes is 3,072 MB and 3.0 GB, so it prints "3.00 GB". Because the test is
     * strictly greater than 1, exactly 1024 bytes prints "1024.00 Bytes".
     */
    public static String formatSize(long size) {
        double dBToKi = (double) size / 1024.0;
        double kiToMe = dBToKi / 1024.0;
        double meToGi = kiToMe / 1024.0;
        double giToTera = meToGi / 1024.0;
        DecimalFormat sizeFormat = new DecimalFormat("0.00");
        if (giToTera > 1) {
            return sizeFormat.format(giToTera).concat(" TB");
        } else if (meToGi > 1)
            return sizeFormat.format(meToGi).concat(" GB");

        else if (kiToMe > 1)
            return sizeFormat.format(kiToMe).concat(" MB");

        else if (dBToKi > 1)
            return sizeFormat.format(dBToKi).concat(" KB");

        else
            return sizeFormat.format(size).concat(" Bytes");
    }

    /**
     * Free space of the internal data partition. Both factors are cast to long before multiplying,
     * so the product cannot wrap the way an int product would for partitions over 2 GB.
     */
    public static long getFreeDataBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
    }


    /**
     * The same computation with the total block count gives the partition's capacity.
     */
    public static long getTotalDataBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
    }

    public static String formatBytesShort(long size) {
        if (size <= 0) {
            return "0";
        }
        // digitGroups is the whole part of the base-1024 logarithm and picks the unit. For
        // example, 1,536 gives a log of 1.06, so 1, and 1536/1024 prints "1.5 KB". Input of zero
        // or less returns "0" before the log, which is undefined there.
        int digitGroups = (int) (Math.log10((double) size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(((double) size) / Math.pow(1024.0d, (double) digitGroups)) + " " + new String[]{"B", "KB", "MB", "GB", "TB"}[digitGroups];
    }

    @SuppressLint({"WrongConstant"})
    public void readAvailableRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService("activity")).getMemoryInfo(memoryInfo);
        // Converts bytes to MiB, then divides by 1000. For example, 2,147,483,648 bytes is 2048
        // MiB and shows as "2.05".
        this.availableRamGb = (((((double) memoryInfo.availMem) / 1048576.0d) / 1000.0d));
        this.availableRamText = String.format("%.2f", this.availableRamGb);
    }

    /**
     * Walks the tree depth-first and sorts each file into one category by the suffix of its
     * absolute path. Matching is case-sensitive, so a ".JPG" file is not counted, and files with
     * other suffixes are ignored. listFiles returns null for a path that is not a readable
     * directory, which ends that branch.
     */
    public void scanFiles(File path) {
        File[] files = path.listFiles();
        if (files != null) {

            for (File file : files) {
                if (file != null) {
                    if (file.isDirectory()) {
                        scanFiles(file);
                    } else if (file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpeg")) {
                        this.lastImageSize = file.length();
                        this.photoBytes += this.lastImageSize;
                        this.usedBytes = this.lastImageSize;
                    } else if (file.getAbsolutePath().endsWith(".mp4") || file.getAbsolutePath().endsWith(".3gp") || file.getAbsolutePath().endsWith(".mkv") || file.getAbsolutePath().endsWith(".avi") || file.getAbsolutePath().endsWith(".webm")) {
                        this.lastVideoSize = file.length();
                        this.videoBytes += this.lastVideoSize;
                        this.usedBytes = this.lastImageSize + this.lastVideoSize;
                    } else if (file.getAbsolutePath().endsWith(".mp3") || file.getAbsolutePath().endsWith(".ogg") || file.getAbsolutePath().endsWith(".wav") || file.getAbsolutePath().endsWith(".m4a") || file.getAbsolutePath().endsWith(".mid") || file.getAbsolutePath().endsWith(".aac") || file.getAbsolutePath().endsWith(".flac")) {
                        this.lastAudioSize = file.length();
                        this.audioBytes += this.lastAudioSize;
                        this.usedBytes = (this.lastImageSize + this.lastVideoSize) + this.lastAudioSize;
                    } else if (file.getAbsolutePath().endsWith(".doc") || file.getAbsolutePath().endsWith(".odt") || file.getAbsolutePath().endsWith(".pdf") || file.getAbsolutePath().endsWith(".rtf") || file.getAbsolutePath().endsWith(".tex") || file.getAbsolutePath().endsWith(".txt") || file.getAbsolutePath().endsWith(".wks") || file.getAbsolutePath().endsWith(".wpd") || file.getAbsolutePath().endsWith(".zip")) {
                        this.lastDocSize = file.length();
                        this.docBytes += this.lastDocSize;
                        this.usedBytes = ((this.lastImageSize + this.lastVideoSize) + this.lastAudioSize) + this.lastDocSize;
                    } else if (file.getAbsolutePath().endsWith(".apk")) {
                        this.apkBytes += file.length();
                        this.usedBytes = (((this.lastImageSize + this.lastVideoSize) + this.lastAudioSize) + this.lastDocSize) + this.apkBytes;
                    }

                }
            }
        }
    }

    public void updateStorageStats() {
        // extraTotalBytes is 0 unless StorageScanTask measured an extra volume. For example, 32 GB
        // of external storage plus a 64 GB extra volume gives a 96 GB maximum for all bars.
        this.totalStorageBytes = getTotalBytesOf(this.externalPath) + this.extraTotalBytes;
        getAvailableBytesOf(this.externalPath);
        updateLabels();
    }

    // scales a size so that small values stay visible on the bars: doubled up to a quarter of the
    // total, then one to one up to half of it, then one to two, so that larger sizes never get
    // shorter bars and the whole total fills the bar
    public long progressValue(long bytes) {
        // Worked with a total of 100, so half is 50: 10 doubles to 20; 30 doubles to 60, giving 50
        // + 5 = 55; 60 gives 50 + 30 = 80; and 100 gives 100.
        long totalBytes = this.totalStorageBytes / 2;
        if (bytes > totalBytes) {
            return totalBytes + (bytes / 2);
        }
        bytes *= 2;
        if (bytes < totalBytes) {
            return bytes;
        }
        return totalBytes + ((bytes - totalBytes) / 2);
    }

    public long getTotalBytesOf(String storagePath) {
        StatFs stat = new StatFs(storagePath);
        return ((long) stat.getBlockSize()) * ((long) stat.getBlockCount());
    }

    public void animateProgress(final RoundCornerProgressBar roundCornerProgressBar, final float progress) {
        // Animates the bar from empty to its target over 2000 ms, setting the progress on every
        // frame.
        ValueAnimator roundCornerProgressBarAinimation = ValueAnimator.ofFloat(0.0f, progress);
        roundCornerProgressBarAinimation.setDuration(2000);
        roundCornerProgressBarAinimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                roundCornerProgressBar.setProgress(((Float) animation.getAnimatedValue()).floatValue());
            }
        });
        roundCornerProgressBarAinimation.start();
    }

    public long getAvailableBytesOf(String storagePath) {
        StatFs stat = new StatFs(storagePath);
        return ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
    }

    public void updateLabels() {
        this.photosText.setText("Photos | " + formatBytesShort(this.photoBytes));
        this.videoText.setText("Video | " + formatBytesShort(this.videoBytes));
        this.audioText.setText("Audio | " + formatBytesShort(this.audioBytes));
        this.docsText.setText("Documents | " + formatBytesShort(this.docBytes));
        this.apkText.setText("Apk | " + formatBytesShort(this.apkBytes));
        this.appsText.setText("Applications | " + formatBytesShort(this.appBytes));
        // The total shown is recomputed here as the sum of all six categories, replacing the
        // running value scanFiles left.
        this.usedBytes = ((((this.photoBytes + this.videoBytes) + this.audioBytes) + this.docBytes) + this.apkBytes) + this.appBytes;
        this.allText.setText("All | " + formatBytesShort(this.usedBytes));
        // Every bar gets the same maximum, so their lengths compare directly.
        this.photoBar.setMax((float) this.totalStorageBytes);
        this.videoBar.setMax((float) this.totalStorageBytes);
        this.audioBar.setMax((float) this.totalStorageBytes);
        this.docBar.setMax((float) this.totalStorageBytes);
        this.appBar.setMax((float) this.totalStorageBytes);
        this.apkBar.setMax((float) this.totalStorageBytes);
        this.allBar.setMax((float) this.totalStorageBytes);
        // Each bar gets the scaled value from progressValue rather than the raw size, so small
        // categories stay visible.
        animateProgress(this.photoBar, progressValue(this.photoBytes));
        animateProgress(this.videoBar, progressValue(this.videoBytes));
        animateProgress(this.audioBar, progressValue(this.audioBytes));
        animateProgress(this.docBar, progressValue(this.docBytes));
        animateProgress(this.apkBar, progressValue(this.apkBytes));
        animateProgress(this.appBar, progressValue(this.appBytes));
        animateProgress(this.allBar, progressValue(this.usedBytes));
    }


    @SuppressLint({"WrongConstant"})
    public void scanInstalledApps() {
        this.appBytes = 0;
        PackageManager packageManager = getPackageManager();
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List<ApplicationInfo> systemApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> thirdPartyApps = new ArrayList<>();
        for (int i = 0; i < systemApps.size(); i++) {
            if ((systemApps.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                thirdPartyApps.add(systemApps.get(i));
            }
        }
        // The sizes come from every entry returned by getInstalledApplications, system apps
        // included.
        for (ApplicationInfo appInfo : systemApps) {
            PackageInfo packageInfo;
            try {
                packageInfo = getPackageManager().getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
            } catch (Throwable th) {
                packageInfo = null;
            }
            // An app that can't be looked up, such as one removed while the scan runs, adds nothing.
            if (packageInfo != null) {
                // File.length returns 0 for a path that does not exist, so a missing source file
                // adds nothing.
                this.appBytes = this.appBytes + new File(packageInfo.applicationInfo.publicSourceDir).length();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_info_new);
        this.mainLayout = (LinearLayout) findViewById(R.id.cv_main);
        this.availableRamView = (TextView) findViewById(R.id.tv_available_ram_value);
        this.totalRamView = (TextView) findViewById(R.id.tv_total_ram_value);
        this.usedStorageView = (TextView) findViewById(R.id.tv_used_storage_value);
        this.freeStorageView = (TextView) findViewById(R.id.tv_free_storage_value);
        this.totalStorageView = (TextView) findViewById(R.id.tv_total_storage_value);
        this.photosText = (TextView) findViewById(R.id.tvphotos);
        this.videoText = (TextView) findViewById(R.id.tvVideo);
        this.audioText = (TextView) findViewById(R.id.tvAudio);
        this.docsText = (TextView) findViewById(R.id.tvDocs);
        this.appsText = (TextView) findViewById(R.id.tvinstallApp);
        this.apkText = (TextView) findViewById(R.id.tvApk);
        this.allText = (TextView) findViewById(R.id.tvall);
        this.photoBar = (RoundCornerProgressBar) findViewById(R.id.progressPhoto);
        this.videoBar = (RoundCornerProgressBar) findViewById(R.id.progressVideo);
        this.audioBar = (RoundCornerProgressBar) findViewById(R.id.progressAudio);
        this.docBar = (RoundCornerProgressBar) findViewById(R.id.prgsDoc);
        this.appBar = (RoundCornerProgressBar) findViewById(R.id.prgsinstallApp);
        this.apkBar = (RoundCornerProgressBar) findViewById(R.id.prgsApk);
        this.allBar = (RoundCornerProgressBar) findViewById(R.id.prgsall);
        this.loader = (MKLoader) findViewById(R.id.progressBar);
        // The loader stays visible and the content stays hidden until StorageScanTask finishes.
        this.loader.setVisibility(View.VISIBLE);
        this.mainLayout.setVisibility(View.GONE);
        readAvailableRam();
        this.availableRamView.setText(this.availableRamText + " GB");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService("activity")).getMemoryInfo(memoryInfo);
        // Applies the same conversion as readAvailableRam to total memory.
        this.totalRamGb = (((((double) memoryInfo.totalMem) / 1048576.0d) / 1000.0d));
        this.totalRamView.setText(String.format("%.2f", this.totalRamGb) + "GB");
        long totalStorage = getTotalDataBytes();
        long freeStorage = getFreeDataBytes();
        // For example, a 64 GB data partition with 20 GB free shows "44.00 GB" used. These three
        // figures describe the data partition, while the bars describe the external storage
        // measured by the scan.
        long usedStorage = totalStorage - freeStorage;
        String formatted_avail_size = formatSize(freeStorage);
        String formatted_all_size = formatSize(totalStorage);
        String formatted_used_size = formatSize(usedStorage);
        this.usedStorageView.setText(formatted_used_size);
        this.freeStorageView.setText(formatted_avail_size);
        this.totalStorageView.setText(formatted_all_size);
        // Started only after every view is bound, because onPostExecute writes into them.
        new StorageScanTask(this).execute();
        this.backButton = (ImageView) findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageInfo.this.finish();
            }
        });
    }
}
