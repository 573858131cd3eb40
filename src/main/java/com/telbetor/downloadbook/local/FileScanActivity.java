/*
 * Starts a storage scan when the screen is created. While the screen is in front, it rebuilds the
 * list every 500 ms from the paths found so far, so rows appear as the scan finds them. The save
 * button stores each picked path as a local book stamped with the current time, then closes the
 * screen. Leaving the screen stops the scan. The row and selection lists are handed to the adapter
 * once, so they are changed in place and never replaced.
 */
package com.telbetor.downloadbook.local;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.telbetor.downloadbook.local.data.HSQLDataMan;
import com.telbetor.downloadbook.local.data.LocalBook;
import com.telbetor.downloader.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .txt files found on the storage, grouped by folder; the picked ones go on the shelf as
 * local books.
 */
public class FileScanActivity extends ETActivity {

    /** How often the list follows the running scan. */
    static final long REFRESH_MS = 500;

    /**
     * The adapter holds this same list, so showFiles clears and refills it rather than assigning a
     * new one.
     */
    private final List<String> rows = new ArrayList<String>();

    /**
     * Given to the adapter at creation and read by the save button, which saves each path in it.
     */
    private final List<String> selected = new ArrayList<String>();

    private FileListAdapter adapter;

    private final Handler handler = new Handler();

    /**
     * Reposts itself after each run, so it repeats every REFRESH_MS until onPause removes it;
     * onResume starts it again.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showFiles();
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tbook_local_scan);
        adapter = new FileListAdapter(this, rows, selected);
        ((ListView) findViewById(R.id.fileList)).setAdapter(adapter);
        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String path : selected) {
                    HSQLDataMan.getDbDataManager().saveLocalBook(new LocalBook(path, System.currentTimeMillis()));
                }
                ToastUtils.show("已加入书架");
                finish();
            }
        });
        FileScanManager.getInstance().startScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The found files are kept for the next scan to start from.
        FileScanManager.getInstance().stopAndSaveAsync();
    }

    /** The found files under a header row for each folder. */
    void showFiles() {
        // A copy, so that both passes below walk the same fixed set of paths.
        List<String> found = new ArrayList<String>(FileScanManager.getInstance().getScannedPaths());
        List<String> grouped = new ArrayList<String>();
        List<String> folders = new ArrayList<String>();
        // Folders are listed in the order of their first path; contains keeps each folder in the
        // list once.
        for (String path : found) {
            String folder = new File(path).getParent();
            if (!folders.contains(folder)) {
                folders.add(folder);
            }
        }
        for (String folder : folders) {
            // For example, found [/a/x.txt, /b/y.txt, /a/z.txt] gives the header for /a, then
            // /a/x.txt and /a/z.txt, then the header for /b, then /b/y.txt; a header is the folder
            // path behind a fixed prefix.
            grouped.add("#1#2#3##a" + folder);
            for (String path : found) {
                if (folder.equals(new File(path).getParent())) {
                    grouped.add(path);
                }
            }
        }
        // The list is only swapped in and announced when it changed, so a tick with no new files
        // leaves the list as it is.
        if (!grouped.equals(rows)) {
            rows.clear();
            rows.addAll(grouped);
            adapter.notifyDataSetChanged();
        }
    }
}
