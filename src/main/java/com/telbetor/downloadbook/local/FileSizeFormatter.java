package com.telbetor.downloadbook.local;

import java.util.Locale;

/**
 * File sizes as the file list shows them: B, KB or MB.
 */
class FileSizeFormatter {

    /**
     * 1023 gives "1023B", 1536 gives "1.5KB", 1048576 gives "1.0MB"; Locale.US keeps the decimal
     * point a dot.
     */
    static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
    }
}
