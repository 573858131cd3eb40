package com.telbetor.downloadbook.local;

/**
 * A reading overlay: show, hide, and whether it shows.
 */
public interface ReadOverlay {
    void show();

    void hide();

    /**
     * Boxed, so a null result throws when unboxed.
     */
    Boolean isShowing();
}
