/*
 * Writes the manager's current path list and time map as JSON under the same two preference keys
 * that loadScanCache reads back.
 */
package com.telbetor.downloadbook.local;

import com.tormevex.base.ETMan;

class ScanSaveTask implements Runnable {
    final FileScanManager owner;

    ScanSaveTask(FileScanManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        FileScanManager.savePref("file_scan_results", ETMan.getMananger().getGson().toJson(owner.scannedPaths));

        FileScanManager.savePref("file_scan_results_time", ETMan.getMananger().getGson().toJson(owner.scanTimes));
    }
}
