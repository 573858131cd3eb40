/*
 * Finds .txt files larger than 10 KB under external storage on a background thread and keeps their
 * absolute paths and last-modified times, merged with the results saved by earlier scans.
 * startScan queues a ScanStartTask on a two-thread pool, and that task calls scanStorage, which
 * loads the saved collections and then walks the storage tree recursively. stopAndSaveAsync raises
 * a flag that the walk checks before each entry; 100 ms later, on the caller's Handler,
 * ScanSaveTask writes both collections back as JSON. getInstance returns the single shared
 * instance.
 */
package com.telbetor.downloadbook.local;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileScanManager extends SuperDataMan{

    private static FileScanManager instance;

    /**
     * Only ever grows: entries are added and never removed, and the contains check in
     * scanDirectory keeps them unique.
     */
    List<String> scannedPaths = new ArrayList<String>();

    /**
     * Maps each absolute path to its lastModified milliseconds as a string, filled alongside
     * scannedPaths.
     */
    Map<String, String> scanTimes = new HashMap<String, String>();

    public List<String> getScannedPaths() {
        return scannedPaths;
    }

    public Map<String, String> getScanTimes() {
        return scanTimes;
    }



    private volatile boolean scanning = false;
    private volatile boolean stopRequested = false;
    ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized FileScanManager getInstance() {
        if(instance == null) {
            instance = new FileScanManager();
        }
        return instance;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this from a thread that has one,
     * such as the main thread. The save runs after the delay and does not wait for the walk to
     * end.
     */
    public void stopAndSaveAsync() {
        stopRequested = true;
        Handler handler = new Handler();
        handler.postDelayed(new ScanSaveTask(this), 100);
    }

    private void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void startScan() {
        execute(new ScanStartTask(this));
    }

    /**
     * Both parsed results replace the current collections, so every scan starts from the saved
     * state. The time map is read only when saved paths exist.
     */
    private void loadScanCache() {
        String paths = getPref("file_scan_results", "");

        if (!TextUtils.isEmpty(paths)) {
            scannedPaths = ETMan.getMananger().getGson().fromJson(paths, List.class);

            String times = getPref("file_scan_results_time", "");

            if (!TextUtils.isEmpty(times)) {
                scanTimes = ETMan.getMananger().getGson().fromJson(times, Map.class);
            }
        }
    }

    /**
     * One scan at a time; scanning is reset when the scan ends, normally or not.
     */
    final void scanStorage() {
        // The check and the set share one lock, so two queued tasks cannot both start a walk; the
        // second one returns at once.
        synchronized (this) {
            if (scanning) {
                return;
            }

            stopRequested = false;
            scanning = true;
        }
        loadScanCache();
        try {
            scanDirectory(Environment.getExternalStorageDirectory());
        } catch (Exception e) {
            // an unreadable part of the storage ends the scan early
        } finally {
            scanning = false;
        }
    }

    private boolean isExcludedDir(File file) {
        String path = file.getAbsolutePath().toLowerCase();

        return path.contains("tatatimes/dushu/book") || path.contains("tatatimes/tushu");
    }

    public void scanDirectory(File directory) {
        File[] list = directory.listFiles();
        // unreadable directories yield null
        if (list == null) {
            return;
        }
        for (int i=0; i<list.length; i++) {
            File file = list[i];
            if (stopRequested) {
                return;
            }
            if (isExcludedDir(file)) {
                continue;
            }
            if (file.isFile()) {
                // The size test is strictly greater than 10,240 bytes, so a file of exactly 10,240
                // bytes is skipped.
                if (file.length() > 1024 * 10 && isTxtFile(file)
                        && !scannedPaths.contains(file.getAbsolutePath())) {
                    scannedPaths.add(file.getAbsolutePath());
                    scanTimes.put(file.getAbsolutePath(), String.valueOf(file.lastModified()));
                }
            } else if (file.isDirectory()) {
                // Skips directories whose path has a segment starting with a dot, such as
                // /sdcard/.cache.
                if (file.getPath().indexOf("/.") == -1) {
                    scanDirectory(file);
                }
            }
        }
    }

    public boolean isTxtFile(File file) {
        if (!file.exists() || !file.getName().toLowerCase().endsWith(".txt")) {
            return false;
        }

        return true;
    }

}
