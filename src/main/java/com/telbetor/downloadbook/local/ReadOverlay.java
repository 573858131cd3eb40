package com.telbetor.downloadbook.local;

/**
 * A reading overlay: show (a), hide (b), and whether it shows (c).
 */
public interface ReadOverlay {
    void a();

    void b();

    Boolean c();
}
