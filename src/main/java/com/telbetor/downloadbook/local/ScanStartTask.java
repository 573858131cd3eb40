/*
 * Runs the manager's scanStorage on an executor thread; startScan queues it there.
 */
package com.telbetor.downloadbook.local;

class ScanStartTask implements Runnable {
    final FileScanManager owner;

    ScanStartTask(FileScanManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.scanStorage();
    }
}
